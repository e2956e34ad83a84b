/*
 * Shows ten numbered board choices and keeps the one the user last clicked as a
 * PenBoardNumberType. Construction inflates the layout and makes this class the click listener of
 * all ten views. A click stores the matching constant and passes it to the BoardNumberCallBack
 * when one is set. Highlighting is separate: updateNumberState marks the view whose position
 * matches the stored type's numeric value and clears the rest. Callers must therefore invoke it
 * after the type changes, whether by click or by setter.
 */
package com.renvifen.studentclient.pen;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.renvifen.smart.banke.R;

import java.util.ArrayList;
import java.util.List;

public class PenBoardNumberLayout  extends LinearLayout implements View.OnClickListener{
	private View mNumber1V,mNumber2V,mNumber3V,mNumber4V,mNumber5V,mNumber6V,mNumber7V,mNumber8V,mNumber9V,mNumber10V;
	/**
	 * Number1 until a click or the setter changes it.
	 */
	private PenBoardNumberType mPenBoardNumberType=PenBoardNumberType.Number1;
	private BoardNumberCallBack mBoardNumberCallBack;
	
	public PenBoardNumberLayout(Context context) {
		super(context);
		initUI();
	}
	
	private void initUI(){
	    // Removes any existing children so the inflated layout becomes the only child that the
	    // lookups below search.
	    int mChildCount=getChildCount();
	    if (mChildCount>0)
	    {
	    	removeAllViews();
	    }
	    // Inflated without a parent, so the root element's layout attributes are dropped and
	    // addView applies this layout's defaults.
	    View mView=LayoutInflater.from(getContext()).inflate(R.layout.pen_board_numbers_layout, null);
	    addView(mView);
	    
	    // Every id must exist in the inflated layout; a missing one makes findViewById return null
	    // and the listener call below throw.
	    mNumber1V=findViewById(R.id.board_number1_ll);
	    mNumber1V.setOnClickListener(this);
	    
	    mNumber2V=findViewById(R.id.board_number2_ll);
	    mNumber2V.setOnClickListener(this);
	    
	    mNumber3V=findViewById(R.id.board_number3_ll);
	    mNumber3V.setOnClickListener(this);
	    
	    mNumber4V=findViewById(R.id.board_number4_ll);
	    mNumber4V.setOnClickListener(this);
	    
	    mNumber5V=findViewById(R.id.board_number5_ll);
	    mNumber5V.setOnClickListener(this);
	    
	    mNumber6V=findViewById(R.id.board_number6_ll);
	    mNumber6V.setOnClickListener(this);
	    
	    mNumber7V=findViewById(R.id.board_number7_ll);
	    mNumber7V.setOnClickListener(this);
	    
	    mNumber8V=findViewById(R.id.board_number8_ll);
	    mNumber8V.setOnClickListener(this);
	    
	    mNumber9V=findViewById(R.id.board_number9_ll);
	    mNumber9V.setOnClickListener(this);
	    
	    mNumber10V=findViewById(R.id.board_number10_ll);
	    mNumber10V.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Log.i("PenBoardLayout onClick", "PenBoardLayout onClick");
		switch (v.getId()) {
		case R.id.board_number1_ll:
			// Storing first means the callback receives, and the getter later returns, the
			// constant just clicked.
			setmPenBoardNumberType(PenBoardNumberType.Number1);
			if (mBoardNumberCallBack!=null) {
				mBoardNumberCallBack.boardNumberCall(getmPenBoardNumberType());
			}
			break;
		case R.id.board_number2_ll:
			setmPenBoardNumberType(PenBoardNumberType.Number2);
			if (mBoardNumberCallBack!=null) {
				mBoardNumberCallBack.boardNumberCall(getmPenBoardNumberType());
			}
			break;
		case R.id.board_number3_ll:
			setmPenBoardNumberType(PenBoardNumberType.Number3);
			if (mBoardNumberCallBack!=null) {
				mBoardNumberCallBack.boardNumberCall(getmPenBoardNumberType());
			}
			break;
		case R.id.board_number4_ll:
			setmPenBoardNumberType(PenBoardNumberType.Number4);
			if (mBoardNumberCallBack!=null) {
				mBoardNumberCallBack.boardNumberCall(getmPenBoardNumberType());
			}
			break;
		case R.id.board_number5_ll:
			setmPenBoardNumberType(PenBoardNumberType.Number5);
			if (mBoardNumberCallBack!=null) {
				mBoardNumberCallBack.boardNumberCall(getmPenBoardNumberType());
			}
			break;
		case R.id.board_number6_ll:
			setmPenBoardNumberType(PenBoardNumberType.Number6);
			if (mBoardNumberCallBack!=null) {
				mBoardNumberCallBack.boardNumberCall(getmPenBoardNumberType());
			}
			break;
		case R.id.board_number7_ll:
			setmPenBoardNumberType(PenBoardNumberType.Number7);
			if (mBoardNumberCallBack!=null) {
				mBoardNumberCallBack.boardNumberCall(getmPenBoardNumberType());
			}
			break;
		case R.id.board_number8_ll:
			setmPenBoardNumberType(PenBoardNumberType.Number8);
			if (mBoardNumberCallBack!=null) {
				mBoardNumberCallBack.boardNumberCall(getmPenBoardNumberType());
			}
			break;
		case R.id.board_number9_ll:
			setmPenBoardNumberType(PenBoardNumberType.Number9);
			if (mBoardNumberCallBack!=null) {
				mBoardNumberCallBack.boardNumberCall(getmPenBoardNumberType());
			}
			break;
		case R.id.board_number10_ll:
			setmPenBoardNumberType(PenBoardNumberType.Number10);
			if (mBoardNumberCallBack!=null) {
				mBoardNumberCallBack.boardNumberCall(getmPenBoardNumberType());
			}
			break;

		default:
			break;
		}
	}

	public PenBoardNumberType getmPenBoardNumberType() {
		return mPenBoardNumberType;
	}

	public void setmPenBoardNumberType(PenBoardNumberType mPenBoardNumberType) {
		this.mPenBoardNumberType = mPenBoardNumberType;
	}

	public BoardNumberCallBack getmBoardNumberCallBack() {
		return mBoardNumberCallBack;
	}

	public void setmBoardNumberCallBack(BoardNumberCallBack mBoardNumberCallBack) {
		this.mBoardNumberCallBack = mBoardNumberCallBack;
	}
	/**
	 * Rebuilds the view list on each call, then sets the selected state of all ten views in one
	 * pass.
	 */
	public void updateNumberState(){
		// The list order fixes the mapping: index i holds the view for number i+1, so the fields
		// must be added from 1 to 10.
		List<View> mViewList=new ArrayList<View>();
		mViewList.add(mNumber1V);
		mViewList.add(mNumber2V);
		mViewList.add(mNumber3V);
		mViewList.add(mNumber4V);
		mViewList.add(mNumber5V);
		mViewList.add(mNumber6V);
		mViewList.add(mNumber7V);
		mViewList.add(mNumber8V);
		mViewList.add(mNumber9V);
		mViewList.add(mNumber10V);
		
		PenBoardNumberType mPenBoardNumberType=getmPenBoardNumberType();
		// getValue is compared against positions 1 to 10. A value of 3, for example, selects index
		// 2 (mNumber3V) and deselects the other nine. A value outside that range selects none.
		int number=mPenBoardNumberType.getValue();
		int mLength=mViewList.size();
		for (int i = 0; i < mLength; i++) {
			if (i+1==number) {
				mViewList.get(i).setSelected(true);
			}else {
				mViewList.get(i).setSelected(false);
			}
		}
	}
 
}
