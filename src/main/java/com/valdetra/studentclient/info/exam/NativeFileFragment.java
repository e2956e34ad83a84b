/*
 * Shows a read-only list of local files under one fixed folder on external storage, filtered by a
 * file type, inside a two-view ViewSwitcher. initViews reads the type back from the arguments,
 * sets up the list and flips the switcher once. initListeners must come after it, because it uses
 * the list that initViews finds. List events are passed on to an outer listener set by
 * setFileListener, and each finished or cancelled load task flips the switcher again.
 */
package com.valdetra.studentclient.info.exam;

import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ViewSwitcher;

import com.valdetra.studentclient.network.disk.MyLoadTask.TaskCallback;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.entity.NetworkDiskFileTypeBean.NetworkDiskFileType;
import com.renvifen.lib.ui.fragment.BaseFragment;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.view.NetDiskFileListView;
import com.renvifen.lib.view.NetDiskFileListView.NetDiskFileListener;
import com.renvifen.lib.view.pulltorefresh.XListView;
import com.renvifen.smart.banke.R;

import java.util.LinkedList;

public class NativeFileFragment extends BaseFragment implements NetDiskFileListener,TaskCallback{
	private static final String ARG_TYPE = "ntype";
	private NetworkDiskFileType mtype = NetworkDiskFileType.all;
	/**
	 * Built once per instance from the external storage root. For example, a root of /sdcard gives
	 * /sdcard/renvifen/file_rec_send, and initViews points the list at that folder.
	 */
	private String mScanDir = Environment.getExternalStorageDirectory() + "/renvifen/file_rec_send";
	private NetDiskFileListView fileListView;
	private ViewSwitcher viewSwitcher;
	/**
	 * Receives every list event this fragment gets; while it is null those events are dropped.
	 */
	private NetDiskFileListener fileListener;
	
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_file_list, null);
	}

	public NetDiskFileListener getFileListener() {
		return fileListener;
	}
	public void setFileListener(NetDiskFileListener fileListener) {
		this.fileListener = fileListener;
	}

	/**
	 * For the framework, which re-creates the fragment this way when the activity is restored; the
	 * type then comes back from the arguments.
	 */
	public NativeFileFragment(){
	}

	/**
	 * The type given here replaces the default "all" filter. initViews applies it to the list. It
	 * is kept in the arguments too, so a restored fragment filters the same way.
	 */
	public NativeFileFragment(NetworkDiskFileType ntype){
		this.mtype = ntype;
		Bundle args = new Bundle();
		args.putSerializable(ARG_TYPE, ntype);
		setArguments(args);
	}
	
	@Override
	public void initViews() {
		if (getArguments() != null) {
			// A fragment made with the no-argument constructor has no arguments, so the default
			// type stays in place.
			mtype = (NetworkDiskFileType) getArguments().getSerializable(ARG_TYPE);
		}
		fileListView = (NetDiskFileListView) getView().findViewById(com.renvifen.sdk.R.id.fileview);
		// Check boxes and both pull gestures are turned off, so the list is only browsed and
		// clicked.
		fileListView.setShowCheck(false);
		fileListView.getListView().setPullLoadEnable(false);
		fileListView.getListView().setPullRefreshEnable(false);
		fileListView.setFilterType(mtype);
		
		viewSwitcher = (ViewSwitcher) getView().findViewById(R.id.viewSwitcher1);
		// Makes the first child animate in too, using the same scale animations as later switches.
		viewSwitcher.setAnimateFirstView(true);
		viewSwitcher.setInAnimation(activity, com.renvifen.sdk.R.anim.scale_in);
		viewSwitcher.setOutAnimation(activity, com.renvifen.sdk.R.anim.scale_out);
		this.fileListView.setCurrentPath(mScanDir);
		// ViewSwitcher wraps around its two children, so this call and each later showNext in the
		// task callbacks toggles which child is visible.
		viewSwitcher.showNext();
	}

	@Override
	public void initListeners() {
		this.fileListView.setDiskFileClickListener(this);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void uninit() {
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public void onNetDiskFileClicked(AdapterView<?> parent, View view,
			int position, long id) {
		// Each forwarding method checks for a listener first, so events that arrive before
		// setFileListener are lost rather than failing.
		if(fileListener != null) {
			fileListener.onNetDiskFileClicked(parent, view, position, id);
		}
	}

	@Override
	public void onRefresh(XListView refreshView) {
		if(fileListener != null) {
			fileListener.onRefresh(refreshView);
		}
	}

	@Override
	public void onLoadMore(XListView refreshView) {
		if(fileListener != null) {
			fileListener.onLoadMore(refreshView);
		}
	}

	@Override
	public void onNetDiskFileLongClicked(AdapterView<?> parent, View view,
			int position, long id) {
		if(fileListener != null) {
			fileListener.onNetDiskFileLongClicked(parent, view, position, id);
		}
	}

	@Override
	public void onCheckedChange(NetDiskFile diskFile) {
		if(fileListener != null) {
			fileListener.onCheckedChange(diskFile);
		}
	}

	@Override
	public void onProgressUpdate() {
		
	}

	@Override
	public void onCancelled(LinkedList<NetDiskFile> result) {
		// Null until initViews has run, so a task that finishes earlier leaves the switcher alone.
		if(viewSwitcher != null) {
			viewSwitcher.showNext();
		}
	}

	@Override
	public void onPostExecute(LinkedList<NetDiskFile> result) {
		if(viewSwitcher != null) {
			viewSwitcher.showNext();
		}
	}
}
