/*
 * Opens and closes the record dialog screens by class and holds the static state they hand to one
 * another. Each show method builds an intent with that screen's extras and starts it from the
 * application context, and each dismiss finishes that screen by class through the activity
 * manager. The static map, info and diskList are how RecordMountedDiskDialog passes the chosen
 * disk and file selection to RecordCopyingDialog. Every method is static synchronized, so all
 * calls lock on the class and run one at a time.
 */
package com.renvifen.studentclient.record.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.MyApplication;
import com.renvifen.dialog.RenvifenDlgManager;
import com.renvifen.studentclient.record.bean.RecordFileInfo;
import com.renvifen.studentclient.record.bean.RecordJsonUtils;
import com.renvifen.studentclient.record.bean.UsbDiskInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordDialogManager {
	
	/**
	 * Passed as ntype to RecordPlayDialog by showRecordPlayDialog2.
	 */
	public  static int mRecordType = 0;
	/**
	 * Last type requested from showRecordPrepareCopyDialog, used to skip reopening a screen of the
	 * same type that is still open.
	 */
	public  static int mRecordCopy = 0;
	public  static int mPlayType = 0;
	public  static boolean mRecordAnonymous = false;
	/**
	 * Disk list shown by RecordMountedDiskDialog, whose adapter holds this same list object.
	 */
	public  static List<UsbDiskInfo> diskList = new ArrayList<UsbDiskInfo>();
	public  static Map<Integer, RecordFileInfo> map = new HashMap<Integer, RecordFileInfo>();
	/**
	 * Target disk for RecordCopyingDialog, set when a disk row is tapped; it starts as an empty
	 * UsbDiskInfo rather than null.
	 */
	public  static UsbDiskInfo info = new UsbDiskInfo();
	
	public   synchronized static void showRecordExceptionDialog() 
	{
	
		Intent intent = new Intent(MyApplication.getRenvifenApp(), RecordExceptionDialog.class);
		// The application context has no task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RenvifenDlgManager.getInstance().startActivity(intent, RecordExceptionDialog.class);
	}
	
	public   synchronized static void dismissRecordExceptionDialog() 
	{   
		AppActivityMannager.getInstance().finishActivity(RecordExceptionDialog.class);
	}
	
	/**
	 * Opens the player in style 1 with the given type, data string and back time, with bLive
	 * false.
	 */
	public   synchronized static void showRecordPlayDialog(int ntype, String szdata, int nBackTime)
	{
		Intent intent = new Intent(MyApplication.getRenvifenApp(), RecordPlayDialog.class);
		Bundle args = new Bundle();
		args.putInt("PlayStyle", 1);
		args.putInt("ntype", ntype);
		args.putBoolean("bLive", false);
		args.putString("szdata", szdata);
		args.putInt("nback", nBackTime);
		if (args != null)
			intent.putExtras(args);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RenvifenDlgManager.getInstance().startActivity(intent, RecordPlayDialog.class);
	}
	
	/**
	 * Does nothing when nlive is negative, or when the record is ours and has nlive not 0 and a
	 * non-empty url. my is true only when localMac equals the lowercased id, so localMac must
	 * already be lowercase to match. Examples: another device with nlive 0 and url "" only closes
	 * the player; ours with nlive 0 and url "" reopens it with bLive true; another device with
	 * nlive 1 and url "x" reopens it with bLive false.
	 */
	public   synchronized static void showRecordPlayDialog2(String szjson, String localMac)
	{
		String id = RecordJsonUtils.getMac(szjson);
		String name = RecordJsonUtils.getName(szjson);
		String fileName = RecordJsonUtils.getPath(szjson);
		String url = RecordJsonUtils.getUrl(szjson);
		long totalTime = RecordJsonUtils.getTime(szjson);
		int nlive = RecordJsonUtils.getLive(szjson);

		if (nlive >= 0)
		{
			boolean my = false;
			String mac = id.toLowerCase();
			if (localMac.equals(mac))
				my = true;

			if (!my && nlive == 0 && url.isEmpty())
				dismissRecordPlayDialog();
			else if(!my || nlive == 0 || url.isEmpty())
			{
					boolean bLive = false;
				
					if (my && nlive == 0 && url.isEmpty())
						bLive = true;
				
					// The old player is closed before the new one starts, so only one is shown at
					// a time.
					dismissRecordPlayDialog();
					Intent intent = new Intent(MyApplication.getRenvifenApp(),RecordPlayDialog.class);
					Bundle args = new Bundle();
					args.putInt("PlayStyle", 2);
					args.putInt("ntype", mRecordType);
					args.putBoolean("bLive", bLive);
					args.putString("szdata", fileName);
					args.putInt("nback", 0);
					args.putString("url", url);
					args.putLong("totalTime", totalTime);
					args.putString("fileName", fileName);
					args.putString("id", id);
					args.putString("name", name);
					if (args != null)
					intent.putExtras(args);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					RenvifenDlgManager.getInstance().startActivity(intent, RecordPlayDialog.class);
			}
		}	
	}
	
	public   synchronized static void dismissRecordPlayDialog() 
	{
		AppActivityMannager.getInstance().finishActivity(RecordPlayDialog.class);
	}
	
	public   synchronized static void showRecordMountedDiskDialog(int ntype)
	{
		Intent intent = new Intent(MyApplication.getRenvifenApp(), RecordMountedDiskDialog.class);
		Bundle args = new Bundle();
		args.putInt("RecordType", ntype);
		if (args != null)
			intent.putExtras(args);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RenvifenDlgManager.getInstance().startActivity(intent, RecordMountedDiskDialog.class);
	}
	
	public   synchronized static void dismissRecordMountedDiskDialog() 
	{
		AppActivityMannager.getInstance().finishActivity(RecordMountedDiskDialog.class);
	}
	
	public   synchronized static void showRecordCopyDialog(int ntype)
	{
		Intent intent = new Intent(MyApplication.getRenvifenApp(), RecordCopyingDialog.class);
		Bundle args = new Bundle();
		args.putInt("RecordType", ntype);
		if (args != null)
			intent.putExtras(args);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RenvifenDlgManager.getInstance().startActivity(intent, RecordCopyingDialog.class);
	}
	
	public   synchronized static void dismissRecordCopyDialog() 
	{
		AppActivityMannager.getInstance().finishActivity(RecordCopyingDialog.class);
	}
	
	public   synchronized static void showRecordSelfPlayDialog() 
	{
		Intent intent = new Intent(MyApplication.getRenvifenApp(), RecordSelfPlayDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RenvifenDlgManager.getInstance().startActivity(intent, RecordSelfPlayDialog.class);
	}
	
	public   synchronized static void dismissRecordSelfPlayDialog() 
	{
		AppActivityMannager.getInstance().finishActivity(RecordSelfPlayDialog.class);
	}
	
	/**
	 * If the same type is requested while its screen is still tracked, the call returns at once;
	 * otherwise any open screen is closed and reopened with the new type. Example: with
	 * mRecordCopy 1 and the screen open, ntype 1 returns early, while ntype 2 replaces it.
	 */
	public   synchronized static void showRecordPrepareCopyDialog(int ntype)
	{
		if(mRecordCopy == ntype)
		{
			FragmentActivity myActivity = AppActivityMannager.getInstance().findActivityRef(RecordPrepareCopyDialog.class);
			if(myActivity != null)
				return;
		}
		
		mRecordCopy = ntype;
		dismissRecordPrepareCopyDialog();
		Intent intent = new Intent(MyApplication.getRenvifenApp(), RecordPrepareCopyDialog.class);
		Bundle args = new Bundle();
		args.putInt("RecordType", ntype);
		if (args != null)
			intent.putExtras(args);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RenvifenDlgManager.getInstance().startActivity(intent, RecordPrepareCopyDialog.class);
	}
	
	public   synchronized static void dismissRecordPrepareCopyDialog() 
	{
		AppActivityMannager.getInstance().finishActivity(RecordPrepareCopyDialog.class);
	}
	
	/**
	 * Closes all six record dialogs; each dismiss takes the class lock again, which Java allows
	 * for the thread that already holds it.
	 */
	public  synchronized static void destoryAllDialog() 
	{
		dismissRecordPlayDialog();
		dismissRecordCopyDialog();
		dismissRecordMountedDiskDialog();
		dismissRecordSelfPlayDialog();
		dismissRecordPrepareCopyDialog();
		dismissRecordExceptionDialog();
	}
	
}
