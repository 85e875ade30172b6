/*
 * Exercises the app's HttpExecutor through a subscriber that posts GET requests and records the
 * reply, status and no-network events sent back on EventBus. Signed out, a zauth address is
 * rewritten to zapi and no auth headers go out. Signed in, zauth stays and uid, ts, token and mtp
 * headers are sent, the token being the MD5 of uid, device token, user token and ts. With no
 * active network nothing is sent, and only the no-network event and a toast appear; an unknown
 * path ends with an error event holding the 404. tearDown drops the default bus, so the next
 * test's poster subscribes to a new one.
 */
package com.rennevan.visit.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.net.ConnectivityManager;

import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.http.responseBean.UserInfoResponseBean;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.util.ToastUtils;

import common.http.api.config.ApiUrls;
import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/** HttpExecutor's rules: zauth/zapi, auth headers, reply and status events to the poster, no network, failure. */
@RunWith(RobolectricTestRunner.class)
public class HttpExecutorTest {

	/** A screen-like poster: sends through the app's HttpExecutor and keeps what comes back to it. */
	public static class Poster {
		public final List<UserInfoResponseBean> replies = new ArrayList<UserInfoResponseBean>();
		public final List<RequestStatusEvent> statuses = new ArrayList<RequestStatusEvent>();
		public final List<NoNetworkEvent> noNetwork = new ArrayList<NoNetworkEvent>();

		void get(String url) {
			VisitApp.getInstance().httpExecutor.executeGetRequest(url, UserInfoResponseBean.class, this, null);
		}

		public void onEventMainThread(UserInfoResponseBean reply) {
			// Every subscriber of this type gets each reply, so only those whose request params
			// name Poster as the poster are kept.
			if (reply.requestParams.posterClass == Poster.class) {
				replies.add(reply);
			}
		}

		public void onEventMainThread(RequestStatusEvent event) {
			if (event.requestParams.posterClass == Poster.class) {
				statuses.add(event);
			}
		}

		/**
		 * Unlike the two handlers above, this one does not check posterClass, so any no-network
		 * event on the bus is counted.
		 */
		public void onEventMainThread(NoNetworkEvent event) {
			noNetwork.add(event);
		}
	}

	private final Poster poster = new Poster();

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		TestServer.clearRequests();
		// A null user is the signed-out state that the first test relies on.
		VisitApp.currentUser = null;
		setStatic(DataCacheManager.class, "mCacheManager", null);
		setStatic(ToastUtils.class, "canShow", true);
		EventBus.getDefault().register(poster);
	}

	@After
	public void tearDown() throws Exception {
		VisitApp.currentUser = null;
		setStatic(DataCacheManager.class, "mCacheManager", null);
		// Clearing this static makes the next EventBus.getDefault() build a new bus, so this
		// test's poster stops receiving events in later tests.
		setStatic(EventBus.class, "defaultInstance", null);
	}

	/**
	 * Sets a static field by name even if it is private; it throws NoSuchFieldException if c does
	 * not declare the field itself.
	 */
	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	private static String md5(String text) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		// Sign 1 keeps the digest positive, and %032x pads with leading zeros, so a digest whose
		// first byte is 0 still gives 32 hex characters.
		return String.format("%032x", new BigInteger(1, d));
	}

	@Test
	public void signedOut_zauthBecomesZapiWithoutAuthHeaders_replyAndStatusesReachThePoster() {
		poster.get(ApiUrls.USER_INFO_URL);
		// Two statuses are expected: a start event and then an end-success event.
		assertTrue(TestServer.idleUntil(() -> poster.replies.size() == 1 && poster.statuses.size() == 2, 10000));

		RecordedRequest sent = TestServer.lastRequest("/user/info");
		assertEquals("/zapi/user/info", sent.path);
		for (String h : new String[] { "uid", "ts", "token", "mtp" }) {
			assertNull(h, sent.header(h));
		}
		UserInfoResponseBean reply = poster.replies.get(0);
		assertEquals(0, reply.status);
		assertEquals("张三", reply.data.name);
		assertEquals(ApiUrls.USER_INFO_URL, reply.requestParams.url);
		assertEquals(RequestStatusEvent.STATUS_REQUEST_START, poster.statuses.get(0).requestStatus);
		assertEquals(RequestStatusEvent.STATUS_REQUEST_END_SUCCESS, poster.statuses.get(1).requestStatus);
		// The end event carries the very params object the reply did, not an equal one.
		assertSame(reply.requestParams, poster.statuses.get(1).requestParams);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signedIn_keepsZauthAndSendsUidTsHashedTokenMtp() throws Exception {
		UserInfo user = new UserInfo();
		user.setUuid("u1");
		user.setToken("t1");
		VisitApp.currentUser = user;
		VisitApp.deviceToken = "d1";
		poster.get(ApiUrls.USER_INFO_URL);
		assertTrue(TestServer.idleUntil(() -> poster.replies.size() == 1, 10000));

		RecordedRequest sent = TestServer.lastRequest("/user/info");
		assertEquals("/zauth/user/info", sent.path);
		assertEquals("u1", sent.header("uid"));
		assertEquals("0", sent.header("mtp"));
		String ts = sent.header("ts");
		assertTrue(ts, ts.matches("\\d{13}"));
		// The expected token is built from the ts actually sent, since the test cannot fix the
		// clock. For a 13-digit ts T, the header must equal md5("u1:d1:t1:T").
		assertEquals(md5("u1:d1:t1:" + ts), sent.header("token"));
	}

	@Test
	public void noNetwork_postsNoNetworkEventShowsTipAndSendsNothing() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the executor sees as no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		poster.get(ApiUrls.USER_INFO_URL);
		// The condition never holds, so this only runs loopers for 300 ms. That gives any request
		// sent by mistake time to reach the server before the emptiness checks.
		TestServer.idleUntil(() -> false, 300);

		assertEquals(1, poster.noNetwork.size());
		assertEquals(ApiUrls.USER_INFO_URL, poster.noNetwork.get(0).requestParams.url);
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertTrue(TestServer.requests().isEmpty());
		// Not even a start status is posted when the network check fails.
		assertTrue(poster.statuses.isEmpty());
	}

	@Test
	public void failedRequest_postsEndErrorWithTheErrorAndNoReply() {
		// BASE_URL plus a zauth path the server does not know, so the request fails with a 404
		// response rather than a connection error.
		poster.get(ApiUrls.BASE_URL + "zauth/no/such/endpoint");
		assertTrue(TestServer.idleUntil(() -> poster.statuses.size() == 2, 10000));

		RequestStatusEvent end = poster.statuses.get(1);
		assertEquals(RequestStatusEvent.STATUS_REQUEST_END_ERROR, end.requestStatus);
		assertNotNull(end.volleyError);
		assertEquals(404, end.volleyError.networkResponse.statusCode);
		// An error produces an end-error status but no reply event.
		assertTrue(poster.replies.isEmpty());
	}
}
