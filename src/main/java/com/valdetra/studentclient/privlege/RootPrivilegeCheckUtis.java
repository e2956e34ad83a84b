/*
 * Treats screen-capture support as the root privilege check. The support flag from
 * ELCPlay.screenCapIsSupport() is asked for once and kept in static fields, and an optional
 * variant shows a toast when the result is false.
 */
package com.valdetra.studentclient.privlege;

import android.content.Context;
import android.widget.Toast;

import com.renvifen.sdk.R;

import org.libsdl.app.ELCPlay;

public class RootPrivilegeCheckUtis {
    //记录应用是否已检测过
    private static boolean bdetect = false;
    private static boolean bcansnap = false;

    /**
     * 判断系统是否具有root 权限
     */
    public static boolean isRootPrivilegeCheck(Context mContext) {
        return canSnapshot();
    }

    /**
     * bdetect is set on the first call, so every later call returns the cached bcansnap without
     * asking the native side again for the life of the process.
     */
    public static boolean canSnapshot()
    {
        if(!bdetect){
            bdetect = true;
            bcansnap = ELCPlay.screenCapIsSupport();
        }
        return bcansnap;
    }
    /**
     * 判断系统是否具有root 权限，如果没有，则弹出toast 提示用户
     */
    public static boolean isRootPrivilegeCheckAndToast(Context mContext){
        boolean isRootPrivilegeCheck = isRootPrivilegeCheck(mContext);
        if (!isRootPrivilegeCheck){
            Toast.makeText(mContext, R.string.root_privilege_toast,3000).show();
        }
        return isRootPrivilegeCheck;
    }
}
