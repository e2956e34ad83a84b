/*
 * Runs as an Android service that receives files over the network through EmtFileCast and reports
 * progress to the rest of the app. Two receive paths share one native receiver handle, the entry
 * list and a handler created with the service on the main thread. onRecvFile fills the list shown
 * by FileNewReceiveFragment's adapter and sends "_1" local broadcasts, while onRecvFile1 only
 * builds entries and sends "_2" broadcasts. The native callbacks change translateEntities under
 * its lock and pass all UI work to the handler as posted runnables. A session begins with
 * startNativeReceiver or startNativeReceiver1, reports readiness and the final error code through
 * the common command task, and ends with closeNativeReceiver, closeNativeReceiver1 or
 * stopNativeReceiver.
 */
package com.valdetra.studentclient.newfile.receive;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.StatFs;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lanlerel.filecast.EmtFileCast;
import com.renvifen.RenvifenApplication;
import com.renvifen.lib.net.BaseService;
import com.renvifen.lib.net.NetService;
import com.renvifen.lib.utils.SdcardMananger;
import com.renvifen.logic.LTaskCommonCmd;
import com.renvifen.logic.LTaskStation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FileNewReceiverService extends BaseService{
	/**
	 * Set in onCreate and returned by getFileService, so callers get null until the system has
	 * created the service.
	 */
	private static FileNewReceiverService fileReceiverService = null;

	//接收timeCheckSdCardRunnable，completeRunnable，updateRunnable,sdCardFullRunnable
	private List<FileTranslateEntity1> translateEntities = Collections.synchronizedList(new ArrayList<FileTranslateEntity1>());
	/**
	 * Native receiver handle from EmtFileCast.createRecv; 0 means no receiver exists, and every
	 * path that replaces or tears one down deletes the old handle and sets this back to 0.
	 */
	private long recvfile_handle = 0;
	private Handler	handler = new Handler();
	/**
	 * Index of the top-level item being received, as passed to onTransformFile; -1 means none, so
	 * the first callback of a session starts a new entry as long as the native side never passes
	 * -1.
	 */
	private int mIndex = -1;
	/**
	 * Local broadcast actions for the first receive path; the "_2" set further down serves
	 * onRecvFile1, so receivers can tell the two paths apart.
	 */
	Intent complete = new Intent("file_rec_complete_1");
	Intent start = new Intent("file_rec_start_1");
	Intent sdFull = new Intent("sdcard_full_1");
	Intent networkException = new Intent("network_exception_1");
	
	/**
	 * Set once the free-space check has scheduled sdCardFullRunnable, so a failure in
	 * onTransformComplete does not schedule it a second time; cleared when a first-path session
	 * completes or is closed.
	 */
	private boolean isCheckSdCardException = false;
	
	/**
	 * Used as a postDelayed delay, so the value is in milliseconds: the space check reruns every
	 * 500 ms.
	 */
	private int TimeDelaySeconds = 500;
	
	/**
	 * Polls free external storage: while any bytes remain it reposts itself, and at 0 it stops
	 * polling and schedules the sd-full broadcast once, guarded by isCheckSdCardException.
	 */
	private Runnable timeCheckSdCardRunnable = new Runnable() {

		@Override
		public void run() {
			if (checkLeftSize() > 0) {
				handler.postDelayed(timeCheckSdCardRunnable, TimeDelaySeconds);
			} else {
				handler.removeCallbacks(timeCheckSdCardRunnable);
				if (!isCheckSdCardException) {
					isCheckSdCardException = true;
					handler.removeCallbacks(sdCardFullRunnable);
					handler.postDelayed(sdCardFullRunnable, 500);
				}
			}
		}
	};
	
	/**
	 * Pushes a snapshot of the entries to the fragment's adapter when one exists; the adapter gets
	 * clone() results rather than the shared entries, and the lock keeps the list from changing
	 * during the copy. It notifies the adapter, so it must run on the main thread.
	 */
	public void updateToUI(){
		synchronized (translateEntities) {
			if (FileNewReceiveFragment.fileTranslateAdapter != null) {
				FileNewReceiveFragment.fileTranslateAdapter
						.setFileInfos(getCopyList(translateEntities));
				FileNewReceiveFragment.fileTranslateAdapter.notifyDataSetChanged();
			}
		}
	}
	/**传输文件列表**/
	public List<FileTranslateEntity1> getTranslateEntities(){
		// Returns the shared synchronized list itself, not a copy; the lock is released on return,
		// so a caller that iterates it must hold synchronized on the list itself.
		synchronized (translateEntities) {
			return translateEntities;
		}
	}

    /**
     * Builds a new list of each entry's clone(); a null argument gives an empty list rather than
     * null, so setFileInfos never receives null from here.
     */
    public List<FileTranslateEntity1> getCopyList(List<FileTranslateEntity1> mlist) {
        List<FileTranslateEntity1> list = new ArrayList<FileTranslateEntity1>();
        if (mlist != null) {
            for (FileTranslateEntity1 fileTranslateEntity : mlist) {
                list.add(fileTranslateEntity.clone());
            }
            return list;
        } else {
            return list;
        }
    }
	
	
	
    public static FileNewReceiverService getFileService()
    {
    	return fileReceiverService;
    }
    
    /**
     * Posted from the native callbacks so adapter updates happen on the handler's thread; callers
     * remove any pending copy first, so a burst of callbacks coalesces into one refresh.
     */
    private Runnable updateRunnable = new Runnable(){
		@Override
		public void run() {
			synchronized (translateEntities) {
				if(FileNewReceiveFragment.fileTranslateAdapter == null)
				    return ;
                FileNewReceiveFragment.fileTranslateAdapter.setFileInfos(getCopyList(translateEntities));
                FileNewReceiveFragment.fileTranslateAdapter.notifyDataSetChanged();
			}
		}
    };
    
    
    /**
     * Sends the sd-full broadcast before refreshing the list, so listeners hear it even when no
     * adapter is attached and the method returns early.
     */
    private Runnable sdCardFullRunnable = new Runnable() {

        @Override
        public void run() {
            LocalBroadcastManager.getInstance(FileNewReceiverService.this).sendBroadcast(sdFull);
            synchronized (translateEntities) {
				if(FileNewReceiveFragment.fileTranslateAdapter == null)
				    return ;
                FileNewReceiveFragment.fileTranslateAdapter.setFileInfos(getCopyList(translateEntities));
                FileNewReceiveFragment.fileTranslateAdapter.notifyDataSetChanged();
			}          
        }
        
    };
    
    /**
     * Scheduled 500 ms after a failed transfer whose error code is 1; like the other first-path
     * runnables it broadcasts first, then refreshes the adapter if present.
     */
    private Runnable netWorkExceptionRunnable = new Runnable(){
		@Override
		public void run() {
		    LocalBroadcastManager.getInstance(FileNewReceiverService.this).sendBroadcast(networkException);
			synchronized (translateEntities) {
				if(FileNewReceiveFragment.fileTranslateAdapter == null)
				    return ;
                FileNewReceiveFragment.fileTranslateAdapter.setFileInfos(getCopyList(translateEntities));
                FileNewReceiveFragment.fileTranslateAdapter.notifyDataSetChanged();
			}
		}
    };
    
	/**
	 * Posted at the end of every first-path session, success or failure, so the final state of the
	 * last entry (complete flag, error code, over flag) reaches the list.
	 */
	private Runnable completeRunnable = new Runnable(){
    	@Override
    	public void run() {
    	    LocalBroadcastManager.getInstance(FileNewReceiverService.this).sendBroadcast(complete);
			synchronized (translateEntities) {
				if(FileNewReceiveFragment.fileTranslateAdapter == null)
				    return ;
                FileNewReceiveFragment.fileTranslateAdapter.setFileInfos(getCopyList(translateEntities));
                FileNewReceiveFragment.fileTranslateAdapter.notifyDataSetChanged();
			}
    	}
	};
	
	/**
	 * Called before a new receive starts; clear() needs no extra lock because the list is
	 * synchronized, and resetting mIndex makes the next onTransformFile start a fresh entry.
	 */
	void resetInfos()
	{
	    mIndex = -1;
		translateEntities.clear();
	}
	
	public void onRecvFile(String ip,int port) {
		// Only one native receiver exists at a time: any earlier handle is deleted before the list
		// is reset and a new one is created.
		if(recvfile_handle!=0){
			EmtFileCast.deleteRecv(recvfile_handle);
			recvfile_handle = 0;
		}
		resetInfos();
		
		// The callback methods below run whenever EmtFileCast calls them and share
		// translateEntities with the handler runnables, so each takes the list's lock and leaves
		// all adapter work to handler posts.
		recvfile_handle = EmtFileCast.createRecv(new EmtFileCast.FileCastCallback() {
			// Per-session throttle time for progress refreshes, in uptime milliseconds.
			long lastUpdateTime = 0;
			
			@Override
			public void onTransformSize(long nsize) {
				// Progress always applies to the last entry, the one onTransformFile appended most
				// recently; with an empty list the size is dropped. Refreshes are throttled to one
				// per 500 ms: after a post at 1000, calls at 1200 and 1400 only store the size,
				// and the call at 1600 posts again because 1600 − 1000 = 600 > 500.
				synchronized (translateEntities) {
					int length = translateEntities.size();
					if (length > 0) {
						FileTranslateEntity1 fileTranslateEntityt = translateEntities.get(length - 1);
						FileInfo fileInfo = fileTranslateEntityt.getFileInfo();
						fileInfo.setReceiveFileLength(nsize);//修改数据，会因为引用的问题，有可能导致列表显示偏差
						
						if(SystemClock.uptimeMillis()-lastUpdateTime>500){
							handler.removeCallbacks(updateRunnable);
							handler.post(updateRunnable);
							lastUpdateTime = SystemClock.uptimeMillis();
						}
					}
				}
			}
			
			@Override
			public void onTransformFile(int nindex,String szsubpath,long nsize) {
				synchronized (translateEntities) {
					// Paths are normalised to backslash separators so the helper methods below
					// only need to look for a backslash.
					if(!TextUtils.isEmpty(szsubpath))
					    szsubpath = getReplacePath(szsubpath);
				    
					// A changed index starts a new top-level item: the previous last entry is
					// marked complete and over unless nindex is 0, then a new entry is built. The
					// same index means another piece of the current item, handled in the else
					// branch.
					if(mIndex!=nindex){  
						//上一个文件正常结束
						if(translateEntities.size()>0){
							FileTranslateEntity1 fileTranslateEntityt = translateEntities.get(translateEntities.size() - 1);
							fileTranslateEntityt.setFileName(fileTranslateEntityt.getFileName());
							if (nindex != 0) {
								fileTranslateEntityt.setReceiveComplete(true);
								fileTranslateEntityt.setOver(true);
							}
						}
						
						FileTranslateEntity1 fileTranslateEntityt = new FileTranslateEntity1();
						FileInfo fileInfo = new FileInfo();
						fileInfo.setFileLength(nsize); 
						fileTranslateEntityt.setFileInfo(fileInfo);
						
						
						// A path counts as part of a folder when it contains any backslash;
						// isDirtory alone only catches paths ending in one. Example:
						// "photos/trip/a.jpg" becomes photos\trip\a.jpg, isDirtory is false and
						// isFileDirtory is true, so the entry is a folder named "photos" at
						// REAL_FILE_RECVSEND_PATH/photos and its FileInfo shows
						// "photos/.../a.jpg".
						boolean dirs = isDirtory(szsubpath);
                        if(!dirs)
                            dirs = isFileDirtory(szsubpath);
                        
						String fileName = null;
						if(dirs){
						    fileName = getRootDirName(szsubpath);
						    fileTranslateEntityt.setFileType(false);
						    fileTranslateEntityt.setFileName(fileName);
						    String filePath = RenvifenApplication.REAL_FILE_RECVSEND_PATH
	                                + File.separator + fileName;
						    fileTranslateEntityt.setFilePath(filePath);
						    
						    if (!isDirtory(szsubpath)) {// 文件位于文件夹内
	                            String perName = getOmitName(szsubpath);
	                            fileInfo.setFileType(true);
	                            fileInfo.setFileName(perName);
	                            fileInfo.setFileLength(nsize);
	                        }
						}else{
						    fileName = getFileName(szsubpath);
						    fileTranslateEntityt.setFileType(true);
	                        fileTranslateEntityt.setFileName(fileName);
	                        String filePath = RenvifenApplication.REAL_FILE_RECVSEND_PATH
	                                + File.separator + fileName;
	                        fileTranslateEntityt.setFilePath(filePath);
						}
						
						// An entry with the same display name is removed before the new one is
						// appended, so a resent file or folder appears once, moved to the end
						// where onTransformSize updates it.
						FileTranslateEntity1 fileT = findFile(fileName);
						if (fileT != null) {
							translateEntities.remove(fileT);
						}
						translateEntities.add(fileTranslateEntityt);
						mIndex = nindex;
					}else{
					
					    // Same index: the entry already exists, so only its FileInfo changes to
					    // show the current sub-item; a path ending in a backslash marks a folder
					    // (type false), anything else a file. This needs a non-empty list, which
					    // the new-index branch provides once it has run in the session.
					    int length = translateEntities.size();
					    FileTranslateEntity1 fileTranslateEntityt = translateEntities.get(length - 1);
					    FileInfo fileInfo = fileTranslateEntityt.getFileInfo();
			            if(isDirtory(szsubpath)){            
			                String perName = getOmitName(szsubpath);
			                fileInfo.setFileType(false);
                            fileInfo.setFileName(perName);
                            fileInfo.setFileLength(nsize);
			            }else{
			                String perName = getOmitName(szsubpath);
                            fileInfo.setFileType(true);
                            fileInfo.setFileName(perName);
                            fileInfo.setFileLength(nsize);
			            }
					}
					
					// Every file callback, new or repeated index, ends with one coalesced refresh.
					handler.removeCallbacks(updateRunnable);
					handler.post(updateRunnable);
				}
			}

			@Override
			public void onTransformComplete(boolean bok) {
				synchronized (translateEntities) {
					
					// The error code is read first and sent through filedisSendResult with the
					// port, whatever bok says.
					int error = EmtFileCast.getLastError(recvfile_handle);
                    filedisSendResult(port, error);

					// The free-space poll ends with the session. On failure, code 1 schedules the
					// network broadcast and codes 2 or 3 the sd-full broadcast unless the poll
					// already did; other codes schedule neither, only the completion broadcast
					// below.
					handler.removeCallbacks(timeCheckSdCardRunnable);
					if (!bok) {
                        if (error == 1) {
                            handler.postDelayed(netWorkExceptionRunnable, 500);
                        } else if ((error == 2) || (error == 3)) {
                            // 接受SD卡空间满了
                            if (!isCheckSdCardException) {
                                handler.removeCallbacks(sdCardFullRunnable);
                                handler.postDelayed(sdCardFullRunnable, 500);
                            }
                        }
                    }
					
					
					// The last entry takes the outcome: complete on success, otherwise not
					// complete plus the error code; either way it is marked over.
					int length = translateEntities.size();
					if(length>0){
					    FileTranslateEntity1 fileTranslateEntityt = translateEntities.get(length - 1);
						fileTranslateEntityt.setFileName(fileTranslateEntityt.getFileName());
						if(bok)
						    fileTranslateEntityt.setReceiveComplete(true);
						else{
						    fileTranslateEntityt.setReceiveComplete(false);
						    fileTranslateEntityt.setErrorCode(error);
						}
						
						fileTranslateEntityt.setOver(true);
					}
					
					// Resets per-session state so the next onTransformFile starts a new entry and
					// the sd-full guard is armed again; completeRunnable is then posted regardless
					// of bok.
					mIndex = -1;
					isCheckSdCardException = false;
					handler.removeCallbacks(completeRunnable);
					handler.post(completeRunnable);
					//更新媒体库,通知文件系统 
		        	SdcardMananger.syncSdCardFilesToExternalDatabase(getApplicationContext());
				}
			}

		});
		
		// Address and receive directory are set on the handle before startRecv; the directory is
		// created if absent, and the result of mkdirs is not checked.
		EmtFileCast.setRecvAddr(recvfile_handle, ip, port);
		File filedirFile = new File(RenvifenApplication.REAL_FILE_RECVSEND_PATH);
		filedirFile.mkdirs();
		EmtFileCast.setRecvDir(recvfile_handle, RenvifenApplication.REAL_FILE_RECVSEND_PATH);
		EmtFileCast.startRecv(recvfile_handle);
		
		// Readiness is reported through the command task only after startRecv has been called.
		filedisSendReady(port);
	}
		
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Publishes this instance for getFileService; onBind returns null, so other components
		// reach the service through this static rather than by binding.
		fileReceiverService=this;
	}


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Cancels every pending first-path runnable so nothing scheduled by the previous session fires
	 * into the new one, then clears the fragment's sd-full mark. Runs on the caller's thread,
	 * unlike the close methods.
	 */
	public void startNativeReceiver(final String ip,final int port){
		handler.removeCallbacks(timeCheckSdCardRunnable);
		handler.removeCallbacks(completeRunnable);
		handler.removeCallbacks(updateRunnable);
		handler.removeCallbacks(sdCardFullRunnable);
		handler.removeCallbacks(netWorkExceptionRunnable);
		
        FileNewReceiveFragment.isSdCardFullMark = false;
		
        onRecvFile(ip, port);
	}
	
	public void closeNativeReceiver() {
		
	    // Teardown is posted to the handler, so runnables already posted without delay run first;
	    // the entry list is kept, so the adapter still shows the last session.
	    handler.post(new Runnable() {
	        
	        @Override
	        public void run() {
	        	handler.removeCallbacks(timeCheckSdCardRunnable);
	        	handler.removeCallbacks(updateRunnable);
	        	handler.removeCallbacks(sdCardFullRunnable);
	        	handler.removeCallbacks(netWorkExceptionRunnable);
	        	isCheckSdCardException = false;
	            if (recvfile_handle != 0) {
					EmtFileCast.deleteRecv(recvfile_handle);
					recvfile_handle = 0;
				}
	       }
	    });
	}
	
	public void stopNativeReceiver() {
        
        // Releases only the native handle, on the handler's thread; scheduled runnables, the entry
        // list and isCheckSdCardException are left as they are.
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                if (recvfile_handle != 0) {
                    EmtFileCast.deleteRecv(recvfile_handle);
                    recvfile_handle = 0;
                }
                
            }
        });
    }
	
	/**
	 * Actions for the second receive path; its runnables only broadcast and never touch the
	 * adapter.
	 */
	Intent update2 = new Intent("file_rec_update_prgress_2");
	Intent complete2 = new Intent("file_rec_complete_2");
	Intent start2 = new Intent("file_rec_start_2");
    Intent sdFull2 = new Intent("sdcard_full_2");
    Intent networkException2 = new Intent("network_exception_2");
	//接收startRunnable2，completeRunnable2，updateRunnable2,sdCardFullRunnable2
    private Runnable updateRunnable2 = new Runnable()
    {
        @Override
        public void run()
        {
        	LocalBroadcastManager.getInstance(FileNewReceiverService.this).sendBroadcast(update2);
        }
    };

    /**
     * Broadcast on every onTransformFile call of the second path, not only for new indices.
     */
    private Runnable startRunnable2 = new Runnable()
    {
        @Override
        public void run()
        {
            LocalBroadcastManager.getInstance(FileNewReceiverService.this).sendBroadcast(start2);
        }
    };

    private Runnable sdCardFullRunnable2 = new Runnable()
    {
        @Override
        public void run()
        {
            LocalBroadcastManager.getInstance(FileNewReceiverService.this).sendBroadcast(sdFull2);
        }
    };

    private Runnable netWorkExceptionRunnable2 = new Runnable()
    {
        @Override
        public void run()
        {
            LocalBroadcastManager.getInstance(FileNewReceiverService.this).sendBroadcast(networkException2);
        }
    };

    private Runnable completeRunnable2 = new Runnable()
    {
        @Override
        public void run()
        {
            LocalBroadcastManager.getInstance(FileNewReceiverService.this).sendBroadcast(complete2);
        }
    };

    /**
     * Cancels pending second-path broadcasts and starts onRecvFile1; unlike startNativeReceiver it
     * leaves the fragment's sd-full mark unchanged.
     */
    public void startNativeReceiver1(final String ip, final int port)
    {
        handler.removeCallbacks(startRunnable2);
        handler.removeCallbacks(completeRunnable2);
        handler.removeCallbacks(updateRunnable2);
        handler.removeCallbacks(sdCardFullRunnable2);
        handler.removeCallbacks(netWorkExceptionRunnable2);

        onRecvFile1(ip, port);
    }

    /**
     * Posted to the handler like closeNativeReceiver, but also clears the entries and mIndex,
     * since onRecvFile1 does not reset them when it starts.
     */
    public void closeNativeReceiver1()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mIndex = -1;
                translateEntities.clear();

                handler.removeCallbacks(startRunnable2);
                handler.removeCallbacks(completeRunnable2);
                handler.removeCallbacks(updateRunnable2);
                handler.removeCallbacks(sdCardFullRunnable2);
                handler.removeCallbacks(netWorkExceptionRunnable2);

                if (recvfile_handle != 0) {
                    EmtFileCast.deleteRecv(recvfile_handle);
                    recvfile_handle = 0;
                }
            }
        });
    }

    public void onRecvFile1(String ip, int port)
    {
        // Replaces any existing handle but keeps the entry list, so entries from earlier
        // second-path sessions remain until the list is cleared.
        if (recvfile_handle != 0) {
            EmtFileCast.deleteRecv(recvfile_handle);
            recvfile_handle = 0;
        }

        recvfile_handle = EmtFileCast.createRecv(new EmtFileCast.FileCastCallback()
        {
                long lastUpdateTime = 0;

                @Override
                public void onTransformSize(long nsize)
                {
                    // Same 500 ms throttle as the first path, but the refresh is only the progress
                    // broadcast.
                    synchronized(translateEntities)
                    {
                        int length = translateEntities.size();
                        if (length > 0) {
                            FileTranslateEntity1 fileTranslateEntityt = translateEntities
                                    .get(length - 1);
                            FileInfo fileInfo = fileTranslateEntityt.getFileInfo();
                            fileInfo.setReceiveFileLength(nsize);
                            if(SystemClock.uptimeMillis()-lastUpdateTime>500){
                    			handler.removeCallbacks(updateRunnable2);
        			            handler.post(updateRunnable2);
        			            lastUpdateTime = SystemClock.uptimeMillis();
                    		}
                        }
                    }
                }

                @Override
                public void onTransformFile(int nindex, String szsubpath, long nsize)
                {
                    synchronized(translateEntities)
                    {
                        if (!TextUtils.isEmpty(szsubpath))
                            szsubpath = getReplacePath(szsubpath);

                        // Each new index adds a plain file entry named after the last path
                        // segment; folders are not detected here, and a repeated index changes no
                        // entry.
                        if (mIndex != nindex) {

                            FileTranslateEntity1 fileTranslateEntityt = new FileTranslateEntity1();
                            FileInfo fileInfo = new FileInfo();
                            fileInfo.setFileLength(nsize);
                            fileTranslateEntityt.setFileInfo(fileInfo);

                            String fileName = null;
                            fileName = getFileName(szsubpath);
                            fileTranslateEntityt.setFileType(true);
                            fileTranslateEntityt.setFileName(fileName);
                            String filePath = RenvifenApplication.REAL_FILE_RECVSEND_PATH
                                    + File.separator + fileName;
                            fileTranslateEntityt.setFilePath(filePath);

                            // Same-name entries are replaced as in the first path, so the newest
                            // one sits at the end.
                            FileTranslateEntity1 fileT = findFile(fileName);
                            if (fileT != null) {
                                translateEntities.remove(fileT);
                            }
                            translateEntities.add(fileTranslateEntityt);
                            mIndex = nindex;
                        }

                        handler.removeCallbacks(startRunnable2);
                        handler.post(startRunnable2);
                    }
                }

                @Override
                public void onTransformComplete(boolean bok)
                {
                    synchronized(translateEntities)
                    {
                        int error = EmtFileCast.getLastError(recvfile_handle);
                        filedisSendResult(port, error);

                        // Completion is broadcast only on success; a failure yields the network or
                        // sd-full broadcast for codes 1, 2 or 3 and nothing for other codes. No
                        // entry is marked complete or over on this path.
                        if (!bok) {
                            if (error == 1) {
                                handler.postDelayed(netWorkExceptionRunnable2, 500);
                            } else if ((error == 2) || (error == 3)) {
                                // 接受SD卡空间满了
                                if (!isCheckSdCardException) {
                                    handler.removeCallbacks(sdCardFullRunnable2);
                                    handler.postDelayed(sdCardFullRunnable2, 500);
                                }
                            }
                        } else {
                            handler.removeCallbacks(completeRunnable2);
                            handler.post(completeRunnable2);
                        }

                        // Only mIndex is reset, so the next file callback starts a new entry.
                        mIndex = -1;
                        // 更新媒体库,通知文件系统
                        SdcardMananger.syncSdCardFilesToExternalDatabase(getApplicationContext());
                    }
                }

            }
        );

        EmtFileCast.setRecvAddr(recvfile_handle, ip, port);
        
        File newfile = new File(RenvifenApplication.REAL_FILE_RECVSEND_PATH);
		newfile.mkdirs();
		EmtFileCast.setRecvDir(recvfile_handle, RenvifenApplication.REAL_FILE_RECVSEND_PATH);
        EmtFileCast.startRecv(recvfile_handle);

        filedisSendReady(port);
    }
	
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clears the list under its lock and cancels the first path's pending runnables so none
        // runs after the service is destroyed.
        synchronized(translateEntities)
        {
        	 translateEntities.clear();
        }
       
		handler.removeCallbacks(timeCheckSdCardRunnable);
		handler.removeCallbacks(completeRunnable);
		handler.removeCallbacks(updateRunnable);
		handler.removeCallbacks(sdCardFullRunnable);
		handler.removeCallbacks(netWorkExceptionRunnable);
    }

    /**
     * Returns available bytes on primary external storage, or 0 when its root is missing. Above
     * API 18 getAvailableBytes is used; otherwise block count times block size is computed in
     * double, avoiding int overflow: 1,000,000 blocks of 4096 bytes gives 4,096,000,000, beyond
     * the int range.
     */
    @SuppressLint("NewApi")
    private static double checkLeftSize()
    {
    	File fileDir = null;
    	fileDir = new File(Environment.getExternalStorageDirectory().getPath());
		if (!fileDir.exists()) {
			return 0;
		}
		
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());

        double sdCardSize = 0;
        if (Build.VERSION.SDK_INT > 18) {
            sdCardSize = statFs.getAvailableBytes();

        } else {
            double sdFreeBlocks = statFs.getAvailableBlocks();
            double sdBlockSize = statFs.getBlockSize();
            sdCardSize = sdFreeBlocks * sdBlockSize;
        }
        return sdCardSize;
    }
    
    /**
     * Linear search for the first entry whose name equals fileName, or null when none matches;
     * callers hold the list's lock, which iterating a synchronized list requires.
     */
    private FileTranslateEntity1 findFile(String fileName){
		FileTranslateEntity1 t = null;
		for (Iterator<FileTranslateEntity1> iterator = translateEntities.iterator(); iterator.hasNext();) {
			t = iterator.next();
			if(t.getFileName().equals(fileName)){
				return t;
			}
		}
		return null;
	}
    
    
    /**
     * Does nothing when the network service or its task station is absent; otherwise the
     * common-command task reports readiness for this port. The cast assumes TASK_COMMONCMD is an
     * LTaskCommonCmd.
     */
    public void filedisSendReady(int port)
    {
    	if (NetService.getNetService() != null){
			LTaskStation lTaskStation = NetService.getNetService().getMtasks();
			if (lTaskStation != null){
				LTaskCommonCmd lTaskCommonCmd = (LTaskCommonCmd) lTaskStation
						.getTask(LTaskStation.TASK_COMMONCMD);
				lTaskCommonCmd.filedisSendReady(port);
			}
		}
    }
    
    /**
     * Same lookup as filedisSendReady, reporting the error code from getLastError for this port.
     */
    public void filedisSendResult(int port,int errorCode)
    {
    	if (NetService.getNetService() != null){
			LTaskStation lTaskStation = NetService.getNetService().getMtasks();
			if (lTaskStation != null){
				LTaskCommonCmd lTaskCommonCmd = (LTaskCommonCmd) lTaskStation
						.getTask(LTaskStation.TASK_COMMONCMD);
				lTaskCommonCmd.filedisSendResult(port, errorCode);
			}
		}
    }


    /**
	 * ---------------------------------- 关于文件夹传输------------------------------------------
	 * */
	public String getReplacePath(String path) {
		// Turns every forward slash into a backslash: "a/b/c" becomes a\b\c. The replacement holds
		// an escaped backslash because replaceAll treats a backslash in the replacement as an
		// escape, so each slash yields one backslash.
		String regularString = "/";
		String placeString = "\\\\";
		return path.replaceAll(regularString, placeString);
	}

	public boolean isDirtory(String path) {
		// True only when a non-empty path ends in a backslash: dir\ is a folder, dir\a.txt is not.
		// With no backslash lastIndexOf gives -1, which never equals length - 1 for a non-empty
		// string.
		boolean isDirtory = false;
		if (!TextUtils.isEmpty(path)) {
			int length = path.length();
			int index = path.lastIndexOf("\\");
			if (index == (length - 1)) {
				isDirtory = true;
			}
		}
		return isDirtory;
	}
	
	public boolean isFileDirtory(String path) {
        // True when the path contains a backslash anywhere, so it also covers files nested in a
        // folder; null or empty gives false.
        boolean isDirtory = false;
        if (!TextUtils.isEmpty(path)) {
            if(path.contains("\\")) {
                isDirtory = true;
            }
        }
        return isDirtory;
    }
	

	public String getFileName(String path) {
		// Text after the last backslash, or the whole path if it has none: dir\sub\a.txt gives
		// "a.txt" and dir\ gives an empty string. Null or empty input returns null.
		String fileNames = null;
		if (!TextUtils.isEmpty(path)) {
		    if(path.contains("\\")){
		        int index = path.lastIndexOf("\\");
	            fileNames = path.substring(index + 1);
		    }else{
		        fileNames = path;
		    }
			
		}
		return fileNames;
	}
	
	public String getRootDirName(String path) {
        // Text before the first backslash: dir\sub\a.txt gives "dir"; a path without one is
        // returned whole, and null or empty gives null.
        String fileNames = null;
        if (!TextUtils.isEmpty(path)) {
            if(path.contains("\\")){
                int index = path.indexOf("\\");
                fileNames = path.substring(0,index);
            }else{
                fileNames = path;
            }
            
        }
        return fileNames;
    }
	
	public String getOmitName(String path) {
		// Shortens a backslash path for display, joining with forward slashes and keeping only the
		// first and last segments when there are more than two: a.txt stays, dir\a.txt gives
		// "dir/a.txt", dir\sub\a.txt gives "dir/.../a.txt". split drops trailing empty parts, so
		// dir\ gives "dir" and a lone backslash, which splits to nothing, is returned unchanged.
		// The path must not be null.
		String newPerName = null;
		String[] splitNames = path.split("\\\\");
		if (splitNames != null && splitNames.length == 0) {// 长度为0
			newPerName = path;
		} else if (splitNames != null && splitNames.length == 1) {// 只有字符串，把它截取下来
			newPerName = splitNames[0];
		} else if (splitNames != null && splitNames.length == 2) {// 长度为2
			newPerName = splitNames[0] + "/" + splitNames[1];
		} else if (splitNames != null && splitNames.length > 2) {// 长度大于2
			int length = splitNames.length;
			newPerName = splitNames[0] + "/" + "..." + "/"
					+ splitNames[length - 1];
		} else {
			newPerName = path;
		}
		return newPerName;
	}
    
}
