package com.rennevan.visit.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.lannevo.zyzk.ui.ZyzkMainActivity;
import com.rennevan.visit.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import zyzk.server.StubServer.RecordedRequest;

/**
 * The push receiver (a rule; the push service is a stand-in that sends nothing): the test hands it
 * what the service would, "action" 10001 with a JSON "payload", or 10002 with the new "clientid".
 */
@RunWith(RobolectricTestRunner.class)
public class GE_PushReceiverTest {

	private Application app;

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		TestServer.clearRequests();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	private void payload(String json) {
		Intent i = new Intent();
		i.putExtra("action", 10001);
		i.putExtra("payload", json.getBytes(StandardCharsets.UTF_8));
		new GE_PushReceiver().onReceive(app, i);
	}

	private int notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
	}

	// A "notification" payload posts one notification that opens the main screen as from a push;
	// other types and unreadable payloads post none.
	@Test
	public void notificationPayload_postsNotificationOpeningMainScreen() {
		payload("{\"type\":\"message\",\"data\":{\"title\":\"x\",\"content\":\"y\"}}");
		payload("not json");
		assertEquals(0, notifications());

		// the text as \\u escapes: the receiver reads the bytes in the platform charset
		payload("{\"type\":\"notification\",\"data\":{\"title\":\"\\u590d\\u8bca\\u63d0\\u9192\",\"content\":\"\\u660e\\u5929\\u4e0a\\u5348\\u590d\\u8bca\"}}");
		assertEquals(1, notifications());
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		assertEquals("复诊提醒", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("明天上午复诊", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertTrue(open.getBooleanExtra("from_push", false));
		assertEquals(ZyzkMainActivity.class.getName(),
				app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
	}

	// A new client id is kept and, with someone signed in, sent to the server.
	@Test
	public void newClientId_signedIn_isUploaded() {
		ScreenTestSupport.signIn("u1", "13800000001").setUid("u1");
		Intent i = new Intent();
		i.putExtra("action", 10002);
		i.putExtra("clientid", "cid-42");
		new GE_PushReceiver().onReceive(app, i);

		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/zauth/update/cid") != null, 10000));
		RecordedRequest r = TestServer.lastRequest("/zauth/update/cid");
		assertEquals("u1", r.form.get("uid"));
		assertEquals("cid-42", r.form.get("cid"));
	}
}
