/*
 * Puts a new PenBoardLayout inside a focusable popup that wraps its content, and returns that
 * layout through its getter so callers can attach a callback and refresh highlighting.
 * getMeasureHeight reports the layout's natural height on demand.
 */
package com.renvifen.studentclient.pen;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PenBoardPopwindow extends PopupWindow {
    private Context mContext;
    private PenBoardLayout mPenBoardLayout;
    public PenBoardPopwindow(Context context) {
        this.mContext = context;
        initUI();
    }

    @SuppressWarnings("deprecation")
	private void initUI() {
    	mPenBoardLayout=new PenBoardLayout(mContext);
    	setContentView(mPenBoardLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }
    
    public int getMeasureHeight()
	 {
		// A size of 0 with UNSPECIFIED lets the layout take whatever height its children need, and
		// measure must run before getMeasuredHeight is read.
		int intw=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int inth=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		mPenBoardLayout.measure(intw,inth);
		return mPenBoardLayout.getMeasuredHeight();
	 }
	public PenBoardLayout getmPenBoardLayout() {
		return mPenBoardLayout;
	}  
	 
}
