/*
 * Draws an audio waveform as one vertical bar per frame, where a frame covers timePerFrame
 * milliseconds and takes one pixel column. In static mode, WaveformFileTask decodes a file in the
 * background into peak values in waveData, and update() moves a playhead through it. In stream
 * mode, InputPCMData turns each incoming PCM chunk into one peak value and adds it to a rolling
 * list. Touch drags pick a region of frames, which is reported to a WaveformListener in
 * milliseconds. Every 5 seconds of audio gets a tick mark and an mm:ss label.
 */
package com.renvifen.lib.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvifen.lib.audio.record.file.decoder.CommonDecoder;
import com.renvifen.lib.audio.record.file.decoder.Decoder;
import com.renvifen.sdk.R;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VisualizerWaveformView extends View{
	
	/**
	 * Every time passed here is in milliseconds: a frame index times timePerFrame.
	 */
	public interface WaveformListener {  
        public void onSelectRegion(int start, int end);  
        public void onChangeWavePlayIndex(int milsecons);  
        public void onTouchedForSelect(boolean selecting);  
    }  

	
	/**
	 * onDraw paints only _static and _stream, while InputPCMData collects stream entries for both
	 * _stream and both.
	 */
	public enum WaveMode{
		_stream,_static,both
	}
	
	public interface OnWaveFormPrepared{
		public void onWaveFormPrepared(String filepath);
	}
	private OnWaveFormPrepared onWaveFormPrepared=null;

	private WaveformListener mListener;
	private Paint mTimePaint;
	private Paint mFullBackgroundpaint;
	private Paint mCenterLinePaint;
	private Paint mNormalWavePaint;
	private Paint mSelectMaskPaint=null;
	private Paint playProcessLinePaint;
	
	private WaveMode waveMode=WaveMode._static;
	private int sampleRate=44100;
	private int channels=1;
	private float mDensity=1.0f;
	
	private int totalFrameTimes=0;//in milliseconds
	/**
	 * Milliseconds that one bar stands for; WaveformFileTask replaces it with the decoder's span.
	 */
	private int timePerFrame=23;//in milliseconds
	private int numsOfFrames=0;	
	
	private ProgressDialog progressDialog=null;
	private int bgColor;
	/**
	 * One peak value per frame, drawn one pixel column each; null until a file has been decoded.
	 */
	private short[] waveData=null;
	private Rect mRect=new Rect();
	/**
	 * Frame index of the playback position, set by update().
	 */
	private int playedIndex=0;	
	/**
	 * Selection bounds are frame indices; -1 in both means there is no selection.
	 */
	private int mSelectionStart;  
    private int mSelectionEnd;  
	/**
	 * Frame where the current drag began, so both ends can be worked out again on every move.
	 */
	private int mSelectionAnchor;
	/**
	 * A synchronized list, because PCM can arrive on other threads while drawStream reads it.
	 */
	private List<Short> streamWaveData=null;
	/**
	 * Number of entries dropped from the front of streamWaveData, so that labels still show
	 * absolute time.
	 */
	private int recordOffset=0;
	/**
	 * True during a drag; it makes update() ignore playback progress so the view doesn't scroll
	 * under the finger.
	 */
	private boolean isTounched=false;

	
	public VisualizerWaveformView(Context context) {
		super(context); 
        setFocusable(true);  
        initPaint();
        invalidate();
	}
	public VisualizerWaveformView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);  
        initPaint();
        invalidate();
	}
	
	
	
	
	public OnWaveFormPrepared getOnWaveFormPrepared() {
		return onWaveFormPrepared;
	}
	public void setOnWaveFormPrepared(OnWaveFormPrepared onWaveFormPrepared) {
		this.onWaveFormPrepared = onWaveFormPrepared;
	}
	public int getBgColor() {
		return bgColor;
	}
	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
		invalidate();
	}
	private void showProcess(){
		post(new Runnable() {
			
			@Override
			public void run() {
				if(progressDialog==null){
					progressDialog=new ProgressDialog(getContext());
					progressDialog.setIndeterminate(true);
					progressDialog.setCancelable(false);
					progressDialog.show();
				}
				
			}
		});
	}
	
	public WaveMode getWaveMode() {
		return waveMode;
	}
	public void setWaveMode(WaveMode waveMode) {
		this.waveMode = waveMode;
		reset();
	}
	
	public int getTimePerFrame() {
		return timePerFrame;
	}
	public void setTimePerFrame(int timePerFrame) {
		this.timePerFrame = timePerFrame;
	}
	
	/**
	 * Adds one peak value per chunk in stream modes. Once the list is longer than half the width
	 * plus 10, the oldest entry is dropped and recordOffset goes up by one, so the list never
	 * grows past width/2+11.
	 */
	public synchronized void InputPCMData(short[] data){
		if(waveMode==WaveMode._stream||waveMode==WaveMode.both){
			if(streamWaveData.size()>(mRect.width()/2)+10){
				streamWaveData.remove(0);
				recordOffset++;
			}
			streamWaveData.add(calc(data));
			postInvalidate();
		}
		
	}
	
	/**
	 * Reads the bytes as 16-bit little-endian samples; an odd last byte is ignored.
	 */
	public void InputPCMData(byte[] data){
		short[] temp = new short[data.length / 2];
		ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)
				.asShortBuffer().get(temp);
		InputPCMData(temp);
	}
	/**
	 * Needs streamWaveData, which initPaint creates during construction.
	 */
	public void reset(){
		recordOffset=0;
		streamWaveData.clear();
		waveData=null;
		playedIndex=0;
		cancelSelectRegion();
	}
	
	 @Override  
	 public boolean onTouchEvent(MotionEvent event) {  
	    switch (event.getAction()) {  
	    case MotionEvent.ACTION_DOWN:  
	         cancelSelectRegion();  
	         isTounched=true;
	         if(mListener!=null)mListener.onTouchedForSelect(true);
	         // Turns the touch x into a frame index by adding the same scroll offset drawStatic
	         // uses: with width 400 and playedIndex 500 the offset is 300, so x=100 gives frame
	         // 400.
	         if(playedIndex>mRect.width()/2){
	        	 mSelectionStart =(int) ( (playedIndex-mRect.width()/2)+event.getX());  
	         }else{
		         mSelectionStart = (int) (event.getX());  
	         }
	         mSelectionAnchor = mSelectionStart;
	         break;  
	    case MotionEvent.ACTION_MOVE:  
	         mSelectionStart = mSelectionAnchor;
	         if(playedIndex>mRect.width()/2){
	        	 mSelectionEnd =(int) ( (playedIndex-mRect.width()/2)+event.getX());     
	         }else{
	        	 mSelectionEnd = (int) (event.getX());    
	         }
	         // A drag that ends where it began clears the selection, and a drag to the left is
	         // swapped so that start is always the smaller value.
	         if (mSelectionEnd == mSelectionStart) {  
	             mSelectionStart = -1;  
	             mSelectionEnd = -1;  
	         } else if (mSelectionEnd < mSelectionStart) {  
	             int temp = mSelectionEnd;  
	             mSelectionEnd = mSelectionStart;  
	             mSelectionStart = temp;  
	         }  
	         invalidate();  
	         break;  
	    case MotionEvent.ACTION_UP:  
	    	 if(mListener!=null&&waveMode!=WaveMode._stream)mListener.onTouchedForSelect(false);
	         mSelectionStart = mSelectionAnchor;
	         if(playedIndex>mRect.width()/2){
	        	 mSelectionEnd =(int) ( (playedIndex-mRect.width()/2)+event.getX());    
	         }else{
		         mSelectionEnd = (int) (event.getX());    
	         }
	         // A tap with no drag seeks: at 23 ms per frame, frame 400 seeks to 9200 ms.
	         if (mSelectionEnd == mSelectionStart) { 
	        	 if(mListener!=null&&waveMode!=WaveMode._stream)mListener.onChangeWavePlayIndex(mSelectionEnd*timePerFrame);
	             mSelectionStart = -1;  
	             mSelectionEnd = -1;  
	         } else if (mSelectionEnd < mSelectionStart) {  
	             int temp = mSelectionEnd;  
	             mSelectionEnd = mSelectionStart;  
	             mSelectionStart = temp;  
	         }  
	         // After a tap both ends are -1, so this reports -timePerFrame as both the start and
	         // the end.
	         if(mListener!=null&&waveMode!=WaveMode._stream)mListener.onSelectRegion(mSelectionStart*timePerFrame,mSelectionEnd*timePerFrame);  
	         invalidate();  
	         isTounched=false;
	         break;  
	    case MotionEvent.ACTION_CANCEL:  
	    	 cancelSelectRegion();  
	         break;  
	    default:  
	         break;  
	    }  
	    return true;  
	 }  
	public void cancelSelectRegion() {  
        isTounched=false;
        mSelectionStart = -1;  
        mSelectionEnd = -1;  
        invalidate();  
   }
	private void updateProcess(final int percent){
		post(new Runnable() {
			
			@Override
			public void run() {
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.setMessage(percent+"%");
				}
				
			}
		});
	}
	private void hideProcess(){
		post(new Runnable() {
			
			@Override
			public void run() {
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
					progressDialog=null;
				}
				
			}
		});
	}
    
	private void initPaint(){
		bgColor=getResources().getColor(R.drawable.waveform_unselected_bkgnd_overlay);
		mTimePaint = new Paint();  
		mTimePaint.setAntiAlias(false);  
		mTimePaint.setTextSize(10);  
		mTimePaint.setStrokeWidth(1);
		mTimePaint.setTextAlign(Paint.Align.CENTER);
		mTimePaint.setColor(getResources().getColor(R.drawable.timecode));
		mTimePaint.setShadowLayer(2, 1, 1, getResources().getColor(R.drawable.timecode_shadow));
		
		mFullBackgroundpaint = new Paint();
		mFullBackgroundpaint.setAntiAlias(false);
		mFullBackgroundpaint.setColor(getResources().getColor(R.drawable.waveform_unselected_bkgnd_overlay));
		
		mCenterLinePaint = new Paint();
		mCenterLinePaint.setAntiAlias(false);
		mCenterLinePaint.setColor(getResources().getColor(R.drawable.grid_line));
		
		mNormalWavePaint=new Paint();
		mNormalWavePaint.setAntiAlias(false);
		mNormalWavePaint.setColor(getResources().getColor(R.drawable.waveform_selected));
		
		mSelectMaskPaint=new Paint();
		mSelectMaskPaint.setAntiAlias(false);
		mSelectMaskPaint.setAlpha(100);
		mSelectMaskPaint.setColor(getResources().getColor(R.drawable.waveform_unselected));
		
		playProcessLinePaint=new Paint();
		playProcessLinePaint.setAntiAlias(false);
		playProcessLinePaint.setColor(getResources().getColor(R.drawable.playback_indicator));
		
		streamWaveData=Collections.synchronizedList((new ArrayList<Short>()));
	}
	
	/**
	 * Turns milliseconds into a frame index. A jump of more than half a width forward, or more
	 * than a full width back, goes in steps of 50 frames with a redraw posted for each step.
	 * Example: width 400, playedIndex 0, 10000 ms at 23 ms gives frame 434, so there are 8 steps
	 * and then playedIndex becomes 434.
	 */
	public void update(int miSecons) {
		if(!isTounched){
			int temp=miSecons/timePerFrame;
			if(temp > playedIndex+(mRect.width()/2)){
				int counts=(temp-playedIndex)/50;
				for(int i=0;i<counts;i++){
					playedIndex+=50;
					postInvalidate();
				}
				playedIndex=temp;
			}else if(temp < playedIndex-mRect.width()){
				int counts=(playedIndex-temp)/50;
				for(int i=0;i<counts;i++){
					playedIndex-=50;
					postInvalidate();
				}
				playedIndex=temp;
			}else{
				playedIndex=temp;
				postInvalidate();
			}
		}
	}
	
	public void setListener(WaveformListener listener) {    
        mListener = listener;    
    } 
	
	private void showMessageInfo(final int msgCode){
		
	}
	
	protected void drawWaveformLine(Canvas canvas, int x, int top, int bottom,Paint paint) {
		canvas.drawLine(x, top, x, bottom, paint);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(bgColor);
		mRect.set(0, 0, getWidth(), getHeight());
		if(waveMode==WaveMode._static){
			drawStatic(canvas);
		}else if(waveMode==WaveMode._stream){
			drawStream(canvas);
		}
	}
	private void drawStatic(Canvas canvas) {
		int start=0;
		int widthToPaintPixels=mRect.width();
		final int selectStart=mSelectionStart;
        final int selectEnd=mSelectionEnd;
        final int ctr = mRect.height() / 2;
        // With 23 ms frames this is 218 frames, so a tick is drawn about every 5014 ms.
        final int spanFrames=(5000/timePerFrame)+1;
        final int height = (int)(mRect.height() * 0.7f);
        
        // scroll so the play position stays centred once it passes the middle
        if(playedIndex>(mRect.width()/2)){
 			start=playedIndex-(mRect.width()/2);
        }
        // Stops at the end of the data; with no data it still walks the full width, so the ticks
        // are drawn anyway.
        if(waveData!=null){
        	widthToPaintPixels=waveData.length-start;
        }
        if(widthToPaintPixels > mRect.width()){
			widthToPaintPixels=mRect.width();
		}
        for(int i = 0; i < widthToPaintPixels; i++){
        	int realIndex=i+start;
			if(waveData!=null){
				// A full-scale peak reaches 70% of the height: with height 200, the value 32767
				// gives 70, so the bar spans ctr-71 to ctr+71.
				final short value = (short) ((1.0f * waveData[i+start] * height / 32767) / 2);	
				drawWaveformLine(canvas,  i, ctr - 1 - value, ctr + 1 + value,mNormalWavePaint);
			}
			
			if(realIndex % spanFrames == 0){
				final int h = (int) (mRect.height() * 0.15f);
				drawWaveformLine(canvas,  i, 0, h, mCenterLinePaint);
				final String timecode=convertFrameToSecos(i+start);
				int offset=(int) ( mTimePaint.measureText(timecode)*0.5f);
				canvas.drawText(timecode, i-offset, mTimePaint.descent() + 5, mTimePaint);
			}
			if(selectEnd!=-1){
				// The selection end is exclusive: frames from selectStart up to selectEnd-1 are
				// masked.
				if (realIndex < selectEnd&&realIndex>=selectStart) {
					drawWaveformLine(canvas, i , 0, mRect.height(), mSelectMaskPaint);
				}
			}
		}
        // The playhead stays at the centre once scrolling has started; before that it sits at its
        // own frame.
        if(playedIndex>(mRect.width()/2)){
        	drawWaveformLine(canvas, mRect.width()/2, 0, mRect.height(), playProcessLinePaint);
        }else{
        	drawWaveformLine(canvas, playedIndex, 0, mRect.height(), playProcessLinePaint);
        }
        canvas.drawLine(0, ctr, mRect.width(), ctr, mCenterLinePaint);
	}
	/**
	 * Converts a frame index to mm:ss, with the seconds rounded down: frame 218 at 23 ms is 5014
	 * ms, which gives "00:05".
	 */
	private String convertFrameToSecos(int frames){
		int seconds=frames*timePerFrame/1000;
		String timecodeMinutes=""+seconds/60;
		if((seconds/60)<10){
			timecodeMinutes="0"+(seconds/60);
		}
		String timecodeSeconds=""+seconds%60;
		if((seconds%60)<10){
			timecodeSeconds="0"+timecodeSeconds;
		}
		String timecodeStr=timecodeMinutes+":"+timecodeSeconds;
		return timecodeStr;
	}
	private synchronized void drawStream(Canvas canvas){
		int size=streamWaveData.size();
		int ctr = mRect.height() / 2;
        final int spanFrames=(5000/timePerFrame)+1;
        final int height = (int)(mRect.height() * 0.7f);
        // Copied once so that every label in this pass uses the same offset, even if input arrives
        // meanwhile.
        final int offsett=recordOffset;
        for(int i = 0; i < mRect.width(); i++){
        	if(i<size-1){
        		final short value = (short) ((1.0f * streamWaveData.get(i) * height / 32767) / 2);	
        		drawWaveformLine(canvas,  i, ctr - 1 - value, ctr + 1 + value,mNormalWavePaint);
        	}
			
			if((i+offsett) % spanFrames == 0){
				final int h = (int) (mRect.height() * 0.15f);
				drawWaveformLine(canvas,  i, 0, h, mCenterLinePaint);
				final String timecode=convertFrameToSecos(i+offsett);
				int offset=(int) (0.5f* mTimePaint.measureText(timecode) );
				canvas.drawText(timecode, i-offset , mTimePaint.descent() + 5, mTimePaint);
			}
			
			
		}
        // The record head sits just after the newest entry.
        drawWaveformLine(canvas, size, 0, mRect.height(), playProcessLinePaint);
        canvas.drawLine(0, ctr, mRect.width(), ctr, mCenterLinePaint);
	}
	
	/**
	 * Takes the largest absolute value among every 8th sample, so it checks only one sample in
	 * eight.
	 */
	private short calc(short[] temp){
		short maxGain=0;
		for(int i=0;i<temp.length;i+=8){
			short val=(short) Math.abs(temp[i]);
			if(val>maxGain){
				maxGain=val;
			}
		}
		return maxGain;
	}
	
	
	/**
	 * Runs the decoding off the UI thread. The progress dialog calls go through post(), so they
	 * run on the UI thread.
	 */
	private class WaveformFileTask extends AsyncTask<String, Integer, short[]>{
		@Override
		protected short[] doInBackground(String... params) {
			showProcess();
			short[] gains=null;	
			if(params==null||params[0]==null){
				SystemClock.sleep(100);
				return null;
			}
			String filename=params[0];
			File file=new File(filename);
			try {
				if(!file.exists()){
					SystemClock.sleep(500);
					return null;
				}
				Decoder myFileDecoder =  CommonDecoder.create(filename,0);
				if(myFileDecoder != null){
					// These fields are written from the background thread.
					totalFrameTimes=(int) myFileDecoder.getTotalPlayTime();
					sampleRate=myFileDecoder.getAudioSamplerate();
					channels=myFileDecoder.getChannels();
					timePerFrame=(int) myFileDecoder.getSpan();
					// Example: 60000 ms at 23 ms per frame gives 2608 frames, each filled from one
					// read of up to 2048 samples.
					numsOfFrames=totalFrameTimes/timePerFrame;
					short[] temp=new short[2048];
					gains=new short[numsOfFrames];
					for(int i=0;i<numsOfFrames;i++){
						// If the decoder runs out early, the remaining frames stay 0 and are drawn
						// as flat bars.
						if(myFileDecoder.getAudioBuf(temp)<=0){
							break;
						}
						gains[i]=calc(temp);
						// Reports progress every 20 frames to keep UI posts few; the final 100 is
						// always sent when decoding finishes.
						if((i+1)%20==0){
							publishProgress((int)((i+1)*1.0f/numsOfFrames*100.0f));
						}
					}
					publishProgress(100);
					return gains;
				}
			} catch (Exception e) {}
			
			return null;
		}
		@Override
		protected void onPostExecute(short[] result) {
			super.onPostExecute(result);
			hideProcess();
			if(result==null){
				showMessageInfo(0);
			}else{
				waveData=result;
				invalidate();
				if(onWaveFormPrepared!=null){
					// temp holds the path from the latest createWavFromFile call.
					onWaveFormPrepared.onWaveFormPrepared(temp);
				}
			}
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			updateProcess(values[0]);
		}
	}
	/**
	 * Path of the last file requested, passed to OnWaveFormPrepared when decoding finishes.
	 */
	String temp=null;
	public void createWavFromFile(String fileName){
		new WaveformFileTask().execute(fileName);
		temp=fileName;
	}
}
