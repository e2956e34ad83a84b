/*
 * A preference screen for the student client: it loads its layout from the preference resource,
 * fills each control from values kept by the application object or from the voice engine, and
 * reacts to edits in onSharedPreferenceChanged. Most edits are written straight back to
 * application preferences and pushed to the codec, voice-engine, navigation-bar or login services.
 * Wireless and non-wireless builds differ in which groups are removed and which defaults apply.
 * Voice and float-bar choices are saved only in onDestroy. onResume and onPause hold a screen wake
 * lock and prompt for device-admin rights while the screen is shown.
 */
package com.valdetra.studentclient;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.broadcast.RenvifenDeviceAdminReceiver;
import com.renvifen.lib.log.transaction.utils.Utils;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.login.LoginState;
import com.renvifen.sdk.RenvifenInstance;
import com.renvifen.smart.banke.R;
import com.renvifen.student.cmd.sender.LTaskCommonCmdSender;
import com.renvifen.systemui.helper.RenvifenSystemUiHost;
import com.renvifen.version.control.VersionControlConfig;

import org.libsdl.app.ELCPlay;

public class SettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener , SharedPreferences.OnSharedPreferenceChangeListener{
	public static final String SETTTING_PASSWORD_KEY = "settting_password_key";
	public static final int SETTING_REQUESTCODE = 1230;
	public static final int SETTING_RESULTCODE = 1231;
	public static final String SET_DEFAULT_PASSWORD = "";
	/**
	 * Created on the first acquireLock and reused, so only one lock object exists per activity.
	 */
	PowerManager.WakeLock wakeLock;

	private boolean isFirstVoiceChecked = true;
	
	/**
	 * Set only at the end of onCreate, so changes fired while onCreate fills the controls do not
	 * run the branches that test it.
	 */
	private boolean isFirstFloat = false;

	/**
	 * Language code read once in onCreate from "nLanCode"; 0 means the about dialog shows no app
	 * name or company.
	 */
	private int countryCode;
	
	private SharedPreferences sharedPreferences;
	
	/**
	 * Set after a seat number is sent, so the empty value written back by the following
	 * setText("") is not reported as an error.
	 */
	private boolean isSendSeat = false;
	
	private CheckBoxPreference openglesCheckBoxPreference;
	private CheckBoxPreference audiotrackCheckBoxPreference;
	
	/**
	 * Stored as an integer, not a boolean. When nothing is stored, the default is 1 on wireless
	 * builds and 0 otherwise, so the bar shows by default only on wireless builds.
	 */
	public static boolean isFloatBarNeedShow(){
		Integer nInteger = RenvifenApplication.getRenvifenApp().readValueFromPerference("FloatToolBarShow", VersionControlConfig.getVersion().isWireless()?1:0, Integer.class);
		return (nInteger == 1);
	}
	
