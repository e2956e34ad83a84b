/*
 * Shows the progress list of incoming file transfers held by FileReceiverService and lets the user
 * open finished files. getContentView inflates and caches the view once, wraps the service's
 * entity list in a FileTranslateAdapter and calls initViews. initViews binds the list and
 * registers a local broadcast receiver. That receiver refreshes the adapter on transfer start,
 * progress and completion broadcasts, and shows a centred warning toast when sdcard_full arrives;
 * uninit unregisters it.
 */
package com.valdetra.studentclient.fragment;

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

import com.valdetra.studentclient.FileReceiverService;
import com.renvifen.lib.entity.FileTranslateEntity;
import com.renvifen.lib.ui.adapter.FileTranslateAdapter;
import com.renvifen.lib.ui.fragment.BaseFragment;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.smart.banke.R;
import com.renvifen.version.control.VersionControlConfig;

import java.io.File;
import java.util.List;

public class FileReceiveFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView fileReceiverListView;

	private FileTranslateAdapter fileTranslateAdapter;


	private View view;

	List<FileTranslateEntity> listData = null;

	@Override
	public void initViews() {
		fileReceiverListView = (ListView) view.findViewById(R.id.listview);

		fileReceiverListView.setAdapter(fileTranslateAdapter);

		fileReceiverListView.setOnItemClickListener(this);

		view.findViewById(com.renvifen.sdk.R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBtnBack();
			}
		});
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("file_rec_update_prgress");
		intentFilter.addAction("file_rec_complete");
		intentFilter.addAction("file_rec_start");
		intentFilter.addAction("sdcard_full");
		// The receiver is registered here rather than in initListeners, and uninit is where it is
		// unregistered, so the two must stay paired.
		LocalBroadcastManager.getInstance(activity).registerReceiver(update, intentFilter);

	}

	void onBtnBack() {

	}

	private void showSdcardFullWindow() {
		// Wireless builds, as reported by VersionControlConfig, skip the warning entirely.
		if (!VersionControlConfig.getVersion().isWireless()) {
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.sdcard_full, null);
			Toast t = new Toast(getActivity());
			t.setView(v);
			t.setDuration(Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void onItemClick(AdapterView<?> av, View view, int position, long id) {
		FileTranslateEntity entity = (FileTranslateEntity) av.getItemAtPosition(position);

		if (entity != null) {
			// Rows below 100 percent are still transferring and ignore taps; only complete files
			// are handed to HelperUtils.openFile.
			if (entity.getPecent() < 100) {
				return;
			}
			String path = entity.getFilePath();
			File file = new File(path);
			try {
				// Any exception from opening is printed and reported with an open_failed toast
				// instead of escaping the click handler.
				HelperUtils.openFile(getActivity(), file);
			} catch (Exception exception) {
				exception.printStackTrace();
				Toast.makeText(activity, getString(R.string.open_failed), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built only once; later calls return the cached view without inflating it
		// again or registering the receiver again.
		if (view == null) {
			view = inflater.inflate(com.renvifen.sdk.R.layout.file_translate_layout_1, null);
			// If the service is not running or has no list, the adapter stays null and the list
			// shows nothing.
			if (FileReceiverService.getFileService() != null) {
				List<FileTranslateEntity> t = FileReceiverService.getFileService().getTranslateEntities();
				if (t != null) {
					fileTranslateAdapter = new FileTranslateAdapter(getActivity(), t);
				}
			}
			initViews();
			initListeners();
			fileReceiverListView.setAdapter(fileTranslateAdapter);
		}
		return view;
	}

	@Override
	public void initData() {

	}

	BroadcastReceiver update = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("file_rec_update_prgress")
					|| intent.getAction().equals("file_rec_complete")
					|| intent.getAction().equals("file_rec_start")) {
				// Only a refresh is done here; the adapter is not rebuilt, and the null check
				// covers the case where no service list was found.
				if (fileTranslateAdapter != null) {
					fileTranslateAdapter.notifyDataSetChanged();
				}
			} else if ("sdcard_full".equals(intent.getAction())) {
				showSdcardFullWindow();
			}

		}
	};

	@Override
	public void uninit() {
		fileTranslateAdapter = null;
		fileReceiverListView = null;
		fileTranslateAdapter = null;
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(update);
		update = null;
	}
}
