/*
 * Runs a student registration and sign-in screen, with an optional face-capture path and a manual
 * form path. initViews reads the isVerifyPassword, isUseFace and isSign intent flags, then either
 * starts camera capture or shows the manual form. The face button sends the capture id through the
 * command sender and stops the capture. The reply comes back as a SignCheckEvent on the Otto bus
 * in isAlreadySign, which can fill the result panel through setSign and onSignInfo. The login
 * button then builds a JSON record and sends it with sendStudentSignInResult, together with
 * useface and isSign. mcapid, bLogin, bCheckFace and useface carry the state between these steps.
 */
package com.valdetra.studentclient.sign;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.MyApplication;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.view.CustomEdittext;
import com.renvifen.smart.banke.R;
import com.renvifen.student.cmd.sender.LTaskCommonCmdSender;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.ELCPlay;
import org.webrtc.videoengine.ViERenderer;

public class SignActivity extends ActivityBase{
	/**
	 * Starts true, and initViews overwrites it from the intent extras. If the intent has no
	 * extras, the read throws, the exception is caught and this default stays.
	 */
	private boolean isVerifyPassword = true;
	private boolean isUseFace = false;
	private boolean isSign = false;
	private SurfaceView mDisplaySurfaceView =null;
	/**
	 * Holds the capture handle from startCapture, with -1 meaning no capture is active. Every path
	 * that stops the capture sets it back to -1, so the face button and onDestroy can test it.
	 */
	private int mcapid=-1;
	/**
	 * Value sent with each submission: 0 for the manual or fresh state, 1 after result 102 or when
	 * the toggle shows bitmap1, and 2 after result 101 or when the toggle shows bitmap2.
	 */
	private int useface = 0;
	/**
	 * Becomes true only when setSign has parsed a record. The login button then submits the result
	 * panel instead of checking the edit form.
	 */
	private boolean bLogin = false;
	/**
	 * Set when a face request is sent. isAlreadySign ignores events while it is false and clears
	 * it at once, so only one event is handled per request.
	 */
	private boolean bCheckFace = false;
	private StudentSign currentSignInfo = null;
	private CustomEdittext sNumber,sName,sGrad,sClass,sPasswrod,sNumber1,sName1,sGrad1,sClass1,sPsswordTip,sSex2;
	private RadioGroup sSex,sSex1;
	private TextView login,faceBtn,signBtn,backBtn,changeBtn;
	private LinearLayout camera;
	/**
	 * bitmap1 is decoded from the event's history JPG and bitmap2 from its second image. The
	 * change button swaps image1 between them.
	 */
	public Bitmap bitmap1=null;
	public Bitmap bitmap2=null;

