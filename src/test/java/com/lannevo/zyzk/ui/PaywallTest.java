/*
 * Robolectric tests for the paywall flows. GujiPayActivity is started with a pay tip plus either a
 * buy tip or a share tip, and each button is checked for the dialog or share it opens and for the
 * requests recorded by TestServer. OnekeyShare's next result decides whether a share completes;
 * tearDown sets it back to CANCEL. The VIP centre tests run from a plan tap through the
 * VipPayDialog to the recorded checkout intent, and the last test drives OrderPayActivity directly
 * with a hand-built order.
 */
package com.lannevo.zyzk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.OrderCreateResponseBean.OrderCreateInternalResponseBean;
import com.lannevo.zyzk.model.Paytip;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.PayDialog;
import com.rennevan.visit.widget.VipPayDialog;

import cn.sharesdk.onekeyshare.OnekeyShare;
import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/** Unlocking paid content (J51), the VIP centre (J52) and the Alipay outcome on the checkout (J53). */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		TestServer.clearRequests();
		// Forces toasts on, so the toast assertions see this test's toasts.
		setStatic(ToastUtils.class, "canShow", true);
	}

	@After
	public void tearDown() throws Exception {
		VisitApp.currentUser = null;
		// j51_cancelledShare_leavesItLocked sets no share result itself; resetting to CANCEL after
		// every test keeps COMPLETE from one test from carrying into the next.
		OnekeyShare.setNextResult(OnekeyShare.CANCEL);
		setStatic(DataCacheManager.class, "mCacheManager", null);
		setStatic(EventBus.class, "defaultInstance", null);
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	private static void signIn() {
		UserInfo user = new UserInfo();
		user.setUuid("u1");
		user.setToken("tk1");
		// Unlike the knowledge tests, this user also has a mobile number; no VIP flag is set.
		user.setMobile("13800000000");
		VisitApp.currentUser = user;
	}

	private static Paytip tip(String puuid, String title, String summary, String zztip, String bname) {
		Paytip t = new Paytip();
		t.puuid = puuid;
		// Every tip shares this tip text, which is what tv_paytip shows in j51.
		t.tip = "本书为付费内容";
		t.title = title;
		t.summary = summary;
		t.zztip = zztip;
		t.bname = bname;
		return t;
	}

	/** Started the way GujiDetailActivity / GujiReaderActivity start it: a pay tip plus a share or a buy tip. */
	private static GujiPayActivity startPay(String otherKey, Paytip other) {
		// The pay tip "pp1" is always present, and the second tip goes under "buytip" or
		// "sharetip". The name and buuid reappear as the share title, in the share URL and as the
		// order's ruuid.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GujiPayActivity.class);
		i.putExtra("paytip", tip("pp1", "开通会员", "会员免费读全部古籍", null, "开通会员"));
		i.putExtra("name", "伤寒论");
		i.putExtra("buuid", "book1");
		i.putExtra(otherKey, other);
		return Robolectric.buildActivity(GujiPayActivity.class, i).setup().get();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static <D extends Dialog> D awaitDialog(Class<D> type) {
		assertTrue("no " + type.getSimpleName(),
				TestServer.idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing(), 10000));
		return type.cast(ShadowDialog.getLatestDialog());
	}

	private static void clickItem(ListView list, int position) {
		// Passes the position as the id too, so a listener that reads either one sees the same
		// value.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	// J51
	@Test
	public void j51_payOpensVipPlanDialogWithCouponCount() {
		signIn();
		GujiPayActivity a = startPay("buytip", tip("pb1", "单本购买", "¥12", "紫钻可抵扣", "购买"));
		assertEquals("本书为付费内容", text(a, R.id.tv_paytip));
		assertEquals("开通会员", text(a, R.id.tv_paytitle));
		assertEquals("会员免费读全部古籍", text(a, R.id.tv_paysummay));
		assertEquals("紫钻可抵扣", text(a, R.id.tv_buysummay));
		// With a buy tip and no share tip, the share row stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.ll_share).getVisibility());

		a.findViewById(R.id.bt_pay).performClick();
		VipPayDialog dialog = awaitDialog(VipPayDialog.class);
		View root = dialog.getWindow().getDecorView();
		// The coupon count arrives asynchronously after the dialog opens.
		assertTrue("no coupon count", TestServer.idleUntil(() -> "您有2张优惠券可用".equals(text(root, R.id.tv_coupon)), 10000));
		dialog.findViewById(R.id.btn_pay).performClick();
		// Paying before choosing a plan is refused with a toast.
		assertEquals("请选择购买VIP类型", ShadowToast.getTextOfLatestToast());

		ListView plans = (ListView) dialog.findViewById(R.id.list_pay);
		assertEquals("年度会员", text(plans.getAdapter().getView(1, null, plans), R.id.tv_title));
		clickItem(plans, 1);
		// Choosing row 1, the yearly plan, sets the total to its price, 198 shown as ¥198.0.
		assertEquals("¥198.0", text(root, R.id.tv_total));
		assertNull(TestServer.lastRequest("/pay"));
	}

	// J51
	@Test
	public void j51_buyShowsPriceAndZizuanDiscount_thenOrdersWithTheDiscount() {
		signIn();
		GujiPayActivity a = startPay("buytip", tip("pb1", "单本购买", "¥12", null, "购买"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_buy).getVisibility());
		assertEquals("¥12", text(a, R.id.tv_buysummay));

		a.findViewById(R.id.bt_buy).performClick();
		PayDialog dialog = awaitDialog(PayDialog.class);
		View root = dialog.getWindow().getDecorView();
		// The zizuan balance of 500 is shown when the dialog opens.
		assertEquals("当前可用紫钻数量为500", text(root, R.id.tv_zizuan_count));
		assertEquals("pb1", TestServer.lastRequest("/zauth/buy/list").queryParam("puuid"));
		assertEquals("BOOK", TestServer.lastRequest("/zauth/zizuan/consume/list").queryParam("btype"));

		ListView zizuan = (ListView) dialog.findViewById(R.id.list_zizuan);
		clickItem(zizuan, 1);
		// Picking zizuan option 1 is refused with a toast. The test then picks pay method 0 and
		// zizuan option 0, which gives 12.0 − 2.0 = 10.0 as the total.
		assertEquals("当前紫钻优惠方式不支持", ShadowToast.getTextOfLatestToast());
		clickItem((ListView) dialog.findViewById(R.id.list_pay), 0);
		clickItem(zizuan, 0);
		assertEquals("原价 ¥12.0 优惠 ¥2.0", text(root, R.id.tv_youhui));
		assertEquals("¥10.0", text(root, R.id.tv_total));

		dialog.findViewById(R.id.btn_pay).performClick();
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/zauth/free/access") != null, 10000));
		RecordedRequest order = TestServer.lastRequest("/zauth/free/access");
		// The order's puuid is "b1", not the tip's "pb1", so it comes from the server's replies
		// rather than the intent. zuuid "k1" is the chosen zizuan option.
		assertEquals("b1", order.queryParam("puuid"));
		assertEquals("book1", order.queryParam("ruuid"));
		assertEquals("k1", order.queryParam("zuuid"));
	}

	// J51
	@Test
	public void j51_cancelledShare_leavesItLocked() {
		signIn();
		GujiPayActivity a = startPay("sharetip", tip("ps1", "分享解锁", "分享后免费读本书", null, "分享"));
		assertEquals(View.GONE, a.findViewById(R.id.ll_buy).getVisibility());

		a.findViewById(R.id.bt_share).performClick();
		// The predicate is always false, so this call simply idles until its 300 limit passes,
		// giving any late share callback time to land; the return value is ignored.
		TestServer.idleUntil(() -> false, 300);
		assertEquals("伤寒论", OnekeyShare.getLastShown().getTitle());
		// The share URL is the server's base URL plus the share page path, with buuid as its uuid
		// parameter.
		assertEquals(TestServer.baseUrl() + "pages/guji/share.html?uuid=book1", OnekeyShare.getLastShown().getUrl());
		assertNull(TestServer.lastRequest("/share/add"));
		assertFalse(a.isFinishing());
	}

	// J51
	@Test
	public void j51_completedShare_postsShareAddAndUnlocks() {
		signIn();
		GujiPayActivity a = startPay("sharetip", tip("ps1", "分享解锁", "分享后免费读本书", null, "分享"));
		OnekeyShare.setNextResult(OnekeyShare.COMPLETE);
		a.findViewById(R.id.bt_share).performClick();
		// The activity finishing is what unlocked means here. The share/add request is a POST
		// whose form carries the share tip's puuid and the book's uuid.
		assertTrue("not unlocked", TestServer.idleUntil(a::isFinishing, 10000));
		RecordedRequest share = TestServer.lastRequest("/zauth/share/add");
		assertEquals("POST", share.method);
		assertEquals("ps1", share.form.get("puuid"));
		assertEquals("book1", share.form.get("ruuid"));
	}

	private static VipCenterActivity startVipCenter() {
		VipCenterActivity a = Robolectric.buildActivity(VipCenterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), VipCenterActivity.class)).setup().get();
		LinearLayout sections = (LinearLayout) a.findViewById(R.id.container_ll);
		// The page fills asynchronously with exactly two sections: perks first, then plans.
		assertTrue("no VIP page", TestServer.idleUntil(() -> sections.getChildCount() == 2, 10000));
		return a;
	}

	/** Each section has its own grids: perks fill section 0's grid_tq, plans section 1's grid_kt. */
	private static View section(VipCenterActivity a, int index) {
		return ((LinearLayout) a.findViewById(R.id.container_ll)).getChildAt(index);
	}

	private static void clickPlan(VipCenterActivity a, int position) {
		GridView plans = (GridView) section(a, 1).findViewById(R.id.grid_kt);
		// Clicks the view built by the adapter rather than firing the grid's item click, so this
		// only works if the plan listener sits on each item view.
		plans.getAdapter().getView(position, null, plans).performClick();
	}

	// J52
	@Test
	public void j52_vipCentreShowsPerksAndPlans_planOpensDialogWithCouponsThenCheckout() {
		signIn();
		VipCenterActivity a = startVipCenter();
		assertEquals("会员特权", text(section(a, 0), R.id.tv_recommend_title));
		assertEquals("开通会员", text(section(a, 1), R.id.tv_recommend_title));
		GridView perks = (GridView) section(a, 0).findViewById(R.id.grid_tq);
		assertEquals(View.VISIBLE, perks.getVisibility());
		assertEquals("免费读古籍", text(perks.getAdapter().getView(0, null, perks), R.id.tv_title));
		GridView plans = (GridView) section(a, 1).findViewById(R.id.grid_kt);
		// Plan 0 costs ¥30.0, and the dialog's total below starts at that price.
		assertEquals("¥30.0", text(plans.getAdapter().getView(0, null, plans), R.id.tv_price));

		clickPlan(a, 0);
		VipPayDialog dialog = awaitDialog(VipPayDialog.class);
		View root = dialog.getWindow().getDecorView();
		assertEquals("¥30.0", text(root, R.id.tv_total));
		assertTrue("no coupon count", TestServer.idleUntil(() -> "您有2张优惠券可用".equals(text(root, R.id.tv_coupon)), 10000));

		dialog.findViewById(R.id.btn_pay).performClick();
		// peek waits for the start without consuming it; get then takes it for the checks.
		assertTrue("no checkout", TestServer.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
		Intent checkout = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), checkout.getComponent().getClassName());
		// The chain is a pay request for plan "v1", then an order create returning "o1", then
		// OrderPayActivity with that order and payvip set.
		assertTrue(checkout.getBooleanExtra("payvip", false));
		assertEquals("o1", ((OrderCreateInternalResponseBean) checkout.getSerializableExtra("info")).oid);
		assertEquals("v1", TestServer.lastRequest("/zauth/pay").queryParam("puuid"));
		assertEquals("o1", TestServer.lastRequest("/zauth/order/create").queryParam("oid"));
	}

	// J52
	@Test
	public void j52_guestChoosingPlan_goesToLogin() {
		// No signIn: as a guest, a plan tap goes to LoginActivity and no VipPayDialog opens.
		VipCenterActivity a = startVipCenter();
		clickPlan(a, 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(ShadowDialog.getLatestDialog() instanceof VipPayDialog);
	}

	// J53: the Alipay stand-in answers unpaid
	@Test
	public void j53_alipayUnpaid_showsPayFailedAndStays() {
		signIn();
		OrderCreateInternalResponseBean info = new OrderCreateInternalResponseBean();
		info.oid = "o1";
		info.ptitle = "年度会员";
		info.pdetail = "会员一年";
		info.tprice = 198;
		info.couprice = 20;
		// The amount shown as due is rprice, not tprice: 198 − 20 coupon = 178, shown as ¥178.0.
		info.rprice = 178;
		info.etime = 1700000000000L;
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class);
		i.putExtra("info", info);
		i.putExtra("payvip", true);
		OrderPayActivity a = Robolectric.buildActivity(OrderPayActivity.class, i).setup().get();
		assertEquals("¥178.0", text(a, R.id.tv_yingfujine));
		assertEquals("o1", text(a, R.id.tv_dingdanhao));
		// Pay types load asynchronously, and the zhifubao option ends up selected while weixin
		// does not.
		assertTrue("no pay types", TestServer.idleUntil(() -> a.findViewById(R.id.iv_select_zhifubao).isSelected(), 10000));
		assertFalse(a.findViewById(R.id.iv_select_weixin).isSelected());

		a.findViewById(R.id.tv_pay).performClick();
		// An unpaid answer shows 支付失败, keeps the screen open, leaves the user without VIP and
		// sends no renwu complete request.
		assertTrue("no pay result", TestServer.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(a.isFinishing());
		assertFalse(VisitApp.currentUser.isIsvip());
		assertNull(TestServer.lastRequest("/wabao/renwu/complete"));
	}
}
