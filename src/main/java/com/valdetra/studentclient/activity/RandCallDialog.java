/*
 * Random-call screen where the user picks student or group mode and starts a draw by pressing
 * start, tapping the animated button or shaking the device. Every mode or draw change goes out
 * through onSendRandCall, and results come back as RandCallDataEvent on the default bus, which
 * only updates the screen. onSensor starts a draw: it sends type 1, starts the 200 ms background
 * animation and schedules runStop to end the draw after 2 seconds and show the second page.
 * bSensorChanged gates the whole cycle.
 */
package com.valdetra.studentclient.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.events.RandCallDataEvent;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.net.NetService;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.logic.LTaskCommonCmd;
import com.renvifen.logic.LTaskStation;
import com.renvifen.smart.banke.R;
import com.squareup.otto.Subscribe;

public class RandCallDialog extends ActivityBase implements View.OnClickListener,
		SensorEventListener {
	private TextView student_btn;
	private TextView group_btn;

	private TextView text_tv = null;
	private Button start_btn = null;
	private Button stop_btn = null;

	private LinearLayout layout_page1;
	private LinearLayout layout_page2;

	private RelativeLayout layout_view;
	private TextView btn_sensor;

	private TextView back_iv;

	/**
	 * True from the start of a draw until initView or an incoming non-running event clears it;
	 * while true, shakes and taps are ignored and runSensor keeps reposting itself.
	 */
	private boolean bSensorChanged = false;
	private SensorManager sensorManager;
	private Sensor sensor;
	/**
	 * Animation frame counter; only its value mod 4 is used.
	 */
	private int nSensor = 0;

	/**
	 * Mode sent with every command: 1 student, 2 group, 0 when the screen closes. m_ntype is 1
	 * while a draw runs and 0 otherwise.
	 */
	private int m_nstate = 0;
	private int m_ntype = 0;

	private Handler handler = new Handler();

	private Vibrator vibrator;

	@Override
	public int getContentLayoutId() {
		return R.layout.randcall_ll;
	}

	@Override
	public void initViews() {
		initUI();
	}

	public void initUI() {
		PhysicsConrolService.showSystemNavigateBar(false);
		AppActivityMannager.getInstance().addActivity(this);
		BusProvider.getInstance().register(this);
		text_tv = (TextView) findViewById(R.id.text_tv);
		start_btn = (Button) findViewById(R.id.btn_start);
		if (start_btn != null) {
			start_btn.setOnClickListener(this);
		}
		stop_btn = (Button) findViewById(R.id.btn_stop);
		if (stop_btn != null) {
			stop_btn.setOnClickListener(this);
		}
		student_btn = (TextView) findViewById(R.id.student_bt);
		student_btn.setOnClickListener(this);
		group_btn = (TextView) findViewById(R.id.group_bt);
		group_btn.setOnClickListener(this);

		btn_sensor = (TextView) findViewById(R.id.btn_sensor);
		btn_sensor.setOnClickListener(this);

		back_iv = (TextView) findViewById(R.id.back_iv);
		if (back_iv != null) {
			back_iv.setOnClickListener(this);
		}

		layout_page1 = (LinearLayout) findViewById(R.id.layout_page1);
		layout_page2 = (LinearLayout) findViewById(R.id.layout_page2);

		m_nstate = 1;
		m_ntype = 0;
		student_btn.setSelected(m_nstate == 1);

		// 注册传感器
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// TYPE_ACCELEROMETER reports m/s² including gravity, about 9.8 at rest, so the threshold
		// of 15 in onSensorChanged needs a real shake rather than a tilt.
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensorManager != null) {// 注册监听器
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_NORMAL);
			// 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.student_bt:
			if (!student_btn.isSelected()) {
				student_btn.setSelected(true);
				group_btn.setSelected(false);

				onRandCallState(1);
			}
			break;
		case R.id.group_bt:
			if (!group_btn.isSelected()) {
				student_btn.setSelected(false);
				group_btn.setSelected(true);

				onRandCallState(2);
			}
			break;
		case R.id.btn_start:
			text_tv.setText("");
			// Resets the animation and the shake gate first, so start works even after an earlier
			// draw left bSensorChanged set.
			initView();
			onSensor();
			break;
		case R.id.btn_stop:
			text_tv.setText("");
			// Sends type 0 but leaves runSensor and runStop pending; the animation runs on until
			// runStop fires, which then skips the page switch because m_ntype is already 0.
			onRandCallType(0);
			break;
		case R.id.btn_sensor:
			onSensor();
			break;
		case R.id.back_iv:
			finish();
			break;
		default:
			break;
		}
	}

	public void initView() {
		bSensorChanged = false;
		nSensor = 0;
		btn_sensor.setBackgroundResource(R.drawable.rand_bk1);

		start_btn.setVisibility(View.VISIBLE);
		stop_btn.setVisibility(View.GONE);
		layout_page1.setVisibility(View.VISIBLE);
		layout_page2.setVisibility(View.GONE);

		handler.removeCallbacks(runStop);
		handler.removeCallbacks(runSensor);

	}

	public void onRandCallState(int nstate) {
		text_tv.setText("");
		m_nstate = nstate;
		// A type of -1 sends the mode change without starting or stopping a draw.
		onSendRandCall(m_nstate, -1);
	}

	public void onRandCallType(int ntype) {
		if (ntype == 1) {
			start_btn.setVisibility(View.GONE);
			stop_btn.setVisibility(View.VISIBLE);
		} else {
			start_btn.setVisibility(View.VISIBLE);
			stop_btn.setVisibility(View.GONE);
		}
		m_ntype = ntype;
		onSendRandCall(m_nstate, m_ntype);
		// Rescheduling runStop gives each start a full 2000 ms before the automatic stop.
		if (ntype == 1) {
			handler.removeCallbacks(runStop);
			handler.postDelayed(runStop, 2000);
		}
	}

	/**
	 * Does nothing when there is no net service or no task station. Task 4104 is cast to
	 * LTaskCommonCmd, and the text argument is always empty from this class.
	 */
	public void onSendRandCall(int nstate, int ntype) {
		if (NetService.getNetService() != null) {
			LTaskStation lTask = NetService.getNetService().getMtasks();
			if (lTask != null) {
				((LTaskCommonCmd) (lTask
						.getTask(4104)))
						.onTeaRandCall(nstate, ntype, "");
			}
		}
	}

	/**
	 * Automatic end of a draw: if one is still running it sends type 0 and shows the second page,
	 * then stops the animation. bSensorChanged stays true, so later shakes are ignored until the
	 * start button or an incoming event resets it.
	 */
	Runnable runStop = new Runnable() {
		public void run() {
			if (m_ntype == 1) {
				onRandCallType(0);
				layout_page1.setVisibility(View.GONE);
				layout_page2.setVisibility(View.VISIBLE);
			}
			handler.removeCallbacks(runSensor);
		}
	};

	/**
	 * Animation tick: it ends as soon as bSensorChanged is false, otherwise it reposts itself
	 * every 200 ms and cycles bk0, bk1, bk2, bk1. onSensor sets nSensor to 2, so the frames run
	 * bk2 at 50 ms, then bk1, bk0, bk1, bk2 and so on.
	 */
	Runnable runSensor = new Runnable() {
		public void run() {
			if (!bSensorChanged)
				return;
			handler.postDelayed(runSensor, 200);
			if (nSensor % 4 == 0) {
				btn_sensor.setBackgroundResource(R.drawable.rand_bk0);
			} else if (nSensor % 4 == 1) {
				btn_sensor.setBackgroundResource(R.drawable.rand_bk1);
			} else if (nSensor % 4 == 2) {
				btn_sensor.setBackgroundResource(R.drawable.rand_bk2);
			} else if (nSensor % 4 == 3) {
				btn_sensor.setBackgroundResource(R.drawable.rand_bk1);
			}
			++nSensor;
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void initData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(RandCallDialog.this);
		AppActivityMannager.getInstance().removeActivity(this);
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void finish() {
		super.finish();

		AppActivityMannager.getInstance().removeActivity(this);
		HelperUtils.switchPresentType(this);

		// Unregisters the sensor as soon as the screen closes, so a later shake cannot start a
		// draw; onDestroy does it again.
		if (sensorManager != null) {// 注销传感器监听
			sensorManager.unregisterListener(this);
		}
		// Sends mode 0 with type -1 when the screen closes.
		onRandCallState(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is swallowed; only back_iv closes the screen.
		case KeyEvent.KEYCODE_BACK:
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Subscribe
	public void RandCallEvent(RandCallDataEvent eEvent) {
		int nstate = eEvent.getState();
		int ntype = eEvent.getType();
		String szdata = eEvent.getData();

		if (nstate == 1) {
			if (!student_btn.isSelected()) {
				student_btn.setSelected(true);
				group_btn.setSelected(false);
			}
		} else if (nstate == 2) {
			if (!group_btn.isSelected()) {
				student_btn.setSelected(false);
				group_btn.setSelected(true);
			}
		}

		m_nstate = nstate;
		if (ntype == 1) {
			start_btn.setVisibility(View.GONE);
			stop_btn.setVisibility(View.VISIBLE);
		} else {
			start_btn.setVisibility(View.VISIBLE);
			stop_btn.setVisibility(View.GONE);
			bSensorChanged = false;
		}
		m_ntype = ntype;
		text_tv.setText(szdata);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (bSensorChanged)
			return;
		float[] values = event.values;
		float x = values[0]; // x轴方向的重力加速度，向右为正
		float y = values[1]; // y轴方向的重力加速度，向前为正
		float z = values[2]; // z轴方向的重力加速度，向上为正
		// Any axis beyond 15 in either sign triggers: x=16 starts a draw, while x=-14, y=9.8, z=3
		// does not.
		int medumValue = 15;// 任一方向超过此值即触发
		if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
				|| Math.abs(z) > medumValue) {
			onSensor();
		}
	}

	/**
	 * The bSensorChanged guard means a burst of shake readings starts only one draw. Setting
	 * nSensor to 2 picks bk2 as the first frame.
	 */
	public void onSensor() {
		if (bSensorChanged) {
			return;
		}
		layout_page1.setVisibility(View.VISIBLE);
		layout_page2.setVisibility(View.GONE);
		nSensor = 2;
		onRandCallType(1);
		bSensorChanged = true;

		handler.removeCallbacks(runSensor);
		handler.postDelayed(runSensor, 50);

	}

}
