/*
 * Tests how VisitApp handles reply statuses and the saved login, using the real HTTP executor
 * against the stub server started by TestServer. A test signs in by saving a UserInfo row through
 * DataCacheManager. It then sends a user-info GET whose query picks the stub's reply and idles the
 * main looper until the Poster, registered on the default EventBus, has that reply. setUp and
 * tearDown reset the static singletons by reflection (the current user, the cache manager, the
 * toast flag and the default bus), so no state carries from one test to the next.
 */
package com.rennevan.visit.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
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

import android.content.Intent;

import com.lannevo.zyzk.eventbus.LogoutRefreshEvent;
import com.lannevo.zyzk.ui.LoginActivity;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.http.responseBean.UserInfoResponseBean;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.util.ToastUtils;

import common.http.api.config.ApiUrls;
import de.greenrobot.event.EventBus;

/** VisitApp's handling of reply statuses (1002 / other) and the login state kept in the database. */
@RunWith(RobolectricTestRunner.class)
public class VisitAppTest {

	/** A screen-like poster that keeps its replies and the logout notice. */
	public static class Poster {
		/**
		 * Deliveries are kept in arrival order; request() waits on replies becoming non-empty, and
		 * tests read the status from index 0.
		 */
		public final List<UserInfoResponseBean> replies = new ArrayList<UserInfoResponseBean>();
		public final List<LogoutRefreshEvent> logouts = new ArrayList<LogoutRefreshEvent>();

		/**
		 * The bus picks subscriber methods by the name onEventMainThread and the parameter type,
		 * so replies and logout notices land in separate lists.
		 */
		public void onEventMainThread(UserInfoResponseBean reply) {
			replies.add(reply);
		}

		public void onEventMainThread(LogoutRefreshEvent event) {
			logouts.add(event);
		}
	}

	private final Poster poster = new Poster();
	private VisitApp app;

	@BeforeClass
	public static void startServer() {
		// This must run before ApiUrls is loaded, because request() reads ApiUrls.USER_INFO_URL;
		// TestServer.start throws if ApiUrls already holds another BASE_URL.
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		TestServer.clearRequests();
		VisitApp.currentUser = null;
		// Clears the cached manager instance by reflection, so this test does not start with the
		// previous test's manager.
		setStatic(DataCacheManager.class, "mCacheManager", null);
		// Toasts are turned back on so that the toast assertions see this test's text.
		setStatic(ToastUtils.class, "canShow", true);
		app = (VisitApp) RuntimeEnvironment.getApplication();
		// tearDown drops the default bus, so the poster is registered on a new default instance
		// each time.
		EventBus.getDefault().register(poster);
	}

	@After
	public void tearDown() throws Exception {
		VisitApp.currentUser = null;
		setStatic(DataCacheManager.class, "mCacheManager", null);
		// Dropping the default instance also discards the poster's registration, so each test's
		// bus has only its own poster.
		setStatic(EventBus.class, "defaultInstance", null);
	}

	/**
	 * getDeclaredField throws when the name is absent, which fails the test instead of silently
	 * skipping the reset.
	 */
	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Signs in the way LoginActivity does: the UserInfo row (id 0) saved through DataCacheManager. */
	private UserInfo signIn() {
		UserInfo u = new UserInfo();
		u.setUuid("u1");
		u.setToken("t1");
		// uuid u1 and token t1 are the values that the login-state test later expects to read back
		// from the database.
		DataCacheManager.getInstance(app).saveUserInfo(u);
		return u;
	}

	private UserInfo savedRow() {
		// Returns the row with id 0; after a status 1002 reply the test expects null here.
		return DataCacheManager.getInstance(app).selectByID(UserInfo.class, 0);
	}

	private void request(String query) {
		app.httpExecutor.executeGetRequest(ApiUrls.USER_INFO_URL + query, UserInfoResponseBean.class, poster, null);
		// The test fails unless a reply arrives within 10 s. The extra 100 ms of idling lets work
		// the app posts after the reply (the logout notice, the activity start, the toast) run
		// before the assertions.
		assertTrue(TestServer.idleUntil(() -> !poster.replies.isEmpty(), 10000));
		TestServer.idleUntil(() -> false, 100);
	}

	@Test
	public void status1002_signsOutClearsTheRowAndOpensLogin() {
		signIn();
		// The query t=expired selects the stub reply that carries status 1002.
		request("?t=expired");

		assertNull(VisitApp.currentUser);
		assertNull(savedRow());
		assertEquals(1, poster.logouts.size());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The app starts LoginActivity from the application context rather than an activity, and
		// Android requires FLAG_ACTIVITY_NEW_TASK for such a start.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherStatus_showsStatusTextAndKeepsTheUserSignedIn() {
		UserInfo u = signIn();
		request("?t=bad");

		assertEquals(1001, poster.replies.get(0).status);
		assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
		// assertSame checks that the in-memory user is the same object signIn saved, not a
		// reloaded copy.
		assertSame(u, VisitApp.currentUser);
		assertNotNull(savedRow());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(poster.logouts.isEmpty());
	}

	@Test
	public void loginState_rowIdZeroSavedOnSignInAndReadBackOnStart() throws Exception {
		UserInfo u = signIn();
		// Saving through DataCacheManager is expected to set VisitApp.currentUser to that same
		// object as well.
		assertSame(u, VisitApp.currentUser);
		assertEquals("t1", savedRow().getToken());

		// the next start of the app: nobody in memory, the row in the database
		VisitApp.currentUser = null;
		// The bus is reset before onCreate so the simulated restart runs against a fresh default
		// bus.
		setStatic(EventBus.class, "defaultInstance", null);
		// Calling onCreate again stands for the next launch; it must load row 0 back into
		// currentUser.
		app.onCreate();
		assertNotNull(VisitApp.currentUser);
		assertEquals(0, VisitApp.currentUser.getId());
		assertEquals("u1", VisitApp.currentUser.getUuid());
		assertEquals("t1", VisitApp.currentUser.getToken());
	}
}
