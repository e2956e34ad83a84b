/*
 * A compound view that shows one image-based exam question and records which options a student
 * picks. Each constructor calls init, which inflates the layout, looks up its child views and
 * registers itself as item-click listener; bindData must then run to fill those views from a CObj
 * and create the two adapters. onItemClick tells the lists apart by comparing each list's adapter
 * with the ones bindData stored, so clicks work only after a bind. Option toggles update the
 * COption in place and are reported to every registered ContentChangeListener.
 */
package com.renvifen.studentclient.exam.test;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.lib.ui.adapter.AccessoryAdapter;
import com.renvifen.lib.ui.adapter.ImageSelectAdapter;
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

public class ImageSelectLayout extends BaseExamView implements AdapterView.OnItemClickListener
{
	/**
	 * Backing list for the attachment grid; it is cleared and refilled on every bind while the
	 * adapter keeps the same list instance.
	 */
	private List<CAccessory> accessories;
	private List<COption> cOptions;
	
    private AccessoryAdapter accessoryAdapter;
    /**
     * Created on the first bind only; later binds reuse it and just notify it of changes to
     * cOptions.
     */
    private ImageSelectAdapter optionsAdapter;
	
    private TextView score;
    
    private ImageView stateMarkIv;
    private TextView title;
    private TextView question;
    private TextView referenceAnswers;
    
    private CustemGridView accessory;
    private CustomListView optionList;
    
    private CustomImageSelectView imageView;
    
    private View view = null;

