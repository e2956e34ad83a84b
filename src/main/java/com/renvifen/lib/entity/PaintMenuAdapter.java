/*
 * List adapter that shows each PaintMenuBean as a single text row holding its menu name, with rows
 * built by the bindView callback of BaseListAdapter.
 */
package com.renvifen.lib.entity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renvifen.lib.ui.adapter.BaseListAdapter;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.sdk.R;

import java.util.List;

public class PaintMenuAdapter extends BaseListAdapter<PaintMenuBean> {

	public PaintMenuAdapter(Context mContext, List<PaintMenuBean> list) {
		super(mContext, list);
	}

	@Override
	public View bindView(View v, int position, Object action) {
		PaintMenuBean bean = (PaintMenuBean) getItem(position);
		// A recycled row is reused as it is, and textview_layout is inflated through the
		// mLInflater of BaseListAdapter only when none is given.
		if (v == null) {
			v = mLInflater.inflate(R.layout.textview_layout, null);
		}

		TextView textView = (TextView) ViewHolderUtil.get(v, R.id.textview);
		textView.setText(bean.getMenuName());
		return v;
	}

}
