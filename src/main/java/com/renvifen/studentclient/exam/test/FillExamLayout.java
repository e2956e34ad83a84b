/*
 * Shows a fill-in-the-blank question and collects one typed answer per blank. bindData empties and
 * refills the reused lists of attachments and answer rows. It then renders the question with its
 * blanks, the optional reference answers and an "(earned/total)" score, and hands the rows to
 * EditInputAdapter. Edits come back through the InputListener callbacks: the before-change
 * callback reports a deletion and the after-change callback an addition to every registered
 * ContentChangeListener. Tapping an attachment in the grid opens its file.
 */
package com.renvifen.studentclient.exam.test;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.lib.ui.adapter.AccessoryAdapter;
import com.renvifen.lib.ui.adapter.EditInputAdapter;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.StringUtils;
import com.renvifen.lib.view.CustemGridView;
import com.renvifen.lib.view.CustomListView;
import com.renvifen.sdk.exam.CAccessory;
import com.renvifen.sdk.exam.CAnswer;
import com.renvifen.sdk.exam.CExamPapers;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.sdk.exam.COption;
import com.renvifen.sdk.exam.CStudentAnser;
import com.renvifen.smart.banke.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class FillExamLayout extends BaseExamView implements EditInputAdapter.InputListener,AdapterView.OnItemClickListener {

	private TextView title, question;
	private CustemGridView accessory;
	private EditInputAdapter	editInputAdapter;
	/**
	 * Backing list of editInputAdapter; the same instance is kept for the view's lifetime so
	 * notifyDataSetChanged sees every refill.
	 */
	private List<COption>       cOptions;
	private CustomListView optionList;
	private final String replacement = "____";
	/** 表达式位置 */
	private List<Integer> positions;
	/** 替换内容 */
	private List<String> secondReplacement;
	private List<CAccessory> accessories;
	private AccessoryAdapter accessoryAdapter;
	/** 表达式 **/
	private final String patternCondition = "\\[##\\]\\d*\\w*\\W*[u4e00-u9fa5]*\\[##\\]";

	private View view = null;
	private TextView score;
	private TextView referenceAnswers;
	private LinearLayout mvertical_layout = null;
	private ImageView stateMarkIv;

	public FillExamLayout(Context context) {
		super(context);
		init();
	}	
	
	public FillExamLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public FillExamLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Creates the working lists before any bindData call and inflates the layout once, so later
	 * binds only refresh the existing widgets.
	 */
	private void init(){
		secondReplacement = new ArrayList<String>();
		positions = new ArrayList<Integer>();
		accessories = new ArrayList<CAccessory>();
		cOptions = new ArrayList<COption>();
		view = LayoutInflater.from(getContext()).inflate(
				R.layout.remote_exam_fill_layout, null);
		
		mvertical_layout = (LinearLayout) view.findViewById(R.id.vertical_layout);
		
		stateMarkIv = (ImageView)view.findViewById(R.id.state_mark_iv);
		// The mark icon sends its clicks to this view, which leaves them to the base class's
		// onClick.
		stateMarkIv.setOnClickListener(this);
		title = (TextView) view.findViewById(R.id.title);
		question = (TextView) view.findViewById(R.id.text);
		accessory = (CustemGridView) view.findViewById(R.id.question_accessory);
		optionList = (CustomListView) view.findViewById(R.id.options_list);
		score = (TextView) view.findViewById(R.id.score);
		referenceAnswers = (TextView) view.findViewById(R.id.reference_answers);
		
		accessory.setOnItemClickListener(this);
		
		addView(view);
	}
	
	/**
	 * A null question or paper returns at once and leaves whatever was bound before on screen.
	 */
	public void bindData(CObj cObj, CExamPapers cPapers) {
		if(cObj == null || cPapers == null) return;
		this.cObj = cObj;
		// Emptying the attachment list and notifying first keeps the grid from showing the
		// previous question's files while this one is bound.
		if (accessories != null) {
			accessories.clear();
			if (accessoryAdapter != null)
				accessoryAdapter.notifyDataSetChanged();
		}

		title.setText( getQuestionTypeText(cObj) );
		
		if (!TextUtils.isEmpty(cObj.getM_csText())) {
			SpannableString szreplace = StringUtils.getReplaceSpanStr(cObj
					.getM_csText());
			question.setText(szreplace);

			// StringUtils fills positions from the question text; its size later sets how many
			// empty answer rows are created when the question has no options yet.
			StringUtils.initPostions(cObj.getM_csText(), positions);
			question.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			question.setText("");
		}
		
		// 设置参考答案
		if (this.isShowReferenceAnswers) {
			referenceAnswers.setVisibility(View.VISIBLE);
			Vector<CAnswer> answers = cObj.getM_verAnswer();
			StringBuffer buffer = new StringBuffer();
			// Each answer becomes one numbered line. A text that parses as an integer is passed
			// through HelperUtils.getCharacter; any other text, such as "abc", throws in
			// Integer.valueOf and is appended unchanged.
			for (int i = 0; i < answers.size(); i++) {
				CAnswer answer = answers.get(i);
				Vector<String> texts = answer.getM_csText();
				buffer.append((i + 1) + ":");
				for (int j = 0; j < texts.size(); j++) {
					String string = texts.get(j);
					try {
						buffer.append(HelperUtils.getCharacter(Integer
								.valueOf(string)));
					} catch (Exception e) {
						buffer.append(string);
					}
				}
				// The newline goes only between answers, so two answers give "1:...\n2:..." with
				// no trailing break.
				if (i != answers.size() - 1){
					buffer.append("\n");
				}
			}
			referenceAnswers.setText(getResources().getString(
					R.string.reference_answer)
					+ ":" + "\n" + buffer.toString());
		}else{
			referenceAnswers.setVisibility(View.GONE);
		}

		optionList.setEnabled(this.isEditable);
		
		double totalScore = 0;//每小题所有的填空得分总和
		// Sums the grade of every answer. For example, grades 1.5 and 2.5 give a total of 4.0, and
		// an earned score of 2 is shown as "(2.0/4.0)", with the decimal mark following the device
		// locale.
		for(int i = 0; i< cObj.getM_verAnswer().size();i++){
			CAnswer answer = cObj.getM_verAnswer().get(i);
			double short_grade = answer.getM_shGrade();
			totalScore += short_grade;
		}
		
		String result = String.format(Locale.getDefault(), "(%.1f/%.1f)",
				cObj.GetStuAnswerScore(), totalScore);
		score.setText(result);

		if (cObj.getM_verAccessory() != null) {
			CAccessory[] list = new CAccessory[cObj.getM_verAccessory().size()];
			cObj.getM_verAccessory().toArray(list);
			if (list != null) {
				List<CAccessory> temp = Arrays.asList(list);
				accessories.addAll(temp);
			}
			// Keeps only the file name after the last separator and appends it directly to
			// baseAttachmentPath. So "/a/b/img.png" with base "/data/x/" becomes
			// "/data/x/img.png". A path with no separator gives lastIndexOf -1, so the whole path
			// is kept. Repeated binds give the same result.
			if (baseAttachmentPath != null) {
				for (int i = 0; i < accessories.size(); i++) {
					CAccessory accessory = accessories.get(i);
					accessory.setM_csPath(baseAttachmentPath
							+ accessory.getM_csPath().substring(
									accessory.getM_csPath().lastIndexOf(
											File.separator) + 1));
				}
			}
			// The adapter is created on the first bind only; later binds just notify it because it
			// holds the same accessories list.
			if (accessoryAdapter == null) {
				accessoryAdapter = new AccessoryAdapter(getContext(),
						accessories);
				accessory.setAdapter(accessoryAdapter);
			} else {
				accessoryAdapter.notifyDataSetChanged();
			}

		}
		
		// Clears the rows and notifies before refilling, so the adapter never shows rows from the
		// previous question.
		cOptions.clear();
		if(editInputAdapter != null) {
			editInputAdapter.notifyDataSetChanged();
		}
		
		// 输入
		if(isEditable){
			// With no stored options, one empty COption is made per blank. The same objects are
			// stored on cObj, so text typed into a row lands directly in the question's options.
			if (cObj.getM_verOption().isEmpty()) {
				for (int i = 0; i < positions.size(); i++) {
					cOptions.add(new COption());
				}
				Vector<COption> temp = new Vector<COption>();
				temp.addAll(cOptions);
				cObj.setM_verOption(temp);
			} else {
				COption[] list = new COption[cObj.getM_verOption().size()];
				cObj.getM_verOption().toArray(list);
				if (list != null) {
					List<COption> temp = Arrays.asList(list);
					cOptions.addAll(temp);
				}
			}
		}else{
			// In read-only mode the rows are built from the student's submitted answers instead of
			// cObj's options, one row per answer.
			Vector<CStudentAnser> ansers = cObj.getM_verStuAnswer();
			for(int i = 0;i < ansers.size(); i++){
				COption cOption = new COption();
				cOption.setM_csText(ansers.get(i).getM_csText());
				cOptions.add(cOption);
				
				
				// Each row option's attachment paths are rewritten the same way as the question
				// attachments above.
				if (baseAttachmentPath != null) {
					Vector<CAccessory> temAccessories = cOption.getM_csAccessory();
					for (int j = 0; j < temAccessories.size(); j++) {
						CAccessory accessory = temAccessories.get(j);
						accessory.setM_csPath(baseAttachmentPath
								+ accessory.getM_csPath().substring(
										accessory.getM_csPath().lastIndexOf(
												File.separator) + 1));
					}
				}
				
			}
		}
		
		
		// Created once and wired to this listener; later binds only notify it, because cOptions is
		// the same list it was given.
		if( editInputAdapter == null) {
			editInputAdapter = new EditInputAdapter(getContext(), cOptions);
			optionList.setAdapter(editInputAdapter);
			editInputAdapter.setInputListener(this);
		}else {
			editInputAdapter.notifyDataSetChanged();
		}
		// Editability is applied on every bind, because the same adapter serves both editable and
		// read-only questions.
		editInputAdapter.setEditable(this.isEditable);
		
		recoverState(stateMarkIv);
	}

	/**
	 * Tells each listener that the text at this row position was added, then notifies the general
	 * content listeners once.
	 */
	@Override
	public void onInputTextChanged(int position, COption value) {
		if (changeListener != null) {
			for (int i = 0; i < changeListener.size(); i++) {
				ContentChangeListener contentChangeListener = changeListener
						.get(i);
				contentChangeListener.onAddAnswer(cObj, position,
						value.getM_csText());
			}
		}
		notifyContentListener();
	}

	/**
	 * Reacts only to clicks from the attachment grid, and an empty path does nothing. If opening
	 * the file throws, the error toast is posted through the clicked view so it runs on the UI
	 * thread.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {
		if (parent.getAdapter() == accessoryAdapter) {
			CAccessory cAccessory = (CAccessory) parent.getItemAtPosition(position);
			if (!TextUtils.isEmpty(cAccessory.getM_csPath())) {
				try {
					HelperUtils.openFile(getContext(), new File(cAccessory
							.getM_csPath()));
				} catch (Exception e) {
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

	/**
	 * Runs before a row changes and reports the row's current text as deleted. Each edit therefore
	 * reaches the listeners as a delete of the old text followed by an add of the new text.
	 */
	@Override
	public void onInputTextBeforeChanged(int position, COption value) {
		if (changeListener != null) {
			for (int i = 0; i < changeListener.size(); i++) {
				ContentChangeListener contentChangeListener = changeListener
						.get(i);
				contentChangeListener.onDeleteAnswer(cObj, position,
						value.getM_csText());
			}
		}
		notifyContentListener();
	}
	
	

}
