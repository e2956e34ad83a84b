/*
 * Full-screen window that plays a remote screen stream, choosing one of two viewer views from the
 * network type when it is built. showRemoteScreen only records the address. onShow starts the
 * chosen viewer with that address and hides the system navigation bar. onClose stops it and drops
 * both view references, so showRemoteScreen must come before the window is shown.
 */
package com.valdetra.studentclient.ui.window;

import android.content.Context;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.ui.window.BaseWindowFrame;
import com.renvifen.lib.view.RemoteScreenView;
import com.renvifen.screen.receiver.MyTightView;

public class UIScreenCastWindow extends BaseWindowFrame {
	 RemoteScreenView remoteScreenView = null;
	protected MyTightView myTightView = null;
	private String ip;
	private int port;

	public UIScreenCastWindow(Context service) {
		super(service);
		
		// A net type of 1 selects MyTightView and any other value selects RemoteScreenView, so
		// exactly one of the two fields is non-null.
		if (RenvifenApplication.currentNetType==1) {
			myTightView = new MyTightView(service);
			contentView = myTightView;
		} else {
			remoteScreenView = new RemoteScreenView(service);
			contentView = remoteScreenView;
		}
		// The window covers the whole display, anchored at the top-left corner.
		mParams.width = RenvifenApplication.display.x;
		mParams.height = RenvifenApplication.display.y;
		mParams.x = 0;
		mParams.y = 0;
	}
	/**
	 * Nothing connects here; the stored ip and port are read later by onShow.
	 */
	public void showRemoteScreen(String remoteip,int port){
		this.ip=remoteip;this.port=port;

	}

	@Override
	protected void onShow() {
		super.onShow();
		if (remoteScreenView != null)
			remoteScreenView.startScreenReciever(ip,port);
		else if (myTightView != null)
			myTightView.initNet(ip,port);
		PhysicsConrolService.showSystemNavigateBar(false);
	}

	@Override
	protected void onClose() {
		super.onClose();
		if (remoteScreenView != null)
			remoteScreenView.stopRecieve();
		else if (myTightView != null) 
			myTightView.uninitReciever();
		// Both views are nulled, so showing this same instance again starts no receiver.
		myTightView=null;
		remoteScreenView=null;
	}

}
