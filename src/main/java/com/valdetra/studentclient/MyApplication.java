/*
 * Runs process-wide startup for the app. onCreate records the global context, sets the version
 * mode from the manifest "version" metadata, builds the state manager, initializes dialog, native
 * player, GPU, language, volume, float-view, snapshot and menu settings, and clears file-browser
 * history. One second later it starts the background services. The two sync callbacks store values
 * in preferences and broadcast "dog_update", and doExit ends the process after a one-second delay.
 */
package com.valdetra.studentclient;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.valdetra.studentclient.db.FileBrowserHistoryHelper;
import com.valdetra.studentclient.fileclean.SdcardFileObserverService;
import com.valdetra.studentclient.newfile.receive.FileNewReceiverService;
import com.valdetra.studentclient.snapshot.SnapShotInstance;
import com.renvifen.RenvifenApplication;
import com.renvifen.dialog.RenvifenDlgManager;
import com.renvifen.lib.net.ChatService;
import com.renvifen.lib.net.MyAudioService;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.utils.ElCPLayUtils;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.view.CatelogThumbView;
import com.renvifen.sdk.ChangeLanguage;
import com.renvifen.sdk.DogSyn;
import com.renvifen.studentclient.floatpanel.FloatWindowService;
import com.renvifen.studentclient.floatpanel.MenuConfig;
import com.renvifen.studentclient.record.service.RecordBackgroundSevice;
import com.renvifen.studentclient.record.service.RecordSelfPlayBackgroundService;
import com.renvifen.studentclient.record.service.SelfRecordBackgroundService;
import com.renvifen.studentclient.video.service.VideoBackgroundSevice;
import com.renvifen.version.control.VersionControlConfig;
import com.renvifen.volcontrol.VolController;
import com.evnetia.dialog.AvtResultReqActivity;

import java.util.ArrayList;

import org.libsdl.app.ELCPlay;

public class MyApplication extends RenvifenApplication implements DogSyn, ChangeLanguage{
	
	public static boolean isMix = true;
	/**
	 * Set true only when the manifest tag is "smartneutral".
	 */
	public static boolean gIsNeutral = false;  
	public static final String APPKEY = "YOUR_APP_KEY";
	public static final String PACKAGENAME = "com.renvifen.chat";
	
	//用于在调用Java函数的上下文
	public static Context globalContext = null;
	
	private StudentAllStateManager stateManager = null;
	public StudentAllStateManager getStateManager() {
		return stateManager;
	}
	
	/**
	 * Starts true and is set false in onCreate; only the setter changes it after that.
	 */
	private boolean isappExit = true;
	public boolean isIsappExit() {
		return isappExit;
	}
	public void setIsappExit(boolean isappExit) {
		this.isappExit = isappExit;
	}
	
