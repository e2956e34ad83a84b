/*
 * Draws one or more stacked audio amplitude tracks on a SurfaceView, with a time ruler, a strip of
 * numbered segment blocks, a selection overlay and an orange play cursor. Positions are slot
 * indices of 25 ms each, so millisecond times are divided by defualtSpanTime on entry and
 * multiplied on exit. Samples enter per-level arrays through setData, initWaveData or
 * pushWaveData. A daemon thread started in surfaceCreated redraws about every 25 ms until
 * surfaceDestroyed stops and joins it, and surfaceChanged supplies the size that
 * updateReadyForDraw turns into band heights. Touches seek, pick a segment or drag a selection,
 * and each result is reported through WaveViewCallBack.
 */
package com.renvifen.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MultiWaveView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Capacity of each level in slots: 76800 × 25 ms = 1,920,000 ms, which is 32 minutes.
	 */
	public static final int defaultWaveLength = 76800;
	/**
	 * Milliseconds per slot, so 5000 ms maps to slot 200.
	 */
	public static final int defualtSpanTime = 25;
	private int levels = 1;
	/**
	 * Mode switch: 0 drops pushes outside a selection, 1 highlights segments relative to the
	 * selection, 2 accepts array pushes and reports the segment under the cursor.
	 */
	private int mtype = 0;
	private SurfaceHolder holder;
	private boolean isStopped = true;
	private Thread drawThread;
	private int startPos = 0;
	/**
	 * Selection bounds in slots; equal values mean no selection, and -1 is only the value before
	 * the first selection or reset.
	 */
	private int selectStartPos = -1;
	private int selectEndPos = -1;
	private short waveLevelDatas[][] = null;
	private int waveHeight;
	private int waveWidth;
	/**
	 * Volatile because the UI thread writes it while the draw thread reads it and, in stand-alone
	 * mode, increments it.
	 */
	private volatile int playIndex;
	/**
	 * addDurInfo has already converted these values from milliseconds to slots.
	 */
	private volatile int durInfos[] = null;// 字音信息，成对存放：偶数下标为开始，奇数下标为结束
	/**
	 * Per-level write cursor for pushWaveData, in unscaled slots; seekToPos overwrites it.
	 */
	private int indexOfAlllevel[] = null;
	/**
	 * Per level, the last written slot plus one, used to skip a repeated write to the same slot.
	 */
	private int recordIndexOfAllLevel[] = null;
	private DrawRunnable drawRunnable = null;
	private boolean isInTouch = false;
	/**
	 * When true, the draw thread advances playIndex by one slot per frame and updateProgress is
	 * ignored.
	 */
	private boolean isStandAloneUpdate = false;
	private boolean enableTouch = true;
	private boolean isEnableSelectMode = true;
	private float m_fSpeed = 1.0f;
	private WaveViewCallBack waveViewCallBack;
	/**
	 * Y coordinate of each level's zero line, filled by updateReadyForDraw.
	 */
	private int[] centerlineForLevels = null;
	private int levelWaveHeight = 0;

	private boolean isNeedToDrawDurInfo = true;
	private int tickMarkHeight = 0; // 时间刻度高度
	private int durInfoHeight = 0; // 字音滚动条高度

	private int smallDurInfoHeight = 0;
	private int bigDurInfoHeight = 0;
	private boolean showTickMark = true; // 是否显示刻度
	/**
	 * While true, the draw loop skips frames, so drawing pauses during data replacement and
	 * layout.
	 */
	private boolean isResetData = false;
	/**
	 * Latch that lets onUpdateToEndDur fire once each time the cursor reaches the selection end.
	 */
	private boolean endDur = false;

	/**
	 * Reused by getTimeString, which only the draw thread calls.
	 */
	StringBuffer stringBuffer = new StringBuffer();

	public int getLevels() {
		return levels;
	}

	/**
	 * Non-positive counts are ignored; otherwise every level's data and cursor is discarded and
	 * the layout is recomputed for the new band count.
	 */
	public void setLevels(int levels) {
		if (levels > 0) {
			this.levels = levels;
			isResetData = true;
			waveLevelDatas = new short[levels][defaultWaveLength];
			indexOfAlllevel = new int[levels];
			recordIndexOfAllLevel = new int[levels];
			centerlineForLevels = new int[levels];
			updateReadyForDraw();
		}
	}

	public void setType(int type) {
		mtype = type;
	}

	public boolean isEnableTouch() {
		return enableTouch;
	}

	public void setEnableTouch(boolean enableTouch) {
		this.enableTouch = enableTouch;
	}

	public boolean isEnableSelectMode() {
		return isEnableSelectMode;
	}

	public void setSpeed(float fSpeed) {
		m_fSpeed = fSpeed;
	}

	public void setEnableSelectMode(boolean isEnableSelectMode) {
		this.isEnableSelectMode = isEnableSelectMode;
	}

	/**
	 * Last segment index sent through onDurIndexChanged; -1 forces the next segment found to be
	 * reported again.
	 */
	int preIndex = -1;

	public int getSelectStartPos() {
		// Converts back to milliseconds; before any selection this gives -25.
		return selectStartPos * defualtSpanTime;
	}

	public int getSelectEndPos() {
		return selectEndPos * defualtSpanTime;
	}

	public WaveViewCallBack getWaveViewCallBack() {
		return waveViewCallBack;
	}

	public void setWaveViewCallBack(WaveViewCallBack waveViewCallBack) {
		this.waveViewCallBack = waveViewCallBack;
	}

	public boolean isStandAloneUpdate() {
		return isStandAloneUpdate;
	}

	public void setStandAloneUpdate(boolean isStandAloneUpdate) {
		this.isStandAloneUpdate = isStandAloneUpdate;
	}

	/**
	 * Turns milliseconds into a slot and keeps it inside a non-empty selection: 10,000 ms gives
	 * slot 400, and with selection 100..300 it becomes 300. It is skipped during a touch, so a
	 * drag is not overridden.
	 */
	public void updateProgress(int PlayTime) {
		if (!isStandAloneUpdate && !isInTouch) {
			playIndex = PlayTime / defualtSpanTime;
			if (selectStartPos != selectEndPos) {
				if (playIndex > selectEndPos) {
					playIndex = selectEndPos;
				} else if (playIndex < selectStartPos) {
					playIndex = selectStartPos;
				}
			}
		}
	}

	/**
	 * Bytes in one 25 ms span at two bytes per sample: 16000 Hz gives 16 × 2 × 25 = 800. The rate
	 * is divided by 1000 first, so 44100 gives 2200, and rates below 1000 give 0.
	 */
	public static final int getDefaultSpanTimeDataSize(int sampleRate) {
		return sampleRate < 0 ? 0 : sampleRate / 1000 * 2 * defualtSpanTime;
	}

	/**
	 * Level is 1-based; at most 76800 values are copied, and slots beyond the copied length keep
	 * their old contents.
	 */
	public void initWaveData(int level, short[] datas) {
		if (waveLevelDatas != null && level > 0 && level <= levels
				&& datas != null) {
			int copyLen = datas.length;
			if (copyLen > defaultWaveLength) {
				copyLen = defaultWaveLength;
			}
			System.arraycopy(datas, 0, waveLevelDatas[level - 1], 0, copyLen);
		}
	}

	/**
	 * Unlike the initial state, the selection becomes 0..0, which is empty.
	 */
	public void reset() {
		isResetData = true;
		preIndex = -1;
		waveLevelDatas = new short[levels][defaultWaveLength];
		indexOfAlllevel = new int[levels];
		recordIndexOfAllLevel = new int[levels];
		centerlineForLevels = new int[levels];
		playIndex = 0;
		selectStartPos = 0;
		selectEndPos = 0;
		updateReadyForDraw();
	}

	public MultiWaveView(Context context) {
		super(context);
		initWaveView();
	}

	public MultiWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWaveView();
	}

	public MultiWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWaveView();
	}

	private void initWaveView() {
		holder = getHolder();
		// Registering the callback lets the surface lifecycle start and stop the draw thread.
		holder.addCallback(this);
		waveLevelDatas = new short[levels][defaultWaveLength];
		indexOfAlllevel = new int[levels];
		recordIndexOfAllLevel = new int[levels];
		centerlineForLevels = new int[levels];
	}

	/**
	 * Level is 1-based. The 50 ms sleep covers two draw periods, so a frame already under way can
	 * finish before the array is overwritten.
	 */
	public void setData(short data[], int level) {
		isResetData = true;
		SystemClock.sleep(50);
		level -= 1;
		if (level < 0 || level >= levels) {
			return;
		}
		int i = 0;
		for (short shortValue : data) {
			if (i > (defaultWaveLength - 1)) {
				break;
			}
			waveLevelDatas[level][i++] = shortValue;
			// Zeroing the write cursor marks it unset, so the next pushWaveData restarts from the
			// play position.
			indexOfAlllevel[level] = 0;
		}
		isResetData = false;
	}

	/**
	 * Each level keeps its own write cursor in slots; a cursor of 0 also means "unset", so the
	 * next push starts at the play position divided by the speed. The value lands in slot cursor ×
	 * speed: at speed 2, cursor 10 writes slot 20. Each level records its last slot, so a second
	 * write to the same slot is skipped when speed is below 1. Negative values are never stored.
	 */
	public synchronized void pushWaveData(short data, int level) {
		// Converts the 1-based level to an array index.
		level -= 1;
		if (level < 0 || level >= levels) {
			return;
		}
		if (indexOfAlllevel[level] == 0) {
			indexOfAlllevel[level] = (int) (playIndex / m_fSpeed);
		}
		int currnetIndex = indexOfAlllevel[level];
		if (currnetIndex >= defaultWaveLength) {
			return;
		}
		if (currnetIndex <= 0) {
			currnetIndex = 0;
		}
		// In mode 0 with a selection, samples outside it are dropped and the cursor is not
		// advanced, so pushing stalls there.
		if (mtype == 0 && this.selectStartPos != this.selectEndPos) {
			if (currnetIndex > this.selectEndPos)
				return;
			else if (currnetIndex < this.selectStartPos)
				return;
		}
		int index = (int) (currnetIndex * m_fSpeed);
		if (data >= 0 && index < defaultWaveLength
				&& recordIndexOfAllLevel[level] != index + 1) {
			waveLevelDatas[level][index] = data;
		}
		// The cursor advances even when the value was skipped as negative or as a duplicate slot.
		indexOfAlllevel[level] = currnetIndex + 1;

		recordIndexOfAllLevel[level] = index + 1;
	}

	/**
	 * Only mode 2 does anything: the peak magnitude of the first half of the array is pushed
	 * twice, which fills two slots per call.
	 */
	public synchronized void pushWaveData(short[] data, int level) {
		if (mtype == 2) {
			short max = getMaxValueInShortArrayEx(data, 0, data.length / 2);
			pushWaveData(max, level);
			pushWaveData(max, level);
		}

	}

	/**
	 * Peak magnitude over every fourth sample. A value of -32768 stays -32768 after the cast and
	 * is never counted.
	 */
	private static short getMaxValueInShortArray(short[] datas) {
		if (datas == null) {
			return 0;
		}
		short max = 0;
		for (int i = 0, len = datas.length; i < len;) {
			short tmp = (short) Math.abs(datas[i]);
			if (tmp > max) {
				max = tmp;
			}
			i += 4;
		}
		return max;
	}

	/**
	 * Peak magnitude from offset up to a clamped length; with offset 0, a 320-sample array and len
	 * 160, it scans indices 0..159.
	 */
	private static short getMaxValueInShortArrayEx(short[] datas, int offset,
			int len) {
		if (datas == null) {
			return 0;
		}
		short max = 0;
		int size = len;
		if (size + offset > datas.length) {
			size = datas.length - offset;
		}

		for (int i = offset; i < size; i++) {
			short tmp = (short) Math.abs(datas[i]);
			if (tmp > max) {
				max = tmp;
			}
		}
		return max;
	}

	/**
	 * Times are converted into a new array before the field is assigned, so the draw thread sees
	 * either the old array or a complete new one: [0, 500, 500, 1250] becomes [0, 20, 20, 50].
	 * Null removes all segments.
	 */
	public synchronized void addDurInfo(int[] durInfo) {
		isResetData = true;
		SystemClock.sleep(50);
		preIndex = -1;
		if (durInfo != null) {
			int[] temp = new int[durInfo.length];
			for (int i = 0; i < durInfo.length; i++) {
				temp[i] = durInfo[i] / defualtSpanTime;
			}
			durInfos = temp;
		} else {
			durInfos = null;
		}
		isResetData = false;
	}

	/**
	 * Converts milliseconds to slots and clears endDur, so the end callback can fire again for the
	 * new range.
	 */
	public void selectWave(int startTime, int endTime) {
		selectStartPos = startTime / defualtSpanTime;
		selectEndPos = endTime / defualtSpanTime;
		endDur = false;
	}

	public boolean isNeedToDrawDurInfo() {
		return isNeedToDrawDurInfo;
	}

	public void setNeedToDrawDurInfo(boolean isNeedToDrawDurInfo) {
		this.isNeedToDrawDurInfo = isNeedToDrawDurInfo;
	}

	/**
	 * 
	 * 设置各层波形数据的写入位置
	 * 
	 */
	public synchronized void seekToPos(int pos) {

		for (int i = 0; i < levels; i++) {
			// Every level gets the same cursor: 1000 ms becomes slot 40.
			indexOfAlllevel[i] = pos / defualtSpanTime;
		}
	}

	public void showTickMark(boolean isShow) {
		this.showTickMark = isShow;
		updateReadyForDraw();
	}

	/**
	 * Layout from waveHeight. At height 600 with ticks and segments shown: tick 100, small 16, big
	 * 66, segment strip 100, and with two levels each band is 200 with center lines at 300 and
	 * 500. Before surfaceChanged the height is 0, so every value is 0.
	 */
	private void updateReadyForDraw() {
		isResetData = true;
		if (showTickMark) {
			tickMarkHeight = (int) (waveHeight / (2 * 3.0));
		} else {
			tickMarkHeight = 0;
		}
		smallDurInfoHeight = (int) (tickMarkHeight / 6.0);
		bigDurInfoHeight = (int) (tickMarkHeight / 1.5);
		if (isNeedToDrawDurInfo) {
			durInfoHeight = (int) (waveHeight / (6.0));
		} else {
			durInfoHeight = 0;
		}
		levelWaveHeight = (waveHeight - tickMarkHeight - durInfoHeight)
				/ levels;
		for (int i = 0; i < levels; i++) {
			centerlineForLevels[i] = levelWaveHeight / 2 + tickMarkHeight
					+ durInfoHeight + levelWaveHeight * i;
		}
		isResetData = false;
	}

	/**
	 * Formats a slot as hours.minutes.seconds; the minutes field is total minutes, not taken
	 * modulo 60. Slot 2600 is 65 s and gives "0.1.5".
	 */
	private String getTimeString(int index) {
		stringBuffer.setLength(0);

		int timeInLongSecond = index * defualtSpanTime / 1000;
		int hh = timeInLongSecond / 3600;
		stringBuffer.append(hh).append(".");
		int mm = timeInLongSecond / 60;
		stringBuffer.append(mm).append(".");
		int se = timeInLongSecond % 60;
		stringBuffer.append(se);
		return stringBuffer.toString();
	}

	private class DrawRunnable implements Runnable {

		@Override
		public void run() {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextSize(10);
			paint.setStrokeWidth(1);
			// The 25 ms pause equals one slot, so stand-alone mode moves the cursor at roughly
			// real-time speed.
			while (!isStopped) {
				SystemClock.sleep(25);
				if (isResetData) {
					continue;
				}
				if (isStandAloneUpdate) {
					playIndex++;
				}
				// Re-arms the end latch once the cursor is two or more slots away from the
				// selection end.
				int delta = selectEndPos - playIndex;
				if (delta >= 2 || delta <= -2) {
					endDur = false;
				}
				if (selectStartPos != selectEndPos
						&& playIndex >= selectEndPos && waveViewCallBack != null) {
					if (!endDur) {
						endDur = true;
						waveViewCallBack.onUpdateToEndDur(selectStartPos
								* defualtSpanTime, selectEndPos
								* defualtSpanTime);
					}
				}
				doDraw(paint);
			}

		}

		/**
		 * Half the band height, clamped to 10..28: 100 gives 28, and 16 gives 10.
		 */
		private float getTextSizeByHeight(float nheight) {
			float nsize = nheight * 0.5f;
			if (nsize < 10) {
				nsize = 10;
			}
			if (nsize > 28) {
				nsize = 28;
			}

			return nsize;
		}

		private void doDraw(Paint paint) {

			Canvas canvas = null;
			try {
				if (holder != null) {
					canvas = holder.lockCanvas();
				}
				if (canvas != null) {
					canvas.drawColor(Color.parseColor("#f3f3f3"));
				}
				// lockCanvas can return null when the surface is not ready, and that frame is
				// skipped.
				if (canvas == null)
					return;
				int drawStartPos = startPos;
				int halfWidth = waveWidth / 2;

				if (playIndex <= 0) {
					playIndex = 0;
				}
				// One pixel per slot. The cursor moves right until it reaches mid-width, then the
				// view scrolls to keep it centered: with width 800 and playIndex 1000, drawing
				// starts at slot 600 and the cursor sits at x=400.
				if (playIndex > halfWidth) {
					drawStartPos = playIndex - halfWidth + startPos;
				}
				int i = 0;
				paint.setColor(Color.parseColor("#42bef1"));
				// Draws each level's zero line in a lighter color, plus a divider below every band
				// except the last.
				for (int j = 0; j < levels; ++j) {
					int oldColor = paint.getColor();
					float oldlinesize = paint.getStrokeWidth();
					paint.setStrokeWidth(0);
					paint.setColor(Color.parseColor("#72cef1"));
					canvas.drawLine(0, centerlineForLevels[j], waveWidth,
							centerlineForLevels[j], paint);
					paint.setColor(oldColor);
					paint.setStrokeWidth(oldlinesize);
					if (j < levels - 1) {
						canvas.drawLine(0, centerlineForLevels[j]
								+ levelWaveHeight / 2, waveWidth,
								centerlineForLevels[j] + levelWaveHeight / 2,
								paint);
					}
				}
				for (i = 0; i < waveWidth; ++i) {
					int realPos = drawStartPos + i;
					if (showTickMark) {
						paint.setTextSize(getTextSizeByHeight(tickMarkHeight));
						paint.setColor(Color.parseColor("#42bef1"));
						// Every 5000 ms (200 slots) draws a long tick with a time label; every 250
						// ms (10 slots) draws a short tick.
						if (realPos * defualtSpanTime % 5000 == 0) {
							canvas.drawLine(i, smallDurInfoHeight, i,
									tickMarkHeight, paint);
							canvas.drawText(getTimeString(realPos), i + 3,
									(float) (bigDurInfoHeight * 0.9), paint);
						} else if (realPos * defualtSpanTime % 250 == 0) {
							canvas.drawLine(i, bigDurInfoHeight, i,
									tickMarkHeight, paint);
						}
					}

					// Full scale 32767 spans 1.2 band heights centered on the zero line; with a
					// 200 px band, a sample of 16384 draws a line about 120 px tall. Negative
					// samples flip the endpoints.
					if (realPos < defaultWaveLength) {
						for (int j = 0; j < levels; ++j) {
							int waveH = (int) ((waveLevelDatas[j][realPos] * ((levelWaveHeight * 1.2f) / (float) 32767)))/2;
							canvas.drawLine(i,
									centerlineForLevels[j] + waveH,
									i,
									centerlineForLevels[j] - waveH,
									paint);
						}
					}

				}
				if (isNeedToDrawDurInfo && durInfos != null) {
					int len = durInfos.length / 2;
					int bCurTime = -1;
					// Mode 2 first finds the segment that contains the cursor and reports it when
					// it differs from the last one reported.
					if(2==mtype)
					{
						for (i = 0; i < len; ++i) {
							if (playIndex >= durInfos[i * 2]
									&& playIndex < durInfos[i * 2 + 1]) {
								bCurTime = i;
								int first = durInfos[i * 2];
								int second = durInfos[i * 2 + 1];
								
								if (bCurTime >= 0) {
									if (preIndex != bCurTime) {
										if (waveViewCallBack != null) {
											waveViewCallBack.onDurIndexChanged(
													bCurTime, first
															* defualtSpanTime,
													second * defualtSpanTime);
										}
										preIndex = bCurTime;
									}
								}
								break;
								
							}
						}
					}
					for (i = 0; i < len; ++i) {
						paint.setColor(Color.parseColor("#ff42bef1"));
						int first = durInfos[i * 2] - drawStartPos;
						int second = durInfos[i * 2 + 1] - drawStartPos;
						int idnex = -1;
						Boolean bfind = false;
						if(2==mtype)
						{
							// In mode 2, when the cursor is in no segment, the first segment
							// ending after it is highlighted; setting bCurTime stops later
							// segments from matching.
							if (bCurTime < 0
									&& playIndex >= 0
									&& playIndex < durInfos[i * 2 + 1]) {
								bfind = true;
								idnex = i;
								bCurTime = i;
							}
						}
						else if(1==mtype)
						{
							// In mode 1 without a selection, the match is the first segment ending
							// after the selection position rather than after the cursor.
							if ( selectStartPos == selectEndPos) {
								if (bCurTime < 0
										&& selectEndPos >= 0
										&& selectEndPos < durInfos[i * 2 + 1]) {
									bfind = true;
									idnex = i;
									bCurTime = i;
								}
							}
							else
							{
								if (playIndex >= durInfos[i * 2]
									&& playIndex < durInfos[i * 2 + 1]) {
								bfind = true;
								idnex = i;
							 }
							}
						}
						else
						{
							if (playIndex >= durInfos[i * 2]
									&& playIndex < durInfos[i * 2 + 1]) {
								bfind = true;
								idnex = i;
							}
						}
						
						
						if (bfind==true) {
							if (idnex >= 0) {

								if (preIndex != idnex) {
									if (waveViewCallBack != null) {
										waveViewCallBack.onDurIndexChanged(
												idnex, durInfos[idnex * 2] * defualtSpanTime,
												durInfos[idnex * 2 + 1] * defualtSpanTime);
									}
									preIndex = idnex;
								}
							}
						}

						// The visibility test comes after the callback, so off-screen segments are
						// still reported.
						if (second < 0 || first > waveWidth) {
							continue;
						}
						canvas.drawRect(first, tickMarkHeight, second,
								tickMarkHeight + durInfoHeight, paint);

						paint.setColor(Color.WHITE);
						float textH = durInfoHeight
								/ 2 + durInfoHeight + paint.descent() + 3;
						paint.setTextSize(getTextSizeByHeight(durInfoHeight));
						float x = (first + second) / 2 - 5;
						// Labels are 1-based; two-digit labels move 10 px further left to stay
						// centered, and x never goes below 0.
						if (((i + 1) >= 10) && (x > 10)) {
							x -= 10;
						}
						if (x < 0) {
							x = 0;
						}
						canvas.drawText("" + (i + 1), x, textH, paint);

					}
				}
				if (showTickMark) {
					paint.setColor(Color.parseColor("#42bef1"));
					canvas.drawLine(0, tickMarkHeight, waveWidth, tickMarkHeight,
							paint);
					canvas.drawLine(0, tickMarkHeight + durInfoHeight, waveWidth,
							tickMarkHeight + durInfoHeight, paint);
				}
				paint.setColor(Color.parseColor("#42bef1"));
				canvas.drawLine(0, waveHeight, waveWidth, waveHeight, paint);
				// 绘制红色选择波形
				if (selectStartPos != selectEndPos) {
					// Semi-transparent overlay across the selected slots, below the ruler and
					// segment strip.
					paint.setColor(Color.parseColor("#64ff5400"));
					int tempStart = selectStartPos - drawStartPos;
					int tempEnd = selectEndPos - drawStartPos;
					if (tempStart < waveWidth || tempEnd >= 0) {
						canvas.drawRect(tempStart,
								durInfoHeight + tickMarkHeight, tempEnd,
								waveHeight, paint);
					}
				}
				// 绘制橙色游标
				paint.setColor(Color.parseColor("#ff5400"));
				// The cursor is drawn last, so it sits on top of the waves and the selection.
				canvas.drawLine(playIndex - drawStartPos, durInfoHeight
						+ tickMarkHeight, playIndex - drawStartPos, waveHeight,
						paint);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (holder != null && canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The null check keeps a repeated surfaceCreated from starting a second thread.
		if (drawThread == null) {
			isStopped = false;
			drawRunnable = new DrawRunnable();
			drawThread = new Thread(drawRunnable);
			drawThread.setName("waveViewDrawer");
			drawThread.setDaemon(true);
			drawThread.start();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		waveHeight = height;
		waveWidth = width;
		// Recomputes band heights for the new size.
		updateReadyForDraw();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (drawThread != null) {
			// SystemClock.sleep ignores interrupts, so join waits for the current sleep and frame
			// to finish.
			isStopped = true;
			drawThread.interrupt();
			try {
				drawThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			drawThread = null;
		}
	}

	long touchtime = 0;
	float downPos = 0;
	private boolean isInSelectMode = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enableTouch) {
			// With touch disabled, events are still consumed.
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isInTouch = true;
			touchtime = SystemClock.uptimeMillis();
			downPos = event.getX();
			isInSelectMode = false;
			if (waveViewCallBack != null) {
				waveViewCallBack.onWaveTouch();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_UP:
			// A tap without a drag seeks to the touched slot, using the same scroll offset as
			// drawing: with width 800, playIndex 1000 and a touch at x=100, the seek goes to slot
			// 700, which is 17,500 ms.
			if (!isInSelectMode) {
				preIndex = -1;
				float touchPos = event.getX();
				int halfWidth = waveWidth / 2;
				int newpos;
				if (playIndex > halfWidth) {
					newpos = (int) (playIndex - halfWidth + startPos + touchPos);
				} else {
					newpos = (int) touchPos;
				}
				if (newpos <= 0) {
					newpos = 0;
				}
				if (newpos > defaultWaveLength) {
					newpos = defaultWaveLength-1;
				}
				int timeNew = newpos * defualtSpanTime;
				if (waveViewCallBack != null) {
					waveViewCallBack.onSeek(timeNew, false);
				}
			}
			// With drag-selection off, the slot under the finger-down position chooses a segment
			// through searchDurIndex.
			if (!isEnableSelectMode) {
				int startDrawPos = startPos;
				int halfWidth = waveWidth / 2;
				if (playIndex > halfWidth) {
					startDrawPos = playIndex - halfWidth + startPos;
				}
				int selectStartPost = (int) (downPos + startDrawPos);
				int index = searchDurIndex(selectStartPost);
				if (index >= 0) {
					if (waveViewCallBack != null) {
						waveViewCallBack.onUserSelectBlock(index);
					}
				}
			}
			if (waveViewCallBack != null) {
				waveViewCallBack.onEndWaveTouch();
			}
			isInSelectMode = false;
			isInTouch = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging sets a selection between the down and current x positions, reordered so
			// start is below end.
			if (isEnableSelectMode) {
				if (!isInSelectMode) {
					isInSelectMode = true;
				}
				if (isInSelectMode) {
					preIndex = -1;
					int startDrawPos = startPos;
					int halfWidth = waveWidth / 2;
					if (playIndex > halfWidth) {
						startDrawPos = playIndex - halfWidth + startPos;
					}
					int selectStartPost = (int) (downPos + startDrawPos);
					int selectEndPost = (int) (event.getX() + startDrawPos);
					if (selectStartPost <= 0) {
						selectStartPost = 0;
					}
					if (selectEndPost > defaultWaveLength) {
						selectEndPost = defaultWaveLength-1;
					}
					if (selectStartPost < selectEndPost) {
						selectStartPos = selectStartPost;
						selectEndPos = selectEndPost;
					} else if (selectStartPost > selectEndPost) {
						selectStartPos = selectEndPost;
						selectEndPos = selectStartPost;
					} else {
						// A zero-width drag makes the selection empty and skips onWaveSelect.
						selectStartPos = selectEndPos;
						break;
					}
					if (waveViewCallBack != null) {
						waveViewCallBack.onWaveSelect(selectStartPos
								* defualtSpanTime, selectEndPos
								* defualtSpanTime);
					}
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Binary search that assumes sorted, non-overlapping segments with an inclusive end: in [0,
	 * 20, 20, 50], slot 20 matches segment 0, and no match gives -1.
	 */
	private int searchDurIndex(int pos) {
		int index = -1;
		if (durInfos != null) {
			int start = 0;
			int end = durInfos.length / 2 - 1;
			while (start <= end) {
				int middle = (start + end) >> 1;
				int first = durInfos[middle * 2];
				int second = durInfos[middle * 2 + 1];
				if (pos >= first && pos <= second) {
					index = middle;
					break;
				} else if (pos < first) {
					end = middle - 1;
				} else {
					start = middle + 1;
				}
			}
		}
		return index;
	}

	/**
	 * Takes milliseconds, clamps negative values to 0 and only forwards onSeek; playIndex is not
	 * moved here. It is ignored during a drag-selection.
	 */
	public void setProgress(int progress) {
		if (!isInSelectMode) {
			preIndex = -1;
			int newpos = progress;
			if (newpos <= 0) {
				newpos = 0;
			}
			if (waveViewCallBack != null) {
				waveViewCallBack.onSeek(newpos, false);
			}
		}
	}

	/**
	 * Every time passed through these methods is in milliseconds.
	 */
	public static interface WaveViewCallBack {
		void onSeek(int timePos, boolean isEnd);
		void onWaveTouch();
		void onDurIndexChanged(int durIndex,int startTime,int endTime);
		void onWaveSelect(int startTime,int endTime);
		void onEndWaveTouch();
		void onUserSelectBlock(int durIndex);
		void onUpdateToEndDur(int start,int end);
	}

}
