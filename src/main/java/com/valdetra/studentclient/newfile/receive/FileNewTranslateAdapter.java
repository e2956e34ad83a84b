/*
 * Binds transfer entries to list rows in two layouts. A file row shows an icon, name, size,
 * progress bar and percentage. A directory row shows its own name, the name from its FileInfo
 * after a "receiving" label, and a percentage. Each kind keeps its own view holder in the row's
 * tag, and a recycled view is reused only when its tag matches the kind needed. Once an entry has
 * ended, the progress views are hidden and a tip shows success or an error text chosen by its
 * error code.
 */
package com.valdetra.studentclient.newfile.receive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.view.HorizontalPorgressBar;
import com.renvifen.smart.banke.R;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.List;

public class FileNewTranslateAdapter extends BaseAdapter {
	private Context context;
	/**
	 * May be null, in which case the list shows no rows; setFileInfos swaps it without calling
	 * notifyDataSetChanged, so a caller has to do that for the list to redraw.
	 */
	private List<FileTranslateEntity1> fileInfos;
	/**
	 * Shared by every row; it uses the default locale, so the decimal separator follows the device
	 * setting.
	 */
	NumberFormat formart = NumberFormat.getInstance();

	public void setFileInfos(List<FileTranslateEntity1> fileInfos) {
		this.fileInfos = fileInfos;
	}

	public FileNewTranslateAdapter(Context context,
			List<FileTranslateEntity1> fileInfos) {
		super();
		this.context = context;
		this.fileInfos = fileInfos;

		// Exactly two decimals, and CEILING rounds any remainder up: 1 of 3 bytes is 33.333... and
		// shows as 33.34%.
		formart.setMinimumFractionDigits(2);
		formart.setMaximumFractionDigits(2);
		formart.setRoundingMode(RoundingMode.CEILING);
	}

