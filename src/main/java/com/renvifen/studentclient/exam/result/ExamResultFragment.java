/*
 * Displays a graded exam: a background task loads exam items from a paper path, merges the
 * student's answers, scores and comments from three static JSON strings into them, and shows the
 * result in two list views that share one backing list. The paper path comes either from the
 * fragment arguments under "exampage" or from a local broadcast carrying an "exampage" extra.
 * Before the merge, items are numbered into groups and sort positions, and after it a summary row
 * holding the total score is put at the front. A tap in the question list highlights that row and
 * scrolls the result list to the same position, and a button opens a reusable draft window.
 */
package com.renvifen.studentclient.exam.result;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.valdetra.studentclient.info.exam.DraftWindow;
import com.renvifen.lib.thread.LocalThreadPool;
import com.renvifen.lib.ui.fragment.BaseFragment;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.sdk.exam.CExamPapers;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.sdk.exam.CStudentAnser;
import com.renvifen.smart.banke.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamResultFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Received only through LocalBroadcastManager; of these three actions only the completed
	 * action makes the fragment load a paper.
	 */
	public static final String EXAM_STATE_CHANGE_ACTION = "result_exam_state_change_action";
	public static final String EXAM_FILE_RECEIVER_COMPLETED_ACTION = "result_exam_file_receiver_compeleted_action";
	public static final String EXAM_FILE_RECEIVER_ACTION = "result_exam_file_receiver_action";

	/**
	 * Loads each paper and is also handed to the result adapter, so both work on the same
	 * instance.
	 */
	private CExamPapers cExamPapers = new CExamPapers();
	/**
	 * Backing list shared by both adapters; it is null until initUI runs, and it is cleared and
	 * refilled only inside runnables posted to the handler.
	 */
	private List<CObj> mlist;
	
	private ListView questionLv,resultLv;
	private ExamQuestionAdapter questionAdapter;
	private ExamResultAdapter resultAdapter;
	private Button draftBt, closeBt;
	private View resultView;
	
	private DraftWindow draftWindow;
	
	/**
	 * Static, so every instance shares these values; they are read when the background load runs,
	 * and each is expected as a JSON array with one entry per loaded item in load order.
	 */
	public static String scoreList,resultList,commentList,guid;
	public static String studentName;
	
	/**
	 * A Handler built with no Looper binds to the thread that creates the fragment, so posting to
	 * it moves the list update off the pool thread.
	 */
	private Handler handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated here directly, and initUI must run before any load because
		// filterData posts into mlist and both adapters.
		resultView = inflater.inflate(R.layout.exam_result_ll, null);
		initUI(resultView);
		return resultView;
	}
	
	@Override
	public void initViews() {
		
	}
	
	@Override
	public void initListeners() {
		
	}
	
	@Override
	public void initData() {
		
	}
	
	public void initUI(View view) {
		draftBt = (Button) view.findViewById(R.id.draft_bt);
		draftBt.setOnClickListener(this);
		closeBt = (Button) view.findViewById(R.id.close_bt);
		closeBt.setOnClickListener(this);
		questionLv = (ListView) view.findViewById(R.id.question_lv);
		// Both adapters are built while mlist is still null; the setList calls below give them the
		// new list, so they share one instance.
		questionAdapter = new ExamQuestionAdapter(getActivity(), mlist);
		questionLv.setAdapter(questionAdapter);
		questionLv.setOnItemClickListener(this);
		resultLv = (ListView) view.findViewById(R.id.result_lv);
		resultAdapter = new ExamResultAdapter(getActivity(), mlist, cExamPapers);
		resultLv.setAdapter(resultAdapter);
		mlist = new ArrayList<CObj>();

		questionAdapter.setList(mlist);
		questionAdapter.notifyDataSetChanged();
		resultAdapter.setList(mlist);
		resultAdapter.notifyDataSetChanged();
		
		IntentFilter filter = new IntentFilter(EXAM_STATE_CHANGE_ACTION);
		filter.addAction(EXAM_FILE_RECEIVER_ACTION);
		filter.addAction(EXAM_FILE_RECEIVER_COMPLETED_ACTION);
		// Registered once per initUI call and removed in onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(exam_stateChangeReciever, filter);
		
		Bundle argBundle = getArguments();
		
		if (argBundle != null) {
			final String exampage = argBundle.getString("exampage");
			if (!TextUtils.isEmpty(exampage)) {
				// A path passed in the arguments starts a load at once, without waiting for a
				// broadcast.
				filterData(exampage);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.close_bt:
			finishActivity();
			break;
		case R.id.draft_bt:
			startDraft();
			break;
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroying the fragment also dismisses the draft window and finishes the host activity.
		finishActivity();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(exam_stateChangeReciever);
	}
	
	public void finishActivity() {
		finishDraftWindow();
		Activity activity = getActivity();
		if (activity != null) {
			activity.finish();
		}
	}
	
	/**
	 * Once cleared, a later load skips all three merges, since each merge returns early on an
	 * empty string.
	 */
	public void resetStr() {
		resultList = null;
		scoreList = null;
		commentList = null;
		guid = null;
	}

	private void finishDraftWindow() {
		if (draftWindow != null) {
			if (draftWindow.isShowing()) {
				draftWindow.dismiss();
			}
			// Dropping the reference makes the next startDraft build a fresh window.
			draftWindow = null;
		}
	}
	
	/**
	 * Reuses one window across taps and shows it only when it is not already showing, so repeated
	 * taps never stack dialogs.
	 */
	public void startDraft() {
		if (draftWindow == null) {
			draftWindow = new DraftWindow(getActivity(),R.style.fullscreen_dialog);
		}
		
		if (!draftWindow.isShowing()) {
			draftWindow.show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
		questionAdapter.setSelectedPositon(postion);
		questionAdapter.notifyDataSetChanged();
		// Positions line up because both lists display the same mlist, including the summary row
		// at position 0.
		resultLv.setSelection(postion);
	}
	
	BroadcastReceiver exam_stateChangeReciever = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The state change action is ignored, and only the completed action leads to
			// filterData.
			if (!intent.getAction().equals(EXAM_STATE_CHANGE_ACTION)) {
				
				if (intent.getAction().equals(EXAM_FILE_RECEIVER_ACTION)) {
					intent.getFloatExtra("percent", 0f);
				}else if(intent.getAction().equals(EXAM_FILE_RECEIVER_COMPLETED_ACTION)){
					String exampage = intent.getStringExtra("exampage");
					filterData(exampage);
				}
			}
		}
	};
	
	/**
	 * A null path is ignored; otherwise loading and merging run on the shared thread pool, and
	 * only the list swap returns to the handler's thread.
	 */
	private void filterData(final String zipPath) {
		if (zipPath != null) {
			LocalThreadPool.getThreadPool().exeTask(new Runnable() {
				
				@Override
				public void run() {
					List<CObj> temp = cExamPapers.loadExamPaperFromResource2(zipPath);
					// Runs before the null check because it checks for null itself.
					dealGroupInfo(temp);

					if (temp != null) {
						// The merges run on temp before the summary row is added, so entry i of
						// each JSON array maps to loaded item i.
						setStudentAnswers(temp, ExamResultFragment.resultList);
						setStudentScores(temp, ExamResultFragment.scoreList);
						setStudentComment(temp, ExamResultFragment.commentList);
						
						final List<CObj> rows = new ArrayList<CObj>();
						// Summary row of type 0, which getTotalScore skips, so its own score never
						// counts toward the total.
						CObj obj = new CObj();
						obj.setM_nType(0);

						obj.setM_csText(ResourceUtils.getString(com.renvifen.sdk.R.string.exam_info));
						obj.setStudentScore(getTotalScore(temp));
						rows.add(obj);
						rows.addAll(temp);
						// mlist is touched only here, on the handler's thread, so the adapters
						// never see a half-filled list.
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								mlist.clear();
								mlist.addAll(rows);
								resultAdapter.setList(mlist);
								resultAdapter.notifyDataSetChanged();
								questionAdapter.setList(mlist);
								questionAdapter.notifyDataSetChanged();
							}
						});
					}
				}
			});
			
		}
	}
	
	/**
	 * Sums student scores of every item except types 0, 1 and 12; e.g. types 1, 2 (3.0) and 5
	 * (2.5) give 5.5.
	 */
	public double getTotalScore(List<CObj> objs) {
		double totalScore = 0;
		if (objs != null) {
			for (CObj cObj : objs) {
				int type = cObj.getM_nType();
				if (type == 0) {
					continue;
				}
				if (type == 1) {
					continue;
				}
				if (type == 12) {
					continue;
				}
				totalScore += cObj.getStudentScore();
			}
		}
		return totalScore;
	}
	
	/**
	 * Type 1 items get consecutive group IDs, and every other item gets consecutive sort IDs; e.g.
	 * types 1,2,3,1,4 give group IDs 1,2 and sort IDs 1,2,3. The parameter shadows the field.
	 */
	private void dealGroupInfo(List<CObj> mlist) {
		if (mlist != null) {
			int m_nGroupID = 1;
			int m_nSortID = 1;
			for (CObj cObj : mlist) {
				if (cObj.getM_nType() == 1) {
					cObj.setM_nGroupID(m_nGroupID);
					m_nGroupID++;
					continue;
				}else {
					cObj.setM_nSortID(m_nSortID);
					m_nSortID++;
				}
			}
		}
	}
	
	/**
	 * The JSON array must have exactly one entry per item, group items included; any count
	 * mismatch leaves every item unchanged.
	 */
	public void setStudentAnswers(List<CObj> mlist, String resutlListStr) {
		if (mlist == null || mlist.isEmpty()) {
			return;
		}
		if (TextUtils.isEmpty(resutlListStr)) {
			
			return;
		}
		Vector<String> vector = new Vector<String>();
		try {
			JSONArray jsonArray = new JSONArray(resutlListStr);
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				String jsonStr = jsonArray.optString(i);
				vector.add(jsonStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		int listLength = mlist.size();
		int vectorLength = vector.size();
		// A parse failure leaves the vector empty, so for a non-empty list this check returns
		// without merging.
		if (listLength != vectorLength) {
			return;
		}
		
		for (int i = 0; i < listLength; i++) {
			CObj cObj = mlist.get(i);
			String textStr = vector.get(i);
			int type = cObj.getM_nType();
			switch (type) {
			// Each character is a digit naming an answer slot and is written into that slot; e.g.
			// "02" sets slot 0 to "0" and slot 2 to "2". A non-digit throws NumberFormatException,
			// which this method does not catch.
			case 2:
				Vector<CStudentAnser> selectAnswers = cObj.getM_verStuAnswer();
				if (!TextUtils.isEmpty(textStr)) {
					int arrLength = textStr.length();
					for (int count = 0; count != arrLength; count++) {
						String str = textStr.substring(count, count + 1);
						int index = Integer.valueOf(str);
						selectAnswers.get(index).setM_csText(str);
					}
				}
				break;
				
			// The whole string goes into the first slot; an empty string leaves it untouched.
			case 3:
				Vector<CStudentAnser> judgeAnswers = cObj.getM_verStuAnswer();
				if (!TextUtils.isEmpty(textStr)) {
					judgeAnswers.get(0).setM_csText(textStr);
				}
				break;
				
			// Unlike the other cases, an empty string is still written.
			case 4:
				Vector<CStudentAnser> simpleAnswers = cObj.getM_verStuAnswer();
				simpleAnswers.get(0).setM_csText(textStr);
				break;
				
			// Keys "1", "2", ... fill slots 0, 1, ...; e.g. {"1":"cat","2":"dog"} sets slot 0 to
			// "cat" and slot 1 to "dog". The object's key count sets how many slots are filled.
			case 5:
				Vector<CStudentAnser> fillAnswers = cObj.getM_verStuAnswer();
				try {
					JSONObject fillJsonObject = new JSONObject(textStr);
					int fillJsonObjectLength = fillJsonObject.length();
					for (int j = 0; j < fillJsonObjectLength; j++) {
						String str = fillJsonObject.optString(String.valueOf(j + 1));
						fillAnswers.get(j).setM_csText(str);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case 6:
				Vector<CStudentAnser> choseAnswers = cObj.getM_verStuAnswer();
				if (!TextUtils.isEmpty(textStr)) {
					int arrLength = textStr.length();
					for (int count = 0; count != arrLength; count++) {
						String str = textStr.substring(count, count + 1);
						int index = Integer.valueOf(str);
						choseAnswers.get(index).setM_csText(str);
					}
				}
				break;
				
			// Splits the string into tokens, where "-" plus the next character forms one token and
			// any other character stands alone; e.g. "1-23" gives "1", "-2", "3", written to slots
			// 0, 1, 2 in order.
			case 7:
				Vector<CStudentAnser> ligatureStudnetAnswers = cObj.getM_verStuAnswer();
				if (!TextUtils.isEmpty(textStr)) {
					Vector<String> ligatureVector = new Vector<String>();
					String tempTextStr = textStr;
					while (!TextUtils.isEmpty(tempTextStr)) {
						String index = tempTextStr.substring(0, 1);
						if (index.equals("-")) {
							String str = tempTextStr.substring(0, 2);
							ligatureVector.add(str);
							tempTextStr = tempTextStr.substring(str.length());
						}else {
							String str = tempTextStr.substring(0, 1);
							ligatureVector.add(str);
							tempTextStr = tempTextStr.substring(str.length());
						}
					}
					int count = 0;
					for (String str : ligatureVector) {
						ligatureStudnetAnswers.get(count).setM_csText(str);
						count++;
					}
					
				}
				break;
				
			case 8:
				Vector<CStudentAnser> picChoseAnswers = cObj.getM_verStuAnswer();
				if (!TextUtils.isEmpty(textStr)) {
					int arrLength = textStr.length();
					for (int count = 0; count != arrLength; count++) {
						String str = textStr.substring(count, count + 1);
						int index = Integer.valueOf(str);
						picChoseAnswers.get(index).setM_csText(str);
					}
				}
				break;
				
			case 9:
				Vector<CStudentAnser> translateAnswers = cObj.getM_verStuAnswer();
				try {
					JSONObject translateJsonObject = new JSONObject(textStr);
					int translateJsonObjectLength = translateJsonObject.length();
					for (int j = 0; j < translateJsonObjectLength; j++) {
						String str = translateJsonObject.optString(String.valueOf(j + 1));
						translateAnswers.get(j).setM_csText(str);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case 10:
				Vector<CStudentAnser> picLigatureStudnetAnswers = cObj.getM_verStuAnswer();
				if (!TextUtils.isEmpty(textStr)) {
					Vector<String> picLigatureVector = new Vector<String>();
					String tempTextStr = textStr;
					while (!TextUtils.isEmpty(tempTextStr)) {
						String index = tempTextStr.substring(0, 1);
						if (index.equals("-")) {
							String str = tempTextStr.substring(0, 2);
							picLigatureVector.add(str);
							tempTextStr = tempTextStr.substring(str.length());
						}else {
							String str = tempTextStr.substring(0, 1);
							picLigatureVector.add(str);
							tempTextStr = tempTextStr.substring(str.length());
						}
					}
					int count = 0;
					for (String str : picLigatureVector) {
						picLigatureStudnetAnswers.get(count).setM_csText(str);
						count++;
					}
				}
				break;
				
			// Yields the same tokens as the ligature cases, using indexOf to see whether a "-"
			// starts at the current position.
			case 11:
				Vector<CStudentAnser> sortStudnetAnswers = cObj.getM_verStuAnswer();
				if (!TextUtils.isEmpty(textStr)) {
					Vector<String> sortVector = new Vector<String>();
					String tempTextStr = textStr;
					int arrLength = tempTextStr.length();
					int count = 0;
					for (; count != arrLength;) {
						int index = tempTextStr.indexOf("-", count);
						if (count == index) {
							String str = tempTextStr.substring(index, index + 2);
							sortVector.add(str);
							count += 2;
						} else {
							String str = tempTextStr.substring(count, count + 1);
							sortVector.add(str);
							count++;
						}
					}
					count = 0;
					for (String str : sortVector) {
						sortStudnetAnswers.get(count).setM_csText(str);
						count++;
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Same one-entry-per-item rule as the answer merge; plain-number types parse their entry
	 * directly, with an empty entry scoring 0.
	 */
	public void setStudentScores(List<CObj> mlist, String scoreListStr) {
		if (mlist == null || mlist.isEmpty()) {
			return;
		}
		if (TextUtils.isEmpty(scoreListStr)) {
			return;
		}
		Vector<String> vector = new Vector<String>();
		try {
			JSONArray jsonArray = new JSONArray(scoreListStr);
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				String jsonStr = jsonArray.optString(i);
				vector.add(jsonStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		int listLength = mlist.size();
		int vectorLength = vector.size();
		if (listLength != vectorLength) {
			return;
		}

		for (int i = 0; i < listLength; i++) {
			CObj cObj = mlist.get(i);
			String textStr = vector.get(i);
			int type = cObj.getM_nType();
			switch (type) {
			case 2:
				double selectScore = 0.0d;
				if (!TextUtils.isEmpty(textStr)) {
					selectScore = Double.valueOf(textStr);
				}
				cObj.setStudentScore(selectScore);
				break;

			case 3:
				double judgeScore = 0.0d;
				if (!TextUtils.isEmpty(textStr)) {
					judgeScore = Double.valueOf(textStr);
				}
				cObj.setStudentScore(judgeScore);
				break;

			case 4:
				double simpleScore = 0.0d;
				if (!TextUtils.isEmpty(textStr)) {
					simpleScore = Double.valueOf(textStr);
				}
				cObj.setStudentScore(simpleScore);
				break;

			// Per-blank scores arrive as a JSON object keyed "1", "2", ...; e.g. {"1":2,"2":1.5}
			// gives 3.5. A missing key adds 0, and a parse failure leaves the score at 0.
			case 5:
				double fillScore = 0.0d;
				try {
					JSONObject fillJsonObject = new JSONObject(textStr);
					int fillJsonObjectLength = fillJsonObject.length();
					for (int j = 0; j < fillJsonObjectLength; j++) {
						double grade = fillJsonObject.optDouble(String.valueOf(j + 1), 0);
						fillScore += grade;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				cObj.setStudentScore(fillScore);
				break;

			case 6:
				double score = 0.0d;
				if (!TextUtils.isEmpty(textStr)) {
					score = Double.valueOf(textStr);
				}
				cObj.setStudentScore(score);
				break;

			case 7:
				double ligatureScore = 0.0d;
				try {
					JSONObject ligatureJsonObject = new JSONObject(textStr);
					int ligatureJsonObjectLength = ligatureJsonObject.length();
					for (int j = 0; j < ligatureJsonObjectLength; j++) {
						double grade = ligatureJsonObject.optDouble(String.valueOf(j + 1), 0);
						ligatureScore += grade;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				cObj.setStudentScore(ligatureScore);
				break;

			case 8:
				double picChoseScore = 0.0d;
				if (!TextUtils.isEmpty(textStr)) {
					picChoseScore = Double.valueOf(textStr);
				}
				cObj.setStudentScore(picChoseScore);
				break;

			case 9:
				double translateScore = 0.0d;
				try {
					JSONObject translateJsonObject = new JSONObject(textStr);
					int translateJsonObjectLength = translateJsonObject.length();
					for (int j = 0; j < translateJsonObjectLength; j++) {
						double grade = translateJsonObject.optDouble(String.valueOf(j + 1), 0);
						translateScore += grade;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				cObj.setStudentScore(translateScore);
				break;

			case 10:
				double picLigatureScore = 0.0d;
				try {
					JSONObject picLigatureJsonObject = new JSONObject(textStr);
					int picLigatureJsonObjectLength = picLigatureJsonObject.length();
					for (int j = 0; j < picLigatureJsonObjectLength; j++) {
						double grade = picLigatureJsonObject.optDouble(String.valueOf(j + 1), 0);
						picLigatureScore += grade;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				cObj.setStudentScore(picLigatureScore);
				break;

			case 11:
				double sortScore = 0.0d;
				if (!TextUtils.isEmpty(textStr)) {
					sortScore = Double.valueOf(textStr);
				}
				cObj.setStudentScore(sortScore);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Copies entry i of the array into item i's note; the array must match the list length, or no
	 * note is set.
	 */
	public void setStudentComment(List<CObj> mlist, String commentListStr) {
		if (mlist == null || mlist.isEmpty()) {
			return;
		}
		if (TextUtils.isEmpty(commentListStr)) {
			return;
		}
		
		List<String> commentList = new ArrayList<String>();
		try {
			JSONArray jsonArray = new JSONArray(commentListStr);
			int jsonArrLength = jsonArray.length();
			for (int i = 0; i < jsonArrLength; i++) {
				String str = jsonArray.optString(i);
				commentList.add(str);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		int commmentLength = commentList.size();
		int length = mlist.size();
		if (length != commmentLength) {
			return;
		}
		
		for (int i = 0; i < length; i++) {
			CObj cObj = mlist.get(i);
			String str = commentList.get(i);
			cObj.setM_csNote(str);
		}
	}


	/**
	 * No messages are handled here.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void uninit() {
		
	}
}
