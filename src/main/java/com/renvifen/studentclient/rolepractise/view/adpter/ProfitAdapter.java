package com.renvifen.studentclient.rolepractise.view.adpter;

import android.content.Context;

/**
 * Adapter of the role practice panel's profit list, which has no items yet.
 */
public class ProfitAdapter extends EmptyListAdapter {

	public ProfitAdapter(Context context) {
	}
}
