/*
 * Tests paying for a 图文咨询 consultation as patient u1. The pay screen is started with service id 7
 * and doctor d1. It loads the price and notes, then queries the coupons for that price. Choosing a
 * coupon in the coupon list screen lowers the price shown on the pay button. Paying creates an
 * order and fetches the Alipay config; the stub reports the payment unpaid, so the test expects
 * 支付失败 and the screen to stay open.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;

import de.greenrobot.event.EventBus;

/** Pay for a 图文咨询 consultation (J70): PayTestActivity1 and the coupon choice CouponsAvailableListActivity. */
@RunWith(RobolectricTestRunner.class)
public class PayTestActivity1Test {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		EventBus.getDefault().register(VisitApp.getInstance());
		TestServer.clearRequests();
		ScreenTestSupport.signIn("u1", "13800000000").setUid("u1");
		// Signs in as a patient; u1 becomes the buyer in the order request.
		VisitApp.currentUser.setType("pat");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// J70: opened from the profile with the service id and doctor: doctor, price, notes, coupons on
	// offer; a chosen coupon lowers the price; pay → order (seller, buyer) → Alipay's config → the
	// stand-in answers unpaid → 支付失败, not 支付成功, and the screen stays
	@Test
	public void j70_payConsultation_couponThenUnpaidAlipay() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayTestActivity1.class)
				.putExtra("sid", 7).putExtra("docuid", "d1");
		PayTestActivity1 p = ScreenTestSupport.start(PayTestActivity1.class, intent);
		// The coupon line fills only after both the pay info and the coupon list replies are
		// handled.
		assertTrue(TestServer.idleUntil(() -> "您有2张可用优惠券".equals(text(p, R.id.info_coupon_tv)), 15000));
		assertEquals("docuid=d1&sid=7", TestServer.lastRequest("/doctor/zx/pay").query);
		// The coupon query is made from the 25.0 price that came back in the pay info.
		assertEquals("ptmoney=25.0", TestServer.lastRequest("/coupon/list").query);
		assertEquals("图文咨询", p.titleTextView.getText().toString());
		assertEquals("李医生", text(p, R.id.tv_name));
		assertEquals("25.0元／次", text(p, R.id.tv_job));
		assertEquals("1、医生24小时内回复\n2、超时未回复可退款", text(p, R.id.tv_tips));
		assertEquals("25.0元  确认支付", text(p, R.id.pay));

		p.findViewById(R.id.info_coupon_layout).performClick();
		Intent choose = shadowOf(p).getNextStartedActivity();
		assertEquals(CouponsAvailableListActivity.class.getName(), choose.getComponent().getClassName());
		// The price goes to the coupon screen as a float extra, compared here with no tolerance.
		assertEquals(25.0f, choose.getFloatExtra("price", 0), 0);
		CouponsAvailableListActivity c = ScreenTestSupport.start(CouponsAvailableListActivity.class, choose);
		ListView coupons = ((PullToRefreshListView) c.findViewById(R.id.pull_listview)).getRefreshableView();
		// Waits until the coupon list has loaded both coupons.
		assertTrue(TestServer.idleUntil(() -> DocFindScreensTest.count(coupons) == 2, 15000));
		ScreenTestSupport.tapRow(coupons, 0);
		assertEquals("您将要使用10.0元问诊券", text(p, R.id.info_coupon_tv));
		// The first coupon is worth 10.0, so 25.0 − 10.0 = 15.0 on the pay button.
		assertEquals("15.0元  确认支付", text(p, R.id.pay));

		p.findViewById(R.id.pay).performClick();
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.toastIs("支付失败"), 15000));
		// The order request names doctor d1 as seller and signed-in u1 as buyer.
		assertEquals("seller=d1&buyer=u1", TestServer.lastRequest("/doctor/pay").query);
		assertTrue(TestServer.lastRequest("/pay/config") != null);
		assertFalse(p.isFinishing());
		// A failed payment starts no further screen.
		assertNull(shadowOf(p).getNextStartedActivity());
	}
}
