/*
 * Lists the download entries held by UploadDownloadManager and lets the user preview, cancel or
 * clear them, refreshing as progress broadcasts arrive. onActivityCreated builds the adapter over
 * the manager's download list, wires the button and item handlers, and registers the receiver. The
 * delete button and the long-press dialog change that shared list through the manager and then
 * call notifyDataSetChanged so the ListView matches it. The receiver stays registered until
 * onDestroy.
 */
package com.valdetra.studentclient.network.disk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.valdetra.studentclient.adpater.NetDiskFileTranslateAdapter;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.ui.NiftyDialog.NiftyDialogBuilder;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.smart.banke.R;

public class DownLoadListFragment extends Fragment {
	
	public static final String DOWNLOAD_ACTION = "DOWNLOAD_ACTION";
	
	/**
	 * Index of the entry last scrolled to by the receiver, so the list only scrolls when a
	 * broadcast names a different entry.
	 */
	private int currentDownLoadPosition = 0;
	private ListView listView;
	private NetDiskFileTranslateAdapter diskFileTranslateAdapter;
	private Handler mHandler;
	private Button delete;
	private NiftyDialogBuilder builder;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHandler = new Handler();
		// Registered with LocalBroadcastManager, so only broadcasts sent within this app under
		// DOWNLOAD_ACTION reach the receiver; onDestroy unregisters it.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver,new IntentFilter(DOWNLOAD_ACTION));
		listView = (ListView) getView().findViewById(R.id.listView1);
		// The adapter is given the list returned by getDownloadFiles, and the handlers below
		// change the list obtained the same way before notifying it.
		diskFileTranslateAdapter = new NetDiskFileTranslateAdapter(getActivity(),
				UploadDownloadManager.getInstance().getDownloadFiles());
		
		listView.setAdapter(diskFileTranslateAdapter);
		delete = (Button) getView().findViewById(R.id.button1);
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clear and refresh run later through the Handler created in
				// onActivityCreated, after the click callback has returned.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						UploadDownloadManager.getInstance().getDownloadFiles().clear();
						diskFileTranslateAdapter.notifyDataSetChanged();
					}
				});
			}
		});
		

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				final NetDiskFile item = (NetDiskFile) parent.getItemAtPosition(position);
				//文件预览
				LookNetworkDiskWindow dialog = new LookNetworkDiskWindow(getActivity(), item, R.style.fullscreen_dialog, false, null);
				dialog.show();
			}
		});
		
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final NetDiskFile item = (NetDiskFile) parent.getItemAtPosition(position);
				// Finished entries get no cancel dialog; returning true consumes the long press so
				// no item click follows it.
				if(item.getProgress() >= 100){
					
					return true;
				}
				//提示 取消下载
				builder = HelperUtils.showNifyDialog(getActivity(), ResourceUtils.getString(com.renvifen.sdk.R.string.main_tip), ResourceUtils.getString(com.renvifen.sdk.R.string.cancel_download_tip),
						false, ResourceUtils.getString(R.string.confirm), ResourceUtils.getString(R.string.cancel), new OnClickListener() {
							@Override
							public void onClick(View v) {
								HelperUtils.dismissNifyDialog(builder);
								// Progress is read again at confirm time because it may have
								// changed while the dialog was open; an entry that reached 100 by
								// then is left untouched.
								if(item.getProgress() > 0 && item.getProgress() < 100 ){
									
									// A partly downloaded entry has its request cancelled, is
									// removed from the list, and has its local file deleted by
									// name.
									UploadDownloadManager.getInstance().canceldownload(item);
									UploadDownloadManager.getInstance().getDownloadFiles().remove(item);
									
									diskFileTranslateAdapter.notifyDataSetChanged();
									//删除本地文件
									NetDiskUtil.deleteNativeNetdiskFile(item.getName());
									
								}else if(item.getProgress() == 0){
									// An entry at 0 is only removed from the list.
									UploadDownloadManager.getInstance().getDownloadFiles().remove(item);
									
									diskFileTranslateAdapter.notifyDataSetChanged();
								}
								
							}
						});
				return true;
			}
		});
		
		// Scrolls to the last entry; with an empty list getCount() - 1 is -1, which is clamped to
		// 0.
		int scroll = diskFileTranslateAdapter.getCount()-1;
		listView.smoothScrollToPosition(scroll<0?0:scroll);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.net_disk_file_translate_layout, null);
	}
	
	// Scrolls to the file currently downloading and refreshes the list on progress updates
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			NetDiskFile diskFile = (NetDiskFile) intent.getSerializableExtra("downloadFile");
			if(diskFile != null){
				// indexOf depends on NetDiskFile equality, since the extra is deserialized from
				// the intent.
				int position = UploadDownloadManager.getInstance().getDownloadFiles().indexOf(diskFile);
				if(currentDownLoadPosition != position){
					currentDownLoadPosition = position;
					if(listView != null){
						listView.smoothScrollToPosition(position);
					}
				}
			}
			// The adapter is refreshed on every broadcast, even one without a file, so the shown
			// progress stays current.
			if(diskFileTranslateAdapter != null){
				diskFileTranslateAdapter.notifyDataSetChanged();
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
	}

}
