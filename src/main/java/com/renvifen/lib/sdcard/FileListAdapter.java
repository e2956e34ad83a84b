package com.renvifen.lib.sdcard;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.sdk.R;

import java.util.List;

/**
 * Rows of the file browser: icon, name, date and size of a FileInfo. Files have a check box that
 * reports to the hub; folders have neither size nor check box.
 */
public class FileListAdapter extends ArrayAdapter<FileInfo> {

	private final int mResource;
	private final FileViewInterHub mFileViewInteractionHub;
	private final FileIconHelper mFileIcon;

	public FileListAdapter(Context context, int resource, List<FileInfo> objects,
			FileViewInterHub hub, FileIconHelper fileIcon) {
		super(context, resource, objects);
		mResource = resource;
		mFileViewInteractionHub = hub;
		mFileIcon = fileIcon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(mResource, parent, false);
		final FileInfo info = getItem(position);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		TextView name = (TextView) view.findViewById(R.id.file_name);
		TextView time = (TextView) view.findViewById(R.id.file_update_time);
		TextView size = (TextView) view.findViewById(R.id.file_size);
		CheckBox check = (CheckBox) view.findViewById(R.id.isFileSelected);

		if (mFileIcon != null) {
			mFileIcon.setIcon(info, icon);
		}
		name.setText(info.fileName);
		time.setText(info.ModifiedDate > 0 ? DateFormat.format("yyyy-MM-dd HH:mm", info.ModifiedDate) : "");
		size.setText(info.IsDir ? "" : HelperUtils.bytesToString(info.fileSize));

		// A recycled row may still carry the listener of another item.
		check.setOnCheckedChangeListener(null);
		check.setChecked(info.Selected);
		check.setVisibility(info.IsDir ? View.GONE : View.VISIBLE);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mFileViewInteractionHub != null) {
					mFileViewInteractionHub.onFileCheckedChanged(info, isChecked);
				}
			}
		});
		return view;
	}
}
