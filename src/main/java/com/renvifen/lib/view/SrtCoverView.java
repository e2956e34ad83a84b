/*
 * Draws a draggable cover over its area while showCover is set: a nine-patch bar, a filled
 * rectangle from just under the bar to the bottom, and a handle bitmap centred on the bar. The
 * first visible draw places the bar at the bottom. Dragging the bar, or calling
 * changeConvertHeight, moves its top, clamped so the whole bar stays inside the view, and the
 * filled rectangle's top follows 2 px above the bar's bottom. When the cover is hidden, touches
 * fall through to View's default handling; with touchable false they are consumed and ignored.
 */
package com.renvifen.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvifen.sdk.R;

public class SrtCoverView extends View {

	private Paint paint;

	private Paint tpaint;

	private Rect rect = new Rect();
	
	private Rect holderRect = new Rect();

	private boolean showCover;

	private Bitmap holderbitmap = null;

	/**
	 * Cleared by the first draw with showCover set, which resets all three rectangles, so
	 * positions set before that draw are replaced.
	 */
	private boolean isFirstInitDrawble = true;
	
	private  Rect blackRect = new Rect();
	
	private Bitmap holderbg = null;
	
	private int holderHeight = 0;
	
	NinePatch path = null;
	
	private boolean inDrag = false;
	

	public SrtCoverView(Context context) {
		super(context);
		init();
	}

	public SrtCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SrtCoverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public boolean isShowCover() {
		return showCover;
	}

	public void setShowCover(boolean showCover) {
		this.showCover = showCover;
		postInvalidate();
	}
	
	private void init(){
		tpaint = new Paint();
		paint = new Paint();
		paint.setColor(Color.parseColor("#ff000000"));
		holderbg = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.holder_bg);
		
		holderRect.left = 0;
		
		holderbitmap =((BitmapDrawable) this.getContext().getResources()
				     .getDrawable(R.drawable.holder)).getBitmap();
		path = new NinePatch(holderbg,holderbg.getNinePatchChunk(),null);
		// Bar height comes from the nine-patch image and is used for every clamp.
		holderHeight = path.getHeight();
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showCover) {
			if (isFirstInitDrawble){
				rect.bottom = getHeight();
				rect.right = getWidth();
				holderRect.right = rect.right;
				holderRect.left = rect.left = 0;
				holderRect.top = rect.top = getHeight() - holderHeight;
				holderRect.bottom = getHeight();
				blackRect.left = 0;
				blackRect.right = rect.right;
				blackRect.bottom = blackRect.top = getHeight();
				isFirstInitDrawble = false;
			}
			
			path.draw(canvas, holderRect);
		    canvas.drawRect(blackRect, paint);
			// The handle is centred horizontally and drawn half its own height below the bar top.
			canvas.drawBitmap(holderbitmap, (rect.right-holderbitmap.getWidth())/2, holderRect.top+holderbitmap.getHeight()/2, tpaint);
		}
	}
	
	public void touchable(boolean touchable){
		this.touchable = touchable;
	}
	public void changeConvertHeight(float  percent) {
		// Percent of the view height, e.g. 0.5 of 800 with a 60 px bar puts the bar at 400..460
		// and the cover top at 458, while 1.0 clamps the top to 740.
		int tempY=(int)(getHeight() * percent);
		
		holderRect.top = rect.top = tempY;
		if (rect.top < 0){
			holderRect.top = rect.top = 0;
		}
		if (rect.top + holderHeight > getHeight()) {
			holderRect.top = rect.top = getHeight() - holderHeight;
		}
		holderRect.bottom = rect.top + holderHeight;
		blackRect.top = holderRect.bottom - 2;
		postInvalidate();
	}
	boolean touchable = true;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!touchable){
			return true;
		}
		if(!showCover){
			return super.onTouchEvent(event);
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag starts only when the press lands on the bar.
			if (holderRect.contains((int)event.getX(),(int)event.getY())) {
				inDrag = true;
			}
		
			break;
		case MotionEvent.ACTION_MOVE:
			if (inDrag){

				holderRect.top = rect.top = (int)event.getY();
				if (rect.top < 0){
					holderRect.top = rect.top = 0;
				}
				if (rect.top + holderHeight > getHeight()) {
					holderRect.top = rect.top = getHeight() - holderHeight;
				}
				holderRect.bottom = rect.top + holderHeight;
				blackRect.top = holderRect.bottom - 2;
				postInvalidate();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			inDrag = false;
			break;
		}
		return true;
	}
}
