/*
 * Base for the exam question views. It holds the display flags, the attachment folder and the
 * paper id, plus a list of change listeners that subclasses notify. Subclasses fill themselves in
 * bindData. The class is also the click handler for a mark icon: it toggles a per-question marked
 * flag kept in shared preferences under the paper id and question id. recoverState reads that same
 * flag back to redraw the icon.
 */
package com.renvifen.studentclient.exam.test;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.SharePreferenceUtils;
import com.renvifen.sdk.exam.CExamPapers;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.sdk.exam.COption;
import com.renvifen.smart.banke.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 试卷
 */
public abstract class BaseExamView  extends LinearLayout  implements View.OnClickListener{

	
	protected CObj cObj;
	
	/** 是否显示参考答案*/
	protected boolean isShowReferenceAnswers = false;
	
	/** 是否能填写答案*/
	protected boolean isEditable = true;
	/** 是否能批改评分*/
	protected boolean isCanScoreGrade = false;
	/**
	 * Kept ending in the file separator, or null, so a file name can be appended directly.
	 */
	protected String baseAttachmentPath = null;
	/** 该试卷的唯一标识，用于存储试题的标记状态*/
	protected String guidStr;
	
	public String getGuidStr() {
		return guidStr;
	}


	public void setGuidStr(String guidStr) {
		this.guidStr = guidStr;
	}


	public String getBaseAttachmentPath() {
		return baseAttachmentPath;
	}


	/**
	 * Appends the separator only when missing. For example "/sdcard/exam" becomes "/sdcard/exam/",
	 * "/sdcard/exam/" is kept as is, and null stays null.
	 */
	public void setBaseAttachmentPath(String baseAttachmentPath) {
		this.baseAttachmentPath = baseAttachmentPath == null || baseAttachmentPath.endsWith(File.separator) ? 
				baseAttachmentPath : baseAttachmentPath + File.separator;
	}


	public boolean isCanScoreGrade() {
		return isCanScoreGrade;
	}


	public void setCanScoreGrade(boolean isCanScoreGrade) {
		this.isCanScoreGrade = isCanScoreGrade;
	}


