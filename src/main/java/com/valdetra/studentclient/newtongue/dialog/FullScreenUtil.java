/*
 * Hides the system navigation bar and shows it again, by passing false or true to
 * PhysicsConrolService.showSystemNavigateBar.
 */
package com.valdetra.studentclient.newtongue.dialog;

import com.renvifen.lib.service.PhysicsConrolService;

public class FullScreenUtil {
    public synchronized static void fullScreen(){
        PhysicsConrolService.showSystemNavigateBar(false);
    }

    public synchronized static void notFullScreen(){
        PhysicsConrolService.showSystemNavigateBar(true);
    }
}
