/*
 * Binds net-disk files to rows with an icon, the name, a detail line of time and size, and a check
 * image. getType chooses the icon and detail, and whether the check image is shown. Unknown types
 * fall back on getIsDir to tell plain files from folders. Each bind also adds or removes the file
 * in a list of checked files, so that list covers only files whose rows have been drawn.
 */
package com.renvifen.lib.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.photobrowser.CheckImageLoaderConfiguration;
import com.renvifen.lib.photobrowser.RotateImageViewAware;
import com.renvifen.lib.photobrowser.UniversalImageLoadTool;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.lib.view.SafeTextView;
import com.renvifen.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <p/>
 * 网络硬盘文件列表适配器<BR>
 * 
 */
public class NetDiskFileAdapter extends BaseListAdapter<NetDiskFile>{
  /**
   * Each bind keeps this list in step with the file's own checked flag, and contains() relies
   * on NetDiskFile.equals.
   */
  private List<NetDiskFile> hasCheckedFiles=new ArrayList<NetDiskFile>();
  public NetDiskFileAdapter(Context mContext, List<NetDiskFile> list) {
    super(mContext, list);
    // Called before any row is bound, because image rows load through UniversalImageLoadTool.
    CheckImageLoaderConfiguration.checkImageLoaderConfiguration(mContext);
  }
  @Override
  public View bindView(View convertView, int position, Object item) {
    NetDiskFile file = (NetDiskFile) item;
    if (convertView == null) {
      convertView = mLInflater.inflate(R.layout.item_net_disk_files, null);
    }
    ImageView iconView=(ImageView) ViewHolderUtil.get(convertView, R.id.icon);
    SafeTextView fileNameView=(SafeTextView) ViewHolderUtil.get(convertView, R.id.file_name);
    SafeTextView detailPanelView=(SafeTextView) ViewHolderUtil.get(convertView, R.id.file_info);
    ImageView isChecked=(ImageView) ViewHolderUtil.get(convertView, R.id.isFileSelected);
    // The contains test keeps each file at most once. remove drops it, by equals, once it is
    // unchecked.
    if(file.isChecked()){
    	if(!hasCheckedFiles.contains(file)) hasCheckedFiles.add(file);
    }else{
    	hasCheckedFiles.remove(file);
    }
    isChecked.setBackgroundResource(file.isChecked()? 
    		R.drawable.checkbox_checked:R.drawable.checkbox_unchecked);
    fileNameView.setText(file.getName());
    
		// Every branch sets the check image's visibility, because a recycled row may have hidden
		// it. Type 1 shows the folder icon and only the time, without size.
		switch (file.getType()) {
		case 1:
      detailPanelView.setText(file.getTimeFormat());
      iconView.setImageResource(R.drawable.net_disk_folder);
      //不显示选择框
      isChecked.setVisibility(View.GONE);
			break;
		case 2:
		  isChecked.setVisibility(View.VISIBLE);
      iconView.setImageResource(R.drawable.net_disk_audio);
      detailPanelView.setText(file.getTimeFormat()+" | "+HelperUtils.bytesToString(file.getFileSize()));
      break;
		case 3:
		  isChecked.setVisibility(View.VISIBLE);
      iconView.setImageResource(R.drawable.net_disk_video);
      detailPanelView.setText(file.getTimeFormat()+" | "+HelperUtils.bytesToString(file.getFileSize()));
			break;
		case 4:
		  isChecked.setVisibility(View.VISIBLE);
      // Loads from the file's path into the icon through RotateImageViewAware, with net_disk_image
      // as the fallback drawable.
      UniversalImageLoadTool.disPlay(file.getPath(),new RotateImageViewAware(iconView,file.getPath()),
              R.drawable.net_disk_image);
      detailPanelView.setText(file.getTimeFormat()+" | "+HelperUtils.bytesToString(file.getFileSize()));
			break;
		case 5:
		  isChecked.setVisibility(View.VISIBLE);
			iconView.setImageResource(HelperUtils.getFileTypeIcon(file.getName()));
			detailPanelView.setText(file.getTimeFormat()+" | "+HelperUtils.bytesToString(file.getFileSize()));
			break;
		default:
		  // Types other than 1 to 5 are decided by getIsDir. A value of 0 is drawn as a file and 1
		  // as a folder.
		  switch (file.getIsDir()) {
      case 0:
        isChecked.setVisibility(View.VISIBLE);
        UniversalImageLoadTool.disPlay("file:///"+(file.getThumbnailsPath()==null?file.getPath():file.getThumbnailsPath()),
            new RotateImageViewAware(iconView, (file.getThumbnailsPath()==null?file.getPath():file.getThumbnailsPath())),
            HelperUtils.getFileTypeIcon(file.getName()));
        try{
        detailPanelView.setText(file.getTimeFormat()+" | "+HelperUtils.bytesToString(file.getFileSize()));
        }catch (Exception e) {
          e.printStackTrace();
          detailPanelView.setText(file.getTimeFormat()+" | "+HelperUtils.bytesToString(file.getFileSize()));
        }
        break;
      case 1:
        //不显示选择框
        isChecked.setVisibility(View.GONE);
        iconView.setImageResource(R.drawable.net_disk_folder);
        detailPanelView.setText(file.getTimeFormat());
        break;
      // Any other isDir value changes neither the icon nor the detail text.
      default:
        break;
      }
			break;
		}
    return convertView;
  }
  

}
