/*
 * Runs as an Android service that loads the native networking libraries, logs this device into the
 * classroom network through the shared native instance, and relays outgoing teacher and student
 * commands to it. Most send methods hand their work to a thread pool, turn receiver lists into
 * arrays (null stays null) and booleans into 1/0, then call the native instance. Commands
 * delivered to onRecievedCmd are queued under listlock, and a self-rescheduling runnable on the
 * main looper dispatches one of them at a time to specialDealOnSubService, which subclasses
 * override. onCreate creates the handler before login is posted to it, and onDestroy tears down
 * native state and ends the process.
 */
package com.renvifen.lib.net;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.renvifen.RenvifenApplication;
import com.renvifen.file.NativeTcpFileServier;
import com.renvifen.lib.common.ClientType;
import com.renvifen.lib.thread.LocalThreadPool;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.logic.LTaskStation;
import com.renvifen.sdk.CmdListener;
import com.renvifen.sdk.RenvifenInitBean;
import com.renvifen.sdk.RenvifenInstance;
import com.renvifen.sdk.R;
import com.renvifen.sdk.RecievedArgs;
import com.renvifen.sdk.audio.AudioInfo;
import com.renvifen.sdk.vote.voteInfo;
import com.renvifen.version.control.VersionControlConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class NetService extends BaseService implements CmdListener {

	static {
		// Runs once when the class initializes, so the libraries are present before any native
		// call; the shared C++ runtime is loaded ahead of the libraries that come after it.
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("UDT");
		System.loadLibrary("nativeRenvifenModule");
	}

	/**
	 * Set in onCreate; stays null until a service instance has been created.
	 */
	private static NetService netService = null;

	public static NetService getNetService() {
		return netService;
	}

	protected RenvifenInstance renvifenInstance = RenvifenInstance
			.getRenvifenInstance();
	/**
	 * Main-looper handler created in onCreate; initNetArgsAndGet posts to it, so login must not
	 * start before onCreate.
	 */
	protected Handler handler = null;
	protected boolean isStarted = false;
	protected boolean isLogined = false;
	public LTaskStation mtasks;
	/**
	 * FIFO queue of received commands, guarded by listlock; filled by onRecievedCmd, drained by
	 * execmdRunnable and pruned by removeCachedCmd.
	 */
	protected List<CmdRunnable> cmds = new ArrayList<CmdRunnable>();;
	private Object listlock = new Object();
	/**
	 * Each tick removes at most one queued command, posts it to the main thread, then reschedules
	 * itself 200 ms later while isStarted is true; five queued commands therefore take about one
	 * second to dispatch. Clearing isStarted and removing the callback in onDestroy ends the loop.
	 */
	private Runnable execmdRunnable = new Runnable() {

		@Override
		public void run() {
			if (isStarted) {
				synchronized (listlock) {
					if (cmds.size() > 0 && handler != null) {
						CmdRunnable cmd = cmds.remove(0);
						handler.post(cmd);
					}
				}
				if (handler != null) {

					handler.postDelayed(execmdRunnable, 200);
				}
			}
		}
	};
	protected Intent intent = new Intent("onRecievedCmd");

	@Override
	public void onCreate() {
		super.onCreate();
		BusProvider.getUIInstance().register(this);
		// Drops any leftover commands before dispatching begins.
		cmds.clear();
		isStarted = true;
		handler = new Handler(Looper.getMainLooper());
		RenvifenApplication.getRenvifenApp().registerJavaCallBack(this);
		NetService.netService = this;
		// Falls back to loopback so the non-empty IP check in the posted login task passes.
		if (TextUtils.isEmpty(RenvifenApplication.LOCAL_IP)) {
			RenvifenApplication.LOCAL_IP = "127.0.0.1";
		}

		// Login is started only once; the first dispatch tick comes after 100 ms and later ticks
		// every 200 ms.
		if (!isLogined) {
			startJniLogin();
			isLogined = true;
			handler.postDelayed(execmdRunnable, 100);
		}

		// Looks up startForeground/stopForeground by reflection and, when they are absent, falls
		// back to setForeground; with neither present, service creation fails with
		// IllegalStateException.
		mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			mStartForeground = getClass().getMethod("startForeground",
					mStartForegroundSignature);
			mStopForeground = getClass().getMethod("stopForeground",
					mStopForegroundSignature);
		} catch (NoSuchMethodException e) {
			// Running on an older platform.
			mStartForeground = mStopForeground = null;
			try {
				mSetForeground = getClass().getMethod("setForeground",
						mSetForegroundSignature);
			} catch (NoSuchMethodException nse) {
				// Should not happen.
				throw new IllegalStateException(
						"OS doesn't have Service.startForeground OR Service.setForeground!");
			}
		}
	}

	/**
	 * Students use one channel read as a string from "chooseChannel" (default "1"), and an
	 * unparsable value leaves channel 1. Teachers read a string set from the same key and parse
	 * every entry, e.g. {"2","5"} gives [2,5] in the set's iteration order; a missing set gives
	 * [1]. Any other client type starts no login.
	 */
	public void startJniLogin() {
		if (RenvifenApplication.clientType == ClientType.student) {
			String channel = RenvifenApplication.getRenvifenApp()
					.readValueFromPerference("chooseChannel", "1",
							String.class);
			int nch = 1;
			
			try {
				nch = Integer.valueOf(channel);

			} catch (Exception e) {
				e.printStackTrace();
			}

			int[] channels = { nch };
			initNetArgsAndGet(channels);

		} else if (RenvifenApplication.clientType == ClientType.teacher) {

			Set<String> getChannels = RenvifenApplication.getRenvifenApp()
					.readValueFromPerference("chooseChannel", null, Set.class);

			if (getChannels != null) {

				Iterator<String> it = getChannels.iterator();

				int size = getChannels.size();

				int[] channels = new int[size];

				int i = 0;
				while (it.hasNext()) {
					String string = it.next();
					// Not caught here, so a non-numeric entry throws NumberFormatException out of
					// startJniLogin.
					channels[i++] = Integer.valueOf(string);
				}
				initNetArgsAndGet(channels);
			} else {
				int[] channels = { Integer.valueOf(1) };
				initNetArgsAndGet(channels);
			}
		}

	}

	/**
	 * Parameter signatures used for the reflective lookups in onCreate.
	 */
	private static final Class<?>[] mSetForegroundSignature = new Class[] { boolean.class };
	private static final Class<?>[] mStartForegroundSignature = new Class[] {
			int.class, Notification.class };
	private static final Class<?>[] mStopForegroundSignature = new Class[] { boolean.class };

	private NotificationManager mNM;
	private Method mStopForeground;
	private Method mStartForeground;
	private Method mSetForeground;

	/**
	 * Argument arrays are reused and overwritten on every foreground start or stop call.
	 */
	private Object[] mSetForegroundArgs = new Object[1];
	private Object[] mStartForegroundArgs = new Object[2];
	private Object[] mStopForegroundArgs = new Object[1];

	/**
	 * Invocation failures are logged and swallowed, so foreground changes never throw from here.
	 */
	void invokeMethod(Method method, Object[] args) {
		try {
			method.invoke(this, args);
		} catch (InvocationTargetException e) {
			Log.w("ApiDemos", "Unable to invoke method", e);
		} catch (IllegalAccessException e) {
			Log.w("ApiDemos", "Unable to invoke method", e);
		}
	}

	/**
	 * Without startForeground, marks the service as foreground through setForeground(true) and
	 * posts the notification itself so it is still shown.
	 */
	protected void startForegroundCompat(int id, Notification notification) {
		if (mStartForeground != null) {
			mStartForegroundArgs[0] = Integer.valueOf(id);
			mStartForegroundArgs[1] = notification;
			invokeMethod(mStartForeground, mStartForegroundArgs);
			return;
		}

		mSetForegroundArgs[0] = Boolean.TRUE;
		invokeMethod(mSetForeground, mSetForegroundArgs);
		mNM.notify(id, notification);
	}

	/**
	 * The stopForeground path passes true, which also removes the notification; the legacy path
	 * cancels the notification before leaving foreground.
	 */
	protected void stopForegroundCompat(int id) {
		if (mStopForeground != null) {
			mStopForegroundArgs[0] = Boolean.TRUE;
			invokeMethod(mStopForeground, mStopForegroundArgs);
			return;
		}

		mNM.cancel(id);
		mSetForegroundArgs[0] = Boolean.FALSE;
		invokeMethod(mSetForeground, mSetForegroundArgs);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Runs on the thread pool; a null receiver list reaches the native call as a null array.
	 */
	public void sendCmd(final int cmds, final List<String> macsAsReceiver,
			final boolean isStart) {

		LocalThreadPool.getThreadPool().exeTask(new Runnable() {

			@Override
			public void run() {
				String[] macs = null;
				if (macsAsReceiver != null) {
					macs = macsAsReceiver.toArray(new String[] {});
				}
				renvifenInstance
						.sendBOOLCmd(cmds, macs, isStart == true ? 1 : 0);
			}
		});

	}
	
	
	/**
	 * Unlike the other senders, this runs on the caller's thread, and a null list sends nothing;
	 * command 101 is sent with flag 0.
	 */
	public void sendCancelUpHand(final List<String> macsAsReceiver) {
		if (macsAsReceiver != null) {
			String[] macs = macsAsReceiver.toArray(new String[] {});
			renvifenInstance.sendBOOLCmd(101, macs, 0);
		}
	};

	/**
	 * The exam command also carries the application's upload save path, so receivers know where to
	 * store submissions.
	 */
	public void changeExamState(final int state,
			final int leftTimeInMilSeconds, final List<String> macsAsReceiver) {
		LocalThreadPool.getThreadPool().exeTask(new Runnable() {

			@Override
			public void run() {
				String[] macs = null;
				if (macsAsReceiver != null) {
					macs = macsAsReceiver.toArray(new String[] {});
				}
				renvifenInstance.sendExamPara(macs, state, leftTimeInMilSeconds,
						RenvifenApplication.FILE_RECIEVE_UPLOAD_SAVEPATH, 0);
			}
		});
	}

	public void switchController() {
		LocalThreadPool.getThreadPool().exeTask(new Runnable() {

			@Override
			public void run() {
				renvifenInstance.switchTeacher();
			}
		});
	}

	public void sendLocalBroadcast(final boolean isStart, final String ip,
			final int port) {
		LocalThreadPool.getThreadPool().exeTask(new Runnable() {

			@Override
			public void run() {
				renvifenInstance.sendLocalBroadcast(ip, port, isStart == true ? 1
						: 0);
			}
		});
	}

	public void sendScreenMonitor(final String[] mac, final int port,
			final boolean isStart) {
		LocalThreadPool.getThreadPool().exeTask(new Runnable() {

			@Override
			public void run() {
				renvifenInstance.sendScreenMonitor(mac, port, isStart == true ? 1
						: 0);
			}
		});

	}

	public void sendStudentDemonstrion(final String ip, final int port,
			final boolean isStart) {
		LocalThreadPool.getThreadPool().exeTask(new Runnable() {

			@Override
			public void run() {
				renvifenInstance.sendStudentDemonstrion(ip, port,
						isStart == true ? 1 : 0);
			}
		});
	}

	public void sendTeacherLiveVedio(final String publishAddress,
			final List<String> macsAsReceiver, final boolean isStart) {
		LocalThreadPool.getThreadPool().exeTask(new Runnable() {

			@Override
			public void run() {
				String[] macs = null;
				if (macsAsReceiver != null) {
					macs = macsAsReceiver.toArray(new String[] {});
				}
				renvifenInstance.sendTeacherLiveVedio(isStart == true ? 1 : 0,
						macs, publishAddress, 0, 0, 0);
			}
		});
	}

	public void sendTeacherReset() {

		LocalThreadPool.getThreadPool().exeTask(new Runnable() {

			@Override
			public void run() {
				renvifenInstance.sendTeacherReset();
			}
		});
	}

	public void sendFileDestrubuteCmd(final List<String> macsAsReceiver,
			final boolean isStart) {
		LocalThreadPool.getThreadPool().exeTask(new Runnable() {

			@Override
			public void run() {
				String[] macs = null;
				if (macsAsReceiver != null) {
					macs = macsAsReceiver.toArray(new String[] {});
				}
				renvifenInstance.sendTeacherFileCastcmd(macs, isStart);
			}
		});
	}

	/**
	 * A null remote IP makes the task do nothing.
	 */
	public void sendFileToOtherTeahcer(final String remoteIp,
			final int remotePort, final boolean isStart) {
		LocalThreadPool.getThreadPool().exeTask(new Runnable() {
			@Override
			public void run() {
				if (remoteIp != null) {
					renvifenInstance.sendTeacherFile(remoteIp, remotePort,
							isStart == true ? 1 : 0);
				}
			}
		});
	}

	/**
	 * The cast and receiver lists are converted independently, so either may reach the native call
	 * as null.
	 */
	public void sendStuDemonstration(final List<String> castList,
			final List<String> receivedList, final String ip, final int port,
			final boolean isStart) {
		LocalThreadPool.getThreadPool().exeTask(new Runnable() {

			@Override
			public void run() {
				String[] sends = null;
				String[] recieveds = null;
				if (castList != null) {
					sends = castList.toArray(new String[] {});
				}

				if (receivedList != null) {
					recieveds = receivedList.toArray(new String[] {});
				}

				renvifenInstance.sendStuDemonstration(sends, recieveds, ip, port,
						isStart);

			}
		});
	}

	public void sendTeacherRemoteCtrlcmd(final List<String> macsAsReceiver,
			final int vncPort, final boolean isStart) {
		LocalThreadPool.getThreadPool().exeTask(new Runnable() {

			@Override
			public void run() {
				String[] macs = null;
				if (macsAsReceiver != null) {
					macs = macsAsReceiver.toArray(new String[] {});
				}
				renvifenInstance.sendTeacherRemoteCtrlcmd(macs, vncPort, isStart);
			}
		});
	}

	public void sendTeacherScreenCastcmd(final List<String> macsAsReceiver,
			final boolean isStart, final String mcast, final int port) {
		LocalThreadPool.getThreadPool().exeTask(new Runnable() {

			@Override
			public void run() {
				String[] macs = null;
				if (macsAsReceiver != null) {
					macs = macsAsReceiver.toArray(new String[] {});
				}

				renvifenInstance.sendTeacherScreenCastcmd(macs, mcast, port,
						isStart);
			}
		});
	}

	public void sendCmdToRemoteTeacherExeScreenCast(final String ip,
			final int port, final boolean isStart) {
		LocalThreadPool.getThreadPool().exeTask(new Runnable() {

			@Override
			public void run() {
				renvifenInstance.sendRemoteBroadcast(ip, port,
						isStart == true ? 1 : 0);
			}
		});

	}

	public void sendStudentExamRate(final int quetionIndex, final int value) {
		LocalThreadPool.getThreadPool().exeTask(new Runnable() {

			@Override
			public void run() {
				renvifenInstance.sendStudentExamRate(quetionIndex, value, 0);
			}
		});
	}

	/**
	 * Collection targets a single device, so the one MAC is wrapped in a one-element array.
	 */
	public void sendTeacherFileCollectionOption(final String mac,
			final String savePreName, final String savePath,
			final String sendPath, final String type, final boolean isDelete,
			final boolean isStart) {
		LocalThreadPool.getThreadPool().exeTask(new Runnable() {

			@Override
			public void run() {
				String[] macs = new String[] {mac};
				renvifenInstance.sendTeacherFileCollection(macs, savePath,
						sendPath, type, isDelete, isStart, savePreName, 0);
			}
		});

	}

	/**
	 * The final argument passed to the native call is always an empty string.
	 */
	public void sendFileCommitOption(final List<String> macsAsReceiver,
			final String savePath, final int maxSize, final int maxCounts,
			final boolean isAllow) {
		LocalThreadPool.getThreadPool().exeTask(new Runnable() {

			@Override
			public void run() {
				String[] macs = null;

				if (macsAsReceiver != null) {
					macs = macsAsReceiver.toArray(new String[] {});
				}
				renvifenInstance.sendFileCommitOption(macs, savePath, maxSize,
						maxCounts, isAllow, "");
			}
		});

	}

	/**
	 * Students send their own IP and MAC with the message and ignore macsAsReceiver; teachers
	 * address the given MACs. Text is encoded as UTF-8, so "hi" is 2 bytes and "é" is 2 bytes.
	 * Other client types send nothing.
	 */
	public void sendChatMessage(final List<String> macsAsReceiver,
			final String msg, final int fontColor) {
		if (RenvifenApplication.clientType == ClientType.student) {
			LocalThreadPool.getThreadPool().exeTask(new Runnable() {

				@Override
				public void run() {
					renvifenInstance.sendStudentChatmsg(RenvifenApplication.LOCAL_IP, RenvifenApplication.LOCAL_MAC, msg
							.getBytes(Charset.forName("UTF-8")), fontColor);
				}
			});
			return;
		} else if (RenvifenApplication.clientType == ClientType.teacher) {
			LocalThreadPool.getThreadPool().exeTask(new Runnable() {

				@Override
				public void run() {
					String[] macs = null;

					if (macsAsReceiver != null) {
						macs = macsAsReceiver.toArray(new String[] {});
					}
					renvifenInstance.sendTeacherChatmsg(macs, RenvifenApplication.LOCAL_IP, RenvifenApplication.LOCAL_MAC, msg.getBytes(Charset.forName("UTF-8")), fontColor);
				}
			});
		
		}
	}

	/**
	 * Nothing is queued when the receiver list is null; the three audio senders share this check.
	 */
	public void sendAudioBroadcast(final boolean isStart, final String mcast,
			final int port, final List<String> macsAsReceiver) {
		if (macsAsReceiver != null) {
			LocalThreadPool.getThreadPool().exeTask(new Runnable() {

				@Override
				public void run() {
					String[] macs = macsAsReceiver.toArray(new String[] {});
					renvifenInstance.sendTeacherBroadcastAudio(macs, mcast, port,
							isStart == true ? 1 : 0);
				}
			});
		}
	}

	public void sendAudioCallBack(final boolean isStart,
			final List<String> macsAsReceiver,
			final HashMap<String, AudioInfo> maps) {
		if (macsAsReceiver != null) {
			LocalThreadPool.getThreadPool().exeTask(new Runnable() {

				@Override
				public void run() {
					String[] macs = macsAsReceiver.toArray(new String[] {});
					renvifenInstance.sendTeacherTalkback(macs, maps,
							isStart == true ? 1 : 0);
				}
			});
		}

	}

	public void sendAudioDemo(final boolean isStart,
			final List<String> macsAsReceiver,
			final HashMap<String, AudioInfo> maps) {
		if (macsAsReceiver != null) {
			LocalThreadPool.getThreadPool().exeTask(new Runnable() {

				@Override
				public void run() {
					String[] macs = macsAsReceiver.toArray(new String[] {});
					renvifenInstance.sendTeacherExample(macs, maps, isStart == true ? 1
							: 0);
				}
			});
		}

	}
	
	
	/**
	 * Both lists are dereferenced inside the worker task, so they must be non-null.
	 */
	public void sendVoteCmd(final List<String> maclist,final int type,final String content,final  List<voteInfo> options,final int time)
	{
		LocalThreadPool.getThreadPool().exeTask(new Runnable() {

			@Override
			public void run() {
				String[] macs = maclist.toArray(new String[] {});
				voteInfo[] votes = options.toArray(new voteInfo[]{});
				renvifenInstance.sendTeacherVote(macs, type, content, votes, time);
			}
		});
	}
	
	public void snedStudentVoteAnswer(final String voteAnswer)
	{
		LocalThreadPool.getThreadPool().exeTask(new Runnable() {	
			@Override
			public void run() {
				
				renvifenInstance.snedStudentVoteAnswer(voteAnswer);
			}
		});
	}
	
	/**
	 * Stops the bus subscription, the foreground state and the dispatch loop first, then releases
	 * the callback, native instance, file server and thread pool before killing the process; the
	 * finally block exits even if a teardown step throws.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		BusProvider.getUIInstance().unregister(this);
		stopForegroundCompat(R.string.foreground_service_started);
		isStarted = false;
		isLogined = false;
		if (handler != null) {
			handler.removeCallbacks(execmdRunnable);
		}
		try {
			RenvifenApplication.getRenvifenApp().unRegisterJavaCallBack(null);
			renvifenInstance.uninit();
			NativeTcpFileServier.closeTpcFileServer();
			LocalThreadPool.getThreadPool().shutdown();
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}
	}

	/**
	 * Walks backwards so removing an entry does not shift entries still to be visited, and removes
	 * every match on both cmd and isStart; e.g. [(3,true),(5,true),(3,true)] with (3,true) leaves
	 * [(5,true)].
	 */
	public void removeCachedCmd(int ncmd, boolean isstart) {
		synchronized (listlock) {
			int ncount = cmds.size();
			for (int i = ncount - 1; i >= 0; i--) {
				CmdRunnable cmd = cmds.get(i);
				if (cmd.cmd == ncmd && cmd.isStart == isstart) {
					cmds.remove(i);
				}
			}
		}
	}

	/**
	 * Only queues the command under listlock so it cannot interleave with dispatch or
	 * removeCachedCmd; handling happens later on the main thread.
	 */
	@Override
	public void onRecievedCmd(int cmd, RecievedArgs args, boolean isStart) {
		synchronized (listlock) {
			CmdRunnable runable = new CmdRunnable(cmd, isStart, args);
			cmds.add(runable);

		}
	}

	/**
	 * Override point for received commands, called on the main thread; CmdRunnable ignores the
	 * returned value.
	 */
	protected boolean specialDealOnSubService(int cmd, RecievedArgs args,
			boolean isStart) {
		return false;
	}

	/**
	 * Holds one received command until the dispatch loop posts it.
	 */
	class CmdRunnable implements Runnable {
		int cmd;
		boolean isStart;
		RecievedArgs args;

		@Override
		public void run() {
			specialDealOnSubService(cmd, args, isStart);
		}

		public CmdRunnable(int cmd, boolean isStart, RecievedArgs args) {
			this.cmd = cmd;
			this.isStart = isStart;
			this.args = args;
		}
	}

	/**
	 * Builds the native login parameters from preferences and application state, then posts the
	 * login to the main handler.
	 */
	protected void initNetArgsAndGet(final int[] channels) {
		if(RenvifenApplication.LOCAL_IP != null && RenvifenApplication.LOCAL_IP.equals(""))
		{
			
		}
		final RenvifenInitBean renvifenInitBean = new RenvifenInitBean();
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		renvifenInitBean.setHaveRooted(p.getBoolean("isRoot", false) == true ? 1 : 0);
		renvifenInitBean.setWidth(RenvifenApplication.display.x);
		renvifenInitBean.setHeight(RenvifenApplication.display.y);
		int headPort = p.getInt("broadcastPort", VersionControlConfig.getPort(VersionControlConfig.getVersion()));
		// The port is cast to 16 bits, so 40000 becomes -25536 as a Java short while keeping the
		// same low 16 bits.
		renvifenInitBean.setBroadcast_port((short) headPort);
		renvifenInitBean.setChannels(channels);
		renvifenInitBean.setRenvifen_SYNC(1);
		renvifenInitBean.setLocal_ip(RenvifenApplication.LOCAL_IP);
		renvifenInitBean.setLocal_mac(RenvifenApplication.LOCAL_MAC);
		int type = RenvifenApplication.currentNetType;
		renvifenInitBean.setNetType(type);
		renvifenInitBean.setMaxAllowStudentCounts(100);
		renvifenInitBean.setDeviceType(RenvifenApplication.deviceType.getType());
		renvifenInitBean.setBroadcastIp(VersionControlConfig.getIpString(VersionControlConfig.getVersion()));
		// Student and teacher defaults swap 6061 and 6062, so each side receives on the port the
		// other sends from; any non-student is set up as client type 1.
		if (RenvifenApplication.clientType == ClientType.student) {

			renvifenInitBean.setClient_type(0);
			renvifenInitBean.setNorm_rec_ip(p.getString("norm_rec_ip", "226.50.50.50"));

			renvifenInitBean.setNorm_rec_port((short) p.getInt("norm_rec_port", 6061));

			renvifenInitBean.setNorm_send_ip(p.getString("norm_send_ip", "226.50.50.50"));

			renvifenInitBean.setNorm_send_port((short) p.getInt("norm_send_port", 6062));

		} else {

			renvifenInitBean.setClient_type(1);
			renvifenInitBean.setNorm_rec_ip(p.getString("norm_rec_ip", "226.50.50.50"));
			renvifenInitBean.setNorm_rec_port((short) p.getInt("norm_rec_port", 6062));
			renvifenInitBean.setNorm_send_ip(p.getString("norm_send_ip", "226.50.50.50"));
			renvifenInitBean.setNorm_send_port((short) p.getInt("norm_send_port", 6061));
		}

		// Posted so login runs on the main thread after onCreate; it sleeps 500 ms there first and
		// logs in only if LOCAL_IP is non-empty, printing rather than rethrowing any exception.
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					SystemClock.sleep(500);
					
					if(RenvifenApplication.LOCAL_IP!= null && !RenvifenApplication.LOCAL_IP.equals(""))
					{
					RenvifenInstance.getRenvifenInstance().LoginInit(renvifenInitBean);
					RenvifenInstance.getRenvifenInstance().LoginStart(RenvifenApplication.getRenvifenApp().getNativeCallBackAdpater());
					onLoginStart();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Called right after LoginStart succeeds; subclasses override it to react to login.
	 */
	protected void onLoginStart() {

	}

	/**
	 * Sends command 8 with the index both as the one receiver string and as the flag; index 3
	 * sends ["3"] with 3.
	 */
	public void sendSpokenExamAuditionResult(final int index) {
		LocalThreadPool.getThreadPool().exeTask(new Runnable() {

			@Override
			public void run() {
				
				renvifenInstance.sendBOOLCmd(8, new String[] { index + "" },
						index);
			}
		});

	}

	public LTaskStation getMtasks() {
		return mtasks;
	}
	
	
	/**
	 * The seven sign-in fields are passed to the native call unchanged.
	 */
	public void sendStudentSignIn(final String szno, final String szname,final String szsex,final String szapart,final String szclass,
			final String szpass,final String szpasstip)
	{
		LocalThreadPool.getThreadPool().exeTask(new Runnable() {
			
			@Override
			public void run() {
				renvifenInstance.sendStudentSignIn(szno, szname, szsex, szapart, szclass, szpass, szpasstip);
			}
		});
	}
}
