package com.renvifen.studentclient.rolepractise.view.adpter;

import android.content.Context;

/**
 * Adapter of the role practice panel's message list, which has no items yet.
 */
public class MessageAdapter extends EmptyListAdapter {

	public MessageAdapter(Context context) {
	}
}
