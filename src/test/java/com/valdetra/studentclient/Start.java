package com.valdetra.studentclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.renvifen.sdk.TeacherConsole;
import com.valdetra.studentclient.filedemand.FileDemandImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import stubs.netdisk.NetDiskServer;

/**
 * Starts the student client in Robolectric, the host it runs in, and prints the screen that shows.
 * The host's part and no more: the device (a landscape tablet), the services the app starts, the
 * launcher's activity, frames drawn while time passes, and the activities the app starts.
 *
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.valdetra.studentclient.Start
 */
public class Start {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure f : result.getFailures()) {
			System.out.println("START FAILED: " + f.getMessage());
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
	public static class Run {

		@Test
		public void start() throws IOException {
			Application app = RuntimeEnvironment.getApplication();
			TabletStorage.mount(6L << 30); // the tablet's storage: 6 GB of its 16 GB free
			System.out.println("Application: " + app.getClass().getName());
			startServers(app);

			ActivityController<?> portal = Robolectric.buildActivity(launcherActivity(app)).setup();
			Activity current = portal.get();
			System.out.println("Launcher: " + current.getClass().getName());

			// Time passes on the device: the app's delayed start of its services, the launcher's
			// animation (drawn frame by frame) and whatever the app starts meanwhile.
			for (int frame = 0; frame < 300; frame++) {
				ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
				drawFrame(current);
				createStartedServices(app);
				Intent next = shadowOf(app).getNextStartedActivity();
				if (next != null && next.getComponent() != null) {
					current = startActivity(next);
				}
			}
			System.out.println();
			System.out.println("Screen: " + current.getClass().getName());
			print(current.getWindow().getDecorView(), "");
		}

		/**
		 * The classroom's servers (stand-ins) on this machine: the school's disk server at the address
		 * res/raw/netdisk_config names, serving target/netdisk (a first run makes the student's
		 * account "student", password "123456"), and the teacher's course library, serving
		 * target/courses.
		 */
		private static void startServers(Application app) throws IOException {
			Properties config = new Properties();
			try (InputStream in = app.getResources().openRawResource(com.renvifen.sdk.R.raw.netdisk_config)) {
				config.load(in);
			}
			URL disk = new URL(config.getProperty("NET_DISK_URL"));
			File diskFolder = new File("target/netdisk");
			File users = new File(diskFolder, "users.properties");
			diskFolder.mkdirs();
			if (!users.exists()) {
				Files.write(users.toPath(), "student=123456\n".getBytes(StandardCharsets.UTF_8));
			}
			new NetDiskServer(diskFolder).start(disk.getPort());
			File courses = new File("target/courses");
			courses.mkdirs();
			TeacherConsole.startCourseLibrary(courses);
			System.out.println("Disk server: " + disk + " serving " + diskFolder.getAbsolutePath());
			System.out.println("Course library: http://" + TeacherConsole.ADDRESS + ":"
					+ FileDemandImpl.BASE_PORT + "/ serving " + courses.getAbsolutePath());
		}

		private static Class<? extends Activity> launcherActivity(Application app) {
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			try {
				return Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}

		private static Activity startActivity(Intent intent) {
			try {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				System.out.println("Started: " + cls.getName());
				return Robolectric.buildActivity(cls, intent).setup().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}

		private static void createStartedServices(Application app) {
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
				if (name == null) {
					continue;
				}
				try {
					Class<? extends Service> cls = Class.forName(name).asSubclass(Service.class);
					Robolectric.buildService(cls, intent).create().startCommand(0, 1);
					System.out.println("Service: " + name);
				} catch (Throwable e) {
					System.out.println("Service not started: " + name + " (" + e + ")");
				}
			}
		}

		private static void drawFrame(Activity activity) {
			View root = activity.getWindow().getDecorView();
			if (root.getWidth() > 0 && root.getHeight() > 0) {
				Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bitmap));
				bitmap.recycle();
			}
		}

		private static void print(View view, String indent) {
			if (view.getVisibility() != View.VISIBLE) {
				return;
			}
			StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
			if (view.getId() != View.NO_ID) {
				try {
					line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
				} catch (Exception e) {
					line.append(" #").append(view.getId());
				}
			}
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				line.append(" \"").append(((TextView) view).getText()).append('"');
			}
			System.out.println(line);
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					print(group.getChildAt(i), indent + "  ");
				}
			}
		}
	}
}
