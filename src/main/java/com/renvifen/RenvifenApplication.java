/*
 * Sets up process-wide state when the Android application starts, and exposes it through static
 * fields and a few instance helpers. onCreate creates the storage folders and applies StrictMode
 * in non-release builds. It then installs the crash handler, asks for root on rooted devices, and
 * fills in the local IP, MAC, screen size and teacher or student client type. Listener objects are
 * routed into one callback adapter according to the interfaces they implement, and toasts are
 * posted to the thread that ran onCreate. Most static values keep their initial defaults until
 * onCreate has run, so other code should read them after startup.
 */
package com.renvifen;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Point;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.renvifen.lib.common.ClientType;
import com.renvifen.lib.common.DeviceType;
import com.renvifen.lib.db.ApplicationDBManager;
import com.renvifen.lib.log.transaction.log.manager.ILogManager;
import com.renvifen.lib.log.transaction.log.manager.LogManager;
import com.renvifen.lib.net.OutNetChecker;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.OsUtils;
import com.renvifen.lib.utils.PerferenceSettingHelperUtils;
import com.renvifen.sdk.ChangeLanguage;
import com.renvifen.sdk.ChatMsgListener;
import com.renvifen.sdk.CmdListener;
import com.renvifen.sdk.DogSyn;
import com.renvifen.sdk.RenvifenCallbackAdapter;
import com.renvifen.sdk.LoginStatusChange;
import com.renvifen.sdk.NativeCallBack;
import com.renvifen.sdk.OnDocPageChange;
import com.renvifen.sdk.OnRecievedExamRate;
import com.renvifen.sdk.OnScreenCastModeChange;
import com.renvifen.sdk.OnStudentDeviceInfoChange;
import com.renvifen.sdk.R;
import com.renvifen.sdk.ThumbChangeListener;
import com.renvifen.sdk.UniteDictionCallBack;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Implements the network check callback, so each retry result lands in isHaveOutNetVisitRight.
 */
public class RenvifenApplication extends Application implements OutNetChecker.NetCheckStatusChange{
	/** 视频文件扩展名 **/
	public static String[] video_exts = null;
	/** 音频文件扩展名 **/
	public static String[] auido_exts = null;
	public final static String KEY_MAC = "mac";
	public final static String KEY_DEVICE_TYPE = "deviceType";
	public final static String KEY_IP = "remoteIp";
	/** 是否能够访问到外网 */
	public static boolean isHaveOutNetVisitRight = false;

	/**
	 * One adapter per application instance; registerJavaCallBack and unRegisterJavaCallBack fill
	 * and clear its listener slots.
	 */
	private RenvifenCallbackAdapter nativeCallBackAdpater = new RenvifenCallbackAdapter();
	public static DeviceType deviceType = DeviceType.android;
	/** 网络类型 */
	public static int currentNetType = 1;

	/** 本机屏幕分辨率 */
	public static Point display = new Point();
	/** 远端屏幕分辨率 */
	public static Point remoteScreen = new Point();

	/**
	 * All four streams share this same group address and are told apart only by port, 6041 to
	 * 6044; the two file ports are shorts, which hold values up to 32767.
	 */
	public static String file_des_ip = "226.50.50.50";
	public static short file_des_port = 6041;

	public static String exam_file_des_ip = "226.50.50.50";
	public static short exam_file_des_port = 6042;
	
	public static String dictation_train_ip = "226.50.50.50";
	
	public static int dictation_train_port = 6043;
	
	public static String oral_train_ip = "226.50.50.50";
	
	public static int oral_train_port = 6044;

	public static String sznewmac = "";


	public static ClientType clientType = ClientType.student;

	/**
	 * This is set in onCreate and nulled by releaseRef, so getRenvifenApp works only between those
	 * two calls.
	 */
	private static WeakReference<RenvifenApplication> renvifenApplication = null;


