/*
 * Shows a fill-in question: its title, question text with blanks, score, attachment grid, optional
 * reference answer and one input row per blank. bindData fills the views from a CObj. In editable
 * mode the rows work on the paper's option objects, and one empty option is created per entry of
 * positions when the paper has none. In read-only mode each row shows a saved student answer. The
 * input adapter calls back around each edit: the earlier text is reported as a deleted answer and
 * the new text as an added one, to every registered listener.
 */
package com.renvifen.studentclient.exam.test;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvifen.lib.ui.adapter.AccessoryAdapter;
import com.renvifen.lib.ui.adapter.EditInputAdapter;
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
import com.renvifen.sdk.exam.CStudentAnser;
import com.renvifen.smart.banke.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * 填空题
 */
public class TranslateLayout extends BaseExamView implements EditInputAdapter.InputListener,
		AdapterView.OnItemClickListener {
	/**
	 * Each [##] marker matched by patternCondition is replaced by this single character before
	 * blank offsets are searched.
	 */
	private final String replacement = "_";
	private final String patternCondition = "\\[##\\]";

	private List<CAccessory> accessories;
	private List<COption> cOptions;

	private View view = null;
	private CustemGridView accessory;

	private AccessoryAdapter accessoryAdapter;

	private OptionsAdapter optionsAdapter;

	private TextView title;
	private TextView question;
	private TextView score;
	private TextView referenceAnswers;
	private ImageView stateMarkIv;
	private CustomListView optionList;
	private EditInputAdapter editInputAdapter;
	/**
	 * getClickableString fills these lists: jishu gets the 1st, 3rd, 5th... underscore offsets and
	 * oushu the 2nd, 4th, 6th...
	 */
	private List<Integer> oushu, jishu;

	/**
	 * Holds the character offsets of blanks in the question text. It is shared by
	 * getClickableString and StringUtils.initPostions, and its size decides how many empty options
	 * an editable question gets.
	 */
	private List<Integer> positions;

	public TranslateLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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
		positions = new ArrayList<Integer>();
		accessories = new ArrayList<CAccessory>();
		cOptions = new ArrayList<COption>();
		jishu = new ArrayList<Integer>();
		oushu = new ArrayList<Integer>();

		view = LayoutInflater.from(getContext()).inflate(R.layout.remote_exam_fill_layout, null);
		stateMarkIv = (ImageView) view.findViewById(R.id.state_mark_iv);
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
	 * Replaces every marker, then records the offset of every underscore, including any already in
	 * the text. The offsets are paired in order: each odd-numbered one opens a clickable span and
	 * the next one closes it. For example, a[##]b[##]c becomes a_b_c with positions 1 and 3,
	 * giving one span from 1 to 4.
	 */
	private SpannableString getClickableString(String csText) {
		positions.clear();
		oushu.clear();
		jishu.clear();
		csText = csText.replaceAll(patternCondition, replacement);
		int index = 0;
		int start;
		while (true) {
			start = csText.indexOf(replacement, index);
			if (start == -1) {
				break;
			}
			positions.add(start);
			// Stepping past the match keeps the next search from finding the same underscore
			// again.
			index = start + replacement.length();
		}

		SpannableString spannableString = new SpannableString(csText);
		for (int i = 0; i < positions.size(); i++) {
			if ((i + 1) % 2 == 0) {
				oushu.add(positions.get(i));
			} else {
				jishu.add(positions.get(i));
			}
		}

		int count = jishu.size();
		for (int i = 0; i < count; i++) {
			int begin = jishu.get(i);
			int end = oushu.get(i) + replacement.length();
			spannableString.setSpan(new Clickable(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			}), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spannableString;
	}

	@Override
	public void bindData(CObj cObj, CExamPapers cExamPapers) {
		// A null question or paper leaves the view unchanged.
		if (cObj == null || cExamPapers == null) {
			return;
		}

		this.cObj = cObj;
		// Lists are cleared and their adapters notified first, because the adapters are created
		// once and reused across binds.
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
			// positions is passed here with the raw question text and read again below when empty
			// options are created.
			question.setText(StringUtils.getReplaceSpanStr1(cObj.getM_csText()));
			StringUtils.initPostions(cObj.getM_csText(), positions);
		} else {
			question.setText("");
		}

		// Reference answers print one line per answer entry. Numeric texts pass through
		// HelperUtils.getCharacter, and any text that does not parse is appended as it is.
		if (isShowReferenceAnswers) {
			referenceAnswers.setVisibility(View.VISIBLE);

			Vector<CAnswer> answers = cObj.getM_verAnswer();
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < answers.size(); i++) {
				CAnswer answer = answers.get(i);
				Vector<String> texts = answer.getM_csText();
				buffer.append((i + 1) + ":");
				for (int j = 0; j < texts.size(); j++) {
					String string = texts.get(j);
					try {
						buffer.append(HelperUtils.getCharacter(Integer.valueOf(string)));
					} catch (Exception e) {
						buffer.append(string);
					}
				}
				if (i != answers.size() - 1) {
					buffer.append("\n");
				}
			}
			referenceAnswers
					.setText(getResources().getString(R.string.reference_answer) + ":\n" + buffer.toString());
		} else {
			referenceAnswers.setVisibility(View.GONE);
		}

		// The input list is enabled only in editable mode; the adapter's editable flag is set the
		// same way at the end of this method.
		optionList.setEnabled(isEditable);

		// The maximum is the sum of all answer grades, shown beside the student's score as
		// (got/max) to one decimal.
		double numOfScore = 0;
		for (int i = 0; i < cObj.getM_verAnswer().size(); i++) {
			CAnswer answer = cObj.getM_verAnswer().get(i);
			double grade = answer.getM_shGrade();
			numOfScore += grade;
		}

		String s = String.format(Locale.getDefault(), "(%.1f/%.1f)", cObj.GetStuAnswerScore(), Double.valueOf(numOfScore));
		score.setText(s);
		if (cObj.getM_verAccessory() != null) {
			CAccessory[] list = new CAccessory[cObj.getM_verAccessory().size()];
			cObj.getM_verAccessory().toArray(list);
			if (list != null) {
				List<CAccessory> temp = Arrays.asList(list);
				accessories.addAll(temp);
			}

			// Attachment paths are rebuilt as baseAttachmentPath plus the file name after the last
			// separator, changing the CAccessory objects in place.
			if (baseAttachmentPath != null) {
				for (int i = 0; i < accessories.size(); i++) {
					CAccessory acc = accessories.get(i);
					acc.setM_csPath(baseAttachmentPath
							+ acc.getM_csPath().substring((acc.getM_csPath().lastIndexOf(File.separator) + 1)));
				}
			}

			if (accessoryAdapter == null) {
				accessoryAdapter = new AccessoryAdapter(getContext(), accessories);
				accessory.setAdapter(accessoryAdapter);
			} else {
				accessoryAdapter.notifyDataSetChanged();
			}
		}
		cOptions.clear();
		// The input adapter is told about the emptied list before it is refilled by mode.
		if (editInputAdapter != null) {
			editInputAdapter.notifyDataSetChanged();
		}
		if (isEditable) {
			// A paper with no options gets one empty COption per blank position, so two blanks
			// give two options. A vector holding them is stored back into cObj, so the next bind
			// of the same question takes the else branch and shows these same objects.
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
		} else {
			// In read-only mode each saved student answer becomes a new option holding only its
			// text, in saved order.
			Vector<CStudentAnser> ansers = cObj.getM_verStuAnswer();
			String anser;
			for (int i = 0; i < ansers.size(); i++) {
				COption cOption = new COption();
				anser = ansers.get(i).getM_csText();
				cOption.setM_csText(anser);
				cOptions.add(cOption);
			}
		}

		// The adapter and its input listener are set up on the first bind only; later binds
		// refresh it over the refilled cOptions.
		if (editInputAdapter == null) {
			editInputAdapter = new EditInputAdapter(getContext(), cOptions);
			optionList.setAdapter(editInputAdapter);
			editInputAdapter.setInputListener(this);
		} else {
			editInputAdapter.notifyDataSetChanged();
		}
		editInputAdapter.setEditable(isEditable);

		recoverState(stateMarkIv);
	}

	/**
	 * Each listener receives the new text for blank i as an added answer, then
	 * notifyContentListener runs once.
	 */
	@Override
	public void onInputTextChanged(int i, COption cOption) {
		if (changeListener != null) {
			for (int j = 0; j < changeListener.size(); j++) {
				ContentChangeListener contentChangeListener = changeListener.get(j);
				contentChangeListener.onAddAnswer(cObj, i, cOption.getM_csText());
			}
		}
		notifyContentListener();
	}

	/**
	 * This is the counterpart of onInputTextChanged: the text held before the edit is reported to
	 * each listener as a deleted answer for blank i.
	 */
	@Override
	public void onInputTextBeforeChanged(int i, COption cOption) {
		if (changeListener != null) {
			for (int j = 0; j < changeListener.size(); j++) {
				ContentChangeListener contentChangeListener = changeListener.get(j);
				contentChangeListener.onDeleteAnswer(cObj, i, cOption.getM_csText());
			}
		}
		notifyContentListener();
	}

	/**
	 * init registers this for attachment taps, but this view takes no action on them.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
