/*
 * Builds home menu tiles from FunctionAssociateBean items. Each tile's view id is the bean's
 * widget id, and its icon, label and background are resolved from resource names. Tile height is
 * derived from a reference view passed to setShowView. Press and enable state come from the
 * MenuConfig entry for the same widget id: disabled tiles are dimmed and get other images when the
 * bean names them. Both the layout and the height depend on whether the version config is portrait
 * and whether the screen is large.
 */
package com.valdetra.studentclient.adpater;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvifen.lib.entity.FunctionAssociateBean;
import com.renvifen.lib.ui.adapter.BaseListAdapter;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.floatpanel.MenuBean;
import com.renvifen.studentclient.floatpanel.MenuConfig;
import com.renvifen.version.control.VersionControlConfig;

import java.util.List;

public class HomeMenuAdapter extends BaseListAdapter<FunctionAssociateBean> {

	private View mShowView;
	
	/**
	 * Keys passed to getKeyString to fetch the drawable names used for disabled tiles.
	 */
	public static final int RESID_BKIMG_DISABLE = 1;
	public static final int RESID_IMG_DISABLE = 2;

	public HomeMenuAdapter(Context context, List<FunctionAssociateBean> source) {
		super(context, source);
	}

	public void setShowView(View nshow) {
		this.mShowView = nshow;
	}
	
	/**
	 * The masked size is compared against SCREENLAYOUT_SIZE_LARGE, so both large and extra-large
	 * screens count as tablets.
	 */
	public boolean isTablet() {
		Configuration config = getmContext().getResources().getConfiguration();
		int nlayout = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return nlayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	public View bindView(View convertView, int position, Object item) {
		FunctionAssociateBean itembean = (FunctionAssociateBean) getItem(position);

		// Only new views are inflated, so a recycled view keeps the layout it was first created
		// with.
		if (convertView == null) {
			if(VersionControlConfig.getVersion().isPortrait()) {
				if(isTablet()) {
					convertView = mLInflater.inflate(R.layout.home_menu_item_layout_wifi, null);
				} else {
					convertView = mLInflater.inflate(R.layout.home_menu_item_layout, null);
				}
			} else {
				convertView = mLInflater.inflate(R.layout.home_menu_item_layout, null);
			}
		}
		// Ties the tile's id to the same widget id used for the MenuConfig lookup below.
		convertView.setId(itembean.getWidgetId());
		if(mShowView != null) {
			int nheight = mShowView.getHeight();
			// Sizing is skipped until the reference view has a positive height.
			if(nheight > 0) {
				ViewGroup.LayoutParams layParams = convertView.getLayoutParams();
				if(layParams == null) {
					// New list params only supply a starting point; every branch below overwrites
					// the height.
					layParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, nheight/2);
				}
				if(layParams != null) {
					if(VersionControlConfig.getVersion().isPortrait()) {
						if(isTablet()) {
							// Integer arithmetic gives the sizes. For a reference view 700 px
							// wide, a portrait tablet gets 700*10/35 = 200 px tiles and a portrait
							// phone gets 350 px. Landscape uses half the reference height.
							layParams.height = mShowView.getWidth()  * 10/35;
						} else {
							layParams.height = mShowView.getWidth()/2;
						}
					} else {
						layParams.height = nheight/2;
					}
					convertView.setLayoutParams(layParams);
				}
			}
		}

		if (itembean != null) {
			ImageView imgFg = (ImageView) ViewHolderUtil.get(convertView, R.id.image);
			TextView txtVi = (TextView) ViewHolderUtil.get(convertView, R.id.text);
			ImageView imgBg = (ImageView) ViewHolderUtil.get(convertView, R.id.bkimage);
			// Resource names are turned into ids at runtime. An empty name leaves that image or
			// label as it was.
			if (!TextUtils.isEmpty(itembean.getMenuIcon())) {
				imgFg.setBackgroundResource(HelperUtils.getIdByName(mContext, "drawable", itembean.getMenuIcon()));
			}
			if (!TextUtils.isEmpty(itembean.getMenuName())) {
				txtVi.setText(ResourceUtils.getString(HelperUtils.getIdByName(mContext, "string", itembean.getMenuName())));
				// Full opacity undoes the 0.2 alpha that a disabled tile may have left on a
				// recycled view.
				txtVi.setAlpha(1.0f);
			}
			if (!TextUtils.isEmpty(itembean.getBkImage())) {
				imgBg.setBackgroundResource(HelperUtils.getIdByName(mContext, "drawable", itembean.getBkImage()));
			}
			
			MenuBean mBean = MenuConfig.getMenuBean(itembean.getWidgetId());
			if(mBean != null) {
				// The pressed background is found by name, while the normal state uses the
				// drawable selector.
				if(mBean.isPressed()) {
					convertView.setBackgroundResource(HelperUtils.getIdByName(mContext, "drawable", "newhome_item_press"));
				} else {
					convertView.setBackgroundResource(R.drawable.newhome_page_item_selector);
				}
				
				// A disabled tile swaps images only when the bean names a disabled drawable, but
				// its label is dimmed in every case.
				if(!mBean.isEnable()) {
					if (!TextUtils.isEmpty(itembean.getKeyString(RESID_IMG_DISABLE))) {
						imgFg.setBackgroundResource(HelperUtils.getIdByName(mContext, "drawable", itembean.getKeyString(RESID_IMG_DISABLE)));
					}
					txtVi.setAlpha(0.2f);
					if (!TextUtils.isEmpty(itembean.getKeyString(RESID_BKIMG_DISABLE))) {
						imgBg.setBackgroundResource(HelperUtils.getIdByName(mContext, "drawable", itembean.getKeyString(RESID_BKIMG_DISABLE)));
					}
				}
			}
		}
		return convertView;
	}
}
