/*
 * Static gate that approves a snapshot once at least ten seconds have passed since the time last
 * given to setLastTime.
 */
package com.valdetra.studentclient.thumb;

public class SnapshotUtil {
	private static final long delayTime = 1000 * 10;
	private static long lastTime = 0L;
	private static long currentTime = 0L;
	
	public static boolean isApproveSnapt(){
		boolean isApprove = false;
		currentTime = System.currentTimeMillis();
		// Integer division makes the threshold exact: 9999 ms elapsed gives 0 and is refused,
		// while 10000 ms gives 1 and is approved.
		if( (currentTime - lastTime) / delayTime > 0){
			isApprove = true;
		}
		return isApprove;
	}

	public static void setLastTime(long mLastTime){
		lastTime = mLastTime;
	}

}
