/*
 * Opens the screen that receives a remote screen and later asks it to stop, sharing state through
 * static fields. Callers set ip and port first. The start call copies them into the launch extras,
 * and the stop call sends a local broadcast.
 */
package com.valdetra.studentclient.common.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.valdetra.studentclient.activity.UIReceveRemoteScreenActivity;
import com.renvifen.RenvifenApplication;

public class RemoteScreenUtils {
	
	/**
	 * These are read only when the activity is launched, so changing them afterwards does not
	 * reach a screen that is already running.
	 */
	public static String ip;
	public static int port;
	
	public static boolean isStartRemoteScreenReceive = false;
	
	public static void startRemoteScreenReceiveActivity(){
        try{
            String fragmentName = UIReceveRemoteScreenActivity.class.getCanonicalName();
            Class temp = Class.forName(fragmentName);
            Context context = RenvifenApplication.getRenvifenApp();
            if (null!=context){
                Intent chartIntent = new Intent(RenvifenApplication.getRenvifenApp(), temp);
                // The application context is not an Activity, so Android requires the new task
                // flag to start an activity from it.
                chartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("workingIp", ip);
                bundle.putInt("workingPort", port);
                chartIntent.putExtras(bundle);
                context.startActivity(chartIntent);
            }
        }catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
	}
	
	public static void stopRemoteScreenReceiveActivity(){
		Context context = RenvifenApplication.getRenvifenApp();
		if(null != context){
			// Only receivers registered with LocalBroadcastManager in this process see this
			// action.
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_all_cmd_from_remote"));
		}		
	}
}
