/*
 * Displays a true/false exam question and records the student's choice. The constructors inflate a
 * layout with a title, question text, an attachment grid, a two-row option list, a score and a
 * reference answer, and add it to this view. bindData fills these from a CObj and creates default
 * right and wrong options when the object has none. onItemClick opens an attachment or toggles an
 * option, keeping at most one option selected and reporting removals and additions to the
 * inherited change listeners. The adapters are built on the first bind and reused after that,
 * because they hold the same lists that bindData clears and refills.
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
import com.renvifen.lib.ui.adapter.OptionsAdapter;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.view.CustemGridView;
import com.renvifen.lib.view.CustomListView;
import com.renvifen.sdk.R;
import com.renvifen.sdk.exam.CAccessory;
import com.renvifen.sdk.exam.CAnswer;
import com.renvifen.sdk.exam.CExamPapers;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.sdk.exam.COption;
import com.renvifen.sdk.exam.COption.SelectedState;
import com.renvifen.sdk.exam.CStudentAnser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * 判断题布局封装
 */
public class JudgeLayout extends BaseExamView implements AdapterView.OnItemClickListener {

	private TextView title;

	private TextView question;

	private CustemGridView accessory;

	private CustomListView optionList;

	private AccessoryAdapter accessoryAdapter;

	private OptionsAdapter optionsAdapter;

	private TextView score;

	private TextView referenceAnswers;

	private List<CAccessory> accessories;

	private List<COption> cOptions;

	private CObj cObj;

	/**
	 * These are the answer values sent to listeners and matched against student answers: option
	 * index 0 maps to JUDGE_RIGHT and index 1 to JUDGE_WRONG.
	 */
	private final String JUDGE_RIGHT = "TRUE";
	private final String JUDGE_WRONG = "FALSE";

	private View view;

	public JudgeLayout(Context context) {
		super(context);
		init();
	}

	public JudgeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public JudgeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		accessories = new ArrayList<CAccessory>();
		cOptions = new ArrayList<COption>();
		// The layout is inflated with no parent, so addView at the end of init is what attaches
		// it.
		view = LayoutInflater.from(getContext()).inflate(R.layout.composite_select, null);
		title = (TextView) view.findViewById(R.id.title);
		question = (TextView) view.findViewById(R.id.text);
		accessory = (CustemGridView) view.findViewById(R.id.question_accessory);
		optionList = (CustomListView) view.findViewById(R.id.options_list);
		score = (TextView) view.findViewById(R.id.score);
		referenceAnswers = (TextView) view.findViewById(R.id.reference_answers);

