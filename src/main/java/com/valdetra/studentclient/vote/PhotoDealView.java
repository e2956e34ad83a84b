/*
 * Provides a finger-drawing surface over a background photo, with undo and redo, an eraser and
 * saving of a draft image. Each touch gesture becomes a PathEntity with its own Path, a shared
 * Paint, and its own color and width. onDraw replays every entry in paths onto an offscreen cover
 * bitmap and draws that bitmap over the background. paths and temp serve as the undo and redo
 * stacks. A bus event with a camera bitmap clears both stacks and sets the background, which a
 * layout listener then scales to fit and centers. In one-line mode each finished stroke is removed
 * two seconds after it ends.
 */
package com.valdetra.studentclient.vote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.OsUtils;
import com.renvifen.lib.view.DraftView;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoDealView extends View implements IDraw {
	/**
	 * Ends with a separator so file names can be appended directly, as save2Bitmap does.
	 */
	public static final String DRAFT_SAVE_PATH = Environment
			.getExternalStorageDirectory() + File.separator + "renvifen"
			+ File.separator + "draft" + File.separator;
	/**
	 * Strokes currently shown, oldest first; onDraw paints them in this order.
	 */
	public List<PathEntity> paths = new ArrayList<PathEntity>();
	/**
	 * Strokes taken off paths by revokeDraw, most recent last, so restoreDraw can put them back.
	 */
	public List<PathEntity> temp = new ArrayList<PathEntity>();
	public enum PaintType {
		paint, eraser
	};

	Canvas canvas;
	private float touchX;
	private float touchY;
	/**
	 * The Paint object is shared by every stroke of the same type, so the stroke's own color and
	 * size are applied to it again just before each draw.
	 */
	class PathEntity {
		private Path mPath;
		private Paint mPaint;
		private int color;
		private int size;

		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			this.size = size;
		}

		public Paint getmPaint() {
			return mPaint;
		}

		public void setmPaint(Paint mPaint) {
			this.mPaint = mPaint;
		}

		public Path getmPath() {
			return mPath;
		}

		public void setmPath(Path mPath) {
			this.mPath = mPath;
		}
	}

	private PathEntity entity;

	private PaintType currentPaintType = PaintType.paint;

	/** 默认颜色 */
	private int currentColor = Color.BLACK;

	private boolean canDraw = true;

	public PhotoDealView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isCanDraw() {
		return canDraw;
	}

	public void setCanDraw(boolean canDraw) {
		this.canDraw = canDraw;
	}

	@Subscribe
	public void drawTypeEvent(DrawTypeEvent drawTypeEvent) {
		if (drawTypeEvent != null) {
			DataSourceType dataSourceType = drawTypeEvent.getmDataSourceType();
			mDataSourceType = dataSourceType;
			Bitmap mBitmap = drawTypeEvent.getmBitmap();
			if (dataSourceType == DataSourceType.camera) {
				if (mBitmap != null) {
					paths.clear();
					temp.clear();
					setBgBitmap(mBitmap);
				}
			}
		}

	}

	public int getCurrentColor() {
		return currentColor;
	}

	public List<PathEntity> getPaths() {
		return paths;
	}

	public void setCurrentColor(int currentColor) {
		this.currentColor = currentColor;
	}

	public PaintType getCurrentPaintType() {
		return currentPaintType;
	}

	public void setCurrentPaintType(PaintType currentPaintType) {
		this.currentPaintType = currentPaintType;
		invalidate();
	}

	private DraftView.DraftViewChangeListener changeListener;

	public DraftView.DraftViewChangeListener getChangeListener() {
		return changeListener;
	}

	public void setChangeListener(DraftView.DraftViewChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public PhotoDealView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initTextPaint();
		initmEraserPaint();
		// The listener runs on each global layout pass. It rebuilds the cover bitmap at the
		// current size, which drops its pixels; they come back because onDraw replays all paths.
		// If a background was received, it also rescales it and recomputes its centering offsets.
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (getWidth() > 0 && getHeight() > 0 && canDraw) {
							lastwidth = getWidth();
							lastheight = getHeight();
							coverBitmap = Bitmap.createBitmap(getWidth(),
									getHeight(),
									Bitmap.Config.ARGB_8888);
							coverCanvas = new Canvas(coverBitmap);
							if (bgBitmap != null && mReceiveBitmap != null) {
								// scale the received image to fit and center it
								Bitmap mBitmap = getComputeBitmap(
										getWidth(),
										getHeight(), mReceiveBitmap);
								left = (getWidth() - mBitmap.getWidth()) / 2;
								top = (getHeight() - mBitmap.getHeight()) / 2;
								bgBitmap = mBitmap;
							}
						}
					}
				});
	}

	public PhotoDealView(Context context) {
		this(context, null);
	}

	private Paint mEraserPaint;
	private Paint mTextPaint;

	private void initmEraserPaint() {
		mEraserPaint = new Paint();
		mEraserPaint.setAntiAlias(true);
		mEraserPaint.setDither(true);
		mEraserPaint.setStyle(Paint.Style.STROKE);
		mEraserPaint.setStrokeJoin(Paint.Join.ROUND);
		mEraserPaint.setStrokeCap(Paint.Cap.SQUARE);
		mEraserPaint.setStrokeWidth(5);
		mEraserPaint.setAlpha(0);
		mEraserPaint.setColor(Color.BLACK);
		// DST_OUT with the stroke's alpha removes pixels from the cover bitmap only, so erasing
		// takes away drawn strokes but leaves the background photo, which is drawn on the view's
		// canvas separately.
		mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	public void initTextPaint() {
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setDither(true);
		mTextPaint.setStyle(Paint.Style.STROKE);
		mTextPaint.setStrokeJoin(Paint.Join.ROUND);
		mTextPaint.setStrokeCap(Paint.Cap.ROUND);
		// patinSize already holds its initial value of 10 here, because field initializers run in
		// the three-argument constructor before this body.
		mTextPaint.setStrokeWidth(patinSize);
	}

	private Bitmap bgBitmap;

	private Bitmap coverBitmap;
	private Canvas coverCanvas;

	public Bitmap getBgBitmap() {
		return bgBitmap;
	}

	public void setBgBitmap(final Bitmap bitmap) {
		if (bitmap != null) {
			// The zero delay posts the change to the calling thread's looper so it runs after the
			// current message. requestLayout then triggers onGlobalLayout, which replaces the raw
			// bitmap with a scaled copy.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					bgBitmap = bitmap;
					mReceiveBitmap = bitmap;
					requestLayout();
					invalidate();
				}
			}, 0);
		}

	}

	@Override
	public void restoreDraw() {
		if (!temp.isEmpty()) {
			paths.add(temp.remove(temp.size() - 1));
			this.invalidate();
		}
	}

	@Override
	public void revokeDraw() {
		// The redo stack is capped at 20 entries, so a further undo does nothing. The cover bitmap
		// is recreated empty because the removed stroke's pixels are still in it; onDraw then
		// repaints only the remaining strokes.
		if (!paths.isEmpty() && temp.size() < 20) {
			PathEntity path = paths.remove(paths.size() - 1);
			temp.add(path);
			coverBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			coverCanvas = new Canvas(coverBitmap);
			this.invalidate();
		}
	}

	@Override
	public void scratch() {
		setCurrentPaintType(PaintType.eraser);
	}

	@Override
	public void changePaintSize() {
	}

	@Override
	public void changePaintColor(int color) {
		if (mTextPaint != null) {
			currentColor = color;
			mTextPaint.setColor(currentColor);
		}
	}

	@Override
	public void cleanCanvas(Canvas canvas) {
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(paint);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		BusProvider.getUIInstance().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		BusProvider.getUIInstance().unregister(this);
	}

	@Override
	public String save2Bitmap() {
		// The name contains only the date, so saving twice on the same day gives the same path and
		// the later save writes over the earlier file.
		String resultPath = DRAFT_SAVE_PATH + "draft_"
				+ HelperUtils.getDateTime(new Date(System.currentTimeMillis()), "yyyy-MM-dd") + ".jpg";
		File dir = new File(DRAFT_SAVE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		Bitmap cacheBitmap = OsUtils.screenCap(DRAFT_SAVE_PATH);
		try {
			Process p = Runtime.getRuntime().exec("adb shell screencap -p "+resultPath);
			p.waitFor();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		File file = new File(resultPath);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			cacheBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The path is returned whether or not the write succeeded, because exceptions are only
		// printed.
		return resultPath;
	}

	private int patinSize = 10;// 修改笔触大小

	private int lastwidth = 0;
	private int lastheight = 0;
	
	private boolean mInTouching = false;
	
	Matrix matrix = new Matrix();
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (isCanDraw()) {
			
			final int action = event.getAction();
		    float x = event.getX();
		    float y = event.getY();
		    // The callback receives action code 0 for down, 1 for up and 2 for move.
		    switch (action & MotionEvent.ACTION_MASK) {
			    case MotionEvent.ACTION_DOWN: {
			    	touchX = x;
			        touchY = y;
			        touchStart();
			        if(mlinecallback != null)
			        	mlinecallback.onMouseAction((int)x,(int)y,0);
			        break;
			    }
			    case MotionEvent.ACTION_UP: {
			    	// Adds the release point before the stroke is closed, so a tap with no move
			    	// still ends at the finger's position.
			    	touchMove(x, y);
			        touchStop();
			        invalidate();
			        if(mlinecallback != null)
			        	mlinecallback.onMouseAction((int)x,(int)y,1);
			        break;
			    }
			    case MotionEvent.ACTION_MOVE: {
			    	touchMove(x, y);
			        invalidate();
			        if(mlinecallback != null)
			        	mlinecallback.onMouseAction((int)x,(int)y,2);
			        break;
			    }
			    default:
					break;
		    }
					
		}
		// Returns true even when drawing is disabled, so this view consumes every touch event.
		return true;
	}

	boolean mpendingclear = false;
	
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (this.canvas == null) {
			this.canvas = canvas;
		}
		if (bgBitmap != null) {
			canvas.drawBitmap(bgBitmap, left, top, null);
		}
		if(coverCanvas != null){
			// Set by eraselast, which removes the oldest stroke. Its pixels must be cleared from
			// the cover before the remaining strokes are repainted.
			if(mpendingclear){
				cleanCanvas(coverCanvas);
				mpendingclear = false;
			}
			if (!paths.isEmpty()) {
				for (int i = 0; i < paths.size(); i++) {
					PathEntity entity = paths.get(i);
					entity.mPaint.setColor(entity.color);
					entity.mPaint.setStrokeWidth(entity.size);
					coverCanvas.drawPath(entity.getmPath(), entity.mPaint);
				}
			}
		}
		if (coverBitmap != null) {
			canvas.drawBitmap(coverBitmap, 0, 0, null);
		}
		if (changeListener != null && isCanDraw()) {
			// The first and third flags are true when revokeDraw would act, the second when
			// restoreDraw would act, and the fourth when any stroke exists.
			changeListener.onDraftViewChange((!paths.isEmpty()) && temp.size() < 20, !temp.isEmpty(),
					(!paths.isEmpty()) && temp.size() < 20,
					!paths.isEmpty());
		}
	}

	public void setPaintSize(int nsize) {
		patinSize = nsize;
	}

	private Bitmap mReceiveBitmap;
	private DataSourceType mDataSourceType;

	
	public void setDrawOneLineMode(boolean bmode)
	{
		mDrawOneLineMode = bmode;
		// touchStop relies on mhandler being non-null whenever one-line mode is on, and this
		// method is the only place that turns the mode on.
		if(mhandler== null) mhandler = new Handler();
	}
	
	public interface DrawLineCallback{
		void onMouseAction(int x, int y, int aciont);
	}
	
	private boolean mDrawOneLineMode =false;
	DrawLineCallback mlinecallback = null;
	public void setDrawLineCallback(DrawLineCallback dc)
	{
		mlinecallback = dc;
	}
	
	Handler mhandler = null;
	private void touchStart() {
		entity = new PathEntity();
		entity.mPath = new Path();
		entity.mPath.moveTo(touchX, touchY);

		switch (currentPaintType) {
		case paint:
			entity.setmPaint(mTextPaint);
			break;
		case eraser:
			entity.setmPaint(mEraserPaint);
			break;
		default:
			entity.setmPaint(mTextPaint);
			break;
		}
		entity.setColor(currentColor);
		entity.setSize(patinSize);

		paths.add(entity);
		// Starting a new stroke discards the redo history.
		temp.clear();
		mInTouching = true;
	}

	
	private void eraselast()
	{
		if(paths.size() > 0)
		{
			// Removes the oldest stroke, not the newest. With strokes finishing at least two
			// seconds apart, the stroke being removed is the one whose timer fired.
			paths.remove(0);
			mpendingclear = true;
			invalidate();
		}
	}
	
	float left = 0;
	float top = 0;
	private void touchMove(float x, float y) {
		if (entity != null) {
			// Points are joined with straight segments, and the moved-to point becomes the new
			// touch position.
			entity.mPath.lineTo(x, y);
			touchX = x;
			touchY = y;
		}
	}

	private void touchStop() {
		entity = null;
		mInTouching = false;
		if(mDrawOneLineMode)
		{
			mhandler.postDelayed(new Runnable(){
				@Override
				public void run() {
					eraselast();
				}
			
			}, 2000);
		}
	}

	public float getmLeft() {
		return left;
	}

	public float getmTop() {
		return top;
	}

	/**
	 * Returns null for a null bitmap. The flag chain always ends up using the smaller of the two
	 * ratios, so the result fits inside the target while keeping its aspect ratio. Example: target
	 * 1080x1920 and bitmap 540x480 give scaleWidth 2 and scaleHeight 4, so flag 0 scales by 2 to
	 * 1080x960, and the layout listener sets top to (1920-960)/2 = 480.
	 */
	public Bitmap getComputeBitmap(int desWidth, int desHeigth, Bitmap bitmap) {
		Bitmap destBitmap = null;
		if (bitmap != null) {
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeigth = bitmap.getHeight();
			float scaleWidth = (float) (desWidth * 1.0 / (bitmapWidth * 1.0));
			float scaleHeight = (float) (desHeigth * 1.0 / (bitmapHeigth * 1.0));
			// 0-width 1-height 2-both
			int flag = -1;
			if (scaleHeight > 1) {
				if (scaleWidth > 1) {
					if (scaleHeight > scaleWidth) {
						flag = 0;
					} else if (scaleHeight < scaleWidth) {
						flag = 1;
					} else {
						flag = 2;
					}
				} else {
					flag = 0;
				}
			} else if (scaleHeight == 1) {
				if (scaleWidth > 1) {
					flag = 1;
				} else {
					flag = 0;
				}
			} else {
				if (scaleWidth > 1) {
					flag = 1;
				} else {
					if (scaleHeight >= scaleWidth) {
						flag = 0;
					} else {
						flag = 1;
					}
				}
			}
			switch (flag) {
			case 0:
				// The int casts truncate, so the scaled size can come out one pixel smaller than
				// the target side.
				int newWidth = (int) (bitmapWidth * scaleWidth);
				int newHeight = (int) (bitmapHeigth * scaleWidth);
				destBitmap = Bitmap.createScaledBitmap(bitmap, newWidth,
						newHeight, true);
				break;
			case 1:
				newWidth = (int) (bitmapWidth * scaleHeight);
				newHeight = (int) (bitmapHeigth * scaleHeight);
				destBitmap = Bitmap.createScaledBitmap(bitmap, newWidth,
						newHeight, true);
				break;
			// The ratios are equal in this case, so scaling by scaleHeight gives the same result
			// as scaling by scaleWidth.
			case 2:
				newWidth = (int) (bitmapWidth * scaleHeight);
				newHeight = (int) (bitmapHeigth * scaleHeight);
				destBitmap = Bitmap.createScaledBitmap(bitmap, newWidth,
						newHeight, true);
				break;
			}
		}
		return destBitmap;
	}
}