	/**
	 * Reports every message as unhandled, since this screen handles no messages itself.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_sign;
	}

	@Override
	public void initViews() {
		PhysicsConrolService.showSystemNavigateBar(false);
		AppActivityMannager.getInstance().addActivity(this);
		// Registers with the bus before any capture starts, so isAlreadySign can receive the reply
		// to a face request.
		BusProvider.getInstance().register(this);
		sNumber = (CustomEdittext)findViewById(R.id.s_nb);
		sNumber.setMaxLenth(32);
		// The number and name fields, in both the edit form and the result panel, get this same
		// character class. The grade, class and password fields get only the length limit.
		sNumber.setFilter("[\\/:*?？<>|]");
		sNumber1 = (CustomEdittext)findViewById(R.id.show_id);
		sNumber1.setMaxLenth(32);
		sNumber1.setFilter("[\\/:*?？<>|]");
		sPasswrod = (CustomEdittext)findViewById(R.id.s_password);
		sPasswrod.setMaxLenth(32);
		sName = (CustomEdittext)findViewById(R.id.s_name);
		sName.setMaxLenth(32);
		sName.setFilter("[\\/:*?？<>|]");
		sName1 = (CustomEdittext)findViewById(R.id.show_name);
		sName1.setMaxLenth(32);
		sName1.setFilter("[\\/:*?？<>|]");
		sGrad = (CustomEdittext)findViewById(R.id.s_grad);
		sGrad.setMaxLenth(32);
		sGrad1 = (CustomEdittext)findViewById(R.id.show_grad);
		sGrad1.setMaxLenth(32);
		sClass = (CustomEdittext)findViewById(R.id.s_class);
		sClass.setMaxLenth(32);
		sClass1 = (CustomEdittext)findViewById(R.id.show_class);
		sClass1.setMaxLenth(32);
		sSex2 = (CustomEdittext)findViewById(R.id.show_sex2);
		sSex2.setMaxLenth(32);
		sPsswordTip = (CustomEdittext)findViewById(R.id.s_password_tip);
		sSex = (RadioGroup)findViewById(R.id.s_sex);
		sSex1 = (RadioGroup)findViewById(R.id.show_sex);
		login = (TextView)findViewById(R.id.login);

		TextView numberTip = (TextView)findViewById(R.id.s_number_tip);
		TextView nameTip = (TextView)findViewById(R.id.s_name_tip);
		// Colours the first character of each tip red. The tip text needs at least one character,
		// because setSpan with an end of 1 throws on empty text.
		SpannableStringBuilder builder = new SpannableStringBuilder(numberTip.getText().toString());
		ForegroundColorSpan redColorSpan = new ForegroundColorSpan(Color.RED);
		builder.setSpan(redColorSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		numberTip.setText(builder);
		SpannableStringBuilder builder1 = new SpannableStringBuilder(nameTip.getText().toString());
		builder1.setSpan(redColorSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		nameTip.setText(builder1);

		try
		{
			isVerifyPassword = getIntent().getExtras().getBoolean("isVerifyPassword");
			isUseFace = getIntent().getExtras().getBoolean("isUseFace");
			isSign = getIntent().getExtras().getBoolean("isSign");
		}catch (Exception e){
			e.printStackTrace();
		}
		camera = (LinearLayout)findViewById(R.id.camera);
		faceBtn = (TextView)findViewById(R.id.login1);
		signBtn = (TextView)findViewById(R.id.login2);
		backBtn = (TextView)findViewById(R.id.btn_back);
		changeBtn = (TextView)findViewById(R.id.btn_change);
		changeBtn.setVisibility(View.GONE);
		changeBtn.setTag(0);
		changeBtn.setText(getString(com.renvifen.sdk.R.string.sign_change1));
		// The renderer is created only once and placed in the camera container before capture
		// starts, because startCapture binds the preview to mDisplaySurfaceView. If capture fails,
		// startCapture falls back to the manual form.
		if (isUseFace)
		{
			showCameraView(true);
			backBtn.setVisibility(View.VISIBLE);
			if (mDisplaySurfaceView==null){
				mDisplaySurfaceView = ViERenderer.CreateRenderer(this, true);
				camera.removeAllViews();
				camera.addView(mDisplaySurfaceView);
				startCapture();
			}
		}else{
			showCameraView(false);
			showFaceView(false);
			backBtn.setVisibility(View.GONE);
		}
		showResult(false);
		LinearLayout Layout2 = (LinearLayout)findViewById(R.id.row2);
		// In sign mode rows 2 to 5 and row 7 are hidden, and row 6 follows isVerifyPassword.
		// Without password verification, row 1 is hidden and row 2 is shown in its place.
		if (isSign)
		{
			LinearLayout Layout3 = (LinearLayout)findViewById(R.id.row3);
			LinearLayout Layout4 = (LinearLayout)findViewById(R.id.row4);
			LinearLayout Layout5 = (LinearLayout)findViewById(R.id.row5);
			LinearLayout Layout6 = (LinearLayout)findViewById(R.id.row6);
			LinearLayout Layout7 = (LinearLayout)findViewById(R.id.row7);
			Layout2.setVisibility(View.GONE);
			Layout3.setVisibility(View.GONE);
			Layout4.setVisibility(View.GONE);
			Layout5.setVisibility(View.GONE);
			Layout7.setVisibility(View.GONE);

			if (isVerifyPassword){
				Layout6.setVisibility(View.VISIBLE);
			}else{
				Layout6.setVisibility(View.GONE);
			}

			if (!isVerifyPassword)
			{
				LinearLayout Layout1 = (LinearLayout)findViewById(R.id.row1);
				Layout1.setVisibility(View.GONE);
				Layout2.setVisibility(View.VISIBLE);
			}
		}
		TextView message = (TextView)findViewById(R.id.text_message);
		if (isSign){
			message.setText(getString(com.renvifen.sdk.R.string.sign_message1));
		}else{
			message.setText(getString(com.renvifen.sdk.R.string.sign_message2));
		}
	}
	private void showFaceView(boolean bface)
	{
		LinearLayout layout = (LinearLayout)findViewById(R.id.jpg_layout);
		if (bface){
			layout.setVisibility(View.VISIBLE);
		}else{
			layout.setVisibility(View.GONE);
		}
	}
	/**
	 * The camera layout and the manual sign layout are never visible at the same time.
	 */
	private void showCameraView(boolean bcamera){
		LinearLayout sign_layout = (LinearLayout)findViewById(R.id.sign_layout);
		LinearLayout camera_layout = (LinearLayout)findViewById(R.id.camera_layout);
		if (bcamera){
			camera_layout.setVisibility(View.VISIBLE);
			sign_layout.setVisibility(View.GONE);
		}else{
			camera_layout.setVisibility(View.GONE);
			sign_layout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Leaves currentSignInfo null when the string is not valid JSON, and setSign checks for that.
	 * Keys missing from valid JSON come back from optString as empty strings.
	 */
	private void onSignInfo(String szsigninfo)
	{
		currentSignInfo = null;
		try {
			JSONObject jo = new JSONObject(szsigninfo);
			StudentSign item = new StudentSign();
			item.mszNO = jo.optString("no");        /*学号*/
			item.mszName = jo.optString("name");    /*姓名*/
			item.mszSex = jo.optString("sex");      /*性别*/
			item.mszDepartment = jo.optString("department"); /*院系*/
			item.mszClass = jo.optString("class");           /*班级*/
			item.mszPassword = jo.optString("password");     /*密码*/
			item.mszPasswordTip = jo.optString("tip");       /*密码提示*/
			currentSignInfo = item;

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void initListeners() {
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Once a record has been parsed, the button submits it directly and skips the
				// edit-form checks.
				if(bLogin) {
					loginMethod();
					return;
				}
				if (isVerifyPassword && TextUtils.isEmpty(sNumber.getText().toString().replaceAll(" ", ""))) {
					MyApplication.getRenvifenApp().toast(com.renvifen.sdk.R.string.s_number_not_null);
				} else if ((isSign && (!isSign || isVerifyPassword)) || !TextUtils.isEmpty(sName.getText().toString().replaceAll(" ", ""))) {
					loginMethod();
				} else {
					MyApplication.getRenvifenApp().toast(com.renvifen.sdk.R.string.s_name_not_null);
				}
			}
		});
		/*人脸识别*/
		faceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Works only while a capture is active. It sends the request, stops the capture
				// and sets bCheckFace, so the next SignCheckEvent is handled. It also disables
				// itself until startCapture runs again.
				if(mcapid!=-1){
					LTaskCommonCmdSender.getCmd().sendStudentSignFace(mcapid);
					ELCPlay.vieStopCapture(mcapid);
					mcapid=-1;
					faceBtn.setText(getString(com.renvifen.sdk.R.string.sign_faceing));
					faceBtn.setEnabled(false);
					backBtn.setText(getString(com.renvifen.sdk.R.string.sign_back1));
					login.setText(getString(com.renvifen.sdk.R.string.login));
					bLogin = false;
					bCheckFace = true;
				}
			}
		});
		/*普通注册*/
		signBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				normalSign();
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Returns to the camera: it stops any capture, resets useface and bLogin, starts a
				// new capture, and clears both the form and the result panel.
				if(mcapid!=-1) {
					ELCPlay.vieStopCapture(mcapid);
					mcapid=-1;
				}
				showCameraView(true);
				backBtn.setVisibility(View.GONE);
				useface = 0;
				bLogin = false;
				startCapture();
				clearSign();
				showResult(false);
			}
		});
		changeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tag is set to an int in initViews and clearSign, so this cast always finds
				// an Integer. Tag 0 switches to bitmap1 with useface 1, and tag 1 switches to
				// bitmap2 with useface 2.
				int type = (Integer)changeBtn.getTag();
				if(type==0)
				{
					changeBtn.setTag(1);
					changeBtn.setText(getString(com.renvifen.sdk.R.string.sign_change2));
					useface = 1;
					ImageView image = (ImageView)findViewById(R.id.image1);
					image.setImageBitmap(bitmap1);
				}else{
					changeBtn.setTag(0);
					changeBtn.setText(getString(com.renvifen.sdk.R.string.sign_change1));
					useface = 2;
					ImageView image = (ImageView)findViewById(R.id.image1);
					image.setImageBitmap(bitmap2);
				}
			}
		});

		sNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				cleanInput();
			}
		});
	}

	/**
	 * Switches to the manual form and stops capture with the current mcapid, even when it is
	 * already -1. It also runs when startCapture fails, and startCapture then hides the back
	 * button again. Outside sign mode the login label becomes sign_ok.
	 */
	private void normalSign()
	{
		if (isUseFace){
			backBtn.setVisibility(View.VISIBLE);
		}
		ELCPlay.vieStopCapture(mcapid);
		mcapid=-1;
		showCameraView(false);
		showFaceView(false);
		showResult(false);
		useface = 0;
		bLogin = false;
		backBtn.setText(getString(com.renvifen.sdk.R.string.sign_back1));
		if(!isSign){
			login.setText(getString(com.renvifen.sdk.R.string.sign_ok));
		}
	}
	private void cleanInput()
	{
		sPasswrod.setText("");
		sName.setText("");
		sGrad.setText("");
		sClass.setText("");
		sPsswordTip.setText("");
	}
	/**
	 * Clears the parsed record, both sets of fields, the login label and the change-button toggle.
	 * bLogin is left unchanged, so callers reset it themselves.
	 */
	private void clearSign()
	{
		currentSignInfo = null;
		sNumber.setText("");
		sPasswrod.setText("");
		sName.setText("");
		sGrad.setText("");
		sClass.setText("");

		sNumber1.setText("");
		sName1.setText("");
		sGrad1.setText("");
		sClass1.setText("");
		sSex2.setText("");

		login.setText(getString(com.renvifen.sdk.R.string.login));
		changeBtn.setTag(0);
		changeBtn.setText(getString(com.renvifen.sdk.R.string.sign_change1));
	}
	private void widgetEnable(boolean isEnable){
		sName.setEnabled(isEnable);
		sGrad.setEnabled(isEnable);
		sClass.setEnabled(isEnable);
		sPsswordTip.setEnabled(isEnable);
		sSex.setEnabled(isEnable);
		for (int i=0;i<sSex.getChildCount();i++){
			sSex.getChildAt(i).setEnabled(isEnable);
		}
		login.setEnabled(isEnable);
	}

	private void loginMethod()
	{
		// Starts from the parsed record. Outside sign mode it then takes the visible result-panel
		// edits instead, coding sex as "1" for the male button and "0" otherwise. The password and
		// tip always come from the parsed record.
		if (bLogin)
		{
			String mszNO = "";        /*学号*/
			String mszName = "";    /*姓名*/
			String mszSex = "";      /*性别*/
			String mszDepartment = ""; /*院系*/
			String mszClass = "";           /*班级*/
			String mszPassword = "";     /*密码*/
			String mszPasswordTip = "";       /*密码提示*/
			if (currentSignInfo!=null){
				mszNO = currentSignInfo.mszNO;
				mszName = currentSignInfo.mszName;
				mszSex = currentSignInfo.mszSex;
				mszDepartment = currentSignInfo.mszDepartment;
				mszClass = currentSignInfo.mszClass;
				mszPassword = currentSignInfo.mszPassword;
				mszPasswordTip = currentSignInfo.mszPasswordTip;
			}

			if (!isSign)
			{
				mszNO = sNumber1.getText().toString();
				mszName = sName1.getText().toString();
				mszDepartment = sGrad1.getText().toString();
				mszClass = sClass1.getText().toString();
				if (sSex1.getCheckedRadioButtonId()==R.id.show_male)
					mszSex = "1";
				else
					mszSex = "0";
				// Aborts before sending when the edited name is empty, and leaves the login button
				// enabled.
				if(mszName.isEmpty()) {
					Toast.makeText(this, getString(com.renvifen.sdk.R.string.sign_error6),Toast.LENGTH_SHORT).show();
					return;
				}
			}

			JSONObject jo = new JSONObject();
			try {
				jo.put("no",mszNO);
				jo.put("name",mszName);
				jo.put("sex",mszSex);
				jo.put("department",mszDepartment);
				jo.put("class",mszClass);
				jo.put("password",mszPassword);
				jo.put("tip",mszPasswordTip);
				String sz = jo.toString();
				LTaskCommonCmdSender.getCmd().sendStudentSignInResult(sz, useface, isSign);
				// The login button stays disabled after sending. In the shown code it is
				// re-enabled only by isAlreadySign.
				login.setEnabled(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			// Without a parsed record, all seven keys come straight from the edit form, with sex
			// coded the same way as above.
			JSONObject jo = new JSONObject();
			try {
				jo.put("no",sNumber.getText().toString());
				jo.put("name",sName.getText().toString());
				if (sSex.getCheckedRadioButtonId() == R.id.s_male)
					jo.put("sex", "1");
				else
					jo.put("sex", "0");
				jo.put("department", sGrad.getText().toString());
				jo.put("class", sClass.getText().toString());
				jo.put("password", sPasswrod.getText().toString());
				jo.put("tip", sPsswordTip.getText().toString());
				String sz = jo.toString();
				LTaskCommonCmdSender.getCmd().sendStudentSignInResult(sz, useface, isSign);
				login.setEnabled(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void initData() {

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
		AppActivityMannager.getInstance().removeActivity(this);
		// Detaches the preview surface before stopping the capture, then drops the surface view so
		// it is not kept after the screen is gone.
		if(mcapid!=-1) {
			ELCPlay.vieSetPreviewRenderer(mcapid,null);
			ELCPlay.vieStopCapture(mcapid);
			mcapid=-1;
		}
		mDisplaySurfaceView = null;
		camera.removeAllViews();
	}
	@Override
	public void finish() {
		// Also removes the activity from the manager, which onDestroy does again.
		super.finish();
		HelperUtils.hideSoftInput(this);
		AppActivityMannager.getInstance().removeActivity(SignActivity.this);
		HelperUtils.switchPresentType(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consumes the hardware back key, so the screen is left only through its own controls.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Holds one parsed record. Every field starts as an empty string so that loginMethod can copy
	 * them without null checks.
	 */
	public static class StudentSign
	{
		public String mszNO = "";        /*学号*/
		public String mszName = "";    /*姓名*/
		public String mszSex = "";      /*性别*/
		public String mszDepartment = ""; /*院系*/
		public String mszClass = "";           /*班级*/
		public String mszPassword = "";     /*密码*/
		public String mszPasswordTip = "";       /*密码提示*/
	}

	@Subscribe
	public void isAlreadySign(SignCheckEvent signCheckEvent) {
		if (bCheckFace)
		{
			bCheckFace = false;
			// Codes -1 to -5 only stop here, with a toast for -2 to -5. None of them restarts
			// capture, so the face button stays disabled.
			int nresult = signCheckEvent.getCode();
			login.setEnabled(true);
			switch(nresult)
			{
				case -1:
					break;
				case -2:
					Toast.makeText(this, getString(com.renvifen.sdk.R.string.sign_error2),Toast.LENGTH_SHORT).show();
					break;
				case -3:
					Toast.makeText(this, getString(com.renvifen.sdk.R.string.sign_error3),Toast.LENGTH_SHORT).show();
					break;
				case -4:
					Toast.makeText(this, getString(com.renvifen.sdk.R.string.sign_error4),Toast.LENGTH_SHORT).show();
					break;
				case -5:
					Toast.makeText(this, getString(com.renvifen.sdk.R.string.sign_error5),Toast.LENGTH_SHORT).show();
					break;
				case 101:
				case 102:
				{
					byte[] buffer= signCheckEvent.getHistoryJPG();
					if (buffer!=null)
					{
						ImageView image = (ImageView)findViewById(R.id.image);
						bitmap1 = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
						image.setImageBitmap(bitmap1);
					}
					// 101 carries a record and a second image. It fills the result panel through
					// setSign, which sets bLogin, and selects useface 2. 102 only selects useface
					// 1 and leaves bLogin false, so the login button checks the edit form.
					if (nresult==101)
					{
						setSign(signCheckEvent.getData());
						byte[] mpicdata = signCheckEvent.getData1();
						if (mpicdata!=null)
						{
							ImageView image = (ImageView)findViewById(R.id.image1);
							bitmap2 = BitmapFactory.decodeByteArray(mpicdata, 0, mpicdata.length);
							image.setImageBitmap(bitmap2);
						}
						backBtn.setVisibility(View.VISIBLE);
						useface = 2;
					}else{
						changeBtn.setVisibility(View.GONE);
						changeBtn.setTag(0);
						changeBtn.setText(getString(com.renvifen.sdk.R.string.sign_change1));
						backBtn.setVisibility(View.VISIBLE);
						useface = 1;

					}
					// The switch button is shown only outside sign mode, and never for 102.
					if (isSign || nresult==102){
						changeBtn.setVisibility(View.GONE);
					}else{
						changeBtn.setVisibility(View.VISIBLE);
					}
					changeBtn.setTag(0);
					changeBtn.setText(getString(com.renvifen.sdk.R.string.sign_change1));
					showCameraView(false);
					showFaceView(true);
				}
					break;
				case 103:
				// No face was found, so capture restarts and re-enables the face button, and the
				// image panel is hidden.
				case 100: {
					Toast.makeText(this, getString(com.renvifen.sdk.R.string.sign_noface), Toast.LENGTH_SHORT).show();
					startCapture();
					showFaceView(false);
				}
				break;
				default:
					break;
			}
		}
	}

	/**
	 * Shows either the edit form or the read-only result panel, never both.
	 */
	public void showResult(boolean bshow)
	{
		LinearLayout edit_layout = (LinearLayout)findViewById(R.id.edit_layout);
		LinearLayout show_layout = (LinearLayout)findViewById(R.id.show_layout);
		if (bshow){
			edit_layout.setVisibility(View.GONE);
			show_layout.setVisibility(View.VISIBLE);
		}else{
			edit_layout.setVisibility(View.VISIBLE);
			show_layout.setVisibility(View.GONE);
		}
	}
	public void setSign(String sz)
	{
		// Does nothing further if parsing failed, so bLogin stays false.
		onSignInfo(sz);
		if (currentSignInfo!=null)
		{
			showResult(true);
			String szno = currentSignInfo.mszNO;
			String szname = currentSignInfo.mszName;
			String szapart = currentSignInfo.mszDepartment;
			String szclass = currentSignInfo.mszClass;
			String szsex = currentSignInfo.mszSex;
			sNumber1.setText(szno);
			// The male button is checked only when the sex text equals the s_male string resource;
			// any other value, including "1", checks female.
			sSex1.check(szsex.equals(getString(com.renvifen.sdk.R.string.s_male))?R.id.show_male:R.id.show_female);
			sName1.setText(szname);
			sGrad1.setText(szapart);
			sClass1.setText(szclass);
			sSex2.setText(szsex);
			backBtn.setText(getString(com.renvifen.sdk.R.string.sign_back2));
			// Result fields are editable only outside sign mode. In sign mode they get a plain
			// white background, and sex is shown as text in sSex2 instead of the radio group.
			sNumber1.setEnabled(!isSign);
			sName1.setEnabled(!isSign);
			sGrad1.setEnabled(!isSign);
			sClass1.setEnabled(!isSign);
			sSex2.setEnabled(!isSign);
			for (int i=0;i<sSex1.getChildCount();i++){
				sSex1.getChildAt(i).setEnabled(!isSign);
			}
			if (!isSign) {
				int resid = R.drawable.edittext_selector;
				sNumber1.setBackgroundResource(resid);
				sName1.setBackgroundResource(resid);
				sGrad1.setBackgroundResource(resid);
				sClass1.setBackgroundResource(resid);
				sSex2.setBackgroundResource(resid);
				sSex1.setVisibility(View.VISIBLE);
				sSex2.setVisibility(View.GONE);
				login.setText(getString(com.renvifen.sdk.R.string.sign_ok));
			} else {
				ColorDrawable colorDrawable = new ColorDrawable(Color.rgb(255, 255, 255));
				sNumber1.setBackground(colorDrawable);
				sName1.setBackground(colorDrawable);
				sGrad1.setBackground(colorDrawable);
				sClass1.setBackground(colorDrawable);
				sSex2.setBackground(colorDrawable);
				sSex1.setVisibility(View.GONE);
				sSex2.setVisibility(View.VISIBLE);
			login.setText(getString(com.renvifen.sdk.R.string.sign_okandlogin));
			}
			bLogin = true;
		}
	}

	public void startCapture()
	{
		int camindex = 0;
		// Uses camera index 1 when the device reports two or more cameras, and index 0 otherwise.
		// For example, a phone with front and back cameras uses index 1.
		if (Camera.getNumberOfCameras() >= 2) camindex = 1;
		int quality = ELCPlay.vieGetCamQuality();
		mcapid =  ELCPlay.vieStartCaptureByIndex2(camindex, quality);
		// A failed start returns -1. The screen then falls back to the manual form and hides the
		// back button, since there is no capture to return to.
		if (mcapid==-1) {
			normalSign();
			backBtn.setVisibility(View.GONE);
		}else{
			// On success, binds the preview to the surface view, enables the face button and
			// resets useface to 0 before the next face request.
			ELCPlay.vieSetPreviewRenderer(mcapid,mDisplaySurfaceView);
			faceBtn.setText(getString(com.renvifen.sdk.R.string.sign_face));
			faceBtn.setEnabled(true);
			useface = 0;
			if (mcapid==-1)
				faceBtn.setEnabled(false);
			else
				faceBtn.setEnabled(true);
		}
	}

}
