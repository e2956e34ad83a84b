/*
 * Shows one network-disk file in a full-screen dialog and lets the user download, open, share or
 * delete it. initViews registers a local receiver for "DOWNLOAD_ACTION", fills in the name, size
 * and icon, then checks for a local copy on a pool thread and posts the result to mHandler to
 * choose which buttons appear. Download hands the file to UploadDownloadManager, and progress
 * comes back through broadcastReceiver, which switches to the open-file layout at 100%. Share and
 * delete go through INetDiskInterface with a MyJsonHandler tagged by operation, and all its
 * callbacks end in handleJson. dismiss unregisters the receiver.
 */
package com.valdetra.studentclient.network.disk;

import com.renvifen.studentclient.network.disk.NetworkdiskWindow;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdetra.studentclient.info.exam.UIExamPageActivity;
import com.renvifen.lib.dialog.BaseFullScreenDialog;
import com.renvifen.lib.dialog.DialogMannager;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.entity.NetworkDiskFileTypeBean;
import com.renvifen.lib.entity.NetworkDiskFileTypeBean.NetworkDiskFileType;
import com.renvifen.lib.photobrowser.RotateImageViewAware;
import com.renvifen.lib.photobrowser.UniversalImageLoadTool;
import com.renvifen.lib.thread.LocalThreadPool;
import com.renvifen.lib.ui.NiftyDialog.NiftyDialogBuilder;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.lib.view.TitleBar;
import com.renvifen.lib.view.TitleBar.OnTitleBarClickListener;
import com.renvifen.smart.banke.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.util.LinkedList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class LookNetworkDiskWindow extends BaseFullScreenDialog implements OnTitleBarClickListener,OnClickListener{
	private LinearLayout btDownload,btDelete,btShare;
	private LinearLayout openFileLayout;
	private TitleBar titleBar;
	private TextView downLoadProress,fileSavePath;
	private Button opentFile;
	private TextView fileName,fileSize;
	private FragmentActivity mainActivity;
	private INetDiskInterface diskInterface;
	private NetDiskFile diskFile;
	private ImageView fileIcon;
	/**
	 * Set true by broadcastReceiver on the first progress broadcast for this file, and read by the
	 * local-copy check to pick the in-progress layout instead of offering download again.
	 */
	private boolean isDownloading = false;
	/**
	 * Invoked with a null dialog after a successful delete, before dismiss, so the caller learns
	 * the file is gone.
	 */
	private DialogInterface.OnCancelListener cancelListener;
	/**
	 * A non-null context is cast to FragmentActivity, so any other Context type throws
	 * ClassCastException here. A null context leaves mainActivity null. The instance is cached in
	 * DialogMannager under the class's canonical name.
	 */
	public LookNetworkDiskWindow(Context context, NetDiskFile data, int theme, boolean cancelable,
			DialogInterface.OnCancelListener listener) {
		super(context, theme);
		this.diskFile = data;
		this.cancelListener = listener;
		if (context != null) {
			mainActivity = (FragmentActivity) context;
		}
		DialogMannager.getInstance().putInCache(LookNetworkDiskWindow.class.getCanonicalName(), this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// No messages are handled here; mHandler is used only for posting Runnables.
		return false;
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_look_network_disk_files;
	}

	@Override
	public void initViews() {
		// onReceive touches views that are looked up below, and the receiver stays registered
		// until dismiss.
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver,new IntentFilter("DOWNLOAD_ACTION"));
		diskInterface = new NetDiskImpl();
		opentFile = (Button) findViewById(R.id.open_file);
		fileName = (TextView) findViewById(R.id.file_name);
		fileSize = (TextView) findViewById(R.id.file_size);
		downLoadProress = (TextView) findViewById(R.id.download_progress);
		fileIcon = (ImageView) findViewById(R.id.file_icon);
		fileSavePath = (TextView) findViewById(R.id.file_save_path);
		btShare = (LinearLayout) findViewById(R.id.bt_share);
		
		openFileLayout = (LinearLayout) findViewById(R.id.open_file_layout);
		btDownload = (LinearLayout) findViewById(R.id.bt_download);
		btDelete = (LinearLayout) findViewById(R.id.bt_delete);
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.setLeft1Text(ResourceUtils.getString(com.renvifen.sdk.R.string.back));
		titleBar.setLeft2Visible(false);
		titleBar.setRight1Visible(false);
		titleBar.setRight2Visible(false);
		// With a null diskFile the labels stay blank and no local-copy check runs.
		if(diskFile!=null){
			fileName.setText(diskFile.getName());
			titleBar.seTitleText( diskFile != null ? diskFile.getName() : "");
			fileSize.setText(HelperUtils.bytesToString(diskFile.getFileSize()));
			// 1 folder, 2 audio, 3 video, 4 image, 5 document
			switch (diskFile.getType()) {
			case 1:
				fileIcon.setImageResource(R.drawable.net_disk_folder);
				break;
			case 2:
				fileIcon.setImageResource(R.drawable.net_disk_audio);
				break;
			case 3:
				fileIcon.setImageResource(R.drawable.net_disk_video);
				break;
			case 4:
				// Images are loaded from the file's path, with the image drawable as placeholder.
				UniversalImageLoadTool.disPlay(diskFile.getPath(), new RotateImageViewAware(fileIcon, diskFile.getPath()), R.drawable.net_disk_image);
				break;
			case 5:
				// Documents get an icon chosen by HelperUtils from the file name.
				fileIcon.setImageResource( HelperUtils.getFileTypeIcon( diskFile != null ? diskFile .getName() : ""));
				break;

			default:
				break;
			}
			// The file lookup runs on a pool thread, and its result is posted to mHandler because
			// the views may only be changed on the UI thread.
			LocalThreadPool.getThreadPool().exeTask(new Runnable() {
				
				@Override
				public void run() {
					final boolean result = NetDiskUtil.findNativeFile(diskFile.getName());
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(result){
								//本地文件已完整存在时，显示打开文件
								File oldFile = new File(NetDiskUtil.desPath+diskFile.getName());
								// A local file shorter than the server size counts as partial. For
								// example, 400 of 1000 bytes falls through to the downloading or
								// download-again branch.
								if(oldFile.length()>=diskFile.getFileSize()){
									btDownload.setEnabled(false);
									btDownload.setVisibility(View.GONE);
									openFileLayout.setVisibility(View.VISIBLE);
									fileSavePath.setText(NetDiskUtil.desPath+diskFile.getName());
									downLoadProress.setVisibility(View.GONE);
									btDelete.setVisibility(View.VISIBLE);
								}else if(isDownloading){
									btDownload.setEnabled(false);
									btDownload.setVisibility(View.GONE);
									btDelete.setVisibility(View.GONE);
									openFileLayout.setVisibility(View.GONE);
									downLoadProress.setText(com.renvifen.sdk.R.string.open_file_tips);
									downLoadProress.setVisibility(View.VISIBLE);
								}else{
									btDownload.setVisibility(View.VISIBLE);
									btDelete.setVisibility(View.GONE);
									openFileLayout.setVisibility(View.GONE);
									downLoadProress.setText(com.renvifen.sdk.R.string.open_file_tips);
									downLoadProress.setVisibility(View.VISIBLE);
								}
							}else{
								btDownload.setVisibility(View.VISIBLE);
								btDelete.setVisibility(View.GONE);
								openFileLayout.setVisibility(View.GONE);
								downLoadProress.setText(com.renvifen.sdk.R.string.open_file_tips);
								downLoadProress.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			});
		}
	}

	@Override
	public void initListeners() {
		titleBar.setBarClickListener(this);
		btShare.setOnClickListener(this);
		btDownload.setOnClickListener(this);
		btDelete.setOnClickListener(this);
		opentFile.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onTitleBarClicked(View v) {
		switch (v.getId()) {
		// Only an id of 1 closes the dialog; every other title-bar click is ignored.
		case 1:
			dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.open_file:
			try {
				if(diskFile!=null){
					// Only the exact suffixes "exs" and "EXS" match, so a mixed case such as "Exs"
					// goes to the generic opener. The exam page receives a fresh NetDiskFile that
					// carries only the local path, under the key "openFileData".
					if(diskFile.getName().endsWith("exs")||diskFile.getName().endsWith("EXS")){
						Bundle bundles = new Bundle();
						NetDiskFile file = new NetDiskFile();
						file.setPath(NetDiskUtil.desPath+diskFile.getName());
						bundles.putSerializable("openFileData", file);
						Intent intent = new Intent(getContext(), UIExamPageActivity.class);
						intent.putExtras(bundles);
						getContext().startActivity(intent);
					}else{
						// Other files open from the local copy. Any exception in this case is
						// caught and shown as the open_failed toast.
						HelperUtils.openFile(mainActivity, new File(NetDiskUtil.desPath+diskFile.getName()));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				toast(mainActivity, R.string.open_failed);
			}
			break;
		case R.id.bt_share:
			if(diskFile != null){
				// The share request uses the static userId from NetworkdiskWindow and the file's
				// server id, and its result arrives in handleJson as shareFile.
				diskInterface.shareNetDiskFiles(NetworkdiskWindow.userId, diskFile.getId(), new MyJsonHandler(NetworkDiskFileTypeBean.NetworkDiskFileType.shareFile));
			}
			break;
		case R.id.bt_download:
			if(diskFile!=null){
				// This only hides the button and shows will_download. Real progress comes later
				// through broadcastReceiver. downLoadFiles takes a list, so a one-element list is
				// built.
				downLoadProress.setText(com.renvifen.sdk.R.string.will_download);
				btDownload.setVisibility(View.GONE);
				LinkedList<NetDiskFile> diskFiles = new LinkedList<NetDiskFile>();
				diskFiles.add(diskFile);
				UploadDownloadManager.getInstance().downLoadFiles(mainActivity, diskFiles);
			}
			break;
		case R.id.bt_delete:
			// The builder is kept in a field so the confirm listener can close it. The delete
			// request is sent only when the delete button is pressed.
			builder = HelperUtils.showNifyDialog(mainActivity, ResourceUtils.getString(com.renvifen.sdk.R.string.main_tip),
					ResourceUtils.getString(com.renvifen.sdk.R.string.delete_file_or_not), false,
					ResourceUtils.getString(com.renvifen.sdk.R.string.delete),
					ResourceUtils.getString(R.string.cancel), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							HelperUtils.dismissNifyDialog(builder);
							if (diskFile != null) {
								LinkedList<NetDiskFile> diskFiles = new LinkedList<NetDiskFile>();
								diskFiles.add(diskFile);
								deleteNetDiskFile(diskFiles);
							}
						}
					});
			break;

		default:
			break;
		}

	}
	
	/**
	 * Posts to mHandler so it can be called from any thread.
	 */
	public void toast(final Context context,final int id){
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(context, id, Toast.LENGTH_LONG).show();
			}
		});
	}
	public void toast(final Context context,final String id){
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(context, id, Toast.LENGTH_LONG).show();
			}
		});
	}
	private NiftyDialogBuilder builder;
	/**
	 * Called from MyJsonHandler callbacks. UI work is posted to mHandler, and fileType picks the
	 * success message.
	 */
	private void handleJson( final NetworkDiskFileType fileType,boolean isSuccess) {
		if (isSuccess) {
			switch (fileType) {
			case delete:
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						toast(mainActivity, ResourceUtils.getString(com.renvifen.sdk.R.string.delete_success));
						// The listener must accept a null dialog argument.
						if(cancelListener!=null){
							cancelListener.onCancel(null);
						}
						dismiss();
					}
				});
				// The local copy is removed on the calling thread, after the dismiss has been
				// queued, so the file goes even though the dialog closes.
				File file = new  File(NetDiskUtil.desPath+diskFile.getName());
				if(file.exists()){
					file.delete();
				}
				break;
			case shareFile:
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						toast(mainActivity, ResourceUtils.getString(com.renvifen.sdk.R.string.share_file_success));
					}
				});
				break;
			default:
				break;
			}
		} else {
			// Any failure, for share or delete alike, ends in the option_failed toast.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							toast(mainActivity, ResourceUtils.getString(com.renvifen.sdk.R.string.option_failed));
						}
					});
				}
			});
		}
	}
	/**
	 * Matches broadcasts to this dialog by file name, not id, so two files with the same name
	 * share progress updates.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			NetDiskFile downLoadDiskFile = (NetDiskFile) intent.getSerializableExtra("downloadFile");
			if(downLoadDiskFile != null && diskFile!=null && downLoadDiskFile.getName().equals(diskFile.getName())){
				if(!isDownloading ){
					isDownloading=true;
					btDownload.setVisibility(View.GONE);
					btDelete.setVisibility(View.GONE);
				}
				// The (int) cast drops any fraction, so a progress of 99.7 shows as 99%.
				downLoadProress.setText(ResourceUtils.getString(R.string.has_download)+((int)downLoadDiskFile.getProgress())+"%");
				// At 100 or more the dialog switches to the same layout as a complete local copy,
				// which shows open, the save path and delete.
				if(downLoadDiskFile.getProgress()>=100){
					openFileLayout.setVisibility(View.VISIBLE);
					fileSavePath.setText(NetDiskUtil.desPath+diskFile.getName());
					downLoadProress.setVisibility(View.GONE);
					btDownload.setVisibility(View.GONE);
					btDelete.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	@Override
	public void dismiss() {
		super.dismiss();
		try {
			// Runs after super.dismiss. The try keeps a failed unregister from propagating once
			// the dialog is gone.
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Collects server ids in list order. A null list sends nothing, while an empty list sends an
	 * empty id array.
	 */
	private void deleteNetDiskFile(LinkedList<NetDiskFile> diskFiles){
		if(diskFiles!=null){
			String[] sources = new String[diskFiles.size()];
			for(int i=0;i<diskFiles.size();i++){
				sources[i]=diskFiles.get(i).getId();
			}
			diskInterface.deleteNetDiskFiles(NetworkdiskWindow.userId, sources, new MyJsonHandler(NetworkDiskFileTypeBean.NetworkDiskFileType.delete));
		}
	}
	/**
	 * Every success and failure overload calls super first and then reduces to handleJson with the
	 * stored operation type, so the response body is never read.
	 */
	class MyJsonHandler extends JsonHttpResponseHandler{
		NetworkDiskFileType diskFileType;
		public MyJsonHandler(NetworkDiskFileType diskFileType){
			this.diskFileType=diskFileType;
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			handleJson(diskFileType,false);
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			handleJson(diskFileType,false);
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			handleJson(diskFileType,false);
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			super.onSuccess(statusCode, headers, response);
			handleJson(diskFileType,true);
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			handleJson(diskFileType,true);
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			super.onSuccess(statusCode, headers, responseString);
			handleJson(diskFileType,true);
		}
	}
}
