/*
 * Shows a sorting question: it inflates a layout with title, question text, score, attachment
 * grid, reference answers and a drag-reorderable option list, and adds it as this view's child.
 * bindData empties the three lists, refills them from the question object, and either creates the
 * adapters on the first bind or notifies the existing ones. In editable mode the list starts in
 * the paper's option order, and initOptions keeps that order. In read-only mode the list is
 * rebuilt from the student's stored answers. Each drop reorders cOptions, reports every position
 * to the registered change listeners, and then calls notifyContentListener once.
 */
package com.renvifen.lib.view.exam;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.lib.ui.adapter.AccessoryAdapter;
import com.renvifen.lib.ui.adapter.SortOptionsAdapter;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.view.CustemGridView;
import com.renvifen.lib.view.TouchInterceptorListView;
import com.renvifen.sdk.R;
import com.renvifen.sdk.exam.CAccessory;
import com.renvifen.sdk.exam.CAnswer;
import com.renvifen.sdk.exam.CExamPapers;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.sdk.exam.COption;
import com.renvifen.sdk.exam.CStudentAnser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class SortLayout extends BaseExamView implements AdapterView.OnItemClickListener,
        TouchInterceptorListView.DropListener {

    public TouchInterceptorListView getInterceptorListView() {
        return interceptorListView;
    }

    private View view = null;
    private TextView title;
    private TextView question;
    private TextView score;
    private TextView referenceAnswers;
    private CustemGridView accessory;
    private TouchInterceptorListView interceptorListView;
    private AccessoryAdapter accessoryAdapter;
    private SortOptionsAdapter optionsAdapter;
    private List<CAccessory> accessories;
    private List<COption> cOptions;
    private List<COption> initOptions; // initOptions 用于存储初始状态options的顺序
    private CObj cObj;
    /**
     * Chooses which callback drop uses: onAddAnswer1 with the option object when true, and
     * onAddAnswer with an answer text when false.
     */
    private boolean isMix = false;

    public boolean isMix() {
        return isMix;
    }

    public void setMix(boolean isMix) {
        this.isMix = isMix;
    }

    public SortLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SortLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SortLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        accessories = new ArrayList<>();
        initOptions = new ArrayList<>();
        cOptions = new ArrayList<>();
        // With a null root the layout's own root layout params are not applied; the inflated tree
        // is attached at the end of init with addView's default params.
        view = LayoutInflater.from(getContext()).inflate(
                R.layout.composite_sort, null);
        interceptorListView = (TouchInterceptorListView) view.findViewById(R.id.drag_listview);
        title = (TextView) view.findViewById(R.id.title);
        question = (TextView) view.findViewById(R.id.text);
        accessory = (CustemGridView) view.findViewById(R.id.question_accessory);
        score = (TextView) view.findViewById(R.id.score);
        referenceAnswers = (TextView) view.findViewById(R.id.reference_answers);
        accessory.setOnItemClickListener(this);
        interceptorListView.setOnItemClickListener(this);
        interceptorListView.setDropListener(this);
        // While a touch is in progress (isTouchUp false), the list's grandparent is asked not to
        // intercept touch events, so a scrolling container cannot take over a row drag; on touch
        // up, interception is allowed again. This needs the list to have two levels of parents.
        interceptorListView.setCustomTouchListener(new TouchInterceptorListView.CustomTouchListener() {
            @Override
            public void onTouchUp(boolean isTouchUp) {
                if (isTouchUp) {
                    interceptorListView.getParent().getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    interceptorListView.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        });
        addView(view);
    }

    @Override
    public void bindData(CObj cObj, CExamPapers examPaper) {
        // When either argument is null nothing is reset, so the previous question stays on screen.
        if (cObj == null || examPaper == null)
            return;
        this.cObj = cObj;
        // The same list objects are kept for the whole life of the view and only cleared and
        // refilled, because the adapters hold references to them.
        if (accessories != null) {
            accessories.clear();
            if (accessoryAdapter != null)
                accessoryAdapter.notifyDataSetChanged();
        }
        if (cOptions != null) {
            cOptions.clear();
            if (optionsAdapter != null)
                optionsAdapter.notifyDataSetChanged();
        }
        if (initOptions != null) {
            initOptions.clear();
        }

        title.setText(getQuestionTypeText(cObj));
        if (!TextUtils.isEmpty(cObj.getM_csText())) {
            question.setText(cObj.getM_csText());
        } else {
            question.setText("");
        }
        interceptorListView.setEnabled(isEditable);

        // Each grade is added to a double sum, so fractional grades are kept. For example, grades
        // 1.5 and 1.5 give 3.
        double fullMarks = 0;
        for (int i = 0; i < cObj.getM_verAnswer().size(); i++) {
            CAnswer answer = cObj.getM_verAnswer().get(i);
            double tempdouble = answer.getM_shGrade();
            fullMarks = fullMarks + tempdouble;
        }
        // For example, a student score of 2 and full marks of 3 give "(2.0/3.0)"; the default
        // locale may print a comma as the decimal separator.
        String s = String.format(Locale.getDefault(), "(%.1f/%.1f)", cObj.GetStuAnswerScore(), fullMarks);
        score.setText(s);

        if (cObj.getM_verAccessory() != null) {
            CAccessory[] temp = new CAccessory[cObj.getM_verAccessory().size()];
            cObj.getM_verAccessory().toArray(temp);
            if (temp != null) {
                List<CAccessory> cAccessorysTemp = Arrays.asList(temp);
                accessories.addAll(cAccessorysTemp);
            }
            if (baseAttachmentPath != null) {
                for (int i = 0; i < accessories.size(); i++) {
                    CAccessory cAccessory = accessories.get(i);
                    // Keeps only the file name after the last separator and prefixes
                    // baseAttachmentPath, so "/x/y/a.png" with base "/att/" becomes "/att/a.png".
                    // The CAccessory objects themselves are changed. Because the file name is
                    // kept, binding them again with the same base gives the same path.
                    cAccessory.setM_csPath(baseAttachmentPath + cAccessory.getM_csPath().substring(cAccessory.getM_csPath().lastIndexOf(File.separator) + 1));
                }
            }
            if (accessoryAdapter == null) {
                accessoryAdapter = new AccessoryAdapter(getContext(), accessories);
                accessory.setAdapter(accessoryAdapter);
            } else {
                accessoryAdapter.notifyDataSetChanged();
            }
        }
        // cOptions and initOptions get the same option objects in paper order; drop later finds an
        // option's original index with initOptions.indexOf.
        if (isEditable) {
            if (cObj.getM_verOption() != null) {
                COption[] temp = new COption[cObj.getM_verOption().size()];
                cObj.getM_verOption().toArray(temp);
                if (temp != null) {
                    List<COption> cOptionsTemp = Arrays.asList(temp);
                    cOptions.addAll(cOptionsTemp);
                    initOptions.addAll(cOptionsTemp);
                }
            }
        } else {
            // Each student answer text is read as an option index, so "2" shows the text of option
            // 2 in a new COption. If parsing or the lookup fails, the option at the answer's own
            // position is added itself rather than copied. If the question has no options, an
            // empty COption is added.
            Vector<CStudentAnser> studentAnswers = cObj.getM_verStuAnswer();
            for (int i = 0; i < studentAnswers.size(); i++) {
                COption c = new COption();
                if (cObj.getM_verOption() != null) {
                    try {
                        int index = Integer.valueOf(studentAnswers.get(i).getM_csText());
                        COption cOption = cObj.getM_verOption().get(index);
                        c.setM_csText(cOption.getM_csText());
                    } catch (Exception e) {
                        e.printStackTrace();
                        COption cOption = cObj.getM_verOption().get(i);
                        c = cOption;
                    }
                }
                cOptions.add(c);
            }
        }
        //显示参考答案
        if (isShowReferenceAnswers) {
            referenceAnswers.setVisibility(VISIBLE);
            Vector<CAnswer> temp = cObj.getM_verAnswer();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < temp.size(); i++) {
                CAnswer tempp = temp.get(i);
                Vector<String> jj = tempp.getM_csText();
                sb.append((i + 1) + ":");
                for (int j = 0; j < jj.size(); j++) {
                    String abc = jj.get(j);
                    try {
                        int position = Integer.valueOf(abc);
                        COption coption = cObj.getM_verOption().get(position);
                        sb.append(coption.getM_csText());
                    } catch (Exception e) {
                        e.printStackTrace();
                        sb.append(abc);
                    }
                }
                if (i != temp.size() - 1) {
                    sb.append("\n");
                }
            }
            referenceAnswers.setText(getResources().getString(R.string.reference_answer) + ":\n" + sb.toString());
        } else {
            referenceAnswers.setVisibility(GONE);
        }
        // The adapter is created once over cOptions; later binds only refill that list and notify.
        if (optionsAdapter == null) {
            optionsAdapter = new SortOptionsAdapter(getContext(), cOptions);
            interceptorListView.setAdapter(optionsAdapter);
        } else {
            optionsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks on the option list also arrive here, but only the attachment grid's adapter
        // matches, so option clicks do nothing.
        if (parent.getAdapter() == accessoryAdapter) {
            CAccessory item = (CAccessory) parent.getItemAtPosition(position);
            if (!TextUtils.isEmpty(item.getM_csPath())) {
                try {
                    HelperUtils.openFile(getContext(), new File(item.getM_csPath()));
                } catch (Exception e) {
                    // Opening failures are caught, and the toast is queued on the clicked view's
                    // message queue.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.open_failed), Toast.LENGTH_LONG).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void drop(int from, int to) {
        // Removes the dragged option and reinserts it at the target, so [A,B,C] with drop(0,2)
        // becomes [B,C,A].
        COption item = cOptions.get(from);
        cOptions.remove(item);
        cOptions.add(to, item);
        if (optionsAdapter != null)
            optionsAdapter.notifyDataSetChanged();
        // cObj keeps its options in paper order, which initOptions, the read-only list and the
        // reference answers index into on later binds; the new order lives in cOptions only.
        // For every position, each listener is told what now sits there. In mix mode it gets the
        // option itself. Otherwise it gets the first text of the answer at the option's original
        // index, so the answer count must cover the option count and each answer needs at least
        // one text.
        for (int count = 0; count < cOptions.size(); count++) {
            if (changeListener != null) {
                for (int i = 0; i < changeListener.size(); i++) {
                    ContentChangeListener contentChangeListener = changeListener.get(i);
                    if (isMix()) {
                        contentChangeListener.onAddAnswer1(cObj, count, cOptions.get(count));
                    } else {
                        // Continuing [B,C,A]: position 0 holds B, whose paper index is 1, so the
                        // listener gets the first text of answer 1.
                        int ll = initOptions.indexOf(cOptions.get(count));
                        Vector<CAnswer> tempanswers = cObj.getM_verAnswer();
                        String theFirstAnswer = tempanswers.get(ll).getM_csText().get(0);
                        contentChangeListener.onAddAnswer(cObj, count, theFirstAnswer);
                    }
                }
            }
        }
        // Called once after all positions are reported, even when no listener is registered.
        notifyContentListener();
    }
}
