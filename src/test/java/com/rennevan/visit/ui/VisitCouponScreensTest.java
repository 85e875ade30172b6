/*
 * Checks the visit coupon list, the available-coupon picker and the invite screen against replies
 * from the test server. The picker returns its choice by posting the chosen coupon bean on the
 * default EventBus. Receiver plays the payment screen's side, collecting what onEventMainThread
 * receives. setUp registers nothing on the bus, so only the picker test subscribes, and only its
 * Receiver.
 */
package com.rennevan.visit.ui;

import static com.lannevo.zyzk.ui.ScreenTestSupport.rows;
import static com.lannevo.zyzk.ui.ScreenTestSupport.signIn;
import static com.lannevo.zyzk.ui.ScreenTestSupport.tapRow;
import static com.lannevo.zyzk.ui.ScreenTestSupport.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.http.responseBean.CouponListResponseBean.CouponListInternalResponseBean;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;
import de.greenrobot.event.EventBus;

/**
 * The visit part's coupons (J55: its coupon list, and the picker the consultation payment opens with
 * the "price" extra) and invite friends (J59). Nothing in the app starts them; they start as their
 * code expects.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitCouponScreensTest {

	/** The payment screen's side of the picker. */
	public static class Receiver {
		/**
		 * Filled in delivery order; the picker test reads the first entry.
		 */
		final List<CouponListInternalResponseBean> got = new ArrayList<CouponListInternalResponseBean>();

		/**
		 * EventBus delivers each posted CouponListInternalResponseBean here on the main thread.
		 */
		public void onEventMainThread(CouponListInternalResponseBean coupon) {
			got.add(coupon);
		}
	}

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		TestServer.clearRequests();
		// Uses the statically imported helper and sets uid u1 on the user it returns.
		signIn("u1", "13800000001").setUid("u1");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	private static ListView list(Activity a) {
		// All three coupon screens use pull_listview.
		return ((PullToRefreshListView) a.findViewById(R.id.pull_listview)).getRefreshableView();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// J55 (visit): the coupon list shows each coupon's name and amount.
	@Test
	public void j55_visitCouponList_showsNamesAndAmounts() {
		CouponsListActivity a = ScreenTestSupport.start(CouponsListActivity.class);
		// Waits on the rendered titles rather than on the adapter count.
		assertTrue(TestServer.idleUntil(() -> rows(list(a), R.id.tv_title).size() == 3, 10000));
		assertEquals("优惠券", a.titleTextView.getText().toString());
		assertEquals(Arrays.asList("问诊券", "新人券", "已用券"), rows(list(a), R.id.tv_title));
		// Amounts show the float value with one decimal plus 元, for example 10 as 10.0元.
		assertEquals(Arrays.asList("10.0元", "5.0元", "3.0元"), rows(list(a), R.id.tv_summary));
	}

	// J55 (visit): the picker asks for coupons fitting the price; a pick goes back to the payment and closes.
	@Test
	public void j55_availablePicker_pickGoesBackToPayment() {
		Receiver receiver = new Receiver();
		EventBus.getDefault().register(receiver);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CouponsAvailableListActivity.class);
		// Passed as a float extra; it reaches the request as ptmoney=25.0.
		i.putExtra("price", 25f);
		CouponsAvailableListActivity a = ScreenTestSupport.start(CouponsAvailableListActivity.class, i);
		assertTrue(TestServer.idleUntil(() -> rows(list(a), R.id.tv_title).size() == 2, 10000));
		assertEquals("25.0", TestServer.lastRequest("/zauth/coupon/list").queryParam("ptmoney"));

		// Row 1 is the 5.0 新人券; the tap posts that coupon on the bus and closes the picker.
		tapRow(list(a), 1);
		assertEquals("新人券", receiver.got.get(0).cname);
		assertEquals(5f, receiver.got.get(0).cmoney, 0f);
		// Checked right after the tap, so the close happens within the click.
		assertTrue(a.isFinishing());
	}

	// J59: rules and count show; 复制 puts the invite code on the clipboard; share opens with the share content.
	@Test
	public void j59_invite_rulesCountCopyAndShare() {
		CouponInviteActivity a = ScreenTestSupport.start(CouponInviteActivity.class);
		// tv_7 holds the invite code; once it is non-empty, the reply has been applied.
		assertTrue(TestServer.idleUntil(() -> text(a, R.id.tv_7).length() > 0, 10000));
		assertEquals("您即可获取10元优惠券", text(a, R.id.tv_2));
		assertEquals("满5人消费，还可额外获得50元", text(a, R.id.tv_3));
		assertEquals("已邀请 3 人", text(a, R.id.tv_4));
		assertEquals("累计收益30元", text(a, R.id.tv_5));
		assertEquals("AB12CD", text(a, R.id.tv_7));

		a.findViewById(R.id.copy_bt).performClick();
		// The code goes to the system clipboard and is read back as text.
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("AB12CD", cm.getText().toString());
		assertTrue(toastIs("已复制到剪切板"));

		// On this screen the title bar's right button is the share entry.
		assertEquals(View.VISIBLE, a.searchBt.getVisibility());
		a.searchBt.performClick();
		// Waits until the share sheet shows the title from the /zauth/coupon/share reply.
		assertTrue(TestServer.idleUntil(() -> OnekeyShare.getLastShown() != null
				&& "邀请你学中医".equals(OnekeyShare.getLastShown().getTitle()), 10000));
		assertEquals("注册即得20元大礼包", OnekeyShare.getLastShown().getText());
		assertNotNull(TestServer.lastRequest("/zauth/coupon/share"));
		// The image URL combines the server base URL, picture id p9 and a 100.0×100.0 size.
		assertEquals(TestServer.baseUrl() + "zapi/image?id=p9&s=0&w=100.0&h=100.0", OnekeyShare.getLastShown().getImageUrl());
	}
}
