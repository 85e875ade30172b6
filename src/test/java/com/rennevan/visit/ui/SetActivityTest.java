/*
 * Drives the settings screen under Robolectric: each test signs a user in through
 * ScreenTestSupport, starts SetActivity, clicks a row or the logout button, and reads the
 * resulting intent from the activity's shadow. Statics are reset before and after each test and
 * recorded requests are cleared, so sign-in state from one test does not carry into the next. The
 * row tests vary only the bound-phone flag on the signed-in user. That flag decides whether the
 * password and phone rows lead to their own screens or to MobileBdActivity. The logout tests share
 * askLogout, which opens the confirmation dialog and checks its message before a button is
 * pressed.
 */
package com.rennevan.visit.ui;

import static com.lannevo.zyzk.ui.ScreenTestSupport.signIn;
import static com.lannevo.zyzk.ui.ScreenTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ChangeMobileActivity;
import com.lannevo.zyzk.ui.ChangePwdActivity;
import com.lannevo.zyzk.ui.MobileBdActivity;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.lannevo.zyzk.ui.ZyzkMainActivity;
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
import org.robolectric.shadows.ShadowDialog;

/** 设置 (J107), opened from 我的 → 设置 when signed in (no extras). */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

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
	 * Clicks the row and returns the class name of the activity it started. getNextStartedActivity
	 * removes the intent it returns, so calls in sequence each see only the screen started by
	 * their own click.
	 */
	private static String opens(SetActivity a, int rowId) {
		a.findViewById(rowId).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	// J107: 关于, 通用, and with a bound phone 修改密码 / 更改手机号 open their screens.
	@Test
	public void j107_rowsOpenTheirScreens() {
		// setIsbdmobile(true) on the returned user is what lets 修改密码 and 更改手机号 reach their own
		// screens instead of MobileBdActivity.
		signIn("u1", "13800000001").setIsbdmobile(true);
		SetActivity a = start(SetActivity.class);
		assertEquals("设置", a.titleTextView.getText().toString());
		assertEquals(AboutUsActivity.class.getName(), opens(a, R.id.layout_about_us));
		assertEquals(GeneralActivity.class.getName(), opens(a, R.id.layout_general));
		assertEquals(ChangePwdActivity.class.getName(), opens(a, R.id.layout_pwd_change));
		assertEquals(ChangeMobileActivity.class.getName(), opens(a, R.id.layout_mobile_change));
	}

	// J107 rule: with no phone bound, both password and phone changes go to binding first.
	@Test
	public void j107_unboundPhone_bindFirst() {
		signIn("u1", "13800000001").setIsbdmobile(false);
		SetActivity a = start(SetActivity.class);
		assertEquals(MobileBdActivity.class.getName(), opens(a, R.id.layout_pwd_change));
		assertEquals(MobileBdActivity.class.getName(), opens(a, R.id.layout_mobile_change));
	}

	private static Dialog askLogout(SetActivity a) {
		a.findViewById(R.id.set_out_bt).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出登录吗？", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
		return dialog;
	}

	// J107: 退出 asks first; 确定 signs out (the saved user goes too) and shows the main screen as a guest.
	@Test
	public void j107_logout_confirmed_becomesGuest() {
		UserInfo user = signIn("u1", "13800000001");
		SetActivity a = start(SetActivity.class);
		// The user is saved to the cache first, so the empty selectAll result after 确定 shows that
		// signing out removed it.
		DataCacheManager.getInstance(a).saveUserInfo(user);
		Dialog dialog = askLogout(a);
		// On this dialog the view with id tv_cancel carries 确定, so the ids are the reverse of the
		// labels; the label check guards that choice.
		TextView confirm = (TextView) dialog.findViewById(R.id.tv_cancel);
		assertEquals("确定", confirm.getText().toString());
		confirm.performClick();

		assertNull(VisitApp.currentUser);
		assertEquals(0, DataCacheManager.getInstance(a).selectAll(UserInfo.class).size());
		assertEquals(ZyzkMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(dialog.isShowing());
	}

	// J107 rule: 取消 keeps the user signed in.
	@Test
	public void j107_logout_cancelled_staysSignedIn() {
		signIn("u1", "13800000001");
		SetActivity a = start(SetActivity.class);
		Dialog dialog = askLogout(a);
		TextView cancel = (TextView) dialog.findViewById(R.id.tv_ok);
		assertEquals("取消", cancel.getText().toString());
		cancel.performClick();

		assertNotNull(VisitApp.currentUser);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(dialog.isShowing());
	}
}
