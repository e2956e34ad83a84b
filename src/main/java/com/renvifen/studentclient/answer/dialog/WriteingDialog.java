/*
 * Runs a fill-in answer screen. It reads the vote id and time limit from the launching intent and
 * may show a countdown. A self-reposting handler task counts the seconds spent answering. The
 * student can open a text box and send its content through the review task of the network service.
 * The submit button and a VoteFinishEvent from the bus both send through the same lock-guarded
 * isExecutingSubmit check, then lock the inputs through onPauseEvent. Other bus events update the
 * picture, the demo label and the paused state. The shared VoteWrapper bvotefill flag is true from
 * initUI until onDestroy.
 */
package com.renvifen.studentclient.answer.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.MyApplication;
import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.vote.DemoEvent;
import com.valdetra.studentclient.vote.PauseEvent;
import com.valdetra.studentclient.vote.VoteEvent;
import com.valdetra.studentclient.vote.VoteFinishEvent;
import com.valdetra.studentclient.vote.VoteWrapper;
import com.renvifen.dialog.RenvifenDlgManager;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.net.NetService;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.view.TimerTextView;
import com.renvifen.logic.LTaskReview;
import com.renvifen.logic.LTaskStation;
import com.renvifen.smart.banke.R;
import com.squareup.otto.Subscribe;

