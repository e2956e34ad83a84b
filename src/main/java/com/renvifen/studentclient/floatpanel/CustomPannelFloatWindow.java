/*
 * Shows a side panel as an overlay window pinned to the right screen edge, and turns its menu
 * clicks into screen launches, classroom function toggles and commands sent through
 * LTaskCommonCmdSender. initFloatView inflates the view and builds the CustomPannelLayout.
 * initWindowManager sizes and places the window from the pack button's tag. addFlowView and
 * removeFlowView attach or detach the window, register it on the UI bus and take or release a
 * screen wake lock. Static state is shared by every instance and by the static menu handlers:
 * press flags, live-cast and transfer flags, the last projection click time and a pending pack
 * tag. The constructor runs initFloatView before initWindowManager, because the latter reads the
 * layout and its pack tag.
 */
package com.renvifen.studentclient.floatpanel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.FloatBarPackupEvent;
import com.valdetra.studentclient.MenuStateChangeEvent;
import com.valdetra.studentclient.MyApplication;
import com.valdetra.studentclient.SettingActivity;
import com.valdetra.studentclient.SmartSubVersionMgr;
import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.activity.RandCallDialog;
import com.valdetra.studentclient.activity.RemoteControlActivity;
import com.valdetra.studentclient.activity.UIHomeActivity;
import com.valdetra.studentclient.activity.UIReceivedFileActivity;
import com.valdetra.studentclient.events.AndroidFunStateEvent;
import com.valdetra.studentclient.events.RefreshHomeUIEvent;
import com.valdetra.studentclient.filedemand.FileDemandActivity;
import com.valdetra.studentclient.filedemand.FileDemandSearch;
import com.valdetra.studentclient.info.exam.UIExamPageActivity;
import com.valdetra.studentclient.mediaplayer.MediaPlayerActivity;
import com.valdetra.studentclient.privlege.RootPrivilegeCheckUtis;
import com.renvifen.dialog.RenvifenDlgManager;
import com.renvifen.lib.common.event.PannelFloatWindwoEvent;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.ScreenWakeLockUtils;
import com.renvifen.lib.view.CatelogThumbView;
import com.renvifen.login.LoginState;
import com.renvifen.smart.banke.R;
import com.renvifen.student.cmd.sender.LTaskCommonCmdSender;
import com.renvifen.studentclient.common.util.DisplayUtils;
import com.renvifen.studentclient.common.util.MenuConfigUtils;
import com.renvifen.studentclient.common.util.ScreenSanpshotUtils;
import com.renvifen.studentclient.livetelecast.LiveTelecastActivity;
import com.renvifen.studentclient.note.NoteActivity;
import com.renvifen.studentclient.note.NoteDetailActivity;
import com.renvifen.studentclient.pen.PenPannelEvent;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.squareup.otto.Subscribe;
import com.evnetia.dialog.AvtResultReqActivity;

import java.io.File;
import java.util.List;
import java.util.Stack;

/**
 * The instance passes itself to CustomPannelLayout.setmClickListener, so both the pack button and
 * every menu item reach onClick.
 */
public class CustomPannelFloatWindow    implements View.OnClickListener {
	/**
	 * Tag values stored on the pack ImageView. With "1" the window is the pack strip plus the tool
	 * width. With any other tag, such as "0", it is only the pack strip wide.
	 */
	public  static final String PACKIV_TAG_PACK ="0";
	public  static final String PACKIV_TAG_UNPACK ="1";
	private  Context context;
	private  WindowManager windowManager ;
	private  View floatView;
	private  LinearLayout mContainerLl;
	private  WindowManager.LayoutParams mWindowLayoutParams;
	/**
	 * 底部区域布局
	 */
	 private  CustomPannelLayout mCustomPannelLayout;
	/**
	 * 显示高度及显示宽度
	 */
	private   int mDisplayWidth;
	private  int mDisplayHeight;
	/**
	 * 左侧打包视图宽度及高度
	 */
	private  int mLeftPackWidth;
	private   int mLeftPackHeight;
	private   int mToolWidth;
	/**
	 * Full content height reported by the layout. It is read once per view build and compared with
	 * the usable screen height to choose between clamping and centring.
	 */
	private int mTotalComputeHeight;
	private boolean mVisible;
	
	public   boolean isOnce=false;
	public   static boolean isClickTransfer = false;
	public static boolean mSelfLiveCast=false;//本进程开启直播
	public static boolean isClickEvaluation = false;
	public static boolean isClickDemonstration =false;
	public static boolean mLoadingRemoteControl=false;
	/**
	 * Held while the panel is added: addFlowView locks it and removeFlowView unlocks it.
	 */
	ScreenWakeLockUtils.ScreenWakeLock mslock=new ScreenWakeLockUtils.ScreenWakeLock();
	
	 public CustomPannelLayout getmCustomPannelLinelayout(){
	    	return mCustomPannelLayout;
	 }
	    
