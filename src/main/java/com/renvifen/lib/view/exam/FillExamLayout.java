/*
 * Shows a fill-in-the-blank question: a title, the question text (with link movement so spans in
 * it respond to taps), an attachment grid, a score line, optional reference answers and a list of
 * input rows, one per blank. bindData is the entry point: it stores the CObj, refreshes the
 * widgets from it and refills cOptions, the list behind the EditInputAdapter. In edit mode the
 * COption objects in cOptions are the same instances held in the question's option vector; in
 * read-only mode they are new objects built from the student's answers. Row edits come back
 * through the InputListener callbacks, which pass them to each ContentChangeListener for the
 * question stored by the last bindData.
 */
package com.renvifen.lib.view.exam;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.lib.ui.adapter.AccessoryAdapter;
import com.renvifen.lib.ui.adapter.EditInputAdapter;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.StringUtils;
import com.renvifen.lib.view.CustemGridView;
import com.renvifen.lib.view.CustomListView;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*************************************************************************
 * [模块名称]
 * 		完形填空/词语解释
 *
 * [模块说明]
 * 		完形填空/词语解释
**************************************************************************/
public class FillExamLayout extends BaseExamView implements EditInputAdapter.InputListener, AdapterView.OnItemClickListener {
    private TextView title;
    private TextView question;
    private TextView score;
    private CustemGridView accessory;
    private AccessoryAdapter accessoryAdapter;
    private EditInputAdapter editInputAdapter;
    /**
     * Offsets of the blanks in the question text, filled by StringUtils.initPostions in bindData;
     * in edit mode its size sets how many empty COption rows a question without options receives.
     */
    private List<Integer> positions;
    /**
     * The list given to editInputAdapter; it is never replaced, only cleared and refilled on each
     * bind.
     */
    private List<COption> cOptions;

    private View view;
    private List<CAccessory> accessories;
    /**
     * Question from the latest bindData; the input callbacks report against it, so it is null
     * until a bind with non-null arguments.
     */
    private CObj cObj;
    private TextView referenceAnswers;


    private CustomListView optionList;
    private final String replacement = "____";
    private List<String> secondReplacement;
    private final String patternCondition = "\\[##\\]\\d*\\w*\\W*[u4e00-u9fa5]*\\[##\\]";

    public FillExamLayout(Context context) {
        super(context);
        view = null;
        init();
    }

