package com.renvifen.studentclient.rolepractise.view.adpter;

import android.content.Context;

/**
 * Adapter of the role practice panel's camera list, which has no items yet.
 */
public class CameraAdapter extends EmptyListAdapter {

	public CameraAdapter(Context context) {
	}
}
