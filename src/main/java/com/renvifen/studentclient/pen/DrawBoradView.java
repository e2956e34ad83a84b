/*
 * Provides a full-size drawing surface where touch gestures become strokes, drawn by a background
 * thread. Each touch-down appends a PaintPathInfo to mPaths from the current paint type, color and
 * size, and each move extends that stroke's path. LoopThread sleeps until noticeRun wakes it. It
 * then clears the surface, fills the background colour, redraws every stroke from a locked
 * snapshot into an offscreen bitmap, and draws that bitmap on top. surfaceCreated starts the
 * thread and surfaceDestroyed stops it. mPaths and the current stroke are shared between the UI
 * and render threads under their own monitors.
 */
package com.renvifen.studentclient.pen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

public class DrawBoradView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Every stroke since the last clear, in drawing order; all threads read and change it only
	 * while holding its lock.
	 */
	private List<PaintPathInfo> mPaths = new ArrayList<PaintPathInfo>();
	private Canvas mPathCanvas;
	private Bitmap mPathBitmap;
	private Paint mBitmapPaint;
	private Rect mRect;
	private PaintPathInfo mPaintPathInfo;
	private float touchX;
	private float touchY;
	private PenBoardNumberType mPenBoardNumberType;
	private PenBoardType mPenBoardType;
	private PaintType mPaintType;
	private PenColorType mPenColorType;
	private PenSizeType mPenSizeType;
	private LoopThread mLoopThread = null;

	public LoopThread getmLoopThread() {
		return mLoopThread;
	}

	public DrawBoradView(Context context) {
		super(context);

		// Defaults used until the setters change them: transparent board, red pen of Size2.
		mPenBoardNumberType = PenBoardNumberType.Number1;
		mPenBoardType = PenBoardType.Transparent;
		mPaintType = PaintType.Pen;
		mPenColorType = PenColorType.Red;
		mPenSizeType = PenSizeType.Size2;

		initParams();
		initBitmapPaint();

		// Each layout pass with a nonzero size allocates a fresh offscreen bitmap of the current
		// size; no strokes are lost because every frame redraws them all from mPaths.
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (getWidth() > 0 && getHeight() > 0) {
							initPathCanvas();
						}
					}
				});
		getHolder().addCallback(this);
		// A transparent surface format lets anything behind the view show through pixels the frame
		// leaves clear.
		this.getHolder().setFormat(PixelFormat.TRANSPARENT);
	}

	private void initParams() {
		ViewGroup.LayoutParams mViewParam = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(mViewParam);
	}

	private void initPathCanvas() {
		mPathBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(),
				Bitmap.Config.ARGB_8888);
		mPathCanvas = new Canvas(mPathBitmap);
	}

	private void initBitmapPaint() {
		mBitmapPaint = new Paint();
		mBitmapPaint.setAntiAlias(true);
		mBitmapPaint.setDither(true);
		mBitmapPaint.setStyle(Paint.Style.STROKE);
		mBitmapPaint.setStrokeJoin(Paint.Join.ROUND);
		mBitmapPaint.setStrokeCap(Paint.Cap.ROUND);
		mBitmapPaint.setStrokeWidth(10);
	}

	/**
	 * Does nothing until the view has a size; it relies on a layout pass having already created
	 * mPathCanvas.
	 */
	protected void doDraw(Canvas canvas) {
		Rect mBackGroundRectF = getBackgroundRect();
		if (mBackGroundRectF != null) {
			Paint mBackGroundPaint = getBackGroundPaint(getmPenBoardType());
			canvas.drawRect(mBackGroundRectF, mBackGroundPaint);
			Paint mBitPaint = new Paint();
			mBitPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

			// Wipes the offscreen bitmap to transparent so strokes are redrawn from scratch each
			// frame rather than piled on top of the previous frame's output.
			mPathCanvas.drawPaint(mBitPaint);

			// Strokes are cloned under the list lock and each stroke's lock, then drawn outside
			// the locks, so touch handling can keep appending and extending paths while this frame
			// renders.
			List<PaintPathInfo> mPathList = new ArrayList<PaintPathInfo>();
			synchronized (mPaths) {
				if (!mPaths.isEmpty()) {
					for (PaintPathInfo mPatinInfo : mPaths) {
						synchronized (mPatinInfo) {
							mPathList.add(mPatinInfo.clone());
						}
					}
				}
			}

			if (!mPathList.isEmpty()) {
				// Eraser strokes use DST_OUT on the offscreen bitmap, so they cut through earlier
				// strokes but never through the background rectangle drawn on the surface.
				for (PaintPathInfo mPaintPathInfo : mPathList) {
					Path mPath = mPaintPathInfo.getmPath();
					PaintInfo mPaintInfo = mPaintPathInfo.getmInfo();
					Paint mPaint = null;
					if (mPaintInfo != null) {
						mPaint = mPaintInfo.getmPaint();
					}
					if (mPath != null && mPaint != null) {
						mPathCanvas.drawPath(mPath, mPaint);
					}
				}
			}
			if (mPathBitmap != null) {
				canvas.drawBitmap(mPathBitmap, 0, 0, mBitmapPaint);
			}
		}
	}

	/**
	 * Caches the rectangle on the first call with a positive size and returns it unchanged after
	 * that, even if the view is later resized; returns null while width or height is zero.
	 */
	private Rect getBackgroundRect() {
		Rect mBackGroundRectF = null;
		if (mRect == null) {
			int mViewWidth = this.getWidth();
			int mViewHeight = this.getHeight();
			if (mViewHeight > 0 && mViewWidth > 0) {
				mRect = new Rect(0, 0, mViewWidth, mViewHeight);
				mBackGroundRectF = mRect;
			}
		} else {
			mBackGroundRectF = mRect;
		}
		return mBackGroundRectF;
	}

	/**
	 * A new bitmap and an empty list together clear the board; the wake-up makes the render thread
	 * show the empty board at once.
	 */
	public void cleanDrawBoard() {
		initPathCanvas();
		synchronized (mPaths) {
			mPaths.clear();
		}
		if (mLoopThread != null) {
			mLoopThread.noticeRun();
		}
	}

	public void refreshDrawBoardView() {
		if (mLoopThread != null) {
			mLoopThread.noticeRun();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		// Only down and move change the stroke; up just triggers one more frame, and cancel leaves
		// the partial stroke in place.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchX = x;
			touchY = y;
			touchStart();
			if (mLoopThread != null) {
				mLoopThread.noticeRun();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			touchMove(x, y);
			if (mLoopThread != null) {
				mLoopThread.noticeRun();
			}
			break;
		case MotionEvent.ACTION_CANCEL:

			break;
		case MotionEvent.ACTION_UP:
			if (mLoopThread != null) {
				mLoopThread.noticeRun();
			}

			break;
		default:
			break;
		}
		// Returning true keeps the following move and up events of the gesture coming to this
		// view.
		return true;
	}

	private Paint getBackGroundPaint(PenBoardType mPenBoardType) {
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);

		String colorStr = mPenBoardType.getValue();
		int color = Color.parseColor(colorStr);

		mPaint.setColor(color);
		return mPaint;
	}

	/**
	 * Paint type, color and size are read only here, so setter changes apply from the next stroke
	 * on.
	 */
	private void touchStart() {
		Log.i("touchStart", "touchStart x:" + touchX + " y:" + touchY);
		mPaintPathInfo = new PaintPathInfo();
		Path mPath = new Path();
		mPath.moveTo(touchX, touchY);
		mPaintPathInfo.setmPath(mPath);

		PaintInfo mPaintInfo = new PaintInfo();
		if (mPaintType == PaintType.Pen) {

			Paint mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setDither(true);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
			mPaint.setStrokeCap(Paint.Cap.ROUND);

			int size = mPenSizeType.getValue();
			mPaint.setStrokeWidth(size);

			String colorStr = mPenColorType.getValue();
			int color = Color.parseColor(colorStr);

			mPaint.setColor(color);
			mPaintInfo.setmPaint(mPaint);

			mPaintInfo.setmPenColor(color);
			mPaintInfo.setmPenSize(size);

			mPaintPathInfo.setmInfo(mPaintInfo);

		} else if (mPaintType == PaintType.Eraser) {
			Paint mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setDither(true);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
			mPaint.setStrokeCap(Paint.Cap.SQUARE);

			// setColor after setAlpha replaces the alpha with the opaque alpha of Color.BLACK, so
			// DST_OUT fully removes earlier ink under the 30-pixel stroke.
			mPaint.setStrokeWidth(30);
			mPaint.setAlpha(0);
			mPaint.setColor(Color.BLACK);
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

			mPaintInfo.setmPaint(mPaint);

			mPaintPathInfo.setmInfo(mPaintInfo);
		}

		synchronized (mPaths) {
			mPaths.add(mPaintPathInfo);
		}

	}

	/**
	 * Holds the stroke's lock so the render thread never clones a half-updated path.
	 */
	private synchronized void touchMove(float x, float y) {

		if (mPaintPathInfo != null) {

			synchronized (mPaintPathInfo) {
				Path mPath = mPaintPathInfo.getmPath();
				if (mPath != null) {
					float dx = Math.abs(x - touchX);
					float dy = Math.abs(y - touchY);
					// Moves under 3 pixels on both axes are skipped without updating touchX and
					// touchY, so small steps add up until they pass the threshold.
					if (dx >= 3 || dy >= 3) {
						float cX = (touchX + x) / 2;
						float cY = (touchY + y) / 2;
						// Curves to the midpoint using the previous point as control; e.g. from
						// (10,10) to (16,12) the curve ends at (13,11) and (16,12) becomes the
						// next control point. The stroke ends at the last midpoint, and ACTION_UP
						// adds no closing segment.
						mPath.quadTo(touchX, touchY, cX, cY);
						touchX = x;
						touchY = y;
					}

				}
			}
		}
		Log.i("touchMove", "touchMove x:" + x + " y:" + y);
	}

	public PenBoardType getmPenBoardType() {
		return mPenBoardType;
	}

	/**
	 * The board colour is read in every frame, but changing it redraws nothing until the next
	 * noticeRun.
	 */
	public void setmPenBoardType(PenBoardType mPenBoardType) {
		this.mPenBoardType = mPenBoardType;
	}

	public PaintType getmPaintType() {
		return mPaintType;
	}

	public void setmPaintType(PaintType mPaintType) {
		this.mPaintType = mPaintType;
	}

	public PenBoardNumberType getmPenBoardNumberType() {
		return mPenBoardNumberType;
	}

	public void setmPenBoardNumberType(PenBoardNumberType mPenBoardNumberType) {
		this.mPenBoardNumberType = mPenBoardNumberType;
	}

	public PenColorType getmPenColorType() {
		return mPenColorType;
	}

	public void setmPenColorType(PenColorType mPenColorType) {
		this.mPenColorType = mPenColorType;
	}

	public PenSizeType getmPenSizeType() {
		return mPenSizeType;
	}

	public void setmPenSizeType(PenSizeType mPenSizeType) {
		this.mPenSizeType = mPenSizeType;
	}

	/**
	 * Any old thread is told to stop and woken before a new one is started on this holder.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mLoopThread != null) {
			mLoopThread.isRunFlag(false);
			mLoopThread.noticeRun();
			mLoopThread = null;
		}
		if (mLoopThread == null) {
			mLoopThread = new LoopThread(holder);
			mLoopThread.isRunFlag(true);
			mLoopThread.start();
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The flag is cleared before the wake-up so the thread leaves wait(), finds the flag false
		// and ends its loop.
		if (mLoopThread != null) {
			Log.i("DrawBoradView end LoopThread", "DrawBoradView end LoopThread");
			mLoopThread.isRunFlag(false);
			mLoopThread.noticeRun();
			mLoopThread = null;
		}
	}

	public class LoopThread extends Thread {
		private SurfaceHolder mSurfaceHolder;

		private boolean isRuningFlag = true;

		public LoopThread(SurfaceHolder mSurfaceHolder) {

			this.mSurfaceHolder = mSurfaceHolder;
		}

		@Override
		public void run() {
			super.run();

			// Draws one frame, then waits; each noticeRun wakes it for exactly one more frame.
			while (isRuningFlag) {
				if (mSurfaceHolder != null) {

					synchronized (this) {
						Canvas mCanvas = mSurfaceHolder.lockCanvas();
						if (mCanvas != null) {

							// 设置透明
							Paint mBitPaint = new Paint();
							mBitPaint
									.setXfermode(new PorterDuffXfermode(
											PorterDuff.Mode.CLEAR));
							// Clears the previous frame's surface pixels before doDraw paints over
							// them.
							mCanvas.drawPaint(mBitPaint);

							doDraw(mCanvas);
							mSurfaceHolder.unlockCanvasAndPost(mCanvas);
						}
						// The wait happens even when lockCanvas returned null, so the thread still
						// sleeps until the next notice.
						try {
							wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}
			}

		}

		public void noticeRun() {
			synchronized (this) {
				notifyAll();
			}

		}

		public void isRunFlag(boolean isRuningFlag) {
			synchronized (this) {
				this.isRuningFlag = isRuningFlag;
			}
		}
	}

}
