/*
 * Shows a full-screen drawing overlay with a pen toolbar, backed by ten switchable drawing boards
 * of which only the current one is attached to the display area. The constructor inflates the
 * view, builds the window parameters and boards, then copies the current board's pen, colour,
 * size, background and number into the toolbar and popups. Popup and toolbar choices are written
 * into the current board and then re-synced through initStates. addFlowView and removeFlowView
 * attach and detach the overlay, registering it with FloatViewManager and holding a screen wake
 * lock while it is shown.
 */
package com.renvifen.studentclient.pen;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valdetra.studentclient.FloatViewManager;
import com.valdetra.studentclient.privlege.RootPrivilegeCheckUtis;
import com.renvifen.lib.common.event.PannelFloatWindwoEvent;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.ScreenWakeLockUtils;
import com.renvifen.lib.view.CatelogThumbView;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.common.util.DensityUtils;
import com.renvifen.studentclient.common.util.DisplayUtils;
import com.renvifen.studentclient.common.util.MenuConfigUtils;
import com.renvifen.studentclient.common.util.ScreenSanpshotUtils;
import com.renvifen.studentclient.floatpanel.FloatWindowService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 画笔悬浮窗Window
 */

public class PenPannelFloatWindow implements View.OnClickListener , FloatViewManager.FloatViewInterface{
	private Context context;
	private WindowManager windowManager;
	/**
	 * Built in initWindowManager: translucent, non-focusable, anchored top-left at 0,0 and sized
	 * to the screen width and the usable height.
	 */
	private WindowManager.LayoutParams mWindowLayoutParams;
	private View floatView;
	
	//手写接口
	private ViewGroup mPenVg,mPenColorVg,mEraserVg,mBlackBoardVg,mClearVg,mSaveVg,mCloseVg;
	private ViewGroup mPenToolContainerLL;
	private ViewGroup mBlackBoardSelectVg;
	private ImageView mPenColorIv;
	private ImageView mBlackBoardIv;
	//pop接口
	private PenColorSizePopwindow mPenColorSizePopwindow;
	private PenBoardPopwindow mPenBoardPopwindow;
	private PenBoardNumbersPopwindow mPenBoardNumbersPopwindow;
	//黑板
	private LinearLayout mDisplayDrawBoardLl;
	private DrawBoradView mCurrentBoradView;
	/**
	 * Filled by initDrawBoards with ten boards; position i holds the board numbered i+1, and
	 * board-number picks index into it.
	 */
	private List<DrawBoradView> mDrawBorads=new ArrayList<DrawBoradView>();
	/**
	 * Locked in addFlowView and unlocked in removeFlowView, so the wake lock is held only while
	 * the overlay has been added.
	 */
	ScreenWakeLockUtils.ScreenWakeLock mslock = new ScreenWakeLockUtils.ScreenWakeLock();

	/**
	 * The order matters: initStates needs both the popups from initFloatView and the current board
	 * from initDrawBoards, and changeDrawBoardView needs the display container and current board.
	 */
	public PenPannelFloatWindow(Context context) {
		this.context=context;
		initFloatView();				//初始化界面UI
		initWindowManager();
		initDrawBoards();
	    initStates();					//初始化状态
	    initCallBack(); 				//设置回调
	    changeDrawBoardView();			//展示黑板
	    refreshDrawBoardView();			//刷新黑板
	}

	public ViewGroup getmPenToolContainerLL() {
		return mPenToolContainerLL;
	}

	public View getfloatView() {
		return floatView;
	}