    public FillExamLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = null;
        init();
    }

    public FillExamLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        view = null;
        init();
    }

    /**
     * Builds the widget tree once per instance so bindData can run many times against the same
     * views.
     */
    private void init() {
        secondReplacement = new ArrayList<>();
        positions = new ArrayList<>();
        accessories = new ArrayList<>();
        cOptions = new ArrayList<>();
        view = LayoutInflater.from(getContext()).inflate(R.layout.composite_fill, null);
        title = (TextView) view.findViewById(R.id.title);
        question = (TextView) view.findViewById(R.id.text);
        accessory = (CustemGridView) view.findViewById(R.id.question_accessory);
        optionList = (CustomListView) view.findViewById(R.id.options_list);
        score = (TextView) view.findViewById(R.id.score);
        referenceAnswers = (TextView) view.findViewById(R.id.reference_answers);
        accessory.setOnItemClickListener(this);
        addView(view);
    }

    private SpannableString getClickableString(String content) {
        Vector<CAnswer> answersVector = cObj.getM_verAnswer();
        if (answersVector != null) {
            for (CAnswer cAnswer : answersVector) {
                Vector<String> strVector = cAnswer.getM_csText();
                if (strVector != null) {
                    for (String str : strVector) {
                        if (str != null) {
                            str = "\\[##\\]" + str + "\\[##\\]";
                            content = content.replaceAll(str, replacement);
                        }
                    }
                }

            }
        }

        positions.clear();
        int index = 0;
        int count = 0;// 计数

        do {

            count++;
            int temp = content.indexOf(replacement, index);
            if (temp == -1) {

                break;
            }

            positions.add(Integer.valueOf(temp));
            String tempReplacement = "__" + count + "__";
            secondReplacement.add(tempReplacement);

            // 替换第一个___
            Pattern p = Pattern.compile(replacement);
            Matcher m = p.matcher(content);
            content = m.replaceFirst(tempReplacement);

            // 从上次+tempReplacement的位置继续检索___replacement
            index = temp + tempReplacement.length();


        } while (true);

        SpannableString spannableString = new SpannableString(content);
        for (int i = 0; i < positions.size(); i++) {
            int start = positions.get(i);
            int end = start + secondReplacement.get(i).length();

            spannableString.setSpan(new Clickable(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            }), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }


    @Override
	public void bindData(CObj object, CExamPapers examPapers) {
        // With a null argument nothing is refreshed and the previous question stays on screen;
        // examPapers is only null-checked here.
        if (object == null || examPapers == null) {
            return;
        }
        this.cObj = object;

        // Clears the attachment list right away, so a question whose accessory vector is null (and
        // skips the refill below) shows no files rather than the previous question's.
        if (accessories != null) {
            accessories.clear();
            if (accessoryAdapter != null) {
                accessoryAdapter.notifyDataSetChanged();
            }
        }
        title.setText(getQuestionTypeText(object));

        if (!TextUtils.isEmpty(object.getM_csText())) {
            question.setText(StringUtils.getReplaceSpanStr(object.getM_csText()));
            // positions comes from the raw text, not the displayed string, and its size drives the
            // empty-row count in edit mode below.
            StringUtils.initPostions(object.getM_csText(), positions);
            question.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            question.setText("");
        }
        int i;

        if (isShowReferenceAnswers) {//显示参考答案
            referenceAnswers.setVisibility(View.VISIBLE);
            Vector<CAnswer> answers = object.getM_verAnswer();
            StringBuffer buffer = new StringBuffer();
            // One line per answer, "n:" followed by all its texts with nothing between. A text
            // that parses as an int goes through HelperUtils.getCharacter; any other text makes
            // Integer.valueOf throw and is appended unchanged. For answers ["2"] and ["apple"]
            // this gives "1:" + getCharacter(2), a newline, then "2:apple"; no newline follows the
            // last line.
            for (i = 0; i < answers.size(); i++) {
                CAnswer answer = answers.get(i);
                Vector<String> texts = answer.getM_csText();
                buffer.append((i + 1) + ":");
                for (int j = 0; j < texts.size(); j++) {
                    String answerText = texts.get(j);
                    try {
                        // 对答案为数字的解析
                        buffer.append(HelperUtils.getCharacter(Integer.valueOf(answerText)));
                    } catch (Exception e) {
                        buffer.append(answerText);
                    }
                }

                if (i != answers.size() - 1) {
                    buffer.append("\n");
                }
            }
            referenceAnswers.setText(getResources().getString(R.string.reference_answer) + ":\n" + buffer.toString());
        } else {
            referenceAnswers.setVisibility(View.GONE);
        }

        // setEditable at the end of bindData also passes the mode to the rows.
        optionList.setEnabled(isEditable);


        // Full marks are the sum of the answers' grades: a student score of 1.5 with grades 2 and
        // 3 reads "(1.5/5.0)"; the default locale may use a comma as decimal separator.
        double numOfScore = 0;
        for (i = 0; i < object.getM_verAnswer().size(); i++) {
            CAnswer answer = object.getM_verAnswer().get(i);
            double grade = answer.getM_shGrade();
            numOfScore += grade;
        }

        String scoreText = String.format(Locale.getDefault(), "(%.1f/%.1f)", object.GetStuAnswerScore(), numOfScore);

        score.setText(scoreText);

        if (object.getM_verAccessory() != null) {
            // 将vector转换为数组
            CAccessory[] list = new CAccessory[object.getM_verAccessory().size()];
            object.getM_verAccessory().toArray(list);
            if (list != null) {
                List<CAccessory> temp = Arrays.asList(list);
                accessories.addAll(temp);
            }
            // Each path becomes baseAttachmentPath plus the part after the last separator, written
            // into the question's own CAccessory objects. With base "/data/x/" and path
            // "a/b/c.png" the result is "/data/x/c.png"; the base is joined as is, so it needs its
            // own trailing separator.
            if (baseAttachmentPath != null) {
                for (i = 0; i < accessories.size(); i++) {
                    CAccessory accessory = accessories.get(i);
                    accessory.setM_csPath(baseAttachmentPath
                            + accessory.getM_csPath().substring(
                            accessory.getM_csPath().lastIndexOf(File.separator) + 1));
                }
            }

            // Created on the first bind that has attachments; later binds only notify it.
            if (accessoryAdapter == null) {
                accessoryAdapter = new AccessoryAdapter(getContext(), accessories);
                accessory.setAdapter(accessoryAdapter);
            } else {
                accessoryAdapter.notifyDataSetChanged();
            }
        }

        cOptions.clear();
        if (editInputAdapter != null) {
            editInputAdapter.notifyDataSetChanged();
        }

        if (isEditable) {
            // 若是编辑状态,要判断原来有无选项
            if (object.getM_verOption().isEmpty()) {
                for (i = 0; i < positions.size(); i++) {
                    cOptions.add(new COption());
                }
                Vector<COption> temp = new Vector<>();
                temp.addAll(cOptions);
                object.setM_verOption(temp);
            } else {
                // 已经选择好的答案
                // 将vector转换为数组
                COption[] list = new COption[object.getM_verOption().size()];
                object.getM_verOption().toArray(list);
                if (list != null) {
                    List<COption> temp = Arrays.asList(list);
                    cOptions.addAll(temp);
                }
            }
        } else {
            // 若是非编辑状态，数据直接装入cOptions
            Vector<CStudentAnser> ansers = object.getM_verStuAnswer();

            for (i = 0; i < ansers.size(); i++) {
                COption cOption = new COption();

                cOption.setM_csText(ansers.get(i).getM_csText());

                cOptions.add(cOption);

                // Same path rewrite as for the question attachments, applied to each new COption's
                // attachments.
                if (baseAttachmentPath != null) {
                    Vector<CAccessory> temAccessories = cOption.getM_csAccessory();
                    for (int j = 0; j < temAccessories.size(); j++) {
                        CAccessory accessory = temAccessories.get(j);
                        accessory.setM_csPath(baseAttachmentPath
                                + accessory.getM_csPath().substring(
                                accessory.getM_csPath().lastIndexOf(File.separator) + 1));
                    }
                }
            }
        }

        // Built once with this view as input listener; setEditable runs on every bind so a reused
        // adapter gets the current mode.
        if (editInputAdapter == null) {
            editInputAdapter = new EditInputAdapter(getContext(), cOptions);
            optionList.setAdapter(editInputAdapter);
            editInputAdapter.setInputListener(this);
        } else {
            editInputAdapter.notifyDataSetChanged();
        }

        editInputAdapter.setEditable(isEditable);
    }

    /**
     * Gives each listener onAddAnswer with the row's blank index and its COption text, then
     * notifies the base class's content listener.
     */
    @Override
    public void onInputTextChanged(int  index, COption oP) {
        // 在此触发回调事件
        if (changeListener != null) {
            for (int i = 0; i < changeListener.size(); i++) {
                ContentChangeListener change = changeListener.get(i);
                change.onAddAnswer(cObj, index , oP.getM_csText());
            }
        }
        notifyContentListener();
    }

    /**
     * Only taps on the attachment grid are handled; the view parameter shadows the layout field,
     * so the failure toast is posted through the tapped item. An empty path is ignored, and a
     * failed open shows open_failed instead of throwing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getAdapter() == accessoryAdapter) {
            CAccessory accessory = (CAccessory) parent.getItemAtPosition(position);
            if (!TextUtils.isEmpty(accessory.getM_csPath())) {
                try {
                    HelperUtils.openFile(getContext(), new File(accessory.getM_csPath()));
                } catch (Exception e) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(),
                                    getContext().getResources().getString(R.string.open_failed), Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Counterpart of onInputTextChanged, reporting onDeleteAnswer with the COption's current text;
     * if the adapter calls this before a change and the other after, editing "ab" to "abc" reaches
     * listeners as delete "ab" then add "abc".
     */
    @Override
    public void onInputTextBeforeChanged(int  index, COption oP) {
        // 在此触发回调事件
        if (changeListener != null) {
            for (int i = 0; i < changeListener.size(); i++) {
                ContentChangeListener change = changeListener.get(i);
                change.onDeleteAnswer(cObj, index , oP.getM_csText());
            }
        }
        notifyContentListener();
    }
}
