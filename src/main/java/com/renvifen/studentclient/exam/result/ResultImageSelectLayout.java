/*
 * Renders one graded picture-choice question for the exam result screen. init inflates the layout
 * and wires an attachment grid and an option list to adapters that share this class's lists.
 * updateData then fills the title, the correct answers, the note, the colored score line, the
 * attachments and options, and finally the question image. getDrawBitMap redraws the image onto a
 * new bitmap with each option's label written at its relative coordinates, which relies on
 * updateData having stored cObj first. Tapping an attachment opens its file through
 * HelperUtils.openFile, with a toast on failure.
 */
package com.renvifen.studentclient.exam.result;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.lib.ui.adapter.AccessoryAdapter;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.view.CustemGridView;
import com.renvifen.lib.view.CustomListView;
import com.renvifen.sdk.exam.CAccessory;
import com.renvifen.sdk.exam.CAnswer;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.sdk.exam.COption;
import com.renvifen.smart.banke.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class ResultImageSelectLayout extends LinearLayout implements
		AdapterView.OnItemClickListener {
	private View view = null;
	private TextView topic_title_tv;
	private TextView topic_score_tv;
	private TextView topic_type_tv;
	private TextView right_answer_tv;

	private ImageView imageView;
	private CObj cObj;
	private TextView note_tv;

	private CustemGridView accessory;
	/**
	 * Shared with accessoryAdapter; updateData clears and refills this instance so the grid sees
	 * the new items.
	 */
	private List<CAccessory> accessories;
	private AccessoryAdapter accessoryAdapter;

	private CustomListView option_lv;
	private ImageSelectAdapter optionsAdapter;
	private List<COption> cOptions;

	public ResultImageSelectLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ResultImageSelectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ResultImageSelectLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		accessories = new ArrayList<CAccessory>();
		cOptions = new ArrayList<COption>();
		view = LayoutInflater.from(getContext()).inflate(
				R.layout.result_imageselect_layout, null);
		topic_type_tv = (TextView) view.findViewById(R.id.topic_type_tv);
		topic_score_tv = (TextView) view.findViewById(R.id.topic_score_tv);
		topic_title_tv = (TextView) view.findViewById(R.id.topic_title_tv);
		right_answer_tv = (TextView) view.findViewById(R.id.right_answer_tv);
		note_tv = (TextView) view.findViewById(R.id.note_tv);
		imageView = (ImageView) view.findViewById(R.id.imageview);
		accessory = (CustemGridView) view.findViewById(R.id.question_accessory);
		accessoryAdapter = new AccessoryAdapter(getContext(), accessories);
		accessory.setAdapter(accessoryAdapter);
		option_lv = (CustomListView) view.findViewById(R.id.option_lv);
		// The adapter is created before any object is stored, so cObj is null here; updateData
		// passes the current object through setcObj before each redraw.
		optionsAdapter = new ImageSelectAdapter(getContext(), cOptions, cObj);
		option_lv.setAdapter(optionsAdapter);

		accessory.setOnItemClickListener(this);
		addView(view);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only clicks from the attachment grid act, and an empty path is skipped.
		if (parent.getAdapter() == accessoryAdapter) {
			CAccessory item = (CAccessory) parent.getItemAtPosition(position);
			if (!TextUtils.isEmpty(item.getM_csPath())) {
				try {
					HelperUtils.openFile(getContext(),
							new File(item.getM_csPath()));
				} catch (Exception e) {
					// The toast is posted through the clicked item view, then the stack trace is
					// printed.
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

	public void updateData(CObj cObj) {
		if (null != cObj) {
			this.cObj = cObj;
			topic_type_tv.setText("["
					+ (getContext().getResources()
							.getString(R.string.text_pic_chose)) + "]");// 类型
			if (!TextUtils.isEmpty(cObj.getM_csText())) {
				topic_title_tv.setText(cObj.getM_csText());
			} else {
				topic_title_tv.setText("");
			}

			StringBuffer buffer = new StringBuffer();
			Vector<CAnswer> answers = cObj.getM_verAnswer();
			// Each answer text is parsed as an integer and mapped through
			// HelperUtils.getCharacter; a text that does not parse is appended unchanged. A comma
			// separates texts within one answer only, so texts "0" and "2" produce
			// getCharacter(0), then ",", then getCharacter(2).
			for (int i = 0; i < answers.size(); i++) {
				CAnswer answer = answers.get(i);
				Vector<String> texts = answer.getM_csText();
				for (int j = 0; j < texts.size(); j++) {
					String string = texts.get(j);
					try {
						// The comma is added before parsing, so a failed parse still follows a
						// comma.
						if (j > 0) {
							buffer.append(",");
						}
						buffer.append(HelperUtils.getCharacter(Integer
								.valueOf(string)));
					} catch (Exception e) {
						buffer.append(string);
					}
				}
			}
			right_answer_tv.setText(buffer.toString());
			String note = cObj.getM_csNote();
			if (!TextUtils.isEmpty(note)) {
				note_tv.setText(note);
			} else {
				note_tv.setText("");
			}
			
			// Fractions are dropped before comparing, so 4.0 earned of 4.5 shows "4/4" in black;
			// any other mismatch turns the line red.
			int totalScore = (int) this.cObj.getObjScore();
			int numOfScore = (int) this.cObj.getStudentScore();
			String score = getContext().getResources().getString(com.renvifen.sdk.R.string.grade)
					+ numOfScore + "/" + totalScore;
			topic_score_tv.setText(score);
			if (totalScore == numOfScore) {
				int black = android.graphics.Color.parseColor("#000000");// 黑
				topic_score_tv.setTextColor(black);
			} else {
				int red = android.graphics.Color.parseColor("#FF0000");// 红
				topic_score_tv.setTextColor(red);
			}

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
			// The list is cleared even when the object has no option vector, so it then shows no
			// options rather than those of the previous question.
			cOptions.clear();
			if (cObj.getM_verOption() != null) {
				COption[] list = new COption[cObj.getM_verOption().size()];
				cObj.getM_verOption().toArray(list);
				if (list != null) {
					List<COption> temp = Arrays.asList(list);
					cOptions.addAll(temp);
				}
			}
			optionsAdapter.setList(cOptions);
			optionsAdapter.setcObj(cObj);
			optionsAdapter.notifyDataSetChanged();

			// A missing or undecodable file yields null, which leaves the image view untouched.
			Bitmap bitmap = BitmapFactory.decodeFile(cObj.getM_csFilePath());
			if (null != bitmap) {
				imageView.setImageBitmap(getDrawBitMap(bitmap));
			}

		}
	}

	public Bitmap getDrawBitMap(Bitmap bitmap) {
		Bitmap nBitmap = null;
		if (null != bitmap) {
			// The new bitmap has the same size as the source and uses RGB_565, which has no alpha;
			// the source is drawn first at the origin and the labels go on top.
			nBitmap = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.RGB_565);
			if (cObj != null) {
				Vector<COption> positions = cObj.getM_verOption();
				// With no stored object or no option vector, the new bitmap is returned with
				// nothing drawn on it.
				if (positions != null) {
					int size = positions.size();
					Canvas canvas = new Canvas(nBitmap);
					Paint mPaint = new Paint();
					mPaint.setColor(Color.RED);
					mPaint.setTextSize(30);
					mPaint.setTypeface(Typeface.DEFAULT_BOLD);
					canvas.drawBitmap(bitmap, 0, 0, mPaint);
					// Label each option at its relative position on the image
					for (int i = 0; i < size; i++) {
						COption temp = positions.get(i);
						// Coordinates are fractions of the image size: on an 800 by 600 image, fx
						// 0.25 and fy 0.5 put the label baseline at x 200, y 300. Each label comes
						// from the option's index, not from the option itself.
						float x = (float) temp.getM_fx();
						float y = (float) temp.getM_fy();
						canvas.drawText(HelperUtils.getCharacter(i), x
								* bitmap.getWidth(), y * bitmap.getHeight(),
								mPaint);
					}
					return nBitmap;
				}
			}
		}
		return nBitmap;
	}

}