	/**
	 * 设置画笔悬浮窗的基本参数
	 */
	public void initWindowManager(){
		Log.i("PannelFloatWindow initWindowManager", "PannelFloatWindow initWindowManager");
		windowManager = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		mWindowLayoutParams = new WindowManager.LayoutParams();
		mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
		mWindowLayoutParams.gravity = Gravity.LEFT|Gravity.TOP;
		mWindowLayoutParams.type=WindowManager.LayoutParams.TYPE_PHONE;
		mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mWindowLayoutParams.x=0;
		mWindowLayoutParams.y=0;
		//显示区域
		int mDisplayWidth=DisplayUtils.getScreenWidth(context);
		int mDisplayHeight=DisplayUtils.getScreenHeight(context);
		int mStateBarHeight=DisplayUtils.getStateBarHeight(context);
		int mNavigateBarHeight=DisplayUtils.getNavigateBarHeight(context);
		// With a 1920 px screen and a 50 px status bar the window is 1870 px tall; if the device
		// check below is true and the navigation bar is 96 px it becomes 1774 px.
		int availabelHieght=mDisplayHeight-mStateBarHeight;
		if(PhysicsConrolService.checkIsRenvifenOrderPanA210()){
			availabelHieght=mDisplayHeight-(mStateBarHeight+mNavigateBarHeight);
		}
		mWindowLayoutParams.x=0;
		mWindowLayoutParams.y=0;
		mWindowLayoutParams.width=mDisplayWidth;
		mWindowLayoutParams.height=availabelHieght;
	}
	
	/**
	 * 初始化悬浮窗界面
	 */
	public void initFloatView(){
		Log.i("cjy", "PannelFloatWindow initFloatView");
		// Each call inflates a new view and rebinds every field below to it, so earlier references
		// to floatView or its children no longer match what this object updates.
		floatView = LayoutInflater.from(context).inflate(R.layout.pen_float_pannel_layout, null);
	    
		//手写接口
		mPenVg=(ViewGroup)floatView.findViewById(R.id.pen_ll);
		mPenVg.setOnClickListener(this);
		mPenColorVg=(ViewGroup)floatView.findViewById(R.id.pen_color_ll);
		mPenColorVg.setOnClickListener(this);
		mPenColorIv=(ImageView)floatView.findViewById(R.id.pen_color_iv);
		mEraserVg=(ViewGroup)floatView.findViewById(R.id.pen_eraser_ll);
		mEraserVg.setOnClickListener(this);
		mBlackBoardVg=(ViewGroup)floatView.findViewById(R.id.blackborad_bg_ll);
		mBlackBoardVg.setOnClickListener(this);
		mBlackBoardIv=(ImageView)floatView.findViewById(R.id.blackborad_bg_iv);
		mClearVg=(ViewGroup)floatView.findViewById(R.id.pen_clear_ll);
		mClearVg.setOnClickListener(this);
		mBlackBoardSelectVg=(ViewGroup)floatView.findViewById(R.id.blackboard_select_ll);
		mBlackBoardSelectVg.setOnClickListener(this);
	
		mSaveVg=(ViewGroup)floatView.findViewById(R.id.pen_save_ll);
		mSaveVg.setOnClickListener(this);
		mCloseVg=(ViewGroup)floatView.findViewById(R.id.pen_close_ll);
		mCloseVg.setOnClickListener(this);
		//黑板显示区域
		mDisplayDrawBoardLl=(LinearLayout)floatView.findViewById(R.id.display_number_pen_board_ll);
		//浮窗UI
		mPenToolContainerLL=(ViewGroup)floatView.findViewById(R.id.pen_container_ll);
		//各个菜单Pop
		mPenColorSizePopwindow=new PenColorSizePopwindow(context);
		mPenBoardPopwindow=new PenBoardPopwindow(context);
		mPenBoardNumbersPopwindow=new PenBoardNumbersPopwindow(context);
	}
	
