/*
 * Shows file transfer rows with the file name, an icon chosen by extension, a "done/total" size
 * text, a percentage, a progress bar and the sender. Finished entries show the total size as both
 * the done and the total amount, while others use translateSize. The percentage comes from
 * calculatePercent through a formatter shared by all rows. Any exception while binding is only
 * printed, and the row keeps whatever was set before the failure.
 */
package com.renvifen.lib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvifen.lib.entity.FileTranslateEntity;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.view.HorizontalPorgressBar;
import com.renvifen.sdk.R;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.List;

public class FileTranslateAdapter extends BaseAdapter{
	
	/**
	 * Shared by all rows; the constructor sets it to exactly two fraction digits, rounding up.
	 */
	NumberFormat formart = NumberFormat.getInstance();
	private List<FileTranslateEntity> fileInfos;
	private Context context;
	public FileTranslateAdapter(Context context,List<FileTranslateEntity> fileInfos ) {
		this.context = context;
		this.fileInfos = fileInfos;
		formart.setMinimumFractionDigits(2);
		formart.setMaximumFractionDigits(2);//设置保留位数
		// CEILING rounds up: for 1 of 3 bytes, 33.333… is shown as 33.34.
		formart.setRoundingMode(RoundingMode.CEILING);//设置舍入模式
	}
	@Override
	public int getCount() {
		return fileInfos == null ? 0 : fileInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end gives null instead of throwing.
		return fileInfos!=null && fileInfos.size() - 1 >= position ? fileInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		try {
			FileTranslateEntity fileInfo = (FileTranslateEntity) getItem(position);
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.file_translate_item_layout, null);
				holder.fileName = (TextView) convertView.findViewById(R.id.file_browser_left_menu_local_story);
				holder.fileSize = (TextView) convertView.findViewById(R.id.file_size);
				holder.translatePercent = (TextView) convertView.findViewById(R.id.translate_percent);
				holder.progress = (HorizontalPorgressBar) convertView.findViewById(R.id.progress);
				holder.icon = (ImageView) convertView.findViewById(R.id.file_icon);
				holder.fromIp = (TextView)convertView.findViewById(R.id.from_ip);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			

			holder.icon.setBackgroundResource(HelperUtils.getResourceId(HelperUtils.getExtension(fileInfo.fileName)));
			holder.fileName.setText(fileInfo.fileName);
			if(fileInfo.isComplete){
				holder.fileSize.setText(HelperUtils.bytesToString(fileInfo.fileTotalSize)+"/"+HelperUtils.bytesToString(fileInfo.fileTotalSize));
				holder.translatePercent.setText(calculatePercent(fileInfo.fileTotalSize, fileInfo.fileTotalSize));
				// The long sizes are cast to int for the bar, so they must stay within int range
				// for the bar to match the text.
				holder.progress.setMax((int)fileInfo.fileTotalSize);
				holder.progress.refreshProgress((int)fileInfo.fileTotalSize);
			}else{
				holder.fileSize.setText(HelperUtils.bytesToString(fileInfo.translateSize)+"/"+HelperUtils.bytesToString(fileInfo.fileTotalSize));
				holder.translatePercent.setText(calculatePercent(fileInfo.translateSize, fileInfo.fileTotalSize));
				holder.progress.setMax((int)fileInfo.fileTotalSize);
				holder.progress.refreshProgress((int)fileInfo.translateSize);
			}
			// fromIp shows the sender when there is one, and is cleared otherwise.
			if(fileInfo.getSender()!=null){
				// The displayed name is senderName when it is set, otherwise the sender field.
				holder.fromIp.setText(context.getResources().getString(R.string.from)+": "+(fileInfo.senderName==null ? fileInfo.sender : fileInfo.senderName));
			}else{
				holder.fromIp.setText("");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private String calculatePercent(long step,long total){
		// For example, step 512 and total 2048 give 25.0, which is shown as "25.00%". With total 0
		// and step above 0 the result is Infinity, which the cap turns into 100.
		double percent = (step*100.0/total);
		percent = percent > 100 ? 100 : percent;
		return formart.format(percent)+"%";
	}
	class ViewHolder {
		TextView fileName;
		ImageView icon;
		TextView fileSize;
		TextView translatePercent;
		HorizontalPorgressBar progress;
		TextView fromIp;
	}
}
