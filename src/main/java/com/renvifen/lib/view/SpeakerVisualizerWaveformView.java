/*
 * Draws recorded audio as a scrolling waveform, one pixel column per frame of timePerFrame
 * milliseconds, with a time ruler, a band of numbered sentence blocks, a selection mask and a
 * playback line. Callers supply samples and sentence frame ranges through setData, then drive
 * playback with update and the selection with changeSelectionBlock, each of which schedules a
 * redraw. onDraw lays out the bands from the view size, and drawStatic computes the scroll offset
 * start so the playback line stays centred once it passes half the width. A tap maps its x through
 * that same start to a sentence index, which is reported to VisualizerWaveformEvent.
 */
package com.renvifen.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvifen.sdk.R;

/**
 * View showing waveform.
 * Has function of time base and other function.
 */
public class SpeakerVisualizerWaveformView extends View {
    /**
     * Milliseconds covered by one sample and one pixel column; every time-to-frame conversion
     * divides by it.
     */
    private int timePerFrame = 100;
    private short[] waveData = null;
    private int totalFrames = 0;
    private Paint mFullBackgroundpaint;
    private Paint mCenterLinePaint;
    private Paint mRectPaint;
    private Paint mIndexPaint;
    private Paint mTimePaint;
    private Paint mNormalWavePaint;
    private Paint playProcessLinePaint;
    private Paint mSelectMaskPaint = null;
    private Rect mRect = new Rect();
    /**
     * Frame index of the playback position, derived in update from elapsed milliseconds.
     */
    private int playedIndex = 0;
    /**
     * Selection bounds in frame indices, or -1 when nothing is selected.
     */
    private int mSelectionStart;
    private int mSelectionEnd;
    private boolean isTounched = false;
    /**
     * Flat sentence ranges in frame indices: element 2i is the start and 2i+1 the end of sentence
     * i; drawStatic stops at the first sentence starting past the visible width, so ranges are
     * expected in ascending order.
     */
    private int[] durs = null;
    /**
     * Time of the last touch event that got past the debounce check, used to drop a new press
     * within 500 ms of it.
     */
    private long lasttouchTime = 0;
    private VisualizerWaveformEvent visualizerWaveformEvent;

    public SpeakerVisualizerWaveformView(Context context) {
        super(context);
        setFocusable(true);
        initPaint();
        invalidate();
    }

