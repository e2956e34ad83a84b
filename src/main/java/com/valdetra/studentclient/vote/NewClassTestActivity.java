/*
 * Activity that shows one answer view for a class test or vote, chosen by the ntype in the launch
 * bundle. It fills that view with the bundle values and the review task taken from the net
 * service. Images and vote beans arrive as VoteEvents. One is taken from VoteWrapper at setup, and
 * later ones come through the UI bus. For subjective questions, the send listener renders the
 * drawing view to a cropped image file and submits its path with the elapsed seconds.
 */
package com.valdetra.studentclient.vote;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.HandleCallback;
import com.valdetra.studentclient.MyApplication;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.net.NetService;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.logic.LTaskReview;
import com.renvifen.logic.LTaskStation;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.answer.dialog.DanmuActivity;
import com.squareup.otto.Subscribe;

import java.io.File;

public class NewClassTestActivity extends ActivityBase {

	private ObjectiveItem objectiveItem;
	private SubjectiveItem subjectiveItem;
	private VoteItem voteItem;
	private VoteGroup voteGroup;

	private LinearLayout mLinearLayout;
	private ObjectiveItem mObjectiveItem;
	/**
	 * The ntype value picks the layout: 0 and 1 are objective items with select and judge types, 2
	 * is subjective, 3 uses VoteItem2 and 4 is the group vote.
	 */
	int ntype, voteid, nChoose, timeseconds;
	boolean bmulti;
	private VoteItem2 voteItem2;

