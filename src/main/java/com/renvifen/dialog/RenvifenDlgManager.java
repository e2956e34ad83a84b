/*
 * Keeps one shared list of dialogs, adds each dialog's content view to the window manager as a
 * full-screen overlay, and makes visible only the dialog with the highest z-order. initContext
 * must run first, because it stores the context, window manager, layout params and handler that
 * the show, dismiss and status-bar paths use. A bitmask of hide reasons decides whether dialogs
 * appear at all. On wireless builds, a strip that takes touches covers the top of the screen while
 * dialogs are shown and at least one is listed. It also tracks up to three pending activity-result
 * requests by key and hides dialogs while they are outstanding.
 */
package com.renvifen.dialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.valdetra.studentclient.AppActivityMannager;
import com.renvifen.RenvifenApplication;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.smart.banke.R;
import com.renvifen.version.control.VersionControlConfig;

import java.util.ArrayList;
import java.util.List;

public class RenvifenDlgManager {
	public static final int DLG_LAYOUT_TYPE_DEFAULT = 2010;
	private static RenvifenDlgManager edmDlgManager = new RenvifenDlgManager();

	private Context mcontext = null;
	private WindowManager mWindowManager;
	private Handler mhandler = null;
	/**
	 * Global visibility switch for every dialog. It starts true and changes only through
	 * setShowDialog.
	 */
	private boolean mShowDlg = true;
	public static final int DLGUSE_ACTIVITYRESULT = 1;
	public static final int DLGUSE_USER = 16;
	/**
	 * Bitmask of reasons for hiding, such as DLGUSE_ACTIVITYRESULT (1) and DLGUSE_USER (16).
	 * Dialogs come back only once every bit is cleared.
	 */
	private int mCurUseFlags = 0;

	private LinearLayout mContainerLayout = null;
	private WindowManager.LayoutParams mLayoutFullScreen;

	private List<RenvifenDialogData> mlistdlgs = new ArrayList<RenvifenDialogData>();
	private boolean mEnableSystemStautusBar = true;
	/**
	 * Non-null while the touch-blocking strip is attached to the window manager.
	 */
	private customViewGroup mhideStatusBarViewGroup = null;

	private List<ActivityResultReq> mreqs = new ArrayList<ActivityResultReq>();
	/**
	 * Incremented before each use, so the first request key handed out is 2.
	 */
	private int mReqKeyBase = 1;

	/**
	 * mInWindowManager is set once the content view has a window. mCurShow marks the entry that
	 * showTopMost last made the visible top.
	 */
	private class RenvifenDialogData {
		public RenvifenDialog mdlg;
		public boolean mInWindowManager = false;
		public boolean mCurShow = false;
	}

	private RenvifenDlgManager() {

	}

	public Context getContext() {
		return mcontext;
	}

	public static RenvifenDlgManager getInstance() {
		return edmDlgManager;
	}

	/**
	 * Only the first call builds the window manager, layout params and handler; later calls just
	 * replace the context. The Handler binds to the calling thread's looper, so that thread needs
	 * one.
	 */
	public void initContext(Context mc) {
		mcontext = mc;

		if (mWindowManager == null) {
			mWindowManager = (WindowManager) mc.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			// Every dialog window shares these params: full screen, landscape and translucent.
			mLayoutFullScreen = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
			mLayoutFullScreen.type = DLG_LAYOUT_TYPE_DEFAULT;
			mLayoutFullScreen.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			mLayoutFullScreen.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

			mLayoutFullScreen.format = PixelFormat.TRANSLUCENT;

			mhandler = new Handler();

		}

	}

	/**
	 * Example: hiding for 1 and then for 16 leaves the flags at 17. Showing for 1 drops them to
	 * 16, so dialogs stay hidden until 16 is also cleared.
	 */
	public void setShowDialogForUse(boolean bshow, int nreason) {
		if (!bshow) {
			mCurUseFlags |= nreason;
		} else {
			mCurUseFlags &= ~nreason;
		}

		if (bshow) {
			if (mCurUseFlags == 0)
				setShowDialog(true);
		} else {
			if (mCurUseFlags != 0)
				setShowDialog(false);
		}
	}