    public SpeakerVisualizerWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        initPaint();
        invalidate();
    }

    public int getTimePerFrame() {
        return timePerFrame;
    }

    public void setVisualizerWaveformEvent(VisualizerWaveformEvent visualizerWaveformEvent) {
        this.visualizerWaveformEvent = visualizerWaveformEvent;
    }

    public void setTimePerFrame(int timePerFrame) {
        this.timePerFrame = timePerFrame;
    }

    /**
     * Drops the samples and rewinds playback; clearing the selection also triggers the redraw.
     */
    public void reset() {
        waveData = null;
        playedIndex = 0;
        cancelSelectRegion();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Measured from the last event of the previous gesture, including its up or move
            // events, because every event that passes this check updates lasttouchTime.
            long clickTime = System.currentTimeMillis();
            long spanTime = clickTime - lasttouchTime;
            // ignore touches that come too soon after the previous one
            if (spanTime < 500) {
                return true;
            }
            isTounched = true;
            // Maps x through the scroll offset of the last draw; the listener also receives -1
            // when the tap hits no sentence.
            int index = findSentences((int) event.getX());
            if (visualizerWaveformEvent != null) {
                visualizerWaveformEvent.onSelectSentence(index);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isTounched = false;
        }
        lasttouchTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Adds the scroll offset to x to get a frame, then scans the pairs in durs with inclusive
     * ends, and the first match wins. For example, start 200 and x 50 give frame 250, which
     * matches a pair (240, 260). An odd trailing element is ignored.
     */
    private int findSentences(int x) {
        if (durs == null || durs.length <= 0) {
            return -1;
        }
        int posToutch = start + x;
        int times = durs.length / 2;
        for (int i = 0; i < times; i++) {
            int startp = durs[i * 2];
            int endp = durs[(i * 2) + 1];
            if (posToutch >= startp && posToutch <= endp) {
                return i;
            }
        }
        return -1;
    }

    public void cancelSelectRegion() {
        isTounched = false;
        mSelectionStart = -1;
        mSelectionEnd = -1;
        invalidate();
    }

    public static interface VisualizerWaveformEvent {
        public void onSelectSentence(int index);
    }

    /**
     * mIndexPaint centres text on the x it is given, which places sentence numbers at the midpoint
     * of their blocks.
     */
    private void initPaint() {
        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(false);
        mRectPaint.setTextSize(8);
        mRectPaint.setStrokeWidth(1);
        mRectPaint.setTextAlign(Align.CENTER);
        mRectPaint.setStyle(Style.FILL_AND_STROKE);
        mRectPaint.setColor(Color.parseColor("#ff42bef1"));

        mIndexPaint = new Paint();
        mIndexPaint.setAntiAlias(false);
        mIndexPaint.setTextSize(8);
        mIndexPaint.setStrokeWidth(1);
        mIndexPaint.setTextAlign(Align.CENTER);
        mIndexPaint.setColor(Color.WHITE);

        mTimePaint = new Paint();
        mTimePaint.setAntiAlias(false);
        mTimePaint.setTextSize(8);
        mTimePaint.setStrokeWidth(1);
        mTimePaint.setTextAlign(Align.CENTER);
        mTimePaint.setColor(Color.BLUE);

        mFullBackgroundpaint = new Paint();
        mFullBackgroundpaint.setAntiAlias(false);
        mFullBackgroundpaint.setColor(Color.parseColor("#f3f3f3"));

        mCenterLinePaint = new Paint();
        mCenterLinePaint.setAntiAlias(false);
        mCenterLinePaint.setColor(getResources().getColor(R.drawable.grid_line));

        mNormalWavePaint = new Paint();
        mNormalWavePaint.setAntiAlias(false);
        mNormalWavePaint.setColor(Color.parseColor("#42bef1"));

        mSelectMaskPaint = new Paint();
        mSelectMaskPaint.setAntiAlias(false);
        mSelectMaskPaint.setAlpha(100);
        mSelectMaskPaint.setColor(Color.parseColor("#64ff5400"));

        playProcessLinePaint = new Paint();
        playProcessLinePaint.setAntiAlias(false);
        playProcessLinePaint.setColor(Color.parseColor("#ff5400"));

    }

    /**
     * Integer division turns elapsed time into a frame, e.g. 12,345 ms at 100 ms per frame gives
     * frame 123; postInvalidate allows calls from a non-UI thread.
     */
    public void update(int miSecons) {
        int temp = miSecons / timePerFrame;
        playedIndex = temp;
        postInvalidate();
    }

    /**
     * Times in ms become frame indices; -1 in either argument clears the whole selection.
     */
    public void changeSelectionBlock(int startTime, int endTime) {
        if (startTime == -1 || endTime == -1) {
            mSelectionEnd = -1;
            mSelectionStart = -1;
            postInvalidate();
        } else {
            mSelectionStart = startTime / timePerFrame;
            mSelectionEnd = endTime / timePerFrame;
            postInvalidate();
        }
    }

    /**
     * Every waveform column, tick and the playback line in drawStatic is drawn through this
     * method.
     */
    protected void drawWaveformLine(Canvas canvas, int x, int y0, int y1, Paint paint) {
        canvas.drawLine(x, y0, x, y1, paint);
    }

    /**
     * start is the frame shown in column 0; drawStatic sets it and findSentences reads it.
     */
    int start = 0;
    String temp = null;
    int widthToPaintPixels = 0;
    int halfWidth = 0;
    int h = 0;

    int ctr = 0;

    int rectHeight = 0;
    int spanFrames = 0;
    int mili_h = 0;
    int m_h_h = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPaint(mFullBackgroundpaint);
        // At the default 100 ms per frame, spanFrames is 50, giving a labelled tick every 5 s, and
        // spanFrames_permilisecond is 5, a minor tick every 0.5 s.
        spanFrames = 5000 / timePerFrame;
        spanFrames_permilisecond = spanFrames / 10;
        // Layout is computed only while halfWidth is still zero, so it happens on the first draw
        // with a non-zero width.
        if (halfWidth == 0) {
            mRect.set(0, 0, getWidth(), getHeight());
            widthToPaintPixels = mRect.width();
            halfWidth = mRect.width() / 2;
            // Vertical bands: the ruler runs from 0 to h (15%), the sentence band from h to
            // rectHeight (one third), and the waveform is centred at ctr (two thirds); a 300 px
            // tall view gives h 45, rectHeight 100 and ctr 200.
            ctr = mRect.height() * 2 / 3;
            h = (int) (mRect.height() * 0.15f);
            rectHeight = mRect.height() * 1 / 3;

            height = (int) (mRect.height() * 0.30f);
            // Scales a full-scale sample of 32767 to 30% of the view height on each side of ctr;
            // at 300 px, a sample of 16384 becomes about 45 px.
            waveHeight = height / 32767.0f;
            mili_h = h / 4;
            m_h_h = h / 2;
        }
        drawStatic(canvas);
    }

    int spanFrames_permilisecond = 0;
    float height = 0f;
    float waveHeight = 0;

    private void drawStatic(Canvas canvas) {
        // Local copies, so shifting by start below leaves the stored frame indices unchanged.
        int selectStart = mSelectionStart;
        int selectEnd = mSelectionEnd;
        // Until playback passes the middle the view does not scroll; after that, start keeps the
        // played frame in column halfWidth, e.g. width 800 and playedIndex 1000 give start 600.
        if (playedIndex > halfWidth) {
            start = playedIndex - halfWidth;
        } else {
            start = 0;
        }
        // Visible columns are the frames left after start, capped at the view width; without data
        // the previous value stays.
        if (waveData != null) {
            widthToPaintPixels = (waveData.length - start);
        }
        if (widthToPaintPixels > mRect.width())
            widthToPaintPixels = mRect.width();

        // Baseline that centres sentence numbers vertically in the band between h and rectHeight.
        float textH = (((rectHeight - h) / 2) + h) + mIndexPaint.descent();
        canvas.drawLine(0, h, mRect.width(), h, mRectPaint);
        if (durs != null) {
            int size = durs.length / 2;
            for (int j = 0; j < size; j++) {
                // Shifted into view coordinates; a sentence that began before start gets a
                // negative left edge and is clipped by the canvas.
                int startdur = durs[j * 2] - start;
                int enddur = durs[(j * 2) + 1] - start;
                if (enddur > widthToPaintPixels)
                    enddur = widthToPaintPixels;
                if (startdur > widthToPaintPixels)
                    break;
                canvas.drawRect(startdur, h, enddur, rectHeight, mRectPaint);
                // Labels count from 1, while the listener receives 0-based indices.
                String t = (j + 1) + "";
                canvas.drawText(t, (enddur + startdur) / 2, textH, mIndexPaint);
            }
        }
        canvas.drawLine(0, rectHeight, mRect.width(), rectHeight, mRectPaint);
        for (int i = 0; i < widthToPaintPixels; i++) {
            int realIndex = i + start;
            if (realIndex > (totalFrames - 1))
                break;
            if (waveData != null) {
                // Each sample becomes a vertical line reaching value plus one pixel on each side
                // of ctr, so silence still shows 2 px; a negative value swaps the endpoints and
                // draws the same span.
                short value = (short) ((waveData[realIndex]) * waveHeight);
                drawWaveformLine(canvas, i, (ctr - 1) - value, (ctr + 1) + value, mNormalWavePaint);
            }
            // Ticks test the absolute frame index, so they stay fixed to time while the view
            // scrolls.
            if ((realIndex) % spanFrames == 0) {
                drawWaveformLine(canvas, i, 0, h, mRectPaint);
                String timecode = convertFrameToSecos(start + i);

                int offset = (int) (0.5f * mTimePaint.measureText(timecode));
                canvas.drawText(timecode, i - offset, 5 + mTimePaint.descent(), mTimePaint);
            } else if ((realIndex) % spanFrames_permilisecond == 0) {
                drawWaveformLine(canvas, i, m_h_h, h, mRectPaint);
            } else if ((realIndex) % (spanFrames / 2) == 0) {
                drawWaveformLine(canvas, i, mili_h, h, mRectPaint);
            }
        }
        // The mask spans from h to the bottom; a selection starting past the visible width draws
        // nothing.
        if ((selectEnd != -1 && selectStart != -1)) {
            selectEnd = selectEnd - start;
            selectStart = selectStart - start;
            if (selectEnd > widthToPaintPixels)
                selectEnd = widthToPaintPixels;
            if (selectStart < widthToPaintPixels) {
                canvas.drawRect(selectStart, h, selectEnd, mRect.height(), mSelectMaskPaint);
            }
        }
        // While scrolling, the played frame sits in column halfWidth; before that, its column
        // equals playedIndex.
        if (playedIndex > halfWidth) {
            drawWaveformLine(canvas, halfWidth, rectHeight, mRect.height(), playProcessLinePaint);
        } else {
            drawWaveformLine(canvas, playedIndex, rectHeight, mRect.height(), playProcessLinePaint);
        }
        // Drawn last so the centre line lies over the waveform.
        canvas.drawLine(0, ctr, mRect.width(), ctr, mCenterLinePaint);
    }

    /**
     * Converts a frame to whole seconds and formats it as mm:ss, e.g. frame 750 at 100 ms is 75 s,
     * which gives 01:15; minutes above 99 print with more digits.
     */
    private String convertFrameToSecos(int frames) {
        int seconds = (timePerFrame * frames) / 1000;
        String timecodeMinutes = "" + seconds / 60;
        if ((seconds / 60) < 10)
            timecodeMinutes = "0" + seconds / 60;
        String timecodeSeconds = "" + seconds % 60;
        if (((seconds % 60) < 10))
            timecodeSeconds = "0" + timecodeSeconds;
        String timecodeStr = timecodeMinutes + ":" + timecodeSeconds;
        return timecodeStr;
    }

    /**
     * waveData must be non-null because its length sets totalFrames; no redraw is requested, so
     * the data appears on the next invalidate.
     */
    public void setData(short[] waveData, int[] durs) {
        this.waveData = waveData;
        totalFrames = waveData.length;
        this.durs = durs;
    }

    public void setDurs(int[] durs) {
        this.durs = durs;
    }
}
