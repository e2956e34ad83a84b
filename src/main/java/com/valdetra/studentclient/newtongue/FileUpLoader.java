/*
 * Uploads local files, such as recordings and submission packages, to the main teacher's address
 * through a native TCP file client on fixed port 6321 with send type 3. Files are sent one at a
 * time from a background thread. After each send the thread waits on this object's monitor until
 * the listener signals end or error. Each failed file triggers upLoadFail. upLoadSuccess fires
 * once, when the number of completed transfers reaches the list size. If no client could be
 * created, uploadFiles reports failure immediately.
 */
package com.valdetra.studentclient.newtongue;

import android.os.Handler;

import com.valdetra.studentclient.MyApplication;
import com.valdetra.studentclient.StudentCoreNetService;
import com.renvifen.file.NativeTcpFileClient;
import com.renvifen.file.TCPFileTransportListener;

import java.util.List;

/**
 * 功能描述：上传文件到老师机器上,包括语音、提交包等
 */
public	class FileUpLoader {
	private List<String> filePathList;
	private String remoteTargetDir;
	private long fileHandle;
	private NativeTcpFileClient sendClient;
	private TCPFileTransportListener transportListener;
	private UpLoadInterface upLoad;
	private int uploadedCount;
	private Handler handler;

	public FileUpLoader(List<String> filepath, String remoteTargetDir, UpLoadInterface upLoad, Handler handler) {
		this.filePathList = filepath;
		this.remoteTargetDir = remoteTargetDir;
		this.upLoad = upLoad;
		this.handler = handler;
		this.transportListener = new TCPFileTransportListener() {

			@Override
			public void onStartFile(String peerAddr, String filePath, long nFileLen) {
			}

			@Override
			public void udpateProgress(String peerAddr, long nPos) {
			}

			@Override
			public void onHappenError(String peerAddr, String infomation) {
				// Releases the waiting thread so the remaining files are still attempted. Failure
				// is reported once per failed file, and only successful transfers increment
				// uploadedCount.
				synchronized (FileUpLoader.this) {
					FileUpLoader.this.notify();
				}
				if (null != FileUpLoader.this.upLoad) {
					FileUpLoader.this.upLoad.upLoadFail();
				}
			}

			@Override
			public void onFileTransportEnd(String peerAddr) {
				synchronized (FileUpLoader.this) {
					FileUpLoader.this.notify();
				}
				uploadedCount++;
				int length = filePathList.size();
				// Success is reported once, when the finished count reaches the list size; for
				// example, on the third end callback for three files.
				if (length == uploadedCount) {
					if (null != FileUpLoader.this.upLoad) {
						FileUpLoader.this.upLoad.upLoadSuccess();
					}
				}
			}
		};
		initFileSender();
	}

	public void initFileSender() {
		StudentCoreNetService netService = (StudentCoreNetService) StudentCoreNetService.getNetService();
		if (null != netService) {
			try {
				String ip = netService.getTeacherInfo().getMainTeacher().getIp();
				// Port and send type are fixed here, whereas FileSubmit takes them from its
				// constructor.
				int nPort = 6321;
				sendClient = NativeTcpFileClient.getHandleCreateClient();
				fileHandle = sendClient.handleCreateClient(ip, nPort);
				sendClient.SetSendType(3);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void uploadFiles() {
		new Thread() {
			public void run() {
				super.run();
				// Without a native client no listener callback can arrive, so failure is reported
				// straight away and no file is sent.
				if (!isAvaibleSend()) {
					if (null != upLoad) {
						upLoad.upLoadFail();
					}
					return;
				}
				String name = StudentCoreNetService.stuName;
				String ip = MyApplication.LOCAL_IP;
				for (String loacalFilePath : filePathList) {

					// Holding the monitor across sendFile and wait ensures that a notify from
					// another thread can only land after this thread is already waiting.
					synchronized (FileUpLoader.this) {
						sendFile(loacalFilePath, remoteTargetDir, transportListener);
						try {
							FileUpLoader.this.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};
		}.start();
	}

	public boolean isAvaibleSend() {
		boolean isAvaibleSend = false;
		if (null != sendClient) {
			isAvaibleSend = true;
		}
		return isAvaibleSend;
	}

	private void sendFile(String loacalFilePath, String remoteTargetDir, TCPFileTransportListener transportListener) {
		String szPatterns = "";
		sendClient.handleSendFile(fileHandle, loacalFilePath, remoteTargetDir, transportListener,"*.*", szPatterns, 1, 3);
	}

	public void handleDestroyClient() {
		if (fileHandle != 0) {
			sendClient.handleDestroyClient(fileHandle);
			fileHandle = 0;
		}
	}

	public interface UpLoadInterface {
		void upLoadSuccess();

		void upLoadFail();
	}
}
