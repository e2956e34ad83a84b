/*
 * Shows one choice question as an exam view. bindData copies the question's attachments and
 * options from a CObj into lists that back two adapters built on the first bind, and fills the
 * title, text, score and optional reference answers. In read-only mode it also marks the options
 * the student chose. Taps arrive in onItemClick, which opens an attachment file or toggles an
 * option and reports the change to each registered ContentChangeListener. The bound CObj is kept
 * in the inherited cObj field, so bindData must run before option taps can be reported with it.
 */
package com.renvifen.studentclient.exam.test;

import android.annotation.SuppressLint;
import android.content.Context;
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
import java.util.Vector;

/**
 * Lint's default-locale check is silenced because bindData formats the score with String.format
 * and no explicit Locale.
 */
@SuppressLint("DefaultLocale")
public class SelectLayout extends BaseExamView implements AdapterView.OnItemClickListener {

	private TextView title, question, score, referenceAnswers;
	private CustemGridView accessory;
	private CustomListView optionList;
	/**
	 * Backing lists for the two adapters; each bind clears and refills them while the adapters
	 * keep their references.
	 */
	private List<CAccessory> accessories;
	private List<COption> cOptions;
	private AccessoryAdapter accessoryAdapter;
	private OptionsAdapter optionsAdapter;
	private View view = null;
	private ImageView stateMarkIv;
	/**
	 * When true, option toggles call onAddAnswer1/onDeleteAnswer1, which receive the COption
	 * itself instead of its index as a string.
	 */
	private boolean isMix = false;

	public SelectLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SelectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SelectLayout(Context context) {
		super(context);
		init();
	}

	public boolean isMix() {
		return isMix;
	}

	public void setMix(boolean isMix) {
		this.isMix = isMix;
	}

	/*
	 * 初始化页面布局
	 */
	private void init() {
		accessories = new ArrayList<CAccessory>();
		cOptions = new ArrayList<COption>();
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

		this.accessory.setOnItemClickListener(this);
		this.optionList.setOnItemClickListener(this);
		addView(view);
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
					HelperUtils.openFile(getContext(), new File(accessory.getM_csPath()));
				} catch (Exception e) {
					// If opening fails, a long toast is posted through the tapped item view and
					// the stack trace is printed; nothing else changes.
					view.post(new Runnable() {
				        public void run() {
				            Toast.makeText(getContext(), getContext().getResources().getString((R.string.open_failed)), Toast.LENGTH_LONG).show();
				        }
				    });
					e.printStackTrace();
				}
			}
		} else if (parent.getAdapter() == optionsAdapter) {
			COption option = (COption) parent.getItemAtPosition(position);

			// The new state is written to the COption before the listeners run, so they and the
			// background switch below see it. For example, tapping a selected row 2 when not mixed
			// calls onDeleteAnswer(cObj, 2, "2") on each listener.
			if (option.getSelectedState() == SelectedState.SelectedState_Selected) {
				// 选中状态下，取消选中
				option.setSelectedState(SelectedState.SelectedState_UnSelected);
				if (changeListener != null) {
					for (int i = 0; i < changeListener.size(); i++) {
						ContentChangeListener contentChangeListener = changeListener
								.get(i);
						
						if(isMix()) {
							contentChangeListener.onDeleteAnswer1(cObj, option);
						} else {
							contentChangeListener.onDeleteAnswer(cObj, position,
								String.valueOf(position));
						}
						
					}
				}
			} else {
				// 选中
				option.setSelectedState(SelectedState.SelectedState_Selected);
				if (changeListener != null) {
					for (int i = 0; i < changeListener.size(); i++) {
						ContentChangeListener contentChangeListener = changeListener
								.get(i);
						
						if(isMix()) {
							contentChangeListener.onAddAnswer1(cObj, position, option);
						} else {
							contentChangeListener.onAddAnswer(cObj, position,
								String.valueOf(position));
						}
					}
				}
				// notifyContentListener runs only after a selection, not after a deselection.
				notifyContentListener();
			}

			// Here view is the tapped row parameter, not the field, so only that row's background
			// changes, without rebinding the adapter.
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
	
	/**
	 * Returns the text after the first "[##]" marker, or the whole string when there is none. For
	 * "ab[##]cd" the marker is at 2 and substring(6) gives "cd". bindData calls it only for
	 * non-empty text.
	 */
	public static String removeFormatSpecialString(String szsrc) {
		int npos = szsrc.indexOf("[##]");
		if (npos >= 0)
			return szsrc.substring(npos+4);

		return szsrc;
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
			this.question.setText(SelectLayout.removeFormatSpecialString(cObj.getM_csText()));
		} else {
			this.question.setText("");
		}

		if (isShowReferenceAnswers) {
			this.referenceAnswers.setVisibility(VISIBLE);
			Vector<CAnswer> resultSet = cObj.getM_verAnswer();
			StringBuffer sb = new StringBuffer();

			// Each reference answer text is parsed as an int and passed to
			// HelperUtils.getCharacter. Text that fails to parse is appended unchanged, and the
			// pieces are joined with no separator.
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
		// against grades 2 and 3 shows "(2.5/5.0)".
		double score = 0;
		for (int i = 0; i < cObj.getM_verAnswer().size(); i++) {
			CAnswer answer = cObj.getM_verAnswer().get(i);
			double grade = answer.getM_shGrade();
			score += grade;
		}
		String scoreText = String.format("(%.1f/%.1f)",
				cObj.GetStuAnswerScore(), score);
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

			// 给文件名调整一下路径
			if (baseAttachmentPath != null) {
				for (int j = 0; j < accessories.size(); j++) {
					CAccessory accessory = accessories.get(j);
					// Keeps only the file name after the last separator and prefixes
					// baseAttachmentPath. With base "/exam/" and path "a/b/c.pdf" the result is
					// "/exam/c.pdf". A path with no separator is kept whole, since lastIndexOf
					// gives -1 and the substring starts at 0.
					accessory.setM_csPath(baseAttachmentPath
							+ accessory.getM_csPath()
									.substring(
											accessory.getM_csPath()
													.lastIndexOf(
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

		// 加载选项
		if (cOptions != null) {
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
			optionsAdapter = new OptionsAdapter(getContext(), cOptions, cObj);
			optionList.setAdapter(optionsAdapter);
		} else {
			optionsAdapter.notifyDataSetChanged();
		}

		recoverState(this.stateMarkIv);
	}
	
}