	/**
	 * A stored "1" passes 0 to the native call and a stored "0" passes 1. An empty value or any
	 * other value leaves that setting untouched. Encode and decode are read from separate keys and
	 * applied independently.
	 */
	public static void applyGpuEncodeSetting(){
		String encodeStr = RenvifenApplication.getRenvifenApp().readValueFromPerference("gpuencode", "", String.class);
		if (!TextUtils.isEmpty(encodeStr)) {
			if ("1".equals(encodeStr)) {
				ELCPlay.elcSetEncodeHwAccelerate(0);
			}
			else if ("0".equals(encodeStr)) {
				ELCPlay.elcSetEncodeHwAccelerate(1);
			}
		}

		String unencodeStr = RenvifenApplication.getRenvifenApp().readValueFromPerference("gpudecode", "", String.class);
		if (!TextUtils.isEmpty(unencodeStr)) {
			if ("1".equals(unencodeStr)) {
				ELCPlay.elcSetDecodeHwAccelerate(0);
			}
			else if ("0".equals(unencodeStr)) {
				ELCPlay.elcSetDecodeHwAccelerate(1);
			}
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		globalContext =  getApplicationContext();
		
		//初始化当前的系统版本
		try {
			ApplicationInfo appInfo = this.getPackageManager()  
	                .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);  
			// Missing metadata or a missing tag throws NullPointerException here, which the catch
			// absorbs. An unrecognized tag leaves the version unset by this code.
			String sztag= appInfo.metaData.getString("version"); 
			if( sztag.equals("wire"))
				VersionControlConfig.setVersion(VersionControlConfig.VersionEnum.WIRE);//无线版本
			else if( sztag.equals("smart"))
				VersionControlConfig.setVersion(VersionControlConfig.VersionEnum.SMART);//智能版本
			else if( sztag.equals("smartneutral"))
			{
				VersionControlConfig.setVersion(VersionControlConfig.VersionEnum.SMART);//智能版本
				gIsNeutral = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//设置结果反馈的上下文
		Context context = MyApplication.globalContext;
		AvtResultReqActivity.ARAMgr.getInstance().setContext(context);
		
		// 标记程序未退出
		isappExit = false;
				
		try {
			PackageManager pm = getPackageManager();
			pm.getPackageInfo(this.getPackageName(), 1);
				
			// The state manager is created only if the package lookup succeeds; otherwise
			// getStateManager returns null.
			stateManager = new StudentAllStateManager();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		
		registerJavaCallBack(this);
		
		//初始化窗体基本处理管理类
		RenvifenDlgManager.getInstance().initContext(this);
		
		//elc的上下文关联
		String elclogpath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/renvifen/log/elc_log.txt";
		// The native player log path is configured before the GPU flags are applied just below.
		ElCPLayUtils.Setup(this,elclogpath);
		applyGpuEncodeSetting();
		
		//初始化语言环境
		HelperUtils.changeAppLanguage(this,RenvifenApplication.getRenvifenApp().readValueFromPerference("nLanCode",0,Integer.class));
		
		FileBrowserHistoryHelper fbHisHepler = new FileBrowserHistoryHelper(this);
		fbHisHepler.delete(null);	//每次启动清除上次的历史记录
		
		//调节音量初始化
		VolController.getInstance().init(this);
		FloatViewManager.getInstance().initContext(this);
		
		SnapShotInstance.getInstance(this);
		
		//初始化菜单的默认状态值
		MenuConfig.initData();

		//延迟启动后台服务
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				//一些后台服务启动
				//浮动悬浮服务,启动必须
				startService(new Intent(RenvifenApplication.getRenvifenApp(), FloatWindowService.class));
				
				startService(new Intent(RenvifenApplication.getRenvifenApp(), ChatService.class));
				startService(new Intent(RenvifenApplication.getRenvifenApp(), PhysicsConrolService.class));
				
				//音频处理服务
				startService(new Intent(RenvifenApplication.getRenvifenApp(), MyAudioService.class));
				
				//扫描电脑共享后台文件服务
				startService(new Intent(RenvifenApplication.getRenvifenApp(), SdcardFileObserverService.class));
				
				//录音录影
				startService(new Intent(RenvifenApplication.getRenvifenApp(), RecordBackgroundSevice.class));
				
				startService(new Intent(RenvifenApplication.getRenvifenApp(), SelfRecordBackgroundService.class));
				startService(new Intent(RenvifenApplication.getRenvifenApp(), RecordSelfPlayBackgroundService.class));
				//View Audio录影
				startService(new Intent(RenvifenApplication.getRenvifenApp(), VideoBackgroundSevice.class));
				
				//文件分发下载后台服务
				startService(new Intent(RenvifenApplication.getRenvifenApp(), FileReceiverService.class));
				
				//文件夹分发下载后台服务
				startService(new Intent(RenvifenApplication.getRenvifenApp(), FileNewReceiverService.class));
				
				//缩略图服务
				if(!VersionControlConfig.getVersion().isWireless())
					startService(new Intent(RenvifenApplication.getRenvifenApp(), ThumbService.class));
				
				//亮屏服务,需要启动
				startService(new Intent(RenvifenApplication.getRenvifenApp(), ScreenControlService.class));
				
				startService(new Intent(RenvifenApplication.getRenvifenApp(), StudentCoreNetService.class));
				
			}
		}
		, 1000);
		
	}
	/**
	 * Stores each value under its own parameter name. "nLanCode" is the same key onCreate reads to
	 * pick the language on the next start. The local "dog_update" broadcast tells listeners to
	 * reload.
	 */
	@Override
	public void onSyncDogMsg(String lpstrChinaName, String lpstrChinaCompany,String lpstrEnglishName, String lpstrEnglishCompany,String lpstrHttp, String lpstrEmail, String lpstrLanguage,int nLanCode) 
	{
		writeValueToPerference("lpstrChinaName",lpstrChinaName);
		writeValueToPerference("lpstrChinaCompany",lpstrChinaCompany);
		writeValueToPerference("lpstrEnglishName",lpstrEnglishName);
		writeValueToPerference("lpstrEnglishCompany",lpstrEnglishCompany);
		writeValueToPerference("lpstrHttp",lpstrHttp);
		writeValueToPerference("lpstrEmail",lpstrEmail);
		writeValueToPerference("lpstrLanguage",lpstrLanguage);
		writeValueToPerference("nLanCode",nLanCode);
		LocalBroadcastManager.getInstance(MyApplication.this).sendBroadcast(new Intent("dog_update"));
		
	}
	/**
	 * Writes the same language key as onSyncDogMsg and sends the same broadcast.
	 */
	@Override
	public void onChangeLan(int LanCode) 
	{
		writeValueToPerference("nLanCode",LanCode);
		LocalBroadcastManager.getInstance(MyApplication.this).sendBroadcast(new Intent("dog_update"));
		
		
	}

	/**
	 * After one second on the calling thread's looper, it finishes every tracked activity and then
	 * kills the process with System.exit(0).
	 */
	public void doExit() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				AppActivityMannager.getInstance().finishAllAcitivities();
				System.exit(0);				
			}
		}, 1000);
	}
	
	/**
	 * Public and mutable, shared by anyone holding the application instance.
	 */
	public ArrayList<CatelogThumbView.MyFilterFile> historyFiles = new ArrayList<CatelogThumbView.MyFilterFile>();
}
