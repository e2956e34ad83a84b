/*
 * Runs as a background service that covers the whole screen with a system-level overlay window on
 * a lock request and removes it on an unlock request. Requests arrive on the shared bus as
 * ScreenLockReqEvent and LoginChangeEvent; the service registers in onCreate and unregisters in
 * onDestroy. On a wireless build while logged in, the overlay is the "watch screen" view;
 * otherwise it is the local lock mask, whose unlock button leads to a password page.
 * isScreenLocked and mLastLockType together decide which view unLockScreen removes, so they must
 * always be set by the same lockScreen call that added the view.
 */
package com.valdetra.studentclient;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.renvifen.RenvifenApplication;
import com.renvifen.dialog.RenvifenDlgManager;
import com.renvifen.lib.net.BaseService;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.PerferenceSettingHelperUtils;
import com.renvifen.lib.view.CustomEdittext;
import com.renvifen.login.LoginChangeEvent;
import com.renvifen.login.LoginState;
import com.renvifen.smart.banke.R;
import com.renvifen.version.control.VersionControlConfig;
import com.squareup.otto.Subscribe;

public class ScreenControlService extends BaseService{
	/**
	 * Values stored in mLastLockType so that unLockScreen removes the same view that lockScreen
	 * added.
	 */
	private static final int LOCKTYPE_BLANK = 0;
	private static final int LOCKTYPE_WACHER = 1;

	/**
	 * Static so that other code can read the lock state without a service reference; it changes
	 * together with isScreenLocked.
	 */
	public static boolean isScreenOff = false;
	private ViewSwitcher switcher;
	private Button confirmUnlock;
	private Button cancelUnlock;
	

	private TextView tip;
	private CustomEdittext edit;
	private View screenLockMask;
	private WindowManager.LayoutParams screenLayoutParams =null;
	private ImageButton mlockbtn;
	private boolean isScreenLocked = false;
	private WindowManager windowManager = null;
	private View mWirelessView;
	private boolean isOffline = false;;
	private boolean isUserUnlock=false;
	/**
	 * Used only for the delayed auto-lock check posted in onCreate.
	 */
	private Handler mdelayrun = new Handler();
	
	private int mLastLockType = 0;

