/*
 * Abstract base for exam question views. It holds the display flags a subclass reads when it
 * renders: reference answers, editability and scoring. It also holds an attachment base path that
 * always ends in a separator unless it is null, and a list of content change listeners. Subclasses
 * fill their views in bindData and call notifyContentListener after an edit, which fans out to
 * every registered listener. Any touch reaching the view first hides the soft keyboard.
 */
package com.renvifen.lib.view.exam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.sdk.R;
import com.renvifen.sdk.exam.CExamPapers;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.sdk.exam.COption;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseExamView extends LinearLayout {
    protected boolean isShowReferenceAnswers = false;
    protected boolean isEditable = true;
    protected boolean isCanScoreGrade = false;
    /**
     * Null until set. The setter guarantees a trailing separator, so subclasses can append a file
     * name directly.
     */
    protected String baseAttachmentPath = null;
    /**
     * Listeners only accumulate: no method here removes one, and the same listener added twice is
     * notified twice.
     */
    protected List<ContentChangeListener> changeListener = new ArrayList<ContentChangeListener>();

    public BaseExamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseExamView(Context context) {
        super(context);
    }

    public BaseExamView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public String getBaseAttachmentPath() {
        return baseAttachmentPath;
    }

    /**
     * Example: "/sdcard/att" becomes "/sdcard/att/", "/sdcard/att/" is kept as is, and null stays
     * null.
     */
    public void setBaseAttachmentPath(String baseAttachmentPath) {
        this.baseAttachmentPath = (baseAttachmentPath != null && !baseAttachmentPath.endsWith(File.separator)) ?
                baseAttachmentPath + File.separator : baseAttachmentPath;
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

    /**
     * Returns the live list, so changes made through it affect later notifications.
     */
    public List<ContentChangeListener> getChangeListener() {
        return changeListener;
    }

    /**
     * Despite the name, this appends rather than replaces; a null argument is ignored.
     */
    public void setChangeListener(ContentChangeListener changeListener) {
        if (changeListener != null) {
            this.changeListener.add(changeListener);
        }
    }

    /**
     * Subclasses populate their child views from the question object and the paper; an
     * implementation may use only one of them.
     */
    public abstract void bindData(CObj cObj, CExamPapers cExamPapers);

    /**
     * Maps type codes 0 to 12 to localized labels; any other code yields an empty string. A null
     * cObj throws NullPointerException.
     */
    protected String getQuestionTypeText(CObj cObj) {
        String type = "";
        switch (cObj.getM_nType()) {
            case 0:
                type = getContext().getString(R.string.text_head);
                break;
            case 1:
                type = getContext().getString(R.string.text_group);
                break;
            case 2:
                type = getContext().getString(R.string.text_select);
                break;
            case 3:
                type = getContext().getString(R.string.text_judge);
                break;
            case 4:
                type = getContext().getString(R.string.text_simple);
                break;
            case 5:
                type = getContext().getString(R.string.text_fill);
                break;
            case 6:
                type = getContext().getString(R.string.text_chose_error);
                break;
            case 7:
                type = getContext().getString(R.string.text_ligature);
                break;
            case 8:
                type = getContext().getString(R.string.text_pic_chose);
                break;
            case 9:
                type = getContext().getString(R.string.text_translate);
                break;
            case 10:
                type = getContext().getString(R.string.text_pic_ligature);
                break;
            case 11:
                type = getContext().getString(R.string.text_sort);
                break;
            case 12:
                type = getContext().getString(R.string.text_xxxxxx);
                break;
        }
        return type;
    }

    /**
     * Calls listeners in registration order, on the caller's thread.
     */
    protected void notifyContentListener() {
        for (int i = 0; i < changeListener.size(); i++) {
            changeListener.get(i).onContentChange();
        }
    }

    /**
     * Hides the keyboard on every touch delivered here, then keeps the default handling and its
     * return value.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        HelperUtils.hideSoftInput(getContext());
        return super.onTouchEvent(event);
    }

    /**
     * Callbacks through which subclasses report edits: a general content change, plus add and
     * delete events carrying the question, an index and either text or an option.
     */
    public interface ContentChangeListener {
        public void onContentChange();

        public void onAddAnswer(CObj cObj, int index, String content);

        public void onDeleteAnswer(CObj cObj, int index, String content);

        public void onAddAnswer1(CObj cObj, int index, COption content);

        public void onDeleteAnswer1(CObj cObj, COption content);
    }
}
