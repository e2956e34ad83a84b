/*
 * Renders one graded picture-matching question as a read-only result card. updateData fills the
 * title, note, score and accessories, then sets two grids to one column per answer. One grid shows
 * the student's arrangement from getAnswerOptions and the other shows the correct arrangement from
 * getRightAnswerOptions. Each list is the question's options with a row of n placeholders inserted
 * after the first n items, where n is the answer count. Each recorded index then swaps the chosen
 * option into its placeholder slot. TextLigatureAdapter shows each cell as text or as a local
 * image and keeps all cells at a common line count.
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

public class ResultPictureLigatureLayout extends LinearLayout implements AdapterView.OnItemClickListener {

	/**
	 * Set by updateData; getAnswerOptions, getRightAnswerOptions and the adapter's bindView all
	 * read it, so none of them may run before a non-null question has been passed in.
	 */
	private CObj cObj;

	private View view;

	private TextView topic_score_tv, topic_title_tv, right_answer_tv, topic_type_tv;

	private TextView note_tv;

	/** 显示资源的gridview **/
	private CustemGridView accessory;

	private List<CAccessory> accessories = new ArrayList<CAccessory>();

	private AccessoryAdapter accessoryAdapter;

	private CustemGridView right_answer_gridview;

	private TextLigatureAdapter rightAdapter;

	/**
	 * Backing list for the correct-answer grid.
	 */
	private List<COption> rightCOptions = new ArrayList<COption>();

	/** 学生答案的gridview **/
	private CustemGridView dragGridView;
	/** 选项适配器 **/
	private TextLigatureAdapter adapter;

	/**
	 * Backing list for the student-answer grid. updateData clears it but passes a freshly built
	 * Vector to setList.
	 */
	private List<COption> cOptions = new ArrayList<COption>();

	public ResultPictureLigatureLayout(Context context) {
		super(context);
		init();
	}

	public ResultPictureLigatureLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ResultPictureLigatureLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The student-answer grid and the correct-answer grid each get their own TextLigatureAdapter
	 * instance.
	 */
	private void init() {
		accessories = new ArrayList<CAccessory>();
		cOptions = new ArrayList<COption>();
		rightCOptions = new ArrayList<COption>();
		view = LayoutInflater.from(getContext()).inflate(R.layout.result_textligature_layout, null);
		dragGridView = (CustemGridView) this.view.findViewById(R.id.text_ligature_gridview);
		adapter = new TextLigatureAdapter(getContext(), cOptions);
		dragGridView.setAdapter(adapter);
		topic_type_tv = (TextView) this.view.findViewById(R.id.topic_type_tv);
		topic_score_tv = (TextView) view.findViewById(R.id.topic_score_tv);
		topic_title_tv = (TextView) this.view.findViewById(R.id.topic_title_tv);
		right_answer_tv = (TextView) this.view.findViewById(R.id.right_answer_tv);
		note_tv = (TextView) view.findViewById(R.id.note_tv);
		accessory = (CustemGridView) this.view.findViewById(R.id.question_accessory);
		accessoryAdapter = new AccessoryAdapter(getContext(), accessories);
		accessory.setAdapter(accessoryAdapter);
		accessory.setOnItemClickListener(this);

		right_answer_gridview = (CustemGridView) this.view.findViewById(R.id.right_answer_gridview);
		rightAdapter = new TextLigatureAdapter(getContext(), rightCOptions);
		right_answer_gridview.setAdapter(rightAdapter);
		addView(view);
	}

	/**
	 * Text ending in .jpg, .bmp or .png (case-sensitive) is treated as a local image path; any
	 * other text is shown as plain text.
	 */
	private void displayImage(COption item, ImageView imageView, TextView textView) {
		if (!item.getM_csText().endsWith(".jpg")
				&& !item.getM_csText().endsWith(".bmp")
				&& !item.getM_csText().endsWith(".png")) {
			textView.setText(item.getM_csText());
			textView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
		} else {
			String picUrl = item.getM_csText();
			// replace removes every occurrence of the extension before one copy is appended again.
			// For example, "a.jpg.jpg" becomes "a.jpg" and "x.jpg" stays "x.jpg". The rewritten
			// path is stored back on the option.
			if (picUrl.endsWith(".jpg")) {
				picUrl = picUrl.replace(".jpg", "");
				picUrl = picUrl + ".jpg";
				item.setM_csText(picUrl);
			} else if (picUrl.endsWith(".bmp")) {
				picUrl = picUrl.replace(".bmp", "");
				picUrl = picUrl + ".bmp";
				item.setM_csText(picUrl);
			} else if (picUrl.endsWith(".png")) {
				picUrl = picUrl.replace(".png", "");
				picUrl = picUrl + ".png";
				item.setM_csText(picUrl);
			}

			// The path is loaded as a file URI, with file_icon_picture as the fallback drawable.
			UniversalImageLoadTool.disPlay("file:///" + item.getM_csText(),
					new RotateImageViewAware(imageView, item.getM_csText()), R.drawable.file_icon_picture);
			textView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
		}
	}

	public void updateData(final CObj cObj) {
		if (cObj != null) {

			this.cObj = cObj;
			topic_type_tv.setText("[" + getContext().getResources().getString(R.string.text_pic_ligature) + "]");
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

			int totalScore = (int) this.cObj.getObjScore();
			int numOfScore = (int) this.cObj.getStudentScore();
			String score = getContext().getResources().getString(com.renvifen.sdk.R.string.grade) + numOfScore + "/"
					+ totalScore;
			topic_score_tv.setText(score);
			if (totalScore == numOfScore) {
				int black = Color.parseColor("#000000");
				topic_score_tv.setTextColor(black);

			} else {
				// 红色
				int red = Color.parseColor("#FF0000");
				topic_score_tv.setTextColor(red);
			}

			if (cObj.getM_verAccessory() != null) {
				accessories.clear();
				CAccessory[] list = new CAccessory[cObj.getM_verAccessory().size()];
				cObj.getM_verAccessory().toArray(list);
				if (list != null) {
					List<CAccessory> temp = Arrays.asList(list);
					accessories.addAll(temp);
				}
				accessoryAdapter.setList(accessories);
				accessoryAdapter.notifyDataSetChanged();
			}

			cOptions.clear();

			// One column per answer makes each run of n list items a visual row: the first n
			// options, then the n placeholder/answer slots, then the remaining options.
			dragGridView.setNumColumns(cObj.getM_verAnswer().size());
			right_answer_gridview.setNumColumns(cObj.getM_verAnswer().size());
			adapter.setList(getAnswerOptions());
			adapter.notifyDataSetChanged();

			rightAdapter.setList(getRightAnswerOptions());
			rightAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * 获得根据学生答案和试题排序
	 */
	public Vector<COption> getAnswerOptions() {
		// The local Vector shadows the cOptions field; the field itself is not touched here.
		Vector<COption> cOptions = new Vector<COption>();
		// 没有做过连线题，放空的OPTION进去
		Vector<CStudentAnser> ligatureStudnetAnswers = cObj.getM_verStuAnswer();
		boolean isAnswered = false;
		Vector<CAnswer> ligatureAnswers = cObj.getM_verAnswer();

		Vector<String> answerVector = new Vector<String>();

		// isAnswered becomes true as soon as one student text is non-empty and not "-1". Empty
		// texts are skipped entirely and do not take up a swap slot.
		if (ligatureStudnetAnswers != null && !ligatureStudnetAnswers.isEmpty()) {
			for (CStudentAnser cStudentAnser : ligatureStudnetAnswers) {
				String answerText = cStudentAnser.getM_csText();
				if (!TextUtils.isEmpty(answerText)) {
					answerVector.add(answerText);
					// "-1" 表示未作答
					 if (!"-1".equals(answerText) && !isAnswered) {
					isAnswered = true;
					 }
				}
			}
		}

		// Unanswered: the result is the options with the placeholder row inserted and no swaps
		// made.
		if (!isAnswered) {
			List<COption> nullOptions = new ArrayList<COption>();
			for (int i = 0; i < ligatureAnswers.size(); i++) {
				COption cOption = new COption();
				cOption.setNull(true);
				cOption.setIndex(i);
				cOption.setM_csText(getResources().getString(R.string.drag_answer_to_here));
				nullOptions.add(cOption);
			}
			cOptions.addAll(cObj.getM_verOption());
			// Inserting at index n needs at least n options, otherwise addAll throws
			// IndexOutOfBoundsException.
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
				// 拿取学生答案的索引来交换对应的位置
				int count = 0;
				// Each entry's position in answerVector picks the slot in the placeholder row, and
				// its value picks an option counted from the last n items. For example, with 3
				// answers and 6 options the size is 9, so entry 0 holding "2" swaps index 3 with
				// index 8.
				for (String answer : answerVector) {
					// Non-numeric student text throws NumberFormatException out of updateData.
					int numberAnswer = Integer.valueOf(answer);
					if (numberAnswer != -1) {
						int currentPos = cOptions.size() - cObj.getM_verAnswer().size() * 2 + count;
						int swapPos = cOptions.size() - cObj.getM_verAnswer().size() + numberAnswer;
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
	 * 获取正确答案
	 */
	public Vector<COption> getRightAnswerOptions() {
		// Same layout and swap arithmetic as getAnswerOptions, but it always builds the
		// placeholder row and takes its indices from the answer key instead of the student's
		// answers.
		Vector<COption> tmpCOptions = new Vector<COption>();

		Vector<CAnswer> ligatureAnswers = cObj.getM_verAnswer();

		List<COption> nullOptions = new ArrayList<COption>();
		Vector<String> answerVector = new Vector<String>();

		for (int i = 0; i < ligatureAnswers.size(); i++) {
			COption cOption = new COption();
			cOption.setNull(true);
			cOption.setIndex(i);
			cOption.setM_csText(getResources().getString(R.string.drag_answer_to_here));
			nullOptions.add(cOption);

			// Only the first text of each answer is used; an answer with no texts throws here.
			String str = ligatureAnswers.get(i).getM_csText().get(0);
			answerVector.add(str);

		}
		tmpCOptions.addAll(cObj.getM_verOption());
		tmpCOptions.addAll(cObj.getM_verAnswer().size(), nullOptions);

		int count = 0;
		for (String answer : answerVector) {
			// An answer key of "-1" leaves its placeholder in place, so the correct grid shows the
			// hint text in that slot.
			int numberAnswer = Integer.valueOf(answer);
			if (numberAnswer != -1) {
				int currentPos = tmpCOptions.size() - cObj.getM_verAnswer().size() * 2 + count;
				int swapPos = tmpCOptions.size() - cObj.getM_verAnswer().size() + numberAnswer;
				Collections.swap(tmpCOptions, currentPos, swapPos);
			}
			count++;
		}

		return tmpCOptions;
	}

	/**
	 * Renders option cells for both grids. The drag callbacks are empty, so cells keep the order
	 * of the list they were given.
	 */
	class TextLigatureAdapter extends BaseListAdapter<COption> implements DragGridBaseAdapter {

		/**
		 * Shared by every cell of this adapter and only ever raised, so all cells end up with the
		 * line count of the tallest text seen so far.
		 */
		private int maxLines = 1;

		public TextLigatureAdapter(Context mContext, List<COption> list) {
			super(mContext, list);
			CheckImageLoaderConfiguration.checkImageLoaderConfiguration(mContext);
		}

		@Override
		public void reorderItems(int oldPosition, int newPosition) {
		}

		@Override
		public void setHideItem(int hidePosition) {
		}

		@Override
		public View bindView(View convertView, int position, Object value) {

			final COption item = (COption) getItem(position);

			if (convertView == null)
				convertView = mLInflater.inflate(R.layout.item_pic_ligature_options, null);

			final TextView textView = (TextView) ViewHolderUtil.get(convertView, R.id.option_name);
			ImageView imageView = (ImageView) ViewHolderUtil.get(convertView, R.id.option_image);

			ViewTreeObserver observer = textView.getViewTreeObserver();
			// Runs once per bound view after layout, because the listener removes itself. A taller
			// text raises maxLines and notifies, so all cells are rebound at the new height.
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

			// Empty option text hides the label and shows the image view without loading anything
			// into it.
			if (!TextUtils.isEmpty(item.getM_csText())) {
				displayImage(item, imageView, textView);
			} else {
				textView.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
			}

			// Positions n through 2n-1 form the middle placeholder/answer row. For example, with 3
			// answers these are positions 3, 4 and 5.
			if (position >= cObj.getM_verAnswer().size() && position <= cObj.getM_verAnswer().size() * 2 - 1) {
				if (item.isNull()) {
					// An unfilled slot shows the drag hint instead of whatever displayImage
					// showed.
					textView.setText(getResources().getString(R.string.drag_answer_to_here));
				} else {
					if (!TextUtils.isEmpty(item.getM_csText())) {
						displayImage(item, imageView, textView);
					} else {
						textView.setText("");
						imageView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (!item.isNull()) {
					if (!TextUtils.isEmpty(item.getM_csText())) {
						displayImage(item, imageView, textView);
					} else {
						textView.setText("");
						imageView.setVisibility(View.VISIBLE);
					}
				} else {
					// A placeholder swapped out into the option rows is shown as a blank cell with
					// no image.
					textView.setText("");
					imageView.setVisibility(View.GONE);
				}
			}
			// The line count comes from the cell's last layout. Multi-line text drops to 10 in the
			// default sp unit; otherwise the content_text_size dimension is applied in pixels.
			if (textView.getLineCount() > 1) {
				textView.setTextSize(10);
			} else {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.content_text_size));
			}
			textView.setMaxLines(maxLines);
			textView.setMinLines(maxLines);
			return convertView;
		}
	}

	/**
	 * Same accessory handling as the judge layout: open the file at the item's path and post a
	 * toast to the clicked cell if opening throws.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getAdapter() == accessoryAdapter) {
			CAccessory item = (CAccessory) parent.getItemAtPosition(position);
			if (!TextUtils.isEmpty(item.getM_csPath())) {
				try {
					HelperUtils.openFile(getContext(), new File(item.getM_csPath()));
				} catch (Exception e) {
					view.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									getContext(),
									getContext().getResources().getString(
											R.string.open_failed), Toast.LENGTH_LONG).show();
						}
					});
					e.printStackTrace();
				}

			}
		}

	}
}
