/*
 * Builds a search bar in code: a button pinned to the right and a text field filling the space to
 * its left. The typed text is passed to a listener when the button is tapped.
 */
package com.renvifen.lib.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.renvifen.sdk.R;

public class MySearchView extends RelativeLayout {
	private OnSearchButtonListener buttonListener;

	public void setButtonListener(OnSearchButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	public MySearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final Button button = new Button(context);
		// The fixed id is what the field's LEFT_OF rule below refers to.
		button.setId(1);
		// setMinHeight and setMargins take pixels, so 40 and 5 do not scale with screen density.
		button.setMinHeight(40);
		button.setText(getResources().getString(R.string.menu_item_search));
		button.setGravity(Gravity.CENTER);
		button.setBackgroundResource(R.drawable.common_btn_click_select);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, which turns the rule on.
		params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		params1.setMargins(5, 5, 5, 5);
		addView(button, params1);

		final CustomEdittext editText = new CustomEdittext(context);
		editText.setHint(getResources().getString(R.string.input_search_content));
		editText.setMinHeight(40);
		editText.setMaxLenth(40);
		editText.setBackgroundResource(R.drawable.edittext_selector);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.LEFT_OF, button.getId());
		params2.setMargins(5, 5, 5, 5);
		addView(editText, params2);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens when no listener is set or the field is empty. Text made only of
				// spaces is not empty and is passed on.
				if (buttonListener != null
						&& !TextUtils.isEmpty(editText.getText().toString())) {
					buttonListener.onSearchClicked(editText.getText()
							.toString());
				}
			}
		});

	}

	/**
	 * 该接口为搜索按钮的点击事件提供回调函数
	 * 
	 */
	public static interface OnSearchButtonListener {
		void onSearchClicked(String key);
	}

}
