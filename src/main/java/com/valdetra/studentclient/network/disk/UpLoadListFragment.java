/*
 * Shows the shared upload list held by UploadDownloadManager and lets the user clear it, open
 * finished items, or cancel unfinished ones. When the activity is created, files passed under the
 * "data" argument are handed to the manager together with "userId" and "listId". The adapter is
 * then bound directly to the manager's live upload list. A local receiver for UPLOAD_ACTION
 * redraws the list and scrolls to whichever file the manager last reported on. The receiver is
 * unregistered in onDestroy.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.valdetra.studentclient.adpater.NetDiskFileTranslateAdapter;
import com.valdetra.studentclient.info.exam.UIExamPageActivity;
import com.renvifen.RenvifenApplication;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.thread.LocalThreadPool;
import com.renvifen.lib.ui.NiftyDialog.NiftyDialogBuilder;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.sdk.R;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 上传列表
 */
public class UpLoadListFragment extends Fragment {
	private NetDiskFileTranslateAdapter diskFileTranslateAdapter;
	private ListView listView;
	private Button delete;
	/**
	 * Action string shared with UploadDownloadManager, which sends local broadcasts under it with
	 * the current file in the "diskFile" extra.
	 */
	public final static String UPLOAD_ACTION = "UPLOAD_ACTION";
	private NiftyDialogBuilder builder; // 弹出框
	private Handler mHandler;
	
	/**
	 * Index last scrolled to, starting at 0; each broadcast compares it with the reported file's
	 * index, so the list only scrolls when the reported file changes.
	 */
	protected int currentUpLoadPosition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(com.renvifen.smart.banke.R.layout.net_disk_file_translate_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHandler = new Handler();
		Bundle data = getArguments();
		// Registered before uploads are queued and before the list view and adapter are assigned;
		// the matching unregister is in onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				broadcastReceiver, new IntentFilter(UPLOAD_ACTION));
		if (data != null) {
			List<NetDiskFile> linkedList = (List<NetDiskFile>) data
					.get("data");
			// The manager polls files off the list it receives as uploads start and finish, so a
			// fresh LinkedList is filled here and the argument list is left untouched.
			LinkedList<NetDiskFile> deList = new LinkedList<NetDiskFile>();
			deList.addAll(linkedList);
			try {
				// Any exception while queuing or starting the first upload shows the upload-failed
				// toast; files already added to the manager's list stay there.
				UploadDownloadManager.getInstance().uploadFiles(getActivity(),
						data.getString("userId"),
						data.getString("listId"), deList);
			} catch (Exception e) {
				e.printStackTrace();
				RenvifenApplication.getRenvifenApp().toast(R.string.upload_failed);
			}
		}
		listView = (ListView) getView().findViewById(com.renvifen.smart.banke.R.id.listView1);
		// The adapter wraps the manager's own list rather than a copy, so clearing or removing
		// entries on that list changes what the view shows after notifyDataSetChanged.
		diskFileTranslateAdapter = new NetDiskFileTranslateAdapter(getActivity(),
				UploadDownloadManager.getInstance().getUploadFiles());
		diskFileTranslateAdapter.setTranslateType(NetDiskFileTranslateAdapter.TranslateType.upload);
		listView.setAdapter(diskFileTranslateAdapter);
		delete = (Button) getView().findViewById(com.renvifen.smart.banke.R.id.button1);
		// 删除按钮
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mHandler was created on the main thread in this method, so the clear and redraw
				// posted through it run on the UI thread even though the click first hands off to
				// the pool.
				LocalThreadPool.getThreadPool().exeTask(new Runnable() {
					@Override
					public void run() {
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								UploadDownloadManager.getInstance()
								.getUploadFiles().clear();
						// 刷新
						diskFileTranslateAdapter.notifyDataSetChanged();
							}
						});
					}
				});
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final NetDiskFile item = (NetDiskFile) parent
						.getItemAtPosition(position);
				// 当上传进度等于100时才能打开
				if (item.getProgress() < 100) {
					return;
				}
				try {
					// Names ending in "exs" or "EXS" open the exam page with a new NetDiskFile
					// carrying only the path; any other ending, including mixed case such as
					// "Exs", goes to HelperUtils.openFile.
					if (item.getName().endsWith("exs")
							|| item.getName().endsWith("EXS")) {
						Bundle args = new Bundle();
						NetDiskFile diskFile = new NetDiskFile();
						diskFile.setPath(item.getPath());
						args.putSerializable("openFileData", diskFile);
						Intent intent = new Intent(getActivity(),
								UIExamPageActivity.class);
						intent.putExtras(args);
						getActivity().startActivity(intent);
					} else {
						HelperUtils.openFile(getActivity(),
								new File(item.getPath()));
					}
				} catch (Exception e) {
					e.printStackTrace();
					RenvifenApplication.getRenvifenApp().toast(com.renvifen.smart.banke.R.string.open_failed);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final NetDiskFile item = (NetDiskFile) parent
						.getItemAtPosition(position);
				// A long press on a finished item is consumed without a dialog; returning true
				// also stops the plain item click from firing.
				if (item.getProgress() >= 100) {
					return true;
				}
				// The dialog is kept in the builder field so the confirm listener can dismiss it.
				builder = HelperUtils.showNifyDialog(getActivity(),
						ResourceUtils.getString(R.string.main_tip),
						ResourceUtils.getString(R.string.cancel_upload_tip),
						false, ResourceUtils.getString(com.renvifen.smart.banke.R.string.confirm),
						ResourceUtils.getString(com.renvifen.smart.banke.R.string.cancel),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 移除对话框
								HelperUtils.dismissNifyDialog(builder);
								// 进度大于0小于100，停止上传
								if (item.getProgress() > 0
										&& item.getProgress() < 100) {
									// 停止上传
									UploadDownloadManager.getInstance()
											.cancelUpload(item);
									UploadDownloadManager.getInstance().getUploadFiles()
											.remove(item);
									diskFileTranslateAdapter.notifyDataSetChanged();
								} else if (item.getProgress() == 0) {
									UploadDownloadManager.getInstance().getUploadFiles()
											.remove(item);
									diskFileTranslateAdapter.notifyDataSetChanged();
								}
							}
						});
				return true;
			}
		});
	}
	
	/**
	 * Example: if the reported file sits at index 3 in the manager's list and
	 * currentUpLoadPosition is 0, the position becomes 3 and the list scrolls; later broadcasts
	 * for the same file only redraw. indexOf matches by equals.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//滚动到当前上传项
			NetDiskFile diskFile=(NetDiskFile) intent.getSerializableExtra("diskFile");
			if(diskFile!=null){
				int indexOf = UploadDownloadManager.getInstance().getUploadFiles().indexOf(diskFile);
				if(currentUpLoadPosition!=indexOf){
					currentUpLoadPosition = indexOf;
					if(listView!=null){
						listView.smoothScrollToPosition(indexOf);
					}
				}
			}
			// The null checks cover broadcasts arriving before onActivityCreated has assigned the
			// list view and adapter.
			if (diskFileTranslateAdapter != null) {
				diskFileTranslateAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Exceptions from unregistering are only logged.
			LocalBroadcastManager.getInstance(getActivity())
					.unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
