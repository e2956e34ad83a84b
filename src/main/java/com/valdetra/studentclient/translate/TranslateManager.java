/*
 * Owns one lazily created TranslateDialog built on the application object, and offers synchronized
 * ways to show it or tear it down.
 */
package com.valdetra.studentclient.translate;

import com.renvifen.RenvifenApplication;

public class TranslateManager {
    private static TranslateDialog translateDialog = null;

    public synchronized static TranslateDialog getTranslateDialog() {
        if (translateDialog == null) {
            translateDialog = new TranslateDialog(
                    RenvifenApplication.getRenvifenApp());
        }

        return translateDialog;
    }

    public synchronized static void showTranslateDialog() {//显示Dialog
        TranslateDialog mDialog = getTranslateDialog();

        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public synchronized static void destroyDismissTranslateDialog() {
        if (null != translateDialog) {
            translateDialog.dismiss();
        }
        // Clearing the reference means the next getTranslateDialog call builds a new dialog,
        // including calls made by incoming translate events.
        translateDialog = null;//方便下次new
    }

    public synchronized static void destroyDismissAllDialog() {

        destroyDismissTranslateDialog();//消除框
    }
}
