/*
 * Checks the wallet screen, the cash-out form and the cash-out records list under Robolectric
 * against the shared TestServer. Each test signs in user u1 with phone 13800000000 and chooses
 * whether that phone counts as bound. tearDown clears the user, DataCacheManager's cached instance
 * and EventBus's default instance by reflection so that no state carries into the next test.
 * Toasts are re-enabled before each test, and again before a second toast within one test. The
 * cash-out tests share one order: wait for the balance, fill in the Alipay account and name, enter
 * an amount and code, then submit, after which the submitted detail is decoded from Base64 JSON to
 * check its fields.
 */
package com.lannevo.zyzk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.model.CashOutSubmitModel;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.util.ToastUtils;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/** Wallet (J56), cash out (J57) and the cash-out records list (J58). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		TestServer.clearRequests();
		allowToast();
	}

	@After
	public void tearDown() throws Exception {
		VisitApp.currentUser = null;
		setStatic(DataCacheManager.class, "mCacheManager", null);
		setStatic(EventBus.class, "defaultInstance", null);
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		// Looks up the declared field by name, even a private one, and sets it on the class with a
		// null target. A wrong name throws NoSuchFieldException, which fails the caller.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** ToastUtils drops a toast shown within 2 s of the last one; the looper clock does not move here. */
	private static void allowToast() throws Exception {
		setStatic(ToastUtils.class, "canShow", true);
	}

	/**
	 * Only isbdmobile varies between tests, and it decides whether 提现 first asks the user to bind
	 * a phone. The returned user lets a test flip that flag later.
	 */
	private static UserInfo signIn(boolean boundMobile) {
		UserInfo user = new UserInfo();
		user.setUuid("u1");
		user.setToken("tk1");
		user.setMobile("13800000000");
		user.setIsbdmobile(boundMobile);
		VisitApp.currentUser = user;
		return user;
	}

	private static <A extends Activity> A start(Class<A> type) {
		// Starts the screen from a bare explicit Intent with no extras and runs setup to the
		// resumed state.
		return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String startedClass(Activity a) {
		// Each call consumes one recorded Intent, so a second call returns the next one; if none
		// is left, the null result throws here.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	// J56
	@Test
	public void j56_walletShowsBalances_cashOutAsksUnboundUserToBindPhone() {
		UserInfo user = signIn(false);
		WalletMainActivity a = start(WalletMainActivity.class);
		// The balance is polled because it stays empty until /zauth/wallet/main answers. The other
		// figures are read once it shows 80.00.
		assertTrue("no wallet", TestServer.idleUntil(() -> "80.00".equals(text(a, R.id.tv_remain_price)), 10000));
		assertEquals("120.50", text(a, R.id.tv_total_price));
		// Only 已到账 carries a ¥ prefix. The 提现 summary repeats the same 40.50 together with a count
		// of 2.
		assertEquals("¥40.50", text(a, R.id.tv_yidaozhang));
		assertEquals("已获取现金奖励12.5元", text(a, R.id.tv_xjjl));
		assertEquals("已获取紫钻红包3元", text(a, R.id.tv_zzhb));
		assertEquals("有2条提现，金额40.50元", text(a, R.id.tv_txjl));
		// The request must identify the user through a uid header holding the uuid.
		assertEquals("u1", TestServer.lastRequest("/zauth/wallet/main").header("uid"));

		// With the phone unbound, the tap opens MobileBdActivity. Flipping isbdmobile on the same
		// user object without restarting the screen makes the next tap open CashOutActivity, so
		// the bound check is read at click time.
		a.findViewById(R.id.tv_cash_out).performClick();
		assertEquals(MobileBdActivity.class.getName(), startedClass(a));
		user.setIsbdmobile(true);
		a.findViewById(R.id.tv_cash_out).performClick();
		assertEquals(CashOutActivity.class.getName(), startedClass(a));
	}

	private static CashOutActivity startCashOut() {
		CashOutActivity a = start(CashOutActivity.class);
		// Waits for the balance label, checks that the phone is prefilled from the signed-in user,
		// then fills the Alipay account and name that every submit needs.
		assertTrue("no balance", TestServer.idleUntil(() -> "账户余额：80.00".equals(text(a, R.id.tv_cash_remain)), 10000));
		assertEquals("13800000000", text(a, R.id.regist_phone));
		type(a, R.id.et_alipay_account, "zhangsan@example.com");
		type(a, R.id.et_alipay_name, "张三");
		return a;
	}

	// J57
	@Test
	public void j57_amountOverBalance_isRefused() {
		signIn(true);
		CashOutActivity a = startCashOut();
		type(a, R.id.regist_auth_code, "1234");
		// 80.01 is one cent over the 80.00 balance, so the screen must refuse with a toast.
		type(a, R.id.et_cash_out_money, "80.01");
		a.findViewById(R.id.regist_bt).performClick();
		assertEquals("提现金额不能大于账户余额", ShadowToast.getTextOfLatestToast());
		TestServer.idleUntil(() -> false, 200);
		assertNull(TestServer.lastRequest("/code/check"));
	}

	// J57
	@Test
	public void j57_wholeBalanceWithSmsCode_submitsCashOut() throws Exception {
		signIn(true);
		CashOutActivity a = startCashOut();
		// 全部提现 copies the balance into the amount field with two decimals.
		a.findViewById(R.id.tv_cash_out_all).performClick();
		assertEquals("80.00", text(a, R.id.et_cash_out_money));

		a.findViewById(R.id.regist_getauth_code).performClick();
		assertTrue("no code sent", TestServer.idleUntil(() -> "验证码已经发送".equals(ShadowToast.getTextOfLatestToast()), 15000));
		// Sending a code first asks /zauth/code/pub/key with a detail query parameter, then posts
		// an encoded detail longer than 100 characters to /zauth/get/code.
		assertNotNull(TestServer.lastRequest("/zauth/code/pub/key").queryParam("detail"));
		assertTrue(TestServer.lastRequest("/zauth/get/code").form.get("detail").length() > 100);

		// The code-sent toast closed the toast gate, and reopening it lets the submit result
		// appear as a toast.
		allowToast();
		type(a, R.id.regist_auth_code, "1234");
		a.findViewById(R.id.regist_bt).performClick();
		// The test waits for the screen to finish, then checks the success toast and both requests
		// it sent.
		assertTrue("not submitted", TestServer.idleUntil(a::isFinishing, 10000));
		assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
		RecordedRequest check = TestServer.lastRequest("/zauth/code/check");
		assertEquals("13800000000", check.form.get("uid"));
		assertEquals("1234", check.form.get("val"));
		String detail = TestServer.lastRequest("/zauth/cash/out/submit").form.get("detail");
		// detail is Base64 of UTF-8 JSON, decoded here with android.util.Base64 and parsed into
		// CashOutSubmitModel. Its txjg, zfbxm and zfbzh must match the amount, name and account
		// that were typed.
		CashOutSubmitModel sent = new Gson().fromJson(new String(Base64.decode(detail, Base64.DEFAULT), "UTF-8"),
				CashOutSubmitModel.class);
		assertEquals("80.00", sent.txjg);
		assertEquals("张三", sent.zfbxm);
		assertEquals("zhangsan@example.com", sent.zfbzh);
	}

	// J58: the wallet's 提现记录 row opens the records list
	@Test
	public void j58_cashOutRecords_listRows() {
		signIn(true);
		WalletMainActivity wallet = start(WalletMainActivity.class);
		// The 提现记录 row starts CashOutListActivity, and that exact Intent then builds the screen so
		// that any extras it carries are kept.
		wallet.findViewById(R.id.ll_txjl).performClick();
		Intent records = shadowOf(wallet).getNextStartedActivity();
		assertEquals(CashOutListActivity.class.getName(), records.getComponent().getClassName());

		CashOutListActivity a = Robolectric.buildActivity(CashOutListActivity.class, records).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.doctor_pull_listview)).getRefreshableView();
		ListAdapter rows = list.getAdapter();
		// first is the header count, so data row 0 sits at adapter position first. Exactly one
		// data row is expected once headers and footers are removed.
		int first = list.getHeaderViewsCount();
		assertTrue("no rows", TestServer.idleUntil(() -> rows.getCount() - first - list.getFooterViewsCount() == 1, 10000));
		TextView title = (TextView) rows.getView(first, null, list).findViewById(R.id.tv_title);
		assertEquals("提现 ¥40.50", title.getText().toString());
		assertFalse(a.isFinishing());
	}
}