	private void saveFloatBarNeedShow(boolean bneed){
		RenvifenApplication.getRenvifenApp().writeValueToPerference("FloatToolBarShow", bneed?1:0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		// Listeners are attached before the read*Config calls remove groups, because
		// findPreference returns null for an item that has already been removed.
		findPreference("about").setOnPreferenceClickListener(this);
		findPreference("home").setOnPreferenceClickListener(this);
		findPreference("back").setOnPreferenceClickListener(this);
		findPreference("id_quit").setOnPreferenceClickListener(this);

		readVoiceConfig();
		readCamConfig();
		readNormalConfig();
		
		// The listener is registered before the setValue and setChecked calls below, so those
		// writes also reach onSharedPreferenceChanged when a value changes.
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
		
		countryCode = RenvifenApplication.getRenvifenApp().readValueFromPerference("nLanCode", 0, Integer.class);
		
		ListPreference multiLanguage = (ListPreference) findPreference("multi_language");
		multiLanguage.setValue(String.valueOf(countryCode));
		
		CheckBoxPreference encodeCheckBox = (CheckBoxPreference)findPreference("encode1");
		// "gpuencode" holds "1" or "0". Empty or missing leaves the box unchecked, and any other
		// value keeps the state already persisted for the box.
		String encodeStr=RenvifenApplication.getRenvifenApp().readValueFromPerference("gpuencode", "", String.class);
		if(!TextUtils.isEmpty(encodeStr)){
			if("1".equals(encodeStr)){
				encodeCheckBox.setChecked(true);
			}else if("0".equals(encodeStr)){
				encodeCheckBox.setChecked(false);
			}
		}else{
			encodeCheckBox.setChecked(false);
		}
		encodeCheckBox.setOnPreferenceClickListener(this);

		CheckBoxPreference unEncodeCheckBox = (CheckBoxPreference)findPreference("unencode1");
		String unencodeStr=RenvifenApplication.getRenvifenApp().readValueFromPerference("gpudecode", "", String.class);
		if(!TextUtils.isEmpty(unencodeStr)){
			if("1".equals(unencodeStr)){
				unEncodeCheckBox.setChecked(true);
			}else if("0".equals(unencodeStr)){
				unEncodeCheckBox.setChecked(false);
			}
		}else{
			unEncodeCheckBox.setChecked(false);
		}
		unEncodeCheckBox.setOnPreferenceClickListener(this);
		
		// Wireless builds drop the whole navigation-bar group, so "navigation1" is looked up only
		// on other builds.
		if(VersionControlConfig.getVersion().isWireless()){
			getPreferenceScreen().removePreference(findPreference("navigation_bar"));
		}else{
			CheckBoxPreference navigationCheckBox = (CheckBoxPreference)findPreference("navigation1");
			String navigationStr=RenvifenApplication.getRenvifenApp().readValueFromPerference("navigation", "", String.class);
			if(!TextUtils.isEmpty(navigationStr)){
				if("1".equals(navigationStr)){
					navigationCheckBox.setChecked(true);
				}else if("0".equals(navigationStr)){
					navigationCheckBox.setChecked(false);
				}
			}else{
				navigationCheckBox.setChecked(false);
			}
			navigationCheckBox.setOnPreferenceClickListener(this);
		}
		
		openglesCheckBoxPreference = (CheckBoxPreference)findPreference("opengles");
		audiotrackCheckBoxPreference = (CheckBoxPreference)findPreference("audiotrack");
		// Only "0" and "5" are mapped. Any other stored value leaves both engine boxes as
		// persisted and both enabled.
		String voice_engine=RenvifenApplication.getRenvifenApp().readValueFromPerference("voice_engine", "0", String.class);
		if("0".equals(voice_engine)){
			swithOpenglesVoiceEnginge(true);
		}
		if("5".equals(voice_engine)){
			swithOpenglesVoiceEnginge(false);
		}
		
		getPreferenceScreen().removePreference(findPreference("lanugage_set"));
		
		EditTextPreference edittet=(EditTextPreference)findPreference("settting_student_seat_key");
		// Cleared on every opening, so the field always starts empty. This write happens before
		// isFirstFloat is set, so the seat branch ignores it.
		edittet.setText("");
		isFirstFloat = true;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key) {
		if("multi_language".equals(key)){
			// The stored list value must be a numeric string; Integer.valueOf throws on null or
			// non-numeric text.
			int languageValue = Integer.valueOf(sharedPreferences.getString(key, null)).intValue();
			HelperUtils.changeAppLanguage(this, languageValue);
			RenvifenApplication.getRenvifenApp().writeValueToPerference("nLanCode", languageValue);
			// The caller learns through this result code that the language changed. Finishing only
			// after onCreate stops the setValue call in onCreate from closing the screen.
			setResult(SETTING_RESULTCODE);
			
			if(isFirstFloat){
				finish();
			}
		}else if("chooseChannel".equals(key)){
			String mCurrentChannel = sharedPreferences.getString(key, null);
			RenvifenApplication.getRenvifenApp().writeValueToPerference("chooseChannel", mCurrentChannel);
			String broadcastIp = VersionControlConfig.getIpString(VersionControlConfig.getVersion());
			int port = VersionControlConfig.getPort(VersionControlConfig.getVersion());
			// The channel string is parsed the same way and must be numeric. Login is reconfigured
			// with the build's broadcast address and port plus the local IP.
			RenvifenInstance.getRenvifenInstance().LoginReconfig(broadcastIp, port, RenvifenApplication.LOCAL_IP,Integer.valueOf(mCurrentChannel));

			if(isFirstFloat){
				finish();
			}
		}else if("stateChange".equals(key)){
			// nothing to do for this key
		}else if("uninstall_switch".equals(key)){
			Boolean isallowuninstall = sharedPreferences.getBoolean(key, false);
			// Turning the switch on gives up device-admin rights. Turning it off opens the system
			// request to grant them again.
			if(isallowuninstall){
				DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
				dpm.removeActiveAdmin(new ComponentName(this, RenvifenDeviceAdminReceiver.class));
			}else{
				Intent temp = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
				ComponentName mDeviceName = new ComponentName(this, RenvifenDeviceAdminReceiver.class);
				temp.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,mDeviceName);
				startActivity(temp);
			}
		}else if("settingPwd".equals(key)){
			String strNewPase=sharedPreferences.getString("key", "");
		}else if("lockscreenoffline".equals(key)){
			boolean isCheck=sharedPreferences.getBoolean(key, false);
		}else if("encode1".equals(key)){
			boolean isCheck=sharedPreferences.getBoolean(key, false);
			// The engine's argument is the inverse of the box: checked passes 0, unchecked passes
			// 1, while the stored flag is "1" or "0" as shown.
			if(isCheck){
				RenvifenApplication.getRenvifenApp().writeValueToPerference("gpuencode", "1");
				ELCPlay.elcSetEncodeHwAccelerate(0);//硬编
			}else{
				RenvifenApplication.getRenvifenApp().writeValueToPerference("gpuencode", "0");
				ELCPlay.elcSetEncodeHwAccelerate(1);//软编
			}
		}else if("unencode1".equals(key)){
			boolean isCheck=sharedPreferences.getBoolean(key, false);
			if(isCheck){
				RenvifenApplication.getRenvifenApp().writeValueToPerference("gpudecode", "1");
				ELCPlay.elcSetDecodeHwAccelerate(0);//解码
			}else{
				RenvifenApplication.getRenvifenApp().writeValueToPerference("gpudecode", "0");
				ELCPlay.elcSetDecodeHwAccelerate(1);//软解
			}
		}else if("navigation1".equals(key)){
			boolean isCheck=sharedPreferences.getBoolean(key, false);
			if(isCheck){
				RenvifenApplication.getRenvifenApp().writeValueToPerference("navigation", "1");
			}else{
				RenvifenApplication.getRenvifenApp().writeValueToPerference("navigation", "0");
			}
			// Only non-wireless builds whose system UI host reports support get the button state.
			// Unchecking also sets PhysicsConrolService support off and then on again.
			if(!VersionControlConfig.getVersion().isWireless()){
				boolean bshow = RenvifenSystemUiHost.instance().isSupport();
				if (bshow) {
					if(isCheck){
						StudentCoreNetService.setBtnStatus2("type", "1");//origin
					} else {
						StudentCoreNetService.setBtnStatus2("type", "0");//gone
						PhysicsConrolService.setSupport(false);
						PhysicsConrolService.setSupport(true);
					}
				}
			}
		}else if("opengles".equals(key)){
			boolean isCheck=sharedPreferences.getBoolean(key, false);
			// Only the checked case acts. The other engine box is disabled while one is chosen, so
			// the pair behaves like two radio buttons.
			if(isCheck){
				RenvifenApplication.getRenvifenApp().writeValueToPerference("voice_engine", "0");
				swithOpenglesVoiceEnginge(true);
			}
		}else if("audiotrack".equals(key)){
			boolean isCheck=sharedPreferences.getBoolean(key, false);
			if(isCheck){
				RenvifenApplication.getRenvifenApp().writeValueToPerference("voice_engine", "5");
				swithOpenglesVoiceEnginge(false);
			}
		}else if("voice_quality_high".equals(key)){
			boolean isCheck=sharedPreferences.getBoolean(key, false);
			// Checking one quality box clears the other. Unchecking does not re-check the other,
			// so both can end up off, and saveVoiceConfig then saves quality 0.
			if(isCheck){
				cknormal.setChecked(false);
			}
		}else if("voice_quality_normal".equals(key)){
			boolean isCheck=sharedPreferences.getBoolean(key, false);
			if(isCheck){
				ckhigh.setChecked(false);
			}
		}else if("settting_student_seat_key".equals(key)){
			// Seat input is handled only after onCreate, and only while logged in; otherwise the
			// field is cleared.
			if(isFirstFloat){
				EditTextPreference edit = (EditTextPreference)findPreference("settting_student_seat_key");
				if(!LoginState.getInstance().isLogin()){
					edit.setText("");
				}else{
					String sText = sharedPreferences.getString(key, "");
					// An empty value right after a send is the echo of the clearing setText, so
					// the flag is reset and no error shows.
					if(sText.isEmpty()){
						if(isSendSeat){
							isSendSeat = false;
						}else{
							Toast.makeText(this, getString(com.renvifen.sdk.R.string.seat_err_tips1), Toast.LENGTH_SHORT).show();
							edit.setText("");
						}
					}else if(!IsSeatNumber(sText)){
						Toast.makeText(this, getString(com.renvifen.sdk.R.string.seat_err_tips2), Toast.LENGTH_SHORT).show();
						edit.setText("");
					}else{
						isSendSeat = true;
						// A valid seat such as "B12" is sent as a name login with mode 2, then the
						// field is cleared, which triggers the empty-value case above.
						LTaskCommonCmdSender.getCmd().sendStudentNameLogin(sText, "", 2);
						Toast.makeText(this, getString(com.renvifen.sdk.R.string.seat_set_to)+sText, Toast.LENGTH_SHORT).show();
						edit.setText("");
					}
				}
			}
		}
	}
	
