/*
 * Shows one remote screen stream full size, with an optional drawing overlay whose strokes are
 * sent back as paint commands. initViews reads the stream id, port and draw flag from the intent
 * extras, shows or hides the overlay, then opens the stream into a hardware renderer surface
 * placed in the layout. closeAllPlay releases the native handle and clears the layout; it runs
 * before each start and again in onDestroy. The back key is consumed, so the screen stays open
 * until it is finished some other way.
 */
package com.renvifen.student.subgroup;

import android.graphics.Color;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.vote.PhotoDealView;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.smart.banke.R;
import com.renvifen.student.cmd.sender.LTaskCommonCmdSender;

import org.libsdl.app.ELCPlay;
import org.webrtc.videoengine.HardDecSurfaceView;
import org.webrtc.videoengine.ViERenderer;

/**
 * Holds the native screen-receive handle in mscreen, where 0 means no stream is open.
 */
public class DlgSingleScreenViewer extends ActivityBase {
	private SurfaceView mSurface = null;
	private boolean mcandraw = false;
	private String mszid="";
	private int mnport=0;
	private long mscreen = 0;
	private PhotoDealView mdrawview = null;
	private TextView mtipdraw = null;
	private int nHardDecSurfaceView = 0; //0为不适用硬解
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	@Override
	public int getContentLayoutId() {
		return R.layout.dlg_singlescreenviewer;
	}
	@Override
	public void initViews() {
		PhysicsConrolService.showSystemNavigateBar(false);
		AppActivityMannager.getInstance().addActivity(this);
		BusProvider.getInstance().register(this);
		mtipdraw = ((TextView)findViewById(R.id.candraw));
		mdrawview = ((PhotoDealView)findViewById(R.id.drawview));
        // Set to 10 only when both hardware-decode checks pass, otherwise 0; the draw command
        // below sends this value plus one, giving 11 or 1.
        nHardDecSurfaceView = HardDecSurfaceView.isHwDecodeSystemSupport() && HardDecSurfaceView.isHwDecodeEnable() ? 10 : 0; //0为不适用硬解
        
		if(mdrawview != null) {
			mdrawview.setPaintSize(2);
			mdrawview.setCurrentColor(Color.rgb(0x03, 0x80, 0xFF));
			mdrawview.setDrawOneLineMode(true);
			mdrawview.setDrawLineCallback(new PhotoDealView.DrawLineCallback() {
				@Override
				public void onMouseAction(int x, int y, int action) {
					// If the draw view is missing, the stroke is sent with a size of 0 by 0.
					int width = 0;
					int height = 0;
					if(mdrawview != null) {
						width = mdrawview.getWidth();
						height = mdrawview.getHeight();
					}
					// Maps touch actions to codes: down to 1, move to 2, up to 3, and any other
					// action to 0.
					int stuaction = 0;
					if(action == MotionEvent.ACTION_DOWN)
						stuaction = 1;
					else if(action == MotionEvent.ACTION_MOVE)
						stuaction = 2;
					else if(action == MotionEvent.ACTION_UP)
						stuaction = 3;
					LTaskCommonCmdSender.getCmd().sendStudentPaintDraw(x, y, stuaction, width, height, nHardDecSurfaceView+1);
				}
			});
		}
		// layout must be assigned here, before startScreenRecv, because closeAllPlay calls
		// removeAllViews on it.
		layout =(LinearLayout)findViewById(R.id.view);
		layout.removeAllViews();
		
		// If the extras are missing, the exception is caught and the fields keep their defaults
		// (empty id, port 0, no drawing), and reception still starts with those values.
		try {
			mszid = this.getIntent().getExtras().getString("szid");
			mnport = this.getIntent().getExtras().getInt("mport");
			mcandraw = this.getIntent().getExtras().getBoolean("bdraw");
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		applyCanDraw();
		startScreenRecv(mszid, mnport);
	}
	@Override
	public void initListeners() {
		
	}
	@Override
	public void initData() {
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  
	{
	    if(keyCode == KeyEvent.KEYCODE_BACK)
	    {
	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	private LinearLayout layout;
	
	@Override
	protected void onDestroy() {
		closeAllPlay();
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
		AppActivityMannager.getInstance().removeActivity(this);

		// Resets the static single-screen flag once this screen is destroyed.
		StudentCoreNetService.increateingSingleScreen = false;
	}
	@Override
	public void finish() {
		super.finish();
		HelperUtils.hideSoftInput(this);
		AppActivityMannager.getInstance().removeActivity(this);
		HelperUtils.switchPresentType(this);
	}
	public void applyCanDraw() {
		try {
			if (mcandraw) {
				if (mdrawview != null)
					mdrawview.setVisibility(View.VISIBLE);
				if (mtipdraw != null)
					mtipdraw.setVisibility(View.VISIBLE);
			} else {
				if (mdrawview != null)
					mdrawview.setVisibility(View.GONE);
				if (mtipdraw != null)
					mtipdraw.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Closes any previous stream first, so repeated calls never leave two handles or two surfaces
	 * open. If the renderer cannot be created, no view is added, but the null surface is still
	 * passed to the player.
	 */
	void startScreenRecv(String szip,int nport) {
		closeAllPlay();
		mSurface = ViERenderer.CreateHwRenderer(this);
		if (mSurface != null) {
			layout.addView(mSurface);
		}
		mscreen = ELCPlay.screenrecvOpen(szip, nport);
		ELCPlay.screenrecvSetRender(mscreen, mSurface);
		ELCPlay.screenrecvStart(mscreen);
		// Display method 1 is selected only when drawing is enabled.
		if(mcandraw) {
			ELCPlay.screenrecvSetDisplayMethod(mscreen, 1);
		}
	}
	void closeAllPlay() {
		if(mscreen != 0) {
			// Detaches the render surface before closing the handle. Zeroing mscreen afterwards
			// makes a second call skip the native close.
			ELCPlay.screenrecvSetRender(mscreen, null);
			ELCPlay.screenrecvClose(mscreen);
			mscreen = 0;
		}
		mSurface = null;
		layout.removeAllViews();
	}
}