	Context getContext() {
		return this;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bus registration is what lets onVoteSnapReady2 receive events, and onDestroy undoes both
		// this and the manager registration.
		AppActivityMannager.getInstance().addActivity(this);
		BusProvider.getUIInstance().register(this);
		PhysicsConrolService.showSystemNavigateBar(false);
	}
	@Override
	public void initViews() {
		mLinearLayout = (LinearLayout) findViewById(R.id.body_container_ll);
		subjectiveItem = new SubjectiveItem(getContext());
		objectiveItem = new ObjectiveItem(getContext());
		mObjectiveItem = new ObjectiveItem(getContext());
		voteItem = new VoteItem(getContext());
		voteItem2 = new VoteItem2(getContext());
		voteGroup = new VoteGroup(getContext());
		// voteDesktop stays null when the net service or task station is absent, and every item
		// then receives null.
		if (NetService.getNetService() != null) {
			LTaskStation lTaskStation = NetService.getNetService().getMtasks();
			if (lTaskStation != null)
				voteDesktop = (LTaskReview) lTaskStation.getTask(LTaskStation.TASK_REVIEW);
		}

		// The launching intent must carry an "args" bundle; without one, the getInt calls below
		// fail. When keys are absent, nChoose defaults to 6 and bmulti to true.
		Bundle bundle = getIntent().getBundleExtra("args");
		voteid = bundle.getInt("voteid", 0);
		ntype = bundle.getInt("ntype", 0);
		nChoose = bundle.getInt("nchoose", 6);
		bmulti = bundle.getBoolean("bmulti", true);
		switch (ntype) {
		case 0:
			timeseconds = bundle.getInt("timeseconds", 0);
			// Any existing child is cleared first, so the container always holds just the one item
			// view.
			if (getContentChildSize() > 0) {
				mLinearLayout.removeAllViews();
				mLinearLayout.addView(objectiveItem);
			} else {
				mLinearLayout.addView(objectiveItem);
			}
			// Only this objective path passes nChoose and bmulti; case 1 leaves them unset.
			initObjectItem(ObjectiveItem.OBJECTIVE_ITEM_TYPE_SELECT);
			break;
		case 1:// 客观题多选
			timeseconds = bundle.getInt("timeseconds", 0);
			if (getContentChildSize() > 0) {
				mLinearLayout.removeAllViews();
				mLinearLayout.addView(mObjectiveItem);
			} else {
				mLinearLayout.addView(mObjectiveItem);
			}
			
			initMObjectItem(ObjectiveItem.OBJECTIVE_ITEM_TYPE_JUDGE);
			break;
		case 2:
			timeseconds = bundle.getInt("timeseconds", 0);
			initSubjectItem();
			break;
		// Cases 3 and 4 never read timeseconds, so it stays 0 for them.
		case 3:
			if (getContentChildSize() > 0) {
				mLinearLayout.removeAllViews();
				mLinearLayout.addView(voteItem2);
			} else {
				mLinearLayout.addView(voteItem2);
			}
			voteItem2.setVoteDesktop(voteDesktop);
			voteItem2.setVoteId(voteid);
			voteItem2.setCallback(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			break;
		case 4:
			if (getContentChildSize() > 0) {
				mLinearLayout.removeAllViews();
				mLinearLayout.addView(voteGroup);
			} else {
				mLinearLayout.addView(voteGroup);
			}

			int groupid = bundle.getInt("groupid", 0);
			int groupnum = bundle.getInt("groupnum", 0);
			// Reaching case 4 means the stored ntype is already 4, so this read keeps it at 4 and
			// the snapshot step below is skipped.
			ntype = bundle.getInt("ntype", 4);
			voteGroup.setVoteDesktop(voteDesktop);
			voteGroup.setGroupid(groupid);
			voteGroup.setGroupNum(groupnum);
			// For a group vote, the item's callback closes the activity, which also triggers the
			// present-type switch in finish.
			voteGroup.setCallback(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			break;
		}
		// This applies whatever VoteEvent VoteWrapper already holds. Later events are handled by
		// the bus subscriber instead.
		if(ntype!=4)
			onVoteSnapReady(VoteWrapper.getInstance().getVoteEvent());
	}

	private void initObjectItem(int objectItemType) {
		objectiveItem.setnChoose(nChoose);
		objectiveItem.setBmulti(bmulti);
		objectiveItem.setObjectiveItemType(objectItemType);
		objectiveItem.setVoteDesktop(voteDesktop);
		objectiveItem.setVoteid(voteid);
		objectiveItem.setNtype(ntype);
		objectiveItem.setNameDesc();
		// Seconds are passed on as milliseconds, so a bundle value of 60 becomes 60000.
		objectiveItem.setTimeseconds(timeseconds * 1000);
		objectiveItem.setCallback(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void initMObjectItem(int objectItemType) {
		mObjectiveItem.setObjectiveItemType(objectItemType);
		mObjectiveItem.setVoteDesktop(voteDesktop);
		mObjectiveItem.setVoteid(voteid);
		mObjectiveItem.setNtype(ntype);
		mObjectiveItem.setTimeseconds(timeseconds * 1000);
		mObjectiveItem.setNameDesc();
		mObjectiveItem.setCallback(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void initSubjectItem() {
		if (getContentChildSize() > 0) {
			mLinearLayout.removeAllViews();
			mLinearLayout.addView(subjectiveItem);
		} else {
			mLinearLayout.addView(subjectiveItem);
		}
		subjectiveItem.setVoteDesktop(voteDesktop);
		subjectiveItem.setVoteid(voteid);
		subjectiveItem.setNtype(ntype);
		subjectiveItem.setTimeseconds(timeseconds * 1000);
		// The send path renders the photo view, crops it, saves it to the given file and then
		// submits the saved file's path.
		subjectiveItem.setSendListener(new HandleCallback<File>() {
			@Override
			public void callback(File screen) {
				PhotoDealView mPhotoDealView = subjectiveItem.getPhotoview();
				if (screen != null && mPhotoDealView != null) {
					// The parent folder is created so that savePic has a folder to write into.
					if (!screen.getParentFile().exists())
						screen.getParentFile().mkdirs();
					// mLeft and mTop are the image's offsets inside the view, and equal margins
					// are cut from both sides. For a 1000×800 view with mLeft 100 and mTop 50, the
					// crop starts at (100,50) and is 800×700. A negative offset leaves that axis
					// uncropped.
					int mLeft = (int) mPhotoDealView.getmLeft();
					int mTop = (int) mPhotoDealView.getmTop();
					// The drawing cache provides the view's current rendered content as a bitmap,
					// and it is destroyed once the image is saved.
					mPhotoDealView.setDrawingCacheEnabled(true);
					mPhotoDealView.buildDrawingCache();
					Bitmap bitmap = mPhotoDealView.getDrawingCache();
					if (bitmap != null) {
						int mWidth = mPhotoDealView.getWidth();
						int mHeight = mPhotoDealView.getHeight();
						// Crop away the margins around the displayed image before saving
						if (mLeft >= 0 && mTop >= 0) {
							HelperUtils.savePic(Bitmap.createBitmap(bitmap, mLeft, mTop, mWidth - mLeft * 2,mHeight - mTop * 2), screen);
						} else if (mLeft >= 0 && mTop < 0) {
							HelperUtils.savePic(Bitmap.createBitmap(bitmap, mLeft, 0, mWidth - mLeft * 2, mHeight), screen);
						} else if (mLeft < 0 && mTop >= 0) {
							HelperUtils.savePic(Bitmap.createBitmap(bitmap, 0, mTop, mWidth, mHeight - mTop * 2), screen);
						} else if (mLeft < 0 && mTop < 0) {
							HelperUtils.savePic(bitmap, screen);
						}
						mPhotoDealView.destroyDrawingCache();
						String path = screen.getAbsolutePath();
						if (TextUtils.isEmpty(path)) {
							MyApplication.getRenvifenApp().toast(getContext().getResources().getString(com.renvifen.sdk.R.string.sdcard_full_submit_failed));
						} else {
							File rFile = new File(path);
							// A missing or empty file after savePic is treated as a full storage
							// card, and the answer is not submitted.
							if (rFile.exists() && rFile.length() > 0) {
								// Without a review task, nothing is sent and no toast is shown.
								// The elapsed seconds come from the subjective item's timer.
								if (voteDesktop != null) {
									voteDesktop.startVoteAnswer(voteid, 0,screen.getAbsolutePath(), subjectiveItem.getTotalSecondsUsed());
									MyApplication.getRenvifenApp().toast(R.string.submit_success);
								}
							} else {
								MyApplication.getRenvifenApp().toast(getContext().getResources().getString(com.renvifen.sdk.R.string.sdcard_full_submit_failed));
							}
						}
					}
				}
			}
		});
		subjectiveItem.setCallback(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppActivityMannager.getInstance().removeActivity(this);
		// Closing this screen also finishes any open DanmuActivity.
		AppActivityMannager.getInstance().finishActivity(DanmuActivity.class);
		BusProvider.getUIInstance().unregister(this);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Every exit through finish switches the present type, including the group vote callback.
		HelperUtils.switchPresentType(getContext());
	}
	
	@Override
	public int getContentLayoutId() {
		return R.layout.activity_class_test;
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initData() {

	}

	private LTaskReview voteDesktop;

	@Override
	public boolean handleMessage(Message paramMessage) {
		return false;
	}

	/**
	 * Dispatch here follows the event's own ntype, not the activity's. Exceptions are printed and
	 * ignored, so a bad event leaves the views unchanged.
	 */
	public void onVoteSnapReady(VoteEvent event) {
		if (event != null) {
			try {
				switch (event.getNtype()) {
				case 0:
					objectiveItem.setImageData(event.getBitmap());
					break;
				case 1:
					mObjectiveItem.setImageData(event.getBitmap());
					break;
				case 2:
					subjectiveItem.setVisibility(View.VISIBLE);
					objectiveItem.setVisibility(View.GONE);
					voteItem.setVisibility(View.GONE);
					if (subjectiveItem.getVisibility() == View.VISIBLE&&subjectiveItem.getPhotoview()!=null) {
						subjectiveItem.getPhotoview().setBgBitmap(event.getBitmap());
					}
					break;
				case 3:
					// Vote beans are applied only when VoteWrapper has them.
					if(VoteWrapper.getInstance().getBeans()!=null)
						voteItem2.setItemBeans(VoteWrapper.getInstance().getBeans());
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * This bus entry point mirrors onVoteSnapReady, but for type 3 it also requires VoteItem2's
	 * adapter to exist before it sets the beans.
	 */
	@Subscribe	
	public void onVoteSnapReady2(VoteEvent event){
		if (event != null) {
			try {
				switch (event.getNtype()) {
				case 0:
					objectiveItem.setImageData(event.getBitmap());
					break;
				case 1:
					mObjectiveItem.setImageData(event.getBitmap());
					break;
				case 2:
					subjectiveItem.setVisibility(View.VISIBLE);
					objectiveItem.setVisibility(View.GONE);
					voteItem.setVisibility(View.GONE);
					if (subjectiveItem.getVisibility() == View.VISIBLE&&subjectiveItem.getPhotoview()!=null) {
						subjectiveItem.getPhotoview().setBgBitmap(event.getBitmap());
					}

					break;
				case 3:
					if(voteItem2.getQuickAdapter()!=null&&VoteWrapper.getInstance().getBeans()!=null)
						voteItem2.setItemBeans(VoteWrapper.getInstance().getBeans());
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * The container's child count is used to decide whether to clear it before adding an item
	 * view.
	 */
	public int getContentChildSize(){
		int childSize = mLinearLayout.getChildCount();
		return childSize;
	}
}
