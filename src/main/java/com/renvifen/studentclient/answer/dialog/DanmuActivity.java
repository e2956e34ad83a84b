/*
 * Lets the student type a short text and send it for one vote. The vote id comes from the voteid
 * extra. The send button passes the id and text to task 10 of the net service's task station, and
 * either button then closes the screen. The screen registers with the activity manager and event
 * bus on creation and leaves both in onDestroy.
 */
package com.renvifen.studentclient.answer.dialog;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valdetra.studentclient.AppActivityMannager;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.net.NetService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.logic.LTaskReview;
import com.renvifen.logic.LTaskStation;
import com.renvifen.smart.banke.R;

public class DanmuActivity extends ActivityBase {

	private EditText editText;
	private TextView titleTv;
	private Button close;
	private Button sendBtn;
	/**
	 * Stays -1 when the intent carries no extras.
	 */
	private int voteId = -1;
	
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.danmu_answer_ll;
	}

	@Override
	public void initViews() {
		AppActivityMannager.getInstance().addActivity(this);
		BusProvider.getInstance().register(this);
		
		editText = (EditText) findViewById(R.id.edit_et);
		titleTv = (TextView) findViewById(R.id.titleTv);
		
		close = (Button) findViewById(R.id.btn_close);
		sendBtn = (Button) findViewById(R.id.btn_send);
		
		
		try {
			voteId = getIntent().getExtras().getInt("voteid");
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		
		// The field starts empty each time the screen opens.
		clearEditText();
	}

	@Override
	public void initListeners() {
		//发送弹幕
		sendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String text = getEditText();
				// Empty text only requests focus and keeps the screen open; text made only of
				// spaces is still sent.
				if ( text.isEmpty() ) {
					editText.setFocusable(true);
					return;
				}
				// If the service or task station is null the text is dropped, but the screen still
				// closes.
				if (NetService.getNetService() != null) {
					LTaskStation mtasks = NetService.getNetService().getMtasks();
					if (mtasks != null) {
						LTaskReview mvotedesktoptasks = (LTaskReview) mtasks
								.getTask(10);
						
						//text 发送弹幕
						mvotedesktoptasks.sendDanmu(voteId, text);
						
					}
				}
				DanmuActivity.this.finish();
			}
		});
		
		//关闭界面
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DanmuActivity.this.finish();
			}
		});

	}

	public String getEditText(){
		String text = editText.getText().toString();
		return text;
	}
	public void clearEditText() {
		editText.getText().clear();
	}


	@Override
	public void initData() {
		

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
		AppActivityMannager.getInstance().removeActivity(this);
	}
	
	@Override
	public void finish() {
		// Hides the soft keyboard on finish and removes this activity from the manager, which
		// onDestroy does again.
		super.finish();
		HelperUtils.hideSoftInput(this);
		AppActivityMannager.getInstance().removeActivity(this);
		HelperUtils.switchPresentType(this);
	}

}
