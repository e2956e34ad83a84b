/*
 * Shows up to four student streams in a full-screen system-alert dialog, each held by a
 * ScreenViewer pane that plays either a screen-receive stream or a video receive. The static
 * request handlers create or reuse the single gviewer instance, pick the first idle pane, start
 * it, then rebalance the layout through checkOnePlay and onNewPlay. A lone stream is shown full
 * screen, and a pair in the same row hides the other row. Stop requests close the pane whose
 * device id matches and dismiss the dialog once no pane plays. A logout or leaving subgroup mode
 * stops everything.
 */
package com.renvifen.student.subgroup;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valdetra.studentclient.SmartSubVersionMgr;
import com.renvifen.RenvifenApplication;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.PopuItem;
import com.renvifen.lib.utils.PopuJar;
import com.renvifen.lib.utils.SharePreferenceUtils;
import com.renvifen.login.LoginChangeEvent;
import com.renvifen.login.LoginState;
import com.renvifen.sdk.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.libsdl.app.ELCPlay;
import org.webrtc.videoengine.ViERenderer;

public class DlgSubgScreenViewer extends Dialog {
	/**
	 * Single shared dialog instance. It is set to null when the dialog is dismissed by this class,
	 * or when it is found not showing.
	 */
	public static DlgSubgScreenViewer gviewer= null;
	public interface ScreenViewerCallback {
		public void onFullScreenReq(ScreenViewer sv);
	}
	/**
	 * Double-tap and the menu reach the dialog through this callback to toggle a pane's full
	 * screen.
	 */
	ScreenViewerCallback mvcallback = new ScreenViewerCallback() {
		@Override
		public void onFullScreenReq(ScreenViewer sv) {
			DlgSubgScreenViewer.this.doFullScreen(sv);
		}
	};
 public DlgSubgScreenViewer(Context context) {
	 super(context,R.style.dialog_fullscreen);
	getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	setCancelable(false);
	setCanceledOnTouchOutside(false);
	BusProvider.getInstance().register(this);
	initUi();
}
 @Override
protected void onStop() {
	super.onStop();

	BusProvider.getInstance().unregister(this);
}
 @Subscribe
	public void onLoginChange(LoginChangeEvent ce) {
		boolean blogin = LoginState.getInstance().isLogin();
		if(!blogin) {
			stopAll();
		}
	}
 @Subscribe
	public void onGroupChange(SmartSubVersionMgr.GroupChangeEvent ce) {
		boolean insubg = SmartSubVersionMgr.getInstance().isSubGroupMode();
		if(!insubg) {
			stopAll();
		}
	}
 /**
  * A dialog that was dismissed elsewhere is dropped and replaced. A new dialog is built on the
  * application context and shown at once.
  */
 static DlgSubgScreenViewer createViewer() {
	 if(gviewer != null && !gviewer.isShowing()) {
		 gviewer = null;
	 }
	 if(gviewer == null) {
		 gviewer = new DlgSubgScreenViewer(RenvifenApplication.getRenvifenApp());
		 gviewer.show();
	 }
	 return gviewer;
 }
 public static void onAndroidAllowBcastReq(boolean bstart, String szip,int mport,String szid) {
	// Requests carrying RenvifenApplication.sznewmac or an empty id are ignored.
	if(szid.equals(RenvifenApplication.sznewmac)||TextUtils.isEmpty(szid)) {
		return;
	}
   if(bstart) {
		DlgSubgScreenViewer viewer = createViewer();
		viewer.doScreenPlay(szip, mport, szid);
	}
	else {
		if(gviewer != null) {
			gviewer.doStop(szid);
		}
	}
}
	/**
	 * Same flow as the screen request, but starts a video receive instead of a screen stream.
	 */
	public static void onAndroidAllowCameraReq(String szip,int mport, boolean bstart,String szid) {
	  if(szid.equals(RenvifenApplication.sznewmac)||TextUtils.isEmpty(szid)) {
		  return;
	  }
	  if(bstart) {
			DlgSubgScreenViewer viewer = createViewer();
			viewer.doPlay(szip, mport, szid);
		}
		else {
			if(gviewer != null) {
				gviewer.doStop(szid);
			}
		}
	}
	/**
	 * Clears the singleton only if it still points at this dialog, so a newer instance is kept.
	 */
	public void stopAll() {
		for(ScreenViewer sv:mviews) {
			sv.doStop();
		}
		dismiss();
		if(gviewer == this) {
			gviewer = null;
		}
	}
 /**
  * When a new stream makes more than one pane play, full screen is cancelled for whichever pane
  * held it. Example: pane 0 is full and pane 1 starts, so the count is 2 and fullScreen(pane 0,
  * false) restores the grid; its checkOnePlay then hides the row of pane 2.
  */
 void onNewPlay() {
	 ScreenViewer fullsv = null;
	 int playcnt = 0;
	 for(ScreenViewer sv:mviews) {
		 if(sv.isFullScreen()) {
			 fullsv = sv;
		 }
		 if(sv.isInPlay()) {
			 playcnt++;
		 }
	 }
	 if(playcnt>1) {
		 if(fullsv != null) {
			 fullScreen(fullsv,false);
		 }
	 }
 }
 /**
  * Each pane is tested for play after its own stop, so a stopped pane counts as idle. needclose
  * stays true only when no pane remains playing. isfull and closesv come from the last pane whose
  * id matched.
  */
 public void doStop(String szid) {
	 boolean needclose = true;
	 boolean isfull = false;
	 ScreenViewer closesv = null;
 	for(ScreenViewer sv:mviews) {
		 if(sv.getDeviceId().equals(szid)) {
			 sv.doStop();
			 isfull = sv.isFullScreen();
			 closesv = sv;
		 }
		 if(sv.isInPlay()) {
		 	needclose = false;
		 }
 	}
	checkOnePlay();
 	if(!needclose) {
		if(isfull) {
			fullScreen(closesv, false);
		}
	}
 	if(needclose) {
		dismiss();
		if(gviewer == this) {
			gviewer = null;
 		}
	}
 }
 /**
  * With exactly one pane playing, it is made full screen. With two playing and none full, if they
  * are panes 0 and 1 the row of pane 2 is hidden, and if they are 2 and 3 the row of pane 0 is
  * hidden. Other pairs leave both rows visible. Returns the number of playing panes.
  */
 int checkOnePlay() {
	 int ncnt = 0;
	 ScreenViewer cursv = null;
	 boolean hasfull = false;
	 for(ScreenViewer sv:mviews) {
		 if(sv.isInPlay()) {
		 	ncnt++;
		 	cursv = sv;
		 }
		 if(sv.isFullScreen()) {
			 hasfull = true;
		 }
	 }
	 if(ncnt == 1) {
		 if(!cursv.isFullScreen()) {
			 fullScreen(cursv,true);
		 }
	 }
	 else if(ncnt == 2) {
		 if(!hasfull) {
			 // The code treats the parent of pane 0 as the row for panes 0 and 1, and the parent
			 // of pane 2 as the row for panes 2 and 3.
			 if(mviews.get(0).isInPlay() && mviews.get(1).isInPlay()) {
				 ((View)mviews.get(2).getView().getParent()).setVisibility(View.GONE);
			 }
			 else if(mviews.get(2).isInPlay() && mviews.get(3).isInPlay()) {
				 ((View)mviews.get(0).getView().getParent()).setVisibility(View.GONE);
			 }
		 }
	 }
	 return ncnt;
 }
 /**
  * When all four panes are playing, no pane is free and the request is dropped.
  */
 public void doScreenPlay(String szip,int mport,String szid) {
	 ScreenViewer sv = findUsableViewer();
	 if(sv != null) {
		 String szname = SmartSubVersionMgr.getInstance().getGroupMemberNameById(szid);
		 sv.doScreenRecv(szip, mport, szid, szname);
		 checkOnePlay();
		 onNewPlay();
	 }
 }
 public void doPlay(String szip,int mport,String szid) {
	 ScreenViewer sv = findUsableViewer();
	 if(sv != null) {
		 String szname = SmartSubVersionMgr.getInstance().getGroupMemberNameById(szid);
		 sv.doVideoPlay(szip, mport,szid, szname);
		 checkOnePlay();
			 onNewPlay();
		 }
	 }
 /**
  * Places the popup at the anchor's window x plus its width, and above the anchor by the popup's
  * measured height.
  */
 public static void showMenuSt(PopupWindow pw,View pv) {
    int location[] = new int[2] ;
    pv.getLocationInWindow(location) ;
    int popsize[] = new int[2];
    PopuJar.measurePopup(pw,popsize);
    final int pwidth = pv.getMeasuredWidth();
    final int pheight = pv.getMeasuredHeight();
    int xpos = location[0] + pwidth;
    int ypos = location[1] - popsize[1];

    pw.showAtLocation(pv, Gravity.RIGHT | Gravity.TOP,xpos, ypos) ;
}
 /**
  * Returns the first idle pane in list order and makes both it and its row visible. Returns null
  * when every pane is playing.
  */
 ScreenViewer findUsableViewer() {
	 for(ScreenViewer sv:mviews) {
		 if(sv.isInPlay()) continue;
		 sv.setVisibility(View.VISIBLE);
		 ((View)sv.getView().getParent()).setVisibility(View.VISIBLE);
		 return sv;
	 }
	 return null;
 }
 void doFullScreen(ScreenViewer sv) {
 	boolean bcurfull = sv.isFullScreen();
 	if(bcurfull) {
 		bcurfull = false;
 	} else {
		bcurfull = true;
	}
 	fullScreen(sv, bcurfull);
 }
 /**
  * When turning full screen off, the call returns early if exactly one pane is playing, so a lone
  * stream stays full. Turning it on shows only sv and keeps the row it sits in: index 0 or 1 keeps
  * the row of pane 0, and index 2 or 3 keeps the row of pane 2. The final checkOnePlay may hide a
  * row again.
  */
 void fullScreen(ScreenViewer sv,boolean bcurfull) {
 	if(!bcurfull) {
		int playcnt = 0;
		ScreenViewer playsv = null;
		for(ScreenViewer v:mviews) {
			if(v.isInPlay()) {
				playcnt++;
				playsv = sv;
			}
		}
		if(playcnt == 1&&playsv == sv) {
			return;
		}
	}
	sv.setFullScreen(bcurfull);
	int loopindex = -1;
	int showindex = 0;
	for(ScreenViewer v:mviews) {
		loopindex++;
		if(bcurfull) {
			if(v == sv){
				v.setVisibility(View.VISIBLE);
				showindex = loopindex;
			}
			else
			 v.setVisibility(View.GONE);
		}else {
			v.setVisibility(View.VISIBLE);
		}
	}
	if(!bcurfull) {
		((View)mviews.get(0).getView().getParent()).setVisibility(View.VISIBLE);
		((View)mviews.get(2).getView().getParent()).setVisibility(View.VISIBLE);
	}
	else {
		if(showindex<=1) {
			((View)mviews.get(0).getView().getParent()).setVisibility(View.VISIBLE);
			((View)mviews.get(2).getView().getParent()).setVisibility(View.GONE);
		} else {
			((View)mviews.get(0).getView().getParent()).setVisibility(View.GONE);
			((View)mviews.get(2).getView().getParent()).setVisibility(View.VISIBLE);
		}
	}
	checkOnePlay();
 }
/**
 * Panes in layout order subview1 to subview4. The row logic depends on these index positions.
 */
List<ScreenViewer> mviews = new ArrayList<DlgSubgScreenViewer.ScreenViewer>();
 void initUi() {
	setContentView(com.renvifen.smart.banke.R.layout.dlg_subgscreenviewer);
	View v1 = this.findViewById(com.renvifen.smart.banke.R.id.subview1);
	View v2 = this.findViewById(com.renvifen.smart.banke.R.id.subview2);
	View v3 = this.findViewById(com.renvifen.smart.banke.R.id.subview3);
	View v4 = this.findViewById(com.renvifen.smart.banke.R.id.subview4);
	mviews.add(new ScreenViewer(v1,getContext(),mvcallback));
	mviews.add(new ScreenViewer(v2,getContext(),mvcallback));
	mviews.add(new ScreenViewer(v3,getContext(),mvcallback));
	mviews.add(new ScreenViewer(v4,getContext(),mvcallback));
 }
 /**
  * A pane is playing while it holds a screen handle in mscreen or a nonzero video port, and
  * closeAllPlay clears both.
  */
 class ScreenViewer {
 	public static final int MENUID_FULL = 1;
 	public static final int MENUID_CLOSE = 2;
 	public static final int MENUID_ROTATE = 3;
 	View mview;
	LinearLayout mvideocontainer;
	Context context;
	boolean mInFullScreen = false;//是否是全屏
	ScreenViewerCallback mcb;
	String mszDeviceid="";
	Button mbtnname;
	long mscreen = 0;
	int mvideoport = 0;
	String mvideoip = "";
	public ScreenViewer(View v,Context ctx,ScreenViewerCallback vc) {
		mview = v;
		context = ctx;
		mcb = vc;
		mvideocontainer = (LinearLayout)mview.findViewById(com.renvifen.smart.banke.R.id.view); 
		final ScreenViewer viewer1 = this;
		// Double-tap asks for a full-screen toggle only while the pane is playing. Otherwise the
		// tap is not consumed.
		final GestureDetector gd = new GestureDetector(new GestureDetector.SimpleOnGestureListener(){ 
            @Override 
            public boolean onDoubleTap(MotionEvent e) { 
            	if(isInPlay()) {
                if(mcb != null) {
    				mcb.onFullScreenReq(viewer1); 
    			}
                	return true;
            }
            	return false;
            }
		});
		mvideocontainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gd.onTouchEvent(event);
			}
		});
		mbtnname = (Button) mview.findViewById(com.renvifen.smart.banke.R.id.btnname);
		// The name button stays hidden until a stream starts, and tapping it opens the pane menu.
		mbtnname.setVisibility(View.GONE);
		mbtnname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBtnName();
			}
		});
	}
	public boolean isFullScreen() {
		return mInFullScreen;
 }
	public void setFullScreen(boolean b) {
	mInFullScreen = b;
	}
	public View getView() {
		return mview;
	}
	/**
	 * Also applies the visibility to the container's first child, the render surface, so it hides
	 * with the pane.
	 */
	public void setVisibility(int n) {
		if(mvideocontainer.getChildCount()>0) {
			mvideocontainer.getChildAt(0).setVisibility(n);
		}
		mview.setVisibility(n);
	}
	void closePopup() {
	}
	public void doClose() {
		closeAllPlay();
		mbtnname.setVisibility(View.GONE);
	}
	public void doRotate() {
		if(mscreen != 0) {
			int nr =  ELCPlay.screenrecvAutoRotate(mscreen);
			saveRotate(nr);
		}
	}
	/**
	 * The rotation from auto-rotate is stored per device under the key "srotate_" plus the device
	 * id. Nothing is saved when the id is empty.
	 */
	void saveRotate(int nr) {
		if(!TextUtils.isEmpty(mszDeviceid)) {
			String szkey = "srotate_"+mszDeviceid;
			String szvalue = String.valueOf(nr);
			SharePreferenceUtils.putString(szkey, szvalue);
		}
	}
	/**
	 * Restores the saved rotation after a screen stream opens. A value that does not parse as an
	 * integer falls back to 0.
	 */
	void applyRotate() {
		if(mscreen == 0) return;
		if(!TextUtils.isEmpty(mszDeviceid)) {
			String szkey = "srotate_"+mszDeviceid;
			String szvalue =SharePreferenceUtils.getString(szkey);
			if(!TextUtils.isEmpty(szvalue)) {
				int nr = 0;
				try{nr = Integer.parseInt(szvalue);}catch(Exception e){}
				ELCPlay.screenrecvSetRotate(mscreen, nr);
			}
		}
	}
	boolean isInPlay() {
		return mscreen != 0 || mvideoport != 0;
	}
	/**
	 * The full-screen label follows the current state. Rotate is offered only for screen streams,
	 * because video receives have no screen handle.
	 */
	void onBtnName() {
		closePopup();
		final PopuJar jar = new PopuJar(context,1);
		String fulltext =context.getString(R.string.sviewer_fullscreen);
		if(mInFullScreen) {
			fulltext =context.getString(R.string.sviewer_fullcancel);
		}
		jar.addPopuItem(new PopuItem(MENUID_FULL, fulltext));
		if(mscreen != 0) {
			jar.addPopuItem(new PopuItem(MENUID_ROTATE, context.getString(R.string.sviewer_rotate)));
		}
		jar.showAtRightTop(mbtnname);
		final ScreenViewer viewer = this;
		jar.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener() {
			@Override
			public void onItemClick(PopuJar source, int pos, int actionId) {
				switch (actionId) {
					case MENUID_FULL : {
						if(mcb != null)
							mcb.onFullScreenReq(viewer);
					}break;
				case MENUID_ROTATE: {
					doRotate();
				}
				}
			}
		});
	}
	SurfaceView createSurface() {
		SurfaceView surfaceView = ViERenderer.CreateHwRenderer(context);
		mvideocontainer.addView(surfaceView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		return surfaceView;
	}
	/**
	 * Keeps the ip and port because the video receive is stopped by that same pair in
	 * closeAllPlay.
	 */
	void startPlay(String szip,int mport) {
		closeAllPlay();
		SurfaceView vview = createSurface();
		ELCPlay.vieStartVideoRecv(szip, mport);
		ELCPlay.vieSetRecvRenderer(szip, mport, vview);
		mvideoip = szip;
		mvideoport = mport;
	}
	void startScreenRecv(String szip,int nport) {
		closeAllPlay();
		SurfaceView vview = createSurface();
		mscreen = ELCPlay.screenrecvOpen(szip, nport);
		ELCPlay.screenrecvSetRender(mscreen, vview);
		ELCPlay.screenrecvStart(mscreen);
		applyRotate();
	}
	public void doScreenRecv(String szip,int nport,String szid,String szname) {
		mszDeviceid = szid;
		mbtnname.setText(szname);
		mbtnname.setVisibility(View.VISIBLE);
		startScreenRecv(szip, nport);
	}
	public void doVideoPlay(String szip,int nport,String szid,String szname) {
		mszDeviceid = szid;
		mbtnname.setText(szname);
		mbtnname.setVisibility(View.VISIBLE);
		startPlay(szip, nport);
	}
	public String getDeviceId() {
		return mszDeviceid;
	}
	/**
	 * Clearing the device id stops later doStop(szid) calls from matching this pane.
	 */
	public void doStop() {
		closeAllPlay();
		mszDeviceid = "";
		mbtnname.setVisibility(View.GONE);
		setVisibility(View.GONE);
	}
	void closeAllPlay() {
		if(mscreen != 0) {
			ELCPlay.screenrecvClose(mscreen);
			mscreen = 0;
		}
		if(mvideoport != 0) {
			ELCPlay.vieStopVideoRecv(mvideoip, mvideoport);
			mvideoip = "";
			mvideoport = 0;
		}
		// Removes the render surface that createSurface added, so the next start adds a fresh one.
		mvideocontainer.removeAllViews();
	}
}
}
