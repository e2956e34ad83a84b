/*
 * Hosts the spoken practice fragment full screen and passes only volume up and volume down to the
 * default key handling. The fragment is added only when there is no saved state.
 */
package com.valdetra.studentclient.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.valdetra.studentclient.fragment.UniteSpokenPrictiseFragment_;
import com.renvifen.smart.banke.R;

public class UIUniteSpokenPractiseActivity extends StudentBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			FragmentTransaction t = getSupportFragmentManager().beginTransaction();
			t.add(R.id.centerContainer,
					UniteSpokenPrictiseFragment_.builder().build()).commit();
		}
		// Applied on every create, so a recreated activity returns to full screen too.
		fullScrennDisplay(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			return super.onKeyDown(keyCode, event);
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return super.onKeyDown(keyCode, event);
		}
		// Any key other than volume up or down, including back, is consumed here and does nothing.
		return true;
	}

}