	/**
	 * ckns is null on wireless builds, where the voice group is removed, so nothing is saved
	 * there. Effect bits are ec=1, ns=2 and agc=4; for example, ns plus agc gives 2|4 = 6.
	 */
	private void saveVoiceConfig() {
		if (ckns != null) {
			int neffect = 0;
			if (ckns.isChecked())
				neffect |= 2;

			if (ckec.isChecked())
				neffect |= 1;

			if (ckagc.isChecked())
				neffect |= 4;

			ELCPlay.voeSetVoiceEffect(neffect);
			
			// Quality is 256 when high is checked and 0 otherwise, the same two values
			// readVoiceConfig maps back to the boxes.
			int quality = 0;
			if (ckhigh.isChecked())
				quality = 256;
			ELCPlay.voeSetVoiceQuality(quality);
			
			RenvifenApplication.getRenvifenApp().writeValueToPerference("voice_opt", new Integer(neffect));
			RenvifenApplication.getRenvifenApp().writeValueToPerference("voice_quality", new Integer(quality));
		}
	}

	CheckBoxPreference ckns, ckec, ckagc, ckhigh, cknormal;
	
	CheckBoxPreference ckNormalShowBar;
	/**
	 * Non-wireless builds lose the normal group and the quit item, leaving ckNormalShowBar null so
	 * saveNormalConfig does nothing.
	 */
	private void readNormalConfig(){
		if (!VersionControlConfig.getVersion().isWireless()) {
			getPreferenceScreen().removePreference(findPreference("normal_group"));
			PreferenceGroup normalmenu = (PreferenceGroup)findPreference("other_group");
			normalmenu.removePreference(findPreference("id_quit"));
		} else {
			ckNormalShowBar = (CheckBoxPreference) findPreference("isshow_floatbar");
			ckNormalShowBar.setChecked(isFloatBarNeedShow());
		}
	}

