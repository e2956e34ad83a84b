/*
 * Lists recordings, lets the user tick some, and hands them to a USB-disk copy dialog. initViews
 * reads the record type from the intent extras, shows how many writable USB mount points exist,
 * and then fills the adapter. Type 0 merges the new and history records from the running network
 * service; any other type scans the dubbing record directory and looks up each file's duration in
 * the database. Pressing copy passes the found disks and the adapter's selection map to
 * RecordDialogManager, which shows the mounted-disk dialog.
 */
package com.renvifen.studentclient.record.dialog;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.db.MyDBHelper;
import com.renvifen.RenvifenApplication;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.common.util.FileUtils;
import com.renvifen.studentclient.record.bean.RecordFileInfo;
import com.renvifen.studentclient.record.bean.RecordFileTableHelper;
import com.renvifen.studentclient.record.bean.UsbDiskInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecordPrepareCopyDialog extends ActivityBase implements
		View.OnClickListener {
	private ListView record_voices_lv;
	private RecordPrepareCopyAdapter adapter;
	private List<RecordFileInfo> mList = new ArrayList<RecordFileInfo>();
	private List<RecordFileInfo> mList2 = new ArrayList<RecordFileInfo>();
	private TextView back_iv;
	private TextView disk_count_tv;
	private TextView copy_bt;
	private RecordFileTableHelper helper;
	public int mRecordType = 0;

	@Override
	public int getContentLayoutId() {
		return R.layout.record_prepare_copy_ll;
	}

	@Override
	public void initViews() {
		PhysicsConrolService.showSystemNavigateBar(false);
		AppActivityMannager.getInstance().addActivity(this);
		// Registration with the bus is matched by the unregister call in onDestroy.
		BusProvider.getInstance().register(this);
		record_voices_lv = (ListView) findViewById(R.id.record_voices_lv);
		adapter = new RecordPrepareCopyAdapter(getBaseContext());
		record_voices_lv.setAdapter(adapter);

		back_iv = (TextView) findViewById(R.id.back_iv);
		back_iv.setOnClickListener(this);

		disk_count_tv = (TextView) findViewById(R.id.disk_count_tv);
		copy_bt = (TextView) findViewById(R.id.copy_bt);
		copy_bt.setOnClickListener(this);

		helper = new RecordFileTableHelper(MyDBHelper
				.getDBHelperInstance(getApplicationContext()));

		try {

			// Read before initList, which branches on it. If the intent has no extras, the
			// exception is caught and the type stays 0, so the list is built from the service.
			mRecordType = getIntent().getExtras().getInt("RecordType");
		} catch (Exception e) {
			e.printStackTrace();
		}

		initUsbDiskCount();
		initList();

	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initData() {

	}

	public void initList() {
		if (mRecordType == 0) {
			StudentCoreNetService service = (StudentCoreNetService) StudentCoreNetService
					.getNetService();
			// When the service is not running, type 0 keeps the empty list created with the field,
			// so the screen shows no rows.
			if (service != null) {
				mList = service.getNewRecord();
				mList2 = service.getHistoryRecord();
				// History records are appended after the new ones, and the sort below then
				// reorders the combined list.
				for (int i = 0; i < mList2.size(); i++) {
					mList.add(mList2.get(i));
				}
			}
		}else {
			mList = getCopyList();
		}
		// Sorts by RecordFileInfo's natural ordering, which requires it to be Comparable. The
		// adapter later drops any entry whose file no longer exists.
		Collections.sort(mList);
		adapter.setData(mList,mRecordType);
	}

	public void initUsbDiskCount() {
		int count = getUsbDiskCounts();
		String data = getString(com.renvifen.sdk.R.string.u_disk_check);
		// The count is substituted as a string into the u_disk_check format; for example, two
		// writable mount points fill the format with "2".
		data = String.format(data, count + "");
		setDiskCount(data);
	}

	public int getUsbDiskCounts() {
		List<UsbDiskInfo> mlist = getUsbDisks();
		int count = 0;
		if (mlist != null && !mlist.isEmpty()) {
			count = mlist.size();
		}
		return count;
	}

	/**
	 * Returns an empty list when the directory is missing or cannot be listed. Subdirectories are
	 * skipped, so only files directly inside filePath are returned.
	 */
	public List<RecordFileInfo> getRecDirList(String filePath) {
		List<RecordFileInfo> mlist = new ArrayList<RecordFileInfo>();

		boolean exist = FileUtils.isExistDir(filePath);
		if (exist) {
			File root = new File(filePath);
			final File[] files = root.listFiles();
			RecordFileInfo info = null;
			if (files == null) {
				return mlist;
			}
			for (final File file : files) {
				if (file.isDirectory()) {
					continue;
				}
				String filpath = file.getAbsolutePath();
				String fileName = file.getName();
				int timeLength = 0;
				// The duration comes from the database row for this absolute path; a file with no
				// row is shown with length 0.
				RecordFileInfo mInfo = helper.queryByFilePath(filpath);
				if (mInfo != null) {
					timeLength = mInfo.getTimeLength();
				}

				info = new RecordFileInfo();
				info.setFilePath(filpath);
				info.setFileName(fileName);
				info.setTimeLength(timeLength);

				info.setFile(file);

				mlist.add(info);
			}
		}
		return mlist;
	}

	public List<RecordFileInfo> getCopyList() {
		String filePath = RenvifenApplication.MOVIE_DUBBING_RECORD_PATH;
		List<RecordFileInfo> mlist = new ArrayList<RecordFileInfo>();

		mlist = getRecDirList(filePath);

		return mlist;
	}

	private void setViewEnable(View view, boolean enable) {
		view.setEnabled(enable);
	}

	public void setDiskCount(String data) {
		disk_count_tv.setText(data);
	}

	public void updateData() {
		adapter.setData(mList,mRecordType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			RecordDialogManager.dismissRecordMountedDiskDialog();
			finish();
			break;
		// Does nothing when no writable disk is found. Any open mounted-disk dialog is dismissed
		// first so only one is shown. The map handed over is the adapter's own object, so the copy
		// dialog sees exactly the rows ticked here.
		case R.id.copy_bt:
			if (getUsbDiskCounts() > 0) {
				RecordDialogManager.dismissRecordMountedDiskDialog();
				RecordDialogManager.diskList = getUsbDisks();
				RecordDialogManager.map = adapter.getMap();
				RecordDialogManager.showRecordMountedDiskDialog(mRecordType);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Each of these probes checks one fixed mount point and yields at most one entry, and only
	 * when that directory is writable.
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

	public List<UsbDiskInfo> getUsbDiskDirectory() {
		List<UsbDiskInfo> mlist = new ArrayList<UsbDiskInfo>();
		File mntFileDirs[] = FileUtils.getDirFileList("/storage/");

		if (null != mntFileDirs) {
			for (File file : mntFileDirs) {
				if (file.isDirectory()) {
					if (!file.isHidden() && file.canWrite()) {
						String rootPath = file.getPath() + File.separator;
						String name = "usb";
						rootPath = file.getAbsolutePath();
						UsbDiskInfo usbDiskInfo = new UsbDiskInfo();
						usbDiskInfo.setName(name);
						usbDiskInfo.setRootPath(rootPath);
						mlist.add(usbDiskInfo);
						break;
					}
				}
			}
		}
		return mlist;

	}

	/**
	 * Combines the three fixed probes, so the count ranges from 0 to 3. For example, if only
	 * /storage/usbotg/ and /mnt/usb_storage/ are writable, the list holds usbotg and usbstorage.
	 */
	public List<UsbDiskInfo> getUsbDisks() {
		List<UsbDiskInfo> mlist = new ArrayList<UsbDiskInfo>();
		mlist.addAll(getUsbDiskOtg());
		mlist.addAll(getUsbDiskStorage());
		mlist.addAll(getUsbDiskStorageUSB());
		return mlist;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
		AppActivityMannager.getInstance().removeActivity(this);
	}

	@Override
	public void finish() {
		// The activity is removed from the manager as soon as it finishes, before onDestroy runs,
		// and the present type is switched as the screen closes.
		super.finish();
		AppActivityMannager.getInstance().removeActivity(this);
		HelperUtils.switchPresentType(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the hardware button from closing the screen; the back_iv
		// click handled in onClick is the path that finishes it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 攔截返回按鈕
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean handleMessage(Message message) {
		return false;
	}
}
