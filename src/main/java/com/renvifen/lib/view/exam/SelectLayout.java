/*
 * Shows one choice question: bindData fills the title, question text, score, optional reference
 * answer, attachment grid and option list from a CObj, and onItemClick handles taps on either the
 * grid or the list. Both adapters are created on the first bind and reused afterwards, so
 * accessories and cOptions are long-lived lists that are cleared and refilled in place. Tapping an
 * option flips its selected state, reports the change to every listener in the inherited
 * changeListener list, and recolors the tapped row. When the view is not editable, bindData
 * instead marks options from the stored student answers.
 */
package com.renvifen.lib.view.exam;

import android.annotation.SuppressLint;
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
import java.util.Vector;

@SuppressLint("DefaultLocale")
public class SelectLayout extends BaseExamView implements AdapterView.OnItemClickListener {

	private View view = null;
	private TextView title, question, score, referenceAnswers;
	private CustemGridView accessory;
	private CustomListView optionList;
	private List<CAccessory> accessories;
	private List<COption> cOptions;
	private AccessoryAdapter accessoryAdapter;
	private OptionsAdapter optionsAdapter;
	private CObj cObj;
	/**
	 * Picks which callbacks an option tap uses: when true, the ...1 variants that receive the
	 * COption itself; when false, the variants that receive the index and its string form.
	 */
	private boolean isMix = false;

	public boolean isMix() {
		return isMix;
	}

	public void setMix(boolean isMix) {
		this.isMix = isMix;
	}

	public SelectLayout(Context context) {
		super(context);
		init();
	}

