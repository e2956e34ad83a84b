/*
 * A freehand drawing surface with undo and redo that can save its strokes as a PNG. Each
 * touch-down starts a new Path, appends it to paths and clears the redo list temp. Moves extend
 * that Path, and onDraw paints every path over the background colour. revokeDraw and restoreDraw
 * move the last Path between paths and temp. Each draw reports through the listener which actions
 * are possible. paths is static, so all instances share the same strokes, and the strokes outlive
 * the view until clear is called.
 */
package com.renvifen.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.sdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DraftView extends View {
	
	/**
	 * Built once when the class loads. saveView2Bitmap creates the folder if it is missing.
	 */
	public static final String DRAFT_SAVE_PATH=Environment.getExternalStorageDirectory()+File.separator+"renvifen"+File.separator+"draft"+File.separator;
	private Paint mPaint;
	private float mX, mY;
	/**
	 * Minimum movement in pixels, on either axis, before touchMove adds a segment, so tiny jitters
	 * add nothing.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	private Path mPath;
	public static List<Path> paths=new ArrayList<Path>();
	/**
	 * A redo stack for each instance, while paths is shared by all instances.
	 */
	public List<Path> temp=new ArrayList<Path>();
	private DraftViewChangeListener draftViewChangeListener;
	public DraftView(Context context) {
		super(context);
		init();
	}
	public DraftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DraftView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public void setDraftViewChangeListener(DraftViewChangeListener draftViewChangeListener){
		this.draftViewChangeListener=draftViewChangeListener;
	}

	private void init(){
		mPaint = new Paint();
		mPaint.setAntiAlias(true);//抗锯齿
		mPaint.setDither(true);//防抖动
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.SQUARE);
		mPaint.setStrokeWidth(5);//画笔宽度
		mPath=new Path();
		this.invalidate();
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int eventAction = event.getAction();

		float x = event.getX();
		float y = event.getY();

		// Masking strips the pointer index, so only primary down, move and up are handled.
		// Returning true keeps this view receiving the rest of the gesture.
		switch (eventAction & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				touchStart(x, y);
				this.invalidate();
				break;
	
			case MotionEvent.ACTION_MOVE:
					touchMove(x, y);
					this.invalidate();
				break;
	
			case MotionEvent.ACTION_UP:
					touchUp();
					this.invalidate();
				break;
		}

		return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(getContext().getResources().getColor(R.color.draft_background));
		if (!paths.isEmpty()) {
			for (int i = 0; i < paths.size(); i++) {
				Path path = paths.get(i);
				canvas.drawPath(path, mPaint);
			}
		}
		if(draftViewChangeListener!=null){
			// Undo and clear need strokes and fewer than 20 undone paths, redo needs something
			// undone, and save needs strokes. This runs on every draw, so the listener sees the
			// state after each change.
			draftViewChangeListener.onDraftViewChange(!paths.isEmpty() && temp.size() < 20,!temp.isEmpty(),!paths.isEmpty() && temp.size() < 20,!paths.isEmpty());
		}
	}
	
	public void clear() {
		if (paths != null) {
			paths.clear();
		}
		if (temp != null) {
			temp.clear();
		}
		this.invalidate();
	}

	private void clearCanvas(Canvas canvas) {
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(paint);
	}
	
	private void touchStart(float x, float y) {
		// A fresh Path is needed because the previous one stays in paths, and reusing it would
		// change the earlier stroke.
		mPath = new Path();
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
		paths.add(mPath);
		temp.clear();
	}

	private void touchMove(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);

		// The last point is the control point and the midpoint is the end. A move from (10,10) to
		// (16,10) adds a curve ending at (13,10), which smooths the stroke.
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
	}

	private void touchUp() {
		// Carries the stroke on to the last accepted point, which the midpoint curves stop short
		// of.
		mPath.lineTo(mX, mY);
	}
	
	/**
	 * 撤消绘图
	 */
	public void revokeDraw() {
		// Undo stops once temp holds 20 paths, the same limit the listener reports.
		if (paths.isEmpty() || temp.size() >= 20) {//保存足够大的撤销和恢复数量
		} else {
			Path path = paths.remove(paths.size() - 1);
			temp.add(path);
			this.invalidate();
		}
	}

	/**
	 * 恢复绘图
	 */
	public void restoreDraw() {
		if (temp.isEmpty()) {
		} else {
			Path path = temp.remove(temp.size() - 1);
			paths.add(path);
			this.invalidate();
		}
	}
	
	/**
	 * 保存绘图画布成图片
	 * @return 返回保存绘画图片的路径
	 */
	public String saveView2Bitmap() {
		// Usable only after layout: createBitmap throws when the width or height is zero.
		Bitmap mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mBitmap);
		canvas.drawColor(getContext().getResources().getColor(R.color.white));
		// draw runs onDraw, which fills with draft_background over the white before painting the
		// strokes.
		this.draw(canvas);
		String savePath=null;
		File dirFile=new File(DRAFT_SAVE_PATH);
		if(!dirFile.exists()){
			dirFile.mkdirs();
		}
		// The file name holds only the day, so a later save on the same day overwrites the earlier
		// file.
		File file=new File(DRAFT_SAVE_PATH+"draft_"+HelperUtils.getDateTime(new Date(System.currentTimeMillis()), "yyyy-MM-dd")+".png");   
		FileOutputStream fos = null;   
		try {   
		    fos = new FileOutputStream(file);   
		    if (null != fos) {   
		    	mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);   
		        fos.flush();   
		        savePath=DRAFT_SAVE_PATH+"draft_"+HelperUtils.getDateTime(new Date(System.currentTimeMillis()), "yyyy-MM-dd")+".png";
		    }   
		} catch (Exception e) {   
		    e.printStackTrace();
		} finally {   
			if(fos!=null){
				try {   
			        fos.close();   
			    } catch (IOException e) {   
			        e.printStackTrace();   
			    }
			}
		}   
		// Null when opening or writing the file threw.
		return savePath;

	}
	
	public interface DraftViewChangeListener{
		/**
		 * 撤销可能操作；恢复可能操作；清空可能操作；保存可能操作
		 * @param revoke
		 * @param recover
		 * @param clear
		 * @param savepic
		 */
		void onDraftViewChange(boolean revoke,boolean recover,boolean clear,boolean savepic);
	}
}
