/*
 * Builds one list row per exam-result item, choosing a view class from the item's integer type
 * code (0 to 11) and filling it through that view's updateData. Android passes in a recycled view,
 * and bindView reuses it only when it is already the class the current type needs. Only the type-0
 * header row also receives the exam papers held by the adapter. getFillStr turns an item's text
 * into a cloze form by blanking out its marked answers. The selected position is stored and
 * returned here but never read by the binding code.
 */
package com.renvifen.studentclient.exam.result;

import android.content.Context;
import android.view.View;

import com.renvifen.lib.ui.adapter.BaseListAdapter;
import com.renvifen.sdk.exam.CAnswer;
import com.renvifen.sdk.exam.CExamPapers;
import com.renvifen.sdk.exam.CObj;

import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

public class ExamResultAdapter extends BaseListAdapter<CObj> {

    /**
     * Starts at -1 until setSelectedPositon is called.
     */
    private int selectedPositon = -1;

    /**
     * Set once in the constructor and passed only to header rows, so every header shows the same
     * papers.
     */
    private CExamPapers papers;

    public ExamResultAdapter(Context mContext, List<CObj> list, CExamPapers papers) {
        super(mContext, list);

        this.papers = papers;
    }

    @Override
    public View bindView(View v, int position, Object object) {
        // getItem is used and the object argument is ignored, so the row is always looked up by
        // position in the adapter's list.
        CObj data = (CObj) getItem(position);
        int type = data.getM_nType();

        // Each case follows the same pattern: reuse or create the view, bind the data, then return
        // it as the row.
        switch (type) {
            case 0: {
                ResultHeadLayout item;
                // A list can hold rows of different types, so the recycled view may be of another
                // layout class; the instanceof check stops a row from being bound into a view of
                // the wrong class.
                if (v == null || !(v instanceof ResultHeadLayout)) {
                    item = new ResultHeadLayout(getmContext());
                } else {
                    item = (ResultHeadLayout) v;
                }
                // Head rows are the only ones whose updateData also takes the papers.
                item.updateData(data, papers);
                v = item;
                break;
            }
            case 1: {
                ResultGroupLayout item;
                if (v == null || !(v instanceof ResultGroupLayout)) {
                    item = new ResultGroupLayout(getmContext());
                } else {
                    item = (ResultGroupLayout) v;
                }
                item.updateData(data);
                v = item;
                break;
            }
            case 2: {
                ResultSelectLayout item;
                if (v == null || !(v instanceof ResultSelectLayout)) {
                    item = new ResultSelectLayout(getmContext());
                } else {
                    item = (ResultSelectLayout) v;
                }
                item.updateData(data);
                v = item;
                break;
            }
            case 3: {
                ResultJudgeLayout item;
                if (v == null || !(v instanceof ResultJudgeLayout)) {
                    item = new ResultJudgeLayout(getmContext());
                } else {
                    item = (ResultJudgeLayout) v;
                }
                item.updateData(data);
                v = item;
                break;
            }
            case 4: {
                ResultFreedWriteLayout item;
                if (v == null || !(v instanceof ResultFreedWriteLayout)) {
                    item = new ResultFreedWriteLayout(getmContext());
                } else {
                    item = (ResultFreedWriteLayout) v;
                }
                item.updateData(data);
                v = item;
                break;
            }
            case 5: {
                ResultFillLayout item;
                if (v == null || !(v instanceof ResultFillLayout)) {
                    item = new ResultFillLayout(getmContext());
                } else {
                    item = (ResultFillLayout) v;
                }
                item.updateData(data);
                v = item;
                break;
            }
            case 6: {
                ResultSelectWrongLayout item;
                if (v == null || !(v instanceof ResultSelectWrongLayout)) {
                    item = new ResultSelectWrongLayout(getmContext());
                } else {
                    item = (ResultSelectWrongLayout) v;
                }
                item.updateData(data);
                v = item;
                break;
            }

            case 7: {
                ResultTextLigatureLayout item;
                if (v == null || !(v instanceof ResultTextLigatureLayout)) {
                    item = new ResultTextLigatureLayout(getmContext());
                } else {
                    item = (ResultTextLigatureLayout) v;
                }
                item.updateData(data);
                v = item;
                break;
            }

            case 8: {
                ResultImageSelectLayout item;
                if (v == null || !(v instanceof ResultImageSelectLayout)) {
                    item = new ResultImageSelectLayout(getmContext());
                } else {
                    item = (ResultImageSelectLayout) v;
                }
                item.updateData(data);
                v = item;
                break;
            }

            case 9: {
                ResultTranslateLayout item;
                if (v == null || !(v instanceof ResultTranslateLayout)) {
                    item = new ResultTranslateLayout(getmContext());
                } else {
                    item = (ResultTranslateLayout) v;
                }
                item.updateData(data);
                v = item;
                break;
            }

            case 10: {
                ResultPictureLigatureLayout item;
                if (v == null || !(v instanceof ResultPictureLigatureLayout)) {
                    item = new ResultPictureLigatureLayout(getmContext());
                } else {
                    item = (ResultPictureLigatureLayout) v;
                }
                item.updateData(data);
                v = item;
                break;
            }

            case 11: {
                ResultSortLayout item;
                if (v == null || !(v instanceof ResultSortLayout)) {
                    item = new ResultSortLayout(getmContext());
                } else {
                    item = (ResultSortLayout) v;
                }
                item.updateData(data);
                v = item;
                break;
            }
            // For any type code outside 0 to 11, the view passed in is returned unchanged, without
            // binding data to it.
            default: {
                break;
            }
        }
        return v;
    }

    /**
     * Works on a copy of the text, since Java strings are immutable. Each non-null string of each
     * answer is removed in turn, and answers or strings that are null are skipped.
     */
    public String getFillStr(CObj obj) {

        Vector<CAnswer> m_verAnswer = obj.getM_verAnswer();
        String fillStr = obj.getM_csText();
        // Every matched answer is replaced by this same fixed blank. Its characters are neither $
        // nor \, so replaceAll inserts it literally.
        String kongStr = "____";
        // With no answer list, the text is returned exactly as the item holds it.
        if(m_verAnswer != null) {
            for (CAnswer answer : m_verAnswer) {
                Vector<String> m_csText = answer.getM_csText();
                if(m_csText != null) {
                    for (String str : m_csText) {
                        if(str != null) {
                            // the answer is matched literally between [##] markers
                            String signalText = "\\[##\\]" + Pattern.quote(str) + "\\[##\\]";
                            // For example, with the text "I [##]am[##] here" and the answer "am",
                            // the result is "I ____ here". Every occurrence is replaced, so a
                            // repeated answer string finds nothing left the second time. An answer
                            // that appears without the markers is left in place.
                            fillStr = fillStr.replaceAll(signalText, kongStr);
                        }
                    }
                }
            }
        }
        return fillStr;
    }

    /**
     * Only stores and returns the value; nothing in bindView uses it to change how rows look.
     */
    public int getSelectedPositon() {
        return selectedPositon;
    }

    public void setSelectedPositon(int selectedPositon) {
        this.selectedPositon = selectedPositon;
    }
}
