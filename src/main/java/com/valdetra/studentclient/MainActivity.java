/*
 * Hosts the student client's main screen: loadSubView picks a layout and sets mainid, initSystem
 * wires the toolbar and the system-bar button listener to StudentCoreNetService, and an Otto
 * BusReceiver reacts to login, group, voice and self-mode events. The other half drives an
 * embedded X5WebView class-manager page. Page JavaScript calls ncall, jsCallJson parses the call
 * and mostly replays it on the main thread through mhandler, and answers go back through
 * JsNativeCommonManager callbacks. Download, camera, multipart upload and server-probe helpers
 * report back by posting AndroidDataEvent objects to the UI bus, which the same receiver handles.
 * Much state is shared through static StudentCoreNetService fields and SharePreferenceUtils keys
 * such as login_cookie, so the order in which login, group and web events arrive decides what each
 * handler sees.
 */
package com.valdetra.studentclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdetra.studentclient.events.AllowVoiceEvent;
import com.valdetra.studentclient.events.AndroidDataEvent;
import com.valdetra.studentclient.events.AndroidFunStateEvent;
import com.valdetra.studentclient.events.ClassMgrEvent;
import com.valdetra.studentclient.events.DisableCallEvent;
import com.valdetra.studentclient.events.PostMessageEvent;
import com.valdetra.studentclient.events.RecordSubmitEvent;
import com.valdetra.studentclient.events.SelfModeEvent;
import com.valdetra.studentclient.events.SpeakStateEvent;
import com.valdetra.studentclient.groupdiscuss.GroupDiscussManager;
import com.valdetra.studentclient.web.TrainActivity;
import com.valdetra.studentclient.webview.WebViewJavaScriptFunction;
import com.valdetra.studentclient.webview.X5WebView;
import com.renvifen.RenvifenApplication;
import com.renvifen.sdk.RenvifenInstance;
import com.renvifen.dialog.RenvifenDlgManager;
import com.renvifen.lib.activity.BaseActivity;
import com.renvifen.lib.net.MyAudioService;
import com.renvifen.lib.net.NetService;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.ui.NiftyDialog.NiftyDialogBuilder;
import com.renvifen.lib.ui.fragment.BaseDialogFragment;
import com.renvifen.lib.ui.fragment.BaseFragment;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.BusReceiver;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.OsUtils;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.lib.utils.SharePreferenceUtils;
import com.renvifen.lib.view.BottomView;
import com.renvifen.lib.view.CustomEdittext;
import com.renvifen.lib.view.SafeTextView;
import com.renvifen.logic.LTaskCommonCmd;
import com.renvifen.logic.LTaskStation;
import com.renvifen.login.LoginChangeEvent;
import com.renvifen.login.LoginState;
import com.renvifen.login.StuNameChangeEvent;
import com.renvifen.smart.banke.R;
import com.renvifen.student.cmd.sender.LTaskCommonCmdSender;
import com.renvifen.studentclient.common.util.MenuConfigUtils;
import com.renvifen.studentclient.floatpanel.CustomPannelFloatWindow;
import com.renvifen.studentclient.floatpanel.MenuConfig;
import com.renvifen.studentclient.floatpanel.MenuTypeEnum;
import com.renvifen.studentclient.livetelecast.LiveTelecastActivity;
import com.renvifen.studentclient.record.bean.RecordingFilePathConfig;
import com.renvifen.studentclient.record.dialog.RecordDialogManager;
import com.renvifen.studentclient.record.view.BottomRecordView;
import com.renvifen.studentclient.videospeak.dialog.VideoSpeakDialogManager;
import com.renvifen.systemui.helper.RenvifenSystemUiHost;
import com.renvifen.version.control.VersionControlConfig;
import com.squareup.otto.Subscribe;
import com.stkouyu.SkEgnManager;
import com.stkouyu.listener.OnRecordListener;
import com.stkouyu.setting.RecordSetting;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.zxing.camera.CaptureActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract subclass of BaseActivity whose hooks loadSubView and initSystem build the screen; as
 * its own View.OnClickListener it receives every toolbar click in onClick, and its
 * DialogInterface.OnDismissListener hook is left empty.
 */
public abstract class MainActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnDismissListener {

