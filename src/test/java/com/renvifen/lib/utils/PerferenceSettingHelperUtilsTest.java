package com.renvifen.lib.utils;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.renvifen.RenvifenApplication;

/**
 * The first start writes the first-start flag through RenvifenApplication's preference helpers, so
 * the next start reads it back as false.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RenvifenApplication.class)
public class PerferenceSettingHelperUtilsTest {

	@Test
	public void firstStartClearsTheFirstStartFlag() {
		RenvifenApplication app = (RenvifenApplication) RuntimeEnvironment.getApplication();
		assertFalse(app.readValueFromPerference("isFirstTimeStart", true, Boolean.class));
	}
}
