/*
 * Shows a draggable floating window with a name label above other windows. The constructor
 * prepares the window parameters and the inflated view, then registers on the UI event bus, so
 * NameInfoEvent posts drive it. A show event sets the text and size and then attaches the window,
 * and a hide event detaches it. Touch moves become window offset changes through updatePostion.
 */
package com.renvifen.studentclient.studentname;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valdetra.studentclient.events.NameInfoEvent;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.smart.banke.R;
import com.squareup.otto.Subscribe;

public class NameFloatView implements View.OnTouchListener {

    private Context context;

    private View floatView;
    private WindowManager.LayoutParams mWindowLayoutParams;
    private WindowManager windowManager;

    private TextView mNameTv;
    public NameFloatView(Context context){
        this.context=context;
        initWindowManager();
        initFloatView();
        BusProvider.getUIInstance().register(this);
    }


    public void initWindowManager() {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService("window");
        // The window wraps its content and is placed from the top-left corner, starting 10 px in
        // on each axis. FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL let key input and touches
        // outside the label reach other windows.
        mWindowLayoutParams = new WindowManager.LayoutParams(-2, -2);
        mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
        mWindowLayoutParams.flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mWindowLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowLayoutParams.x = 10;
        mWindowLayoutParams.y = 10;
    }

    public void initFloatView() {
        floatView = LayoutInflater.from(context).inflate(R.layout.name_float_view_layout, null);
        mNameTv = (TextView) floatView.findViewById(R.id.name_tv);
        floatView.setOnTouchListener(this);
    }


    public void addFlowView() {
        try {
            // Detaching first keeps a repeated show event from adding the same view twice, which
            // WindowManager rejects.
            removeFlowView();
            windowManager.addView(floatView, mWindowLayoutParams);
        } catch (Exception e) {
            Log.e("Exception", "Exception:" + e.getMessage());
        }

    }


    public void removeFlowView() {

        try {
            // removeView throws when the view is not attached; the exception is ignored, so hiding
            // an already hidden label is harmless.
            if(floatView!=null){
                windowManager.removeView(floatView);
            }

        } catch (Exception e) {
        }
    }

    @Subscribe
    public void onSetStuNameShowAndSizeEvent(NameInfoEvent mNameInfoEvent) {
        boolean isShow = mNameInfoEvent.isBshow();
        String mName = mNameInfoEvent.getSzname();
        int mSize = mNameInfoEvent.getNsize();
        if (isShow) {
            setNameInfo(mName, mSize);
            addFlowView();
        } else {
            removeFlowView();
        }
    }

    public void setNameInfo(String name, int size) {
        if (null != mNameTv) {
            // Size codes 0, 1 and 2 map to 30, 50 and 70; any other value is used directly as the
            // text size in sp.
            if (size == 0) {
                size = 30;
            }
            if (size == 1) {
                size = 50;
            }
            if (size == 2) {
                size = 70;
            }
            mNameTv.setTextSize(size);
            mNameTv.setText(name);
        }
    }

    private float mLastX, mLastY;
    private float mCurrentX, mCurrentY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                mCurrentX = event.getRawX();
                mCurrentY = event.getRawY();
                // Offsets come from raw screen coordinates, so the window's own movement does not
                // skew them. Example: down at (100,200), then a move to (130,190), shifts the
                // window by (30,-10), from x 10 to 40 and y 10 to 0.
                int delayX = (int) (mCurrentX - mLastX);
                int delayY = (int) (mCurrentY - mLastY);

                updatePostion(delayX, delayY);
                // Each move is measured from the previous move, not from the down point.
                mLastX = mCurrentX;
                mLastY = mCurrentY;
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }

    public void updatePostion(int deltaX, int deltaY) {
        int mXOff = mWindowLayoutParams.x;
        int mYOff = mWindowLayoutParams.y;
        mWindowLayoutParams.x = mXOff + deltaX;
        mWindowLayoutParams.y = mYOff + deltaY;
        windowManager.updateViewLayout(floatView, mWindowLayoutParams);
    }

}
