/*
 * Shows a choice question whose text holds "[##]" markers. The markers become underscores, and
 * each pair of them bounds one clickable span. bindData fills the title, score, reference answers,
 * attachments and options from a CObj into lists reused by adapters built on the first bind. Taps
 * then open an attachment or toggle an option and report it to each ContentChangeListener. Type 3
 * questions match saved answers by option text instead of by index. The bound CObj is kept in the
 * inherited cObj field for those listener calls.
 */
package com.renvifen.studentclient.exam.test;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.lib.ui.adapter.AccessoryAdapter;
import com.renvifen.lib.ui.adapter.OptionsAdapter;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.StringUtils;
import com.renvifen.lib.view.CustemGridView;
import com.renvifen.lib.view.CustomListView;
import com.renvifen.sdk.exam.CAccessory;
import com.renvifen.sdk.exam.CAnswer;
import com.renvifen.sdk.exam.CExamPapers;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.sdk.exam.COption;
import com.renvifen.sdk.exam.COption.SelectedState;
import com.renvifen.sdk.exam.CStudentAnser;
import com.renvifen.smart.banke.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class SelectWrong extends BaseExamView implements AdapterView.OnItemClickListener {

	private TextView title, question, score, referenceAnswers;
	private CustemGridView accessory;
	private CustomListView optionList;
	private List<CAccessory> accessories;
	private List<COption> cOptions;
	private AccessoryAdapter accessoryAdapter;
	private OptionsAdapter optionsAdapter;
	/**
	 * Marker offsets filled by StringUtils.addMarkerPositions. This list, jishu and oushu are
	 * reused by every getClickableString call and cleared at its start.
	 */
	private List<Integer> positions;
	private View view = null;
	private ImageView stateMarkIv;
	/**
	 * Each marker is replaced with this single character, and its length sets how far a span
	 * reaches past its closing marker.
	 */
	private final String replacement = "_";
	/**
	 * A regular expression for the literal "[##]". The brackets are escaped because otherwise they
	 * would form a character class.
	 */
	private final String patternCondition = "\\[##\\]";
	/**
	 * Offsets of the first, third, fifth and later odd-numbered markers; oushu holds the
	 * even-numbered ones, and entry i of each forms one span.
	 */
	private List<Integer> jishu;
	private List<Integer> oushu;

	public SelectWrong(Context context) {
		super(context);
		init();
	}

	public SelectWrong(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SelectWrong(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		positions = new ArrayList<Integer>();
		accessories = new ArrayList<CAccessory>();
		cOptions = new ArrayList<COption>();
		jishu = new ArrayList<Integer>();
		oushu = new ArrayList<Integer>();
		view = LayoutInflater.from(getContext()).inflate(
				R.layout.remote_exam_select_layout, null);

		this.stateMarkIv = (ImageView) view.findViewById(R.id.state_mark_iv);
		this.stateMarkIv.setOnClickListener(this);
		this.title = (TextView) view.findViewById(R.id.title);
		this.question = (TextView) view.findViewById(R.id.text);
		this.accessory = (CustemGridView) view
				.findViewById(R.id.question_accessory);
		this.optionList = (CustomListView) view.findViewById(R.id.options_list);
		this.score = (TextView) view.findViewById(R.id.score);
		this.referenceAnswers = (TextView) view
				.findViewById(R.id.reference_answers);

		this.optionList.setOnItemClickListener(this);
		this.accessory.setOnItemClickListener(this);
		addView(view);
	}

	/**
	 * 将字符串转为可点击的字符串
	 */
	private SpannableString getClickableString(String textStr) {
		positions.clear();
		oushu.clear();
		jishu.clear();
		// Example: "A[##]B[##]C" becomes "A_B_C", positions are [1, 3], jishu is [1] and oushu is
		// [3]. One span then covers indexes 1 to 4, that is "_B_". Positions refer to the replaced
		// text, which is the text given to the SpannableString.
		// 找到每一个正则匹配项的在原字符串中的位置
		StringUtils.addMarkerPositions(textStr, patternCondition, replacement, positions);
		textStr = textStr.replaceAll(patternCondition, replacement);

		SpannableString sps = new SpannableString(textStr);
		// 分割成可点击的字符串
		for (int i = 0; i < positions.size(); i++) {
			// i is zero-based, so (i + 1) % 2 == 0 picks the second, fourth and later
			// even-numbered markers.
			if ((i + 1) % 2 == 0) {
				oushu.add(positions.get(i));
			} else {
				jishu.add(positions.get(i));
			}
		}

		// only complete start/end pairs get a span
		for (int i = 0; i < oushu.size(); i++) {
			// With markers at 1, 3 and 5, oushu has one entry, so only the span from 1 to 4 is
			// made and the marker at 5 stays plain text.
			int start = jishu.get(i);
			// setSpan's end is exclusive, so adding the replacement length brings the closing
			// underscore into the span.
			int end = oushu.get(i) + replacement.length();

			Clickable clickable = new Clickable(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
				}
			});

			// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
			sps.setSpan(clickable, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sps;
	}

	@Override
	public void bindData(CObj cObj, CExamPapers paper) {
		if (cObj == null || paper == null) {
			return;
		}

		this.cObj = cObj;

		// 加载附件
		if (accessories != null) {
			// Old attachments are cleared and the adapter notified first, so a question without
			// attachments shows an empty grid.
			accessories.clear();
			if (accessoryAdapter != null) {
				accessoryAdapter.notifyDataSetChanged();
			}
		}

		this.title.setText(getQuestionTypeText(cObj));
		if (!TextUtils.isEmpty(cObj.getM_csText())) {
			// The question text keeps its markers, shown as underscores, and is not cut at the
			// first one.
			this.question.setText(getClickableString(cObj.getM_csText()));
		} else {
			this.question.setText("");
		}

		if (isShowReferenceAnswers) {
			this.referenceAnswers.setVisibility(VISIBLE);
			Vector<CAnswer> resultSet = cObj.getM_verAnswer();
			StringBuffer sb = new StringBuffer();

			// Each reference answer text is parsed as an int and passed to
			// HelperUtils.getCharacter. Text that fails to parse is appended unchanged, with no
			// separator between pieces.
			for (int i = 0; i < resultSet.size(); i++) {
				CAnswer answer = resultSet.get(i);
				Vector<String> m_verAnswerStr = answer.getM_csText();
				for (int j = 0; j < m_verAnswerStr.size(); j++) {
					String str = m_verAnswerStr.get(j);
					try {
						sb.append(HelperUtils.getCharacter(Integer.valueOf(str)));
					} catch (Exception e) {
						sb.append(str);
					}
				}
			}

			this.referenceAnswers.setText(getResources().getString(
					R.string.reference_answer)
					+ ":" + sb.toString());
		} else {
			this.referenceAnswers.setVisibility(GONE);
		}

		if (isEditable) {
			this.optionList.setEnabled(true);
		} else {
			this.optionList.setEnabled(false);
		}

		// The denominator is the sum of all reference answer grades. A student score of 2.5
		// against grades 2 and 3 gives "(2.5/5.0)".
		double score = 0;
		for (int i = 0; i < cObj.getM_verAnswer().size(); i++) {
			CAnswer answer = cObj.getM_verAnswer().get(i);
			double grade = answer.getM_shGrade();
			score += grade;
		}

		// With the default locale made explicit, the decimal mark follows the device setting, so
		// some locales show "(2,5/5,0)".
		String scoreText = String.format(Locale.getDefault(),"(%.1f/%.1f)", cObj.GetStuAnswerScore(),
				score);
		this.score.setText(scoreText);

		// 加载附件
		if (cObj.getM_verAccessory() != null) {
			CAccessory[] arrays = new CAccessory[cObj.getM_verAccessory()
					.size()];
			cObj.getM_verAccessory().toArray(arrays);
			if (arrays != null) {
				List<CAccessory> tempAccessories = Arrays.asList(arrays);
				accessories.addAll(tempAccessories);
			}

			/** 给文件名调整一下路径 */
			if (baseAttachmentPath != null) {
				for (int j = 0; j < accessories.size(); j++) {
					CAccessory accessory = accessories.get(j);
					// Keeps only the name after the last separator and prefixes
					// baseAttachmentPath, changing each entry in place. A path with no separator
					// is kept whole, because lastIndexOf gives -1 and the substring starts at 0.
					accessory.setM_csPath(baseAttachmentPath
							+ accessory.getM_csPath()
									.substring(
											accessory.getM_csPath()
													.lastIndexOf(
															File.separator) + 1));
				}
			}

			// Built once, on the first bind that has attachments; later binds only notify it that
			// the shared list changed.
			if (accessoryAdapter == null) {
				accessoryAdapter = new AccessoryAdapter(getContext(),
						accessories);
				accessory.setAdapter(accessoryAdapter);
			} else {
				accessoryAdapter.notifyDataSetChanged();
			}
		}

		// 加载选项
		if (cOptions != null) {
			// Cleared and notified before refilling, so the list never shows the previous
			// question's options against the new data.
			cOptions.clear();
			if (optionsAdapter != null) {
				optionsAdapter.notifyDataSetChanged();
			}
		}
		if (cObj.getM_verOption() != null) {
			COption[] arrays = new COption[cObj.getM_verOption().size()];
			cObj.getM_verOption().toArray(arrays);
			if (arrays != null) {
				List<COption> tempAccessories = Arrays.asList(arrays);
				cOptions.addAll(tempAccessories);
			}
		}

		// 获取按顺序排列的学生选项,并将已选的选项置为选中状态
		if (!isEditable) {
			// Read-only mode collects the student's saved answer texts, to be matched against each
			// option below.
			int size = cObj.getM_verStuAnswer().size();
			List<String> posList = new ArrayList<String>();
			for (int i = 0; i < size; i++) {
				CStudentAnser studentAnser = cObj.getM_verStuAnswer().get(i);
				String studentAnserStr = studentAnser.getM_csText();
				posList.add(studentAnserStr);
			}

			for (int j = 0; j < cOptions.size(); j++) {
				switch (cObj.getM_nType()) {
				case 2:
					// For types 2, 6 and 8 the index is compared as a string, so an answer "1"
					// selects the second option.
					if (posList.contains(String.valueOf(j))) {
						cOptions.get(j).setSelectedState(
								SelectedState.SelectedState_Selected);
					}
					break;
				case 6:
					if (posList.contains(String.valueOf(j))) {
						cOptions.get(j).setSelectedState(
								SelectedState.SelectedState_Selected);
					}
					break;
				// Type 3 compares each option's own text instead of its index, so an answer equal
				// to an option's text selects that option.
				case 3:
					if (posList.contains(cOptions.get(j).getM_csText())) {
						cOptions.get(j).setSelectedState(
								SelectedState.SelectedState_Selected);
					}
					break;
				case 8:
					if (posList.contains(String.valueOf(j))) {
						cOptions.get(j).setSelectedState(
								SelectedState.SelectedState_Selected);
					}
					break;
				default:
					break;
				}
			}
		}

		if (optionsAdapter == null) {
			optionsAdapter = new OptionsAdapter(getContext(), cOptions,
					this.cObj);
			optionList.setAdapter(optionsAdapter);
		} else {
			optionsAdapter.notifyDataSetChanged();
		}

		recoverState(this.stateMarkIv);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The attachment grid and the option list share this handler, so comparing adapter
		// identity tells which one was tapped.
		if (parent.getAdapter() == accessoryAdapter) {
			CAccessory accessory = (CAccessory) parent
					.getItemAtPosition(position);

			if(!TextUtils.isEmpty(accessory.getM_csPath())) {
				try {
					HelperUtils.openFile(getContext(),
							new File(accessory.getM_csPath()));
				} catch (Exception e) {
					// If opening fails, a long toast is posted through the tapped item view and
					// the stack trace is printed; nothing else changes.
					view.post(new Runnable() {
				        public void run() {
				            Toast.makeText(getContext(), getContext().getResources().getString(R.string.open_failed), Toast.LENGTH_LONG).show();
				        }
				    });
					e.printStackTrace();
				}
			}
		} else if (parent.getAdapter() == optionsAdapter) {
			COption option = (COption) parent.getItemAtPosition(position);

			// The state is flipped on the COption before the listeners run. For a selected row 3,
			// each listener gets onDeleteAnswer(cObj, 3, "3").
			if (option.getSelectedState() == SelectedState.SelectedState_Selected) {
				// 选中状态下，取消选中
				option.setSelectedState(SelectedState.SelectedState_UnSelected);
				if (changeListener != null) {
					for (int i = 0; i < changeListener.size(); i++) {
						ContentChangeListener contentChangeListener = changeListener
								.get(i);
						contentChangeListener.onDeleteAnswer(cObj, position,
								String.valueOf(position));
					}
				}
			} else {
				// 选中
				option.setSelectedState(SelectedState.SelectedState_Selected);
				if (changeListener != null) {
					for (int i = 0; i < changeListener.size(); i++) {
						ContentChangeListener contentChangeListener = changeListener
								.get(i);
						contentChangeListener.onAddAnswer(cObj, position,
								String.valueOf(position));
					}
				}
				// notifyContentListener runs only after a selection, not after a deselection.
				notifyContentListener();
			}

			// Here view is the tapped row parameter, not the field, so only that row's background
			// is switched, without rebinding the adapter.
			switch (option.getSelectedState()) {
			case SelectedState_Selected:
				view.findViewById(R.id.content_layout).setBackgroundResource(
						R.drawable.bg_exam_answer_selected);
				break;
			case SelectedState_UnSelected:
				view.findViewById(R.id.content_layout).setBackgroundResource(
						R.drawable.bg_exam_answer_normal);
				break;
			default:
				break;
			}
		}
	}
}
