/*
 * Builds and runs a vertical remote-control menu whose items each send a command id through
 * LTaskCommonCmdSender when tapped. setmFrameViewGroup must be called first: on the frame's first
 * global layout it runs initUI, which inflates the item views, measures them and places them, and
 * then runs checkStates. checkStates reads SystemStateConfig function types and rewrites each
 * item's ItemInfo tag and appearance. Some items are enabled, disabled or shown pressed because of
 * this, and it runs again whenever a RefreshHomeUIEvent arrives on the UI bus. Two kinds of item
 * share the container: VirtualBtn subclasses (ControlBtn, FuncBtn) and plain inflated views tagged
 * with an ItemInfo. onClick tells them apart by the type of the view tag.
 */
package com.evnetia.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdetra.studentclient.SmartSubVersionMgr;
import com.valdetra.studentclient.events.RefreshHomeUIEvent;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.smart.banke.R;
import com.renvifen.student.cmd.sender.LTaskCommonCmdSender;
import com.renvifen.studentclient.common.util.MenuConfigUtils;
import com.renvifen.studentclient.floatpanel.LayoutItem;
import com.renvifen.version.control.VersionControlConfig;
import com.squareup.otto.Subscribe;
import com.evnetia.bean.SystemStateConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程控制菜单布局
 */
@SuppressLint("NewApi")
public class RemoteControlItemLayout extends LinearLayout implements View.OnClickListener {
	/**
	 * Static, so it is shared by every instance and readable without one. checkStatesOld writes it
	 * from function type 31 when a pen item exists, and the pen branch of onClick writes it from
	 * the toggled pressed state.
	 */
	public static boolean isOpenPen = false;
	
	private LinearLayout mItemContainerLl;
	private LinearLayout mBottomContainerLl;
	private RelativeLayout mTopContainerLl;
	
	/**
	 * Guards the global-layout callback in setmFrameViewGroup, so the menu is built and first
	 * refreshed on a single layout pass only.
	 */
	private boolean isOnce = false;
	
	/**
	 * Control buttons created once by initCtrlBtns; their views are measured and placed at the top
	 * of the item container in list order.
	 */
	private List<ControlBtn> mctrlbtns = new ArrayList<ControlBtn>();
	/**
	 * Function buttons whose enable and press state is refreshed by their FuncTypeCheckHelper on
	 * every checkStates call; initUI places the first one after the home item and the rest after
	 * screen record.
	 */
	private List<FuncBtn> mFuncBtns = new ArrayList<FuncBtn>();;
	/**
	 * Instance accessor for the static flag, so its value reflects the last change made by any
	 * instance.
	 */
	public boolean isOpenPen() {
		return isOpenPen;
	}
	
	
	public RemoteControlItemLayout(Context context) {
		super(context);
	}
	public RemoteControlItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public RemoteControlItemLayout(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
    
    
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		BusProvider.getUIInstance().register(this);
	}
	/**
	 * Unregisters in step with onAttachedToWindow; leaving this out would keep the view reachable
	 * from the bus after it leaves the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		BusProvider.getUIInstance().unregister(this);
	}

	/**
	 * Any RefreshHomeUIEvent triggers a full state pass; the event's contents are not read.
	 */
	@Subscribe
	public void onRefreshUIEvent(RefreshHomeUIEvent mRefreshHomeUIEvent){
		checkStates();
	}
	