	/**
	 * Builds new window params and inflates both overlay views on every call; lockScreen calls it
	 * before each add, so the views removed later are the ones from the latest call.
	 */
	private void initLayout() {
		screenLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		// A system-level window type, so the mask sits above ordinary app windows.
		screenLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		screenLayoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;

		screenLockMask = LayoutInflater.from(this).inflate(
				R.layout.lock_screen_layout, null);
		switcher = (ViewSwitcher) screenLockMask
				.findViewById(R.id.viewSwitcher);
		switcher.setInAnimation(getApplicationContext(),
				com.renvifen.sdk.R.anim.traslate_top_in);
		switcher.setOutAnimation(getApplicationContext(),
				R.anim.traslate_bottom_out);

		confirmUnlock = (Button) screenLockMask.findViewById(R.id.button1);
		cancelUnlock = (Button) screenLockMask.findViewById(R.id.button2);
		tip = (TextView) screenLockMask.findViewById(R.id.tip);

		edit = (CustomEdittext) screenLockMask
				.findViewById(R.id.custom_editText);
		// Selecting all on focus lets a retry replace a wrong entry instead of appending to it.
		edit.setSelectAllOnFocus(true);
		edit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		edit.setMaxLenth(16);
		confirmUnlock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences spf = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				String sett_psw = PerferenceSettingHelperUtils
						.readValueFromPerference(spf,
								"settting_password_key", "", String.class);
				String setpassword = StudentCoreNetService.getSettPassword(ScreenControlService.this.getApplicationContext());
				String psw = edit.getText().toString();
				// The typed text must equal the stored password exactly, and case counts; on a
				// mismatch the tip shows an error and the overlay stays.
				if (!psw.equals(setpassword)) {
					tip.setText(com.renvifen.sdk.R.string.password_is_wrong);
				} else {
					unLockScreen();
				}
			}
		});
		cancelUnlock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns to the first switcher page, which verifyLockScreen had advanced past.
				switcher.showPrevious();

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromInputMethod(edit.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

			}
		});
		
		mlockbtn = (ImageButton)screenLockMask.findViewById(R.id.offline_lock);
		
		mlockbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				verifyLockScreen();
			}
		});
		
		windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		mWirelessView = LayoutInflater.from(this).inflate(R.layout.wireless_lock_layout, null);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs one auto-lock check 8000 ms after creation, so a device that is still logged out
		// then gets locked if the offline-lock preference is on.
		mdelayrun.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				tryOfflineAutoLock();
			}
		}, 8000);
		
		BusProvider.getInstance().register(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes any overlay so that no window is left on screen after the service stops; this
		// does nothing if the screen is not locked.
		unLockScreen();
		
		BusProvider.getInstance().unregister(this);
	}
	
	@Subscribe
	public void onLockSreenReq(ScreenLockReqEvent re)
	{
		// A true flag locks, and does nothing if the screen is already locked; a false flag
		// unlocks.
		boolean block = re.isLockReq();
		if (block)
			tryLockScreen();
		else
			unLockScreen();
	}
	
	@Subscribe
	public void onLoginChangeEvent(LoginChangeEvent ce)
	{
		// Login state is read from LoginState, not from the event.
		boolean blogin = LoginState.getInstance().isLogin();
		if(!blogin)
			tryOfflineAutoLock();
		else{
			//用户已经登录到服务器端，需要接收服务器除锁命令，且强制解锁
			if(isScreenLocked)
				unLockScreen();
		}
	}
	
	private void tryOfflineAutoLock()
	{
		boolean blogin = LoginState.getInstance().isLogin();
		// The "lockscreenoffline" preference, which defaults to false, turns on locking while
		// logged out.
		boolean bautolock = RenvifenApplication.getRenvifenApp().readValueFromPerference("lockscreenoffline", false, Boolean.class);
		
		if(!blogin && bautolock)
		{
			// A blank lock that is already up is kept and only switched into offline mode. A
			// watcher lock is removed and replaced; since the user is logged out, the new lock
			// takes the local-mask branch.
			if(isScreenLocked)
			{
				//如果是白板锁，应该都进行锁
				if(mLastLockType==LOCKTYPE_BLANK){
					setInOfflineLockScreenMode(true);
					return;
				}else{
					unLockScreen();
				}
			}
			tryLockScreen();
		}
	}

	private void tryLockScreen() {
		if(!isScreenLocked)
		{
			lockScreen();
		}
	}

	/**
	 * Shows the unlock button and disables the system status bar, or reverses both.
	 */
	private void setInOfflineLockScreenMode(boolean bin) {

			if(bin)
			{
				mlockbtn.setVisibility(View.VISIBLE);
				RenvifenDlgManager.getInstance().setEnableSystemStatusBar(false);
			}
			else
			{
				mlockbtn.setVisibility(View.GONE);
				RenvifenDlgManager.getInstance().setEnableSystemStatusBar(true);
			}
	}

	private void lockScreen() {
		if (!isScreenLocked) {

			initLayout();
			boolean blogin = LoginState.getInstance().isLogin();
			// For example, a wireless build with a logged-in user gets the wireless view and
			// WACHER. Any other case gets the lock mask and BLANK, with offline mode on only when
			// logged out.
			if(VersionControlConfig.getVersion().isWireless() && blogin)
			{
				//无线版本且用户已经连接到服务器，则锁预览图标
				screenLayoutParams.format = PixelFormat.TRANSPARENT; //让不需要显示的部分透明
				windowManager.addView(mWirelessView, screenLayoutParams);				
				
				TextView tv = (TextView)mWirelessView.findViewById(R.id.please_watch_screen_tv);
				tv.setText(com.renvifen.sdk.R.string.please_watch_screen);
				mLastLockType =  LOCKTYPE_WACHER;
			}
			else
			{
				windowManager.addView(screenLockMask, screenLayoutParams);
				//如果是本机锁都应该会显示一个解锁按钮
				mLastLockType =  LOCKTYPE_BLANK;
				setInOfflineLockScreenMode(!blogin);
			}
			isScreenLocked = true;

			PhysicsConrolService.showSystemNavigateBar(false);
			isScreenOff= true;
		}
	}

	private void unLockScreen() {
		if (isScreenLocked) {
			// Picks the view to remove from mLastLockType, which lockScreen recorded.
			if(mLastLockType==LOCKTYPE_WACHER){
				windowManager.removeView(mWirelessView);
			}else{
				windowManager.removeView(screenLockMask);
			}
			// Runs for both lock types, so the status bar is always re-enabled on unlock.
			setInOfflineLockScreenMode(false);
			isScreenLocked = false;
			HelperUtils.switchPresentType(this);
			isScreenOff= false;
		}
	}

	/**
	 * Moves to the password page; the cancel button goes back.
	 */
	private void verifyLockScreen() {
		switcher.showNext();
	}
}
