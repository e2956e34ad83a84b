/*
 * Renders a horizontally scrolling audio comparison strip: a time ruler across the top sixth, the
 * reference waveform in the upper half of the rest, the recorded waveform in the lower half,
 * numbered sentence blocks, a selection mask and a progress line. Each array entry is one frame of
 * timePerFrame milliseconds and is drawn as one pixel column. initDatas supplies the reference
 * samples and cue bounds and allocates an equal-length recording buffer. The push, update and seek
 * methods then move playedIndex, and onDraw recomputes every layout value from the current size on
 * each pass. A tap is mapped through findSentences to a sentence index for the listener.
 */
package com.renvifen.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 录音评估的波形显示控件
 * 
 * @see DrawType DRAWTYPE_TEACHER 教学材料波形的样式 <br>
 *      DRAWTYPE_STUDENT 学生录音数据的样式 <br>
 *      DRAWTYPE_TEACHER_AND_STUDENT 教学材料波形和学生录音数据的合成样式 <br>
 */
public class SpokenPractiseWaveView extends View {

	/**
	 * Chooses how far the progress line reaches: onDraw ends it at three fifths of the height for
	 * the teacher style and starts it there for the student style, while the combined style spans
	 * from the ruler to the bottom.
	 */
	public enum DrawType {
		DRAWTYPE_TEACHER("teacher"), DRAWTYPE_STUDENT("student"), DRAWTYPE_TEACHER_AND_STUDENT(
				"teacherAndStudent");
		private String value;

		private DrawType(String arg) {
			this.value = arg;
		}

		public String getValue() {
			return value;
		}
	}

	private DrawType drawType = DrawType.DRAWTYPE_TEACHER_AND_STUDENT;

	private Paint dimensionPaint = null;

	private Paint timePaint = null;

	private Paint waveBgPaint = null;

	private Paint selectionMaskPaint = null;

	private Paint wavePaint = null;

	private Paint playProcessLinePaint = null;

	private Paint blockSrtPaint = null;

	private int timePerFrame = 100;// 每帧包含的毫秒数、即一个数据所跨越的时间

	/**
	 * Reference samples, one per frame; the array passed to initDatas is kept as is, not copied.
	 */
	private short[] waveData = null; // datasource

	private int totalFrames = 0;

	private int viewHeight = 0;

	private int viewWidth = 0;

	private int viewHalfWidth = 0;

	private int playedIndex = 0; // current rendering position

	/**
	 * Selected range in frames; -1 in either field means no selection is drawn.
	 */
	private int mSelectionStart = -1;

	private int mSelectionEnd = -1;

	/**
	 * Flat pairs in frames: entry 2i is the start and entry 2i+1 the end of sentence i.
	 */
	private int[] durs = null; // every srt cue's start and end position

	private short[] recordWaveData = null; // recording data

	private int timeHeight = 0;

	private int dataSourceCenterLineHeight = 0;

	private int waveDividedHeight = 0;

	private int recordWaveCenterLineHeight = 0;

	private int blockSrtSelectionHeight = 0;

	/**
	 * After onDraw, pixels per sample unit, so a full-scale 32767 sample reaches half the height
	 * of its wave band.
	 */
	private float waveHeight = 0f;

	/**
	 * Frame drawn at x = 0; it follows playedIndex unless isToutched is set.
	 */
	private int startIndex = 0;
	//10秒的时间所占的帧数
	private int fiveSecondsSpanFrames = 0;
	//10秒对应的时间所占的帧数的1/10
	private int tenDivicefiveFrames = 0;

	private boolean isToutched = false;

	private boolean isMove = false;

	/**
	 * Time of the last throttled call; changeSelection, seekToPosition and clearstaticStreamData
	 * redraw only if more than 100 ms have passed since it.
	 */
	private long lastTimeUpdate = 0;

	private int tempx;
	
	private int progressLineStartY;
	
	private int progressLineEndY;
	
	private Paint mIndexPaint;

	private SpeakerVisualizerWaveformView.VisualizerWaveformEvent visualizerWaveformEvent;

	public SpokenPractiseWaveView(Context context) {
		super(context);
		initResource();
	}

