/*
 * Base for the app's fragments. It inflates the subclass's content view, calls initViews,
 * initListeners and initData in that order once the activity is created, and on teardown
 * unregisters its receiver and calls uninit. While registered, it listens on the local broadcast
 * bus for stop-all, go-home and remote-stop actions and forwards each one to the hosting
 * BaseActivity. It also offers a waiting dialog and toasts whose work is posted through a Handler.
 * The sd-card file sync runs both when the view is created and when it is destroyed.
 */
package com.renvifen.lib.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.activity.BaseActivity;
import com.renvifen.lib.ui.NiftyDialog.NiftyDialogBuilder;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.SdcardMananger;
import com.renvifen.sdk.R;

/**
 * XXX: 其他Fragment的基类
 */
public abstract class BaseFragment extends Fragment implements Handler.Callback {
	public abstract View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	public abstract void initViews();

	public abstract void initListeners();

	public abstract void initData();

	/**
	 * Holds the view returned by getContentView so subclasses can look up children in initViews;
	 * it is null again after onDestroyView.
	 */
	protected View contentView;// 主视图
	/**
	 * Uses this fragment as its callback, so messages sent to it reach the subclass's
	 * handleMessage; the toast and dialog runnables are posted here too.
	 */
	protected Handler mHandler = new Handler(this);
	/**
	 * Non-null only while a waiting dialog exists; it is set and cleared only inside the posted
	 * runnables.
	 */
	protected NiftyDialogBuilder dialogBuilder;

	protected BaseActivity activity = null;// 绑定到的BaseActivity
	
	/**
	 * Lets onResume register the receiver at most once and lets onDestroyView unregister only what
	 * was registered.
	 */
	private boolean isRegisted = false;
	public static final String STOP_AND_SHOW_HOME = "stop_all_cmd";
	public static final String STOP_AND_SHOW_HOME_FROM_REMOTE = "stop_all_cmd_from_remote";
	public static final String GO_HOME = "go_home";

	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each action is ignored while no activity is bound, for example after a subclass's
			// uninit has set it to null.
			if (STOP_AND_SHOW_HOME.equals(intent.getAction())) {
				if (activity != null) {
					Log.e("STOP_AND_SHOW_HOME enter", "STOP_AND_SHOW_HOME enter");
					activity.onStopAll();
				}
			} else if (GO_HOME.equals(intent.getAction())) {
				if (activity != null) {
					activity.onGoHome();
				}
			} else if (STOP_AND_SHOW_HOME_FROM_REMOTE.equals(intent.getAction())) {
				if (activity != null) {
					activity.finishedSelftFromRemote();
				}
			}
		}
	};

	public BaseFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast requires the host to be a BaseActivity; this reference is used later by the
		// receiver, the dialog and the toasts.
		this.activity = (BaseActivity) getActivity();
		SdcardMananger.syncSdCardFilesToExternalDatabase(RenvifenApplication.getRenvifenApp());
		contentView = getContentView(inflater, container, savedInstanceState);
		return contentView;
	}

	public void setBundle(Bundle bundle) {

	}

	// 显示时注册广播（只注册一次）
	@Override
	public void onResume() {
		super.onResume();
		try {
			if (!isRegisted) {
				IntentFilter filter = new IntentFilter(STOP_AND_SHOW_HOME);
				filter.addAction(GO_HOME);
				filter.addAction(STOP_AND_SHOW_HOME_FROM_REMOTE);
				// If registering throws, the exception is logged and isRegisted stays false, so
				// the next onResume tries again.
				LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, filter);
				isRegisted = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Run here instead of in onCreateView so contentView is already set when subclasses look
		// up their views.
		initViews();
		initListeners();
		initData();
	}


	/**
	 * XXX: 显示等待对话框
	 */
	public void showWaitingDialong() {
		// Creation is posted, so dialogBuilder is still null when this returns; update calls made
		// before the runnable runs do nothing, and a cancel is queued behind it.
		if (dialogBuilder == null) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (activity != null && dialogBuilder == null) {
						LayoutInflater inflater = LayoutInflater.from(activity);
						View contentView = inflater.inflate(R.layout.dialog_loading_layout, null);
						dialogBuilder = HelperUtils.showNifyDialog(activity, null, null, contentView,
								false, null, null, null, null);
					}
				}
			}, 0);
		}
	}

	/**
	 * XXX: 更新等待对话框显示的文字
	 * 
	 * @param txt
	 */
	public void updateWaitingDialong(final String txt) {
		if (dialogBuilder != null) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					TextView dialog_title = (TextView) dialogBuilder
							.findViewById(R.id.dialog_title);
					dialog_title.setText(txt);
				}
			}, 0);
		}
	}

	/**
	 * XXX: 取消等待对话框
	 */
	public void cancelWaitingDialog() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dialogBuilder != null) {
					HelperUtils.dismissNifyDialog(dialogBuilder);
					dialogBuilder = null;
				}
			}
		}, 0);
	}

	/**
	 * XXX: 显示一个带内容决的Toast
	 * 
	 * @param content
	 */
	public void showToast(final String content) {
		// Posting lets callers on any thread ask for a toast; the activity is read as the context
		// only when the runnable runs.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * XXX: 显示一个带资源id的Toast
	 * 
	 * @param stringId
	 */
	public void showToast(final int stringId) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// getString resolves the id through the fragment's resources, so the fragment must
				// still be attached when the runnable runs.
				Toast.makeText(activity, getString(stringId), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Returns false, meaning not consumed, unless a subclass overrides it.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	/**
	 * Called from onDestroyView after the receiver is unregistered and before contentView is
	 * cleared, so subclasses can still reach their views.
	 */
	public abstract void uninit();

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			SdcardMananger.syncSdCardFilesToExternalDatabase(RenvifenApplication.getRenvifenApp());
			if (isRegisted) {
				// Unregisters with the same activity context used in onResume; an exception
				// anywhere in this block is logged and the remaining steps, including uninit, are
				// skipped.
				LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
				isRegisted = false;
			}
			uninit();
			contentView = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns true unless a subclass overrides it.
	 */
	public boolean haveRootView() {
		return true;
	}
}
