/*
 * Browses the renvifen/file_rec_send folder on external storage in a NetDiskFileListView and keeps
 * a stack of the visited directories in nav. Tapping a directory pushes its path and shows it. A
 * file whose name gives type 7 opens UIExamPageActivity, and any other file goes to
 * HelperUtils.openFile. If that throws, a generic view intent is tried. The back button pops one
 * level while more than the root is on the stack, and finishes the activity otherwise.
 */
package com.valdetra.studentclient.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.valdetra.studentclient.info.exam.UIExamPageActivity;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.ui.fragment.BaseFragment;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.view.NetDiskFileListView;
import com.renvifen.lib.view.pulltorefresh.XListView;
import com.renvifen.sdk.R;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class ReceivedFileFragment extends BaseFragment implements View.OnClickListener,NetDiskFileListView.NetDiskFileListener{

    private Button back;
    private NetDiskFileListView diskFileListView;
    /**
     * Directory stack whose last entry is the folder on screen; the root is added in initViews and
     * is never popped, because pops only happen while more than one entry remains.
     */
    private List<String> nav = new LinkedList<String>();
    /**
     * Root is the renvifen/file_rec_send directory under external storage.
     */
    private String root=new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append(File.separator).append("renvifen").append(File.separator).append("file_rec_send").toString();

    @Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	@Override
    public View getContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_received_file_layout, null);
        return rootView;
    }

    @Override
    public void initViews() {
    	// getView() is used, so this needs the fragment's view to exist already.
    	back=(Button)getView().findViewById( com.renvifen.smart.banke.R.id.back_to_home_page );
        diskFileListView=(NetDiskFileListView)getView().findViewById( R.id.fileview );        
        // Checkboxes, pull-to-refresh and load-more are turned off, matching the empty onRefresh
        // and onLoadMore.
        diskFileListView.setShowCheck(false);
    	diskFileListView.getListView().setPullLoadEnable(false);
		diskFileListView.getListView().setPullRefreshEnable(false);        
        nav.add(root);
        diskFileListView.setCurrentPath(root);
    }

    @Override
    public void initListeners() {
    	back.setOnClickListener(this);
    	diskFileListView.setDiskFileClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void uninit() {

    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case com.renvifen.smart.banke.R.id.back_to_home_page:
			// Example: after opening root/a and then root/a/b, nav is [root, a, b]; back shows a,
			// back again shows root, and a third back finishes the activity.
			if(nav.size()>1){
				nav.remove(nav.size()-1);
				diskFileListView.setCurrentPath(nav.get(nav.size()-1));
			}else{
				getActivity().finish();
			}
            if(nav.size()<=1)back.setText(R.string.back);
			break;
		default:
			break;
		}
	}
	@Override
	public void onNetDiskFileClicked(AdapterView<?> parent, View view,
			int position, long id) {
		NetDiskFile item = (NetDiskFile) parent.getItemAtPosition(position);
		try {
			// getIsDir() equal to 1 marks a directory.
			if(item.getIsDir()==1){
				diskFileListView.setCurrentPath(item.getPath());
				nav.add(item.getPath());
				back.setText(R.string.back);
			}else{

				//诊断文件类型
				if(!TextUtils.isEmpty(item.getName())&&NetDiskFile.getFileType(item.getName())==7) {
					Bundle args = new Bundle();
					NetDiskFile temp = new NetDiskFile();
					temp.setPath(item.getPath());
					args.putSerializable("openFileData", temp);

					Intent intent= new Intent(activity, UIExamPageActivity.class);
					intent.putExtras(args);
					activity.startActivity(intent);
				}else {
				    HelperUtils.openFile(getActivity(), new File(item.getPath()));
				}
			}			
		} catch (Exception e) {
			try {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				String type = "*/*";
				intent.setDataAndType(Uri.fromFile(new File(item.getPath())), type);
				startActivity(intent); 
			} catch (Exception e2) {				
			}			
		}
	}
	@Override
	public void onRefresh(XListView refreshView) {
		
	}
	@Override
	public void onLoadMore(XListView refreshView) {
		
	}
	@Override
	public void onNetDiskFileLongClicked(AdapterView<?> parent, View view,
			int position, long id) {		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the list view reference when the view is torn down; initViews assigns it again.
		diskFileListView=null;
	}
	@Override
	public void onCheckedChange(NetDiskFile diskFile) {
		try {
			// Same directory and file handling as a click, but without the type-7 branch, and here
			// the fallback intent is not wrapped, so a failure to start it propagates.
			if(diskFile.getIsDir()==1){
				diskFileListView.setCurrentPath(diskFile.getPath());
				nav.add(diskFile.getPath());
				back.setText(R.string.back);
			}else{
			    HelperUtils.openFile(getActivity(), new File(diskFile.getPath()));
			}			
		} catch (Exception e) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			String type = "*/*";
			intent.setDataAndType(Uri.fromFile(new File(diskFile.getPath())), type);
			startActivity(intent); 
		}		
	}
}