	private void saveNormalConfig(){
		if (ckNormalShowBar != null) {
			boolean bneed = ckNormalShowBar.isChecked();
			saveFloatBarNeedShow(bneed);
		}
	}
	
	private void readCamConfig(){
		
	}
	
	private void saveCamConfig(){
		
	}
	
	/**
	 * Box states come from the running voice engine rather than from stored preferences. A quality
	 * other than 0 or 256 leaves both quality boxes unchecked.
	 */
	private void readVoiceConfig() {

		boolean isWireless = VersionControlConfig.getVersion().isWireless();

		if (isWireless){
			getPreferenceScreen().removePreference(findPreference("voice_group"));
		} else {
			int neffect = ELCPlay.voeGetVoiceEffect();
			
			int nquality = ELCPlay.voeGetVoiceQuality();
			
			ckns = (CheckBoxPreference) findPreference("voiceopt_ns");
			ckec = (CheckBoxPreference) findPreference("voiceopt_ec");
			ckagc = (CheckBoxPreference) findPreference("voiceopt_agc");
			ckhigh = (CheckBoxPreference) findPreference("voice_quality_high");
			cknormal = (CheckBoxPreference) findPreference("voice_quality_normal");
			
			ckns.setChecked((neffect & 2) > 0);
			ckec.setChecked((neffect & 1) > 0);
			ckagc.setChecked((neffect & 4) > 0);
			ckhigh.setChecked(nquality == 256);
			cknormal.setChecked(nquality == 0);
		}

	}
	