	/**
	 * Before rebuilding, each existing board's loop thread gets its run flag cleared and noticeRun
	 * called, and then the list is emptied. Ten new boards are made, each tagged with the
	 * PenBoardNumberType whose value equals its 1-based position, and the first becomes current.
	 */
	private void initDrawBoards(){
	    if(!mDrawBorads.isEmpty()){
	    	for(DrawBoradView mDrawBoradView:mDrawBorads){
	    		DrawBoradView.LoopThread mLoopThread=mDrawBoradView.getmLoopThread();
	    		if(mLoopThread!=null){
	    			mLoopThread.isRunFlag(false);
	    			mLoopThread.noticeRun();
	    		}
	    	}
	    	mDrawBorads.clear();
	    }
	    for(int i=1;i<=10;i++){
			DrawBoradView mDrawBoradView=new DrawBoradView(context);
			if(i==PenBoardNumberType.Number1.getValue()){
				mDrawBoradView.setmPenBoardNumberType(PenBoardNumberType.Number1);
			}
			if(i==PenBoardNumberType.Number2.getValue()){
				mDrawBoradView.setmPenBoardNumberType(PenBoardNumberType.Number2);
			}
			if(i==PenBoardNumberType.Number3.getValue()){
				mDrawBoradView.setmPenBoardNumberType(PenBoardNumberType.Number3);
			}
			if(i==PenBoardNumberType.Number4.getValue()){
				mDrawBoradView.setmPenBoardNumberType(PenBoardNumberType.Number4);
			}
			if(i==PenBoardNumberType.Number5.getValue()){
				mDrawBoradView.setmPenBoardNumberType(PenBoardNumberType.Number5);
			}
			if(i==PenBoardNumberType.Number6.getValue()){
				mDrawBoradView.setmPenBoardNumberType(PenBoardNumberType.Number6);
			}
			if(i==PenBoardNumberType.Number7.getValue()){
				mDrawBoradView.setmPenBoardNumberType(PenBoardNumberType.Number7);
			}
			if(i==PenBoardNumberType.Number8.getValue()){
				mDrawBoradView.setmPenBoardNumberType(PenBoardNumberType.Number8);
			}
			if(i==PenBoardNumberType.Number9.getValue()){
				mDrawBoradView.setmPenBoardNumberType(PenBoardNumberType.Number9);
			}
			if(i==PenBoardNumberType.Number10.getValue()){
				mDrawBoradView.setmPenBoardNumberType(PenBoardNumberType.Number10);
			}
			mDrawBorads.add(mDrawBoradView);
		}
	    mCurrentBoradView=mDrawBorads.get(0);
	}
	
	/**
	 * Pushes the current board's state into the UI: pen or eraser selection, colour icon, size,
	 * background icon and board number in their popup layouts. A colour or background value
	 * outside the four handled cases leaves its toolbar icon as it was. Does nothing when there is
	 * no current board.
	 */
	private void initStates(){
	  if(mCurrentBoradView!=null){
		  //设置画笔状态
		  PaintType mPaintType=mCurrentBoradView.getmPaintType();
		  if(mPaintType==PaintType.Pen){
			  mPenVg.setSelected(true);
			  mEraserVg.setSelected(false);
		  }
		  if(mPaintType==PaintType.Eraser){
			  mPenVg.setSelected(false);
			  mEraserVg.setSelected(true);
		  }
		  //设置画笔颜色状态
		  PenColorType mPenColorType=mCurrentBoradView.getmPenColorType();
		  mPenColorSizePopwindow.getmPenColorSizeLayout().setmPenColorType(mPenColorType);
		   if(mPenColorType==PenColorType.Red){
			    mPenColorIv.setImageResource(com.renvifen.sdk.R.drawable.pannel_pen_color_red_1);
			    mPenColorSizePopwindow.getmPenColorSizeLayout().updatePenColorStates();
		    }
		    if(mPenColorType==PenColorType.Green){
		    	mPenColorIv.setImageResource(com.renvifen.sdk.R.drawable.pannel_pen_color_green_1);
		    	mPenColorSizePopwindow.getmPenColorSizeLayout().updatePenColorStates();
		    }
		    if(mPenColorType==PenColorType.Blue){
		    	mPenColorIv.setImageResource(com.renvifen.sdk.R.drawable.pannel_pen_color_blue_1);
		    	mPenColorSizePopwindow.getmPenColorSizeLayout().updatePenColorStates();
		    }
		    if(mPenColorType==PenColorType.Yellow){
		    	mPenColorIv.setImageResource(com.renvifen.sdk.R.drawable.pannel_pen_color_yellow_1);
		    	mPenColorSizePopwindow.getmPenColorSizeLayout().updatePenColorStates();
		    }
		    //设置画笔大小状态
		    PenSizeType mPenSizeType=mCurrentBoradView.getmPenSizeType();
		    mPenColorSizePopwindow.getmPenColorSizeLayout().setmPenSizeType(mPenSizeType);
		    mPenColorSizePopwindow.getmPenColorSizeLayout().updatePenSizeStates();
		    //设置画板背景
		    PenBoardType mPenBoardType=mCurrentBoradView.getmPenBoardType();
		    mPenBoardPopwindow.getmPenBoardLayout().setmPenBoardType(mPenBoardType);
		    if(mPenBoardType==PenBoardType.Transparent){
		    	mBlackBoardIv.setImageResource(com.renvifen.sdk.R.drawable.pannel_pen_blackboard_transparent_selector_1);
		    	mPenBoardPopwindow.getmPenBoardLayout().updatePenBoardStates();
		    }
		    if(mPenBoardType==PenBoardType.Green){
		    	mBlackBoardIv.setImageResource(com.renvifen.sdk.R.drawable.pannel_pen_blackboard_green_selector_1);
		    	mPenBoardPopwindow.getmPenBoardLayout().updatePenBoardStates();
		    }
		    if(mPenBoardType==PenBoardType.Black){
		    	mBlackBoardIv.setImageResource(com.renvifen.sdk.R.drawable.pannel_pen_blackboard_black_selector_1);
		    	mPenBoardPopwindow.getmPenBoardLayout().updatePenBoardStates();
		    }
		    if(mPenBoardType==PenBoardType.White){
		    	mBlackBoardIv.setImageResource(com.renvifen.sdk.R.drawable.pannel_pen_blackboard_white_selector_1);
		    	mPenBoardPopwindow.getmPenBoardLayout().updatePenBoardStates();
		    }
		    //设置板面
		    PenBoardNumberType mPenBoardNumberType=mCurrentBoradView.getmPenBoardNumberType();
		    mPenBoardNumbersPopwindow.getmPenBoardNumberLayout().setmPenBoardNumberType(mPenBoardNumberType);
		    mPenBoardNumbersPopwindow.getmPenBoardNumberLayout().updateNumberState();
	  }
	}
	
