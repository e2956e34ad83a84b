/*
 * Dialog-style activity that lists mounted disks and passes the chosen disk, with a file map, on
 * to the record copy dialog. On setup it hides the system navigation bar and registers with the
 * activity tracker and the event bus. It also reads the disk list and map from static fields of
 * RecordDialogManager. A pick does nothing unless the map has at least one entry. The back key is
 * swallowed, so the dialog closes only through a pick or from outside.
 */
package com.renvifen.studentclient.video.dialog;

import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valdetra.studentclient.AppActivityMannager;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.record.bean.RecordFileInfo;
import com.renvifen.studentclient.record.bean.UsbDiskInfo;
import com.renvifen.studentclient.record.dialog.RecordDialogManager;

import java.util.List;
import java.util.Map;

public class VideoMountedDiskDialog extends ActivityBase implements OnItemClickListener {

	/**
	 * Taken by reference from RecordDialogManager.map in initViews and written back on a pick; may
	 * be null.
	 */
	private Map<Integer, RecordFileInfo> map;
	/**挂载设备列表控件*/
	private ListView record_mounded_disk_lv;
	/**挂载设备adapter*/
	private VideoMountedDiskAdapter adapter;
	
	/**
	 * 获取布局资源
	 * @return
	 */
	@Override
	public int getContentLayoutId() {
		return R.layout.record_mounted_disk_ll;
	}

	/**
	 * 初始化View
	 */
	@Override
	public void initViews() {
		PhysicsConrolService.showSystemNavigateBar(false);
		AppActivityMannager.getInstance().addActivity(VideoMountedDiskDialog.this);
		BusProvider.getInstance().register(VideoMountedDiskDialog.this);
		record_mounded_disk_lv = (ListView) this.findViewById(R.id.record_mounded_disk_lv);
		adapter = new VideoMountedDiskAdapter(getBaseContext());
		record_mounded_disk_lv.setAdapter(adapter);
		record_mounded_disk_lv.setOnItemClickListener(this);
		/** 获取挂载设备列表 */
		map = RecordDialogManager.map;
		// The adapter keeps this same list object, so later changes to it appear once
		// notifyDataSetChanged runs.
		adapter.updateUsbDisk(RecordDialogManager.diskList);
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initData() {
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemId returns the position, so id here equals position.
		UsbDiskInfo info = (UsbDiskInfo) parent.getItemAtPosition((int)id);
		int count = getCopyFileCount();
		// An empty or null map leaves the dialog open. Otherwise any copy dialog is closed, the
		// disk and map are stored, and a new copy dialog opens with argument 0.
		if (count != 0) {
			RecordDialogManager.dismissRecordCopyDialog();
			
			RecordDialogManager.info = info;
			RecordDialogManager.map = map;
			RecordDialogManager.showRecordCopyDialog(0);
			finish();
		}
	}

	public int getCopyFileCount() {
		int count = 0;
		if (map != null) {
			count = map.size();
		}
		return count;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(VideoMountedDiskDialog.this);
		AppActivityMannager.getInstance().removeActivity(VideoMountedDiskDialog.this);
	}
	
	@Override
	public void finish() {
		super.finish();
		// removeActivity runs in both finish and onDestroy, so a finished instance is removed
		// twice.
		AppActivityMannager.getInstance().removeActivity(VideoMountedDiskDialog.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key so it cannot close the dialog.
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public class VideoMountedDiskAdapter extends BaseAdapter{

		private List<UsbDiskInfo> usbDiskList ;
		private Context context;
		
		public VideoMountedDiskAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so no rows show before updateUsbDisk is called.
			return usbDiskList == null ? 0 : usbDiskList.size();
		}

		@Override
		public Object getItem(int postion) {
			return usbDiskList.get(postion);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void updateUsbDisk(List<UsbDiskInfo> usbDiskList) {
			this.usbDiskList = usbDiskList;
			notifyDataSetChanged();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated only when no view is recycled. A recycled view reuses the holder
			// in its tag and skips findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.record_mounted_disk_item_ll, null);
				holder.record_mounted_disk_describe_tv = (TextView) convertView.findViewById(R.id.record_mounted_disk_describe_tv);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			UsbDiskInfo info = usbDiskList.get(position);			
			String usbDiskName =info.getName();
			holder.record_mounted_disk_describe_tv.setText(usbDiskName);
			return convertView;
		}
		
		class ViewHolder{
			public TextView record_mounted_disk_describe_tv;
		}
	} 
}