	private void saveAllConfig(){
		saveVoiceConfig();
		saveCamConfig();
		saveNormalConfig();
	}

	@Override
	protected void onDestroy() {
		// Saving runs before super.onDestroy, while the preference objects still hold the user's
		// last choices.
		saveAllConfig();
		super.onDestroy();
	}
	
	/**
	 * The chosen engine's box is checked and disabled so it cannot be unchecked directly; only
	 * checking the other box switches engines.
	 */
	private void swithOpenglesVoiceEnginge(boolean isOpengles){
		if(isOpengles){
			openglesCheckBoxPreference.setChecked(true);
			openglesCheckBoxPreference.setEnabled(false);
			audiotrackCheckBoxPreference.setChecked(false);
			audiotrackCheckBoxPreference.setEnabled(true);
		}else{
			openglesCheckBoxPreference.setChecked(false);
			openglesCheckBoxPreference.setEnabled(true);
			audiotrackCheckBoxPreference.setChecked(true);
			audiotrackCheckBoxPreference.setEnabled(false);
		}
	}

	/**
	 * The teacher name wins whenever the master flag is set; otherwise portrait builds use the
	 * first student name resource and others use the alternate one.
	 */
	String getAppName(){
		String appname = "";
		if(StudentCoreNetService.bRenvifenMaster){
			appname = getString(com.renvifen.sdk.R.string.teacher_app_name);
		}else{
			if(VersionControlConfig.getVersion().isPortrait()){
				appname = getString(com.renvifen.sdk.R.string.student_app_name);
			}else{
				appname = getString(com.renvifen.sdk.R.string.student_app_name_1);
			}
		}
		return appname;
	}
	
