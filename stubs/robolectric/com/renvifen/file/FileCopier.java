package com.renvifen.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The copying under the file transfer stand-ins: a file of this machine is copied in chunks on
 * the transfer thread, which reports the bytes copied so far after each chunk, as the native
 * transfers report from their own threads.
 */
public final class FileCopier {

    /** Told the bytes copied so far. */
    public interface Progress {
        void copied(long done, long total);
    }

    private static final int CHUNK = 64 * 1024;

    private static final ExecutorService transfers = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "file transfer stand-in");
            t.setDaemon(true);
            return t;
        }
    });

    private FileCopier() {
    }

    /** Runs a transfer on the transfer thread, after the ones before it. */
    public static void run(Runnable transfer) {
        transfers.execute(transfer);
    }

    public static void copy(File src, File dst, Progress progress) throws IOException {
        File parent = dst.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        long total = src.length();
        long done = 0;
        byte[] buf = new byte[CHUNK];
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    progress.copied(done, total);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
