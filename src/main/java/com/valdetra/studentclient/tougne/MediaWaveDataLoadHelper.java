/*
 * Builds a coarse amplitude outline of an audio source on a background AsyncTask. loadWaveData
 * cancels any earlier task and starts a new one. When parsing is requested, the task first runs
 * EFileWaveLoader with the source and defaultWavepath, polling its progress every 500 ms. It then
 * reads defaultWavepath, reduces each block of five 16-bit samples to its peak absolute value, and
 * gives the listener each value written twice, on the UI thread.
 */
package com.valdetra.studentclient.tougne;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;

import com.renvifen.lib.utils.BusProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

import org.libsdl.app.EFileWaveLoader;

public class MediaWaveDataLoadHelper {
	public interface LoadingWave {
		// 加载开始
		void onLoadStart();

		// 加载进度改变
		void onLoadingProgressChange(int progress);

		// 加载完成
		void onFinished(short[] waveData);
	}

	private static int pathindex = 0;

	// 获得保存路径
	public static String getNextSavePath() {
		// Every call returns the same fixed path, so successive loads overwrite one file.
		return defaultWavepath;
	}

	public static String defaultWavepath = Environment
			.getExternalStorageDirectory() + "/mediawave.waebin"; // 解析后的音频数据

	// wav源文件路径
	private String url = null;
	/**
	 * loadWaveData overwrites this before each task starts; the task reads it on the background
	 * thread.
	 */
	public boolean mneedparse = true ;
	private MyLoadTask loadTask = null;
	/**
	 * Written by the background task and checked by readDataFromFile, so a cancelled task skips
	 * reading the file.
	 */
	private boolean isCanceled = false;

	public MediaWaveDataLoadHelper() {
		BusProvider.getInstance().register(this);
	}

	public static String defaultWavepath() {
		return defaultWavepath;
	}

	/**
	 * cancel(true) may interrupt the running task. Clearing loadTask makes a second call skip the
	 * task step. Each call also unregisters this helper from BusProvider.
	 */
	public void cancelLoading() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		BusProvider.getInstance().unregister(this);
	}

	private short[] readDataFromFile() {
		// Returning null is only reached for a cancelled task, whose onPostExecute AsyncTask does
		// not call.
		if (isCanceled)
			return null;

		File file = new File(defaultWavepath);

		// This is the block size: five consecutive samples become one outline value.
		int dataCounstPerSeconds = 5;

		short[] datas = new short[dataCounstPerSeconds];

		// 文件中16位采样点的个数（裸流数据）
		long bitcounts = file.length() / 2;

		// Example: a 1,000,000-byte file holds 500,000 samples and yields 100,000 values. Samples
		// left over after the last full block are dropped, so 12 samples give 2 values.
		int allDataCounts = (int) (bitcounts / dataCounstPerSeconds);

		short[] endDatas = new short[allDataCounts];

		try {

			// The whole file is read into one direct buffer whose size is the file length cast to
			// int.
			ByteBuffer byteBuffer = ByteBuffer.allocateDirect((int) file
					.length());
			byteBuffer.position(0);
			RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
			FileChannel fc = randomAccessFile.getChannel();
			fc.read(byteBuffer, 0);
			randomAccessFile.close();
			// Samples are read in native byte order. The order is set before the short views are
			// created, because each view takes the buffer's order at creation.
			byteBuffer.order(ByteOrder.nativeOrder());

			for (int i = 0; i < allDataCounts; i++) {
				// 读取所有数据并计算
				byteBuffer.position(i * dataCounstPerSeconds * 2);
				// Each block starts at byte offset i × 10. asShortBuffer starts at the current
				// position, so the five shorts read are exactly block i.
				byteBuffer.asShortBuffer().get(datas, 0, dataCounstPerSeconds);
				endDatas[i] = computeToShortWave(datas);
			}

		} catch (FileNotFoundException e) {
			// On an I/O error the method still returns endDatas, with zeros in every block that
			// was not filled.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return endDatas;
	}

	/**
	 * 工具方法，计算一组数据的最大绝对值
	 * 
	 * @param data
	 * @return
	 */
	private short computeToShortWave(short[] data) {
		short maxGain = 0;
		for (int i = 0; i < data.length; i++) {
			// Returns the largest absolute sample in the block, starting from 0, so an all-zero
			// block gives 0.
			short val = (short) Math.abs(data[i]);
			if (val > maxGain) {
				maxGain = val;
			}
		}

		return maxGain;
	}

	private LoadingWave loadingWave = null;

	public void registLoadingListener(LoadingWave loadListener) {
		loadingWave = loadListener;
	}

	/**
	 * 加载某个音频的缩略图数据
	 * 
	 * @param sourcepath
	 *            wav源文件地址
	 * @param needparse 是否需要裸流解析
	 */
	public void loadWaveData(String sourcepath,boolean needparse) {
		// onLoadStart fires on the calling thread before the previous task is cancelled.
		if (loadingWave != null)
			loadingWave.onLoadStart();
		
		mneedparse = needparse;

		url = sourcepath;

		// Cancelling first keeps two tasks from working on the same defaultWavepath at once.
		cancelLoading();

		loadTask = new MyLoadTask();
		loadTask.execute();
	}

	class MyLoadTask extends AsyncTask<Void, Integer, short[]> {
		@Override
		protected short[] doInBackground(Void... params) {

			if (mneedparse) {
				EFileWaveLoader eloader = new EFileWaveLoader(url,
						defaultWavepath);

				// Stops polling when the loader reports it is finished or when the task is
				// cancelled.
				while (!eloader.isFnished()) {
					isCanceled = isCancelled();
					if (isCanceled)
						break;
					SystemClock.sleep(500);

					// Progress is scaled by 100 and truncated to a percent; for example, 0.437
					// becomes 43.
					float prog = eloader.getProgress() * 100;
					publishProgress((int) prog);
				}

				// 如果结束了裸流解析则销毁
				if (eloader != null)
					eloader.eDestroy();
			}

			// By this point eDestroy has already run, whether the loop finished or was cancelled.
			// Cancellation is checked again here so that a cancel arriving during parsing skips
			// the file read.
			isCanceled = isCancelled();
			return readDataFromFile();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			if (loadingWave != null)
				loadingWave.onLoadingProgressChange(values[0]);
		}

		@Override
		protected void onPostExecute(short[] result) {
			// Each value is written twice, side by side, so [3, 7] becomes [3, 3, 7, 7] and the
			// listener receives twice as many points as were computed.
			if (loadingWave != null){
				// 每个值重复两次
				int nlength = result.length ;
				short[] datatmp = new short[nlength * 2] ;
				for(int nIndex = 0 ; nIndex < nlength ; nIndex++){
					short s = result[nIndex] ;
					datatmp[nIndex * 2 + 1] = s ;
					datatmp[nIndex * 2] = s ;
				}
				loadingWave.onFinished(datatmp);
			}
				
		}
	};
}
