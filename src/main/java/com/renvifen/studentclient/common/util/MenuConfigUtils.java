/*
 * Sets the enabled and pressed flags of float-panel menu entries, fetched from MenuConfig by
 * MenuTypeEnum key, to match which feature is active. Starting screen transfer, live telecast or
 * demonstration keeps that feature's entry enabled with the pressed flag following start, and
 * disables the entries it excludes. The voice and comparison setters act only when
 * StudentCoreNetService.bRenvifenMaster is true, so on other clients those entries keep their
 * state. In this class, only startAllowProjection posts a MenuStateChangeEvent, and only when its
 * flag actually changes.
 */
package com.renvifen.studentclient.common.util;

import com.valdetra.studentclient.MenuStateChangeEvent;
import com.valdetra.studentclient.StudentCoreNetService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.studentclient.floatpanel.MenuConfig;
import com.renvifen.studentclient.floatpanel.MenuTypeEnum;
import com.evnetia.bean.SystemStateConfig;

public class MenuConfigUtils {
	/**   
	 * @Title: startTransfer   
	 * @Description: 设置无线传屏与左侧栏所有按钮的状态
	 * @param start
	 */
	public static void startTransfer(boolean start) {
		// Wireless transmit and live telecast both stay enabled. For example, start=true leaves
		// transmit pressed, telecast released and control screen disabled, and start=false
		// re-enables control screen with nothing pressed.
		MenuConfig.getMenuBean(MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN)
				.setEnable(true);
		MenuConfig.getMenuBean(MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN)
				.setPressed(start);
		MenuConfig.getMenuBean(
				com.renvifen.studentclient.floatpanel.MenuTypeEnum.LIVE_TELECAST).setEnable(true);
		MenuConfig.getMenuBean(
				com.renvifen.studentclient.floatpanel.MenuTypeEnum.LIVE_TELECAST).setPressed(false);

		MenuConfig.getMenuBean(MenuTypeEnum.CONTROL_SCREEN).setEnable(!start);
		MenuConfig.getMenuBean(MenuTypeEnum.CONTROL_SCREEN).setPressed(false);
	}
	/**   
	 * @Title: startLiveTeleCast   
	 * @Description: 设置直播录播与左侧栏所有按钮的状态
	 * @param start
	 */
	public static void startLiveTeleCast(boolean start) {
		// Mirrors startTransfer with the pressed roles swapped. Live telecast takes the start
		// value and wireless transmit is released, so between these two methods at most one of the
		// two entries shows pressed.
		MenuConfig.getMenuBean(MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN)
				.setEnable(true);
		MenuConfig.getMenuBean(MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN)
				.setPressed(false);
		MenuConfig.getMenuBean(
				com.renvifen.studentclient.floatpanel.MenuTypeEnum.LIVE_TELECAST).setEnable(true);
		MenuConfig.getMenuBean(
				com.renvifen.studentclient.floatpanel.MenuTypeEnum.LIVE_TELECAST).setPressed(start);

		MenuConfig.getMenuBean(MenuTypeEnum.CONTROL_SCREEN).setEnable(!start);
		MenuConfig.getMenuBean(MenuTypeEnum.CONTROL_SCREEN).setPressed(false);
	}
	
	/**
	 * @Title: startPen
	 * @Description: 设置画笔
	 * @param start
	 */
	public static void startPen(boolean start) {
		// The entry is always enabled, and only its pressed flag follows start.
		MenuConfig.getMenuBean(MenuTypeEnum.PEN).setEnable(true);
		MenuConfig.getMenuBean(MenuTypeEnum.PEN).setPressed(start);
	}
	
	/**
	 * @Title: startSilence
	 * @Description: 设置静音
	 * @param start
	 */
	public static void startSilence(boolean start) {
		// SILENCE and UNSILENCE are separate entries. Setting one here does not release the other.
		MenuConfig.getMenuBean(MenuTypeEnum.SILENCE).setEnable(true);
		MenuConfig.getMenuBean(MenuTypeEnum.SILENCE).setPressed(start);
	}
	
