/*
 * Binds FileInformation items to rows that show the full path, an icon chosen by extension, the
 * size, the update time and a checkbox. The checkbox writes straight into the item's isChecked
 * flag. Two adapter-wide flags, checkIsVisible and iconVisible, decide whether the checkbox and
 * the icon are shown, and selectedPositon picks the one highlighted row. refresh only asks the
 * list to bind its rows again.
 */
package com.renvifen.lib.ui.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvifen.lib.entity.FileInformation;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.sdk.R;

import java.util.List;

public class FileListAdapter extends BaseListAdapter<FileInformation>{

	private boolean checkIsVisible = true;
	private boolean iconVisible = true;
	/**
	 * -1 matches no row, so nothing is highlighted.
	 */
	private int selectedPositon = -1;
	public FileListAdapter(Context mContext, List<FileInformation> list) {
		super(mContext, list);
	}
	
	public void refresh() {
		notifyDataSetChanged();
	}
	
	public int getSelectedPositon() {
		return selectedPositon;
	}

	public void setSelectedPositon(int selectedPositon) {
		this.selectedPositon = selectedPositon;
	}

	public boolean isCheckIsVisible() {
		return checkIsVisible;
	}



	public void setCheckIsVisible(boolean checkIsVisible) {
		this.checkIsVisible = checkIsVisible;
	}






	public boolean isIconVisible() {
		return iconVisible;
	}

	public void setIconVisible(boolean iconVisible) {
		this.iconVisible = iconVisible;
	}




	@Override
	public View bindView(View convertView, final int position, Object value) {
		final FileInformation info = (FileInformation) getItem(position);
		if(convertView ==null) {
			convertView = mLInflater.inflate(R.layout.item_of_homework_list_layout, null);
		}
		CheckBox cbx = (CheckBox) ViewHolderUtil.get(convertView, R.id.homeworkListFileSelectState);
		TextView nameText = (TextView) ViewHolderUtil.get(convertView, R.id.homeworkListFileName);
		ImageView icon = (ImageView) ViewHolderUtil.get(convertView, R.id.homwworkFileTypeImageIcon);
		TextView updateTime =(TextView) ViewHolderUtil.get(convertView, R.id.homeworkfileUpdateTime);
		TextView fileSize = (TextView) ViewHolderUtil.get(convertView, R.id.homeworkListFileSize);
		// The label shows pathWithName, while the icon is chosen from the extension of name.
		nameText.setText(info.pathWithName);
		nameText.setTextColor(mContext.getResources().getColor(R.color.black));
		int fileIconId = HelperUtils.getResourceId(HelperUtils.getExtension(info.name));
		icon.setImageResource(fileIconId);
		fileSize.setText(HelperUtils.bytesToString(info.fileSize));
		updateTime.setText(DateFormat.format("yyyy-MM-dd HH:mm:ss", info.updateTime));
		fileSize.setTextColor(mContext.getResources().getColor(R.color.gray));
		updateTime.setTextColor(mContext.getResources().getColor(R.color.gray));
		if(info.isDir) {
			cbx.setVisibility(View.GONE);
			fileSize.setVisibility(View.GONE);
			// a recycled view may still carry the listener of another item
			cbx.setOnCheckedChangeListener(null);
			cbx.setChecked(false);
		}
		else {
			fileSize.setVisibility(View.VISIBLE);
			// The new listener is set before setChecked, so the call writes the same value back
			// into this row's item and not into the item a recycled view showed before.
			cbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					info.isChecked = isChecked;
				}
			});
			cbx.setVisibility(View.VISIBLE);
			cbx.setChecked(info.isChecked);
		}
		// This runs after the per-item branch, so checkIsVisible sets the final checkbox
		// visibility for every row, directories included.
		if(!checkIsVisible)
			cbx.setVisibility(View.GONE);
		else
			cbx.setVisibility(View.VISIBLE);
		if(!iconVisible)
			icon.setVisibility(View.GONE);
		else
			icon.setVisibility(View.VISIBLE);
		
		// Rows other than the selected one get a white background again, which clears the
		// highlight a recycled view may carry.
		if(selectedPositon == position) {
			convertView.setBackgroundResource(R.drawable.item_pressed);
		}
		else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		return convertView;
	}



}
