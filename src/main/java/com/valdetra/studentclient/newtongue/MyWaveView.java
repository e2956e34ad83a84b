/*
 * Draws a scrolling audio waveform with a time ruler on a SurfaceView, one pixel column per 50 ms
 * chunk. Callers post sample chunks through pushWaveData(short[]). The Handler reduces each chunk
 * to its peak in dealData1, stores it in waveData under lock and notifies a daemon drawing thread,
 * which then repaints the whole surface in doDraw. updateReadyForDraw rebuilds the layout values
 * and waveData once surfaceChanged supplies a size, and incoming data is ignored until then.
 * setTotalMillSeconds should be called before data arrives, because totalWaveLength decides
 * whether the wave simply fills the screen or scrolls past a fixed middle cursor.
 */
package com.valdetra.studentclient.newtongue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MyWaveView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * 默认每个采样点的时间间隔（ms）
     */
    public final int defualtSpanTime = 50;

    public final int defualtDixZone = 50;

    /**
     * 默认波的长度，也可以理解为可以显示的像素点的总个数
     */
    public int defaultWaveLength = 153600;

    /**
     * 音频总时长（单位毫秒）
     */
    private int totalMillSeconds = 0;
    /**
     * 总的长度
     */
    public int totalWaveLength;
    /**
     * 当前用过的长度
     */
    public int usedWaveLength;

    /**
     * Counts the columns written past the middle after scrolling has stopped; the last phase of
     * dealData1 and dealData adds it to the middle column.
     */
    private int rightIndex = 0;

    /**
     * Shared by the Handler and the drawing thread: the Handler stores a column and calls notify,
     * and the drawing thread waits on it. reset also takes it, so counters are never cleared in
     * the middle of an update.
     */
    private Object lock = new Object();
    /**
     * Held around every doDraw call, so reSetDraw on the caller's thread and the drawing thread
     * never lock the canvas or use stringBuffer at the same time.
     */
    private Object synLock = new Object();

    /**
     * SurfaceView当前的高度
     */
    private int viewHeight;
    /**
     * SurfaceView当前的宽度
     */
    private int viewWidth;
    /**
     * 波形宽度
     */
    private int waveWidth;
    /**
     * 波形高度
     */
    private int waveHeight;


    /**
     * Set by surfaceDestroyed before it interrupts the drawing thread; DrawRunnable checks it
     * after each wake-up and leaves its loop when it is set.
     */
    private boolean isStopped = false;
    /**
     * Offset added to the ruler start; it is only ever assigned its initial 0 in this class.
     */
    private int startPos = 0;
    private DrawRunnable drawRunnable = null;
    private int tickMarkHeight = 0;
    private int smallDurInfoHeight = 0;
    private int bigDurInfoHeight = 0;
    private boolean showTickMark = true;
    /**
     * Reused for every ruler label by getTimeString, which runs only inside doDraw under synLock.
     */
    private StringBuffer stringBuffer = new StringBuffer();

    private Handler handler;

    /**
     * Ruler start column, frozen once scrolling ends. The value -1 means not frozen, and doDraw
     * then follows playIndex instead.
     */
    private int lastIndex = -1;
    /**
     * Number of chunks the Handler has processed since the last reset; doDraw uses it to scroll
     * the ruler.
     */
    private int playIndex;
    /**
     * Column of the orange play cursor, set to wherever the latest peak was written.
     */
    private int pointIndex;

    public MyWaveView(Context context) {
        super(context);

        // The Handler is tied to the Looper of the constructing thread, so chunks are processed
        // there in order. It drops them until surfaceChanged has supplied a size, because waveData
        // is empty before that.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (viewHeight > 0 && viewWidth > 0) {
                    synchronized (lock) {
                        short[] datas = msg.getData().getShortArray("data");
                        if (datas != null) {
                            dealData1(datas);
                            playIndex++;
                            // notify wakes the drawing thread, but the thread can only redraw
                            // after this synchronized block releases lock.
                            lock.notify();
                        }
                    }

                }

            }
        };

        // Runs before any size is known, so this first updateReadyForDraw leaves defaultWaveLength
        // at 0 and waveData empty.
        initWaveView();
    }

    public MyWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Same Handler as in the one-argument constructor; the three copies have to be kept in
        // step.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (viewHeight > 0 && viewWidth > 0) {
                    synchronized (lock) {
                        short[] datas = msg.getData().getShortArray("data");
                        if (datas != null) {
                            dealData1(datas);
                            playIndex++;
                            lock.notify();
                        }
                    }
                }
            }
        };
        initWaveView();
    }

    public MyWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (viewHeight > 0 && viewWidth > 0) {
                    synchronized (lock) {
                        short[] datas = msg.getData().getShortArray("data");
                        if (datas != null) {
                            dealData1(datas);
                            playIndex++;
                            lock.notify();
                        }
                    }
                }

            }
        };
        initWaveView();
    }

    /**
     * 设置音频总时长（毫秒），并重新计算总的长度
     *
     * @param msTime
     */
    public void setTotalMillSeconds(int msTime) {
        this.totalMillSeconds = msTime;
        // Each column stands for defualtSpanTime, so 60000 ms gives 1200 columns. On a view 1000
        // pixels wide that exceeds defaultWaveLength, and dealData1 takes its scrolling branches.
        computeTotalWaveLength1();
    }

    /**
     * 开始录音时候需要调用
     */
    public void computeTotalWaveLength() {
        totalWaveLength = totalMillSeconds / defualtSpanTime;
    }

    /**
     * 处理音频文件时候需要调用
     */
    public void computeTotalWaveLength1() {
        totalWaveLength = totalMillSeconds / defualtSpanTime;
    }

    /**
     * Does nothing before the surface has a size. Otherwise, while holding lock so the Handler
     * cannot write, it clears every counter, reallocates a zeroed waveData and redraws at once on
     * the calling thread. totalMillSeconds is cleared too, so setTotalMillSeconds has to be called
     * again before new data arrives.
     */
    public void reset() {
        if (viewHeight > 0 && viewWidth > 0) {
            synchronized (lock) {
                totalWaveLength = 0;
                usedWaveLength = 0;
                totalMillSeconds = 0;
                rightIndex = 0;
                pointIndex = 0;
                playIndex = 0;
                lastIndex = -1;
                updateReadyForDraw();
                reSetDraw();
            }
        }
    }

    /**
     * Draws one frame on the calling thread with a fresh Paint, outside the drawing thread's
     * wait/notify cycle.
     */
    public void reSetDraw() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(10);
        paint.setStrokeWidth(1);
        synchronized (synLock) {
            doDraw(paint);
        }
    }

    /**
     * Registers this view for the surface callbacks, which start and stop the drawing thread.
     */
    private void initWaveView() {
        holder = getHolder();
        holder.addCallback(this);
        updateReadyForDraw();
    }

    /**
     * Stores one peak at a column; an index at or past defaultWaveLength is silently dropped.
     */
    public void pushWaveData(short sample, int index) {
        if (index < defaultWaveLength) {
            waveData[index] = sample;
        }
    }

    /**
     * Can be called from any thread: the chunk travels in a Message Bundle under key "data" to the
     * Handler, which does the processing on its own thread.
     */
    public void pushWaveData(short[] datas) {
        Message mess = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putShortArray("data", datas);
        mess.setData(bundle);
        handler.sendMessage(mess);
    }

    /**
     * Reduces a chunk to one peak column. If the whole recording fits on screen, the column is
     * simply usedWaveLength. Otherwise it works in three phases: first fill the left half; then
     * shift waveData left by one and write at the middle, so the wave scrolls past a fixed cursor;
     * then, for the last half-screen, write at the middle plus rightIndex, so the cursor walks
     * right. Example with 1000 columns and a total of 3000: used 0 to 500 fill directly, 501 to
     * 2500 scroll, and later chunks move the cursor right.
     */
    private void dealData1(short[] datas) {
        if (totalWaveLength <= defaultWaveLength) {
            short ltmpMaxValue = getMaxValueInShortArray(datas);
            int tmpIndex = usedWaveLength;
            // Records the column at which exactly one screen width of columns remains; from then
            // on doDraw keeps the ruler at that start.
            if (defaultWaveLength == (totalWaveLength - usedWaveLength)) {
                lastIndex = tmpIndex;
            }
            pointIndex = tmpIndex;
            pushWaveData(ltmpMaxValue, tmpIndex);
            usedWaveLength++;
        } else {
            int currendDix = usedWaveLength;
            if (currendDix <= defaultWaveLength / 2) {
                short ltmpMaxValue = getMaxValueInShortArray(datas);
                int index = currendDix;
                pushWaveData(ltmpMaxValue, index);
                pointIndex = index;
                // On the last shift of the screen, remember the start column so the ruler stops
                // scrolling there.
                if (defaultWaveLength / 2 == (totalWaveLength - usedWaveLength)) {
                    lastIndex = usedWaveLength - defaultWaveLength / 2;
                }
                usedWaveLength++;
            } else if (currendDix > defaultWaveLength / 2 && currendDix <= (totalWaveLength - defaultWaveLength / 2)) {
                // 展示数据的前移
                short[] tmpDatas = new short[defaultWaveLength];
                // Copying through tmpDatas moves every column one place left and leaves the last
                // slot 0; the middle slot is then overwritten with the new peak.
                System.arraycopy(waveData, 1, tmpDatas, 0, tmpDatas.length - 1);
                System.arraycopy(tmpDatas, 0, waveData, 0, tmpDatas.length);
                // 把新的处理后的数据放在中间位置
                int index = defaultWaveLength / 2;
                pointIndex = index;
                short ltmpMaxValue = getMaxValueInShortArray(datas);
                pushWaveData(ltmpMaxValue, index);
                // Same freeze as in the first branch. In the 1000/3000 example it fires at used
                // 2500 and sets lastIndex to 2000, the time column then at the left edge.
                if (defaultWaveLength / 2 == (totalWaveLength - usedWaveLength)) {
                    lastIndex = usedWaveLength - defaultWaveLength / 2;
                }
                usedWaveLength++;
            } else {
                // Scrolling has stopped; rightIndex counts the columns written since then, so the
                // cursor moves from the middle toward the right edge.
                int index = defaultWaveLength / 2 + rightIndex;
                pointIndex = index;
                short ltmpMaxValue = getMaxValueInShortArray(datas);
                pushWaveData(ltmpMaxValue, index);
                rightIndex++;
                usedWaveLength++;
            }
        }
    }

    /**
     * Splits one chunk into 160-sample slices and adds one column per slice, using the same three
     * phases as dealData1. It does not set lastIndex, change playIndex or notify lock, so a redraw
     * has to be triggered separately. datas.length must be a multiple of 160; otherwise the last
     * arraycopy throws IndexOutOfBoundsException.
     */
    public void dealData(short[] datas) {
        int timePer = datas.length * 1000 / 16000;
        if (totalWaveLength <= defaultWaveLength) {
            int perLegth = 160;
            for (int i = 0; i < datas.length; i += perLegth) {
                short[] tmpDatas = new short[perLegth];
                System.arraycopy(datas, i, tmpDatas, 0, tmpDatas.length);
                short ltmpMaxValue = getMaxValueInShortArray(tmpDatas);
                int tmpIndex = usedWaveLength;
                pointIndex = tmpIndex;
                pushWaveData(ltmpMaxValue, tmpIndex);
                usedWaveLength++;
            }
        } else {
            int perLegth = 160;
            for (int i = 0; i < datas.length; i += perLegth) {
                short[] tmpDatas = new short[perLegth];
                System.arraycopy(datas, i, tmpDatas, 0, tmpDatas.length);
                short ltmpMaxValue = getMaxValueInShortArray(tmpDatas);
                int currendDix = usedWaveLength;
                int index = currendDix;
                if (currendDix <= defaultWaveLength / 2) {
                    pointIndex = index;
                    pushWaveData(ltmpMaxValue, index);
                    pointIndex = index;
                    usedWaveLength++;
                } else if (currendDix > defaultWaveLength / 2 && currendDix <= (totalWaveLength - defaultWaveLength / 2)) {
                    // 展示数据的前移
                    short[] tmpDatas1 = new short[defaultWaveLength];
                    System.arraycopy(waveData, 1, tmpDatas1, 0, tmpDatas1.length - 1);
                    System.arraycopy(tmpDatas1, 0, waveData, 0, tmpDatas1.length);
                    // 把新的处理后的数据放在中间位置
                    index = defaultWaveLength / 2;
                    pointIndex = index;
                    pushWaveData(ltmpMaxValue, index);
                    usedWaveLength++;
                } else {
                    index = defaultWaveLength / 2 + rightIndex;
                    pointIndex = index;
                    pushWaveData(ltmpMaxValue, index);
                    rightIndex++;
                    usedWaveLength++;
                }
            }
        }
    }

    /**
     * 获取Short数组的绝对值极大值（每隔4个采样点取一个）
     *
     * @param shortArray
     * @return
     */
    private static short getMaxValueInShortArray(short[] shortArray) {
        // A null chunk yields a peak of 0, which draws as a flat point.
        if (shortArray == null) {
            return 0;
        }
        short ltmpMaxValue = 0;
        // Only every fourth sample is examined: for an 800-sample chunk that means indexes 0, 4,
        // up to 796, which is 200 values compared by absolute size.
        for (int i = 0; i < shortArray.length; i += 4) {
            short tmpMaxValue = (short) Math.abs(shortArray[i]);
            ltmpMaxValue = tmpMaxValue > ltmpMaxValue ? tmpMaxValue : ltmpMaxValue;
        }
        return ltmpMaxValue;
    }

    /**
     * 需要设置的参数：<br>
     * tickMarkHeight,bigDurInfoHeight,waveHeight,waveWidth,defaultWaveLength,waveLineCenterPostion,waveData<br>
     * 当showTickMark为false时，刻度线区域高度为0
     */
    private void updateReadyForDraw() {
        // Example for a 1000x500 surface with tick marks: tickMarkHeight 100, smallDurInfoHeight
        // 33, bigDurInfoHeight 66, waveHeight 400, center line at 300, bottom line at 500, and
        // waveData gets 1000 zeroed columns.
        if (showTickMark) {
            tickMarkHeight = viewHeight / 5;
        } else {
            tickMarkHeight = 0;
        }
        // 刻度线小刻度线高度
        smallDurInfoHeight = tickMarkHeight / 3;
        // 刻度线大刻度线高度
        bigDurInfoHeight = (int) (tickMarkHeight / 1.5);
        // 波形所占用的高度
        waveHeight = viewHeight * 4 / 5;
        // 波形所占用的宽度
        waveWidth = viewWidth;
        // 默认波形所占用的最大位置个数（像素点个数）
        defaultWaveLength = waveWidth;
        // 波形中心线的位置
        waveLineCenterPostion = tickMarkHeight + waveHeight / 2;
        bottomLinePostion = tickMarkHeight + waveHeight;
        // 波形数组初始化
        waveData = new short[defaultWaveLength];
    }

    /**
     * Label text is half the ruler height but never below 10; for example, a 100 px ruler gives
     * size 50.
     */
    private float getTextSizeByHeight(float nheight) {
        float nsize = nheight * 0.5f;
        if (nsize < 10) {
            nsize = 10;
        }
        return nsize;
    }

    private SurfaceHolder holder;
    /**
     * 波形中心线的位置
     */
    private int waveLineCenterPostion;
    /**
     * 底线的位置
     */
    private int bottomLinePostion;
    /**
     * 波形数据的数组
     */
    private short[] waveData;

    /**
     * Redraws the whole frame: background, the center, bottom and ruler lines, the orange cursor
     * at pointIndex, ruler ticks with time labels, and one vertical bar per waveData column.
     * Callers hold synLock. Any exception is printed, and the finally block still posts the
     * canvas.
     */
    private void doDraw(Paint paint) {
        Canvas canvas = null;
        try {
            if (holder != null) {
                canvas = holder.lockCanvas();
            }
            if (canvas == null) {
                return;
            }
            canvas.drawColor(Color.parseColor("#f3f3f3"));
            // 默认开始绘制的坐标位置
            int drawStartPos = startPos;
            int defaultMiddle = waveWidth / 2;
            if (playIndex <= 0) {
                playIndex = 0;
            }
            // Once more chunks than half the width have arrived, the ruler start follows
            // playIndex: width 1000 and playIndex 800 give a start of 300, which is 15 s. After
            // lastIndex is set the start stays put, and a recording that fits on screen always
            // starts at 0.
            if (lastIndex >= 0) {
                drawStartPos = lastIndex;
            } else if (playIndex > defaultMiddle) {
                drawStartPos = playIndex - defaultMiddle + startPos;
            }
            if (totalWaveLength <= defaultWaveLength) {
                drawStartPos = 0;
            }
            paint.setColor(Color.parseColor("#42bef1"));
            // oldColor holds the ruler blue, so the hairline center line can use a lighter shade
            // and the paint can be restored afterwards.
            int oldColor = paint.getColor();
            float oldlinesize = paint.getStrokeWidth();
            paint.setStrokeWidth(0);
            paint.setColor(Color.parseColor("#72cef1"));

            canvas.drawLine(0, waveLineCenterPostion, waveWidth, waveLineCenterPostion, paint);
            paint.setColor(oldColor);
            paint.setStrokeWidth(oldlinesize);

            canvas.drawLine(0, bottomLinePostion, waveWidth, bottomLinePostion, paint);
            if (showTickMark) {
                paint.setColor(Color.parseColor("#42bef1"));
                canvas.drawLine(0, tickMarkHeight, waveWidth, tickMarkHeight, paint);
            }
            // When the recording fits on screen, only totalWaveLength columns are drawn, and the
            // cursor is drawn only when it lies within them.
            int maxWaveLen = waveWidth;
            if (totalWaveLength <= maxWaveLen) {
                maxWaveLen = totalWaveLength;
                if (pointIndex <= maxWaveLen) {
                    paint.setColor(Color.parseColor("#ff5400"));
                    canvas.drawLine(pointIndex, tickMarkHeight, pointIndex, waveHeight + tickMarkHeight, paint);
                }
            } else {
                paint.setColor(Color.parseColor("#ff5400"));
                canvas.drawLine(pointIndex, tickMarkHeight, pointIndex, waveHeight + tickMarkHeight, paint);
            }
            // The loop end is inclusive, so i can reach waveWidth; the i < defaultWaveLength test
            // below stops that last pass from reading past waveData.
            for (int i = 0; i <= maxWaveLen; i++) {
                int realPos = drawStartPos + i;
                if (showTickMark) {
                    paint.setColor(Color.parseColor("#42bef1"));
                    // At 50 ms per column, a long labelled tick falls every 100 columns (5 s) and
                    // a short tick every 5 columns (250 ms). The long one starts at
                    // smallDurInfoHeight, which makes it twice the length of the short one.
                    if (realPos * defualtSpanTime % 5000 == 0) {
                        paint.setTextSize(getTextSizeByHeight(tickMarkHeight));
                        canvas.drawLine(i, smallDurInfoHeight, i, tickMarkHeight, paint);
                        canvas.drawText(getTimeString(realPos), i + 3, (float) (bigDurInfoHeight * 0.9), paint);
                    } else if (realPos * defualtSpanTime % 250 == 0) {
                        canvas.drawLine(i, bigDurInfoHeight, i, tickMarkHeight, paint);
                    }
                }
                if (i < defaultWaveLength) {
                    int data = waveData[i];
                    // Bar height scales the peak against Short.MAX_VALUE. For example, 16384 with
                    // waveHeight 400 gives 200 px, split evenly above and below the center line.
                    int waveH = (int) ((data * 1.0 / Short.MAX_VALUE) * waveHeight);
                    int halfWaveHeight = waveH / 2;
                    canvas.drawLine(i, waveLineCenterPostion - halfWaveHeight, i, waveLineCenterPostion + halfWaveHeight, paint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Posts only when a canvas was actually locked, since lockCanvas returns null when the
            // surface is not ready.
            if (holder != null && canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }

    }

    /**
     * Turns a column into whole seconds at 50 ms per column and prints hours, minutes and seconds
     * joined by dots without padding. For example, column 1300 is 65 s and gives "0.1.5".
     */
    private String getTimeString(int index) {
        stringBuffer.setLength(0);
        int timeInLongSecond = index * defualtSpanTime;
        timeInLongSecond = timeInLongSecond / 1000;
        int hh = timeInLongSecond / 60 / 60;
        stringBuffer.append(hh).append(".");
        int mm = timeInLongSecond / 60 % 60;
        stringBuffer.append(mm).append(".");
        int se = timeInLongSecond % 60;
        stringBuffer.append(se);
        return stringBuffer.toString();
    }

    private Thread drawThread;

    /**
     * 当Surface第一次创建后会立即调用该函数，在这里启动绘制线程
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Starts a single drawing thread while none exists; it is a daemon thread, so it cannot
        // keep the process alive.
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
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 当Surface的状态（大小和格式）发生变化的时候会调用该函数，在surfaceCreated调用后该函数至少会被调用一次
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only the first non-zero size is kept. Later size changes still call updateReadyForDraw,
        // which reallocates waveData from that first size and so clears the wave.
        if (viewHeight <= 0) {
            viewHeight = height;
        }
        if (viewWidth <= 0) {
            viewWidth = width;
        }
        updateReadyForDraw();
    }

    /**
     * 当Surface被摧毁前会调用该函数，该函数被调用后就不能继续使用Surface了，一般在该函数中来清理使用的资源。
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (drawThread != null) {
            // isStopped is set before interrupt, so the InterruptedException thrown out of wait
            // leads the loop to exit. join then waits for any frame in progress to finish before
            // the surface goes away.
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

    /**
     * Holds lock for its whole life except while waiting. The Handler's synchronized block
     * therefore cannot run in the middle of a frame, and each notify from the Handler is followed
     * by one redraw.
     */
    private class DrawRunnable implements java.lang.Runnable {
        @Override
        public void run() {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(10);
            paint.setStrokeWidth(1);
            synchronized (lock) {
                while (true) {
                    if (isStopped) {
                        break;
                    }
                    try {
                        lock.wait();
                        synchronized (synLock) {
                            doDraw(paint);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
