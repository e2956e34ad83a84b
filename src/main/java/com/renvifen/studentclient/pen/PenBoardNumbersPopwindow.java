/*
 * Wraps a freshly built PenBoardNumberLayout in a focusable popup sized to its content, and
 * exposes that layout so callers can set its callback and refresh its selection. getMeasureHeight
 * measures the content with no size limits, giving its natural height without the window being
 * shown.
 */
package com.renvifen.studentclient.pen;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PenBoardNumbersPopwindow extends PopupWindow {
    private Context mContext;
    private PenBoardNumberLayout mPenBoardNumberLayout;
    public PenBoardNumbersPopwindow(Context context) {
        this.mContext = context;
        initUI();
    }

    @SuppressWarnings("deprecation")
	private void initUI() {
    	mPenBoardNumberLayout=new PenBoardNumberLayout(mContext);
    	setContentView(mPenBoardNumberLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The no-argument BitmapDrawable constructor is deprecated, hence the suppressed warning;
        // a non-null background lets outside touches dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());
    }
    
    public int getMeasureHeight()
	 {
		int intw=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int inth=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		mPenBoardNumberLayout.measure(intw,inth);
		return mPenBoardNumberLayout.getMeasuredHeight();
	 }
	public PenBoardNumberLayout getmPenBoardNumberLayout() {
		return mPenBoardNumberLayout;
	}  
	 
}
