package com.valdetra.studentclient.vote;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvifen.dialog.RenvifenDlgManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The screen a student takes a photo answer on, which the teacher's end of the answer closes.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeShootScreenTest {

	@Test
	public void aClosedScreenNoLongerHearsTheTeachersClose() {
		ActivityController<UITakeShootActivity> closed = Robolectric.buildActivity(UITakeShootActivity.class).setup();
		closed.pause().stop().destroy();
		ActivityController<UITakeShootActivity> open = Robolectric.buildActivity(UITakeShootActivity.class).setup();

		RenvifenDlgManager.getInstance().finishActivity(UITakeShootActivity.class);
		assertTrue(open.get().isFinishing());
		assertFalse("the bus still holds the closed screen", closed.get().isFinishing());
		open.pause().stop().destroy();
	}
}
