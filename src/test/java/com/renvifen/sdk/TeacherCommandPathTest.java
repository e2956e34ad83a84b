package com.renvifen.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.renvifen.CommonBoolCmdDefine;
import com.renvifen.RenvifenApplication;
import com.renvifen.lib.net.NetService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

/**
 * The path every teacher command takes: the native module (here the console stand-in) calls the
 * callback that LoginStart received, the adapter hands the command to NetService, which queues it
 * and deals with it on the main thread; the app's answers go back out through RenvifenInstance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RenvifenApplication.class)
public class TeacherCommandPathTest {

	/** Notes the commands NetService hands on to its subclass. */
	public static class NotingNetService extends NetService {
		final List<Object[]> dealt = new ArrayList<Object[]>();

		@Override
		protected boolean specialDealOnSubService(int cmd, RecievedArgs args, boolean isStart) {
			dealt.add(new Object[] { cmd, args.getRemoteIp(), isStart });
			return true;
		}
	}

	@Before
	public void setUp() {
		TeacherConsole.reset();
	}

	@After
	public void noServiceLeft() {
		// NetService keeps the running service in a static, which outlives this run in the host
		ReflectionHelpers.setStaticField(NetService.class, "netService", null);
	}

	@Test
	public void teacherCommandReachesTheServiceAndTheAnswerIsSent() {
		NotingNetService service = Robolectric.buildService(NotingNetService.class).create().get();
		ShadowLooper.idleMainLooper();
		RenvifenCallBack console = TeacherConsole.callBack();
		assertSame(RenvifenApplication.getRenvifenApp().getNativeCallBackAdpater(), console);

		console.onRecieveBooleanCmd("00-11", "10.0.0.9", CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_STU_CALL_TEACH, 1);
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

		assertEquals(1, service.dealt.size());
		assertArrayEquals(new Object[] { CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_STU_CALL_TEACH, "10.0.0.9", true }, service.dealt.get(0));

		service.sendCancelUpHand(Collections.singletonList("00-11"));
		List<TeacherConsole.Sent> sent = TeacherConsole.sent("sendBOOLCmd");
		assertEquals(1, sent.size());
		assertEquals(101, sent.get(0).args.get(0));
		assertArrayEquals(new String[] { "00-11" }, (String[]) sent.get(0).args.get(1));
	}
}
