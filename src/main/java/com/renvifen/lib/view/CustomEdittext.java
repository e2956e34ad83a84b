/*
 * Adds two optional input limits to EditText. setMaxLenth installs a length filter for positive
 * values and stores the cap. setFilter stores a regex whose matches are removed from the text as
 * it changes. Only the first setFilter call attaches MaxLenthWatcher, which applies both the regex
 * and the cap. So the cap check in afterTextChanged runs only once setFilter has been called.
 */
package com.renvifen.lib.view;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 
 * 类描述:自定义实现EditText 各种限制输入和各种过滤 
 */  
public class CustomEdittext extends EditText {  
	private Context context;
    private String filter;// 设置过滤字符串  
    private MaxLenthWatcher mwatcher = null;//输入字符长度限制
    /**
     * Read by the watcher. Without setMaxLenth no LengthFilter is installed, so this default of
     * 300 acts only through the watcher.
     */
    private int maxLenth=300;//输入字符长度超过后不允许输入,默认300
    public CustomEdittext(Context context) {  
        this(context, null);  
    }  
  
    public CustomEdittext(Context context, AttributeSet attrs) {  
        this(context, attrs, 0);  
    }  
  
    public CustomEdittext(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle); 
        this.context=context;
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }  
    
    /**
     * 设置最大输入字符长度
     * @param maxLenth
     */
    public void setMaxLenth(int maxLenth){
    	this.maxLenth=maxLenth;
    	// Zero or a negative value stores the cap but leaves the existing input filters in place.
    	if(maxLenth>0){
    		this.setFilters(new InputFilter[]{
    			new InputFilter.LengthFilter(maxLenth)
    	    });
    	}
    }
    
    @Override  
    public boolean onTextContextMenuItem(int id) {  
        return super.onTextContextMenuItem(id);  
    } 
  
	public class MaxLenthWatcher implements TextWatcher{
    	int cou=0;
    	int selectionEnd=0;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			cou = before + count;
			String edit=getText().toString();
			// setText re-enters this watcher, and the cycle ends once filtering leaves the text
			// unchanged. With filter [0-9], 'ab3' becomes 'ab'.
			if (!TextUtils.isEmpty(filter)) {// 是否要过滤  
                String str = stringFilter(edit,filter);  
                if(!edit.equals(str)){  
                    setText(str);
                }
			}
			// Moving the cursor to the end makes afterTextChanged delete everything past the cap.
			// With cap 5 and length 7 it deletes 5 to 7.
			setSelection(length());  
        	cou=length();
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(cou > maxLenth){
				selectionEnd=getSelectionEnd();
				s.delete(maxLenth, selectionEnd);
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					//安卓4.0.3及以上
					setText(s.toString());
				}
			}
		}
    	
    }
    
  
    /** 
     * 删除字符串中与过滤正则匹配的部分
     */  
    private String stringFilter(String string,String filter) {  
        Pattern pattern = Pattern.compile(filter);  
        Matcher matcher = pattern.matcher(string);  
        return matcher.replaceAll("");  
    } 	
    
    public String getFilter() {  
        return filter;  
    }  
  
    public void setFilter(String filter) {  
        this.filter = filter;
        if(mwatcher==null){
        	mwatcher=new MaxLenthWatcher();
        	CustomEdittext.this.addTextChangedListener(mwatcher);
        }
    }  
}
