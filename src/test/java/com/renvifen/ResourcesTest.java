package com.renvifen;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.renvifen.smart.banke.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {

	/** The app's own resources reach the code through R: the video extensions read at start. */
	@Test
	public void mediaTypeArrayComesFromAppResources() {
		String[] exts = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.media_type);
		assertTrue(Arrays.asList(exts).contains(".mp4"));
	}
}
