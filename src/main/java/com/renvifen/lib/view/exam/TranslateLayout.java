/*
 * Shows a fill-in-the-blank question: "[##]" markers in the question text become underscores
 * covered by spans, and an input list holds one editable entry per blank. bindData fills the
 * score, attachment grid and reference answers, then builds the inputs. In editable mode they come
 * from the paper's options; when the paper has no options, it creates one empty option per marker
 * pair and stores them back in the question object. In read-only mode they come from the student's
 * answer texts. Edits reported by EditInputAdapter are forwarded to the change listeners as delete
 * and add calls, each followed by notifyContentListener. The blank count comes from positions,
 * which getClickableString fills, so the question text is set before the inputs are built.
 */
package com.renvifen.lib.view.exam;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvifen.lib.ui.adapter.AccessoryAdapter;
import com.renvifen.lib.ui.adapter.EditInputAdapter;
import com.renvifen.lib.ui.adapter.OptionsAdapter;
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

//填空
public class TranslateLayout extends BaseExamView implements
		EditInputAdapter.InputListener, AdapterView.OnItemClickListener {

	private TextView title;
	private TextView question;
	private TextView score;
	private TextView referenceAnswers;
	private CustemGridView accessory;
	private CustomListView optionList;
	private EditInputAdapter editInputAdapter;
	private AccessoryAdapter accessoryAdapter;
	private OptionsAdapter optionsAdapter;
	private List<CAccessory> accessories;
	private List<COption> cOptions;
	private CObj cObj;
	private View view = null;
	/**
	 * Every "[##]" marker is shortened to this single character, so marker positions are counted
	 * in the shortened text.
	 */
	private final String replacement = "_";
	private final String patternCondition = "\\[##\\]";
	/**
	 * Marker positions in the replaced text, filled by StringUtils.addMarkerPositions and read
	 * again by bindData to count blanks.
	 */
	private List<Integer> positions;
	private List<Integer> jishu;
	private List<Integer> oushu;

	public TranslateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public TranslateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TranslateLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		positions = new ArrayList<>();
		accessories = new ArrayList<>();
		cOptions = new ArrayList<>();
		jishu = new ArrayList<>();
		oushu = new ArrayList<>();
		view = LayoutInflater.from(getContext()).inflate(
				R.layout.composite_fill, null);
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
	 * Builds the question text with each blank as a span. For example, "A[##]xx[##]B" becomes
	 * "A_xx_B" with positions [1,4], jishu [1] and oushu [4], giving a span from 1 to 5 over
	 * "_xx_". Only the "[##]" markers are counted, not underscores already in the text. An
	 * unpaired last marker gets no span.
	 */
	private SpannableString getClickableString(String check) {
		String result = null;
		// The three position lists are cleared on each call, so they describe only the text passed
		// in most recently.
		positions.clear();
		oushu.clear();
		jishu.clear();
		result = check.replaceAll(patternCondition, replacement);
		StringUtils.addMarkerPositions(check, patternCondition, replacement, positions);
		SpannableString spannableString = new SpannableString(result);
		// markers alternate: odd ones open a blank, even ones close it
		for (int i = 0; i < positions.size(); i++) {
			if ((i + 1) % 2 == 0) {
				oushu.add(positions.get(i));
			} else {
				jishu.add(positions.get(i));
			}
		}
		for (int i = 0; i < oushu.size(); i++) {
			int jishuPosition = jishu.get(i);
			int oushuPosition = oushu.get(i) + replacement.length();
			Clickable clickable = new Clickable(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			spannableString.setSpan(clickable, jishuPosition, oushuPosition,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	@Override
	public void bindData(CObj cObj, CExamPapers examPaper) {
		if (cObj == null || examPaper == null)
			return;
		this.cObj = cObj;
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

		title.setText(getQuestionTypeText(cObj));
		if (!TextUtils.isEmpty(cObj.getM_csText())) {
			question.setText(getClickableString(cObj.getM_csText()));
		} else {
			question.setText("");
		}
		// Each answer becomes a line "n:" followed by its texts; numeric texts go through
		// HelperUtils.getCharacter, and any text that fails is appended unchanged without a trace
		// being printed.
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
						sb.append(HelperUtils.getCharacter(position));
					} catch (Exception e) {
						sb.append(abc);
					}
				}
				if (i != temp.size() - 1) {
					sb.append("\n");
				}
			}
			referenceAnswers.setText(getResources().getString(
					R.string.reference_answer)
					+ ":\n" + sb.toString());
		} else {
			referenceAnswers.setVisibility(GONE);
		}
		optionList.setEnabled(isEditable);
		// Full marks are the sum of every answer's grade, kept as a double.
		double fullMarks = 0;
		for (int i = 0; i < cObj.getM_verAnswer().size(); i++) {
			CAnswer answer = cObj.getM_verAnswer().get(i);
			double tempdouble = answer.getM_shGrade();
			fullMarks = fullMarks + tempdouble;
		}

		String s = String.format(Locale.getDefault(), "(%.1f/%.1f)",
				cObj.GetStuAnswerScore(), fullMarks);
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
					cAccessory.setM_csPath(baseAttachmentPath
							+ cAccessory.getM_csPath().substring(
									cAccessory.getM_csPath().lastIndexOf(
											File.separator) + 1));
				}
			}
			if (accessoryAdapter == null) {
				accessoryAdapter = new AccessoryAdapter(getContext(),
						accessories);
				accessory.setAdapter(accessoryAdapter);
			} else {
				accessoryAdapter.notifyDataSetChanged();
			}
		}
		// The input list is backed by editInputAdapter, so that adapter is the one notified after
		// clearing.
		cOptions.clear();
		if (editInputAdapter != null) {
			editInputAdapter.notifyDataSetChanged();
		}
		if (isEditable) {
			// A text with two blanks has four marker positions, which gives two empty options.
			// They go into a new Vector that holds the same objects, so changes the adapter makes
			// to them can also be seen through cObj.
			if (cObj.getM_verOption().isEmpty()) {
				for (int i = 0; i < positions.size() / 2; i++) {
					cOptions.add(new COption());
				}
				Vector<COption> temp = new Vector<>();
				temp.addAll(cOptions);
				cObj.setM_verOption(temp);
			} else {
				COption[] temp = new COption[cObj.getM_verOption().size()];
				cObj.getM_verOption().toArray(temp);
				if (temp != null) {
					List<COption> tempn = Arrays.asList(temp);
					cOptions.addAll(tempn);
				}
			}
		} else {
			// One input per student answer, holding that answer's text in a new COption.
			Vector<CStudentAnser> temp = cObj.getM_verStuAnswer();
			for (int i = 0; i < temp.size(); i++) {
				COption coption = new COption();
				CStudentAnser answer = temp.get(i);
				String answerText = answer.getM_csText();
				coption.setM_csText(answerText);
				cOptions.add(coption);
			}
		}
		// The adapter is created once over cOptions and the listener is registered then;
		// setEditable is applied on every bind.
		if (editInputAdapter == null) {
			editInputAdapter = new EditInputAdapter(getContext(), cOptions);
			optionList.setAdapter(editInputAdapter);
			editInputAdapter.setInputListener(this);
		} else {
			editInputAdapter.notifyDataSetChanged();
		}
		editInputAdapter.setEditable(isEditable);
	}

	@Override
	public void onInputTextChanged(int position, COption option) {
		// Sends the position and the option's current text to each listener's onAddAnswer.
		if (changeListener != null) {
			for (int i = 0; i < changeListener.size(); i++) {
				ContentChangeListener contentChangeListener = changeListener
						.get(i);
				contentChangeListener.onAddAnswer(cObj, position,
						option.getM_csText());
			}
		}
		notifyContentListener();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onInputTextBeforeChanged(int position, COption option) {
		// Sends the option's current text to each listener's onDeleteAnswer.
		if (changeListener != null) {
			for (int i = 0; i < changeListener.size(); i++) {
				ContentChangeListener contentChangeListener = changeListener
						.get(i);
				contentChangeListener.onDeleteAnswer(cObj, position,
						option.getM_csText());
			}
		}
		notifyContentListener();
	}

}
