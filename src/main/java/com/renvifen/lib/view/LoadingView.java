/*
 * Draws a circular progress ring: a full circle in the first color, an arc from the top sweeping
 * clockwise for the progress, and the title with the percent centered inside. setProgress stores
 * the percent as degrees and requests a redraw. onDraw then picks the arc and text color by how
 * far the sweep has gone and converts the degrees back to a percent for the label.
 */
package com.renvifen.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renvifen.sdk.R;

import java.math.RoundingMode;
import java.text.NumberFormat;

public class LoadingView extends View {

    private Paint mPaint;

    /**
     * 第一颜色
     */
    private int firstColor = Color.LTGRAY;

    /**
     * 第二颜色
     */
    private int secondColor = Color.MAGENTA;

    /**
     * 加载范围
     */
    private int loadWidth = 30;

    /**
     * 加载百分比
     */
    private double progress = 0;

    /**
     * 半径
     */
    private int radius = 120;

    /**
     * 标题
     */
    private String title = "";

    private Paint mTextPaint;

    /**
     * Measured once in the constructor from the title plus "100%", the widest label, and reused in
     * onDraw to center whatever text is drawn.
     */
    Rect mTextBound = new Rect();

    /**
     * Half the view width, used as both the x and y of the ring's center, so the ring is centered
     * only when the view is square.
     */
    private int center;

    public LoadingView(Context context) {
        this(context, null);
    }

    /**
     * 如果使用自定义属性
     *
     * @param context
     * @param attrs
     */
    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.loadingview, defStyle, 0);

        int count = array.getIndexCount();

        for (int i = 0; i < count; i++) {
            int attr = array.getIndex(i);

            switch (attr) {
                case R.styleable.loadingview_lv_first_color:
                    this.firstColor = array.getColor(attr, Color.GREEN);
                    break;
                case R.styleable.loadingview_lv_second_color:
                    this.secondColor = array.getColor(attr, Color.YELLOW);
                    break;
                case R.styleable.loadingview_lv_load_width:
                    this.loadWidth = array.getInt(attr, 50); // 默认为50
                    break;
                case R.styleable.loadingview_lv_radius:
                    this.radius = array.getInt(attr, 150); // 默认为150
                    break;
                case R.styleable.loadingview_lv_title:
                    this.title = array.getString(attr);
                    break;
            }

        }

        array.recycle(); // 回收内存

        mTextPaint = new Paint();
        mTextPaint.setTextSize(20);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.RED);

        mTextPaint.getTextBounds(title + "100%", 0, (title + "100%").length(),
                mTextBound);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE); // 设置空心
        mPaint.setAntiAlias(true); // 设置抗锯齿

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int resultW = 0;
        int resultH = 0;
        int widMod = MeasureSpec.getMode(widthMeasureSpec);
        int wid = MeasureSpec.getSize(widthMeasureSpec);

        switch (widMod) {
            case MeasureSpec.AT_MOST:
                // Under AT_MOST the size wraps the ring as twice the radius plus twice loadWidth
                // plus padding; with the defaults of radius 120 and loadWidth 30, that is 300 plus
                // padding. UNSPECIFIED leaves the result at 0.
                resultW = getPaddingLeft() + getPaddingRight() + radius * 2 + loadWidth * 2;
                break;
            case MeasureSpec.EXACTLY:
                resultW = wid;
                break;
        }
        int hegMod = MeasureSpec.getMode(heightMeasureSpec);
        int heg = MeasureSpec.getSize(heightMeasureSpec);
        switch (hegMod) {
            case MeasureSpec.AT_MOST:
                resultH = getPaddingBottom() + getPaddingTop() + radius * 2 + loadWidth * 2;
                break;
            case MeasureSpec.EXACTLY:
                resultH = heg;
                break;
        }
        setMeasuredDimension(resultW, resultH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(firstColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setTextSize(30);
        // The stroke straddles the circle line, so half of loadWidth lies outside the radius and
        // half inside.
        mPaint.setStrokeWidth(loadWidth); // 线宽

        mPaint.setAntiAlias(true); // 消除锯齿

        center = getWidth() / 2; // 获取圆心的x坐标
        canvas.drawCircle(center, center, radius, mPaint); // 画出圆圈
        // 用于定义的圆弧的形状和大小的界限
        RectF oval = new RectF(center - radius, center - radius, center
                + radius, center + radius);

        // progress is in degrees. Up to 120, a third of the circle, it uses secondColor; up to 240
        // it uses green; anything else, including 0 and sweeps past 240, uses cyan.
        if (progress > 0 && progress <= 120) {
                mPaint.setColor(secondColor);
                mTextPaint.setColor(secondColor);
        } else if (progress > 120 && progress <= 240) {
                mPaint.setColor(Color.GREEN);
                mTextPaint.setColor(Color.GREEN);
        } else {
            mPaint.setColor(Color.CYAN);
            mTextPaint.setColor(Color.CYAN);
        }
        // A start angle of -90 puts the arc's start at the top, and a positive sweep runs
        // clockwise, so setProgress(50) fills the right half.
        canvas.drawArc(oval, -90, (float) progress, false, mPaint); // 根据进度画圆弧
        // Degrees are divided by 3.6 to get back a percent, which is rounded up to a whole number.
        // The text position uses the bounds of the widest label, so shorter labels start at the
        // same x and sit slightly left of center.
        canvas.drawText(title + numberFormat(progress / 3.6, 0, 0) + "%",
                center - mTextBound.width() / 2, center + mTextBound.height()
                        / 2, mTextPaint);
    }

    /**
     * 设置进度
     *
     * @param progress 百分比
     */
    public void setProgress(int progress) {
        // Multiplying by 3.6 turns 100 percent into a full 360-degree sweep; the value is stored
        // without any range check.
        this.progress = progress * 3.6;
        postInvalidate(); // 刷新界面
    }

    /**
     * 按给定的小数位数格式化数字（向上舍入）
     *
     * @param number
     * @param miniMum
     * @param maxMum
     * @return
     */
    public String numberFormat(double number, int miniMum, int maxMum) {
        // getInstance follows the default locale for digits and grouping. With both digit counts
        // at 0 and CEILING rounding, 12.1 formats as "13".
        NumberFormat formart = NumberFormat.getInstance();
        formart.setMinimumFractionDigits(miniMum);
        formart.setMaximumFractionDigits(maxMum);
        formart.setRoundingMode(RoundingMode.CEILING);
        // CEILING如果有舍弃部分，则指定的精度增加1。换句话说：向正无限大方向舍入。

        return formart.format(number);
    }

}
