/*
 * Device admin receiver that adds no behaviour of its own and hands every broadcast to
 * DeviceAdminReceiver.
 */
package com.renvifen.lib.broadcast;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 设备管理员广播接收器.
 */

public class RenvifenDeviceAdminReceiver extends DeviceAdminReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