	/**
	 * Fills mctrlbtns and mFuncBtns on the first call and does nothing afterwards, because initUI
	 * may run more than once and must not append duplicate buttons.
	 */
	private void initCtrlBtns() {
		// Only mctrlbtns is tested, which works because both lists are filled together in this one
		// method.
		if (!mctrlbtns.isEmpty())
			return;
		
		ControlBtn btnshortcut=new ControlBtn();
		btnshortcut.mResId=R.drawable.controlfastkey;
		btnshortcut.mTextResId=com.renvifen.sdk.R.string.text_shortcutkey;
		// Each listener posts an EventRemoteCtrlPannel on BusProvider.getInstance(), the general
		// bus, not the UI bus this view registers on. It passes the button's own view from
		// getView(null), which is called only after initUI has already called getView with a
		// context.
		btnshortcut.mClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BusProvider.getInstance().post(new EventRemoteCtrlPannel(EventRemoteCtrlPannel.BTNID_SHORTCUTKEY, btnshortcut.getView(null)));
			}
		};
		mctrlbtns.add(btnshortcut);
		ControlBtn btnkeyboard=new ControlBtn();
		btnkeyboard.mResId=R.drawable.controlkeyboard;
		btnkeyboard.mTextResId=com.renvifen.sdk.R.string.text_keyboard;
		btnkeyboard.mClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BusProvider.getInstance().post(new EventRemoteCtrlPannel(EventRemoteCtrlPannel.BTNID_KEYBOARD, btnkeyboard.getView(null)));
			}
		};
		mctrlbtns.add(btnkeyboard);
		ControlBtn btnmode=new ControlBtn();
		btnmode.mResId=R.drawable.controlmode;
		btnmode.mTextResId=com.renvifen.sdk.R.string.text_scrollmode;
		btnmode.mClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BusProvider.getInstance().post(new EventRemoteCtrlPannel(EventRemoteCtrlPannel.BTNID_SCROLLMODE, btnmode.getView(null)));
			}
		};
		mctrlbtns.add(btnmode);
		
		// The random-select function button is added on every version; its helper is given remote
		// command id 10 and a separate drawable to show when disabled.
		FuncBtn btnsel=new FuncBtn();
		btnsel.mResId=R.drawable.ico_randsel;
		btnsel.mResIdDisable=R.drawable.ico_randsel_disable;
		btnsel.mTextResId=com.renvifen.sdk.R.string.text_ico_randsel;
		btnsel.mLocalCheck.mRemoteCmdId=10;
		mFuncBtns.add(btnsel);

		// The second function button exists only on wireless versions. It is set checkable, which
		// makes ControlBtn.setPressed ignore press changes so that its highlight follows only
		// setChecked.
		if(VersionControlConfig.getVersion().isWireless()){
			FuncBtn funcxiaozuBtn=new FuncBtn();
			funcxiaozuBtn.mResId=R.drawable.ico_xiaozu;
			funcxiaozuBtn.mResIdDisable=R.drawable.ico_xiaozu_disable;
			funcxiaozuBtn.mTextResId=com.renvifen.sdk.R.string.text_ico_xiaozu;
			funcxiaozuBtn.mLocalCheck.mRemoteCmdId=11;
			funcxiaozuBtn.mLocalCheck.mfuntype=33;
			funcxiaozuBtn.setCheckable(true);
			mFuncBtns.add(funcxiaozuBtn);
		}
	}

	/**
	 * Public entry point for refreshing the menu, used by the bus subscriber and the first layout;
	 * it logs around the real work in checkStatesOld.
	 */
	public void checkStates() {
		Log.i("cjy", "remotelayout checkState begin");
		checkStatesOld();
		Log.i("cjy", "remotelayout checkState end");
	}	
	/**
	 * Recomputes every item's state from SystemStateConfig. It touches only item views that initUI
	 * created, so it has no effect on ItemInfo items if called before initUI. Each item update
	 * sets flags in the view's ItemInfo tag, then checkMenuItemViewState redraws the view from
	 * those flags.
	 */
	void checkStatesOld() {
		// Lets each function button's helper decide that button's state; this runs before the
		// ItemInfo items and is independent of them.
		for (int i=0; i < mFuncBtns.size(); i++) {
			mFuncBtns.get(i).mLocalCheck.checkState(mFuncBtns.get(i));
		}		
		// The pen item mirrors function type 31: it stays enabled and shows pressed only while
		// that type is active, and the static isOpenPen follows the same value.
		if(SystemStateConfig.hasFuncType(31)){ //画笔
			if(mPenLL!=null){
				ItemInfo mItemInfo = (ItemInfo) mPenLL.getTag();
				mItemInfo.setEnable(true);
				mItemInfo.setPressed(true);
				checkMenuItemViewState(mItemInfo,mPenLL);
				isOpenPen = true;
			}
		}else{
			if(mPenLL!=null){
				ItemInfo mItemInfo = (ItemInfo) mPenLL.getTag();
				mItemInfo.setEnable(true);
				mItemInfo.setPressed(false);
				checkMenuItemViewState(mItemInfo,mPenLL);
				isOpenPen = false;
			}
		}

		// The type is forced back to SILENCE in both branches, so an item left as UNSILENCE by
		// checkMenuItemViewState or onClick is restored to the silence icon and text on every
		// refresh.
		if(SystemStateConfig.hasFuncType(32)){ //黑屏
			if(mSilenceLL!=null){
				ItemInfo mItemInfo = (ItemInfo) mSilenceLL.getTag();
				mItemInfo.setmItemTypeEnum(ItemTypeEnum.SILENCE);
				mItemInfo.setEnable(true);
				mItemInfo.setPressed(true);
				checkMenuItemViewState(mItemInfo,mSilenceLL);
			}
		}else{
			if(mSilenceLL!=null){
				ItemInfo mItemInfo = (ItemInfo) mSilenceLL.getTag();
				mItemInfo.setmItemTypeEnum(ItemTypeEnum.SILENCE);
				mItemInfo.setEnable(true);
				mItemInfo.setPressed(false);
				checkMenuItemViewState(mItemInfo,mSilenceLL);
			}
		}
		if(SystemStateConfig.hasFuncType(28)){ //录屏
			if(mScreenRecoredLL!=null){
				ItemInfo mItemInfo = (ItemInfo) mScreenRecoredLL.getTag();
				mItemInfo.setEnable(true);
				mItemInfo.setPressed(false);
				checkMenuItemViewState(mItemInfo,mScreenRecoredLL);
			}
		}else{
			if(mScreenRecoredLL!=null){
				ItemInfo mItemInfo = (ItemInfo) mScreenRecoredLL.getTag();
				mItemInfo.setEnable(true);
				mItemInfo.setPressed(false);
				checkMenuItemViewState(mItemInfo,mScreenRecoredLL);
			}
		}
		
		// While type 12 is active, evaluation shows pressed and the other three mutually exclusive
		// items (broadcast, file distribution, multi-screen monitor) are disabled.
		if(SystemStateConfig.hasFuncType(12)){
			
			if(mEvaluationLL!=null){
				ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
				mItemInfo.setEnable(true);
				mItemInfo.setPressed(true);
				checkMenuItemViewState(mItemInfo,mEvaluationLL);
			}
			
			if(mBroadCastLL!=null){
				ItemInfo mItemInfo = (ItemInfo) mBroadCastLL.getTag();
				mItemInfo.setEnable(false);
				mItemInfo.setPressed(false);
				checkMenuItemViewState(mItemInfo,mBroadCastLL);
			}
			if(mFileDistributeLL!=null){
				ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
				mItemInfo.setEnable(false);
				mItemInfo.setPressed(false);
				checkMenuItemViewState(mItemInfo,mFileDistributeLL);
			}
			if(mMultiScreenMonitorLL!=null){
				ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
				mItemInfo.setEnable(false);
				mItemInfo.setPressed(false);
				checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
			}
		}else{  
			// Without type 12 the code works down a chain. Each level first writes a baseline for
			// the four items, then tests the next function type, and a match overwrites that
			// baseline. The first matching type in the order 1 or a unique function, 2, 8, 10, 7,
			// 13, 14, 5, 6, 18, 10003, 10002, 3 decides the final look.
			if(mEvaluationLL!=null){
				ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
				mItemInfo.setEnable(true);
				mItemInfo.setPressed(false);
				checkMenuItemViewState(mItemInfo,mEvaluationLL);
			}
			
			if(mBroadCastLL!=null){
				ItemInfo mItemInfo = (ItemInfo) mBroadCastLL.getTag();
				mItemInfo.setEnable(true);
				mItemInfo.setPressed(false);
				checkMenuItemViewState(mItemInfo,mBroadCastLL);
			}
			if(mFileDistributeLL!=null){
				ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
				mItemInfo.setEnable(true);
				mItemInfo.setPressed(false);
				checkMenuItemViewState(mItemInfo,mFileDistributeLL);
			}
			if(mMultiScreenMonitorLL!=null){
				ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
				mItemInfo.setEnable(true);
				mItemInfo.setPressed(false);
				checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
			}
			
			//唯一功能运行时只保留广播按下
			if(SystemStateConfig.hasFuncType(1) || SystemStateConfig.hasUniqueFun()){ 
				// With type 1 or any unique function running, broadcast alone stays enabled and
				// pressed and the other three items are disabled; none of the later types are
				// consulted.
				if(mEvaluationLL!=null){
					ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
					mItemInfo.setEnable(false);
					mItemInfo.setPressed(false);
					checkMenuItemViewState(mItemInfo,mEvaluationLL);
				}
				
				if(mBroadCastLL!=null){
					ItemInfo mItemInfo = (ItemInfo) mBroadCastLL.getTag();
					mItemInfo.setEnable(true);
					mItemInfo.setPressed(true);
					checkMenuItemViewState(mItemInfo,mBroadCastLL);
				}
				if(mFileDistributeLL!=null){
					ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
					mItemInfo.setEnable(false);
					mItemInfo.setPressed(false);
					checkMenuItemViewState(mItemInfo,mFileDistributeLL);
				}
				if(mMultiScreenMonitorLL!=null){
					ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
					mItemInfo.setEnable(false);
					mItemInfo.setPressed(false);
					checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
				}
				
			}else{  //常规
				// Baseline before testing type 2: all four items enabled and unpressed.
				if(mEvaluationLL!=null){
					ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
					mItemInfo.setEnable(true);
					mItemInfo.setPressed(false);
					checkMenuItemViewState(mItemInfo,mEvaluationLL);
				}
				
				if(mBroadCastLL!=null){
					ItemInfo mItemInfo = (ItemInfo) mBroadCastLL.getTag();
					mItemInfo.setEnable(true);
					mItemInfo.setPressed(false);
					checkMenuItemViewState(mItemInfo,mBroadCastLL);
				}
				if(mFileDistributeLL!=null){
					ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
					mItemInfo.setEnable(true);
					mItemInfo.setPressed(false);
					checkMenuItemViewState(mItemInfo,mFileDistributeLL);
				}
				if(mMultiScreenMonitorLL!=null){
					ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
					mItemInfo.setEnable(true);
					mItemInfo.setPressed(false);
					checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
				}
				
				
				// Type 2 disables all four items and none is shown pressed.
				if(SystemStateConfig.hasFuncType(2)){
					if(mEvaluationLL!=null){
						ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
						mItemInfo.setEnable(false);
						mItemInfo.setPressed(false);
						checkMenuItemViewState(mItemInfo,mEvaluationLL);
					}
					
					if(mBroadCastLL!=null){
						ItemInfo mItemInfo = (ItemInfo) mBroadCastLL.getTag();
						mItemInfo.setEnable(false);
						mItemInfo.setPressed(false);
						checkMenuItemViewState(mItemInfo,mBroadCastLL);
					}
					if(mFileDistributeLL!=null){
						ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
						mItemInfo.setEnable(false);
						mItemInfo.setPressed(false);
						checkMenuItemViewState(mItemInfo,mFileDistributeLL);
					}
					if(mMultiScreenMonitorLL!=null){
						ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
						mItemInfo.setEnable(false);
						mItemInfo.setPressed(false);
						checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
					}
					
				}else{  //常规
					if(mEvaluationLL!=null){
						ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
						mItemInfo.setEnable(true);
						mItemInfo.setPressed(false);
						checkMenuItemViewState(mItemInfo,mEvaluationLL);
					}
					
					if(mBroadCastLL!=null){
						ItemInfo mItemInfo = (ItemInfo) mBroadCastLL.getTag();
						mItemInfo.setEnable(true);
						mItemInfo.setPressed(false);
						checkMenuItemViewState(mItemInfo,mBroadCastLL);
					}
					if(mFileDistributeLL!=null){
						ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
						mItemInfo.setEnable(true);
						mItemInfo.setPressed(false);
						checkMenuItemViewState(mItemInfo,mFileDistributeLL);
					}
					if(mMultiScreenMonitorLL!=null){
						ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
						mItemInfo.setEnable(true);
						mItemInfo.setPressed(false);
						checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
					}
					
					// Example: with types 8 and 3 both active the chain stops here because 8 is
					// tested first. File distribution shows enabled and pressed while evaluation,
					// broadcast and multi-screen monitor are disabled, and type 3 is never
					// checked.
					if(SystemStateConfig.hasFuncType(8)){ //文件分发保持按下
						if(mEvaluationLL!=null){
							ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
							mItemInfo.setEnable(false);
							mItemInfo.setPressed(false);
							checkMenuItemViewState(mItemInfo,mEvaluationLL);
						}
						
						if(mBroadCastLL!=null){
							ItemInfo mItemInfo = (ItemInfo) mBroadCastLL.getTag();
							mItemInfo.setEnable(false);
							mItemInfo.setPressed(false);
							checkMenuItemViewState(mItemInfo,mBroadCastLL);
						}
						if(mFileDistributeLL!=null){
							ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
							mItemInfo.setEnable(true);
							mItemInfo.setPressed(true);
							checkMenuItemViewState(mItemInfo,mFileDistributeLL);
						}
						if(mMultiScreenMonitorLL!=null){
							ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
							mItemInfo.setEnable(false);
							mItemInfo.setPressed(false);
							checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
						}
					}else{  //常规
						if(mEvaluationLL!=null){
							ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
							mItemInfo.setEnable(true);
							mItemInfo.setPressed(false);
							checkMenuItemViewState(mItemInfo,mEvaluationLL);
						}
						
						if(mBroadCastLL!=null){
							ItemInfo mItemInfo = (ItemInfo) mBroadCastLL.getTag();
							mItemInfo.setEnable(true);
							mItemInfo.setPressed(false);
							checkMenuItemViewState(mItemInfo,mBroadCastLL);
						}
						if(mFileDistributeLL!=null){
							ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
							mItemInfo.setEnable(true);
							mItemInfo.setPressed(false);
							checkMenuItemViewState(mItemInfo,mFileDistributeLL);
						}
						if(mMultiScreenMonitorLL!=null){
							ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
							mItemInfo.setEnable(true);
							mItemInfo.setPressed(false);
							checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
						}
						// Types 10, 7, 13, 14 and 18, and likewise 10003 and 10002 below, all have
						// the same effect when they match: every one of the four items is disabled
						// and unpressed.
						if(SystemStateConfig.hasFuncType(10)){
							if(mEvaluationLL!=null){
								ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
								mItemInfo.setEnable(false);
								mItemInfo.setPressed(false);
								checkMenuItemViewState(mItemInfo,mEvaluationLL);
							}
							
							if(mBroadCastLL!=null){
								ItemInfo mItemInfo = (ItemInfo) mBroadCastLL.getTag();
								mItemInfo.setEnable(false);
								mItemInfo.setPressed(false);
								checkMenuItemViewState(mItemInfo,mBroadCastLL);
							}
							if(mFileDistributeLL!=null){
								ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
								mItemInfo.setEnable(false);
								mItemInfo.setPressed(false);
								checkMenuItemViewState(mItemInfo,mFileDistributeLL);
							}
							if(mMultiScreenMonitorLL!=null){
								ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
								mItemInfo.setEnable(false);
								mItemInfo.setPressed(false);
								checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
							}
						}else{
							if(mEvaluationLL!=null){
								ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
								mItemInfo.setEnable(true);
								mItemInfo.setPressed(false);
								checkMenuItemViewState(mItemInfo,mEvaluationLL);
							}
							
							if(mBroadCastLL!=null){
								ItemInfo mItemInfo = (ItemInfo) mBroadCastLL.getTag();
								mItemInfo.setEnable(true);
								mItemInfo.setPressed(false);
								checkMenuItemViewState(mItemInfo,mBroadCastLL);
							}
							if(mFileDistributeLL!=null){
								ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
								mItemInfo.setEnable(true);
								mItemInfo.setPressed(false);
								checkMenuItemViewState(mItemInfo,mFileDistributeLL);
							}
							if(mMultiScreenMonitorLL!=null){
								ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
								mItemInfo.setEnable(true);
								mItemInfo.setPressed(false);
								checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
							}
							
							// Reached only when none of 12, 1, a unique function, 2, 8 or 10 is
							// active.
							if(SystemStateConfig.hasFuncType(7)){
								if(mEvaluationLL!=null){
									ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
									mItemInfo.setEnable(false);
									mItemInfo.setPressed(false);
									checkMenuItemViewState(mItemInfo,mEvaluationLL);
								}
								
								if(mBroadCastLL!=null){
									ItemInfo mItemInfo = (ItemInfo) mBroadCastLL.getTag();
									mItemInfo.setEnable(false);
									mItemInfo.setPressed(false);
									checkMenuItemViewState(mItemInfo,mBroadCastLL);
								}
								if(mFileDistributeLL!=null){
									ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
									mItemInfo.setEnable(false);
									mItemInfo.setPressed(false);
									checkMenuItemViewState(mItemInfo,mFileDistributeLL);
								}
								if(mMultiScreenMonitorLL!=null){
									ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
									mItemInfo.setEnable(false);
									mItemInfo.setPressed(false);
									checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
								}
							}else{
								if(mEvaluationLL!=null){
									ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
									mItemInfo.setEnable(true);
									mItemInfo.setPressed(false);
									checkMenuItemViewState(mItemInfo,mEvaluationLL);
								}
								
								if(mBroadCastLL!=null){
									ItemInfo mItemInfo = (ItemInfo) mBroadCastLL.getTag();
									mItemInfo.setEnable(true);
									mItemInfo.setPressed(false);
									checkMenuItemViewState(mItemInfo,mBroadCastLL);
								}
								if(mFileDistributeLL!=null){
									ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
									mItemInfo.setEnable(true);
									mItemInfo.setPressed(false);
									checkMenuItemViewState(mItemInfo,mFileDistributeLL);
								}
								if(mMultiScreenMonitorLL!=null){
									ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
									mItemInfo.setEnable(true);
									mItemInfo.setPressed(false);
									checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
								}
								
								// Reached only when 7 is also inactive; the same disable-all
								// pattern applies.
								if(SystemStateConfig.hasFuncType(13)){
									if(mEvaluationLL!=null){
										ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
										mItemInfo.setEnable(false);
										mItemInfo.setPressed(false);
										checkMenuItemViewState(mItemInfo,mEvaluationLL);
									}
									
									if(mBroadCastLL!=null){
										ItemInfo mItemInfo = (ItemInfo) mBroadCastLL.getTag();
										mItemInfo.setEnable(false);
										mItemInfo.setPressed(false);
										checkMenuItemViewState(mItemInfo,mBroadCastLL);
									}
									if(mFileDistributeLL!=null){
										ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
										mItemInfo.setEnable(false);
										mItemInfo.setPressed(false);
										checkMenuItemViewState(mItemInfo,mFileDistributeLL);
									}
									if(mMultiScreenMonitorLL!=null){
										ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
										mItemInfo.setEnable(false);
										mItemInfo.setPressed(false);
										checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
									}
								}else{
									if(mEvaluationLL!=null){
										ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
										mItemInfo.setEnable(true);
										mItemInfo.setPressed(false);
										checkMenuItemViewState(mItemInfo,mEvaluationLL);
									}
									
									if(mBroadCastLL!=null){
										ItemInfo mItemInfo = (ItemInfo) mBroadCastLL.getTag();
										mItemInfo.setEnable(true);
										mItemInfo.setPressed(false);
										checkMenuItemViewState(mItemInfo,mBroadCastLL);
									}
									if(mFileDistributeLL!=null){
										ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
										mItemInfo.setEnable(true);
										mItemInfo.setPressed(false);
										checkMenuItemViewState(mItemInfo,mFileDistributeLL);
									}
									if(mMultiScreenMonitorLL!=null){
										ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
										mItemInfo.setEnable(true);
										mItemInfo.setPressed(false);
										checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
									}
									
									
									// Reached only when 13 is also inactive.
									if(SystemStateConfig.hasFuncType(14)){
										if(mEvaluationLL!=null){
											ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
											mItemInfo.setEnable(false);
											mItemInfo.setPressed(false);
											checkMenuItemViewState(mItemInfo,mEvaluationLL);
										}
										
										if(mBroadCastLL!=null){
											ItemInfo mItemInfo = (ItemInfo) mBroadCastLL.getTag();
											mItemInfo.setEnable(false);
											mItemInfo.setPressed(false);
											checkMenuItemViewState(mItemInfo,mBroadCastLL);
										}
										if(mFileDistributeLL!=null){
											ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
											mItemInfo.setEnable(false);
											mItemInfo.setPressed(false);
											checkMenuItemViewState(mItemInfo,mFileDistributeLL);
										}
										if(mMultiScreenMonitorLL!=null){
											ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
											mItemInfo.setEnable(false);
											mItemInfo.setPressed(false);
											checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
										}
									}else{
										if(mEvaluationLL!=null){
											ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
											mItemInfo.setEnable(true);
											mItemInfo.setPressed(false);
											checkMenuItemViewState(mItemInfo,mEvaluationLL);
										}
										if(mBroadCastLL!=null){
											ItemInfo mItemInfo = (ItemInfo) mBroadCastLL.getTag();
											mItemInfo.setEnable(true);
											mItemInfo.setPressed(false);
											checkMenuItemViewState(mItemInfo,mBroadCastLL);
										}
										if(mFileDistributeLL!=null){
											ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
											mItemInfo.setEnable(true);
											mItemInfo.setPressed(false);
											checkMenuItemViewState(mItemInfo,mFileDistributeLL);
										}
										if(mMultiScreenMonitorLL!=null){
											ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
											mItemInfo.setEnable(true);
											mItemInfo.setPressed(false);
											checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
										}
										// Type 5 disables evaluation, file distribution and
										// multi-screen monitor but does not touch broadcast.
										// Broadcast therefore keeps the enabled, unpressed state
										// written just above in the type 14 else branch.
										if(SystemStateConfig.hasFuncType(5)){
											if(mEvaluationLL!=null){
												ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
												mItemInfo.setEnable(false);
												mItemInfo.setPressed(false);
												checkMenuItemViewState(mItemInfo,mEvaluationLL);
											}
											if(mFileDistributeLL!=null){
												ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
												mItemInfo.setEnable(false);
												mItemInfo.setPressed(false);
												checkMenuItemViewState(mItemInfo,mFileDistributeLL);
											}
											if(mMultiScreenMonitorLL!=null){
												ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
												mItemInfo.setEnable(false);
												mItemInfo.setPressed(false);
												checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
											}
										}else{
											if(mEvaluationLL!=null){
												ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
												mItemInfo.setEnable(true);
												mItemInfo.setPressed(false);
												checkMenuItemViewState(mItemInfo,mEvaluationLL);
											}
											if(mFileDistributeLL!=null){
												ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
												mItemInfo.setEnable(true);
												mItemInfo.setPressed(false);
												checkMenuItemViewState(mItemInfo,mFileDistributeLL);
											}
											// This disabled multi-screen state is only a baseline:
											// both branches of the type 6 test below write the
											// item again.
											if(mMultiScreenMonitorLL!=null){
												ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
												mItemInfo.setEnable(false);
												mItemInfo.setPressed(false);
												checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
											}
											// Type 6 disables the same three items as type 5 and
											// likewise leaves broadcast as already set.
											if(SystemStateConfig.hasFuncType(6)){
												if(mEvaluationLL!=null){
													ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
													mItemInfo.setEnable(false);
													mItemInfo.setPressed(false);
													checkMenuItemViewState(mItemInfo,mEvaluationLL);
												}
												if(mFileDistributeLL!=null){
													ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
													mItemInfo.setEnable(false);
													mItemInfo.setPressed(false);
													checkMenuItemViewState(mItemInfo,mFileDistributeLL);
												}
												if(mMultiScreenMonitorLL!=null){
													ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
													mItemInfo.setEnable(false);
													mItemInfo.setPressed(false);
													checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
												}
											}else{
												if(mEvaluationLL!=null){
													ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
													mItemInfo.setEnable(true);
													mItemInfo.setPressed(false);
													checkMenuItemViewState(mItemInfo,mEvaluationLL);
												}
												if(mFileDistributeLL!=null){
													ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
													mItemInfo.setEnable(true);
													mItemInfo.setPressed(false);
													checkMenuItemViewState(mItemInfo,mFileDistributeLL);
												}
												if(mMultiScreenMonitorLL!=null){
													ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
													mItemInfo.setEnable(true);
													mItemInfo.setPressed(false);
													checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
												}
												// Type 18 disables all four items; its else branch
												// disables multi-screen monitor as a baseline that
												// the type 10003 test rewrites in both of its
												// branches.
												if(SystemStateConfig.hasFuncType(18)){
													if(mEvaluationLL!=null){
														ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
														mItemInfo.setEnable(false);
														mItemInfo.setPressed(false);
														checkMenuItemViewState(mItemInfo,mEvaluationLL);
													}
													if(mBroadCastLL!=null){
														ItemInfo mItemInfo = (ItemInfo) mBroadCastLL.getTag();
														mItemInfo.setEnable(false);
														mItemInfo.setPressed(false);
														checkMenuItemViewState(mItemInfo,mBroadCastLL);
													}
													if(mFileDistributeLL!=null){
														ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
														mItemInfo.setEnable(false);
														mItemInfo.setPressed(false);
														checkMenuItemViewState(mItemInfo,mFileDistributeLL);
													}
													if(mMultiScreenMonitorLL!=null){
														ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
														mItemInfo.setEnable(false);
														mItemInfo.setPressed(false);
														checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
													}
												}else{
													if(mEvaluationLL!=null){
														ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
														mItemInfo.setEnable(true);
														mItemInfo.setPressed(false);
														checkMenuItemViewState(mItemInfo,mEvaluationLL);
													}
													if(mBroadCastLL!=null){
														ItemInfo mItemInfo = (ItemInfo) mBroadCastLL.getTag();
														mItemInfo.setEnable(true);
														mItemInfo.setPressed(false);
														checkMenuItemViewState(mItemInfo,mBroadCastLL);
													}
													if(mFileDistributeLL!=null){
														ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
														mItemInfo.setEnable(true);
														mItemInfo.setPressed(false);
														checkMenuItemViewState(mItemInfo,mFileDistributeLL);
													}
													if(mMultiScreenMonitorLL!=null){
														ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
														mItemInfo.setEnable(false);
														mItemInfo.setPressed(false);
														checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
													}
													
													// Reached only when every earlier type in the chain
													// is inactive.
													if(SystemStateConfig.hasFuncType(10003)){
														if(mEvaluationLL!=null){
															ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
															mItemInfo.setEnable(false);
															mItemInfo.setPressed(false);
															checkMenuItemViewState(mItemInfo,mEvaluationLL);
														}
														if(mBroadCastLL!=null){
															ItemInfo mItemInfo = (ItemInfo) mBroadCastLL.getTag();
															mItemInfo.setEnable(false);
															mItemInfo.setPressed(false);
															checkMenuItemViewState(mItemInfo,mBroadCastLL);
														}
														if(mFileDistributeLL!=null){
															ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
															mItemInfo.setEnable(false);
															mItemInfo.setPressed(false);
															checkMenuItemViewState(mItemInfo,mFileDistributeLL);
														}
														if(mMultiScreenMonitorLL!=null){
															ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
															mItemInfo.setEnable(false);
															mItemInfo.setPressed(false);
															checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
														}
													}else{
														if(mEvaluationLL!=null){
															ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
															mItemInfo.setEnable(true);
															mItemInfo.setPressed(false);
															checkMenuItemViewState(mItemInfo,mEvaluationLL);
														}
														if(mBroadCastLL!=null){
															ItemInfo mItemInfo = (ItemInfo) mBroadCastLL.getTag();
															mItemInfo.setEnable(true);
															mItemInfo.setPressed(false);
															checkMenuItemViewState(mItemInfo,mBroadCastLL);
														}
														if(mFileDistributeLL!=null){
															ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
															mItemInfo.setEnable(true);
															mItemInfo.setPressed(false);
															checkMenuItemViewState(mItemInfo,mFileDistributeLL);
														}
														if(mMultiScreenMonitorLL!=null){
															ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
															mItemInfo.setEnable(true);
															mItemInfo.setPressed(false);
															checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
														}
														
														// Same disable-all pattern as type 10003, tested one
														// level deeper.
														if(SystemStateConfig.hasFuncType(10002)){
															if(mEvaluationLL!=null){
																ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
																mItemInfo.setEnable(false);
																mItemInfo.setPressed(false);
																checkMenuItemViewState(mItemInfo,mEvaluationLL);
															}
															if(mBroadCastLL!=null){
																ItemInfo mItemInfo = (ItemInfo) mBroadCastLL.getTag();
																mItemInfo.setEnable(false);
																mItemInfo.setPressed(false);
																checkMenuItemViewState(mItemInfo,mBroadCastLL);
															}
															if(mFileDistributeLL!=null){
																ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
																mItemInfo.setEnable(false);
																mItemInfo.setPressed(false);
																checkMenuItemViewState(mItemInfo,mFileDistributeLL);
															}
															if(mMultiScreenMonitorLL!=null){
																ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
																mItemInfo.setEnable(false);
																mItemInfo.setPressed(false);
																checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
															}
														}else{
															if(mEvaluationLL!=null){
																ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
																mItemInfo.setEnable(true);
																mItemInfo.setPressed(false);
																checkMenuItemViewState(mItemInfo,mEvaluationLL);
															}
															if(mBroadCastLL!=null){
																ItemInfo mItemInfo = (ItemInfo) mBroadCastLL.getTag();
																mItemInfo.setEnable(true);
																mItemInfo.setPressed(false);
																checkMenuItemViewState(mItemInfo,mBroadCastLL);
															}
															if(mFileDistributeLL!=null){
																ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
																mItemInfo.setEnable(true);
																mItemInfo.setPressed(false);
																checkMenuItemViewState(mItemInfo,mFileDistributeLL);
															}
															if(mMultiScreenMonitorLL!=null){
																ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
																mItemInfo.setEnable(true);
																mItemInfo.setPressed(false);
																checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
															}
															
															// The deepest test: multi-screen monitor is the one
															// item kept enabled and pressed, and the other three
															// are disabled.
															if(SystemStateConfig.hasFuncType(3)){ //多屏监看保持按下
																if(mEvaluationLL!=null){
																	ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
																	mItemInfo.setEnable(false);
																	mItemInfo.setPressed(false);
																	checkMenuItemViewState(mItemInfo,mEvaluationLL);
																}
																if(mBroadCastLL!=null){
																	ItemInfo mItemInfo = (ItemInfo) mBroadCastLL.getTag();
																	mItemInfo.setEnable(false);
																	mItemInfo.setPressed(false);
																	checkMenuItemViewState(mItemInfo,mBroadCastLL);
																}
																if(mFileDistributeLL!=null){
																	ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
																	mItemInfo.setEnable(false);
																	mItemInfo.setPressed(false);
																	checkMenuItemViewState(mItemInfo,mFileDistributeLL);
																}
																if(mMultiScreenMonitorLL!=null){
																	ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
																	mItemInfo.setEnable(true);
																	mItemInfo.setPressed(true);
																	checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
																}
															}else{
																// Reached only when none of the tested types is
																// active: all four items end enabled and unpressed.
																// checkMenuItemViewState can still disable them when
																// SystemStateConfig reports a new non-local
																// function.
																if(mEvaluationLL!=null){
																	ItemInfo mItemInfo = (ItemInfo) mEvaluationLL.getTag();
																	mItemInfo.setEnable(true);
																	mItemInfo.setPressed(false);
																	checkMenuItemViewState(mItemInfo,mEvaluationLL);
																}
																if(mBroadCastLL!=null){
																	ItemInfo mItemInfo = (ItemInfo) mBroadCastLL.getTag();
																	mItemInfo.setEnable(true);
																	mItemInfo.setPressed(false);
																	checkMenuItemViewState(mItemInfo,mBroadCastLL);
																}
																if(mFileDistributeLL!=null){
																	ItemInfo mItemInfo = (ItemInfo) mFileDistributeLL.getTag();
																	mItemInfo.setEnable(true);
																	mItemInfo.setPressed(false);
																	checkMenuItemViewState(mItemInfo,mFileDistributeLL);
																}
																if(mMultiScreenMonitorLL!=null){
																	ItemInfo mItemInfo = (ItemInfo) mMultiScreenMonitorLL.getTag();
																	mItemInfo.setEnable(true);
																	mItemInfo.setPressed(false);
																	checkMenuItemViewState(mItemInfo,mMultiScreenMonitorLL);
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Rebuilds the whole menu. It inflates the container layout, creates and measures one view per
	 * enabled item while summing their heights, and adds them to the item container in a fixed
	 * order. It then decides from the sum whether the exit item gets its own bottom strip. Because
	 * it reads the frame's measured height, it is meant to run after the frame has been laid out,
	 * which setmFrameViewGroup arranges.
	 */
	public void initUI(){
		initCtrlBtns();
		//设置方向
		setOrientation(LinearLayout.VERTICAL);
		// The container is inflated without a parent and then added below, so any views from an
		// earlier call are removed first to avoid stacking two copies.
		View mChildView = LayoutInflater.from(getContext()).inflate(R.layout.remote_control_item_container_layout, null);
		int mChildCount = getChildCount();
		if(mChildCount>0){
			removeAllViews();
		}
		addView(mChildView);
		// These lookups search this view's own subtree, so they find the children of the container
		// just added.
		mItemContainerLl = (LinearLayout) findViewById(R.id.item_container_ll);
		mBottomContainerLl = (LinearLayout) findViewById(R.id.bottom_container_ll);
		mTopContainerLl = (RelativeLayout) findViewById(R.id.top_container_ll);
		// Running total of the measured heights of every item that will be shown, the exit item
		// included; it is compared with the frame height further down.
		int mComputeTotalHeight=0;
		int i;
		// The control button views are created with the context here; later calls in this method
		// fetch them with getView(null). Each click routes to this class's onClick, which
		// dispatches on the view's tag.
		for (i = 0; i < mctrlbtns.size(); i ++) {
			View view=mctrlbtns.get(i).getView(getContext());
			int height=mctrlbtns.get(i).getViewHeight();
			mComputeTotalHeight+=height;
			view.setOnClickListener(this);
		}
		for (i = 0; i < mFuncBtns.size(); i ++) {
			View view=mFuncBtns.get(i).getView(getContext());
			int height=mFuncBtns.get(i).getViewHeight();
			mComputeTotalHeight+=height;
			view.setOnClickListener(this);
		}
		
		
		// getInstance's result is discarded; the flags tested next are static fields on
		// SmartSubVersionMgr that decide which optional items are created at all.
		SmartSubVersionMgr.getInstance();
		if(SmartSubVersionMgr.isAllowReview){
			// An item whose flag is off keeps its field unchanged, so checkStatesOld and the
			// placement code below skip it through their null checks.
			mEvaluationLL = getItemView(ItemTypeEnum.EVALUATION);
			if(mEvaluationLL!=null){
				int mHeight = getViewHieght(mEvaluationLL);
				mComputeTotalHeight += mHeight;
				mEvaluationLL.setOnClickListener(this);
			}
		}
		SmartSubVersionMgr.getInstance();
		if(SmartSubVersionMgr.isAllowScreenBcast){
			mBroadCastLL = getItemView(ItemTypeEnum.BROADCAST);
			if(mBroadCastLL!=null){
				int mHeight = getViewHieght(mBroadCastLL);
				mComputeTotalHeight += mHeight;
				mBroadCastLL.setOnClickListener(this);
			}
		}
		
		
		// Pen and home items are created on every version, unlike the flag-gated items around
		// them.
		mPenLL = getItemView(ItemTypeEnum.PEN);
		if(mPenLL!=null){
			int mHeight = getViewHieght(mPenLL);
			mComputeTotalHeight += mHeight;
			mPenLL.setOnClickListener(this);
		}
		mHomeLL = getItemView(ItemTypeEnum.HOME);
		if(mHomeLL!=null){
			int mHeight = getViewHieght(mHomeLL);
			mComputeTotalHeight += mHeight;
			mHomeLL.setOnClickListener(this);
		}
		SmartSubVersionMgr.getInstance();
		if(SmartSubVersionMgr.isAllowScreenBlack){
			mSilenceLL = getItemView(ItemTypeEnum.SILENCE);
			if(mSilenceLL!=null){
				int mHeight = getViewHieght(mSilenceLL);
				mComputeTotalHeight += mHeight;
				mSilenceLL.setOnClickListener(this);
			}
		}
		
		
		SmartSubVersionMgr.getInstance();
		if(SmartSubVersionMgr.isAllowFileDistribute){
			mFileDistributeLL = getItemView(ItemTypeEnum.FILE_DISTRIBUTE);
			if(mFileDistributeLL!=null){
				int mHeight = getViewHieght(mFileDistributeLL);
				mComputeTotalHeight += mHeight;
				mFileDistributeLL.setOnClickListener(this);
			}
		}
		
		SmartSubVersionMgr.getInstance();
		if(SmartSubVersionMgr.isAllowRemotectrl){
			mMultiScreenMonitorLL = getItemView(ItemTypeEnum.MULTI_SCREEN_MONITOR);
			if(mMultiScreenMonitorLL!=null){
				int mHeight = getViewHieght(mMultiScreenMonitorLL);
				mComputeTotalHeight += mHeight;
				mMultiScreenMonitorLL.setOnClickListener(this);
			}
		}
		
		SmartSubVersionMgr.getInstance();
		if(SmartSubVersionMgr.isAllowDemand){
			mCoursewareLibraryLL = getItemView(ItemTypeEnum.COURSE_LIBRARY);
			if(mCoursewareLibraryLL!=null){
				int mHeight = getViewHieght(mCoursewareLibraryLL);
				mComputeTotalHeight += mHeight;
				mCoursewareLibraryLL.setOnClickListener(this);
			}
		}
		
		SmartSubVersionMgr.getInstance();
		if(SmartSubVersionMgr.isAllowScreenRecord){
			mScreenRecoredLL = getItemView(ItemTypeEnum.SCREEN_RECORD);
			if(mScreenRecoredLL!=null){
				int mHeight = getViewHieght(mScreenRecoredLL);
				mComputeTotalHeight += mHeight;
				mScreenRecoredLL.setOnClickListener(this);
			}
		}
		// Reset and exit items are also unconditional; exit is created here but placed only after
		// the height check below.
		mResetLL = getItemView(ItemTypeEnum.RESET);
		if(mResetLL!=null){
			int mHeight = getViewHieght(mResetLL);
			mComputeTotalHeight += mHeight;
			mResetLL.setOnClickListener(this);
		}
		
		mExitLL = getItemView(ItemTypeEnum.EXIT);
		if(mExitLL!=null){
			int mHeight = getViewHieght(mExitLL);
			mComputeTotalHeight += mHeight;
			mExitLL.setOnClickListener(this);
		}
		
		// Nothing is placed into the item container unless a frame view group was set through
		// setmFrameViewGroup; without it the item views are created and measured but never added.
		ViewGroup mFrameViewGroup = getmFrameViewGroup();
		if(mFrameViewGroup!=null){
			// Measured height of the frame; it is 0 until the frame has been measured, which is
			// why initUI runs from a global-layout callback.
			int mFrameHeight = mFrameViewGroup.getMeasuredHeight();
			int mItemContainerCount = mItemContainerLl.getChildCount();
			if(mItemContainerCount>0){
				mItemContainerLl.removeAllViews();
			}
			// Fixed display order: control buttons, evaluation, broadcast, pen, home, the first
			// function button, silence, file distribution, multi-screen monitor, course library,
			// screen record, remaining function buttons, reset, then exit when it fits.
			for (i = 0; i < mctrlbtns.size(); i ++) {
				mItemContainerLl.addView(mctrlbtns.get(i).getView(null));
			}
			
			// A working copy, so taking out the first function button for its early slot leaves
			// mFuncBtns itself intact for later refreshes.
			List<FuncBtn> functoaddBtns=new ArrayList<FuncBtn>(mFuncBtns);

			if(mEvaluationLL!=null){
				mItemContainerLl.addView(mEvaluationLL);
			}
			if(mBroadCastLL!=null){
				mItemContainerLl.addView(mBroadCastLL);
			}

			if(mPenLL!=null){
				mItemContainerLl.addView(mPenLL);
			}
			if(mHomeLL!=null){
				mItemContainerLl.addView(mHomeLL);
			}
			// With an empty function list nothing is inserted here and the loop further down adds
			// nothing either.
			if(functoaddBtns.size()>0){
				mItemContainerLl.addView(functoaddBtns.get(0).getView(null));
				functoaddBtns.remove(0);
			}
			if(mSilenceLL!=null){
				mItemContainerLl.addView(mSilenceLL);
			}
			if(mFileDistributeLL!=null){
				mItemContainerLl.addView(mFileDistributeLL);
			}
			if(mMultiScreenMonitorLL!=null){
				mItemContainerLl.addView(mMultiScreenMonitorLL);
			}
			if(mCoursewareLibraryLL!=null){
				mItemContainerLl.addView(mCoursewareLibraryLL);
			}
			if(mScreenRecoredLL!=null){
				mItemContainerLl.addView(mScreenRecoredLL);
			}			
			for (i = 0; i < functoaddBtns.size(); i ++) {
				mItemContainerLl.addView(functoaddBtns.get(i).getView(null));
			}
			if(mResetLL!=null){
				mItemContainerLl.addView(mResetLL);
			}
			
			
			// Example: frame 600 px, items totalling 700 px, exit item 60 px. Exit moves to the
			// bottom container, whose height becomes 60, and the top container gets 600 - 60 =
			// 540, so exit keeps its place at the bottom of the frame.
			if(mComputeTotalHeight>mFrameHeight) {
				int mBottomContainerCount = mBottomContainerLl.getChildCount();
				// Clears any exit view left from an earlier pass before adding the current one.
				if(mBottomContainerCount>0){
					mBottomContainerLl.removeAllViews();
				}
				int mBottomHeight = 0;
				if(mExitLL != null){
					mBottomContainerLl.addView(mExitLL);
					int mHeight = getViewHieght(mExitLL);
					mBottomHeight += mHeight;
				}
				// Heights are written into the existing layout params and reapplied with
				// setLayoutParams so that a new layout pass picks up the change.
				ViewGroup.LayoutParams mLayoutParams = mBottomContainerLl.getLayoutParams();
				mLayoutParams.height = mBottomHeight;
				mBottomContainerLl.setLayoutParams(mLayoutParams);
				ViewGroup.LayoutParams mLayoutParams1 = mTopContainerLl.getLayoutParams();
				mLayoutParams1.height = (mFrameHeight-mBottomHeight);
				mTopContainerLl.setLayoutParams(mLayoutParams1);
			} else {
				// When everything fits, the bottom container is detached from its parent and the
				// exit item is appended as the last entry of the main list instead.
				ViewGroup mBottomParentViewGroup = (ViewGroup) mBottomContainerLl.getParent();
				if(mBottomParentViewGroup != null){
					mBottomParentViewGroup.removeView(mBottomContainerLl);
				}
				if(mExitLL != null){
					mItemContainerLl.addView(mExitLL);
				}
			}
		}
	}
	
	
	/**
	 * A menu button whose click and send logic lives in its FuncTypeCheckHelper, which also
	 * receives the button so it can change the button's state.
	 */
	public static class FuncBtn extends ControlBtn {
		LayoutItem.FuncTypeCheckHelper mLocalCheck=new LayoutItem.FuncTypeCheckHelper();
		public FuncBtn() {
			// Replaces the listener field inherited from ControlBtn, so a tap runs the helper's
			// local control for this button.
			mClickListener=new View.OnClickListener() {
				public void onClick(View v) {
					mLocalCheck.doLocalCtrl(FuncBtn.this);					
				}
			};
		}
		/**
		 * Package-private trigger for the helper's send path, separate from the local handling a
		 * tap performs.
		 */
		void doSend() {
			mLocalCheck.doSendCtrl(FuncBtn.this);
		}
	}
	/**
	 * Applies the remote-control look to a VirtualBtn: a highlight background for checked or
	 * pressed, an image swap for enabled, and a view inflated from the shared item layout.
	 */
	public static class ControlBtn extends LayoutItem.VirtualBtn {

		/**
		 * Checkable buttons ignore press changes here, so their highlight only moves through
		 * setChecked; others show a press as a temporary check.
		 */
		@Override
		public void setPressed(View v, boolean bpress) {
			if (!mCheckable) {
				setChecked(v, bpress);
			}
		}

		/**
		 * Checked and unchecked differ only in the background: the selected drawable versus none.
		 */
		@Override
		public void setChecked(View v, boolean bcheck) {
			if (bcheck) {
				v.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selected_bg);
			} else {
				v.setBackground(null);
			}
		}

		/**
		 * Buttons whose disabled drawable id is 0 keep their image whatever the enable state; this
		 * method does not call View.setEnabled.
		 */
		@Override
		public void setEnabled(View v, boolean benable) {
			if (mResIdDisable != 0) {
				ImageView mImageView = (ImageView) v.findViewById(R.id.item_pic_iv);
				if(benable){
					mImageView.setImageResource(mResId);
				}else{
					mImageView.setImageResource(mResIdDisable);
				}
			}
		}
		
		/**
		 * Inflated without a parent; the caller decides where the view goes, and the image and
		 * text come from the button's resource ids.
		 */
		@Override
		protected View createView(Context ctx) {
			ViewGroup mView = (ViewGroup) LayoutInflater.from(ctx).inflate(R.layout.remote_control_item_layout, null);
			ImageView mImageView = (ImageView) mView.findViewById(R.id.item_pic_iv);
			TextView mTextView = (TextView) mView.findViewById(R.id.item_text_tv);
			mImageView.setImageResource(mResId);
			mTextView.setText(mTextResId);
			return mView;
		}
	}
	
	/**
	 * Single click handler for every item view; it routes by the view's tag, so a view whose tag
	 * is neither type does nothing.
	 */
	@Override
	public void onClick(View v) {
		Object mTag = v.getTag();
		// VirtualBtn tags (control and function buttons) handle the click themselves through
		// doClick.
		if(mTag!=null&&mTag instanceof LayoutItem.VirtualBtn){
			LayoutItem.VirtualBtn vbtn=(LayoutItem.VirtualBtn) mTag;
			vbtn.doClick();
		}
		// ItemInfo tags are handled below. Most toggling items read the old pressed flag, store
		// its inverse, send their command id with the new state, and set or clear the highlight to
		// match.
		if(mTag!=null&&mTag instanceof ItemInfo){
			ItemInfo mInfo = (ItemInfo)mTag;
			ItemTypeEnum mItemTypeEnum = mInfo.getmItemTypeEnum();
			// Example: evaluation unpressed, tap: isPressed is false, the flag becomes true, id 5
			// is sent with true, and the selected background is applied; a second tap sends 5 with
			// false and clears it.
			if(mItemTypeEnum == ItemTypeEnum.EVALUATION){
				boolean isPressed = mInfo.isPressed();
				mInfo.setPressed(!isPressed);
				if(isPressed){
					LTaskCommonCmdSender.sendRemoteControlFunc(5, false);
					v.setBackground(null);
				} else {
					LTaskCommonCmdSender.sendRemoteControlFunc(5, true);
					v.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selected_bg);
				}
			}
			
			
			
			// Broadcast toggles the same way with id 6.
			if(mItemTypeEnum == ItemTypeEnum.BROADCAST){
				boolean isPressed = mInfo.isPressed();
				mInfo.setPressed(!isPressed);
				if(isPressed){
					LTaskCommonCmdSender.sendRemoteControlFunc(6, false);//屏幕广播
					v.setBackground(null);
				} else {
					LTaskCommonCmdSender.sendRemoteControlFunc(6, true);
					v.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selected_bg);
				}
			}
			
			// Also copies the new pressed state into the static isOpenPen, so other code sees the
			// pen state before the next checkStates.
			if(mItemTypeEnum == ItemTypeEnum.PEN){
				boolean isPressed = mInfo.isPressed();
				mInfo.setPressed(!isPressed);
				isOpenPen = !isPressed;
				if(isPressed){
					LTaskCommonCmdSender.sendRemoteControlFunc(0, false);//画笔
					v.setBackground(null);
				} else {
					LTaskCommonCmdSender.sendRemoteControlFunc(0, true);
					v.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selected_bg);
				}
			}
			
			// Home is momentary: it sends id 1 with true, highlights at once, and clears the
			// highlight 100 ms later through the view's handler; the ItemInfo pressed flag is
			// never changed.
			if(mItemTypeEnum == ItemTypeEnum.HOME){
				LTaskCommonCmdSender.sendRemoteControlFunc(1, true);
				v.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selected_bg);
				final View mView = v;
				v.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mView.setBackground(null);
					}
				}, 100);
			}
			
			// Besides sending id 7, it calls MenuConfigUtils in opposite pairs, so exactly one of
			// startSilence and startUnSilence receives true for the new state.
			if(mItemTypeEnum == ItemTypeEnum.SILENCE){
				boolean isPressed = mInfo.isPressed();
				mInfo.setPressed(!isPressed);
				
				if(isPressed){
					LTaskCommonCmdSender.sendRemoteControlFunc(7, false);//黑屏
					
					MenuConfigUtils.startUnSilence(true);
					MenuConfigUtils.startSilence(false);
					v.setBackground(null);
				} else {
					LTaskCommonCmdSender.sendRemoteControlFunc(7, true);
					
					MenuConfigUtils.startUnSilence(false);
					MenuConfigUtils.startSilence(true);
					v.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selected_bg);
				}
			}
			
			// Sends id 7 with false, puts back the silence icon and text, and switches the tag's
			// type to SILENCE, so the next tap on this view takes the SILENCE branch.
			if(mItemTypeEnum == ItemTypeEnum.UNSILENCE){
				LTaskCommonCmdSender.sendRemoteControlFunc(7, false);
				ImageView mImageView = (ImageView) v.findViewById(R.id.item_pic_iv);
				TextView mTextView = (TextView) v.findViewById(R.id.item_text_tv);
				int mPictureResId = R.drawable.remote_control_silence_normal;
				int mTextResId = com.renvifen.sdk.R.string.silence;
				mImageView.setImageResource(mPictureResId);
				mTextView.setText(mTextResId);
				mInfo.setmItemTypeEnum(ItemTypeEnum.SILENCE);
				
				MenuConfigUtils.startUnSilence(false);
				MenuConfigUtils.startSilence(true);
			}
			
			// Sends id 2 with true and highlights when the flag was clear, or id 2 with false and
			// clears the highlight when it was set. The flag is only ever set here; checkStates
			// writes it back from the system state.
			if(mItemTypeEnum == ItemTypeEnum.FILE_DISTRIBUTE){
				boolean isPressed = mInfo.isPressed();
				if(!isPressed){
					mInfo.setPressed(!isPressed);
				}
				if(isPressed){
					LTaskCommonCmdSender.sendRemoteControlFunc(2, false); //文件分发
					v.setBackground(null);
				} else {
					LTaskCommonCmdSender.sendRemoteControlFunc(2, true);
					v.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selected_bg);
				}
			}
			
			// Same pattern as file distribution, with id 8.
			if(mItemTypeEnum == ItemTypeEnum.MULTI_SCREEN_MONITOR){
				boolean isPressed = mInfo.isPressed();
				if(!isPressed){
					mInfo.setPressed(!isPressed);
				}
				if(isPressed){
					LTaskCommonCmdSender.sendRemoteControlFunc(8, false); //多屏监看
					v.setBackground(null);
				} else {
					LTaskCommonCmdSender.sendRemoteControlFunc(8, true);
					v.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selected_bg);
				}
			}
			
			// Course library is momentary like home: id 3 with true and a 100 ms highlight.
			if(mItemTypeEnum == ItemTypeEnum.COURSE_LIBRARY){
				LTaskCommonCmdSender.sendRemoteControlFunc(3, true);//课件库开启
				v.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selected_bg);
				final View mView = v;
				v.getHandler().postDelayed(new Runnable() {
					
					@SuppressLint("NewApi")
					@Override
					public void run() {
						mView.setBackground(null);
					}
				}, 100);
			}
			
			// Screen record is momentary as well, with id 4.
			if(mItemTypeEnum == ItemTypeEnum.SCREEN_RECORD){
				LTaskCommonCmdSender.sendRemoteControlFunc(4, true); //录屏
				v.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selected_bg);
				final View mView = v;
				v.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mView.setBackground(null);
					}
				}, 100);
			}
			
			// Sends a reset-all command and notifies MenuConfigUtils; the view's look is not
			// changed here.
			if(mItemTypeEnum == ItemTypeEnum.RESET){
				LTaskCommonCmdSender.sendResetAll(true); 
		        MenuConfigUtils.startReset(true);
			}
			
			// Ends remote control and closes the hosting activity when this view's context is an
			// Activity; with any other context only the command is sent.
			if(mItemTypeEnum == ItemTypeEnum.EXIT){
				LTaskCommonCmdSender.sendRemoteControl(false); //退出遥控
				Context mContext = getContext();
				if(mContext instanceof Activity){
					Activity mActivity=(Activity)mContext;
					mActivity.finish();
				}
				
			}
		}
	}
	/**
	 * Outer frame whose measured height bounds the menu; set through setmFrameViewGroup.
	 */
	private ViewGroup mFrameViewGroup;
	/**
	 * Item views built by getItemView, each carrying its ItemInfo tag. A field stays null when its
	 * version flag is off, which every use checks.
	 */
	private ViewGroup mEvaluationLL;
	private ViewGroup mPenLL;
	private ViewGroup mSilenceLL;
	private ViewGroup mFileDistributeLL;
	private ViewGroup mCoursewareLibraryLL;
	private ViewGroup mScreenRecoredLL;
	private ViewGroup mResetLL;
	private ViewGroup mExitLL;
	private ViewGroup mHomeLL;
	private ViewGroup mBroadCastLL;
	/**
	 * Multi-screen monitor item, created only when SmartSubVersionMgr.isAllowRemotectrl is set.
	 */
	private ViewGroup mMultiScreenMonitorLL;//"多屏监看"	
	/**
	 * Kind of menu item. Each constant carries a display string returned by getValue and toString;
	 * the code dispatches on the constant itself, never on the string.
	 */
	public enum ItemTypeEnum {
		
		EVALUATION("评测"), 
		BROADCAST("屏幕广播"),
		PEN("画笔"),
		HOME("主页"),
		SILENCE("黑屏"), 
		UNSILENCE("取消黑屏"),
		FILE_DISTRIBUTE("文件分发"),
		COURSE_LIBRARY("课件库"),
		SCREEN_RECORD("录屏"),
		RESET("全体复位"), 
		EXIT("退出遥控"),
		MULTI_SCREEN_MONITOR("多屏监看");
		private String value;

		/**
		 * True for the four items that the state chain treats as mutually exclusive;
		 * checkMenuItemViewState disables exactly these when SystemStateConfig reports a new
		 * non-local function.
		 */
		public boolean isOnlyOneFun() {
			if (this == EVALUATION ||
					this == BROADCAST ||
					this == FILE_DISTRIBUTE ||
					this == MULTI_SCREEN_MONITOR) {
				return true;
			}
			return false;
		}

        ItemTypeEnum(String value){
        	this.value = value;
        }

		public String getValue(){
			return value;
		}

		/**
		 * Returns the display string rather than the constant name.
		 */
		@Override
		public String toString(){
			return value;
		}
	}

	/**
	 * Mutable state carried as a view tag. It is an inner class, so instances are made from a
	 * RemoteControlItemLayout, as getItemView does; both flags start false.
	 */
	public class ItemInfo{
		private boolean isEnable;//是否可用
		private boolean isPressed;//是否按下
		private ItemTypeEnum mItemTypeEnum;

		public boolean isEnable() {
			return isEnable;
		}

		public void setEnable(boolean isEnable) {
			this.isEnable = isEnable;
		}

		public boolean isPressed() {
			return isPressed;
		}

		public void setPressed(boolean isPressed) {
			this.isPressed = isPressed;
		}

		public ItemTypeEnum getmItemTypeEnum() {
			return mItemTypeEnum;
		}

		public void setmItemTypeEnum(ItemTypeEnum mItemTypeEnum) {
			this.mItemTypeEnum = mItemTypeEnum;
		}
	}

	/**
	 * Returns null until setmFrameViewGroup is called, which makes initUI skip placing items.
	 */
	public ViewGroup getmFrameViewGroup() {
		return mFrameViewGroup;
	}
	/**
	 * Must be given a non-null group, which is used at once. The listener stays registered, so
	 * every later layout of the frame calls it, but only the first one does any work.
	 */
	public void setmFrameViewGroup(ViewGroup mFrameViewGroup) {
		this.mFrameViewGroup = mFrameViewGroup;
		this.mFrameViewGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// initUI runs before checkStates because checkStates reads the tags of the views
				// initUI creates.
				if(!isOnce){
					int width = RemoteControlItemLayout.this.mFrameViewGroup.getMeasuredWidth();
					int height = RemoteControlItemLayout.this.mFrameViewGroup.getMeasuredHeight();
					initUI();
					isOnce = true;
					checkStates();
				}
			}
		});
	}
	
	
	/**
	 * Bus payload for the three control buttons: which button was tapped (ids 1 to 3) and that
	 * button's view.
	 */
	public static class EventRemoteCtrlPannel {
		public static final int BTNID_SHORTCUTKEY=1;
		public static final int BTNID_KEYBOARD=2;
		public static final int BTNID_SCROLLMODE=3;
		public int mbtnid;
		public View mView;
		public EventRemoteCtrlPannel(int nid, View v) {
			mbtnid=nid;
			mView=v;
		}
	}
	
	
	/**
	 * Measures a view with no size limit and returns its natural height in pixels, or 0 for null;
	 * each call also logs the value.
	 */
	public int getViewHieght(View mView) {
		int mHeight = 0;
		if(mView!=null){
			// With UNSPECIFIED the size argument 0 is ignored, so the view reports the size its
			// content wants rather than a constrained one.
			int mWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int mHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			mView.measure(mWidthSpec, mHeightSpec);
			mHeight = mView.getMeasuredHeight();
		}
		Log.i("getViewHieght", "getViewHieght:" + mHeight);
		return mHeight;
	}

	/**
	 * Redraws one item from its ItemInfo: the pressed flag picks the highlight background and the
	 * enable flag sets View.enabled. The flag also picks the normal or disabled icon for the items
	 * that have one. It assumes the view came from the item layout, since it looks up the icon and
	 * text views by id without null checks.
	 */
	public void checkMenuItemViewState(ItemInfo mItemInfo,View mView){
		ItemTypeEnum mItemTypeEnum = mItemInfo.getmItemTypeEnum();
		// Items whose type reports isOnlyOneFun are forced disabled whenever
		// SystemStateConfig.hasNewNotLocalFun() is true. The change is written into the ItemInfo
		// itself and overrides the flag the caller just set.
		if(mItemTypeEnum.isOnlyOneFun()){
			if(SystemStateConfig.hasNewNotLocalFun()){
				mItemInfo.isEnable = false;
			}
		}
		boolean isEnable = mItemInfo.isEnable;
		boolean isPressed = mItemInfo.isPressed;
		ImageView mImageView = (ImageView) mView.findViewById(R.id.item_pic_iv);
		TextView mTextView = (TextView) mView.findViewById(R.id.item_text_tv);

		// Without the explicit setBackground(null) a view pressed on an earlier pass would keep
		// its highlight.
		if(isPressed){
			mView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selected_bg);
		} else {
			mView.setBackground(null);
		}

		if(isEnable){
			mView.setEnabled(true);
		}else{
			mView.setEnabled(false);
		}

		// Each branch writes the same type back and re-attaches the same ItemInfo, so after this
		// call the tag matches what was drawn.
		if(mItemTypeEnum == ItemTypeEnum.EVALUATION){
			int mPictureResId = isEnable?R.drawable.remote_control_normal:R.drawable.remote_control_unable;
			int mTextResId = com.renvifen.sdk.R.string.evaluating;
			mImageView.setImageResource(mPictureResId);
			mTextView.setText(mTextResId);
			mItemInfo.setmItemTypeEnum(ItemTypeEnum.EVALUATION);
			mView.setTag(mItemInfo);
		}
		if(mItemTypeEnum == ItemTypeEnum.BROADCAST){
			int mPictureResId = isEnable?R.drawable.remote_control_broadcast_normal:R.drawable.remote_control_broadcast_unable;
			int mTextResId = com.renvifen.sdk.R.string.screen_broad;
			mImageView.setImageResource(mPictureResId);
			mTextView.setText(mTextResId);
			mItemInfo.setmItemTypeEnum(ItemTypeEnum.BROADCAST);
			mView.setTag(mItemInfo);
		}
		if(mItemTypeEnum == ItemTypeEnum.PEN){
			int mPictureResId = isEnable?com.renvifen.sdk.R.drawable.remote_control_pen_normal:com.renvifen.sdk.R.drawable.remote_control_pen_unable;
			int mTextResId = com.renvifen.sdk.R.string.pannel_tool_pen;
			mImageView.setImageResource(mPictureResId);
			mTextView.setText(mTextResId);
			mItemInfo.setmItemTypeEnum(ItemTypeEnum.PEN);
			mView.setTag(mItemInfo);
		}
		if(mItemTypeEnum == ItemTypeEnum.HOME){
			int mPictureResId = isEnable?R.drawable.remote_control_home_normal:R.drawable.remote_control_home_unable;
			int mTextResId = com.renvifen.sdk.R.string.remote_control_menu_home;
			mImageView.setImageResource(mPictureResId);
			mTextView.setText(mTextResId);
			mItemInfo.setmItemTypeEnum(ItemTypeEnum.HOME);
			mView.setTag(mItemInfo);
		}
		// Silence, unsilence, reset and exit use one image each, so their enable flag changes only
		// View.enabled, not the icon.
		if(mItemTypeEnum == ItemTypeEnum.SILENCE){
			int mPictureResId = R.drawable.remote_control_silence_normal;
			int mTextResId = com.renvifen.sdk.R.string.silence;
			mImageView.setImageResource(mPictureResId);
			mTextView.setText(mTextResId);
			mItemInfo.setmItemTypeEnum(ItemTypeEnum.SILENCE);
			mView.setTag(mItemInfo);
		}
		if(mItemTypeEnum == ItemTypeEnum.UNSILENCE){
			int mPictureResId = R.drawable.remote_control_unsilence_normal;
			int mTextResId = com.renvifen.sdk.R.string.unsilence;
			mImageView.setImageResource(mPictureResId);
			mTextView.setText(mTextResId);
			mItemInfo.setmItemTypeEnum(ItemTypeEnum.UNSILENCE);
			mView.setTag(mItemInfo);
		}
		if(mItemTypeEnum == ItemTypeEnum.FILE_DISTRIBUTE){
			int mPictureResId = isEnable?R.drawable.remote_control_file_distribute_normal:R.drawable.remote_control_file_distribute_unable;
			int mTextResId = com.renvifen.sdk.R.string.file_distribution;
			mImageView.setImageResource(mPictureResId);
			mTextView.setText(mTextResId);
			mItemInfo.setmItemTypeEnum(ItemTypeEnum.FILE_DISTRIBUTE);
			mView.setTag(mItemInfo);
		}
		if(mItemTypeEnum == ItemTypeEnum.MULTI_SCREEN_MONITOR){
			int mPictureResId = isEnable?R.drawable.multi_screen_monitor_normal:R.drawable.multi_screen_monitor_unable;
			int mTextResId = com.renvifen.sdk.R.string.mult_screen_monitor_remote;
			mImageView.setImageResource(mPictureResId);
			mTextView.setText(mTextResId);
			mItemInfo.setmItemTypeEnum(ItemTypeEnum.MULTI_SCREEN_MONITOR);
			mView.setTag(mItemInfo);
		}
		if(mItemTypeEnum == ItemTypeEnum.COURSE_LIBRARY){
			int mPictureResId = isEnable?com.renvifen.sdk.R.drawable.remote_control_courseware_library_normal:com.renvifen.sdk.R.drawable.remote_control_courseware_library_unable;
			int mTextResId = com.renvifen.sdk.R.string.coures_libary;
			mImageView.setImageResource(mPictureResId);
			mTextView.setText(mTextResId);
			mItemInfo.setmItemTypeEnum(ItemTypeEnum.COURSE_LIBRARY);
			mView.setTag(mItemInfo);
		}
		if(mItemTypeEnum == ItemTypeEnum.SCREEN_RECORD){
			int mPictureResId = isEnable?R.drawable.remote_control_screen_record_normal:R.drawable.remote_control_screen_record_unable;
			int mTextResId = com.renvifen.sdk.R.string.remote_control_menu_screen_record;
			mImageView.setImageResource(mPictureResId);
			mTextView.setText(mTextResId);
			mItemInfo.setmItemTypeEnum(ItemTypeEnum.SCREEN_RECORD);
			mView.setTag(mItemInfo);
		}
		if(mItemTypeEnum == ItemTypeEnum.RESET){
			int mPictureResId = R.drawable.remote_control_reset;
			int mTextResId = com.renvifen.sdk.R.string.reset;
			mImageView.setImageResource(mPictureResId);
			mTextView.setText(mTextResId);
			mItemInfo.setmItemTypeEnum(ItemTypeEnum.RESET);
			mView.setTag(mItemInfo);
		}
		if(mItemTypeEnum == ItemTypeEnum.EXIT){
			int mPictureResId = R.drawable.remote_control_exit;
			int mTextResId = com.renvifen.sdk.R.string.close_control;
			mImageView.setImageResource(mPictureResId);
			mTextView.setText(mTextResId);
			mItemInfo.setmItemTypeEnum(ItemTypeEnum.EXIT);
			mView.setTag(mItemInfo);
		}
	}
	
	/**
	 * Inflates one item view from the shared item layout, sets the normal icon and text for the
	 * given type, and tags it with a new ItemInfo of that type whose enable and pressed flags
	 * start false. A null type returns an untagged view that onClick ignores.
	 */
	public ViewGroup getItemView(ItemTypeEnum mItemTypeEnum){
		ViewGroup mView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.remote_control_item_layout, null);
		ImageView mImageView = (ImageView) mView.findViewById(R.id.item_pic_iv);
		TextView mTextView = (TextView) mView.findViewById(R.id.item_text_tv);
		if(mItemTypeEnum == ItemTypeEnum.EVALUATION){
			int mPictureResId = R.drawable.remote_control_normal;
			int mTextResId = com.renvifen.sdk.R.string.evaluating;
			mImageView.setImageResource(mPictureResId);
			mTextView.setText(mTextResId);
			// The tag starts disabled and unpressed; checkStates later sets the real values for
			// the items it manages.
			ItemInfo mItemInfo = new ItemInfo();
			mItemInfo.setmItemTypeEnum(ItemTypeEnum.EVALUATION);
			mView.setTag(mItemInfo);
		}
		if(mItemTypeEnum == ItemTypeEnum.BROADCAST){
			int mPictureResId = R.drawable.remote_control_broadcast_normal;
			int mTextResId = com.renvifen.sdk.R.string.screen_broad;
			mImageView.setImageResource(mPictureResId);
			mTextView.setText(mTextResId);
			ItemInfo mItemInfo = new ItemInfo();
			mItemInfo.setmItemTypeEnum(ItemTypeEnum.BROADCAST);
			mView.setTag(mItemInfo);
		}
		if(mItemTypeEnum == ItemTypeEnum.PEN){
			int mPictureResId = com.renvifen.sdk.R.drawable.remote_control_pen_normal;
			int mTextResId = com.renvifen.sdk.R.string.pannel_tool_pen;
			mImageView.setImageResource(mPictureResId);
			mTextView.setText(mTextResId);
			ItemInfo mItemInfo = new ItemInfo();
			mItemInfo.setmItemTypeEnum(ItemTypeEnum.PEN);
			mView.setTag(mItemInfo);
		}
		if(mItemTypeEnum == ItemTypeEnum.HOME){
			int mPictureResId = R.drawable.remote_control_home_normal;
			int mTextResId = com.renvifen.sdk.R.string.remote_control_menu_home;
			mImageView.setImageResource(mPictureResId);
			mTextView.setText(mTextResId);
			ItemInfo mItemInfo = new ItemInfo();
			mItemInfo.setmItemTypeEnum(ItemTypeEnum.HOME);
			mView.setTag(mItemInfo);
		}
		if(mItemTypeEnum == ItemTypeEnum.SILENCE){
			int mPictureResId = R.drawable.remote_control_silence_normal;
			int mTextResId = com.renvifen.sdk.R.string.silence;
			mImageView.setImageResource(mPictureResId);
			mTextView.setText(mTextResId);
			ItemInfo mItemInfo = new ItemInfo();
			mItemInfo.setmItemTypeEnum(ItemTypeEnum.SILENCE);
			mView.setTag(mItemInfo);
		}
		if(mItemTypeEnum == ItemTypeEnum.UNSILENCE){
			int mPictureResId = R.drawable.remote_control_unsilence_normal;
			int mTextResId = com.renvifen.sdk.R.string.unsilence;
			mImageView.setImageResource(mPictureResId);
			mTextView.setText(mTextResId);
			ItemInfo mItemInfo = new ItemInfo();
			mItemInfo.setmItemTypeEnum(ItemTypeEnum.UNSILENCE);
			mView.setTag(mItemInfo);
		}
		if(mItemTypeEnum == ItemTypeEnum.FILE_DISTRIBUTE){
			int mPictureResId = R.drawable.remote_control_file_distribute_normal;
			int mTextResId = com.renvifen.sdk.R.string.file_distribution;
			mImageView.setImageResource(mPictureResId);
			mTextView.setText(mTextResId);
			ItemInfo mItemInfo = new ItemInfo();
			mItemInfo.setmItemTypeEnum(ItemTypeEnum.FILE_DISTRIBUTE);
			mView.setTag(mItemInfo);
		}
		if(mItemTypeEnum == ItemTypeEnum.MULTI_SCREEN_MONITOR){
			int mPictureResId = R.drawable.multi_screen_monitor_normal;
			int mTextResId = com.renvifen.sdk.R.string.mult_screen_monitor_remote;
			mImageView.setImageResource(mPictureResId);
			mTextView.setText(mTextResId);
			ItemInfo mItemInfo = new ItemInfo();
			mItemInfo.setmItemTypeEnum(ItemTypeEnum.MULTI_SCREEN_MONITOR);
			mView.setTag(mItemInfo);
		}
		if(mItemTypeEnum == ItemTypeEnum.COURSE_LIBRARY){
			int mPictureResId = com.renvifen.sdk.R.drawable.remote_control_courseware_library_normal;
			int mTextResId = com.renvifen.sdk.R.string.coures_libary;
			mImageView.setImageResource(mPictureResId);
			mTextView.setText(mTextResId);
			ItemInfo mItemInfo = new ItemInfo();
			mItemInfo.setmItemTypeEnum(ItemTypeEnum.COURSE_LIBRARY);
			mView.setTag(mItemInfo);
		}
		if(mItemTypeEnum == ItemTypeEnum.SCREEN_RECORD){
			int mPictureResId = R.drawable.remote_control_screen_record_normal;
			int mTextResId = com.renvifen.sdk.R.string.remote_control_menu_screen_record;
			mImageView.setImageResource(mPictureResId);
			mTextView.setText(mTextResId);
			ItemInfo mItemInfo = new ItemInfo();
			mItemInfo.setmItemTypeEnum(ItemTypeEnum.SCREEN_RECORD);
			mView.setTag(mItemInfo);
		}
		if(mItemTypeEnum == ItemTypeEnum.RESET){
			int mPictureResId = R.drawable.remote_control_reset;
			int mTextResId = com.renvifen.sdk.R.string.reset;
			mImageView.setImageResource(mPictureResId);
			mTextView.setText(mTextResId);
			ItemInfo mItemInfo = new ItemInfo();
			mItemInfo.setmItemTypeEnum(ItemTypeEnum.RESET);
			mView.setTag(mItemInfo);
		}
		if(mItemTypeEnum == ItemTypeEnum.EXIT){
			int mPictureResId = R.drawable.remote_control_exit;
			int mTextResId = com.renvifen.sdk.R.string.close_control;
			mImageView.setImageResource(mPictureResId);
			mTextView.setText(mTextResId);
			ItemInfo mItemInfo = new ItemInfo();
			mItemInfo.setmItemTypeEnum(ItemTypeEnum.EXIT);
			mView.setTag(mItemInfo);
		}
		return mView;
	}
}
