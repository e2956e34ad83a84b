/*
 * Binds each video part to a list row with its title and a thumbnail. The thumbnail URL is a
 * stored base address followed by the part's picture path. One row can be marked as selected: it
 * gets a selected background, and every other row gets the unselected one.
 */
package com.renvifen.video.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.photobrowser.CheckImageLoaderConfiguration;
import com.renvifen.lib.photobrowser.RotateImageViewAware;
import com.renvifen.lib.photobrowser.UniversalImageLoadTool;
import com.renvifen.lib.ui.adapter.BaseListAdapter;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.sdk.R;

import java.util.List;

public class VideoPartListAdapter extends BaseListAdapter<VideoPart> {
    
    //记录选中位置
    private int selectedPosition = -1;


    public VideoPartListAdapter(Context mContext, List<VideoPart> list) {
        super(mContext, list);
        // Runs before any bindView, so the loader is set up by the time the first thumbnail is
        // requested.
        CheckImageLoaderConfiguration.checkImageLoaderConfiguration(mContext);
    }

    @Override
    public View bindView(View convertView, int position, Object value) {
        VideoPart bean = (VideoPart) getItem(position);
        if (convertView == null) {
            convertView = mLInflater.inflate(R.layout.item_video_part_list, null);
        }
        String titleStr =  bean.getName();
        
        ImageView picture = ViewHolderUtil.get(convertView, R.id.picture);
        TextView  tvTitle = ViewHolderUtil.get(convertView, R.id.video_title);
        
        // The base address comes from the "video_address" preference, with a built-in default.
        // file_jpg is the placeholder.
        UniversalImageLoadTool.disPlay(
                RenvifenApplication.getRenvifenApp().readValueFromPerference("video_address", "http://203.0.113.10/uod/",String.class)+bean.getPictureUrl(), 
                new RotateImageViewAware(picture, RenvifenApplication.getRenvifenApp().readValueFromPerference("video_address", "http://203.0.113.10/uod/",String.class)+bean.getPictureUrl()),
                R.drawable.file_jpg);
        if(!TextUtils.isEmpty(titleStr)){
            tvTitle.setText(titleStr);
        }
        
        // Both branches set a background, so a recycled row never keeps the highlight from its
        // earlier position.
        if(selectedPosition == position){
            convertView.setBackgroundResource(R.drawable.bg_student_selected);
        }
        else{
            convertView.setBackgroundResource(R.drawable.bg_student_unselected);
        }
        return convertView;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the position. The highlight changes once rows are bound again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}
