/*
 * Tests the password-reset screen against the local test server. `fill` opens the screen with a
 * bare intent, enters a fixed phone number and code plus two password entries, and taps submit.
 * Each test then checks either the toast and the recorded server requests for the matching case,
 * or the mismatch toast and an empty request log. `setUp` and `tearDown` reset shared static state
 * by reflection so that no test sees another's user, cache or event bus.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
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
import com.rennevan.visit.util.ToastUtils;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/** Reset password (J4), started from LoginActivity's 忘记密码 as it does (no extras). */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetActivityTest {

	@BeforeClass
	public static void startServer() {
		// Started once for the whole class; each test only clears the recorded requests.
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		TestServer.clearRequests();
		VisitApp.currentUser = null;
		setStatic(DataCacheManager.class, "mCacheManager", null);
		// Lets toasts through, so `ShadowToast` sees the screen's messages.
		setStatic(ToastUtils.class, "canShow", true);
	}

	@After
	public void tearDown() throws Exception {
		VisitApp.currentUser = null;
		setStatic(DataCacheManager.class, "mCacheManager", null);
		// Drops the default bus, so the next `EventBus.getDefault()` builds a new one with no
		// subscribers left from this test.
		setStatic(EventBus.class, "defaultInstance", null);
	}

	/**
	 * Writes a private static field by reflection; the null receiver works because the field is
	 * static.
	 */
	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	private static PasswordResetActivity fill(String pwd, String again) {
		PasswordResetActivity a = Robolectric.buildActivity(PasswordResetActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PasswordResetActivity.class)).setup().get();
		((EditText) a.findViewById(R.id.regist_phone)).setText("13600000003");
		((EditText) a.findViewById(R.id.regist_auth_code)).setText("1357");
		((EditText) a.findViewById(R.id.regist_pass)).setText(pwd);
		((EditText) a.findViewById(R.id.regist_pass_new)).setText(again);
		// Submitting here means every test starts its checks right after the click.
		a.findViewById(R.id.regist_bt).performClick();
		return a;
	}

	// J4
	@Test
	public void j4_resetPassword_checksCodeThenSendsEncryptedPassword() {
		PasswordResetActivity a = fill("newpw1", "newpw1");
		// Waits up to 15000 ms for the success toast while the looper and the server run.
		assertTrue(TestServer.idleUntil(() -> "密码重置成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
		assertTrue(a.isFinishing());

		RecordedRequest check = TestServer.lastRequest("/zapi/code/check");
		assertEquals("13600000003", check.form.get("uid"));
		assertEquals("1357", check.form.get("val"));
		RecordedRequest reset = TestServer.lastRequest("/zapi/pwd/reset");
		assertEquals("13600000003", reset.form.get("mobile"));
		// The six-character "newpw1" comes back as a value over 100 characters, so the password is
		// not sent as typed.
		assertTrue(reset.form.get("pwd").length() > 100);
	}

	// J4
	@Test
	public void j4_passwordMismatch_showsToastAndSendsNothing() {
		PasswordResetActivity a = fill("newpw1", "newpw2");
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		// A condition that is never true just lets 200 ms pass, so any late request would have
		// been recorded before the check.
		TestServer.idleUntil(() -> false, 200);
		assertTrue(TestServer.requests().isEmpty());
		assertTrue(!a.isFinishing());
	}
}