	/**
	 * Does nothing if the value is unchanged. setShowDialog sets mShowDlg directly and ignores
	 * mCurUseFlags, so it can show dialogs while a hide reason is still set.
	 */
	public void setShowDialog(boolean bshow) {
		if (mShowDlg != bshow) {
			mShowDlg = bshow;

			if (mShowDlg) {
				doShowCur(true);
			} else {
				doShowCur(false);
			}

			applyStatusBarVisible();
		}
	}

	private void applyStatusBarVisible() {
		if (mShowDlg && getDlgCount() > 0) {
			hideStatusBar();
		} else {
			showStatusBar();
		}
	}

	public int getDlgCount() {
		return mlistdlgs.size();
	}

	/**
	 * Ignores a dialog that is already listed. The entry is appended before showTopMost so it
	 * competes for the top. If it loses, addToWindowManager gives it a window that stays GONE.
	 */
	public void doShow(RenvifenDialog pd) {
		for (RenvifenDialogData dd : mlistdlgs) {
			if (dd.mdlg == pd) {
				return;
			}
		}

		RenvifenDialogData dd = new RenvifenDialogData();
		dd.mdlg = pd;

		mlistdlgs.add(dd);
		showTopMost();
		applyStatusBarVisible();
		if (!dd.mInWindowManager) {
			addToWindowManager(dd);
		}
	}

	/**
	 * Removes the window before dropping the list entry. It re-picks the top only if a window was
	 * actually removed, so the next highest dialog becomes visible.
	 */
	public void doDismiss(RenvifenDialog pd) {
		for (int i = 0; i < mlistdlgs.size(); i++) {
			if (mlistdlgs.get(i).mdlg == pd) {
				boolean needupdate = false;

				if (mlistdlgs.get(i).mInWindowManager) {
					removeShow(mlistdlgs.get(i));
					needupdate = true;
				}
				mlistdlgs.remove(i);
				if (needupdate) {
					showTopMost();
				}
				applyStatusBarVisible();
				break;
			}
		}
	}