	public RenvifenCallbackAdapter getNativeCallBackAdpater() {
		return nativeCallBackAdpater;
	}

	public static RenvifenApplication getRenvifenApp() {
		return renvifenApplication.get();
	}

	public static void releaseRef() {
		renvifenApplication.clear();
		// After this, any getRenvifenApp call, including a pending toast, dereferences null.
		renvifenApplication = null ;
	}

	/**
	 * These paths are built once at class load from the external storage directory, so they do not
	 * follow ROOT_PATH if getSDCardDir later falls back to internal storage.
	 */
	public static final String FILE_RECIEVE_UPLOAD_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/renvifen/exampapers";

	public static final String REAL_FILE_RECVSEND_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/renvifen/file_rec_send";
	public static String LOCAL_AUDIO_RECORD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/renvifen/record";
	public static String MOVIE_DUBBING_RECORD_PATH = Environment  //电影配音
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/renvifen/Movie Dubbing Files";
	/**
	 * For example, if external storage is /sdcard, this is /sdcard/renvifen/exampapers/papers.
	 */
	public static final String PAPERS_FILE_RECIEVE_UPLOAD_SAVEPATH = RenvifenApplication.FILE_RECIEVE_UPLOAD_SAVEPATH
			+ "/papers";
	public static final String RESULT_FILE_RECIEVE_UPLOAD_SAVEPATH = RenvifenApplication.FILE_RECIEVE_UPLOAD_SAVEPATH
			+ "/submits";
	/**
	 * Starts as the external storage path and is reassigned in onCreate to the result of
	 * getSDCardDir, which uses this initial value as its own last fallback.
	 */
	public static String ROOT_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() ;
	public static String LOCAL_IP = "127.0.0.1" ;
	/**
	 * Stays null until onCreate reaches its MAC lookup; after that it is never empty, because of
	 * the generated fallback.
	 */
	public static String LOCAL_MAC = null ;
	/**
	 * Created in onCreate on the main thread, so both toast methods need onCreate to have run
	 * before they are called.
	 */
	private Handler handler = null ;
	public ILogManager logManager = null ;
    @Override
    public void onCreate() {
    	super.onCreate();
    	// Loads the media extension lists from resources; both arrays stay null before onCreate.
    	video_exts = getResources().getStringArray(R.array.media_type);
        auido_exts = getResources().getStringArray(R.array.media_type_audio);

        // mkdirs returns false instead of throwing when a folder already exists, so the catch
        // covers only thrown exceptions such as a SecurityException.
        try {

        File fparent = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/renvifen");
		fparent.mkdirs();

		File fparent1 = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/renvifen/log");
		fparent1.mkdirs();

		File file = new File(FILE_RECIEVE_UPLOAD_SAVEPATH);
		file.mkdirs();

		file = new File(REAL_FILE_RECVSEND_PATH);
		file.mkdirs();
        }catch(Exception e) {
            //可能已经创建。
        }

        handler = new Handler();
        // The weak reference is published here, so toast, which resolves the context through
        // getRenvifenApp, needs onCreate to have reached this line.
        renvifenApplication = new WeakReference<RenvifenApplication>(this);
        PackageManager pm = getPackageManager();
        try {
			// The isRelease flag comes from the manifest meta-data and defaults to false, so a
			// build without it gets the debug policies below.
			ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			boolean isRelease = ai.metaData.getBoolean("isRelease" , false) ;
			if (!isRelease) {
				// permitAll after detectAll switches the thread checks back off, so only the VM
				// policy reports violations, by logging them.
				StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
						.detectAll()
						.permitAll()
						.build());
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
						.detectAll()
						.penaltyLog()
						.build());
			}

		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}
        // Registered before the remaining startup steps, so a crash in any of them reaches the
        // handler.
        logManager = LogManager.getManager(getApplicationContext());
        logManager.registerCrashHandler();

		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		// Reads true when the key is absent, so the first launch sees true and immediately stores
		// false; nothing else in this class reads the flag.
		boolean isFirstTimeStart = PerferenceSettingHelperUtils.readValueFromPerference(p, "isFirstTimeStart", true ,Boolean.class);
		if (isFirstTimeStart) {
			PerferenceSettingHelperUtils.writeValueToPerference(p, "isFirstTimeStart", false);
		}
			// Root is requested only on a rooted device whose stored isRoot is false. A failed
			// request stores false, so the request repeats on each launch until one succeeds, and
			// after that it is skipped.
			if (OsUtils.checkIsRooted()) {
				boolean isAppFetchRoot = PerferenceSettingHelperUtils.readValueFromPerference(p, "isRoot", false,
						Boolean.class);
				if (!isAppFetchRoot) {
					isAppFetchRoot = OsUtils.fetchRootRight();
					PerferenceSettingHelperUtils.writeValueToPerference(p, "isRoot", isAppFetchRoot);
					//获取ROOT权限
				}
			}
		OsUtils.openTcpIp();
		// At this point ROOT_PATH still holds its class-load value, which getSDCardDir returns if
		// its folder creation throws.
		ROOT_PATH = this.getSDCardDir(this) ;
		LOCAL_IP = OsUtils.getIpAddress(this);
		ApplicationDBManager.getInstance(this);

		PackageManager manager = getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
			// Teacher mode is chosen from the package name alone: any name containing "teacher"
			// selects it, and if the lookup fails clientType keeps its static default, student.
			if(info.packageName.contains("teacher")){
				clientType = ClientType.teacher;
			} else {
				clientType = ClientType.student;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// getSize fills the shared Point in place with the default display size in pixels;
		// remoteScreen is not set here.
		wm.getDefaultDisplay().getSize(display);


		// An empty address from the lookup above falls back to loopback.
		if(TextUtils.isEmpty(LOCAL_IP)) LOCAL_IP = "127.0.0.1" ;
		LOCAL_MAC = OsUtils.getDeviceMacAddressDevice(this);
		// Builds a dash-separated fallback from two random values; for example, if both calls
		// return 5 the MAC is "05-90-00-a0-02-5d".
		if(TextUtils.isEmpty(LOCAL_MAC)) LOCAL_MAC = "0" + HelperUtils.createRandomIntValue(9, 1) + "-90-00-a0-02-" + HelperUtils.createRandomIntValue(9, 1) + "d" ;
	}

	@Override
	public void onRetry(int times, boolean ishaveOutNet) {
		// Only the latest result is kept; the retry count is not used.
		isHaveOutNetVisitRight = ishaveOutNet ;
	}





    /** 
     * 获取程序的版本号 
     */ 
    public static String ReadVerStringCodeFromConfig(Context context){
    	PackageManager manager = context.getPackageManager(); 
    	String code = "" ;
    	try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			code = info.versionName ; 
		} catch (NameNotFoundException e) {
		}
    	return code ;
    }
    
    /**
     * Returns versionCode, or 1 when the package lookup fails.
     */
    public static int ReadVerFromConfig(Context context){
    	PackageManager manager = context.getPackageManager(); 
    	int code = 1;
    	try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			code = info.versionCode ; 
		} catch (NameNotFoundException e) {
		}
    	return code ;
    }


    /**
     * Opens the default shared preferences on each call, the same store onCreate uses for
     * isFirstTimeStart and isRoot.
     */
    public <T> T readValueFromPerference(String keyName, T defaultValue, Class<T> clsType) {
    	SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
    	return PerferenceSettingHelperUtils.readValueFromPerference(p, keyName, defaultValue, clsType) ;
    }
    
    public <T> void writeValueToPerference(String keyName, Object  Value) {
    	SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
    	PerferenceSettingHelperUtils.writeValueToPerference(p, keyName, Value);
    }

	 /** 
     * 获取SDCard的目录路径功能 
     */  
    public static String getSDCardDir(Context context){  
    	String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() ;
    	String path = sdcardPath ;
    	File sdcard = new File(sdcardPath) ;
    	if(!sdcard.exists() && context != null) {
    		path = context.getFilesDir().getAbsolutePath() ;
    	}
        if(path != null) {
        	File file = new File(FILE_RECIEVE_UPLOAD_SAVEPATH) ;
        	if(!file.exists()) {
        		try {
					file.mkdirs() ;
				} catch (Exception e) {
					path = null ;
				}
        	}
        }
        if(path == null)path = ROOT_PATH ;
    	return path ;  
    }  
    
    /**
     * A null argument clears every listener slot; otherwise each slot whose interface the object
     * implements is cleared by type, whatever listener currently sits there. The dictation
     * callback is the one case handed to the adapter's own unregister method, which receives the
     * object itself, or null for a null argument.
     */
    public void unRegisterJavaCallBack(NativeCallBack callBack) {
    	if(callBack == null || callBack instanceof CmdListener)
    		nativeCallBackAdpater.registerCmdListener(null);
    	if(callBack == null || callBack instanceof ChatMsgListener)
    		nativeCallBackAdpater.registerChatMsgListener(null);
    	if(callBack == null || callBack instanceof ThumbChangeListener)
    		nativeCallBackAdpater.registerThumbChangeListener(null);
    	if(callBack == null || callBack instanceof LoginStatusChange)
    		nativeCallBackAdpater.registerLoginCallBack(null);
    	if(callBack == null || callBack instanceof ChatMsgListener)
    		nativeCallBackAdpater.registerChatMsgListener(null);
    	if(callBack == null || callBack instanceof OnStudentDeviceInfoChange)
    		nativeCallBackAdpater.registerStudentDeviceInfoChangeListener(null);
    	if(callBack == null || callBack instanceof OnRecievedExamRate)
    		nativeCallBackAdpater.registerExamRateListener(null);
    	if(callBack == null || callBack instanceof OnScreenCastModeChange)
    		nativeCallBackAdpater.registerModeChangeListener(null);
    	if(callBack == null || callBack instanceof OnDocPageChange)
    		nativeCallBackAdpater.registerDocPageListener(null);
    	if(callBack == null || callBack instanceof DogSyn)
    		nativeCallBackAdpater.registerDogSynListener(null) ;
    	if(callBack == null || callBack instanceof ChangeLanguage)
    		nativeCallBackAdpater.registerChangeLanguageListener(null) ;
    	if(callBack == null || callBack instanceof UniteDictionCallBack)
    		nativeCallBackAdpater.unRegisterUniteDictionCallBack((UniteDictionCallBack)callBack) ;
    }
    
    /**
     * One object implementing several interfaces is registered in every matching slot; a null
     * argument does nothing.
     */
    public void registerJavaCallBack(NativeCallBack callBack) {
    	if(callBack != null) {
    		if(callBack instanceof CmdListener) {
        		CmdListener cmdListener = (CmdListener)callBack ;
        		nativeCallBackAdpater.registerCmdListener(cmdListener);
        		// The first three branches check logManager before logging and the rest call log
        		// directly; log itself skips when logManager is null, so both forms stay silent
        		// before onCreate.
        		if(logManager != null) log("registerJavaCallBack-->registerCmdListener") ;
        	}
        	if (callBack instanceof ChatMsgListener) {
        		ChatMsgListener chatMsgListener = (ChatMsgListener)callBack ;
        		nativeCallBackAdpater.registerChatMsgListener(chatMsgListener);
        		if(logManager != null) log("registerJavaCallBack-->registerChatMsgListener") ;

        	}
        	if(callBack instanceof ThumbChangeListener) {
        		ThumbChangeListener thumbChangeListener = (ThumbChangeListener)callBack ;
        		nativeCallBackAdpater.registerThumbChangeListener(thumbChangeListener);
        		if(logManager != null) log("registerJavaCallBack-->ThumbChangeListener") ;

        	}
        	
        	if(callBack instanceof LoginStatusChange) {
        		LoginStatusChange loginStatusChange = (LoginStatusChange)callBack ;
        		nativeCallBackAdpater.registerLoginCallBack(loginStatusChange);
        		log("registerJavaCallBack-->LoginStatusChange") ;

        	}
        	if (callBack instanceof ChatMsgListener) {
        		ChatMsgListener chatMsgListener = (ChatMsgListener)callBack ;
        		nativeCallBackAdpater.registerChatMsgListener(chatMsgListener);
        		log("registerJavaCallBack-->chatMsgListener") ;
        	}
			if (callBack instanceof OnStudentDeviceInfoChange) {
				OnStudentDeviceInfoChange deviceInfoChangeListener = (OnStudentDeviceInfoChange)callBack ;
				nativeCallBackAdpater.registerStudentDeviceInfoChangeListener(deviceInfoChangeListener);
				log("registerJavaCallBack-->studentDeviceChangeListener") ;

			}
			if (callBack instanceof OnRecievedExamRate) {
				OnRecievedExamRate examRateListener = (OnRecievedExamRate)callBack ;
				nativeCallBackAdpater.registerExamRateListener(examRateListener);
				log("registerJavaCallBack-->OnRecievedExamRate") ;
			}
			if(callBack instanceof OnScreenCastModeChange) {
				OnScreenCastModeChange modeChangeListener = (OnScreenCastModeChange)callBack ;
				nativeCallBackAdpater.registerModeChangeListener(modeChangeListener);
				log("registerJavaCallBack-->OnScreenCastModeChange") ;
			}
			if(callBack instanceof OnDocPageChange) {
				OnDocPageChange docPageListener = (OnDocPageChange)callBack ;
				nativeCallBackAdpater.registerDocPageListener(docPageListener);
				log("registerJavaCallBack-->OnDocPageChange") ;
			}
			if(callBack instanceof DogSyn) {
				DogSyn dogsyc = (DogSyn) callBack ;
				nativeCallBackAdpater.registerDogSynListener(dogsyc) ; ;
				log("registerJavaCallBack-->registerDogSynListener") ;
			}
			if(callBack instanceof ChangeLanguage) {
				ChangeLanguage lanchange = (ChangeLanguage) callBack ;
				nativeCallBackAdpater.registerChangeLanguageListener(lanchange) ; ;
				log("registerJavaCallBack-->ChangeLanguage") ;
			}
			if(callBack instanceof UniteDictionCallBack) {
				UniteDictionCallBack uniteDictionCallBack = (UniteDictionCallBack) callBack ;
				nativeCallBackAdpater.registerUniteDictionCallBack(uniteDictionCallBack) ; ;
				log("registerJavaCallBack-->UniteDictionCallBack") ;
			}

    	}
    }

    /////////////////////对外接口start////////////////////////////////////////
	public void log(String formastStr) {
		if (logManager != null)
			logManager.log("cjy", formastStr, Log.DEBUG);
	}
    /**
     * msg is a string resource id that Toast.makeText resolves against the application. Posting
     * through the handler shows the toast on the main thread, so this method can be called from
     * any thread.
     */
    public void toast(final int msg) {
    	handler.post(new Runnable() {
    		
    		@Override
    		public void run() {
    			Toast.makeText(getRenvifenApp(), msg, Toast.LENGTH_LONG).show() ;
    		}
    	}) ;
    }
    /**
     * Same as the resource-id variant, but shows the given text as it is.
     */
    public void toast(final String msg) {
    	handler.post(new Runnable() {
    		
    		@Override
    		public void run() {
    			Toast.makeText(getRenvifenApp(), msg, Toast.LENGTH_LONG).show() ;
    		}
    	}) ;
    }
    
	/////////////////////////////对外接口end/////////////////////////////////	
}
