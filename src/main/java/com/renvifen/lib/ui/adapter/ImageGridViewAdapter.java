/*
 * Shows each string of the list as an image file read from the assets folder named by DIR,
 * decoding a fresh bitmap on every bind.
 */
package com.renvifen.lib.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.sdk.R;

import java.io.File;
import java.util.List;

public class ImageGridViewAdapter extends BaseListAdapter<String> {
	
  /**
   * Public, static and mutable, so changing it affects every instance on later binds.
   */
  public static String DIR = "b";
	public ImageGridViewAdapter(Context mContext, List<String> list) {
		super(mContext, list);
	}

	@Override
	public View bindView(View convertView, int position, Object value) {
		if (convertView == null) {
			convertView = mLInflater.inflate(R.layout.item_image_gridview, null);
		}
		String fileName = (String) getItem(position);
		ImageView imageView = (ImageView) ViewHolderUtil.get(convertView,R.id.picture);
		// For example, "x.png" becomes "b" + separator + "x.png", which is "b/x.png" on Android.
		Bitmap bm=HelperUtils.getImageFromAssetFiles(mContext, DIR + File.separator + fileName);
		imageView.setImageBitmap(bm);
		return convertView;
	}
}
