/*
 * Shows a strip of four board background choices and remembers which one the user picked. The
 * constructor inflates the layout and makes this class the click listener of each choice view. A
 * click stores the matching PenBoardType, then hands it to the registered PenBoardCallback if
 * there is one. A click does not change highlighting: updatePenBoardStates must be called to make
 * the selected state of the four views match the stored type. The type stays Transparent until a
 * click or the setter changes it.
 */
package com.renvifen.studentclient.pen;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.renvifen.smart.banke.R;

public class PenBoardLayout  extends LinearLayout implements View.OnClickListener{
	private View mTransparentBoardV,mGreenBoardV,mBlackBoardV,mWhiteBoardV;
	private PenBoardType mPenBoardType=PenBoardType.Transparent;
	private PenBoardCallback mPenBoardCallback;
	
	public PenBoardLayout(Context context) {
		super(context);
		initUI();
	}
	
	private void initUI(){
	    int childCount=getChildCount();
	    if (childCount>0)
	    {
	    	removeAllViews();
	    }
	    // Inflated with no parent, so the XML root's layout attributes are not applied; addView
	    // gives it this LinearLayout's default parameters instead.
	    View mView=LayoutInflater.from(getContext()).inflate(R.layout.pen_board_layout, null);
	    addView(mView);
	    
	    // Each lookup must find its id in the inflated layout, or the following setOnClickListener
	    // throws a NullPointerException.
	    mTransparentBoardV=findViewById(R.id.transparent_board_ll);
	    mTransparentBoardV.setOnClickListener(this);
	    
	    mGreenBoardV=findViewById(R.id.green_board_ll);
	    mGreenBoardV.setOnClickListener(this);
	    
	    mBlackBoardV=findViewById(R.id.black_board_ll);
	    mBlackBoardV.setOnClickListener(this);
	    
	    mWhiteBoardV=findViewById(R.id.white_board_ll);
	    mWhiteBoardV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Log.i("PenBoardLayout onClick", "PenBoardLayout onClick");
		switch (v.getId()) {
		case R.id.transparent_board_ll:
			// The type is stored before the callback runs, so the callback and any later
			// getmPenBoardType call see the new value.
			setmPenBoardType(PenBoardType.Transparent);
			if (mPenBoardCallback!=null) {
				mPenBoardCallback.penBoardCall(getmPenBoardType());
			}
			break;
		case R.id.green_board_ll:
			setmPenBoardType(PenBoardType.Green);
			if (mPenBoardCallback!=null) {
				mPenBoardCallback.penBoardCall(getmPenBoardType());
			}
			break;
		case R.id.black_board_ll:
			setmPenBoardType(PenBoardType.Black);
			if (mPenBoardCallback!=null) {
				mPenBoardCallback.penBoardCall(getmPenBoardType());
			}
			break;
		case R.id.white_board_ll:
			setmPenBoardType(PenBoardType.White);
			if (mPenBoardCallback!=null) {
				mPenBoardCallback.penBoardCall(getmPenBoardType());
			}
			break;

		default:
			break;
		}
	}
	public PenBoardCallback getmPenBoardCallback() {
		return mPenBoardCallback;
	}

	public void setmPenBoardCallback(PenBoardCallback mPenBoardCallback) {
		this.mPenBoardCallback = mPenBoardCallback;
	}

	public PenBoardType getmPenBoardType() {
		return mPenBoardType;
	}

	public void setmPenBoardType(PenBoardType mPenBoardType) {
		this.mPenBoardType = mPenBoardType;
	}
	
	/**
	 * Exactly one of the four views ends selected when the stored type is one of the four
	 * constants; a null type matches no branch and leaves every state as it was.
	 */
	public void updatePenBoardStates(){
		PenBoardType mPenBoardType=getmPenBoardType();
		//黑板类型TRANSPARENT;//透明0 GREEN;//绿色 BLACK;//黑色 WHITE;//白色
		//透明
		if (mPenBoardType==PenBoardType.Transparent) {
			mTransparentBoardV.setSelected(true);
			mGreenBoardV.setSelected(false);
			mBlackBoardV.setSelected(false);
			mWhiteBoardV.setSelected(false);
		}
		//绿色
		if (mPenBoardType==PenBoardType.Green) {
			mTransparentBoardV.setSelected(false);
			mGreenBoardV.setSelected(true);
			mBlackBoardV.setSelected(false);
			mWhiteBoardV.setSelected(false);
		}
		//黑色
		if (mPenBoardType==PenBoardType.Black) {
			mTransparentBoardV.setSelected(false);
			mGreenBoardV.setSelected(false);
			mBlackBoardV.setSelected(true);
			mWhiteBoardV.setSelected(false);
		}
		//白色	
		if (mPenBoardType==PenBoardType.White) {					
			mTransparentBoardV.setSelected(false);
			mGreenBoardV.setSelected(false);
			mBlackBoardV.setSelected(false);
			mWhiteBoardV.setSelected(true);
		}
	}
	
}
