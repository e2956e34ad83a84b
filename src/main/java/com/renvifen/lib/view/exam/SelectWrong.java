/*
 * Shows a question whose text carries [##] markers, together with option list, score, reference
 * answer and attachment handling that match SelectLayout. getClickableString turns the text into a
 * SpannableString in which each [##] becomes "_" and each consecutive pair of markers encloses a
 * Clickable span. It reuses the positions, jishu and oushu fields, so each call overwrites what
 * the previous one left there. bindData fills the widgets and reuses adapters built on the first
 * call. onItemClick opens attachments or toggles options and always reports index-based answers.
 * Answered questions restore selections by index for types 2, 6 and 8, and by option text for type
 * 3.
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
import android.widget.Toast;

import com.renvifen.lib.ui.adapter.AccessoryAdapter;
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
import com.renvifen.sdk.exam.COption.SelectedState;
import com.renvifen.sdk.exam.CStudentAnser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class SelectWrong extends BaseExamView implements AdapterView.OnItemClickListener {

	private final String replacement = "_";
	/**
	 * A regex for the literal "[##]"; the brackets are escaped because otherwise they would form a
	 * character class.
	 */
	private final String patternCondition = "\\[##\\]";
	/**
	 * Marker offsets for the current question text, refilled by each getClickableString call and
	 * split into jishu and oushu.
	 */
	private List<Integer> positions;
	private View view = null;
	private TextView title, question, score, referenceAnswers;
	private CustemGridView accessory;
	private CustomListView optionList;
	private List<CAccessory> accessories;
	private List<COption> cOptions;
	private AccessoryAdapter accessoryAdapter;
	private OptionsAdapter optionsAdapter;
	private CObj cObj;
	private List<Integer> oushu;
	private List<Integer> jishu;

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
		jishu=new ArrayList<>();
		oushu=new ArrayList<>();

		view = LayoutInflater.from(getContext()).inflate(
				R.layout.composite_select, null);
		title = (TextView) view.findViewById(R.id.title);
		question = (TextView) view.findViewById(R.id.text);
		accessory = (CustemGridView) view.findViewById(R.id.question_accessory);
		optionList = (CustomListView) view.findViewById(R.id.options_list);
		score = (TextView) view.findViewById(R.id.score);
		referenceAnswers = (TextView) view.findViewById(R.id.reference_answers);

		optionList.setOnItemClickListener(this);
		accessory.setOnItemClickListener(this);

		addView(view);
	}

	private SpannableString getClickableString(String string) {

		// These lists live across calls, so leftovers from the previous question are removed
		// before they are refilled.
		positions.clear();
		oushu.clear();
		jishu.clear();

		// Each four-character marker shrinks to one "_", e.g. "a[##]bc[##]d" becomes "a_bc_d" with
		// markers at 1 and 4. Underscores already in the text are not counted as markers.
		String string2 = string.replaceAll(patternCondition, replacement);

		// Receives the original text, but the spans below are applied to string2, so the offsets
		// are used as indices into the replaced text.
		StringUtils.addMarkerPositions(string, patternCondition, replacement, positions);

		final SpannableString spannableString = new SpannableString(string2);

		// 奇数位置为开始标记，偶数位置为结束标记
		for (int i=0;i<positions.size();i++) {
			// Entries at indices 0, 2, 4 go to jishu and those at 1, 3, 5 go to oushu. For
			// example, positions [1, 4, 7] give jishu [1, 7] and oushu [4].
			if ((i+1)%2==0){
				oushu.add(positions.get(i));
			}else {
				jishu.add(positions.get(i));
			}

		}
		// Pairs the i-th jishu entry with the i-th oushu entry, so an odd last marker gets no
		// span. With "a_bc_d", start 1 and end 4 + 1 = 5 cover "_bc_", both underscores included.
		for (int i=0;i<jishu.size() && i<oushu.size();i++){
			int start=jishu.get(i);
			int end=oushu.get(i)+replacement.length();

			Clickable clickable = new Clickable(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}

			});

			// With the exclusive flags, text inserted exactly at either edge of a span falls
			// outside it.
			spannableString.setSpan(clickable, start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	@Override
	public void bindData(CObj cObj,
			CExamPapers cExamPapers) {
		if (cObj == null || cExamPapers == null) {
			return;
		}
		this.cObj = cObj;
		if (accessories != null) {
			accessories.clear();
			if (accessoryAdapter != null) {
				accessoryAdapter.notifyDataSetChanged();
			}
		}

		title.setText(getQuestionTypeText(cObj));
		if (!TextUtils.isEmpty(cObj.getM_csText())) {
			// Only this view runs the text through getClickableString. A text without markers
			// comes back unchanged, just with no spans.
			question.setText(getClickableString(cObj.getM_csText()));
		} else {
			question.setText("");
		}

		// Each answer text that parses as an integer goes through HelperUtils.getCharacter. Any
		// other text is appended unchanged, with no separator between pieces.
		if (isShowReferenceAnswers) {
			referenceAnswers.setVisibility(View.VISIBLE);
			Vector<CAnswer> vector = cObj.getM_verAnswer();
			StringBuffer buffer = new StringBuffer();
			for (int index = 0; index < vector.size(); index++) {
				CAnswer answer = vector.get(index);

				Vector<String> vecText = answer.getM_csText();

				for (int i = 0; i < vecText.size(); i++) {
					String text = vecText.get(i);
					try {
						buffer.append(HelperUtils.getCharacter(Integer
								.valueOf(text)));
					} catch (Exception e) {
						buffer.append(text);
					}
				}
			}
			referenceAnswers.setText(getResources().getString(
					R.string.reference_answer)
					+ ":" + buffer.toString());
		} else {
			referenceAnswers.setVisibility(View.GONE);
		}

		optionList.setEnabled(isEditable);
		double sorce = 0;
		for (int i = 0; i < cObj.getM_verAnswer().size(); i++) {
			CAnswer cAnswer = cObj.getM_verAnswer().get(i);
			double grade = cAnswer.getM_shGrade();
			sorce += grade;
		}
		// Sums every answer grade as the full mark. For example, grades 1.5 and 2.5 with a score
		// of 3 give "(3.0/4.0)", using the default locale's separator.
		String re = String.format(Locale.getDefault(), "(%.1f/%.1f)",cObj.GetStuAnswerScore(),sorce);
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
					CAccessory acc = accessories.get(i);
					// Replaces the directory with baseAttachmentPath and keeps the name after the
					// last separator. For example, "/x/y/a.png" becomes base + "a.png", so the
					// base needs a trailing separator. A path with no separator keeps its whole
					// text.
					acc.setM_csPath(baseAttachmentPath
							+ acc.getM_csPath().substring(
									acc.getM_csPath().lastIndexOf(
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

		// Cleared and announced before the refill so that the list, which the adapter was built
		// over, never mixes two questions.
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
				 case 8:
				 {
				 if
				 (selectedOption.contains(i+"")) {
				 cOptions.get(i).setSelectedState(SelectedState.SelectedState_Selected);
				 }
				 }
				 break;
				// Type 3 matches the student's answer text against each option's own text rather
				// than its index. For example, an answer equal to an option's text selects that
				// option.
				case 3: {
					if (selectedOption.contains(cOptions.get(i).getM_csText())) {
						cOptions.get(i).setSelectedState(
								SelectedState.SelectedState_Selected);
					}
				}
					break;
				default:
					break;
				}
			}
		}
		// Built once with the first bind's cObj. Later binds rely on cOptions being refilled in
		// place and only notify.
		if(optionsAdapter==null){
			optionsAdapter = new OptionsAdapter(getContext(), cOptions,this.cObj);
			optionList.setAdapter(optionsAdapter);
		} else{
			optionsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Attachment taps open the file at the path rewritten in bindData. A failure shows a toast
		// posted to the tapped item view and does not reach the option logic.
		if (parent.getAdapter() == accessoryAdapter) {
			CAccessory accessory = (CAccessory) parent
					.getItemAtPosition(position);
			if (!TextUtils.isEmpty(accessory.getM_csPath())) {
				try {
					HelperUtils.openFile(getContext(),
							new File(accessory.getM_csPath()));
				} catch (Exception e) {
					view.post(new Runnable() {

						@Override
						public void run() {
							Toast toast = Toast.makeText(
									getContext(),
									getContext().getResources().getString(
											R.string.open_failed),
									Toast.LENGTH_LONG);
							toast.show();
						}
					});
					e.printStackTrace();
				}
			}
		} else if (parent.getAdapter() == optionsAdapter) {
			COption cOption = (COption) parent.getItemAtPosition(position);
			// Unlike SelectLayout there is no mix mode: listeners always receive the index and its
			// string form. For example, a tap on the first option sends 0 and "0".
			if (cOption.getSelectedState() == SelectedState.SelectedState_Selected) {
				cOption.setSelectedState(SelectedState.SelectedState_UnSelected);
				if(changeListener!=null){
					for (int i = 0; i < changeListener.size(); i++) {
						ContentChangeListener contentChangeListener=changeListener.get(i);
						contentChangeListener.onDeleteAnswer(cObj, position, position +"");
					}
				}
			} else {
				cOption.setSelectedState(SelectedState.SelectedState_Selected);
				if(changeListener!=null){
					for (int i = 0; i < changeListener.size(); i++) {
						ContentChangeListener contentChangeListener=changeListener.get(i);
						contentChangeListener.onAddAnswer(cObj, position, position+"");
					}
				}
				
				// Only selecting calls notifyContentListener. A deselect reaches listeners only
				// through onDeleteAnswer.
				notifyContentListener();
			}
			// Sets the tapped row's content_layout background from the state just toggled. The
			// adapter is not notified here.
			switch (cOption.getSelectedState()) {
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