	public SelectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SelectLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * All three constructors call this. The list instances created here are the ones later handed
	 * to the adapters, so they must never be reassigned.
	 */
	private void init() {
		accessories = new ArrayList<CAccessory>();
		cOptions = new ArrayList<COption>();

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
		// One listener serves both widgets, so the source is told apart by adapter identity.
		if (parent.getAdapter() == accessoryAdapter) {
			CAccessory accessory = (CAccessory) parent.getItemAtPosition(position);
			if (!TextUtils.isEmpty(accessory.getM_csPath())) {
				try {
					HelperUtils.openFile(getContext(), new File(accessory.getM_csPath()));
				} catch (Exception e) {
					// Here view is the tapped item, not the field. The failure toast is posted to
					// that item's queue and shows after the click handling returns.
					view.post(new Runnable() {

						@Override
						public void run() {
							Toast toast = Toast.makeText(getContext(), getContext().getResources().getString(R.string.open_failed), Toast.LENGTH_LONG);
							toast.show();
						}
					});
					e.printStackTrace();
				}
			}
		} else if (parent.getAdapter() == optionsAdapter) {
			COption cOption = (COption) parent.getItemAtPosition(position);
			// The answer sent to listeners is the tapped index as a string. For example, the third
			// option sends "2", which is the same form bindData matches when it restores types 2,
			// 6 and 8.
			if (cOption.getSelectedState() == SelectedState.SelectedState_Selected) {
				cOption.setSelectedState(SelectedState.SelectedState_UnSelected);
				if (changeListener != null) {
					for (int i = 0; i < changeListener.size(); i++) {
						ContentChangeListener contentChangeListener = changeListener.get(i);
						if (isMix()) {
							contentChangeListener.onDeleteAnswer1(cObj, cOption);
						} else {
							contentChangeListener.onDeleteAnswer(cObj, position,(position) + "");
						}
					}
				}
			} else {
				cOption.setSelectedState(SelectedState.SelectedState_Selected);
				if (changeListener != null) {
					for (int i = 0; i < changeListener.size(); i++) {
						ContentChangeListener contentChangeListener = changeListener.get(i);
						if (isMix()) {
							contentChangeListener.onAddAnswer1(cObj, position, cOption);
						} else {
							contentChangeListener.onAddAnswer(cObj, position,(position) + "");
						}
					}
				}
				// Only the selecting branch calls notifyContentListener. Removing an answer is
				// reported only through the delete callbacks.
				notifyContentListener();
			}
			// Recolors content_layout inside the tapped row to match the state just set. The
			// adapter is not notified, so the row and the model stay in step only through this
			// direct change.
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
	
	/**
	 * 返回第一个［##］之后的文本，没有［##］时原样返回
	 */
	public static String removeFormatSpecialString(String validate) {
		// For "ab[##]cd", pos is 2 and substring(6) gives "cd". Any later [##] stays in the
		// result, and validate must not be null because indexOf is called on it.
		int pos = validate.indexOf("[##]");
		if (pos >= 0) {
			return validate.substring(pos + 4);
		}
		return validate;
	}
	
	@Override
	public void bindData(CObj cObj, CExamPapers cExamPapers) {
		// If either argument is null, the view keeps everything from the previous bind, including
		// cObj.
		if (cObj == null || cExamPapers == null) {
			return;
		}
		this.cObj = cObj;
		// Emptied and announced before the refill below, so the grid never shows the previous
		// question's attachments.
		if (accessories != null) {
			accessories.clear();
			if (accessoryAdapter != null) {
				accessoryAdapter.notifyDataSetChanged();
			}
		}

		title.setText(getQuestionTypeText(cObj));
		if (!TextUtils.isEmpty(cObj.getM_csText())) {

			String str = removeFormatSpecialString(cObj.getM_csText());

			question.setText(str);
		} else {
			question.setText("");
		}

		if (isShowReferenceAnswers) {
			referenceAnswers.setVisibility(View.VISIBLE);
			Vector<CAnswer> vector = cObj.getM_verAnswer();
			StringBuffer buffer = new StringBuffer();
			// Each answer text that parses as an integer goes through HelperUtils.getCharacter.
			// Text that does not parse is appended as it stands, and all pieces are joined with no
			// separator.
			for (int index = 0; index < vector.size(); index++) {
				CAnswer answer = vector.get(index);

				Vector<String> vecText = answer.getM_csText();

				for (int i = 0; i < vecText.size(); i++) {
					String text = vecText.get(i);
					try {
						buffer.append(HelperUtils.getCharacter(Integer.valueOf(text)));
					} catch (Exception e) {
						buffer.append(text);
					}
				}
			}
			referenceAnswers.setText(getResources().getString(R.string.reference_answer) + ":" + buffer.toString());
		} else {
			referenceAnswers.setVisibility(View.GONE);
		}

		optionList.setEnabled(isEditable);
		double sorce = 0;
		// The full mark is the sum of every answer's grade. For example, grades 2 and 3 with a
		// student score of 2 give "(2.0/5.0)". Because no Locale is passed, the default locale
		// chooses the decimal separator.
		for (int i = 0; i < cObj.getM_verAnswer().size(); i++) {
			CAnswer cAnswer = cObj.getM_verAnswer().get(i);
			double grade = cAnswer.getM_shGrade();
			sorce += grade;
		}
		String re = String.format("(%.1f/%.1f)", cObj.GetStuAnswerScore(), sorce);
		score.setText(re);

		// 附件信息
		if (cObj.getM_verAccessory() != null) {
			CAccessory[] arr = new CAccessory[cObj.getM_verAccessory().size()];
			cObj.getM_verAccessory().toArray(arr);
			if (arr != null) {
				List<CAccessory> list = Arrays.asList(arr);
				accessories.addAll(list);
			}

			if (baseAttachmentPath != null) {
				for (int i = 0; i < accessories.size(); i++) {
					CAccessory accessory = accessories.get(i);
					// Keeps only the file name after the last separator and prefixes
					// baseAttachmentPath. For example, "/a/b/doc.pdf" with the base "/sd/att/"
					// becomes "/sd/att/doc.pdf". The base must end with a separator. This edits
					// the CAccessory objects themselves, and repeating it with the same base gives
					// the same path.
					accessory.setM_csPath(baseAttachmentPath + accessory.getM_csPath().substring(accessory.getM_csPath().lastIndexOf(File.separator) + 1));
				}
			}

			// The adapter is built once over the accessories list; later binds only notify it,
			// which works because the list is refilled in place.
			if (accessoryAdapter == null) {
				accessoryAdapter = new AccessoryAdapter(getContext(), accessories);
				accessory.setAdapter(accessoryAdapter);
			} else {
				accessoryAdapter.notifyDataSetChanged();
			}
		}

		if (cOptions != null) {
			cOptions.clear();
			if (optionsAdapter != null) {
				optionsAdapter.notifyDataSetChanged();
			}
		}
		
		if (cObj.getM_verOption() != null) {
			COption[] arr = new COption[cObj.getM_verOption().size()];
			cObj.getM_verOption().toArray(arr);
			if (arr != null) {
				List<COption> list = Arrays.asList(arr);
				cOptions.addAll(list);
			}
		}

		// 已答过的题
		if (!isEditable) {
			// Student answers are collected as strings and compared with each option index as
			// text. For example, answers "0" and "2" select the first and third options. This
			// happens only for types 2, 6 and 8, and options are only ever set to selected here.
			int selectSize = cObj.getM_verStuAnswer().size();
			List<String> selectedOption = new ArrayList<String>();
			for (int i = 0; i < selectSize; i++) {
				CStudentAnser stuAnswer = cObj.getM_verStuAnswer().get(i);
				selectedOption.add(stuAnswer.getM_csText());
			}

			for (int i = 0; i < cOptions.size(); i++) {
				// 按题型编号恢复已选的选项
				switch (cObj.getM_nType()) {
				case 2:
				case 6:
				case 8: {
					if (selectedOption.contains(i + "")) {
						cOptions.get(i).setSelectedState(SelectedState.SelectedState_Selected);
					}
				}
					break;
				default:
					break;
				}
			}
		}
		// Created on the first bind with that bind's cObj. Later binds only call
		// notifyDataSetChanged on the same cOptions list.
		if (optionsAdapter == null) {
			optionsAdapter = new OptionsAdapter(getContext(), cOptions,cObj);
			optionList.setAdapter(optionsAdapter);
		} else {
			optionsAdapter.notifyDataSetChanged();
		}
	}
}
