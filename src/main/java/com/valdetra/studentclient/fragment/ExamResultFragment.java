/*
 * Receives an exam result file from the teacher's machine over TCP and shows it in a WebView.
 * setBundle must supply the teacherIp entry before initViews runs. initViews then opens a client
 * on port 6233, builds a unique .exs path under the configured save location and starts the
 * receive with listenerAdpater. When the transfer ends, the listener posts to mHandler so the
 * WebView loads the saved file on that handler's thread. uninit stops the client if a receive was
 * started, and the back button broadcasts stop_all_cmd locally.
 */
package com.valdetra.studentclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renvifen.RenvifenApplication;
import com.renvifen.file.NativeTcpFileClient;
import com.renvifen.file.TCPListenerAdpater;
import com.renvifen.lib.ui.fragment.BaseFragment;
import com.renvifen.smart.banke.R;

import java.io.File;

public class ExamResultFragment extends BaseFragment implements View.OnClickListener{
	private String	 teacher_ip = null;
	private NativeTcpFileClient nativeTcpFileClient = null;
	private WebView webView = null;
	/**
	 * Set once RecvFile has been started, so uninit only stops a client that this fragment put to
	 * work.
	 */
	private boolean isReceiving = false;
	String savedir = null;
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void setBundle(Bundle bundle) {
		super.setBundle(bundle);
		
		if(bundle!=null)
		{
			teacher_ip = bundle.getString("teacherIp");
		}
	}

	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.exam_result_view_layout,null);
	}

	private TCPListenerAdpater listenerAdpater = new TCPListenerAdpater(){
		private String exam_resultname = null;
		@Override
		public void onFileTransportEnd(String ip) {
			super.onFileTransportEnd(ip);
			mHandler.post(new Runnable(){
				public void run()
				{
					webView.loadUrl("file:///"+savedir);
				}
			});
			
		}
		@Override
		public void onStartFile(String ip, String FileName, long thisFileSize) {
			super.onStartFile(ip, FileName, thisFileSize);
			exam_resultname = FileName;
		}
	};
	@Override
	public void initViews() {
		webView = (WebView)contentView.findViewById(R.id.result_html);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(true);
		contentView.findViewById(com.renvifen.sdk.R.id.back).setOnClickListener(this);
		if(teacher_ip!=null)
		{
			nativeTcpFileClient = NativeTcpFileClient.getTCPClient(teacher_ip,6233);
		}
		if(nativeTcpFileClient!=null)
		{
			nativeTcpFileClient.SetSendType(0);
			savedir = RenvifenApplication.getRenvifenApp().readValueFromPerference("examPage", RenvifenApplication.PAPERS_FILE_RECIEVE_UPLOAD_SAVEPATH, String.class);
			// A missing path is created as a directory; an existing file has its .exs suffix
			// stripped and the result is used as the folder. Example: an existing file
			// /data/exam/paper.exs becomes /data/exam/paper, and a name such as
			// /data/exam/paper/48213.exs is then appended.
			File file = new File(savedir);
			if(!file.exists())
			{
				file.mkdirs();
			}
			if(file.isFile()){
				String temp = file.getParentFile().getAbsolutePath();
				savedir=temp+File.separator+file.getName().replace(".exs", "");
				}
			// currentThreadTimeMillis is the CPU time of the calling thread in milliseconds, not
			// wall-clock time.
			savedir = savedir + File.separator+SystemClock.currentThreadTimeMillis()+".exs";
			nativeTcpFileClient.RecvFile(savedir, listenerAdpater);
			isReceiving = true;
		}
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void initData() {
		
	}
	
	@Override
	public void uninit(){
		if(isReceiving)
		{
			if(nativeTcpFileClient!=null)
			{
				nativeTcpFileClient.stopTcpClient();
				isReceiving = false;
			}
		}
		if(webView != null){
			webView.stopLoading();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == com.renvifen.sdk.R.id.back)
		{
			LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("stop_all_cmd"));
		}
	}

}
