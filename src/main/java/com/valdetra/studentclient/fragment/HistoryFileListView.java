/*
 * Shows the application's shared history file list as a checkable list, where each tap toggles a
 * file's isChecked flag and repaints the rows. The view keeps no copy of the data: the adapter
 * reads application.historyFiles on every count and bind. A redraw is triggered by a local
 * "update_history" broadcast or by reset(). A click on a row or on its checkbox flips the flag,
 * forwards the click to any listener given through setOnMyItemClickListener, then notifies the
 * adapter so the colors and checkbox image follow the new state.
 */
package com.valdetra.studentclient.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdetra.studentclient.MyApplication;
import com.renvifen.RenvifenApplication;
import com.renvifen.lib.photobrowser.CheckImageLoaderConfiguration;
import com.renvifen.lib.sdcard.FileIconHelper;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.view.CatelogThumbView;
import com.renvifen.smart.banke.R;

import java.util.Iterator;

public class HistoryFileListView extends ListView implements
		AdapterView.OnItemClickListener {

	/**
	 * Set by both init and the adapter constructor from the same context; getView inflates every
	 * new row with it.
	 */
	private LayoutInflater layoutInflater = null;
	private MyApplication application = null;
	private MyFileListAdpater adpater;
	/**
	 * Kept apart from the ListView's own listener slot, which init fills with this view; it is
	 * called after the checked flag has been toggled.
	 */
	private OnItemClickListener onItemClickListener;

	 
	/**
	 * Each constructor ends in init, so the adapter and click handling exist however the view is
	 * created.
	 */
	public HistoryFileListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public HistoryFileListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HistoryFileListView(Context context) {
		super(context);
		init();
	}

	/**
	 * Only redraws and reloads nothing, because rows are read from application.historyFiles each
	 * time they are bound; code that changes that list just sends "update_history".
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if ("update_history".equals(intent.getAction())) {
				if (adpater != null) {
					adpater.notifyDataSetChanged();
				}
			}
		}

	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered on attach and removed on detach, so a view that is off screen receives no
		// broadcasts; the two calls must stay paired.
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(
				receiver, new IntentFilter("update_history"));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(
				receiver);
	}

	private void init() {
		// The cast requires the running application object to be a MyApplication, whose
		// historyFiles backs every row.
		application = (MyApplication) RenvifenApplication.getRenvifenApp();
		layoutInflater = LayoutInflater.from(getContext());
		// The application is set before the adapter is attached, because the ListView may ask the
		// adapter for getCount, which reads application.historyFiles, as soon as setAdapter runs.
		adpater = new MyFileListAdpater();
		setAdapter(adpater);
		// The view is its own item listener; onItemClick below does the toggling and then calls
		// the outer listener.
		setOnItemClickListener(this);

	}

	/**
	 * Unchecks every file in the shared list and redraws. It requires historyFiles to be non-null,
	 * since it iterates the list directly.
	 */
	public void reset() {
		Iterator<CatelogThumbView.MyFilterFile> iterator = application.historyFiles.iterator();
		while (iterator.hasNext()) {
			CatelogThumbView.MyFilterFile filterFile = iterator.next();
			filterFile.isChecked = false;
		}
		adpater.notifyDataSetChanged();
	}

	/**
	 * 
	 * 视图绑定类
	 * 
	 */
	class FileVeiwHolder {
		/**
		 * Row widgets looked up once per inflated row and stored as the row's tag, so rebinding a
		 * recycled row skips findViewById.
		 */
		public TextView fileSize;
		public ImageView icon;
		public TextView fileName;
		public CheckBox checkBox;
		public TextView fileUpdateTime;

	}

	/**
	 * Adapter over application.historyFiles that uses positions as ids and holds no data of its
	 * own.
	 */
	private class MyFileListAdpater extends BaseAdapter {

		public MyFileListAdpater() {
			layoutInflater = LayoutInflater.from(getContext());
			// 初始化图片加载配置

			CheckImageLoaderConfiguration
					.checkImageLoaderConfiguration(getContext());
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so no rows are shown; getItem and getView are only
			// asked for positions below this count.
			if (application.historyFiles == null) {
				return 0;
			}
			return application.historyFiles.size();
		}

		@Override
		public Object getItem(int position) {
			return application.historyFiles.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, so it changes when files are added to or removed from the
			// list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			final CatelogThumbView.MyFilterFile tempFile = application.historyFiles
					.get(position);
			FileVeiwHolder viewHolder = null;
			// A fresh row is inflated and gets a new holder as its tag; a recycled row reuses the
			// holder it already carries.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.file_browser_item,
						null);
				viewHolder = new FileVeiwHolder();
				viewHolder.icon = (ImageView) convertView
						.findViewById(R.id.icon);
				viewHolder.fileName  = (TextView) convertView.findViewById(R.id.file_browser_left_menu_local_story);
				viewHolder.fileSize  = (TextView) convertView.findViewById(R.id.file_size); 
				viewHolder.fileUpdateTime = (TextView) convertView.findViewById(R.id.file_update_time);
				viewHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.isFileSelected);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (FileVeiwHolder) convertView.getTag();
			}
			// Every widget is set again on each bind, because a recycled row still shows the
			// previous file. The icon comes from the path's extension, the size from the byte
			// length, and the time is shown as year-month-day with a 24-hour clock.
			viewHolder.icon.setImageResource(FileIconHelper.getFileIcon(HelperUtils.getExtension(tempFile.file.getAbsolutePath())));
			viewHolder.fileSize.setText(HelperUtils.bytesToString(tempFile.file.length()));
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			viewHolder.fileName.setText(tempFile.file.getName());
			viewHolder.fileUpdateTime.setText(DateFormat.format("yyyy-MM-dd HH:mm:ss", tempFile.file.lastModified()));

			// Both branches set the checkbox image and all three text colors, checked in red and
			// unchecked in black, so a recycled row never keeps the other state's look.
			if (tempFile.isChecked) {
				viewHolder.checkBox.setBackgroundResource(R.drawable.chx_ckecked);
				viewHolder.fileName.setTextColor(getContext().getResources().getColor(R.color.red_color));
				viewHolder.fileSize.setTextColor(getContext().getResources().getColor(R.color.red_color));
				viewHolder.fileUpdateTime.setTextColor(getContext().getResources().getColor(R.color.red_color));
			} else {
				viewHolder.checkBox
						.setBackgroundResource(R.drawable.chx_unchecked);
				viewHolder.fileName.setTextColor(getContext().getResources().getColor(android.R.color.black));
				viewHolder.fileSize.setTextColor(getContext().getResources().getColor(android.R.color.black));
				viewHolder.fileUpdateTime.setTextColor(getContext().getResources().getColor(android.R.color.black));
			}
			try {
				final AdapterView mParentViewGroup = (AdapterView) parent;
				final int mPostion = position;
				final View mView = convertView;
				// The checkbox click goes to onItemClick with this row's position and id 0, so
				// tapping the box works like tapping the row. The position is captured on each
				// bind, so a recycled box always acts on the file it currently shows.
				viewHolder.checkBox.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						onItemClick(mParentViewGroup, mView, mPostion, 0);
					}
				});
			} catch (Exception e) {
			}

			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The flag is flipped in the shared list before the outer listener runs, so that listener
		// already sees the new state; the redraw comes last.
		CatelogThumbView.MyFilterFile tempFile = application.historyFiles.get(position);
		tempFile.isChecked = !tempFile.isChecked;
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(parent, view, position, id);
		}
		adpater.notifyDataSetChanged();
	}

	/**
	 * Uses its own name so the ListView's real listener, this view, stays in place; the given
	 * listener is called after each toggle.
	 */
	public void setOnMyItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

}
