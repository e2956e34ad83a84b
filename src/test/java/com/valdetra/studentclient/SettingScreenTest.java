package com.valdetra.studentclient;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.preference.PreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings screen of a wired classroom: the float-bar group goes, the decoding choices stay.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {

	@Test
	public void wiredSettingsKeepDecodingChoices() {
		PreferenceActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertNull(settings.findPreference("isshow_floatbar"));
		assertNotNull(settings.findPreference("encode1"));
	}
}
