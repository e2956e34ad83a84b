/*
 * A custom view for a two-option true/false exam question. bindData fills the title, question
 * text, reference answer, score, attachment grid and option list from a CObj, and creates the two
 * options itself when the object has none. onItemClick either opens a tapped attachment or toggles
 * a tapped option, and reports each answer it removes or adds to the registered listeners as
 * "TRUE" for position 0 and "FALSE" for position 1. A tap that selects one option also unselects
 * the other. The option and attachment lists are made once in init and are shared with their
 * adapters.
 */
package com.renvifen.studentclient.exam.test;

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
import com.renvifen.sdk.exam.CStudentAnser;
import com.renvifen.smart.banke.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * 判断题控件
 * @ClassName JudgeLayout
 */
public class JudgeLayout extends BaseExamView implements AdapterView.OnItemClickListener {

	/**
	 * These answer codes go to the listeners and are compared with the reference answer; row 0
	 * always stands for JUDGE_RIGHT and row 1 for JUDGE_WRONG.
	 */
	private final String JUDGE_RIGHT = "TRUE";
	private final String JUDGE_WRONG = "FALSE";
	private CustomListView optionList;
    private CustemGridView accessory;
    private OptionsAdapter optionsAdapter;
    private AccessoryAdapter accessoryAdapter;
	/**
	 * Both lists are created once and passed to the adapters, so bindData clears and refills them
	 * rather than replacing them; a new list would not be seen by an existing adapter.
	 */
	private List<CAccessory> accessories;
    private List<COption> cOptions;
    private View view = null;
    private TextView title;
    private TextView question;
    private TextView score;
	private TextView referenceAnswers;
	private ImageView stateMarkIv;

