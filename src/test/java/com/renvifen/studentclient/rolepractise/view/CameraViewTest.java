package com.renvifen.studentclient.rolepractise.view;

import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.renvifen.smart.banke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The role practice camera panel shows its gallery, messages, input and member list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraViewTest {

	@Test
	public void panelHoldsItsViews() {
		CameraView panel = new CameraView(RuntimeEnvironment.getApplication());

		assertNotNull(panel.findViewById(R.id.camera_gallery));
		assertNotNull(panel.findViewById(R.id.message_et));
		assertNotNull(panel.findViewById(R.id.message_send_bt));
		assertNotNull(panel.findViewById(R.id.member_lv));
	}
}
