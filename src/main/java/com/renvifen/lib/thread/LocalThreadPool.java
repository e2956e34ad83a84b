package com.renvifen.lib.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The process-wide pool on which background jobs run. After shutdown a new pool is made on the
 * next getThreadPool.
 */
public class LocalThreadPool {

	private static LocalThreadPool threadPool = null;

	private final ExecutorService executor;

	private LocalThreadPool() {
		executor = Executors.newCachedThreadPool();
	}

	public static synchronized LocalThreadPool getThreadPool() {
		if (threadPool == null) {
			threadPool = new LocalThreadPool();
		}
		return threadPool;
	}

	public void exeTask(Runnable task) {
		executor.execute(task);
	}

	public void shutdown() {
		synchronized (LocalThreadPool.class) {
			if (threadPool == this) {
				threadPool = null;
			}
		}
		executor.shutdown();
	}
}
