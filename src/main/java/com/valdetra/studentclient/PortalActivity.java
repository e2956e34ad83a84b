/*
 * Serves as the launch screen. It finishes at once when the system only brings an existing task to
 * the front, and goes straight to the home activity in wireless mode. Otherwise it registers with
 * the activity tracker, fades in a layout with a logo chosen by locale and version, and opens the
 * home activity when the animation ends. It also seeds the network-disk address preference from a
 * raw properties resource when none is stored, and it unregisters from the tracker in onDestroy.
 */
package com.valdetra.studentclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valdetra.studentclient.activity.UIHomeActivity;
import com.renvifen.RenvifenApplication;
import com.renvifen.dialog.RenvifenDlgManager;
import com.renvifen.smart.banke.R;
import com.renvifen.version.control.VersionControlConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

public class PortalActivity extends FragmentActivity implements
		Animation.AnimationListener {

	private boolean inhidenavigate = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Always returns 50, whatever the device.
	 */
	public static int getStatusBarHeight() {
		int result = 50;
		return result;
	}

	public static void setTaskBarColored(Activity context) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This flag is set when a running task is reordered to the front, so finishing here avoids
		// showing a second splash over it.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		
        // In wireless mode the splash, logo and network-disk setup are all skipped, and this
        // activity is never added to the tracker.
        if(VersionControlConfig.getVersion().isWireless())
        {
        	Intent homeIntent = new Intent(this, UIHomeActivity.class);
        	startActivity(homeIntent);
        	finish();
        	return;
        }
		// 初始化窗体基本处理管理类
		RenvifenDlgManager.getInstance().initContext(this);
		AppActivityMannager.getInstance().addActivity(this);
		setContentView(R.layout.portal_layout);
		RelativeLayout view = (RelativeLayout) findViewById(R.id.anim_portal);
		Animation anim_welcome = AnimationUtils
				.loadAnimation(this, com.renvifen.sdk.R.anim.fade_in);
		anim_welcome.setAnimationListener(this);
		if (view != null)
			view.startAnimation(anim_welcome);
		DisplayMetrics t = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(t);
		setTaskBarColored(this);
		
		onShowLogo();
		updateNetdiskServer();

	}

	/**
	 * A Chinese ("CN") locale selects the Chinese images and others select the English ones;
	 * version 1 picks the plain image and any other value the alternate one. Example: a US locale
	 * with version 2 gives big_logo_en_oem. Version 0 hides the view but still sets an image.
	 */
	void onShowLogo() {
		Locale locale = Locale.getDefault();
		boolean bchina = false;
		if (locale.getCountry().equals("CN")) {
			bchina = true;
		}
		ImageView logo = (ImageView) findViewById(R.id.label_logo1);
		if (logo != null) {
			int nVersion = StudentCoreNetService.getRenvifenVersion();
			if( nVersion==0 )
				logo.setVisibility(View.INVISIBLE);
			if (bchina) {
				if (1 == nVersion)
					logo.setImageResource(R.drawable.big_logo);
				else
					logo.setImageResource(R.drawable.big_logo_oem);
			}

			else {
				if (1 == nVersion)
					logo.setImageResource(R.drawable.big_logo_en);
				else
					logo.setImageResource(R.drawable.big_logo_en_oem);
			}
		}
	}

	/**
	 * Runs only while the preference is empty. The property's built-in fallback is used when the
	 * key is absent from the resource. If loading fails the preference stays empty, and the next
	 * launch tries again.
	 */
	private void updateNetdiskServer() {
		String serverIp = RenvifenApplication.getRenvifenApp().readValueFromPerference("netDiskpath", "", String.class);
		if(TextUtils.isEmpty(serverIp)){
			try {
				InputStream in = getResources().openRawResource(com.renvifen.sdk.R.raw.netdisk_config);
				Properties properties = new Properties();
				properties.load(in); 
				
				RenvifenApplication.getRenvifenApp().writeValueToPerference("netDiskpath", properties.getProperty("NET_DISK_URL", "http://192.168.1.2:8080/Renvifen_USM/"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Starts the home activity without finishing this one.
		Intent intent = new Intent(this, UIHomeActivity.class);
		startActivity(intent);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	// ///////自定义包含自己的TouchEvent事件///////////////
	public class customViewGroup extends ViewGroup {
		public customViewGroup(Context context) {
			super(context);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
		}

		/**
		 * Returning true claims every touch event before any child view sees it.
		 */
		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			return true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with addActivity in onCreate so the tracker no longer holds this activity.
		AppActivityMannager.getInstance().removeActivity(this);
	}
}
