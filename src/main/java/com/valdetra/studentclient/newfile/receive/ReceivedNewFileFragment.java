/*
 * Browses a received folder tree, starting at the rootPath argument, and opens files from it. nav
 * works as a stack of visited paths. Opening a directory pushes its path and shows it, and the
 * back button pops and shows the previous one. At the root, back asks MainActivity to stop and
 * show home, and the button's label switches between back and go-home to match the stack depth.
 * Files ending in .exs open in the exam page; others go to HelperUtils.openFile, with a generic
 * ACTION_VIEW intent as fallback.
 */
package com.valdetra.studentclient.newfile.receive;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.valdetra.studentclient.MainActivity;
import com.valdetra.studentclient.info.exam.UIExamPageActivity;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.ui.fragment.BaseFragment;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.view.NetDiskFileListView;
import com.renvifen.lib.view.pulltorefresh.XListView;
import com.renvifen.smart.banke.R;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 学生端文件列表
 */
public class ReceivedNewFileFragment extends BaseFragment implements View.OnClickListener, NetDiskFileListView.NetDiskFileListener {

	private MainActivity mainActivity;
	private NetDiskFileListView diskFileListView;
	private Button back;
	private String root;
	/**
	 * Holds the root first; its last element is the path on screen.
	 */
	private List<String> nav = new LinkedList<String>();

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_receive_newfile_layout, null);
	}

	@Override
	public void initViews() {
		// The host must be a MainActivity or this cast throws.
		mainActivity = (MainActivity) getActivity();
		back = (Button) getView().findViewById(R.id.back_to_home_page);
		diskFileListView = (NetDiskFileListView) getView().findViewById(com.renvifen.sdk.R.id.fileview);
		diskFileListView.setShowCheck(false);
		diskFileListView.getListView().setPullLoadEnable(false);
		diskFileListView.getListView().setPullRefreshEnable(false);
		// Needs arguments containing rootPath, as UIBrowerReceiveNewFileAcitvity passes them from
		// its "path" bundle.
		root = getArguments().getString("rootPath");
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
		case R.id.back_to_home_page:
			// Example: nav [root, root/a] pops to [root] and shows root, and the check below
			// switches the label to go-home; pressing again with one entry calls stopAndShowHome.
			if (nav.size() > 1) {
				nav.remove(nav.size() - 1);
				diskFileListView.setCurrentPath(nav.get(nav.size() - 1));
			} else {
				mainActivity.stopAndShowHome();
			}

			if (nav.size() <= 1) {
				back.setText(com.renvifen.sdk.R.string.gohome);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onNetDiskFileClicked(AdapterView<?> parent, View view, int position, long id) {
		NetDiskFile item = (NetDiskFile) parent.getItemAtPosition(position);
		try {

			if (item.getIsDir() == 1) {
				diskFileListView.setCurrentPath(item.getPath());
				nav.add(item.getPath());
				back.setText(com.renvifen.sdk.R.string.back);
			} else { // exs文件使用试卷显示及提交; 非exs文件走文件打开
				// The match ignores case, so .EXS counts too; only the path is copied into the
				// bean sent as openFileData.
				if (!TextUtils.isEmpty(item.getName()) && item.getName().toLowerCase().endsWith(".exs")) {
					Bundle bundle = new Bundle();
					NetDiskFile fileBean = new NetDiskFile();
					fileBean.setPath(item.getPath());
					bundle.putSerializable("openFileData", fileBean);
					Intent intent = new Intent(activity, UIExamPageActivity.class);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else {
					HelperUtils.openFile(mainActivity, new File(item.getPath()));
				}
			}
		} catch (Exception e) {
			// Fallback: view the file with any MIME type in a new task; if that also fails, the
			// click does nothing.
			try {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				String type = "*/*";
				intent.setDataAndType(Uri.fromFile(new File(item.getPath())), type);
				startActivity(intent);
			} catch (Exception e1) {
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
	public void onDestroyView() {
		super.onDestroyView();

		// Drops the view and activity references; nav is kept.
		diskFileListView = null;
		mainActivity = null;
	}

	@Override
	public void onCheckedChange(NetDiskFile diskFile) {
		try {
			// Same directory navigation as a click, but with no .exs branch; an exception from its
			// fallback is not caught here.
			if (diskFile.getIsDir() == 1) {
				diskFileListView.setCurrentPath(diskFile.getPath());
				nav.add(diskFile.getPath());
				back.setText(com.renvifen.sdk.R.string.back);
			} else {
				HelperUtils.openFile(mainActivity, new File(diskFile.getPath()));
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

	@Override
	public void onNetDiskFileLongClicked(AdapterView<?> parent, View view, int position, long id) {
	}
}
