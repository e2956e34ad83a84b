/*
 * Shows an image-based choice question: bindData fills the title, question text, score, reference
 * answer line, attachment grid, picture view and option list from a question object, and
 * onItemClick reports option toggles to registered listeners. Every constructor runs init, which
 * inflates the layout once and wires both lists to this class's onItemClick; that method tells the
 * two lists apart by their adapters. bindData must run before option clicks matter, because it
 * sets cObj and fills cOptions, which the click handler indexes by position. In mix mode,
 * listeners receive option objects, and both the picture and the adapter's initial list come from
 * the exam paper's cached copy of the question, matched by ID.
 */
package com.renvifen.lib.view.exam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.lib.ui.adapter.AccessoryAdapter;
import com.renvifen.lib.ui.adapter.ImageSelectAdapter;
import com.renvifen.lib.utils.HelperUtils;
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

/**
 * 图片选择题的布局
 */
public class ImageSelectLayout extends BaseExamView implements AdapterView.OnItemClickListener {

    // 适配器
    private ImageSelectAdapter optionsAdapter;

    /**
     * Created on the first bindData call for a question that has attachments. onItemClick compares
     * adapters by identity, so grid clicks are only recognised once this is set.
     */
    private AccessoryAdapter accessoryAdapter;

    // 试题对象数据
    private CObj cObj;

    // 附件数据的列表
    private List<CAccessory> accessories;

    // 选项数据的列表
    private List<COption> cOptions;

    // 控件值
    private TextView title, question, score, referenceAnswers;

    private CustemGridView accessory;

    private CustomListView optionList;

    /**
     * Receives the decoded question picture together with the question object it belongs to.
     */
    private CustomImageSelectView imageView;

    /**
     * Inflated root added to this layout. In onItemClick a parameter of the same name hides this
     * field, so code there acts on the clicked row instead.
     */
    private View view = null;

    /**
     * Decides which listener callbacks fire and which question object the picture is bound to. The
     * adapter copies this flag only when the adapter is created, so it should be set before the
     * first bindData call.
     */
    private boolean isMix = false;

    public ImageSelectLayout(Context context) {
        super(context);
        init();
    }

    public ImageSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageSelectLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public boolean isMix() {
        return isMix;
    }

    public void setMix(boolean isMix) {
        this.isMix = isMix;
    }

