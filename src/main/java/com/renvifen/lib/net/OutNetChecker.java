/*
 * Runs a ping against an address on a background thread and reports each attempt to a callback.
 * startCheckThread starts a thread that calls checkPing, passes the attempt number and result to
 * onRetry, and stops on success or sleeps 300 ms before the next try. checkPing runs the system
 * ping command, collects its output and reads the reply count from it. mCurrentRetryTimes and
 * mResult are written by that worker thread.
 */
package com.renvifen.lib.net;

import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OutNetChecker {
	private static final int MAX_RETRY_TIMES = 1;

	public interface NetCheckStatusChange {
		void onRetry(int retryTimes, boolean success);
	}
	
	public OutNetChecker(NetCheckStatusChange change) {
		mChange = change;
	}

	private int mCurrentRetryTimes = 0;
	private NetCheckStatusChange mChange = null;
	private boolean mResult = false;
	
	public void startCheckThread(final String ip) {
		Runnable checkRunable = new Runnable() {
			@Override
			public void run() {
				// The counter is compared before it is incremented. With MAX_RETRY_TIMES = 1, the
				// first test is 0 < 1 and the counter becomes 1, and the next test is 1 < 1, which
				// fails. So exactly one attempt runs, and it is reported as attempt 1.
				for (mCurrentRetryTimes = 0; mCurrentRetryTimes++ < MAX_RETRY_TIMES; ) {
					mResult = checkPing(ip);
					if (mChange != null) mChange.onRetry(mCurrentRetryTimes, mResult);
					if (mResult) break;
					SystemClock.sleep(300L);
				}
			}
		};
		Thread checkThread = new Thread(checkRunable);
		checkThread.start();
	}

	private static boolean checkPing(String ip) {
		Process process = null;
		boolean bret = false;
		try {
			// Asks for three echo requests, so the reply count should be a single digit.
			process = Runtime.getRuntime().exec("ping -c " + 3 + " -w 1000 " + ip);
			InputStream stdout = process.getInputStream();
			StringBuffer outputBuffer = new StringBuffer();

			BufferedReader br = new BufferedReader(new InputStreamReader(stdout));
			String line;
			while ((line = br.readLine()) != null) {
				outputBuffer.append(line);
			}
			process.waitFor();
			int status = 0;
			if (outputBuffer.length() > 0) {
				// the digit two characters before "received" is the number of replies
				int begin = outputBuffer.toString().indexOf("received");
				if (begin > 2) {
					// Takes one character. For example, "3 packets transmitted, 3 received" yields
					// "3".
					String str = outputBuffer.toString().substring(begin - 2, begin - 1);
					str = str.trim();
					// A non-digit here throws NumberFormatException, which is caught below and
					// gives false.
					status = Integer.valueOf(str);
					if (status > 0)
						bret = true;
				}
			}
		}
		catch(IOException e) {
			bret = false;
		}
		catch (NumberFormatException e1) {
			bret = false;
		}
		catch (InterruptedException e2) {
			bret = false;
		}
		finally { 
			// Runs on every path, including the exception paths, so the ping process is always
			// released.
			if (process != null) process.destroy();	
		}
		return bret;
	}	
}
