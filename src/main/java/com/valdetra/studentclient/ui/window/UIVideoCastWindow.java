/*
 * Window frame that passes a caller-supplied content view to BaseWindowFrame and adds nothing
 * else.
 */
package com.valdetra.studentclient.ui.window;

import android.content.Context;
import android.view.View;

import com.renvifen.lib.ui.window.BaseWindowFrame;

public class UIVideoCastWindow extends BaseWindowFrame {
	public UIVideoCastWindow(Context service,View contentView) {
		super(service,contentView);
	}
}
