/*
 * Shows the recordings found in the teacher recording directory, each with a duration looked up in
 * the record-file table, next to a count of writable USB mount points, and hands the selection to
 * the mounted-disk dialog for copying. initViews builds the views and the table helper first, then
 * counts disks, then lists, sorts and binds the files, so the helper exists before getCopyList
 * runs. The listing skips the paths held in VideoFilePathConfig.RemotePath and LocalMixPath, and
 * the recording service sets RemotePath to the file it is writing. On copy, the disk list and the
 * adapter's selection map are published through static fields of RecordDialogManager before the
 * disk dialog is shown.
 */
package com.renvifen.studentclient.video.dialog;

import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.db.MyDBHelper;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.common.util.FileUtils;
import com.renvifen.studentclient.record.bean.RecordFileInfo;
import com.renvifen.studentclient.record.bean.RecordFileTableHelper;
import com.renvifen.studentclient.record.bean.UsbDiskInfo;
import com.renvifen.studentclient.record.dialog.RecordDialogManager;
import com.renvifen.studentclient.video.bean.VideoFilePathConfig;
import com.renvifen.studentclient.video.bean.VideoPathConfig;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoPrepareCopyDialog extends ActivityBase implements
		View.OnClickListener {
	private TextView back_iv;
	private TextView copy_bt;
	private TextView disk_count_tv;
	private ListView record_voices_lv;
	
	/**
	 * Starts empty and is replaced in initViews; updateData rebinds whatever list is held here.
	 */
	private List<RecordFileInfo> mList = new ArrayList<RecordFileInfo>();
	private VideoPrepareCopyAdapter adapter;
	private RecordFileTableHelper helper;
	
	@Override
	public int getContentLayoutId() {
		return R.layout.video_prepare_copy_ll;
	}

	@Override
	public void initViews() {
		initUI();
		initUsbDiskCount();
		// Must run after initUI, because getCopyList reads the table helper created there.
		mList = getCopyList();
		Collections.sort(mList);
		adapter.setData(mList);
	}
    
	private void initUI() {
		// Hides the navigation bar and registers with the activity manager and the event bus;
		// onDestroy undoes the last two.
		PhysicsConrolService.showSystemNavigateBar(false);
		AppActivityMannager.getInstance().addActivity(this);
		BusProvider.getInstance().register(this);

		record_voices_lv = (ListView) findViewById(R.id.record_voices_lv);
		adapter = new VideoPrepareCopyAdapter(getBaseContext());
		record_voices_lv.setAdapter(adapter);

		back_iv = (TextView) findViewById(R.id.back_iv);
		back_iv.setOnClickListener(this);

		disk_count_tv = (TextView) findViewById(R.id.disk_count_tv);

		copy_bt = (TextView) findViewById(R.id.copy_bt);
		copy_bt.setOnClickListener(this);
		
		helper = new RecordFileTableHelper(MyDBHelper.getDBHelperInstance(this.getBaseContext()));
	}

	/**
	 * Substitutes the count, as a string, into the u_disk_check format, so zero disks still shows
	 * a message with 0 in it.
	 */
	public void initUsbDiskCount() {
		int count = getUsbDiskCounts();
		String format = getString(com.renvifen.sdk.R.string.u_disk_check);
		String diskCount = String.format(format, count+"");
		setDiskCount(diskCount);
	}
	
	public int getUsbDiskCounts() {
		List<UsbDiskInfo> usbDisks = getUsbDisks();
		int count = 0;
		if (usbDisks != null && !usbDisks.isEmpty()) {
			count = usbDisks.size();
		}
		return count;
	}
	
	/**
	 * Returns an empty list when the directory is missing, otherwise one entry per child other
	 * than the excluded paths; a file with no table row gets a duration of 0.
	 */
	public List<RecordFileInfo> getCopyList() {
		List<RecordFileInfo> list = new ArrayList<RecordFileInfo>();
		
		String dir = VideoPathConfig.getRecDirByTea(false);
		if (!FileUtils.isExistDir(dir)) {
			return list;
		}
		
		File dirFile = new File(dir);
		File[] files = dirFile.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				// Read on every call, so the exclusion follows whatever the recording service last
				// stored; an empty path excludes nothing.
				String remotePath = VideoFilePathConfig.RemotePath;
				String localMix = VideoFilePathConfig.LocalMixPath;
				String path = pathname.getAbsolutePath();
				boolean flag = true;
				if (!TextUtils.isEmpty(remotePath) && path.equals(remotePath)) {
					flag = false;
				}
				if (flag && !TextUtils.isEmpty(localMix) && path.equals(localMix)) {
					flag = false;
				}
				return flag;
			}
		});
		// listFiles gives null on an I/O error or when the path is not a directory, which leaves
		// the list empty.
		if (files != null) {
			int length = files.length;
			for (int i = 0; i < length; i++) {
				File file = files[i];
				String filpath = file.getAbsolutePath();
				String fileName = file.getName();
				int timeLength = 0;
				RecordFileInfo mInfo = helper.queryByFilePath(filpath);
				if (mInfo != null) {
					timeLength = mInfo.getTimeLength();
				}
				RecordFileInfo info = new RecordFileInfo();
				info.setFilePath(filpath);
				info.setFileName(fileName);
				info.setTimeLength(timeLength);
				info.setFile(file);
				list.add(info);
			}
		}
		
		return list;
	}

	private void setViewEnable(View view, boolean enable) {
		view.setEnabled(enable);
	}

	public void setDiskCount(String diskCount) {
		disk_count_tv.setText(diskCount);
	}

    public void updateData() {
    	adapter.setData(mList);
    }

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			VideoDialogManager.dismissVideoMountedDiskDialog();
			finish();
			break;

		case R.id.copy_bt:
			// Copy does nothing when no disk is writable; otherwise any open disk dialog is closed
			// before the statics are refreshed, so the new dialog reads the current disks and
			// selection.
			if (getUsbDiskCounts() > 0) {
				VideoDialogManager.dismissVideoMountedDiskDialog();
				RecordDialogManager.diskList = getUsbDisks();
				RecordDialogManager.map = adapter.getMap();
				VideoDialogManager.showVideoMountedDiskDialog();
			}
		break;

		default:
			break;
		}
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
		AppActivityMannager.getInstance().removeActivity(this);
	}

	@Override
	public void finish() {
		super.finish();
		AppActivityMannager.getInstance().removeActivity(this);
		HelperUtils.switchPresentType(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, so the screen closes only through back_iv, which also dismisses
		// the disk dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
            return true;  
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Each fixed-path probe returns a one-element list when its mount path is writable and an
	 * empty one otherwise; a path that does not exist is not writable, so it yields nothing.
	 */
	public List<UsbDiskInfo> getUsbDiskOtg() {
		List<UsbDiskInfo> mlist = new ArrayList<UsbDiskInfo>();
		File mntFile = new File("/storage/usbotg/");
		if (mntFile.canWrite()) {
			String name = "usbotg";
			String rootPath = mntFile.getAbsolutePath();
			UsbDiskInfo usbDiskInfo = new UsbDiskInfo();
			usbDiskInfo.setName(name);
			usbDiskInfo.setRootPath(rootPath);
			mlist.add(usbDiskInfo);
		}
		return mlist;
	}

	public List<UsbDiskInfo> getUsbDiskStorage() {
		List<UsbDiskInfo> mlist = new ArrayList<UsbDiskInfo>();
		File mntFile = new File("/mnt/usb_storage/");
		if (mntFile.canWrite()) {
			String name = "usbstorage";
			String rootPath = mntFile.getAbsolutePath();
			UsbDiskInfo usbDiskInfo = new UsbDiskInfo();
			usbDiskInfo.setName(name);
			usbDiskInfo.setRootPath(rootPath);
			mlist.add(usbDiskInfo);
		}
		return mlist;
	}
	
	public List<UsbDiskInfo> getUsbDiskStorageUSB() {
		List<UsbDiskInfo> mlist = new ArrayList<UsbDiskInfo>();
		File mntFile = new File("/mnt/usb_storage/USB_DISK0/udisk0/");
		if (mntFile.canWrite()) {
			String name = "udisk0";
			String rootPath = mntFile.getAbsolutePath();
			UsbDiskInfo usbDiskInfo = new UsbDiskInfo();
			usbDiskInfo.setName(name);
			usbDiskInfo.setRootPath(rootPath);
			mlist.add(usbDiskInfo);
		}
		return mlist;
	}
	
	/**
	 * Scans the children of /storage/ and stops at the first visible, writable directory, so the
	 * result holds at most one entry, named usb.
	 */
	public List<UsbDiskInfo> getUsbDiskDirectory() {
		List<UsbDiskInfo> mlist = new ArrayList<UsbDiskInfo>();
		
		String rootDir = "/storage/";
		File[] subFiles = FileUtils.getDirFileList(rootDir);
		if (subFiles == null) return mlist;
		for (File file : subFiles) {
			if (file.isDirectory() && !file.isHidden() && file.canWrite()) {
				String path = file.getPath() + File.separator;
				String name = "usb";
				String rootPath = file.getAbsolutePath();
				UsbDiskInfo usbDiskInfo = new UsbDiskInfo();
				usbDiskInfo.setName(name);
				usbDiskInfo.setRootPath(rootPath);
				mlist.add(usbDiskInfo);
				break;
			}
		}
		return mlist;
	}
	
	/**
	 * Concatenates the three fixed-path probes in the order otg, usb_storage, udisk0, giving zero
	 * to three entries; for example, with only /mnt/usb_storage/ writable the list has one entry
	 * named usbstorage.
	 */
	public List<UsbDiskInfo> getUsbDisks() {
		List<UsbDiskInfo> mlist = new ArrayList<UsbDiskInfo>();
		mlist.addAll(getUsbDiskOtg());
		mlist.addAll(getUsbDiskStorage());
		mlist.addAll(getUsbDiskStorageUSB());
		return mlist;
	}
}
