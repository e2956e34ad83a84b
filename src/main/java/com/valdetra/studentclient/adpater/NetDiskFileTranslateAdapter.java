/*
 * Renders transfer rows for NetDiskFile items with a name, readable size, a progress bar and a
 * percent label. The translateType setting, download by default, picks the status wording once
 * progress is at or above 100, or at or below 0. The icon is chosen first by the file's type code.
 * For any other type code it is chosen by the isDir flag, where plain files load a thumbnail or
 * path image from local storage.
 */
package com.valdetra.studentclient.adpater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.photobrowser.RotateImageViewAware;
import com.renvifen.lib.photobrowser.UniversalImageLoadTool;
import com.renvifen.lib.ui.adapter.BaseListAdapter;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.lib.view.HorizontalPorgressBar;
import com.renvifen.smart.banke.R;

import java.util.List;

public class NetDiskFileTranslateAdapter extends  BaseListAdapter<NetDiskFile> {

    /**
     * Chooses between the download and upload status strings. It is read only while a row is being
     * bound.
     */
    public enum TranslateType {
        download,upload;
    }

    private TranslateType translateType = TranslateType.download;

    public NetDiskFileTranslateAdapter( Context context, List<NetDiskFile> netDiskFiles) {
        super(context, netDiskFiles);
    }

    public TranslateType getTranslateType() {
        return translateType;
    }

    public void setTranslateType(TranslateType translateType) {
        this.translateType = translateType;
    }

    @Override
    public View bindView(View convertView, int position, Object item) {

        // The item comes from the item argument rather than from a lookup by position.
        NetDiskFile itembean = (NetDiskFile) item;
        if (convertView == null) {
            convertView = mLInflater.inflate(R.layout.file_translate_item_layout, null);
        }

        TextView downName = (TextView) ViewHolderUtil.get(convertView, R.id.file_browser_left_menu_local_story);
        TextView downSize = (TextView) ViewHolderUtil.get(convertView, R.id.file_size);
        TextView downPercent = (TextView) ViewHolderUtil.get(convertView, R.id.translate_percent);
        HorizontalPorgressBar progress = (HorizontalPorgressBar) ViewHolderUtil.get(convertView, R.id.progress);
        ImageView fileIcon = (ImageView) ViewHolderUtil.get(convertView, R.id.file_icon);

        downSize.setText(String.valueOf(HelperUtils.bytesToString(itembean.getFileSize())));
        downName.setText(itembean.getName() == null ?"":itembean.getName());
        // Percent is truncated, so 99.9 shows "99%". Values at or above 100 and at or below 0 are
        // replaced by status text below.
        downPercent.setText((int) itembean.getProgress() + "%");
        if(itembean.getProgress() >= 100f) {
            switch (translateType) {
                case download:
                    downPercent.setText(com.renvifen.sdk.R.string.download_success);
                    break;
                case upload:
                    downPercent.setText(com.renvifen.sdk.R.string.upload_success);
                    break;
                default:
                    break;
            }
        } else if(itembean.getProgress() <= 0f){
            switch (translateType) {
                case download:
                    downPercent.setText(com.renvifen.sdk.R.string.wait_download);
                    break;
                case upload:
                    downPercent.setText(com.renvifen.sdk.R.string.wait_upload);
                    break;
                default:
                    break;
            }
        }
        // The bar receives the same truncated value as the label.
        progress.refreshProgress((int) itembean.getProgress());

        // file types: 1 folder, 2 audio, 3 video, 4 image, 5 net album
        switch (itembean.getType()) {
            // Each matched type code returns at once, so the isDir switch below runs only for
            // other codes.
            case 1:
                fileIcon.setImageResource(R.drawable.net_disk_folder);
                return convertView;
            case 2:
                fileIcon.setImageResource(R.drawable.net_disk_audio);
                return convertView;
            case 3:
                fileIcon.setImageResource(R.drawable.net_disk_video);
                return convertView;
            case 4:
                // Type 4 loads the raw path through the image loader, passing net_disk_image as
                // the drawable argument.
                UniversalImageLoadTool.disPlay(itembean.getPath(), new RotateImageViewAware(fileIcon,itembean.getPath()), R.drawable.net_disk_image);
                return convertView;
            case 5:
                // Type 5 picks an icon from the file name instead of loading an image.
                fileIcon.setImageResource(HelperUtils.getFileTypeIcon(itembean.getName()));
                return convertView;
            default:
                break;
        }

        switch (itembean.getIsDir()) {
            case 0: {
                String imagePath = (itembean.getThumbnailsPath() == null? itembean.getPath():itembean.getThumbnailsPath());
                UniversalImageLoadTool.disPlay("file:///" + imagePath, new RotateImageViewAware(fileIcon,imagePath), HelperUtils.getFileTypeIcon(itembean.getName()));
            }
                break;
            case 1:
                fileIcon.setImageResource(R.drawable.net_disk_folder);
                break;
            default:
                break;
        }
        return convertView;
    }
}
