package com.lannevo.zyzk.ui;

import static com.lannevo.zyzk.ui.ScreenTestSupport.rows;
import static com.lannevo.zyzk.ui.ScreenTestSupport.signIn;
import static com.lannevo.zyzk.ui.ScreenTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.eventbus.PaySuccessEvent;
import com.lannevo.zyzk.http.responsebean.CouponListResponseBean.CouponListInternalResponseBean;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.widget.ListAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/** My coupons (J55, zyzk): 我的 → 优惠券, and the VIP dialog's coupon row (extra "fromzhekou"). */
@RunWith(RobolectricTestRunner.class)
public class CouponsListActivityTest {

	/** What the coupon list hands back on the bus (the VIP dialog's side). */
	public static class Receiver {
		final List<Object> got = new ArrayList<Object>();

		public void onEventMainThread(CouponListInternalResponseBean coupon) {
			got.add(coupon);
		}

		public void onEventMainThread(PaySuccessEvent event) {
			got.add(event);
		}
	}

	private final Receiver receiver = new Receiver();

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestState.before();
		signIn("u1", "13800000001");
		EventBus.getDefault().register(receiver);
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestState.after();
	}

	private static CouponsListActivity open(boolean fromZhekou, int rowCount) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CouponsListActivity.class);
		if (fromZhekou) {
			i.putExtra("fromzhekou", true);
		}
		CouponsListActivity a = ScreenTestSupport.start(CouponsListActivity.class, i);
		assertTrue(TestServer.idleUntil(() -> rows(list(a), R.id.tv_title).size() == rowCount, 10000));
		return a;
	}

	private static ListView list(CouponsListActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_listview)).getRefreshableView();
	}

	/** Taps row index, then the dialog's item (0 使用优惠券, 1 取消). */
	private static void use(CouponsListActivity a, int index, int item) {
		ShadowDialog.reset();
		tapRow(list(a), index);
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		assertEquals("使用优惠券", menu.getAdapter().getItem(0));
		menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
	}

	// J55: a VIP coupon → 使用优惠券 redeems it by its uuid; the list is fetched again.
	@Test
	public void j55_vipCoupon_use_redeemsAndReloads() {
		CouponsListActivity a = open(false, 3);
		assertEquals(Arrays.asList("VIP月卡券", "八折券", "VIP周卡券"), rows(list(a), R.id.tv_title));
		assertEquals(Arrays.asList("可使用", "可使用", "已使用"), rows(list(a), R.id.tv_summary));

		TestServer.clearRequests();
		use(a, 0, 0);
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/coupon/list") != null, 10000));
		assertEquals("c1", TestServer.lastRequest("/zauth/coupon/use").form.get("cuuid"));
		assertTrue(receiver.got.get(0) instanceof PaySuccessEvent);
	}

	// J55: from the VIP dialog the discount list loads; a discount coupon goes back to the dialog.
	@Test
	public void j55_discountCouponFromVipDialog_isHandedBack() {
		CouponsListActivity a = open(true, 1);
		assertEquals("/zauth/zhekou/coupon/list", TestServer.requests().get(0).path);

		use(a, 0, 0);
		assertEquals("z1", ((CouponListInternalResponseBean) receiver.got.get(0)).detail.uuid);
		assertTrue(a.isFinishing());
	}

	// J55 rules: a used coupon opens no dialog; 取消 sends nothing; a discount coupon from 我的 opens the VIP centre.
	@Test
	public void j55_rules_usedCancelAndDiscountFromMe() {
		CouponsListActivity a = open(false, 3);
		ShadowDialog.reset();
		tapRow(list(a), 2);
		assertNull(ShadowDialog.getLatestDialog());

		use(a, 0, 1);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		use(a, 1, 0);
		assertEquals(VipCenterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		TestServer.idleUntil(() -> false, 200);
		assertNull(TestServer.lastRequest("/coupon/use"));
		assertTrue(receiver.got.isEmpty());
		assertFalse(a.isFinishing());
	}
}
