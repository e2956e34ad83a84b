/*
 * Merges groups of audio files: each map entry names an output path and the ordered list of source
 * files that go into it. The expected order is: construct (which sizes the latch to the number of
 * entries), call preBeforeDoMerge, then call doMerge. doMerge starts one coordinator thread, which
 * starts one MyThread per entry. Each MyThread packs its sources into JSON and passes them to the
 * net service's task command. The latch counts the finished workers, and when all are done the
 * coordinator sends message code 5 to the handler unless cancelMerge has cleared isFinishMerge.
 * The threads list is shared so that cancelMerge can check whether any worker is still running.
 */
package com.valdetra.studentclient.newtongue;

import android.os.Handler;

import com.renvifen.lib.net.NetService;
import com.renvifen.logic.LTaskCommonCmd;
import com.renvifen.logic.LTaskStation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.libsdl.app.ELCPlay;

/**
 * 功能描述：音频合并
 */
public class FileMergeLoader {
	private Handler handler;
	private List<Thread> threads = new ArrayList<>();
	/**
	 * Each worker counts this latch down once, so with two output files the coordinator wakes
	 * after both workers finish. A null or empty map gives a count of zero, and then await returns
	 * at once.
	 */
	private CountDownLatch countDownLatch;
	/**
	 * Starts as true, so a run that is never cancelled reports completion. cancelMerge sets it to
	 * false when it finds a worker still running, and that suppresses the completion message.
	 */
	private volatile boolean isFinishMerge = true;

	/**
	 * String :合并后的文件名；
	 * List<String> :合并的原文件数据,该list出现的顺序即合并的顺序
	 */
	private Map<String, List<String>> map;

	public FileMergeLoader(Map<String, List<String>> data, Handler h) {
		map = data;
		handler = h;
		initCountDownLatch();
	}

	public void initCountDownLatch() {
		int size = 0;
		if (null!=map && !map.isEmpty()) {
			size = map.size();
		}
		countDownLatch = new CountDownLatch(size);
	}

	// 在合并前，预处理
	public void preBeforeDoMerge() {
		if (null!=map && !map.isEmpty()) {
			Set<Map.Entry<String, List<String>>> set = map.entrySet();
			Iterator<Map.Entry<String, List<String>>> iterator = set.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, List<String>> next = iterator.next();
				String key = next.getKey();
				// The map key is the output path, and any file already there is deleted so the
				// output is created from scratch.
				File file = new File(key);
				if (null!=file && file.exists()) {
					file.delete();
				}
				String dir = file.getParent();
				File dirFile = new File(dir);
				if (null!=dirFile && !dirFile.exists()) {
					dirFile.mkdirs();
				}
				try {
					//创建一个空文件，便于合并
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 把所有的音频文件进行合并
	 *
	 */
	public void doMerge() {

		if (null!=map && !map.isEmpty()) {
			// The coordinator runs off the calling thread because it blocks on the latch until
			// every worker has counted down.
			new Thread() {
				public void run() {
					super.run();
					Set<Map.Entry<String, List<String>>> set = map.entrySet();
					Iterator<Map.Entry<String, List<String>>> iterator = set.iterator();
					while (iterator.hasNext()) {
						Map.Entry<String, List<String>> next = iterator.next();
						String key = next.getKey();
						List<String> values = next.getValue();
						Thread thread = new MyThread(key, values, countDownLatch);
						threads.add(thread);
						thread.start();
					}
					try {
						if(null!=countDownLatch){
							countDownLatch.await();
							// This is checked after await, so a cancel that cleared the flag while
							// the workers ran keeps message code 5 from reaching the handler.
							if (isFinishMerge) {
								handler.sendEmptyMessage(5);
							}
						} 
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	public boolean isFinishMerge() {
		return isFinishMerge;
	}

	public void setFinishMerge(boolean isFinishMerge) {
		this.isFinishMerge = isFinishMerge;
	}
	/**
	 *    根据主线程把所有的加载子线程的状态保存到主线程中
	 * @param handler
	 */
	public void cancelMerge(Handler handler) {
		if (null!=map && !map.isEmpty() && null!=handler) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// Runs on the looper of the handler passed in and reads the threads list that
					// the coordinator fills. If no worker has been started yet, the flag is left
					// unchanged.
					if (null!=threads && !threads.isEmpty()) {
						boolean isFinish = true;
						for (Thread thread : threads) {
							if (thread instanceof MyThread) {
								MyThread myThread = (MyThread) thread;
								boolean isMergeComplete = myThread.isMergeComplete();
								if (!isMergeComplete) {
									isFinish = false;
									// At the first unfinished worker the native merge is
									// interrupted once and the scan stops, so the flag ends up
									// false.
									ELCPlay.mp3MergeInterrupt();
									break;
								}
							}
						} 
						if (isFinish) {
							setFinishMerge(true);
						} else {
							setFinishMerge(false);
						}
					}
				}
			});
		}
	}

	class MyThread extends Thread {
		private String key;
		private List<String> values;
		private CountDownLatch countDownLatch;
		private boolean isMergeComplete=false;
		
		public MyThread(String key, List<String> values, CountDownLatch countDownLatch) {
			super();
			this.key = key;
			this.values = values;
			this.countDownLatch = countDownLatch;
		}

		public void run() {
			super.run();
			JSONObject jo = new JSONObject();
			try {
				int n = 0;
				for (String str : values) {
					// Keys are consecutive letters starting from ASCII 65: sources [x.mp3, y.mp3]
					// give {"A":"x.mp3","B":"y.mp3"} and n = 2, which is the count passed to the
					// merge call.
					String stext = String.format("%c",(n+65));
					jo.put(stext, str);
					n++;
				}

				String sz = jo.toString();

				if (null != NetService.getNetService()) {
					LTaskStation lTaskStation = NetService.getNetService().getMtasks();
					if (null != lTaskStation) {
						LTaskCommonCmd lTaskCommonCmd = (LTaskCommonCmd) lTaskStation
								.getTask(4104);
						if (null != lTaskCommonCmd) {
							lTaskCommonCmd.mp3simpleMerge(key, sz, n);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Set and counted down even after a caught exception or when the service, station or
			// task is missing, so one failing entry does not block the coordinator.
			isMergeComplete = true;
			countDownLatch.countDown();
		}

		public boolean isMergeComplete() {
			return isMergeComplete;
		} 
	}
}