	public boolean isEditable() {
		return isEditable;
	}

	
	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}
	
	
	public boolean isShowReferenceAnswers() {
		return isShowReferenceAnswers;
	}


	public void setShowReferenceAnswers(boolean isShowReferenceAnswers) {
		this.isShowReferenceAnswers = isShowReferenceAnswers;
	}


	/** 内容变化监听*/
	protected List<ContentChangeListener> changeListener = new ArrayList<ContentChangeListener>();
	/**
	 * Returns the live list, so callers can add or remove listeners directly.
	 */
	public List<ContentChangeListener> getChangeListener() {
		return changeListener;
	}


	/** 设置内容变化监听*/
	public void setChangeListener(ContentChangeListener changeListener) {
		// Adds to the list rather than replacing. Null is skipped, and the same listener added
		// twice is notified twice.
		if (changeListener != null)
			this.changeListener.add(changeListener);	
	}


	public interface ContentChangeListener{
		/** 非主观题插入答案*/
		public void onAddAnswer(CObj cObj, int nChoiceno, String answer);
		/** 非主观题删除答案*/
		public void onDeleteAnswer(CObj cObj, int nChoiceno, String answer);
		/** 主观题插入答案*/
		public void onAddAnswer1(CObj cObj, int nChoiceno, COption answer);
		/** 主观题删除答案*/
		public void onDeleteAnswer1(CObj cObj, COption answer);
		
		/** 整个内容变化 */
		public void onContentChange();
	}

	public BaseExamView(Context context) {
		super(context);
	}
	
	public BaseExamView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BaseExamView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 绑定内容 */
	public abstract void bindData(CObj cObj, CExamPapers cExamPapers);
	
	/** 获取标识为nType的试题的名称 */
	protected String getQuestionTypeText(CObj cObj){
		// Maps the item's type number 0 to 12 to a string resource. Any other value yields "".
		String str = "";
		if (cObj.getM_nType() == 0) {
			// 标题
			str = getContext().getString(R.string.text_head);
		}else if (cObj.getM_nType() == 1) {
			// 复合
			str = getContext().getString(R.string.text_group);
		}else if (cObj.getM_nType() == 2) {
			// 选择
			str = getContext().getString(R.string.text_select);
		}else if (cObj.getM_nType() == 3) {
			// 判断
			str = getContext().getString(R.string.text_judge);
		}else if (cObj.getM_nType() == 4) {
			// 问答
			str = getContext().getString(R.string.text_simple);
		}else if (cObj.getM_nType() == 5) {
			// 填空
			str = getContext().getString(R.string.text_fill);
		}else if (cObj.getM_nType() == 6) {
			// 改错
			str = getContext().getString(R.string.text_chose_error);
		}else if (cObj.getM_nType() == 7) {
			// 连线
			str = getContext().getString(R.string.text_ligature);
		}else if (cObj.getM_nType() == 8) {
			//图片标注
			str = getContext().getString(R.string.text_pic_chose);
		}else if (cObj.getM_nType() == 9) {
			//翻译
			str = getContext().getString(R.string.text_translate);
		}else if (cObj.getM_nType() == 10) {
			//图片连线
			str = getContext().getString(R.string.text_pic_ligature);
		}else if (cObj.getM_nType() == 11) {
			//排序
			str = getContext().getString(R.string.text_sort);
		}else if (cObj.getM_nType() == 12) {
			str = getContext().getString(R.string.text_xxxxxx);
		}
		
		return str;
	}
	
	/** 通知内容监听改变内容*/
	protected void notifyContentListener(){
		// Listeners are called in the order they were added.
		for(int i=0; i<changeListener.size(); i++)
			changeListener.get(i).onContentChange();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touching anywhere in the view closes the soft keyboard before normal touch handling.
		HelperUtils.hideSoftInput(getContext());
		return super.onTouchEvent(event);
	}


	@Override
	public void onClick(View v) {
		// Does nothing until a subclass has set cObj. The clicked view must be an ImageView,
		// because of the casts below.
		if (cObj != null) {
			int nID = cObj.getM_nID();
			String guid = getGuidStr();
			if (!TextUtils.isEmpty(guid)) {
				// The key joins the paper id and question id, e.g. paper "abc" and question 7 give
				// "abc_7", so marks are kept apart per paper.
				String key = guid + "_" + nID;
				Boolean isMarked = SharePreferenceUtils.getBoolean(key);
				if (isMarked) {
					// 取消标记
					setStateMark((ImageView)v, com.renvifen.sdk.R.drawable.state_ummarked);
					SharePreferenceUtils.putBoolean(key, false);
				}else {
					// 标记
					setStateMark((ImageView)v, com.renvifen.sdk.R.drawable.state_marked);
					SharePreferenceUtils.putBoolean(key, true);
				}
			}
			// Runs even when the paper id is empty and nothing was toggled.
			notifyContentListener();
		}
	}
	
	public void setStateMark(ImageView imageView, int resId){
		if (imageView != null)
			imageView.setImageResource(resId);
	}


	/**
	 * Reads the same key as onClick to redraw the icon after a rebind. It only reads and never
	 * notifies listeners.
	 */
	public void recoverState(View v) {
		if (cObj != null) {
			int nID = cObj.getM_nID();
			String guid = getGuidStr();
			if (!TextUtils.isEmpty(guid)) {
				String key = guid + "_" + nID;
				Boolean isMarked = SharePreferenceUtils.getBoolean(key);
				if (isMarked) 
					setStateMark((ImageView)v, com.renvifen.sdk.R.drawable.state_marked);
				else 
					setStateMark((ImageView)v, com.renvifen.sdk.R.drawable.state_ummarked);
			}
		}
	}
	

}