	/**
	 * Builds the dialog text as lines joined by "\r\n\n": app name, build, email, company and
	 * website. In neutral mode only the build line is kept.
	 */
	private void showAboutDialog() {

		StringBuilder stringBuilder = new StringBuilder();

		String _appname = null;
		String _company = null;
		
		boolean showbrand = true;
		
		int nVersion = StudentCoreNetService.getRenvifenVersion();
		
		if(MyApplication.gIsNeutral) showbrand = false;

		if (showbrand) {
		    if( countryCode != 0 ){
		    	String lpstrCompany = "";
				// Versions 0, 1 and 2 select a company resource. Any other version leaves an empty
				// default, which a stored override can still replace.
				if(nVersion==0){
					lpstrCompany = getString(com.renvifen.sdk.R.string.company_name2);
				}else if(1== nVersion){
					lpstrCompany = getString(com.renvifen.sdk.R.string.company_name);
				}else if(2 == nVersion){
					lpstrCompany = getString(com.renvifen.sdk.R.string.company_name1);
				}
				// Code 2052 reads the "China" keys and every other non-zero code reads the
				// "English" keys. Each key falls back to the built-in name or company.
				if(countryCode == 2052){
					_appname = RenvifenApplication.getRenvifenApp().readValueFromPerference("lpstrChinaName", getAppName(), String.class);
					_company = RenvifenApplication.getRenvifenApp().readValueFromPerference("lpstrChinaCompany", lpstrCompany, String.class);
				}else{
					_appname = RenvifenApplication.getRenvifenApp().readValueFromPerference("lpstrEnglishName", getAppName(), String.class);
					_company = RenvifenApplication.getRenvifenApp().readValueFromPerference("lpstrEnglishCompany", lpstrCompany, String.class);
				}
		    }
			
			if (!TextUtils.isEmpty(_appname) && _appname.trim() != "" && !_appname.equalsIgnoreCase("null")) {
				stringBuilder
						.append(_appname + "\r\n\n");
			}
		}
		
		// Build info
		String versionName = Utils.getVersionName(this);
		if (!TextUtils.isEmpty(versionName) && versionName.trim() != "" && !versionName.equalsIgnoreCase("null")) {
			stringBuilder.append("build:" + versionName+ "\r\n\n");
		}
		
		if(showbrand){
		    String lpstrEmail = "";
			if(nVersion==0){
				lpstrEmail = getString(com.renvifen.sdk.R.string.email2);
			}else if(1== nVersion){
				lpstrEmail = getString(com.renvifen.sdk.R.string.email);
			}else if(2 == nVersion){
				lpstrEmail = getString(com.renvifen.sdk.R.string.email1);
			}
			// A stored "lpstrEmail" value replaces the resource chosen for the version.
			lpstrEmail = RenvifenApplication.getRenvifenApp().readValueFromPerference("lpstrEmail", lpstrEmail, String.class);
			if (!TextUtils.isEmpty(lpstrEmail) && lpstrEmail.trim() != "" && !lpstrEmail.equalsIgnoreCase("null")) {
				stringBuilder.append(getString(com.renvifen.sdk.R.string.email_address)+lpstrEmail + "\r\n\n");
			}
			if (!TextUtils.isEmpty(_company) && _company.trim() != "" && !_company.equalsIgnoreCase("")) {
				stringBuilder.append(getString(com.renvifen.sdk.R.string.corporation)+_company + "\r\n\n");
			}
		    String lpstrHttp = "";
			if(nVersion==0){
				lpstrHttp = getString(com.renvifen.sdk.R.string.website2);
			}else if(1==nVersion){
				lpstrHttp = getString(com.renvifen.sdk.R.string.website);
			}else if(2 == nVersion){
				lpstrHttp = getString(com.renvifen.sdk.R.string.website1);
			}
			// The website follows the same order as the email: pick by version, then let a stored
			// "lpstrHttp" value override it.
			lpstrHttp = RenvifenApplication.getRenvifenApp().readValueFromPerference("lpstrHttp", lpstrHttp, String.class);
			if (!TextUtils.isEmpty(lpstrHttp) && lpstrHttp.trim() != "" && !lpstrHttp.equalsIgnoreCase("")) {
				stringBuilder.append(getString(com.renvifen.sdk.R.string.more_app_info)+lpstrHttp + "\r\n\n");
			}
		}
		
		View view = getLayoutInflater().inflate(com.renvifen.sdk.R.layout.alert_dialog_content_view, null);
		TextView textView_content = (TextView)view.findViewById(com.renvifen.sdk.R.id.content);
		textView_content.setText(stringBuilder.toString());
		
		// The built text goes into the inflated content view, and the dialog has only a confirm
		// button.
		HelperUtils.showNifyDialog(this, getString(com.renvifen.sdk.R.string.setting_item_about), null, view, true, null, getString(R.string.confirm), null, null);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Returns true only for the four navigation keys. The codec and navigation boxes get
		// false, so their default toggling persists and the change arrives in
		// onSharedPreferenceChanged.
		boolean handled = false;
		if (preference.getKey().equals("about")) {
			handled = true;
			showAboutDialog();
		} else if (preference.getKey().equals("home")) {
			handled = true;
			// The system navigation bar is shown again before the launcher is started in a new
			// task, and then this screen closes.
			PhysicsConrolService.showSystemNavigateBar(true);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			this.finish();
		} else if (preference.getKey().equals("back")) {
			handled = true;
			this.finish();
		}else if (preference.getKey().equals("id_quit")) {
			handled = true;
			// Reached only on wireless builds, since readNormalConfig removes the quit item
			// elsewhere.
			MyApplication _app = (MyApplication)MyApplication.getRenvifenApp();
			_app.doExit();
			this.finish();
		}
		return handled;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Each time the screen comes to the front without admin rights and without the uninstall
		// switch on, the system admin request is opened again.
		Boolean isAllowUninstall = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("uninstall_switch", false);
		DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		boolean isActive = dpm.isAdminActive(new ComponentName(this,RenvifenDeviceAdminReceiver.class));
		if(!isAllowUninstall && !isActive){
			Intent temp = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			ComponentName mDeviceName = new ComponentName(this, RenvifenDeviceAdminReceiver.class);
			temp.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,mDeviceName);
			startActivity(temp);
		}
		
