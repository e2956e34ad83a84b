package com.renvifen.studentclient.rolepractise.view.adpter;

import android.content.Context;

/**
 * Adapter of the role practice panel's member list, which has no items yet.
 */
public class MemberAdapter extends EmptyListAdapter {

	public MemberAdapter(Context context) {
	}
}
