/*
 * Student-side voting screen. initViews reads the bundle stored by setBundle, saves the teacher's
 * marked options into standardVoteInfos, clears those marks on the displayed options, binds the
 * vote view and starts a countdown of the given seconds. In the last ten seconds the countdown
 * turns the time label red and starts a Timer that makes the label blink. If time runs out before
 * submission, the countdown clicks submit itself, shows a toast and closes UIVoteActivity.
 * Submitting sends the student's result through the activity's net service and marks the vote view
 * as submitted, the flag that the countdown and onDestroy both check. setBundle must run before
 * initViews, because views and listeners are only set up when the bundle is present.
 */
package com.valdetra.studentclient.vote;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdetra.studentclient.AppActivityMannager;
import com.renvifen.RenvifenApplication;
import com.renvifen.lib.ui.NiftyDialog.NiftyDialogBuilder;
import com.renvifen.lib.ui.fragment.BaseFragment;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.MyCountDownTimer;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.lib.view.vote.VoteStudentView;
import com.renvifen.sdk.vote.voteInfo;
import com.renvifen.smart.banke.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VoteStudentWindow extends BaseFragment implements Handler.Callback {
	
	/**
	 * Holds the submitted flag, which the countdown callbacks, the submit flow and onDestroy all
	 * read.
	 */
	private VoteStudentView studentView;
	private Handler mHandler;
	private TextView examTimeText;
	/**
	 * Main vote countdown; startTimer replaces it and cancelTimer clears it.
	 */
	private MyCountDownTimer countDownTimer;
	private Button submit;
	/**
	 * Blink timer, created at most once when ten seconds remain; it runs task every 500 ms.
	 */
	private Timer timer;
	/**
	 * The dialog currently on screen, either the result popup or the empty-answer prompt; it is
	 * dismissed before a new one opens and in uninit.
	 */
	private NiftyDialogBuilder dialogBuilder;
	private long millisInFuture = 0;
	/**
	 * Copies of the teacher's selections, used only to build standardAnswer on submit.
	 */
	private List<voteInfo> standardVoteInfos;
	private Bundle data;
	/**
	 * Set when the countdown expires unsubmitted, so the automatic click sends an empty result
	 * without asking.
	 */
	private boolean isTimeFinished=false;

	/**
	 * Shows a right or wrong popup and puts a 25x25 icon on the vote title; a local six-second
	 * countdown then closes the popup and calls submitFinished.
	 */
	protected void showAnswerToast(boolean isRight) {
		HelperUtils.dismissNifyDialog(dialogBuilder);
		View view=LayoutInflater.from(RenvifenApplication.getRenvifenApp()).inflate(R.layout.exam_toast_layout,null);
		ImageView expression=(ImageView) view.findViewById(R.id.expression);
		ImageView state=(ImageView) view.findViewById(R.id.state);
		TextView text=(TextView) view.findViewById(R.id.text);
		final TextView countDown=(TextView) view.findViewById(R.id.count_down_text);
		if (isRight) {
			expression.setBackgroundResource(com.renvifen.sdk.R.drawable.smiley);
			state.setBackgroundResource(R.drawable.right_big);
			text.setText(ResourceUtils.getString(com.renvifen.sdk.R.string.answered_correctly));
		}else {
			expression.setBackgroundResource(com.renvifen.sdk.R.drawable.depression);
			state.setBackgroundResource(R.drawable.wrong_big);
			text.setText(ResourceUtils.getString(com.renvifen.sdk.R.string.answered_wrong));
		}
		if (studentView.getTitle()!=null) {
			Drawable right=ResourceUtils.getDrawable(R.drawable.right_big);
			Drawable wrong=ResourceUtils.getDrawable(R.drawable.wrong_big);
			right.setBounds(0, 0, 25, 25);
			wrong.setBounds(0, 0, 25, 25);
			studentView.getTitle().setCompoundDrawables(null, null, isRight?right:wrong, null);
			studentView.getTitle().setCompoundDrawablePadding(5);
		}
		//倒计时结束后关闭弹窗
		MyCountDownTimer countDownTimer=new MyCountDownTimer(6*1000, 1000);
		countDownTimer.setCountDownListener(new MyCountDownTimer.MyCountDownListener() {
			
			@Override
			public void onTimerTick(long intevalTime,long millsUntiFinished) {
				try {
					// "ss" formats the remaining milliseconds as two-digit seconds, e.g. 4000
					// gives "04" before the close tip.
					countDown.setText(DateFormat.format("ss", millsUntiFinished)+ResourceUtils.getString(com.renvifen.sdk.R.string.dialog_close_tip));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onTimerFinsh() {
				HelperUtils.dismissNifyDialog(dialogBuilder);
				VoteStudentWindow.this.submitFinished();
			}
		});
		countDownTimer.start();
		dialogBuilder = HelperUtils.showNifyDialog(activity,null, null, view,false,null,null,null,null);
	}

	/**提交完成
	 * 
	 */
	private void submitFinished() {
		// Stops the blink timer, then hides the label after 500 ms, so a toggle the task has
		// already posted cannot leave it visible.
		submit.setEnabled(false);
		if (timer!=null) {
			timer.cancel();
		}
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				examTimeText.setVisibility(View.GONE);
			}
		}, 500);
		submit.setText(ResourceUtils.getString(com.renvifen.sdk.R.string.has_submited));
		studentView.setSubmited(true);
	}

	/**开启倒计时
	 * @param examTime
	 */
	protected void startTimer(long examTime) {
		// Cancels any earlier countdown, so only one countdown updates the label.
		millisInFuture = examTime;
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer=null;
		}
		final Drawable leftDrawable=ResourceUtils.getDrawable(com.renvifen.sdk.R.drawable.icon_time_red);
		countDownTimer = new MyCountDownTimer(
				millisInFuture, 1000);
		countDownTimer.setCountDownListener(new MyCountDownTimer.MyCountDownListener() {
			@Override
			public void onTimerTick(long intevalTime,long millsUntiFinished) {
				try {
					// After submission each tick re-cancels the blink timer and re-hides the label
					// instead of showing the time.
					if (studentView.isSubmited()) {
						if (timer != null) {
							timer.cancel();
						}
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								examTimeText.setVisibility(View.GONE);
							}
						}, 500);
					} else {
						// Algebraically this is millsUntiFinished <= 10000. For example, 60000 and
						// 9000 give 51000 >= 50000, which is true, so the red style applies from
						// ten seconds down.
						if (intevalTime - millsUntiFinished >= intevalTime - 10*1000) {
							examTimeText.setTextColor(ResourceUtils
									.getColor(R.color.red_color));
							examTimeText
									.setCompoundDrawablePadding(5);
							leftDrawable.setBounds(0, 0, 25, 25);
							examTimeText.setCompoundDrawables(leftDrawable, null, null, null);
							// A TimerTask can only be scheduled once, so the null check makes sure
							// the single task instance is started on just one Timer.
							if (timer == null) {
								timer = new Timer();
								timer.schedule(task, 0, 500);
							}
						}
						examTimeText.setText(HelperUtils
								.millionsToString(millsUntiFinished));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onTimerFinsh() {
				if (studentView.isSubmited()) {
					submitFinished();
				} else {
					//时间到
					isTimeFinished=true;
					if (timer!=null) {
						timer.cancel();
						timer=null;
					}
					examTimeText.setText("00:00:00");
					examTimeText
							.setCompoundDrawablePadding(5);
					leftDrawable.setBounds(0, 0, 25, 25);
					examTimeText.setCompoundDrawables(leftDrawable, null, null, null);
					if (submit!=null) {
						// performClick runs the submit listener synchronously, sending the answer
						// before the toast and the activity close below.
						submit.performClick();
					}
					RenvifenApplication.getRenvifenApp().toast(com.renvifen.sdk.R.string.vote_time_is_over);
					AppActivityMannager.getInstance().finishActivity(UIVoteActivity.class);
				}
			}
		});
		countDownTimer.start();
	}

	/**
	 * Runs on the Timer thread, so it posts the visibility flip to mHandler rather than touching
	 * the view directly; each run toggles VISIBLE and GONE.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					examTimeText
							.setVisibility(examTimeText.getVisibility() == View.VISIBLE ? View.GONE
									: View.VISIBLE);
				}
			});
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("gsj", "onDestroy vote");
		// If the vote was never submitted, the current result is sent on destroy, and an empty
		// string is sent when nothing was chosen.
		if (!studentView.isSubmited()) {
			//	判断数据有效性
			String voteResult = studentView.getVoteResult();
			if (TextUtils.isEmpty(voteResult)) {
				activity.getNetService().snedStudentVoteAnswer("");
			}else {
				activity.getNetService().snedStudentVoteAnswer(voteResult);
				
			}
			if (timer!=null) {
				timer.cancel();
			}
		} 
	}

	/**
	 * Stops only the main countdown; the blink timer is cancelled separately by its callers.
	 */
	protected void cancelTimer() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// No messages are handled; mHandler is used only to post runnables on its looper.
		return false;
	}

	@Override
	public void setBundle(Bundle bundle) {
		this.data = bundle;
	}

	@Override
	public void initViews() {
		String voteContent;
		// Created even without a bundle, so the submit loop never sees null.
		standardVoteInfos=new ArrayList<voteInfo>();
		mHandler = new Handler(this);
		if (data != null) {
			voteContent = data.getString("text");
			// Null entries and entries of any other type are dropped while the array is copied
			// into voteInfos.
			Object[] Infos = (Object[]) data.getSerializable("voteInfo");
			List<voteInfo> voteInfos=new ArrayList<voteInfo>();
			for (Object temp : Infos) {
				if (temp!=null&&temp instanceof voteInfo) {
					voteInfos.add((voteInfo)temp);
				}
			}
			final int voteType = data.getInt("type");
			final String mac = data.getString("mac");
			// Seconds; startTimer receives time * 1000 milliseconds.
			int time = data.getInt("time");
			studentView = (VoteStudentView) contentView
					.findViewById(R.id.vote_student_layout);
			submit = (Button) contentView.findViewById(R.id.submit);
			examTimeText = (TextView) contentView.findViewById(R.id.exam_time);
			//默认不显示选中图标（正确答案和回显）
			studentView.setShowSelectedState(false);
			for (int i = 0; i < voteInfos.size(); i++) {
				// The copy keeps only the selection state and text, so clearing the original below
				// does not affect the standard answer.
				voteInfo info=new voteInfo();
				info.setIsSelected(voteInfos.get(i).getIsSelected());
				info.setText(voteInfos.get(i).getText());
				standardVoteInfos.add(info);
				//教师端选中状态在学生端内部显示，但在头部显示的正确答案见standardVoteInfos中结果，故在此将学生端内部显示状态置为未选中状态
				voteInfos.get(i).setIsSelected(0);
			}
			studentView.bindData(mac, voteContent, voteType, voteInfos, time);
			startTimer(time * 1000);
			submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						final String voteResult = studentView.getVoteResult();
						// Built from the teacher's selections. For type 0 it appends
						// getCharacter(i) for each selected index, so indices 0 and 2 give
						// getCharacter(0) followed by getCharacter(2). For type 1 it appends 1
						// when index 0 is selected and 0 for any other selected index.
						StringBuffer standardAnswer=new StringBuffer();
						for (int i = 0; i < standardVoteInfos.size(); i++) {
							voteInfo temp=standardVoteInfos.get(i);
							switch (temp.getIsSelected()) {
							case 1:
								switch (voteType) {
								case 0:
									standardAnswer.append(HelperUtils.getCharacter(i));
									break;
								case 1:
									standardAnswer.append(i==0?1:0);
									break;

								default:
									break;
								}
								break;
							default:
								break;
							}
						}
						//	判断数据有效性
						if (TextUtils.isEmpty(voteResult.trim())) {
						    // Time is already over, so the empty result is sent and submitFinished
						    // runs without a dialog.
						    if (isTimeFinished) {
						    	activity.getNetService().snedStudentVoteAnswer(voteResult);
								VoteStudentWindow.this.submitFinished();
								return;
							}else {
								//弹框提示有未解及是否再次解答
								dialogBuilder = HelperUtils.showNifyDialog(
										activity,
										ResourceUtils.getString(com.renvifen.sdk.R.string.main_tip),
										ResourceUtils
												.getString(com.renvifen.sdk.R.string.vote_message_content),
										false,
										ResourceUtils.getString(com.renvifen.sdk.R.string.continue_vote),
										ResourceUtils.getString(com.renvifen.sdk.R.string.give_up_vote),
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												HelperUtils
														.dismissNifyDialog(dialogBuilder);

											}
										}, new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												//确认后提交答案并显示提交成功
												cancelTimer();
												activity.getNetService()
														.snedStudentVoteAnswer(
																voteResult);
												toastVoteTip();
												VoteStudentWindow.this.submitFinished();
											}
										});
								return;
							}
						}
						if (!TextUtils.isEmpty(standardAnswer.toString().trim())) {
							if (voteResult.trim().equals(standardAnswer.toString().trim())) {
							}
						}
						// Normal path: the UI is locked first, then the result is sent, then the
						// submitted flag is set and the success tip closes the activity.
						VoteStudentWindow.this.submitFinished();
						examTimeText.setVisibility(View.GONE);
						activity.getNetService().snedStudentVoteAnswer(
								voteResult);
						studentView.setSubmited(true);
						toastVoteTip();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Shows the success toast and turns on the selected-state display, then closes UIVoteActivity.
	 */
	private void toastVoteTip() {
	    RenvifenApplication.getRenvifenApp().toast(com.renvifen.sdk.R.string.vote_success);
	    studentView.setShowSelectedState(true);
		AppActivityMannager.getInstance().finishActivity(UIVoteActivity.class);
	}

	@Override
	public void initListeners() {
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.vote_student_layout, null);
	}

	@Override
	public void uninit() {
		// Cancels both timers and any open dialog, so no callback fires after the fragment is torn
		// down.
		if (timer != null) {
			timer.cancel();
		}
		cancelTimer();
		HelperUtils.dismissNifyDialog(dialogBuilder);
	}

}
