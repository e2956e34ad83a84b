/*
 * Plays a video the user picks through the native ELCPlay player, which draws into an SDL surface
 * placed in this fragment's layout. initViews sets up the player log file, binds the SDL main
 * activity and puts the surface into the parent container. The open button starts a system content
 * picker, and its result is turned into a file path and played. The playhandler field holds the
 * one open native handle, with 0 meaning none. It is closed before a new file opens and again in
 * uninit. The back button only sends a local stop_all_cmd broadcast.
 */
package com.valdetra.studentclient.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvifen.lib.ui.fragment.BaseFragment;
import com.renvifen.lib.utils.ElCPLayUtils;
import com.renvifen.smart.banke.R;

import org.libsdl.app.ELCPlay;
import org.libsdl.app.SDLActivity;

/**
 * 
 * 影片播放
 *
 */
public class NetMovieFragment extends BaseFragment implements View.OnClickListener, ELCPlay.playListener{

	private RelativeLayout net_movie_control;
	private Button back,open;
	/**
	 * Handle returned by ELCPlay.openFile; 0 means no file is open, and every close sets it back
	 * to 0.
	 */
	protected long playhandler=0;
	
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_net_movie, null);
	}

	@Override
	public void initViews() {
		open=(Button)contentView.findViewById(R.id.open);
		back=(Button)contentView.findViewById(com.renvifen.sdk.R.id.back);
		net_movie_control=(RelativeLayout)contentView.findViewById(R.id.net_movie_control);
		// Log file path for ElCPLayUtils.Setup, placed at the root of external storage.
		String szfile = Environment.getExternalStorageDirectory()+"/elc_log.txt";	
		ElCPLayUtils.Setup(activity, szfile);
		SDLActivity.getSdl().setMainActivity(activity);
		SurfaceView mSurface= SDLActivity.getSdl().getOrCreateSurface(activity);
		LinearLayout root = (LinearLayout)contentView.findViewById(R.id.net_movie_parent);
		// The container is cleared first so the SDL surface ends up as its only child.
		root.removeAllViews();
		root.addView(mSurface);
	}

	@Override
	public void initListeners() {
		open.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void initData() {
	
	}

	@Override
	public void uninit() {
		stopPlay();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.renvifen.sdk.R.id.back:
			// Playback is not stopped here; the broadcast goes through LocalBroadcastManager, so
			// only receivers registered in this process see stop_all_cmd.
			LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("stop_all_cmd"));
			break;
		case R.id.open:		
			showChooseFileWindow(lastVisitedPath);
			break;
		default:
			break;
		}
	}	
	
	//选择文件
	public void showChooseFileWindow(String rootpath){
		// Asks any picker app for an openable video; request code 1002 is matched in
		// onActivityResult, and when no app can handle the intent the exception is caught and a
		// toast is shown.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
		intent.setType("video/*");  
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {				 
			startActivityForResult(intent, 1002);
		} catch (Exception e) {
			showToast("please install file manager!");
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or another request code leaves current playback untouched; a null path
		// from getPath makes playLocalMovie do nothing.
		if(requestCode==1002&&resultCode==Activity.RESULT_OK){
			Uri uri = data.getData();
			playLocalMovie(getPath(uri));
		}
	}
	//获取文件路径
	private String getPath(Uri uri){
		String path=null;
		
		// For content URIs the DATA column of the first row is read, and if there is no row the
		// method falls through to null; any failure during the query shows a toast and also
		// returns null.
		if("content".equalsIgnoreCase(uri.getScheme())){
            String[] project = { MediaStore.Images.Media.DATA };
            Cursor cursor;
			try {
				cursor = activity.getContentResolver().query(uri, project, null, null, null);
				int colum_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if(cursor.moveToFirst()){
					path=cursor.getString(colum_index);
					return path;
				}
			} catch (Exception e) {
				showToast("can`t fetch the path!");
			}          
        }else if("file".equalsIgnoreCase(uri.getScheme())){
        	path=uri.getPath();
        	return path;
        }
		return null;
	}
	
	private void playLocalMovie(String path){		
		if(path!=null){
			// Any earlier handle is closed first so only one native file is open at a time.
			if(playhandler!=0){
				ELCPlay.closeFile(playhandler);
				playhandler=0;
			}
			playhandler=ELCPlay.openFile(path);
			ELCPlay.setPlayLoop(playhandler, -1);
			ELCPlay.setPlayListener(this);
			ELCPlay.startPlay(playhandler);
		}
	}
	/**
	 * Safe to call repeatedly because the handle is reset to 0 after closing.
	 */
	private void stopPlay(){
		if(playhandler!=0){
			ELCPlay.closeFile(playhandler);
			playhandler=0;
		}
	}
	private String lastVisitedPath=null;
	@Override
	public void onPlayStateChanged(long hplay, int nstate) {
	}
}
