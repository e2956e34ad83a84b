/*
 * Sends a list of local files to the main teacher's address over a native TCP file client, using
 * the port and send type given to the constructor. The constructor opens the client handle at
 * once. uploadFiles then sends the files one at a time on a background thread, waiting on this
 * object's monitor after each send. The listener wakes that thread on either end or error and
 * counts both in uploadedCount, which isSubmit compares with the list size. handleDestroyClient
 * releases the handle and empties the list.
 */
package com.valdetra.studentclient.newtongue;

import com.valdetra.studentclient.StudentCoreNetService;
import com.renvifen.file.NativeTcpFileClient;
import com.renvifen.file.TCPFileTransportListener;

import java.util.List;

/**
 * 功能描述：提交TCP文件给老师
 */
public class FileSubmit {
	private List<String> filePathList;
	private String remoteTargetDir;
	private long fileHandle;
	private int port = 0;
	private NativeTcpFileClient sendClient;
	private TCPFileTransportListener transportListener;
	private int uploadedCount;
	private int nSendFileType = 0;

	public FileSubmit(List<String> filepath, String remoteTargetDir, int port, int nStyle) {
		this.filePathList = filepath;
		this.remoteTargetDir = remoteTargetDir;
		this.port = port;
		this.nSendFileType = nStyle;
		this.transportListener = new TCPFileTransportListener() {

			@Override
			public void onStartFile(String peerAddr, String filePath, long nFileLen) {
			}

			@Override
			public void udpateProgress(String peerAddr, long nPos) {
			}

			@Override
			public void onHappenError(String peerAddr, String infomation) {
				// Wakes the upload thread so the next file is sent. Errors advance the counter
				// exactly as completed transfers do, so isSubmit counts both.
				synchronized (FileSubmit.this) {
					FileSubmit.this.notify();
				}
				uploadedCount++;
			}

			@Override
			public void onFileTransportEnd(String peerAddr) {
				synchronized (FileSubmit.this) {
					FileSubmit.this.notify();
				}
				uploadedCount++;
			}
		};
		initFileSender();
	}

	public void initFileSender() {
		StudentCoreNetService netService = (StudentCoreNetService) StudentCoreNetService.getNetService();
		if (null != netService) {
			try {
				String ip = netService.getTeacherInfo().getMainTeacher().getIp();
				int nPort = this.port;
				sendClient = NativeTcpFileClient.getHandleCreateClient();
				// fileHandle stays zero unless this call succeeds, and handleDestroyClient treats
				// zero as nothing to release.
				fileHandle = sendClient.handleCreateClient(ip, nPort);
				sendClient.SetSendType(nSendFileType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void uploadFiles() {
		new Thread() {
			public void run() {
				super.run();
				if (isAvaibleSend()) {
					for (int n = 0; n < filePathList.size(); n++) {
						String loacalFilePath = filePathList.get(n);

						// sendFile is called while this monitor is held and wait releases it, so a
						// listener notify from another thread cannot run until wait has begun.
						synchronized (FileSubmit.this) {
							sendFile(loacalFilePath, remoteTargetDir, transportListener);
							try {
								FileSubmit.this.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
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

	public boolean isSubmit() {
		// Becomes true once the end and error callbacks together reach the number of queued paths;
		// for example, three files give true after three callbacks.
		return uploadedCount == filePathList.size();
	}

	private void sendFile(String loacalFilePath, String remoteTargetDir, TCPFileTransportListener transportListener) {
		String szPatterns = "";
		sendClient.handleSendFile(fileHandle, loacalFilePath, remoteTargetDir, transportListener,"*.*",szPatterns, 0, nSendFileType);
	}

	public void handleDestroyClient() {
		if (fileHandle != 0) {
			sendClient.handleDestroyClient(fileHandle);
			fileHandle = 0;
		}
		filePathList.clear();
	}

	public void addFile(String loacalFilePath) {
		filePathList.add(loacalFilePath);
	}

}
