/*
 * Shows a sort question: its title, question text, score, attachment grid, optional reference
 * answer and a drag list of options. bindData fills every list from a CObj and chooses the list
 * contents by mode. In editable mode the list holds the paper's options in paper order; otherwise
 * it holds the student's saved answers mapped back to option text. Dragging an option calls drop,
 * which reorders the shown options and reports each new position to the listeners held by
 * BaseExamView. initOptions keeps the paper order for the whole bind, so drop can map a moved
 * option back to its answer entry.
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
import com.renvifen.lib.ui.adapter.SortOptionsAdapter;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.view.CustemGridView;
import com.renvifen.lib.view.TouchInterceptorListView;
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
 * 排序题
 */
public class SortLayout extends BaseExamView implements AdapterView.OnItemClickListener,
		TouchInterceptorListView.DropListener {

	private List<CAccessory> accessories;
	/**
	 * cOptions is the list the drag adapter shows and drop reorders. initOptions holds the same
	 * option objects in paper order and is filled only in editable mode.
	 */
	private List<COption> cOptions, initOptions;

	private View view = null;
	private CustemGridView accessory;

	private AccessoryAdapter accessoryAdapter;

	private SortOptionsAdapter optionsAdapter;

	private TextView title;
	private TextView question;
	private TextView score;
	private TextView referenceAnswers;
	private ImageView stateMarkIv;
	private TouchInterceptorListView interceptorListView;

	/**
	 * When true, drop reports the option object itself instead of the first text of its matching
	 * answer entry.
	 */
	private boolean isMix = false;

	public SortLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SortLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SortLayout(Context context) {
		super(context);
		init();
	}

	public TouchInterceptorListView getInterceptorListView() {
		return interceptorListView;
	}
	
	public boolean isMix() {
		return isMix;
	}

	public void setMix(boolean isMix) {
		this.isMix = isMix;
	}

	/**
	 * Every constructor calls this, so all lists and views exist before bindData runs. The layout
	 * is inflated without a parent and then added as a child of this view.
	 */
	private void init() {
		accessories = new ArrayList<CAccessory>();
		initOptions = new ArrayList<COption>();
		cOptions = new ArrayList<COption>();
		view = LayoutInflater.from(getContext()).inflate(R.layout.remote_exam_sort_layout, null);
		stateMarkIv = (ImageView) view.findViewById(R.id.state_mark_iv);
		stateMarkIv.setOnClickListener(this);
		interceptorListView = (TouchInterceptorListView) view.findViewById(R.id.drag_listview);
		title = (TextView) view.findViewById(R.id.title);
		question = (TextView) view.findViewById(R.id.text);
		accessory = (CustemGridView) view.findViewById(R.id.question_accessory);
		score = (TextView) view.findViewById(R.id.score);
		referenceAnswers = (TextView) view.findViewById(R.id.reference_answers);
		accessory.setOnItemClickListener(this);
		interceptorListView.setOnItemClickListener(this);
		interceptorListView.setDropListener(this);
		interceptorListView
				.setCustomTouchListener(new TouchInterceptorListView.CustomTouchListener() {

					// While a finger is down on the list (isTouchUp false), the view two levels up
					// is asked not to intercept touches, so it does not take over a drag. Lifting
					// the finger gives interception back.
					@Override
					public void onTouchUp(boolean isTouchUp) {
						if (isTouchUp) {
							interceptorListView.getParent().getParent()
									.requestDisallowInterceptTouchEvent(false);
						} else {
							interceptorListView
									.getParent()
									.getParent()
									.requestDisallowInterceptTouchEvent(true);
						}
					}

				});
		addView(view);
	}

	/**
	 * A null question or paper leaves the view unchanged. Each list is cleared and its adapter
	 * notified before refilling, because the adapters are created once and reused across binds.
	 */
	@Override
	public void bindData(CObj cObj, CExamPapers cExamPapers) {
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
		if (cOptions != null) {
			cOptions.clear();
			if (optionsAdapter != null) {
				optionsAdapter.notifyDataSetChanged();
			}
		}
		if(initOptions != null){
			initOptions.clear();
		}
		title.setText(getQuestionTypeText(cObj));
		if (!TextUtils.isEmpty(cObj.getM_csText())) {
			question.setText(cObj.getM_csText());
		} else {
			question.setText("");
		}
		// Options can be dragged only in editable mode.
		interceptorListView.setEnabled(isEditable);

		// The maximum is the sum of every answer entry's grade. For example, a student score of 2
		// with grades 1.5 and 2.5 prints (2.0/4.0).
		double numOfScore = 0;
		for (int i = 0; i < cObj.getM_verAnswer().size(); i++) {
			CAnswer  answer = cObj.getM_verAnswer().get(i);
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

			// Each attachment path becomes baseAttachmentPath plus the part after the last
			// separator, changing the CAccessory objects in place. For example, base /x/ and
			// a/b/c.png give /x/c.png. A path with no separator is appended whole, since
			// lastIndexOf gives -1.
			if (baseAttachmentPath != null) {
				for (int i = 0; i < accessories.size(); i++) {
					CAccessory acc = accessories.get(i);
					acc.setM_csPath(baseAttachmentPath
							+ acc.getM_csPath().substring(
									(acc.getM_csPath().lastIndexOf(File.separator) + 1)));
				}
			}

			
			if (accessoryAdapter == null) {
				accessoryAdapter = new AccessoryAdapter(getContext(), accessories);
				accessory.setAdapter(accessoryAdapter);
				
			} else {
				accessoryAdapter.notifyDataSetChanged();
			}
		}
		// In editable mode both lists receive the same option objects in paper order. drop relies
		// on this when it looks an option up with indexOf.
		if (isEditable) {
			if (cObj.getM_verOption() != null) {
				COption[] list = new COption[cObj.getM_verOption().size()];
				cObj.getM_verOption().toArray(list);
				if (list != null) {
					List<COption> temp = Arrays.asList(list);
					cOptions.addAll(temp);
					initOptions.addAll(temp);
				}
			}

		} else {
			// In read-only mode each saved student answer is an option index as text, so 2 shows
			// the text of option 2. If it does not parse or is out of range, the i-th paper option
			// is shown instead. With no option list, a blank COption is added.
			Vector<CStudentAnser> ansers = cObj.getM_verStuAnswer();
			String anser;
			for (int i = 0; i < ansers.size(); i++) {
				COption temp;
				COption cOption = new COption();
				if (cObj.getM_verOption() != null) {
					try {
						int index = Integer.valueOf(ansers.get(i).getM_csText());
						temp = cObj.getM_verOption().get(index);
						anser = temp.getM_csText();
						cOption.setM_csText(anser);
					} catch (Exception e) {
						e.printStackTrace();
						cOption = cObj.getM_verOption().get(i);
					}
				}
				cOptions.add(cOption);
			}
		 }
		// Reference answers print one line per answer entry: its number, a colon, then its texts,
		// with numeric texts replaced by that option's text. For example, an entry holding 1 where
		// option 1 reads B gives 1:B. Lines are joined with no trailing newline.
		if (isShowReferenceAnswers) {
			referenceAnswers.setVisibility(View.VISIBLE);
			
			Vector<CAnswer> answers = cObj.getM_verAnswer();
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < answers.size(); i++) {
				CAnswer  answer = answers.get(i);
				Vector<String> texts = answer.getM_csText();

				buffer.append((i+1) + ":");
				for (int j = 0; j < texts.size(); j++) {
					String string = texts.get(j);
					try {
						int index = Integer.valueOf(string);
						COption temp = cObj.getM_verOption().get(index);
						string = temp.getM_csText();
						buffer.append(string);
					} catch (Exception e) {
						e.printStackTrace();
						buffer.append(string);
					}
				}
				if(i!=answers.size()-1){
					buffer.append("\n");
				}
			}
			referenceAnswers.setText(getResources().getString(R.string.reference_answer)+":\n"+buffer.toString());
		} else {
			referenceAnswers.setVisibility(View.GONE);
		}
		// The adapter is created on the first bind only; later binds refresh it over the refilled
		// cOptions.
		if (optionsAdapter == null) {
			optionsAdapter = new SortOptionsAdapter(getContext(), cOptions);
			interceptorListView.setAdapter(optionsAdapter);
		} else {
			optionsAdapter.notifyDataSetChanged();
		}
		recoverState(stateMarkIv);
	}

	/**
	 * Only taps on the attachment grid do anything; clicks from the drag list also arrive here and
	 * are ignored. If a file cannot be opened, a toast is posted to the tapped view.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getAdapter() == accessoryAdapter) {
			final CAccessory accessory = (CAccessory) parent.getItemAtPosition(position);
			if (!TextUtils.isEmpty(accessory.getM_csPath())) {
				try {
					HelperUtils.openFile(getContext(), new File(accessory.getM_csPath()));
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
	 * Moves the option at from to position to. cObj keeps its options in paper order, which later
	 * binds index into. Every position is then reported to every listener, followed by one
	 * notifyContentListener call.
	 */
	@Override
	public void drop(int from, int to) {
		// The dragged object is removed and then inserted at the target index, so every other
		// option shifts by one between from and to.
		COption item = cOptions.get(from);
		cOptions.remove(item);
		cOptions.add(to, item);

		if (optionsAdapter != null) {
			optionsAdapter.notifyDataSetChanged();
		}
		for (int i = 0; i < cOptions.size(); i++) {
			if (changeListener != null) {
				for (int j = 0; j < changeListener.size(); j++) {
					ContentChangeListener contentChangeListener = changeListener.get(j);
					if (isMix()) {
						contentChangeListener.onAddAnswer1(cObj, i, cOptions.get(i));
					}else{
						// Without mix, the option's paper position selects the answer entry, and
						// that entry's first text is reported for position i. For example, paper
						// order A,B,C with C dropped at 0 gives C,A,B; for i 0, indexOf returns 2,
						// so answer entry 2 is used. This needs at least as many answer entries as
						// options.
						int index = initOptions.indexOf(cOptions.get(i));
						Vector<CAnswer> answersVector = cObj.getM_verAnswer();
						String answer = answersVector.get(index).getM_csText().get(0);
						contentChangeListener.onAddAnswer(cObj, i, answer);
					}
				}
			}
		}
		notifyContentListener();
	}
}