	@Override
	public int getCount() {
		return fileInfos == null ? 0 : fileInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing; a null entry then makes
		// getView fail inside its try and return the row unbound.
		return (fileInfos == null || fileInfos.size() - 1 < position) ? null
				: fileInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while binding is printed, and the row is returned as bound so far instead
		// of stopping the list.
		try {
			FileTranslateEntity1 info = (FileTranslateEntity1) getItem(position);
			boolean isFileType = info.isFileType();
			
			if(isFileType){
				FileViewHolder fileViewHolder = null;
				if (convertView == null) {
					fileViewHolder = new FileViewHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.file_new_translate_item_layout, null);
					fileViewHolder.file_icon = (ImageView) convertView
							.findViewById(R.id.file_icon);
					fileViewHolder.file_name_tv = (TextView) convertView
							.findViewById(R.id.file_name_tv);
					fileViewHolder.file_size_tv = (TextView) convertView
							.findViewById(R.id.file_size_tv);
					fileViewHolder.progress = (HorizontalPorgressBar) convertView
							.findViewById(R.id.progress);
					fileViewHolder.translate_percent = (TextView) convertView
							.findViewById(R.id.translate_percent);
					fileViewHolder.tip_tv = (TextView) convertView
							.findViewById(R.id.tip_tv);
					convertView.setTag(fileViewHolder);
				} else {
					// A recycled view is reused only if its tag is a FileViewHolder; a directory
					// row's view is dropped and a file layout inflated, because the cast would
					// otherwise fail.
					if (convertView.getTag() instanceof FileViewHolder) {
						fileViewHolder = (FileViewHolder) convertView.getTag();
					} else {
						fileViewHolder = new FileViewHolder();
						convertView = LayoutInflater.from(context).inflate(
								R.layout.file_new_translate_item_layout, null);
						fileViewHolder.file_icon = (ImageView) convertView
								.findViewById(R.id.file_icon);
						fileViewHolder.file_name_tv = (TextView) convertView
								.findViewById(R.id.file_name_tv);
						fileViewHolder.file_size_tv = (TextView) convertView
								.findViewById(R.id.file_size_tv);
						fileViewHolder.progress = (HorizontalPorgressBar) convertView
								.findViewById(R.id.progress);
						fileViewHolder.translate_percent = (TextView) convertView
								.findViewById(R.id.translate_percent);
						fileViewHolder.tip_tv = (TextView) convertView
								.findViewById(R.id.tip_tv);
					}
					convertView.setTag(fileViewHolder);
				}
				
				String fileName = info.getFileName();
				// The icon resource is chosen from the name's extension through HelperUtils.
				fileViewHolder.file_icon.setBackgroundResource(HelperUtils
						.getResourceId(HelperUtils.getExtension(fileName)));
				fileViewHolder.file_name_tv.setText(fileName);
				
				FileInfo fileInfo = info.getFileInfo();
				fileViewHolder.translate_percent.setText(calculatePercent(
						fileInfo.getReceiveFileLength(),
						fileInfo.getFileLength()));
				// The bar's max is the total length and its progress is the received length, both
				// cast to int, so the bar and the percentage text track the same two numbers.
				fileViewHolder
						.progress.setMax((int) fileInfo.getFileLength());
				fileViewHolder.progress.refreshProgress((int) fileInfo
						.getReceiveFileLength());
				fileViewHolder.file_size_tv.setText(HelperUtils
						.bytesToString(fileInfo.getFileLength()));

				boolean isComplete = info.isReceiveComplete();
				boolean isOver = info.isOver();

				// Ended covers both success and failure; isComplete then tells them apart.
				if (isOver) {
					fileViewHolder.progress.setVisibility(View.GONE);
					fileViewHolder.translate_percent.setVisibility(View.GONE);
					fileViewHolder.tip_tv.setVisibility(View.VISIBLE);

					if (isComplete) {
						fileViewHolder.tip_tv.setText(context.getResources()
								.getString(com.renvifen.sdk.R.string.file_receive_complete));
						fileViewHolder.tip_tv.setTextColor(context
								.getResources().getColor(R.color.black));
					} else {

						// Codes map to tips: 1 gives the network-exception text, 2 and 3 the
						// write-fail text, 0 the teacher-cancel text, and any other code an empty
						// black tip.
						int errorCode = info.getErrorCode();
						if (errorCode == 1) {
							fileViewHolder.tip_tv
									.setText(context.getResources()
											.getString(
													com.renvifen.sdk.R.string.file_write_fail_network_exception));
							fileViewHolder.tip_tv.setTextColor(context
									.getResources().getColor(com.renvifen.sdk.R.color.red));
						} else if (errorCode == 3 || errorCode == 2) {
							fileViewHolder.tip_tv.setText(context
									.getResources().getString(
											com.renvifen.sdk.R.string.file_write_fail_write_fail));
							fileViewHolder.tip_tv.setTextColor(context
									.getResources().getColor(com.renvifen.sdk.R.color.red));
						} else if (errorCode == 0) {
							fileViewHolder.tip_tv
									.setText(context.getResources()
											.getString(
													com.renvifen.sdk.R.string.file_receive_fail_teacher_cancel));
							fileViewHolder.tip_tv.setTextColor(context
									.getResources().getColor(com.renvifen.sdk.R.color.red));
						} else {
							// Text and colour are both reset because a recycled row may still
							// carry red error text.
							fileViewHolder.tip_tv.setText("");
							fileViewHolder.tip_tv.setTextColor(context
									.getResources().getColor(R.color.black));
						}
					}

				} else {
					// Visibility is set in both branches, since a recycled row may have been in
					// the other state.
					fileViewHolder.progress.setVisibility(View.VISIBLE);
					fileViewHolder.translate_percent
							.setVisibility(View.VISIBLE);
					fileViewHolder.tip_tv.setVisibility(View.GONE);
				}
			}else{
				DirtoryViewHolder dirtoryViewHolder = null;
				if (convertView == null) {
					dirtoryViewHolder = new DirtoryViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.dirtory_new_translate_item_layout, null);
					dirtoryViewHolder.dirtory_name_tv = (TextView) convertView.findViewById(R.id.dirtory_name_tv);
					dirtoryViewHolder.receive_file_name_tv = (TextView) convertView.findViewById(R.id.receive_file_name_tv);
					dirtoryViewHolder.translate_percent = (TextView) convertView.findViewById(R.id.translate_percent);
					dirtoryViewHolder.tip_tv = (TextView) convertView.findViewById(R.id.tip_tv);
					convertView.setTag(dirtoryViewHolder);
				} else {
					// Same tag check as for file rows, so a file row's view is never cast to
					// DirtoryViewHolder.
					if (convertView.getTag() instanceof DirtoryViewHolder) {
						dirtoryViewHolder = (DirtoryViewHolder) convertView.getTag();
					} else {
						dirtoryViewHolder = new DirtoryViewHolder();
						convertView = LayoutInflater.from(context).inflate(R.layout.dirtory_new_translate_item_layout, null);
						dirtoryViewHolder.dirtory_name_tv = (TextView) convertView.findViewById(R.id.dirtory_name_tv);
						dirtoryViewHolder.receive_file_name_tv = (TextView) convertView.findViewById(R.id.receive_file_name_tv);
						dirtoryViewHolder.translate_percent = (TextView) convertView.findViewById(R.id.translate_percent);
						dirtoryViewHolder.tip_tv = (TextView) convertView.findViewById(R.id.tip_tv);
					}
					convertView.setTag(dirtoryViewHolder);
				}
				
				String dirName = info.getFileName();
				dirtoryViewHolder.dirtory_name_tv.setText(dirName);
				FileInfo fileInfo = info.getFileInfo();
				
				// For a directory entry, the FileInfo holds a different name from the entry
				// itself; that name is shown after the file_receiving label.
				String receiveName = fileInfo.getFileName();
				dirtoryViewHolder.receive_file_name_tv.setText(context
						.getResources().getString(com.renvifen.sdk.R.string.file_receiving)
						+ "："+receiveName);

				boolean mFileType = fileInfo.isFileType();
				// The percentage appears only when the FileInfo is flagged as a file; otherwise it
				// stays hidden.
				if (mFileType) {
					dirtoryViewHolder.translate_percent
							.setVisibility(View.VISIBLE);
					String progressStr = calculatePercent(
							fileInfo.getReceiveFileLength(),
							fileInfo.getFileLength());
					dirtoryViewHolder.translate_percent.setText(progressStr);
				} else {
					dirtoryViewHolder.translate_percent
							.setVisibility(View.GONE);
				}
				
				boolean isComplete = info.isReceiveComplete();
				boolean isOver = info.isOver();

				if (isOver) {
					dirtoryViewHolder.receive_file_name_tv.setVisibility(View.GONE);
					dirtoryViewHolder.translate_percent.setVisibility(View.GONE);
					dirtoryViewHolder.tip_tv.setVisibility(View.VISIBLE);

					if (isComplete) {
						dirtoryViewHolder.tip_tv.setText(context.getResources()
								.getString(com.renvifen.sdk.R.string.file_receive_complete));
						dirtoryViewHolder.tip_tv.setTextColor(context
								.getResources().getColor(R.color.black));
					} else {

						// Same error-code mapping as for file rows: 1, 2 or 3, 0, or any other
						// code.
						int errorCode = info.getErrorCode();
						if (errorCode == 1) {
							dirtoryViewHolder.tip_tv
									.setText(context.getResources()
											.getString(
													com.renvifen.sdk.R.string.file_write_fail_network_exception));
							dirtoryViewHolder.tip_tv.setTextColor(context
									.getResources().getColor(com.renvifen.sdk.R.color.red));
						} else if (errorCode == 3 || errorCode == 2) {
							dirtoryViewHolder.tip_tv.setText(context
									.getResources().getString(
											com.renvifen.sdk.R.string.file_write_fail_write_fail));
							dirtoryViewHolder.tip_tv.setTextColor(context
									.getResources().getColor(com.renvifen.sdk.R.color.red));
						} else if (errorCode == 0) {
							dirtoryViewHolder.tip_tv
									.setText(context.getResources()
											.getString(
													com.renvifen.sdk.R.string.file_receive_fail_teacher_cancel));
							dirtoryViewHolder.tip_tv.setTextColor(context
									.getResources().getColor(com.renvifen.sdk.R.color.red));
						} else {
							dirtoryViewHolder.tip_tv.setText("");
							dirtoryViewHolder.tip_tv.setTextColor(context
									.getResources().getColor(R.color.black));
						}
					}

				} else {
					dirtoryViewHolder.receive_file_name_tv
							.setVisibility(View.VISIBLE);
					// Restores the percentage visibility from mFileType, because an earlier ended
					// state of a recycled row may have hidden it.
					dirtoryViewHolder.translate_percent
							.setVisibility(mFileType ? View.VISIBLE : View.GONE);
					dirtoryViewHolder.tip_tv.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * 计算进度百分比,最大为100%
	 */
	private String calculatePercent(long current, long total) {
		// Multiplies by 100.0 so the division is done in double: 512 of 2048 bytes gives 25.0 and
		// then "25.00%".
		double percent = current * 100.0 / total;
		// The cap stops a received count larger than the total from showing more than 100%; a zero
		// total with bytes received gives infinity, which is also capped to 100.
		percent = percent > 100.0 ? 100.0 : percent;
		return formart.format(percent) + "%";
	}

	/**
	 * Holder for file rows, kept in the row's tag so findViewById runs only when the layout is
	 * inflated.
	 */
	class FileViewHolder {
		ImageView file_icon;
		TextView file_name_tv;
		TextView file_size_tv;
		HorizontalPorgressBar progress;
		TextView translate_percent;
		TextView tip_tv;
	}

	/**
	 * Holder for directory rows; its tag type is what getView checks to tell the two layouts
	 * apart.
	 */
	class DirtoryViewHolder {
		TextView dirtory_name_tv;
		TextView receive_file_name_tv;
		TextView translate_percent;
		TextView tip_tv;
	}
}
