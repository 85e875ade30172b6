/*
 * Runs the change-mobile, change-password and my-QR-code screens against the test server, with a
 * user signed in through ScreenTestSupport. Each test types into EditTexts and clicks the submit
 * view, then checks the toast, whether the screen finishes, and the recorded request forms.
 * Success paths wait on their toast with TestServer.idleUntil. Rejected input is checked from the
 * latest toast, and after a short idle the request log must be empty. Statics are reset before and
 * after each test, and the server's request log is cleared in setUp.
 */
package com.lannevo.zyzk.ui;

import static com.lannevo.zyzk.ui.ScreenTestSupport.signIn;
import static com.lannevo.zyzk.ui.ScreenTestSupport.start;
import static com.lannevo.zyzk.ui.ScreenTestSupport.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;

import zyzk.server.StubServer.RecordedRequest;

/** Account settings: change mobile (J7), change password (J8), my QR code (J111, zyzk screen). */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		TestServer.clearRequests();
		ScreenTestSupport.resetStatics();
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	/**
	 * Sets the whole text in one call; no key events are sent.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	// J7: the code is checked first, then the new number is sent; the signed-in user and its cache
	// take it.
	@Test
	public void j7_changeMobile_checksCodeThenChangesNumber() {
		signIn("u1", "13800000001");
		ChangeMobileActivity a = start(ChangeMobileActivity.class);
		type(a, R.id.regist_phone, "13900000002");
		type(a, R.id.regist_auth_code, "2468");
		a.findViewById(R.id.regist_bt).performClick();

		// The success toast is the signal to stop waiting. The finished screen and both requests
		// are checked after it.
		assertTrue(TestServer.idleUntil(() -> toastIs("更改手机号成功"), 10000));
		assertTrue(a.isFinishing());
		// The code check sends the new number as uid and the typed code as val. The change request
		// then sends the same number as mobile.
		RecordedRequest check = TestServer.lastRequest("/zauth/code/check");
		assertEquals("13900000002", check.form.get("uid"));
		assertEquals("2468", check.form.get("val"));
		assertEquals("13900000002", TestServer.lastRequest("/zauth/mobile/change").form.get("mobile"));
		// Both the in-memory user and the single cached UserInfo row must carry the new number.
		assertEquals("13900000002", VisitApp.currentUser.getMobile());
		List<UserInfo> cached = DataCacheManager.getInstance(RuntimeEnvironment.getApplication()).selectAll(UserInfo.class);
		assertEquals(1, cached.size());
		assertEquals("13900000002", cached.get(0).getMobile());
	}

	// J7: 获取验证码 fetches the key, sends the encrypted number and starts the 60 s lock.
	@Test
	public void j7_getCode_sendsEncryptedNumberAndLocksTheButton() {
		signIn("u1", "13800000001");
		ChangeMobileActivity a = start(ChangeMobileActivity.class);
		type(a, R.id.regist_phone, "13900000002");
		TextView getCode = (TextView) a.findViewById(R.id.regist_getauth_code);
		getCode.performClick();

		// the key pair made on the way takes a while
		assertTrue(TestServer.idleUntil(() -> toastIs("验证码已经发送"), 30000));
		assertNotNull(TestServer.lastRequest("/zauth/code/pub/key").queryParam("detail"));
		// A detail field longer than 100 characters is taken as a sign that the number went out
		// encrypted rather than as the plain 11 digits.
		assertTrue(TestServer.lastRequest("/zauth/get/code").form.get("detail").length() > 100);
		// While locked, the button text ends in 秒 and the button is not clickable.
		assertTrue(getCode.getText().toString().endsWith("秒"));
		assertFalse(getCode.isClickable());
	}

	// J7 rules: a bad number or a missing code sends nothing.
	@Test
	public void j7_badNumberOrNoCode_toastsAndSendsNothing() throws Exception {
		signIn("u1", "13800000001");
		ChangeMobileActivity a = start(ChangeMobileActivity.class);
		// "12345" fails the number check, so nothing is sent and only the toast appears.
		type(a, R.id.regist_phone, "12345");
		a.findViewById(R.id.regist_getauth_code).performClick();
		assertEquals("请输入合法手机号", ShadowToast.getTextOfLatestToast());

		ScreenTestSupport.setStatic(com.rennevan.visit.util.ToastUtils.class, "canShow", true);
		type(a, R.id.regist_phone, "13900000002");
		// A valid number with an empty code field is rejected before any request.
		a.findViewById(R.id.regist_bt).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

		TestServer.idleUntil(() -> false, 200);
		// After a 200 ms idle, neither attempt may have reached the server, and the screen stays
		// open.
		assertTrue(TestServer.requests().isEmpty());
		assertFalse(a.isFinishing());
	}

	private static ChangePwdActivity changePwd(String old, String pwd, String again) {
		ChangePwdActivity a = start(ChangePwdActivity.class);
		type(a, R.id.et_pwd_old, old);
		type(a, R.id.et_pwd_new1, pwd);
		type(a, R.id.et_pwd_new2, again);
		// title_right_tv is the 完成 button. Submitting inside the helper lets each call check one
		// set of inputs.
		a.title_right_tv.performClick();
		return a;
	}

	// J8: 完成 in the title bar sends both passwords Base64-wrapped in pwds.
	@Test
	public void j8_changePassword_sendsBothPasswords() {
		signIn("u1", "13800000001");
		// The new password has spaces around it but is still accepted: the JSON below shows npwd
		// "new456", so it is trimmed before the match with "new456" and before sending.
		ChangePwdActivity a = changePwd("old123", " new456 ", "new456");
		assertEquals(View.VISIBLE, a.title_right_tv.getVisibility());
		assertEquals("完成", a.title_right_tv.getText().toString());

		assertTrue(TestServer.idleUntil(() -> toastIs("修改密码成功"), 10000));
		assertTrue(a.isFinishing());
		String pwds = TestServer.lastRequest("/zauth/change/pwd").form.get("pwds");
		// android.util.Base64 is used here to unwrap pwds into JSON of the form
		// {"opwd":…,"npwd":…}.
		String json = new String(Base64.decode(pwds, Base64.DEFAULT), StandardCharsets.UTF_8);
		assertEquals("{\"opwd\":\"old123\",\"npwd\":\"new456\"}", json);
	}

	// J8 rules: each missing or mismatched field stops the form with its own toast.
	@Test
	public void j8_emptyOrMismatchedPasswords_toastAndSendNothing() {
		signIn("u1", "13800000001");
		// Rules are checked in order: an empty old password stops the form first, and the screen
		// does not finish.
		assertFalse(changePwd("", "a", "a").isFinishing());
		assertEquals("旧密码不能为空", ShadowToast.getTextOfLatestToast());
		// A new password of spaces only counts as empty. Two different new entries get their own
		// toast.
		changePwd("old123", "  ", "");
		assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
		changePwd("old123", "new456", "new457");
		assertEquals("两次输入的新密码必须相同", ShadowToast.getTextOfLatestToast());

		// After 200 ms none of the three rejected forms may have sent anything.
		TestServer.idleUntil(() -> false, 200);
		assertTrue(TestServer.requests().isEmpty());
	}

	// J111 (zyzk): name, signature and the user's QR code show; 保存 is offered.
	@Test
	public void j111_myQrCode_showsNameAndCode() {
		signIn("u1", "13800000001");
		VisitApp.screenWidth = 0;
		QRCodeShowActivity a = start(QRCodeShowActivity.class);
		assertEquals("张三", ((TextView) a.findViewById(R.id.tv_username)).getText().toString());
		assertEquals("学而时习之", ((TextView) a.findViewById(R.id.tv_status)).getText().toString());
		ImageView code = (ImageView) a.findViewById(R.id.qrcode_iv);

		assertTrue(TestServer.idleUntil(() -> code.getDrawable() != null, 10000));
		// The QR code request carries s=1 and size=2000. 保存 shows in the title bar once the image
		// is loaded.
		assertEquals("1", TestServer.lastRequest("/zapi/qrcode").queryParam("s"));
		assertEquals("2000", TestServer.lastRequest("/zapi/qrcode").queryParam("size"));
		assertEquals(View.VISIBLE, a.title_right_tv.getVisibility());
		assertEquals("保存", a.title_right_tv.getText().toString());
	}

	// J111 (zyzk): a code that can't be loaded says so.
	@Test
	public void j111_qrCodeLoadFails_toastsNetworkHint() {
		// With uuid "nobody" the code load fails, and the screen must show the network-hint toast.
		signIn("nobody", "13800000001");
		VisitApp.screenWidth = 0;
		QRCodeShowActivity a = start(QRCodeShowActivity.class);

		assertTrue(TestServer.idleUntil(() -> toastIs("二维码生成失败,请检查网络"), 10000));
		// After the failure the image view has no drawable.
		assertEquals(null, ((ImageView) a.findViewById(R.id.qrcode_iv)).getDrawable());
	}
}
