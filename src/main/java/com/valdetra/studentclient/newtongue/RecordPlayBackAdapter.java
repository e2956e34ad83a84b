/*
 * Feeds a list of RecordInfo items into record_play_back_item rows that show the subject title,
 * subtitle and formatted time. setData replaces the list and setCurrentItem picks the highlighted
 * entry, and both refresh the list. getView matches rows to the current item by SubjectTitle
 * tindex, so every entry sharing that tindex is highlighted.
 */
package com.valdetra.studentclient.newtongue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvifen.smart.banke.R;

import java.util.List;

public class RecordPlayBackAdapter extends BaseAdapter {

    /**
     * 上下文信息
     */
    private Context context;
    /**
     * List的信息
     */
    private List<RecordInfo> mlist;
    /**
     *当前正在操作的记录信息
     */
    private RecordInfo recordInfo;



    public RecordPlayBackAdapter(Context context) {
        this.context = context;
    }


    /**
     * 设置数据
     *
     * @param mlist
     */
    public void setData(List<RecordInfo> mlist) {
        this.mlist = mlist;
        notifyDataSetChanged();
    }

    public void setCurrentItem(RecordInfo recordInfo) {
        this.recordInfo = recordInfo;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested before setData.
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public RecordInfo getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are recycled, and the holder stored in the tag saves repeated findViewById
        // lookups. That is why every field and the background are set again below for each
        // position.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.record_play_back_item,null);
            viewHolder.subject_title_tv =convertView.findViewById(R.id.subject_title_tv);
            viewHolder.subject_content_tv =convertView.findViewById(R.id.subject_content_tv);
            viewHolder.subject_and = convertView.findViewById(R.id.subject_and);
            viewHolder.time_tv =convertView.findViewById(R.id.time_tv);
            convertView.setTag(viewHolder);
        }else {
            viewHolder =(ViewHolder) convertView.getTag();
        }
        /**当前记录设置不同颜色*/
        RecordInfo info = mlist.get(position);
        // The background is set on both branches because a recycled view may still carry the
        // highlight from another row; with no current item, every row is white.
        if (recordInfo == null){
            ColorDrawable colorDrawable = new ColorDrawable(Color.rgb(0XFF,0XFF,0XFF));
            convertView.setBackground(colorDrawable);
        }else{
            // Requires the current item and every listed item to carry a non-null SubjectTitle.
            int index1 = recordInfo.getSubjectTitle().getTindex();
            int index2 = info.getSubjectTitle().getTindex();
           if (index1 == index2){
               ColorDrawable colorDrawable = new ColorDrawable(Color.rgb(0X9E,0XE0,0XF2));
               convertView.setBackground(colorDrawable);
           }else{
               ColorDrawable colorDrawable = new ColorDrawable(Color.rgb(0XFF,0XFF,0XFF));
               convertView.setBackground(colorDrawable);
           }

        }

        int timeSeconds = info.getSubjectTitle().getTimeseconds();
        String time = TimeUtils.getTime(timeSeconds);
        viewHolder.time_tv.setText(time);
        /*更新题目标题*/
        String title = info.getSubjectTitle().getSztitle();
        viewHolder.subject_title_tv.setText(title);
        /*更新题目标签 */
        String content =info.getSubjectTitle().getSzsubtitle();
        viewHolder.subject_content_tv.setText(content);
        /*判断显示*/
        if (content.isEmpty()){
            viewHolder.subject_and.setVisibility(View.GONE);
        }else{
            viewHolder.subject_and.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    class ViewHolder {
        public TextView subject_title_tv;
        public TextView subject_content_tv;
        public TextView subject_and;
        public TextView time_tv;

    }

}
