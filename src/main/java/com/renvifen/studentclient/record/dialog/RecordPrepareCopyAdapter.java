/*
 * Backs the list in the prepare-copy screen. setData keeps only entries whose file exists on disk,
 * and getView binds each row's name and formatted duration. Ticking a check box records the row in
 * a map keyed by list position. The caller reads the current selection through getMap, and isCheck
 * reads the same map back whenever a row is rebound.
 */
package com.renvifen.studentclient.record.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdetra.studentclient.newtongue.TimeUtils;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.record.bean.RecordFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordPrepareCopyAdapter extends BaseAdapter {

	private List<RecordFileInfo> mlist = new ArrayList<RecordFileInfo>();
	private int mRecordType = 0;
	/**
	 * Holds the selected rows, keyed by list position, each mapped to the entry shown there when
	 * it was ticked. Ticking row 3 puts key 3 and unticking removes it, so the map's size equals
	 * the number of ticked rows.
	 */
	private Map<Integer, RecordFileInfo> map = new HashMap<Integer, RecordFileInfo>();
	private Context context;

	public RecordPrepareCopyAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Appends to the entries already held rather than replacing them. An entry with a null or
	 * missing file is dropped: given three inputs where one file was deleted, getCount grows by 2.
	 */
	public void setData(List<RecordFileInfo> mlist,int recordtype) {
		for (int i = 0; i < mlist.size(); i++) {
			File file = mlist.get(i).getFile();
			if(file != null && file.exists()){//过滤掉不存在的文件
			  this.mlist.add(mlist.get(i));
			}
		}
		this.mRecordType = recordtype;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public RecordFileInfo getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public Map<Integer, RecordFileInfo> getMap() {
		return this.map;
	}

	public boolean isCheck(int position) {
		boolean b = false;
		if (map.containsKey(position)) {
			b = true;
		}
		return b;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.record_prepare_copy_item_ll, null);
			viewHolder.fileName_tv = (TextView) view
					.findViewById(R.id.fileName_tv);
			viewHolder.isCheck_ck = (CheckBox) view
					.findViewById(R.id.isCheck_ck);
			viewHolder.time_tv = (TextView) view.findViewById(R.id.time_tv);
			view.setTag(viewHolder);
			// Record type 1 hides the duration block. This is decided only when a row view is
			// inflated, and recycled views keep the visibility they were given.
			if (1 == mRecordType) {
				LinearLayout layout_time = (LinearLayout) view
						.findViewById(R.id.layout_time);
				layout_time.setVisibility(View.GONE);
			}
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final RecordFileInfo info = mlist.get(position);
		int timeSeconds = info.getTimeLength();
		String time = TimeUtils.getTime(timeSeconds);
		viewHolder.time_tv.setText(time);
		String title = info.getFileName();
		viewHolder.fileName_tv.setText(title);

		// 复用的视图上仍挂着上一个位置的监听器，先移除以免 setChecked 改动其他位置的选中状态
		viewHolder.isCheck_ck.setOnCheckedChangeListener(null);
		// The box state comes from the map, not from the recycled view, so a row scrolled back
		// into sight shows its own selection.
		boolean isCheck = isCheck(position);
		if (isCheck) {
			viewHolder.isCheck_ck.setChecked(true);
		} else {
			viewHolder.isCheck_ck.setChecked(false);
		}

		viewHolder.isCheck_ck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// position and info are captured when the row is bound, so the listener
						// writes under the key of the row this view shows at that moment.
						if (isChecked) {
							map.put(position, info);
						} else {
							map.remove(position);
						}
					}
				});
		return view;
	}

	class ViewHolder {
		public TextView fileName_tv;
		public CheckBox isCheck_ck;
		public TextView time_tv;

	}
}
