/*
 * Feeds a list of recording files into a list view, with one row per file showing its name, its
 * length and a check box. Checked rows are recorded in a map from list position to file entry.
 * getMap exposes that map, and isCheck reads it each time a row is bound, so checks survive view
 * reuse while scrolling.
 */
package com.renvifen.studentclient.video.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valdetra.studentclient.newtongue.TimeUtils;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.record.bean.RecordFileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频录播文件拷贝准备适配器
 */
public class VideoPrepareCopyAdapter extends BaseAdapter {

    /**
     * Replaced as a whole by setData; getCount treats null as empty.
     */
    private List<RecordFileInfo> mlist = new ArrayList<>();
    /**
     * Checked entries keyed by list position. setData does not clear it.
     */
    private Map<Integer, RecordFileInfo> map = new HashMap<Integer, RecordFileInfo>();
    private Context context;

    public VideoPrepareCopyAdapter(Context context) {
        this.context = context;
    }


    public void setData(List<RecordFileInfo> list){
        this.mlist = list;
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
        // Every row reports id 0.
        return 0;
    }

    public Map<Integer, RecordFileInfo> getMap() {
        return map;
    }

    /**
     * A position counts as checked only while it is a key in the map.
     */
    public boolean isCheck(int index) {
        boolean isCheck = map.containsKey(index);
        return isCheck;
    }

    class ViewHolder {
        public TextView fileName_tv;
        public CheckBox isCheck_ck;
        public TextView time_tv;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated once and then reused. The holder stored as the tag avoids repeated
        // view lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.video_prepare_copy_item_ll, null);
            viewHolder.fileName_tv = (TextView) convertView
                    .findViewById(R.id.fileName_tv);
            viewHolder.isCheck_ck = (CheckBox) convertView
                    .findViewById(R.id.isCheck_ck);
            viewHolder.time_tv = (TextView) convertView
                    .findViewById(R.id.time_tv);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        final RecordFileInfo info = mlist.get(position);

        // The length is passed to TimeUtils.getTime as it is, so it is taken to be in seconds.
        int timeSeconds = info.getTimeLength();
        String time = TimeUtils.getTime(timeSeconds);

        viewHolder.time_tv.setText(time);

        String title  = info.getFileName();
        viewHolder.fileName_tv.setText(title);
        boolean isCheck = isCheck(position);
        // 复用的视图仍带着上一个位置的监听器，先移除以免误改选中记录
        viewHolder.isCheck_ck.setOnCheckedChangeListener(null);
        if (isCheck) {
            viewHolder.isCheck_ck.setChecked(true);
        } else {
            viewHolder.isCheck_ck.setChecked(false);
        }
        // The new listener captures this row's position and entry, so toggling the box adds or
        // removes exactly that key.
        viewHolder.isCheck_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    map.put(position, info);
                } else {
                    map.remove(position);
                }
            }
        });
        return convertView;
    }

}
