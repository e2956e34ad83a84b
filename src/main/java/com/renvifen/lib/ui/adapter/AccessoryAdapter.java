/*
 * Shows attachment entries (CAccessory) as icons. Image files are loaded from their local path
 * through UniversalImageLoadTool; any other file gets an icon resource chosen by HelperUtils from
 * the path's extension.
 */
package com.renvifen.lib.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.renvifen.lib.photobrowser.CheckImageLoaderConfiguration;
import com.renvifen.lib.photobrowser.RotateImageViewAware;
import com.renvifen.lib.photobrowser.UniversalImageLoadTool;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.sdk.R;
import com.renvifen.sdk.exam.CAccessory;

import java.util.List;

public class AccessoryAdapter extends BaseListAdapter<CAccessory>{

	public AccessoryAdapter(Context context, List<CAccessory> list) {
		super(context, list);
		
		// Makes sure the image loader is configured before any row calls
		// UniversalImageLoadTool.disPlay.
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(context);
	}
	
	@Override
	public View bindView(View convertView, int position, Object item) {
		CAccessory entity = (CAccessory)getItem(position);
		if (convertView == null) {
			convertView = mLInflater.inflate(R.layout.item_accessory, null);
		}
		
		ImageView imageView = (ImageView) ViewHolderUtil.get(convertView, R.id.imageView);

		
		String szPath = entity.getM_csPath();
		
		// The suffix match is case-sensitive, so "a.PNG" takes the extension-icon branch.
		if(szPath.endsWith(".bmp") || szPath.endsWith(".png") || szPath.endsWith(".jpg") || szPath.endsWith(".gif") ){
			UniversalImageLoadTool.disPlay("file:///" + entity.getM_csPath(), new RotateImageViewAware(imageView, entity.getM_csPath()), R.drawable.file_icon_picture);
		}
		else {
			imageView.setImageResource(HelperUtils.getResourceId(HelperUtils.getExtension(entity.getM_csPath())));
		}
		
		return convertView;
	}

}
