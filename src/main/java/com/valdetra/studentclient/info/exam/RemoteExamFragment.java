/*
 * Runs the student side of a remotely driven exam: local broadcasts report paper download
 * progress, deliver the downloaded paper, request a recovered session, change the exam state or
 * report a full storage card, and one receiver turns each of these into UI and data changes. The
 * paper is parsed into cObjs as a header entry followed by the questions, under synLock and the
 * isUnzipParased flag, so only the first path to reach it does the parsing; the list adapter
 * shares that same list object. Showing a row builds a new question view for its type in the
 * middle container. Those views call back with answer changes, which update cExamPapers and are
 * sent on through cmdSender. A countdown timer, started and stopped by state broadcasts, drives
 * the clock and submits when it runs out; submission runs on a background task and ends by
 * broadcasting stop_all_cmd.
 */
package com.valdetra.studentclient.info.exam;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.net.NetService;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.ui.NiftyDialog.NiftyDialogBuilder;
import com.renvifen.lib.ui.fragment.BaseFragment;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.MyCountDownTimer;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.lib.utils.SdcardMananger;
import com.renvifen.lib.utils.SharePreferenceUtils;
import com.renvifen.lib.view.LoadingView;
import com.renvifen.logic.LTaskCommonCmd;
import com.renvifen.logic.LTaskStation;
import com.renvifen.sdk.R;
import com.renvifen.sdk.exam.CAnswer;
import com.renvifen.sdk.exam.CExamPapers;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.sdk.exam.COption;
import com.renvifen.sdk.exam.CStudentAnser;
import com.renvifen.student.cmd.sender.CommonCmdSender;
import com.renvifen.studentclient.exam.test.BaseExamView;
import com.renvifen.studentclient.exam.test.ExamHeaderView;
import com.renvifen.studentclient.exam.test.FillExamLayout;
import com.renvifen.studentclient.exam.test.FreedomWrite;
import com.renvifen.studentclient.exam.test.GroupLayout;
import com.renvifen.studentclient.exam.test.ImageSelectLayout;
import com.renvifen.studentclient.exam.test.JudgeLayout;
import com.renvifen.studentclient.exam.test.PicLigatureLayout;
import com.renvifen.studentclient.exam.test.SelectLayout;
import com.renvifen.studentclient.exam.test.SelectWrong;
import com.renvifen.studentclient.exam.test.SortLayout;
import com.renvifen.studentclient.exam.test.TranslateLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Handler.Callback so that message 0, sent after a paper is parsed, shows the
 * list. It also receives clicks from the navigation buttons and list rows, and is the change
 * listener that every editable question view reports answers to.
 */
public class RemoteExamFragment extends BaseFragment implements Handler.Callback,View.OnClickListener,AdapterView.OnItemClickListener,BaseExamView.ContentChangeListener {

	/**
	 * Created in initViews with this fragment as its callback. It carries message 0 from
	 * filterData and runs the Runnables posted by the timer, the background submit task and the
	 * dialog helpers.
	 */
	private Handler mHandler;

	/**
	 * Parses the paper file, keeps the recorded student answers and cached questions, and is
	 * handed to every question view's bindData call.
	 */
	private CExamPapers cExamPapers;

	/**
	 * Created in initViews over the same cObjs list, so refilling that list in place only needs
	 * notifyDataSetChanged. The mix path is the exception: it replaces cObjs and must call
	 * setList.
	 */
	private RemoteExamQuestionAdapter compositeExamAdapter;

	/**
	 * Index into cObjs used by the next and last buttons. onItemClick updates it; loading a paper
	 * or calling itemClick directly does not.
	 */
	private int currentSelectedPosition = 0;

	/**
	 * 考试状态
	 * 
	 */
	enum CurrentState {
		CurrentState_exam
	}

	/**
	 * Set to the single enum constant and not reassigned anywhere in this class.
	 */
	private CurrentState currentState = CurrentState.CurrentState_exam;

	/**
	 * Only one timer runs at a time: startTimer cancels any previous one before it creates a new
	 * one, and cancelTimer nulls the field, so calling it again does nothing.
	 */
	private MyCountDownTimer countTimer;
	private long millisInFuture = 0L;
	/**
	 * Milliseconds still left at the last tick. Resuming (state 2) restarts the timer from this
	 * value, so a pause keeps the remaining time.
	 */
	private long millisResidue = 0L;
	/**
	 * Elapsed milliseconds since the current timer started, refreshed on every tick.
	 */
	private long usedTimermillion = 0L;

	/**
	 * Passed to each question view before binding, so every newly built view shows or hides
	 * reference answers according to this flag.
	 */
	protected boolean isShowReferenceAnswers = false;
	/**
	 * Handed to each question view except the ligature and group views; the ligature views use
	 * setDragEnable driven by isSubmited instead.
	 */
	protected boolean isEditable = true;
	/**
	 * Set true at the start of submitOnlineExam. Afterwards the back button leaves without a
	 * confirmation dialog, the draft button is hidden when the list reloads, and drag is turned
	 * off in the ligature and sort views.
	 */
	private boolean isSubmited = false;

	/**
	 * Every dialog this fragment shows is added here, so that dismissNifyDialogs can close them
	 * all in one pass; the list is created in initData.
	 */
	protected List<Dialog> dialogBuilders;

	/**
	 * Set when the countdown ends, so that submit() skips its confirmation dialog and submits
	 * directly.
	 */
	private boolean isTimeFinished = false;

	private Button caogaozhi;
	private RelativeLayout examQuestionNavigation;

	private LoadingView loadingView;


	/**
	 * Exam length in whole minutes, from leftTime / 60 in state 0; for example, 5400 seconds gives
	 * 90. The header shows it only while it is above zero.
	 */
	private int examTotalTime=0;

	/**
	 * Turned on by a state broadcast carrying a nonzero EXAM_AB_MIX extra. It is passed to the
	 * choice and sort views and picks which branch the answer callbacks take.
	 */
	private boolean isMix=false;

	/**
	 * Backing list for the question list. After any load, index 0 is a header entry of type 0 and
	 * the questions follow, which is why counts displayed here use size() - 1.
	 */
	private List<CObj> cObjs;


	/**
	 * Extras of this action: EXAM_STATE_KEY with values 0 to 4 as handled in updateState,
	 * EXAM_LEFT_TIME_KEY in seconds, EXAM_REMOTE_RESULT_PATH_KEY, and EXAM_AB_MIX.
	 */
	public static final String EXAM_STATE_CHANGE_ACTION = "exam_state_change_action_2";
	public static final String EXAM_STATE_KEY = "state";

	public static final String EXAM_LEFT_TIME_KEY = "leftTime";

	/**
	 * Carries a float "percent" extra used to fill the download progress bar.
	 */
	public static final String EXAM_FILE_RECEIVER_ACTION = "exam_file_receiver_action_2";

	/**
	 * Carries the downloaded paper path in the "exampage" extra.
	 */
	public static final String EXAM_FILE_RECEIVER_COMPLETED_ACTION = "exam_file_receiver_compeleted_action_2";

	/**
	 * Reuses tempFilePath as the paper, restores saved answers from resultList, and applies the
	 * state and time extras.
	 */
	public static final String EXAM_RECOVER_ACTION = "exam_recover_action_2";

	/**
	 * Despite its name, the value of this extra is stored as guidStr; it names the cache file and
	 * is passed to every question view.
	 */
	public static final String EXAM_REMOTE_RESULT_PATH_KEY = "save_path";

	public static final String EXAM_FILE_SDCARD_FULL_ACTION="exam_file_sdcard_full_action_2";
	/**
	 * Static, so once set it outlives this fragment instance. While it is true, any later state
	 * broadcast just commits with false and finishes the activity.
	 */
	public static boolean isSDCardFull = false;

	public static final String EXAM_AB_MIX = "EXAM_AB_MIX";


	/**
	 * Serialises parsing and every rebuild of cObjs across the receiver paths. filterData locks it
	 * again while a caller already holds it, which Java monitors allow.
	 */
	private Object synLock=new Object();

	/**
	 * True once a paper has been parsed into cObjs, so the completed, state and recover broadcasts
	 * do not parse it a second time; onDestroy resets it.
	 */
	private boolean isUnzipParased=false;
	/**
	 * Static, so the value survives across instances. It is replaced only by a non-blank path from
	 * a state-0 broadcast, and otherwise keeps its previous value.
	 */
	public static String guidStr;
	/**
	 * JSON array of saved answers, one entry per question in paper order; filterData1 reads it
	 * through filter1StudentAnswers.
	 */
	public static String resultList;

	/**
	 * Path of the paper file. It comes from the "exampage" argument in initViews or from the
	 * completed broadcast, and the state and recover paths read it from here.
	 */
	private String tempFilePath;

