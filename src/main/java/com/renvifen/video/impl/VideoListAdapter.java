/*
 * Binds each video to one list row: title, teacher, length, play count, a read-only rating and a
 * thumbnail. The thumbnail URL is a stored base address followed by the video's picture path. The
 * constructor checks the image loader's setup before any row asks for an image.
 */
package com.renvifen.video.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.photobrowser.CheckImageLoaderConfiguration;
import com.renvifen.lib.photobrowser.RotateImageViewAware;
import com.renvifen.lib.photobrowser.UniversalImageLoadTool;
import com.renvifen.lib.ui.adapter.BaseListAdapter;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.sdk.R;

import java.util.List;

public class VideoListAdapter extends BaseListAdapter<VideoBean> {


    public VideoListAdapter(Context mContext, List<VideoBean> list) {
        super(mContext, list);
        // Runs before any bindView, so the loader is set up by the time the first thumbnail is
        // requested.
        CheckImageLoaderConfiguration.checkImageLoaderConfiguration(mContext);
    }

    @Override
    public View bindView(View convertView, int position, Object value) {
        VideoBean bean = (VideoBean) getItem(position);
        if (convertView == null) {
            // A recycled row is reused as it is, and a row is inflated only when none is handed
            // in.
            convertView = mLInflater.inflate(R.layout.item_video_list, null);
        }
        String titleStr =  bean.getName();
        String length = bean.getTimeLength();
        String teacher = bean.getActor();
        
        ImageView picture = ViewHolderUtil.get(convertView, R.id.picture);
        TextView  tvTitle = ViewHolderUtil.get(convertView, R.id.video_title);
        TextView  tvLength = ViewHolderUtil.get(convertView, R.id.video_length);
        TextView  tvTeacher = ViewHolderUtil.get(convertView, R.id.video_teacher);
        TextView  playCount = ViewHolderUtil.get(convertView, R.id.video_play_count);
        RatingBar ratingBar = ViewHolderUtil.get(convertView, R.id.video_ratingBar_score);
        // Disabled so that the bar only shows the score and cannot be changed by touch.
        ratingBar.setEnabled(false);
        
        playCount.setText(String.valueOf(bean.getClick()));
        // The score is halved for the bar, e.g. a score of 7 shows 3.5 stars.
        ratingBar.setRating((float)(bean.getScore()/2.0));
        
        // The base address comes from the "video_address" preference, with a built-in default. The
        // same full URL is passed to the image aware, and default_thumb is the placeholder.
        UniversalImageLoadTool.disPlay(
                RenvifenApplication.getRenvifenApp().readValueFromPerference("video_address", "http://203.0.113.10/uod/",String.class)+bean.getPictureUrl(), 
                new RotateImageViewAware(picture, RenvifenApplication.getRenvifenApp().readValueFromPerference("video_address", "http://203.0.113.10/uod/",String.class)+bean.getPictureUrl()),
                R.drawable.default_thumb);
        // When the title is empty the text view keeps its current content, which in a recycled row
        // is the earlier item's title. The teacher line below works the same way.
        if(!TextUtils.isEmpty(titleStr)){
            tvTitle.setText(titleStr);
        }
        if(!TextUtils.isEmpty(teacher)){
            tvTeacher.setText(mContext.getResources().getString(R.string.video_teacher)+teacher);
        }
        // Always set. A null length is joined as the text "null" by string concatenation.
        tvLength.setText(mContext.getResources().getString(R.string.video_length)+length);
        
        return convertView;
    }

}
