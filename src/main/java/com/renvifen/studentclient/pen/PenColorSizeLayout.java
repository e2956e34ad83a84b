/*
 * Shows four pen size choices and four pen color choices in one inflated layout, and tracks one
 * selection of each kind independently. Every choice view clicks back into onClick, which stores
 * the matching PenSizeType or PenColorType. It then notifies only the callback for that kind,
 * skipping it when unset. Clicks do not touch highlighting: updatePenSizeStates and
 * updatePenColorStates each copy one stored value onto its four views, and each must be called
 * separately. Size2 and Red hold until changed.
 */
package com.renvifen.studentclient.pen;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.renvifen.smart.banke.R;

public class PenColorSizeLayout  extends LinearLayout implements View.OnClickListener{
	private View mPenSize1V,mPenSize2V,mPenSize3V,mPenSize4V,mPenRedV,mPenBlueV,mPenGreenV,mPenYellowV;
	/**
	 * The default size is Size2, so a size refresh before any click highlights the second size
	 * view.
	 */
	private PenSizeType mPenSizeType=PenSizeType.Size2;
	private PenColorType mPenColorType=PenColorType.Red;
	private PenSizeCallBack mPenSizeCallBack;
	private PenColorCallBack mPenColorCallBack;
	public PenColorSizeLayout(Context context) {
		super(context);
		initUI();
	}
	
	private void initUI(){
	    // Clears any children already present so the inflated layout is the only child the lookups
	    // search.
	    int mChildCout=getChildCount();
	    if (mChildCout>0)
	    {
	    	removeAllViews();
	    }
	    // Inflated with a null parent, so the root element's layout attributes are ignored and
	    // addView supplies this layout's defaults.
	    View mView=LayoutInflater.from(getContext()).inflate(R.layout.pen_color_size_layout, null);
	    addView(mView);
	    
	    // Each of the eight ids must be present in the layout, otherwise findViewById yields null
	    // and setOnClickListener throws.
	    mPenSize1V=findViewById(R.id.pen_size1_ll);
	    mPenSize1V.setOnClickListener(this);
	    
	    mPenSize2V=findViewById(R.id.pen_size2_ll);
	    mPenSize2V.setOnClickListener(this);
	    
	    mPenSize3V=findViewById(R.id.pen_size3_ll);
	    mPenSize3V.setOnClickListener(this);
	    
	    mPenSize4V=findViewById(R.id.pen_size4_ll);
	    mPenSize4V.setOnClickListener(this);
	    
	    mPenRedV=findViewById(R.id.pen_red_ll);
	    mPenRedV.setOnClickListener(this);
	    
	    mPenGreenV=findViewById(R.id.pen_green_ll);
	    mPenGreenV.setOnClickListener(this);
	    
	    mPenBlueV=findViewById(R.id.pen_blue_ll);
	    mPenBlueV.setOnClickListener(this);
	    
	    mPenYellowV=findViewById(R.id.pen_yellow_ll);
	    mPenYellowV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Log.i("PenColorSizeLayout onClick", "PenColorSizeLayout onClick");
		switch (v.getId()) {
		// Size and color share one switch; a size click never changes the color or calls the color
		// callback, and the reverse holds too.
		case R.id.pen_size1_ll:
			// Set before notifying, so penSizeCall receives, and the getter then returns, the new
			// size.
			setmPenSizeType(PenSizeType.Size1);
			if (mPenSizeCallBack!=null) {
				mPenSizeCallBack.penSizeCall(getmPenSizeType());
			}
			break;
		case R.id.pen_size2_ll:
			setmPenSizeType(PenSizeType.Size2);
			if (mPenSizeCallBack!=null) {
				mPenSizeCallBack.penSizeCall(getmPenSizeType());
			}
			break;
		case R.id.pen_size3_ll:
			setmPenSizeType(PenSizeType.Size3);
			if (mPenSizeCallBack!=null) {
				mPenSizeCallBack.penSizeCall(getmPenSizeType());
			}
			break;
		case R.id.pen_size4_ll:
			setmPenSizeType(PenSizeType.Size4);
			if (mPenSizeCallBack!=null) {
				mPenSizeCallBack.penSizeCall(getmPenSizeType());
			}
			break;
		case R.id.pen_red_ll:
			// A color click stores the new PenColorType first, then reports it through
			// PenColorCallBack if one is registered.
			setmPenColorType(PenColorType.Red);
			if (mPenColorCallBack!=null) {
				mPenColorCallBack.penColorCall(getmPenColorType());
			}
			break;
		case R.id.pen_green_ll:
			setmPenColorType(PenColorType.Green);
			if (mPenColorCallBack!=null) {
				mPenColorCallBack.penColorCall(getmPenColorType());
			}
			break;
		case R.id.pen_blue_ll:
			setmPenColorType(PenColorType.Blue);
			if (mPenColorCallBack!=null) {
				mPenColorCallBack.penColorCall(getmPenColorType());
			}
			break;
		case R.id.pen_yellow_ll:
			setmPenColorType(PenColorType.Yellow);
			if (mPenColorCallBack!=null) {
				mPenColorCallBack.penColorCall(getmPenColorType());
			}
			break;

		default:
			break;
		}
	}

