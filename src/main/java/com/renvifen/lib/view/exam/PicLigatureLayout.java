/*
 * Shows a matching question as a drag-and-drop grid and reports each answer slot's choice to
 * content listeners. bindData copies the question's options into a list, inserts one blank slot
 * per answer after the first n cells (n being the answer count), and moves pool options into slots
 * to restore earlier student answers. The drag code reads the list as three equal rows: fixed
 * cells, answer slots and a pool. A drop becomes per-slot answers, either the pool index of the
 * option now in the slot or "-1". The adapter, the question's option vector and the index map
 * built by initMap all describe the same options, and the drag handlers read cObj, which only
 * bindData sets.
 */
package com.renvifen.lib.view.exam;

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
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Hosts the inflated layout and serves as the drag grid's long-press and drop listener and as the
 * item-click listener for both grids.
 */
public class PicLigatureLayout extends BaseExamView implements DragGridView.GridViewLongClickedListener,AdapterView.OnItemClickListener{

	private DragGridView dragGridView;
	private PicLigatureAdapter adapter;
	private List<COption> cOptions;
	/**
	 * Blank slot options per question ID. A non-empty list means the blanks are already in that
	 * question's option vector, so bindData does not insert them again.
	 */
	private SparseArray<List<COption>> blankcOptions;
	private  boolean isCanDrag = true;
	private TextView title;
	private TextView question;
	private List<CAccessory> accessories;
	private CustemGridView accessory;
	private AccessoryAdapter accessoryAdapter;
	private TextView score;
	private View view;
	private CObj cObj;
	private TextView referenceAnswers;
	private boolean isDragEnable = true;
	/**
	 * Set when a drag starts and cleared on drop, so a long press during a drag cannot start a
	 * second one.
	 */
	private boolean isDraging = false;
	
