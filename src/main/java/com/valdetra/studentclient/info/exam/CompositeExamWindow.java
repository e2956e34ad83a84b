/*
 * Runs one exam paper screen. It loads a paper into the list cObjs, whose first entry is always a
 * synthetic header of type 0, and shows the selected question in a view built for its type. Each
 * answer change is written back into the paper and saved locally, and the finished paper is
 * submitted either locally or to a teacher over TCP. Control arrives through local broadcasts,
 * event-bus file events, and clicks on the question list and buttons, while loading and submitting
 * run off the main thread and hand UI work back through a Handler built on this class. setBundle
 * must precede initViews, which must precede initListeners and initData, because each reads what
 * the one before it set.
 */
package com.valdetra.studentclient.info.exam;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.TeacherInfo;
import com.valdetra.studentclient.filedemand.FileDemandEvent;
import com.valdetra.studentclient.fragment.BroswerFilesDialog;
import com.renvifen.RenvifenApplication;
import com.renvifen.file.NativeTcpFileClient;
import com.renvifen.file.TCPListenerAdpater;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.entity.NetworkDiskFileTypeBean;
import com.renvifen.lib.net.NetService;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.thread.LocalThreadPool;
import com.renvifen.lib.ui.NiftyDialog.NiftyDialogBuilder;
import com.renvifen.lib.ui.adapter.CompositeExamAdapter;
import com.renvifen.lib.ui.fragment.BaseFragment;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HandleCallback;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.MyCountDownTimer;
import com.renvifen.lib.utils.MyCountDownTimer.MyCountDownListener;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.lib.utils.SdcardMananger;
import com.renvifen.lib.utils.SharePreferenceUtils;
import com.renvifen.lib.view.DraftView;
import com.renvifen.lib.view.LoadingView;
import com.renvifen.lib.view.NetDiskFileListView;
import com.renvifen.lib.view.exam.BaseExamView;
import com.renvifen.lib.view.exam.ExamHeaderView;
import com.renvifen.lib.view.exam.FillExamLayout;
import com.renvifen.lib.view.exam.FreedomWrite;
import com.renvifen.lib.view.exam.ImageSelectLayout;
import com.renvifen.lib.view.exam.JudgeLayout;
import com.renvifen.lib.view.exam.PicLigatureLayout;
import com.renvifen.lib.view.exam.SelectLayout;
import com.renvifen.lib.view.exam.SelectWrong;
import com.renvifen.lib.view.exam.SortLayout;
import com.renvifen.lib.view.exam.TranslateLayout;
import com.renvifen.lib.view.pulltorefresh.XListView;
import com.renvifen.sdk.R;
import com.renvifen.sdk.exam.CAnswer;
import com.renvifen.sdk.exam.CExamPapers;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.sdk.exam.COption;
import com.renvifen.sdk.exam.COption.SelectedState;
import com.renvifen.sdk.exam.CStudentAnser;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;