	public ImageSelectLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public ImageSelectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImageSelectLayout(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Chooses which listener callbacks report option changes and which cached question object
	 * supplies the image.
	 */
	private boolean isMix = false;
	
	public boolean isMix() {
		return isMix;
	}

	public void setMix(boolean isMix) {
		this.isMix = isMix;
	}
	

	private void init()
	{
		accessories = new ArrayList<CAccessory>();
		cOptions = new ArrayList<COption>();
		
		// Inflated with a null parent, so the root is attached by the addView call at the end of
		// this method.
		view = LayoutInflater.from(getContext()).inflate(R.layout.remote_exam_imageselect_layout, null);
		
		stateMarkIv = (ImageView)view.findViewById(R.id.state_mark_iv);
		stateMarkIv.setOnClickListener(this);
		title = (TextView) view.findViewById(R.id.title);
        question = (TextView) view.findViewById(R.id.text);
        accessory = (CustemGridView) view.findViewById(R.id.question_accessory);
        
        optionList = (CustomListView) view.findViewById(R.id.options_list);
        imageView = (CustomImageSelectView) view.findViewById(R.id.imageview);
        
        score = (TextView) view.findViewById(R.id.score);
        referenceAnswers = (TextView) view.findViewById(R.id.reference_answers);
        accessory.setOnItemClickListener(this);
        optionList.setOnItemClickListener(this);
        addView(view);
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
	{
		// The adapter identity check is the only way to tell the attachment grid from the option
		// list, because both share this listener.
		if(parent.getAdapter() == accessoryAdapter)
		{
			CAccessory attachment = (CAccessory) parent.getItemAtPosition(position);
			// Attachments with an empty path are ignored; the path may already have been rebased
			// onto baseAttachmentPath during bindData.
			if (!TextUtils.isEmpty(attachment.getM_csPath())) 
			{
				try 
				{
					HelperUtils.openFile(getContext(), new File(attachment.getM_csPath()));
				} catch (Exception e) {
					// The failure toast is posted through the clicked view instead of being shown
					// directly from the catch block.
					v.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getContext(), getContext().getResources().getString(R.string.open_failed), Toast.LENGTH_LONG).show();							
						}
					});
					e.printStackTrace();
				}
			}
		}
		else if(parent.getAdapter() == optionsAdapter)
		{
			COption option = (COption)parent.getItemAtPosition(position);
			
			// Clicking toggles the option: a selected one becomes unselected and any other state
			// becomes selected.
			if (option.getSelectedState() ==  COption.SelectedState.SelectedState_Selected) 
			{
				option.setSelectedState(COption.SelectedState.SelectedState_UnSelected);
				
				if(changeListener != null)
				{
					for(int i = 0; i < changeListener.size(); i ++)
					{
						ContentChangeListener listener = changeListener.get(i);
						if(isMix())
						{
							// In mix mode the listener receives the COption itself; otherwise it
							// receives the position twice, once as an int and once as text, for
							// example position 2 gives 2 and "2".
							listener.onDeleteAnswer1(cObj, cOptions.get(position));
						}
						else
						{
							listener.onDeleteAnswer(cObj, position, String.valueOf(position));
						}
					}
				}
			}
			else
			{
				option.setSelectedState(COption.SelectedState.SelectedState_Selected);
				
				if(changeListener != null)
				{
					for(int i = 0; i < changeListener.size(); i ++)
					{
						ContentChangeListener listener = changeListener.get(i);
						if(isMix())
						{
							listener.onAddAnswer1(cObj, position, cOptions.get(position));
						}
						else
						{
							listener.onAddAnswer(cObj, position, String.valueOf(position));
						}
					}
				}
				// This runs only when an option is selected; deselecting notifies the change
				// listeners but not the content listener.
				notifyContentListener();
			}
			
			// The clicked row's background is updated directly so the change shows without
			// refreshing the adapter.
			switch (option.getSelectedState()) 
			{
			case SelectedState_Selected:
				v.findViewById(R.id.content_layout).setBackgroundResource(R.drawable.bg_exam_answer_selected);
				break;
			case SelectedState_UnSelected:
				v.findViewById(R.id.content_layout).setBackgroundResource(R.drawable.bg_exam_answer_normal);
				break;
			}
		}
		
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void bindData(CObj cObj, CExamPapers papers) {
		// A null question leaves the view showing whatever was bound before.
		if(cObj == null)
			return;
		this.cObj = cObj;
		if(accessories != null)
		{
			accessories.clear();
	        if (accessoryAdapter != null)
	            accessoryAdapter.notifyDataSetChanged();
		}
		title.setText(getQuestionTypeText(cObj));
		if (!TextUtils.isEmpty(cObj.getM_csText()))
			question.setText(cObj.getM_csText());
		else
			question.setText("");

		// Reference answer: each answer's text items are appended with no separator, numeric items
		// after conversion by HelperUtils.getCharacter and any text that fails conversion
		// unchanged.
		if (isShowReferenceAnswers) 
		{
			referenceAnswers.setVisibility(VISIBLE);
			Vector<CAnswer> answers = cObj.getM_verAnswer();
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < answers.size(); i++) 
			{
				CAnswer answer = answers.get(i);
				{
					Vector<String> contents = answer.getM_csText();
					for (int j = 0; j < contents.size(); j++) 
					{
						String text = contents.get(j);
						try {
							stringBuffer.append(HelperUtils.getCharacter(Integer.valueOf(text)));
						} catch (Exception e) {
							stringBuffer.append(text);
						}
					}
				}

			}
			referenceAnswers.setText(getResources().getString(R.string.reference_answer) + ":"+ stringBuffer.toString());
		} else
			referenceAnswers.setVisibility(GONE);

		optionList.setEnabled(isEditable);

		// The maximum score is the sum of the answer grades; with grades 2 and 3 and a student
		// score of 1.5 the label reads "(1.5/5.0)".
		double score_ = 0;
		for(int i = 0; i < cObj.getM_verAnswer().size(); i++)
		{
			CAnswer answer = cObj.getM_verAnswer().get(i);
			score_ += answer.getM_shGrade();
		}
		
		String s = String.format(Locale.getDefault(), "(%.1f/%.1f)", cObj.GetStuAnswerScore(), score_);
		score.setText(s);

		if(cObj.getM_verAccessory() != null)
		{
			CAccessory[] array = new CAccessory[cObj.getM_verAccessory().size()];
			cObj.getM_verAccessory().toArray(array);
			if (array != null)
			{
				List<CAccessory> temp = Arrays.asList(array);
				accessories.addAll(temp);
			}
			
			// Each attachment path keeps only its file name and is moved under the base path, so
			// "/a/b/pic.png" with base "/data/x/" becomes "/data/x/pic.png"; this also changes the
			// CAccessory objects held by cObj.
			if(baseAttachmentPath != null)
			{
				String basePath = baseAttachmentPath;
				for(int i = 0; i < accessories.size(); i ++)
				{
					CAccessory accessory = accessories.get(i);
					String path = accessory.getM_csPath();
					path = path.substring(path.lastIndexOf(File.separator) + 1);
					path = basePath + path;
					accessory.setM_csPath(path);
				}
			}
			
			if (accessoryAdapter == null)
			{
				accessoryAdapter = new AccessoryAdapter(getContext(), accessories);
				accessory.setAdapter(accessoryAdapter);
			}
			else
				accessoryAdapter.notifyDataSetChanged();
		}
		
		// The question image path gets the same file-name rebasing as the attachments.
		String path = cObj.getM_csFilePath();
		if(baseAttachmentPath != null)
		{
			path = baseAttachmentPath +  path.substring(path.lastIndexOf(File.separator) + 1);
		}
		
		Matrix matrix = new Matrix();
		
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if(bitmap != null)
		{
			int widthOfView = getWidth();
			int heightOfView = getHeight();
			
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			
			// In mix mode the image is bound to the cached question with the same ID, and nothing
			// is shown when no ID matches; otherwise it is bound to cObj.
			if(isMix())
			{
				List<CObj> targetList = papers != null ? papers.getCacheForTest() : null;
				if(targetList != null)
				{
					int id = cObj.getM_nID();
					for(CObj target : targetList)
					{
						int id_ = target.getM_nID();
						if(id == id_)
						{
							imageView.setData(target, bitmap);
							break;
						}
					}
				}
			}
			else
			{
				imageView.setData(cObj, bitmap);
			}
			
		}
		
		
		// Options are rebuilt from cObj on every bind, and the existing COption objects are added
		// directly, so selection changes write back into cObj.
		if(cOptions != null)
		{
			cOptions.clear();
	        if (optionsAdapter != null)
	            optionsAdapter.notifyDataSetChanged();
		}
		
		if(cObj.getM_verOption() != null)
		{
			COption[] array = new COption[cObj.getM_verOption().size()];
			cObj.getM_verOption().toArray(array);
			
			if (array != null)
			{
				List<COption> temp = Arrays.asList(array);
				cOptions.addAll(temp);
			}
		}
		
		// In read-only mode stored student answers are treated as option indexes written as text,
		// so an answer "1" marks the second option as selected.
		if(!isEditable)
		{
			int size = cObj.getM_verStuAnswer().size();
			List<String> stuAnswers = new ArrayList<String>();
			for(int k = 0; k < size; k ++)
			{
				CStudentAnser answer = cObj.getM_verStuAnswer().get(k);
				stuAnswers.add(answer.getM_csText());
			}
			
			for(int i = 0; i < cOptions.size(); i ++)
			{
				// Only type codes 2, 6 and 8 restore selections; every other type leaves the
				// options as they are.
				switch (cObj.getM_nType()) 
				{
				case 2:
				case 6:
				case 8:
					if (stuAnswers.contains(String.valueOf(i)))
						cOptions.get(i).setSelectedState(COption.SelectedState.SelectedState_Selected);
					
					break;

				default:
					break;
				}
			}
		}
		
		if (optionsAdapter == null)
		{
			optionsAdapter = new ImageSelectAdapter(getContext(), cOptions, this.cObj);
			optionsAdapter.setMix(isMix());
			// On the first bind the adapter receives clones of the options of the cached question
			// with the same ID, which gives it a copy that later clicks on the live options do not
			// change.
			if(papers != null)
			{
				List<CObj> templist = papers.getCacheForTest();
				if(templist != null && !templist.isEmpty())
				{
					int cid = this.cObj.getM_nID();
					for(CObj cobj : templist)
					{
						int cobjid = cobj.getM_nID();
						if(cid == cobjid)
						{
							Vector<COption> options = cobj.getM_verOption();
							List<COption>  option = new ArrayList<COption>();
							for(COption item : options)
							{
								option.add(item.clone());
							}
							optionsAdapter.setInitList(option);
						}
					}
				}
			}
			
			optionList.setAdapter(optionsAdapter);
		}
		else
			optionsAdapter.notifyDataSetChanged();
		
		// This runs last, after the views and adapters have been filled for the new question.
		recoverState(stateMarkIv);
	}
}
