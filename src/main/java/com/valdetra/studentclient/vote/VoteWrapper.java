/*
 * Bridges vote callbacks from the review task (LTaskReview) to the Android UI. It registers itself
 * as that task's vote listener, and on each callback it opens or closes the answer dialog, the
 * writing dialog, DanmuActivity or NewClassTestActivity, or posts events on the bus. It is a
 * lazily created singleton whose fields carry state between callbacks: ntype is set by the
 * vote-start callbacks and decides how later snapshots are delivered. The popular-selection
 * callbacks depend on order: onPopularSel1 creates the item lists, onPopularSelItem fills them and
 * builds VoteItemBean entries once nnum have arrived, and onPopularSelMemData attaches images to
 * those beans by index.
 */
package com.valdetra.studentclient.vote;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.MyApplication;
import com.valdetra.studentclient.activity.UIHomeActivity;
import com.renvifen.RenvifenApplication;
import com.renvifen.dialog.RenvifenDlgManager;
import com.renvifen.lib.net.NetService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.logic.LTaskReview;
import com.renvifen.logic.LTaskStation;
import com.renvifen.sdk.R;
import com.renvifen.studentclient.answer.dialog.AnswerDialogManager;
import com.renvifen.studentclient.answer.dialog.DanmuActivity;
import com.renvifen.studentclient.answer.dialog.RobResultEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VoteWrapper implements LTaskReview.voteListener{
	private static VoteWrapper instance = null;

	private LTaskReview voteDesktop;
	int ntype;  //上个投票的ntype
	private VoteEvent voteEvent;  //在 onVoteSnapMemdata（）再发送出去
	/**
	 * Shared with voteEvent after onEnterPopularSel, and handed out as the same list by getBeans.
	 */
	private List<VoteItemBean> beans;
	/**
	 * ids, sznames and files are parallel lists: position i of each describes the same item, and
	 * onPopularSelItem pairs them by index.
	 */
	private List<String> ids;
	private List<String> sznames;
	private List<String> files;
	private int voteid;
	private int nnum;
	private String mszGroupNameString = "";
	/**
	 * onVoteSnapMemdata reads these two flags to choose between posting a snapshot at once or
	 * after a 200 ms delay.
	 */
	public boolean bvoteRob = false; // 判断对话框是否有显示
	public boolean bvotefill = false;// 判断填空是否有显示

	private VoteWrapper() {

		if (NetService.getNetService() != null) {
			LTaskStation lTaskStation = NetService.getNetService().getMtasks();
			if (lTaskStation != null) {
				voteDesktop = ((LTaskReview) lTaskStation.getTask(LTaskStation.TASK_REVIEW));
			}
			if (voteDesktop != null) {
				voteDesktop.setVoteListener(this);
			}
			// voteEvent and beans are created here only if a NetService exists when getInstance()
			// first runs; otherwise the picture vote's callbacks create them.
			voteEvent=new VoteEvent(ntype, voteid, null,null,null,null,null);
			beans = new ArrayList<VoteItemBean>();
		}
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; the listener
	 * registration happens inside that first construction.
	 */
	public static synchronized VoteWrapper getInstance() {
		if (null == instance) {
			instance = new VoteWrapper();
		}
		return instance;
	}
	/**
	 * 获取含组号的题型（单选题、多选题、投票、弹幕）
	 */
	public String getGroupNamedType(String sztype){
		String szret = sztype;
		// With mszGroupNameString "G1" and sztype "Vote" the result is "G1-Vote"; with an empty
		// group name sztype is returned unchanged.
		if (!TextUtils.isEmpty(mszGroupNameString)) {
			szret = String.format("%s-%s", mszGroupNameString, sztype);
		}

		return szret;
	}
	@Override
	public void onStudentGroup(int group) {
		String szdesc = RenvifenApplication.getRenvifenApp().getResources().getString(R.string.text_vote_groupname);
		// The resource string is used as a format pattern filled with the group number.
		// onHideOneVote(false) resets it to empty.
		mszGroupNameString = String.format(szdesc, group);
	}

	/**
	 * Repeats the constructor's registration, for when the net service or review task did not
	 * exist when the singleton was built; unlike the constructor, it does not create voteEvent or
	 * beans.
	 */
	public void updateVoteListener() {
		if (NetService.getNetService() != null) {
			LTaskStation lTaskStation = NetService.getNetService().getMtasks();
			if (lTaskStation != null) {
				voteDesktop = ((LTaskReview) lTaskStation.getTask(LTaskStation.TASK_REVIEW));
			}

			if (voteDesktop != null) {
				voteDesktop.setVoteListener(this);
			}
		}
	}

	/*
	 * 新投票：按 ntype 显示答题对话框、填空对话框，或启动 NewClassTestActivity
	 */
	public void onNewVote(int voteid, int ntype, int timeseconds) {
		// The stored ntype decides how later snapshot callbacks deliver their data.
		this.ntype = ntype;
		//重置
		if (voteEvent!=null) {
			voteEvent.setBitmap(null);
			voteEvent.setNtype(this.ntype);
		}
		// ntype 4 shows the answer dialog and ntype 3 the writing dialog, each after dismissing
		// any old one; every other type opens NewClassTestActivity.
		if (ntype == 4) {
			AppActivityMannager.getInstance().finishActivity(NewClassTestActivity.class);
			AnswerDialogManager.destroyDismissAnswerDialog();
			AnswerDialogManager.showAnswerDialog(voteid, 0);
		} else if (ntype == 3) {
			AnswerDialogManager.destroyDismissWriteingDialog();
			AnswerDialogManager.showWriteingDialog(voteid, timeseconds);
		} else {

			Intent chartIntent = new Intent(MyApplication.getRenvifenApp(), UIHomeActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
			// application context, not from an activity.
			chartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			RenvifenDlgManager.getInstance().startActivity(chartIntent, UIHomeActivity.class);

			Intent intent = new Intent(MyApplication.getRenvifenApp(), NewClassTestActivity.class);
			Bundle args = new Bundle();
			args.putInt("voteid", voteid);
			args.putInt("ntype", ntype);
			args.putInt("timeseconds", timeseconds);
			intent.putExtra("args", args);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			RenvifenDlgManager.getInstance().startActivity(intent, NewClassTestActivity.class);
		}

	}
	@Override
	public void onVoteSnapReady(int voteid, final String szfile) {

		/**
		 * 提交结束的时候调用，把快照文件通知给 UI
		 */
		if (!TextUtils.isEmpty(szfile)) {
			try {

				switch (ntype) {
				default:
					BusProvider.getUIInstance().post(new VoteEvent(ntype,voteid,szfile,files,files,files,null));
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	@Override
	public void onVoteTimeCheck(int voteid, int seconsleft) {
		// Any value of zero or below counts as finished: it posts a finish event and a pause
		// event, then dismisses the answer dialog.
		if (seconsleft <= 0) {// 倒计时结束
			BusProvider.getUIInstance().post(new VoteFinishEvent());
			BusProvider.getUIInstance().post(new PauseEvent(true));// 通知暂停解答
			AnswerDialogManager.destroyDismissAnswerDialog();
		}
	}
	@Override
	public void onGroupSel(boolean bstart, int groupid, int groupnum) {
		// Set whether the group selection starts or stops, so later snapshots take the ntype 4
		// path.
		ntype=4;
		if (bstart) {
			Intent intent = new Intent(MyApplication.getRenvifenApp(), NewClassTestActivity.class);
			Bundle args = new Bundle();
			args.putInt("groupid", groupid);
			args.putInt("groupnum", groupnum);
			args.putInt("ntype", 4);

			intent.putExtra("args", args);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Started through the application directly rather than through RenvifenDlgManager,
			// unlike the other launches here.
			RenvifenApplication.getRenvifenApp().startActivity(intent);
			// 抢答开始
		} else {// 抢答结束
			AppActivityMannager.getInstance().finishActivity(NewClassTestActivity.class);
			RenvifenDlgManager.getInstance().finishActivity(UITakeShootActivity.class);
		}
	}
	@Override
	public void onPopularSel(int voteid, List<String> ids, List<String> files) {

		Intent chartIntent = new Intent(MyApplication.getRenvifenApp(), UIHomeActivity.class);
		chartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RenvifenDlgManager.getInstance().startActivity(chartIntent, UIHomeActivity.class);

		AppActivityMannager.getInstance().finishActivity(DanmuActivity.class);
		ntype=3;
		Intent intent = new Intent(MyApplication.getRenvifenApp(), NewClassTestActivity.class);
		Bundle args = new Bundle();
		args.putInt("voteid", voteid);
		// The casts require the passed lists to implement Serializable, as ArrayList does;
		// otherwise they throw ClassCastException.
		args.putSerializable("ids", (Serializable) ids);
		args.putSerializable("files", (Serializable) files);
		args.putInt("ntype", 3);
		intent.putExtra("args", args);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RenvifenDlgManager.getInstance().startActivity(intent, NewClassTestActivity.class);

	}

	@Override
	public void onPopularSelStop(int voteid) {
		RenvifenDlgManager.getInstance().finishActivity(NewClassTestActivity.class);//投票关闭时结束答题页面
	}

	public void voteBstart(boolean bstart) {
		// Only a stop (false) acts. It closes every vote screen, DanmuActivity included.
		if (!bstart) {
			RenvifenDlgManager.getInstance().finishActivity(NewClassTestActivity.class);//销毁 选项替换全屏答题：单选、多选、判断、抢答
			RenvifenDlgManager.getInstance().finishActivity(UITakeShootActivity.class);//销毁 拍照上传答案：抢答
			AppActivityMannager.getInstance().finishActivity(DanmuActivity.class);
			AnswerDialogManager.destroyDismissAnswerDialog();//销毁 单选多选 课堂答题 多选 抢答(onVoteTimeCheck()倒计时结束，销毁)
			AnswerDialogManager.destroyDismissWriteingDialog();//销毁 文字内容填空
		}

	}

	/*
	 * 弹幕：记录投票 id 和选项个数，重置选项列表
	 */
	@Override
	public void onPopularSel1(int voteid, int nnum) {
		// Must run before onPopularSelItem, which adds to the lists created here; each call
		// discards the previous items.
		this.voteid = voteid;
		this.nnum = nnum;
		ids = new ArrayList<String>();
		sznames = new ArrayList<String>();
		files = new ArrayList<String>();
	}


	/*
	 * 弹幕 选项：选项一项一项传过来（叫 item），收齐 nnum 项后生成 VoteItemBean 列表
	 */
	@Override
	public void onPopularSelItem(int nindex, String szid, String szname,
								 String szfile) {
		ntype=3;
		ids.add(szid);
		sznames.add(szname);
		files.add(szfile);//只存文件路径，不是图片对象

		// With nnum 3, the third item makes the size 3 and the loop appends three beans. With nnum
		// 0 the size check never builds beans, and items beyond nnum do not trigger another build.
		if (files.size()>0&&files.size()== nnum) {
			for (int i = 0; i < ids.size(); i++) {
				VoteItemBean bean=new VoteItemBean(ids.get(i),false,sznames.get(i),files.get(i));
				// Appends rather than replaces, so beans holds only the new items when
				// onEnterPopularSel has cleared it first.
				beans.add(bean);
			}
		}
	}

	/*
	 * 进入弹幕：关闭已启动的 NewClassTestActivity，重置数据后重新启动
	 */
	@Override
	public void onEnterPopularSel(int vid) {
		//首先关闭已启动的答题页面
		AppActivityMannager.getInstance().finishActivity(NewClassTestActivity.class);

		//然后将数据重置
		ntype=3;
		voteid=vid;
		if (beans!=null) {
			// Clearing keeps the same list instance, so holders of getBeans() and voteEvent see
			// the reset.
			beans.clear();
		} else {
			beans = new ArrayList<VoteItemBean>();
		}

		//以下是将数据重新打包,用来覆盖之前的数据
		if (voteEvent==null) {
			voteEvent=new VoteEvent();
		}
		voteEvent.setVoteid(voteid);
		voteEvent.setNtype(ntype);
		// The event shares the beans list, so beans added later by onPopularSelItem show up in
		// this event.
		voteEvent.setVoteItemBeans(beans);

		//重新动态启动
		Bundle args = new Bundle();
		args.putInt("voteid", vid);
		args.putInt("ntype", ntype);
		Intent intent = new Intent(MyApplication.getRenvifenApp(), NewClassTestActivity.class);
		intent.putExtra("args", args);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RenvifenDlgManager.getInstance().startActivity(intent, NewClassTestActivity.class);
	}

	/*
	 * 快照图片数据：ntype 不为 5 时封装到 voteEvent 并发送，
	 * 抢答或填空界面尚未显示时延迟 200ms 发送
	 */
	@Override
	public void onVoteSnapMemdata(int voteid, byte[] memdata) {
		// BitmapFactory returns null for bytes it cannot decode, and that null is stored as the
		// event's bitmap.
		Bitmap bitmap = BitmapFactory.decodeByteArray(memdata, 0, memdata.length);
		try {
			switch (ntype) {
				// Snapshots for ntype 5 are dropped, matching the six-argument onNewVote, which
				// ignores type 5.
				case 5:

					break;

				default:

					if (voteEvent==null) {
						voteEvent=new VoteEvent();
					}
					voteEvent.setVoteid(voteid);
					voteEvent.setNtype(ntype);
					voteEvent.setBitmap(bitmap);
					if (ntype==4) {//抢答对话框未显示时延迟发送
						if (bvoteRob) {
							BusProvider.getInstance().post(voteEvent);
						}else {
							// new Handler() binds to the calling thread's looper. The single
							// delayed post gives the dialog time to appear and is not retried.
							// Because the shared voteEvent is posted, changes made to it before
							// the 200 ms pass are what subscribers receive.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									BusProvider.getInstance().post(voteEvent);
								}
							}, 200);
						}
					} else if(ntype==3){//填空界面未显示时延迟发送
						if (bvotefill) {
							BusProvider.getInstance().post(voteEvent);
						}else {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									BusProvider.getInstance().post(voteEvent);
								}
							}, 200);
						}

					} else {
						BusProvider.getInstance().post(voteEvent);
					}

					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Returns the live shared list, not a copy.
	 */
	public List<VoteItemBean> getBeans() {
		return beans;
	}

	public VoteEvent getVoteEvent() {
		return voteEvent;
	}

	/*
	 * 弹幕답题图片数据
	 */
	@Override
	public void onPopularSelMemData(int voteid, int nindex, byte[] imgdata) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(imgdata, 0, imgdata.length);

		// nindex must index a bean already built by onPopularSelItem.
		VoteItemBean bean = beans.get(nindex);
		bean.setBitmap(bitmap);

		// The event carries only ntype 3 and serves as a refresh signal; the image itself travels
		// in the shared bean.
		VoteEvent event=new VoteEvent();
		event.setNtype(3);
		BusProvider.getUIInstance().post(event);
	}

	@Override
	public void onRobResult(String szid, String szname, String szip, int nport) {

		// Posted on the general bus, whereas the snapshot-path and item-image events use the UI
		// bus.
		BusProvider.getInstance().post(
				new RobResultEvent(szid, szname, szip, nport));
	}



	/*
     * 课堂答题重新构建
	 */
	@Override
	public void onNewVote(int voteid, int ntype, int timeseconds, int nchoose,
						  boolean bmulti, int mVote) {
		// Type 5 returns before any state changes, so ntype and voteEvent keep their previous
		// values.
		if(ntype==5) {
			return;
		}else{
			Intent chartIntent = new Intent(MyApplication.getRenvifenApp(), UIHomeActivity.class);
			chartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			RenvifenDlgManager.getInstance().startActivity(chartIntent, UIHomeActivity.class);

			this.ntype = ntype;
			//重置
			if (voteEvent!=null) {
				voteEvent.setBitmap(null);
				voteEvent.setNtype(this.ntype);
			}
			if (ntype == 4) {
				AnswerDialogManager.destroyDismissAnswerDialog();//课堂答题动态启动时，销毁老答题页面
				// Passes mVote where the three-argument onNewVote passes 0.
				AnswerDialogManager.showAnswerDialog(voteid, mVote);
			} else if (ntype == 3) {
				AnswerDialogManager.destroyDismissWriteingDialog();//课堂答题动态启动时，销毁填空页面
				AnswerDialogManager.showWriteingDialog(voteid, timeseconds);
			} else {
				Intent intent = new Intent(MyApplication.getRenvifenApp(), NewClassTestActivity.class);
				Bundle args = new Bundle();
				args.putInt("voteid", voteid);
				args.putInt("ntype", ntype);
				args.putInt("timeseconds", timeseconds);
				intent.putExtra("args", args);
				args.putInt("nchoose", nchoose);
				args.putBoolean("bmulti", bmulti);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				RenvifenDlgManager.getInstance().startActivity(intent, NewClassTestActivity.class);
			}
		}

	}

	/**
	 * 隐藏一次投票
	 * 
	 * @param bhide
	 *            是否隐藏
	 */
	@Override
	public void onHideOneVote(boolean bhide) {
		// Only false acts. It clears the group prefix, so getGroupNamedType returns bare types
		// afterwards, and closes the vote screens but leaves DanmuActivity open, unlike
		// voteBstart(false).
		if (!bhide) {
			mszGroupNameString = "";

			RenvifenDlgManager.getInstance().finishActivity(NewClassTestActivity.class);//销毁 选项替换全屏答题：单选、多选、判断、抢答
			RenvifenDlgManager.getInstance().finishActivity(UITakeShootActivity.class);//销毁 拍照上传答案：抢答
			AnswerDialogManager.destroyDismissAnswerDialog();//销毁 单选多选 课堂答题 多选 抢答
			AnswerDialogManager.destroyDismissWriteingDialog();//销毁 文字内容填空
		}
	}
	/**
	 * 播放音效，未实现
	 */
	@Override
	public void onPlaySound(int ntype, String szfile) {

	}


	/**
	 * 播放音效数字，未实现
	 */
	@Override
	public void onPlayValue(int nvalue) {

	}


}