	public SpokenPractiseWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResource();
	}

	public SpokenPractiseWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initResource();
	}

	public void setVisualizerWaveformEvent(
			SpeakerVisualizerWaveformView.VisualizerWaveformEvent visualizerWaveformEvent) {
		this.visualizerWaveformEvent = visualizerWaveformEvent;
	}
	/**
	 * 根据x坐标获取相应的句子
	 * @param x 绘制的x坐标
	 * @return 句子的下标
	 */
	private int findSentences(int x) {
		// x is a view pixel, so adding startIndex turns it into a frame; bounds are inclusive and
		// the first matching pair wins, e.g. durs {0,50,51,120} with startIndex 30 and x 40 gives
		// frame 70 and returns 1.
		if (durs != null && durs.length > 0) {
			x += startIndex;
			int times = durs.length / 2;
			for (int i = 0; i < times; i++) {
				int startp = durs[i * 2];
				int endp = durs[i * 2 + 1];
				if (x >= startp && x <= endp) {
					return i;
				}
			}
		} else {
			return -1;
		}
		return -1;
	}

	public void setDrawType(DrawType drawType) {
		this.drawType = drawType;
		postInvalidate();
	}
	/**
	 * 根据高度计算刻度文字可以显示的最大尺寸
	 * @param nheight
	 * @return
	 */
	private float getTextSizeByHeight(float nheight) {
		// Half the ruler height, never below 10, e.g. a 50 px ruler gives 25.
		float nsize = nheight * 0.5f;
		if (nsize < 10)
			nsize = 10;
		return nsize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		viewWidth = getWidth();
		// With the default 100 ms per frame these come to 100 frames (a major tick with a time
		// label) and 10 frames (a minor tick); timePerFrame must stay at most 1000 so the second
		// value is nonzero for the modulo below.
		fiveSecondsSpanFrames = (10* 1000)/ timePerFrame;
		tenDivicefiveFrames = fiveSecondsSpanFrames /10;
		viewHeight = getHeight();
		viewHalfWidth = viewWidth / 2;
		// For a 300 px height: ruler 50, each wave band 125, divider at 175, reference centre at
		// 112, recording centre at 237, and waveHeight 62/32767.
		timeHeight = viewHeight / 3 / 2;
		int waveheighttmp = (viewHeight - timeHeight) / 2;
		waveDividedHeight = timeHeight + waveheighttmp;
		dataSourceCenterLineHeight = timeHeight + waveheighttmp / 2;
		recordWaveCenterLineHeight = dataSourceCenterLineHeight + waveheighttmp;
		blockSrtSelectionHeight = timeHeight;
		waveHeight = waveheighttmp / 2;
		waveHeight = (waveHeight) / 32767.0f;
		progressLineStartY = blockSrtSelectionHeight;
		progressLineEndY =  viewHeight;
		switch (drawType) {
			case DRAWTYPE_TEACHER:
				progressLineEndY = viewHeight * 3 / 5;
				break;
			case DRAWTYPE_STUDENT:
				progressLineStartY = viewHeight * 3 / 5;
				break;
			default:
				break;
		}

		//获取当前展示的起始坐标
		if(!isToutched){
			// Keeps the progress line centred once playback passes half the width, e.g. width 800
			// and playedIndex 700 give startIndex 300 and the line at x 400.
			if(playedIndex > viewHalfWidth){
				startIndex = playedIndex - viewHalfWidth;
			}else{
				startIndex = 0;
			}
		}
		int startSelection = mSelectionStart;
		int endSelection = mSelectionEnd;
		canvas.drawPaint(waveBgPaint);
		for(int i=0;i<viewWidth;i++){
			int tempIndex = i + startIndex;
			if (tempIndex % fiveSecondsSpanFrames == 0) {
				//绘制刻度
				drawWaveformLine(canvas,i , 0, timeHeight, dimensionPaint);
				String timecode = convertFrameToSecos(tempIndex);
				timePaint.setTextSize(getTextSizeByHeight(timeHeight));
				int offset = (int)((timePaint.measureText(timecode)) * 0.5f);
				canvas.drawText(timecode, i - offset-2, timePaint.descent()
						+ timeHeight / 3, timePaint);
			} else if (tempIndex % tenDivicefiveFrames == 0) {
				//绘制刻度
				drawWaveformLine(canvas,i, (timeHeight / 3) * 2,timeHeight, dimensionPaint);
			}
			// Stops before the last frame, so columns past the data show only the ruler; each
			// sample is drawn from its centre line minus the scaled value to the centre line plus
			// it, symmetric about that line.
			if (waveData != null && tempIndex < totalFrames - 1) {
				// 标准 wave
				short value = (short) (waveData[tempIndex] * waveHeight);
				drawWaveformLine(canvas,
						i,
						dataSourceCenterLineHeight - 1 - value,
						dataSourceCenterLineHeight + 1 + value, wavePaint);
				if (recordWaveData != null) {
					// 录音 wave
					value = (short) (recordWaveData[tempIndex] * waveHeight);
					drawWaveformLine(canvas,
							i,
							recordWaveCenterLineHeight - 1 - value,
							recordWaveCenterLineHeight + 1 + value, wavePaint);
				}
			}
		}
		// 选中字幕
		if(startSelection != -1 && endSelection != -1) {
			// Converts frames to view x; only the end is clamped to the width, and nothing is
			// drawn when the start lies beyond the right edge.
			endSelection -=startIndex;
			startSelection -=startIndex;
			if(endSelection > viewWidth) {
				endSelection = viewWidth;
			}
			if(startSelection < viewWidth){
				canvas.drawRect(startSelection, timeHeight, endSelection, viewHeight, selectionMaskPaint);
			}
		}

		// 绘制字幕
		if (durs != null) {
			// Since blockSrtSelectionHeight equals timeHeight, the numbers sit on the ruler line,
			// offset by the paint descent.
			float textH = (((blockSrtSelectionHeight - timeHeight) / 2) + timeHeight)
					+ mIndexPaint.descent();
			int size = durs.length / 2;
			for (int j = 0; j < size; j++) {
				int startdur = durs[j * 2]-startIndex;
				int enddur = durs[j * 2 + 1] -startIndex;
				if(enddur > viewWidth) {
					enddur = viewWidth;
				}
				// Blocks are taken to be in ascending order, so the first block starting past the
				// right edge ends the loop.
				if(startdur > viewWidth){
					break;
				}
				canvas.drawRect(startdur, timeHeight, enddur,
						blockSrtSelectionHeight, blockSrtPaint);
				String t = j + 1 + "";
				canvas.drawText(t, (enddur + startdur)/ 2, textH,
						mIndexPaint);

			}
		}
		//背景方框的绘制
		canvas.drawLine(0, timeHeight, viewWidth, timeHeight, dimensionPaint);
		Paint paint = dimensionPaint;
		// 修改原有paint属性 
		int oldColor = paint.getColor();
		float oldlinesize = paint.getStrokeWidth();
		paint.setStrokeWidth(0);
		paint.setColor(Color.parseColor("#72cef1"));
		canvas.drawLine(0, dataSourceCenterLineHeight, viewWidth,
				dataSourceCenterLineHeight, dimensionPaint);
		// 绘制用户录音参考线
		canvas.drawLine(0, recordWaveCenterLineHeight, viewWidth,
				recordWaveCenterLineHeight, dimensionPaint);
		// 恢复原有paint属性 
		paint.setColor(oldColor);
		paint.setStrokeWidth(oldlinesize);
		// 绘制参考完成
		canvas.drawLine(0, waveDividedHeight, viewWidth, waveDividedHeight,
				dimensionPaint);
		//播放进度线的绘制
		drawWaveformLine(canvas, playedIndex-startIndex, progressLineStartY,
				progressLineEndY, playProcessLinePaint);
	}

	protected void drawWaveformLine(Canvas canvas,
			int x, int y0, int y1, Paint paint) {
		canvas.drawLine(x, y0, x, y1, paint);
	}

	/**
	 * Whole seconds as mm:ss, e.g. frame 750 at 100 ms per frame is 75 s, shown as 01:15; minutes
	 * are not wrapped at 60.
	 */
	private String convertFrameToSecos(int frames) {
		int seconds = (timePerFrame * frames) / 1000;
		String timecodeMinutes = seconds / 60 + "";
		if (seconds / 60 < 10) {
			timecodeMinutes = "0" + seconds / 60;
		}
		String timecodeSeconds = seconds % 60 + "";
		if (seconds % 60 < 10) {
			timecodeSeconds = "0" + timecodeSeconds;
		}
		String timecodeStr = timecodeMinutes + ":" + timecodeSeconds;
		return timecodeStr;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every event so the release arrives here; a release or cancel with isMove false
		// reports findSentences of its x, which may be -1, to the listener.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tempx = (int) event.getX();
			isMove = false;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (!isMove) {
				int index = findSentences((int) event.getX());
				if (visualizerWaveformEvent != null) {
					visualizerWaveformEvent.onSelectSentence(index);
				}
			}
			break;
		}
		return true;
	}

	private void initResource() {
		// 刻度和参考线的画笔
		dimensionPaint = new Paint();
		dimensionPaint.setAntiAlias(false);
		dimensionPaint.setColor(Color.parseColor("#ff42bef1"));
		// 背景的画笔
		waveBgPaint = new Paint();
		waveBgPaint.setAntiAlias(false);
		waveBgPaint.setColor(Color.parseColor("#f3f3f3"));

		// 选中区域遮罩的画笔
		selectionMaskPaint = new Paint();
		selectionMaskPaint.setAntiAlias(false);
		selectionMaskPaint.setAlpha(100);
		selectionMaskPaint.setColor(Color.parseColor("#64ff5400"));

		// 字幕块的画笔
		blockSrtPaint = new Paint();
		blockSrtPaint.setAntiAlias(false);
		blockSrtPaint.setTextSize(1f);
		blockSrtPaint.setStrokeWidth(0.1f);
		blockSrtPaint.setTextAlign(Paint.Align.CENTER);
		blockSrtPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		blockSrtPaint.setColor(Color.parseColor("#ff42bef1"));

		// 播放进度线的画笔
		playProcessLinePaint = new Paint();
		playProcessLinePaint.setAntiAlias(false);
		playProcessLinePaint.setColor(Color.parseColor("#ff5400"));

		// 标尺上时间刻度的画笔
		timePaint = new Paint();
		timePaint.setAntiAlias(false);

		timePaint.setTextSize(9f);
		timePaint.setStrokeWidth(0.5f);
		timePaint.setTextAlign(Paint.Align.CENTER);
		timePaint.setColor(Color.BLUE);

		// wave sound source
		wavePaint = new Paint();
		wavePaint.setAntiAlias(false);
		wavePaint.setColor(Color.parseColor("#42bef1"));
		
		mIndexPaint =  new Paint();
		mIndexPaint.setAntiAlias(false);
		mIndexPaint.setTextSize(8f);
		mIndexPaint.setStrokeWidth(1f);
		mIndexPaint.setTextAlign(Paint.Align.CENTER);
		mIndexPaint.setColor(Color.WHITE);
	}

	/**
	 * 通过播放位置更新游标的位置
	 * @param time
	 */
	public void update(int time) {
		// Converts milliseconds to a frame, e.g. 2350 ms at 100 ms per frame is frame 23; the
		// redraw is skipped once past the data.
		if (!isToutched) {
			int temp = time / timePerFrame;
			playedIndex = temp;
			if (playedIndex < totalFrames) {
				postInvalidate();
			}
		}
	}

	public int getTimePerFrame() {
		return timePerFrame;
	}

	public void setTimePerFrame(int timePerFrame) {
		this.timePerFrame = timePerFrame;
	}

	public void reset() {
		playedIndex = 0;
		startIndex = 0;
		mSelectionStart = -1;
		mSelectionEnd = -1;
		postInvalidate();
	}

	public void changeSelection(int startpos, int stoppos) {

		// Milliseconds to frames; the redraw is throttled through lastTimeUpdate, which every call
		// refreshes.
		mSelectionStart = startpos / timePerFrame;
		mSelectionEnd = stoppos / timePerFrame;
		if (SystemClock.elapsedRealtime() - lastTimeUpdate > 100) {
			postInvalidate();
		}
		lastTimeUpdate = SystemClock.elapsedRealtime();
	}

	/**
	 * 定位游标位置
	 * @param timeMs
	 */
	public void seekToPosition(int timeMs) {
		int temp = timeMs / timePerFrame;
		// Clamped into 0..totalFrames-1 so the progress line stays within the data.
		if (temp < 0) {
			temp = 0;
		}
		if (temp > totalFrames - 1) {
			temp = totalFrames - 1;
		}
		playedIndex = temp;
		if (SystemClock.elapsedRealtime() - lastTimeUpdate > 100) {
			postInvalidate();
		}
		lastTimeUpdate = SystemClock.elapsedRealtime();
	}

	public void clearstaticStreamData() {
		playedIndex = 0;
		waveData = null;
		if (SystemClock.elapsedRealtime() - lastTimeUpdate > 100) {
			postInvalidate();
		}
		lastTimeUpdate = SystemClock.elapsedRealtime();
	}

	public void recordSeekTo(int position) {
		int temp = position / timePerFrame;
		playedIndex = temp;
	}

	public void clearRealData() {
		playedIndex = 0;
		recordWaveData = null;
		postInvalidate();
	}

	/**
	 * 向波形数据中添加实时数据，add speech stream to the SpokenPractiseWaveView, the wave data source 
	 * is loaded or recorded
	 * @param recordWave audio data
	 */
	public void pushWaveData(short recordWave) {
		// Acts only after initDatas has created the recording buffer; the sample overwrites the
		// reference data at playedIndex, and playedIndex is not advanced.
		if (recordWaveData != null) {
			try {
				if (playedIndex <= totalFrames - 1) {
					waveData[playedIndex] = recordWave;
					postInvalidate();
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 向波形数据中添加实时数据，add speech stream to the SpokenPractiseWaveView, the wave data source 
	 * is loaded or recorded
	 * @param recordWave audio data
	 */
	public void pushWaveDataWithOutUpdate(short recordWave) {
		if (recordWaveData != null) {
			try {
				if (playedIndex <= totalFrames - 1) {
					waveData[playedIndex] = recordWave;
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * add record stream to the SpokenPractiseWaveView
	 * @param recordWave audio data
	 */
	public void pushRecordData(short recordWave) {
		// Writes at playedIndex and then advances it, so successive samples fill the recording
		// left to right and the progress line follows; samples past the last frame are dropped.
		if (recordWaveData != null) {
			try {
				if (playedIndex <= totalFrames - 1) {
					recordWaveData[playedIndex] = recordWave;
					playedIndex++;
					postInvalidate();
				}
			} catch (Exception e) {

			}

		}
	}

	/**
	 * Same as pushRecordData but without a redraw; call update() after a batch.
	 */
	public void pushRecordDataWithOutUpdate(short recordWave) {
		if (recordWaveData != null) {
			try {
				if (playedIndex <= totalFrames - 1) {
					recordWaveData[playedIndex] = recordWave;
					playedIndex++;
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 根据采样率计算每帧16位音频数据的字节数
	 * @param SmpleRate audio sample rate
	 * @return the byte size of one frame of 16-bit audio data
	 */
	public int getRecordSizeByteSampleRate(int SmpleRate) {
		// Bytes for one frame at two bytes per sample, with integer division first, e.g. 16000 Hz
		// gives 32*100 = 3200 and 44100 Hz gives 88*100 = 8800.
		return SmpleRate * 2 / 1000 * timePerFrame;
	}

	public void changeSpeed(float speed) {
		// Speed 1.5 gives 150 ms per frame, so each column covers more time and the ruler spacing,
		// which onDraw recomputes, changes with it.
		timePerFrame = (int) (100 * speed);
		viewHeight = 0;
		postInvalidate();
	}

	public void update() {
		if (playedIndex < totalFrames) {
			postInvalidate();
		}
	}

	public void initDatas(short[] videoData, int[] durs) {
		// A null sample array keeps the previous data and buffer while the cue bounds are still
		// replaced.
		if (videoData != null) {
			waveData = videoData;
			totalFrames = waveData.length;
			// init datas
			recordWaveData = new short[totalFrames];
		}
		this.durs = durs;
		postInvalidate();
	}

	/**
	 * 根据字幕开始和结束时间选中在当前屏幕中相应的句子
	 * @param startTime
	 * @param endTime
	 */
	public void changeSelectionBlock(int startTime, int endTime) {
		// Either time equal to -1 clears the selection.
		if (startTime != -1 && endTime != -1) {
				mSelectionStart = startTime / timePerFrame;
				mSelectionEnd = endTime / timePerFrame;
			postInvalidate();
		} else {
			mSelectionEnd = -1;
			mSelectionStart = -1;
			postInvalidate();
		}
	}

}
