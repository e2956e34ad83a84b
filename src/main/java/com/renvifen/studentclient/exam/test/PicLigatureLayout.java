/*
 * Shows a picture-matching question: its header text, an attachment grid, a score line, optional
 * reference answers and a drag grid where the student moves candidate options into answer slots.
 * The drag grid has one column per answer, so its option list reads as rows: the question's
 * leading options, a row of answer slots that bindData inserts after them, and the candidate
 * options at the end. bindData builds that list and the per-question option-to-index table in map,
 * and the adapter renders it. longClicked and onItemStopDrag turn each drop into slot answers,
 * which getResutString looks up in map and which go out through the ContentChangeListeners.
 */
package com.renvifen.studentclient.exam.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.lib.photobrowser.CheckImageLoaderConfiguration;
import com.renvifen.lib.photobrowser.RotateImageViewAware;
import com.renvifen.lib.photobrowser.UniversalImageLoadTool;
import com.renvifen.lib.ui.adapter.AccessoryAdapter;
import com.renvifen.lib.ui.adapter.BaseListAdapter;
import com.renvifen.lib.ui.adapter.DragGridBaseAdapter;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.lib.view.CustemGridView;
import com.renvifen.lib.view.DragGridView;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class PicLigatureLayout extends BaseExamView implements DragGridView.GridViewLongClickedListener,
		AdapterView.OnItemClickListener {
	
	/**
	 * Created on the first bindData and only refreshed afterwards, so it always renders the shared
	 * cOptions list.
	 */
	private PicLigatureAdapter adapter;
	/**
	 * Set by each longClicked; a drag starts only when the pressed cell is a non-empty option
	 * outside the first row.
	 */
	private boolean isCanDrag = true;
	/**
	 * Turns off long-press dragging entirely when false.
	 */
	private boolean isDragEnable = true;
	private TextView title;
	private TextView question;
	private CustemGridView accessory;
	private TextView score;
	private TextView referenceAnswers;
	private ImageView stateMarkIv;
	private AccessoryAdapter accessoryAdapter;
	private View view;
	private List<CAccessory> accessories;
	private List<COption> cOptions;
	/**
	 * Answer-slot placeholders keyed by question id; a non-empty entry marks that slots were
	 * already inserted for that question, so rebinding it does not insert them again.
	 */
	private SparseArray<List<COption>> blankcOptions;
	private DragGridView dragGridView;
	/**
	 * Keeps a second long press from starting another drag until onItemStopDrag clears it.
	 */
	private boolean isDraging = false;
	/**
	 * Per question id, maps each candidate option to its index as a string ("0", "1", …), which is
	 * the value reported as a slot answer.
	 */
	private Map<Integer,Map<COption,String>> map = new HashMap<Integer,Map<COption,String>>();
	/**
	 * The last N entries of the question's original option list, where N is the answer count;
	 * student answers and reference answers index into it.
	 */
	private List<COption> prepareOptions;
	private Map<Integer,Map<String,String>> resultMap  = new HashMap<Integer,Map<String,String>>();

	public PicLigatureLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public PicLigatureLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public PicLigatureLayout(Context context) {
		super(context);
		init();
	}
	
	public boolean isDragEnable() {
		return isDragEnable;
	}

	public void setDragEnable(boolean isDragEnable) {
		this.isDragEnable = isDragEnable;
	}

	private void init(){
		accessories = new ArrayList<CAccessory>();
		cOptions = new ArrayList<COption>();
		blankcOptions = new SparseArray<List<COption>>();
		prepareOptions = new ArrayList<COption>();
		view = LayoutInflater.from(getContext()).inflate(
				R.layout.remote_exam_pic_ligature_layout, null);
		stateMarkIv = (ImageView) view.findViewById(R.id.state_mark_iv);
		stateMarkIv.setOnClickListener(this);
		dragGridView = (DragGridView)  view.findViewById(R.id.pic_ligature_gridview);
		title = (TextView) view.findViewById(R.id.title);
		question = (TextView) view.findViewById(R.id.text);
		accessory = (CustemGridView) view.findViewById(R.id.question_accessory);
		score = (TextView) view.findViewById(R.id.score);
		referenceAnswers = (TextView) view.findViewById(R.id.reference_answers);
		// A 100 ms long-press threshold before a drag can begin.
		dragGridView.setDragResponseMS(100L);
		dragGridView.setPlayAnimation(false);//关闭拖拽item的动画
		dragGridView.setClickedListener(this);
		dragGridView.setOnItemClickListener(this);
		
		accessory.setOnItemClickListener(this);
		// The inflated layout is added once here and reused by every bindData call.
		addView(view);
	}

	@Override
	public void longClicked(Bitmap drawBitmap, final int downX, final int downY) {
		if (isDragEnable) {
			int downPosition = dragGridView.pointToPosition(downX, downY);
			try {
				COption option = cOptions.get(downPosition);
				if (!option.isNull()) {
					if (downPosition >= cObj.getM_verAnswer().size()
							&& downPosition <= cOptions.size() - 1) {
						isCanDrag = true;
					} else {
						isCanDrag = false;
					}
				} else {
					isCanDrag = false;
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				isCanDrag = false;
			}

			if (isCanDrag) {
				// Starting the drag before creating the drag image, and only while no drag is
				// running, keeps one drag image on screen.
				if (!isDraging) {
					isDraging = true;
					dragGridView.startDrag();
					dragGridView.createDragImage(drawBitmap, downX, downY);
				}
			}
		}
	}
	
	/**
	 * Treats text ending in .jpg, .bmp or .png as a local file path and loads it into the image
	 * view; any other text is shown as plain text. Every occurrence of the extension is stripped
	 * before one is appended, so "a.jpgb.jpg" becomes "ab.jpg", and that result is written back
	 * into the option.
	 */
	private void displayImage(COption option,ImageView mImageView,TextView mTextView){
		if((option.getM_csText().endsWith(".jpg")) || (option.getM_csText().endsWith(".bmp")) ||(option.getM_csText().endsWith(".png")))  {
			String picUrl = option.getM_csText();
			if(picUrl.endsWith(".jpg")){
				picUrl = picUrl.replace(".jpg", "");
				picUrl = picUrl + ".jpg";
				option.setM_csText(picUrl);
			}else if(picUrl.endsWith(".bmp")){
				picUrl = picUrl.replace(".bmp", "");
				picUrl = picUrl + ".bmp";
				option.setM_csText(picUrl);
			}else if(picUrl.endsWith(".png")){
				picUrl = picUrl.replace(".png", "");
				picUrl = picUrl + ".png";
				option.setM_csText(picUrl);
			}
			// The path is loaded as a file URI, with a picture icon shown until it loads.
			UniversalImageLoadTool.disPlay("file:///" + option.getM_csText(), new RotateImageViewAware(mImageView, option.getM_csText()), R.drawable.file_icon_picture);
			mTextView.setVisibility(View.GONE);
			mImageView.setVisibility(View.VISIBLE);
		}else{
			mTextView.setText(option.getM_csText());
			mTextView.setVisibility(View.VISIBLE);
			mImageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemStopDrag(int x, int y) {
		isDraging = false;
		if (dragGridView != null) {
			// Cleared first so a new long press can start a drag even if this drop is refused.
			int tempPosition = dragGridView.pointToPosition(x, y);
			if (tempPosition >= cObj.getM_verAnswer().size()
					&& tempPosition < dragGridView.getAdapter().getCount()) {
				COption object = cOptions.get(tempPosition);
				int oldPos = dragGridView.getmDragPosition();
				COption oldCOption = cOptions.get(oldPos);
				// One third of the cell count, equal to N when the grid has exactly three rows;
				// the range checks below use it as the row width.
				int findBlankCount = dragGridView.getAdapter().getCount() / 3;
				if (tempPosition > findBlankCount -1 && tempPosition <= 2 * findBlankCount - 1
						&& oldPos >findBlankCount -1  && oldPos <= 2 * findBlankCount -1 ) {
					if (changeListener != null) {
						String oldStr;
						String tmpStr;

						for (int i = 0; i < changeListener.size(); i++) {
							ContentChangeListener contentChangeListener = changeListener
									.get(i);

							// Slot to slot: the two slots exchange answers, and the vacated slot
							// gets the target's index or "-1" when the target was empty.
							if (!oldCOption.isNull() && !object.isNull()) {
								oldStr = getResutString(oldCOption, cObj);
								tmpStr = getResutString(object, cObj);
								contentChangeListener.onAddAnswer(cObj,
										tempPosition  - findBlankCount, oldStr);
								contentChangeListener.onAddAnswer(cObj, oldPos
										- findBlankCount , tmpStr);
							}

							if (!oldCOption.isNull() && object.isNull()) {
								oldStr = getResutString(oldCOption, cObj);
								tmpStr = "-1";
								contentChangeListener.onAddAnswer(cObj,
										tempPosition  - findBlankCount , oldStr);
								contentChangeListener.onAddAnswer(cObj, oldPos
										- findBlankCount, tmpStr);
							}
						}
					}
					// Passing true lets the grid keep the move, which reaches reorderItems, before
					// listeners are notified of the new content.
					dragGridView.onStopDrag(true);
					notifyContentListener();
				}else if(tempPosition > 2 * findBlankCount -1 && tempPosition <= 3 * findBlankCount -1
						&& oldPos > 2 * findBlankCount -1 && oldPos <= 3 * findBlankCount -1){
					// Moving within the candidate row changes no answer, so only the order is
					// kept.
					dragGridView.onStopDrag(true);
					notifyContentListener();
				} else if(oldPos > findBlankCount -1 
						&& oldPos <= 2 * findBlankCount -1 
						&& tempPosition > 2 * findBlankCount -1 
						&& tempPosition <= 3 * findBlankCount -1 ){
					// Slot to candidate row: only the vacated slot changes, taking the displaced
					// candidate's index, or "-1" when that cell was empty.
					String tmpStr;
					for (int i = 0; i < changeListener.size(); i++) {
						ContentChangeListener contentChangeListener = changeListener.get(i);
						if (!oldCOption.isNull() && !object.isNull()) {
							tmpStr = getResutString(object, cObj);
							contentChangeListener.onAddAnswer(cObj, oldPos - findBlankCount, tmpStr);
						}
						if (!oldCOption.isNull() && object.isNull()) {
							tmpStr = "-1";
							contentChangeListener.onAddAnswer(cObj, oldPos - findBlankCount, tmpStr);
						}
					}
					dragGridView.onStopDrag(true);
					notifyContentListener();
					return;
					
				}else if(tempPosition > findBlankCount -1 
						&& tempPosition <= 2 * findBlankCount -1 
						&& oldPos > 2 * findBlankCount -1 
						&& oldPos <= 3 * findBlankCount -1 ){
					// Candidate row to slot: only the target slot changes, taking the dragged
					// candidate's index; the vacated candidate cell reports nothing.
					String oldStr;
					for (int i = 0; i < changeListener.size(); i++) {
						ContentChangeListener contentChangeListener = changeListener.get(i);
						if (!oldCOption.isNull() && !object.isNull()) {
							oldStr = getResutString(oldCOption, cObj);
							contentChangeListener.onAddAnswer(cObj, tempPosition - findBlankCount, oldStr);
						}
						if (!oldCOption.isNull() && object.isNull()) {
							oldStr = getResutString(oldCOption, cObj);
							contentChangeListener.onAddAnswer(cObj, tempPosition - findBlankCount, oldStr);
						}
					}
					dragGridView.onStopDrag(true);
					notifyContentListener();
					return;
				}else{
					dragGridView.onStopDrag(true);
					notifyContentListener();
				}
			} else {
				// False tells the grid to drop the move; the toast is posted so it is shown from
				// the view's message queue.
				dragGridView.onStopDrag(false);
				dragGridView.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(
								getContext(),
								getResources().getString(
										R.string.invlidate_position), Toast.LENGTH_LONG).show();
					}
				});

			}
		}
	}

	@Override
	public void bindData(CObj cObj, CExamPapers cPapers) {
		if (cObj == null || cPapers == null) {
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
			question.setText(cObj.getM_csText());
			view.findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.title_layout).setVisibility(View.GONE);
		}

		if (cObj.getM_verAccessory() != null) {
			// Each attachment path is rewritten to baseAttachmentPath plus its file name: base
			// "/data/exam/" with path "a/b/c.png" gives "/data/exam/c.png". This changes the
			// question's own attachment objects.
			CAccessory[] list = new CAccessory[cObj.getM_verAccessory().size()];
			cObj.getM_verAccessory().toArray(list);
			if (list != null) {
				List<CAccessory> temp = Arrays.asList(list);
				accessories.addAll(temp);
			}
			if (baseAttachmentPath != null) {
				for (int i = 0; i < accessories.size(); i++) {
					CAccessory accessory = accessories.get(i);
					accessory.setM_csPath(baseAttachmentPath
							+ accessory.getM_csPath().substring(
									accessory.getM_csPath().lastIndexOf(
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
		
		// Must run before the slots are inserted, so the index table is built from the original
		// option list; once built for an id it is kept.
		initMap(this.cObj);
		prepareOptions.clear();
		if (cOptions != null) {
			cOptions.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		// One column per answer makes each block of N options a visual row.
		dragGridView.setNumColumns(cObj.getM_verAnswer().size());
		
		if (cObj.getM_verOption() != null) {
			COption[] list = new COption[cObj.getM_verOption().size()];
			cObj.getM_verOption().toArray(list);
			if (list != null) {
				List<COption> temp = Arrays.asList(list);
				cOptions.addAll(temp);
			}
			// Taken before any slots are inserted, so these are exactly the candidate options.
			prepareOptions.addAll(cOptions.subList(cOptions.size() - cObj.getM_verAnswer().size(), cOptions.size()));
			
			List<COption> tempOptions = blankcOptions.get(cObj.getM_nID());
			if (tempOptions == null) {
				tempOptions = new ArrayList<COption>();
				blankcOptions.put(cObj.getM_nID(), tempOptions);
			}
			// Slots are added only on the first bind of a question; later binds reuse the option
			// vector that already contains them.
			if (tempOptions.isEmpty()) {

				 /**
				  * 试卷模式: 按学生答案预加上空选项
				  */
				 if (!isEditable) {
					// Read-only mode: slot i shows the candidate chosen by student answer i, or
					// stays empty when there is no answer or it is "-1".
					Vector<CStudentAnser> ansers = cObj.getM_verStuAnswer();
					for (int i = 0; i < cObj.getM_verAnswer().size(); i++) {
						COption cOption = new COption();
						cOption.setNull(true);
						cOption.setIndex(i);
						cOption.setM_csText(getResources().getString(R.string.drag_answer_to_here));
						if (i < ansers.size()) {
							String answerText = ansers.get(i).getM_csText();
							if (!TextUtils.isEmpty(answerText) && !"-1".equals(answerText)) {
								// The answer text is a candidate index, so "2" puts the third
								// candidate into this slot.
								cOption = prepareOptions.get(Integer.valueOf(answerText));
							}
						}
						tempOptions.add(cOption);
					}
					// Slots are inserted at index N in both the question's option vector and the
					// displayed list so they match.
					cObj.getM_verOption().addAll(cObj.getM_verAnswer().size(),tempOptions);
					cOptions.addAll(cObj.getM_verAnswer().size(),tempOptions);
				}else{
					 /**
					  * 图片连线题没有作答预加上空选项
					  * 答题模式
					  */
					 boolean isAnswered = false;
					 // Answer mode: the question counts as answered when any non-empty student
					 // answer differs from "-1".
					 Vector<CStudentAnser> ligatureStudnetAnswers= cObj.getM_verStuAnswer();//学生答案的集合
					 Vector<CAnswer> ligatureAnswers = cObj.getM_verAnswer();//图片连线正确答案
					 Vector<String> answerVector = new Vector<String>();
					 if (ligatureStudnetAnswers != null && !ligatureStudnetAnswers.isEmpty()) {
						for (CStudentAnser cStudentAnser : ligatureStudnetAnswers) {
							String answerText = cStudentAnser.getM_csText();
							if (!TextUtils.isEmpty(answerText)) {
								answerVector.add(answerText);
								if (!"-1".equals(answerText)) {
									if (!isAnswered) {
										isAnswered = true;
									}
								} 
							}
						} 
					 }
					 
					 if (!isAnswered) { //没有作答
						 for (int i = 0; i < cObj.getM_verAnswer().size(); i++) {
							//有一个答案选项增加一个空选项占位置
							COption cOption = new COption();
							cOption.setNull(true);
							cOption.setIndex(i);//索引值
							cOption.setM_csText(getResources().getString(R.string.drag_answer_to_here));//内容
							tempOptions.add(cOption);
						}
						cObj.getM_verOption().addAll(cObj.getM_verAnswer().size(),tempOptions);
						 cOptions.addAll(cObj.getM_verAnswer().size(),tempOptions);
					 }else{ //有作答的数据
						 // Answered: blanks are inserted after the leading options, then each
						 // chosen candidate is swapped into its slot, leaving a blank in the
						 // candidate row.
						 List<COption> _withoutAnswerOptions = new ArrayList<COption>();
						
						if (!answerVector.isEmpty()) {
							for (int i = 0; i < ligatureAnswers.size(); i++) { //not answer options
								//有一个答案选项增加一个空选项占位置
								COption cOption = new COption();
								cOption.setNull(true);
								cOption.setIndex(i);//索引值
								cOption.setM_csText(getResources().getString(R.string.drag_answer_to_here));//内容
								_withoutAnswerOptions.add(cOption);
							}
							blankcOptions.put(cObj.getM_nID(), _withoutAnswerOptions);
							cObj.getM_verOption().addAll(cObj.getM_verAnswer().size(),_withoutAnswerOptions);
							// Counts only non-empty student answers, so with empty answers the
							// slot order follows the filtered list.
							int count = 0;
							for (String answer: answerVector) {
								int numberAnswer = Integer.valueOf(answer);
								if (numberAnswer != -1) {
									// The count-th slot and the chosen candidate. With N = 3 and 9
									// options, answers "2", "-1", "0" swap 3 with 8, skip slot 4,
									// and swap 5 with 6.
									int currentPos = cObj.getM_verOption().size() - cObj.getM_verAnswer().size() * 2 + count;
									int swapPos = cObj.getM_verOption().size() - cObj.getM_verAnswer().size() + numberAnswer;
									Collections.swap(cObj.getM_verOption(), currentPos, swapPos);
								} 
								count++;
							}
						}
						
						//重新Load Options
						COption[] list1 = new COption[cObj.getM_verOption().size()];
						cObj.getM_verOption().toArray(list1);
						if (list1 != null) {
							List<COption> temp = Arrays.asList(list1);
							cOptions.clear();
							cOptions.addAll(temp);
						}
					 }
				}
			}
		}
		// The first text of each answer is a candidate index; answers whose index fails to parse
		// or is out of range are skipped, and the names are joined with "、".
		if (isShowReferenceAnswers) {
			referenceAnswers.setVisibility(View.VISIBLE);
			Vector<CAnswer> answers = cObj.getM_verAnswer();
			Vector<String> texts;
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < answers.size(); i++) {
				try {
					CAnswer answer = answers.get(i);
					texts = answer.getM_csText();
					int position = Integer.valueOf(texts.get(0));
					
					if (position < prepareOptions.size()) {
						buffer.append(texts.get(0) != null ? prepareOptions.get(position).getM_csText() : "");
						if (i != answers.size() - 1) {
							buffer.append("、");
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			referenceAnswers.setText(getResources().getString(R.string.reference_answer) + ":" + buffer.toString());
		} else {
			referenceAnswers.setVisibility(View.GONE);
		}
		dragGridView.setEnabled(isEditable);
		// The total is the sum of all answer grades, so a student score of 2 out of grades 2, 2
		// and 2 shows "(2.0/6.0)".
		double numOfScore = 0;
		for (int i = 0; i < cObj.getM_verAnswer().size(); i++) {
			CAnswer answer = cObj.getM_verAnswer().get(i);
			double grade = answer.getM_shGrade();
			numOfScore = numOfScore + grade;
		}
		String s = String.format(Locale.getDefault(), "(%.1f/%.1f)",cObj.GetStuAnswerScore(),numOfScore);
		score.setText(s);
		if (adapter == null) {
			adapter = new PicLigatureAdapter(getContext(), cOptions);
			dragGridView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// The state mark is restored last, after the grid has its data.
		recoverState(stateMarkIv);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, final int position, long id) {
		if (adapter.getAdapter() == accessoryAdapter) {
			CAccessory item = (CAccessory) adapter
					.getItemAtPosition(position);
			if (!TextUtils.isEmpty(item.getM_csPath())) {
				try {
					HelperUtils.openFile(getContext(),new File(item.getM_csPath()));
				} catch (Exception e) {
					view.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(getContext(), 
													getContext().getResources().getString(R.string.open_failed), Toast.LENGTH_LONG)
								 .show();
						}
					});
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Renders cOptions for the drag grid, keeps every cell at the same line count and hides the
	 * cell being dragged.
	 */
	class PicLigatureAdapter extends BaseListAdapter<COption> implements DragGridBaseAdapter
	{
		private int mHidePosition = -1;
		/**
		 * Grows to the largest line count seen in any cell and never shrinks, so all cells share
		 * one height.
		 */
		private int maxLines = 1;
		public PicLigatureAdapter(Context mContext, List<COption> list) 
		{
			super(mContext, list);
			CheckImageLoaderConfiguration.checkImageLoaderConfiguration(mContext);
		}

		@Override
		public View bindView(View view, int position, Object data) 
		{
			COption opt = (COption) getItem(position);
			if (view == null) 
			{
				view = mLInflater.inflate(R.layout.item_pic_ligature_options,null);
			}
			final TextView textView = ViewHolderUtil.get(view, R.id.option_name);
			final ImageView imageView = ViewHolderUtil.get(view, R.id.option_image);
			final ViewTreeObserver observer = textView.getViewTreeObserver();
			// Line counts are only known after layout; the listener removes itself, and when a
			// cell needs more lines it raises maxLines and redraws every cell.
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					int currentHeight = textView.getLineCount();
					if (currentHeight > maxLines) {
						maxLines = currentHeight;
						textView.setMaxLines(maxLines);
						textView.setMinLines(maxLines);
						
						notifyDataSetChanged();
					}
				}
			});
			if (!TextUtils.isEmpty(opt.getM_csText())) {
				
				displayImage(opt, imageView, textView);
			} else {
				textView.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
			}
			// Positions N to 2N−1 form the answer-slot row.
			if ((position >= cObj.getM_verAnswer().size()
				&& position <= cObj.getM_verAnswer().size() * 2 - 1 )
				) {
			
				if (opt.isNull()) {
					textView.setText(getResources().getString(R.string.drag_answer_to_here));
				}else{
					if (!TextUtils.isEmpty(opt.getM_csText())) {
						
						displayImage(opt, imageView, textView);
					} else {
						textView.setText("");
						imageView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (!opt.isNull()) {
					
					if (!TextUtils.isEmpty(opt.getM_csText())) {
						displayImage(opt, imageView, textView);
					} else {
						textView.setText("");
						imageView.setVisibility(View.VISIBLE);
					}
				} else {
					textView.setText("");
					imageView.setVisibility(View.GONE);
				}
			}
			// The dragged cell is made invisible rather than removed so that the grid positions
			// stay fixed.
			if(position==mHidePosition){
				view.setVisibility(View.INVISIBLE);
			}else{
				view.setVisibility(View.VISIBLE);
			}
			// Multi-line text is shrunk to size 10; single-line text uses the content size given
			// in pixels.
			if (textView.getLineCount()>1) {
				textView.setTextSize(10);
			} else {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.content_text_size));
			}
			
			/**
			 * 设置文字显示的最大行数
			 */
			textView.setMaxLines(maxLines);
			textView.setMinLines(maxLines);
			return view;
		}

		@Override
		public void reorderItems(int oldPosition, int newPosition) {
			COption temp = (COption) getItem(oldPosition);
			Collections.swap(this.list, oldPosition, newPosition);
			this.list.set(newPosition, temp);
			cObj.setM_verOption(new Vector<COption>(this.list));
		}
		
		

		@Override
		public void setHideItem(int hidePosition) {
			this.mHidePosition = hidePosition;
			notifyDataSetChanged();
		}
		
	
	}
	public void initMap(CObj cObj) {
		// Builds the table only when the id has none or it is empty. Options after the first N are
		// numbered from zero, so with three answers and six options, options 3, 4 and 5 map to
		// "0", "1" and "2".
		int key = cObj.getM_nID();
		Map<COption, String> mMap = map.get(key);
		
		if (mMap == null || mMap.isEmpty()) {
			
			Vector<COption> options = cObj.getM_verOption();
			Vector<CAnswer> answers = cObj.getM_verAnswer();
			int optionLength = options.size();
			int answerLength = answers.size();
			
			Map<COption,String> mMap1 = new HashMap<COption, String>();
			for (int i = answerLength; i < optionLength; i++) {
				mMap1.put(options.get(i), String.valueOf(i - answerLength));
			}
			map.put(key, mMap1);
			
		}
	}
	public String getResutString(COption cOption, CObj cObj) {
		// Returns the index string of the given option for this question, or "-1" when the option
		// is not in the table or the table is missing or empty. Matching uses COption.equals.
		int key = cObj.getM_nID();
		String result = "-1";
		Map<COption,String> mMap = map.get(key);
		if (mMap != null && !mMap.isEmpty()) {
			for(Map.Entry<COption, String> entry:mMap.entrySet()){
				COption keyOption = entry.getKey();
				String valueAnswer = entry.getValue();
				if (keyOption.equals(cOption)) {
					result = valueAnswer;
					break;
				}
			}
		}
		return result;
	}
}
