/*
 * Shows one objective vote question as a view: a row of up to six choice options or a right/wrong
 * radio pair, with a countdown, an image and a submit button. Taps fill the shared integers list
 * with power-of-two option values, in single or multi mode according to bmulti. A submit, from the
 * button or from a VoteFinishEvent on the UI bus, sums those values into one bitmask and hands it,
 * with the vote id, to the LTaskReview. The view then locks itself through onPauseEvent(true), the
 * same handler that serves PauseEvent posts; a false event unlocks it and rebuilds the selection
 * from the list.
 */
package com.valdetra.studentclient.vote;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.MyApplication;
import com.valdetra.studentclient.StudentCoreNetService;
import com.renvifen.dialog.RenvifenDlgManager;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.view.TimerTextView;
import com.renvifen.logic.LTaskReview;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.answer.dialog.DanmuActivity;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ObjectiveItem extends BaseVoteItem implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, TimerTextView.TimerChangListener {

	/**
	 * Chooses which option layout switcherView shows; any other value leaves both layouts as they
	 * are.
	 */
	public static final int OBJECTIVE_ITEM_TYPE_SELECT  = 0;
	public static final int OBJECTIVE_ITEM_TYPE_JUDGE   = 1;
	
	/**
	 * Each option is a distinct power of two, so the sum of distinct chosen options is a bitmask:
	 * A and C give 1 + 4 = 5. Judge mode reuses A for right and B for wrong.
	 */
	public static final Integer A = 1;
	public static final Integer B = 2;
	public static final Integer C = 4;
	public static final Integer D = 8;
	public static final Integer E = 16;
	public static final Integer F = 32;
	/**
	 * Chosen option values, shared by select and judge modes; their order does not matter because
	 * submit only sums them.
	 */
	List<Integer> integers;

	/**
	 * Receives the summed answer on submit; when null, a submit still locks the view but sends
	 * nothing.
	 */
	private LTaskReview voteDesktop;
	/**
	 * Called with this view after a submit, so the owner can react once the answer is handled.
	 */
	private View.OnClickListener callback;

	private int voteid;

	private int ntype;

	/** 倒计时View */
	private TimerTextView timerTextView;
	private ImageView imageView;
	/**
	 * Set to true at most once, inside synchronized(this), so the button and the finish event
	 * together send the answer at most one time.
	 */
	private boolean isExecutingSubmit = false;
	/**
	 * True lets several options be toggled; false routes each tap through doSingleSelect.
	 */
	private boolean bmulti;

	/**
	 * The constructor calls switcherView before any setter runs, so this default decides the first
	 * visible layout.
	 */
	private int objectiveItemType = OBJECTIVE_ITEM_TYPE_SELECT;

	/**
	 * Number of choice options to show, compared against positions 1 to 6 in
	 * showSelectOptionsView.
	 */
	private int nChoose;

	public int getnChoose() {
		return nChoose;
	}

	public void setnChoose(int nChoose) {
		this.nChoose = nChoose;
	}

	public boolean isBmulti() {
		return bmulti;
	}

	public void setBmulti(boolean bmulti) {
		this.bmulti = bmulti;
	}

	/**
	 * Inflates the layout, looks up each child view and wires this object as listener for options,
	 * submit, the judge group and the timer.
	 */
	public ObjectiveItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		integers = new ArrayList<Integer>();
		LayoutInflater inflater = LayoutInflater.from(context);
		addView(inflater.inflate(R.layout.objective_item_layout, null));

		timerTextView = (TimerTextView) findViewById(R.id.objective_timerTextView);
		imageView = (ImageView) findViewById(R.id.imageView1);

		selectLayout = (LinearLayout) findViewById(R.id.select_option);
		judgeLayout = (RadioGroup)findViewById(R.id.judge_option);
		
		// Must follow the lookups of selectLayout and judgeLayout, because switcherView
		// dereferences both.
		switcherView();
		
		optionA = (TextView) findViewById(R.id.option_A);
		optionB = (TextView) findViewById(R.id.option_B);
		optionC = (TextView) findViewById(R.id.option_C);
		optionD = (TextView) findViewById(R.id.option_D);
		optionE = (TextView) findViewById(R.id.option_E);
		optionF = (TextView) findViewById(R.id.option_F);
		
		optionRight = (RadioButton) findViewById(R.id.option_right);
		optionWrong = (RadioButton) findViewById(R.id.option_wrong);
		

		submintBtton = (Button) findViewById(R.id.submit);
		submintBtton.setOnClickListener(this); 


		optionA.setOnClickListener(this);
		optionB.setOnClickListener(this);
		optionC.setOnClickListener(this);
		optionD.setOnClickListener(this);
		optionE.setOnClickListener(this);
		optionF.setOnClickListener(this);
		optionRight.setOnClickListener(this);
		optionWrong.setOnClickListener(this);
		judgeLayout.setOnCheckedChangeListener(this);
		timerTextView.setTimerChangListener(this);

		onlyForDemoTv = (TextView) findViewById(R.id.only_for_demo);
		// A flag value of 1 reveals the demo-only label at construction time; demoEvent can reveal
		// it later.
		if (StudentCoreNetService.flag == 1) {
			onlyForDemoTv.setVisibility(View.VISIBLE);
		}
		
		danmu_bt = (Button) findViewById(R.id.btn_danmu);
		danmu_bt.setOnClickListener(this);
	}

	public void setCallback(View.OnClickListener callback) {
		this.callback = callback;
	}

	public int getVoteid() {
		return voteid;
	}

	public void setVoteid(int voteid) {
		this.voteid = voteid;
	}

	public int getNtype() {
		return ntype;
	}

	public void setNtype(int ntype) {
		this.ntype = ntype;
	}

	/** 倒计时总时长 */
	public int getTimeseconds() {
		return this.totalTimeSeconds;
	}

	/**
	 * Stores the total and starts the countdown only for a positive value: 60 starts a 60-second
	 * count, while 0 or less hides the timer.
	 */
	public void setTimeseconds(int timeseconds) {
		this.totalTimeSeconds = timeseconds;

		if (timerTextView != null) {
			if (timeseconds > 0) {
				timerTextView.startCountDown(timeseconds);
				timerTextView.setVisibility(View.VISIBLE);
			} else {
				timerTextView.setVisibility(View.GONE);
			}
		}
	}

	public void setVoteDesktop(LTaskReview voteDesktop) {
		this.voteDesktop = voteDesktop;
	}

	/**
	 * A null bitmap leaves the current image unchanged.
	 */
	public void setImageData(Bitmap bitmap) {
		if (bitmap != null && imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
	
	public int getObjectiveItemType() {
		return objectiveItemType;
	}

	/**
	 * Swaps the visible layout and reapplies nChoose, so setnChoose should come first: with
	 * nChoose still 0, every select option is hidden.
	 */
	public void setObjectiveItemType(int objectiveItemType) {
		this.objectiveItemType = objectiveItemType;
		
		switcherView();
		
		showSelectOptionsView(nChoose);
	}

	public ObjectiveItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public ObjectiveItem(Context context) {
		this(context, null);
		this.context = context;
	}

	// 设置后缀头
	public void setNameDesc() {
		String szname = "";
		if (ntype == 0) {
			szname = getResources().getString(com.renvifen.sdk.R.string.text_vote_optional);
		} else if (ntype == 1) {
			szname = getResources().getString(com.renvifen.sdk.R.string.text_vote_judge);
		}

		szname = VoteWrapper.getInstance().getGroupNamedType(szname);

		TextView nameView = (TextView) findViewById(R.id.textview_namedesc);
		nameView.setText(szname);
	}
	
	private Context context;
	private LinearLayout selectLayout;
	private RadioGroup judgeLayout;
	private TextView optionA;
	private TextView optionB;
	private TextView optionC;
	private TextView optionD;
	private TextView optionE;
	private TextView optionF;
	private RadioButton optionRight;
	private RadioButton optionWrong;
	private Button submintBtton;
	private TextView onlyForDemoTv;
	
	private Button danmu_bt;
	
	private void switcherView() {
		switch (objectiveItemType) {
		case OBJECTIVE_ITEM_TYPE_SELECT:
			selectLayout.setVisibility(View.VISIBLE);
			judgeLayout.setVisibility(View.GONE);
			break;
		case OBJECTIVE_ITEM_TYPE_JUDGE:
			selectLayout.setVisibility(View.GONE);
			judgeLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the first mOptions choice views and hides the rest; counting i from 1 lets it compare
	 * directly with the count. With 4, A to D are visible and E and F are gone. Judge mode ignores
	 * the count.
	 */
	public void showSelectOptionsView(int mOptions) {
		switch (objectiveItemType) {
		case OBJECTIVE_ITEM_TYPE_SELECT:
			List<View> mViewList = new ArrayList<View>();
			mViewList.add(optionA);
			mViewList.add(optionB);
			mViewList.add(optionC);
			mViewList.add(optionD);
			mViewList.add(optionE);
			mViewList.add(optionF);
			int mViewLength = mViewList.size();
			for (int i = 1; i <= mViewLength; i ++) {
				View mView = mViewList.get(i-1);
				if (i<=mOptions) {
					mView.setVisibility(View.VISIBLE);
				} else {
					mView.setVisibility(View.GONE);
				}
			}
			break;
		case OBJECTIVE_ITEM_TYPE_JUDGE:
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Shares this lock with subscribeFinish, so the check and the set of isExecutingSubmit
			// cannot interleave between the two paths.
			synchronized (this) {
				// With nothing chosen, only a toast is shown; the flag stays false and the button
				// stays enabled for a later try.
				if (!integers.isEmpty()) {
					if (!isExecutingSubmit) {
						isExecutingSubmit = true;
						// Disables the button at once so further taps cannot reach this branch.
						v.setEnabled(false);

						{
							int answer = 0;
							// Sums the chosen values into the bitmask, e.g. [1, 8] sends 9.
							for (int i = 0; i < integers.size(); i++) {
								answer += integers.get(i);
							}

							if (voteDesktop != null)
								voteDesktop.startVoteAnswer(voteid, answer, "", totalSecondsUsed);
						}

						if (callback != null) {
							callback.onClick(this);
						}
						
						// Called directly rather than posted on the bus, so only this view locks
						// and the button text reads as submitted because the flag is already true.
						this.onPauseEvent(new PauseEvent(true));
					}
				} else {
					MyApplication.getRenvifenApp().toast(com.renvifen.sdk.R.string.please_select_answer);
				}

			}
			break;
	
		// Each option is a toggle in multi mode and an exclusive pick otherwise.
		case R.id.option_A:
			if (bmulti) {
				addAnswer(optionA,A);
			} else {
				doSingleSelect(optionA,A);
			}
			break;
		case R.id.option_B:
			
			if (bmulti) {
				addAnswer(optionB,B);
			} else {
				doSingleSelect(optionB,B);
			}
			break;
		case R.id.option_C:
			
			if (bmulti) {
				addAnswer(optionC,C);
			} else {
				doSingleSelect(optionC,C);
			}
			break;
		case R.id.option_D:
			
			if (bmulti) {
				addAnswer(optionD,D);
			} else {
				doSingleSelect(optionD,D);
			}
			break;
		
		case R.id.option_E:
			
			if (bmulti) {
				addAnswer(optionE,E);
			} else {
				doSingleSelect(optionE,E);
			}
			break;
		case R.id.option_F:
			
			if (bmulti) {
				addAnswer(optionF,F);
			} else {
				doSingleSelect(optionF,F);
			}
			break;
		case R.id.btn_danmu:
			// Opens the bullet-comment screen for this vote with the vote id as an extra;
			// FLAG_ACTIVITY_NEW_TASK is needed because the intent is built from the application
			// context rather than an activity.
			Intent intent = new Intent(MyApplication.getRenvifenApp(), DanmuActivity.class);
			Bundle args = new Bundle();
			args.putInt("voteid", voteid);
			if (args != null) {
				intent.putExtras(args);
			}
			
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			RenvifenDlgManager.getInstance().startActivity(intent, DanmuActivity.class);
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Toggles one option in both the list and the view, using the view's selected state to decide
	 * whether to add or remove. Passing an Integer makes remove drop the matching value rather
	 * than treat it as an index: removing B drops the value 2, not element 2.
	 */
	private void addAnswer(TextView textView,Integer optionAnswer){
		if (textView.isSelected()) {
			integers.remove(optionAnswer);
		} else {
			integers.add(optionAnswer);
		}
		textView.setSelected(!textView.isSelected());
	}
	
	
	/**
	 * Keeps at most one choice. An empty list simply adds the tapped option; tapping the current
	 * choice toggles it off and leaves the list empty; tapping another clears the list and all six
	 * highlights first. Example: A chosen, tap C, the list becomes [4].
	 */
	public void doSingleSelect(TextView mOptionTextView,Integer mOptionInteger) {
		if (integers.isEmpty()) { // 未选中过任何
			addAnswer(mOptionTextView, mOptionInteger);
		} else {
			boolean isContain = integers.contains(mOptionInteger);//判断是否选中过当前单选
			if (isContain) { // 不实际选中,刚好点击的是上次选中的这次不实际选中
				addAnswer(mOptionTextView, mOptionInteger);
			} else { // 不管如何,选择当前选项
				integers.clear(); // 清除之前所有的选项
				// Only clears the highlights; the list is cleared by the line before, and both are
				// needed so view and list agree.
				clearAllAnswer();
				addAnswer(mOptionTextView, mOptionInteger);
			}
		}
	}
	
	
	/**
	 * Resets the selected state of the six choice views only; the list and the judge buttons are
	 * untouched.
	 */
	public void clearAllAnswer() { 
		optionA.setSelected(false);
		optionB.setSelected(false);
		optionC.setSelected(false);
		optionD.setSelected(false);
		optionE.setSelected(false);
		optionF.setSelected(false);
	}
	
	

	@Override
	public void timerTick(final int totalSeconds) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		switch (checkedId) {
		case R.id.option_right:
			integers.remove(B);//移除Wrong
			integers.add(A);//添加Right
			break;
		case R.id.option_wrong:
			integers.remove(A);//移除Right
			integers.add(B);//添加Wrong
			break;
		default:
			break;
		}
		
	}
	
	
	@Override
	public void timerChange(long currentTime) {

	}

	@Override
	public void onFinished(long millisInFuture) {
		MyApplication.getRenvifenApp().toast(com.renvifen.sdk.R.string.time_over);
	}

	@Subscribe
	public void subscribeFinish(VoteFinishEvent finishEvent) {
		synchronized (this) {
			if (!integers.isEmpty()) {
				if (!isExecutingSubmit) {
					isExecutingSubmit = true;

					{
						int answer = 0;
						for (int i = 0; i < integers.size(); i++) {
							answer += integers.get(i);
						}

						if (voteDesktop != null)
							voteDesktop.startVoteAnswer(voteid, answer, "", totalSecondsUsed);
					}

				}
			}
			
			if (callback != null) {
				callback.onClick(this);
			}
			
			this.onPauseEvent(new PauseEvent(true));
		}
	}

	@Override
	protected void onAttachedToWindow() {
		BusProvider.getUIInstance().register(this);

		super.onAttachedToWindow();
	};

	@Override
	protected void onDetachedFromWindow() {
		
		// Closes the bullet-comment screen this item may have opened before it leaves the bus.
		AppActivityMannager.getInstance().finishActivity(DanmuActivity.class);
		
		BusProvider.getUIInstance().unregister(this);

		super.onDetachedFromWindow();
	};

	@Subscribe
	public void demoEvent(DemoEvent demoEvent){
		if (demoEvent != null) {
			if (demoEvent.getFlag() == 1) {
				onlyForDemoTv.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Subscribe
	public void onPauseEvent(PauseEvent mPauseEvent){
		boolean isPaused = mPauseEvent.isPause();
		if (isPaused) {
			optionA.setEnabled(false);
			optionB.setEnabled(false);
			optionC.setEnabled(false);
			optionD.setEnabled(false);
			optionE.setEnabled(false);
			optionF.setEnabled(false);
			
			if (integers.contains(A)) {
				optionA.setBackgroundResource(com.renvifen.sdk.R.drawable.class_test_option_selected);
				optionA.setTextColor(getResources().getColor(R.color.white));
			} else {
				optionA.setBackgroundResource(com.renvifen.sdk.R.drawable.class_test_select_option_selector);
				optionA.setTextColor(getResources().getColorStateList(com.renvifen.sdk.R.drawable.text_color_selector_blue_white));
			}
			
			if (integers.contains(B)) {
				optionB.setBackgroundResource(com.renvifen.sdk.R.drawable.class_test_option_selected);
				optionB.setTextColor(getResources().getColor(R.color.white));
			} else {
				optionB.setBackgroundResource(com.renvifen.sdk.R.drawable.class_test_select_option_selector);
				optionB.setTextColor(getResources().getColorStateList(com.renvifen.sdk.R.drawable.text_color_selector_blue_white));
			}
			
			if (integers.contains(C)) {
				optionC.setBackgroundResource(com.renvifen.sdk.R.drawable.class_test_option_selected);
				optionC.setTextColor(getResources().getColor(R.color.white));
			} else {
				optionC.setBackgroundResource(com.renvifen.sdk.R.drawable.class_test_select_option_selector);
				optionC.setTextColor(getResources().getColorStateList(com.renvifen.sdk.R.drawable.text_color_selector_blue_white));
			}
			
			if (integers.contains(D)) {
				optionD.setBackgroundResource(com.renvifen.sdk.R.drawable.class_test_option_selected);
				optionD.setTextColor(getResources().getColor(R.color.white));
			} else {
				optionD.setBackgroundResource(com.renvifen.sdk.R.drawable.class_test_select_option_selector);
				optionD.setTextColor(getResources().getColorStateList(com.renvifen.sdk.R.drawable.text_color_selector_blue_white));
			}
			
			if (integers.contains(E)) {
				optionE.setBackgroundResource(com.renvifen.sdk.R.drawable.class_test_option_selected);
				optionE.setTextColor(getResources().getColor(R.color.white));
			} else {
				optionE.setBackgroundResource(com.renvifen.sdk.R.drawable.class_test_select_option_selector);
				optionE.setTextColor(getResources().getColorStateList(com.renvifen.sdk.R.drawable.text_color_selector_blue_white));
			}
			
			if (integers.contains(F)) {
				optionF.setBackgroundResource(com.renvifen.sdk.R.drawable.class_test_option_selected);
				optionF.setTextColor(getResources().getColor(R.color.white));
			} else {
				optionF.setBackgroundResource(com.renvifen.sdk.R.drawable.class_test_select_option_selector);
				optionF.setTextColor(getResources().getColorStateList(com.renvifen.sdk.R.drawable.text_color_selector_blue_white));
			}
			
			optionRight.setEnabled(false);
			optionWrong.setEnabled(false);
			
			// Right and wrong follow the same rule with their own backgrounds and icons; bounds
			// are set because setCompoundDrawables draws each drawable at its own bounds.
			if (integers.contains(A)) {
				optionRight.setBackgroundResource(com.renvifen.sdk.R.drawable.class_test_judge_option_selected);
				optionRight.setTextColor(getResources().getColor(R.color.white));
				
				Drawable mDrawable = getResources().getDrawable(com.renvifen.sdk.R.drawable.class_test_icon_judge_option_right_white);
				mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
				optionRight.setCompoundDrawables(mDrawable, null, null, null);
			} else {
				optionRight.setBackgroundResource(com.renvifen.sdk.R.drawable.class_test_judge_option_selector);
				optionRight.setTextColor(getResources().getColorStateList(com.renvifen.sdk.R.drawable.text_color_selector_blue_white));
				
				Drawable mDrawable1 = getResources().getDrawable(com.renvifen.sdk.R.drawable.class_test_judge_icon_right_selector);
				mDrawable1.setBounds(0, 0, mDrawable1.getMinimumWidth(), mDrawable1.getMinimumHeight());
				optionRight.setCompoundDrawables(mDrawable1, null, null, null);
			}
			
			if (integers.contains(B)) {
				optionWrong.setBackgroundResource(com.renvifen.sdk.R.drawable.class_test_judge_option_selected);
				optionWrong.setTextColor(getResources().getColor(R.color.white));
				
				Drawable mDrawable2 = getResources().getDrawable(com.renvifen.sdk.R.drawable.class_test_icon_judge_option_wrong_white);
				mDrawable2.setBounds(0, 0, mDrawable2.getMinimumWidth(), mDrawable2.getMinimumHeight());
				optionWrong.setCompoundDrawables(mDrawable2, null, null, null);
			} else { 
				optionWrong.setBackgroundResource(com.renvifen.sdk.R.drawable.class_test_judge_option_selector);
				optionWrong.setTextColor(getResources().getColorStateList(com.renvifen.sdk.R.drawable.text_color_selector_blue_white));
				
				Drawable mDrawable2 = getResources().getDrawable(com.renvifen.sdk.R.drawable.class_test_judge_icon_wrong_selector);
				mDrawable2.setBounds(0, 0, mDrawable2.getMinimumWidth(), mDrawable2.getMinimumHeight());
				optionWrong.setCompoundDrawables(mDrawable2, null, null, null);
			}
			
			// INVISIBLE rather than GONE keeps the timer's space, so the layout does not shift
			// when it stops.
			if (timerTextView != null) {
				timerTextView.stopCountDown();
				timerTextView.setVisibility(View.INVISIBLE);
			}
			
			submintBtton.setEnabled(false);
			// The text tells the user whether this item's answer was sent before the lock.
			if (isExecutingSubmit) {
				submintBtton.setText(getResources().getString(com.renvifen.sdk.R.string.has_submited));
			} else {
				submintBtton.setText(getResources().getString(com.renvifen.sdk.R.string.unhas_submited));
			}
			
		} else { 
			// Resume path: options and judge buttons become usable again with their normal
			// selectors, then selected and checked states are rebuilt from the list so choices
			// survive a pause.
			optionA.setEnabled(true);
			optionB.setEnabled(true);
			optionC.setEnabled(true);
			optionD.setEnabled(true);
			optionE.setEnabled(true);
			optionF.setEnabled(true);
			
			optionA.setBackgroundResource(com.renvifen.sdk.R.drawable.class_test_select_option_selector);
			optionA.setTextColor(getResources().getColorStateList(com.renvifen.sdk.R.drawable.text_color_selector_blue_white));
			
			optionB.setBackgroundResource(com.renvifen.sdk.R.drawable.class_test_select_option_selector);
			optionB.setTextColor(getResources().getColorStateList(com.renvifen.sdk.R.drawable.text_color_selector_blue_white));
			
			optionC.setBackgroundResource(com.renvifen.sdk.R.drawable.class_test_select_option_selector);
			optionC.setTextColor(getResources().getColorStateList(com.renvifen.sdk.R.drawable.text_color_selector_blue_white));
			
			optionD.setBackgroundResource(com.renvifen.sdk.R.drawable.class_test_select_option_selector);
			optionD.setTextColor(getResources().getColorStateList(com.renvifen.sdk.R.drawable.text_color_selector_blue_white));
			
			optionE.setBackgroundResource(com.renvifen.sdk.R.drawable.class_test_select_option_selector);
			optionE.setTextColor(getResources().getColorStateList(com.renvifen.sdk.R.drawable.text_color_selector_blue_white));
			
			optionF.setBackgroundResource(com.renvifen.sdk.R.drawable.class_test_select_option_selector);
			optionF.setTextColor(getResources().getColorStateList(com.renvifen.sdk.R.drawable.text_color_selector_blue_white));
			
			if (integers.contains(A)) {
				optionA.setSelected(true);
			} else {
				optionA.setSelected(false);
			}
			
			if (integers.contains(B)) {
				optionB.setSelected(true);
			} else {
				optionB.setSelected(false);
			}
			
			if (integers.contains(C)) {
				optionC.setSelected(true);
			} else {
				optionC.setSelected(false);
			}
			
			if (integers.contains(D)) {
				optionD.setSelected(true);
			} else {
				optionD.setSelected(false);
			}
			
			if (integers.contains(E)) {
				optionE.setSelected(true);
			} else {
				optionE.setSelected(false);
			}
			
			if (integers.contains(F)) {
				optionF.setSelected(true);
			} else {
				optionF.setSelected(false);
			}
			
			optionRight.setEnabled(true);
			optionWrong.setEnabled(true);
			
			optionRight.setBackgroundResource(com.renvifen.sdk.R.drawable.class_test_judge_option_selector);
			optionRight.setTextColor(getResources().getColorStateList(com.renvifen.sdk.R.drawable.text_color_selector_blue_white));
			
			Drawable mDrawable1 = getResources().getDrawable(com.renvifen.sdk.R.drawable.class_test_judge_icon_right_selector);
			mDrawable1.setBounds(0, 0, mDrawable1.getMinimumWidth(), mDrawable1.getMinimumHeight());
			optionRight.setCompoundDrawables(mDrawable1, null, null, null);
			
			optionWrong.setBackgroundResource(com.renvifen.sdk.R.drawable.class_test_judge_option_selector);
			optionWrong.setTextColor(getResources().getColorStateList(com.renvifen.sdk.R.drawable.text_color_selector_blue_white));
			
			Drawable mDrawable2 = getResources().getDrawable(com.renvifen.sdk.R.drawable.class_test_judge_icon_wrong_selector);
			mDrawable2.setBounds(0, 0, mDrawable2.getMinimumWidth(), mDrawable2.getMinimumHeight());
			optionWrong.setCompoundDrawables(mDrawable2, null, null, null);
			
			if (integers.contains(A)) {
				optionRight.setChecked(true);
			} else {
				optionRight.setChecked(false);
			}
			
			if (integers.contains(B)) {
				optionWrong.setChecked(true);
			} else {
				optionWrong.setChecked(false);
			}
			
			// Resets the button to its submit label, replacing the submitted or not-submitted text
			// set while paused.
			submintBtton.setEnabled(true);
			submintBtton.setText(getResources().getString(com.renvifen.sdk.R.string.submit));
		}
	}
}