public class WriteingDialog extends ActivityBase implements View.OnClickListener,
    TimerTextView.TimerChangListener {
  private Button answer_bt;
  private ImageView picIv;
  private Button submit_bt;
  private Button danmu_bt;
  private EditText editText;
  public boolean isShow;
  private TimerTextView timerTextView;
  private TextView onlyForDemoTv;

  /**
   * Built with the looper of the thread that constructs the activity, so the counting runnable
   * runs on that thread.
   */
  private Handler handler = new Handler();
  /**
   * Milliseconds between ticks of the runnable; at 1000 each tick adds one, so usedTimeSeconds
   * counts whole seconds since initTime.
   */
  private int DelayTime = 1000;
  private int usedTimeSeconds = 0;

  private int voteId;
  private int timeSeconds;

  /**
   * Set before a send and checked inside synchronized(this) on both submit paths. In onPauseEvent
   * it picks between the "submitted" and "not submitted" labels.
   */
  private boolean isExecutingSubmit = false;

  @Override
  public boolean handleMessage(Message msg) {
    return false;
  }

  @Override
  public int getContentLayoutId() {
    return R.layout.writeing_layout;
  }

  @Override
  public void initViews() {
    PhysicsConrolService.showSystemNavigateBar(false);
    // 添加的activity
    AppActivityMannager.getInstance().addActivity(this);
    BusProvider.getInstance().register(this);

    initUI();
    isExecutingSubmit = false;
    BusProvider.getInstance().register(this);
    // Any pending tick is removed before one is posted, so only one self-reposting chain runs; two
    // chains would add two per second.
    handler.removeCallbacks(runnable);
    initTime();
    handler.postDelayed(runnable, DelayTime);
    editText.setVisibility(View.GONE);

  }

  @Override
  public void initListeners() {

  }

  @Override
  public void initData() {

  }

  /**
   * Needs initUI to have found timerTextView first, because setTimeSeconds starts or hides that
   * view.
   */
  public void setVoteId(int vi, int ts) {
    voteId = vi;
    setTimeSeconds(ts);
  }

  /*
   * 主要变量timeSeconds 单位:ms
   */
  public void setTimeSeconds(int ts) {
    // Seconds become milliseconds: ts 60 gives 60000 for startCountDown. Zero or a negative limit
    // hides the timer instead.
    timeSeconds = ts * 1000;
    if (timeSeconds > 0) {
      timerTextView.setVisibility(View.VISIBLE);
      timerTextView.startCountDown(timeSeconds);
    } else {
      timerTextView.setVisibility(View.GONE);
    }
  }

  public void initUI() {
    answer_bt = (Button) findViewById(R.id.answer_bt);
    answer_bt.setOnClickListener(this);
    submit_bt = (Button) findViewById(R.id.submit_bt);
    submit_bt.setOnClickListener(this);
    danmu_bt = (Button) findViewById(R.id.btn_danmu);
    danmu_bt.setOnClickListener(this);

    TextView mview = (TextView) findViewById(R.id.text_name_desc);
    String sztext =
        getResources().getString(
            com.renvifen.sdk.R.string.write_intention);
    mview.setText(VoteWrapper.getInstance().getGroupNamedType(sztext));

    picIv = (ImageView) findViewById(R.id.pic_iv);
    timerTextView = (TimerTextView) findViewById(R.id.write_timerTextView);
    timerTextView.setTimerChangListener(this);
    onlyForDemoTv = (TextView) findViewById(R.id.only_for_demo);
    if (StudentCoreNetService.flag == 1) {
      onlyForDemoTv.setVisibility(View.VISIBLE);
    }

    editText = (EditText) findViewById(R.id.content_et);
    editText.setVisibility(View.GONE);
    // If the intent has no extras, getExtras returns null and the thrown exception is caught, so
    // both values stay 0 and the timer is hidden.
    int vi = 0, ts = 0;
    try {
      vi = getIntent().getExtras().getInt("voteid");
      ts = getIntent().getExtras().getInt("timeseconds");
    } catch (Exception e) {
      e.printStackTrace();
    }
    setVoteId(vi, ts);
    VoteWrapper.getInstance().bvotefill = true;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.answer_bt:
      // Toggles the answer box, with isShow tracking whether it is visible.
      if (isShow) {
        editText.setVisibility(View.GONE);
        isShow = false;
      } else {
        editText.setVisibility(View.VISIBLE);
        isShow = true;
      }
      break;
    case R.id.btn_danmu:
      Intent intent1 = new Intent(MyApplication.getRenvifenApp(),
          DanmuActivity.class);
      Bundle ovbundle = new Bundle();
      ovbundle.putInt("voteid", voteId);
      if (ovbundle != null) {
        intent1.putExtras(ovbundle);
      }
      // Android needs this flag to start an activity from an intent built on the application
      // context rather than an activity.
      intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      RenvifenDlgManager.getInstance().startActivity(intent1, DanmuActivity.class);
      break;
    case R.id.submit_bt:
      // Empty text does nothing and leaves the button active. Non-empty text sets the flag, sends,
      // then disables the inputs with the "submitted" label.
      synchronized (this) {
        if (!isExecutingSubmit) {
          String textStr = editText.getEditableText().toString();
          if (!TextUtils.isEmpty(textStr)) {
            isExecutingSubmit = true;
            submit(voteId, usedTimeSeconds, textStr);
            onPauseEvent(new PauseEvent(true));
          }
        }
      }
      break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    BusProvider.getInstance().unregister(this);

    AppActivityMannager.getInstance().removeActivity(this);
    AppActivityMannager.getInstance().finishActivity(
        DanmuActivity.class);
    isShow = false;
    BusProvider.getInstance().unregister(this);
    // Stops the seconds count and resets it, then stops the countdown only if setTimeSeconds
    // started one.
    handler.removeCallbacks(runnable);
    initTime();
    if (timeSeconds > 0) {
      timerTextView.stopCountDown();
    }
    if (picIv != null) {
      picIv.setImageBitmap(null);
    }
    VoteWrapper.getInstance().bvotefill = false;
  }

  // Counts the seconds spent answering, once per DelayTime
  private Runnable runnable = new Runnable() {

    @Override
    public void run() {
      usedTimeSeconds++;
      // Reposting itself keeps the count going until onDestroy removes the callback.
      handler.postDelayed(this, DelayTime);

    }
  };

  public void initTime() {
    usedTimeSeconds = 0;
  }

  /**
   * Fetches task 10 from the task station as an LTaskReview and sends the vote id, seconds used
   * and answer text. If the net service or the station is missing, nothing is sent.
   */
  public void submit(int voteid, int used, String answer) {
    if (NetService.getNetService() != null) {
      LTaskStation tasks = NetService.getNetService().getMtasks();
      if (tasks != null) {
        LTaskReview task = (LTaskReview) tasks
            .getTask(10);
        task.sendFillResult(voteid, used, answer);
      }
    }
  }

  /**
   * Shows the picture carried by the vote if it has one, then requests a redraw.
   */
  @Subscribe
  public void subVoteEvent(VoteEvent vote) {
    if (vote != null) {
      Bitmap bitmap = vote.getBitmap();
      if (bitmap != null) {
        picIv.setImageBitmap(bitmap);
      }
      picIv.postInvalidate();
    }
  }

  @Override
  public void timerChange(long time) {
  }

  @Override
  public void onFinished(long mills) {
  }

  /**
   * 提交结果
   *
   * @param finishEvent
   */
  @Subscribe
  public void subscribeFinish(VoteFinishEvent finishEvent) {
    synchronized (this) {
      if (!isExecutingSubmit) {
        String textStr = editText.getText().toString();
        if (!TextUtils.isEmpty(textStr)) {
          isExecutingSubmit = true;
          submit(voteId, usedTimeSeconds, textStr);
        }
      }
      onPauseEvent(new PauseEvent(true));
    }

  }

  @Subscribe
  public void demoEvent(DemoEvent demoEvent) {
    if (demoEvent != null) {
      // 显示样题
      if (demoEvent.getFlag() == 1) {
        onlyForDemoTv.setVisibility(View.VISIBLE);
      }
    }
  }

  @Subscribe
  public void onPauseEvent(PauseEvent mPauseEvent) {
    // Pausing stops and hides the countdown, disables all inputs and labels the button by whether
    // an answer was sent. Resuming re-enables them with the "submit" label. isExecutingSubmit is
    // not cleared on resume, so a sent answer cannot be sent again.
    boolean isPaused = mPauseEvent.isPause();
    if (isPaused) {
      if (timerTextView != null) {
        timerTextView.stopCountDown();
        timerTextView.setVisibility(View.INVISIBLE);
      }
      answer_bt.setEnabled(false);
      editText.setEnabled(false);
      submit_bt.setEnabled(false);
      if (isExecutingSubmit) {
        submit_bt.setText(getResources().getString(com.renvifen.sdk.R.string.has_submited));
      } else {
        submit_bt.setText(getResources().getString(com.renvifen.sdk.R.string.unhas_submited));
      }
    } else {
      answer_bt.setEnabled(true);
      editText.setEnabled(true);
      submit_bt.setEnabled(true);
      submit_bt.setText(getResources().getString(com.renvifen.sdk.R.string.submit));
    }
  }

}
