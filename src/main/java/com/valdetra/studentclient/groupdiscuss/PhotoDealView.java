/*
 * Provides a finger-drawing surface over an optional background picture, with pen, eraser, undo,
 * redo and saving to a file. Touch-down starts a stroke and appends it to paths, and touch-move
 * extends it. onDraw replays every stroke in paths onto a transparent cover bitmap, then draws the
 * background and the cover onto the view. Undo moves strokes from paths to temp and rebuilds the
 * cover, and redo moves them back. After each frame the change listener receives the undo and redo
 * availability.
 */
package com.valdetra.studentclient.groupdiscuss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.OsUtils;
import com.renvifen.lib.view.DraftView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoDealView extends View implements IDraw {

	/**
	 * Ends with a separator, so save2Bitmap appends a file name directly.
	 */
	public static final String DRAFT_SAVE_PATH = Environment.getExternalStorageDirectory()+File.separator+"renvifen"+File.separator+"draft"+File.separator;
	
	
	/**
	 * Visible strokes, oldest first; onDraw replays them in this order, so a later eraser stroke
	 * clears earlier ones.
	 */
	public  List<PathEntity> paths = new ArrayList<PathEntity>();
	/**
	 * Undone strokes, newest last, used for redo; touchStart empties it, and revokeDraw stops
	 * adding once it holds 20.
	 */
	public  List<PathEntity> temp = new ArrayList<PathEntity>();
	
	private Bitmap bgBitmap;
	private Paint mEraserPaint;
	/**
	 * Stroke in progress; touchStart creates it and touchMove extends its path.
	 */
	private PathEntity entity;
	private float touchX;
	private float touchY;
	private Paint mTextPaint;
	private PaintType currentPaintType = PaintType.paint;
	private DraftView.DraftViewChangeListener changeListener;
	/**
	 * View-sized transparent layer for strokes; because the background is drawn straight onto the
	 * view canvas, the eraser's DST_OUT removes only stroke pixels, never the picture.
	 */
	private Bitmap coverBitmap;
	private Canvas coverCanvas;
	Canvas canvas;
	
	private int currentColor = Color.BLACK;
	private int patinSize = 10;
	
	public PhotoDealView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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

	public DraftView.DraftViewChangeListener getChangeListener() {
		return changeListener;
	}

	public void setChangeListener(DraftView.DraftViewChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public PhotoDealView(Context context, AttributeSet attrs) {
	    this(context, attrs,0);
	    initTextPaint();
		initmEraserPaint();
		 ViewTreeObserver vto = getViewTreeObserver();
	       // Runs after every layout pass, not just the first, so each requestLayout replaces the
	       // cover with an empty bitmap; strokes reappear because onDraw replays paths.
	       vto .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            public void onGlobalLayout() { 
	            	 if (getWidth()>0 && getHeight()>0) {
	            		  coverBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
	            		  coverCanvas = new Canvas(coverBitmap);
	            		  if (bgBitmap != null) {
	            			// A picture that fits is centred: for a 800x600 view and a 400x300
	            			// picture, left = 200 and top = 150.
	            			if (bgBitmap.getWidth()<=getWidth() && bgBitmap.getHeight()<=getHeight()) {
		            			  left = (getWidth()-bgBitmap.getWidth())/2;
		            			  top = (getHeight()-bgBitmap.getHeight())/2;
		            		  }else {
		            			  // A larger picture is stretched to exactly the view size on both
		            			  // axes, so its aspect ratio can change, and left/top keep their
		            			  // previous values. On the next layout it fits and is centred at
		            			  // 0,0.
		            			  matrix.postScale((float)getWidth()/bgBitmap.getWidth(), (float)getHeight()/bgBitmap.getHeight());
		            			  bgBitmap = Bitmap.createScaledBitmap(bgBitmap, getWidth(), getHeight(), true);
		            			  invalidate();
		            		  }
						}
	            	 }
	          }
	        });
	}
	
	public PhotoDealView(Context context) {
        this(context, null);
    }

	
	private void initmEraserPaint(){
	        //初始化橡皮擦画笔
        mEraserPaint = new Paint();
        mEraserPaint.setAntiAlias(true);
        mEraserPaint.setDither(true);
        mEraserPaint.setStyle(Style.STROKE);
        mEraserPaint.setStrokeJoin(Join.ROUND);
        mEraserPaint.setStrokeCap(Cap.SQUARE);
        mEraserPaint.setStrokeWidth(5);
        // setColor after setAlpha resets the alpha to opaque black, so under DST_OUT the stroke
        // clears cover pixels completely; onDraw replaces the width of 5 with each stroke's size.
        mEraserPaint.setAlpha(0);
        mEraserPaint.setColor(Color.BLACK);
        mEraserPaint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));
	    }

	public void initTextPaint() {
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setDither(true);
		mTextPaint.setStyle(Style.STROKE);
		mTextPaint.setStrokeJoin(Join.ROUND);
		mTextPaint.setStrokeCap(Cap.ROUND);
		// onDraw overwrites this width with each stroke's stored size before drawing it.
		mTextPaint.setStrokeWidth(patinSize);
	}


	public Bitmap getBgBitmap() {
		return bgBitmap;
	}

	/**
	 * A null bitmap is ignored. Otherwise it is applied one second later on the looper of the
	 * calling thread, and requestLayout lets the layout listener centre or scale it.
	 */
	public void setBgBitmap(final Bitmap bgBitmap) {
		 if (bgBitmap != null) {
			 Handler handler = new Handler();
			 handler.postDelayed(new Runnable() {
				public void run() {
					 PhotoDealView.this.bgBitmap = bgBitmap; 
					 requestLayout();
				}
			}, 1000);
			
		}
	}
	
	Matrix matrix = new Matrix();
	float left = 0 ,top = 0;

	@Override
	public void restoreDraw() {
		 // The cover needs no rebuild, because the restored stroke is simply painted on top during
		 // the next replay.
		 if (!temp.isEmpty()) {
			 paths.add(temp.remove(temp.size()-1));
			 invalidate();
		 }
	}

	@Override
	public void revokeDraw() {
		 // A new empty cover is needed because the old one still holds the removed stroke's
		 // pixels; onDraw then replays only the remaining strokes.
		 if (!paths.isEmpty() && temp.size() <20 ) {
			PathEntity path =  paths.remove(paths.size()-1);
			temp.add(path);
			 coverBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        	 coverCanvas = new Canvas(coverBitmap);
			 invalidate();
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
	public void changePaintColor(int currentColor) {
		// New strokes take currentColor at touch-down; strokes already drawn keep their own stored
		// color.
		if(mTextPaint != null) {
			this.currentColor = currentColor;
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
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public String save2Bitmap() {
		// The name carries only the day, so every save on the same day targets the same file and
		// overwrites it.
		String resultPath = DRAFT_SAVE_PATH+"draft_"+HelperUtils.getDateTime(new Date(System.currentTimeMillis()), "yyyy-MM-dd")+".jpg";
		File dir = new File(DRAFT_SAVE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Exceptions here are printed; null is returned when capturing or writing the file
		// fails.
		Bitmap cacheBitmap = OsUtils.screenCap(DRAFT_SAVE_PATH);
        try {
			java.lang.Process p = Runtime.getRuntime().exec(
			        "adb shell screencap -p "
			                + resultPath);
			// 执行截屏脚本
			p.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cacheBitmap == null) {
			return null;
		}
		File file = new File(resultPath);
		try {
			FileOutputStream outputStream = new FileOutputStream(file);
			cacheBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return resultPath;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int actiontype = event.getAction();
		float x = event.getX();
		float y = event.getY();
		
		// Masking drops the pointer index. Only DOWN and MOVE are handled; returning true keeps
		// the rest of the gesture arriving here.
		switch (actiontype & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchX = x;
			touchY = y;
			touchStart();
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			touchMove(x, y);
			invalidate();
			break;
		}
		return true;


	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		
		if (this.canvas == null) {
			this.canvas = canvas;
			
		}
		if (bgBitmap != null) {
			canvas.drawBitmap(bgBitmap, left, top, mTextPaint);
		}
		// Strokes share two Paint objects, so each stroke's color and width are set on the paint
		// just before its path is drawn.
		if (coverCanvas != null && !paths.isEmpty()) {
			for (int i = 0; i < paths.size(); i++) {
				PathEntity entity = paths.get(i);
				entity.mPaint.setColor(entity.color);
				entity.mPaint.setStrokeWidth(entity.size);
				coverCanvas.drawPath(entity.getmPath(), entity.mPaint);
			}
		}
		if (coverBitmap != null) {
			canvas.drawBitmap(coverBitmap, 0, 0, mTextPaint);
		}
		if (changeListener != null) {
			// Undo and delete need at least one stroke and fewer than 20 undone; redo needs an
			// undone stroke; save needs any stroke. With 3 strokes and 20 undone, undo is reported
			// as false.
			changeListener.onDraftViewChange(!paths.isEmpty() && temp.size()<20, !temp.isEmpty(), !paths.isEmpty() && temp.size()<20, !paths.isEmpty());
		}
	}
	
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
		/**
		 * The stroke is added to paths at once so it shows while the finger moves. Color and size
		 * are captured at press time, and clearing temp discards the redo history.
		 */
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
			default :
				entity.setmPaint(mTextPaint);
				   break;
			}
			entity.setColor(currentColor);
			entity.setSize(patinSize);
			paths.add(entity);
			temp.clear();
	}
		
	private void touchMove(float x, float y) {
	    // The control point equals the path's current point, so each segment is a straight line
	    // from the last sample to this one.
	    entity.mPath.quadTo(touchX, touchY, x, y);
	    touchX = x;
	    touchY = y;
	}
	
	 public static enum PaintType { paint, eraser }


}
