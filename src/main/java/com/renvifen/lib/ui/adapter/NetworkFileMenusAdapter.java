/*
 * Binds menu entries with a name and an icon, and highlights the single row whose position equals
 * selectedPosition. The highlight uses a gray background and the icon's selected state.
 * setSelectedPosition only stores the value, so the highlight moves on the next bind.
 */
package com.renvifen.lib.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvifen.lib.entity.NetworkDiskFileTypeBean;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.sdk.R;

import java.util.List;

public class NetworkFileMenusAdapter extends BaseListAdapter<NetworkDiskFileTypeBean>{

	/**
	 * -1 matches no row, so no entry is highlighted at first.
	 */
	private int selectedPosition=-1;
	public NetworkFileMenusAdapter(Context mContext,
			List<NetworkDiskFileTypeBean> list) {
		super(mContext, list);
	}

	@Override
	public View bindView(View convertView, int position, Object item) {
		if (convertView == null) {
			convertView = mLInflater.inflate(R.layout.item_network_menus_layout, null);
		}
		// Any exception while binding is printed, and the row is returned as far as it was filled.
		try{
			NetworkDiskFileTypeBean bean=(NetworkDiskFileTypeBean) item;
			TextView tx = (TextView) ViewHolderUtil.get(convertView,R.id.textview);
			// A null or empty name is shown as an empty string.
			tx.setText(TextUtils.isEmpty(bean.getMenuName())?"":bean.getMenuName());
			ImageView iv = (ImageView) ViewHolderUtil.get(convertView,R.id.menu_icon);
			iv.setBackgroundResource(bean.getIcon());
			// Both branches set the background and the selected state, because rows are reused.
			if(selectedPosition==position){
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
				iv.setSelected(true);
			}else{
				convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
				iv.setSelected(false);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Does not redraw the list by itself.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
}
