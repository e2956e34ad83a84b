/*
 * Shows a free-writing question whose whole answer is one text field stored in the first option of
 * the question. bindData resets the attachment list and the single-option list and renders the
 * title, text and "(earned/total)" score. It then attaches a fresh watcher to the input, loads the
 * saved or submitted text, and shows reference answers and attachments when enabled. The watcher
 * reports each edit to every ContentChangeListener as a delete of the old text and an add of the
 * new text, and copies the new text into option 0. The scoring controls are shown only when
 * isCanScoreGrade is set.
 */
package com.renvifen.studentclient.exam.test;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.lib.ui.adapter.AccessoryAdapter;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.view.CustemGridView;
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

public class FreedomWrite extends BaseExamView implements View.OnClickListener,AdapterView.OnItemClickListener{

	private View view = null;
	private List<COption> cOptions;
	private List<CAccessory> accessories;
	private Button addScore,reduceScore;
	private TextView title,question,giveScore,referenceAnswers;
	private CustemGridView accessory;
	private EditText freedomWriteInput,scoreInput,examNote;
	private LinearLayout editScoreLayout;
	private AccessoryAdapter	accessoryAdapter;
	private TextWatcher freedomWriteWatcher;
	
	private ImageView stateMarkIv;
	
	public FreedomWrite(Context context) {
		super(context);
		init();
	}
	
	
	public FreedomWrite(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FreedomWrite(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	 private void init(){
		 cOptions = new ArrayList<COption>();
		 accessories = new ArrayList<CAccessory>();
		 view = LayoutInflater.from(getContext()).inflate(R.layout.remote_exam_freedwrite_layout, null);	 
		 
		 stateMarkIv = (ImageView)view.findViewById(R.id.state_mark_iv);
		 stateMarkIv.setOnClickListener(this);
		 
		 title = (TextView)view.findViewById(R.id.title);
		 question = (TextView)view.findViewById(R.id.text);
		 accessory = (CustemGridView)view.findViewById(R.id.question_accessory);
		 referenceAnswers = (TextView)view.findViewById(R.id.reference_answers);
		 
		 editScoreLayout = (LinearLayout)view.findViewById(R.id.edit_score_layout);
		 giveScore = (TextView)view.findViewById(R.id.give_score);
		 addScore = (Button)view.findViewById(R.id.add_score);
		 reduceScore = (Button)view.findViewById(R.id.reduce_score);
		 scoreInput = (EditText)view.findViewById(R.id.score_input);
		 examNote = (EditText)view.findViewById(R.id.exam_note);
		 
		 addScore.setOnClickListener(this);
		 reduceScore.setOnClickListener(this);
		 accessory.setOnItemClickListener(this);
		 
		 // Visibility is set here from the base class's flag at construction time and set again in
		 // bindData, so a flag changed between the two takes effect on the next bind.
		 examNote.setVisibility(this.isCanScoreGrade ? View.VISIBLE : View.GONE);
		 editScoreLayout.setVisibility(this.isCanScoreGrade ? View.VISIBLE : View.GONE);
		 
		 scoreInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		 
		 
		 addView(view);
		
	}
	
	/**
	 * A null question or paper returns at once, leaving the previous content in place.
	 */
	public void bindData(CObj cObj,CExamPapers cPapers){
		
		if(cObj == null || cPapers == null) return;
		this.cObj = cObj;
		
		// Empties the attachment grid before this question's files are added further down.
		if( accessories != null ) {
			accessories.clear();
			if( accessoryAdapter != null)
				accessoryAdapter.notifyDataSetChanged();
		}
		title.setText(getQuestionTypeText(cObj));
		if (!TextUtils.isEmpty(cObj.getM_csText())) {
			question.setText(cObj.getM_csText());
		} else {
			question.setText("");
		}
		
		double totalScore = 0;//所有答案的分值总和
		// Sums every answer's grade. For example, grades 3 and 2 with 4 earned display
		// "(4.0/5.0)".
		for(int i = 0; i< cObj.getM_verAnswer().size();i++){
			CAnswer answer = cObj.getM_verAnswer().get(i);
			double short_grade = answer.getM_shGrade();
			totalScore += short_grade;
		}
		
		String result = String.format(Locale.getDefault(), "(%.1f/%.1f)",
				cObj.GetStuAnswerScore(), totalScore);
		giveScore.setText(result);
		
		cOptions.clear();
		// A question with no stored options gets exactly one empty COption, shared with cObj.
		// Writes to option 0 in the watcher therefore reach the question object.
		if (cObj.getM_verOption().isEmpty()) {
			cOptions.add(new COption());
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

		
		// The input is looked up again on every bind. The old watcher is removed first, so only
		// one watcher stays attached however many times the view is rebound.
		freedomWriteInput = (EditText)view.findViewById(R.id.freedom_write_input);
		if (freedomWriteWatcher != null) {
			freedomWriteInput.removeTextChangedListener(freedomWriteWatcher);
		}
		//内容监听
		freedomWriteWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reports the addition only when the field is non-empty. Option 0 is updated even
				// with empty text, so clearing the field stores an empty answer.
				if (changeListener != null) {
					for (int i = 0; i < changeListener.size(); i++) {
						ContentChangeListener contentChangeListener = changeListener
								.get(i);
						if (!TextUtils.isEmpty(freedomWriteInput.getText().toString())) {
							contentChangeListener.onAddAnswer(cObj, 0,
									freedomWriteInput.getText().toString());
						} 
					}
				}
				if(!cObj.getM_verOption().isEmpty()){
					cObj.getM_verOption().get(0).setM_csText(freedomWriteInput.getText().toString());
				}
				notifyContentListener();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Reads the field before the change lands, so the text reported as deleted is the
				// old content.
				if (changeListener != null) {
					for (int i = 0; i < changeListener.size(); i++) {
						ContentChangeListener contentChangeListener = changeListener
								.get(i);
						contentChangeListener.onDeleteAnswer(cObj, 0,
								freedomWriteInput.getText().toString());
							
					}
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		// The watcher is attached before the text is set below. Those setText calls therefore also
		// reach the listeners and overwrite option 0, in read-only mode too.
		freedomWriteInput.addTextChangedListener(freedomWriteWatcher);
		// Editable mode shows the stored option text. Read-only mode disables the field and shows
		// the first submitted answer, or nothing if there is none.
		if(isEditable){
			freedomWriteInput.setEnabled(true);
			if(cOptions != null && !cOptions.isEmpty()){
				String content = cOptions.get(0).getM_csText();
				if(!TextUtils.isEmpty(content)){
					freedomWriteInput.setText(content);
				}else{
					freedomWriteInput.setText("");
				}
			}
		}else{
			freedomWriteInput.setEnabled(false);
			Vector<CStudentAnser> ansers = cObj.getM_verStuAnswer();
			if(!ansers.isEmpty()){
				CStudentAnser anser = ansers.get(0);
				freedomWriteInput.setText(TextUtils.isEmpty(anser.getM_csText()) ? "" : anser.getM_csText());
			}
		}
		
		if (isShowReferenceAnswers) {
			referenceAnswers.setVisibility(View.VISIBLE);
			Vector<CAnswer> answers = cObj.getM_verAnswer();
			StringBuffer buffer = new StringBuffer();
			// Unlike the fill-in layout, all answer texts are joined with no numbers or
			// separators. Integer texts go through HelperUtils.getCharacter and any other text is
			// appended as is.
			for (int i = 0; i < answers.size(); i++) {
				CAnswer answer = answers.get(i);
				Vector<String> texts = answer.getM_csText();
				for (int j = 0; j < texts.size(); j++) {
					String string = texts.get(j);
					try {
						buffer.append(HelperUtils.getCharacter(Integer
								.valueOf(string)));
					} catch (Exception e) {
						buffer.append(string);
					}
				}
			}
			
			// An empty joined string shows the "nothing" resource after the label instead of a
			// blank.
			referenceAnswers.setText(getResources().getString(R.string.reference_answer) + ":" + (TextUtils.isEmpty(buffer.toString()) ? getResources().getString(R.string.nothing) : buffer.toString()));
			
		}else{
			referenceAnswers.setVisibility(View.GONE);
		}		
		
		examNote.setVisibility(this.isCanScoreGrade ? View.VISIBLE : View.GONE);
		editScoreLayout.setVisibility(this.isCanScoreGrade ? View.VISIBLE : View.GONE);
		if (cObj.getM_verAccessory() != null) {
			CAccessory[] list = new CAccessory[cObj.getM_verAccessory().size()];
			cObj.getM_verAccessory().toArray(list);
			if (list != null) {
				List<CAccessory> temp = Arrays.asList(list);
				accessories.addAll(temp);
			}
			// Each path is cut to its file name and appended to baseAttachmentPath. For example
			// "/x/y/a.doc" with base "/base/" becomes "/base/a.doc".
			if (baseAttachmentPath != null) {
				for (int i = 0; i < accessories.size(); i++) {
					CAccessory accessory = accessories.get(i);
					accessory.setM_csPath(baseAttachmentPath
							+ accessory.getM_csPath().substring(
									accessory.getM_csPath().lastIndexOf(
											File.separator) + 1));
				}
			}
			// The adapter is created on the first bind and only notified afterwards, since it
			// keeps the accessories list.
			if (accessoryAdapter == null) {
				accessoryAdapter = new AccessoryAdapter(getContext(),
						accessories);
				accessory.setAdapter(accessoryAdapter);
			} else {
				accessoryAdapter.notifyDataSetChanged();
			}

		}
		
		recoverState(stateMarkIv);
	}

	/**
	 * Only the mark icon is handled, by passing it to the base class. Other ids, including the add
	 * and reduce score buttons, reach the default branch and do nothing here.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.state_mark_iv:
        	super.onClick(v);
        	break;
		default:
			break;
		}
		
	}

	/**
	 * Opens a tapped attachment with a non-empty path. A failure posts the error toast through the
	 * clicked view and prints the stack trace.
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

}
