/*
 * Runs the sign-in, registration and mobile binding screens under Robolectric and checks the
 * toasts, recorded requests, saved user and finished screens. Each test types into EditTexts by id
 * and clicks a button, then polls TestServer.idleUntil for a toast or for isFinishing before
 * reading the recorded requests. State that outlives a test sits in statics: VisitApp.currentUser,
 * the DataCacheManager instance field, ToastUtils.canShow and EventBus's default instance, which
 * setUp and tearDown reset by reflection. The server starts once per class and its recorded
 * requests are cleared before each test.
 */
package com.lannevo.zyzk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import android.app.Activity;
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

/** Sign in (J2), register (J3) and bind a mobile (J6) through the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		// Clearing first makes requests().isEmpty() and lastRequest see only this test's traffic.
		TestServer.clearRequests();
		VisitApp.currentUser = null;
		setStatic(DataCacheManager.class, "mCacheManager", null);
		// canShow is forced true so the toasts the tests read are shown.
		setStatic(ToastUtils.class, "canShow", true);
	}

	@After
	public void tearDown() throws Exception {
		VisitApp.currentUser = null;
		setStatic(DataCacheManager.class, "mCacheManager", null);
		// Also drops EventBus's default instance so subscribers registered by this test's screens
		// are not kept into the next test.
		setStatic(EventBus.class, "defaultInstance", null);
	}

	/**
	 * Writes a static field by reflection, private ones included; the null receiver works only for
	 * static fields, and a wrong name throws NoSuchFieldException, which fails the test.
	 */
	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	private static <A extends Activity> A start(Class<A> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static <A extends Activity> A start(Class<A> screen) {
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static boolean toastIs(String text) {
		// The literal is compared first so a null latest toast gives false instead of throwing.
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	// J2
	@Test
	public void j2_signInWithSmsCode_sendsCodeThenSavesUserAndCloses() {
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.yzm_phone, "13800000000");
		a.findViewById(R.id.regist_getauth_code).performClick();
		assertTrue(TestServer.idleUntil(() -> toastIs("验证码已经发送"), 10000));
		// The code request is only checked to carry a detail field; its content is not decoded
		// here.
		assertNotNull(TestServer.lastRequest("/zapi/get/code").form.get("detail"));

		type(a, R.id.regist_auth_code, "1234");
		a.findViewById(R.id.yzm_login_bt).performClick();
		// isFinishing is the success signal: the screen finishes itself once the sign-in reply is
		// handled.
		assertTrue("not signed in", TestServer.idleUntil(a::isFinishing, 15000));

		RecordedRequest check = TestServer.lastRequest("/zapi/code/check");
		assertEquals("13800000000", check.form.get("uid"));
		assertEquals("1234", check.form.get("val"));
		assertEquals("13800000000", TestServer.lastRequest("/zapi/code/login").form.get("mobile"));
		// The user is read back from the cache at id 0 to prove it was stored, not only set on
		// VisitApp.
		UserInfo saved = DataCacheManager.getInstance(a).selectByID(UserInfo.class, 0);
		assertEquals("tk1", saved.getToken());
		assertEquals("张三", saved.getName());
		assertEquals("u1", VisitApp.currentUser.getUuid());
	}

	// J2
	@Test
	public void j2_signInWithPassword_postsEncryptedPasswordAndSavesUser() {
		LoginActivity a = start(LoginActivity.class);
		// The password tab must be selected before its fields are typed.
		a.findViewById(R.id.login_tab).performClick();
		type(a, R.id.login_account_edit, "13800000001");
		type(a, R.id.login_pwd_edit, "secret");
		a.findViewById(R.id.login_bt).performClick();
		assertTrue("not signed in", TestServer.idleUntil(a::isFinishing, 15000));

		RecordedRequest login = TestServer.lastRequest("/zapi/login");
		assertEquals("13800000001", login.form.get("mobile"));
		// The six-character password is not posted as typed: a value over 100 characters shows it
		// was encrypted first.
		assertTrue(login.form.get("pwd").length() > 100);
		assertEquals("13800000001", VisitApp.currentUser.getMobile());
		assertTrue(VisitApp.currentUser.isIsvip());
	}

	// J2
	@Test
	public void j2_badPhoneNumber_showsToastAndSendsNothing() {
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.yzm_phone, "12345");
		type(a, R.id.regist_auth_code, "1234");
		a.findViewById(R.id.yzm_login_bt).performClick();
		// The number 12345 fails the local check, so the toast is already there without polling;
		// the 200 ms idle then confirms no request follows.
		assertEquals("请输入合法手机号", ShadowToast.getTextOfLatestToast());
		TestServer.idleUntil(() -> false, 200);
		assertTrue(TestServer.requests().isEmpty());
		assertNull(VisitApp.currentUser);
	}

	// J3
	@Test
	public void j3_register_checksCodeThenRegistersAndSignsIn() {
		// Registration spans two screens: RegistMainActivity checks the code and starts
		// RegistActivity, which Robolectric only records, so the test builds it from the captured
		// intent.
		RegistMainActivity main = start(RegistMainActivity.class);
		type(main, R.id.regist_phone, "13700000002");
		type(main, R.id.regist_auth_code, "2468");
		main.findViewById(R.id.regist_bt).performClick();
		// peek leaves the intent in place for getNextStartedActivity below.
		assertTrue(TestServer.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(RegistActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2468", TestServer.lastRequest("/zapi/code/check").form.get("val"));

		RegistActivity regist = start(RegistActivity.class, next);
		type(regist, R.id.username_et, "李四");
		type(regist, R.id.pwd_et, "pw123");
		type(regist, R.id.pwd_et1, "pw123");
		regist.findViewById(R.id.regist_bt).performClick();
		assertTrue(TestServer.idleUntil(() -> toastIs("注册成功"), 15000));

		RecordedRequest sent = TestServer.lastRequest("/zapi/regist");
		assertEquals("13700000002", sent.form.get("mobile"));
		assertEquals("李四", sent.form.get("name"));
		assertEquals("tk2", VisitApp.currentUser.getToken());
		assertEquals("13700000002", VisitApp.currentUser.getMobile());
		assertTrue(regist.isFinishing());
		// Both screens finish on success, so the flow leaves the code screen as well.
		assertTrue(main.isFinishing());
	}

	// J3
	@Test
	public void j3_passwordMismatch_showsToastAndSendsNothing() {
		// RegistActivity is started directly with the mobile extra the first screen would pass.
		RegistActivity regist = start(RegistActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RegistActivity.class).putExtra("mobile", "13700000002"));
		type(regist, R.id.username_et, "李四");
		type(regist, R.id.pwd_et, "pw123");
		type(regist, R.id.pwd_et1, "pw124");
		regist.findViewById(R.id.regist_bt).performClick();
		// Mismatched passwords are caught before any request, so the toast is read at once.
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		TestServer.idleUntil(() -> false, 200);
		assertTrue(TestServer.requests().isEmpty());
	}

	/**
	 * A minimal signed-in user with uuid and token only and no mobile, which the taken-number test
	 * relies on when it expects getMobile to stay null.
	 */
	private static void signIn() {
		UserInfo user = new UserInfo();
		user.setUuid("u1");
		user.setToken("t1");
		VisitApp.currentUser = user;
	}

	// J6
	@Test
	public void j6_bindMobile_checksNumberAndCodeThenSavesIt() {
		signIn();
		MobileBdActivity a = start(MobileBdActivity.class);
		type(a, R.id.regist_phone, "13900000001");
		type(a, R.id.regist_auth_code, "5678");
		a.findViewById(R.id.regist_bt).performClick();
		assertTrue(TestServer.idleUntil(() -> toastIs("绑定手机号成功"), 10000));

		// The order checked is the existence query, then the code check, then the mobile change;
		// afterwards the cached user holds the new number and the bound flag.
		assertEquals("mobile=13900000001", TestServer.lastRequest("/zauth/user/mobile/exist").query);
		assertEquals("5678", TestServer.lastRequest("/zauth/code/check").form.get("val"));
		assertEquals("13900000001", TestServer.lastRequest("/zauth/mobile/change").form.get("mobile"));
		assertTrue(a.isFinishing());
		UserInfo saved = DataCacheManager.getInstance(a).selectByID(UserInfo.class, 0);
		assertEquals("13900000001", saved.getMobile());
		assertTrue(saved.isIsbdmobile());
	}

	// J6
	@Test
	public void j6_numberTaken_showsItsToastAndStops() {
		signIn();
		MobileBdActivity a = start(MobileBdActivity.class);
		type(a, R.id.regist_phone, "13900000009");
		type(a, R.id.regist_auth_code, "5678");
		a.findViewById(R.id.regist_bt).performClick();
		// The test expects this number to be reported as bound elsewhere, so the flow stops before
		// the code check and the user's mobile stays unset.
		assertTrue(TestServer.idleUntil(() -> toastIs("该手机号已绑定其他传承宝账号"), 10000));
		TestServer.idleUntil(() -> false, 200);
		assertNull(TestServer.lastRequest("/code/check"));
		assertNull(VisitApp.currentUser.getMobile());
	}
}
