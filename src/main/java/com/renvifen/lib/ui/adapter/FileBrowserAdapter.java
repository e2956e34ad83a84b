/*
 * Binds FileInformation items to file browser rows. Directories get a folder icon, an empty size
 * and no checkbox. Files get an icon chosen by extension, a readable size and a checkbox whose
 * visibility follows isCheckVisiable. Toggling a checkbox flips the file's isChecked flag, reports
 * the file to the listener and redraws the list. Checked files are drawn in red with the checked
 * drawable, unchecked ones in black.
 */
package com.renvifen.lib.ui.adapter;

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

import com.renvifen.lib.entity.FileInformation;
import com.renvifen.lib.photobrowser.CheckImageLoaderConfiguration;
import com.renvifen.lib.ui.listeners.OnCheckBoxClickListener;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.sdk.R;

import java.util.List;

public class FileBrowserAdapter extends ArrayAdapter<FileInformation>{

	private int resourceId = 0;
	private boolean isCheckVisiable = true;
	private OnCheckBoxClickListener boxClickListener;
	
	public FileBrowserAdapter(Context context, int resource,
			List<FileInformation> objects,OnCheckBoxClickListener boxClickListener) {
		super(context, resource, objects);
        CheckImageLoaderConfiguration.checkImageLoaderConfiguration(context);
		resourceId = resource;
		this.boxClickListener = boxClickListener;
	}

	
	public boolean isCheckVisiable() {
		return isCheckVisiable;
	}



	public void setCheckVisiable(boolean isCheckVisiable) {
		this.isCheckVisiable = isCheckVisiable;
	}



	public OnCheckBoxClickListener getBoxClickListener() {
		return boxClickListener;
	}



	public void setBoxClickListener(OnCheckBoxClickListener boxClickListener) {
		this.boxClickListener = boxClickListener;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FileInformation file = getItem(position);
		FileVeiwHolder veiwHolder;
		// The holder is built once per inflated view and stored as its tag, so recycled views skip
		// the findViewById lookups.
		if(convertView ==null) {
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
			veiwHolder = new FileVeiwHolder();
			veiwHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			veiwHolder.fileName = (TextView) convertView.findViewById(R.id.file_browser_left_menu_local_story);
			veiwHolder.fileSize = (TextView) convertView.findViewById(R.id.file_size);
			veiwHolder.fileUpdateTime = (TextView) convertView.findViewById(R.id.file_update_time);
			veiwHolder.checkBox = (CheckBox) convertView.findViewById(R.id.isFileSelected);
			convertView.setTag(veiwHolder);
		}
		else {
			veiwHolder = (FileVeiwHolder) convertView.getTag();
		}
		if(file.isDir) {
			veiwHolder.icon.setImageResource(R.drawable.file_directory);
			veiwHolder.fileSize.setText("");
			veiwHolder.checkBox.setVisibility(View.GONE);
		}
		else {
			veiwHolder.icon.setImageResource(HelperUtils.getResourceId(HelperUtils.getExtension(file.name)));
			veiwHolder.fileSize.setText(HelperUtils.bytesToString(file.fileSize));
			// The setter for isCheckVisiable only stores the flag, so rows change on their next
			// bind.
			veiwHolder.checkBox.setVisibility(isCheckVisiable ?View.VISIBLE : View.GONE);
		}
		
		// A new listener replaces the old one on every bind, so a recycled checkbox reports the
		// file of the row it now shows. The binding code below only changes the checkbox's
		// background and never calls setChecked.
		veiwHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(boxClickListener !=null) {
				  // The flag is flipped rather than copied from isChecked; with no listener set,
				  // the flag stays unchanged.
				  file.isChecked = !file.isChecked;
				  boxClickListener.onCheckBoxClick(file);
				  // Rebinding makes the drawable and text colours follow the new flag.
				  notifyDataSetChanged();
				}
			}
		});
		if(file.isChecked) {
			veiwHolder.checkBox.setBackgroundResource(R.drawable.chx_ckecked);
			veiwHolder.fileName.setTextColor(getContext().getResources().getColor(R.color.red_color));
			veiwHolder.fileSize.setTextColor(getContext().getResources().getColor(R.color.red_color));
			veiwHolder.fileUpdateTime.setTextColor(getContext().getResources().getColor(R.color.red_color));
		}
		else {
			veiwHolder.checkBox.setBackgroundResource(R.drawable.chx_unchecked);
			veiwHolder.fileName.setTextColor(getContext().getResources().getColor(android.R.color.black));
			veiwHolder.fileSize.setTextColor(getContext().getResources().getColor(android.R.color.black));
			veiwHolder.fileUpdateTime.setTextColor(getContext().getResources().getColor(android.R.color.black));
		}
		veiwHolder.fileName.setText(file.name);
		// updateTime is formatted as a timestamp, such as 2000-01-31 13:05:09.
		veiwHolder.fileUpdateTime.setText(DateFormat.format("yyyy-MM-dd HH:mm:ss", file.updateTime));
		return convertView;
	}
	public class FileVeiwHolder {
		public TextView fileName;
		public ImageView icon;
		public TextView fileUpdateTime;
		public TextView fileSize;
		public CheckBox checkBox;
	}
}
