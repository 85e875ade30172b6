/*
 * Drives the bill list and the 紫钻 exchange screen under Robolectric against the shared TestServer,
 * using ScreenTestSupport helpers to start screens, read rows, pull to refresh and check toasts.
 * Each test starts with cleared requests, reset statics and a user signed in as u1 with phone
 * 13800000001, and statics are reset again afterward. The exchange tests keep one order: wait for
 * the total to load, request a code, then enter the amount and code and submit, after which the
 * code-check and exchange requests are read from the server.
 */
package com.lannevo.zyzk.ui;

import static com.lannevo.zyzk.ui.ScreenTestSupport.pull;
import static com.lannevo.zyzk.ui.ScreenTestSupport.rows;
import static com.lannevo.zyzk.ui.ScreenTestSupport.signIn;
import static com.lannevo.zyzk.ui.ScreenTestSupport.start;
import static com.lannevo.zyzk.ui.ScreenTestSupport.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.util.ToastUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** Money screens: my bill (J58) and exchanging 紫钻 for a red packet (J63). */
@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		TestServer.clearRequests();
		ScreenTestSupport.resetStatics();
		signIn("u1", "13800000001");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	// J58: the bill lists each entry's title and amount; a pull reloads it.
	@Test
	public void j58_bill_listsEntriesAndReloads() throws Exception {
		BillActivity a = start(BillActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.doctor_pull_listview);
		ListView list = ptr.getRefreshableView();
		// Rows come back asynchronously, so the wait ends once two titles show. Titles and signed
		// amounts are then checked in server order: a spend as -9.90元 and an income as +5.00元.
		assertTrue(TestServer.idleUntil(() -> rows(list, R.id.tv_title).size() == 2, 10000));
		assertEquals(Arrays.asList("购买古籍", "现金奖励"), rows(list, R.id.tv_title));
		assertEquals(Arrays.asList("-9.90元", "+5.00元"), rows(list, R.id.tv_summary));
		assertEquals("我的账单", a.titleTextView.getText().toString());

		// Requests are cleared first, so a non-null lastRequest proves the pull itself sent
		// /zauth/bill/list. The count staying at 2 shows that a reload replaces the rows rather
		// than appending to them.
		TestServer.clearRequests();
		pull(ptr, true);
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/zauth/bill/list") != null, 10000));
		assertEquals(2, rows(list, R.id.tv_title).size());
	}

	private static String text(ZizuanCashOutActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ZizuanCashOutActivity openCashOut() {
		ZizuanCashOutActivity a = start(ZizuanCashOutActivity.class);
		// The total's text is empty until the server answers, so any non-empty text marks the
		// screen as loaded.
		assertTrue(TestServer.idleUntil(() -> text(a, R.id.tv_zizuan_cash_remain).length() > 0, 10000));
		return a;
	}

	// J63: the totals and live cash value show; code sent, code checked, then the exchange.
	@Test
	public void j63_exchange_showsCashValueThenSendsAmountAfterCode() {
		ZizuanCashOutActivity a = openCashOut();
		assertEquals("紫钻总数：300", text(a, R.id.tv_zizuan_cash_remain));
		assertEquals("兑换比例：100紫钻兑换1.5元", text(a, R.id.tv_zizuan_bili));
		assertEquals("13800000001", text(a, R.id.regist_phone));
		((EditText) a.findViewById(R.id.et_zizuan_account)).setText("150");
		// The cash value follows the typed amount at 100 紫钻 to 1.5元: 150 × 1.5 / 100 = 2.25元.
		assertEquals("折合现金：2.25元", text(a, R.id.tv_zizuan_zhexian));

		a.findViewById(R.id.regist_getauth_code).performClick();
		// the key pair made on the way takes a while
		assertTrue(TestServer.idleUntil(() -> toastIs("验证码已经发送"), 30000));
		// The detail field is only checked for a length over 100, and the button must stop being
		// clickable once the code is sent.
		assertTrue(TestServer.lastRequest("/zauth/get/code").form.get("detail").length() > 100);
		assertFalse(a.findViewById(R.id.regist_getauth_code).isClickable());

		// the user reads the SMS: the toast's 2 s quiet window passes
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		((EditText) a.findViewById(R.id.regist_auth_code)).setText("8642");
		// Submitting sends the code check with the phone as uid and the code as val, then the
		// exchange with the typed amount as dnumber. Success toasts 兑换红包成功 and closes the screen.
		a.findViewById(R.id.regist_bt).performClick();
		assertTrue(TestServer.idleUntil(() -> toastIs("兑换红包成功"), 10000));
		assertTrue(a.isFinishing());
		assertEquals("13800000001", TestServer.lastRequest("/zauth/code/check").form.get("uid"));
		assertEquals("8642", TestServer.lastRequest("/zauth/code/check").form.get("val"));
		assertEquals("150", TestServer.lastRequest("/zauth/zizuan/cash/out").form.get("dnumber"));
	}

	private static void submit(ZizuanCashOutActivity a, String amount, String code) throws Exception {
		// Each submit reopens ToastUtils' canShow gate by reflection so that every refusal below
		// gets its own toast, even though the clock never moves between calls.
		ScreenTestSupport.setStatic(ToastUtils.class, "canShow", true);
		((EditText) a.findViewById(R.id.et_zizuan_account)).setText(amount);
		((EditText) a.findViewById(R.id.regist_auth_code)).setText(code);
		a.findViewById(R.id.regist_bt).performClick();
	}

	// J63 rules: the amount must be given, above 0 and within the total; then a code is needed.
	@Test
	public void j63_amountAndCodeChecks_stopBeforeSending() throws Exception {
		ZizuanCashOutActivity a = openCashOut();
		TestServer.clearRequests();
		// The checks run in order: empty amount, zero, over the total of 300, then an empty code,
		// and each case stops at its own toast. Since 300 passes the amount checks, the limit is
		// inclusive.
		submit(a, "", "1");
		assertEquals("请输入紫钻兑换数量", ShadowToast.getTextOfLatestToast());
		submit(a, "0", "1");
		assertEquals("紫钻兑换数量必须大于0", ShadowToast.getTextOfLatestToast());
		// Typing 0 also resets the cash value to 0元.
		assertEquals("折合现金：0元", text(a, R.id.tv_zizuan_zhexian));
		submit(a, "301", "1");
		assertEquals("超过可兑换最大数量", ShadowToast.getTextOfLatestToast());
		submit(a, "300", "");
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

		// The always-false condition simply idles for 200 ms, giving any request that had been
		// sent time to be recorded before the null check.
		TestServer.idleUntil(() -> false, 200);
		assertNull(TestServer.lastRequest("/zauth/code/check"));
		assertFalse(a.isFinishing());
	}

	// J63: 全部兑换 fills in the whole total and its cash value.
	@Test
	public void j63_exchangeAll_fillsTotal() {
		ZizuanCashOutActivity a = openCashOut();
		// 全部兑换 copies the total 300 into the amount, giving 300 × 1.5 / 100 = 4.5元, shown without
		// a trailing zero.
		a.findViewById(R.id.tv_zizuan_cash_out_all).performClick();
		assertEquals("300", text(a, R.id.et_zizuan_account));
		assertEquals("折合现金：4.5元", text(a, R.id.tv_zizuan_zhexian));
	}
}
