package com.renvifen.file;

import com.renvifen.sdk.TeacherConsole;

import java.io.File;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native UDT file receiver. When the app names the folder to receive into, the
 * files the teacher offered (TeacherConsole.offerFile) are copied there on the transfer thread,
 * each reported to the callback with its path, size, progress (0 to 100) and completion.
 */
@Implements(NativeUdpFileTransportManager.class)
public class ShadowNativeUdpFileTransportManager {

    private volatile UdpFileTransportNativeCallBack callBack = null;

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void InitializeRecv(String strIpAddress, String strDestDir, int nPort,
            UdpFileTransportNativeCallBack callBack) {
        this.callBack = callBack;
    }

    @Implementation
    protected void UnInitializeRecv() {
        callBack = null;
    }

    @Implementation
    protected boolean NetStartReceiverThread() {
        return true;
    }

    @Implementation
    protected void NetStopReceiverThread() {
    }

    @Implementation
    protected void NetReceiveFile(final String filePath) {
        final UdpFileTransportNativeCallBack cb = callBack;
        if (cb == null) {
            return;
        }
        FileCopier.run(new Runnable() {
            @Override
            public void run() {
                for (File src : TeacherConsole.takeOfferedFiles()) {
                    File dst = new File(filePath, src.getName());
                    cb.NotifyReceiveFileName(dst.getAbsolutePath());
                    cb.NotifyReceiveFileSize(src.length());
                    try {
                        FileCopier.copy(src, dst, new FileCopier.Progress() {
                            @Override
                            public void copied(long done, long total) {
                                cb.NotifyReceiveProcess(total == 0 ? 100f : done * 100f / total);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        continue;
                    }
                    cb.NotifyReceiveCompleted();
                }
            }
        });
    }
}
