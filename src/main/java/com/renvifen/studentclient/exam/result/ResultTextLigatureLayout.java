/*
 * Renders the graded result of a matching question whose options sit in a grid with one column per
 * answer. updateData fills the header, the score and the attachment grid from a CObj. It then
 * builds two option sequences: getAnswerOptions places the student's chosen options into a row of
 * answer slots, and getRightAnswerOptions does the same with the correct choices. Both sequences
 * share one layout: the first n options, then n slots, then the remaining options. Two instances
 * of the inner TextLigatureAdapter show them, reading the stored cObj to find the slot row.
 * Tapping an attachment opens its file.
 */
package com.renvifen.studentclient.exam.result;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.renvifen.sdk.exam.CAccessory;
import com.renvifen.sdk.exam.CAnswer;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.sdk.exam.COption;
import com.renvifen.sdk.exam.CStudentAnser;
import com.renvifen.smart.banke.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class ResultTextLigatureLayout extends LinearLayout implements
		AdapterView.OnItemClickListener {

	private View view;
	private CustemGridView dragGridView;
	private TextLigatureAdapter adapter;
	private TextView topic_type_tv;
	private TextView topic_score_tv;
	private TextView topic_title_tv;
	private TextView right_answer_tv;
	private TextView note_tv;
	private CustemGridView accessory;
	private List<CAccessory> accessories;
	private List<COption> cOptions;
	private List<COption> rightCOptions;
	private AccessoryAdapter accessoryAdapter;
	private CustemGridView right_answer_gridview;
	private TextLigatureAdapter rightAdapter;
	/**
	 * Question being shown. It is set by updateData and read by both option builders and by the
	 * adapters' bindView, so none of those may run before updateData has received a non-null
	 * object.
	 */
	private CObj cObj;

	public ResultTextLigatureLayout(Context context) {
		super(context);
		init();
	}

	public ResultTextLigatureLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ResultTextLigatureLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Called from every constructor. The backing lists are created first because each adapter is
	 * built over them; the layout is inflated without a parent and then added as a child of this
	 * view.
	 */
	private void init() {
		accessories = new ArrayList<CAccessory>();
		cOptions = new ArrayList<COption>();
		rightCOptions = new ArrayList<COption>();
		view = LayoutInflater.from(getContext()).inflate(
				R.layout.result_textligature_layout, null);
		dragGridView = (CustemGridView) view
				.findViewById(R.id.text_ligature_gridview);
		adapter = new TextLigatureAdapter(getContext(), cOptions);
		dragGridView.setAdapter(adapter);
		topic_type_tv = (TextView) view.findViewById(R.id.topic_type_tv);
		topic_score_tv = (TextView) view.findViewById(R.id.topic_score_tv);
		topic_title_tv = (TextView) view.findViewById(R.id.topic_title_tv);
		right_answer_tv = (TextView) view.findViewById(R.id.right_answer_tv);
		note_tv = (TextView) view.findViewById(R.id.note_tv);
		accessory = (CustemGridView) view.findViewById(R.id.question_accessory);
		accessoryAdapter = new AccessoryAdapter(getContext(), accessories);
		accessory.setAdapter(accessoryAdapter);
		accessory.setOnItemClickListener(this);
		right_answer_gridview = (CustemGridView) view
				.findViewById(R.id.right_answer_gridview);
		rightAdapter = new TextLigatureAdapter(getContext(), rightCOptions);
		right_answer_gridview.setAdapter(rightAdapter);
		addView(view);
	}

	/**
	 * Treats option text ending in .jpg, .bmp or .png (case-sensitive) as a local image path and
	 * loads it through a file URI. Any other text is shown as plain text. In both cases exactly
	 * one of the two views ends up visible.
	 */
	private void displayImage(COption item, ImageView imageView, TextView textView) {
		if (item.getM_csText().endsWith(".jpg") || item.getM_csText().endsWith(".bmp")
				|| item.getM_csText().endsWith(".png")) {
			String picUrl = item.getM_csText();
			// Every occurrence of the extension is removed and the extension is appended once, and
			// the result is written back into the option. For example "a.jpg.jpg" becomes "a.jpg",
			// and "b.jpg.x.jpg" becomes "b.x.jpg".
			if (picUrl.endsWith(".jpg")) {
				picUrl = picUrl.replace(".jpg", "");
				picUrl=picUrl+".jpg";
				item.setM_csText(picUrl);
			} else if (picUrl.endsWith(".bmp")) {
				picUrl = picUrl.replace(".bmp", "");
				picUrl=picUrl+".bmp";
				item.setM_csText(picUrl);
			} else if (picUrl.endsWith(".png")) {
				picUrl = picUrl.replace(".png", "");
				picUrl=picUrl+".png";
				item.setM_csText(picUrl);
			}
			UniversalImageLoadTool.disPlay("file:///" + item.getM_csText(),
					new RotateImageViewAware(imageView, item.getM_csText()),
					R.drawable.file_icon_picture);
			textView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
		} else {
			textView.setText(item.getM_csText());
			textView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing for null. Otherwise it refreshes the header texts and score, then rebuilds the
	 * attachment list and both option grids from the new question.
	 */
	public void updateData(CObj cObj) {
		if (cObj != null) {
			this.cObj = cObj;
			topic_type_tv.setText("[" + getContext().getResources().getString(R.string.text_ligature) + "]");
			if (!TextUtils.isEmpty(cObj.getM_csText())) {
				topic_title_tv.setText(cObj.getM_csText());
			} else {
				topic_title_tv.setText("");
			}
			String note = cObj.getM_csNote();
			if (!TextUtils.isEmpty(note)) {
				note_tv.setText(note);
			} else {
				note_tv.setText("");
			}

			// Scores are truncated to int before display and comparison. So 4.5 of 5 shows as 4/5
			// in red, while a student score of 4.5 against a total of 4.9 shows 4/4 in black.
			int totalScore = (int) this.cObj.getObjScore();
			int numOfScore = (int) this.cObj.getStudentScore();
			String score = new StringBuilder().append(getContext().getResources().getString(com.renvifen.sdk.R.string.grade))
					.append(numOfScore).append("/").append(totalScore)
					.toString();
			topic_score_tv.setText(score);
			if (totalScore == numOfScore) {
				int black = Color.parseColor("#000000");
				topic_score_tv.setTextColor(black);
			} else {
				int red = Color.parseColor("#FF0000");
				topic_score_tv.setTextColor(red);
			}

			// Attachments are replaced only when the vector is present; with a null vector, the
			// previous question's attachments stay in the list.
			if (cObj.getM_verAccessory() != null) {
				accessories.clear();
				CAccessory[] list = new CAccessory[cObj.getM_verAccessory()
						.size()];
				cObj.getM_verAccessory().toArray(list);
				if (list != null) {
					List<CAccessory> temp = Arrays.asList(list);
					accessories.addAll(temp);
				}
				accessoryAdapter.setList(accessories);
				accessoryAdapter.notifyDataSetChanged();
			}
			
			cOptions.clear();
			// One column per answer makes each block of n entries one grid row, so the slots
			// inserted at index n form the second row.
			dragGridView.setNumColumns(cObj.getM_verAnswer().size());
			right_answer_gridview.setNumColumns(cObj.getM_verAnswer().size());
			adapter.setList(getAnswerOptions());
			adapter.notifyDataSetChanged();
			rightAdapter.setList(getRightAnswerOptions());
			rightAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the student's arrangement: the question's options with n placeholder slots inserted
	 * at index n, where n is the number of answers. Each student answer text is an index into the
	 * trailing n options. Integer.valueOf throws NumberFormatException for text that is not a
	 * number.
	 */
	public Vector<COption> getAnswerOptions() {
		Vector<COption> cOptions = new Vector<COption>();
		Vector<CStudentAnser> ligatureStudnetAnswers = cObj.getM_verStuAnswer();
		boolean isAnswered = false;
		Vector<CAnswer> ligatureAnswers = cObj.getM_verAnswer();
		Vector<String> answerVector = new Vector<String>();
		if (ligatureStudnetAnswers != null && !ligatureStudnetAnswers.isEmpty()) {
			for (CStudentAnser cStudentAnser : ligatureStudnetAnswers) {
				String answerText = cStudentAnser.getM_csText();
				if (!TextUtils.isEmpty(answerText)) {
					answerVector.add(answerText);
					// A list made only of "-1" or empty texts counts as unanswered, and the slots
					// are then left as placeholders.
					if(!"-1".equals(answerText) && !isAnswered) {
						isAnswered = true;
					}
				}
			}
		}
		if (!isAnswered) {
			List<COption> nullOptions = new ArrayList<COption>();
			// Each placeholder carries its slot number as index and the drag prompt as text, so
			// the adapter's text path shows the prompt.
			for (int i = 0; i < ligatureAnswers.size(); i++) {
				COption cOption = new COption();
				cOption.setNull(true);
				cOption.setIndex(i);
				cOption.setM_csText(getResources().getString(R.string.drag_answer_to_here));
				nullOptions.add(cOption);
				
			}
			cOptions.addAll(cObj.getM_verOption());
			// Inserting at index n needs at least n options already in the list; otherwise
			// Vector.addAll throws an index exception.
			cOptions.addAll(cObj.getM_verAnswer().size(), nullOptions);
			return cOptions;
		} else {
			List<COption> nullOptions = new ArrayList<COption>();
			if (!answerVector.isEmpty()) {
				for (int i = 0; i < ligatureAnswers.size(); i++) {
					COption cOption = new COption();
					cOption.setNull(true);
					cOption.setIndex(i);
					cOption.setM_csText(getResources().getString(R.string.drag_answer_to_here));
					nullOptions.add(cOption);
				}
				cOptions.addAll(cObj.getM_verOption());
				cOptions.addAll(cObj.getM_verAnswer().size(), nullOptions);
				// Move each chosen option from the trailing option row into its answer slot
				int count = 0;
				for (String answer : answerVector) {
					int numberAnswer = Integer.valueOf(answer);
					// An answer of -1 leaves its slot as a placeholder, but count still advances,
					// so later answers stay aligned with their own slots.
					if (numberAnswer != -1) {
						// Positions are counted from the end. With 3 answers and 6 options the
						// list has 9 entries, so answer "2" at count 0 swaps slot 9-6+0=3 with
						// option 9-3+2=8. The placeholder moves to where that option was.
						int currentPos = cOptions.size()
								- cObj.getM_verAnswer().size() * 2 + count;
						int swapPos = cOptions.size()
								- cObj.getM_verAnswer().size() + numberAnswer;
						Collections.swap(cOptions, currentPos, swapPos);
					}
					count++;
				}
				return cOptions;
			}
			
			return cOptions;
		}
	}

	/**
	 * Same arrangement as getAnswerOptions, but driven by the first accepted text of each answer,
	 * parsed as an index into the trailing options. There is no unanswered case. An answer whose
	 * text vector is empty makes get(0) throw.
	 */
	public Vector<COption> getRightAnswerOptions() {
		Vector<COption> tmpCOptions = new Vector<COption>();

		Vector<CAnswer> ligatureAnswers = cObj.getM_verAnswer();
		List<COption> nullOptions = new ArrayList<COption>();

		Vector<String> answerVector = new Vector<String>();
		for (int i = 0; i < ligatureAnswers.size(); i++) {
			COption cOption = new COption();
			cOption.setNull(true);
			cOption.setIndex(i);
			cOption.setM_csText(getResources()
					.getString(R.string.drag_answer_to_here));
			nullOptions.add(cOption);
			String str = ligatureAnswers.get(i).getM_csText().get(0);
			answerVector.add(str);
		}
		tmpCOptions.addAll(cObj.getM_verOption());
		tmpCOptions.addAll(cObj.getM_verAnswer().size(), nullOptions);
		// Move each correct option from the trailing option row into its answer slot
		int count = 0;
		for (String answer : answerVector) {
			int numberAnswer = Integer.valueOf(answer);
			if(numberAnswer != -1) {
				int currentPos = tmpCOptions.size()
						- cObj.getM_verAnswer().size() * 2 + count;
				int swapPos = tmpCOptions.size() - cObj.getM_verAnswer().size()
						+ numberAnswer;
				Collections.swap(tmpCOptions, currentPos, swapPos);
			}
			count++;
		}
		return tmpCOptions;
	}

	/**
	 * Binds one grid cell per entry of a sequence from the option builders. It reads the enclosing
	 * layout's cObj to tell the slot row from the option rows. The image loader configuration is
	 * checked when the adapter is created.
	 */
	class TextLigatureAdapter extends BaseListAdapter<COption> implements
			DragGridBaseAdapter {

		public TextLigatureAdapter(Context mContext, List<COption> list) {
			super(mContext, list);
			CheckImageLoaderConfiguration
					.checkImageLoaderConfiguration(mContext);
		}

		/**
		 * Shared by all cells of this adapter and it only grows, so every cell keeps the line
		 * count of the tallest text laid out so far.
		 */
		private int maxLines = 1;

		@Override
		public View bindView(View convertView, final int position, Object value) {
			COption item = (COption) this.getItem(position);

			if (convertView == null) {
				convertView = mLInflater.inflate(
						R.layout.item_pic_ligature_options, null);
			}
			final TextView textView = ViewHolderUtil.get(convertView,
					R.id.option_name);
			final ImageView imageView = ViewHolderUtil.get(convertView,
					R.id.option_image);
			ViewTreeObserver observer = textView.getViewTreeObserver();
			// Keep all cells at the line count of the tallest text seen so far
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// The listener removes itself before acting, so it runs once per bind. When a
					// taller text appears, notifyDataSetChanged rebinds every cell so each picks
					// up the new maxLines.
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
			// Placeholders also take this branch, because their text is the drag prompt. A cell
			// with empty text shows only its image view.
			if (!TextUtils.isEmpty(item.getM_csText())) {
				displayImage(item, imageView, textView);
			} else {
				textView.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
			}
			// Positions n to 2n-1 form the slot row; with 3 answers, that is positions 3, 4 and 5.
			// There a placeholder shows the prompt. In every other row a placeholder cell is blank
			// and its image is hidden.
			if (position >= ResultTextLigatureLayout.this.cObj.getM_verAnswer()
					.size()
					&& position <= ResultTextLigatureLayout.this.cObj
							.getM_verAnswer().size() * 2 - 1) {
				if (item.isNull()) {
					textView.setText(getResources().getString(
							R.string.drag_answer_to_here));
				} else {
					if (!TextUtils.isEmpty(item.getM_csText())) {
						displayImage(item, imageView, textView);
					} else {
						textView.setText("");
						imageView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (item.isNull()) {
					textView.setText("");
					imageView.setVisibility(View.GONE);
				} else {
					if(!TextUtils.isEmpty(item.getM_csText())) {
						displayImage(item, imageView, textView);
					} else {
						textView.setText("");
						imageView.setVisibility(View.VISIBLE);
					}
				}
			}

			// Uses the line count the view already has at bind time. A reused cell that wrapped
			// before gets 10sp text; others get the content text size in pixels.
			if (textView.getLineCount() > 1) {
				textView.setTextSize(10);
			} else {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mContext.getResources().getDimension(R.dimen.content_text_size));
			}

			// Applied on every bind because a reused view may still hold a smaller line count from
			// before maxLines grew.
			textView.setMaxLines(maxLines);
			textView.setMinLines(maxLines);
			return convertView;
		}

		@Override
		public void reorderItems(int oldPosition, int newPosition) {

		}

		@Override
		public void setHideItem(int hidePosition) {

		}

	}

	/**
	 * Handles only taps on the attachment grid. An attachment with a non-empty path is opened as a
	 * file, and any exception from opening is caught and shows a long "open failed" toast posted
	 * to the tapped view.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getAdapter() == accessoryAdapter) {
			CAccessory item = (CAccessory) parent.getItemAtPosition(position);
			if (!TextUtils.isEmpty(item.getM_csPath())) {
				try {
					HelperUtils.openFile(getContext(),
							new File(item.getM_csPath()));
				} catch (Exception e) {
					view.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(
									getContext(),
									getContext().getResources().getString(
											R.string.open_failed), Toast.LENGTH_LONG)
									.show();
						}
					});
					e.printStackTrace();
				}
			}
		}
	}
}