    /**
     * 初始化控件
     */
    private void init() {
        // Both lists are created once and handed to the adapters. bindData therefore clears and
        // refills them in place rather than replacing them.
        accessories = new ArrayList<CAccessory>();
        cOptions = new ArrayList<COption>();
        // Inflated without a parent and attached with addView at the end of init.
        view = LayoutInflater.from(getContext()).inflate(R.layout.composite_image_select, null);
        title = (TextView) view.findViewById(R.id.title);

        question = (TextView) view.findViewById(R.id.text);
        accessory = (CustemGridView) view.findViewById(R.id.question_accessory);
        optionList = (CustomListView) view.findViewById(R.id.options_list);

        imageView = (CustomImageSelectView) view.findViewById(R.id.imageview);

        score = (TextView) view.findViewById(R.id.score);
        referenceAnswers = (TextView) view.findViewById(R.id.reference_answers);
        // 初始化点击事件
        accessory.setOnItemClickListener(this);
        optionList.setOnItemClickListener(this);

        addView(view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This is an identity check. If neither adapter matches, the click is ignored.
        if (parent.getAdapter() == accessoryAdapter) {
            // 附件接口回调
            CAccessory cAccessory = (CAccessory) parent.getItemAtPosition(position);
            // Attachments with an empty path are ignored without any message.
            if (!TextUtils.isEmpty(cAccessory.getM_csPath())) {
                try {
                    HelperUtils.openFile(getContext(), new File(cAccessory.getM_csPath()));
                } catch (Exception e) {
                    // Any failure while opening the file ends in a long toast, posted through the
                    // clicked item's view.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.open_failed), Toast.LENGTH_LONG).show();
                        }
                    });
                    e.printStackTrace();
                }
            }

        } else if (parent.getAdapter() == optionsAdapter) {
            COption cOption = (COption) parent.getItemAtPosition(position);

            // Each click flips the option between selected and unselected. Any other state is
            // treated like unselected and becomes selected.
            if (cOption.getSelectedState() == COption.SelectedState.SelectedState_Selected) {
                cOption.setSelectedState(COption.SelectedState.SelectedState_UnSelected);
                // 如果考试数据发生改变,通知上层界面
                if (changeListener != null) {
                    for (int i = 0; i < changeListener.size(); i++) {
                        ContentChangeListener listener = changeListener.get(i);
                        // In mix mode, listeners get the option object. Otherwise they get the
                        // position both as an index and as the answer text, so the third option
                        // sends 2 and "2".
                        if (isMix())
                            listener.onDeleteAnswer1(cObj, cOptions.get(position));
                        else
                            listener.onDeleteAnswer(cObj, position, String.valueOf(position));
                    }
                }
            } else {
                cOption.setSelectedState(COption.SelectedState.SelectedState_Selected);
                // 如果考试数据发生改变,通知上层界面
                if (changeListener != null) {
                    for (int i = 0; i < changeListener.size(); i++) {
                        ContentChangeListener listener = changeListener.get(i);
                        if (isMix())
                            listener.onAddAnswer1(cObj, position, cOptions.get(position));
                        else
                            listener.onAddAnswer(cObj, position, String.valueOf(position));
                    }
                }
                // Content listeners are notified only when an option becomes selected, not when it
                // is cleared.
                notifyContentListener();
            }

            // Sets the background of the clicked row's content_layout to match the option's new
            // state.
            switch (cOption.getSelectedState()) {
            case SelectedState_Selected:
                view.findViewById(R.id.content_layout).setBackgroundResource(R.drawable.bg_exam_answer_selected);
                break;
            case SelectedState_UnSelected:
                view.findViewById(R.id.content_layout).setBackgroundResource(R.drawable.bg_exam_answer_normal);
                break;
            default:
                break;
            }
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void bindData(CObj cObj, CExamPapers cExamPapers) {

        // A null question is ignored, and the previous question stays on screen.
        if (cObj != null) {
            this.cObj = cObj;

            // Clears the old attachments and refreshes the grid first, so stale items do not
            // remain if the new question has none.
            if (accessories != null) {
                accessories.clear();

                if (accessoryAdapter != null) {
                    accessoryAdapter.notifyDataSetChanged();
                }
            }

            title.setText(getQuestionTypeText(cObj));

            // 设置题目的文本
            if (!TextUtils.isEmpty(cObj.getM_csText())) {
                question.setText(cObj.getM_csText());
            } else {
                question.setText("");
            }

            // Each answer text is parsed as an integer and passed to HelperUtils.getCharacter.
            // Text that is not a number is appended unchanged.
            if (isShowReferenceAnswers) {
                referenceAnswers.setVisibility(View.VISIBLE);

                Vector<CAnswer> vectorAnswers = cObj.getM_verAnswer();

                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < vectorAnswers.size(); i++) {
                    CAnswer cAnswer = vectorAnswers.get(i);

                    Vector<String> vector = cAnswer.getM_csText();
                    for (int j = 0; j < vector.size(); j++) {
                        String str = vector.get(j);
                        try {
                            buffer.append(HelperUtils.getCharacter(Integer.valueOf(str)));
                        } catch (Exception e) {
                            buffer.append(str);
                        }

                    }

                }

                referenceAnswers.setText(getResources().getString(R.string.reference_answer) + ":" + buffer.toString());
            } else {
                referenceAnswers.setVisibility(View.GONE);
            }

            optionList.setEnabled(isEditable);
            // The total is the sum of the answer grades. With grades 2.0 and 3.0 and a student
            // score of 2.0, the label reads "(2.0/5.0)".
            double grade = 0;
            for (int i = 0; i < cObj.getM_verAnswer().size(); i++) {
                CAnswer anser = cObj.getM_verAnswer().get(i);
                double totalGrade = anser.getM_shGrade();
                grade += totalGrade;
            }
            String csScore = String.format(Locale.getDefault(), "(%.1f/%.1f)", cObj.GetStuAnswerScore(), grade);
            score.setText(csScore);

            if (cObj.getM_verAccessory() != null) {

                // Copies the attachment vector into the reused list through an array.
                CAccessory[] obj = new CAccessory[cObj.getM_verAccessory().size()];
                cObj.getM_verAccessory().toArray(obj);
                if (obj != null) {
                    List<CAccessory> items = Arrays.asList(obj);
                    accessories.addAll(items);
                }

                // Keeps only the file name and puts it under the base path: "a/b/c.png" with base
                // "/x/" becomes "/x/c.png". The path is rewritten on the shared objects
                // themselves, and a second rewrite gives the same result.
                if (baseAttachmentPath != null) {
                    for (int i = 0; i < accessories.size(); i++) {
                        CAccessory cAccessory = accessories.get(i);
                        cAccessory.setM_csPath(baseAttachmentPath
                                + cAccessory.getM_csPath().substring(cAccessory.getM_csPath().lastIndexOf(File.separator) + 1));
                    }
                }

                // Later binds reuse the adapter, which already points at the refilled list.
                if (accessoryAdapter == null) {
                    accessoryAdapter = new AccessoryAdapter(getContext(), accessories);
                    accessory.setAdapter(accessoryAdapter);
                } else {
                    accessoryAdapter.notifyDataSetChanged();
                }
            }

            // The question picture gets the same file-name rewrite, so its path must be non-null
            // when a base path is set.
            String filepath = cObj.getM_csFilePath();
            if (baseAttachmentPath != null) {
                filepath = baseAttachmentPath + filepath.substring(filepath.lastIndexOf(File.separator) + 1);
            }

            Matrix matrix = new Matrix();
            // decodeFile returns null when the file is missing or cannot be decoded. In that case
            // the picture view is not updated.
            Bitmap bitmap = BitmapFactory.decodeFile(filepath);

            if (bitmap != null) {
                float scaleX = (float) getWidth() / (float) bitmap.getWidth();
                float scaleY = (float) getHeight() / (float) bitmap.getHeight();
                // In mix mode the image is bound to the cached copy of this question, matched by
                // ID; if cExamPapers is null or no ID matches, nothing is set.
                if (isMix()) {
                    List<CObj> cObjs = cExamPapers != null ? cExamPapers.getCacheForTest() : null;
                    if (cObjs != null) {
                        int id = cObj.getM_nID();
                        for (CObj c : cObjs) {
                            int cId = c.getM_nID();
                            if (id == cId) {
                                imageView.setData(c, bitmap);
                                break;
                            }
                        }
                    }
                } else
                    imageView.setData(cObj, bitmap);

            }
            // Refills the shared option list in place, keeping the adapter's reference valid.
            if (cOptions != null) {
                cOptions.clear();
            }
            // 如果选项存在,转换ArrayList
            if (cObj.getM_verOption() != null) {
                // 选项是个容纳选项的向量(所有答案)
                COption[] option = new COption[cObj.getM_verOption().size()];
                cObj.getM_verOption().toArray(option);
                if (option != null) {
                    List<COption> items = Arrays.asList(option);
                    cOptions.addAll(items);
                }
            }

            // In read-only mode, the student's stored answers are taken as option indexes in text
            // form, and the matching options are marked selected. For example, answers "0" and "2"
            // select options 0 and 2. This happens only for question types 2, 6 and 8.
            if (!isEditable) {
                int size = cObj.getM_verStuAnswer().size();
                List<String> indexs = new ArrayList<String>();
                for (int i = 0; i < size; i++) {
                    CStudentAnser item = cObj.getM_verStuAnswer().get(i);
                    indexs.add(item.getM_csText());
                }

                for (int i = 0; i < cOptions.size(); i++) {
                    switch (cObj.getM_nType()) {
                    case 2:
                    case 6:
                    case 8:
                        if (indexs.contains(String.valueOf(i))) {
                            cOptions.get(i).setSelectedState(COption.SelectedState.SelectedState_Selected);
                        }
                        break;

                    default:
                        break;
                    }
                }

            }

            // setInitList needs an existing adapter, so on the first bind it runs after the
            // adapter is created and before the list is attached.
            if (optionsAdapter == null) {
                optionsAdapter = new ImageSelectAdapter(getContext(), cOptions, this.cObj);
                optionsAdapter.setMix(isMix());
                setInitList(cExamPapers);
                optionList.setAdapter(optionsAdapter);
            } else {
                setInitList(cExamPapers);
                optionsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Finds the cached question with the same ID in the exam paper and gives the adapter clones of
     * its options as the initial list. The loop does not stop at the first match, so if several
     * entries share the ID, the last one wins. It does nothing when the paper is null or its cache
     * is null or empty.
     */
    private void setInitList(CExamPapers cExamPapers) {
        if (cExamPapers != null) {
            List<CObj> cObjs = cExamPapers.getCacheForTest();
            if (cObjs == null || cObjs.isEmpty()) {
                return;
            }
            int id = cObj.getM_nID();
            for (CObj c : cObjs) {
                int cId = c.getM_nID();
                if (id == cId) {
                    Vector<COption> v = c.getM_verOption();
                    List<COption> iniList = new ArrayList<COption>();
                    for (COption cOption : v) {
                        // Cloning keeps the adapter's initial list separate from the cached option
                        // objects.
                        iniList.add(cOption.clone());
                    }
                    optionsAdapter.setInitList(iniList);
                }
            }
        }
    }

}
