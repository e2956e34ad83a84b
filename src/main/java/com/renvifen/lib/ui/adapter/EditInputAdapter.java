/*
 * Shows a list of COption as numbered, editable text rows; typing writes the text back into the
 * matching COption and, when the text is not empty, notifies the optional InputListener. A
 * position tag on the edit field ties a recycled row to the item it currently shows. bindView
 * clears that tag while it loads the item's text, so the watcher does not treat its own setText as
 * typing, and then sets the tag to the new position.
 */
package com.renvifen.lib.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvifen.lib.view.CustomEdittext;
import com.renvifen.sdk.R;
import com.renvifen.sdk.exam.COption;

import java.util.List;

public class EditInputAdapter extends BaseAdapter{

	protected Context mContext;
	protected List<COption> list;
	protected LayoutInflater mLInflater;
	private InputListener inputListener;
	
	/**
	 * Read only when a row is inflated, so changing it later affects only rows inflated
	 * afterwards.
	 */
	private boolean isEditable = true;
	public EditInputAdapter(Context mContext, List<COption> list) {
		this.list = list;
		this.mContext = mContext;
		mLInflater = LayoutInflater.from(mContext);
	}

	public boolean isEditable() {
		return isEditable;
	}


	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}


	public InputListener getInputListener() {
		return inputListener;
	}


	public void setInputListener(InputListener inputListener) {
		this.inputListener = inputListener;
	}


	/**
	 * The watcher is added only when a view is inflated. Text and number are bound on every call,
	 * and the watcher writes into the item at the row's current position.
	 */
	public View bindView(View convertView, final int position, Object value) {
		final COption item = (COption) getItem(position);
		if (convertView == null) {
			convertView = mLInflater.inflate(R.layout.item_edittext, null);
			final CustomEdittext editText = (CustomEdittext) convertView.findViewById(R.id.edit);
			editText.setMaxLenth(100);
			editText.setEnabled(isEditable);
			editText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					Object tag = editText.getTag(R.id.edit);
					// The tag is null only while bindView is replacing the text.
					if (tag == null)
						return;
					int current = (Integer) tag;
					COption option = (COption) getItem(current);
					option.setM_csText(editText.getText().toString());
					// Empty text is still stored in the option; only the listener call is skipped.
					if(inputListener !=null && !TextUtils.isEmpty(editText.getText().toString()))
						inputListener.onInputTextChanged(current,option); 
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
		final CustomEdittext editText = (CustomEdittext) convertView.findViewById(R.id.edit);
		// Without clearing the tag first, setText would fire the watcher and copy the new item's
		// text into the item at the row's old position.
		editText.setTag(R.id.edit, null);
		if(!TextUtils.isEmpty(item.getM_csText())) {
			editText.setText(item.getM_csText());
		}
		else {
			editText.setText("");
		}
		editText.setTag(R.id.edit, position);
		TextView textView = (TextView) convertView.findViewById(R.id.number);
		// Numbers are 1-based, so position 0 shows "1:".
		textView.setText(String.valueOf(position+1) +":");
		return convertView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = bindView(convertView, position, getItem(position));
		return convertView;
	}
	
	public interface InputListener {
		
		public void onInputTextChanged(int position,COption option);
		public void onInputTextBeforeChanged(int position,COption option);
	}

}
