package com.valdetra.studentclient.mediaplayer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvifen.smart.banke.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 播放器的本地文件页: 从 getRootPath() 开始浏览目录, 点击目录进入, 点击 ".." 返回上一级
 * (不超出根目录), 点击文件用 MediaPlayerActivity 播放.
 */
public class NativeFileBroswerFragment extends Fragment implements AdapterView.OnItemClickListener {
	private static final String PARENT = "..";

	private ListView fileListView;
	private TextView currentPathView;
	private File currentDir;
	private final List<File> files = new ArrayList<File>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_native_file_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fileListView = (ListView) getView().findViewById(R.id.file_list);
		currentPathView = (TextView) getView().findViewById(R.id.current_path);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				new ArrayList<String>());
		fileListView.setAdapter(adapter);
		fileListView.setOnItemClickListener(this);
		showDirectory(new File(getRootPath()));
	}

	/** 浏览的根目录 */
	protected String getRootPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	private void showDirectory(File dir) {
		currentDir = dir;
		currentPathView.setText(dir.getAbsolutePath());
		files.clear();
		adapter.clear();
		if (!dir.getAbsolutePath().equals(new File(getRootPath()).getAbsolutePath())) {
			files.add(dir.getParentFile());
			adapter.add(PARENT);
		}
		File[] children = dir.listFiles();
		if (children != null) {
			Arrays.sort(children);
			for (File child : children) {
				if (child.isHidden()) {
					continue;
				}
				files.add(child);
				adapter.add(child.isDirectory() ? child.getName() + File.separator : child.getName());
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File file = files.get(position);
		if (file.isDirectory()) {
			showDirectory(file);
			return;
		}
		MediaFile mediaFile = new MediaFile();
		mediaFile.setDisplayName(file.getName());
		mediaFile.setPath(file.getAbsolutePath());
		mediaFile.setSize(file.length());
		mediaFile.setDateModified(file.lastModified());
		Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
		intent.putExtra("videoFile", mediaFile);
		getActivity().startActivity(intent);
	}
}
