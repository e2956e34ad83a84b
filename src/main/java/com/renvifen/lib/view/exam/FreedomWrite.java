/*
 * Shows a free-response question: a title, plain question text, one answer box, an attachment
 * grid, optional reference answers, and grading widgets whose visibility follows isCanScoreGrade.
 * bindData takes a CObj, makes sure it has at least one option and ties the answer box to option
 * 0: a TextWatcher made on each bind writes edits into that option and reports them to the
 * ContentChangeListeners. In edit mode the box starts from option 0's text; otherwise it is
 * disabled and shows the first student answer.
 */
package com.renvifen.lib.view.exam;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.lib.ui.adapter.AccessoryAdapter;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.view.CustemGridView;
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

/*************************************************************************
 * [模块名称]
 * 		自由作答题
 *
 * [模块说明]
 * 		自由作答题
**************************************************************************/
public class FreedomWrite extends BaseExamView implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView title;
    private TextView question;
    private EditText freedomWriteInput;
    private CustemGridView accessory;
    private AccessoryAdapter accessoryAdapter;
    private View view = null;
    private List<CAccessory> accessories;
    private TextView referenceAnswers;
    /**
     * Holds the question's options by reference; the answer box takes its starting text from the
     * first entry.
     */
    private List<COption> cOptions;//选项

    private LinearLayout editScoreLayout; //批分项
    private TextView giveScore; //给分
    private Button addScore;//加分 按钮
    private Button reduceScore;//减分 按钮
    private EditText scoreInput; //分数编辑输入项
    private EditText examNote; //考官留言
    /**
     * Watcher for the current question, kept so the next bind can detach it before attaching a new
     * one.
     */
    private TextWatcher freedomWriteWatcher;

    public FreedomWrite(Context context) {
        super(context);
        init();
    }

    public FreedomWrite(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FreedomWrite(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Builds the widgets once; the grading widgets first take their visibility from
     * isCanScoreGrade at construction, and bindData sets it again from the value at bind time.
     */
    private void init() {
        cOptions = new ArrayList<>();
        accessories = new ArrayList<>();
        view = LayoutInflater.from(getContext()).inflate(R.layout.composite_freedomwrite, null);
        title = (TextView) view.findViewById(R.id.title);
        question = (TextView) view.findViewById(R.id.text);
        accessory = (CustemGridView) view.findViewById(R.id.question_accessory);
        referenceAnswers = (TextView) view.findViewById(R.id.reference_answers);

        editScoreLayout = (LinearLayout) view.findViewById(R.id.edit_score_layout) ;
        giveScore = (TextView)view.findViewById(R.id.give_score) ;
        addScore = (Button)view.findViewById(R.id.add_score);
        reduceScore = (Button)view.findViewById(R.id.reduce_score) ;
        scoreInput = (EditText)view.findViewById(R.id.score_input) ;
        examNote = (EditText)view.findViewById(R.id.exam_note) ;
        addScore.setOnClickListener(this);
        reduceScore.setOnClickListener(this);

        accessory.setOnItemClickListener(this);
        if (isCanScoreGrade) {
            examNote.setVisibility(View.VISIBLE) ;
        } else {
            examNote.setVisibility(View.GONE) ;
        }

        if (!isCanScoreGrade) {
            editScoreLayout.setVisibility(View.GONE);
        } else {
            editScoreLayout.setVisibility(View.VISIBLE);
        }
        scoreInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addView(view);
    }


    @Override
	public void bindData(CObj object, CExamPapers examPapers) {
        // With a null argument the previous content stays on screen.
        if (object == null || examPapers == null) {
            return;
        }

        if (accessories != null) {
            accessories.clear();
            if (accessoryAdapter != null) {
                accessoryAdapter.notifyDataSetChanged();
            }
        }

        title.setText(getQuestionTypeText(object));
        if (!TextUtils.isEmpty(object.getM_csText())) {
            question.setText(object.getM_csText());
        } else {
            question.setText("");
        }

        // Full marks are the sum of the answers' grades: a student score of 4 with grades 5 and 5
        // reads "(4.0/10.0)".
        double numOfScore = 0;
        for (int i = 0; i < object.getM_verAnswer().size(); i++) {
            CAnswer answer = object.getM_verAnswer().get(i);
            double grade = answer.getM_shGrade();
            numOfScore += grade;
        }

        String givenScore = String.format(Locale.getDefault(), "(%.1f/%.1f)", object.GetStuAnswerScore(), numOfScore);
        giveScore.setText(givenScore);

        cOptions.clear();
        // Makes sure option 0 exists for the watcher: an empty question gets one blank COption,
        // installed as its option vector through a new Vector holding that same instance.
        if (object.getM_verOption().isEmpty()) {
            cOptions.add(new COption());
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

        // The old watcher captured the previous question's CObj, so it is removed first; otherwise
        // edits would also be written into and reported for that question.
        freedomWriteInput = (EditText) view.findViewById(R.id.freedom_write_input);
        if (freedomWriteWatcher != null) {
            freedomWriteInput.removeTextChangedListener(freedomWriteWatcher);
        }
        freedomWriteWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 在此触发回调事件
                if (changeListener != null) {
                    for (int i = 0; i < changeListener.size(); i++) {
                        ContentChangeListener change = changeListener.get(i);
                        //多个选项答案同一选项索引为0
                        if (!TextUtils.isEmpty(freedomWriteInput.getText().toString())) {
                            change.onAddAnswer(object, 0, freedomWriteInput.getText().toString());
                        }

                    }
                }
                // 改变选项答案文字
                if (!object.getM_verOption().isEmpty()) {
                    object.getM_verOption().get(0).setM_csText(freedomWriteInput.getText().toString());
                }
                notifyContentListener();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 在此触发回调事件
                if (changeListener != null) {
                    for (int i = 0; i < changeListener.size(); i++) {
                        ContentChangeListener change = changeListener.get(i);
                        change.onDeleteAnswer(object, 0, freedomWriteInput.getText().toString());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // The watcher is attached before the text is loaded below, so those setText calls fire it:
        // listeners see a delete of the old box text and an add of the loaded answer, and in
        // read-only mode that answer is also written into option 0.
        freedomWriteInput.addTextChangedListener(freedomWriteWatcher);

        // 此处分为是否可编辑模式
        if (isEditable) {
            freedomWriteInput.setEnabled(true);
            // Edit mode restores the saved text of option 0, and an empty one clears the box so
            // the previous question's text does not remain.
            if (cOptions != null && !cOptions.isEmpty()) {
                String content = cOptions.get(0).getM_csText();
                if (!TextUtils.isEmpty(content)) {
                    freedomWriteInput.setText(content);
                } else {
                    freedomWriteInput.setText("");
                }
            }
        } else {
            // Read-only mode shows only the first student answer; with no student answers the box
            // keeps the text it already had.
            freedomWriteInput.setEnabled(false);
            Vector<CStudentAnser> ansers = object.getM_verStuAnswer();
            if (!ansers.isEmpty()) {
                CStudentAnser anser = ansers.get(0);
                freedomWriteInput.setText(TextUtils.isEmpty(anser.getM_csText()) ? "" : anser.getM_csText());
            }
        }

        int i;

        if (isShowReferenceAnswers) {// 表示是否需要显示参考答案
            referenceAnswers.setVisibility(View.VISIBLE);
            Vector<CAnswer> answers = object.getM_verAnswer();
            StringBuffer buffer = new StringBuffer();
            // All answer texts are joined with no separator or numbering; a text that parses as an
            // int goes through HelperUtils.getCharacter and any other is appended as is. An empty
            // result shows the "nothing" string after the label.
            for (i = 0; i < answers.size(); i++) {
                CAnswer answer = answers.get(i);
                Vector<String> texts = answer.getM_csText();
                for (int j = 0; j < texts.size(); j++) {
                    String answerText = texts.get(j);
                    try {
                        // 对答案为数字的解析
                        buffer.append(HelperUtils.getCharacter(Integer.valueOf(answerText)));
                    } catch (Exception e) {
                        buffer.append(answerText);
                    }
                }

            }
            referenceAnswers
                    .setText(getResources().getString(R.string.reference_answer)
                            + ":"
                            + (TextUtils.isEmpty(buffer.toString()) ? getResources().getString(R.string.nothing) : buffer.toString()));
        } else {
            referenceAnswers.setVisibility(View.GONE);
        }

        // Re-applied on every bind, so a change to isCanScoreGrade after construction takes
        // effect.
        examNote.setVisibility(isCanScoreGrade ? View.VISIBLE : View.GONE) ;
        editScoreLayout.setVisibility(isCanScoreGrade ? View.VISIBLE : View.GONE);

        // Paths become baseAttachmentPath plus the file name after the last separator, e.g. base
        // "/data/x/" with "a/b/c.png" gives "/data/x/c.png", written into the question's own
        // CAccessory objects; the adapter is created once and later only notified.
        if (object.getM_verAccessory() != null) {
            // 将vector转换为数组
            CAccessory[] list = new CAccessory[object.getM_verAccessory().size()];
            object.getM_verAccessory().toArray(list);
            if (list != null) {
                List<CAccessory> temp = Arrays.asList(list);
                accessories.addAll(temp);
            }
            if (baseAttachmentPath != null) {
                for (i = 0; i < accessories.size(); i++) {
                    CAccessory accessory = accessories.get(i);
                    accessory.setM_csPath(baseAttachmentPath
                            + accessory.getM_csPath().substring(
                            accessory.getM_csPath().lastIndexOf(File.separator) + 1));
                }
            }

            if (accessoryAdapter == null) {
                accessoryAdapter = new AccessoryAdapter(getContext(), accessories);
                accessory.setAdapter(accessoryAdapter);
            } else {
                accessoryAdapter.notifyDataSetChanged();
            }
        }


    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Only taps on the attachment grid are handled; an empty path is ignored, and when
     * HelperUtils.openFile throws, the tapped item view (which shadows the field here) posts the
     * open_failed toast.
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
}
