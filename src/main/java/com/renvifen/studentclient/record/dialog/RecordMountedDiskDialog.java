/*
 * Lists the mounted USB disks and, when one is tapped, opens the copy screen for it. initViews
 * fills the list from RecordDialogManager.diskList and keeps a reference to the shared file
 * selection. onItemClick writes the chosen disk and that selection back to the manager's static
 * fields and then starts RecordCopyingDialog, which reads them when it starts. The back key is
 * consumed, so a disk tap with files selected is the way out.
 */
package com.renvifen.studentclient.record.dialog;

import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import java.util.List;
import java.util.Map;

public class RecordMountedDiskDialog extends ActivityBase implements AdapterView.OnItemClickListener{
	private ListView record_mounded_disk_lv;
	private RecordMountedDiskAdapter adapter;
	private Map<Integer, RecordFileInfo> map;
	private int mRecordType = 0;
	@Override
	public int getContentLayoutId() {
		return R.layout.record_mounted_disk_ll;
	}

	@Override
	public void initViews() {
		PhysicsConrolService.showSystemNavigateBar(false);
		AppActivityMannager.getInstance().addActivity(this);
		BusProvider.getInstance().register(this);
		
		record_mounded_disk_lv = (ListView) findViewById(R.id.record_mounded_disk_lv);
		adapter = new RecordMountedDiskAdapter(getBaseContext());
		record_mounded_disk_lv.setAdapter(adapter);
		record_mounded_disk_lv.setOnItemClickListener(this);	
		try
		{
			// Passed on unchanged to the copy screen; stays 0 when the extra is missing.
			this.mRecordType = getIntent().getExtras().getInt("RecordType");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		map = RecordDialogManager.map;
		// The adapter keeps this same list object, so later changes to it show only after another
		// notifyDataSetChanged.
		adapter.updateUsbDisk(RecordDialogManager.diskList);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int arg2, long pos) {
	
		// pos is the row id, which getItemId makes equal to the position, so it indexes the list
		// directly.
		UsbDiskInfo info = (UsbDiskInfo) adapterView.getItemAtPosition((int) pos);
		int count = getCopyFileCount();
		// With a null or empty selection the tap does nothing and this screen stays open.
		if(count!=0){
			
			// Any old copy screen closes first, and the disk and selection are stored before the
			// new copy screen starts, because it reads them as it starts.
			RecordDialogManager.dismissRecordCopyDialog();
			RecordDialogManager.info = info;
			RecordDialogManager.map = map;
			RecordDialogManager.showRecordCopyDialog(mRecordType);	
			finish();
		}
		
	}
	
	

	   public int getCopyFileCount()
		{
			int count = 0;
			if(map != null)
			{	
		    	count = map.size();
			}
			
			return count;
		}

	
	
	/**
	 * Shows one row per disk with its name; getCount treats a null list as empty.
	 */
	public class RecordMountedDiskAdapter extends BaseAdapter
	{
		
		private List<UsbDiskInfo> usbDiskList;

		private Context context;
		
		public RecordMountedDiskAdapter(Context context)
		{
			this.context = context;
		}

		@Override
		public int getCount() {
			return usbDiskList == null ? 0 : usbDiskList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void updateUsbDisk(List<UsbDiskInfo> diskList) {

			this.usbDiskList = diskList;
			this.notifyDataSetChanged();

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			
			// Rows are inflated once and reused through the ViewHolder kept in the view's tag,
			// which avoids repeated findViewById calls.
			if(convertView ==null){
				
				holder = new ViewHolder();
				
				convertView = LayoutInflater.from(context).inflate(R.layout.record_mounted_disk_item_ll, null);
				holder.record_mounted_disk_describe_tv = (TextView) convertView.findViewById(R.id.record_mounted_disk_describe_tv);
				
				convertView.setTag(holder);
				
			}else {
				
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			UsbDiskInfo info = usbDiskList.get(position);
			String usbDiskName = info.getName();
			holder.record_mounted_disk_describe_tv.setText(usbDiskName);
			
			return convertView;
		}

		@Override
		public Object getItem(int postion) {
			return usbDiskList.get(postion);
		}
		
		
		
		class ViewHolder {

			public TextView record_mounted_disk_describe_tv;
		}
		
	}

	@Override
	public boolean handleMessage(Message msg) {			
		return false;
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
		
	}
	
	/**
	 * Consuming the back key leaves a disk tap as the only way to close this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	
		if(keyCode==event.KEYCODE_BACK)
		{
			return true;
		}
		return  super.onKeyDown(keyCode, event);
	}
	
}