	public JudgeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public JudgeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public JudgeLayout(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Every constructor calls this, so the views and lists exist before bindData runs; the grid
	 * and the option list share one item listener, which tells them apart by adapter.
	 */
	private void init() {
        accessories = new ArrayList<CAccessory>();
        cOptions = new ArrayList<COption>();
        view = LayoutInflater.from(getContext()).inflate(
                R.layout.remote_exam_select_layout, null);
		stateMarkIv = (ImageView) view.findViewById(R.id.state_mark_iv);
		stateMarkIv.setOnClickListener(this);
        title = (TextView)view.findViewById(R.id.title);
        question = (TextView)view.findViewById(R.id.text);
        accessory = (CustemGridView)view.findViewById(R.id.question_accessory);
        optionList = (CustomListView) view.findViewById(R.id.options_list);
        score = (TextView)view.findViewById(R.id.score);
		referenceAnswers = (TextView) view.findViewById(R.id.reference_answers);
        accessory.setOnItemClickListener(this);
        optionList.setOnItemClickListener(this);
        addView(view);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// Taps are routed by comparing the adapter instance, so this needs the fields that
		// bindData assigned to the adapters.
		if(parent.getAdapter() == accessoryAdapter) {
			final CAccessory item = (CAccessory)parent.getItemAtPosition(position);
			// Attachments with an empty path are ignored; if opening the file throws, a toast is
			// posted to the view's queue and the stack trace is printed.
			if(!TextUtils.isEmpty(item.getM_csPath())) {
				try {
					HelperUtils.openFile(getContext(), new File(item.getM_csPath()));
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
		} else if (parent.getAdapter() == optionsAdapter) {
			final COption item = (COption)parent.getItemAtPosition(position);
			// Tapping a selected option clears it and reports only a deletion for that row's code;
			// only the select branch below calls notifyContentListener.
			if(item.getSelectedState() == COption.SelectedState.SelectedState_Selected) {
				item.setSelectedState(COption.SelectedState.SelectedState_UnSelected);
				if(changeListener != null) {
					for(int i = 0; i < changeListener.size(); i ++) {
						ContentChangeListener listener = changeListener.get(i);
						String csAnswer = null;
						if(position == 0) {
							csAnswer = JUDGE_RIGHT;
						} else {
							csAnswer = JUDGE_WRONG;
						}
						listener.onDeleteAnswer(cObj, position, csAnswer);
					}
				}
			} else {
				// Selecting marks the tapped row, then clears the other row if it was selected,
				// reporting that deletion before the addition; e.g. with "FALSE" selected, tapping
				// row 0 sends onDeleteAnswer(cObj, 1, "FALSE") and then onAddAnswer(cObj, 0,
				// "TRUE").
				item.setSelectedState(COption.SelectedState.SelectedState_Selected);
				switch (position) {
					case 0 : {
						COption answer = cOptions.get(1);
						if(answer.getSelectedState() == COption.SelectedState.SelectedState_Selected) {
							if(changeListener != null) {
								for(int i = 0; i < changeListener.size(); i ++) {
									ContentChangeListener listener = changeListener.get(i);
									String csAnswer = null;
									csAnswer = JUDGE_WRONG;
									listener.onDeleteAnswer(cObj, 1, csAnswer);
								}
							}
							answer.setSelectedState(COption.SelectedState.SelectedState_UnSelected);
						}
						// getChildAt counts visible children, so it reaches the other row only
						// while row 0 is the first child laid out.
						if(answer != null) toggleSelectedState(answer, parent.getChildAt(1));
						if(changeListener != null) {
							for(int i = 0; i < changeListener.size(); i ++) {
								ContentChangeListener listener = changeListener.get(i);
								String csAnswer = null;
								csAnswer = JUDGE_RIGHT;
								listener.onAddAnswer(cObj, position, csAnswer);
							}
						}
						break;
					}
					case 1 : {
						COption answer = cOptions.get(0);
						if(answer.getSelectedState() == COption.SelectedState.SelectedState_Selected) {
							if(changeListener != null) {
								for(int i = 0; i < changeListener.size(); i ++) {
									ContentChangeListener listener = changeListener.get(i);
									String csAnswer = null;
									csAnswer = JUDGE_RIGHT;
									listener.onDeleteAnswer(cObj, 0, csAnswer);
								}
							}
							answer.setSelectedState(COption.SelectedState.SelectedState_UnSelected);
						}
						if(answer != null) {
							toggleSelectedState(answer, parent.getChildAt(0));
						}
						if(changeListener != null) {
							for(int i = 0; i < changeListener.size(); i ++) {
								ContentChangeListener listener = changeListener.get(i);
								String csAnswer = null;
								csAnswer = JUDGE_WRONG;
								listener.onAddAnswer(cObj, position, csAnswer);
							}
						}
						break;
					}
				}
				notifyContentListener();
			}
			// Repaints the tapped row to match the state it was just given in either branch.
			toggleSelectedState(item, view);
		}
	}
	
	
	/**
	 * 切换被选中状态的显示
	 * @param item
	 * @param view
	 * @return void
	 */
	private void toggleSelectedState(COption item, View view) {
		// Nothing is flipped here: the background of the row's content_layout is set to the
		// drawable that matches the option's current state.
		switch (item.getSelectedState()) {
			case SelectedState_Selected: {
				view.findViewById(R.id.content_layout).setBackgroundResource(R.drawable.bg_exam_answer_selected);
				break;
			}
			case SelectedState_UnSelected: {
				view.findViewById(R.id.content_layout).setBackgroundResource(R.drawable.bg_exam_answer_normal);
				break;
			}
		}
	}
	
	@Override
	public void bindData(CObj cObj, CExamPapers cExamPapers) {
		// With a null question or paper, the view keeps whatever it showed before.
		if(cObj == null || cExamPapers == null) {
			return;
		}
		this.cObj = cObj;
		// The lists are emptied and the adapters told at once, so no stale rows stay bound while
		// new data is loaded.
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
        if(!TextUtils.isEmpty(cObj.getM_csText())) {
            question.setText(cObj.getM_csText());
        } else {
            question.setText("");
        }
		// All answer texts are joined; numeric ones go through HelperUtils.getCharacter and the
		// rest are appended as they are. Only the exact result "FALSE" shows the wrong label;
		// anything else, even an empty string, shows the right label. E.g. one text "FALSE" fails
		// Integer.valueOf, is appended raw, and gives the wrong label.
		if(isShowReferenceAnswers) {
			referenceAnswers.setVisibility(VISIBLE);
			Vector<CAnswer> cAnswers = cObj.getM_verAnswer();
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < cAnswers.size(); i ++) {
				CAnswer cAnswer = cAnswers.get(i);
				Vector<String> data = cAnswer.getM_csText();
				for(int j = 0; j < data.size(); j ++) {
					String str = data.get(j);
					try {
						sb.append(HelperUtils.getCharacter(Integer.valueOf(str)));
					} catch(Exception e) {
						sb.append(str);
					}
				}
			}
			if(sb.toString().equals(JUDGE_WRONG)) {
				referenceAnswers.setText(getResources().getString(R.string.reference_answer)
						+ ":" + getResources().getString(R.string.wrong));
			} else {
				referenceAnswers.setText(getResources().getString(R.string.reference_answer)
						+ ":" + getResources().getString(R.string.right));
			}
		} else {
			referenceAnswers.setVisibility(GONE);
		}
		// In read-only mode the option list ignores taps, so onItemClick's option branch runs only
		// while editable.
		optionList.setEnabled(isEditable);
        // The full score is the sum of each answer's grade; grades 2 and 3 with a student score of
        // 2 show "(2.0/5.0)", using the default locale's decimal separator.
        double fullScore = 0;
        for(int i = 0; i < cObj.getM_verAnswer().size(); i ++) {
            CAnswer cAnswer = cObj.getM_verAnswer().get(i);
            double mGrade = cAnswer.getM_shGrade();
            fullScore += mGrade;
        }
        final String str = String.format(Locale.getDefault(),"(%.1f/%.1f)", cObj.GetStuAnswerScore(), fullScore);
        score.setText(str);
        // The CAccessory objects are the same ones held by cObj, so the path rewrite changes them
        // in place. Only the part after the last separator is kept and put after the base path,
        // e.g. "a/b/c.png" with base "/x/" becomes "/x/c.png". A second bind therefore gives the
        // same path.
        if(cObj.getM_verAccessory() != null) {
            CAccessory[] cAccessories = new CAccessory[cObj.getM_verAccessory().size()];
            cObj.getM_verAccessory().toArray(cAccessories);
            if(cAccessories != null) {
                List<CAccessory>  cAccessoryList = Arrays.asList(cAccessories);
                accessories.addAll(cAccessoryList);
            }
            if(baseAttachmentPath != null) {
                for(int i = 0; i < accessories.size(); i ++) {
                    CAccessory cAccessory = accessories.get(i);
                    cAccessory.setM_csPath(baseAttachmentPath
                            + cAccessory.getM_csPath().substring(cAccessory.getM_csPath().lastIndexOf(File.separator) + 1));
                }
            }
            // The adapter is built on the first bind only and later just told that its list
            // changed.
            if(accessoryAdapter == null) {
                accessoryAdapter = new AccessoryAdapter(getContext(), accessories);
                accessory.setAdapter(accessoryAdapter);
            } else {
                accessoryAdapter.notifyDataSetChanged();
            }
        }
		// When the question has no options, two are made with the localized right and wrong texts
		// and stored back in cObj. Later binds of the same object reuse these objects and their
		// selected states, and index 0 matches the TRUE mapping used in onItemClick.
		if(cObj.getM_verOption().isEmpty()) {
			for (int i = 0; i < 2; i++) {
				COption cOption = new COption();
				switch (i) {
					case 0: {
						cOption.setM_csText(getContext().getResources().getString(R.string.right));
						break;
					}
					case 1: {
						cOption.setM_csText(getContext().getResources().getString(R.string.wrong));
						break;
					}
				}
				cOptions.add(cOption);
			}
			Vector<COption> jugdeOption = new Vector<>();
			jugdeOption.addAll(cOptions);
			cObj.setM_verOption(jugdeOption);
		} else {
			COption[] cOptionArrays = new COption[cObj.getM_verOption().size()];
			cObj.getM_verOption().toArray(cOptionArrays);
			if(cOptionArrays != null) {
				List<COption>  cOptionList = Arrays.asList(cOptionArrays);
				cOptions.addAll(cOptionList);
			}
		}
		// In read-only mode, for question type 3, an option is marked selected when its code is
		// among the student's answers. An option whose text equals the localized right label
		// counts as TRUE, and any other counts as FALSE. States are only set here, never cleared.
		if(!isEditable) {
			int studentAnswerSize = cObj.getM_verStuAnswer().size();
			List<String> studentAnswerList = new ArrayList<String>();
			for(int i = 0; i < studentAnswerSize; i ++) {
				CStudentAnser cStudentAnswer = cObj.getM_verStuAnswer().get(i);
				String csHolderId = cStudentAnswer.getM_csText();
				studentAnswerList.add(csHolderId);
				for(int j = 0; j < cOptions.size(); j ++) {
					switch (cObj.getM_nType()) {
						case 3 : {
							COption cOption = cOptions.get(j);
							String csAnswer = null;
							if(cOption.getM_csText().equals(getContext().getResources().getString(R.string.right))) {
								csAnswer = JUDGE_RIGHT;
							} else {
								csAnswer = JUDGE_WRONG;
							}
							if(studentAnswerList.contains(csAnswer)) {
								cOption.setSelectedState(COption.SelectedState.SelectedState_Selected);
							}
							break;
						}
					}
				}
			}
		}
		if(optionsAdapter == null) {
			optionsAdapter = new OptionsAdapter(getContext(), cOptions, this.cObj);
			optionList.setAdapter(optionsAdapter);
		} else {
			optionsAdapter.notifyDataSetChanged();
		}
		// This runs after both adapters are refreshed, with the state marker view created in init.
		recoverState(stateMarkIv);
	}
}
