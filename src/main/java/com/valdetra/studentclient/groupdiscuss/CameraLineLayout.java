/*
 * Shows one student's video tile: either it opens a local camera, previews it and sends it to an
 * address and port through the native video engine, or it receives and draws another party's
 * stream from one. Both modes put their SurfaceView inside the inflated student_ll container and
 * share the studentIp and studentPort fields. StopAll picks the matching stop path from isThrid,
 * which startThirdReceive sets and stopThirdReceive clears.
 */
package com.valdetra.studentclient.groupdiscuss;

import android.content.Context;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvifen.smart.banke.R;

import org.libsdl.app.ELCPlay;
import org.webrtc.videoengine.ViERenderer;

/**
 * 一行摄像头画面的实现
 * 负责摄像头的开启、画面预览以及第三方视频的接收
 */
public class CameraLineLayout extends LinearLayout {
	private Context context;
	private View layoutView;
	private LinearLayout student_ll;
	private TextView student_name_tv;

	private SurfaceView student_sf = null;
	private SurfaceView third_sf;

	private String studentIp = null;
	private int studentPort = 0;
	/**
	 * Capture id from the engine; -1 means no capture is running, and stopCap uses it as its
	 * guard.
	 */
	private int mcapid = -1;
	
	private boolean isThrid = false;

	public CameraLineLayout(Context context) {
		super(context);
		this.context = context;
		initUI();
	}
	
	public void StopAll(){
		if(getIsThird()){
			stopThirdReceive();
		}else{
			stopCap();
		}
	}
	
	public void setThrid(boolean isThird){
		this.isThrid = isThird;
	}
	
	public boolean getIsThird(){
		return this.isThrid;
	}
	
	public void initUI(){
		if (context != null) {
			// Inflated without a parent and then added, so this layout holds just this one child;
			// student_ll and the name label are looked up after the add.
			layoutView = LayoutInflater.from(context).inflate(R.layout.student_linearlayout, null);
			this.removeAllViews();
			this.addView(layoutView);
			student_ll = (LinearLayout)this.findViewById(R.id.student_ll);
			student_name_tv = (TextView)this.findViewById(R.id.student_name_tv);
		}
	}
	
	public void setName(String name){
		this.student_name_tv.setText(name);
	}

	/**
	 * Replaces whatever vg held with view; with a null view, vg is only emptied.
	 */
	public void addView(ViewGroup vg, View view) {
		removeView(vg);
		if (vg != null && view != null) {
			vg.addView(view);
		}
	}

	public void removeView(ViewGroup vg) {
		if (vg != null) {
			vg.removeAllViews();
		}
	}

	//摄像头的开启，画面预览并发送视频
	public void startCap(String studentIp, int studentPort) {
		this.studentIp = studentIp;
		this.studentPort = studentPort;
		int camindex = 0;
		// A device with two or more cameras uses index 1; a single-camera device keeps index 0.
		if (Camera.getNumberOfCameras() >= 2) {//有正反摄像头
			camindex = 1;
		}
		int fps = 1;
		mcapid = ELCPlay.vieStartCaptureByIndex2(camindex, fps);
		// The renderer is made and attached only when capture opened and no surface exists yet; a
		// second call while one is showing leaves the view as it is.
		if (this.student_sf == null && mcapid != -1) {
			student_sf = ViERenderer.CreateRenderer(context);
			ELCPlay.vieSetPreviewRenderer(mcapid, student_sf);
			ELCPlay.vieStartVideoSpeek2(studentIp, studentPort, mcapid, fps);
			addView(student_ll, student_sf);
			ELCPlay.vieSetPreviewRenderer2(mcapid, student_sf, 0, 1);
		}
	}

	//关闭摄像头，停止预览和发送
	public void stopCap() {
		// Detach the preview, then stop sending to the stored address, then stop capture, and only
		// then clear the id.
		if (mcapid != -1) {
			ELCPlay.vieSetPreviewRenderer(mcapid, null);
			ELCPlay.vieStopVideoSpeek(studentIp, studentPort);
			ELCPlay.vieStopCapture(mcapid);
			mcapid = -1;
		}

		if (student_sf != null) {
			removeView(student_ll);
			student_sf = null;
		}
		studentPort = 0;
	}
	
	//查看第三方共享的方法
	public void startThirdReceive(String ip, int port) {
		this.studentIp = ip;
		this.studentPort = port;
		if (third_sf == null) {
			third_sf = ViERenderer.CreateRenderer(context, true);
			ELCPlay.vieStartVideoRecv(studentIp, studentPort);
			ELCPlay.vieSetRecvRenderer(studentIp, studentPort, third_sf);
			addView(student_ll, third_sf);
			isThrid = true;
		}
	}
	
	public void stopThirdReceive() {
		// A port of 0 means nothing is being received, so the engine calls are skipped, but the
		// container is still emptied.
		if (studentPort != 0) {
			ELCPlay.vieSetRecvRenderer(studentIp, studentPort, null);
			ELCPlay.vieStopVideoRecv(studentIp, studentPort);
		}
		removeView(student_ll);
		this.studentPort = 0;
		
		isThrid = false;
		third_sf = null;
	}

}
