/*
 * Covers the consultation list for a patient and for a doctor. open signs in a user of a given
 * type, starts the screen and waits until serviceList holds the expected number of entries.
 * Tapping a row makes the screen call /pay/timeout, and only an overdue reply opens a
 * ConfirmDialog. tapAndWaitDialog picks that dialog out by comparing it with the one shown before
 * the tap. A refund or a wait sends the buyer and the order id, and the list then reloads from
 * offset 0.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.ConfirmDialog;

import de.greenrobot.event.EventBus;

/** My consultations (J71): CurrentServiceListActivity, started by PayTestActivity1 with no extras. */
@RunWith(RobolectricTestRunner.class)
public class CurrentServiceListActivityTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		EventBus.getDefault().register(VisitApp.getInstance());
		TestServer.clearRequests();
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	private static CurrentServiceListActivity open(String uid, String type, int rows) {
		ScreenTestSupport.signIn(uid, "13800000000").setUid(uid);
		// The type decides which list is asked for: "pat" asks /service/list by buyer, and "doc"
		// asks /doc/chat/list by seller.
		VisitApp.currentUser.setType(type);
		CurrentServiceListActivity a = ScreenTestSupport.start(CurrentServiceListActivity.class);
		// Waiting on serviceList waits for the parsed data, not for the views; rows is the count
		// the reply holds for that user.
		assertTrue(TestServer.idleUntil(() -> a.serviceList.size() == rows, 15000));
		return a;
	}

	private static PullToRefreshListView pull(CurrentServiceListActivity a) {
		return (PullToRefreshListView) a.findViewById(R.id.notifications_pull_listview);
	}

	/** Taps a row and waits for the reply to the overdue check: the new refund dialog, or null. */
	private static Dialog tapAndWaitDialog(ListView list, int row) {
		// Remembering the previous dialog keeps one left over from an earlier tap from being taken
		// as new.
		Dialog before = ShadowDialog.getLatestDialog();
		ScreenTestSupport.tapRow(list, row);
		// For a service that is not overdue, no dialog comes and the 2000 ms wait simply times
		// out, so the result is checked again below.
		TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog
				&& ShadowDialog.getLatestDialog() != before, 2000);
		Dialog latest = ShadowDialog.getLatestDialog();
		// Returns null when no new ConfirmDialog appeared.
		return latest instanceof ConfirmDialog && latest != before ? latest : null;
	}

	// J71: a patient's services; an overdue one offers 申请退款 or 继续等待, each sent with buyer and
	// order, answered by a toast and a reload from the first page
	@Test
	public void j71_overdueService_refundOrWait() throws Exception {
		CurrentServiceListActivity a = open("u1", "pat", 2);
		assertEquals("我的服务", a.titleTextView.getText().toString());
		ListView list = pull(a).getRefreshableView();
		assertEquals(Arrays.asList("李医生", "王医生"), ScreenTestSupport.rows(list, R.id.tv_name));
		assertEquals("20.0元", ScreenTestSupport.rows(list, R.id.tv_price).get(0));

		Dialog dialog = tapAndWaitDialog(list, 0);
		// The overdue check goes out before any dialog shows, carrying the buyer uid and the order
		// id.
		assertEquals("buyer=u1&oid=o1", TestServer.lastRequest("/pay/timeout").query);
		assertEquals("此服务超过24小时医生未回复，您可以选择继续等待或者申请退款。",
				((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("订单单号 o1\n付款账号 u1@example.com\n订单价格 20.0",
				((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
		// Requests are cleared so that the reload checked below is the one the refund caused.
		TestServer.clearRequests();
		((TextView) dialog.findViewById(R.id.tv_ok)).performClick();
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.toastIs("申请退款成功"), 15000));
		assertEquals("buyer=u1&oid=o1", TestServer.lastRequest("/apply/refund").query);
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/service/list") != null, 15000));
		// After a refund, the list reloads from start=0 with a page size of 30.
		assertEquals("buyer=u1&start=0&size=30", TestServer.lastRequest("/service/list").query);

		// ToastUtils.canShow is set to true by reflection before the second dialog, so that its
		// toast can be checked.
		ScreenTestSupport.setStatic(ToastUtils.class, "canShow", true);
		dialog = tapAndWaitDialog(list, 0);
		((TextView) dialog.findViewById(R.id.tv_cancel)).performClick();
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.toastIs("继续等待成功"), 15000));
		assertEquals("buyer=u1&oid=o1", TestServer.lastRequest("/continue/wait").query);
		// the reload that follows is let through, so its reply doesn't reach the next test
		assertTrue(TestServer.idleUntil(() -> TestServer.requests().stream()
				.filter(r -> r.path.endsWith("/service/list")).count() == 2, 15000));
		// The condition is never true, so this runs 500 ms of idle time and lets trailing replies
		// settle before teardown.
		TestServer.idleUntil(() -> false, 500);
	}

	// J71 rules: a service the server does not report overdue opens no dialog; pulling up appends the
	// next 30 from offset 30, pulling down reloads from 0; a doctor sees his consultations by seller
	@Test
	public void j71_rules_notOverdue_paging_doctorList() throws Exception {
		CurrentServiceListActivity a = open("u1", "pat", 2);
		ListView list = pull(a).getRefreshableView();
		// The second row is not reported overdue, so no dialog opens; its check is still sent,
		// with oid=o2.
		assertNull(tapAndWaitDialog(list, 1));
		assertEquals("buyer=u1&oid=o2", TestServer.lastRequest("/pay/timeout").query);

		// A pull-up asks for start=30 (0 + page size 30) and appends the third entry.
		ScreenTestSupport.pull(pull(a), false);
		assertTrue(TestServer.idleUntil(() -> a.serviceList.size() == 3, 15000));
		assertEquals("buyer=u1&start=30&size=30", TestServer.lastRequest("/service/list").query);
		assertEquals(Arrays.asList("李医生", "王医生", "赵医生"), ScreenTestSupport.rows(list, R.id.tv_name));
		// A pull-down reloads from 0 and replaces the list, which brings it back to two entries.
		ScreenTestSupport.pull(pull(a), true);
		assertTrue(TestServer.idleUntil(() -> a.serviceList.size() == 2, 15000));
		assertEquals("buyer=u1&start=0&size=30", TestServer.lastRequest("/service/list").query);

		// A second screen signed in as a doctor gets the title 我的咨询 and a seller-keyed list.
		CurrentServiceListActivity d = open("d1", "doc", 1);
		assertEquals("我的咨询", d.titleTextView.getText().toString());
		assertEquals("seller=d1&start=0&size=30", TestServer.lastRequest("/doc/chat/list").query);
		assertEquals(Arrays.asList("张三"), ScreenTestSupport.rows(pull(d).getRefreshableView(), R.id.tv_name));
	}
}
