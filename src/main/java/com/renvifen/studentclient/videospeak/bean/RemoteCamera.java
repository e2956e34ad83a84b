/*
 * Receives one remote video stream from the TeacherInfo or StudentInfo held in object and shows it
 * in a SurfaceView. isReceive guards startVideoReceive and stopVideoReceive so each runs once per
 * cycle. setSurfaceViewPreviewRenderer starts receiving and binds the view;
 * clearSurfaceViewPreviewRenderer unbinds the view and then stops receiving. For that reason
 * object and surfaceView must be set before either call.
 */
package com.renvifen.studentclient.videospeak.bean;

import android.view.SurfaceView;

import org.libsdl.app.ELCPlay;

/**
 * 远程摄像头类
 */
public class RemoteCamera {

	private SurfaceView surfaceView;
	private Object object;
	private boolean isReceive;

	public boolean isReceive() {
		return isReceive;
	}

	public void setReceive(boolean isReceive) {
		this.isReceive = isReceive;
	}

	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	public void setSurfaceView(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void setSurfaceViewPreviewRenderer() {
		// Acts only when not yet receiving; the receive for the same ip and port is started before
		// the renderer is set.
		if (!isReceive) {
			startVideoReceive();
			// With no target, startVideoReceive did nothing, so no renderer is set either.
			if(object == null){
				return;
			}
			if (object instanceof TeacherInfo) {
				TeacherInfo teacherInfo = (TeacherInfo) object;
				String ip = teacherInfo.getAddrVideo().getIp();
				int port = teacherInfo.getAddrVideo().getPort();
				ELCPlay.vieSetRecvRenderer(ip, port, surfaceView);
			} else if (object instanceof StudentInfo) {
				StudentInfo sinfo = (StudentInfo) object;
				String ip = sinfo.getAddrVideo().getIp();
				int port = sinfo.getAddrVideo().getPort();
				ELCPlay.vieSetRecvRenderer(ip, port, surfaceView);
			}
		}
	}

	public void clearSurfaceViewPreviewRenderer() {
		if (isReceive) {
			// The renderer is detached with null before the receive is stopped; with a null
			// object, stopVideoReceive runs but does nothing.
			if(object != null){
			if (object instanceof TeacherInfo) {
				TeacherInfo teacherInfo = (TeacherInfo) object;
				String ip = teacherInfo.getAddrVideo().getIp();
				int port = teacherInfo.getAddrVideo().getPort();
				ELCPlay.vieSetRecvRenderer(ip, port, null);
			} else if (object instanceof StudentInfo) {
				StudentInfo sinfo = (StudentInfo) object;
				String ip = sinfo.getAddrVideo().getIp();
				int port = sinfo.getAddrVideo().getPort();
				ELCPlay.vieSetRecvRenderer(ip, port, null);
			}
			}
			stopVideoReceive();
		}
	}

	public void startVideoReceive() {
		if (!isReceive && object != null) {

			String ip = "";
			int port = 0;
			// Any other object type leaves ip empty and port 0, yet vieStartVideoRecv is still
			// called and isReceive is set.
			if (object instanceof TeacherInfo) {
				TeacherInfo info = (TeacherInfo) object;
				ip = info.getAddrVideo().getIp();
				port = info.getAddrVideo().getPort();
			} else if(object instanceof StudentInfo){
				StudentInfo info = (StudentInfo) object;
				ip = info.getAddrVideo().getIp();
				port = info.getAddrVideo().getPort();
			}
			ELCPlay.vieStartVideoRecv(ip, port);
			setReceive(true);
		}
	}

	public void stopVideoReceive() {

		if (isReceive && object != null) {

			String ip = "";
			int port = 0;
			if (object instanceof TeacherInfo) {
				TeacherInfo info = (TeacherInfo) object;
				ip = info.getAddrVideo().getIp();
				port = info.getAddrVideo().getPort();
			}else if(object instanceof StudentInfo){
				StudentInfo info = (StudentInfo) object;
				ip = info.getAddrVideo().getIp();
				port = info.getAddrVideo().getPort();
			}
			// Stops the stream for the same address that startVideoReceive used, then clears the
			// flag so the next start runs again.
			ELCPlay.vieStopVideoRecv(ip, port);

			setReceive(false);
		}
	}

	/**
	 * Clears the fields only; an active receive is not stopped here.
	 */
	public void init() {
		setSurfaceView(null);
		setObject(null);

		setReceive(false);
	}

}
