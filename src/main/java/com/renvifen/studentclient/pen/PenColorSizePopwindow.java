/*
 * Hosts a new PenColorSizeLayout in a focusable, outside-touchable popup that wraps its content,
 * and hands that layout to callers for wiring callbacks and refreshing highlights.
 * getMeasureHeight measures the layout unconstrained and returns the height it asks for.
 */
package com.renvifen.studentclient.pen;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PenColorSizePopwindow extends PopupWindow {
    private Context mContext;
    private PenColorSizeLayout mPenColorSizeLayout;
    public PenColorSizePopwindow(Context context) {
        this.mContext = context;
        initUI();
    }

    @SuppressWarnings("deprecation")
	private void initUI() {
    	mPenColorSizeLayout=new PenColorSizeLayout(mContext);
        setContentView(mPenColorSizeLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Focusable plus a non-null background lets a touch outside the popup dismiss it; the
        // empty BitmapDrawable constructor is why deprecation warnings are suppressed.
        setBackgroundDrawable(new BitmapDrawable());
    }
    
    public int getMeasureHeight()
	 {
		int intw=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int inth=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		mPenColorSizeLayout.measure(intw,inth);
		return mPenColorSizeLayout.getMeasuredHeight();
	 }
	public PenColorSizeLayout getmPenColorSizeLayout() {
		return mPenColorSizeLayout;
	}
 
}
