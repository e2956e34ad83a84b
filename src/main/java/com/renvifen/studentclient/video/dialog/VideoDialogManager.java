/*
 * Opens and closes the video dialog activities. Each dialog is started as a new task through the
 * shared dialog manager and finished by class through the activity tracker. All methods are static
 * synchronized, so show and dismiss calls from different threads run one at a time. The playback
 * dialog gets a PlayStyle extra: 1 with no other data, or 2 with URL, length, file name, id and
 * name parsed from a JSON string.
 */
package com.renvifen.studentclient.video.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.MyApplication;
import com.renvifen.dialog.RenvifenDlgManager;
import com.renvifen.studentclient.record.bean.RecordJsonUtils;
import com.renvifen.studentclient.record.dialog.RecordCopyingDialog;

public class VideoDialogManager {

	/**显示视频回放Dialog */
	public synchronized static void showVideoPlayDialog() {
		Intent intent = new Intent(MyApplication.getRenvifenApp(), VideoPlayDialog.class);
		Bundle bundle = new Bundle();
		bundle.putInt("PlayStyle", 1);// 标识播放类型（列表播放、定位播放）
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Starting from the Application context needs FLAG_ACTIVITY_NEW_TASK, because there is no
		// calling activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RenvifenDlgManager.getInstance().startActivity(intent, VideoPlayDialog.class);
	}
	
	/**
	 * 显示视频回放Dialog
	 * @param szjson 
	 */
	public synchronized static void showVideoPlayDialog2(String szjson) {
		// Any open playback dialog is closed first, even when the JSON turns out unusable and
		// nothing new is shown.
		dismissVideoPlayDialog();
		String mac=RecordJsonUtils.getMac(szjson);               //"11:11:11:11"
		String name=RecordJsonUtils.getName(szjson);             //"主机名"
		String fileName=RecordJsonUtils.getPath(szjson);         //"主机名_20180403115050.mp4"
		String url=RecordJsonUtils.getUrl(szjson);
		long totalTime=RecordJsonUtils.getTime(szjson);
		
		// Nothing is shown when the JSON or URL is empty or the length is zero or negative.
		if(szjson.isEmpty()||url.isEmpty()||totalTime<=0) return;
		
		
		Intent intent = new Intent(MyApplication.getRenvifenApp(), VideoPlayDialog.class);
		Bundle bundle = new Bundle();
		bundle.putInt("PlayStyle", 2);// 标识播放类型（列表播放、定位播放）
		bundle.putString("url", url);
		bundle.putLong("totalTime", totalTime);
		bundle.putString("fileName", fileName);
		bundle.putString("id", mac);
		bundle.putString("name", name);
		if (bundle != null) {
			intent.putExtras(bundle);
		}

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RenvifenDlgManager.getInstance().startActivity(intent, VideoPlayDialog.class);
	}
	
	/**销毁视频回放Dialog*/
	public synchronized static void dismissVideoPlayDialog() {
		AppActivityMannager.getInstance().finishActivity(VideoPlayDialog.class);
	}
	
	/**显示视频挂载Dialog */
	public synchronized static void showVideoMountedDiskDialog() {
		Intent intent = new Intent(MyApplication.getRenvifenApp(), VideoMountedDiskDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RenvifenDlgManager.getInstance().startActivity(intent, VideoMountedDiskDialog.class);
	}
	
	/**销毁视频挂载Dialog*/
	public synchronized static void dismissVideoMountedDiskDialog() {
		AppActivityMannager.getInstance().finishActivity(VideoMountedDiskDialog.class);
	}
	
	/**视频目录同步标志，默认为false */
	public static boolean mVideoCopy = false;
	
	/**显示视频目录同步等待Dialog*/
	public synchronized static void showVideoPrepareCopyDialog() {
		// With the flag set and a tracked instance still alive, the call does nothing. With the
		// flag set but no instance found, a fresh dialog is opened.
		if (mVideoCopy) {
			FragmentActivity activity = AppActivityMannager.getInstance().findActivityRef(VideoPrepareCopyDialog.class);
			if (activity != null) {
				return;
			}
		}
		dismissVideoPrepareCopyDialog();
		Intent intent = new Intent(MyApplication.getRenvifenApp(), VideoPrepareCopyDialog.class);
		Bundle bundle = new Bundle();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RenvifenDlgManager.getInstance().startActivity(intent, VideoPrepareCopyDialog.class);
		// Nothing in this class clears the flag, so after the first show every call checks for a
		// tracked instance.
		mVideoCopy = true;
	}
	
	/**销毁视频目录同步等待Dialog*/
	public synchronized static void dismissVideoPrepareCopyDialog() {
		AppActivityMannager.getInstance().finishActivity(VideoPrepareCopyDialog.class);
	}
	
	/**销毁所有Dialog*/
	public synchronized static void destoryAllDialog() {
		// Also finishes the record copying dialog, which no method here opens.
		AppActivityMannager.getInstance().finishActivity(RecordCopyingDialog.class);
		dismissVideoPlayDialog();
		dismissVideoMountedDiskDialog();
		dismissVideoPrepareCopyDialog();
	}
}
