package com.renvifen.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.renvifen.RenvifenApplication;

/**
 * Settings go through RenvifenApplication's preference read and write, which keep each value's
 * type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RenvifenApplication.class)
public class PerferenceSettingHelperUtilsTest {

	@Test
	public void firstStartClearsTheFirstStartFlag() {
		RenvifenApplication app = (RenvifenApplication) RuntimeEnvironment.getApplication();
		assertFalse(app.readValueFromPerference("isFirstTimeStart", true, Boolean.class));
	}

	@Test
	public void valuesReadBackByTheirType() {
		RenvifenApplication app = (RenvifenApplication) RuntimeEnvironment.getApplication();
		app.writeValueToPerference("chooseChannel", "3");
		app.writeValueToPerference("voice_opt", Integer.valueOf(2));
		assertEquals("3", app.readValueFromPerference("chooseChannel", "1", String.class));
		assertEquals(Integer.valueOf(2), app.readValueFromPerference("voice_opt", 0, Integer.class));
		// A value stored as another type gives the default, as a missing one does.
		assertEquals("0", app.readValueFromPerference("voice_opt", "0", String.class));
		assertEquals("0", app.readValueFromPerference("voice_engine", "0", String.class));
	}
}