public class CompositeExamWindow extends BaseFragment implements Handler.Callback,
		OnClickListener, AdapterView.OnItemClickListener, BaseExamView.ContentChangeListener,
		NetDiskFileListView.NetDiskFileListener {
	/**
	 * Intent and bundle keys. The bundle keys are read in initViews; the intent extras are read by
	 * exam_stateChangeReciever.
	 */
	public static final String EXAM_RESULT_KEY = "exam_resut";
	public static final String EXAM_RESULT_TEACHER_KEY = "remote_teacher_ip";
	public static final String EXAM_STATE_KEY = "state";
	public static final String EXAM_REMOTE_RESULT_PATH_KEY = "save_path";
	public static final String EXAM_LEFT_TIME_KEY = "leftTime";
	public static final String EXAM_AB_MIX = "EXAM_AB_MIX";
	/**
	 * Broadcast actions handled by exam_stateChangeReciever, which is registered for all four in
	 * initListeners.
	 */
	public static final String EXAM_STATE_CHANGE_ACTION = "exam_state_change_action";
	public static final String EXAM_FILE_RECEIVER_ACTION = "exam_file_receiver_action";
	public static final String EXAM_FILE_RECEIVER_COMPLETED_ACTION = "exam_file_receiver_compeleted_action";
	public static final String EXAM_RECOVER_ACTION = "exam_recover_action";

	/**
	 * Chosen in initViews: examResult when the bundle's EXAM_RESULT_KEY flag is true, autonomously
	 * when there is no bundle or the bundle carries "openFileData", and exam otherwise.
	 */
	enum CurrentState {
		CurrentState_exam, CurrentState_examResult, CurrentState_autonomously
	}

	/** 试卷对象 */
	private CExamPapers cExamPapers;
	/** 试卷题目集合 */
	private List<CObj> cObjs;
	/**
	 * Sidebar of all entries in cObjs. Its adapter is created the first time the handler's message
	 * 0 runs or filterData1 runs.
	 */
	private ListView questionsListView;
	/**
	 * Holds the single question view chosen by itemClick. It is emptied each time a new entry is
	 * shown.
	 */
	private LinearLayout middleContainer;
	private CompositeExamAdapter compositeExamAdapter;
	private Button submit;
	private Button next;
	private Button back;
	private Button last;
	/**
	 * Opens the draft window. It is hidden once the paper is submitted.
	 */
	private Button caogaozhi;
	private TextView questionCount;
	private TextView examTimeText;
	/**
	 * Index into cObjs of the entry being shown, where 0 is the header. The next and last buttons
	 * move it by one within the list bounds.
	 */
	private int currentSelectedPosition = 0;
	private CurrentState currentState = CurrentState.CurrentState_exam;
	private TextView examTitle;
	/**
	 * Remote folder the online result is sent to. It is set only from a non-blank
	 * EXAM_REMOTE_RESULT_PATH_KEY extra that arrives with state 0, and submitOnlineExam refuses to
	 * send while it is empty.
	 */
	private String uploadPath = null;
	/**
	 * Length in ms of the countdown that startTimer last started, after the ten-minute fallback
	 * has been applied.
	 */
	private long millisInFuture = 0;
	/**
	 * Time left in ms as of the last timer tick. Resuming after a pause or in onResume restarts
	 * the countdown from this value.
	 */
	private long millisResidue = 0;
	/**
	 * Time elapsed in ms as of the last tick. It is shown as the used time after a self-exam
	 * submit.
	 */
	private long usedTimermillion = 0;
	private MyCountDownTimer countTimer;
	private Handler mHandler;
	/**
	 * Created once and then reused for every visit to the header entry, unlike the question views,
	 * which resetExamUi drops.
	 */
	private ExamHeaderView examHeaderView;
	/**
	 * One field per question view type. resetExamUi sets all of them to null, so itemClick always
	 * builds a fresh view.
	 */
	private SelectLayout selectLayout;
	private FillExamLayout fillExamLayout;
	private FreedomWrite freedomWrite;
	private SelectWrong selectWrong;
	private JudgeLayout judgeLayout;
	private TranslateLayout translateLayout;
	private ImageSelectLayout imageSelectLayout;
	private PicLigatureLayout textLigatureLayout;
	private PicLigatureLayout picLigatureLayout;
	private SortLayout sortLayout;
	/**
	 * mainLayout and progressLayout take turns being visible: the progress view shows while a
	 * paper file is received, and the main view shows once it is loaded.
	 */
	private LinearLayout mainLayout;
	private LinearLayout progressLayout;
	private TextView translateProgress;
	protected boolean isShowReferenceAnswers = false; // 是否显示答案
	protected boolean isEditable = true; // 是否可以编辑
	private LoadingView loadingView;
	private Bundle data;
	/**
	 * Set by both submit paths. Once true, the back button leaves without confirming and the
	 * drag-based question views stop accepting drags.
	 */
	private boolean isSubmited = false;
	/**
	 * Set only by the timer's finish callback. When it is true, a submit click skips the
	 * confirmation dialog.
	 */
	private boolean isTimeFinished = false; // 考试时间耗完
	/**
	 * Teacher address taken from the bundle. If it is empty at submit time, the main teacher's IP
	 * from the network service is used instead.
	 */
	private String teacher_ip;
	private RelativeLayout examQuestionNavigation;
	/**
	 * Created per online submit on port 6321. In result state it is stopped in onStop.
	 */
	public NativeTcpFileClient nativeTcpFileClient = null;
	BroswerFilesDialog broswerFilesDialog;
	/**
	 * Every dialog this screen shows is added here, so that dismissNifyDialogs and
	 * cancelWaitingDialog can close all of them at once.
	 */
	protected List<NiftyDialogBuilder> dialogBuilders;
	/**
	 * Exam length in whole minutes, derived from the left-time extra of state 0. It is shown on
	 * the header only when it is above zero.
	 */
	private int examTotalTime = 0;
	/**
	 * Set by a state-change broadcast with a non-zero EXAM_AB_MIX extra. When set, saves and
	 * submits pass cObjs without its header entry to the paper's list-based methods.
	 */
	private boolean isMix = false; // 是否乱序
	/**
	 * The pending paper extraction. prepareExam and onStop cancel it so that at most one
	 * extraction runs at a time.
	 */
	ExtactPaperTask extactPaperTask;
	/**
	 * The most recent submit confirmation. Its continue button dismisses this exact dialog.
	 */
	NiftyDialogBuilder builder;

	public void enableNarBar(boolean enable) {
		// Shows or hides the system navigation bar through the platform control service.
		PhysicsConrolService.showSystemNavigateBar(enable);
	}

	/**
	 * One receiver for all four actions. State changes may shuffle the questions and then call
	 * updateState, file progress updates the loading view, completion loads a received paper, and
	 * recovery reloads a saved paper together with its answers.
	 */
	BroadcastReceiver exam_stateChangeReciever = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(EXAM_STATE_CHANGE_ACTION)) {
				// A save path is accepted only when it comes with state 0, the start state. A
				// blank or missing path keeps the previous value.
				if (intent.getIntExtra(EXAM_STATE_KEY, -1) == 0) {
					String temp = intent
							.getStringExtra(EXAM_REMOTE_RESULT_PATH_KEY);
					if (temp != null && !temp.trim().equals("")) {
						uploadPath = temp;
					}
				}
				// Mixing keeps the header out of the shuffle. Entries from index 1 onward go
				// through getMixList, and the list is rebuilt as a new header followed by the
				// shuffled copies, with the selection reset to the header.
				if (intent.getIntExtra(EXAM_AB_MIX, 0) != 0) {
					setMix(true);
					if (isMix() && cObjs != null) {
						int length = cObjs.size();
						// This is a view over the whole list, so its size equals the original
						// length. Only cObjs is replaced afterwards, not this view.
						List<CObj> mTmpList = cObjs.subList(0, length);
						length = mTmpList.size();
						List<CObj> mList = new ArrayList<CObj>();
						for (int i = 1; i < length; i++) {
							CObj obj = mTmpList.get(i);
							mList.add(obj);
						}
						if (mList.size() > 0) {
							mList = getMixList(mList);
							cObjs = new ArrayList<CObj>();
							CObj head = new CObj();
							head.setM_nType(0);
							head.setM_csText(ResourceUtils
									.getString(R.string.exam_info));
							cObjs.add(head);
							cObjs.addAll(mList);
							compositeExamAdapter.setList(cObjs);
							compositeExamAdapter.setSelectedPositon(0);
							compositeExamAdapter.notifyDataSetChanged();
						}
					}
				}
				// A missing state or left-time extra arrives as -1. A state of -1 falls through
				// every case of updateState except the initial dialog dismissal.
				updateState(intent.getIntExtra(EXAM_STATE_KEY, -1),
						intent.getIntExtra(EXAM_LEFT_TIME_KEY, -1));
			} else if (intent.getAction().equals(EXAM_FILE_RECEIVER_ACTION)) {
				// The float percent is cut to an int for display, so 42.7 shows as "42%" and sets
				// the loading view to 42.
				float percent = intent.getFloatExtra("percent", 0);
				progressLayout.setVisibility(View.VISIBLE);
				translateProgress.setText(ResourceUtils
						.getString(R.string.exam_papaer_receiving)
						+ (int) percent + "%");
				loadingView.setProgress((int) percent);
			} else if (intent.getAction().equals(EXAM_FILE_RECEIVER_COMPLETED_ACTION)) {
				String exampage = intent.getStringExtra("exampage");
				progressLayout.setVisibility(View.GONE);
				mainLayout.setVisibility(View.VISIBLE);
				HelperUtils.playAnimation(RenvifenApplication.getRenvifenApp(),
						mainLayout, progressLayout, R.anim.scale_in,
						R.anim.scale_out);
				// The "prepare" dialog is tracked in dialogBuilders, so the next
				// dismissNifyDialogs closes it once the paper has loaded and updateState runs.
				dismissNifyDialogs();
				NiftyDialogBuilder dialogBuilder = HelperUtils.showNifyDialog(
						activity, null,
						ResourceUtils.getString(R.string.prepare), false, null,
						null, null);
				dialogBuilders.add(dialogBuilder);
				// Unpacks the received paper on a worker thread. When it is ready, handler message
				// 0 builds the list.
				filterData(exampage);
			} else if (intent.getAction().equals(EXAM_RECOVER_ACTION)) {
				// The recovered paper path is read from shared preferences rather than from the
				// intent, and stored on the paper object before the paper is reloaded.
				String exampage = SharePreferenceUtils.getString(SharePreferenceUtils.ExamCoverKey);
				cExamPapers.setPagerfilepath(exampage);
				progressLayout.setVisibility(View.GONE);
				mainLayout.setVisibility(View.VISIBLE);
				HelperUtils.playAnimation(RenvifenApplication.getRenvifenApp(),
						mainLayout, progressLayout, R.anim.scale_in,
						R.anim.scale_out);
				dismissNifyDialogs();
				NiftyDialogBuilder dialogBuilder = HelperUtils.showNifyDialog(
						activity, null,
						ResourceUtils.getString(R.string.prepare), false, null,
						null, null);
				dialogBuilders.add(dialogBuilder);
				// Restores the questions and their saved answers synchronously, before the state
				// is applied. The timer therefore starts on an already populated list.
				filterData1(exampage);
				if (intent.getIntExtra(EXAM_STATE_KEY, -1) == 0) {
					String temp = intent
							.getStringExtra(EXAM_REMOTE_RESULT_PATH_KEY);
					if (temp != null && !temp.trim().equals("")) {
						uploadPath = temp;
					}
				}
				updateState(intent.getIntExtra(EXAM_STATE_KEY, -1),
						intent.getIntExtra(EXAM_LEFT_TIME_KEY, -1));
			}
		}
	};

	/**
	 * Runs on the looper of mHandler. Message 0 shows a freshly loaded cObjs, and message 1 opens
	 * the file picker for a self exam that has no file yet. Returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// In the teacher-led exam state the waiting dialog is left open, since updateState
			// dismisses dialogs when the state broadcast arrives.
			if (currentState != CurrentState.CurrentState_exam) {
				cancelWaitingDialog();
			}
			progressLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			HelperUtils.playAnimation(RenvifenApplication.getRenvifenApp(),
					mainLayout, progressLayout, R.anim.traslate_right_in,
					R.anim.traslate_left_out);
			if (compositeExamAdapter == null) {
				if (cObjs != null) {
					compositeExamAdapter = new CompositeExamAdapter(
							RenvifenApplication.getRenvifenApp(), cObjs);
					questionsListView.setAdapter(compositeExamAdapter);
				}
			} else {
				compositeExamAdapter.notifyDataSetChanged();
			}
			if (isSubmited) {
				caogaozhi.setVisibility(View.GONE);
			}
			// The count leaves out the header, so a list holding a header and 20 questions shows
			// "0/20".
			questionCount.setText("0/" + (cObjs.size() - 1));
			compositeExamAdapter.setSelectedPositon(0);
			compositeExamAdapter.notifyDataSetChanged();
			if (!cObjs.isEmpty()) {
				// Shows the header entry first.
				itemClick(cObjs.get(0), 0);
			}
			break;
		case 1:
			broswerFilesDialog = new BroswerFilesDialog(
					NetworkDiskFileTypeBean.NetworkDiskFileType.question, true);
			broswerFilesDialog.show(activity.getSupportFragmentManager(),
					"fileSelector");
			broswerFilesDialog.setFileListener(this);
			// Dismissing the picker without choosing a file closes the whole exam through the
			// "stop_all_cmd" broadcast.
			broswerFilesDialog.setCallback(new HandleCallback<Object>() {

				@Override
				public void callback(Object obj) {
					LocalBroadcastManager.getInstance(activity).sendBroadcast(
							new Intent("stop_all_cmd"));
				}
			});
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Restarts the countdown from the last tick. If no tick has happened, millisResidue is 0 and
	 * no countdown is started.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!isSubmited && currentState != CurrentState.CurrentState_examResult
				&& millisResidue > 0) {
			startTimer(millisResidue);
		}
	}

	/**
	 * Tears the screen down when it stops. It unregisters the receiver added in initListeners,
	 * stops the countdown and any pending extraction, closes every dialog, and clears the shared
	 * draft view. Any exception is printed and ignored so the teardown cannot crash.
	 */
	@Override
	public void onStop() {
		super.onStop();
		try {
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(
					exam_stateChangeReciever);
			// The TCP client is stopped here only in result state. In the other states it is
			// stopped when the transfer ends.
			if (currentState == CurrentState.CurrentState_examResult) {
				if (nativeTcpFileClient != null) {
					nativeTcpFileClient.stopTcpClient();
				}
			}
			cancelTimer();
			resetExamUi();
			cancelWaitingDialog();
			dismissNifyDialogs();
			DraftView draftView = DraftWindow.getDraftView();
			if (draftView != null) {
				draftView.clear();
			}
			// Cancelling with true may interrupt the background load. The field is cleared so that
			// a later prepareExam starts fresh.
			if (extactPaperTask != null) {
				if (!extactPaperTask.isCancelled()) {
					extactPaperTask.cancel(true);
				}
				extactPaperTask = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reloads a saved paper and turns each question's stored student answers back into option
	 * states and temporary answers, which mark the question as answered. It then rebuilds cObjs
	 * with a header and refreshes the UI in the same way as handler message 0. It runs on the
	 * calling thread, and a null path or a null load result leaves everything unchanged.
	 */
	private void filterData1(String path) {
		if (path != null) {
			List<CObj> temp = cExamPapers.loadExamPaperFromResource1(path);
			if (temp != null) {
				for (CObj cObj : temp) {
					int type = cObj.getM_nType();
					switch (type) {
					// Choice questions store the selected options as their index in text form.
					// With 4 options and saved answers "1" and "3", options 1 and 3 become
					// selected and the rebuilt answer vector has one entry per option, where only
					// entries 1 and 3 carry text.
					case 2: // 选择题
						Vector<COption> selectOptions = cObj.getM_verOption();
						Vector<CStudentAnser> selectAnswers = cObj
								.getM_verStuAnswer();
						Vector<CStudentAnser> vectorcCStudentAnsers = new Vector<CStudentAnser>();
						int selectLength = selectOptions.size();
						for (int i = 0; i < selectLength; i++) {
							COption cOption = selectOptions.get(i);
							String optionStr = String.valueOf(i);
							boolean isAnswered = false;
							for (CStudentAnser studentAnswer : selectAnswers) {
								String answerTextString = studentAnswer
										.getM_csText();
								if (optionStr.equals(answerTextString)) {
									isAnswered = true;
									break;
								}
							}
							CStudentAnser cStudentAnser = new CStudentAnser();
							if (isAnswered) {
								cObj.addTemporaryAnswers(optionStr);
								cStudentAnser.setM_csText(optionStr);
								cOption.setSelectedState(SelectedState.SelectedState_Selected);
							} else {
								cOption.setSelectedState(SelectedState.SelectedState_UnSelected);
							}
							vectorcCStudentAnsers.add(cStudentAnser);
						}
						cObj.setM_verStuAnswer(vectorcCStudentAnsers);
						if (!cObj.getTemporaryAnswers().isEmpty()) {
							cObj.setAnswered(true);
						} else {
							cObj.setAnswered(false);
						}
						break;
					// Each saved answer becomes an option with the same text, so option i holds
					// blank i. Empty answers still add an option without text, which keeps the
					// count equal to the number of answers.
					case 5: // 填空题
						Vector<CStudentAnser> fillAnswers = cObj
								.getM_verStuAnswer();
						int fillLength = fillAnswers.size();
						Vector<COption> fillOptions = new Vector<COption>();
						for (int i = 0; i < fillLength; i++) {
							COption cOption = new COption();
							CStudentAnser cStudentAnser = fillAnswers.get(i);
							String answerText = cStudentAnser.getM_csText();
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

					// Same index-based restore as the choice case.
					case 6: // 选错
						Vector<COption> choseOptions = cObj.getM_verOption();
						Vector<CStudentAnser> choseAnswers = cObj
								.getM_verStuAnswer();
						Vector<CStudentAnser> vectorChoseCStudentAnsers = new Vector<CStudentAnser>();
						int choseLength = choseOptions.size();
						for (int i = 0; i < choseLength; i++) {
							COption cOption = choseOptions.get(i);
							String optionStr = String.valueOf(i);
							boolean isAnswered = false;
							for (CStudentAnser studentAnswer : choseAnswers) {
								String answerTextString = studentAnswer
										.getM_csText();
								if (optionStr.equals(answerTextString)) {
									isAnswered = true;
									break;
								}
							}
							CStudentAnser cStudentAnser = new CStudentAnser();
							if (isAnswered) {
								cObj.addTemporaryAnswers(optionStr);
								cStudentAnser.setM_csText(optionStr);
								cOption.setSelectedState(SelectedState.SelectedState_Selected);
							} else {
								cOption.setSelectedState(SelectedState.SelectedState_UnSelected);
							}
							vectorChoseCStudentAnsers.add(cStudentAnser);
						}
						cObj.setM_verStuAnswer(vectorChoseCStudentAnsers);
						if (!cObj.getTemporaryAnswers().isEmpty()) {
							cObj.setAnswered(true);
						} else {
							cObj.setAnswered(false);
						}
						break;
					// Answered only if at least one saved text is non-empty. This isAnswered is
					// also the variable the judge case reuses, since all cases share one scope.
					case 4: // 自由写
						Vector<CStudentAnser> simpleAnswers = cObj
								.getM_verStuAnswer();
						Vector<COption> simpleOptions = new Vector<COption>();
						int simpleLength = simpleAnswers.size();
						boolean isAnswered = false;
						for (int i = 0; i < simpleLength; i++) {
							COption cOption = new COption();
							CStudentAnser cStudentAnser = simpleAnswers.get(i);
							String answerText = cStudentAnser.getM_csText();
							if (!TextUtils.isEmpty(answerText)) {
								cOption.setM_csText(answerText);
								cObj.addTemporaryAnswers(answerText);
								if (!isAnswered) {
									isAnswered = true;
								}
							}
							simpleOptions.add(cOption);
						}
						cObj.setM_verOption(simpleOptions);
						if (isAnswered) {
							cObj.setAnswered(true);
						} else {
							cObj.setAnswered(false);
						}
						break;
					// Always builds exactly two options, "right" and then "wrong". A first saved
					// answer of "TRUE" selects right, any other non-empty text selects wrong, and
					// an empty or missing answer selects neither.
					case 3: // 判断
						Vector<CStudentAnser> judgeAnswers = cObj
								.getM_verStuAnswer();
						Vector<COption> judgeOptions = new Vector<COption>();
						COption okOption = new COption();
						COption errorOption = new COption();
						// Reset here because the variable is shared with the free-write case.
						isAnswered = false;
						if (judgeAnswers != null && !judgeAnswers.isEmpty()) {
							CStudentAnser cStudentAnser = judgeAnswers.get(0);
							String answerText = cStudentAnser.getM_csText();
							if (!TextUtils.isEmpty(answerText)) {
								isAnswered = true;
								if (answerText.equals("TRUE")) {
									okOption.setSelectedState(SelectedState.SelectedState_Selected);
									okOption.setM_csText(getActivity()
											.getResources().getString(
													com.renvifen.smart.banke.R.string.right));
									errorOption
											.setSelectedState(SelectedState.SelectedState_UnSelected);
									errorOption.setM_csText(getActivity()
											.getResources().getString(
													com.renvifen.smart.banke.R.string.wrong));
								} else {
									okOption.setSelectedState(SelectedState.SelectedState_UnSelected);
									okOption.setM_csText(getActivity()
											.getResources().getString(
													com.renvifen.smart.banke.R.string.right));
									errorOption
											.setSelectedState(SelectedState.SelectedState_Selected);
									errorOption.setM_csText(getActivity()
											.getResources().getString(
													com.renvifen.smart.banke.R.string.wrong));
								}
							} else {
								okOption.setSelectedState(SelectedState.SelectedState_UnSelected);
								okOption.setM_csText(getActivity()
										.getResources().getString(
												com.renvifen.smart.banke.R.string.right));
								errorOption
										.setSelectedState(SelectedState.SelectedState_UnSelected);
								errorOption.setM_csText(getActivity()
										.getResources().getString(
												com.renvifen.smart.banke.R.string.wrong));
							}
						} else {
							okOption.setSelectedState(SelectedState.SelectedState_UnSelected);
							okOption.setM_csText(getActivity().getResources()
									.getString(com.renvifen.smart.banke.R.string.right));
							errorOption
									.setSelectedState(SelectedState.SelectedState_UnSelected);
							errorOption.setM_csText(getActivity()
									.getResources().getString(com.renvifen.smart.banke.R.string.wrong));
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
					// Restored the same way as fill-in blanks: one option per saved answer text.
					case 9: // 原文翻译英语
						Vector<CStudentAnser> translateAnswers = cObj
								.getM_verStuAnswer();
						int translateLength = translateAnswers.size();
						Vector<COption> translateOptions = new Vector<COption>();
						for (int i = 0; i < translateLength; i++) {
							COption cOption = new COption();
							CStudentAnser cStudentAnser = translateAnswers
									.get(i);
							String answerText = cStudentAnser.getM_csText();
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
					// Same index-based restore as the choice case, with its own flag variable.
					case 8: // 看图选择
						Vector<COption> picChoseOptions = cObj.getM_verOption();
						Vector<CStudentAnser> picChoseAnswers = cObj
								.getM_verStuAnswer();
						Vector<CStudentAnser> vectorPicChoseCStudentAnsers = new Vector<CStudentAnser>();
						int picChoseLength = picChoseOptions.size();
						for (int i = 0; i < picChoseLength; i++) {
							COption cOption = picChoseOptions.get(i);
							String optionStr = String.valueOf(i);
							boolean isAnswered2 = false;
							for (CStudentAnser studentAnswer : picChoseAnswers) {
								String answerTextString = studentAnswer
										.getM_csText();
								if (optionStr.equals(answerTextString)) {
									isAnswered2 = true;
									break;
								}
							}
							CStudentAnser cStudentAnser = new CStudentAnser();
							if (isAnswered2) {
								cObj.addTemporaryAnswers(optionStr);
								cStudentAnser.setM_csText(optionStr);
								cOption.setSelectedState(SelectedState.SelectedState_Selected);
							} else {
								cOption.setSelectedState(SelectedState.SelectedState_UnSelected);
							}
							vectorPicChoseCStudentAnsers.add(cStudentAnser);
						}
						cObj.setM_verStuAnswer(vectorPicChoseCStudentAnsers);
						if (!cObj.getTemporaryAnswers().isEmpty()) {
							cObj.setAnswered(true);
						} else {
							cObj.setAnswered(false);
						}
						break;
					// Matching answers are only copied into the temporary answers, and the options
					// stay as loaded. Empty texts and "-1" count as unanswered links.
					case 7: // 选词连线
						Vector<CStudentAnser> ligatureStudnetAnswers = cObj
								.getM_verStuAnswer();
						if (ligatureStudnetAnswers != null
								&& !ligatureStudnetAnswers.isEmpty()) {
							for (CStudentAnser cStudentAnser : ligatureStudnetAnswers) {
								String answerText = cStudentAnser.getM_csText();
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
					// The options are reordered to follow the saved order. Each option is paired
					// with the answer at the same index, so answers must be at least as long as
					// options. For saved texts B, A, C the options become the ones whose answer
					// texts are B, A and C, in that order.
					case 11: // 排序
						Vector<CStudentAnser> sortStudnetAnswers = cObj
								.getM_verStuAnswer();
						Vector<CAnswer> sortAnswers = cObj.getM_verAnswer();
						Vector<COption> sortOptions = cObj.getM_verOption();
						Map<COption, CAnswer> map = new HashMap<COption, CAnswer>();
						Vector<COption> vectorOptions = new Vector<COption>();
						Vector<CAnswer> vectorAnswers = new Vector<CAnswer>();
						for (int j = 0; j < sortOptions.size(); j++) {
							map.put(sortOptions.get(j).clone(), sortAnswers
									.get(j).clone());
						}
						// Only a vector with at least one non-empty text counts as an order.
						// Otherwise the loaded option order is kept.
						boolean isEmpty = true;
						if (sortStudnetAnswers != null
								&& !sortStudnetAnswers.isEmpty()) {
							for (CStudentAnser studentAnser : sortStudnetAnswers) {
								String studentAnswerStr = studentAnser
										.getM_csText();
								if (!TextUtils.isEmpty(studentAnswerStr)) {
									isEmpty = false;
									break;
								}
							}

						}

						if (sortStudnetAnswers != null
								&& !sortStudnetAnswers.isEmpty() && !isEmpty) {
							for (CStudentAnser studentAnser : sortStudnetAnswers) {
								String studentAnswerStr = studentAnser
										.getM_csText();
								Set<Entry<COption, CAnswer>> set = map
										.entrySet();
								Iterator<Entry<COption, CAnswer>> iterator = set
										.iterator();
								while (iterator.hasNext()) {
									Entry<COption, CAnswer> entry = iterator
											.next();
									COption key = entry.getKey();
									CAnswer value = entry.getValue();
									// The first text of an answer identifies its option. A saved
									// text that matches no entry drops out of the rebuilt vectors.
									String answerValue = value.getM_csText()
											.get(0);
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
					// Same rule as text matching: empty texts and "-1" do not count.
					case 10: // 图片连线
						Vector<CStudentAnser> picLigatureStudnetAnswers = cObj
								.getM_verStuAnswer();
						if (picLigatureStudnetAnswers != null
								&& !picLigatureStudnetAnswers.isEmpty()) {
							for (CStudentAnser cStudentAnser : picLigatureStudnetAnswers) {
								String answerText = cStudentAnser.getM_csText();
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
					}
				}
				// Clears and refills the existing list object, so that an adapter already bound to
				// it sees the new contents when notified.
				cObjs.clear();
				CObj head = new CObj();
				head.setM_nType(0);
				head.setM_csText(ResourceUtils.getString(R.string.exam_info));
				cObjs.add(head);
				cObjs.addAll(temp);
				if (currentState != CurrentState.CurrentState_exam) {
					cancelWaitingDialog();
				}
				progressLayout.setVisibility(View.GONE);
				mainLayout.setVisibility(View.VISIBLE);
				HelperUtils.playAnimation(RenvifenApplication.getRenvifenApp(),
						mainLayout, progressLayout, R.anim.traslate_right_in,
						R.anim.traslate_left_out);
				if (compositeExamAdapter == null) {
					if (cObjs != null) {
						compositeExamAdapter = new CompositeExamAdapter(
								RenvifenApplication.getRenvifenApp(), cObjs);
						questionsListView.setAdapter(compositeExamAdapter);
					}
				} else {
					compositeExamAdapter.notifyDataSetChanged();
				}
				if (isSubmited) {
					caogaozhi.setVisibility(View.GONE);
				}
				questionCount.setText("0/" + (cObjs.size() - 1));
				compositeExamAdapter.setSelectedPositon(0);
				compositeExamAdapter.notifyDataSetChanged();
				if (!cObjs.isEmpty()) {
					itemClick(cObjs.get(0), 0);
				}
				// Once a received result has been loaded, the result download folder is deleted.
				if (currentState == CurrentState.CurrentState_examResult) {
					HelperUtils
							.deleteDirectory(RenvifenApplication.RESULT_FILE_RECIEVE_UPLOAD_SAVEPATH
									+ "/result");
				}
			}
		}
	}

	/**
	 * Loads a paper file on the pool thread, refills cObjs with a header plus the questions, and
	 * sends message 0 so that the main thread shows them. A null path or a failed load does
	 * nothing, which leaves any "prepare" dialog open.
	 */
	private void filterData(final String zipPath) {
		if (zipPath != null) {
			LocalThreadPool.getThreadPool().exeTask(new Runnable() {
				@Override
				public void run() {
					List<CObj> temp = cExamPapers
							.loadExamPaperFromResource(zipPath,
									new StringBuffer());
					if (temp != null) {
						cObjs.clear();
						CObj head = new CObj();
						head.setM_nType(0);
						head.setM_csText(ResourceUtils
								.getString(R.string.exam_info));
						cObjs.add(head);
						cObjs.addAll(temp);
						mHandler.sendEmptyMessage(0);
						if (currentState == CurrentState.CurrentState_examResult) {
							HelperUtils
									.deleteDirectory(RenvifenApplication.RESULT_FILE_RECIEVE_UPLOAD_SAVEPATH
											+ "/result");
						}
					}
				}
			});
		}
	}

	/**
	 * Returns shuffled copies of the given questions. The questions keep their order and only the
	 * options inside choice, picture-choice and sort questions are shuffled. Every other type is
	 * cloned unchanged. A null or empty input returns null.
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
					CObj mCObj = cObj.clone();
					Vector<COption> options = mCObj.getM_verOption();
					if (options != null && !options.isEmpty()) {
						Vector<COption> tmpOptions = new Vector<COption>();
						for (COption option : options) {
							tmpOptions.add(option.clone());
						}
						int length = tmpOptions.size();
						// Shuffling this view reorders tmpOptions itself. The clone's option
						// vector is then emptied and refilled in the new order.
						List<COption> shuffled = tmpOptions.subList(0, length);
						options.removeAllElements();
						Collections.shuffle(shuffled);
						int len = shuffled.size();
						for (int j = 0; j < len; j++) {
							options.add(shuffled.get(j));
						}
						mCObj.setM_verOption(options);
					}
					mixList.add(mCObj);
					break;
				case 11:
					CObj mObj = cObj.clone();
					options = mObj.getM_verOption();
					Vector<CAnswer> answers = mObj.getM_verAnswer();
					// Before shuffling, each option clone is mapped to the clone of the answer at
					// the same index. This keeps the option and answer pairs together after the
					// options move.
					Map<COption, CAnswer> map = new HashMap<COption, CAnswer>();
					for (int j = 0; j < options.size(); j++) {
						map.put(options.get(j).clone(), answers.get(j).clone());
					}
					if (options != null && !options.isEmpty()) {
						Vector<COption> tmpOptions = new Vector<COption>();
						for (COption option : options) {
							tmpOptions.add(option.clone());
						}
						int length = tmpOptions.size();
						List<COption> shuffled = tmpOptions.subList(0, length);
						options.removeAllElements();
						Collections.shuffle(shuffled);
						int len = shuffled.size();
						for (int j = 0; j < len; j++) {
							options.add(shuffled.get(j));
						}
						mObj.setM_verOption(options);
					}
					// Rebuilds the answers to follow the shuffled options, matching keys by
					// COption.equals. With options A, B, C carrying answers 1, 2, 3, a shuffle to
					// C, A, B gives answers 3, 1, 2.
					Vector<CAnswer> answersVector = new Vector<CAnswer>();
					for (COption mOption : options) {
						Set<Entry<COption, CAnswer>> set = map.entrySet();
						Iterator<Entry<COption, CAnswer>> iterator = set
								.iterator();
						while (iterator.hasNext()) {
							Entry<COption, CAnswer> entry = iterator.next();
							COption key = entry.getKey();
							CAnswer value = entry.getValue();
							boolean isEqual = mOption.equals(key);
							if (isEqual) {
								answersVector.add(value);
							}
						}
					}
					mObj.setM_verAnswer(answersVector);
					mixList.add(mObj);
					break;
				case 8:
					mCObj = cObj.clone();
					options = mCObj.getM_verOption();
					if (options != null && !options.isEmpty()) {
						Vector<COption> tmpOptions = new Vector<COption>();
						for (COption option : options) {
							tmpOptions.add(option.clone());
						}
						int length = tmpOptions.size();
						List<COption> shuffled = tmpOptions.subList(0, length);
						options.removeAllElements();
						Collections.shuffle(shuffled);
						int len = shuffled.size();
						for (int j = 0; j < len; j++) {
							options.add(shuffled.get(j));
						}
						mCObj.setM_verOption(options);
					}
					mixList.add(mCObj);
					break;
				case 7:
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
		}
		return mixList;
	}

	/**
	 * Closes every tracked dialog, including waiting dialogs, confirmations and pause notices, and
	 * empties the list. A list that is still null, before initData runs, is ignored.
	 */
	private void dismissNifyDialogs() {
		if (dialogBuilders != null) {
			for (int i = 0; i < dialogBuilders.size(); i++) {
				NiftyDialogBuilder builder = dialogBuilders.get(i);
				if (builder != null) {
					builder.dismiss();
				}
			}
			dialogBuilders.clear();
		}
	}

	/**
	 * Applies a remote or local exam state: 0 starts, 1 pauses, 2 resumes, 3 ends and submits, 4
	 * exits. leftTime is in seconds. Any open dialogs are closed first, which is how a pause
	 * notice disappears on resume.
	 */
	protected void updateState(int state, int leftTime) {
		dismissNifyDialogs();
		switch (state) {
		case 0:
			// A self exam opened from a file whose name starts with "result_" is shown read-only
			// as a result, with no timer and no submit button.
			if (currentState == CurrentState.CurrentState_autonomously
					&& currentPaperName != null
					&& currentPaperName.startsWith("result_")) {
				examTitle.setText(R.string.look_paper_result);
				examTimeText.setVisibility(View.GONE);
				submit.setVisibility(View.GONE);
				isSubmited = true;
				isEditable = false;
				if (compositeExamAdapter != null) {
					compositeExamAdapter.setSubmited(isSubmited);
					compositeExamAdapter.notifyDataSetChanged();
				}
			} else {
				submit.setVisibility(View.VISIBLE);
				examTimeText.setVisibility(View.VISIBLE);
				examTitle.setText(R.string.examing);
				// For example, 600 seconds gives 10 minutes on the header and a 600000 ms
				// countdown. A missing value of -1 gives 0 minutes, and startTimer then falls back
				// to ten minutes.
				examTotalTime = leftTime / 60;
				startTimer(leftTime * 1000);
				if (examTotalTime > 0 && examHeaderView != null) {
					examHeaderView.setExamTime(examTotalTime + "");
				}
			}
			break;
		case 1: // 暂停
			examTitle.setText(R.string.puase_exam);
			cancelTimer();
			switch (currentState) {
			case CurrentState_exam:
				// In a teacher-led exam the pause notice has no button and stays open until the
				// next state arrives.
				NiftyDialogBuilder dialogBuilder = HelperUtils.showNifyDialog(
						activity, null,
						ResourceUtils.getString(R.string.puase_exam), false,
						null, null, null);
				dialogBuilders.add(dialogBuilder);
				break;
			case CurrentState_autonomously:
				// In a self exam the resume button sends state 2 back through the receiver, which
				// lands in the resume case below.
				dialogBuilder = HelperUtils.showNifyDialog(activity, null,
						ResourceUtils.getString(R.string.puase_exam), false,
						ResourceUtils.getString(R.string.resume_exam), null,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										CompositeExamWindow.EXAM_STATE_CHANGE_ACTION);
								intent.putExtra(
										CompositeExamWindow.EXAM_STATE_KEY, 2);
								LocalBroadcastManager
										.getInstance(activity)
										.sendBroadcast(intent);
							}
						});
				dialogBuilders.add(dialogBuilder);
				break;
			default:
				break;
			}

			break;
		case 2: // 恢复考试
			examTitle.setText(R.string.examing);
			// Continues from the last tick's remaining time. If no tick has happened, the value is
			// 0 and startTimer uses its ten-minute fallback.
			startTimer(millisResidue);
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(RenvifenApplication.getRenvifenApp(),
							R.string.resume_exam, Toast.LENGTH_LONG).show();
				}
			});
			break;
		case 3: // 结束考试
			examTitle.setText(R.string.stop_exam);
			// With a null view, nothing is hidden after the submit. The timer is cancelled first so
			// it cannot submit a second time.
			cancelTimer();
			doOnlineSubmit(null);
			break;
		case 4: // 退出考试
			// Exits through the broadcast that a failed online submit also sends.
			LocalBroadcastManager.getInstance(activity).sendBroadcast(
					new Intent("stop_all_cmd_from_remote"));
			break;
		default:
			break;
		}
	}

	/**
	 * Starts a one-second countdown of totalTime ms and replaces any running one, so only one
	 * timer updates the clock. A value of zero or less becomes ten minutes.
	 */
	protected void startTimer(long totalTime) {
		millisInFuture = totalTime;
		if (millisInFuture <= 0) {
			millisInFuture = 10 * 60 * 1000;
		}
		if (countTimer != null) {
			countTimer.cancel();
			countTimer = null;
		}
		final Drawable leftDrawable = ResourceUtils
				.getDrawable(R.drawable.icon_time_red);
		countTimer = new MyCountDownTimer(millisInFuture, 1000l);
		countTimer.setCountDownListener(new MyCountDownListener() {

			@Override
			public void onTimerTick(long millisInFuture, long millsUntiFinished) {
				try {
					// The listener's millisInFuture shadows the field. The elapsed time is total
					// minus remaining.
					usedTimermillion = millisInFuture - millsUntiFinished;
					millisResidue = millsUntiFinished;
					// Simplifies to remaining <= 10000 ms. With a 600000 ms total and 9000 ms
					// left, 591000 >= 590000 is true, so the clock turns red with the timer icon
					// for the last ten seconds.
					if (millisInFuture - millsUntiFinished >= millisInFuture - 10 * 1000) {
						examTimeText.setTextColor(ResourceUtils
								.getColor(com.renvifen.smart.banke.R.color.red_color));
						examTimeText.setCompoundDrawablePadding(5);
						leftDrawable.setBounds(0, 0, 25, 25);
						examTimeText.setCompoundDrawables(leftDrawable, null,
								null, null);
					}
					examTimeText.setText(HelperUtils
							.millionsToString(millsUntiFinished));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onTimerFinsh() {
				// Set before the click so that the submit handler skips the confirmation and
				// submits at once.
				isTimeFinished = true;
				examTimeText.setText("00:00:00");
				examTimeText.setCompoundDrawablePadding(5);
				leftDrawable.setBounds(0, 0, 25, 25);
				examTimeText.setCompoundDrawables(leftDrawable, null, null,
						null);
				if (submit != null) {
					// Reuses the submit button's click path, so the same self-exam or online
					// submit runs as for a manual confirm.
					submit.performClick();
				}
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (RenvifenApplication.getRenvifenApp() != null) {
							Toast.makeText(RenvifenApplication.getRenvifenApp(),
									R.string.time_is_over, Toast.LENGTH_LONG)
									.show();
						}
					}
				});
			}
		});
		countTimer.start();
	}

	protected void cancelTimer() {
		// Cancels the countdown and drops it. millisResidue keeps the last remaining time so that
		// the exam can resume later.
		if (countTimer != null) {
			countTimer.cancel();
			countTimer = null;
		}
	}

	@Override
	public void setBundle(Bundle bundle) {
		super.setBundle(bundle);
		data = bundle;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		broswerFilesDialog = null;
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public void initViews() {
		BusProvider.getInstance().register(this);
		mHandler = new Handler(this);
		if (data != null) {
			String tempIp = data.getString(EXAM_RESULT_TEACHER_KEY);
			if (tempIp != null && !tempIp.trim().equals("")) {
				teacher_ip = tempIp;
			}
			boolean isResult = data.getBoolean(EXAM_RESULT_KEY);
			if (isResult) {
				currentState = CurrentState.CurrentState_examResult;
			}
			if (data.getSerializable("openFileData") != null) {
				openFile = (NetDiskFile) data.getSerializable("openFileData");
				currentState = CurrentState.CurrentState_autonomously;
			}
		} else {
			currentState = CurrentState.CurrentState_autonomously;
		}
		// The paper object and the question list are created once per view setup and shared by
		// every loader, submitter and answer callback.
		cExamPapers = new CExamPapers();
		cObjs = new ArrayList<CObj>();
		examTimeText = (TextView) findViewById(com.renvifen.smart.banke.R.id.exam_time);
		submit = (Button) findViewById(com.renvifen.smart.banke.R.id.submit);
		next = (Button) findViewById(R.id.next);
		last = (Button) findViewById(com.renvifen.smart.banke.R.id.last);
		back = (Button) findViewById(com.renvifen.smart.banke.R.id.back_to_home_page);
		questionsListView = (ListView) findViewById(com.renvifen.smart.banke.R.id.question_list);
		middleContainer = (LinearLayout) findViewById(com.renvifen.smart.banke.R.id.middle_container);
		questionCount = (TextView) findViewById(com.renvifen.smart.banke.R.id.count);
		examTitle = (TextView) findViewById(com.renvifen.smart.banke.R.id.exam_title);
		examTitle.setText(R.string.prepare);
		// Only a self exam offers the back-to-home button.
		if (currentState == CurrentState.CurrentState_autonomously) {
			back.setVisibility(View.VISIBLE);
		}
		mainLayout = (LinearLayout) findViewById(com.renvifen.smart.banke.R.id.main_layout);
		progressLayout = (LinearLayout) findViewById(com.renvifen.smart.banke.R.id.progress_layout);
		translateProgress = (TextView) findViewById(com.renvifen.smart.banke.R.id.translate_progress);
		caogaozhi = (Button) findViewById(com.renvifen.smart.banke.R.id.caogaozhi);
		examQuestionNavigation = (RelativeLayout) findViewById(com.renvifen.smart.banke.R.id.exam_question_navigation);
		loadingView = (LoadingView) findViewById(com.renvifen.smart.banke.R.id.loadingview);
		flowPlayWindow = new ExamFlowPlayWindow(getActivity());
	}

	private View findViewById(int id) {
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
		IntentFilter filter = new IntentFilter(EXAM_STATE_CHANGE_ACTION);
		filter.addAction(EXAM_FILE_RECEIVER_ACTION);
		filter.addAction(EXAM_FILE_RECEIVER_COMPLETED_ACTION);
		filter.addAction(EXAM_RECOVER_ACTION);
		LocalBroadcastManager.getInstance(activity).registerReceiver(
				exam_stateChangeReciever, filter);
	}

	@Override
	public void initData() {
		dialogBuilders = new ArrayList<NiftyDialogBuilder>();
		try {

			switch (currentState) {
			case CurrentState_autonomously:
				if (openFile != null) {
					prepareExam(openFile);
				} else {
					mHandler.sendEmptyMessage(1);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.back:
		case com.renvifen.smart.banke.R.id.back_to_home_page:
			// After submit, leaving needs no confirmation.
			if (!isSubmited) {
				NiftyDialogBuilder dialogBuilder = HelperUtils.showNifyDialog(
						activity,
						ResourceUtils.getString(R.string.main_tip),
						ResourceUtils.getString(R.string.self_exam_stop_tips),
						false,
						ResourceUtils.getString(com.renvifen.smart.banke.R.string.confirm),
						ResourceUtils.getString(com.renvifen.smart.banke.R.string.cancel),
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								LocalBroadcastManager
										.getInstance(activity)
										.sendBroadcast(
												new Intent(
														"stop_all_cmd"));
							}
						});
				dialogBuilders.add(dialogBuilder);
			} else {
				LocalBroadcastManager.getInstance(activity).sendBroadcast(
						new Intent("stop_all_cmd"));
			}
			break;
		case com.renvifen.smart.banke.R.id.submit:
			if (currentState == CurrentState.CurrentState_autonomously) {
				if (isTimeFinished) {
					doSelfExamSubmit();
				} else {
					builder = HelperUtils
							.showNifyDialog(
									activity,
									ResourceUtils.getString(R.string.main_tip1),
									ResourceUtils
											.getString(R.string.exam_message_content),
									false,
									ResourceUtils
											.getString(R.string.continue_exam),
									ResourceUtils
											.getString(R.string.give_up_exam),
									new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											HelperUtils
													.dismissNifyDialog(builder);
										}
									}, new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											// The timer is stopped before submitting, so that it
											// cannot fire a second submit when it finishes.
											cancelTimer();
											doSelfExamSubmit();

										}
									});
					dialogBuilders.add(builder);
				}
			} else {
				if (isTimeFinished) {
					doOnlineSubmit(v);
				} else {
					builder = HelperUtils
							.showNifyDialog(
									activity,
									ResourceUtils.getString(R.string.main_tip),
									ResourceUtils
											.getString(R.string.exam_message_content),
									false,
									ResourceUtils
											.getString(R.string.continue_exam),
									ResourceUtils
											.getString(R.string.give_up_exam),
									new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											HelperUtils
													.dismissNifyDialog(builder);
										}
									}, new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											cancelTimer();
											doOnlineSubmit(v);

										}
									});
					dialogBuilders.add(builder);
				}
			}

			break;
		case R.id.next:
			// At the last entry the position stays put, and the same entry is shown again.
			if (currentSelectedPosition < cObjs.size() - 1) {
				currentSelectedPosition++;
				compositeExamAdapter
						.setSelectedPositon(currentSelectedPosition);
				compositeExamAdapter.notifyDataSetChanged();

			}
			if (currentSelectedPosition < cObjs.size()) {
				itemClick(cObjs.get(currentSelectedPosition),
						currentSelectedPosition);
			}
			questionsListView.smoothScrollToPosition(currentSelectedPosition);
			break;
		case com.renvifen.smart.banke.R.id.last:
			// At the header, position 0, the position stays put.
			if (currentSelectedPosition > 0) {
				currentSelectedPosition--;
				compositeExamAdapter
						.setSelectedPositon(currentSelectedPosition);
				compositeExamAdapter.notifyDataSetChanged();
			}
			if (currentSelectedPosition < cObjs.size()) {
				itemClick(cObjs.get(currentSelectedPosition),
						currentSelectedPosition);
			}
			questionsListView.smoothScrollToPosition(currentSelectedPosition);
			break;
		case com.renvifen.smart.banke.R.id.caogaozhi:
			DraftWindow dialogWindow = new DraftWindow(activity,
					com.renvifen.smart.banke.R.style.fullscreen_dialog);
			dialogWindow.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Submits a self exam in the background after a one-second pause. A non-null result path
	 * switches the screen into read-only result mode. A null result only closes the waiting
	 * dialog, and the exam stays editable.
	 */
	private void doSelfExamSubmit() {
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {
				String resultTosend = null;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				resultTosend = cExamPapers.submitExamPaper();
				return resultTosend;
			};

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showWaitingDialong(ResourceUtils
						.getString(R.string.submiting_paper));
			}

			@Override
			protected void onPostExecute(final String resultTosend) {
				super.onPostExecute(resultTosend);
				cancelWaitingDialog();
				if (resultTosend != null) {
					isShowReferenceAnswers = true;
					isEditable = false;
					isSubmited = true;
					examTitle.setText(ResourceUtils
							.getString(R.string.look_paper_result));
					if (compositeExamAdapter != null) {
						compositeExamAdapter.setSubmited(isSubmited);
					}
					// Drops the cached question views so that the next display is built with
					// reference answers shown and editing off.
					resetExamUi();
					cancelTimer();
					// Reloads the paper from its own file path, so the list is rebuilt and shown
					// in result mode through handler message 0.
					filterData(cExamPapers.getPagerfilepath());
					LocalThreadPool.getThreadPool().exeTask(new Runnable() {

						@Override
						public void run() {
							HelperUtils.deleteSingleFile(resultTosend);
						}
					});
					submit.setText(R.string.caogaozhi);
					// The submit button takes over the draft button's id, so later clicks on it
					// reach the draft case of onClick.
					submit.setId(com.renvifen.smart.banke.R.id.caogaozhi);
					caogaozhi.setVisibility(View.GONE);
					examTimeText.setText(ResourceUtils
							.getString(R.string.has_used_time)
							+ ":"
							+ HelperUtils.millionsToString(usedTimermillion));
					SdcardMananger.syncSdCardFilesToExternalDatabase(activity);
				}

			}
		}.execute();
	}

	/**
	 * File name of the last paper extracted for a self exam. updateState uses it to recognise
	 * result files.
	 */
	private String currentPaperName = null;

	/**
	 * Submits an online exam in the background after a one-second pause, using the header-free
	 * list when mixed. v is the clicked submit button, or null when the submit is remote-driven,
	 * and it is hidden after sending starts.
	 */
	private void doOnlineSubmit(final View v) {
		new AsyncTask<View, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showWaitingDialong(ResourceUtils
						.getString(R.string.submiting_paper));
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
				String resultTosend = null;
				if (isMix()) {
					if (cObjs != null && cObjs.size() >= 1) {
						List<CObj> mlist = cObjs
								.subList(1, cObjs.size());
						resultTosend = cExamPapers.submitExamPaper1(mlist);
					}
				} else {
					resultTosend = cExamPapers.submitExamPaper();
				}
				// A failed submit exits the exam the same way a remote exit does.
				if (resultTosend == null) {
					RenvifenApplication.getRenvifenApp().toast(
							ResourceUtils
									.getString(com.renvifen.smart.banke.R.string.submit_failed));
					LocalBroadcastManager.getInstance(activity).sendBroadcast(
							new Intent(
									"stop_all_cmd_from_remote"));
					resultTosend = null;
				} else {
					// Runs on the background thread, so any UI change inside has to be posted to
					// mHandler.
					submitOnlineExam(resultTosend, params[0]);
				}
				return resultTosend;
			}

		}.execute(v);
	}

	/**
	 * Sends the result file to the teacher on port 6321 into uploadPath, marking the exam
	 * submitted before any check. A missing teacher IP, a missing upload path, or a failure to
	 * create the client each stops the send with a toast.
	 */
	private void submitOnlineExam(final String resultTosend, final View v) {
		isSubmited = true;
		if (v != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					v.setVisibility(View.GONE);
				}
			});

		}
		// A teacher IP from the bundle wins. Otherwise the main teacher known to the network
		// service is used.
		if (TextUtils.isEmpty(teacher_ip)) {
			final StudentCoreNetService Service = (StudentCoreNetService) NetService
					.getNetService();
			TeacherInfo teacherInfo = Service.getTeacherInfo();
			if (TextUtils.isEmpty(teacherInfo.getMainTeacher().getIp())) {
				RenvifenApplication.getRenvifenApp().toast(
						ResourceUtils.getString(R.string.submit_no_pionter));
				return;
			} else {
				teacher_ip = teacherInfo.getMainTeacher().getIp();
			}

		}

		if (TextUtils.isEmpty(uploadPath)) {
			RenvifenApplication.getRenvifenApp().toast(
					ResourceUtils.getString(R.string.submit_path_is_null));
			return;
		} else {

			nativeTcpFileClient = NativeTcpFileClient.getTCPClient(teacher_ip,
					6321);
			if (nativeTcpFileClient == null) {
				RenvifenApplication.getRenvifenApp().toast(
						ResourceUtils.getString(R.string.sended_failed)
								+ teacher_ip
								+ ":"
								+ 6321
								+ ResourceUtils.getString(R.string.failed));
				return;
			}
			nativeTcpFileClient.SetSendType(2);
			RenvifenApplication
					.getRenvifenApp()
					.toast(ResourceUtils.getString(R.string.submit_path)
							+ uploadPath + File.separator + "grade"
							+ File.separator + RenvifenApplication.LOCAL_IP);
			nativeTcpFileClient.sendFile(resultTosend, uploadPath,
					new TCPListenerAdpater() {
						@Override
						public void onFileTransportEnd(String remoteIp) {
							super.onFileTransportEnd(remoteIp);
							mHandler.post(new Runnable() {
								// Once the transfer has ended, the client is stopped, the local
								// result file is deleted off the main thread, and the whole exam
								// closes.
								@Override
								public void run() {
									if (nativeTcpFileClient != null) {
										nativeTcpFileClient.stopTcpClient();
									}
									RenvifenApplication.getRenvifenApp().toast(
											com.renvifen.smart.banke.R.string.submit_success);
									LocalThreadPool.getThreadPool().exeTask(
											new Runnable() {
												@Override
												public void run() {
													HelperUtils
															.deleteSingleFile(resultTosend);
												}
											});
									LocalBroadcastManager
											.getInstance(activity)
											.sendBroadcast(
													new Intent(
															"stop_all_cmd"));
								}
							});
						}
					}, ".exs",
					RenvifenApplication.LOCAL_IP, 0);
			// Runs right after the send starts, not after it finishes.
			SdcardMananger.syncSdCardFilesToExternalDatabase(activity);
		}

	}

	/**
	 * Setting every question view to null forces itemClick to build a new view the next time an
	 * entry is shown.
	 */
	private void resetExamUi() {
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is also the index into cObjs, since the adapter is built on that list.
		CObj item = (CObj) parent.getItemAtPosition(position);
		currentSelectedPosition = position;
		itemClick(item, position);
	}

	/**
	 * Shows one entry in the middle container. Type 0 is the header, the numbered types each get a
	 * fresh view bound to the question and paper, and type 1 entries are ignored. Nothing happens
	 * without an application instance or with a null item.
	 */
	private void itemClick(CObj item, int position) {
		if (RenvifenApplication.getRenvifenApp() != null) {
			if (item != null) {
				if (item.getM_nType() == 1) {

				} else {
					resetExamUi();
					examQuestionNavigation.setVisibility(View.VISIBLE);
					middleContainer.removeAllViews();
					switch (item.getM_nType()) {
					case 0:
						if (examHeaderView == null) {
							examHeaderView = new ExamHeaderView(activity);
						}
						// The previous/next navigation is hidden only on the header.
						examQuestionNavigation.setVisibility(View.GONE);
						middleContainer.addView(examHeaderView);
						examHeaderView.setSubmited(isSubmited);
						examHeaderView.bindData(null, cExamPapers);
						if (examTotalTime > 0) {
							examHeaderView.setExamTime(examTotalTime + "");
						}
						break;
					case 2:
						if (selectLayout == null) {
							selectLayout = new SelectLayout(activity);
							selectLayout.setChangeListener(this);
						}
						selectLayout.setShowReferenceAnswers(isShowReferenceAnswers);
						selectLayout.setEditable(isEditable);
						middleContainer.addView(selectLayout);
						// Choice, picture-choice and sort views are told about mixing, since their
						// options may be shuffled copies.
						selectLayout.setMix(isMix());
						selectLayout.bindData(item, cExamPapers);
						break;

					case 5:
						if (fillExamLayout == null) {
							fillExamLayout = new FillExamLayout(activity);
							fillExamLayout.setChangeListener(this);
						}
						fillExamLayout.setShowReferenceAnswers(isShowReferenceAnswers);
						fillExamLayout.setEditable(isEditable);
						middleContainer.addView(fillExamLayout);
						fillExamLayout.bindData(item, cExamPapers);
						break;

					case 4:
						if (freedomWrite == null) {
							freedomWrite = new FreedomWrite(activity);
							freedomWrite.setChangeListener(this);
						}
						freedomWrite.setShowReferenceAnswers(isShowReferenceAnswers);
						freedomWrite.setEditable(isEditable);
						middleContainer.addView(freedomWrite);
						freedomWrite.bindData(item, cExamPapers);
						break;

					case 6:
						if (selectWrong == null) {
							selectWrong = new SelectWrong(activity);
							selectWrong.setChangeListener(this);
						}
						selectWrong.setShowReferenceAnswers(isShowReferenceAnswers);
						selectWrong.setEditable(isEditable);
						middleContainer.addView(selectWrong);
						selectWrong.bindData(item, cExamPapers);
						break;

					case 3:
						if (judgeLayout == null) {
							judgeLayout = new JudgeLayout(activity);
							judgeLayout.setChangeListener(this);
						}
						judgeLayout.setShowReferenceAnswers(isShowReferenceAnswers);
						judgeLayout.setEditable(isEditable);
						middleContainer.addView(judgeLayout);
						judgeLayout.bindData(item, cExamPapers);
						break;

					case 9:
						if (translateLayout == null) {
							translateLayout = new TranslateLayout(activity);
							translateLayout.setChangeListener(this);
						}
						translateLayout.setShowReferenceAnswers(isShowReferenceAnswers);
						translateLayout.setEditable(isEditable);
						middleContainer.addView(translateLayout);
						translateLayout.bindData(item, cExamPapers);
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
						imageSelectLayout.bindData(item, cExamPapers);
						break;
					case 10:
						if (picLigatureLayout == null) {
							picLigatureLayout = new PicLigatureLayout(activity);
							picLigatureLayout.setChangeListener(this);
						}
						// Link views use drag enabling in place of the editable flag, and dragging
						// stops after submit.
						picLigatureLayout.setDragEnable(!isSubmited);
						picLigatureLayout.setShowReferenceAnswers(isShowReferenceAnswers);
						middleContainer.addView(picLigatureLayout);
						picLigatureLayout.bindData(item, cExamPapers);
						break;
					case 7:
						if (textLigatureLayout == null) {
							textLigatureLayout = new PicLigatureLayout(activity);
							textLigatureLayout.setChangeListener(this);
						}
						textLigatureLayout.setDragEnable(!isSubmited);
						textLigatureLayout.setShowReferenceAnswers(isShowReferenceAnswers);
						middleContainer.addView(textLigatureLayout);
						textLigatureLayout.bindData(item, cExamPapers);
						break;
					case 11:
						if (sortLayout == null) {
							sortLayout = new SortLayout(activity);
							sortLayout.setChangeListener(this);
						}
						sortLayout.getInterceptorListView().setDragEnable(
								!isSubmited);
						sortLayout.setShowReferenceAnswers(isShowReferenceAnswers);
						sortLayout.setEditable(isEditable);
						middleContainer.addView(sortLayout);
						sortLayout.setMix(isMix());
						sortLayout.bindData(item, cExamPapers);
						break;
					}

					// The header is not counted, so the third question of twenty shows "3/20".
					questionCount.setText(position + "/" + (cObjs.size() - 1));
					if (compositeExamAdapter != null) {
						compositeExamAdapter.setSelectedPositon(position);
						compositeExamAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public void onContentChange() {
		if (compositeExamAdapter != null) {
			compositeExamAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows a loading dialog with the message, or the default waiting text when the message is
	 * empty. Posting through mHandler lets callers on any thread use it and keeps it in order with
	 * cancelWaitingDialog. Before initViews nothing is shown.
	 */
	public void showWaitingDialong(final String message) {
		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					View loading = LayoutInflater.from(
							RenvifenApplication.getRenvifenApp()).inflate(
							com.renvifen.smart.banke.R.layout.dialog_loading_layout, null);
					TextView textView = (TextView) loading
							.findViewById(com.renvifen.smart.banke.R.id.dialog_title);
					textView.setText(TextUtils.isEmpty(message) ? ResourceUtils
							.getString(com.renvifen.smart.banke.R.string.waiting) : message);
					NiftyDialogBuilder dialogBuilder = HelperUtils
							.showNifyDialog(activity, null, null, loading,
									false, null, null, null, null);
					dialogBuilders.add(dialogBuilder);
				}
			}, 0);
		}
	}

	/**
	 * Closes every tracked dialog, not just the waiting one, through the handler queue, after any
	 * show that was posted earlier.
	 */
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

	public void name() {
		;
	}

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
				if (cObjs != null && cObjs.size() >= 1) {
					List<CObj> mlist = cObjs.subList(1, cObjs.size());
					cExamPapers.SaveExamPaperToLocal1(mlist);
				}
			} else {
				cExamPapers.SaveExamPaperToLocal();
			}
			switch (currentState) {
			case CurrentState_exam:
				if (activity != null && NetService.getNetService() != null) {
					NetService.getNetService().sendStudentExamRate(
							cObjs.indexOf(cObj),
							cObj.judgeAnswerisRight() ? 1 : 0);
				}
				break;

			default:
				break;
			}
		}
	}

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
				if (cObjs != null && cObjs.size() >= 1) {
					List<CObj> mlist = cObjs.subList(1, cObjs.size());
					cExamPapers.SaveExamPaperToLocal1(mlist);
				}
			} else {
				cExamPapers.SaveExamPaperToLocal();
			}

			switch (currentState) {
			case CurrentState_exam:
				if (activity != null && NetService.getNetService() != null) {
					NetService.getNetService().sendStudentExamRate(
							cObjs.indexOf(cObj),
							cObj.judgeAnswerisRight() ? 1 : 0);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * File passed in through the bundle's "openFileData". initData opens it for a self exam.
	 */
	NetDiskFile openFile = null;

	@Override
	public void onNetDiskFileClicked(AdapterView<?> parent, View view,
			int position, long id) {
		NetDiskFile diskFile = (NetDiskFile) parent.getItemAtPosition(position);
		prepareExam(diskFile);

	}

	@Override
	public void onRefresh(XListView refreshView) {
	}

	@Override
	public void onLoadMore(XListView refreshView) {
	}

	@Override
	public void onNetDiskFileLongClicked(AdapterView<?> parent, View view,
			int position, long id) {
	}

	@Override
	public void onCheckedChange(NetDiskFile diskFile) {
		prepareExam(diskFile);
	}

	/**
	 * Starts extracting the paper at the file's path and cancels any extraction still running, so
	 * that an earlier paper cannot overwrite the list afterwards.
	 */
	private void prepareExam(NetDiskFile diskFile) {
		if (extactPaperTask != null) {
			extactPaperTask.cancel(true);
			extactPaperTask = null;
		}
		extactPaperTask = new ExtactPaperTask();
		extactPaperTask.execute(diskFile.getPath());
	}

	/**
	 * Loads a paper file in the background and fills cObjs. On success it starts a ten-minute exam
	 * through a state broadcast and shows the list; on failure it closes the exam.
	 */
	class ExtactPaperTask extends AsyncTask<String, Void, List<CObj>> {

		@Override
		protected List<CObj> doInBackground(String... params) {
			List<CObj> list = null;
			if (params.length > 0) {
				// Keeps the text after the last "/" as the paper name, so ".../result_a.exs" gives
				// "result_a.exs", which updateState recognises as a result.
				currentPaperName = params[0].substring(params[0]
						.lastIndexOf("/") + 1);
				List<CObj> temp = cExamPapers.loadExamPaperFromResource(
						params[0], new StringBuffer());
				if (temp != null) {
					CObj head = new CObj();
					head.setM_nType(0);
					head.setM_csText(ResourceUtils
							.getString(R.string.exam_info));
					cObjs.clear();
					cObjs.add(head);
					cObjs.addAll(temp);
					// Returns the shared list itself. A null return means the load failed.
					list = cObjs;
				}
			}
			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showWaitingDialong(ResourceUtils
					.getString(R.string.extact_paper));
		}

		@Override
		protected void onPostExecute(List<CObj> result) {
			super.onPostExecute(result);
			cancelWaitingDialog();
			if (result == null) {
				LocalBroadcastManager.getInstance(activity).sendBroadcast(
						new Intent("stop_all_cmd"));
				Toast.makeText(RenvifenApplication.getRenvifenApp(),
						R.string.open_exam_paper_failed, Toast.LENGTH_LONG)
						.show();
			} else {
				Intent intent = new Intent(EXAM_STATE_CHANGE_ACTION);
				intent.putExtra(CompositeExamWindow.EXAM_STATE_KEY, 0);
				intent.putExtra(
						CompositeExamWindow.EXAM_LEFT_TIME_KEY,
						Integer.valueOf(String.valueOf(10)) * 60);
				LocalBroadcastManager.getInstance(activity).sendBroadcast(
						intent);
				mHandler.sendEmptyMessage(0);
			}
		}
	}

	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the paper exam layout that initViews looks its views up in.
		return inflater.inflate(com.renvifen.smart.banke.R.layout.fragment_paperl_exam_layout, null);
	}

	@Override
	public void uninit() {
		SdcardMananger.syncSdCardFilesToExternalDatabase(activity);
		cancelWaitingDialog();
		cancelTimer();
	}

	public boolean isMix() {
		return isMix;
	}

	/**
	 * Only a state-change broadcast with a non-zero EXAM_AB_MIX extra turns mixing on.
	 */
	public void setMix(boolean isMix) {
		this.isMix = isMix;
	}

	/**
	 * Created in initViews and torn down in onDestroyView.
	 */
	private ExamFlowPlayWindow flowPlayWindow;

	@Subscribe
	public void fromFileDemand(FileDemandEvent demandEvent) {
		switch (demandEvent.getCmd()) {
		case open:
			NetDiskFile diskFile = new NetDiskFile();
			File file = (File) demandEvent.getArgs();
			diskFile.setPath(file.getAbsolutePath());
			// 7: exam paper file type
			if (NetDiskFile.getFileType(file.getName()) == 7) {
				prepareExam(diskFile);
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onAddAnswer1(CObj cObj, int index, COption option) {
		if (cObj != null) {
			ArrayList<CObj> mlist = cExamPapers.getCacheForTest();
			boolean isSort = false;
			if (cObj.getM_nType() == 11) {
				isSort = true;
			}
			if (mlist != null && !mlist.isEmpty()) {
				int id = cObj.getM_nID();
				for (CObj cachedObj : mlist) {
					int mId = cachedObj.getM_nID();
					if (mId == id) {
						Vector<COption> optionsVector = cachedObj
								.getM_verOption();
						Vector<CAnswer> answerVector = cachedObj.getM_verAnswer();
						if (option != null && optionsVector != null) {
							// Found through COption.equals in the cached option vector, which maps
							// a shuffled option back to its original position.
							int mIndex = optionsVector.indexOf(option);
							String mAnswerContent = null;
							if (isSort) {
								mAnswerContent = answerVector.get(mIndex)
										.getM_csText().get(0);
								cExamPapers.addStudentAnswer(cObj, index,
										mAnswerContent);
							} else {
								mAnswerContent = new StringBuilder().append(
										mIndex).toString();
								cExamPapers.addStudentAnswer(cObj, mIndex,
										mAnswerContent);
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
			if (isMix()) {
				if (cObjs != null && cObjs.size() >= 1) {
					List<CObj> mlist1 = cObjs.subList(1, cObjs.size());
					cExamPapers.SaveExamPaperToLocal1(mlist1);
				}
			} else {
				cExamPapers.SaveExamPaperToLocal();
			}
		}
	}

	@Override
	public void onDeleteAnswer1(CObj cObj, COption option) {
		if (cObj != null) {
			ArrayList<CObj> mlist = cExamPapers.getCacheForTest();
			if (mlist != null && !mlist.isEmpty()) {
				int id = cObj.getM_nID();
				for (CObj cachedObj : mlist) {
					int mId = cachedObj.getM_nID();
					if (mId == id) {
						Vector<COption> optionsVector = cachedObj
								.getM_verOption();
						if (option != null && optionsVector != null) {
							int mIndex = optionsVector.indexOf(option);
							cExamPapers.deleteStudentAnswer(cObj, mIndex);
							String mAnswerContent = new StringBuilder()
									.append(mIndex).toString();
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
				if (cObjs != null && cObjs.size() >= 1) {
					List<CObj> mlist1 = cObjs.subList(1, cObjs.size());
					cExamPapers.SaveExamPaperToLocal1(mlist1);
				}
			} else {
				cExamPapers.SaveExamPaperToLocal();
			}
		}
	}

	@Override
	public void onDestroyView() {
		flowPlayWindow.stopPlayMdedia();
		flowPlayWindow.removeFlowView();
		flowPlayWindow.unregisterReceiver();
		super.onDestroyView();
	}

}