	/**
	 * @Title: startUnSilence
	 * @Description: 设置解除静音
	 * @param start
	 */
	public static void startUnSilence(boolean start) {
		MenuConfig.getMenuBean(MenuTypeEnum.UNSILENCE).setEnable(true);
		MenuConfig.getMenuBean(MenuTypeEnum.UNSILENCE).setPressed(start);
	}
	
	/**
	 * @Title: startEnableFunction1
	 * @Description: 设置左侧栏所有按钮的状态
	 * @param start
	 */
	public static void startEnableFunction1(boolean start) {
		// Enables or disables four left-bar entries together and always releases them, so even a
		// call with true cancels a pressed state left by startTransfer or startLiveTeleCast.
		// CONTROL_SCREEN is not touched.
		MenuConfig.getMenuBean(MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN).setEnable(start);
		MenuConfig.getMenuBean(MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN).setPressed(false);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.LIVE_TELECAST).setEnable(start);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.LIVE_TELECAST).setPressed(false);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.EVALUATING).setEnable(start);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.EVALUATING).setPressed(false);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.SUTDENT_DEMONSTRATION).setEnable(start);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.SUTDENT_DEMONSTRATION).setPressed(false);
	}
	
	/**
	 * @Title: startEnableFunction2
	 * @Description: 左侧栏
	 * @param start
	 */
	public static void startEnableFunction2(boolean start) {
		// Same as startEnableFunction1 except that EVALUATING is left as it is.
		MenuConfig.getMenuBean(MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN).setEnable(start);
		MenuConfig.getMenuBean(MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN).setPressed(false);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.LIVE_TELECAST).setEnable(start);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.LIVE_TELECAST).setPressed(false);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.SUTDENT_DEMONSTRATION).setEnable(start);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.SUTDENT_DEMONSTRATION).setPressed(false);
	}
	
	/**
	 * @Title: startEnableFunction3
	 * @Description: 左侧栏
	 * @param start
	 */
	public static void startEnableFunction3(boolean start) {
		// Writes the same entries and values as startEnableFunction1.
		MenuConfig.getMenuBean(MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN).setEnable(start);
		MenuConfig.getMenuBean(MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN).setPressed(false);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.LIVE_TELECAST).setEnable(start);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.LIVE_TELECAST).setPressed(false);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.EVALUATING).setEnable(start);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.EVALUATING).setPressed(false);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.SUTDENT_DEMONSTRATION).setEnable(start);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.SUTDENT_DEMONSTRATION).setPressed(false);
	}
	
	/**   
	 * @Title: startDemonstration   
	 * @Description: 设置学生演示
	 * @param start
	 */
	public static void startDemonstration(boolean start) {
		// Demonstration stays enabled and takes the pressed flag. Wireless transmit, live telecast
		// and control screen are disabled for start=true and re-enabled for start=false, and all
		// three are released either way.
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.SUTDENT_DEMONSTRATION).setEnable(
				true);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.SUTDENT_DEMONSTRATION).setPressed(
				start);
		MenuConfig.getMenuBean(MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN)
				.setEnable(!start);
		MenuConfig.getMenuBean(MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN)
				.setPressed(false);
		MenuConfig.getMenuBean(
				com.renvifen.studentclient.floatpanel.MenuTypeEnum.LIVE_TELECAST).setEnable(
						!start);
		MenuConfig.getMenuBean(
				com.renvifen.studentclient.floatpanel.MenuTypeEnum.LIVE_TELECAST).setPressed(
						false);
		MenuConfig.getMenuBean(MenuTypeEnum.CONTROL_SCREEN).setEnable(!start);
		MenuConfig.getMenuBean(MenuTypeEnum.CONTROL_SCREEN).setPressed(false);
	}
	
	/**
	 * Disables and releases evaluating, demonstration and control screen, and leaves wireless
	 * transmit and live telecast as they were. Unlike startDemonstration, it also locks the
	 * demonstration entry itself.
	 */
	public static void setInStudentDemo() {
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.EVALUATING).setEnable(false);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.EVALUATING).setPressed(false);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.SUTDENT_DEMONSTRATION).setEnable(false);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.SUTDENT_DEMONSTRATION).setPressed(false);
		MenuConfig.getMenuBean(MenuTypeEnum.CONTROL_SCREEN).setEnable(false);
		MenuConfig.getMenuBean(MenuTypeEnum.CONTROL_SCREEN).setPressed(false);
	}
	
	/**   
	 * @Title: startPicCompare   
	 * @Description: 设置对比
	 * @param start
	 */
	public static void startPicCompare(boolean start) {
		// Without the master flag this and the following voice setters do nothing, not even a
		// release.
		if (StudentCoreNetService.bRenvifenMaster) {
			MenuConfig.getMenuBean(MenuTypeEnum.PICCOMPARE).setEnable(true);
			MenuConfig.getMenuBean(MenuTypeEnum.PICCOMPARE).setPressed(start);
		}
	}
	
	/**   
	 * @Title: startVoiceBroadcast   
	 * @Description: 设置语音广播
	 * @param start
	 */
	public static void startVoiceBroadcast(boolean start) {
		if (StudentCoreNetService.bRenvifenMaster) {
			MenuConfig.getMenuBean(MenuTypeEnum.VOICE_BROADCAST).setEnable(true);
			MenuConfig.getMenuBean(MenuTypeEnum.VOICE_BROADCAST).setPressed(start);
		}
	}
	
	/**   
	 * @Title: startVoicePcSound   
	 * @Description: 设置电脑声音
	 * @param start
	 */
	public static void startVoicePcSound(boolean start) {
		if (StudentCoreNetService.bRenvifenMaster) {
			MenuConfig.getMenuBean(MenuTypeEnum.VOICE_PCSOUND).setEnable(true);
			MenuConfig.getMenuBean(MenuTypeEnum.VOICE_PCSOUND).setPressed(start);
		}
	}
	
	/**   
	 * @Title: startVoicePersonalCall   
	 * @Description: 设置个别通话
	 * @param start
	 */
	public static void startVoicePersonalCall(boolean start) {
		if (StudentCoreNetService.bRenvifenMaster) {
			MenuConfig.getMenuBean(MenuTypeEnum.VOICE_PERSONALCALL).setEnable(true);
			MenuConfig.getMenuBean(MenuTypeEnum.VOICE_PERSONALCALL).setPressed(start);
		}
	}
	
	/**   
	 * @Title: startVoiceExample   
	 * @Description: 设置个别示范
	 * @param start
	 */
	public static void startVoiceExample(boolean start) {
		if (StudentCoreNetService.bRenvifenMaster) {
			MenuConfig.getMenuBean(MenuTypeEnum.VOICE_EXAMPLE).setEnable(true);
			MenuConfig.getMenuBean(MenuTypeEnum.VOICE_EXAMPLE).setPressed(start);
		}
	}
	
	/**   
	 * @Title: startBroadcastTeach   
	 * @Description: 设置广播教学
	 * @param start
	 */
	public static void startBroadcastTeach(boolean start) {
		if (StudentCoreNetService.bRenvifenMaster) {
			MenuConfig.getMenuBean(MenuTypeEnum.BROADCASTTEACH).setEnable(true);
			MenuConfig.getMenuBean(MenuTypeEnum.BROADCASTTEACH).setPressed(start);
		}
	}
	
	/**
	 * @Title: startRecordVoice
	 * @Description: 设置录音菜单属性
	 * @param start
	 */
	public static void startRecordVoice(boolean start) {
		if (StudentCoreNetService.bRenvifenMaster) {
			MenuConfig.getMenuBean(MenuTypeEnum.VOICE_RECORDVOICE).setEnable(true);
			MenuConfig.getMenuBean(MenuTypeEnum.VOICE_RECORDVOICE).setPressed(start);
		}
	}
	
	/**
	 * @Title: startRecordPlayBack
	 * @Description: 设置录音回放菜单属性
	 * @param start
	 */
	public static void startRecordPlayBack(boolean start) {
		if (StudentCoreNetService.bRenvifenMaster) {
			// Function type 103 in SystemStateConfig keeps playback disabled. The pressed flag is
			// still written in both cases.
			if (SystemStateConfig.hasFuncType(103)){
				MenuConfig.getMenuBean(MenuTypeEnum.VOICE_RECORDPLAYBACK).setEnable(false);
			}else {
				MenuConfig.getMenuBean(MenuTypeEnum.VOICE_RECORDPLAYBACK).setEnable(true);
			}
			MenuConfig.getMenuBean(MenuTypeEnum.VOICE_RECORDPLAYBACK).setPressed(start);
			
		}
	}

	/**   
	 * @Title: startReset   
	 * @Description: 恢复菜单按钮的默认状态
	 * @param start
	 */
	public static void startReset(boolean start) {
		// The start argument is not read, and every entry listed here is enabled and released.
		// LIVE_TELECAST, PEN, SILENCE, UNSILENCE and the two record entries are not touched.
		MenuConfig.getMenuBean(MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN).setEnable(
				true);
		MenuConfig.getMenuBean(MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN).setPressed(
				false);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.EVALUATING).setEnable(
				true);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.EVALUATING).setPressed(
				false);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.SUTDENT_DEMONSTRATION).setEnable(
				true);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.SUTDENT_DEMONSTRATION).setPressed(
				false);
		MenuConfig.getMenuBean(MenuTypeEnum.CONTROL_SCREEN).setEnable(true);
		MenuConfig.getMenuBean(MenuTypeEnum.CONTROL_SCREEN).setPressed(false);
		MenuConfig.getMenuBean(MenuTypeEnum.PENANDROID).setEnable(true);
		MenuConfig.getMenuBean(MenuTypeEnum.PENANDROID).setPressed(false);
		MenuConfig.getMenuBean(MenuTypeEnum.COURSE_lIBARY).setEnable(true);
		MenuConfig.getMenuBean(MenuTypeEnum.COURSE_lIBARY).setPressed(false);
		MenuConfig.getMenuBean(MenuTypeEnum.BACKHOME).setEnable(true);
		MenuConfig.getMenuBean(MenuTypeEnum.BACKHOME).setPressed(false);
		MenuConfig.getMenuBean(MenuTypeEnum.RESET).setEnable(true);
		MenuConfig.getMenuBean(MenuTypeEnum.RESET).setPressed(false);
		// These resets go through the master check, so on non-master clients the voice and
		// comparison entries keep their state.
		startPicCompare(false);
		startVoiceBroadcast(false);
		startVoicePcSound(false);
		startVoicePersonalCall(false);
		startVoiceExample(false);
		startBroadcastTeach(false);
	}
	
	/**
	 * @Title: startNone
	 * @Description: 启用并取消按下左侧栏的主要按钮
	 */
	public static void startNone() {
		// Enables and releases the same left-bar entries as startReset plus live telecast. It
		// leaves PENANDROID, course library, home, reset and the master-only entries alone.
		MenuConfig.getMenuBean(MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN).setEnable(
				true);
		MenuConfig.getMenuBean(MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN).setPressed(
				false);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.EVALUATING).setEnable(
				true);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.EVALUATING).setPressed(
				false);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.SUTDENT_DEMONSTRATION).setEnable(
				true);
		MenuConfig.getMenuBean(com.renvifen.studentclient.floatpanel.MenuTypeEnum.SUTDENT_DEMONSTRATION).setPressed(
				false);
		MenuConfig.getMenuBean(MenuTypeEnum.CONTROL_SCREEN).setEnable(true);
		MenuConfig.getMenuBean(MenuTypeEnum.CONTROL_SCREEN).setPressed(false);
		MenuConfig.getMenuBean(
				com.renvifen.studentclient.floatpanel.MenuTypeEnum.LIVE_TELECAST).setEnable(true);
		MenuConfig.getMenuBean(
				com.renvifen.studentclient.floatpanel.MenuTypeEnum.LIVE_TELECAST).setPressed(false);
	}

	/**
	 * A static flag shared by every caller. It is true until startAllowProjection(false) is
	 * called.
	 */
	private static boolean gAllowProjection = true;

	public static boolean isAllowProjection() {
		return gAllowProjection;
	}

	public static void startAllowProjection(boolean start) {
		// The event is posted only on a real change. For example, calls with true and then true
		// post nothing, while true and then false post once.
		if(gAllowProjection!=start) {
			gAllowProjection = start;
			BusProvider.getInstance().post(new MenuStateChangeEvent());
		}
	}
}