	/**
	 * Every branch runs on the thread that LocalBroadcastManager delivers on and touches views
	 * directly. The branch is chosen by comparing the intent action with the five actions
	 * registered in initListeners.
	 */
	BroadcastReceiver exam_stateChangeReciever = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(EXAM_STATE_CHANGE_ACTION)) {

				// Holding synLock keeps this rebuild of cObjs from interleaving with parsing in
				// the completed or recover branches.
				synchronized(synLock)
				{
					// A full storage card overrides any state change: the exam is committed with
					// false and the activity closes, without updating views.
					if(isSDCardFull){
						cmdSender.sendTestCommit(false);
						getActivity().finish();
					}else{
						// Only a start (state 0) may set a new guid, and only from a non-blank
						// extra; any other state keeps the guid already held.
						if(intent.getIntExtra(EXAM_STATE_KEY, -1)==0)
						{
							String temp =intent.getStringExtra(EXAM_REMOTE_RESULT_PATH_KEY);
							if(temp!=null&&!temp.trim().equals("")){
								guidStr=temp;
							}
						}

						compositeExamAdapter.setGuidStr(guidStr);

						// On start, a paper that was already parsed is renamed to the guid. If it
						// was not parsed yet, it is parsed now; that parse queues message 0 to
						// show it, and no rename happens on this pass.
						if(intent.getIntExtra(EXAM_STATE_KEY, -1)==0&&isUnzipParased==true)
						{
							modifyFileNameByGuid(tempFilePath,guidStr);
						}else if(intent.getIntExtra(EXAM_STATE_KEY, -1)==0&&isUnzipParased==false){
							filterData(tempFilePath);
							isUnzipParased=true;
						}

						// With mixing on, the questions after the header are replaced by clones
						// whose option order is shuffled, under a new header entry; question order
						// itself is kept. For example, [header, q1, q2] becomes [newHeader, q1',
						// q2'].
						if(intent.getIntExtra("EXAM_AB_MIX", 0)!=0)
						{
							setMix(true);
							if(isMix()&&cObjs!=null)
							{
								int length = cObjs.size();
								// subList(0, length) is a view over the same list. The copy loop
								// starts at 1 so that the header entry is not mixed.
								List<CObj> mTmpList = cObjs.subList(0,length);
								length = mTmpList.size();
								List<CObj> mlist=new ArrayList<CObj>();
								for(int i=1;i<length;i++)
								{
									CObj obj=mTmpList.get(i);
									mlist.add(obj);
								}
								if(mlist.size()>0)
								{
									mlist=getMixList(mlist);
									// cObjs now points to a new list, so the adapter must be given
									// it with setList; notifying alone would keep showing the old
									// list.
									cObjs=new ArrayList<CObj>();
									CObj head=new CObj();
									head.setM_nType(0);
									head.setM_csText(ResourceUtils.getString(R.string.exam_info));
									cObjs.add(head);
									cObjs.addAll(mlist);
									compositeExamAdapter.setList(cObjs);
									// The selection is moved back to the header row. mrealshowpos
									// is left as it was, so itemClick still skips a row that is
									// already showing.
									compositeExamAdapter.setSelectedPositon(0);
									compositeExamAdapter.notifyDataSetChanged();
								}
							}
						}else{
							compositeExamAdapter.notifyDataSetChanged();
						}




						// Missing extras read as -1. A state of -1 falls through updateState's
						// default case. With state 0 and no time, -1 seconds becomes -1000 ms, and
						// startTimer replaces that with its 600000 ms fallback.
						updateState(intent.getIntExtra(EXAM_STATE_KEY, -1), intent.getIntExtra(EXAM_LEFT_TIME_KEY, -1));
					}
				}

			}
			else if(intent.getAction().equals(EXAM_FILE_RECEIVER_ACTION))
			{
				// The float percent is truncated for display and for the bar; for example, 42.7
				// shows as "42%".
				float percent=intent.getFloatExtra("percent",0);
				progressLayout.setVisibility(View.VISIBLE);

				translateProgress.setText(ResourceUtils
						.getString(R.string.exam_papaer_receiving) + (int)percent + "%");
				loadingView.setProgress((int)percent);
			}
			else if(intent.getAction().equals(EXAM_FILE_RECEIVER_COMPLETED_ACTION))
			{
				// Stores the path so that later state and recover broadcasts can find the paper,
				// then swaps the progress layout for the main layout.
				String exampage=intent.getStringExtra("exampage");
				tempFilePath = exampage;
				progressLayout.setVisibility(View.GONE);
				mainLayout.setVisibility(View.VISIBLE);
				HelperUtils.playAnimation(RenvifenApplication.getRenvifenApp(),mainLayout, progressLayout,
						R.anim.scale_in, R.anim.scale_out);
				// Earlier dialogs are closed first. The prepare dialog is then tracked, so the
				// next updateState or cancelWaitingDialog also closes it.
				dismissNifyDialogs();
				ExamPrepareDialog dialogBuilder = new ExamPrepareDialog(getActivity(), R.style.dialog_exam_prepare);
				dialogBuilder.show();
				dialogBuilders.add(dialogBuilder);

				// Parses only if no earlier state broadcast has already done it. The parse sends
				// message 0, and handleMessage then shows the list.
				if(isUnzipParased==false){
					synchronized(synLock)
					{
						filterData(exampage);
						isUnzipParased=true;
					}
				}

			}
			else if(intent.getAction().equals(EXAM_RECOVER_ACTION))
			{
				// Relies on tempFilePath already holding the paper, either from the fragment
				// arguments or from an earlier completed broadcast.
				String exampage = tempFilePath;
				progressLayout.setVisibility(View.GONE);
				mainLayout.setVisibility(View.VISIBLE);
				HelperUtils.playAnimation(RenvifenApplication.getRenvifenApp(),mainLayout, progressLayout,
						R.anim.scale_in, R.anim.scale_out);
				dismissNifyDialogs();
				ExamPrepareDialog dialogBuilder = new ExamPrepareDialog(getActivity(), R.style.dialog_exam_prepare);
				dialogBuilder.show();
				dialogBuilders.add(dialogBuilder);
				synchronized(synLock)
				{
					if(isUnzipParased==false){
						// filterData1 both restores the saved answers and shows the first row
						// directly, without going through message 0.
						filterData1(exampage);
						isUnzipParased=true;
					}


					// Runs whether or not this call did the parsing. It is skipped inside
					// modifyFileNameByGuid when the path or guid is empty or the file is missing.
					modifyFileNameByGuid(exampage, guidStr);

					if(compositeExamAdapter!=null)
					{
						compositeExamAdapter.setGuidStr(guidStr);
						compositeExamAdapter.setList(cObjs);
						compositeExamAdapter.notifyDataSetChanged();
					}

					// Applies the state and remaining time carried by the recover intent, so a
					// resumed session restarts its timer from those values.
					updateState(intent.getIntExtra(EXAM_STATE_KEY, -1), intent.getIntExtra(EXAM_LEFT_TIME_KEY, -1));
				}
			}
			else if(intent.getAction().equals(EXAM_FILE_SDCARD_FULL_ACTION))
			{
				// Sets the static flag before anything else, so state broadcasts arriving while
				// the dialog is open take the commit-and-finish path.
				isSDCardFull=true;
				sdCardeFullDialog = new ExamSDCardeFullDialog(getActivity());
				sdCardeFullDialog.show();

				// getView() is null once the fragment's view is gone, so the view is hidden only
				// when it exists.
				View fragmentView=getView();
				if(fragmentView!=null)
				{
					fragmentView.setVisibility(View.GONE);
				}

				// The dialog's button does the same as the full-card branch of the state handler:
				// commit with false, then finish the activity.
				sdCardeFullDialog.setOnClick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cmdSender.sendTestCommit(false);
						getActivity().finish();
					}
				});
			}
		}

	};

	private ExamSDCardeFullDialog sdCardeFullDialog;

	/**
	 * Shows or hides the system navigation bar through the service's static call.
	 */
	public void enableNarBar(boolean enable) {
		PhysicsConrolService.showSystemNavigateBar(enable);	
	}

	/**
	 * One cached view per question type. resetExamUi nulls them all on every new selection, so
	 * itemClick builds a new view each time a different row is shown.
	 */
	private SelectLayout selectLayout;
	private FillExamLayout fillExamLayout;
	private FreedomWrite freedomWrite;
	private SelectWrong selectWrong;
	private JudgeLayout judgeLayout;
	private TranslateLayout translateLayout;
	private ImageSelectLayout imageSelectLayout;
	private PicLigatureLayout picLigatureLayout;
	/**
	 * Kept apart from picLigatureLayout even though it has the same class: type 7 rows use this
	 * one and type 10 rows use the other.
	 */
	private PicLigatureLayout textLigatureLayout;
	private GroupLayout groupLayout;
	private SortLayout sortLayout;

	private ListView questionsListView;

	private LinearLayout middleContainer;

	private TextView questionCount;

	private ExamHeaderView examHeaderView;
	private ExamFlowPlayWindow flowPlayWindow;

	private TextView examTimeText,examTitle;
	private Button submit,next,last,back;

	private LinearLayout mainLayout;
	private LinearLayout progressLayout;
	private TextView translateProgress;
	NiftyDialogBuilder builder;

	private CommonCmdSender cmdSender;

	/**
	 * Row currently shown in the middle container; -1 means nothing has been shown yet. itemClick
	 * does nothing when asked for this row again, so tapping row 3 twice builds its view only
	 * once.
	 */
	private int mrealshowpos = -1;

	/**
	 * Message 0 is sent by filterData once cObjs holds the parsed paper. It starts the exam record
	 * upload, swaps to the main layout, makes sure an adapter is attached, and selects the header
	 * row. Returning false leaves the message unconsumed for the Handler's own handleMessage.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (currentState != CurrentState.CurrentState_exam) {
				cancelWaitingDialog();
			}
			CommonCmdSender.ExamRecordUpload.getInstance().startExam();

			progressLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			HelperUtils.playAnimation(RenvifenApplication.getRenvifenApp(),mainLayout, progressLayout,
					R.anim.traslate_right_in, R.anim.traslate_left_out);

			// initViews normally creates the adapter already; this branch builds one only if it is
			// still missing and the list exists.
			if (compositeExamAdapter == null) {
				if (cObjs != null) {
					compositeExamAdapter = new RemoteExamQuestionAdapter(
							RenvifenApplication.getRenvifenApp(), cObjs);
					questionsListView.setAdapter(compositeExamAdapter);

				}
			} else {
				compositeExamAdapter.notifyDataSetChanged();
			}

			if (isSubmited) {
				caogaozhi.setVisibility(View.GONE);
			}

			// Shows "0/N", where N leaves out the header; for example, a header plus five
			// questions gives "0/5".
			questionCount.setText("0" + "/" + (cObjs.size() - 1));
			compositeExamAdapter.setSelectedPositon(0);
			compositeExamAdapter.notifyDataSetChanged();
			if (!cObjs.isEmpty()) {

				// Shows the header row, unless mrealshowpos already points at row 0, in which case
				// itemClick leaves the view as it is.
				itemClick(cObjs.get(0), 0);
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Pairs with the registration in initListeners, so broadcasts stop reaching this fragment
		// once it is detached from its activity.
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(
				exam_stateChangeReciever);
	}




	/**
	 *
	 * 处理考试文件，恢复学生答案
	 */
	private void filterData1(String path) {

		// Parses the paper, numbers its groups and questions, writes the saved answers from
		// resultList into each question's student-answer slots, rebuilds per-type options,
		// temporary answers and answered flags from those slots, then refills cObjs and shows the
		// first row. It is called while the recover branch holds synLock.
		if(path!=null)
		{
			List<CObj> temp = cExamPapers.loadExamPaperFromResource2(path);
			dealGroupInfo(temp);
			if (temp != null) {


				// Runs before the per-type pass below, which reads the slot texts that this call
				// writes.
				filter1StudentAnswers(temp, resultList);

				for (CObj cObj : temp) {
					int type = cObj.getM_nType();
					switch (type) {
							// Shown by SelectLayout. Option i counts as chosen when any slot text
							// equals the string "i". The slots are rebuilt as one fresh answer per
							// option, with text set only for chosen options. For example, with
							// four options and slot texts "1" and "3", options 1 and 3 are
							// selected and the temporary answers become "1" and "3".
							case 2:
								Vector<COption> selectOptions = cObj.getM_verOption();
								Vector<CStudentAnser> selectAnswers = cObj.getM_verStuAnswer();
								Vector<CStudentAnser> vectorcCStudentAnsers = new Vector<CStudentAnser>();

								int selectLength = selectOptions.size();
								for (int i = 0; i < selectLength; i++) {
									COption cOption = selectOptions.get(i);
									String optionStr = String.valueOf(i);
									boolean isAnswered = false;
									for (CStudentAnser studentAnswer : selectAnswers) {
										String answerTextString = studentAnswer.getM_csText();
										if (optionStr.equals(answerTextString)) {
											isAnswered = true;
											break;
										}

									}
									CStudentAnser cStudentAnser = new CStudentAnser();

									if (isAnswered) {
										cObj.addTemporaryAnswers(optionStr);
										cStudentAnser.setM_csText(optionStr);
										cOption.setSelectedState(COption.SelectedState.SelectedState_Selected);
									} else {
										cOption.setSelectedState(COption.SelectedState.SelectedState_UnSelected);

									}
									vectorcCStudentAnsers.add(cStudentAnser);
								}
								cObj.setM_verStuAnswer(vectorcCStudentAnsers);
								// A question counts as answered only if at least one option was
								// found chosen above.
								if (!cObj.getTemporaryAnswers().isEmpty()) {
									cObj.setAnswered(true);
								} else {
									cObj.setAnswered(false);
								}
								break;
							// Shown by JudgeLayout. Two new options are always built, in the order
							// right then wrong. The first slot's text "TRUE" selects right, any
							// other non-empty text selects wrong, and an empty or missing slot
							// selects neither. No temporary answer is recorded for this type.
							case 3:
								Vector<CStudentAnser> judgeAnswers = cObj.getM_verStuAnswer();
								Vector<COption> judgeOptions = new Vector<COption>();
								COption okOption = new COption();
								COption errorOption = new COption();

								CStudentAnser cStudentAnser = null;
								boolean isAnswered = false;
								if (judgeAnswers != null && !judgeAnswers.isEmpty()) {
									cStudentAnser = judgeAnswers.get(0);
									String answerText = cStudentAnser.getM_csText();

									if (!TextUtils.isEmpty(answerText)) {
										isAnswered = true;
										if (answerText.equals("TRUE")) {
											okOption.setSelectedState(COption.SelectedState.SelectedState_Selected);
											okOption.setM_csText(getActivity().getResources().getString(com.renvifen.smart.banke.R.string.right));
											errorOption.setSelectedState(COption.SelectedState.SelectedState_UnSelected);
											errorOption.setM_csText(getActivity().getResources().getString(com.renvifen.smart.banke.R.string.wrong));
										} else {
											okOption.setSelectedState(COption.SelectedState.SelectedState_UnSelected);
											okOption.setM_csText(getActivity().getResources().getString(com.renvifen.smart.banke.R.string.right));
											errorOption.setSelectedState(COption.SelectedState.SelectedState_Selected);
											errorOption.setM_csText(getActivity().getResources().getString(com.renvifen.smart.banke.R.string.wrong));
										}
									} else {
										okOption.setSelectedState(COption.SelectedState.SelectedState_UnSelected);
										okOption.setM_csText(getActivity().getResources().getString(com.renvifen.smart.banke.R.string.right));
										errorOption.setSelectedState(COption.SelectedState.SelectedState_UnSelected);
										errorOption.setM_csText(getActivity().getResources().getString(com.renvifen.smart.banke.R.string.wrong));
									}
								} else {
									okOption.setSelectedState(COption.SelectedState.SelectedState_UnSelected);
									okOption.setM_csText(getActivity().getResources().getString(com.renvifen.smart.banke.R.string.right));
									errorOption.setSelectedState(COption.SelectedState.SelectedState_UnSelected);
									errorOption.setM_csText(getActivity().getResources().getString(com.renvifen.smart.banke.R.string.wrong));
								}

								judgeOptions.add(okOption);
								judgeOptions.add(errorOption);
								cObj.setM_verOption(judgeOptions);

								if (isAnswered) {
									cObj.setAnswered(true);
								} else {
									cObj.setAnswered(false);
								}
								break;
							// Shown by FreedomWrite. One option is built per slot and carries that
							// slot's text. Every non-empty text is also added as a temporary
							// answer, and any one of them marks the question answered.
							case 4:
								Vector<CStudentAnser> simpleAnswers = cObj.getM_verStuAnswer();
								Vector<COption> simpleOptions = new Vector<COption>();
								int simpleLength = simpleAnswers.size();

								CStudentAnser cStudentAnser2 = null;
								boolean isAnswered2 = false;
								for (int i = 0; i < simpleLength; i++) {
									COption cOption = new COption();
									cStudentAnser2 = simpleAnswers.get(i);
									String answerText = cStudentAnser2.getM_csText();
									if (!TextUtils.isEmpty(answerText)) {
										cOption.setM_csText(answerText);
										cObj.addTemporaryAnswers(answerText);
										if (!isAnswered2) {
											isAnswered2 = true;
										}
									}
									simpleOptions.add(cOption);
								}
								cObj.setM_verOption(simpleOptions);

								if (isAnswered2) {
									cObj.setAnswered(true);
								} else {
									cObj.setAnswered(false);
								}
								break;
							// Shown by FillExamLayout, with one option per blank. Non-empty blanks
							// become both the option text and a temporary answer; empty blanks
							// keep an option with no text, so blank positions stay aligned.
							case 5:
								Vector<CStudentAnser> fillAnswers = cObj.getM_verStuAnswer();
								int fillLength = fillAnswers.size();
								Vector<COption> fillOptions = new Vector<COption>();
								for (int i = 0; i < fillLength; i++) {
									COption cOption = new COption();
									CStudentAnser cStudentAnser3 = fillAnswers.get(i);
									String answerText = cStudentAnser3.getM_csText();
									if (!TextUtils.isEmpty(answerText)) {
										cObj.addTemporaryAnswers(answerText);
										cOption.setM_csText(answerText);
									}
									fillOptions.add(cOption);
								}

								if (!cObj.getTemporaryAnswers().isEmpty()) {
									cObj.setAnswered(true);
								} else {
									cObj.setAnswered(false);
								}
								cObj.setM_verOption(fillOptions);
								break;
							// Shown by SelectWrong, with the same index matching as the select
							// case: option i is chosen when some slot text equals "i".
							case 6:

								Vector<COption> choseOptions = cObj.getM_verOption();
								Vector<CStudentAnser> choseAnswers = cObj.getM_verStuAnswer();
								Vector<CStudentAnser> vectorChoseCStudentAnsers = new Vector<CStudentAnser>();

								int choseLength = choseOptions.size();
								for (int i = 0; i < choseLength; i++) {
									COption cOption = choseOptions.get(i);
									String optionStr = String.valueOf(i);
									boolean isAnswered4 = false;
									for (CStudentAnser studentAnswer : choseAnswers) {
										String answerTextString = studentAnswer.getM_csText();
										if (optionStr.equals(answerTextString)) {
											isAnswered4 = true;
											break;
										}
									}
									CStudentAnser cStudentAnser4 = new CStudentAnser();

									if (isAnswered4) {
										cObj.addTemporaryAnswers(optionStr);
										cStudentAnser4.setM_csText(optionStr);
										cOption.setSelectedState(COption.SelectedState.SelectedState_Selected);
									} else {
										cOption.setSelectedState(COption.SelectedState.SelectedState_UnSelected);

									}
									vectorChoseCStudentAnsers.add(cStudentAnser4);
								}
								cObj.setM_verStuAnswer(vectorChoseCStudentAnsers);
								if (!cObj.getTemporaryAnswers().isEmpty()) {
									cObj.setAnswered(true);
								} else {
									cObj.setAnswered(false);
								}

								break;
							// Shown by ImageSelectLayout, with the same index matching and slot
							// rebuilding as the select case.
							case 8:
								Vector<CStudentAnser> picChoseAnswers = cObj.getM_verStuAnswer();
								Vector<COption> picChoseOptions = cObj.getM_verOption();
								Vector<CStudentAnser> vectorPicChoseCStudentAnsers = new Vector<CStudentAnser>();

								int picChoseLength = picChoseOptions.size();
								for (int i = 0; i < picChoseLength; i++) {
									COption cOption = picChoseOptions.get(i);
									String optionStr = String.valueOf(i);
									boolean isAnswered5 = false;
									for (CStudentAnser studentAnswer : picChoseAnswers) {
										String answerTextString = studentAnswer.getM_csText();
										if (optionStr.equals(answerTextString)) {
											isAnswered5 = true;
											break;
										}
									}
									CStudentAnser cStudentAnser5 = new CStudentAnser();

									if (isAnswered5) {
										cObj.addTemporaryAnswers(optionStr);
										cStudentAnser5.setM_csText(optionStr);
										cOption.setSelectedState(COption.SelectedState.SelectedState_Selected);
									} else {
										cOption.setSelectedState(COption.SelectedState.SelectedState_UnSelected);

									}
									vectorPicChoseCStudentAnsers.add(cStudentAnser5);
								}
								cObj.setM_verStuAnswer(vectorPicChoseCStudentAnsers);
								if (!cObj.getTemporaryAnswers().isEmpty()) {
									cObj.setAnswered(true);
								} else {
									cObj.setAnswered(false);
								}
								break;
							// Shown by TranslateLayout. It uses the same per-slot handling as
							// fill-in: the options mirror the slots, and non-empty texts become
							// temporary answers.
							case 9:

								Vector<CStudentAnser> translateAnswers = cObj.getM_verStuAnswer();
								int translateLength = translateAnswers.size();
								Vector<COption> translateOptions = new Vector<COption>();
								for (int i = 0; i < translateLength; i++) {
									COption cOption = new COption();
									CStudentAnser cStudentAnser6 = translateAnswers.get(i);
									String answerText = cStudentAnser6.getM_csText();
									if (!TextUtils.isEmpty(answerText)) {
										cObj.addTemporaryAnswers(answerText);
										cOption.setM_csText(answerText);
									}

									translateOptions.add(cOption);
								}

								if (!cObj.getTemporaryAnswers().isEmpty()) {
									cObj.setAnswered(true);
								} else {
									cObj.setAnswered(false);
								}
								cObj.setM_verOption(translateOptions);
								break;
							// Shown by textLigatureLayout. Slot texts that are empty or exactly
							// "-1" are skipped; all others become temporary answers, and the
							// options are left as parsed.
							case 7:
								Vector<CStudentAnser> ligatureStudnetAnswers = cObj
										.getM_verStuAnswer();

								if (ligatureStudnetAnswers != null
										&& !ligatureStudnetAnswers.isEmpty()) {
									for (CStudentAnser cStudentAnser7 : ligatureStudnetAnswers) {
										String answerText = cStudentAnser7.getM_csText();
										if (!TextUtils.isEmpty(answerText)
												&& !"-1".equals(answerText)) {
											cObj.addTemporaryAnswers(answerText);
										}
									}
								}
								if (!cObj.getTemporaryAnswers().isEmpty()) {
									cObj.setAnswered(true);
								} else {
									cObj.setAnswered(false);
								}
								break;
							// Shown by picLigatureLayout, with the same rule as type 7: empty and
							// "-1" texts do not count as answers.
							case 10:
								Vector<CStudentAnser> picLigatureStudnetAnswers = cObj
										.getM_verStuAnswer();

								if (picLigatureStudnetAnswers != null
										&& !picLigatureStudnetAnswers.isEmpty()) {
									for (CStudentAnser cStudentAnser8 : picLigatureStudnetAnswers) {
										String answerText = cStudentAnser8.getM_csText();
										if (!TextUtils.isEmpty(answerText)
												&& !"-1".equals(answerText)) {
											cObj.addTemporaryAnswers(answerText);
										}
									}
								}
								if (!cObj.getTemporaryAnswers().isEmpty()) {
									cObj.setAnswered(true);
								} else {
									cObj.setAnswered(false);
								}
								break;
							// Shown by SortLayout. Each option is paired with the answer at the
							// same index (as clones) so that the pair can be reordered together.
							// For example, if the answers' first texts are A, B, C and the slots
							// read C, A, B, the options and answers are rebuilt in the order C, A,
							// B.
							case 11:
								Vector<CStudentAnser> sortStudnetAnswers = cObj.getM_verStuAnswer();
								Vector<CAnswer> sortAnswers = cObj.getM_verAnswer();
								Vector<COption> sortOptions = cObj.getM_verOption();

								Map<COption, CAnswer> map = new HashMap<COption, CAnswer>();
								Vector<COption> vectorOptions = new Vector<COption>();
								Vector<CAnswer> vectorAnswers = new Vector<CAnswer>();
								for (int j = 0; j < sortOptions.size(); j++) {
									map.put(sortOptions.get(j).clone(),
											sortAnswers.get(j).clone());
								}

								// The order is rebuilt only when at least one slot has text; if
								// all slots are empty, the parsed order stays as it is.
								boolean isEmpty=true;

								if (sortStudnetAnswers != null && !sortStudnetAnswers.isEmpty()){
									loop:
									for(CStudentAnser studentAnser:sortStudnetAnswers)
									{
										String studentAnswerStr = studentAnser.getM_csText();
										if(!TextUtils.isEmpty(studentAnswerStr))
										{
											isEmpty=false;
											break loop;
										}
									}
								}
								if (sortStudnetAnswers != null && !sortStudnetAnswers.isEmpty()&&!isEmpty) {
									for (CStudentAnser studentAnser : sortStudnetAnswers) {
										String studentAnswerStr = studentAnser.getM_csText();
										Set<Map.Entry<COption, CAnswer>> set = map.entrySet();
										Iterator<Map.Entry<COption, CAnswer>> iterator = set.iterator();
										while (iterator.hasNext()) {
											Map.Entry<COption, CAnswer> entry = iterator.next();
											COption key = entry.getKey();
											CAnswer value = entry.getValue();
											// The first text of each answer identifies its pair.
											// The first entry whose text matches is taken, and a
											// slot text that matches no pair adds nothing.
											String answerValue = value.getM_csText().get(0);
											if (answerValue.equals(studentAnswerStr)) {
												vectorOptions.add(key);
												vectorAnswers.add(value);
												cObj.addTemporaryAnswers(answerValue);
												break;
											}
										}
									}
									cObj.setM_verOption(vectorOptions);

									cObj.setM_verAnswer(vectorAnswers);


								}
								if (!cObj.getTemporaryAnswers().isEmpty()) {
									cObj.setAnswered(true);
								} else {
									cObj.setAnswered(false);
								}
								break;
							default:
								break;
						}

				}
				// cObjs is cleared and refilled in place, not replaced, because the adapter holds
				// this same list object.
				cObjs.clear();
				CObj head=new CObj();
				head.setM_nType(0);
				head.setM_csText(ResourceUtils.getString(R.string.exam_info));
				cObjs.add(head);
				cObjs.addAll(temp);


				if (currentState != CurrentState.CurrentState_exam) {
					cancelWaitingDialog();
				}

				progressLayout.setVisibility(View.GONE);
				mainLayout.setVisibility(View.VISIBLE);
				HelperUtils.playAnimation(RenvifenApplication.getRenvifenApp(),mainLayout, progressLayout,
						R.anim.traslate_right_in, R.anim.traslate_left_out);

				if (compositeExamAdapter == null) {
					if (cObjs != null) {
						compositeExamAdapter = new RemoteExamQuestionAdapter(
								RenvifenApplication.getRenvifenApp(), cObjs);
						questionsListView.setAdapter(compositeExamAdapter);

					}
				} else {
					compositeExamAdapter.notifyDataSetChanged();
				}

				if (isSubmited) {
					caogaozhi.setVisibility(View.GONE);
				}


				// The same display steps as handleMessage case 0, done directly here; the count
				// reads "0/N" with the header left out.
				questionCount.setText("0" + "/" + (cObjs.size() - 1));
				compositeExamAdapter.setSelectedPositon(0);
				compositeExamAdapter.notifyDataSetChanged();
				if (!cObjs.isEmpty()) {

					itemClick(cObjs.get(0), 0);
				}
			}
		}
	}

	/**
	 * Expects one JSON array entry per question, in the same order as mlist; mlist has no header
	 * entry. If the counts differ, nothing is written. A malformed array leaves the vector empty,
	 * so for any non-empty mlist the count check skips every question.
	 */
	public void filter1StudentAnswers(List<CObj> mlist,String resutlList)
	{
		if(mlist!=null&&!mlist.isEmpty()&&!TextUtils.isEmpty(resutlList))
		{
			Vector<String> vector = new Vector<String>();
			try {
				JSONArray jsonArray = new JSONArray(resutlList);
				int length = jsonArray.length();
				for(int i=0;i<length;i++)
				{
					String jsonStr=jsonArray.optString(i);
					vector.add(jsonStr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			int listLength=mlist.size();
			int vectorLength=vector.size();
			if(listLength==vectorLength){
				for(int i=0;i<listLength;i++)
				{
					CObj cObj = mlist.get(i) ;
					String textStr = vector.get(i);
					int type = cObj.getM_nType();
					switch(type)
					{
						// Each character is one option index, and that digit is written into the
						// slot with the same index. For example, "13" sets slot 1 to "1" and slot
						// 3 to "3". Every character must be a digit with a matching slot.
						case 2:
							Vector<CStudentAnser> selectAnswers = cObj.getM_verStuAnswer();
							if(!TextUtils.isEmpty(textStr))
							{
								int arrLength = textStr.length();
								int count = 0;
								while(count!=arrLength)
								{
									String str = textStr.substring(count,count+1);
									int index = Integer.valueOf(str);
									selectAnswers.get(index).setM_csText(str);
									count++;
								}
							}
							break;
						// The whole entry, for example "TRUE", goes into the first slot.
						case 3:
							Vector<CStudentAnser> judgeAnswers = cObj.getM_verStuAnswer();
							if(!TextUtils.isEmpty(textStr))
							{
								judgeAnswers.get(0).setM_csText(textStr);
							}
							break;
						case 4:
							Vector<CStudentAnser> simpleAnswers = cObj.getM_verStuAnswer();
							// The whole entry goes into the first slot, even when it is empty.
							simpleAnswers.get(0).setM_csText(textStr);
							break;
						// The entry is a JSON object keyed "1", "2", and so on; key j+1 fills slot
						// j. For example, {"1":"cat","2":"dog"} sets slot 0 to "cat" and slot 1 to
						// "dog". A missing key yields "" from optString.
						case 5:
							Vector<CStudentAnser> fillAnswers = cObj.getM_verStuAnswer();
							try {
								JSONObject fillJsonObject = new JSONObject(textStr);
								int fillJsonObjectLength = fillJsonObject.length();
								for(int j=0;j<fillJsonObjectLength;j++)
								{
									String str = fillJsonObject.optString(String.valueOf(j+1));
									fillAnswers.get(j).setM_csText(str);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						// Same digit-per-index decoding as the select case.
						case 6:
							Vector<CStudentAnser> choseAnswers = cObj.getM_verStuAnswer();
							if(!TextUtils.isEmpty(textStr))
							{
								int arrLength = textStr.length();
								int count = 0;
								while(count!=arrLength)
								{
									String str = textStr.substring(count,count+1);
									int index = Integer.valueOf(str);
									choseAnswers.get(index).setM_csText(str);
									count++;
								}
							}
							break;
						// Same digit-per-index decoding as the select case.
						case 8:
							Vector<CStudentAnser> picChoseAnswers = cObj.getM_verStuAnswer();
							if(!TextUtils.isEmpty(textStr))
							{
								int arrLength = textStr.length();
								int count = 0;
								while(count!=arrLength)
								{
									String str = textStr.substring(count,count+1);
									int index = Integer.valueOf(str);
									picChoseAnswers.get(index).setM_csText(str);
									count++;
								}
							}
							break;
						// Same numbered-key JSON object decoding as fill-in.
						case 9:
							Vector<CStudentAnser> translateAnswers = cObj.getM_verStuAnswer();
							try {
								JSONObject translateJsonObject = new JSONObject(textStr);
								int translateJsonObjectLength = translateJsonObject.length();
								for(int j=0;j<translateJsonObjectLength;j++)
								{
									String str = translateJsonObject.optString(String.valueOf(j+1));
									translateAnswers.get(j).setM_csText(str);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						// Splits the entry into tokens: a "-" together with the character after it
						// makes one two-character token, and any other character is a token on its
						// own. Token k then fills slot k. For example, "2-10" gives "2", "-1",
						// "0".
						case 7:
							Vector<CStudentAnser> ligatureStudnetAnswers = cObj.getM_verStuAnswer();
							if(!TextUtils.isEmpty(textStr))
							{
								Vector<String> ligatureVector = new Vector<String>();
								String tempTextStr=textStr;
								while(!TextUtils.isEmpty(tempTextStr))
								{
									String index = tempTextStr.substring(0,1);
									if(index.equals("-"))
									{
										String str = tempTextStr.substring(0,2);
										ligatureVector.add(str);
										tempTextStr = tempTextStr.substring(str.length());
									}
									else{
										String str = tempTextStr.substring(0,1);
										ligatureVector.add(str);
										tempTextStr = tempTextStr.substring(str.length());
									}

								}

								int count = 0;
								for(String str1:ligatureVector)
								{
									ligatureStudnetAnswers.get(count).setM_csText(str1);
									count++;
								}
							}
							break;
						// Same tokenising as the text ligature case, filling picture ligature
						// slots in order.
						case 10:
							Vector<CStudentAnser> picLigatureStudnetAnswers = cObj.getM_verStuAnswer();
							if(!TextUtils.isEmpty(textStr))
							{
								Vector<String> picLigatureVector = new Vector<String>();
								String tempTextStr=textStr;
								while(!TextUtils.isEmpty(tempTextStr))
								{
									String index = tempTextStr.substring(0,1);
									if(index.equals("-"))
									{
										String str = tempTextStr.substring(0,2);
										picLigatureVector.add(str);
										tempTextStr = tempTextStr.substring(str.length());
									}
									else{
										String str = tempTextStr.substring(0,1);
										picLigatureVector.add(str);
										tempTextStr = tempTextStr.substring(str.length());
									}

								}

								int count = 0;
								for(String str1:picLigatureVector)
								{
									picLigatureStudnetAnswers.get(count).setM_csText(str1);
									count++;
								}
							}
							break;
						// indexOf("-") always returns the first dash, so only that position
						// produces a two-character token. For example, "1-20" gives "1", "-2",
						// "0", which then fill slots 0 to 2.
						case 11:
							Vector<CStudentAnser> sortStudnetAnswers = cObj.getM_verStuAnswer();
							if(!TextUtils.isEmpty(textStr))
							{
								Vector<String> sortVector = new Vector<String>();
								String tempTextStr=textStr;

								int arrLength = tempTextStr.length();
								int count = 0;
								while(count!=arrLength)
								{
									int index = tempTextStr.indexOf("-");
									if(count==index)
									{
										String str = tempTextStr.substring(index,index+2);
										sortVector.add(str);
										count=count+2;
									}else{
										String str = tempTextStr.substring(count,count+1);
										sortVector.add(str);
										count++;
									}
								}
								count = 0;
								for(String str:sortVector)
								{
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

		}
	}


	/**
	 * Parses the paper, numbers groups and questions, and refills cObjs as header plus questions;
	 * it then hands display to handleMessage through message 0. Nothing changes when the path is
	 * null or parsing returns null.
	 */
	private void filterData(String zipPath)
	{
		if(zipPath!=null)
		{
			synchronized(synLock)
			{
				List<CObj> temp = cExamPapers.loadExamPaperFromResource2(zipPath);
				dealGroupInfo(temp);
				if(temp!=null)
				{
					cObjs.clear();
					CObj head=new CObj();
					head.setM_nType(0);
					head.setM_csText(ResourceUtils.getString(R.string.exam_info));
					cObjs.add(head);
					cObjs.addAll(temp);
					// Showing the list is queued on mHandler rather than done here; handleMessage
					// does it once this call returns.
					mHandler.sendEmptyMessage(0);
				}
			}
		}
	}


	/**
	 * Returns clones of every question in the same order, with option order shuffled only for
	 * types 2, 8 and 11. Null or empty input returns null. The method locks on the fragment
	 * itself, not on synLock.
	 */
	public synchronized List<CObj> getMixList(List<CObj> mList) {
		List<CObj> mixList = null;
		if (mList != null && !mList.isEmpty()) {
			mixList = new ArrayList<CObj>();
			int size = mList.size();

			for (int i = 0; i < size; i++) {
				CObj cObj = mList.get(i);
				int type = cObj.getM_nType();
				switch (type) {
					case 2:
						// Each option is cloned into tmpOptions, the question's option vector is
						// emptied, and it is refilled with the shuffled clones. The shuffled order
						// therefore ends up in the vector the cloned question holds.
						CObj mixed = cObj.clone();
						Vector<COption> options = mixed.getM_verOption();

						if (options != null && !options.isEmpty()) {
							Vector<COption> tmpOptions = new Vector<COption>();

							Iterator iterator = options.iterator();

							while (iterator.hasNext()) {
								COption option = (COption) iterator.next();
								tmpOptions.add(option.clone());
							}

							int length = tmpOptions.size();
							// subList over the whole list is a view, so Collections.shuffle
							// reorders tmpOptions itself before the copy back.
							List<COption> shuffled = tmpOptions.subList(0,
									length);
							options.removeAllElements();

							Collections.shuffle(shuffled);
							int len = shuffled.size();
							for (int j = 0; j < len; j++) {
								options.add(shuffled.get(j));
							}
							mixed.setM_verOption(options);
						}

						mixList.add(mixed);
						break;

					case 8:

						mixed = cObj.clone();
						options = mixed.getM_verOption();
						if (options != null && !options.isEmpty()) {
							Vector<COption> tmpOptions = new Vector<COption>();

							Iterator iterator = options.iterator();

							while (iterator.hasNext()) {
								COption option = (COption) iterator.next();
								tmpOptions.add(option.clone());
							}

							int length = tmpOptions.size();
							List<COption> shuffled = tmpOptions.subList(0,
									length);
							options.removeAllElements();

							Collections.shuffle(shuffled);
							int len = shuffled.size();
							for (int j = 0; j < len; j++) {
								options.add(shuffled.get(j));
							}
							mixed.setM_verOption(options);

						}

						mixList.add(mixed);
						break;

					// The sort pairing is recorded before shuffling, option clone to answer clone
					// by index. Afterwards the answers are rebuilt to follow the new option order.
					// For example, options A, B, C with answers a, b, c shuffled to C, A, B give
					// answers c, a, b.
					case 11:

						mixed = cObj.clone();
						options = mixed.getM_verOption();
						Vector<CAnswer> answers = mixed.getM_verAnswer();
						Map<COption, CAnswer> map = new HashMap<COption, CAnswer>();
						for (int j = 0; j < options.size(); j++) {
							map.put(options.get(j).clone(), answers.get(j)
									.clone());
						}
						if (options != null && !options.isEmpty()) {
							Vector<COption> tmpOptions = new Vector<COption>();

							Iterator iterator = options.iterator();

							while (iterator.hasNext()) {
								COption option = (COption) iterator.next();
								tmpOptions.add(option.clone());
							}

							int length = tmpOptions.size();
							List<COption> shuffled = tmpOptions.subList(0,
									length);
							options.removeAllElements();

							Collections.shuffle(shuffled);
							int len = shuffled.size();
							for (int j = 0; j < len; j++) {
								options.add(shuffled.get(j));
							}
							mixed.setM_verOption(options);

						}

						Vector<CAnswer> answersVector = new Vector<CAnswer>();

						Iterator iterator = options.iterator();
						while (iterator.hasNext()) {
							COption mOption = (COption) iterator.next();
							boolean isMatch = false;
							Set<Map.Entry<COption, CAnswer>> set = map
									.entrySet();
							Iterator<Map.Entry<COption, CAnswer>> iterator2 = set
									.iterator();
							while (iterator2.hasNext()) {
								Map.Entry<COption, CAnswer> entry = iterator2
										.next();
								COption key = entry.getKey();
								CAnswer value = entry.getValue();
								// Matching relies on COption.equals; every key equal to the option
								// adds its answer, so each option normally contributes one answer.
								isMatch = mOption.equals(key);
								if (isMatch) {
									answersVector.add(value);
								}
							}

						}
						mixed.setM_verAnswer(answersVector);

						mixList.add(mixed);
						break;

					case 7:

						// Ligature and all other types are cloned without changes, so their option
						// order stays as parsed.
						mixList.add(cObj.clone());
						break;

					case 10:

						mixList.add(cObj.clone());
						break;

					default:
						mixList.add(cObj.clone());
						break;
				}
			}
			return mixList;
		}
		return mixList;
	}


	/**
	 * Dismisses every tracked dialog and then empties the list. Any exception is swallowed; if one
	 * occurs before clear(), the list keeps its entries.
	 */
	private void dismissNifyDialogs() {
		try {
			if (dialogBuilders != null) {
				for (int i = 0; i < dialogBuilders.size(); i++) {
					Dialog builder = dialogBuilders.get(i);
					if (builder != null) {
						builder.dismiss();
					}
				}
				dialogBuilders.clear();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 考试状态更改
	 * 
	 */
	protected void updateState(int state, int leftTime) {

		// Dialogs left by the previous state (prepare, pause, waiting) are closed before the new
		// state is applied.
		dismissNifyDialogs();
		switch (state) {
			case 0:// START_EXAM
				submit.setVisibility(View.VISIBLE);
				examTimeText.setVisibility(View.VISIBLE);
				examTitle.setText(R.string.examing);
				// leftTime is in seconds, and integer division drops partial minutes; for example,
				// 2700 gives 45 and 59 gives 0.
				examTotalTime=leftTime/60;
				// leftTime * 1000 is computed in int before it widens to long, so values above
				// 2147483 seconds overflow. Non-positive results fall back to ten minutes inside
				// startTimer.
				startTimer(leftTime * 1000);
				if(examTotalTime>0&&examHeaderView!=null)
				{
					examHeaderView.setExamTime(new StringBuilder(String.valueOf(examTotalTime)).toString());
				}
				break;
			case 1:// SUSPEND_EXAM
				examTitle.setText(R.string.puase_exam);
				// Cancelling keeps millisResidue at the last tick's remainder, which state 2 later
				// resumes from.
				cancelTimer();
				switch (currentState) {
					case CurrentState_exam:

						NiftyDialogBuilder dialogBuilder = HelperUtils
								.showNifyDialog(activity, null,
										ResourceUtils
												.getString(R.string.puase_exam),
										false, null, null, null);
						// The pause dialog is tracked, so the next updateState call, for example a
						// resume, closes it.
						dialogBuilders.add(dialogBuilder);
						break;

				}
				break;
			case 2:// RESUME_EXAM
				examTitle.setText(R.string.examing);

				// If no tick has happened yet, millisResidue is still 0 and startTimer falls back
				// to 600000 ms.
				startTimer(millisResidue);
				mHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(RenvifenApplication.getRenvifenApp(),
								R.string.resume_exam, Toast.LENGTH_LONG).show();
					}
				});

				break;
			case 3:// STOP_EXAM
				examTitle.setText(R.string.stop_exam);
				// Stopping submits without the confirmation dialog. With a null view, no button is
				// hidden. The timer is cancelled first so it cannot submit a second time.
				cancelTimer();
				doOnlineSubmit(null);
				break;
			case 4:
				// Broadcast as a plain intent; this fragment does not register for that action
				// itself.
				LocalBroadcastManager.getInstance(activity).sendBroadcast(
						new Intent("stop_all_cmd_from_remote"));
				break;
			default:
				break;
		}
	}

	/**
	 * Replaces any running timer with a new one that ticks each second. Non-positive totals become
	 * 600000 ms, which is ten minutes.
	 */
	protected void startTimer(long totalTime) {

		this.millisInFuture = totalTime;
		if (millisInFuture <= 0) {

			this.millisInFuture = 600000;
		}
		if (countTimer != null) {
			countTimer.cancel();
			countTimer = null;
		}

		final Drawable leftDrawable;
		leftDrawable = ResourceUtils.getDrawable(R.drawable.icon_time_red);
		countTimer = new MyCountDownTimer(millisInFuture, 1000);
		countTimer
				.setCountDownListener(new MyCountDownTimer.MyCountDownListener() {

					@Override
					public void onTimerTick(long millisInFuture,
											long millsUntiFinished) {
						try {
							// The listener's millisInFuture parameter hides the field of the same
							// name. The check below reduces to "10000 ms or less remain": for
							// example, with 600000 total and 9000 left, 591000 >= 590000, so the
							// text turns red and gets the icon.
							usedTimermillion = millisInFuture - millsUntiFinished;
							millisResidue = millsUntiFinished;
							if (millisInFuture - millsUntiFinished >= millisInFuture - 10000) {
								examTimeText.setTextColor(ResourceUtils
										.getColor(com.renvifen.smart.banke.R.color.red_color));
								examTimeText.setCompoundDrawablePadding(5);
								leftDrawable.setBounds(0, 0, 25,
										25);
								examTimeText.setCompoundDrawables(
										leftDrawable, null,
										null, null);
							}
							// Refreshed on every tick, including the red-phase ticks above.
							examTimeText.setText(HelperUtils
									.millionsToString(millsUntiFinished));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onTimerFinsh() {
						// Set before the click, so that submit() sees the time as over and submits
						// without the confirmation dialog.
						isTimeFinished = true;
						examTimeText.setText("00:00:00");
						examTimeText.setCompoundDrawablePadding(5);
						leftDrawable.setBounds(0, 0, 25,
								25);
						examTimeText.setCompoundDrawables(leftDrawable, null,
								null, null);
						if (submit != null) {
							// performClick goes through onClick to submit(), and with
							// isTimeFinished already true that calls doOnlineSubmit directly.
							submit.performClick();
						}
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (RenvifenApplication.getRenvifenApp() != null) {
									Toast.makeText(
											RenvifenApplication.getRenvifenApp(),
											R.string.time_is_over,
											Toast.LENGTH_LONG).show();
								}

							}
						});

					}
				});
		countTimer.start();
	}

	protected void cancelTimer() {
		if (countTimer != null) {
			countTimer.cancel();
			countTimer = null;
		}
	}

	@Override
	public void setBundle(Bundle bundle) {
		super.setBundle(bundle);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
		// Lets a later parse happen for the next paper once this instance is destroyed.
		isUnzipParased=false;
	}

	@Override
	public void initViews() {
		// Registers for bus events; onDestroy unregisters.
		BusProvider.getInstance().register(this);
		mHandler = new Handler(this);
		cExamPapers = new CExamPapers();
		// The list is created empty here and only refilled in place afterwards, except on the mix
		// path. That lets the adapter built two lines later track it.
		cObjs=new ArrayList<CObj>();
		examTimeText = (TextView) findViewById(com.renvifen.smart.banke.R.id.exam_time);

		submit = (Button) findViewById(com.renvifen.smart.banke.R.id.submit);
		next = (Button) findViewById(R.id.next);
		last = (Button) findViewById(com.renvifen.smart.banke.R.id.last);
		back = (Button) findViewById(com.renvifen.smart.banke.R.id.back_to_home_page);
		questionsListView = (ListView) findViewById(com.renvifen.smart.banke.R.id.question_list);
		compositeExamAdapter = new RemoteExamQuestionAdapter(getActivity(),
				cObjs);
		questionsListView.setAdapter(compositeExamAdapter);
		middleContainer = (LinearLayout) findViewById(com.renvifen.smart.banke.R.id.middle_container);
		questionCount = (TextView) findViewById(com.renvifen.smart.banke.R.id.count);
		examTitle = (TextView) findViewById(com.renvifen.smart.banke.R.id.exam_title);
		examTitle.setText(R.string.prepare);

		mainLayout = (LinearLayout) findViewById(com.renvifen.smart.banke.R.id.main_layout);
		progressLayout = (LinearLayout) findViewById(com.renvifen.smart.banke.R.id.progress_layout);
		translateProgress = (TextView) findViewById(com.renvifen.smart.banke.R.id.translate_progress);

		caogaozhi = (Button) findViewById(com.renvifen.smart.banke.R.id.caogaozhi);


		examQuestionNavigation = (RelativeLayout) findViewById(com.renvifen.smart.banke.R.id.exam_question_navigation);

		loadingView=(LoadingView)findViewById(com.renvifen.smart.banke.R.id.loadingview);

		flowPlayWindow=new ExamFlowPlayWindow(getActivity());

		Bundle argBundle = getArguments();
		if (argBundle != null) {
			// Seeds the paper path from the arguments, so a recover broadcast has a file even if
			// no completed broadcast arrived.
			tempFilePath = argBundle.getString("exampage");
		}
	}
	
	/**
	 * Searches the content view held by the base class, not the activity, so the ids must belong
	 * to the inflated exam layout.
	 */
	private View findViewById(int id)
	{
		return contentView.findViewById(id);
	}

	@Override
	public void initListeners() {
		submit.setOnClickListener(this);
		next.setOnClickListener(this);
		last.setOnClickListener(this);
		back.setOnClickListener(this);
		questionsListView.setOnItemClickListener(this);
		caogaozhi.setOnClickListener(this);

		// All five actions go to the same receiver, which branches on the action; onDetach
		// unregisters it.
		IntentFilter filter = new IntentFilter(EXAM_STATE_CHANGE_ACTION);
		filter.addAction(EXAM_FILE_RECEIVER_ACTION);
		filter.addAction(EXAM_FILE_RECEIVER_COMPLETED_ACTION);
		filter.addAction(EXAM_RECOVER_ACTION);
		filter.addAction(EXAM_FILE_SDCARD_FULL_ACTION);
		LocalBroadcastManager.getInstance(activity).registerReceiver(
				exam_stateChangeReciever, filter);
	}

	@Override
	public void initData() {
		dialogBuilders = new ArrayList<Dialog>();
		cmdSender = new CommonCmdSender();
		// The command sender gets its task only when the network service and its task station
		// exist. Otherwise it is left without one.
		if (NetService.getNetService() != null) {
			LTaskStation lTaskStation = NetService.getNetService().getMtasks();
			if (lTaskStation != null) {
				LTaskCommonCmd lTaskCommonCmd = (LTaskCommonCmd) lTaskStation
						.getTask(0x1008);
				cmdSender.setmLTaskCommonCmd(lTaskCommonCmd);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.back:
			case com.renvifen.smart.banke.R.id.back_to_home_page:
				// Before submission, leaving requires confirmation, and only the dialog's confirm
				// listener broadcasts stop_all_cmd. After submission the broadcast is sent at
				// once.
				if (!isSubmited) {
					NiftyDialogBuilder dialogBuilder = HelperUtils.showNifyDialog(activity,
							ResourceUtils.getString(R.string.main_tip),
							ResourceUtils.getString(R.string.self_exam_stop_tips), false,
							ResourceUtils.getString(com.renvifen.smart.banke.R.string.confirm),
							ResourceUtils.getString(com.renvifen.smart.banke.R.string.cancel), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									LocalBroadcastManager.getInstance(activity)
											.sendBroadcast(new Intent("stop_all_cmd"));
								}
							});
					dialogBuilders.add(dialogBuilder);
					break;
				}
				LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("stop_all_cmd"));
				break;
			case R.id.next:
				// Advances unless already on the last index. For example, with six entries and
				// position 5, it stays on 5 and itemClick then skips the row that is already
				// shown.
				if(currentSelectedPosition<cObjs.size()-1)
				{
					currentSelectedPosition++;
					compositeExamAdapter.setSelectedPositon(currentSelectedPosition);
					compositeExamAdapter.notifyDataSetChanged();
				}
				if(currentSelectedPosition<cObjs.size())
				{
					itemClick(cObjs.get(currentSelectedPosition),currentSelectedPosition);
				}
				questionsListView.smoothScrollToPosition(currentSelectedPosition);
				break;
			case com.renvifen.smart.banke.R.id.submit:
				submit(v);
				break;
			case com.renvifen.smart.banke.R.id.caogaozhi:
				// Opens a full-screen draft window. It is not added to dialogBuilders, so
				// dismissNifyDialogs does not close it.
				DraftWindow dialogWindow = new DraftWindow(activity,com.renvifen.smart.banke.R.style.fullscreen_dialog);
				dialogWindow.show();

				break;

			case com.renvifen.smart.banke.R.id.last:
				// Steps back unless already on the header row at index 0.
				if(currentSelectedPosition>0)
				{
					currentSelectedPosition--;
					compositeExamAdapter.setSelectedPositon(currentSelectedPosition);
					compositeExamAdapter.notifyDataSetChanged();
				}
				if(currentSelectedPosition<cObjs.size())
				{
					itemClick(cObjs.get(currentSelectedPosition),currentSelectedPosition);
				}
				questionsListView.smoothScrollToPosition(currentSelectedPosition);
				break;
			default:
				break;
		}
	}

	private void submit(View v) {

		// After the countdown ends, submission needs no confirmation. Otherwise a dialog offers
		// two actions: the first listener only dismisses it, and the second cancels the timer and
		// submits.
		if (isTimeFinished) {
			doOnlineSubmit(v);
		} else {
			builder = HelperUtils.showNifyDialog(
					activity,
					ResourceUtils.getString(R.string.main_tip),
					ResourceUtils
							.getString(R.string.exam_message_content),
					false,
					ResourceUtils
							.getString(R.string.continue_exam),
					ResourceUtils
							.getString(R.string.give_up_exam),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							HelperUtils
									.dismissNifyDialog(builder);
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							cancelTimer();
							doOnlineSubmit(v);
						}
					});
			dialogBuilders.add(builder);
		}
	
		
	}

	/**
	 * Shows a waiting dialog, waits one second off the main thread, submits, then closes the
	 * tracked dialogs. Because both dialog calls post to mHandler, the show is queued before the
	 * dismissal.
	 */
	private void doOnlineSubmit(final View v) {
		AsyncTask<View, Void, String> task = new AsyncTask<View, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showWaitingDialong(ResourceUtils.getString(R.string.submiting_paper));
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				cancelWaitingDialog();
			}

			@Override
			protected String doInBackground(View... params) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				submitOnlineExam(v);
				return null;
			}
		};
		task.execute(v);
	}

	/**
	 * Runs on the AsyncTask worker thread, so every view change is posted to mHandler. It marks
	 * the exam submitted, hides the tapped button, commits with true, posts the success toast and
	 * the stop_all_cmd broadcast, and then syncs storage files on this worker thread.
	 */
	private void submitOnlineExam(final View v) {
		isSubmited = true;

		// From the stop state the view is null, so no button is hidden.
		if (v != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					v.setVisibility(View.GONE);
				}
			});
		}

		cmdSender.sendTestCommit(true);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				RenvifenApplication.getRenvifenApp().toast(com.renvifen.smart.banke.R.string.submit_success);
				LocalBroadcastManager.getInstance(activity).sendBroadcast(
						new Intent("stop_all_cmd"));
			}
		});
		
		SdcardMananger.syncSdCardFilesToExternalDatabase(activity);

	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view,
			int position, long id) {
		CObj item = (CObj) parent.getItemAtPosition(position);
		// The position is stored first, so that next and last continue from the tapped row.
		currentSelectedPosition = position;
		itemClick(item, position);
	}

	/**
	 * Builds the view for a row unless the app is unavailable, the item is null or the row is
	 * already shown. It records the row, clears the container, drops the cached question views,
	 * adds and binds the view for the item's type, then updates the count and highlight.
	 */
	private void itemClick(CObj item, int position) {
		if (RenvifenApplication.getRenvifenApp() != null && item!=null
				&& mrealshowpos != position) {
			mrealshowpos = position;
			examQuestionNavigation.setVisibility(View.VISIBLE);
			middleContainer.removeAllViews();
			// After this reset, every type except the header and group views gets a newly built
			// view on each selection.
			resetExamUi();
			switch (item.getM_nType()) {
				// The header row hides the question navigation. The header view is created once
				// and reused, and the exam length appears only after a start has set it.
				case 0:
					if(examHeaderView==null)
					{
						examHeaderView=new ExamHeaderView(activity);
					}
					examQuestionNavigation.setVisibility(View.GONE);
					middleContainer.addView(examHeaderView);
					examHeaderView.setSubmited(isSubmited);
					examHeaderView.bindData(null, cExamPapers);
					if(examTotalTime>0)
					{
						examHeaderView.setExamTime(new StringBuilder(String.valueOf(examTotalTime)).toString());
					}
					break;
				// Visibility and editability are set before the view is added and bound; the mix
				// flag tells the view whether the options it gets were shuffled.
				case 2:
					if (selectLayout == null) {
						selectLayout = new SelectLayout(activity);
						selectLayout.setChangeListener(this);
					}
					selectLayout.setShowReferenceAnswers(isShowReferenceAnswers);
					selectLayout.setEditable(isEditable);
					middleContainer.addView(selectLayout);
					selectLayout.setMix(isMix());
					selectLayout.setGuidStr(guidStr);
					selectLayout.bindData(item, cExamPapers);
					break;
				case 4:
					if (freedomWrite == null) {
						freedomWrite = new FreedomWrite(activity);
						freedomWrite.setChangeListener(this);
					}
					freedomWrite.setShowReferenceAnswers(isShowReferenceAnswers);
					freedomWrite.setEditable(isEditable);
					middleContainer.addView(freedomWrite);
					freedomWrite.setGuidStr(guidStr);
					freedomWrite.bindData(item, cExamPapers);
					break;
				case 8:
					if (imageSelectLayout == null) {
					imageSelectLayout = new ImageSelectLayout(activity);
					imageSelectLayout.setChangeListener(this);
				}
				imageSelectLayout.setShowReferenceAnswers(isShowReferenceAnswers);
				imageSelectLayout.setEditable(isEditable);
					middleContainer.addView(imageSelectLayout);
					imageSelectLayout.setMix(isMix());
					imageSelectLayout.setGuidStr(guidStr);
					imageSelectLayout.bindData(item, cExamPapers);
					break;
				case 10:
					if (picLigatureLayout == null) {
					picLigatureLayout = new PicLigatureLayout(activity);
					picLigatureLayout.setChangeListener(this);
				}
					// Drag is the only input control for this type; it is turned off once the exam
					// is submitted.
					picLigatureLayout.setDragEnable(isSubmited ? false : true);
				picLigatureLayout.setShowReferenceAnswers(isShowReferenceAnswers);
					middleContainer.addView(picLigatureLayout);
					picLigatureLayout.setGuidStr(guidStr);
					picLigatureLayout.bindData(item, cExamPapers);
					break;
				case 7:
					if (textLigatureLayout == null) {
						textLigatureLayout = new PicLigatureLayout(activity);
						textLigatureLayout.setChangeListener(this);
					}
					textLigatureLayout.setDragEnable(isSubmited ? false : true);
					textLigatureLayout.setShowReferenceAnswers(isShowReferenceAnswers);
					middleContainer.addView(textLigatureLayout);
					textLigatureLayout.setGuidStr(guidStr);
					textLigatureLayout.bindData(item, cExamPapers);
					break;
				case 5:
					if (fillExamLayout == null) {
					fillExamLayout = new FillExamLayout(activity);
					fillExamLayout.setChangeListener(this);
				}
				fillExamLayout.setShowReferenceAnswers(isShowReferenceAnswers);
				fillExamLayout.setEditable(isEditable);
					middleContainer.addView(fillExamLayout);
					fillExamLayout.setGuidStr(guidStr);
					fillExamLayout.bindData(item, cExamPapers);
					break;
				case 3:
					if (judgeLayout == null) {
					judgeLayout = new JudgeLayout(activity);
					judgeLayout.setChangeListener(this);
				}
				judgeLayout.setShowReferenceAnswers(isShowReferenceAnswers);
				judgeLayout.setEditable(isEditable);
					middleContainer.addView(judgeLayout);
					judgeLayout.setGuidStr(guidStr);
					judgeLayout.bindData(item, cExamPapers);
					break;
				// Group rows are shown without a change listener, and the group view is not reset,
				// so it is reused.
				case 1:
					if(groupLayout==null)
					{
						groupLayout=new GroupLayout(activity);
					}
					middleContainer.addView(groupLayout);
					groupLayout.updateData(item);
					break;
				case 6:
					if (selectWrong == null) {
					selectWrong = new SelectWrong(activity);
					selectWrong.setChangeListener(this);
				}
				selectWrong.setShowReferenceAnswers(isShowReferenceAnswers);
				selectWrong.setEditable(isEditable);
					middleContainer.addView(selectWrong);
					selectWrong.setGuidStr(guidStr);
					selectWrong.bindData(item, cExamPapers);
					break;
				case 11:
					if (sortLayout == null) {
					sortLayout = new SortLayout(activity);
					sortLayout.setChangeListener(this);
				}
				// Drag in the sort list is turned off after submission, and editability is also
				// set.
				sortLayout.getInterceptorListView().setDragEnable(isSubmited ? false : true);
				sortLayout.setShowReferenceAnswers(isShowReferenceAnswers);
				sortLayout.setEditable(isEditable);
					middleContainer.addView(sortLayout);
					sortLayout.setMix(isMix());
					sortLayout.setGuidStr(guidStr);
					sortLayout.bindData(item, cExamPapers);
					break;
				case 9:
					if (translateLayout == null) {
					translateLayout = new TranslateLayout(activity);
					translateLayout.setChangeListener(this);
				}
					translateLayout.setShowReferenceAnswers(isShowReferenceAnswers);
					translateLayout.setEditable(isEditable);
					middleContainer.addView(translateLayout);
					translateLayout.setGuidStr(guidStr);
					translateLayout.bindData(item, cExamPapers);
					break;
				default:
					break;
			}
			// Shows "position/N" with the header left out; for example, row 3 of a header plus
			// five questions reads "3/5".
			questionCount.setText(position + "" + "/" + (cObjs.size() - 1));
			if (compositeExamAdapter != null) {
				compositeExamAdapter.setSelectedPositon(position);
				compositeExamAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * examHeaderView and groupLayout are not cleared here, so they survive across selections.
	 */
	private void resetExamUi() {
		// 重置ui控件
		selectLayout = null;
		fillExamLayout = null;
		freedomWrite = null;
		selectWrong = null;
		judgeLayout = null;
		translateLayout = null;
		imageSelectLayout = null;
		picLigatureLayout = null;
		textLigatureLayout = null;
		sortLayout = null;
	}

	@Override
	public void onContentChange() {
		// Redraws the rows so that answered markers follow changes made inside a question view.
		if (compositeExamAdapter != null) {
			compositeExamAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * Posts the work to mHandler with zero delay, so the dialog is built on the handler's thread.
	 * Empty messages fall back to the waiting text, and the dialog is tracked for later dismissal.
	 * Failures while showing are ignored.
	 */
	public void showWaitingDialong(final String message) {
		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					View loading = LayoutInflater
							.from(RenvifenApplication.getRenvifenApp()).inflate(
									com.renvifen.smart.banke.R.layout.dialog_loading_layout, null);
					TextView textView = (TextView) loading
							.findViewById(com.renvifen.smart.banke.R.id.dialog_title);
					textView.setText(TextUtils.isEmpty(message) ? ResourceUtils
							.getString(com.renvifen.smart.banke.R.string.waiting) : message);

					try {
						NiftyDialogBuilder dialogBuilder = HelperUtils
								.showNifyDialog(activity, null, null, loading,
										false, null, null, null, null);
						dialogBuilders.add(dialogBuilder);
					} catch (Exception e) {

					}
				}
			}, 0);

		}
	}

	/**
	 * Closes every tracked dialog, not only the waiting one. Posting keeps this in order behind a
	 * show that was already queued.
	 */
	@Override
	public void cancelWaitingDialog() {

		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					dismissNifyDialogs();
				}
			}, 0);
		}

	}

	/**
	 * Adds the answer text to the temporary answers and marks the question answered, records it at
	 * the index in cExamPapers, then sends the question id, its answer string and its score
	 * string. The command is the same in both branches.
	 */
	@Override
	public void onAddAnswer(CObj cObj, int index, String answerContent) {
		if (cObj != null) {
			cObj.addTemporaryAnswers(answerContent);
			if (!cObj.getTemporaryAnswers().isEmpty()) {
				cObj.setAnswered(true);
				if (compositeExamAdapter != null) {
					compositeExamAdapter.notifyDataSetChanged();
				}
			}
			cExamPapers.addStudentAnswer(cObj, index, answerContent);
			if (isMix()) {
				if (cObjs != null) {
					int size=cObjs.size();
					if (size >= 1) {
						List<CObj> mList = cObjs.subList(1, cObjs.size());

						cmdSender.sendTestAnswer(cObj.getM_nID(),
								cObj.getStudentAnswerStr(),
								cObj.getStudentScoreStr());
					}
				}
			} else {
				cmdSender.sendTestAnswer(cObj.getM_nID(),
						cObj.getStudentAnswerStr(), cObj.getStudentScoreStr());
			}
		}
	}

	/**
	 * The answered flag is cleared only when no temporary answers remain. The updated answer and
	 * score strings are sent even when some remain.
	 */
	@Override
	public void onDeleteAnswer(CObj cObj, int index, String answerContent) {
		if (cObj != null) {
			cObj.deleteTemporaryAnswers(answerContent);
			if (cObj.getTemporaryAnswers().isEmpty()) {
				cObj.setAnswered(false);
				if (compositeExamAdapter != null) {
					compositeExamAdapter.notifyDataSetChanged();
				}
			}
			cExamPapers.deleteStudentAnswer(cObj, index);
			if (isMix()) {
				if (cObjs != null) {
					int size=cObjs.size();
					if (size >= 1) {
						List<CObj> mList = cObjs.subList(1, cObjs.size());

						cmdSender.sendTestAnswer(cObj.getM_nID(),
								cObj.getStudentAnswerStr(),
								cObj.getStudentScoreStr());
					}
				}
			} else {
				cmdSender.sendTestAnswer(cObj.getM_nID(),
						cObj.getStudentAnswerStr(), cObj.getStudentScoreStr());
			}
		}
	}

	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout parameters are not applied by this
		// call.
		return inflater.inflate(com.renvifen.smart.banke.R.layout.remote_exam_fragment_paper_layout,null);
	}

	/**
	 * Syncs storage files, closes tracked dialogs and stops the countdown so it cannot fire a
	 * submit later.
	 */
	@Override
	public void uninit() {
		SdcardMananger.syncSdCardFilesToExternalDatabase(activity);
		cancelWaitingDialog();
		cancelTimer();
	}

	public boolean isMix() {
		return isMix;
	}

	public void setMix(boolean isMix) {
		this.isMix = isMix;
	}

	/**
	 * Records an answer given as an option object. The question with the same id is found in
	 * cExamPapers' cache, and the option's position is taken from that cached question's order,
	 * not from cObj's own. Sort questions store the paired answer's first text at the caller's
	 * index; other types store the position as text at that position, for example "2".
	 */
	@Override
	public void onAddAnswer1(CObj cObj, int index,COption option) {
		if (cObj != null) {
			ArrayList<CObj> mlist=cExamPapers.getCacheForTest();
			boolean isSort=false;
			if(cObj.getM_nType()==11)
			{
				isSort=true;
			}
			if(mlist!=null&&!mlist.isEmpty())
			{
				int id = cObj.getM_nID();
				for(CObj cObj2:mlist)
				{
					int mId = cObj2.getM_nID();
					if(mId==id)
					{
						Vector<COption> optionsVector = cObj2.getM_verOption();
						Vector<CAnswer> answerVector = cObj2.getM_verAnswer();

						if(option!=null&&optionsVector!=null)
						{
							// indexOf uses COption.equals to find the option in the cached vector.
							int mIndex = optionsVector.indexOf(option);
							String mAnswerContent ;
							if(isSort)
							{
								mAnswerContent = answerVector.get(mIndex).getM_csText().get(0);

								cExamPapers.addStudentAnswer(cObj, index,mAnswerContent);
							}else{
								mAnswerContent = String.valueOf(mIndex);
								cExamPapers.addStudentAnswer(cObj, mIndex,mAnswerContent);
							}
							cObj.addTemporaryAnswers(mAnswerContent);
							if (!cObj.getTemporaryAnswers().isEmpty()) {
								cObj.setAnswered(true);
								if (compositeExamAdapter != null) {
									compositeExamAdapter.notifyDataSetChanged();
								}
							}
							break;
						}
					}
				}
			}
			// The answer and score are sent even when no cached question matched the id.
			if (isMix()) {
				if (cObjs != null) {
					int size=cObjs.size();
					if (size >= 1) {
						List<CObj> mList = cObjs.subList(1, cObjs.size());

						cmdSender.sendTestAnswer(cObj.getM_nID(),
								cObj.getStudentAnswerStr(),
								cObj.getStudentScoreStr());
					}
				}
			} else {
				cmdSender.sendTestAnswer(cObj.getM_nID(),
						cObj.getStudentAnswerStr(), cObj.getStudentScoreStr());
			}
		}
	}

	/**
	 * Mirrors onAddAnswer1. The option's position in the cached question is removed from
	 * cExamPapers, and its string form is removed from the temporary answers; sort questions get
	 * no special handling here.
	 */
	@Override
	public void onDeleteAnswer1(CObj cObj,COption option) {
		if (cObj != null) {
			ArrayList<CObj> mlist=cExamPapers.getCacheForTest();
			if(mlist!=null&&!mlist.isEmpty())
			{
				int id = cObj.getM_nID();
				for(CObj cObj2:mlist)
				{
					int mId = cObj2.getM_nID();
					if(mId==id)
					{
						Vector<COption> optionsVector = cObj2.getM_verOption();
						if(option!=null&&optionsVector!=null)
						{
							int mIndex = optionsVector.indexOf(option);
							cExamPapers.deleteStudentAnswer(cObj, mIndex);
							String mAnswerContent = String.valueOf(mIndex);
							cObj.deleteTemporaryAnswers(mAnswerContent);
							if (cObj.getTemporaryAnswers().isEmpty()) {
								cObj.setAnswered(false);
								if (compositeExamAdapter != null) {
									compositeExamAdapter.notifyDataSetChanged();
								}
							}
							break;
						}
					}
				}
			}

			if (isMix()) {
				if (cObjs != null) {
					int size=cObjs.size();
					if (size >= 1) {
						List<CObj> mList = cObjs.subList(1, cObjs.size());

						cmdSender.sendTestAnswer(cObj.getM_nID(),
								cObj.getStudentAnswerStr(),
								cObj.getStudentScoreStr());
					}
				}
			} else {
				cmdSender.sendTestAnswer(cObj.getM_nID(),
						cObj.getStudentAnswerStr(), cObj.getStudentScoreStr());
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Stops the flow window's playback, removes its view and unregisters its receiver before
		// the fragment's view is destroyed.
		flowPlayWindow.stopPlayMdedia();
		flowPlayWindow.removeFlowView();
		flowPlayWindow.unregisterReceiver();
		// Closes the storage-full dialog only if it was created and is still showing.
		if(sdCardeFullDialog!=null&&sdCardeFullDialog.isShowing())
		{
			sdCardeFullDialog.dismiss();
		}
		super.onDestroyView();
	};

	/**
	 * Moves the file into the upload save directory as guid + ".exscache"; for example, guid "abc"
	 * becomes abc.exscache there. Only on a successful renameTo is the new path stored in shared
	 * preferences under the guid as key. Empty inputs or a missing file do nothing.
	 */
	public void modifyFileNameByGuid(String filePath,String guid){
		if(!TextUtils.isEmpty(filePath)&&!TextUtils.isEmpty(guid))
		{
			File file = new File(filePath);
			if(file.exists())
			{
				String parentStr=new StringBuilder(String.valueOf(file.getParent())).append(File.separator).toString();

				String dirPath=new StringBuilder(String.valueOf(RenvifenApplication.FILE_RECIEVE_UPLOAD_SAVEPATH)).append(File.separator).toString();

				String newFileNameStr=new StringBuilder(dirPath).append(guid).append(".exscache").toString();


				File newFile = new File(newFileNameStr);
				// renameTo reports failure by returning false, and then nothing is stored.
				boolean flag = file.renameTo(newFile);
				if(flag)
				{
					SharePreferenceUtils.putString(guid, newFileNameStr);
				}
			}
		}
	}


	/**
	 * Numbers group entries (type 1) and all other entries on separate counters, each starting at
	 * 1. For example, types 1, 2, 3, 1, 5 give group ids 1 and 2 and sort ids 1, 2 and 3.
	 */
	private void dealGroupInfo(List<CObj> mlist)
	{
		if (mlist != null) {
			int groupIndex=1;
			int subjectIndex=1;
			for(CObj cObj:mlist)
			{
				if(cObj.getM_nType()==1)
				{
					cObj.setM_nGroupID(groupIndex);
					groupIndex++;
				}else{
					cObj.setM_nSortID(subjectIndex);
					subjectIndex++;
				}
			}
		}
	}

}