	private void applyViewVisible(View pview, boolean bshow) {
		if (pview != null) {
			if (bshow)
				pview.setVisibility(View.VISIBLE);
			else {
				pview.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Showing restores only the current top entry, while hiding sets every windowed content view
	 * to GONE.
	 */
	private void doShowCur(boolean bshow) {
		for (RenvifenDialogData dd : mlistdlgs) {
			if (dd.mInWindowManager) {
				if (bshow) {
					if (dd.mCurShow) {
						View toremove = dd.mdlg.getContentView();
						applyViewVisible(toremove, bshow);
					}
				} else {
					View toremove = dd.mdlg.getContentView();
					applyViewVisible(toremove, bshow);
				}
			}
		}
	}

	private void removeShow(RenvifenDialogData dd) {
		if (dd.mInWindowManager) {
			View toremove = dd.mdlg.getContentView();
			doShowView(toremove, false, dd.mInWindowManager);

			dd.mInWindowManager = false;
		}
	}

	/**
	 * Scans from last to first with a strict greater-than, so ties go to the later-added dialog.
	 * Example: z-orders 0, 5, 5 select index 2. A z-order of -1001 or lower is never selected.
	 */
	private int findMaxZDlgIndex() {
		int zmin = -1001;
		int selindex = -1;
		for (int i = mlistdlgs.size() - 1; i >= 0; i--) {
			if (mlistdlgs.get(i).mdlg.getZOrder() > zmin) {
				selindex = i;
				zmin = mlistdlgs.get(i).mdlg.getZOrder();
			}
		}

		return selindex;
	}

	/**
	 * Visibility always ends up following mShowDlg, so a dialog made top while dialogs are hidden
	 * stays GONE. A window is added only if the view has none, but removal is always attempted.
	 */
	private void doShowView(View pview, boolean bshow, boolean inwindowmgr) {
		if (pview != null) {
			if (bshow && pview != null) {
				pview.setVisibility(View.VISIBLE);
			}

			applyViewVisible(pview, mShowDlg);

			if (!inwindowmgr && bshow) {
				doShowViewWindowManager(pview, bshow);
			} else if (!bshow) {
				doShowViewWindowManager(pview, bshow);
			}

		}
	}

	private void doShowViewLayout(View pv, boolean bshow) {
		if (bshow) {
			if (mContainerLayout == null) {
				mContainerLayout = (LinearLayout) LayoutInflater.from(mcontext)
						.inflate(R.layout.dlgcontainer_layout, null);
				doShowViewWindowManager(mContainerLayout, true);
			}

			mContainerLayout.addView(pv);
		} else {
			if (mContainerLayout != null) {
				mContainerLayout.removeView(pv);

				mhandler.post(new Runnable() {
					@Override
					public void run() {
						if (mContainerLayout != null
								&& mContainerLayout.getChildCount() == 0) {
							doShowViewWindowManager(mContainerLayout, false);
							mContainerLayout = null;
						}
					}
				});
			}
		}
	}

	/**
	 * Add and remove failures, such as adding an attached view again, are printed and swallowed,
	 * so callers go on as if the step succeeded.
	 */
	private void doShowViewWindowManager(View pv, boolean bshow) {
		try {
			if (bshow) {
				mWindowManager.addView(pv, mLayoutFullScreen);
			} else {
				mWindowManager.removeView(pv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addToWindowManager(RenvifenDialogData dd) {
		if (!dd.mInWindowManager) {
			try {
				View pView = dd.mdlg.getContentView();
				// The view starts GONE so a dialog that is not on top holds a window without
				// appearing.
				pView.setVisibility(View.GONE);
				dd.mInWindowManager = true;
				doShowViewWindowManager(pView, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Hides at most the first entry marked current. If that entry is already the chosen top, it
	 * returns with nothing changed.
	 */
	private void showTopMost() {
		if (mcontext == null) {
			android.util.Log.w("cjy",
					"exsoftdlgmanager not inited by context, do nothing");
			return;
		}

		int toshowindex = findMaxZDlgIndex();
		if (toshowindex >= 0) {
			for (int i = 0; i < mlistdlgs.size(); i++) {
				if (mlistdlgs.get(i).mInWindowManager && mlistdlgs.get(i).mCurShow) {
					if (i == toshowindex) {
						return;
					} else {
						mlistdlgs.get(i).mdlg.getContentView().setVisibility(View.GONE);
						mlistdlgs.get(i).mCurShow = false;
						break;
					}

				}
			}

			int ncnt = mlistdlgs.size();
			if (ncnt > 0) {
				RenvifenDialogData dd = mlistdlgs.get(toshowindex);
				dd.mCurShow = true;
				boolean showok = true;
				try {
					doShowView(dd.mdlg.getContentView(), true,
							dd.mInWindowManager);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (showok) {
					dd.mInWindowManager = true;

					return;
				} else {
					dd.mCurShow = false;
				}
			}

		}
	}

	/**
	 * Disabling shows the strip immediately. Enabling removes it, and it stays removable until
	 * disabled again.
	 */
	public void setEnableSystemStatusBar(boolean benable) {
		mEnableSystemStautusBar = benable;
		if (benable) {
			showStatusBar();
		} else {
			hideStatusBar();
		}
	}

	/**
	 * Only wireless builds act here, and only when the system status bar is enabled. Otherwise the
	 * strip stays in place even with no dialogs.
	 */
	private void showStatusBar() {
		if (VersionControlConfig.getVersion().isWireless() &&
				mEnableSystemStautusBar && mcontext != null && mhideStatusBarViewGroup != null) {
			WindowManager manager = (WindowManager) mcontext
					.getSystemService(Context.WINDOW_SERVICE);
			manager.removeView(mhideStatusBarViewGroup);
			mhideStatusBarViewGroup = null;
		}
	}

	/**
	 * The strip height is 50 scaled pixels, for example 100 px at a scaledDensity of 2.0. Its
	 * flags keep it from taking focus and let touches outside it reach windows behind.
	 */
	private void hideStatusBar() {
		if (mcontext != null && mhideStatusBarViewGroup == null
				&& VersionControlConfig.getVersion().isWireless()) {
			WindowManager manager = (WindowManager) mcontext
					.getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
			localLayoutParams.type = 2010;
			localLayoutParams.gravity = Gravity.TOP;
			localLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

			// Draws over status bar
			localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			localLayoutParams.height = ((int) (50.0F * mcontext.getResources()
					.getDisplayMetrics().scaledDensity));

			localLayoutParams.format = PixelFormat.TRANSPARENT;
			localLayoutParams.token = new Binder();

			customViewGroup pvGroup = new customViewGroup(mcontext);
			manager.addView(pvGroup, localLayoutParams);
			mhideStatusBarViewGroup = pvGroup;
		}
	}

	/**
	 * Has no children to lay out and intercepts every touch event that reaches it.
	 */
	public class customViewGroup extends ViewGroup {
		public customViewGroup(Context context) {
			super(context);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			return true;
		}

	}

	/**
	 * After finishing the activity, posts an event on the bus so subscribers learn that class was
	 * hidden.
	 */
	public void finishActivity(Class<?> cls) {
		AppActivityMannager.getInstance().finishActivity(cls);
		BusProvider.getInstance().post(new RenvifenActivityHideEvent(cls));
	}

	/**
	 * Creates a throwaway instance of cls to choose a path: dialog classes are shown with the
	 * intent, and anything else is started through the application. A null class does nothing, and
	 * any exception is printed and swallowed.
	 */
	public void startActivity(Intent intent, Class<?> cls) {
		{
			if (cls != null) {
				try {
					Object object = cls.newInstance();
					if (object instanceof RenvifenDialog) {
						RenvifenDialogActivity daActivity = (RenvifenDialogActivity) object;
						daActivity.setIntent(intent);
						daActivity.show();
					} else {
						RenvifenApplication.getRenvifenApp().startActivity(intent);
					}
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	class ActivityResultReq {
		public ActivityResultDo mdo;
		public Intent mIntent;
		public int mReqCode;
		public int mKey;
		public ActivityResultCallback mCallback;
		public boolean mStarted = false;

	}

	public interface ActivityResultDo {
		public void doStartActivityResult(Activity act, int key);
	}

	public interface ActivityResultCallback {
		public void onFinish();

		public void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	/**
	 * Keeps only the three newest requests. Example: with keys 2, 3 and 4 stored, key 5 evicts key
	 * 2, so a later lookup of 2 returns null.
	 */
	private int saveResultReq(ActivityResultReq r) {
		mReqKeyBase++;
		r.mKey = mReqKeyBase;
		mreqs.add(r);
		if (mreqs.size() > 3) {
			mreqs.remove(0);
		}

		return mReqKeyBase;
	}

	public int getLastResultReqKey() {
		return mReqKeyBase;
	}

	/**
	 * Returns true when there is no context or no process list. Otherwise it returns true only if
	 * a foreground process has the package's name.
	 */
	public boolean isAppOnForeground() {
		if (mcontext == null){
			Log.w("cjy", "exdlgmgr appfortest context null");
			return true;
		}
		
		ActivityManager activityManager = (ActivityManager) mcontext.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = mcontext.getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// No process information available: treat the app as foreground
		if (appProcesses == null)
			return true;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& appProcess.processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rejects a reqcode that is still pending. It stores the callback under a new key and launches
	 * ActivityResultActivity with that key in the extra, clearing the task when the app is in the
	 * background. If the launch fails, the request is dropped as if its activity had been
	 * destroyed.
	 */
	public void startActivityForResult2(ActivityResultDo ado, int reqcode, ActivityResultCallback cb) {
		ActivityResultReq inReq = findActivityByReqcode(reqcode);
		if (inReq != null) {
			Log.w("cjy", "cc, startActivityForResult already has reqcode:" + reqcode);
			return;
		}

		ActivityResultReq req = new ActivityResultReq();
		req.mdo = ado;
		req.mReqCode = reqcode;
		req.mCallback = cb;

		int nkey = saveResultReq(req);
		try {
			Intent actintent = new Intent(mcontext, ActivityResultActivity.class);
			actintent.putExtra(ACTIVITY_REQKEY, nkey);
			int nflags = Intent.FLAG_ACTIVITY_NEW_TASK;
			if (!isAppOnForeground()) {
				nflags |= Intent.FLAG_ACTIVITY_CLEAR_TASK;
			}

			actintent.setFlags(nflags);

			mcontext.startActivity(actintent);
		} catch (Exception e) {
			e.printStackTrace();
			onActivityResultDestroyed(nkey);
		}
	}

	/**
	 * Same flow as startActivityForResult2, but stores an Intent instead of an ActivityResultDo,
	 * and ignores a duplicate reqcode without logging.
	 */
	public void startActivityForResult(Intent intent, int reqcode, ActivityResultCallback cb) {
		ActivityResultReq inReq = findActivityByReqcode(reqcode);
		if (inReq != null) {
			return;
		}

		ActivityResultReq req = new ActivityResultReq();
		req.mIntent = intent;
		req.mReqCode = reqcode;
		req.mCallback = cb;

		int nkey = saveResultReq(req);

		try {
			Intent actintent = new Intent(getContext(), ActivityResultActivity.class);
			actintent.putExtra(ACTIVITY_REQKEY, nkey);
			int nflags = Intent.FLAG_ACTIVITY_NEW_TASK;
			if (!isAppOnForeground()) {
				nflags |= Intent.FLAG_ACTIVITY_CLEAR_TASK;
			}
			actintent.setFlags(nflags);

			mcontext.startActivity(actintent);
		} catch (Exception e) {
			e.printStackTrace();
			onActivityResultDestroyed(nkey);
		}
	}

	/**
	 * With forstart set, a request that was already started yields null, so each key can be
	 * claimed for starting only once.
	 */
	protected ActivityResultReq findActivityReq(int nkey, boolean forstart) {
		for (ActivityResultReq rr : mreqs) {
			if (rr.mKey == nkey) {
				if (forstart && rr.mStarted) {
					return null;
				}

				return rr;
			}
		}

		return null;
	}

	protected void markActivityReqStarted(int nkey) {
		for (ActivityResultReq rr : mreqs) {
			if (rr.mKey == nkey) {
				rr.mStarted = true;
			}
		}
	}

	protected ActivityResultReq findActivityByReqcode(int reqcode) {
		for (ActivityResultReq rr : mreqs) {
			if (rr.mReqCode == reqcode) {
				return rr;
			}
		}

		return null;
	}

	/**
	 * The key is ignored; any pending request sets the activity-result hide reason.
	 */
	protected void onActivityResultActivate(int nkey) {
		if (mreqs.size() > 0) {
			setShowDialogForUse(false, DLGUSE_ACTIVITYRESULT);
		}
	}

	/**
	 * When no requests remain, it clears only the activity-result reason, so dialogs reappear only
	 * if no other reason is set.
	 */
	protected void onActivityResultDestroyed(int nkey) {
		ActivityResultReq rr = findActivityReq(nkey, false);
		if (rr != null) {
			mreqs.remove(rr);
		}

		if (mreqs.size() <= 0) {
			setShowDialogForUse(true, DLGUSE_ACTIVITYRESULT);
		}
	}

	public static final String ACTIVITY_REQKEY = "reqkey";
}