	/**
	 * GONE removes the view from layout. The call does nothing before the view is built or after
	 * removeFlowView has nulled it.
	 */
	public void setVisible(boolean bvisible){
		if(floatView!=null){
			if(bvisible){
				floatView.setVisibility(View.VISIBLE);
			}else{
				floatView.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 尺寸改变
	 */
	public void  initWindowManager(){
		// Rebuilds the layout params from scratch on every call, from the constructor, from
		// addFlowView and after every pack toggle. mCustomPannelLayout must exist and its pack tag
		// must be a non-null String, or equals throws.
		mDisplayHeight=DisplayUtils.getScreenHeight(context);
		mDisplayWidth=DisplayUtils.getScreenWidth(context);
		// The window service is taken from the application context, so the overlay is not tied to
		// any single activity.
		windowManager=(WindowManager)context.getApplicationContext().getSystemService("window");
		mWindowLayoutParams=new WindowManager.LayoutParams();
		mWindowLayoutParams.format=PixelFormat.TRANSLUCENT;
		mWindowLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// TYPE_PHONE puts the panel above other windows, and FLAG_NOT_FOCUSABLE leaves key input
		// with whatever is underneath.
		mWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		int mPackw = mCustomPannelLayout .getLeftPackWidth();
    	int mPackh = mCustomPannelLayout.getLeftPackHeight();
    	int mToolh=  mCustomPannelLayout.getToolWidth();
    	
		    String szTag =(String) mCustomPannelLayout.getPackIv().getTag();
	    	if(szTag.equals(CustomPannelFloatWindow.PACKIV_TAG_UNPACK)){
	    		final int  mViewWidth =  mPackw+mToolh ;
	    		// x puts the window flush with the right edge. For example, a display 1280 wide
	    		// with pack 40 and tool 120 gives width 160 and x 1120.
	    		int x=mDisplayWidth- mViewWidth;
	    		mWindowLayoutParams.width=   mViewWidth;
	    		
	    		int mStateBarHeight =DisplayUtils.getStateBarHeight(context);
    			int mNavigateBarHeight =DisplayUtils.getNavigateBarHeight(context);
    			int unAvailabelHeight = mStateBarHeight;
    			if(PhysicsConrolService.checkIsRenvifenOrderPanA210()){
    				unAvailabelHeight = mStateBarHeight+mNavigateBarHeight;
    			}
	    		// When the content is taller than the usable height, the window is clamped to that
	    		// height at the top. Otherwise it is centred. For example, usable 760 and content
	    		// 600 give y 80 and height 600. In this branch the navigation bar is subtracted
	    		// only on the model matched by checkIsRenvifenOrderPanA210.
	    		int availabelHieght =  ( mDisplayHeight -unAvailabelHeight );
	    		
	    		int y=0;
	    		if(mTotalComputeHeight >= availabelHieght){
	    			y = 0;
	    			mWindowLayoutParams.height = availabelHieght;
				}else{
					 int reduceYh = availabelHieght - mTotalComputeHeight;
					 y = reduceYh/2;
					 
					 mWindowLayoutParams.height = mTotalComputeHeight;
				}
	    		mWindowLayoutParams.x=x;
	    		mWindowLayoutParams.y=y;
	    		
	    	}else{
	    		// Packed branch. Here both the status bar and the navigation bar are always
	    		// subtracted, and y is offset below the status bar. For example, display 800,
	    		// status 40, navigation 60 gives usable 700. Content 500 then gives y 40 + 100 =
	    		// 140 and height 500.
	    		final int  mViewWidth =  mPackw ;
	    		int x= mDisplayWidth - mPackw;
	    	    mWindowLayoutParams.width = mViewWidth;
	    	    
	    	    int mStateBarHeight =DisplayUtils.getStateBarHeight(context);
    			int mNavigateBarHeight =DisplayUtils.getNavigateBarHeight(context);
    			int unAvailabelHeight = mStateBarHeight+mNavigateBarHeight;
	    		int availabelHieght =  ( mDisplayHeight -unAvailabelHeight );

	    	     int y=0;
		    	 if(mTotalComputeHeight >= availabelHieght){
		    	    // Content at least as tall as the usable area is clamped to it and starts just
		    	    // below the status bar.
		    	    y=DisplayUtils.getStateBarHeight(context);
		    	    
		    	    mWindowLayoutParams.height = availabelHieght;
		    	 }else{
		    		 int reduceYh = availabelHieght -mTotalComputeHeight;
					 y = mStateBarHeight+reduceYh/2;
					 
					 mWindowLayoutParams.height = mTotalComputeHeight;
		    	}
		    	 mWindowLayoutParams.x=x;
		    	 mWindowLayoutParams.y=y;
	    	}
	    	// Only a window that is already attached is updated. During construction mInShow is
	    	// false, so the params are only computed here and are used later by addView.
	    	final  boolean  mbUpdate = mInShow &&floatView!=null ;
			if(mbUpdate){
				try {
					windowManager.updateViewLayout(floatView, mWindowLayoutParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}
	/**
	 * Builds the view only when floatView is null. removeFlowView and onSmartSubVersionChange null
	 * it, which forces a fresh inflate and a new CustomPannelLayout on the next call.
	 */
	public void  initFloatView(){
		
		    if(floatView==null){
		    	floatView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.custom_pannel_float_layout, null);
				mContainerLl =(LinearLayout) floatView.findViewById(R.id.container_ll);
			     
				mCustomPannelLayout = new CustomPannelLayout(context);
				// A pack tag set through setPendingPackTag before the view existed is applied once
				// here and then cleared, so it does not carry over to later rebuilds.
				if(szPendingPacktag!=null){
					mCustomPannelLayout.getPackIv().setTag(szPendingPacktag);
					szPendingPacktag=null;
				}
				mCustomPannelLayout.setmClickListener(this);
				mContainerLl.addView(mCustomPannelLayout);
				
				mDisplayHeight=DisplayUtils.getScreenHeight(context);
				mDisplayWidth=DisplayUtils.getScreenWidth(context);
				mLeftPackWidth = mCustomPannelLayout.getLeftPackWidth();
				mLeftPackHeight  =mCustomPannelLayout.getLeftPackHeight();
				mToolWidth = mCustomPannelLayout.getToolWidth();
				// Sizes are taken from the new layout right after it is created. initWindowManager
				// reuses mTotalComputeHeight until the next rebuild.
				mTotalComputeHeight = mCustomPannelLayout.getComputeTotalHeight();
				
			
				// Usable height is the screen minus the status bar. The navigation bar is
				// subtracted too only on the model matched by checkIsRenvifenOrderPanA210.
				// doFillViews receives both heights, so it can fit its items to the space.
				int unAvailabelHeight = DisplayUtils.getStateBarHeight(context);
		        if(PhysicsConrolService.checkIsRenvifenOrderPanA210()){
		    	    int mStateBarHeight =DisplayUtils.getStateBarHeight(context);
			    	int mNavigateBarHeight =DisplayUtils.getNavigateBarHeight(context);
			    	unAvailabelHeight = mStateBarHeight+mNavigateBarHeight;
		        }
				int availabelHieght =  ( mDisplayHeight -unAvailabelHeight );
				
				mCustomPannelLayout.doFillViews(mTotalComputeHeight, availabelHieght);  
		    }
	}
	/**
	 * Static, so a tag set before any window exists is kept for whichever instance builds its view
	 * next.
	 */
	private static String szPendingPacktag=null;

	
	/**
	 * 构造方法
	 */
	public  CustomPannelFloatWindow(Context mContext){
		// The context must be stored before initFloatView, which inflates with it.
		context=mContext;
		initFloatView();
		
		initWindowManager();
		// Registration lets the @Subscribe methods below receive events. removeFlowView
		// unregisters and addFlowView registers again.
		BusProvider.getUIInstance().register(this);
	}
	/**
	 * 设置pending状态
	 * @param sztag
	 */
	public  static void setPendingPackTag(String  sztag){
		szPendingPacktag = sztag;
	}
	/**
	 * True between a successful addView and the next removeFlowView. initWindowManager and
	 * onSmartSubVersionChange depend on it.
	 */
	private  boolean mInShow=false;
	
	/**
	 * Any attached window is removed first, so the view is never added twice. The panel is rebuilt
	 * and attached only when SettingActivity.isFloatBarNeedShow allows it. Exceptions are printed,
	 * and the wake lock is taken whichever way the setting goes.
	 */
	public  void addFlowView(){
		   try{
					removeFlowView();
			    	if(SettingActivity.isFloatBarNeedShow()){
			    		    initFloatView();
							initWindowManager();
							// addView comes before mInShow is set, so a failed add leaves the
							// window marked as not shown.
							windowManager.addView(floatView, mWindowLayoutParams);
							mInShow=true;
							mCustomPannelLayout.refreshState();
							BusProvider.getUIInstance().register(this);
			    	}
		   }catch (Exception e) {
		   e.printStackTrace();
		  }
		   acquireLock();
	}
	/**
	 * mInShow is cleared before removeView, so a failing removal still leaves the window marked
	 * hidden. The wake lock is released on every call, even when nothing was shown.
	 */
	public  void removeFlowView(){
			try{
				  if(mInShow){
					   mInShow=false;
					   windowManager.removeView(floatView);
					   // Dropping the view forces initFloatView to build a new one on the next
					   // addFlowView.
					   floatView=null;
					   BusProvider.getUIInstance().unregister(this);
					  }
			}catch(Exception e){
				
			}
		   releaseLock();
	}
	
	@Subscribe
	public void onSmartSubVersionChange(SmartSubVersionMgr.SmartSubVersionChangeEvent  ce){
		// Rebuilds the panel when the sub-version changes. The old shown state is remembered, the
		// view is discarded even if it was hidden, and a panel that was shown is re-added and
		// forced to the unpacked tag "1".
		boolean  oldshow =mInShow;
		if(mInShow){
			   removeFlowView();
			  }
		if(floatView!=null){
			 floatView=null;
		}
		if(oldshow){
			addFlowView();
			updatePackState("1");
		}
	}
	/**
	 * Flips the pack tag: "0" becomes "1", and every other value, including "1", becomes "0".
	 */
	private String  getConvertPackStr(String sztag){
		return  sztag.equals("0")?"1":"0";
	}
	   /**
	    * Public entry point that logs any exception, for example when the layout does not exist
	    * yet, instead of passing it on.
	    */
	   public  void updatePackState(String mTag){
		    	    try {
		    	    	  updatePackStatePrivate(mTag);
					} catch (Exception e) {
						e.printStackTrace();
					}
	   }
	   /**
	    * The tag is set before initWindowManager runs, because initWindowManager reads that tag to
	    * choose the packed or unpacked width and height.
	    */
	   private void updatePackStatePrivate(final String sztag){
			 mCustomPannelLayout.getPackIv().setTag(sztag);
			 final   ImageView imgView =  mCustomPannelLayout.getPackIv();
			  if(sztag.equals("0")){
		    		imgView.setImageResource(com.renvifen.sdk.R.drawable.pannle_left_packup_selector);
		    	}else{
		    		imgView.setImageResource(com.renvifen.sdk.R.drawable.pannle_left_unpackup_selector);
		    	 }
			  initWindowManager();
	  }

	@Subscribe
	public void onRefreshUIEvent(RefreshHomeUIEvent mRefreshHomeUIEvent){
		// Refreshes the menu items when a RefreshHomeUIEvent arrives on the UI bus.
		mCustomPannelLayout.refreshState();
	}

	@Subscribe
	public void onMenuStateChanged(MenuStateChangeEvent ce){
		// Refreshes the menu items when a MenuStateChangeEvent arrives on the UI bus.
		mCustomPannelLayout.refreshState();
	}

	   /**
	    * The pack button toggles its own tag. Every other clicked view must carry a MenuBean as
	    * its tag, because the else branch casts the tag without checking it.
	    */
	   @Override
	public void onClick(View convertView) {
		   if(convertView.getId()==R.id.pack_iv){
	    		String  stag = (String)convertView.getTag();
	    		String tmptag = getConvertPackStr(stag);
	    		updatePackStatePrivate(tmptag);
	    	}else{ // 点击底部菜单
	    		MenuBean  menuBean = (MenuBean)convertView.getTag(); 
	    		String menuName = menuBean.getMenuName();
	    	
	    		MenuTypeEnum mMenuTypeEnum = menuBean.getMenuType();
	    	    boolean isEnable = menuBean.isEnable();
	    		boolean isPressed = menuBean.isPressed();		    		
	    		if (mMenuTypeEnum==MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN) {//无线传屏
	    		  onMenuItemClicked(mMenuTypeEnum.getMenuId());
	    		}else if(mMenuTypeEnum==MenuTypeEnum.COURSE_lIBARY){//课程库
	    			// Course library: if the top of the activity stack is one of the file, search,
	    			// received-file, exam-page or media-player screens, that same screen is
	    			// brought forward. Otherwise FileDemandActivity is opened. An empty or null
	    			// stack also opens FileDemandActivity. A null top entry starts nothing.
	    			Stack<FragmentActivity> activities = AppActivityMannager.getInstance().getActivities();
	    			if(activities!=null&&!activities.isEmpty()){
	    				int length = activities.size();
	    				Activity mActivity = activities.get(length-1);
	    				if(mActivity!=null){
	    					String className = mActivity.getClass().getCanonicalName();
	    					if(className.equals(FileDemandActivity.class.getCanonicalName())
	    							||className.equals(FileDemandSearch.class.getCanonicalName())
	    							||className.equals(UIReceivedFileActivity.class.getCanonicalName())
	    							||className.equals(UIExamPageActivity.class.getCanonicalName())
	    							||className.equals(MediaPlayerActivity.class.getCanonicalName())){
	    						forwardToActivity(mActivity.getClass());
	    					}else{
	    						forwardToActivity(FileDemandActivity.class);
	    					}
	    				}
	    			}else{
	    				forwardToActivity(FileDemandActivity.class);
	    			}
	    		   mCustomPannelLayout.refreshState();
	    		}else if(mMenuTypeEnum==MenuTypeEnum.PEN){//批注
	    			// Pen toggle based on the item's pressed state. Turning the pen on posts
	    			// PenPannelEvent(true) and PannelFloatWindwoEvent(false) and sets
	    			// NoteDetailActivity.isSaved. Turning it off posts the opposite values.
	    			if(isPressed){
	    				MenuConfigUtils.startPen(false);
	    				BusProvider.getUIInstance().post(new PenPannelEvent(false));
	    				BusProvider.getUIInstance().post(new PannelFloatWindwoEvent(true));
	    			}else{
	    				MenuConfigUtils.startPen(true);
	    				BusProvider.getUIInstance().post(new PenPannelEvent(true));
	    				BusProvider.getUIInstance().post(new PannelFloatWindwoEvent(false));
	    				NoteDetailActivity.isSaved = true;
	    			}
	    		  mCustomPannelLayout.refreshState();	
	    		}else if(mMenuTypeEnum==MenuTypeEnum.BACKHOME){
	    			// Back home brings the current top activity forward without clearing its task.
	    			// UIHomeActivity is used only when the stack is null or empty.
	    			Stack<FragmentActivity> activities = AppActivityMannager.getInstance().getActivities();
	    			if(activities!=null&&!activities.isEmpty()){
	    				int length = activities.size();
	    				Activity mActivity = activities.get(length-1);
	    				if(mActivity!=null){
	    					forwardToActivityNoClear(mActivity.getClass());
	    				}
	    			}else{
	    				forwardToActivityNoClear(UIHomeActivity.class);
	    			}
	    		  mCustomPannelLayout.refreshState();	
	    		}else if(mMenuTypeEnum == MenuTypeEnum.LIVE_TELECAST){// 视频直播
	    			onMenuItemClicked(mMenuTypeEnum.getMenuId());
		    	}else if(mMenuTypeEnum == MenuTypeEnum.SCREEN_SHOT){//截屏
		    		// Screenshot runs only when the root privilege check passes. mkdir creates
		    		// only the last directory level. The file is named from the current
		    		// milliseconds, for example <dir>/<millis>.jpg.
		    		String cacheDir = CatelogThumbView.mNoteDirPath;
		    		if(RootPrivilegeCheckUtis.isRootPrivilegeCheckAndToast(context)){
		    			File mkFile = new File(cacheDir);
		    			mkFile.mkdir();
		    			NoteDetailActivity.isSaved =false;
		    			String fileName =cacheDir+File.separator+System.currentTimeMillis()+".jpg";
		    			ScreenSanpshotUtils.snapScreen(context, fileName);
					}
		    	}else if(mMenuTypeEnum == MenuTypeEnum.NOTE){//笔记
		    		onMenuItemClicked(mMenuTypeEnum.getMenuId());
		    	}
	    	}
	}

	
		public  static void validateMenuStates(){
			// Recomputes menu enablement only when bRenvifenMaster is false. Live and projection
			// need a login and projection permission, and disabling them also clears their pressed
			// state. File upload needs a login and StudentCoreNetService.mbAllow. Projection is
			// also disabled when canSnapshot is false. getMenuBean must return a bean for each of
			// these ids.
			if(!StudentCoreNetService.bRenvifenMaster){
				boolean blogin = LoginState.getInstance().isLogin();
				boolean ballowproject = MenuConfigUtils.isAllowProjection();
				boolean bcomnote = StudentCoreNetService.mbAllow;
				boolean bcommit =bcomnote;
				 if(!blogin||!bcomnote){
					 bcommit = false;
				 }
				 if(StudentCoreNetService.bRenvifenMaster){
					 bcommit =true;
					 ballowproject = true ;
				 }
				 boolean benable = blogin? ballowproject:false;
				MenuConfig.getMenuBean(R.id.menu_live).setEnable(benable);
				MenuConfig.getMenuBean(R.id.menu_projess).setEnable(benable);
				  if(!benable){
					  MenuConfig.getMenuBean(R.id.menu_live).setPressed(false);
					  MenuConfig.getMenuBean(R.id.menu_projess).setPressed(false);
				  }
				MenuConfig.getMenuBean(R.id.menu_file_up_load).setEnable(bcommit);
				boolean bcancap = RootPrivilegeCheckUtis.canSnapshot();
				if(!bcancap){
					MenuConfig.getMenuBean(R.id.menu_projess).setEnable(false);
				}
			}
		}
		public  static void onMenuFunClosed(int menuid){
			// Clears the pressed state of a menu whose function has ended and posts
			// MenuStateChangeEvent. This happens only if the menu was pressed, and an unknown id
			// is ignored.
			MenuBean mbean = MenuConfig.getMenuBean(menuid);
			 if(mbean!=null){
    			   boolean ischecked = mbean.isPressed();
    			   if(ischecked){
    				   mbean.setPressed(false);
    				   BusProvider.getInstance().post(new MenuStateChangeEvent());
    			   }
    		   }
		}
		/**
		 * 点击某个菜单
		 */
		public  static   void onMenuItemClicked(final int  menuid){
			
				 // Live, projection, student demo and control are ignored when not logged in. Some
				 // ids launch a screen or post an event and return at once. The rest need an
				 // enabled MenuBean and act on its current pressed state, with the new state being
				 // its negation. bchanged decides whether that flip is stored.
				 boolean blogin = LoginState.getInstance().isLogin();
				 
					if (!blogin && (menuid == R.id.menu_live				
							|| menuid == R.id.menu_projess || menuid == R.id.menu_studentdemo || menuid == R.id.menu_control )) {
							return;
						}
				 if(menuid == R.id.menu_live || menuid == R.id.menu_projess){
	    			   long curtime =System.currentTimeMillis();
	    			   // Debounces projection and live. A click less than 1000 ms after the last
	    			   // accepted one is dropped, and only accepted clicks update the time. For
	    			   // example, last 5000 and now 5600 is dropped, while now 6200 is accepted
	    			   // and stored. A clock that went backwards does not count as a repeat.
	    			   if(curtime - mLastProjessTime > 0 && (curtime-mLastProjessTime < 1000)){
	    				   return;
	    			   }
	    			   mLastProjessTime = curtime;
	    		   }else if(menuid == R.id.menu_file_demand ){//课程库
						
	    			  	// Opens the file screen with fgroup false and then falls through. No later
	    			  	// branch matches this id, so nothing is toggled.
	    			  	Bundle bundle=new Bundle();
	    	    		bundle.putBoolean("fgroup", false);
						UiUpdate(bundle,FileDemandActivity.class.getCanonicalName());
						
		    	   }else if(menuid == R.id.menu_file_group ){//集体点播
		    		    Bundle bundle=new Bundle();
	    	    		bundle.putBoolean("fgroup", true);
						UiUpdate(bundle,FileDemandActivity.class.getCanonicalName());
		    	   }else if(menuid == R.id.menu_ClassMgr_keqian ){
		    		   // The class-management ids post AndroidFunStateEvent with codes 1 to 4 and
		    		   // return before any MenuBean check.
		    		   BusProvider.getUIInstance().post(new  AndroidFunStateEvent(1,true));
		    		   return ;
		    	   }else if(menuid == R.id.menu_ClassMgr_record ){
		    		   BusProvider.getUIInstance().post(new  AndroidFunStateEvent(2,true));
		    		   return ;
		    	   }else if(menuid == R.id.menu_ClassMgr_kehou ){
		    		   BusProvider.getUIInstance().post(new  AndroidFunStateEvent(3,true));
		    		   return ;
		    	   }else if(menuid == R.id.menu_ClassMgr_learning ){
		    		   BusProvider.getUIInstance().post(new  AndroidFunStateEvent(4,true));
		    		   return ;
		    	   }else if(menuid == R.id.menu_randcall ){
		    		   forwardToActivity(RandCallDialog.class);
		    		   return ;
		    	   }
		    	 
	    		   // A missing or disabled bean stops the handling here, so ids without a bean
	    		   // never toggle.
	    		   MenuBean mbean = MenuConfig.getMenuBean(menuid);
	    		   if(mbean==null) return ;
	    		   
	    		   boolean benable = mbean.isEnable();
	    		   if(!benable) return ;// 过滤点击-----
	    		  
	    		   boolean ischecked = mbean.isPressed();
	    	
		    	   boolean bchanged =false;
		    	   
		    	   if(menuid == R.id.menu_projess ){
		    		   // While a group is started, a master turning projection on posts event 5
		    		   // and returns without sending or toggling.
		    		   if(SmartSubVersionMgr.getInstance().isGroupStarted()){
			    			if(!ischecked&&StudentCoreNetService.bRenvifenMaster){
			    				BusProvider.getUIInstance().post(new  AndroidFunStateEvent(5,true));
			    				return;
			    			}
			    		  }
		    			// Sends the mirror command with type 0 for master and 2 otherwise,
		    			// together with the new on/off state.
		    			int ntype =StudentCoreNetService.bRenvifenMaster?0:2;
		        	    	LTaskCommonCmdSender.androidSendScreenMirror(ntype, !ischecked);
							  bchanged = true;
							  CustomPannelFloatWindow.isClickTransfer = !ischecked;
							    // Turning projection on clears the live-cast flag and its recorded
							    // state. Turning live on does the reverse, so the two are kept
							    // exclusive.
							    if(!ischecked){
							    	CustomPannelFloatWindow.mSelfLiveCast = false;
							    	MenuConfigUtils.startLiveTeleCast(false);
								    MenuConfigUtils.startTransfer(true);//记录状态
								}
					 
		    	   }  else if (menuid == R.id.menu_live) {
		    		    if(SmartSubVersionMgr.getInstance().isGroupStarted()){
		    			if(!ischecked&&StudentCoreNetService.bRenvifenMaster){
		    				BusProvider.getUIInstance().post(new  AndroidFunStateEvent(6,true));
		    				return;
		    			}
		    		  }
		    		    // Live: a pressed item closes LiveTelecastActivity. Otherwise the activity
		    		    // is started from the application context with an empty "mac" extra. That
		    		    // needs NEW_TASK, and CLEAR_TASK is added when the app is not in the
		    		    // foreground.
		    		    if(ischecked)
		    		      AppActivityMannager.getInstance().  finishActivity( LiveTelecastActivity.class);
					    else{
		    		      Bundle bundle = new Bundle();
			    		  bundle.putString("mac", "");
			    		  Context useContext =MyApplication.getRenvifenApp();
			    		  Intent intent =new  Intent(useContext,LiveTelecastActivity.class);
						  intent.putExtras(bundle);
							  int nflags= Intent.FLAG_ACTIVITY_NEW_TASK;
					    	   if(!RenvifenDlgManager.getInstance().isAppOnForeground()){
					    		   nflags |=Intent.FLAG_ACTIVITY_CLEAR_TASK;
					    	    }
							   intent.setFlags(nflags);
					          try {
								useContext.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						   }
					    CustomPannelFloatWindow.mSelfLiveCast = !ischecked;
					    if(!ischecked){
							  CustomPannelFloatWindow.isClickTransfer = false;
							   MenuConfigUtils.startTransfer(false);
							   MenuConfigUtils.startLiveTeleCast(true);//记录状态
							}
					    bchanged = true;
		    		  }
		    	   else if (menuid == R.id.menu_control) {
		    			
		    		 // Control opens or closes RemoteControlActivity but leaves bchanged false, so
		    		 // the pressed state is not flipped here.
		    		 if(!ischecked)  
		    		   forwardToActivity(	RemoteControlActivity.class);
		    		 else
		    			 AppActivityMannager.getInstance().  finishActivity(RemoteControlActivity.class);
					
		    	  }else if (menuid == R.id.menu_compare) { //照片
						 
							 // Turning compare on only starts the photo picker and does not mark
							 // the item pressed. Turning it off sends a hide command with an empty
							 // path, records the off state and flips the item.
							 if(!ischecked){
								 doPicCompare();
								
							 }else{
				    			 LTaskCommonCmdSender.getCmd().sendPhotoShowDatas(false,0,0,0,"");
				    			 MenuConfigUtils.startPicCompare(false);
				    			 bchanged = true;
							 }
						 }
		    	   
		    	   
		    	   else if(menuid == R.id.menu_broadcast){//广播
		    		   // Each audio and broadcast entry sends sendRemoteControlFunc with its own
		    		   // code and the new state, records that state through MenuConfigUtils and
		    		   // flips the item.
		    		   LTaskCommonCmdSender.getCmd().sendRemoteControlFunc(101, !ischecked);
		    		   MenuConfigUtils.startVoiceBroadcast( !ischecked);//记录状态
		    		   bchanged = true;
		    	   }
		    	   
		    	   else if(menuid == R.id.menu_pcsound){ //电脑声音
		    		   LTaskCommonCmdSender.getCmd().sendRemoteControlFunc(107, !ischecked);
		    		   MenuConfigUtils.startVoicePcSound( !ischecked);//记录状态
		    		   bchanged = true;
		    	   }else if(menuid == R.id.menu_personalcall){//个人喊话
		    		   LTaskCommonCmdSender.getCmd().sendRemoteControlFunc(105, !ischecked);
		    		   MenuConfigUtils.startVoicePersonalCall( !ischecked);//记录状态
		    		   bchanged = true;
		    	   }else if(menuid == R.id.menu_example){//范例
		    		   LTaskCommonCmdSender.getCmd().sendRemoteControlFunc(102, !ischecked);
		    		   MenuConfigUtils.startVoiceExample( !ischecked);//记录状态
		    		   bchanged = true;
		    	   }else if(menuid == R.id.menu_recordvoice){//录音
		    		   LTaskCommonCmdSender.getCmd().sendRemoteControlFunc(103, !ischecked);
		    		   MenuConfigUtils.startRecordVoice( !ischecked);//记录状态
		    		   bchanged = true;
		    	   }else if(menuid == R.id.menu_recordplayback){//录音回放
		    		   LTaskCommonCmdSender.getCmd().sendRemoteControlFunc(104, !ischecked);
		    		   MenuConfigUtils.startRecordPlayBack(!ischecked);//记录状态
		    		   bchanged = true;
		    	   }else if(menuid == R.id.menu_broadcastteach){//广播教学
		    		   LTaskCommonCmdSender.getCmd().sendRemoteControlFunc(106, !ischecked);
		    		   MenuConfigUtils.startBroadcastTeach(!ischecked);//记录状态
		    		   bchanged = true;
		    	   }else if(menuid == R.id.menu_note){//电子笔记
		    		    forwardToActivity(NoteActivity.class);
		    	   }
		      
		    	   
	    	   // Stores the flipped pressed state and posts MenuStateChangeEvent on the
	    	   // getInstance bus, only for branches that set bchanged.
	    	   if(bchanged){
	    		   mbean.setPressed(!ischecked);
	    		   BusProvider.getInstance().post(new MenuStateChangeEvent());
	    	   }
	    }
		 
		 /**
		  * Resolves the activity class by name. If the class is missing, the error is printed and
		  * nothing starts. NEW_TASK is needed because the start uses the application context.
		  */
		 private  static void UiUpdate(Bundle args,String fragmentName ){
				
		        Context useContext =MyApplication.getRenvifenApp();
		        Class temp;
				try {
					temp = Class.forName(fragmentName);
					  Intent chartIntent = new Intent(useContext,temp);
					  
					  chartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					  if(args!=null){
						  chartIntent.putExtras(args);
					  }
					 
					  useContext.startActivity(chartIntent);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
		   
		 }
		 /**
		  * Starts the class with NEW_TASK only, so the existing task stack is kept. Exceptions are
		  * printed, not passed on.
		  */
		 private  static void forwardToActivityNoClear(Class mClass){
		        Context useContext =MyApplication.getRenvifenApp();
		        Intent intent =new  Intent(useContext,mClass);
		        int nflags= Intent.FLAG_ACTIVITY_NEW_TASK;
		       
				intent.setFlags(nflags);
		        
		          try {
					useContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		 private void doConvertPackiv() {
		 }
		  /**
		   * Adds CLEAR_TASK when the app is not in the foreground, so the started activity becomes
		   * the root of a fresh task.
		   */
		  static void forwardToActivity(Class mClass){
			        Context useContext =MyApplication.getRenvifenApp();
			        Intent intent =new  Intent(useContext,mClass);
			        int nflags= Intent.FLAG_ACTIVITY_NEW_TASK;
			       if(!RenvifenDlgManager.getInstance().isAppOnForeground()){
			    	   nflags |=Intent.FLAG_ACTIVITY_CLEAR_TASK;
			    	   }
					intent.setFlags(nflags);
			       
			          try {
						useContext.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			  public void  acquireLock(){
				  mslock.lock(context);
			   }
			  public void  releaseLock(){
				  mslock.unlock();
			  }
			  /**
			   * Time of the last accepted projection or live click, shared by all callers.
			   */
			  static long mLastProjessTime= 0;
			  
			 public  static void doPicCompare(){
							// Posts FloatBarPackupEvent(true), then starts PhotoSelectorActivity
							// for a result with request code 1 and key_max 4.
							BusProvider.getInstance().post(new FloatBarPackupEvent(true));
							
							AvtResultReqActivity.ARAMgr.getInstance().startActivityForResult2(new AvtResultReqActivity.ActivityResultDo(){
							
								@Override
								public void doStartActivityResult(Activity  act, int reqcode) {
			                              Intent intent = new Intent(act,PhotoSelectorActivity.class);
			                              intent.putExtra("key_max", 4);
			                              intent.addFlags(0x00010000);
			                              act.startActivityForResult(intent, reqcode);
								}
								
							}, 1, new AvtResultReqActivity.ActivityResultCallback(){

									@Override
									public void onActivityResult(int reqcode,
											int resultcode, Intent data) {
										// On RESULT_OK with a non-empty photo list, at most 4
										// photos are used. A header command is sent first, then
										// one thread per photo sends its index, the total and its
										// path, with a null path sent as "". For example, 6 photos
										// give indices 0 to 3 with total 4. The threads run in
										// parallel, so their send order is not fixed.
										if(resultcode == Activity.RESULT_OK){
				                              if(data!=null&&data.getExtras()!=null){
												@SuppressWarnings("unchecked")
												List<PhotoModel> photos = (List<PhotoModel>)data.getExtras().getSerializable("photos");
											if(photos!=null&&!photos.isEmpty()){
											        int pnum = photos.size();
											       pnum = pnum>4?4:pnum;
											       LTaskCommonCmdSender.getCmd().sendPhotoShowDatas(true,0,0,pnum,"");
					                              Handler mainh = new Handler();
					                            for(int i=0;i<photos.size()&&i<pnum;i++){
					                           // Final copies let each thread capture its own path
					                           // and index.
					                           final String szString =photos.get(i).getOriginalPath();
					                           final int nindex = i;
					                           final int totalnum = pnum;
					                           final String szpath =szString==null?"":szString;
					                           new Thread(new Runnable(){
					                              @Override
					                              public void run() {
					                                 LTaskCommonCmdSender.getCmd().sendPhotoShowDatas(true,1, nindex, totalnum, szpath);
					                              }
					                              
					                           }).start();
					                        }	
					                            MenuConfigUtils.startPicCompare(true);
					                            // Any open RemoteControlActivity is finished before
					                            // a new one is started.
					                            AppActivityMannager.getInstance().finishActivity(RemoteControlActivity.class);
					                            forwardToActivity(RemoteControlActivity.class);
				                                }
				                            }
				                             
				                        }else{
				                            // Any result other than RESULT_OK posts
				                            // AndroidFunStateEvent 100. An OK result without
				                            // photos does nothing.
				                            BusProvider.getUIInstance().post(new AndroidFunStateEvent(100, true));
				                        }
									}

									@Override
									public void onFinish() {
									}
							  
							});
					}
}
