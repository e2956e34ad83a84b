/*
 * Owns the local camera capture and its two uses: drawing a preview into a SurfaceView, and
 * sending video to the address of the StudentInfo held in object. capId is -1 whenever no capture
 * is open; createSurfaceCapture opens one and destroySurfaceCapture releases it. isSend guards
 * startVideoSpeek and stopVideoSpeek so that sending starts or stops only once, and drawingState
 * guards startPreview. closeCamAll tears down in order: it stops sending, stops the preview,
 * releases the capture, then drops the target and the view.
 */
package com.renvifen.studentclient.videospeak.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import org.libsdl.app.ELCPlay;
import org.webrtc.videoengine.ViERenderer;

/**
 * 本地摄像头处理类
 */
public class LocalCamera {

	private SurfaceView surfaceView;
	/**
	 * -1 means no capture is open; the capture-based ELCPlay calls below are skipped while it
	 * holds -1.
	 */
	private int capId = -1;
	private CaptureState captureState = CaptureState.STOP;
	private DrawingState drawingState = DrawingState.STOP;
	private boolean isCapture;
	private boolean isSend;

	/**
	 * Send target; start/stopVideoSpeek return early for anything that is not a StudentInfo.
	 */
	private Object object;

	public DrawingState getDrawingState() {
		return drawingState;
	}

	public void setDrawingState(DrawingState drawingState) {
		this.drawingState = drawingState;
	}

	public CaptureState getCaptureState() {
		return captureState;
	}

	public void setCaptureState(CaptureState captureState) {
		this.captureState = captureState;
	}

	public boolean isCapture() {
		return isCapture;
	}

	public void setCapture(boolean isCapture) {
		this.isCapture = isCapture;
	}

	public boolean isSend() {
		return isSend;
	}

	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}

	public Object getObject() {
		return object;
	}

	public void createSurfaceView(Context context) {
		if (surfaceView == null) {
			surfaceView = ViERenderer.CreateRenderer(context, true);
		}
	}

	public void createSurfaceCapture() {
		if (capId == -1) {
			// The returned id is kept for all later preview and send calls until
			// destroySurfaceCapture resets it.
			capId = ELCPlay.vieStartCapture(null);
			setCapture(true);
		}
	}

	public void destroySurfaceCapture() {
		if (capId != -1) {
			// Detaches the preview renderer from this capture before the capture with the same id
			// is stopped.
			ELCPlay.vieSetPreviewRenderer(capId, null);
			ELCPlay.vieStopCapture(capId);

			capId = -1;
			setCapture(false);
		}
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	public void setSurfaceView(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	public int getCapId() {
		return capId;
	}

	public void setCapId(int capId) {
		this.capId = capId;
	}

	public void setSurfaceViewPreviewRenderer() {// 打开
		// Starts sending first if a target is set, then rebinds the preview: setting null before
		// surfaceView replaces any renderer bound earlier.
		startVideoSpeek();
		if (capId != -1) {
			ELCPlay.vieSetPreviewRenderer(capId, null);
			ELCPlay.vieSetPreviewRenderer(capId, surfaceView);
			setDrawingState(DrawingState.DRAWING);
			ELCPlay.vieSetPreviewRenderer2(capId, surfaceView, 0, 1);
		}
	}

	public void clearSurfaceViewPreviewRenderer() {
		if (capId != -1) {
			ELCPlay.vieSetPreviewRenderer(capId, null);
			setDrawingState(DrawingState.STOP);
		}
		// Sending stops unless object is a StudentInfo whose isMySelf is true, so hiding one's own
		// preview keeps the outgoing stream running.
		boolean bDestroy = true;
		if (object instanceof StudentInfo) {
			StudentInfo sinfo = (StudentInfo) object;
			if (sinfo.isMySelf()) {
				bDestroy = false;
			}
		}
		if (bDestroy) {
			stopSend();
		}

	}

	public void startSend(StudentInfo sinfo) {
		// Does nothing while already sending, so switching to another student needs stopSend
		// first; otherwise it opens the capture if needed and targets sinfo before starting.
		if (isSend == false) {
			createSurfaceCapture();
			setObject(sinfo);
			stopVideoSpeek();
			startVideoSpeek();
		}
	}

	public void stopSend() {
		stopVideoSpeek();
	}

	public void startPreview(SurfaceView pview) {
		// Ignored while drawing; stopPreview resets drawingState to STOP only when a capture is
		// open.
		if (drawingState != DrawingState.DRAWING) {
			createSurfaceCapture();
			setSurfaceView(pview);
			setSurfaceViewPreviewRenderer();
		}
	}

	public void stopPreview() {
		clearSurfaceViewPreviewRenderer();
	}

	public void closeCamAll() {
		stopSend();
		stopPreview();

		destroySurfaceCapture();

		object = null;
		surfaceView = null;
	}

	/**
	 * 开启视频
	 */
	public void startVideoSpeek() {
		if (object != null && !isSend) {

			String ip = "";
			int port = 0;
			int id = capId;
			if (object instanceof StudentInfo) {
				StudentInfo info = (StudentInfo) object;
				ip = info.getAddrVideo().getIp();
				port = info.getAddrVideo().getPort();
			} else {
				return;
			}
			// If no capture is open (id -1) or the ip is empty, nothing is sent and isSend stays
			// false.
			if (!TextUtils.isEmpty(ip) && id != -1) {
				// Sends at the quality ELCPlay reports, marks sending, then re-attaches the
				// preview to the same capture.
				int q = ELCPlay.vieGetCamQuality();
				ELCPlay.vieStartVideoSpeek2(ip, port, id, q);
				setSend(true);
				ELCPlay.vieSetPreviewRenderer2(id, surfaceView, 0, 1);
			}
		}
	}

	/**
	 * 停止视频
	 */
	public void stopVideoSpeek() {
		if (object != null && isSend) {

			String ip = "";
			int port = 0;
			if (object instanceof StudentInfo) {
				StudentInfo info = (StudentInfo) object;
				ip = info.getAddrVideo().getIp();
				port = info.getAddrVideo().getPort();
			} else {
				return;
			}
			// isSend is cleared only when the ip is non-empty; with an empty ip it stays true.
			if (!TextUtils.isEmpty(ip)) {
				ELCPlay.vieStopVideoSpeek(ip, port);
				setSend(false);
			}
		}
	}

	/**
	 * Resets the fields without calling ELCPlay, so an open capture or stream keeps running;
	 * closeCamAll is what stops them.
	 */
	public void init() {
		setCapId(-1);
		setObject(null);
		setSurfaceView(null);

		setCapture(false);
		setSend(false);
	}
}
