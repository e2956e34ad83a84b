/*
 * Tracks which function codes are currently active for this client and works out from them which
 * menu features may be used. setFuncString replaces the static code list from a parsed state
 * message. hasFuncType and canEnable answer questions about single codes; when LoginState reports
 * no login, they clear the list and return false. checkMenuStates pushes the active codes onto
 * menu beans and MenuConfigUtils, then posts a RefreshHomeUIEvent so the home UI redraws. A fixed
 * set of local codes, built on the first setFuncString call, decides whether the active functions
 * leave other features free.
 */
package com.evnetia.bean;

import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.events.RefreshHomeUIEvent;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.login.LoginState;
import com.renvifen.studentclient.common.util.ListUtils;
import com.renvifen.studentclient.common.util.MenuConfigUtils;
import com.renvifen.studentclient.floatpanel.CustomPannelFloatWindow;
import com.renvifen.studentclient.floatpanel.MenuConfig;
import com.renvifen.studentclient.floatpanel.MenuTypeEnum;
import com.evnetia.jsonparase.JsonParaserUtils;

import java.util.ArrayList;
import java.util.List;

public class SystemStateConfig {

	/**
	 * Codes from the latest setFuncString call, in message order and possibly repeated; every
	 * query below reads this shared static list.
	 */
	public static List<Integer> mFunctionsList = new ArrayList<Integer>();
	public static List<String> mFunctionsSelf = new ArrayList<String>();