		accessory.setOnItemClickListener(this);
		optionList.setOnItemClickListener(this);
		addView(view);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both the grid and the list share this listener, so the adapter's identity tells which
		// one was clicked.
		if (parent.getAdapter() == accessoryAdapter) {
			CAccessory item = (CAccessory) parent.getItemAtPosition(position);
			if (!TextUtils.isEmpty(item.getM_csPath())) {
				try {
					HelperUtils.openFile(getContext(), new File(item.getM_csPath()));
				} catch (Exception e) {
					// Inside this method, view is the clicked row (the parameter), not the
					// inflated root field.
					view.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(getContext(), getContext().getResources().getString(R.string.open_failed),
									Toast.LENGTH_LONG).show();
						}
					});
					e.printStackTrace();
				}
			}
		} else if (parent.getAdapter() == optionsAdapter) {

			// 选择选项的状态
			COption item = (COption) parent.getItemAtPosition(position);
			// Clicking an already selected option unselects it and reports a delete with the value
			// for its position. This branch does not call notifyContentListener.
			if (item.getSelectedState() == SelectedState.SelectedState_Selected) {
				item.setSelectedState(SelectedState.SelectedState_UnSelected);
				if (changeListener != null) {
					for (int i = 0; i < changeListener.size(); i++) {
						ContentChangeListener contentChangeListener = changeListener.get(i);
						contentChangeListener.onDeleteAnswer(cObj, position, position == 0 ? JUDGE_RIGHT : JUDGE_WRONG);
					}
				}
			} else {
				item.setSelectedState(SelectedState.SelectedState_Selected);
				COption option = null;
				// Selecting one option clears the other. For position 0, option 1 is unselected
				// (its delete is reported first) and its row is repainted, then TRUE is reported
				// as added. Position 1 mirrors this with FALSE. getChildAt takes a visible-child
				// index, so the row found matches the position only while both rows are on screen.
				switch (position) {
				case 0:
					option = cOptions.get(1);
					if (option.getSelectedState() == SelectedState.SelectedState_Selected) {
						if (changeListener != null) {
							for (int i = 0; i < changeListener.size(); i++) {
								ContentChangeListener contentChangeListener = changeListener.get(i);
								contentChangeListener.onDeleteAnswer(cObj, 1, JUDGE_WRONG);
							}
						}
						option.setSelectedState(SelectedState.SelectedState_UnSelected);
					}
					if (option != null) {
						toggleSelectedState(option, parent.getChildAt(1));
					}
					if (changeListener != null) {
						for (int i = 0; i < changeListener.size(); i++) {
							ContentChangeListener contentChangeListener = changeListener.get(i);
							contentChangeListener.onAddAnswer(cObj, position, JUDGE_RIGHT);
						}
					}
					break;

				case 1:
					option = cOptions.get(0);
					if (option.getSelectedState() == SelectedState.SelectedState_Selected) {
						if (changeListener != null) {
							for (int i = 0; i < changeListener.size(); i++) {
								ContentChangeListener contentChangeListener = changeListener.get(i);
								contentChangeListener.onDeleteAnswer(cObj, 0, JUDGE_RIGHT);
							}
						}
						option.setSelectedState(SelectedState.SelectedState_UnSelected);
					}
					if (option != null) {
						toggleSelectedState(option, parent.getChildAt(0));
					}
					if (changeListener != null) {
						for (int i = 0; i < changeListener.size(); i++) {
							ContentChangeListener contentChangeListener = changeListener.get(i);
							contentChangeListener.onAddAnswer(cObj, position, JUDGE_WRONG);
						}
					}
					break;
				default:
					break;
				}

				notifyContentListener();
			}

			// The clicked row is repainted after its state changed in either branch.
			toggleSelectedState(item, view);
		}
	}

	/**
	 * Only the Selected and UnSelected states change the background; any other state leaves it as
	 * it was.
	 */
	private void toggleSelectedState(COption item, View view) {
		switch (item.getSelectedState()) {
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

	@Override
	public void bindData(CObj cObj, CExamPapers cExamPapers) {
		// With null input the method returns at once, so the previous question stays on screen.
		if (cObj == null || null == cExamPapers) {
			return;
		}
		this.cObj = cObj;
		// The lists are cleared before refilling because each adapter displays these same list
		// instances.
		if (accessories != null) {
			accessories.clear();
			if (accessoryAdapter != null) {
				accessoryAdapter.notifyDataSetChanged();
			}
		}
		if (cOptions != null) {
			cOptions.clear();
			if (optionsAdapter != null) {
				optionsAdapter.notifyDataSetChanged();
			}
		}
		title.setText(getQuestionTypeText(cObj));
		if (!TextUtils.isEmpty(cObj.getM_csText())) {
			question.setText(cObj.getM_csText());
		} else {
			question.setText("");
		}
		// Each reference text that parses as an integer goes through HelperUtils.getCharacter; any
		// other text is appended unchanged. Only a joined result exactly equal to "FALSE" shows
		// wrong. For example, "TRUE", "" or two answers joined together all show right.
		if (isShowReferenceAnswers) {// 如果需要显示参考答案，则显示参考答案的控件
			referenceAnswers.setVisibility(View.VISIBLE);
			Vector<CAnswer> answers = cObj.getM_verAnswer();
			// 将参考答案的值转化成文字输出
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < answers.size(); i++) {
				CAnswer answer = answers.get(i);
				Vector<String> texts = answer.getM_csText();
				for (int j = 0; j < texts.size(); j++) {
					String text = texts.get(j);
					try {
						buffer.append(HelperUtils.getCharacter(Integer.valueOf(text)));
					} catch (Exception e) {
						buffer.append(text);
					}
				}
			}
			if (buffer.toString().equals(JUDGE_WRONG)) {
				referenceAnswers.setText(getResources().getString(R.string.reference_answer) + ":"
						+ getResources().getString(R.string.wrong));
			} else {
				referenceAnswers.setText(getResources().getString(R.string.reference_answer) + ":"
						+ getResources().getString(R.string.right));
			}

		} else {
			referenceAnswers.setVisibility(View.GONE);
		}
		
		// When the question is not editable, the option list is disabled and takes no clicks;
		// attachments still open.
		optionList.setEnabled(isEditable);

		// 计算本题目参考答案的总分值
		double numOfScore = 0;
		for (int i = 0; i < cObj.getM_verAnswer().size(); i++) {
			CAnswer answer = cObj.getM_verAnswer().get(i);
			double grade = answer.getM_shGrade();
			numOfScore += grade;
		}
		
		// The default locale is used, so the decimal separator can be a comma.
		String scoreText = String.format(Locale.getDefault(), "(%.1f/%.1f)", cObj.GetStuAnswerScore(), numOfScore);
		score.setText(scoreText);
		
		if (cObj.getM_verAccessory() != null) {
			CAccessory[] list = new CAccessory[cObj.getM_verAccessory().size()];
			cObj.getM_verAccessory().toArray(list);
			if (list != null) {
				List<CAccessory> temp = Arrays.asList(list);
				accessories.addAll(temp);
			}
			
			// Each attachment path becomes baseAttachmentPath plus the file name after the last
			// separator. For example, "/data/att/" and "a/b/img.png" give "/data/att/img.png". The
			// base is joined directly, so it needs its own trailing separator. This changes the
			// CAccessory objects held by cObj.
			if (baseAttachmentPath != null) {
				for (int i = 0; i < accessories.size(); i++) {
					CAccessory accessory = accessories.get(i);
					accessory.setM_csPath(baseAttachmentPath + accessory.getM_csPath().substring(accessory.getM_csPath().lastIndexOf(File.separator) + 1));
				}
			}

			// The adapter is created on the first bind that has attachments; later binds only
			// notify it.
			if (accessoryAdapter == null) {
				accessoryAdapter = new AccessoryAdapter(getContext(), accessories);
				accessory.setAdapter(accessoryAdapter);
			} else {
				accessoryAdapter.notifyDataSetChanged();
			}
		}
		
	
		// When there are no options, right and wrong are created in that order and a copy of the
		// list is stored on cObj. Binding the same object again takes the else branch and reuses
		// those COption instances, selection state included.
		if (cObj.getM_verOption().isEmpty()) {
			for (int i = 0; i < 2; i++) {
				COption cOption = new COption();
				switch (i) {
				case 0:
					cOption.setM_csText(getContext().getResources().getString(R.string.right));
					break;
				case 1:
					cOption.setM_csText(getContext().getResources().getString(R.string.wrong));
					break;
				default:
					break;
				}
				cOptions.add(cOption);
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
		// In read-only mode, for type 3 only, an option is marked selected when its mapped value
		// appears among the student's answers. Options with no match keep whatever state they
		// already had.
		if (!isEditable) {
			int  size = cObj.getM_verStuAnswer().size();
			List<String> studentAnswers = new ArrayList<String>();
			for (int i = 0; i < size; i++) {
				CStudentAnser studentAnswer = cObj.getM_verStuAnswer().get(i);
				studentAnswers.add(studentAnswer.getM_csText());
			}

			for (int i = 0; i < cOptions.size(); i ++) {
				switch (cObj.getM_nType()) {
				case 3:// 判断题
					
					COption cOption = cOptions.get(i);
					
					// The mapping goes by displayed text: an option whose text equals the right
					// string counts as TRUE, and any other text counts as FALSE.
					String value = cOption.getM_csText().equals(getContext().getResources().getString(R.string.right)) ? JUDGE_RIGHT : JUDGE_WRONG;
					
					if (studentAnswers.contains(value)) {
						cOption.setSelectedState(SelectedState.SelectedState_Selected);
					}
					break;

				default:
					break;
				}
			}
		}	
		// The options adapter is built with the object from the first bind; later binds only
		// notify it of the refilled list.
		if (optionsAdapter == null) {
			optionsAdapter = new OptionsAdapter(getContext(), cOptions, this.cObj);
			optionList.setAdapter(optionsAdapter);
		} else {
			optionsAdapter.notifyDataSetChanged();
		}
		
	}
}
