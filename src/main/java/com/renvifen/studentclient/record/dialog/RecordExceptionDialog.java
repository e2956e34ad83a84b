/*
 * Shows a record error message with a single OK button, which is the only way to close it because
 * the back key is consumed. initViews registers the screen with the activity manager and the event
 * bus, and finish and onDestroy undo that.
 */
package com.renvifen.studentclient.record.dialog;

import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valdetra.studentclient.AppActivityMannager;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.smart.banke.R;

public class RecordExceptionDialog extends ActivityBase implements View.OnClickListener{
	private TextView record_exception_decrible_tv;
	private Button   record_exception_ok_bt;

	@Override
	public int getContentLayoutId() {
		return R.layout.record_exception_ll;
	}

	@Override
	public void initViews() 
	{
		PhysicsConrolService.showSystemNavigateBar(false);
		AppActivityMannager.getInstance().addActivity(this);
		BusProvider.getInstance().register(this);
		
		record_exception_decrible_tv = (TextView) findViewById(R.id.record_exception_decrible_tv);
		record_exception_ok_bt = (Button) findViewById(R.id.record_exception_ok_bt);
		record_exception_ok_bt.setOnClickListener(this);
		
	}
	/**
	 * Keeps the layout's default text when the description is null or empty; it must run after
	 * initViews, which looks up the text view.
	 */
	public void setExceptionDescrible(String describle)
	{
		if(!TextUtils.isEmpty(describle))
		{
			record_exception_decrible_tv.setText(describle);
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.record_exception_ok_bt:
			
			// Closing goes through finish, which also removes the screen from the activity
			// manager.
			finish();
			break;

		default:
			break;
		}
		
	}
	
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
		BusProvider.getInstance().unregister(this);
		AppActivityMannager.getInstance().removeActivity(this);
	}


	@Override
	public void finish() {
		
		super.finish();


		AppActivityMannager.getInstance().removeActivity(this);	
		HelperUtils.switchPresentType(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	
		if(keyCode==event.KEYCODE_BACK)
		{
			return true;
		}
		return  super.onKeyDown(keyCode, event);
	}
}