	/**
	 * Each callback writes the picked value into the current board, then calls initStates so the
	 * toolbar and popups show it.
	 */
	private void initCallBack(){
		mPenColorSizePopwindow.getmPenColorSizeLayout().setmPenSizeCallBack(new PenSizeCallBack() {
			@Override
			public void penSizeCall(PenSizeType mPenSizeType) {
				if(mCurrentBoradView!=null){
				   mCurrentBoradView.setmPenSizeType(mPenSizeType);
				   initStates();
				   mPenColorSizePopwindow.dismiss();
				}
			}
		});
		mPenColorSizePopwindow.getmPenColorSizeLayout().setmPenColorCallBack(new PenColorCallBack() {
			@Override
			public void penColorCall(PenColorType mPenColorType) {
				if(mCurrentBoradView!=null){
				   mCurrentBoradView.setmPenColorType(mPenColorType);
				   initStates();
				   mPenColorSizePopwindow.dismiss();
				}
			}
		});
		mPenBoardPopwindow.getmPenBoardLayout().setmPenBoardCallback(new PenBoardCallback() {
			@Override
			public void penBoardCall(PenBoardType mPenBoardType) {
				if(mCurrentBoradView!=null){
					mCurrentBoradView.setmPenBoardType(mPenBoardType);
					// A background change alters what the board draws, so it is redrawn before the
					// UI is re-synced.
					refreshDrawBoardView();
					initStates();
					mPenBoardPopwindow.dismiss();
				}
			}
		});
		mPenBoardNumbersPopwindow.getmPenBoardNumberLayout().setmBoardNumberCallBack(new BoardNumberCallBack() {
			@Override
			public void boardNumberCall(PenBoardNumberType mBoardNumberType) {
				// The value is treated as 1-based, so a value of 3 selects the board at index 2; a
				// value outside 1 to 10 makes get throw.
				int number=mBoardNumberType.getValue();
				mCurrentBoradView=mDrawBorads.get(number-1);
				mCurrentBoradView.setmPenBoardNumberType(mBoardNumberType);
				changeDrawBoardView();
				refreshDrawBoardView();
				initStates();
			}
		});
	}
	