	public PenSizeType getmPenSizeType() {
		return mPenSizeType;
	}

	public void setmPenSizeType(PenSizeType mPenSizeType) {
		this.mPenSizeType = mPenSizeType;
	}

	public PenColorType getmPenColorType() {
		return mPenColorType;
	}

	public void setmPenColorType(PenColorType mPenColorType) {
		this.mPenColorType = mPenColorType;
	}

	public PenSizeCallBack getmPenSizeCallBack() {
		return mPenSizeCallBack;
	}

	public void setmPenSizeCallBack(PenSizeCallBack mPenSizeCallBack) {
		this.mPenSizeCallBack = mPenSizeCallBack;
	}

	public PenColorCallBack getmPenColorCallBack() {
		return mPenColorCallBack;
	}

	public void setmPenColorCallBack(PenColorCallBack mPenColorCallBack) {
		this.mPenColorCallBack = mPenColorCallBack;
	}
	/**
	 * Exactly one size view ends selected for any of the four constants; a null stored size
	 * matches nothing and leaves the views unchanged.
	 */
	public void updatePenSizeStates(){
		PenSizeType mPenSizeType=getmPenSizeType();
		if (mPenSizeType==PenSizeType.Size1) {
			mPenSize1V.setSelected(true);
			mPenSize2V.setSelected(false);
			mPenSize3V.setSelected(false);
			mPenSize4V.setSelected(false);
		}
		if (mPenSizeType==PenSizeType.Size2) {
			mPenSize1V.setSelected(false);
			mPenSize2V.setSelected(true);
			mPenSize3V.setSelected(false);
			mPenSize4V.setSelected(false);
		}
		if (mPenSizeType==PenSizeType.Size3) {
			mPenSize1V.setSelected(false);
			mPenSize2V.setSelected(false);
			mPenSize3V.setSelected(true);
			mPenSize4V.setSelected(false);
		}
		if (mPenSizeType==PenSizeType.Size4) {
			mPenSize1V.setSelected(false);
			mPenSize2V.setSelected(false);
			mPenSize3V.setSelected(false);
			mPenSize4V.setSelected(true);
		}
		
	}
	/**
	 * Works like the size refresh: for Blue, for example, only mPenBlueV is selected and the red,
	 * green and yellow views are cleared.
	 */
	public void updatePenColorStates(){
		PenColorType mPenColorType=getmPenColorType();
		if (mPenColorType==PenColorType.Red) {
			mPenRedV.setSelected(true);
			mPenGreenV.setSelected(false);
			mPenBlueV.setSelected(false);
			mPenYellowV.setSelected(false);
		}
		if (mPenColorType==PenColorType.Green) {
			mPenRedV.setSelected(false);
			mPenGreenV.setSelected(true);
			mPenBlueV.setSelected(false);
			mPenYellowV.setSelected(false);
		}
		if (mPenColorType==PenColorType.Blue) {					
			mPenRedV.setSelected(false);
			mPenGreenV.setSelected(false);
			mPenBlueV.setSelected(true);
			mPenYellowV.setSelected(false);
		}	
		if (mPenColorType==PenColorType.Yellow) {					
			mPenRedV.setSelected(false);
			mPenGreenV.setSelected(false);
			mPenBlueV.setSelected(false);
			mPenYellowV.setSelected(true);
		}
	}
}
