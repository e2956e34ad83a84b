package com.renvifen.video.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.renvifen.RenvifenApplication;
import com.renvifen.sdk.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * The video screens' replies, from a small video server on 127.0.0.1 found through the
 * "video_address" setting, or handed to the handler as the http library hands them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RenvifenApplication.class)
public class VideoResponsesTest {

	private HttpServer server;
	private FragmentActivity activity;
	private final CountDownLatch answersReceived = new CountDownLatch(1);
	private final CountDownLatch receiptLetGo = new CountDownLatch(1);
	private final List<String> sentAnswers = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
		RenvifenApplication.getRenvifenApp().writeValueToPerference(VideoInterfaceImpl.url,
				"http://127.0.0.1:" + server.getAddress().getPort() + "/uod");
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	@After
	public void stopServer() {
		receiptLetGo.countDown();
		server.stop(0);
	}

	/**
	 * A video's info, as many questions as the video's id whose text names the video, the answers'
	 * receipt, which waits until the test lets it go, and a server error for the opinions' answers.
	 */
	private void answer(HttpExchange exchange) throws java.io.IOException {
		String query = exchange.getRequestURI().getQuery();
		String id = query == null ? "" : query.substring(query.indexOf('=') + 1);
		String path = exchange.getRequestURI().getPath();
		String question = "{\"Id\":" + id + ",\"Question\":\"Question of " + id + "\",\"DisplayOrder\":\"1\","
				+ "\"EvaluationAnswers\":[{\"Id\":1,\"Answer\":\"Yes\"}]}";
		String body = path.endsWith("/GetProgramById")
				? "{\"Id\":" + id + ",\"Name\":\"Lesson " + id + "\",\"Actor\":\"Li\"}"
				: "[" + String.join(",", Collections.nCopies(id.matches("\\d+") ? Integer.parseInt(id) : 1, question)) + "]";
		int status = path.endsWith("/SaveUserPinionAnswer") ? 500 : 200;
		if (path.endsWith("/SaveUserEvaluationAnswer")) {
			sentAnswers.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
			answersReceived.countDown();
			try {
				receiptLetGo.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			body = "{\"IsSuccess\":\"true\"}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	@Test
	public void sharedHandlerHandsRepliesToItsListener() throws Exception {
		final List<Object> got = new ArrayList<Object>();
		HttpResponseHandler handler = new HttpResponseHandler();
		handler.setJson_key("info");
		handler.setHttpResponseResult(new HttpResponseHandler.IHttpResponseResult() {
			public void onSuccess(Map<String, String> result) {
				got.add(result.get("info"));
			}

			public void onFailure(int statusCode, String message) {
				got.add(statusCode + " " + message);
			}
		});

		Throwable notFound = new HttpResponseException(404, "Not Found");
		handler.onSuccess(200, null, new JSONObject("{\"Id\":7}"));
		handler.onFailure(404, null, notFound, (JSONObject) null);

		assertEquals(2, got.size());
		assertEquals("{\"Id\":7}", got.get(0));
		assertEquals("404 " + notFound.getMessage(), got.get(1));
	}

	@Test
	public void infoArrivingAfterTheScreenIsLeftIsDropped() {
		VideoInfoFragment info = new VideoInfoFragment(video(7));
		show(info);
		activity.getSupportFragmentManager().beginTransaction().remove(info).commitNow();

		// the reply comes in after the fragment is gone: it must not take the app down
		assertTrue("the info came in", until(() -> ReflectionHelpers.getField(info, "videoInfo") != null));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void questionsOfTheNextVideoReplaceThoseShown() {
		VideoInvestigateFragment investigate = new VideoInvestigateFragment();
		show(investigate);
		ListView list = activity.findViewById(R.id.option_listview);

		investigate.initData(video(1));
		assertTrue("the first video's question is shown", until(() -> list.getAdapter() != null));
		investigate.initData(video(2));
		until(() -> "Question of 2".equals(question(list)));

		assertEquals("Question of 2", question(list));
	}

	@Test
	public void receiptArrivingAfterTheScreenIsLeftIsDropped() {
		VideoInvestigateFragment investigate = new VideoInvestigateFragment();
		show(investigate);
		ListView list = activity.findViewById(R.id.option_listview);
		investigate.initData(video(1));
		assertTrue("the question is shown", until(() -> list.getAdapter() != null));
		((VideoEvaluation) list.getAdapter().getItem(0)).getEvaluationAnswers().get(0).setChecked(true);

		activity.findViewById(R.id.investigate_submit).performClick();
		assertTrue("the answers went out", until(() -> answersReceived.getCount() == 0));
		activity.getSupportFragmentManager().beginTransaction().remove(investigate).commitNow();
		receiptLetGo.countDown();

		// the receipt comes in after the fragment is gone: it must not take the app down
		long end = System.currentTimeMillis() + 1000;
		until(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void twoQuickSubmitsEachSendTheWholeAnswers() {
		receiptLetGo.countDown();
		VideoInvestigateFragment investigate = new VideoInvestigateFragment();
		show(investigate);
		ListView list = activity.findViewById(R.id.option_listview);
		investigate.initData(video(300));
		assertTrue("the questions are shown", until(() -> list.getAdapter() != null));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			((VideoEvaluation) list.getAdapter().getItem(i)).getEvaluationAnswers().get(0).setChecked(true);
		}

		activity.findViewById(R.id.investigate_submit).performClick();
		activity.findViewById(R.id.investigate_submit).performClick();
		until(() -> sentAnswers.size() == 2);

		String whole = "userEvaluationAnswers=" + String.join("||", Collections.nCopies(300, "300,300,1||"));
		assertEquals("both taps sent their answers", 2, sentAnswers.size());
		assertTrue("each tap sent the whole answers", whole.equals(sentAnswers.get(0)) && whole.equals(sentAnswers.get(1)));
	}

	@Test
	public void opinionsTheServerFailsToSaveAreReportedAsFailed() {
		VideoSuggestFragment suggest = new VideoSuggestFragment();
		show(suggest);
		ListView list = activity.findViewById(R.id.option_listview);
		suggest.initData(video(1));
		assertTrue("the question is shown", until(() -> list.getAdapter() != null));
		((VideoPinioInfo) list.getAdapter().getItem(0)).setContent("Clear");

		activity.findViewById(R.id.investigate_submit).performClick();
		String failed = activity.getString(R.string.submit_failed);
		until(() -> failed.equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(failed, ShadowToast.getTextOfLatestToast());
	}

	private static VideoBean video(int id) {
		VideoBean bean = new VideoBean();
		bean.setId(id);
		return bean;
	}

	private static String question(ListView list) {
		return ((VideoEvaluation) list.getAdapter().getItem(0)).getQuestion();
	}

	private void show(Fragment fragment) {
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper, where the replies are delivered, until the condition holds. */
	private static boolean until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return condition.getAsBoolean();
	}
}
