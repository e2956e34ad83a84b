/*
 * Single-method callback that receives a FileInformation when a checkbox is clicked.
 */
package com.renvifen.lib.ui.listeners;

import com.renvifen.lib.entity.FileInformation;

public interface OnCheckBoxClickListener {
	public void onCheckBoxClick(FileInformation information);
}