		// keep the screen on while the settings are shown
		acquireLock();
	}
	
	/**
	 * Accepts one ASCII letter followed by one or two ASCII digits, except an all-zero number. For
	 * example, "A1" and "b07" pass, while "A0", "A00", "AB1", "A" and "A123" fail.
	 */
	public boolean IsSeatNumber(String sText){
		boolean ret = false;
		int len = sText.length();
		if(len<2 || len>3)
			return ret;
		char ch = sText.charAt(0);
		if(!((ch >='A' && ch<='Z') || (ch >='a' && ch<='z')))
			return ret;
		String str = sText.substring(1);
		for(int n=0;n<str.length();n++){
			ch = str.charAt(n);
			if(!(ch >='0' && ch<='9'))
				return ret;
		}
		// Checked after the digit loop, so only all-digit tails reach this test.
		if(str.equals("0") || str.equals("00"))
			return ret;
		
		return true;
	}
	
	@Override
	protected void onPause() {
		// Releasing here pairs with acquireLock in onResume, so the screen is held on only while
		// this activity is in front.
		super.onPause();
		
		releaseLock();
	}
	
	public void acquireLock() {
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		if (null != pm) {
			if (null == this.wakeLock) {
				// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness, and
				// ON_AFTER_RELEASE resets the user-activity timer when the lock is released.
				this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Screen Keep On");
			}

			// The isHeld checks here and in releaseLock keep acquire and release balanced across
			// repeated resume and pause calls.
			if (!this.wakeLock.isHeld()) {
				this.wakeLock.acquire();
			}
		}

	}

	public void releaseLock() {
		if (null != this.wakeLock && this.wakeLock.isHeld()) {
			this.wakeLock.release();
		}
	}
}
