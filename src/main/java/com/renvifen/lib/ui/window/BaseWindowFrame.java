/*
 * Wraps one content view as a floating window that is added to and removed from a WindowManager,
 * which callers pass into each call. Construction builds default params, takes or inflates the
 * view, runs the initViews and onCreate hooks and marks the window created. invoke shows it,
 * hideWindow and closeWindow remove it into different states, and destoryWindowFrame ends the life
 * cycle, with the matching hook fired after each of these changes.
 */
package com.renvifen.lib.ui.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * 基础的悬浮窗口类,采用WindowManager 得方式实现
 */
public class BaseWindowFrame {
	protected WindowManager.LayoutParams mParams;
	protected int layoutId=0;//填充该窗口得布局文件id
	protected boolean isAsWindow=false;//是否作为WindowFarame显示
	/**
	 * Stays null while initViews and onCreate run, so during those hooks findViewById and
	 * getContentView still return the view.
	 */
	protected WindowState windowState=null;
	protected View contentView;
	
	/**
	 * 当前窗口的状态
	 */
	public enum WindowState{
		created,//已经创建
		show,//已经显示
		hide,//已经隐藏
		close,//已经像桌面悬浮窗口停靠
		destroy//销毁
	}
	
	public boolean isVisible(){
		return windowState==WindowState.show;
	}
	
	public WindowState getWindowState(){
		return windowState;
	}
	
	public boolean isAsWindow(){
		return isAsWindow;
	}
	
	public BaseWindowFrame(Context service){
		defaultInit(service);
	}
	
	public BaseWindowFrame(Context service,int layoutId){
		this.layoutId=layoutId;
		defaultInit(service);
	}
	
	public BaseWindowFrame(Context service,View contentView){
		this.contentView=contentView;
		defaultInit(service);
	}
	
	/**
	 * description:通过给的参数直接生成现在的实例
	 */
	public BaseWindowFrame(Context service,int layoutId,int x,int y,int width,int height){
		// The delegated constructor has already run the hooks, so they see the default
		// MATCH_PARENT size at 0,0 before these values replace it.
		this(service,layoutId);
		mParams.width = width;
		mParams.height=height;
		mParams.x=x;
		mParams.y=y;
	}
	
	private void defaultInit(Context context){
		mParams=new WindowManager.LayoutParams();
		mParams.type=WindowManager.LayoutParams.TYPE_PHONE;  
		mParams.flags=WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		mParams.systemUiVisibility=View.SYSTEM_UI_FLAG_LOW_PROFILE;
		// A view handed to the constructor takes precedence; the layout is inflated only when no
		// view was given and layoutId is nonzero.
		if (contentView==null&&layoutId != 0){
			contentView=LayoutInflater.from(context).inflate(layoutId, null);
		}
		// These hooks run from the superclass constructor, before a subclass's own field
		// initializers, so values assigned here to subclass fields that have initializers get
		// overwritten.
		initViews();
		onCreate();
		windowState=WindowState.created;
	}
	
	/**
	 * 在创建后执行初始化,完成所有view得创建
	 */
	protected void initViews(){};
	
	/**
	 * 创建完成
	 */
	protected void onCreate(){};
	
	/**
	 * 当前的view 从window 缩小成为小窗口
	 */
	protected void onClose(){};
	
	
	/**
	 * 销毁
	 */
	protected void onDestroy(){};
	
	
	protected void onShow(){};
	
	protected void onHide(){};
	
	
	/**
	 * 获取显示框中的控件
	 * @param id
	 * @return
	 */
	public View findViewById(int id){
		return windowState==WindowState.destroy||contentView==null?null:contentView.findViewById(id);
	}
	
	
	/**
	 * 获取当前窗口的内容view,已销毁时返回null
	 * @return
	 */
	public View getContentView(){
		return windowState==WindowState.destroy?null:contentView;
	}
	
	/**
	 * 更新当前view得位置
	 * @param windowManager
	 * @param x
	 * @param y
	 */
	public void updatePosition(WindowManager windowManager,int x,int y){
		// Calls in any state but show are dropped, params included, so a later invoke reuses the
		// old position; resize follows the same rule.
		if (windowState==WindowState.show) {
			mParams.x=x;
			mParams.y=y;
			windowManager.updateViewLayout(contentView, mParams);
		}
	}
	
	/**
	 * 给当前窗口设置尺寸
	 * @param windowManager
	 * @param width
	 * @param height
	 */
	public void resize(WindowManager windowManager,int width,int height){
		if (windowState==WindowState.show) {
			mParams.width=width;
			mParams.height=height;
			windowManager.updateViewLayout(contentView, mParams);
		}
	}
	
	
	public void hideWindow(WindowManager windowManager){
		if (windowState==WindowState.show) {
			windowManager.removeView(contentView);
			windowState=WindowState.hide;
			onHide();
		}
	}
	
	/**
	 * 当前没有显示，需要进行显示
	 * @param windowManager
	 */
	public void invoke(WindowManager windowManager){
		// destroy is final and show is a no-op; created, hide and close all reach addView again.
		if (windowState==WindowState.destroy||windowState==WindowState.show) {
			return;
		}
		if (windowManager==null) {
			throw new RuntimeException("you should invoke setWindowManager  before showing!");
		}
		windowManager.addView(contentView, mParams);
		windowState=WindowState.show;
		onShow();
		// Set after onShow, so a closeWindow issued from inside onShow on the first show finds it
		// false and does nothing.
		isAsWindow=true;
	}
	
	/**
	 * 将窗口设置缩小到桌面 显示，从页面中移除
	 * @param windowManager
	 */
	public void closeWindow(WindowManager windowManager){
		if (windowState==WindowState.show&&isAsWindow) {
			windowManager.removeView(contentView);
			windowState=WindowState.close;
			onClose();
		}
	}
	
	/**
	 * 回收窗口悬浮窗，及其资源
	 */
	public void destoryWindowFrame(WindowManager windowManager){
		// closeWindow removes the view only when it is showing, because a hidden or closed view is
		// already out of the manager. onDestroy runs after the fields are cleared, so the hook
		// sees a null content view.
		if (windowState!=WindowState.destroy) {
			closeWindow(windowManager);
			contentView=null;
			mParams=null;
			layoutId=0;
			windowState=WindowState.destroy;
			onDestroy();
		}
	}
}
