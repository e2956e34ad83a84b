package com.renvifen.studentclient.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.studentclient.record.bean.RecordFileInfo;
import com.renvifen.studentclient.record.bean.RecordFileNameUtils;
import com.renvifen.studentclient.record.bean.RecordFileTable;
import com.renvifen.studentclient.record.bean.RecordFileTableHelper;
import com.renvifen.studentclient.record.bean.RecordPathConfig;
import com.renvifen.studentclient.record.bean.RecordSelfEvent;
import com.renvifen.studentclient.record.bean.RecordSelfStateEnum;
import com.renvifen.studentclient.record.bean.RecordSelfTimeEvent;
import com.renvifen.studentclient.record.service.SelfRecordBackgroundService;
import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.db.MyDBHelper;

/**
 * The student's own recording from the bottom record bar: the file is named after the PC name and
 * kept in RecordFileTable with the seconds the bar counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RenvifenApplication.class)
public class SelfRecordServiceTest {

	private ServiceController<SelfRecordBackgroundService> service;

	@Before
	public void freshDatabase() {
		// the app's database helper is a static that outlives a run in the host, with its recordings
		ReflectionHelpers.setStaticField(MyDBHelper.class, "dbHelper", null);
	}

	@After
	public void serviceEnds() {
		// else it stays on the app's bus, which outlives this run in the host, and records what a
		// later run's record bar starts
		if (service != null) {
			service.destroy();
		}
	}

	@Test
	public void stoppedRecordingIsKeptWithItsLength() {
		StudentCoreNetService.classMgrName2 = "PC7";
		service = Robolectric.buildService(SelfRecordBackgroundService.class).create();

		BusProvider.getInstance().post(new RecordSelfEvent(RecordSelfStateEnum.Start));
		BusProvider.getInstance().post(new RecordSelfTimeEvent(7));
		BusProvider.getInstance().post(new RecordSelfEvent(RecordSelfStateEnum.Stop));

		MyDBHelper db = MyDBHelper.getDBHelperInstance(RuntimeEnvironment.getApplication());
		String path = onlyRecordedPath(db);

		RecordFileInfo info = new RecordFileTableHelper(db).queryByFilePath(path);
		assertEquals(7, info.getTimeLength());
		assertEquals(RecordPathConfig.getRecDirByRecordVoice(false) + "/" + info.getFileName(), path);
		assertTrue(info.getFileName(), info.getFileName().matches("PC7_\\d{8}_\\d{6}\\.mp3"));
	}

	@Test
	public void recordingStillRunningWhenTheServiceEndsIsKept() {
		StudentCoreNetService.classMgrName2 = "PC7";
		ServiceController<SelfRecordBackgroundService> ending = Robolectric.buildService(SelfRecordBackgroundService.class).create();

		BusProvider.getInstance().post(new RecordSelfEvent(RecordSelfStateEnum.Start));
		BusProvider.getInstance().post(new RecordSelfTimeEvent(5));
		ending.destroy();

		MyDBHelper db = MyDBHelper.getDBHelperInstance(RuntimeEnvironment.getApplication());
		String path = onlyRecordedPath(db);
		assertEquals(5, new RecordFileTableHelper(db).queryByFilePath(path).getTimeLength());
	}

	@Test
	public void teacherPathGivesItsLastSegment() {
		StudentCoreNetService.classMgrName2 = "PC7";
		assertEquals("PC7_a.mp3", RecordFileNameUtils.getRecordFileName("D:\\x\\a.mp3"));
		assertEquals("PC7_rec.mp3", RecordFileNameUtils.getRecordFileName("D:\\x\\rec\\"));
		assertEquals("D:\\x", RecordFileNameUtils.getRecordSubmitPath("D:\\x\\a.mp3"));
		assertEquals("a.mp3", RecordFileNameUtils.getRecordSubmitPath("a.mp3"));
	}

	/** The path of the one recording the records table holds. */
	private static String onlyRecordedPath(MyDBHelper db) {
		Cursor cursor = db.getReadableDatabase().query(RecordFileTable.TableName,
				new String[] { RecordFileTable.FilePathField }, null, null, null, null, null);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		String path = cursor.getString(0);
		cursor.close();
		return path;
	}
}
