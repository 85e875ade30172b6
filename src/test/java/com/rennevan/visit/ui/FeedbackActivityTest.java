/*
 * Tests the feedback screen against TestServer without ScreenTestSupport. setUp clears
 * DataCacheManager's singleton, turns ToastUtils.canShow on and installs a signed-in user by hand.
 * submit starts FeedbackActivity, types the text and taps the title's 提交. The tests then check the
 * toast, whether the screen finished, and what, if anything, was posted.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;

import com.lannevo.zyzk.R;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.util.ToastUtils;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/** Send feedback (J109), started from 我的 → 意见反馈 as MeFragment does (signed in, no extras). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		TestServer.clearRequests();
		setStatic(DataCacheManager.class, "mCacheManager", null);
		// canShow is set true so that the toasts under test are shown.
		setStatic(ToastUtils.class, "canShow", true);
		UserInfo user = new UserInfo();
		user.setUid("u1");
		user.setToken("tk1");
		VisitApp.currentUser = user;
	}

	@After
	public void tearDown() throws Exception {
		VisitApp.currentUser = null;
		setStatic(DataCacheManager.class, "mCacheManager", null);
		// EventBus's default instance is dropped, so the next getDefault call creates a new bus.
		setStatic(EventBus.class, "defaultInstance", null);
	}

	/**
	 * Writes a private static field through reflection, and a wrong field name throws and fails
	 * setUp or tearDown.
	 */
	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	private static FeedbackActivity submit(String text) {
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().get();
		assertEquals("提交", a.title_right_tv.getText().toString());
		((EditText) a.findViewById(R.id.tv_feedback)).setText(text);
		a.title_right_tv.performClick();
		return a;
	}

	// J109
	@Test
	public void j109_feedbackText_isSentAndThanked() {
		FeedbackActivity a = submit("  题库能否加上解析？ ");
		assertTrue(TestServer.idleUntil(() -> "感谢您的反馈！".equals(ShadowToast.getTextOfLatestToast()), 15000));
		assertTrue(a.isFinishing());

		RecordedRequest r = TestServer.lastRequest("/zauth/feedback");
		assertEquals("POST", r.method);
		// Surrounding spaces are trimmed before posting, and the app version is sent along with
		// the text.
		assertEquals("题库能否加上解析？", r.form.get("content"));
		assertEquals(VisitApp.ccbVersion, r.form.get("version"));
	}

	// J109: text made only of spaces counts as blank
	@Test
	public void j109_blankFeedback_isRejectedAndNothingSent() {
		FeedbackActivity a = submit("   ");
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		// The always-false condition turns this into a plain 200 ms wait, giving any request time
		// to arrive before the test asserts none was logged.
		TestServer.idleUntil(() -> false, 200);
		assertNull(TestServer.lastRequest("/feedback"));
		assertFalse(a.isFinishing());
	}
}
