package com.renvifen.file;

import com.renvifen.sdk.TeacherConsole;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native TCP file transfer to and from the teacher's machine, which is this
 * machine. Sending copies the app's file into the target folder, its name led by the given
 * prefix; receiving copies the file the teacher offered (TeacherConsole.offerFile) to the path
 * the app gives. Both run on the transfer thread and report start, progress (bytes so far), end
 * or error to the listener, naming the teacher's address.
 */
@Implements(NativeTcpFileClient.class)
public class ShadowNativeTcpFileClient {

    private String teacherIp = null;
    private final Map<Long, String> handleIps = new HashMap<Long, String>();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int CreateClient(String strIpAddress, int nPort) {
        teacherIp = strIpAddress;
        return 1;
    }

    @Implementation
    protected void DestroyClient() {
        teacherIp = null;
    }

    @Implementation
    protected void SendFile(String strFile, String strTargetDir, TCPFileTransportListener fileTransportListener,
            String exts, String pre, int pre_type) {
        send(teacherIp, strFile, strTargetDir, fileTransportListener, pre);
    }

    @Implementation
    protected void RecvFile(String strFile, TCPFileTransportListener fileTransportListener) {
        receive(teacherIp, strFile, fileTransportListener);
    }

    @Implementation
    protected void SetSendType(int sendType) {
    }

    @Implementation
    protected long handleCreateClient(String strIpAddress, int nPort) {
        long handle = TeacherConsole.newHandle();
        synchronized (handleIps) {
            handleIps.put(handle, strIpAddress);
        }
        return handle;
    }

    @Implementation
    protected void handleDestroyClient(long handle) {
        synchronized (handleIps) {
            handleIps.remove(handle);
        }
    }

    @Implementation
    protected void handleSendFile(long handle, String strFile, String strTargetDir,
            TCPFileTransportListener fileTransportListener, String exts, String pre, int pre_type, int sendType) {
        send(ipOf(handle), strFile, strTargetDir, fileTransportListener, pre);
    }

    @Implementation
    protected void handleRecvFile(long handle, String strFile, TCPFileTransportListener fileTransportListener) {
        receive(ipOf(handle), strFile, fileTransportListener);
    }

    private String ipOf(long handle) {
        synchronized (handleIps) {
            return handleIps.get(handle);
        }
    }

    private static void send(String ip, String strFile, String strTargetDir, TCPFileTransportListener listener,
            String pre) {
        File src = new File(strFile);
        File dst = new File(strTargetDir, (pre == null ? "" : pre) + src.getName());
        transfer(ip, src, dst, listener);
    }

    private static void receive(final String ip, String strFile, final TCPFileTransportListener listener) {
        final File dst = new File(strFile);
        FileCopier.run(new Runnable() {
            @Override
            public void run() {
                List<File> offered = TeacherConsole.takeOfferedFiles();
                if (offered.isEmpty()) {
                    listener.onHappenError(ip, "the teacher offered no file");
                    return;
                }
                copy(ip, offered.get(0), dst, listener);
            }
        });
    }

    private static void transfer(final String ip, final File src, final File dst, final TCPFileTransportListener listener) {
        FileCopier.run(new Runnable() {
            @Override
            public void run() {
                copy(ip, src, dst, listener);
            }
        });
    }

    private static void copy(final String ip, File src, File dst, final TCPFileTransportListener listener) {
        if (!src.isFile()) {
            listener.onHappenError(ip, "no such file: " + src);
            return;
        }
        listener.onStartFile(ip, src.getName(), src.length());
        try {
            FileCopier.copy(src, dst, new FileCopier.Progress() {
                @Override
                public void copied(long done, long total) {
                    listener.udpateProgress(ip, done);
                }
            });
        } catch (IOException e) {
            listener.onHappenError(ip, e.getMessage());
            return;
        }
        listener.onFileTransportEnd(ip);
    }
}