	/**
	 * The list is cleared first, so codes from an earlier message never survive. Each entry is
	 * parsed as decimal: "31" becomes 31, which is Paint (0x1f), while "1f" throws
	 * NumberFormatException and is skipped after logging. The remaining entries are still added.
	 */
	public static void setFuncString(String szinfo) {
		List<String> lists = JsonParaserUtils.paraseStateChanges(szinfo);
		mFunctionsList.clear();
		// Built here so mlocalfun exists before checkAllLocalFun, hasUniqueFun or canEnable read
		// it.
		initLocalFun();
		for (String sz : lists) {
			try {
				int n = Integer.parseInt(sz);
				mFunctionsList.add(n);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Codes as they appear in the parsed state list. hasUniqueFun and hasNewNotLocalFun test them
	 * by numeric range, so a code's value decides which of those tests includes it.
	 */
	public static final class FunctionType {
		public static final int Null = 0x00;
		public static final int BCastTeach = 0x01;
		public static final int StuDemo = 0x02;
		public static final int RemoteControl = 0x03;
		public static final int SoundBoardCast = 0x04;
		public static final int PersonalCall = 0x05;
		public static final int Example = 0x06;
		public static final int Vote = 0x07;
		public static final int FileDistrbute = 0x08;
		public static final int OralExam = 0x09;
		public static final int StudentTest = 0x0A;
		public static final int OralTest = 0x0B;
		public static final int Evaluation = 0x0C;
		public static final int OralTraining = 0x0D;
		public static final int DictationTraining = 0x0E;
		public static final int ScenarioTrain = 0x0F;
		public static final int Simultaneous = 0x10;
		public static final int Rolemodel = 0x11;
		public static final int NetCinema = 0x12;
		public static final int FlippedTrain = 0x13;
		public static final int ClassBegin = 0x14;
		public static final int StuSign = 0x15;
		public static final int Reapter = 0x16;
		public static final int Projectionbroadcast = 0x17;
		public static final int CameraLive = 0x18;
		public static final int Videobooth = 0x19;
		public static final int Videobooth2 = 0x1a;
		public static final int Videobooth3 = 0x1b;
		public static final int ScreenRecord = 0x1c;
		public static final int TTSBcast = 0x1d;
		public static final int TestSheet = 0x1e;//答题
		public static final int Paint = 0x1f;
		public static final int Translation = 0x22;
		public static final int Discussion = 0x21;
		public static final int BlackScreen = 0x20;
		public static final int Translate = 0x26;
		public static final int Compare = 0x23;
		public static final int PcSound = 0x28;
		public static final int GroupClassroom = 0x24;
		
		public static final int SoundPlay = 0x65;
		public static final int DoubScreen = 0x66;
		public static final int RecordVoice = 0x67;
		public static final int RecordPlayBack = 0x68;
		
		
		
		/**
		 * These three are 10001 to 10003, above the 10000 bound in hasNewNotLocalFun, so that
		 * method never counts them.
		 */
		public static final int Transfer = 0x2711;    //直接镜像教室
		public static final int teaStateBcastRecvFromAndroid=0x2712;//直接镜像课堂
		public static final int teaStateCameraRecvFromAndroid=0x2713;//直接镜像携带
	}
	/**
	 * Null until initLocalFun first runs, and never rebuilt after that; when every active code is
	 * in this set, canEnable allows any code.
	 */
	private static List<Integer> mlocalfun = null;
	
	static void initLocalFun(){
		if(mlocalfun==null){
			mlocalfun=new ArrayList<Integer>();

			mlocalfun.add(FunctionType.SoundBoardCast);
			mlocalfun.add(FunctionType.PersonalCall);
			mlocalfun.add(FunctionType.Example);
			mlocalfun.add(FunctionType.ScreenRecord);
			mlocalfun.add(FunctionType.Paint);
			mlocalfun.add(FunctionType.BlackScreen);
			mlocalfun.add(FunctionType.Discussion);
		}
	}
	/**
	 * True for an empty list or when every active code is local: [4, 28] gives true, while [4, 10]
	 * gives false because 10 (StudentTest) is not local.
	 */
	private static boolean checkAllLocalFun() {
		if( mFunctionsList==null || mFunctionsList.isEmpty())
			return true;
		
		for (int i = 0; i < mFunctionsList.size(); i++) {
			if(!ListUtils.isExistsInt(mlocalfun, mFunctionsList.get(i))){
				return false;
			}
		}
		return true;

	}

	/**
	 * Clears both lists; hasFuncType calls this whenever the user is logged out.
	 */
	public static void reset(){
		mFunctionsList.clear();
		mFunctionsSelf.clear();
	}
	
	
	/**
	 * Looks for codes from OralExam (9) up to but not including TestSheet (30) that are not local.
	 * ScreenRecord (28) is the only local code in that range, so [28] gives false and [10] gives
	 * true.
	 */
	public static boolean hasUniqueFun(){
		if( mFunctionsList!=null && mFunctionsList.size()>0){
			for(Integer n:mFunctionsList){
				if(n>=FunctionType.OralExam && n<FunctionType.TestSheet  && !mlocalfun.contains(n)){
					return true;
				}
			}
		}
		
		return false;
	}
	
	
	/**
	 * Returns false when all active codes are local; otherwise true if any code lies from
	 * DoubScreen (102) to 9999. For example, [10, 103] gives true and [10] gives false.
	 */
	public static boolean hasNewNotLocalFun(){
		if(checkAllLocalFun())
			return false;
		
		for(Integer n:mFunctionsList){
			if(n>=FunctionType.DoubScreen && n<10000){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * When logged out, both lists are cleared so stale codes do not outlive the session, and false
	 * is returned whatever sztype is.
	 */
	public static boolean hasFuncType(int sztype) {
		boolean has = false;
		if(!LoginState.getInstance().isLogin()){
			reset();
		}else if(mFunctionsList!=null){
		 has = ListUtils.isExistsInt(mFunctionsList, sztype);
		}
		
		return has;
	}
	

	
	/**
	 * Logged out gives false and clears the list. Null is always allowed. Otherwise a code is
	 * allowed if it is active, if nothing is active, or if every active code is local. With [4, 5]
	 * active, asking for 10 gives true; with [10] active, asking for 31 gives false.
	 */
	public static boolean canEnable(int sztype) {
		boolean bret = false;
		if(!LoginState.getInstance().isLogin())
		{
			mFunctionsList.clear();
		}
		else if (sztype == FunctionType.Null) {
			bret = true;
		} else if (hasFuncType(sztype)) {
			bret = true;
		} else {
			if (mFunctionsList==null || mFunctionsList.isEmpty()) {
				bret = true;
			}else if(checkAllLocalFun()){
				bret = true;
			}
		}
		return bret;
	}
	/**
	 * Does nothing unless bRenvifenMaster is set. The first block of independent toggles is applied
	 * in full; after that, only the first matching branch of the chain is applied.
	 */
	public static void checkMenuStates() {
		if(StudentCoreNetService.bRenvifenMaster)
		{
			// The pen menu stays enabled either way; only its pressed state follows whether Paint
			// is active.
			if (hasFuncType(FunctionType.Paint)) {
				MenuConfig.getMenuBean(MenuTypeEnum.PEN).setEnable(true);
				MenuConfig.getMenuBean(MenuTypeEnum.PEN).setPressed(true);
			} else {
				MenuConfig.getMenuBean(MenuTypeEnum.PEN).setEnable(true);
				MenuConfig.getMenuBean(MenuTypeEnum.PEN).setPressed(false);
			}
	
			// 驱动防护窗---画面比对
			if (hasFuncType(FunctionType.Compare)) {
				MenuConfigUtils.startPicCompare(true);
			} else {
				MenuConfigUtils.startPicCompare(false);
			}
	
			// 驱动菜单---大喇叭广播
			if (hasFuncType(FunctionType.SoundBoardCast)) {
				MenuConfigUtils.startVoiceBroadcast(true);
			} else {
				MenuConfigUtils.startVoiceBroadcast(false);
			}
			// 驱动菜单---口语库广播
			if (hasFuncType(FunctionType.PcSound)) {
				MenuConfigUtils.startVoicePcSound(true);
			} else {
				MenuConfigUtils.startVoicePcSound(false);
			}
	
			// 驱动菜单---个别呼叫
			if (hasFuncType(FunctionType.PersonalCall)) {
				MenuConfigUtils.startVoicePersonalCall(true);
			} else {
				MenuConfigUtils.startVoicePersonalCall(false);
			}
			// 驱动菜单---典例点评
			if (hasFuncType(FunctionType.Example)) {
				MenuConfigUtils.startVoiceExample(true);
			} else {
				MenuConfigUtils.startVoiceExample(false);
			}
			// 驱动菜单---机房广播
			if (hasFuncType(FunctionType.BCastTeach)) {
				MenuConfigUtils.startBroadcastTeach(true);
			} else {
				MenuConfigUtils.startBroadcastTeach(false);
			}
	
			if (hasFuncType(FunctionType.RecordVoice)) {
				MenuConfigUtils.startRecordVoice(true);
			} else {
				MenuConfigUtils.startRecordVoice(false);
			}
	
			if (hasFuncType(FunctionType.RecordPlayBack)) {
				MenuConfigUtils.startRecordPlayBack(true);
			} else {
				MenuConfigUtils.startRecordPlayBack(false);
			}
	
			// Silence and unsilence are always set to opposite values, so exactly one of them is
			// switched on.
			if (hasFuncType(FunctionType.BlackScreen)) {
				MenuConfigUtils.startSilence(true);
				MenuConfigUtils.startUnSilence(false);
			} else {
				MenuConfigUtils.startSilence(false);
				MenuConfigUtils.startUnSilence(true);
			}
	
			// An active Discussion disables the broadcast-teach menu; otherwise it is re-enabled.
			if (hasFuncType(FunctionType.Discussion)) {
				MenuConfig.getMenuBean(MenuTypeEnum.BROADCASTTEACH).setEnable(false);
			} else {
				MenuConfig.getMenuBean(MenuTypeEnum.BROADCASTTEACH).setEnable(true);
			}
	
	
			// The chain is tested in order and only the first match is applied. An active
			// StudentTest (10) makes hasUniqueFun true, so it lands in this branch ahead of every
			// later test.
			if(hasFuncType(FunctionType.BCastTeach)
					|| hasUniqueFun()
					){
				MenuConfigUtils.startEnableFunction1(false);
	
				// Placed after the startEnableFunction1(false) call, so these enables and pressed
				// states are the last values this branch writes for the two menus.
				if(CustomPannelFloatWindow.mSelfLiveCast
				|| CustomPannelFloatWindow.isClickTransfer){
					MenuConfig.getMenuBean(MenuTypeEnum.LIVE_TELECAST).setEnable(true);
					MenuConfig.getMenuBean(MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN).setEnable(true);
					
					if(CustomPannelFloatWindow.mSelfLiveCast)
						MenuConfig.getMenuBean(MenuTypeEnum.LIVE_TELECAST).setPressed(true);
					if(CustomPannelFloatWindow.isClickTransfer)
						MenuConfig.getMenuBean(MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN).setPressed(true);
				}
			}else if (hasFuncType(FunctionType.StuDemo)) {
				if (CustomPannelFloatWindow.isClickDemonstration) {
					MenuConfigUtils.startDemonstration(true);
				} else {
					MenuConfigUtils.startEnableFunction1(false);
				}
	
			} else if (hasFuncType(FunctionType.Evaluation)) {
				if (!CustomPannelFloatWindow.isClickEvaluation) {
					MenuConfigUtils.startEnableFunction2(false);
				}
			} else if (hasFuncType(FunctionType.FileDistrbute)
					|| hasFuncType(FunctionType.StudentTest)
					|| hasFuncType(FunctionType.Vote)) {
				MenuConfigUtils.startEnableFunction1(false);
			} else if (hasFuncType(FunctionType.OralTraining)
					|| hasFuncType(FunctionType.DictationTraining)) {
				MenuConfigUtils.startEnableFunction3(false);
			} else if (hasFuncType(FunctionType.NetCinema)) {
				MenuConfigUtils.startEnableFunction3(false);
			} else if (hasFuncType(FunctionType.Translation)
					|| hasFuncType(FunctionType.Simultaneous)
					|| hasFuncType(FunctionType.Translate)) {
				MenuConfigUtils.startEnableFunction3(false);
			} else if (hasFuncType(FunctionType.GroupClassroom)
					|| hasFuncType(FunctionType.TTSBcast)
					|| hasFuncType(FunctionType.TestSheet)) {
				MenuConfigUtils.startEnableFunction3(false);
			} else if (hasFuncType(FunctionType.RemoteControl)) {
				MenuConfigUtils.startEnableFunction3(false);
			} else if (hasFuncType(FunctionType.teaStateCameraRecvFromAndroid)) {
				MenuConfigUtils.setInStudentDemo();
				MenuConfig.getMenuBean(MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN).setEnable(true);
				MenuConfig.getMenuBean(MenuTypeEnum.LIVE_TELECAST).setEnable(true);
	
			} else if (hasFuncType(FunctionType.teaStateBcastRecvFromAndroid)) {
				MenuConfigUtils.setInStudentDemo();
				MenuConfig.getMenuBean(MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN).setEnable(true);
				MenuConfig.getMenuBean(MenuTypeEnum.LIVE_TELECAST).setEnable(true);
			} else if ( hasFuncType(FunctionType.Transfer)) {
				MenuConfigUtils.setInStudentDemo();
				if(CustomPannelFloatWindow.isClickTransfer){
					MenuConfigUtils.startTransfer(true);
				}
				MenuConfig.getMenuBean(MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN).setEnable(true);
				MenuConfig.getMenuBean(MenuTypeEnum.LIVE_TELECAST).setEnable(true);
			} else {
				// No code matched: the transfer click flag is cleared so it cannot re-trigger
				// startTransfer on a later pass.
				CustomPannelFloatWindow.isClickTransfer = false;
				MenuConfigUtils.startNone();
			}
	
			// Posted only after every menu change above, so the redraw sees the final states.
			BusProvider.getInstance().post(new RefreshHomeUIEvent(false));
		}
	}
}
