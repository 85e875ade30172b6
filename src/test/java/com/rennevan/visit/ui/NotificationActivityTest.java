/*
 * Checks the notification inbox for user u1 against the test server. open() starts the screen and
 * waits until its notifications list holds the four notices of the first page; list() returns the
 * inner ListView of its pull-to-refresh view. The tests check the request and the rows, and that
 * tapping a booking notice marks it read and opens the booking notices screen. They also check
 * that the other rows open the case, follow-up and topic screens with their relation ids, and that
 * paging uses offsets of 30, appending on pull up and replacing on pull down.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;

import de.greenrobot.event.EventBus;

import zyzk.server.StubServer.RecordedRequest;

/** Notifications 消息通知 (J106): NotificationActivity, which nothing in the build starts yet; it reads no extras. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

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
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	private static NotificationActivity open() {
		NotificationActivity a = ScreenTestSupport.start(NotificationActivity.class);
		// Waiting on the activity's own list means the response has been parsed before any
		// assertion.
		assertTrue(TestServer.idleUntil(() -> a.notifications.size() == 4, 15000));
		return a;
	}

	private static ListView list(NotificationActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.notifications_pull_listview)).getRefreshableView();
	}

	// J106: the inbox lists the senders' notices (unread ones marked); a booking notice is marked
	// read on the server and opens the booking notices
	@Test
	public void j106_inbox_bookingRowIsMarkedReadAndOpensBooking() {
		NotificationActivity a = open();
		assertEquals("消息通知", a.titleTextView.getText().toString());
		// Looked up by the end of the path; the full path recorded is under /zauth.
		assertEquals("/zauth/get/user/notification", TestServer.lastRequest("/user/notification").path);
		// First page: offset 0, 30 per page.
		assertEquals("uid=u1&start=0&size=30", TestServer.lastRequest("/user/notification").query);
		ListView list = list(a);
		assertEquals(Arrays.asList("您的挂号已确认", "挂号病例已更新", "请填写随访问卷", "评论了您的话题"),
				ScreenTestSupport.rows(list, R.id.contents));
		// getView builds a row straight from the adapter, so rows can be checked without laying
		// out the list. Row 1 is unread and shows its marker; row 2 hides it.
		View unread = list.getAdapter().getView(1, null, list);
		assertEquals("李医生", ((TextView) unread.findViewById(R.id.tv_noti_title)).getText().toString());
		assertEquals(View.VISIBLE, unread.findViewById(R.id.isRead).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.isRead).getVisibility());

		// Row 0 is the booking notice; tapping it starts the booking screen and sends the read
		// status.
		ScreenTestSupport.tapRow(list, 0);
		Intent booking = shadowOf(a).getNextStartedActivity();
		assertEquals(NoficationRegistrationInfoAcitivity.class.getName(), booking.getComponent().getClassName());
		// The read update is not recorded at once, so it is awaited before its form is checked.
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/update/notification/status") != null, 15000));
		RecordedRequest read = TestServer.lastRequest("/update/notification/status");
		// noticeid 31 is row 0's id in the server data.
		assertEquals("31", read.form.get("noticeid"));
		assertEquals("u1", read.form.get("uid"));

		// The booking screen is built from the recorded intent to check that it loads u1's booking
		// notices.
		NoficationRegistrationInfoAcitivity bookings = Robolectric.buildActivity(NoficationRegistrationInfoAcitivity.class, booking).setup().get();
		ListView rows = ((PullToRefreshListView) bookings.findViewById(R.id.doctor_pull_listview)).getRefreshableView();
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.rows(rows, R.id.tv_content).size() == 1, 15000));
		assertEquals("您预约的李医生门诊已确认", ScreenTestSupport.rows(rows, R.id.tv_content).get(0));
		// This list takes start and size in another order and 10 per page, not 30.
		assertEquals("start=0&size=10&uid=u1", TestServer.lastRequest("/notification/registration/list").query);
	}

	// J106: a follow-up notice opens the questionnaire, a topic notice the topic, a case notice the
	// booking's case, each with the notice's relation id
	@Test
	public void j106_rowTypes_openTheirScreens() {
		NotificationActivity a = open();
		ListView list = list(a);

		// Rows 1 to 3 each start a different screen; getNextStartedActivity takes each intent off
		// the queue in turn, so they don't mix.
		ScreenTestSupport.tapRow(list, 1);
		Intent caseDetail = shadowOf(a).getNextStartedActivity();
		assertEquals(NotiRegistrationSymptomDetailActivity.class.getName(), caseDetail.getComponent().getClassName());
		// The relation id goes under a key set by the target screen: mcaseid here, visit_id and
		// detailid below.
		assertEquals(12, caseDetail.getIntExtra("mcaseid", 0));

		ScreenTestSupport.tapRow(list, 2);
		Intent visit = shadowOf(a).getNextStartedActivity();
		assertEquals(VisitDetailActivity.class.getName(), visit.getComponent().getClassName());
		assertEquals(3, visit.getIntExtra("visit_id", 0));

		ScreenTestSupport.tapRow(list, 3);
		Intent topic = shadowOf(a).getNextStartedActivity();
		assertEquals(CommentDetailActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals(7, topic.getIntExtra("detailid", 0));
	}

	// J106: pulling up asks for the next 30 from offset 30 and appends; pulling down starts again
	// from 0 and replaces the list
	@Test
	public void j106_paging_appendsThenRefreshReplaces() throws Exception {
		NotificationActivity a = open();
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.notifications_pull_listview);

		// Pull up (false) asks for the next page at offset 30, one full page past the first.
		ScreenTestSupport.pull(pull, false);
		assertTrue(TestServer.idleUntil(() -> a.notifications.size() == 5, 15000));
		assertEquals("uid=u1&start=30&size=30", TestServer.lastRequest("/user/notification").query);
		// The server's second page holds one notice, appended after the four at index 4.
		assertEquals("欢迎使用", a.notifications.get(4).descs);

		ScreenTestSupport.pull(pull, true);
		// The reload from 0 replaces the list, dropping the appended notice and going back to
		// four.
		assertTrue(TestServer.idleUntil(() -> a.notifications.size() == 4, 15000));
		assertEquals("uid=u1&start=0&size=30", TestServer.lastRequest("/user/notification").query);
	}
}
