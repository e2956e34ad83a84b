package com.renvifen.lib.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvifen.lib.entity.FileInformation;
import com.renvifen.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The file list shows each file's name and size in its row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageFileBrowerAdapterTest {

	@Test
	public void rowShowsNameAndSize() {
		FileInformation file = new FileInformation();
		file.name = "notes.txt";
		file.pathWithName = "/sdcard/notes.txt";
		file.fileType = "text";
		file.fileSize = 2048;
		Application app = RuntimeEnvironment.getApplication();
		ImageFileBrowerAdapter adapter = new ImageFileBrowerAdapter(app, Arrays.asList(file), null);

		View row = adapter.getView(0, null, new LinearLayout(app));

		assertEquals("notes.txt", ((TextView) row.findViewById(R.id.text)).getText().toString());
		assertEquals("2KB", ((TextView) row.findViewById(R.id.file_size)).getText().toString());
	}
}