	/**
	 * Swaps the visible board: the container is cleared first so only the current board is shown,
	 * and because a view with a parent cannot be added again, the board must be detached before it
	 * is re-added.
	 */
	public void changeDrawBoardView(){
		int mChildCount=mDisplayDrawBoardLl.getChildCount();
		if(mChildCount>0){
		  mDisplayDrawBoardLl.removeAllViews();
		}
		//Parent问题
		mDisplayDrawBoardLl.addView(mCurrentBoradView);
	}
	
	/**
	 * 刷新画板
	 */
	public void refreshDrawBoardView(){
		// Invalidates at once, then after 200 ms calls the board's own refreshDrawBoardView. The
		// delayed task reads mCurrentBoradView when it runs, so if the board changes within 200
		// ms, the new board is the one refreshed.
		if(mCurrentBoradView!=null){
		   mCurrentBoradView.invalidate();
		   mCurrentBoradView.postDelayed(new Runnable() {
			   @Override
			   public void run() {
				   mCurrentBoradView.refreshDrawBoardView();
			   }
		   },200);

		}
	}
	
	/**
	 * 添加悬浮窗到Window上
	 */
	public void addFlowView(){
		// Removing first lets repeated calls re-add the view instead of adding it twice; any
		// exception from removal or addition is swallowed, and the wake lock is taken either way.
		try{
			removeFlowView();
			Log.i("cjy", "PannelFloatWindow addFlowView");
			windowManager.addView(floatView, mWindowLayoutParams);
			FloatViewManager.getInstance().addInterface(this);
		}catch(Exception ex){
		}
		acquireLock();
	}
	
	/**
	 * 从Window上移除悬浮窗
	 */
	public void removeFlowView(){
		// Exceptions, such as removing a view that is not attached, are swallowed so callers need
		// no guard, and the wake lock is released either way.
		try{
			Log.i("cjy", "PannelFloatWindow removeFlowView");
			windowManager.removeView(floatView);
			FloatViewManager.getInstance().removeInterface(this);
		}catch(Exception ex){
		}
		releaseLock();
	}

