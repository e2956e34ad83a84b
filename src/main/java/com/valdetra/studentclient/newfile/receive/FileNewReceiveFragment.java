/*
 * Shows the list of incoming transfers and reacts to transfer broadcasts. getContentView inflates
 * the layout only once and creates the shared static adapter over a list that starts null. It then
 * wires the views and a local broadcast receiver in initViews, and asks the receiver service for
 * an update if one exists. Of the registered actions, only sdcard-full and network-exception lead
 * to a toast. Tapping a finished, successful row opens the file directly, or starts
 * UIBrowerReceiveNewFileAcitvity for a directory. uninit unregisters the receiver.
 */
package com.valdetra.studentclient.newfile.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.renvifen.lib.ui.fragment.BaseFragment;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.smart.banke.R;

import java.io.File;
import java.util.List;

/**
 * 文件列表
 */
public class FileNewReceiveFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private View view;

	private ListView fileReceiverListView;
	/**
	 * Static, so code outside this fragment can reach the adapter; uninit sets it back to null, so
	 * anyone reading it after teardown gets null.
	 */
	public static FileNewTranslateAdapter fileTranslateAdapter;

	/**
	 * Never assigned here, so the adapter starts with no rows (getCount returns 0) until a list is
	 * given through setFileInfos.
	 */
	List<FileTranslateEntity1> listData = null;

	/**
	 * Static latch: once the sdcard-full toast has shown, it stays true, and later sdcard_full_1
	 * broadcasts show nothing; no code in this class resets it.
	 */
	public static boolean isSdCardFullMark = false;

	BroadcastReceiver update = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// progress, complete and start actions need no handling here
			if (!intent.getAction().equals("file_rec_update_prgress_1")
					&& !intent.getAction().equals("file_rec_complete_1")
					&& !intent.getAction().equals("file_rec_start_1")) {
				// Only these two actions produce a toast; any other action that passes the outer
				// check is ignored.
				if ("sdcard_full_1".equals(intent.getAction())) {
					showSdcardFullWindow();
				} else if ("network_exception_1".equals(intent.getAction())) {
					showNetWorkErrorWindow();
				}
			}
		}
	};

	/**
	 * 返回按钮处理
	 */
	void onBtnBack() {
		if (activity != null) {
			// Only local receivers registered for stop_all_cmd_from_remote get this; nothing is
			// sent while activity is null.
			LocalBroadcastManager.getInstance(activity).sendBroadcast(
					new Intent("stop_all_cmd_from_remote"));
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is cached, so later calls return it without building a new adapter or
		// registering the receiver a second time.
		if (view == null) {
			view = inflater.inflate(com.renvifen.sdk.R.layout.file_translate_layout_1, null);
			fileTranslateAdapter = new FileNewTranslateAdapter(getActivity(), listData);
			initViews();
			initListeners();
			fileReceiverListView.setAdapter(fileTranslateAdapter);
			
			/* 让服务把当前接收状态刷新到列表 */
			if(FileNewReceiverService.getFileService()!=null){
				// Runs after setAdapter, so the static adapter already exists when the service is
				// asked to update the UI.
				FileNewReceiverService.getFileService().updateToUI();
			}			
		}

		return view;
	}

	@Override
	public void initViews() {
		// Needs view to be inflated already; getContentView does that before calling this.
		fileReceiverListView = (ListView) view.findViewById(R.id.listview);
		fileReceiverListView.setAdapter(fileTranslateAdapter);
		fileReceiverListView.setOnItemClickListener(this);

		view.findViewById(com.renvifen.sdk.R.id.back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBtnBack();
					}
				});

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("file_rec_update_prgress_1");
		intentFilter.addAction("file_rec_complete_1");
		intentFilter.addAction("file_rec_start_1");
		intentFilter.addAction("sdcard_full_1");
		intentFilter.addAction("network_exception_1");

		// The receiver is registered here and unregistered in uninit; the two must stay paired or
		// the receiver outlives the fragment.
		LocalBroadcastManager.getInstance(activity).registerReceiver(update,
				intentFilter);
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void uninit() {
		fileTranslateAdapter = null;
		fileReceiverListView = null;
		fileTranslateAdapter = null;
		// Unregisters before update is nulled, since unregisterReceiver needs the same instance
		// that was registered.
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(update);
		update = null;
	}

	/**
	 * 打开文件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter returns null for positions past the end of its list, which the null check
		// below covers.
		FileTranslateEntity1 entity = (FileTranslateEntity1) parent.getItemAtPosition(position);
		if (entity != null) {
			boolean isOver = entity.isOver();
			// The checks run in order: still receiving, then ended but failed; only an entry that
			// has ended successfully is opened.
			if (!isOver) {
				Toast.makeText(activity, getResources().getString(com.renvifen.sdk.R.string.file_receiveing_not_open), Toast.LENGTH_LONG).show();
				return;
			}

			boolean isComplete = entity.isReceiveComplete();
			if (!isComplete) {
				Toast.makeText(activity, getResources().getString(com.renvifen.sdk.R.string.file_receive_fail_not_open), Toast.LENGTH_LONG).show();
				return;
			}

			boolean isFileType = entity.isFileType();
			if (isFileType) {
				try {
					// An open failure is caught and shown as a toast instead of crashing the
					// fragment.
					HelperUtils.openFile(getActivity(), new File(entity.getFilePath()));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, getString(R.string.open_failed), Toast.LENGTH_LONG).show();					
				}
			} else {
				// The path is nested: the activity reads the "path" bundle and hands it on as
				// fragment arguments, from which ReceivedNewFileFragment reads "rootPath".
				Intent intent = new Intent(getActivity(), UIBrowerReceiveNewFileAcitvity.class);
				Bundle bundle = new Bundle();
				bundle.putString("rootPath", entity.getFilePath());
				intent.putExtra("path", bundle);
				startActivity(intent);
			}
		}
	}

	/**
	 * sdcard剩余空间不足时的提醒窗口
	 */
	private void showSdcardFullWindow() {
		if (!isSdCardFullMark) {
			// Inflates a custom layout into a long toast centred on screen, not a plain text
			// toast.
			View contentView = LayoutInflater.from(getActivity())
					.inflate(R.layout.sdcard_write_exception_layout, null);
			Toast toast = new Toast(getActivity());
			toast.setView(contentView);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			isSdCardFullMark = true;
		}
	}

	/**
	 * 网络异常提醒窗口
	 */
	public void showNetWorkErrorWindow() {
		// Unlike the sdcard toast this one has no latch, so every network_exception_1 broadcast
		// shows it.
		View contentView = LayoutInflater.from(getActivity())
				.inflate(R.layout.network_exception_layout, null);
		Toast toast = new Toast(getActivity());
		toast.setView(contentView);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