	public BottomView bottomView=null;
	public Button btn_mute = null;
	public Button btn_reset = null;
	/**
	 * Tick counter for systembarRunnable. supportRunnable resets it to 0, and each online tick
	 * with a known student name adds one. Only ticks 1 and 2 re-push button states to the system
	 * bar. Above 100 it wraps to 5, so it cannot overflow and never falls back into the 1..2
	 * window on its own.
	 */
	public static int nsystembarRunnable = 0;
	/**
	 * Static entry point. It writes 0 to the navigation preference and to the type button, then
	 * sets the counter to 1 so that the next systembarRunnable tick (counter 2) re-pushes all
	 * states once more. Finally it calls onVoiceMute(1) when the net service exists.
	 */
	public static void onSystemBarTimer(){
		RenvifenApplication.getRenvifenApp().writeValueToPerference("navigation", "0");
		StudentCoreNetService.setBtnStatus2("type", "0");
		
		nsystembarRunnable=1;
		StudentCoreNetService service=(StudentCoreNetService)StudentCoreNetService.getNetService();
		if(service!=null){
			service.onVoiceMute(1);
		}
	}
	/**
	 * Role of this instance, chosen in loadSubView. It is -1 before that runs, 0 for the small
	 * landscape sub layout, 1 for the main screen (portrait or tablet), and 2 for any instance
	 * created while another is already registered. Many methods act only for certain values.
	 */
	public int mainid=-1;
	public static View coverView;
	/**
	 * Set in loadSubView when the process-wide marker was exactly 0. initSystem clears it after
	 * re-applying the hand-up and self-mode controls from StudentCoreNetService state.
	 */
	public boolean reload=false;
	public String szUserName="";
	/**
	 * True for wireless builds and set in initSystem. It splits web login handling into two paths:
	 * the wifi path adopts the web name and connects through room discovery, and the wired path
	 * labels the exit button and sends login data through the command task.
	 */
	private boolean isWifiVersion=false;
	int currentVolume;
	int maxVolume;
	/**
	 * The single open group dialog, or null when none is showing. directPopupGroupSel opens
	 * nothing while it is non-null, so every path that closes the dialog must also reset this
	 * field.
	 */
	DlgGroupSel mgroupsel=null;
	/**
	 * Handler created on the thread that builds the activity, which is the main thread. It runs
	 * the polling runnables and moves JavaScript bridge calls onto the UI thread, and onDestroy
	 * drops everything still queued on it.
	 */
	private Handler mhandler=new Handler();
	/**
	 * Masks the size bits of screenLayout and compares them with LARGE. Because the size constants
	 * grow with screen size, both large and extra-large screens count as tablets.
	 */
	public boolean isTablet(){
		boolean retval=(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
		return retval;
	}
	/**
	 * Picks the layout id and sets mainid, using StudentCoreNetService.mMainActivity as a
	 * process-wide marker of whether a main instance exists. A wired landscape non-tablet device
	 * returns activity_main_subview with mainid 0, and a wired tablet gets activity_main with
	 * mainid 1. A wireless tablet or any portrait build keeps activity_main_wifi with mainid 1. A
	 * later instance always gets the sub layout with mainid 2.
	 */
	@Override
	protected int loadSubView() {
		int recLayoutId = R.layout.activity_main_wifi;
		if(StudentCoreNetService.mMainActivity<=0){
			// Only an exact 0 requests a reload; a negative marker takes the first-instance path
			// without re-applying hand and self-mode state.
			if(StudentCoreNetService.mMainActivity==0){
				reload=true;
			}
			// Marks the main instance and publishes this activity's fragment manager before
			// anything else reads it through StudentCoreNetService.
			StudentCoreNetService.mMainActivity=1;
			StudentCoreNetService.mFragmentManager=getSupportFragmentManager();
			
			// The system UI host is installed only for wired builds. Its listener turns each
			// system-bar button id into calls on the net service, which may still be null, so
			// every call is guarded.
			if(!VersionControlConfig.getVersion().isWireless()){
				RenvifenSystemUiHost.instance().install(this);
				RenvifenSystemUiHost.instance().setListener(new RenvifenSystemUiHost.RenvifenSystemUiStateChange(){
					@Override
					public void onRenvifenSystemUiBtnChange(String btnid) {
						StudentCoreNetService service=(StudentCoreNetService)StudentCoreNetService.getNetService();
						String state=RenvifenSystemUiHost.instance().getBtnStatus(btnid);
						// The hand button toggles hand-up through the same onHandup the toolbar
						// uses, then closes the volume panel.
						if(btnid.equals("hand")){
							onHandup();
							if(service!=null){
								service.hideVolcontrol();
							}
						}else if(btnid.equals("mic")){
							if(service!=null){
								service.hideVolcontrol();
							}
							// While a group discussion or video speak dialog is open,
							// isActivitySpeak forwards the state to it as a SpeakStateEvent, and
							// the microphone is not routed to the net service.
							if(!isActivitySpeak(state)){
								if(state.equals("pressed")){
									// Pressing the mic starts student voice at once for an Android
									// teacher. For others it needs the allow-student-example
									// permission; a refusal shows a toast and resets the mic
									// button to normal so the bar does not stay pressed.
									if(StudentCoreNetService.bAndroidTea){
										if(service!=null){
											service.sendStudentVoice(true);
										}
									}else if(!SmartSubVersionMgr.getInstance().getAllowStudentExample()){
										showToast(getString(com.renvifen.sdk.R.string.not_allow_voice), Gravity.CENTER);
										StudentCoreNetService.setBtnStatus("mic", "normal");
									}else if(service!=null){
										service.sendStudentVoice(true);
									}
								}else if(service!=null){
									service.sendStudentVoice(false);
								}
							}
						}else if(btnid.equals("mute")){
							if(service!=null){
								service.hideVolcontrol();
							}
							// Pressed mute maps to onVoiceMute(0) and released mute to
							// onVoiceMute(1), the same argument onSystemBarTimer uses.
							if(state.equals("pressed")){
								if(service!=null){
									service.onVoiceMute(0);
								}
							}else{
								if(service!=null){
									service.onVoiceMute(1);
								}
							}						
						}else if(btnid.equals("volume")){
							if(service!=null){
								service.showVolcontrol();
							}
						}else if(btnid.equals("home")){
							if(service!=null){
								service.hideVolcontrol();
							}
							if(service!=null){
								if(!RenvifenDlgManager.getInstance().isAppOnForeground()){
									service.showFrameMode(0);
								}
							}
						}
					}
				});
			}
			
			// Layout choice for the first instance: portrait builds and tablets get the main
			// layouts, other devices get the sub layout.
			if(VersionControlConfig.getVersion().isPortrait()){
				mainid=1;
			}else if(!isTablet()){
				mainid=0;
				recLayoutId = R.layout.activity_main_subview;
			}else{
				mainid=1;
				if(!VersionControlConfig.getVersion().isWireless()){
					recLayoutId = R.layout.activity_main;
				}
			}
		}else{
			// A later instance never registers with the system UI host and always shows the sub
			// layout.
			mainid=2;
			recLayoutId = R.layout.activity_main_subview;
		}
		return recLayoutId;
	}
	
	/**
	 * Chooses logo images by device country and product version. Version 0 hides both logos,
	 * version 1 uses the standard images and any other version uses the _oem ones, with _en
	 * variants outside country CN. Example: country US with version 2 shows small_logo_en_oem and
	 * big_logo_en_oem.
	 */
	void onShowLogo(){
		Locale locale = Locale.getDefault();
		boolean bchina=false;
		if(locale.getCountry().equals("CN")){
			bchina=true;
		}
		ImageView logo1 = (ImageView) findViewById(R.id.logo1);
		ImageView logo2 = (ImageView) findViewById(R.id.logo2);
		if(logo1!=null&&logo2!=null){
			int nVersion=StudentCoreNetService.getRenvifenVersion();
			if(nVersion==0){
				logo1.setVisibility(View.INVISIBLE);
				logo2.setVisibility(View.INVISIBLE);
			}else{
				if(logo1!=null){
					if(bchina){
						if(1==nVersion){
							logo1.setImageResource(R.drawable.small_logo);
						}else{
							logo1.setImageResource(R.drawable.small_logo_oem);
						}
					}else{
						if(1==nVersion){
							logo1.setImageResource(R.drawable.small_logo_en);
						}else{
							logo1.setImageResource(R.drawable.small_logo_en_oem);
						}
					}
				}
				if(logo2!=null){
					if(bchina){
						if(1==nVersion){
							logo2.setImageResource(R.drawable.big_logo);
						}else{
							logo2.setImageResource(R.drawable.big_logo_oem);
						}
					}else{
						if(1==nVersion){
							logo2.setImageResource(R.drawable.big_logo_en);
						}else{
							logo2.setImageResource(R.drawable.big_logo_en_oem);
						}
					}
				}
			}
		}
	}
	/**
	 * Only portrait builds touch the top toolbar, and for a master device it is always hidden
	 * whatever state is requested.
	 */
	void showTopToolBar(Boolean bshow){
		if (VersionControlConfig.getVersion().isPortrait()) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.topToolBar);
			if (layout != null) {
				if(StudentCoreNetService.bRenvifenMaster){
					layout.setVisibility(View.GONE);
				}else if (bshow) {
					layout.setVisibility(View.VISIBLE);
				} else {
					layout.setVisibility(View.GONE);
				}
			}
		}
	}
	/**
	 * Builds the preference key for the saved group choice from the group type name and the
	 * current Wi-Fi SSID, so each network keeps its own choice. Example: type name T on SSID S
	 * gives grpkey_T_S. A missing WifiManager yields a null SSID, which string concatenation turns
	 * into the text null.
	 */
	String getGroupNameKey(){
		String ssid=getWifiSSID();
		String szgroupname=SmartSubVersionMgr.getInstance().getGroupTypeName();
		String szkey="grpkey_"+szgroupname+"_"+ssid;
		return szkey;
	}
	/**
	 * Returns null when there is no WifiManager, the SSID when connection info is available, and
	 * an empty string when the info is missing or any exception occurs.
	 */
	String getWifiSSID() {
		try {
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			if (wifiManager == null) return null;
			wifiManager.isWifiEnabled();
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				return wifiInfo.getSSID();
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * Returns true if any network reported by ConnectivityManager has type name WIFI and is
	 * connected. When none is found it shows the no-Wi-Fi toast before returning false, so callers
	 * get a visible message as a side effect.
	 */
	boolean isWifiEnabled() {
        boolean result = false;
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            
            if (info != null) {
                for (int n = 0; n < info.length; n++) {
                    if (info[n].getTypeName().equals("WIFI") && info[n].isConnected()) {
                        return true;
                    }
                }
            }
        }
        String sztext=getString(com.renvifen.sdk.R.string.classmgr_nowifi);
        Toast.makeText(this, sztext, Toast.LENGTH_SHORT).show();
        return result;
    }
	/**
	 * Always stores the name and number locally so they can be replayed later. They are sent only
	 * while logged in, and a null number is sent as an empty string.
	 */
	void uploadName(String szname,String szno){
		SharePreferenceUtils.putString("localname_name", szname);
		SharePreferenceUtils.putString("localname_no", szno);
		if(LoginState.getInstance().isLogin()){
			String s = (szno == null ? "" : szno);
			LTaskCommonCmdSender.getCmd().sendStudentNameLogin(szname, s, 1);
		}
	}
	/**
	 * Only phone-mode devices replay the stored local name, and nothing is sent when no name was
	 * saved.
	 */
	void onDeviceMode(){
		if(SmartSubVersionMgr.getInstance().getDeviceMode()==SmartSubVersionMgr.DEVICE_MODE_PHONE){
			String szname = SharePreferenceUtils.getString("localname_name");
			String szno = SharePreferenceUtils.getString("localname_no");
			if(!TextUtils.isEmpty(szname)){
				uploadName(szname,szno);
			}
		}
	}
	/**
	 * Consumes the pending group name in StudentCoreNetService.classMgrGroup. It is sent only when
	 * it differs from the saved choice and exists in the current group list. The pending value is
	 * cleared either way, so later calls do nothing.
	 */
	void updataStudentGroupName(){
		if(!StudentCoreNetService.classMgrGroup.isEmpty()){
			String szGroup=StudentCoreNetService.classMgrGroup;
			String szsavedgname=SharePreferenceUtils.getString(getGroupNameKey());
    		if(!szGroup.equals(szsavedgname)){
    			if(SmartSubVersionMgr.getInstance().hasGroupName(szGroup)){
    				SharePreferenceUtils.putString(getGroupNameKey(), szGroup);
    				LTaskCommonCmdSender.getCmd().sendStudentGroupName(szGroup);
    			}
    		}
    		StudentCoreNetService.classMgrGroup="";
		}
	}
	/**
	 * Opens the group dialog in one of four modes: 0 picks the student's group, 1 lists
	 * connectable rooms, 2 picks a screen projection target and 3 picks a live telecast source.
	 * Only mode 0 has guards: it is refused for masters, wired builds, logged-out users, sub-group
	 * mode and an empty group list.
	 */
	void directPopupGroupSel(int ntype){
		if(mgroupsel==null){
			if(ntype==0){
	            if(StudentCoreNetService.bRenvifenMaster||!VersionControlConfig.getVersion().isWireless()
	            		||!LoginState.getInstance().isLogin()){
	            	if(mgroupsel!=null){
						mgroupsel.dismiss();
						mgroupsel=null;
					}
	            	return;
	            }
	            if(SmartSubVersionMgr.getInstance().isSubGroupMode()){
					return;
				}
	            if(SmartSubVersionMgr.getInstance().getGroups().isEmpty()){
	    			return;
	    		}
			}
            DlgGroupSel dlg=new DlgGroupSel();
            dlg.setInfo(this, ntype);
            dlg.setFixedSize(false);
            mgroupsel=dlg;
            // If showing fails, mgroupsel is reset so a later call can try again instead of being
            // blocked by a dialog that never appeared.
            try{
            	dlg.show(getSupportFragmentManager(), "");
            }catch(Exception e){
            	e.printStackTrace();
            	mgroupsel=null;
            }
		}
	}
	/**
	 * Runs for a student who has no group yet. A saved name that still exists in the list is sent
	 * silently; otherwise the selection dialog opens.
	 */
	void popupGroupSel(){
		if(!StudentCoreNetService.bRenvifenMaster){
			if(SmartSubVersionMgr.getInstance().getMyGroupInfo()==null){
				String szsavedgname = SharePreferenceUtils.getString(getGroupNameKey());
				if(!TextUtils.isEmpty(szsavedgname)&&SmartSubVersionMgr.getInstance().hasGroupName(szsavedgname)){
					LTaskCommonCmdSender.getCmd().sendStudentGroupName(szsavedgname);
				}else{
					directPopupGroupSel(0);
				}
			}
		}
	}
	/**
	 * Posted 200 ms after each group change, with earlier posts removed first, so a burst of
	 * changes is handled once. It refreshes the group label and reopens selection when the student
	 * has lost the group.
	 */
	private Runnable groupRunnable=new Runnable(){
		@Override
		public void run(){
			groupnameset();
            if(!SmartSubVersionMgr.getInstance().hasGroup()){
            	if(mgroupsel!=null){
					mgroupsel.dismiss();
					mgroupsel=null;
				}
            	popupGroupSel();
            }
		}
	};
	/**
	 * Applies only for mainid 0 or above, on non-WIRE versions, on non-master devices. With a
	 * group, the name is shown and saved under getGroupNameKey, any open picker closes, a pending
	 * group name is consumed and a duoping refresh is scheduled. The final
	 * AndroidFunStateEvent(100) refreshes again through funStateEvent when the connection state is
	 * 2.
	 */
	void groupnameset(){
		if (mainid>=0&&VersionControlConfig.getVersion() != VersionControlConfig.VersionEnum.WIRE && !StudentCoreNetService.bRenvifenMaster) {
        	TextView tname = (TextView) findViewById(R.id.group_name);
        	if(SmartSubVersionMgr.getInstance().hasGroup()){
				String szdescname = SmartSubVersionMgr.getInstance().getMyGroupInfo().mszname;
				tname.setText(szdescname);
				tname.setVisibility(View.VISIBLE);
        		SharePreferenceUtils.putString(getGroupNameKey(), szdescname);
        		
        		if(mgroupsel!=null){
					mgroupsel.dismiss();
					mgroupsel=null;
				}
        		
        		updataStudentGroupName();
        		updateDuopingStates();
        	}else{
        		tname.setVisibility(View.GONE);
        	}
        	BusProvider.getUIInstance().post(new AndroidFunStateEvent(100,true));
        }
	}
	
	/**
	 * Closes any open picker first, because directPopupGroupSel would otherwise do nothing. ntype
	 * 1 opens projection mode 2 and any other value opens live telecast mode 3.
	 */
	public void androidSendScreenMirror(int ntype,boolean bstart){
		if(mgroupsel!=null){
			mgroupsel.dismiss();
			mgroupsel=null;
		}
		if(1==ntype){
			directPopupGroupSel(2);
		}else {
			directPopupGroupSel(3);
		}
	}
	
	
	/**
	 * Every direct child of the three toolbar layouts reports to onClick, so onClick needs a case
	 * for each child id. Missing layouts are skipped.
	 */
	private void bindToolbtnClickListener() {
		LinearLayout group0 = (LinearLayout) findViewById(R.id.topToolBar);
		if (group0 != null) {
			int childCounts = group0.getChildCount();
			for (int i = 0; i < childCounts; i++) {
				View btn = group0.getChildAt(i);
				btn.setOnClickListener(this);
			}
		}
		
		LinearLayout group = (LinearLayout) findViewById(R.id.topToolBar1);
		if (group != null) {
			int childCounts = group.getChildCount();
			for (int i = 0; i < childCounts; i++) {
				View btn = group.getChildAt(i);
				btn.setOnClickListener(this);
			}
		}
		
		LinearLayout group2 = (LinearLayout) findViewById(R.id.topToolBar2);
		if (group2 != null) {
			int childCounts = group2.getChildCount();
			for (int i = 0; i < childCounts; i++) {
				View btn = group2.getChildAt(i);
				btn.setOnClickListener(this);
			}
		}
		// Class-manager buttons exist only on the main screen. The exit button stays hidden until
		// jsLogin or jsRename sets its text to the web user name.
		if(mainid==1){
			Button btn = (Button) findViewById(R.id.back_to_classmgr);
			if (btn != null) {
				btn.setOnClickListener(this);
			}
			
			btn=(Button) findViewById(R.id.classmgr_qrcode);
			if (btn != null) {
				btn.setOnClickListener(this);
			}
			
			btn=(Button) findViewById(R.id.classmgr_exit);
			if (btn != null) {
				btn.setOnClickListener(this);
				btn.setVisibility(View.GONE);
			}
		}else if(mainid==0){
			LinearLayout layout = (LinearLayout) findViewById(R.id.topToolBar);
			if (layout != null) {
				layout.setVisibility(View.VISIBLE);
			}
		}
		// Wireless main screens also wire the voice, class name, group name, settings and reset
		// controls, and keep btn_mute for showTalkVoice and onDuopingFun.
		if(VersionControlConfig.getVersion().isWireless()&&mainid==1){
			btn_mute = (Button) findViewById(R.id.btn_mute);
			
			ImageButton voicebtn = (ImageButton) findViewById(R.id.tool_btn_voice);
			if (voicebtn != null) {
				voicebtn.setOnClickListener(this);
			}
			TextView classmgrname=(TextView) findViewById(R.id.classmgr_name);
			if(classmgrname!=null){
				classmgrname.setOnClickListener(this);
			}
			TextView groupname=(TextView) findViewById(R.id.group_name);
			if(groupname!=null){
				groupname.setOnClickListener(this);
			}
			
			ImageButton imageView = (ImageButton) findViewById(R.id.tool_btn_setting);
			if (imageView != null) {
				imageView.setOnClickListener(this);
			}
			
			btn_reset=(Button) findViewById(R.id.btn_reset);
			if (btn_reset != null) {
				btn_reset.setOnClickListener(this);
			}
		}
	}

	/**
	 * Clears the raised state locally without sending a hand-down command, then calls
	 * updateHandControl(false) to show the disabled icon. Because the selection was cleared first,
	 * updateHandControl does not call onHandup again.
	 */
	private void handupReset(){
		if(mviewhandup!=null){
			mviewhandup.setSelected(false);
			isHanderUp=false;
			updateHandControl(false);
		}
	}

	/**
	 * Builds the screen after the layout is set: user icon and name, toolbar listeners, local
	 * broadcast receiver, record view and hand button, then the polling runnables. mviewhandup
	 * must be found before the reload branch calls updateHandControl, which reads it.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void initSystem(Context mContext) {
		szUserName=getString(R.string.offline);
		userIcon=(ImageView)findViewById(R.id.tool_btn_user);
		stuName=(TextView)findViewById(R.id.stu_name);
		
		MyApplication app=(MyApplication)MyApplication.getRenvifenApp();
		boolean isLogined=app.getStateManager().isLogined();
		userIcon.setImageResource(isLogined ? com.renvifen.sdk.R.drawable.ic_teacher_s : com.renvifen.sdk.R.drawable.ic_teacher_offline_s);
		
		showTopToolBar(true);
		if(isLogined){
			// An online student without a name is shown by local IP address. Offline portrait
			// builds show no name and hide the toolbar.
			szUserName=TextUtils.isEmpty(StudentCoreNetService.stuName) ? HelperUtils.getLocalIpAddress() : StudentCoreNetService.stuName;
		}else if (VersionControlConfig.getVersion().isPortrait()){
			szUserName="";
			showTopToolBar(false);
		}else{
			szUserName=getString(R.string.offline);
		}
		setStudentName(szUserName);
		
		bottomView=(BottomView)findViewById(R.id.bottomView);
		bindToolbtnClickListener();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("full_screen");
		filter.addAction("un_full_screen");
		filter.addAction("enable_handle");
		filter.addAction("disable_handle");
		filter.addAction("dog_update");
		filter.addAction("cancel_hand_up");
		// cmdReceiver handles these local broadcasts, and onDestroy unregisters it.
		LocalBroadcastManager.getInstance(this).registerReceiver(cmdReceiver, filter);
		
		reocrd_ll = (LinearLayout) findViewById(com.renvifen.sdk.R.id.reocrd_ll);
		
		// Wired builds embed the record view in reocrd_ll and re-lay out its parent. Wireless
		// builds only set isWifiVersion, which later code reads.
		if (!VersionControlConfig.getVersion().isWireless()) {
			bottomRecordView = new BottomRecordView(this);
			reocrd_ll.addView(bottomRecordView);
			reocrd_ll.getParent().requestLayout();
		}else{
			isWifiVersion=true;
		}
		mviewhandup=findViewById(R.id.tool_btn_hand_up);
		
		// Only mainid 1 (neither 0 nor 2) gets the cover view, the reload pass and the polling
		// runnables.
		if(mainid>0&&2!=mainid){
			coverView=findViewById(R.id.cover_v);
			if(reload){
				reload=false;
				updateHandControl(!StudentCoreNetService.canHand);
				updateSelfMode(StudentCoreNetService.mSelfMode);
			}
			// WIRE versions poll until the system UI host is ready. Any earlier post is removed
			// first, so only one chain runs.
			if(VersionControlConfig.getVersion()==VersionControlConfig.VersionEnum.WIRE&&mhandler!=null){
				mhandler.removeCallbacks(supportRunnable);
				mhandler.postDelayed(supportRunnable, 200);
			}
			// Non-portrait builds poll for system UI support every 200 ms; removeCallbacks first
			// keeps a second initSystem from starting a parallel chain.
			if(!VersionControlConfig.getVersion().isPortrait()&&mhandler!=null){
				mhandler.removeCallbacks(processRunnable);
				mhandler.postDelayed(processRunnable, 200);
			}
		}
		onShowLogo();
	}
	protected TextView stuName;
	/**
	 * Updates the name label and, on wired builds, the system-bar label, then asks for a duoping
	 * refresh through AndroidFunStateEvent(100).
	 */
	private void setStudentName(String szName){
		stuName.setText(szName);
		if(!VersionControlConfig.getVersion().isWireless()){
			RenvifenSystemUiHost.instance().setLabelName(szName);
		}
		BusProvider.getUIInstance().post(new AndroidFunStateEvent(100,true));
	}
	/**
	 * Last support value seen by processRunnable; the UI changes only when a new reading differs
	 * from it.
	 */
	private boolean mIsSupport = false;
	/**
	 * Polls every 200 ms until the system UI host reports support and the net service exists, then
	 * runs its body once. Offline devices get hand and mic disabled, the volume control state is
	 * fetched, and the counter is reset before systembarRunnable starts a second later. After that
	 * it does not reschedule itself.
	 */
	Runnable supportRunnable=new Runnable(){
		@Override
		public void run()
		{
			boolean bshow=RenvifenSystemUiHost.instance().isSupport();
			if(!bshow){
				if(mhandler!=null){
					mhandler.postDelayed(supportRunnable, 200);
				}
				return;
			}
			StudentCoreNetService service=(StudentCoreNetService)StudentCoreNetService.getNetService();
			if(service==null){
				if(mhandler!=null){
					mhandler.postDelayed(supportRunnable, 200);
				}
				return;
			}
			boolean isOnline=LoginState.getInstance().isLogin();
			if(!isOnline){
				StudentCoreNetService.hand="disable";
				StudentCoreNetService.mic="disable";
				StudentCoreNetService.setBtnStatus("hand",StudentCoreNetService.hand);
				StudentCoreNetService.setBtnStatus("mic",StudentCoreNetService.mic);
				RenvifenSystemUiHost.instance().setLabelName(szUserName);
			}
			service.getVolcontrol();
			nsystembarRunnable=0;
			if(systembarhandler!=null){
				systembarhandler.removeCallbacks(systembarRunnable);
				systembarhandler.postDelayed(systembarRunnable, 1000);
			}
		}
	};
	private Handler systembarhandler = new Handler();
	/**
	 * Reschedules itself first, so it ticks every second whichever branch runs. While online with
	 * a name, ticks 1 and 2 re-push hand, mic, type and name to the bar and toggle
	 * PhysicsConrolService support off and on; ticks 3 to 100 do nothing, and tick 101 wraps to 5.
	 * Going offline or losing the name resets the counter to 0, so the next login gets two fresh
	 * re-push ticks.
	 */
	Runnable systembarRunnable=new Runnable(){
		@Override
		public void run(){
			if(systembarhandler!=null){
				systembarhandler.postDelayed(systembarRunnable, 1000);
			}
			boolean isOnline=LoginState.getInstance().isLogin();
			if(isOnline){
				if(!StudentCoreNetService.stuName.isEmpty()){
					nsystembarRunnable++;
					if(nsystembarRunnable<=2){
						updateHandControl(!StudentCoreNetService.canHand);
						updateSelfMode(StudentCoreNetService.mSelfMode);
						StudentCoreNetService.setBtnStatus2("hand",StudentCoreNetService.hand);
						StudentCoreNetService.setBtnStatus2("mic",StudentCoreNetService.mic);
						StudentCoreNetService.setBtnStatus2("type","0");
						StudentCoreNetService.setBtnStatus2("name", szUserName);
						RenvifenApplication.getRenvifenApp().writeValueToPerference("navigation", "0");
						PhysicsConrolService.setSupport(false);
						PhysicsConrolService.setSupport(true);
					}
					if(nsystembarRunnable>100){
						nsystembarRunnable = 5;
					}
				}else{
					nsystembarRunnable=0;
				}
			}else{
				nsystembarRunnable=0;
			}
		}
	};
	/**
	 * Callback key of the latest voicePingce request. Each new request replaces it, so a result
	 * always goes to the most recent key.
	 */
	String sPingcekey="";
	/**
	 * On non-wireless builds, mirrors system UI support into PhysicsConrolService each tick and
	 * swaps the toolbar when support changes. Supported hides hand-up and name, keeping the user
	 * icon only in phone mode; unsupported shows them. When support turns on and
	 * StudentCoreNetService.isSupportWifi is false, it returns before rescheduling, so polling
	 * stops and bottomView.enableVol is not called.
	 */
	Runnable processRunnable=new Runnable(){
		@Override
		public void run(){
			if(!VersionControlConfig.getVersion().isWireless()){
				boolean bshow=RenvifenSystemUiHost.instance().isSupport();
				if(bshow){
					PhysicsConrolService.setSystemNavigateEnableShow(true);
				}
				PhysicsConrolService.setSupport(bshow);
				if(mIsSupport != bshow){
					mIsSupport = bshow;
					if(mIsSupport){
						mviewhandup.setVisibility(View.GONE);
						stuName.setVisibility(View.GONE);
						if(SmartSubVersionMgr.getInstance().getDeviceMode()==SmartSubVersionMgr.DEVICE_MODE_PHONE){
							userIcon.setVisibility(View.VISIBLE);
						}else{
							userIcon.setVisibility(View.GONE);
						}
						RenvifenApplication.getRenvifenApp().writeValueToPerference("navigation", "0");
						StudentCoreNetService.setBtnStatus2("type","0");
						PhysicsConrolService.setSupport(false);
						PhysicsConrolService.setSupport(true);
						if(!StudentCoreNetService.isSupportWifi){
							return;
						}
					}else{
						mviewhandup.setVisibility(View.VISIBLE);
						stuName.setVisibility(View.VISIBLE);
						userIcon.setVisibility(View.VISIBLE);
					}
					if(bottomView!=null){
						bottomView.enableVol(mIsSupport);
					}
				}
			}
			if (mhandler != null) {
				mhandler.postDelayed(processRunnable, 200);
			}
		}
	};
	Boolean bshowAudioTips=false;
	// asks the user to grant recording permission in the app settings page
	private void onRecordTips(){
		// Shown in response to ClassMgrEvent type 101. The negative button has no listener, so
		// cancelling only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(com.renvifen.sdk.R.string.tips);
		builder.setCancelable(true);
		builder.setMessage(com.renvifen.sdk.R.string.no_record_tips);
		builder.setPositiveButton(com.renvifen.sdk.R.string.no_record_allow, new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				intent.setData(Uri.parse("package:" + getPackageName()));
				startActivity(intent);
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	/**
	 * Relies on mainid already being set. Every value except 2, including -1, takes the portrait
	 * branch that loads the class-manager page and registers the IWXAPI client used by
	 * reqWeixinLogin. mainid 2 hides the top and bottom containers instead.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (VersionControlConfig.getVersion().isPortrait()) {
			if (mainid != 2) {
				showClassMgr(true);
				api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", true);
				api.registerApp("WECHAT_APP_ID");
			} else {
				try{
					findViewById(R.id.topContainer).setVisibility(View.GONE);
					findViewById(R.id.bottomView).setVisibility(View.GONE);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Sends ThumbService.startSendthumb as a local broadcast before finishing; onStopAll calls it.
	 */
	public synchronized void stopAndShowHome() {
		LocalBroadcastManager.getInstance(this).sendBroadcast(ThumbService.startSendthumb);
		finish();
	}

	@Override
	public void finishedSelftFromRemote() {
		super.finishedSelftFromRemote();
	}
	
	/**
	 * Creates a fragment by class name through reflection and passes the bundle both as arguments
	 * and through setBundle. It replaces the center container if a fragment was shown before,
	 * otherwise adds one. Any failure (unknown class, cast or commit) is logged and null is
	 * returned, leaving currentFrament unchanged.
	 */
	public synchronized BaseFragment showFragment(String key, Bundle bundle) {
		BaseFragment fragment = null;
		try {
			fragment = (BaseFragment) Class.forName(key).newInstance();
			fragment.setArguments(bundle);
			fragment.setBundle(bundle);
			FragmentTransaction t = getSupportFragmentManager().beginTransaction();
			if (currentFrament != null) {
				t.replace(R.id.centerContainer, fragment).commit();
			} else {
				t.add(R.id.centerContainer, fragment).commit();
			}
			currentFrament = key;
		} catch (Exception e) {
			e.printStackTrace();
			fragment = null;
		}
		return fragment;
	}

	/**
	 * Detaches rather than removes the fragment, so the fragment manager still holds it. Failures
	 * are ignored.
	 */
	public synchronized void removeFragment(BaseFragment f) {
		if (f != null) {
			try {
				getSupportFragmentManager().beginTransaction().detach(f).commit();
			} catch (Exception e) {
			}
		}
	}

	protected ImageView userIcon;
	public BottomRecordView bottomRecordView;
	private IWXAPI api = null;
	public LinearLayout reocrd_ll;
	/**
	 * Class name of the last fragment shown by showFragment; non-null means the next call replaces
	 * instead of adding.
	 */
	String currentFrament = null;
	View mviewhandup;
	private boolean isHanderUp = false;
	private long mFirstHanderUpTime = 0;
	private long mSecondHanderUpTime = 0;
	/**
	 * Toggles hand-up; logged-out users only get the bar button disabled. A raised hand can always
	 * be lowered, but raising is allowed only while StudentCoreNetService.canHand is false, the
	 * flag updateHandControl receives negated, so false canHand means hand-up is enabled. The new
	 * state is mirrored on the bar and sent as command 9, with true for raised.
	 */
	public void onHandup() {
		
		if(!LoginState.getInstance().isLogin()){
			StudentCoreNetService.setBtnStatus("hand", "disable");
			return;
		}
		
		if (mviewhandup.isSelected()||!StudentCoreNetService.canHand) {
			boolean bSelected = mviewhandup.isSelected();
			mviewhandup.setSelected(!bSelected);
			if(!bSelected){
				StudentCoreNetService.setBtnStatus("hand", "pressed");
			}else{
				StudentCoreNetService.setBtnStatus("hand", "normal");
			}
			if(NetService.getNetService()!=null){
				NetService.getNetService().sendCmd(9,null,!bSelected);
			}
		} else {
			// A refused raise shows a toast and clears the selection without sending anything.
			showToast(getString(com.renvifen.sdk.R.string.not_allow_hand_up),Gravity.CENTER);
			handupReset();
		}
	}

	/**
	 * Landscape builds only. Full screen hides the top container and bottom view, leaving the
	 * center content; exceptions from missing views are logged.
	 */
	@Override
	public void fullScrennDisplay(boolean isFullScreen) {
		if (!VersionControlConfig.getVersion().isPortrait()) {
			try {
				if (!isFullScreen) {
					findViewById(R.id.topContainer).setVisibility(View.VISIBLE);
					findViewById(R.id.bottomView).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.topContainer).setVisibility(View.GONE);
					findViewById(R.id.bottomView).setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		showToast("内存不足，可能部分功能无法执行!");
	}

	/**
	 * Consumes no messages from the base class's global handler.
	 */
	@Override
	protected boolean subGlobalHandleMessage(Message msg) {
		return false;
	}

	/**
	 * Any key press first cancels a running download. Back is always swallowed, so it never closes
	 * the activity; other keys go to the bottom view while it is attached and visible.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(mdowntaskid!=0){
			finishDownload(false);
		}
		if(keyCode==KeyEvent.KEYCODE_BACK){
			return true;
		}
		if(bottomView!=null&&bottomView.isAttached()&&bottomView.getVisibility()==View.VISIBLE){
			return bottomView.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Receives the local broadcasts registered in initSystem. It handles the full-screen toggles,
	 * cancelling a raised hand, and refreshing the title after dog_update.
	 */
	private BroadcastReceiver cmdReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("full_screen".equals(action)) {
				fullScrennDisplay(true);
			} else if ("un_full_screen".equals(action)) {
				fullScrennDisplay(false);
			} else if ("cancel_hand_up".equals(action)){
				if (mviewhandup.isSelected()) {
					onHandup();
				}
			}else if("dog_update".equals(action)){
				TextView button = (TextView) findViewById(R.id.titleofcom);
				if(button!=null){
					// Language code 0 leaves the title unchanged. Code 2052 reads lpstrChinaName
					// and any other code reads lpstrEnglishName, both falling back to getAppName
					// when unset; onResume applies the same rule.
					int code=RenvifenApplication.getRenvifenApp().readValueFromPerference("nLanCode",0,Integer.class);
					if(code!=0){
						if(code==2052){
							String defaultAppName = getAppName();
							String chinaName = RenvifenApplication.getRenvifenApp().readValueFromPerference("lpstrChinaName",defaultAppName,String.class);
							button.setText(chinaName);
						}else{
							String defaultAppName = getAppName();
							String chinaName = RenvifenApplication.getRenvifenApp().readValueFromPerference("lpstrEnglishName",defaultAppName,String.class);
							button.setText(chinaName);
						}
					}
				}
			}
		}
	};

	/**
	 * When a group discussion dialog or a video speak dialog exists, forwards the button state as
	 * a SpeakStateEvent and returns true, so the caller must not also start normal voice.
	 */
	public boolean isActivitySpeak(String state) {
		boolean isSpek = false;
		if (GroupDiscussManager.hasCreateDialog()) {
			BusProvider.getUIInstance().post(new SpeakStateEvent(state));
			isSpek = true;
		} else if (VideoSpeakDialogManager.hasShownDialog()) {
			BusProvider.getUIInstance().post(new SpeakStateEvent(state));
			isSpek = true;
		}
		return isSpek;
	}

	private int mCount = 0;

	/**
	 * Counts seconds on mHandler. Each run with mCount below 3 adds one and reposts after 1000 ms.
	 * The run that finds 3 re-enables the hand button, clears both hand-up times and the count,
	 * and marks the hand as pressed. Example: the first run sets mCount to 1, and the fourth run,
	 * about three seconds later, does the reset.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			if (mCount == 3) {
				mviewhandup.setEnabled(true);
				mHandler.removeCallbacks(this);
				mCount = 0;
				mFirstHanderUpTime = 0;
				mSecondHanderUpTime = 0;
				StudentCoreNetService.setBtnStatus("hand", "pressed");
			} else {
				mCount++;
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Dispatches toolbar clicks by view id. Ids not listed here are ignored, so a new toolbar
	 * child needs its own case.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tool_btn_hand_up:
			onHandup();
			break;
		// The exit button offers a web class-manager logout only on wired builds and only while
		// web-logged-in.
		case R.id.classmgr_exit:
			if(!isWifiVersion){
				if (bWebLogin) {
					onFragmentBack();
				}
			}
			break;
		case R.id.group_name:
			directPopupGroupSel(0);
            break;
		case R.id.tool_btn_setting:
		{
			Intent intent = new Intent(this, SettingVerifyActivity.class);
			startActivity(intent);
			break;
		}
		// Wireless builds reopen the class-manager page; wired builds reset it to the root page
		// through showClassMgr(false).
		case R.id.back_to_classmgr:
			if(VersionControlConfig.getVersion().isWireless()){
				showClassMgr(true);
			}else{
				showClassMgr(false);
			}
			break;
		case R.id.tool_btn_voice:
			showVolcontrol();
			break;
		case R.id.btn_reset:
			sendResetAll(true);
			break;
		// Tapping the class name retries a room connection only after startConnect has recorded an
		// index.
		case R.id.classmgr_name:
			if(nConnectId!=-1){
				onReConnect();
			}
			break;
		case R.id.classmgr_qrcode:
		{
			Intent openCameraIntent = new Intent(this, CaptureActivity.class);
			startActivity(openCameraIntent);
		}
			break;
		default:
			break;
		}
	}
	/**
	 * Portrait builds only; the volume panel belongs to the net service.
	 */
	private void showVolcontrol() {
		if (VersionControlConfig.getVersion().isPortrait()) {
			StudentCoreNetService service=(StudentCoreNetService)StudentCoreNetService.getNetService();
			if(service!=null){
				service.showVolcontrol();
			}
		}
	}
	/**
	 * Walks NetService, its task station and the common command task, stopping quietly at any
	 * missing link, then asks for a reset of all students.
	 */
	public void sendResetAll(boolean breset){
		if( NetService.getNetService()!=null){
			LTaskStation lTaskStation = NetService.getNetService().getMtasks();
			if (lTaskStation != null) {
				LTaskCommonCmd lTaskCommonCmd = (LTaskCommonCmd) lTaskStation.getTask(LTaskStation.TASK_COMMONCMD);
				if (lTaskCommonCmd != null) {
					lTaskCommonCmd.sendResetAll(breset);
				}
			}
		}
	}
	/**
	 * Confirmation dialog before leaving the web class manager; confirming reloads the root page
	 * through onLogoutClassMgr with an empty URL.
	 */
	public void onFragmentBack() {		
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(com.renvifen.sdk.R.string.tips);
        builder.setCancelable(true);
        builder.setMessage(com.renvifen.sdk.R.string.classmgr_login_exit);
        builder.setPositiveButton(com.renvifen.sdk.R.string.exit,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	onLogoutClassMgr("");
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
	}

	/**
	 * Kept so that the confirm listener in settingVerify can dismiss the dialog it belongs to.
	 */
	private NiftyDialogBuilder dialogBuilder;

	/**
	 * Password dialog for settings that accepts at most 16 characters and compares the typed text
	 * with the given password. A mismatch only updates the tip and keeps the dialog open. A match
	 * dismisses it and opens SettingActivity for a result.
	 */
	private void settingVerify(final String password) {
		View contentview = LayoutInflater.from(this).inflate(com.renvifen.sdk.R.layout.custom_edittext_2, null);
		final TextView tip = (TextView) contentview.findViewById(R.id.tip);
		final CustomEdittext edit = (CustomEdittext) contentview.findViewById(R.id.custom_editText);
		edit.setSelectAllOnFocus(true);
		edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		edit.setMaxLenth(16);
		dialogBuilder = HelperUtils.showNifyDialog2(this, RenvifenApplication.getRenvifenApp().getString(com.renvifen.sdk.R.string.input_password), null, contentview, false,
				ResourceUtils.getString(R.string.confirm), RenvifenApplication.getRenvifenApp().getString(R.string.cancel), null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String psw = edit.getText().toString();
						if (!psw.equals(password)) {
							tip.setText(com.renvifen.sdk.R.string.password_is_wrong);
						} else {
							HelperUtils.dismissNifyDialog(dialogBuilder);
							Intent intent = new Intent(MainActivity.this, SettingActivity.class);
							startActivityForResult(intent, SettingActivity.SETTING_REQUESTCODE);
						}

					}
				});
	}
	
	/**
	 * Enabling shows the hands-up icon with the bar button normal. Disabling first lowers a raised
	 * hand through onHandup, which sends the hand-down command, then disables the button and marks
	 * the bar button disabled.
	 */
	public void updateHandControl(boolean isEnabled) {
		ImageButton imageView = (ImageButton) findViewById(R.id.tool_btn_hand_up);
		if (isEnabled) {
			mviewhandup.setEnabled(true);
			imageView.setImageResource(com.renvifen.sdk.R.drawable.ic_hands_up);
			StudentCoreNetService.setBtnStatus("hand", "normal");
		} else {
			if (mviewhandup.isSelected()) {
				onHandup();
			}
			mviewhandup.setEnabled(false);
			imageView.setImageResource(com.renvifen.sdk.R.drawable.dis_hand);
			StudentCoreNetService.setBtnStatus("hand", "disable");
		}
	}
	/**
	 * Portrait main screen only. The mute button is visible only while voice is offered. A master
	 * keeps its selection unless voice is disabled; a student's selection follows
	 * StudentCoreNetService.canTalk whenever voice is offered.
	 */
	public void showTalkVoice(boolean isVoice, boolean isEnable) {

		if (VersionControlConfig.getVersion().isPortrait()&&mainid==1) {
			if (btn_mute != null) {
				if (isVoice) {
					btn_mute.setVisibility(View.VISIBLE);
				} else {
					btn_mute.setVisibility(View.GONE);
				}
				
				if(StudentCoreNetService.bRenvifenMaster){
					if(!isEnable){
						btn_mute.setSelected(false);
					}
				}else{
					if(isVoice){
						if(StudentCoreNetService.canTalk){
							btn_mute.setSelected(true);
						}else{
							btn_mute.setSelected(false);
						}
					}
				}
				btnstate(btn_mute);
			}
		}
	}
	/**
	 * Text colour follows state: white when selected or pressed, dark blue otherwise. The posted
	 * fun-state event lets the web page refresh the mute entry.
	 */
	public void btnstate(Button btn){
		if(btn.isSelected()||btn.isPressed()){
			btn.setTextColor(Color.parseColor("#FFFFFF"));
		}else{
			btn.setTextColor(Color.parseColor("#002765"));
		}
		BusProvider.getUIInstance().post(new AndroidFunStateEvent(100,true));
	}
	/**
	 * Applies to mainid 0 and 1 only. A logged-out device is always shown in self mode, whatever
	 * bself says.
	 */
	public void updateSelfMode(boolean bself) {
		if(mainid>=0&&mainid<=1){
			boolean isOnline=LoginState.getInstance().isLogin();
			if(!isOnline){
				bself=true;
			}
			LinearLayout selfMode0 = (LinearLayout) findViewById(R.id.self_mode0);
			LinearLayout selfMode1 = (LinearLayout) findViewById(R.id.self_mode1);
			if(bself){				
				selfMode0.setVisibility(View.GONE);
				selfMode1.setVisibility(View.VISIBLE);
			}else{
				selfMode0.setVisibility(View.VISIBLE);
				selfMode1.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Default title: the teacher name for master devices, otherwise a portrait or landscape
	 * student name.
	 */
	String getAppName(){
		String defaultAppName;
		if(StudentCoreNetService.bRenvifenMaster){
			defaultAppName = getString(com.renvifen.sdk.R.string.teacher_app_name);
		}else{
			if (VersionControlConfig.getVersion().isPortrait()) {
				defaultAppName = getString(com.renvifen.sdk.R.string.student_app_name);
			} else {
				defaultAppName = getString(com.renvifen.sdk.R.string.student_app_name_1);
			}
		}
		return defaultAppName;
	}
	/**
	 * Sets the default title, with the neutral icon when gIsNeutral is set, and refreshes the
	 * group label. It then overrides the title from the language preferences, as the dog_update
	 * broadcast does.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		TextView button = (TextView) findViewById(R.id.titleofcom);
		if(button!=null){
			if(MyApplication.gIsNeutral){
				Drawable bp= getResources().getDrawable(com.renvifen.sdk.R.drawable.renvifen_neutral);
				button.setCompoundDrawables(bp, null, null, null);
			}
			String defaultAppName = getAppName();
			button.setText(defaultAppName);
		}
		groupnameset();
		if(button!=null){
			int code=RenvifenApplication.getRenvifenApp().readValueFromPerference("nLanCode",0,Integer.class);
			if(code!=0){
				if(code==2052){
					String defaultAppName = getAppName();
					String chinaName = RenvifenApplication.getRenvifenApp().readValueFromPerference("lpstrChinaName",defaultAppName,String.class);
					button.setText(chinaName);
				}else{
					String defaultAppName = getAppName();
					String chinaName = RenvifenApplication.getRenvifenApp().readValueFromPerference("lpstrEnglishName",defaultAppName,String.class);
					button.setText(chinaName);
				}
			}
		}
	}
	/**
	 * Detaches the microphone level and output level listeners by passing null, but only when the
	 * bottom view exists.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		MyAudioService audioRemoteController = (MyAudioService) MyAudioService.getAudioService();
		if (bottomView != null && audioRemoteController != null) {
			audioRemoteController.addMicDbListener(null);
			audioRemoteController.addOutputLevelListener(null);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Main instances (mainid 0 or 1) leave self mode, stop navigation and log out of the system UI
	 * host before teardown. The receiver, the bus subscriber and every runnable queued on both
	 * handlers are then removed, so none runs against a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		if(mainid==0||mainid==1){
			updateSelfMode(false);
			StudentCoreNetService.stopNavigation();
			if(!VersionControlConfig.getVersion().isWireless()){
				RenvifenSystemUiHost.instance().OnLogout();
			}
			finish();
		}
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(cmdReceiver);
		cmdReceiver = null;
		bottomView = null;
		mbr.unregister();
		if(mhandler!=null){
			mhandler.removeCallbacksAndMessages(null);
		}
		if(systembarhandler!=null){
			systembarhandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onStopAll() {
		stopAndShowHome();
	}
	/**
	 * Otto subscriber for UI bus events; onDestroy unregisters it.
	 */
	private BusReceiver mbr = new BusReceiver() {

		// Masters ignore group changes. For students the refresh is debounced by reposting
		// groupRunnable 200 ms later.
		@Subscribe
		public void onGroupChangeEvent(SmartSubVersionMgr.GroupChangeEvent ce) {
			if(StudentCoreNetService.bRenvifenMaster){
				return;
			}
			if(mhandler!=null){
				mhandler.removeCallbacks(groupRunnable);
				mhandler.postDelayed(groupRunnable, 200);
			}
		}
		// Defers onDeviceMode to a later turn of the posting thread's looper instead of running it
		// inside the bus dispatch.
		@Subscribe
		public void onDeviceModeChange(SmartSubVersionMgr.SystemGeneralChangeEvent ce) {
			new Handler().post(new Runnable(){
				@Override
				public void run() {
					onDeviceMode();
				}				
			});
		}
		// Reacts to login changes only after initSystem has set userIcon. Name, system UI login
		// state and icon are updated first. Offline then resets hand, service, navigation, picker,
		// group label, self mode and mute, and tells the page it is offline; online replays names
		// and pending class-manager state.
		@Subscribe
		public void onLoginChangeEvent(LoginChangeEvent ce) {
			if (userIcon != null) {
				showTopToolBar(true);
				boolean isOnline=LoginState.getInstance().isLogin();
				if(isOnline){
					szUserName = LoginState.getInstance().getStuName();
				}else if (VersionControlConfig.getVersion().isPortrait()){
					szUserName="";
					showTopToolBar(false);
				}else{
					szUserName=getString(R.string.offline);
				}
				
				if(!VersionControlConfig.getVersion().isWireless()){
					if(isOnline){
						RenvifenSystemUiHost.instance().OnLogin();
					}else{
						RenvifenSystemUiHost.instance().OnLogout();
					}
				}
				setStudentName(szUserName);
				userIcon.setImageResource(isOnline ? com.renvifen.sdk.R.drawable.ic_teacher_s : com.renvifen.sdk.R.drawable.ic_teacher_offline_s);
				
				mhandler.removeCallbacks(loginRunnable);
				if(!isOnline){
					handupReset();
					StudentCoreNetService service=(StudentCoreNetService)StudentCoreNetService.getNetService();
					if(service!=null){
						service.onLoginChange(false);
					}
					
					PhysicsConrolService.setSupport(false);
					PhysicsConrolService.setSystemNavigateEnableShow(true);
					bshowAudioTips=false;
					setCurrentFuncName("");
					
					if(mgroupsel!=null){
						mgroupsel.dismiss();
						mgroupsel=null;
					}
					TextView tname = (TextView) findViewById(R.id.group_name);
					tname.setVisibility(View.GONE);
					updateSelfMode(true);
					if(btn_mute!=null){
						btn_mute.setVisibility(View.GONE);
						btn_mute.setSelected(false);
						btnstate(btn_mute);
					}
					
					SendClassMgrStateChanged(false);
				}else{
					onShowLogo();
					if(VersionControlConfig.getVersion().isPortrait()){
						// Portrait builds upload the name saved under login_name together with the
						// locally saved number.
						String name = SharePreferenceUtils.getString("login_name");
						String szno = SharePreferenceUtils.getString("localname_no");
						if (!name.isEmpty()) {
							uploadName(name,szno);
						}
					}
					// Wired builds resend the stored web login data after logging in.
					if(!isWifiVersion){
						String mszdata=StudentCoreNetService.classMgrLogin;
						if(!mszdata.isEmpty()){
							SendClassMgrLogin2();
						}
					}
					
					// A pending enterDuoping callback may now be answered, because
					// updateDuopingStates below sends state with bEnterDuoping set.
					if(!szEnterDuoping.isEmpty()){
						bEnterDuoping=true;
					}
					
					// The group name from enterDuoping is applied 2 seconds later through
					// updataStudentGroupName.
					if(!StudentCoreNetService.classMgrGroup.isEmpty()){
						new Handler().postDelayed(new Runnable(){
							@Override
							public void run() {
								updataStudentGroupName();
							}				
						}, 2000);
					}
					updateDuopingStates();
				}
				
				setClassName();
				
				// The reset button is visible only to an online master in portrait builds.
				if(VersionControlConfig.getVersion().isPortrait()&&btn_reset!=null){
					if(isOnline&&StudentCoreNetService.bRenvifenMaster){
						btn_reset.setVisibility(View.VISIBLE);
					}else{
						btn_reset.setVisibility(View.GONE);
					}
				}
			}
		}
		
		// Uses the login name, or the local IP address when it is empty. It sets the label again
		// one second later with whatever szUserName holds at that moment.
		@Subscribe
        public void onNameChangeEvent(StuNameChangeEvent ce){
        	if(mainid>=0&& stuName !=null && !StudentCoreNetService.bRenvifenMaster){
	        	String stuNameStr = LoginState.getInstance().getStuName();
				if (TextUtils.isEmpty(stuNameStr)) {
					szUserName = HelperUtils.getLocalIpAddress();
				}else{
					szUserName=stuNameStr;
				}
				setStudentName(szUserName);
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						setStudentName(szUserName);
					}				
				}, 1000);
				BusProvider.getUIInstance().post(new AndroidFunStateEvent(100,true));
			}
        }
		// A disable-call event disables the hand button; a null event is ignored.
		@Subscribe
		public void onAndroiddisableCall(DisableCallEvent ce) {
			if(mainid>=0&&ce!=null){
				updateHandControl(!ce.isDisable());
			}
		}
		
		@Subscribe
		public void onAndroidStudentSelf(SelfModeEvent ce) {
			updateSelfMode(StudentCoreNetService.mSelfMode);
		}
		
		
		@Subscribe
		public void allowVoiceEvent(AllowVoiceEvent voiceEvent) {
			if (voiceEvent != null) {
				boolean isVoice = voiceEvent.isVoice();
				boolean isEnable = voiceEvent.isEnable();
				showTalkVoice(isVoice, isEnable);
			}
		}
		// Routes AndroidDataEvent by type: 1 sends an auth code to the web server and handles the
		// reply in onLoginResult, and 2 runs JavaScript in the page. Type 3 opens a record file
		// and 10 checks a scanned URL on a worker thread. Type 11 loads a URL, 12 returns a
		// captured picture, and 13 logs out of the web session and loads a new URL. Other types
		// are ignored here.
		@Subscribe
		public void androidDataEvent(AndroidDataEvent event) {
			if(event==null)return;
			int ntype=event.getType();
			
			if(1==ntype){
				String szdata=event.getData();
				String szurl=getRootUrl();
				szurl+="api/weixin/mobileupdateuser";
				String postdata="";
				JSONObject jo=new JSONObject();
				try{
					jo.put("code",szdata);
					postdata=jo.toString();
				}catch(Exception e){
					e.printStackTrace();
				}
				// OsUtils.httpRequest delivers the reply through this main-looper handler, so
				// onLoginResult runs on the UI thread.
				OsUtils.httpRequest(szurl, new Handler(getMainLooper()){  
	                @Override  
	                public void handleMessage(Message msg) {  
	                	String result=msg.obj.toString();
	                	onLoginResult(result);
	                }
	       
	            },postdata,1);
			}else if(2==ntype){
				String szdata = "javascript:" + event.getData();
				if (webView != null) {
					// Below API 18, JavaScript runs by loading a javascript: URL. Newer levels use
					// evaluateJavascript and ignore the returned value.
					if (Build.VERSION.SDK_INT < 18) {
						webView.loadUrl(szdata);
					} else {
				        webView.evaluateJavascript(szdata, new ValueCallback<String>() {
				            @Override
				            public void onReceiveValue(String value) {

				            }
				        });
					}
				}
			}else if(3==ntype){
				String szdata=event.getData();
				try{
					JSONObject jo=new JSONObject(szdata);
					jsDoFileRecord(jo);
				}catch(JSONException e){
					e.printStackTrace();
				}
			}else if(10==ntype){
				final String szdata=event.getData();
				// getUrlParams performs blocking network I/O, so it runs on its own thread and
				// reports back by posting event 11 or 13.
				new Thread(new Runnable(){
					public void run(){
						getUrlParams(szdata);
					}
				}).start();
			}else if(11==ntype){
				String szdata=event.getData();
				webView.loadUrl(szdata);
			}else if(12==ntype){
				// Type 12 carries a picture file path. The file is encoded as a base64 JPEG data
				// URI and wrapped with code 0, the picture under data and an empty msg. The result
				// goes to the callback key saved by jsPicture, and the file is deleted.
				String file = event.getData();
				String szdata="data:image/jpeg;base64,";
				szdata += JsNativeCommonManager.encodeBase64File(file);
				try{
					
					JSONObject jo=new JSONObject();
					try{
						jo.put("picture",szdata);
					}catch(Exception e){
						e.printStackTrace();
					}
					JSONObject obj = new JSONObject();
					try {
						obj.put("code", 0);
						obj.put("data", jo);
						obj.put("msg", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String pstr=obj.toString();
					JsNativeCommonManager.onCallbackCall(sPictureKey,pstr);
				}catch(Exception e){
					e.printStackTrace();
				}
				File f=new File(file);
				if(f.exists()){
					f.delete();
				}
			}else if(13==ntype){
				// Type 13 first clears the web login state, then reloads the page at the given
				// URL.
				if(bWebLogin){
					jsLogin(0,"");
				}
				String szdata=event.getData();
        		onLogoutClassMgr(szdata);
			}
		}
		
		// Maps web function requests to native screens. Types 1 to 4 open class-manager sections
		// 0, 3, 2 and 4, and types 5 and 6 open the projection and live telecast pickers. Type 100
		// refreshes duoping state only while the connection state is 2.
		@Subscribe
		public void funStateEvent(AndroidFunStateEvent event) {
			if(event==null)return;
			int ntype=event.getType();
			
			if(1==ntype){
        		onShowClassMgr(0);
			}else if(2==ntype){
				onShowClassMgr(3);
			}else if(3==ntype){
        		onShowClassMgr(2);
			}else if(4==ntype){
				onShowClassMgr(4);
			}else if(5==ntype){
				androidSendScreenMirror(1, true);
			}else if(6==ntype){
				androidSendScreenMirror(2, true);
			}else if(100==ntype){
				if(GetConnectState()==2){
					updateDuopingStates();				
				}
			}
		}
		
		// ClassMgrEvent types: 0 reloads the page when logged in, 1 logs out of the web session
		// and reloads, and 2 also resets to the root page. Type 3 opens the record page in
		// TrainActivity, and 101 shows the recording permission tip.
		@Subscribe
		public void classMgrEvent(ClassMgrEvent event) {
			if(event==null)return;
			int ntype=event.getType();
			if(ntype==0){
				if(bWebLogin){
					onLogoutClassMgr("");
				}
			}else if(1==ntype){
				if(bWebLogin){
					jsLogin(0,"");
				}
        		onLogoutClassMgr("");
			}else if(2==ntype){
				if(bWebLogin){
					onLogoutClassMgr("");
				}
				showClassMgr(false);
			}else if(3==ntype){
				if(bWebLogin){
					// GetLoadUrl is called only to refresh szRecordUrl, which it does when
					// nClassMgrType is 3; otherwise the last stored value is opened.
					GetLoadUrl();
					Bundle bundle = new Bundle();
					bundle.putInt("web_type", 4);
					bundle.putString("web_url", szRecordUrl);
					UiUpdate(bundle, TrainActivity.class.getCanonicalName());
				}
			}else if(101==ntype){
				onRecordTips();
			}
		}
		// Only the stop of a function matters here; it clears the current function label.
		@Subscribe
		public void onPostMessageEvent(PostMessageEvent ce) {
			boolean start=ce.isStart();
			ce.getType();
			if(!start){
				setCurrentFuncName("");
			}
		}
		// Negative types are ignored. The URL is built on the posting thread, and the upload runs
		// on a new thread because it uses blocking HTTP.
		@Subscribe
		public void onRecordSubmitEvent(final RecordSubmitEvent ce) {
			int nType=ce.getType();
			if(nType>=0){
				final String surl=getRecordUrl(nType);
				final String sfile=ce.getFile();
				new Thread(new Runnable(){
					public void run(){
						uploadRecordFile(surl,new String[]{sfile});
					}
				}).start();
			}
		}
	};

	/**
	 * Wired builds only. Passes the stored web login JSON to the common command task with mode 2;
	 * after a logout the stored value is empty.
	 */
	public void SendClassMgrLogin2(){
		if(!isWifiVersion){
			String mszdata=StudentCoreNetService.classMgrLogin;
			LTaskStation lTaskStation = NetService.getNetService().getMtasks();
			if (lTaskStation != null) {
				LTaskCommonCmd lTask = (LTaskCommonCmd) lTaskStation.getTask(LTaskStation.TASK_COMMONCMD);
				lTask.onClassMgrData(mszdata,2,"");
			}
		}
	}
	/**
	 * Applies a rename from the web page while web-logged-in. The name always updates
	 * classMgrName2. Wireless builds adopt it as the student name and upload it; wired builds show
	 * it on the exit button.
	 */
	void jsRename(String szdata){
		if(bWebLogin){
			try{
				JSONObject jo=new JSONObject(szdata);
				if(jo.has("name")){
					StudentCoreNetService.classMgrName2 = jo.optString("name");
					if(isWifiVersion){
						szUserName = jo.optString("name");
						StudentCoreNetService.stuName=szUserName;
						LoginState.getInstance().setStuName(szUserName);
						setStudentName(szUserName);
						String szno = SharePreferenceUtils.getString("localname_no");
						uploadName(szUserName,szno);
					}else{
						String szName = jo.optString("name");
			        	Button btn=(Button)findViewById(R.id.classmgr_exit);
			        	if(btn!=null){
			        		btn.setText(szName);
			        		btn.setVisibility(View.VISIBLE);
			        	}
					}
		        	BusProvider.getUIInstance().post(new AndroidFunStateEvent(100,true));
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * True between a successful jsLogin(1) and jsLogin(0); many web actions are allowed only while
	 * it is set.
	 */
	private boolean bWebLogin=false;
	/**
	 * True once the page has reported its login state through the jsLogin bridge call. It is set
	 * false before each reload, so showClassMgr(true) and onShowClassMgr know the page is not
	 * ready.
	 */
	private boolean bWebLoad=false;
    /**
     * Tracks web login. A second jsLogin(1) returns at once. The raw JSON is stored first, then
     * user, cookie and name are read in turn. A missing key returns immediately, leaving bWebLogin
     * set and skipping the stopAll and resend at the end. Logout runs only when logged in and
     * clears the cookie, server address and stored login data.
     */
    void jsLogin(int login,String szdata){
        if(1==login){
        	if(bWebLogin){
        		return;
        	}
        	bWebLogin=true;
        	StudentCoreNetService.classMgrLogin=szdata;
        	try{
				JSONObject jo=new JSONObject(szdata);
				if(!jo.has("user")){
					return;
				}
				jo=jo.getJSONObject("user");
				if(!jo.has("cookie")){
					return;
				}
				String cookie = jo.optString("cookie");
				SharePreferenceUtils.putString("login_cookie",cookie);
				if(!jo.has("name")){
					return;
				}
				StudentCoreNetService.classMgrName2 = jo.optString("name");
				if(isWifiVersion){
					szUserName = jo.optString("name");
					StudentCoreNetService.stuName=szUserName;
					LoginState.getInstance().setStuName(szUserName);
					setStudentName(szUserName);
					String szno = SharePreferenceUtils.getString("localname_no");
					uploadName(szUserName,szno);
				}else{
					String szName = jo.optString("name");
		        	Button btn=(Button)findViewById(R.id.classmgr_exit);
		        	if(btn!=null){
		        		btn.setText(szName);
		        		btn.setVisibility(View.VISIBLE);
		        	}
		        	BindSchoolQuery();
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
        }else{
        	if(!bWebLogin){
        		return;
        	}
        	bEnterDuoping=false;
        	bWebLogin=false;
        	
        	mhandler.removeCallbacks(loginRunnable);
        	
        	SharePreferenceUtils.putString("login_cookie","");
        	StudentCoreNetService.serveraddr="";
        	StudentCoreNetService.classMgrLogin="";
        	StudentCoreNetService.classMgrName2="";
        	// Wireless builds drop the room connection. Wired builds post AndroidDataEvent(5) with
        	// empty data and hide the exit button.
        	if(isWifiVersion){
        		StudentCoreNetService.disConnect();
        	}else{
        		BusProvider.getUIInstance().post(new AndroidDataEvent(5,""));
        		Button btn=(Button)findViewById(R.id.classmgr_exit);
            	if(btn!=null){
            		btn.setText("");
            		btn.setVisibility(View.GONE);
            	}
        	}
        }
        // Both outcomes stop all native operations started for the page. Wired builds then resend
        // the login data, which is empty after a logout.
        JsNativeCommonManager.stopAll();
        if(!isWifiVersion){
        	SendClassMgrLogin2();
        }
	}
    /**
     * Last record or training page URL opened in TrainActivity; GetLoadUrl sets it for section 3
     * and the openurl bridge call sets it too.
     */
    private String szRecordUrl="";
	/**
	 * Reloads the page at the given URL, or the root URL when empty, with the cookie=renvifen
	 * query marker. It resets bWebLoad so the page must report its login state again, and closes
	 * TrainActivity and the record playback dialog.
	 */
	public void onLogoutClassMgr(String szurl){
		mhandler.removeCallbacks(loginRunnable);
		if(webView!=null){
        	bWebLoad=false;
        	if(szurl.isEmpty()){
        		szurl=getRootUrl();
    		}
        	szurl+="?cookie=renvifen";
        	webView.loadUrl(szurl);
        }
		AppActivityMannager.getInstance().finishActivity(TrainActivity.class);
		RecordDialogManager.dismissRecordPlayDialog();
    }
	/**
	 * Registered in startDownload for ACTION_DOWNLOAD_COMPLETE; it checks the status of the
	 * current task id.
	 */
	private BroadcastReceiver mdownrecv = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        checkDownloadStatus();
	    }
	};
	/**
	 * Wired builds ask the web server for the bound school, sending the saved cookie in the query
	 * string. The reply arrives on the main looper and goes to onServeraddr.
	 */
	private void BindSchoolQuery(){
		if(!isWifiVersion){
			String szurl = getRootUrl();
			String posturl=szurl+"api/school/bindschool";
			String postdata="";
			String scookie = SharePreferenceUtils.getString("login_cookie");
	        posturl+="?cookie="+scookie;
	        OsUtils.httpRequest(posturl, new Handler(getMainLooper()){  
	            @Override  
	            public void handleMessage(Message msg) {  
	            	String result=msg.obj.toString();
	            	onServeraddr(result);
	            }
	   
	        },postdata,1);
		}
	}
	/**
	 * Stores data.serveraddr from a reply with code 0; any other reply leaves the address
	 * unchanged. getRecordUrl and the record page URL depend on it.
	 */
	private void onServeraddr(String szdata){
		if(!isWifiVersion){
			try {
				JSONObject jo = new JSONObject(szdata);
				int code = jo.getInt("code");
				if (code == 0) {
					if(jo.has("data")){
						JSONObject pdata = jo.getJSONObject("data");
						if (pdata.has("serveraddr")) {
							String saddr=pdata.optString("serveraddr");
							StudentCoreNetService.serveraddr=saddr;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Builds the upload URL from the server address, banke data item 4 as the user id, the teacher
	 * id (0 when empty), the type and the saved cookie. Example: a server address without a
	 * trailing slash gets one before sapi/upfiles/upload, and type 2 adds usetype=2.
	 */
	public String getRecordUrl(int nType){
		String userid = StudentCoreNetService.GetBankeData(4);
		String teaid=StudentCoreNetService.classMgrTea;
		String gsztesturl =StudentCoreNetService.serveraddr;
		if(!gsztesturl.isEmpty() && gsztesturl.charAt(gsztesturl.length() - 1) != '/' && gsztesturl.charAt(gsztesturl.length() - 1) != '\\'){
			gsztesturl += "/";
		}
		if(teaid.isEmpty()){
			teaid="0";
		}
		String usetype=String.format("%d",nType);
		String szurl=gsztesturl+"sapi/upfiles/upload";
		String scookie = SharePreferenceUtils.getString("login_cookie");
		szurl += "?userid=" + userid;
		szurl += "&teauserid=" + teaid;
		szurl += "&usetype=" + usetype;
        szurl+="&cookie="+scookie;
		return szurl;
	}
	/**
	 * Posts the files as multipart/form-data with the boundary *****, one part per file named
	 * file0, file1 and so on. Each part is --***** plus CRLF, a Content-Disposition line, a blank
	 * line, the file bytes and CRLF, and the body ends with --*****-- plus CRLF. It runs on a
	 * worker thread with 3-second timeouts.
	 */
	public void uploadRecordFile(String actionUrl, String[] uploadFilePaths) {
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
		DataOutputStream ds = null;
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;
		StringBuffer resultBuffer = new StringBuffer();
		try {
			URL url = new URL(actionUrl);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setConnectTimeout(3 * 1000);
			httpURLConnection.setReadTimeout(3 * 1000);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			ds = new DataOutputStream(httpURLConnection.getOutputStream());
			// one multipart section per file
			for (int i = 0; i < uploadFilePaths.length; i++) {
				String uploadFile = uploadFilePaths[i];
				// The file name is the text after the last slash. Example: /a/b/rec.wav gives
				// filename rec.wav.
				String filename = uploadFile.substring(uploadFile.lastIndexOf("/") + 1);
				StringBuilder sb = new StringBuilder();
				sb.append("Content-Disposition: form-data; ");
				sb.append("name=\"file" + i + "\";");
				sb.append("filename=\"" + filename + "\"" + end);
				ds.writeBytes(twoHyphens + boundary + end);
				ds.write(sb.toString().getBytes());
				ds.writeBytes(end);
				FileInputStream fStream = new FileInputStream(uploadFile);
				int bufferSize = 1024;
				byte[] buffer = new byte[bufferSize];
				int length = -1;
				while ((length = fStream.read(buffer)) != -1) {
					ds.write(buffer, 0, length);
				}
				ds.writeBytes(end);
				fStream.close();
			}
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
			ds.flush();
			// A status of 300 or above is thrown and caught below, which leaves the buffer empty
			// so the failure event is posted.
			if (httpURLConnection.getResponseCode() >= 300) {
				throw new Exception("HTTP Request is not success, Response code is " + httpURLConnection.getResponseCode());
			}
			if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = httpURLConnection.getInputStream();
				inputStreamReader = new InputStreamReader(inputStream);
				reader = new BufferedReader(inputStreamReader);
				String tempLine = null;
				while ((tempLine = reader.readLine()) != null) {
					resultBuffer.append(tempLine);
					resultBuffer.append("\n");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ds != null) {
				try {
					ds.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(inputStream !=null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// A reply with code 0 and data.filename posts AndroidDataEvent(5) with that name. Any
		// other outcome, including network errors and invalid JSON, posts the same event with an
		// empty name.
		String sresult = resultBuffer.toString();
		try {
			JSONObject jo = new JSONObject(sresult);
			if (jo.getInt("code") == 0 && jo.has("data")) {
				jo = jo.getJSONObject("data");
				if (jo.has("filename")) {
					String filename = jo.optString("filename");
					BusProvider.getUIInstance().post(new AndroidDataEvent(5,filename));
					return;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BusProvider.getUIInstance().post(new AndroidDataEvent(5,""));
	}
	/**
	 * Full target path of the running download, which finishDownload opens or deletes.
	 */
	String mdownsavepath="";
    /**
     * Reads the class-manager root from the ClassMgrUrl preference. When it is unset, a built-in
     * default is used and saved, so later calls read it from preferences. The result always ends
     * with a slash or backslash; one is appended when neither is present.
     */
    private String getRootUrl(){
    	String szurl = RenvifenApplication.getRenvifenApp().readValueFromPerference("ClassMgrUrl","",String.class);
		boolean bclass=true;
		if(szurl.isEmpty()){
			szurl="https://www2.vendor.example";
			bclass=false;
		}
		if(szurl.charAt(szurl.length()-1)!='/'&&szurl.charAt(szurl.length()-1)!='\\'){
			szurl+="/";
		}
		if(!bclass){
			RenvifenApplication.getRenvifenApp().writeValueToPerference("ClassMgrUrl",szurl);
		}
		return szurl;
    }
    /**
     * Returns the URL to load. Wireless and logged-out wired builds get the root. Logged-in wired
     * builds get the record page for type 3 (server address plus /record/index.html?userid=...,
     * also saved in szRecordUrl, or the root when no address is known) and otherwise the banke
     * page. Example: saved banke id 17 with type 2 gives the root plus
     * #/bankehome/17?select=zuoye; type 1 gets no select parameter.
     */
    private String GetLoadUrl(){
		String szurl = getRootUrl();
        if(isWifiVersion)return szurl;
        if(bWebLogin){
        	if(nClassMgrType==3){
        		String userid = StudentCoreNetService.GetBankeData(4);
    			String serveraddr=StudentCoreNetService.serveraddr;
    			if(!serveraddr.isEmpty()){
    				szurl=serveraddr;
    				String szpath="/record/index.html";
    				szurl += szpath;
    				szurl+="?userid="+userid;
    				szRecordUrl = szurl;
    			}
        	}else{
	            String id = SharePreferenceUtils.getString("ClassMgrBanke");
	            if(!id.isEmpty()){
	            	String szpath="#/bankehome/";
	            	szurl += szpath;
	            	szurl += id;
	            	if(nClassMgrType==0){
	            		szurl += "?select=ziyuan";
	            	}else if(nClassMgrType==2){
	            		szurl += "?select=zuoye";
	            	}else if(nClassMgrType==4){
	            		szurl += "?select=chengyuan";
	            	}
	            }
        	}
        }
		return szurl;
    }
	/**
	 * Section requested by onShowClassMgr. GetLoadUrl turns 0, 2 and 4 into select parameters and
	 * 3 into the record page.
	 */
	private int nClassMgrType=0;
	/**
	 * Hiding on a wired, web-logged-in build resets the page to the root URL and marks it
	 * unloaded. Showing creates and loads the page only while bWebLoad is false, so a loaded page
	 * is left alone.
	 */
	public void showClassMgr(boolean bshow) {
		if(!bshow&&bWebLogin&&!isWifiVersion&&webView!=null){
			bWebLoad=false;
        	String szurl=getRootUrl();
        	webView.loadUrl(szurl);
        }
		if(bshow&&!bWebLoad){
			initWeb();
		}
	}

	/**
	 * Scans every installed package for one fixed package name; the result chooses the supportwx
	 * user agent in initWeb.
	 */
	public boolean isWeixinAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Created once in initWeb; a non-null mViewParent marks that the web view already exists.
	 */
	private X5WebView webView=null;
	private ViewGroup mViewParent=null;
	/**
	 * Creates the web view on first use and loads the start URL on every call. The chooser hooks
	 * keep the page's value callback and open a picker whose result returns through
	 * onActivityResult request 0. Returning true from onShowFileChooser promises a later answer.
	 */
	public void initWeb() {
		if (mViewParent == null) {
			mViewParent = (ViewGroup) findViewById(R.id.webView1);
			webView = new X5WebView(this, null);
			mViewParent.addView(webView, new FrameLayout.LayoutParams(-1, -1));
			webView.setWebChromeClient(new WebChromeClient(){
		        public void openFileChooser(ValueCallback<Uri> uploadMsg){
		        	uploadFile = uploadMsg;
		        	openFileChooseProcess();
		        }
		     
		        public void openFileChooser(ValueCallback<Uri> uploadMsgs, String acceptType){
		        	uploadFile = uploadMsgs;
		        	openFileChooseProcess();
		        }
		     
		        @Override
		        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
		        	uploadFile = uploadMsg;
		        	openFileChooseProcess();
		        }
		        @Override
		        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
		                FileChooserParams fileChooserParams){
		        	uploadFiles = filePathCallback;
		        	openFileChooseProcess();
					return true;
		        }
		    });
			// Exposes ncall to page JavaScript under the name RenvifenAndroid; only methods marked
			// @JavascriptInterface are callable from the page.
			webView.addJavascriptInterface(new WebViewJavaScriptFunction(){
				@Override
				public void onJsFunctionCalled(String tag) {
				}
				@JavascriptInterface
				public String ncall(String funcname,String arg){
					String s=onNCall(funcname,arg);
					return s;
				}
			}, "RenvifenAndroid");
			// The user agent tells the page what the client supports: wired builds add noduoping,
			// and a positive isWeixinAvilible check adds supportwx.
			boolean hasWeixin = isWeixinAvilible(this);
			if (hasWeixin){
				if(isWifiVersion){
					webView.getSettings().setUserAgentString("exsoftandroid;version3;supportwx");
				}else{
					webView.getSettings().setUserAgentString("exsoftandroid;noduoping;version3;supportwx");
				}
			}else{
				if(isWifiVersion){
					webView.getSettings().setUserAgentString("exsoftandroid;version3");
				}else{
					webView.getSettings().setUserAgentString("exsoftandroid;noduoping;version3");
				}
			}	
		}
		// Wireless builds append the saved cookie when there is one. Wired builds append the fixed
		// cookie=renvifen marker that onLogoutClassMgr also uses.
		String szurl = GetLoadUrl();
		if(isWifiVersion){
			String scookie = SharePreferenceUtils.getString("login_cookie");
	        if(!scookie.isEmpty()){
	        	szurl+="?cookie="+scookie;
	        }
		}else{
        	szurl+="?cookie=renvifen";
		}
		webView.loadUrl(szurl);
	}
	/**
	 * Bridge entry point, run on the web view's JavaScript thread rather than the UI thread. It
	 * returns the handler's JSON as text. The error strings are err:not impl when no handler
	 * exists, err:invalid arg when arg is not a JSON object, and err:run for any other exception.
	 */
	private String onNCall(String funcname,String arg){
    	String s="";
    	
    	try{
			JSONObject jo = new JSONObject(arg);
			JSONObject jret=jsCallJson(funcname, jo);
			if(jret!=null){
				s=jret.toString();
			}else{
				s="err:not impl";
			}
    	}catch(JSONException e){
			e.printStackTrace();
			s="err:invalid arg";
		}catch(Exception e){
			e.printStackTrace();
			s="err:run";
		}
    	return s;
	}
	/**
	 * Most branches post their work to mhandler and return an empty JSON object at once, so the
	 * page gets an acknowledgement before the work runs. Results that carry data come back later
	 * through JsNativeCommonManager callbacks. Unknown names go to
	 * JsNativeCommonManager.jsCallJson, whose null result becomes err:not impl.
	 */
	private JSONObject jsCallJson(String funcname,final JSONObject obj){
		Log.i("devlog","devlog funcname = " + funcname);
		
		JSONObject jret=new JSONObject();
		if(funcname.equals("jsBackMain")){
			mhandler.post(new Runnable(){
				@Override
				public void run(){
					showClassMgr(false);
				}
			});
		}else if(funcname.equals("jsFileLink")){
			mhandler.post(new Runnable(){
				@Override
				public void run(){
					jsDoFileItem(obj);
				}
			});
		}else if(funcname.equals("jsUrlLink")){
			mhandler.post(new Runnable(){
				@Override
				public void run(){
					try{
						if(obj.has("url")){
							String url = obj.getString("url");
							String stext = url.substring(0, 4);
							if(!stext.toLowerCase().equals("http")){
								url = "http://" + url;
							}
							Uri uri = Uri.parse(url);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}else if(funcname.equals("jsLogin")){
			mhandler.post(new Runnable(){
				@Override
				public void run(){
					try{
						// Any jsLogin call shows the page is loaded. The login value is compared
						// as text, so both the number 1 and the string 1 count as login.
						bWebLoad=true;
						if(obj.has("login")){
							if(obj.get("login").toString().equals("1")){
								String szdata=obj.toString();
								jsLogin(1,szdata);
							}else{
								jsLogin(0,"");
							}
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}catch(Exception e){
        				e.printStackTrace();
        			}
				}
			});
		}else if(funcname.equals("rename")){
			// Applies the rename, then replaces the user object inside the stored login JSON so
			// later resends carry the new name. Stored data without a user key is left as it was.
			mhandler.post(new Runnable(){
				@Override
				public void run(){
					String szdata=obj.toString();
					jsRename(szdata);
					String classMgrLogin=StudentCoreNetService.classMgrLogin;
					if(!classMgrLogin.isEmpty()){
						try{
							JSONObject jo=new JSONObject(classMgrLogin);
							if(!jo.has("user")){
								return;
							}
							jo.put("user",obj);
							classMgrLogin=jo.toString();
						}catch (JSONException e) {
							e.printStackTrace();
						}
						StudentCoreNetService.classMgrLogin=classMgrLogin;
					}
				}
			});
		}else if(funcname.equals("toNativePage")){
			mhandler.post(new Runnable(){
				@Override
				public void run(){
					try{
						String szret = obj.get("page").toString();
						onNativePage(szret);
        			}catch (JSONException e) {
						e.printStackTrace();
					}catch(Exception e){
        				e.printStackTrace();
        			}
				}
			});
		}else if(funcname.equals("enterDuoping")){
			// Starts a duoping session: the pending code, group and retry counter are cleared and
			// the callback key is saved. With a teacher URL, code and group are kept and a
			// connection starts only when the state is 0 or below; without one, room discovery
			// runs through onNativePage. State 2 answers at once. Otherwise the login event
			// answers, or at the latest the 3-second check, and bEnterDuoping keeps the answer
			// from being sent twice.
			mhandler.post(new Runnable(){
				@Override
				public void run(){
					try{
						StudentCoreNetService.classMgrCode="";
						StudentCoreNetService.classMgrGroup="";
						nDuopingLogin=0;
						szEnterDuoping = obj.get("callbackkey").toString();
						if(!szEnterDuoping.isEmpty()){
							if(obj.has("teaurl")){
								String szurl = "";
								String szcode = "";
								String szgroup = "";
								szurl = obj.get("teaurl").toString();
								if(obj.has("teacode")){
									szcode = obj.get("teacode").toString();
								}
								if(obj.has("group")){
									szgroup = obj.get("group").toString();
								}
								StudentCoreNetService.classMgrCode = szcode;
								StudentCoreNetService.classMgrGroup = szgroup;
								
								Log.i("devlog","devlog teaurl = " + szurl);
								Log.i("devlog","devlog teacode = " + szcode);
								Log.i("devlog","devlog group = " + szgroup);
								
								if(GetConnectState()<=0){
									RenvifenInstance.getRenvifenInstance().LoginStuConnectFromUrl(szurl);
								}
							}else{
								onNativePage("wifiroom");
							}
							if(GetConnectState()==2){
								bEnterDuoping=true;
								updateDuopingStates();				
							}else{
								bEnterDuoping=false;
								mhandler.removeCallbacks(funRunnable);
								new Handler().postDelayed(new Runnable(){
									@Override
									public void run() {
										if(!bEnterDuoping){
											bEnterDuoping=true;
											updateDuopingStates();				
										}
									}				
								}, 3000);
							}
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}catch(Exception e){
        				e.printStackTrace();
        			}
				}
			});
		}else if(funcname.equals("duopingFun")){
			// classmgr_banshu goes straight to the command task with banke data item 4 and the
			// page's callback key. All other function names go to onDuopingFun.
			mhandler.post(new Runnable(){
				@Override
				public void run(){
					try{
						String funname = obj.get("funname").toString();
						int states = obj.getInt("states");
						
						if(funname.equals("classmgr_banshu")){
							String szkey = obj.get("callbackkey").toString();
							if( NetService.getNetService()!=null){
								LTaskStation lTaskStation = NetService.getNetService().getMtasks();
								if (lTaskStation != null) {
									LTaskCommonCmd lTaskCommonCmd = (LTaskCommonCmd) lTaskStation.getTask(LTaskStation.TASK_COMMONCMD);
									String szdata = StudentCoreNetService.GetBankeData(4);
									lTaskCommonCmd.onClassMgrBanshu(0, szdata, szkey);
								}
							}
						}else{
							onDuopingFun(states,funname);
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}catch(Exception e){
        				e.printStackTrace();
        			}
				}
			});
		}else if(funcname.equals("lang")){
			// Answers the page with code 0, the GetLanCode value under data.lang, and an empty
			// msg.
			mhandler.post(new Runnable(){
				@Override
				public void run(){
					try{
						String key = obj.get("callbackkey").toString();
						int nLan=GetLanCode();
						JSONObject jo=new JSONObject();
						try{
							jo.put("lang",nLan);
						}catch(Exception e){
							e.printStackTrace();
						}
						JSONObject obj1 = new JSONObject();
						try {
							obj1.put("code", 0);
							obj1.put("data", jo);
							obj1.put("msg", "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String postdata=obj1.toString();
						JsNativeCommonManager.onCallbackCall(key,postdata);
					}catch (JSONException e) {
						e.printStackTrace();
					}catch(Exception e){
        				e.printStackTrace();
        			}
				}
			});
		}else if(funcname.equals("reqWeixinLogin")){
			// Sends a userinfo authorization request through the IWXAPI client created in
			// onCreate.
			mhandler.post(new Runnable(){
				@Override
				public void run(){
					final SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk_demo_test";
					api.sendReq(req);
				}
			});
		}else if(funcname.equals("enterBanke")){
			// Saves the banke id that GetLoadUrl places in the #/bankehome/ path.
			mhandler.post(new Runnable(){
				@Override
				public void run(){
					try{
						String id = obj.get("id").toString();
						SharePreferenceUtils.putString("ClassMgrBanke",id);
					}catch (JSONException e) {
						e.printStackTrace();
					}catch(Exception e){
        				e.printStackTrace();
        			}
				}
			});
		}else if(funcname.equals("openurl")){
			// Opens the given URL, or an empty one when it is missing, in TrainActivity with
			// web_type 4, and keeps it in szRecordUrl.
			mhandler.post(new Runnable(){
				@Override
				public void run(){
					try{
						szRecordUrl="";
						if(obj.has("url")){
							szRecordUrl = obj.get("url").toString();
						}
						Bundle bundle = new Bundle();
						bundle.putInt("web_type", 4);
						bundle.putString("web_url", szRecordUrl);
						UiUpdate(bundle, TrainActivity.class.getCanonicalName());
					}catch (JSONException e) {
						e.printStackTrace();
					}catch(Exception e){
        				e.printStackTrace();
        			}
				}
			});
		}else if(funcname.equals("needgps")){
			// no native action for needgps
		}else if(funcname.equals("jsPicture")){
			// Saves the callback key, then starts the camera. The picture returns through request
			// code 103, onPictureResult and AndroidDataEvent type 12.
			mhandler.post(new Runnable(){
				@Override
				public void run(){
					try{
						sPictureKey="";
						if(obj.has("callbackkey")){
							sPictureKey = obj.get("callbackkey").toString();
						}					
					}catch (JSONException e) {
						e.printStackTrace();
					}catch(Exception e){
        				e.printStackTrace();
        			}
					startTakeShootActivity();
				}
			});
		}else if(funcname.equals("serverconfig")){
			// Shows the custom server name only when customserver is true and a name is given;
			// otherwise shows the default class-manager title.
			mhandler.post(new Runnable(){
				@Override
				public void run(){
					String sName="";
					try{
						if(obj.has("customserver")){
							Boolean bcustomserver = obj.getBoolean("customserver");
							if(bcustomserver){
								if(obj.has("servername")){
									sName = obj.get("servername").toString();
								}
							}							
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}catch(Exception e){
        				e.printStackTrace();
        			}
					if(sName.isEmpty()){
						sName = getString(com.renvifen.sdk.R.string.classmgr_title);
					}
					TextView view = (TextView) findViewById(R.id.classmgr_servername);
					if(view!=null){
						view.setText(sName);
					}
				}
			});
		}else if (funcname.equals("jsEnterPingce")) {
			mhandler.post(new Runnable() {
				@Override
				public void run() {
					showClassMgr(true);
				}
			});
		} else if (funcname.equals("voicePingce")) {
			mhandler.post(new Runnable() {
				@Override
				public void run() {
					voicePingce(obj);
				}
			});
		} else{
			JSONObject jret2=JsNativeCommonManager.jsCallJson(funcname, obj);
			if(jret2!=null){
				jret=jret2;
			}else{
				jret=null;
			}
		}
		return jret;
	}
	/**
	 * Retry count for room queries. enterDuoping resets it, and onConnectUrl stops retrying once
	 * it passes 2.
	 */
	private int nDuopingLogin=0;
	/**
	 * Resets the page to the root. Wireless builds that are not connected (state below 2) and have
	 * a connected Wi-Fi network then ask the server for rooms, with the saved cookie and capall 1;
	 * the reply goes to onConnectUrl. isWifiEnabled shows a toast when Wi-Fi is missing.
	 */
	private void onNativePage(String szret){
		szret.equals("wifiroom");
		showClassMgr(false);
    	if(isWifiVersion&&GetConnectState()<2&&isWifiEnabled()){
			String szurl = getRootUrl();
			String posturl=szurl+"api/banke/dapingquery";
			String postdata="";
			String scookie = SharePreferenceUtils.getString("login_cookie");
	        JSONObject jo=new JSONObject();
			try{
				jo.put("cookie",scookie);
				jo.put("capall",1);
				postdata=jo.toString();
			}catch(Exception e){
				e.printStackTrace();
			}
	        OsUtils.httpRequest(posturl, new Handler(getMainLooper()){  
	            @Override  
	            public void handleMessage(Message msg) {  
	            	String result=msg.obj.toString();
	            	onConnectUrl(result);
	            }
	        },postdata,1);
		}
	}
	/**
	 * Reads the callback key, core type, reference text and an audio path relative to the local
	 * save folder. It builds a RecordSetting with the native core and no sound intensity, and
	 * passes it to SkEgnManager.existsAudioTrans. Only onRecordEnd is used: its result text goes
	 * to the current sPingcekey unless that key is empty.
	 */
	private void voicePingce(JSONObject obj) {
		String coreType = "";
		String refText = "";
		String audioPath = "";
		sPingcekey="";
		String fullpath="";
		try {
			if (obj.has("callbackkey")) {
				sPingcekey = obj.get("callbackkey").toString();
			}
			if (obj.has("coreType")) {
				coreType = obj.get("coreType").toString();
			}
			if (obj.has("refText")) {
				refText = obj.get("refText").toString();
			}
			if (obj.has("audioPath")) {
				audioPath = obj.get("audioPath").toString();
				// 录音文件的相对路径
			}
			fullpath = JsNativeCommonManager.getLocalSaveFolder();
			fullpath+="/";
			fullpath+=audioPath;
		} catch (Exception e) {
			e.printStackTrace();
		}
		RecordSetting recordSetting = new RecordSetting(coreType, refText);
		recordSetting.setNeedSoundIntensity(false);
		recordSetting.setCoreProvideType("native");
		recordSetting.setRecordFilePath(fullpath);

		SkEgnManager skEgnManager = SkEgnManager.getInstance(getApplicationContext());
		skEgnManager.existsAudioTrans(recordSetting, new OnRecordListener() {
			@Override
			public void onRecordStart() {
			}
			@Override
			public void onRecording(int volume, int duration) {
			}
			@Override
			public void onRecordEnd(String result) {
				if(!sPingcekey.isEmpty()){
					JsNativeCommonManager.onCallbackCall(sPingcekey, result);
				}
			}
		});
	}
	/**
	 * Starts an activity named by class from the application context, which requires
	 * FLAG_ACTIVITY_NEW_TASK. An unknown class name is logged and nothing starts.
	 */
	private void UiUpdate(Bundle args, String fragmentName) {
		Class temp;
		try {
			temp = Class.forName(fragmentName);
			Intent chartIntent = new Intent(RenvifenApplication.getRenvifenApp(), temp);
			chartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if(args != null)
				chartIntent.putExtras(args);
			startActivity(chartIntent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
     * 计算内容的 MD5 摘要
     * @param content  待计算内容
     *
     * @return 小写十六进制字符串
     */
    public static String md5Encode(String content) {
        byte[] hash;

        try {
            hash = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }

        // An MD5 digest has 16 bytes, so the result is 32 hex characters.
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads bytes below 0x10 with a zero so every byte gives two characters. Example: 0x0A
            // masks to 10 and becomes 0a, and the signed byte -1 masks to 255 and becomes ff.
            if ((b & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }

        return hex.toString();
    }
	/**
	 * Gives each download URL its own folder named by the MD5 of the URL. The same URL therefore
	 * always maps to the same place, and an existing file can be reused.
	 */
	private String getLocalSaveFolder(String downurl){
		String szfolder =JsNativeCommonManager.getLocalSaveFolder();
		String szmd5=md5Encode(downurl);
		szfolder+="/"+szmd5;
		File f=new File(szfolder);
		f.mkdirs();
		return szfolder;
	}
	/**
	 * Canonical paths resolve .. segments and symbolic links before the comparison. The separator
	 * suffix means the folder itself, or a sibling whose name merely starts the same, does not
	 * count. Example: file name ../x resolves outside and returns false, while sub/x stays inside
	 * and returns true.
	 */
	private boolean isInsideFolder(String szfolder, String szpath) throws IOException {
		String base = new File(szfolder).getCanonicalPath();
		String target = new File(szpath).getCanonicalPath();
		return target.startsWith(base + File.separator);
	}
	/**
	 * Opens a file link from the page. The file name must resolve inside the URL's folder, and any
	 * running download is cancelled. A cached file opens directly; a missing one is downloaded as
	 * type 0.
	 */
	private void jsDoFileItem(JSONObject obj){
		try{
			String downurl=obj.getString("downurl");
			String szname = obj.getString("filename");
			String szfolder=getLocalSaveFolder(downurl);
			szfolder+="/";
			String szlocalsave=szfolder+szname;
			if(!isInsideFolder(szfolder, szlocalsave)){
				return;
			}
			if(mdowntaskid!=0){
				finishDownload(false);
			}
			File f=new File(szlocalsave);
			if(f.exists()){
				openLocalFile(szlocalsave,0);
			}else{
				startDownload(downurl, szfolder, szname,0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Same flow as jsDoFileItem for a record file (type 1), after closing TrainActivity, so it
	 * ends in the record playback dialog.
	 */
	private void jsDoFileRecord(JSONObject obj){
		try{
			AppActivityMannager.getInstance().finishActivity(TrainActivity.class);
			String downurl=obj.getString("filepath");
			String szname = obj.getString("filename");
			String szfolder=getLocalSaveFolder(downurl);
			szfolder+="/";
			String szlocalsave=szfolder+szname;
			if(!isInsideFolder(szfolder, szlocalsave)){
				return;
			}
			if(mdowntaskid!=0){
				finishDownload(false);
			}
			File f=new File(szlocalsave);
			if(f.exists()){
				openLocalFile(szlocalsave,1);
			}else{
				startDownload(downurl, szfolder, szname,1);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Id of the running DownloadManager task, or 0 when none; only one download is tracked at a
	 * time.
	 */
	long mdowntaskid=0;
	/**
	 * Equals mdowntaskid while the running download is a record file, which makes finishDownload
	 * open it as type 1.
	 */
	long mdownrecord=0;
	AlertDialog mdowndlg=null;
	/**
	 * Enqueues the download into the given folder with roaming disallowed and registers the
	 * completion receiver. It then shows a non-cancelable dialog whose only button cancels the
	 * download.
	 */
	public void startDownload(String szurl,String szfolder,String szname,int nType){
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(szurl));	
		request.setAllowedOverRoaming(false);
		request.setTitle(szname);
		mdownsavepath=szfolder+szname;
		request.setDestinationUri(Uri.fromFile(new File(mdownsavepath)));
		DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		mdowntaskid = downloadManager.enqueue(request);
		if(nType>0){
			mdownrecord=mdowntaskid;
		}
		registerReceiver(mdownrecv, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		String sztext1=getString(com.renvifen.sdk.R.string.classmgr_startDownload1);
		String sztext2=getString(com.renvifen.sdk.R.string.classmgr_startDownload2);
		builder.setTitle(sztext1);
		builder.setCancelable(false);
		builder.setMessage(sztext2);
		builder.setPositiveButton(R.string.cancel,
				new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finishDownload(false);
					}
				});
		AlertDialog mdlg=builder.create();
		mdowndlg = mdlg;
		mdlg.show();
	}
	/**
	 * Success opens the saved file, as a record when the finished id equals mdownrecord. Failure
	 * or cancel removes the task and deletes any partial file. In every case the ids are cleared
	 * and the progress dialog closes.
	 */
	private void finishDownload(boolean bok){
		if(bok){
			int nType=0;
			if(mdowntaskid==mdownrecord){
				nType=1;
			}
			openLocalFile(mdownsavepath,nType);
		}else{
			if(mdowntaskid!=0){
				DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
				downloadManager.remove(mdowntaskid);
				File f=new File(mdownsavepath);
				if(f.exists()){
					f.delete();
				}
			}
		}
		mdowntaskid=0;
		mdownrecord=0;
		if(mdowndlg!=null){	   
	        mdowndlg.dismiss();
	        mdowndlg=null;
	    }
	}
	/**
	 * Looks up the current task. Only the terminal states, successful and failed, finish it;
	 * pending, running and paused states leave everything as is.
	 */
	private void checkDownloadStatus() {
        //检查下载状态
        DownloadManager.Query query = new DownloadManager.Query();
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        query.setFilterById(mdowntaskid);//筛选下载任务，传入任务ID，可变参数
        boolean bfinish=false;
        boolean bok=false;
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                	bfinish=true;
                	bok=true;
                	break;
                case DownloadManager.STATUS_FAILED:
                	bfinish=true;
                	break;
                default:
                	break;
            }
        }
        if(bfinish){
        	finishDownload(bok);
        }
    }
	//打开本地文件
	public void openLocalFile(String szfilepath,int nType){
		// Record files (nType above 0) close TrainActivity and open the playback dialog on this
		// path; other files go to HelperUtils.openFile. The ids are cleared only when the file
		// exists.
		File f=new File(szfilepath);
		if(f.exists()){
			try{
				if(nType>0){
					AppActivityMannager.getInstance().finishActivity(TrainActivity.class);
					RecordingFilePathConfig.LastRemotePath=szfilepath;
					RecordDialogManager.showRecordPlayDialog(1, "", 1);
				}else{
					HelperUtils.openFile(this, f);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			mdowntaskid=0;
			mdownrecord=0;
		}
	}
    /**
     * Maps the default locale to a numeric language code, 1033 when nothing matches. Each test
     * accepts the exact locale or a substring of the locale's text form, and the first match wins.
     * Example: fr_FR matches neither the Chinese scripts nor en, so it gives 1036. A Traditional
     * Chinese locale with script Hant gives 1028.
     */
    private int GetLanCode(){
		int nLan=1033;
        Locale locale = Locale.getDefault();
    	String stext=String.format("%s", Locale.getDefault());
        if(locale.equals(Locale.CHINA)||stext.lastIndexOf("Hans")!=-1){
        	nLan=2052;
        }else if(locale.equals(Locale.TAIWAN)||stext.lastIndexOf("Hant")!=-1){
        	nLan=1028;
        }else if(locale.equals(Locale.US)||stext.lastIndexOf("en")!=-1){
        	nLan=1033;
        }else if(locale.equals(Locale.FRANCE)||stext.lastIndexOf("fr")!=-1){
        	nLan=1036;
        }else if(locale.equals(Locale.GERMANY)||stext.lastIndexOf("de")!=-1){
        	nLan=1031;
        }else if(locale.equals(Locale.ITALY)||stext.lastIndexOf("it")!=-1){
        	nLan=1040;
        }else if(locale.equals(Locale.JAPAN)||stext.lastIndexOf("ja")!=-1){
        	nLan=1041;
        }else if(locale.equals(Locale.KOREA)||stext.lastIndexOf("ko")!=-1){
        	nLan=1042;
        }else if(locale.equals(new Locale("ar","IL"))||stext.lastIndexOf("ar")!=-1){
        	nLan=1025;
        }else if(locale.equals(new Locale("tr","TR"))||stext.lastIndexOf("tr")!=-1){
        	nLan=1055;
        }else if(locale.equals(new Locale("uk","UA"))||stext.lastIndexOf("uk")!=-1){
        	nLan=1058;
        }else if(locale.equals(new Locale("pt","PT"))||stext.lastIndexOf("pt")!=-1){
        	nLan=2070;
        }else if(locale.equals(new Locale("th","TH"))||stext.lastIndexOf("th")!=-1){
        	nLan=1054;
        }else if(locale.equals(new Locale("es","ES"))||stext.lastIndexOf("es")!=-1){
        	nLan=3082;
        }else if(locale.equals(new Locale("ru","RU"))||stext.lastIndexOf("ru")!=-1){
        	nLan=1049;
        }else if(locale.equals(new Locale("id","ID"))||stext.lastIndexOf("id")!=-1){
        	nLan=1057;
        }else if(locale.equals(new Locale("tl","PH"))||stext.lastIndexOf("tl")!=-1){
        	nLan=13321;
        }else if(locale.equals(new Locale("vi","VN"))||stext.lastIndexOf("vi")!=-1){
        	nLan=1066;
        }else if(locale.equals(new Locale("ms"))||stext.lastIndexOf("ms")!=-1){
        	nLan=1086;
        }else if(locale.equals(new Locale("hi"))||stext.lastIndexOf("hi")!=-1){
        	nLan=1081;
        }
		return nLan;
    }
    /**
     * Request 0 answers the pending file-chooser callback with the picked URI, and request 103
     * processes a new picture. The tail answers any callback still pending with null, so a
     * cancelled or failed pick does not leave the web view waiting.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				if (uploadFile != null) {
					Uri result = (data != null && resultCode == Activity.RESULT_OK) ? data.getData() : null;
					uploadFile.onReceiveValue(result);
					uploadFile = null;
				}
				if (uploadFiles != null) {
					Uri result = (data != null && resultCode == Activity.RESULT_OK) ? data.getData() : null;
					uploadFiles.onReceiveValue(new Uri[]{result});
					uploadFiles = null;
				}
				break;
			case 103:
				onPictureResult();
				break;
			default:
				break;
			}
		} else if (resultCode == Activity.RESULT_CANCELED && uploadFile != null) {
			uploadFile.onReceiveValue(null);
			uploadFile = null;
		}

		if (uploadFile != null) {
			uploadFile.onReceiveValue(null);
			uploadFile = null;
		}
		if (uploadFiles != null) {
			Uri result = null;
			uploadFiles.onReceiveValue(new Uri[]{result});
			uploadFiles = null;
		}
	}
    /**
     * Pending web view chooser callbacks; onActivityResult answers each once and then clears it.
     */
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;
    /**
     * Opens a picker for openable content of any type; request code 0 matches onActivityResult.
     */
    private void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "renvifen"), 0);
    }
    /**
     * Handles the room list reply on wireless builds and replaces jsonArray. Each entry with
     * non-zero bankeid and sockid and a non-empty info.connecturl is copied as name, ismaster and
     * connecturl. An entry whose info is null marks the reply as lacking a teacher URL.
     */
    private void onConnectUrl(String szdata){
    	boolean hasConnectUrl=false;
    	if(isWifiVersion&&!szdata.isEmpty()){
    		try{
    			JSONObject jo=new JSONObject(szdata);
    			int code=jo.getInt("code");
    			if(code==0&&jo.has("data")){
    				jsonArray=new JSONArray();
    				hasConnectUrl=true;
    				if(mgroupsel!=null){
    					mgroupsel.dismiss();
    					mgroupsel=null;
    				}
    				nConnectId=-1;
    				JSONArray array=jo.getJSONArray("data");
    				JSONObject jo1;
    				String szconnecturl;
    				String szname="";
    				boolean ismaster=false;
    				int bankeid,sockid;
    				String szsockid;
    				int nCount=array.length();
    				int nIndex;
    				for(nIndex=0;nIndex<nCount;nIndex++){
    					jo1=array.getJSONObject(nIndex);
    					szname="";
    					ismaster=false;
    					if(jo1.has("name")&&jo1.has("ismaster")){
    						szname=jo1.optString("name");
    						ismaster=jo1.optBoolean("ismaster");
    					}
    					if(jo1.has("dapinginfo")){
        					jo1=jo1.getJSONObject("dapinginfo");
                			if(!jo1.has("bankeid"))continue;
            				if(!jo1.has("sockid"))continue;
            				szbankeid=jo1.optString("bankeid");
            				bankeid=Integer.valueOf(szbankeid);
            				szsockid=jo1.optString("sockid");
            				sockid=Integer.valueOf(szsockid);
            				if(bankeid==0||sockid==0)continue;
            				if(!jo1.has("info"))continue;
            				if(jo1.isNull("info")){
            					hasConnectUrl=false;

            					Log.i("devlog","devlog teaurl == null, need re-wifiroom");
            					
            					continue;
            				}
            				jo1=jo1.getJSONObject("info");
                			if(!jo1.has("connecturl"))continue;
                			szconnecturl=jo1.optString("connecturl");
                			if(szconnecturl.isEmpty())continue;
                			JSONObject jObject = new JSONObject();
            				try {
            					jObject.put("name", szname);
            					jObject.put("ismaster", ismaster);
            					jObject.put("connecturl", szconnecturl);
            					jsonArray.put(jObject);
            				} catch (Exception e) {
            					e.printStackTrace();
            				}
    					}
    				}
    				// Whenever at least one entry qualifies, the first one is connected directly;
    				// the room picker in mode 1 is not opened here.
    				nCount=jsonArray.length();
    				if(nCount==1){
    					startConnect(0);
    				}else if(nCount>0){
    					startConnect(0);
    				}else if(nDuopingLogin<=2&&!hasConnectUrl&&GetConnectState()<2){
    					new Handler().postDelayed(new Runnable(){
							@Override
							public void run(){
								nDuopingLogin++;
								onNativePage("wifiroom2");
							}
						}, 1000);
    				}
    			}
    		}catch(JSONException e){
    			e.printStackTrace();
    		}
    	}
    }
    /**
     * Callback key from jsPicture, used when event type 12 returns the picture.
     */
    private String sPictureKey="";
    /**
     * Shows the connection-failure label and the reconnect prompt when the web login is active, a
     * room index exists, and the device is neither logged in nor connected.
     */
    Runnable loginRunnable=new Runnable(){
		@Override
		public void run()
		{
			if(bWebLogin&&nConnectId!=-1){
				boolean isOnline=LoginState.getInstance().isLogin();
				if(!isOnline){
					int ntype=GetConnectState();
					if(ntype!=2){
						String sztext=getString(com.renvifen.sdk.R.string.classmgr_ConnectFail);
			    		setConnectName(sztext);
						onReConnect();
					}
				}
			}
		}
	};
	/**
	 * Path the camera writes to; onPictureResult reads it.
	 */
	private String picturePath="";
	/**
	 * Deletes any file at the new timestamped path, creates its folder and asks the camera to
	 * write the full-size image there. The result returns with request code 103.
	 */
	public void startTakeShootActivity() {
    	picturePath=getTakePicturePath();
    	File file = new File(picturePath);
    	if (file.exists()) {
    		file.delete();
    	}
    	File dirFile = file.getParentFile();
    	if (dirFile != null && !dirFile.exists()){
    		dirFile.mkdirs();
    	}
    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
    	startActivityForResult(intent,103);
    }
	/**
	 * Doubles the sample size step by step until both sides are at most 600 pixels. The result is
	 * saved under a new timestamped path, the original is deleted, and the new path is posted;
	 * smaller pictures are posted unchanged. Example: 2000 by 1500 decodes at 1000 by 750 with
	 * scale 2, then at 500 by 375 with scale 4, where the loop stops.
	 */
	public void onPictureResult(){
		if(TextUtils.isEmpty(picturePath)){
			return;
		}
		Bitmap mBitmap = BitmapFactory.decodeFile(picturePath);
		int height = mBitmap.getHeight();//获取图片的高  
		int width = mBitmap.getWidth();//获取宽
		if(height > 600 || width > 600){
			int scale = 1;
		    BitmapFactory.Options newOpts = new BitmapFactory.Options ();     
		    while (true) {
		    	scale *= 2;
			    newOpts.inSampleSize = scale;
			    mBitmap = BitmapFactory.decodeFile(picturePath, newOpts);
			    height = mBitmap.getHeight();//获取图片的高  
			    width = mBitmap.getWidth();//获取宽
			    if(height <= 600 && width <= 600){
			    	break;
			    }
		    }
			String file = getTakePicturePath();
			File screen=new File(file);
			if(screen.exists()){
				screen.delete();
			}
			HelperUtils.savePic(mBitmap,screen);
			File f=new File(picturePath);
			if(f.exists()){
				f.delete();
			}
			BusProvider.getUIInstance().post(new AndroidDataEvent(12,file));
		}else{
			BusProvider.getUIInstance().post(new AndroidDataEvent(12,picturePath));
		}
	}
	/**
	 * The name follows yyyyMMdd_hhmmss.jpg, where hh is a 12-hour field, under renvifen/myImage on
	 * external storage. Calls within the same second return the same path.
	 */
	public String getTakePicturePath() {
		DateFormat format = new DateFormat();
		String fileName = format.format("yyyyMMdd_hhmmss", Calendar.getInstance()) + ".jpg";
		String path = Environment.getExternalStorageDirectory() + "/renvifen/myImage/";
		return path + fileName;
    }
	/**
	 * Index into jsonArray of the room last connected by startConnect, or -1. onReConnect and
	 * loginRunnable act only when it is set.
	 */
	private int nConnectId=-1;
	/**
	 * Reads the entry's URL, name and master flag, and an empty URL leaves nConnectId at -1.
	 * Otherwise the master role is set before connecting, the room name is stored for later
	 * labels, and the label shows connecting.
	 */
	private void startConnect(int nIndex){
		nConnectId=-1;
		if(nIndex<jsonArray.length()){
			boolean ismaster = false;
			String connecturl="";
			String name="";
			try{
				connecturl = jsonArray.getJSONObject(nIndex).getString("connecturl");
				name=jsonArray.getJSONObject(nIndex).getString("name");
				ismaster=jsonArray.getJSONObject(nIndex).getBoolean("ismaster");
			}catch(Exception e){
				e.printStackTrace();
			}
			if(!connecturl.isEmpty()){
				StudentCoreNetService.setRenvifenMaster(ismaster);
	    		nConnectId=nIndex;
	    		RenvifenInstance.getRenvifenInstance().LoginStuConnectFromUrl(connecturl);
	    		StudentCoreNetService.classmgrName=name;
	    		String sztext=getString(com.renvifen.sdk.R.string.classmgr_Connecting);
	    		setConnectName(sztext);
			}
		}
	}
    /**
     * Callback key from enterDuoping; SendClassMgrStateChanged answers it once and then clears it.
     */
    private String szEnterDuoping="";
    /**
     * Gate that lets login-triggered state reach the page. It is set once the connection is up or
     * 3 seconds after enterDuoping, and cleared on web logout.
     */
    private boolean bEnterDuoping=false;
    /**
     * Last bankeid text read in onConnectUrl.
     */
    private String szbankeid="";
    /**
     * Connection state from the SDK. This class treats 2 as connected and anything below 2 as not
     * connected, and enterDuoping starts a new connection only at 0 or below.
     */
    private int GetConnectState(){
    	int ntype=RenvifenInstance.getRenvifenInstance().LoginStuGetConnectState();
    	return ntype;
    }
    /**
     * Prompts for a reconnect only when a room index exists, the state is below 2 and the user is
     * not logged in; confirming calls startConnect with the same index.
     */
    private void onReConnect() {
    	if(nConnectId==-1){
    		return;
    	}
    	int ntype=GetConnectState();
    	if(ntype==2){
    		return;
    	}
    	boolean isOnline=LoginState.getInstance().isLogin();
    	if(isOnline){
    		return;
    	}
    	if ( ntype < 2) {
			String formatText=getString(com.renvifen.sdk.R.string.classmgr_ConnectFailTips);
			String stext=String.format(formatText, StudentCoreNetService.classmgrName);
			String setTitle=getString(com.renvifen.sdk.R.string.classmgr_ConnectFail);
			String sbtn1=getString(com.renvifen.sdk.R.string.classmgr_ReConnect);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(setTitle);
			builder.setCancelable(true);
			builder.setMessage(stext);
			builder.setPositiveButton(sbtn1,
				new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startConnect(nConnectId);
					}
				});
			builder.setNegativeButton(R.string.cancel, null);
			builder.create().show();
		}
    }
    /**
     * Shows the offline text when logged out, otherwise the stored room name.
     */
    private void setClassName(){
    	boolean isOnline=LoginState.getInstance().isLogin();
    	TextView view=(TextView)findViewById(R.id.classmgr_name);
    	if(view!=null){
    		if(!isOnline){
    			String sztext=getString(com.renvifen.sdk.R.string.classmgr_Offline);
    			view.setText(sztext);
    		}else{
    			view.setText(StudentCoreNetService.classmgrName);
    		}
    	}
    }
    private void setConnectName(String sName){
    	TextView view = (TextView) findViewById(R.id.classmgr_name);
		if(view!=null){
			view.setText(sName);
		}
    }
    /**
     * Applies only to portrait builds other than mainid 2.
     */
    private void setCurrentFuncName(String sName){
		if(VersionControlConfig.getVersion().isPortrait()&&mainid!=2){
			TextView view = (TextView) findViewById(R.id.current_func);
			if(view!=null){
				view.setText(sName);
			}
		}
	}
    /**
     * A reply with code 0 and a cookie saves the cookie and forces the class-manager page to
     * reload with it.
     */
    private void onLoginResult(String szdata) {
        try {
            JSONObject jo = new JSONObject(szdata);
            int code = jo.getInt("code");
            if (code == 0) {
            	if(jo.has("data")){
            		jo=jo.getJSONObject("data");
            		if(jo.has("cookie")){
            			String cookie = jo.optString("cookie");
            			SharePreferenceUtils.putString("login_cookie",cookie);
            			bWebLoad=false;
            			showClassMgr(true);
            		}
            	}
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Room list shared by onConnectUrl, startConnect and the mode-1 group dialog.
     */
    private JSONArray jsonArray = new JSONArray();
    /**
     * Records the requested section in nClassMgrType for GetLoadUrl. When logged in, section 3
     * opens the record page in TrainActivity. Otherwise the page is shown and, when logged in, the
     * section URL is loaded, one second later if the page has not loaded yet.
     */
    public void onShowClassMgr(int ntype){
    	boolean bWeb=bWebLogin;
    	nClassMgrType=ntype;
    	if(bWeb&&ntype==3){
    		String szurl = GetLoadUrl();
    		Bundle bundle = new Bundle();
			bundle.putInt("web_type", 4);
			bundle.putString("web_url", szurl);
			UiUpdate(bundle, TrainActivity.class.getCanonicalName());
    	}else{
    		showClassMgr(true);
    		if(bWeb){    			
    			long delayMillis=0;
    			if(!bWebLoad){
    				delayMillis=1000;
    			}
    			new Handler().postDelayed(new Runnable(){
					@Override
					public void run(){
						String szurl = GetLoadUrl();
						webView.loadUrl(szurl);
					}
				}, delayMillis);
    		}
    	}
    }
    @Override
	public void onDismiss(DialogInterface dialog) {
		
	}
	/**
	 * Non-static inner dialog, so it reads and resets mgroupsel, jsonArray and other outer state.
	 * initViews fills the container with one button per entry, tagged with its index, for modes 0
	 * to 3 as set by setInfo.
	 */
	@SuppressLint("ValidFragment")
	class DlgGroupSel extends BaseDialogFragment {
		Context context;
		List<SmartSubVersionMgr.GroupInfo> mgroups=new ArrayList<SmartSubVersionMgr.GroupInfo>();
		int ntype=0;
		public int getContentLayoutId() {
			return R.layout.dlg_groupsel;
		}
		public void setInfo(Context ctx,int ntype) {
			context = ctx;
			this.ntype=ntype;
		}
		private ImageView mCloseIv;
		void dodismiss(){
			dismiss();
			mgroupsel=null;
		}
		public void initViews() {
			setCancelable(false);
			LinearLayout layout=(LinearLayout) getView().findViewById(R.id.container);
			final int groupcont;
			if(ntype==0){
				mgroups=SmartSubVersionMgr.getInstance().getGroups();
				groupcont = mgroups.size();
				// An empty group list dismisses on the next loop turn rather than during view
				// setup.
				if(mgroups.size()==0){
	    			new Handler().post(new Runnable(){
						@Override
						public void run() {
			    			dodismiss();
						}		    			
					});
	    			return;
	    		}
			}else if(1==ntype){
				groupcont = jsonArray.length();
				SafeTextView textView=(SafeTextView) getView().findViewById(R.id.title_name);
				if(textView!=null){
					String sztext=getString(com.renvifen.sdk.R.string.classmgr_choose);
					textView.setText(sztext);
				}
			}else{
				int i;
				SafeTextView textView=(SafeTextView) getView().findViewById(R.id.title_name);
				if(textView!=null){
					String sztext=getString(com.renvifen.sdk.R.string.text_toselectprojess_screen);
					textView.setText(sztext);
				}
				// Modes 2 and 3 prepend a main-screen entry with an empty leader id at index 0, so
				// group entries start at index 1.
				String szmain=getString(com.renvifen.sdk.R.string.text_toprojess_mainscreen);
				List<SmartSubVersionMgr.GroupInfo> vt=SmartSubVersionMgr.getInstance().getGroups();
				SmartSubVersionMgr.GroupInfo gi=new SmartSubVersionMgr.GroupInfo();
				gi.mszname=szmain;
				gi.mszLeaderId="";
				mgroups.clear();
				mgroups.add(gi);
				for(i=0;i<vt.size();i++){
					mgroups.add(vt.get(i));
				}
				groupcont = mgroups.size();
			}
			mCloseIv=(ImageView) getView().findViewById(R.id.close_iv);
			// Modes 0 and 1 hide the close button, so the user must pick an entry.
			if (ntype < 2) {				
				mCloseIv.setVisibility(View.GONE);
			}
			mCloseIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dodismiss();
				}
			});
			View.OnClickListener btnlis = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A master in mode 0 returns before dodismiss, so the dialog stays open. Every
					// other click, even one that throws, ends by dismissing the dialog.
					try{
						int nid =(Integer)v.getTag();
						if(ntype==0){
							if(nid>=0&&nid<mgroups.size()){
								if(StudentCoreNetService.bRenvifenMaster){
									return;
								}
								String szname = mgroups.get(nid).mszname;
				    			SharePreferenceUtils.putString(getGroupNameKey(), szname);
				    			LTaskCommonCmdSender.getCmd().sendStudentGroupName(szname);
							}
						}else if(1==ntype){
							startConnect(nid);
						}else if(2==ntype){
							// Index 0 mirrors to the main screen and other indexes project to that
							// group's leader. The menu state then switches from live telecast to
							// transfer.
							if(nid==0){
								LTaskCommonCmdSender.androidSendScreenMirror(0,true);
							}else{
								LTaskCommonCmdSender.sendProjectionTypeForGroupTeacher(mgroups.get(nid).mszLeaderId,1,true);
							}
							CustomPannelFloatWindow.mSelfLiveCast = false;
			            	CustomPannelFloatWindow.isClickTransfer=true;
			            	MenuConfigUtils.startLiveTeleCast(false);
							MenuConfigUtils.startTransfer(true);
							BusProvider.getInstance().post(new MenuStateChangeEvent());
						}else if(3==ntype){
							// Index 0 sends an empty mac for the main-screen entry. When the app
							// is in the background, starting LiveTelecastActivity also clears the
							// task.
							String szidString="";
							if(nid>0){
								szidString = mgroups.get(nid).mszLeaderId;
							}
							Bundle bundle=new Bundle();
							bundle.putString("mac", szidString);
							Context useContext = MyApplication.getRenvifenApp();
							Intent intent = new Intent(useContext, LiveTelecastActivity.class);
							intent.putExtras(bundle);
							int nflags=Intent.FLAG_ACTIVITY_NEW_TASK;
							if(!RenvifenDlgManager.getInstance().isAppOnForeground()){
								nflags|=Intent.FLAG_ACTIVITY_CLEAR_TASK;
							}
							intent.setFlags(nflags);
							try {
								useContext.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
							CustomPannelFloatWindow.mSelfLiveCast = true;
			            	CustomPannelFloatWindow.isClickTransfer=false;
			            	MenuConfigUtils.startTransfer(false);
							MenuConfigUtils.startLiveTeleCast(true);
			            	BusProvider.getInstance().post(new MenuStateChangeEvent());
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
					dodismiss();
				}
			};
			int i=0;
			for (i=0;i<groupcont;i++) {
				View vitem = LayoutInflater.from(context).inflate(R.layout.dlg_groupselitem, null);
				Button btn1 = (Button) vitem.findViewById(R.id.button1);
				btn1.setTag(i);
				if(ntype==0){
					btn1.setText(mgroups.get(i).mszname);
				}else if(1==ntype){
					try {
						String name = jsonArray.getJSONObject(i).getString("name");
						btn1.setText(name);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					String mszname=mgroups.get(i).mszname;
					btn1.setText(mszname);
				}
				btn1.setOnClickListener(btnlis);
				layout.addView(vitem);
			}
		}
		public void initListeners() {
		}
		public void initData() {
		}
	}
	
	/**
	 * Posted 100 ms after a mute change; starts or stops audio sending to match the mute button's
	 * selection.
	 */
	Runnable voiceRunnable=new Runnable(){
		@Override
		public void run(){
			StudentCoreNetService service=(StudentCoreNetService)StudentCoreNetService.getNetService();
			if(btn_mute.isSelected()){
				service.startAudioSend();
			}else{
				service.stopAudioSend();
			}
		}
	};
	/**
	 * Sends duoping state as a login-triggered update; updateDuopingStates schedules it.
	 */
	private Runnable funRunnable = new Runnable() {
		@Override
		public void run() {
			SendClassMgrStateChanged(true);
		}
	};
	/**
	 * Maps page function names to the menu item ids the floating panel uses. classmgr_mute sets
	 * the mute selection from nstates 1 and schedules voiceRunnable, and classmgr_group opens the
	 * group picker. Unknown names are ignored.
	 */
	public void onDuopingFun(int nstates,String funcname){
		if(funcname.equals("classmgr_voice")){
			showVolcontrol();
		}else if(funcname.equals("classmgr_reset")){
			sendResetAll(true);
        }else if(funcname.equals("classmgr_record_voice")){
        	CustomPannelFloatWindow.onMenuItemClicked(R.id.menu_recordvoice);
        }else if(funcname.equals("classmgr_record_playback")){
        	CustomPannelFloatWindow.onMenuItemClicked(R.id.menu_recordplayback);
        }else if(funcname.equals("classmgr_broadcast")){
        	CustomPannelFloatWindow.onMenuItemClicked(R.id.menu_broadcast);
        }else if(funcname.equals("classmgr_pc_sound")){
        	CustomPannelFloatWindow.onMenuItemClicked(R.id.menu_pcsound);
        }else if(funcname.equals("classmgr_personal_call")){
        	CustomPannelFloatWindow.onMenuItemClicked(R.id.menu_personalcall);
        }else if(funcname.equals("classmgr_example")){
        	CustomPannelFloatWindow.onMenuItemClicked(R.id.menu_example);
		}else if(funcname.equals("classmgr_bcast")){
			CustomPannelFloatWindow.onMenuItemClicked(R.id.menu_projess);
		}else if(funcname.equals("classmgr_camera")){
			CustomPannelFloatWindow.onMenuItemClicked(R.id.menu_live);
		}else if(funcname.equals("classmgr_broadcastteache")){
			CustomPannelFloatWindow.onMenuItemClicked(R.id.menu_broadcastteach);
		}else if(funcname.equals("classmgr_demand")){
			CustomPannelFloatWindow.onMenuItemClicked(R.id.menu_file_demand);
		}else if(funcname.equals("classmgr_groupdemand")){
			CustomPannelFloatWindow.onMenuItemClicked(R.id.menu_file_group);
		}else if(funcname.equals("classmgr_control")){
			CustomPannelFloatWindow.onMenuItemClicked(R.id.menu_control);
		}else if(funcname.equals("classmgr_compare")){
			CustomPannelFloatWindow.onMenuItemClicked(R.id.menu_compare);
		}else if(funcname.equals("classmgr_randcall")){
			CustomPannelFloatWindow.onMenuItemClicked(R.id.menu_randcall);
		}else if(funcname.equals("classmgr_mute")){
			if (btn_mute != null) {
				if(nstates==1){
					btn_mute.setSelected(true);
				}else{
					btn_mute.setSelected(false);
				}
				btnstate(btn_mute);
				if (mhandler != null) {
					mhandler.removeCallbacks(voiceRunnable);
					mhandler.postDelayed(voiceRunnable, 100);
				}
			}
		}else if(funcname.equals("classmgr_group")){
			directPopupGroupSel(0);
		}
	}
	/**
	 * Portrait builds only. Each call removes the pending post and reposts it 200 ms later, so a
	 * burst of calls sends a single update.
	 */
	public void updateDuopingStates(){
		if (VersionControlConfig.getVersion().isPortrait() && mhandler != null) {
			mhandler.removeCallbacks(funRunnable);
			mhandler.postDelayed(funRunnable, 200);
		}
	}
	/**
	 * Builds the state sent to the page: online flag, user role and id, banke data and the
	 * function list. Offline, the list stays empty; online with bLogin set, it waits until
	 * bEnterDuoping is true. Each entry has funname, states (-1 when the menu item is disabled, 1
	 * when pressed, otherwise 0), display name, group and btnaction.
	 */
	public void SendClassMgrStateChanged(boolean bLogin){
		if(VersionControlConfig.getVersion().isPortrait()){
			boolean bTea=StudentCoreNetService.bRenvifenMaster;
			boolean isOnline=LoginState.getInstance().isLogin();
			if(!isOnline){
				bTea=false;
			}else if(bLogin){
				if(!bEnterDuoping){
					return;
				}
			}
			JSONArray funArray=new JSONArray();
			JSONObject jo;
			int states;
			int btnaction;
			String sname;
			if(isOnline){
				// Students get their name entry and, when the group label is visible and
				// non-empty, a group entry.
				if(!bTea){				
					states=0;
					btnaction=0;
					sname="";
					if(stuName!=null){
						sname=stuName.getText().toString();
					}
					jo=new JSONObject();
					try {
						jo.put("funname","classmgr_name");
						jo.put("states",states);
						jo.put("name",sname);
						jo.put("group","group_name");
						jo.put("btnaction",btnaction);
						funArray.put(jo);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					TextView view = (TextView) findViewById(R.id.group_name);
					if(view!=null&&view.getVisibility()==View.VISIBLE){
						states=0;
						btnaction=0;
						sname=view.getText().toString();
						if(!sname.isEmpty()){
							jo=new JSONObject();
							try {
								jo.put("funname","classmgr_group");
								jo.put("states",states);
								jo.put("name",sname);
								jo.put("group","group_group");
								jo.put("btnaction",btnaction);
								funArray.put(jo);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				if(bTea){
					states=0;
					btnaction=0;
					sname=getString(com.renvifen.sdk.R.string.reset);
					jo=new JSONObject();
					try {
						jo.put("funname","classmgr_reset");
						jo.put("states",states);
						jo.put("name",sname);
						jo.put("group","group_fuzhu");
						jo.put("btnaction",btnaction);
						funArray.put(jo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Teacher entries appear only when the matching SmartSubVersionMgr permission flag
				// is set.
				if(bTea&&SmartSubVersionMgr.getInstance().isAllowRecord){	
		             {	
		            	states=0;
		            	btnaction=1;
		            	sname=getString(com.renvifen.sdk.R.string.record_voice);
		            	if(!MenuConfig.getMenuBean( MenuTypeEnum.VOICE_RECORDVOICE).isEnable()){
		            		states=-1;
		            	}else if(MenuConfig.getMenuBean( MenuTypeEnum.VOICE_RECORDVOICE).isPressed()){
		            		states=1;
		            	}
		            	jo=new JSONObject();
						try {
							jo.put("funname","classmgr_record_voice");
							jo.put("states",states);
							jo.put("name",sname);
							jo.put("group","group_record");
							jo.put("btnaction",btnaction);
							funArray.put(jo);
						} catch (Exception e) {
							e.printStackTrace();
						}
		            }
		            {	
		            	states=0;
		            	btnaction=1;
		            	sname=getString(com.renvifen.sdk.R.string.record_playback);
		            	if(!MenuConfig.getMenuBean( MenuTypeEnum.VOICE_RECORDPLAYBACK).isEnable()){
		            		states=-1;
		            	}else if(MenuConfig.getMenuBean( MenuTypeEnum.VOICE_RECORDPLAYBACK).isPressed()){
		            		states=1;
		            	}
						jo=new JSONObject();
						try {
							jo.put("funname","classmgr_record_playback");
							jo.put("states",states);
							jo.put("name",sname);
							jo.put("group","group_record");
							jo.put("btnaction",btnaction);
							funArray.put(jo);
						} catch (Exception e) {
							e.printStackTrace();
						}
		            }
				}
				
				if(bTea&&SmartSubVersionMgr.getInstance().isAllowBroadcast){
		             {	
		            	states=0;
		            	btnaction=1;
		            	sname=getString(com.renvifen.sdk.R.string.all_call);
		            	if(!MenuConfig.getMenuBean( MenuTypeEnum.VOICE_BROADCAST).isEnable()){
		            		states=-1;
		            	}else if(MenuConfig.getMenuBean( MenuTypeEnum.VOICE_BROADCAST).isPressed()){
		            		states=1;
		            	}
						jo=new JSONObject();
						try {
							jo.put("funname","classmgr_broadcast");
							jo.put("states",states);
							jo.put("name",sname);
							jo.put("group","group_voice");
							jo.put("btnaction",btnaction);
							funArray.put(jo);
						} catch (Exception e) {
							e.printStackTrace();
						}
		            }
		            {	
		            	states=0;
		            	btnaction=1;
		            	sname=getString(com.renvifen.sdk.R.string.voice_pcsound);
		            	if(!MenuConfig.getMenuBean( MenuTypeEnum.VOICE_PCSOUND).isEnable()){
		            		states=-1;
		            	}else if(MenuConfig.getMenuBean( MenuTypeEnum.VOICE_PCSOUND).isPressed()){
		            		states=1;
		            	}
						jo=new JSONObject();
						try {
							jo.put("funname","classmgr_pc_sound");
							jo.put("states",states);
							jo.put("name",sname);
							jo.put("group","group_voice");
							jo.put("btnaction",btnaction);
							funArray.put(jo);
						} catch (Exception e) {
							e.printStackTrace();
						}
		            }
				}
				if(bTea&&SmartSubVersionMgr.getInstance().isAllowPersonalCall){
					{	
						states=0;
						btnaction=1;
						sname=getString(com.renvifen.sdk.R.string.voice_personalcall);
						if(!MenuConfig.getMenuBean( MenuTypeEnum.VOICE_PERSONALCALL).isEnable()){
							states=-1;
						}else if(MenuConfig.getMenuBean( MenuTypeEnum.VOICE_PERSONALCALL).isPressed()){
							states=1;
						}
						jo=new JSONObject();
						try {
							jo.put("funname","classmgr_personal_call");
							jo.put("states",states);
							jo.put("name",sname);
							jo.put("group","group_voice");
							jo.put("btnaction",btnaction);
							funArray.put(jo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				if(bTea&&SmartSubVersionMgr.getInstance().isAllowExample){
		             {	
		            	states=0;
		            	btnaction=1;
		            	sname=getString(com.renvifen.sdk.R.string.voice_example);
		            	if(!MenuConfig.getMenuBean( MenuTypeEnum.VOICE_EXAMPLE).isEnable()){
		            		states=-1;
		            	}else if(MenuConfig.getMenuBean( MenuTypeEnum.VOICE_EXAMPLE).isPressed()){
		            		states=1;
		            	}
						jo=new JSONObject();
						try {
							jo.put("funname","classmgr_example");
							jo.put("states",states);
							jo.put("name",sname);
							jo.put("group","group_voice");
							jo.put("btnaction",btnaction);
							funArray.put(jo);
						} catch (Exception e) {
							e.printStackTrace();
						}
		            }
				}
				
	             {	
	            	// The wireless transmit and live telecast entries are sent for every online
	            	// role.
	            	states=0;
	            	btnaction=1;
	            	sname=getString(com.renvifen.sdk.R.string.wireless_transmit_screen);
	            	if(!MenuConfig.getMenuBean( MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN).isEnable()){
	            		states=-1;
	            	}else if (MenuConfig.getMenuBean( MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN).isPressed()) {
						states=1;
					}
					jo=new JSONObject();
					try {
						jo.put("funname","classmgr_bcast");
						jo.put("states",states);
						jo.put("name",sname);
						jo.put("group","group_hudong");
						jo.put("btnaction",btnaction);
						funArray.put(jo);
					} catch (Exception e) {
						e.printStackTrace();
					}
	             }
	             {	
	            	states=0;
	            	btnaction=1;
	            	sname=getString(com.renvifen.sdk.R.string.pannel_tool_live_telecast);
	    			if(!MenuConfig.getMenuBean( MenuTypeEnum.LIVE_TELECAST).isEnable()){
	            		states=-1;
	            	}else if(MenuConfig.getMenuBean( MenuTypeEnum.LIVE_TELECAST).isPressed()){
	            		states=1;
	            	}				
					jo=new JSONObject();
					try {
						jo.put("funname","classmgr_camera");
						jo.put("states",states);
						jo.put("name",sname);
						jo.put("group","group_hudong");
						jo.put("btnaction",btnaction);
						funArray.put(jo);
					} catch (Exception e) {
						e.printStackTrace();
					}
	             }
				
				if(bTea){
					if(SmartSubVersionMgr.getInstance().isAllowScreenBcast){
		             {			            	
		            	states=0;
		            	btnaction=1;
		            	sname=getString(com.renvifen.sdk.R.string.screen_broadcastteach);
		            	if(!MenuConfig.getMenuBean( MenuTypeEnum.BROADCASTTEACH).isEnable()){
		            		states=-1;
		            	}else if(MenuConfig.getMenuBean( MenuTypeEnum.BROADCASTTEACH).isPressed()){
		            		states=1;
		            	}
						JSONObject jo2=new JSONObject();
						try {
							jo2.put("funname","classmgr_broadcastteache");
							jo2.put("states",states);
							jo2.put("name",sname);
							jo2.put("group","group_teach");
							jo2.put("btnaction",btnaction);
							funArray.put(jo2);
						} catch (Exception e) {
							e.printStackTrace();
						}
		             }
					}
		             
		             {			            	
		            	states=0;
		            	btnaction=1;
		            	sname=getString(com.renvifen.sdk.R.string.control_screen);
		            	if(!MenuConfig.getMenuBean( MenuTypeEnum.CONTROL_SCREEN).isEnable()){
		            		states=-1;
		            	}else if(MenuConfig.getMenuBean( MenuTypeEnum.CONTROL_SCREEN).isPressed()){
		            		states=1;
		            	}
						JSONObject jo2=new JSONObject();
						try {
							jo2.put("funname","classmgr_control");
							jo2.put("states",states);
							jo2.put("name",sname);
							jo2.put("group","group_fuzhu");
							jo2.put("btnaction",btnaction);
							funArray.put(jo2);
						} catch (Exception e) {
							e.printStackTrace();
						}
		             }
		             if(SmartSubVersionMgr.getInstance().isAllowCompare){
		            	 states=0;
		            	 btnaction=1;
		            	 sname=getString(com.renvifen.sdk.R.string.text_piccompare);
		            	 if(!MenuConfig.getMenuBean( MenuTypeEnum.PICCOMPARE).isEnable()){
		            		 states=-1;
		            	 }else if(MenuConfig.getMenuBean( MenuTypeEnum.PICCOMPARE).isPressed()){
			            		states=1;
			            	}

		            	 jo = new JSONObject();
		            	 try {
		            		 jo.put("funname","classmgr_compare");
		            		 jo.put("states",states);
		            		 jo.put("name",sname);
		            		 jo.put("group","group_teach");
		            		 jo.put("btnaction",btnaction);
		            		 funArray.put(jo);
		            	 } catch (Exception e) {
		            		 e.printStackTrace();
		            	 }
		             }		             
		             states=0;
		            	btnaction=0;
		            	sname=getString(com.renvifen.sdk.R.string.rand_select);
		            	JSONObject jo2=new JSONObject();
						try {
							jo2.put("funname","classmgr_randcall");
							jo2.put("states",states);
							jo2.put("name",sname);
							jo2.put("group","group_teach");
							jo2.put("btnaction",btnaction);
							funArray.put(jo2);
						} catch (Exception e) {
							e.printStackTrace();
						}
	             }
				
				// The demand entry needs the demand permission for teachers and version 7 for
				// students, and is marked disabled whenever the course library menu is.
				boolean bDemand=false;
				if(bTea){
					if(SmartSubVersionMgr.getInstance().isAllowDemand){
						bDemand=true;
					}
				}else{
					SmartSubVersionMgr smartSubVersionMgr = SmartSubVersionMgr.getInstance();
					if (smartSubVersionMgr.hasVersion(7)) {
						bDemand=true;
					}
				}
				if(bDemand){
		             //点播
	            	 {	
		            	states=0;
		            	btnaction=0;
		            	sname=getString(com.renvifen.sdk.R.string.menu_file_demand);
		            	if(!MenuConfig.getMenuBean( MenuTypeEnum.COURSE_lIBARY).isEnable()){
		            		states=-1;
		            	}
		            	JSONObject jo2=new JSONObject();
						try {
							jo2.put("funname","classmgr_demand");
							jo2.put("states",states);
							jo2.put("name",sname);
							jo2.put("group","group_teach");
							jo2.put("btnaction",btnaction);
							funArray.put(jo2);
						} catch (Exception e) {
							e.printStackTrace();
						}
	             }
	            }
	            //分组资源
	             if(!bTea)
	             {	
	            	 
	            	states=0;
	            	btnaction=0;
	            	sname=getString(com.renvifen.sdk.R.string.menu_file_group);
	            	JSONObject jo2=new JSONObject();
					try {
						jo2.put("funname","classmgr_groupdemand");
						jo2.put("states",states);
						jo2.put("name",sname);
						jo2.put("group","group_teach");
						jo2.put("btnaction",btnaction);
						funArray.put(jo2);
					} catch (Exception e) {
						e.printStackTrace();
					}
	             }
	            // The mute entry appears only while the mute button is visible and the user is a
	            // teacher or is allowed to speak. btnaction becomes 2 for a student when
	            // press-to-talk is set.
	            if(btn_mute!=null&&btn_mute.getVisibility()==View.VISIBLE){
	            	if(bTea||SmartSubVersionMgr.getInstance().getAllowStudentExample()){
		             {			            	
		            	states=0;
		            	btnaction=1;
		            	sname=getString(com.renvifen.sdk.R.string.classmgr_voice);
		            	if(btn_mute.isSelected()){
		            		states=1;
		            	}
		            	if(!bTea){
		            		if(SmartSubVersionMgr.getInstance().getPressVoice()){
		            			btnaction=2;
		            		}
		            	}
						JSONObject jo2=new JSONObject();
						try {
							jo2.put("funname", "classmgr_mute");
							jo2.put("states",states);
							jo2.put("name",sname);
							jo2.put("group","group_mute");
							jo2.put("btnaction",btnaction);
							funArray.put(jo2);
						} catch (Exception e) {
							e.printStackTrace();
						}
		             }
		            }
	            }
	            //训练
	            if(bTea){
		            {			            	
		            	states=0;
		            	btnaction=0;
		            	sname=getString(com.renvifen.sdk.R.string.classmgr_xunlian);
						JSONObject jo2=new JSONObject();
						try {
							jo2.put("funname","xunlian");
							jo2.put("states",states);
							jo2.put("name",sname);
							jo2.put("group","group_teach");
							jo2.put("btnaction",btnaction);
							funArray.put(jo2);
						} catch (Exception e) {
							e.printStackTrace();
						}
		            }
	            }
	            
	            //签到
	            {	
	            	states=0;
	            	btnaction=0;
	            	sname=getString(com.renvifen.sdk.R.string.classmgr_sign);
					JSONObject jo2=new JSONObject();
					try {
						jo2.put("funname","classmgr_sign");
						jo2.put("states",states);
						jo2.put("name",sname);
						jo2.put("group","group_hudong");
						jo2.put("btnaction",btnaction);
						funArray.put(jo2);
					} catch (Exception e) {
						e.printStackTrace();
					}
	             }
	            
				if(!bTea){
					// 测评
		            {			            	
		            	states=0;
		            	btnaction=0;
		            	sname=getString(com.renvifen.sdk.R.string.classmgr_pingce);
						JSONObject jo2=new JSONObject();
						try {
							jo2.put("funname","classmgr_pingce");
							jo2.put("states",states);
							jo2.put("name",sname);
							jo2.put("group","group_hudong");
							jo2.put("btnaction",btnaction);
							funArray.put(jo2);
						} catch (Exception e) {
							e.printStackTrace();
						}
						 
		            }
				}
				
				{			            	
	            	states=0;
	            	btnaction=0;
	            	sname=getString(com.renvifen.sdk.R.string.classmgr_pingce_msg);
					JSONObject jo2=new JSONObject();
					try {
						jo2.put("funname","classmgr_pingce_msg");
						jo2.put("states",states);
						jo2.put("name",sname);
						jo2.put("group","group_hudong");
						jo2.put("btnaction",btnaction);
						funArray.put(jo2);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
	            
	            {			            	
	            	states=0;
	            	btnaction=0;
	            	sname=getString(com.renvifen.sdk.R.string.classmgr_banshu);
					JSONObject jo2=new JSONObject();
					try {
						jo2.put("funname","classmgr_banshu");
						jo2.put("states",states);
						jo2.put("name",sname);
						jo2.put("group","group_hudong");
						jo2.put("btnaction",btnaction);
						funArray.put(jo2);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				{			            	
	            	states=0;
	            	btnaction=0;
	            	sname=getString(com.renvifen.sdk.R.string.classmgr_danmu);
					JSONObject jo2=new JSONObject();
					try {
						jo2.put("funname","classmgr_danmu");
						jo2.put("states",states);
						jo2.put("name",sname);
						jo2.put("group","group_hudong");
						jo2.put("btnaction",btnaction);
						funArray.put(jo2);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			JSONObject online=new JSONObject();
			try{
				if(isOnline){
					online.put("online", true);
					online.put("msg", "");
				}else{
					online.put("online", false);
					online.put("msg", "");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			JSONObject user=new JSONObject();
			try{
				if(StudentCoreNetService.bRenvifenMaster){
					user.put("role", "teacher");
				}else{
					user.put("role", "student");
				}
				// An empty banke id becomes 0. A non-numeric one throws, is logged, and leaves id
				// out of the user object.
				String bankeid = StudentCoreNetService.GetBankeData(4);
				if(bankeid.isEmpty()){
					bankeid = "0";
				}
				int nId=Integer.parseInt(bankeid);
    			user.put("id",nId);
			}catch(Exception e){
				e.printStackTrace();
			}
			String name=StudentCoreNetService.classmgrName;
			String classMgrData=StudentCoreNetService.classMgrData;
			int bankeid=0;
			int code=0;
			String teamac="";
			// Fields default to 0 and empty strings. If parsing fails midway, values read before
			// the failure are kept.
			if(!classMgrData.isEmpty()){
				try {
					JSONObject jo1=new JSONObject(classMgrData);
					bankeid=jo1.getInt("bankeid");
					code=jo1.getInt("code");
					teamac=jo1.getString("teamac");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			JSONObject banke=new JSONObject();
			try {
				banke.put("bankeid",bankeid);
				banke.put("code",code);
				banke.put("teamac",teamac);
				banke.put("name",name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			JSONObject pdata= new JSONObject();
			try{
				pdata.put("online", online);
    			pdata.put("user", user);
    			pdata.put("banke", banke);
    			pdata.put("funlist", funArray);
    		}catch(Exception e){
    			e.printStackTrace();
    		}
			// A pending enterDuoping callback receives the state once and is then cleared;
			// otherwise the state is pushed as a duopingChange command.
			if(!szEnterDuoping.isEmpty()){
				String postdata=pdata.toString();
				JsNativeCommonManager.onCallbackCall(szEnterDuoping, postdata);
				szEnterDuoping="";
			}else{
				JSONObject pdata2 = new JSONObject();
				try{
					pdata2.put("cmd", "duopingChange");
					pdata2.put("data", pdata);
				}catch(Exception e){
					e.printStackTrace();
				}
				String postdata=pdata2.toString();
				JsNativeCommonManager.callJsCalldp(postdata);
			}
		}
	}
	/**
	 * Runs on a worker thread and accepts only http and https URLs. A URL on the same host and
	 * port as the root gets the saved cookie appended and is loaded through event 11. A different
	 * server is probed at /api/api/serverconfig. A 200 reply whose JSON has data makes it the new
	 * root and posts event 13 to log out and load the URL.
	 */
	private void getUrlParams(String szurl) 
	{
		Uri mUri = Uri.parse(szurl);
		if(mUri==null){
			return;
		}
		String scheme = mUri.getScheme();
		String authority = mUri.getAuthority();
		String host = mUri.getHost();
		int port = mUri.getPort();
		if(scheme==null||scheme.isEmpty()){
			return;
		}
		if(!(scheme.equals("http"))&&!(scheme.equals("https"))){
			return;
		}
		
		String oldurl = getRootUrl();
		mUri = Uri.parse(oldurl);
		String oldhost = mUri.getHost();
		int oldport = mUri.getPort();
		
		// getPort returns -1 when the URL has no port, so both sides map that to 0 before
		// comparing. Example: a root with port 8080 against a scanned URL without a port compares
		// 8080 with 0 and takes the probe path.
		if(port<0){
			port=0;
		}
		if(oldport<0){
			oldport=0;
		}
		String urlstr;
		if(host.equals(oldhost)&&port==oldport){
			String mszdata = szurl;
			String scookie = SharePreferenceUtils.getString("login_cookie");
	        if(!scookie.isEmpty()){
	        	// Appends with & when a ? appears after the first character; otherwise it starts
	        	// the query with ?.
	        	int npos=mszdata.lastIndexOf('?');
	        	if(npos>0){
	        		mszdata+="&cookie="+scookie;
	        	}else{
	        		mszdata+="?cookie="+scookie;
	        	}
	        }
			BusProvider.getUIInstance().post(new AndroidDataEvent(11,mszdata));
		}else{
			urlstr = String.format("%s://%s", scheme,authority);
			urlstr+="/api/api/serverconfig";
	    	try {
				// Uses 8-second timeouts. Non-200 replies and I/O errors leave the root unchanged
				// and post nothing.
				HttpURLConnection connection=(HttpURLConnection)new URL(urlstr).openConnection();
				connection.setRequestMethod("POST");
				connection.setConnectTimeout(8000);
				connection.setReadTimeout(8000);
				connection.setDoInput(true);
				connection.setDoOutput(true);
				if(connection.getResponseCode()==200){
					InputStream in=connection.getInputStream();
					BufferedReader reader=new BufferedReader(new InputStreamReader(in));
					StringBuilder response=new StringBuilder();
					String line;
					while((line=reader.readLine())!=null){
						response.append(line);
					}
					String stext=response.toString();
					
					try {
						JSONObject jo=new JSONObject(stext);
						if(jo.has("data")){
							String mszdata = String.format("%s://%s", scheme,authority);
							RenvifenApplication.getRenvifenApp().writeValueToPerference("ClassMgrUrl",mszdata);
							BusProvider.getUIInstance().post(new AndroidDataEvent(13,szurl));
						}
					}catch(JSONException e){
		    			e.printStackTrace();
		    		}catch(Exception e){
		    			e.printStackTrace();
		    		}
				}
			}catch (MalformedURLException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
    }
}