	@Override
	public void onClick(View convertView) {
		Log.i("cjy", "onClick-------------");
		switch (convertView.getId()) {
			case R.id.pen_ll:
				if(mCurrentBoradView!=null){
				   mCurrentBoradView.setmPaintType(PaintType.Pen);
				   initStates();
				}
				break;

			case R.id.pen_color_ll:
				// The three popup cases share one rule: if the toolbar row's top is at least the
				// popup's height, the popup opens above the button, otherwise below. Example: top
				// 300, popup 200, button 60, 4 dp at 8 px gives a y offset of -200-60-8 = -268.
				if(mPenColorSizePopwindow!=null&&!mPenColorSizePopwindow.isShowing()){		
					ViewGroup mParentViewGroup=(ViewGroup)convertView.getParent();
					int mTop=mParentViewGroup.getTop();
					int mMeasureHeight=mPenColorSizePopwindow.getMeasureHeight();
					Log.i("PenColor mTop", "PenColor mTop:"+mTop);
					Log.i("PenColor mMeasureHeight", "PenColor mMeasureHeight:"+mMeasureHeight);
					int mOffset=DensityUtils.dp2px(context, 4);
					if(mTop>=mMeasureHeight){
						int yOff=-mMeasureHeight-convertView.getMeasuredHeight();
						mPenColorSizePopwindow.showAsDropDown(convertView, 0, yOff-mOffset);
					}else{
						mPenColorSizePopwindow.showAsDropDown(convertView, 0, 0+mOffset);
					}
		    	}
				break;
			case R.id.pen_eraser_ll:
				if(mCurrentBoradView!=null){
				   mCurrentBoradView.setmPaintType(PaintType.Eraser);
				   initStates();
				}
				break;

			case R.id.blackborad_bg_ll:
				if(!mPenBoardPopwindow.isShowing()){
					ViewGroup mParentViewGroup=(ViewGroup)convertView.getParent();
					int mTop=mParentViewGroup.getTop();
					int mMeasureHeight=mPenBoardPopwindow.getMeasureHeight();
					Log.i("PenBoard mTop", "PenBoard mTop:"+mTop);
					Log.i("PenBoard mMeasureHeight", "PenBoard mMeasureHeight:"+mMeasureHeight);
					int mOffset=DensityUtils.dp2px(context, 4);
					if(mTop>=mMeasureHeight){
						int yOff=-mMeasureHeight-convertView.getMeasuredHeight();
						mPenBoardPopwindow.showAsDropDown(convertView, 0, yOff-mOffset);
					}else{
						mPenBoardPopwindow.showAsDropDown(convertView, 0, 0+mOffset);
					}
		        }
				break;

			case R.id.pen_clear_ll:
				if(mCurrentBoradView!=null){
				    mCurrentBoradView.cleanDrawBoard();
				}
				break;
			case R.id.blackboard_select_ll:
				if(!mPenBoardNumbersPopwindow.isShowing()){
					ViewGroup mParentViewGroup=(ViewGroup)convertView.getParent();
					int mTop=mParentViewGroup.getTop();
					int mMeasureHeight=mPenBoardNumbersPopwindow.getMeasureHeight();
					Log.i("PenBoardNumbers mTop", "PenBoardNumbers mTop:"+mTop);
					Log.i("PenBoardNumbers mMeasureHeight", "PenBoardNumbers mMeasureHeight:"+mMeasureHeight);
					int mOffset=DensityUtils.dp2px(context, 4);
					if(mTop>=mMeasureHeight){
						int yOff=-mMeasureHeight-convertView.getMeasuredHeight();
						mPenBoardNumbersPopwindow.showAsDropDown(convertView, 0, yOff-mOffset);
					}else{
						mPenBoardNumbersPopwindow.showAsDropDown(convertView, 0, 0+mOffset);
					}
				}
				break;
			case R.id.pen_save_ll:
				// The snapshot is named with the current millisecond time, as in
				// dir/1700000000000.jpg, and is taken only if the root privilege check passes.
				String cacheDir = CatelogThumbView.mNoteDirPath;
				if(RootPrivilegeCheckUtis.isRootPrivilegeCheckAndToast(context)){
					String fileName = cacheDir + File.separator + System.currentTimeMillis() + ".jpg";
					ScreenSanpshotUtils.snapScreen(context, fileName);
				}
				break;
			case R.id.pen_close_ll:
				// Turns the pen mode off, refreshes the custom panel's state and posts events
				// closing this panel and showing the panel float window.
				MenuConfigUtils.startPen(false);
				FloatWindowService.getmCustomPannelFloatWindow().getmCustomPannelLinelayout().refreshState();
			    BusProvider.getUIInstance().post(new PenPannelEvent(false));
				BusProvider.getUIInstance().post(new PannelFloatWindwoEvent(true));
				
				// Rebuilds everything as the constructor does: a new view, new popups, and ten new
				// boards with the old boards' loop threads stopped, so all drawings and choices
				// are reset.
				initFloatView();				//初始化界面UI
				initWindowManager();
				initDrawBoards();
				initStates();					//初始化状态
				initCallBack(); 				//设置回调
				changeDrawBoardView();			//展示黑板
				refreshDrawBoardView();			//刷新黑板
				
				break;
			default:
				break;
		}
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity; setFlags replaces any
	 * flags already on the intent.
	 */
	private void forwardToActivity1(Class mClass, Intent mIntent){
		mIntent.setClass(context, mClass);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mIntent);
	}

	/**
	 * 获取屏幕唤醒锁
	 */
	public void acquireLock(){
		// Taken by addFlowView after the overlay is added.
		mslock.lock(context);
	}

	/**
	 * 释放屏幕唤醒锁
	 */
	public void releaseLock(){
		// Released by removeFlowView, which addFlowView also calls before adding.
		mslock.unlock();
	}

	@Override
	public void onFloatViewRelayout() {
		Log.i("cjy", "in float view relayout");
	}
}