	/**
	 * Per question ID, maps each option at or after index n to its offset from n as a string ("0",
	 * "1", …). initMap builds it and getResutString reads it.
	 */
	private Map<Integer, Map<COption, String>> map = new HashMap<Integer, Map<COption,String>>();
	private Map<Integer,Map<String,String>> resultMap = new HashMap<Integer, Map<String,String>>() ;
	/**
	 * The last n options as bound, in that order. Stored student answers and reference answers are
	 * indexes into this list.
	 */
	private List<COption> prepareOptions;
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
	/**
	 * 拖拽是否打开
	 */
	public boolean isDragEnable() {
		return isDragEnable;
	}
	/**
	 * 设置是否能拖动
	 */
	public void setDragEnable(boolean isDragEnable) {
		this.isDragEnable = isDragEnable;
	}
	private void init() {
		accessories = new ArrayList<CAccessory>();
		cOptions = new ArrayList<COption>();
		blankcOptions = new SparseArray<List<COption>>();
		prepareOptions = new ArrayList<COption>();
		// Inflated without a parent and then added as this view's child.
		view = LayoutInflater.from(getContext()).inflate(R.layout.composite_pic_ligature, null);
		dragGridView = (DragGridView)view.findViewById(R.id.pic_ligature_gridview);
		title = (TextView)view.findViewById(R.id.title);
		question = (TextView)view.findViewById(R.id.text);
		accessory = (CustemGridView)view.findViewById(R.id.question_accessory);
		score = (TextView)view.findViewById(R.id.score);
		referenceAnswers = (TextView)view.findViewById(R.id.reference_answers);
		
		dragGridView.setDragResponseMS(100);
		dragGridView.setPlayAnimation(false);
		// Long presses and drops arrive through this listener. Item clicks on both grids go to
		// onItemClick, which acts only on the accessory grid.
		dragGridView.setClickedListener(this);
		dragGridView.setOnItemClickListener(this);
		accessory.setOnItemClickListener(this);
		addView(view);
	}
	@Override
	public void longClicked(Bitmap bitmap, int downX, int downY) {
		if(isDragEnable){
			// A point that maps to no cell gives an index outside the list, so the get below
			// throws and is caught, which also blocks the drag.
			int downPosition = dragGridView.pointToPosition(downX, downY);
			try {
				COption item = cOptions.get(downPosition);
				if(!item.isNull()){
				// A drag may start only from a non-blank cell at index n or later, so fixed
				// first-row cells and empty slots cannot be picked up.
				if(downPosition >= cObj.getM_verAnswer().size() && downPosition <= cOptions.size()-1 ){
					isCanDrag = true;
				}else{
					isCanDrag = false;
				}
				}else{
					isCanDrag = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				isCanDrag = false;
			}
			if(isCanDrag && !isDraging){
				isDraging = true;
				dragGridView.startDrag();
					dragGridView.createDragImage(bitmap,downX,downY);
			}
		}
	}
	/**
	 * Picks an image or a text cell from the option text's extension and writes the normalised
	 * path back into the option.
	 */
	private void displayImage(COption item,ImageView imageView,TextView textView){
		if(item.getM_csText().endsWith(".jpg") || item.getM_csText().endsWith(".bmp") || item.getM_csText().endsWith(".png")){
			String picUrl = item.getM_csText();
			// replace strips every occurrence of the extension and the code then adds it back
			// once, so "a.jpg.b.jpg" becomes "a.b.jpg" while "dir/p.jpg" stays the same.
			if(picUrl.endsWith(".jpg")){
				picUrl = picUrl.replace(".jpg", "");
				picUrl = picUrl + ".jpg";
				item.setM_csText(picUrl);
			}else if(picUrl.endsWith(".bmp")){
				picUrl = picUrl.replace(".bmp", "");
				picUrl = picUrl + ".bmp";
				item.setM_csText(picUrl);
			}else if(picUrl.endsWith(".png")){
				picUrl = picUrl.replace(".png", "");
				picUrl = picUrl + ".png";
				item.setM_csText(picUrl);
			}
			// The text is used as a local file path, with the picture icon as the placeholder.
			UniversalImageLoadTool.disPlay("file:///"+item.getM_csText(), new RotateImageViewAware(imageView, item.getM_csText()),R.drawable.file_icon_picture);
			textView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
		}else{
			textView.setText(item.getM_csText());
			textView.setVisibility(View.VISIBLE);
		
			imageView.setVisibility(View.GONE);
		}
		
		
	}
	@Override
	public void onItemStopDrag(int moveX, int moveY) {
		isDraging = false;
		if(dragGridView != null){
			int tempPosition = dragGridView.pointToPosition(moveX, moveY);
			// Drops on the first row or past the last cell are rejected in the else branch.
			if(tempPosition >= cObj.getM_verAnswer().size() && tempPosition < dragGridView.getAdapter().getCount()){
				
				COption object = cOptions.get(tempPosition);
				int oldPos = dragGridView.getmDragPosition();
				COption oldCOption = cOptions.get(oldPos);
				// The list is read as three rows of count cells. With 9 cells, count is 3: 0–2 are
				// fixed, 3–5 are answer slots and 6–8 are the pool.
				int count = dragGridView.getAdapter().getCount()/3;
				// Slot to slot: the two slots swap. The target slot gets the dragged option's pool
				// index, and the source slot gets the target's index or "-1" if the target was
				// blank.
				if(tempPosition > count - 1 && tempPosition <= 2*count - 1 && oldPos > count -1 && oldPos <= 2*count -1){
					if(changeListener != null){
					for(int i = 0;i < changeListener.size();i++){
						ContentChangeListener contentChangeListener = changeListener.get(i);
						if(!oldCOption.isNull() && !object.isNull()){
							String oldStr =getResutString(oldCOption, cObj);
							String tmpStr = getResutString(object, cObj);
							// Slot numbers are positions minus count. For example, a drop from
							// cell 3 onto cell 5 with count 3 updates slots 2 and 0.
							contentChangeListener.onAddAnswer(cObj, tempPosition-count, oldStr);
							contentChangeListener.onAddAnswer(cObj, oldPos-count, tmpStr);
						}
						if(!oldCOption.isNull() && object.isNull()){
							String oldStr =getResutString(oldCOption, cObj);
							String tmpStr = "-1";
							contentChangeListener.onAddAnswer(cObj, tempPosition-count, oldStr);
							contentChangeListener.onAddAnswer(cObj, oldPos-count, tmpStr);
						}
					}
					}
					dragGridView.onStopDrag(true);
					notifyContentListener();
				}else if(tempPosition > 2*count - 1 && tempPosition <= 3*count - 1 && oldPos > 2*count -1 && oldPos <= count*3 -1){
					dragGridView.onStopDrag(true);
					notifyContentListener();
				}else if(oldPos > count -1 && oldPos <= 2*count -1 && tempPosition > 2*count -1 && tempPosition <= 3*count -1){
					
					for(int i = 0;i < changeListener.size();i++){
						ContentChangeListener contentChangeListener = changeListener.get(i);

						if(!oldCOption.isNull() && !object.isNull()){
							String tmpStr = getResutString(object, cObj);
							contentChangeListener.onAddAnswer(cObj, oldPos-count, tmpStr);
						}
						if(!oldCOption.isNull() && object.isNull()){
							String tmpStr = "-1";
							contentChangeListener.onAddAnswer(cObj, oldPos-count, tmpStr);
						}
					}
					dragGridView.onStopDrag(true);
					notifyContentListener();
				}else if(tempPosition > count -1 && tempPosition <= 2*count -1 && oldPos > 2*count -1 && oldPos <= 3*count -1){
					
					for(int i = 0;i < changeListener.size();i++){
						ContentChangeListener contentChangeListener = changeListener.get(i);

						if(!oldCOption.isNull() && !object.isNull()){
							String oldStr =getResutString(oldCOption, cObj);
							contentChangeListener.onAddAnswer(cObj, tempPosition-count, oldStr);
						}
						if(!oldCOption.isNull() && object.isNull()){
							String oldStr =getResutString(oldCOption, cObj);
							contentChangeListener.onAddAnswer(cObj, tempPosition-count, oldStr);
						}
					}
					dragGridView.onStopDrag(true);
					notifyContentListener();
				}else{
					dragGridView.onStopDrag(true);
					notifyContentListener();
				}
			}else{
				// Out-of-range drop. The toast is posted so it is shown after the grid finishes
				// handling the drop.
				dragGridView.onStopDrag(false);
				dragGridView.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(getContext(),getResources().getString(R.string.invlidate_position), Toast.LENGTH_LONG).show();	
					}
				});
			}
			
		}
		
		
	}
	
	@Override
	public void bindData(CObj cObj, CExamPapers cExamPapers) {
		if(cObj == null || cExamPapers == null){
			return ;
		}
		this.cObj = cObj;
		// Clears the accessory list before refilling it, so binding again does not duplicate
		// attachments.
		if(accessories!= null){
			accessories.clear();
			if(accessoryAdapter != null){
				accessoryAdapter.notifyDataSetChanged();
			}
		}
		
		title.setText(getQuestionTypeText(cObj));
		if(!TextUtils.isEmpty(cObj.getM_csText())){
			question.setText(cObj.getM_csText());
			view.findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.title_layout).setVisibility(View.GONE);
		}
		
		if(cObj.getM_verAccessory() != null){
			CAccessory[] list = new CAccessory[cObj.getM_verAccessory().size()];
			cObj.getM_verAccessory().toArray(list);
			if(list != null){
				List<CAccessory> temp = Arrays.asList(list);
				accessories.addAll(temp);
			}
			if(baseAttachmentPath != null){
				for(int i = 0; i < accessories.size(); i++){
					CAccessory accessory = accessories.get(i);
					// Keeps only the file name and puts it under baseAttachmentPath. For example,
					// "/a/b/c.png" with base "/x/" becomes "/x/c.png". Running this again on the
					// same objects gives the same result.
					accessory.setM_csPath(baseAttachmentPath + accessory.getM_csPath().substring(accessory.getM_csPath().lastIndexOf(File.separator) + 1));
				}
			}
			if(accessoryAdapter == null){
				accessoryAdapter = new AccessoryAdapter(getContext(), accessories);
				
				
				accessory.setAdapter(accessoryAdapter);
			}else{
				accessoryAdapter.notifyDataSetChanged();
			}
		}
		// Runs before blanks are inserted on a first bind, so map indexes start at the cell right
		// after the first n.
		initMap(this.cObj);
		prepareOptions.clear();
		if(cOptions != null){
			cOptions.clear();
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}
		
		// One column per answer makes each group of n cells a visual row.
		dragGridView.setNumColumns(cObj.getM_verAnswer().size());
		
		if(cObj.getM_verOption() != null){
			COption[] list = new COption[cObj.getM_verOption().size()];
			cObj.getM_verOption().toArray(list);
			if(list != null){
				List<COption> temp = Arrays.asList(list);
				cOptions.addAll(temp);
			}
			
			// Taken before any blank insertion or swap, so indexes keep pointing at the unmoved
			// pool order.
			prepareOptions.addAll(cOptions.subList(cOptions.size()-cObj.getM_verAnswer().size(), cOptions.size()));
			List<COption> tempOptions = blankcOptions.get(cObj.getM_nID());
			
			if(tempOptions == null){
				tempOptions = new ArrayList<COption>();
				blankcOptions.put(cObj.getM_nID(), tempOptions);
			}
			// Empty only on the first bind of this question. Later binds reuse the option vector,
			// which already holds the blanks and any swaps.
			if(tempOptions.isEmpty()){
				// Read-only mode. Each slot is a blank, or, when the stored answer is an index
				// other than "-1", the pool option at that index. The same option object also
				// stays in the pool row.
				if(!isEditable){
					Vector<CStudentAnser> ansers=cObj.getM_verStuAnswer();
					for (int i = 0; i < cObj.getM_verAnswer().size(); i++) {
						COption cOption = new COption();
						cOption.setNull(true);
						cOption.setIndex(i);
						cOption.setM_csText(getResources().getString(R.string.drag_answer_to_here));
						if(i < ansers.size()){
							String answerText = ansers.get(i).getM_csText();
							if(!TextUtils.isEmpty(answerText) && !"-1".equals(answerText)){
								cOption = prepareOptions.get(Integer.valueOf(answerText));
							}
						}
						tempOptions.add(cOption);
					}
					// Inserted into both the question's vector and cOptions, because cOptions was
					// copied from the vector before the blanks existed.
					cObj.getM_verOption().addAll(cObj.getM_verAnswer().size(), tempOptions);
					
					cOptions.addAll(cObj.getM_verAnswer().size(), tempOptions);
				}else{
					// Editable mode. Only non-empty stored answers are collected, and the question
					// counts as answered if any of them is not "-1".
					boolean isAnswered=false;
					Vector<CStudentAnser> ligatureStudnetAnswers = cObj.getM_verStuAnswer();
					Vector<CAnswer> ligatureAnswers =cObj.getM_verAnswer();
					Vector<String> answerVector = new Vector<String>();
					if(ligatureStudnetAnswers != null && !ligatureStudnetAnswers.isEmpty()){
						for(CStudentAnser cStudentAnser : ligatureStudnetAnswers){
							String answerText = cStudentAnser.getM_csText();
							if(!TextUtils.isEmpty(answerText)){
								answerVector.add(answerText);
								if(!"-1".equals(answerText)){
									if(!isAnswered){
										isAnswered=true;
									}
								}
							}
						}
					}
					if(!isAnswered){
						for (int i = 0; i < cObj.getM_verAnswer().size(); i++) {
							COption cOption = new COption();
							cOption.setNull(true);
							cOption.setIndex(i);
							cOption.setM_csText(getResources().getString(R.string.drag_answer_to_here));
							tempOptions.add(cOption);
							
						}
						cObj.getM_verOption().addAll(cObj.getM_verAnswer().size(), tempOptions);
						
						cOptions.addAll(cObj.getM_verAnswer().size(), tempOptions);
					}else{
						List<COption> nullOptions = new ArrayList<COption>();
						if(!answerVector.isEmpty()){
							for (int i = 0; i < ligatureAnswers.size(); i++) {
								COption cOption = new COption();
								cOption.setNull(true);
								cOption.setIndex(i);
								cOption.setM_csText(getResources().getString(R.string.drag_answer_to_here));
								nullOptions.add(cOption);
								
							}
							// Replaces the cached empty list with these blanks, so the next bind
							// of this question skips insertion.
							blankcOptions.put(cObj.getM_nID(), nullOptions);
							cObj.getM_verOption().addAll(cObj.getM_verAnswer().size(), nullOptions);
							int count = 0;
							for(String answer : answerVector){
								int numberAnswer = Integer.valueOf(answer);
								if(numberAnswer != -1){
									// currentPos is slot count and swapPos is pool cell
									// numberAnswer. With n = 3 and 9 options, answers "2", "-1",
									// "0" swap 3 with 8 and 5 with 6, so the blanks end up in the
									// pool. count advances for every collected answer, including
									// "-1".
									int currentPos = cObj.getM_verOption().size() - cObj.getM_verAnswer().size() * 2 + count;
									int swapPos = cObj.getM_verOption().size() - cObj.getM_verAnswer().size() + numberAnswer;
									Collections.swap(cObj.getM_verOption(), currentPos, swapPos);
								}
								count++;
							}
						}
						// cOptions is rebuilt from the swapped option list. prepareOptions keeps
						// the pool taken before the swaps.
						COption[] list2 = new COption[cObj.getM_verOption().size()];
						cObj.getM_verOption().toArray(list2);
						if(list2 != null){
							List<COption> temp2 = Arrays.asList(list2);
							cOptions.clear();
							cOptions.addAll(temp2);
						}
					}
				}
			
			}
	
			
		}
		// Builds a line such as "A、B" from each answer's first text, read as an index into
		// prepareOptions. An answer that fails to parse or is out of range is skipped.
		if(isShowReferenceAnswers){
			referenceAnswers.setVisibility(View.VISIBLE);
			Vector<CAnswer> answers = cObj.getM_verAnswer();

			StringBuffer buffer = new StringBuffer();

			for (int i = 0; i < answers.size(); i++) {
				try {
					CAnswer answer = answers.get(i);

					Vector<String> texts = answer.getM_csText();
					int position = Integer.valueOf(texts.get(0));

					if(position < prepareOptions.size()){
						buffer.append(texts.get(0) == null ? "" : prepareOptions.get(position).getM_csText());

						if (i != answers.size()-1 ) {
							buffer.append("、");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
			referenceAnswers.setText(getResources().getString(R.string.reference_answer)+":"+buffer.toString());
		}else{
			referenceAnswers.setVisibility(View.GONE);
		}
		
		// The grid only reacts to touches when the view is editable.
		dragGridView.setEnabled(isEditable);
		double numOfScore = 0;
		for (int j = 0; j < cObj.getM_verAnswer().size(); j++) {
			CAnswer answer = cObj.getM_verAnswer().get(j);
			double grade = answer.getM_shGrade();
			numOfScore += grade;
		}
		// Shows the student's score over the summed grades. For example, 2.5 out of 2 + 3 gives
		// "(2.5/5.0)".
		String s = String.format(Locale.getDefault(), "(%.1f/%.1f)", cObj.GetStuAnswerScore(), numOfScore);
		score.setText(s);
		// The adapter wraps cOptions directly, so later binds only need to notify it after the
		// list is refilled.
		if(adapter == null){
			adapter = new PicLigatureAdapter(getContext(), cOptions);
			dragGridView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	class PicLigatureAdapter extends BaseListAdapter<COption> implements DragGridBaseAdapter{

		/**
		 * The cell being dragged. It is made INVISIBLE so it keeps its place in the grid.
		 */
		private int mHidePosition = -1;
		/**
		 * Only ever grows, so every cell shares the largest line count measured so far.
		 */
		private int maxLines = 1;
		public PicLigatureAdapter(Context mContext, List<COption> list) {
			super(mContext, list);
			CheckImageLoaderConfiguration.checkImageLoaderConfiguration(mContext);
		}
		@Override
		public View bindView(View convertView, int position, Object value) {
			final COption item = (COption) getItem(position);
			if(convertView == null){
				convertView = mLInflater.inflate(R.layout.item_pic_ligature_options, null);
			}
			final TextView textView = (TextView) ViewHolderUtil.get(convertView, R.id.option_name);
			final ImageView imageView = (ImageView) ViewHolderUtil.get(convertView, R.id.option_image);
			ViewTreeObserver observer = textView.getViewTreeObserver();
			// Grow all option cells to the tallest line count seen so far
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					// Removing the listener makes it fire once per bind. The notify rebinds every
					// cell so each one receives the new minimum and maximum lines.
					textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					int currentHeight = textView.getLineCount();
					if(currentHeight > maxLines){
						maxLines = currentHeight;
						textView.setMaxLines(maxLines);
						textView.setMinLines(maxLines);
						notifyDataSetChanged();
					}
				}
			});
			if(!TextUtils.isEmpty(item.getM_csText())){
				displayImage(item, imageView, textView);
			}else{
				textView.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
			}
			// Slot row. A blank slot shows the drag prompt, and other cells show their option,
			// with blank cells outside the slot row left empty and without an image.
			if(position >= cObj.getM_verAnswer().size() && position <= cObj.getM_verAnswer().size() * 2 - 1){
				if(item.isNull()){
					textView.setText(getResources().getString(R.string.drag_answer_to_here));
				}else{
					if(!TextUtils.isEmpty(item.getM_csText())){
						displayImage(item, imageView, textView);
					}else{
						textView.setText("");
						imageView.setVisibility(View.VISIBLE);
					}
				}
			}else if(!item.isNull()){
				if(!TextUtils.isEmpty(item.getM_csText())){
					displayImage(item, imageView, textView);
				}else{
					textView.setText("");
					imageView.setVisibility(View.VISIBLE);
				}
			}else{
				textView.setText("");
				imageView.setVisibility(View.GONE);
			}
			if(position == mHidePosition){
				convertView.setVisibility(View.INVISIBLE);
			}else{
				convertView.setVisibility(View.VISIBLE);
			}
			// Multi-line text is shrunk to 10 scaled pixels. Single-line text uses the content
			// dimension in raw pixels.
			if(textView.getLineCount()>1){
				textView.setTextSize(10);
			}else{
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.content_text_size));
			}
			textView.setMaxLines(maxLines);
			textView.setMinLines(maxLines);
			return convertView;
		}
		
		@Override
		public void reorderItems(int oldPosition, int newPosition) {
			COption temp = (COption)getItem(oldPosition);
			Collections.swap(list, oldPosition, newPosition);
			list.set(newPosition, temp);
			// Gives the question a copy of the adapter's current order, so the option vector
			// tracks the grid after each reorder.
			cObj.setM_verOption(new Vector<COption>(list));
		}
		
		@Override
		public void setHideItem(int hidePosition) {
			this.mHidePosition = hidePosition;
			notifyDataSetChanged();
			
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// Both grids share this handler. Only accessory taps open a file, and a failure shows
			// a posted toast.
			if(parent.getAdapter() == accessoryAdapter) {
				CAccessory item = (CAccessory) parent.getItemAtPosition(position);
				if (!TextUtils.isEmpty(item.getM_csPath())) {// open
					try {
						HelperUtils.openFile(PicLigatureLayout.this.getContext(),new File(item.getM_csPath()));
					} catch (Exception e) {
						view.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(PicLigatureLayout.this.getContext(),PicLigatureLayout.this.getContext().getResources().getString(R.string.open_failed), Toast.LENGTH_LONG).show();
							}
						});
						e.printStackTrace();
					}
				}
			}
	}
	
	/**
	 * Does nothing if the question already has a non-empty map, so indexes stay fixed after blanks
	 * are inserted or options are swapped.
	 */
	public void initMap(CObj cObj){
		int key = cObj.getM_nID();
		Map<COption, String> mMap = map.get(key);
		if(mMap == null || mMap.isEmpty()){
			Vector<COption> options = cObj.getM_verOption();
			Vector<CAnswer> answers = cObj.getM_verAnswer();
			int optionLength = options.size();
			int answerLength = answers.size();
			Map<COption, String> mMap2 = new HashMap<COption, String>();
			for(int i = answerLength; i < optionLength; i++){
				mMap2.put(options.get(i), i - answerLength +"");
			}
			map.put(key, mMap2);
		}
	}
	/**
	 * Finds the option by a linear scan using equals. Returns "-1" when there is no map or no
	 * matching option, so blanks and fixed cells report "-1".
	 */
	public String getResutString(COption cOption,CObj cObj){
		int key = cObj.getM_nID();
		String result = "-1";
		Map<COption, String> mMap = map.get(key);
		if(mMap != null && !mMap.isEmpty()){
		Iterator<Map.Entry<COption, String>> iterator = mMap.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<COption, String> entry = iterator.next();
			COption keyOption = entry.getKey();
			String valueAnswer = entry.getValue();
			if(keyOption.equals(cOption)){
				result = valueAnswer;
				break;
			}
		}
		}
		return result;
		
	}
}
