/*
 * Tests the topic detail screen against the shared test server. Each test opens the screen with a
 * topic id and waits until the topic header shows the author's name. It then drives sending,
 * paging, praising, sharing or the more-menu, and checks both the recorded requests and what the
 * list shows. setUp resets statics, registers the app on the event bus, clears recorded requests
 * and signs in "u9", so each test sees only the requests it caused. The helpers list, topic and
 * header reach the topic's views through the list's header row, not the activity layout.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/**
 * Read and comment on a topic (J98) and report it (J99): CommentDetailActivity, started as a topic
 * row or a topic notice starts it: "detailid".
 */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailActivityTest {

	@BeforeClass
	public static void startServer() {
		// The server is started once for the class; isolation between tests comes from
		// clearRequests in setUp.
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		// The app instance is registered on the default EventBus so events the screen posts reach
		// its handlers during the test.
		EventBus.getDefault().register(VisitApp.getInstance());
		TestServer.clearRequests();
		// signIn returns the current user, whose uid is set to "u9"; that is the uid the comment
		// and praise forms must carry.
		ScreenTestSupport.signIn("u9", "13800000000").setUid("u9");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	/**
	 * Starts the screen as a topic row does, with the int extra "detailid". It then polls for up
	 * to 15000 ms until the header's name view is non-empty, which marks the detail reply as
	 * bound; if that never happens, the assertion fails the test.
	 */
	private static CommentDetailActivity open(int detailId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class).putExtra("detailid", detailId);
		CommentDetailActivity a = ScreenTestSupport.start(CommentDetailActivity.class, i);
		assertTrue(TestServer.idleUntil(() -> !header(a, R.id.tv_uname).getText().toString().isEmpty(), 15000));
		return a;
	}

	private static ListView list(CommentDetailActivity a) {
		// The pull-to-refresh wrapper holds the real ListView; header counts and adapter positions
		// come from that inner view.
		return ((PullToRefreshListView) a.findViewById(R.id.detail_pull_listview)).getRefreshableView();
	}

	/** A view of the topic, which is the list's header row (after the pull header). */
	private static View topic(CommentDetailActivity a, int id) {
		ListView list = list(a);
		// The topic is the last header view. For example, with the pull header first and the topic
		// second, getHeaderViewsCount() is 2 and position 1 is the topic. Asking the adapter for
		// that position returns the header row itself, so clicks on it act on the screen's own
		// topic row.
		return list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list).findViewById(id);
	}

	private static TextView header(CommentDetailActivity a, int id) {
		// Assumes the id names a TextView inside the topic row; any other view type fails the
		// cast.
		return (TextView) topic(a, id);
	}

	// J98: the topic shows with its pictures and first comments; a comment is sent, the count goes
	// up and the comments reload from the start
	@Test
	public void j98_topicAndComments_commentIsSentAndListReloads() {
		CommentDetailActivity a = open(7);
		// One request brings the topic and its first page of comments: start=0, size=10.
		assertEquals("/zauth/topic/detail", TestServer.lastRequest("/topic/detail").path);
		assertEquals("start=0&size=10&detailid=7", TestServer.lastRequest("/topic/detail").query);
		assertEquals("张三", header(a, R.id.tv_uname).getText().toString());
		assertEquals("冬天怎么养生？", header(a, R.id.tv_content).getText().toString());
		assertEquals("2", header(a, R.id.tv_faver_count).getText().toString());
		// The grid holds one child per picture in the reply, so two pictures give two children.
		assertEquals(2, ((GridLayout) a.findViewById(R.id.grid_layout)).getChildCount());
		assertEquals(Arrays.asList("多喝热水"), ScreenTestSupport.rows(list(a), R.id.tv_content));

		((EditText) a.findViewById(R.id.input_edit)).setText(" 早睡早起 ");
		// Sending trims the input, so " 早睡早起 " arrives in descs without its spaces.
		a.findViewById(R.id.send_btn).performClick();
		// The list reaches two rows only after both the post and the reload that follows it have
		// returned.
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.rows(list(a), R.id.tv_content).size() == 2, 15000));
		RecordedRequest sent = TestServer.lastRequest("/comment/add");
		assertEquals("早睡早起", sent.form.get("descs"));
		assertEquals("7", sent.form.get("detailid"));
		assertEquals("u9", sent.form.get("uid"));
		assertEquals("", ((EditText) a.findViewById(R.id.input_edit)).getText().toString());
		assertEquals("2", header(a, R.id.tv_comment_count).getText().toString());
		// The reload asks from offset 0 again, so the new comment comes first, ahead of the older
		// one.
		assertEquals("start=0&size=10&detailid=7", TestServer.lastRequest("/comment/list").query);
		assertEquals(Arrays.asList("早睡早起", "多喝热水"), ScreenTestSupport.rows(list(a), R.id.tv_content));
	}

	// J98: a blank comment is refused and nothing is sent
	@Test
	public void j98_blankComment_isRefused() {
		CommentDetailActivity a = open(7);
		((EditText) a.findViewById(R.id.input_edit)).setText("   ");
		a.findViewById(R.id.send_btn).performClick();
		// A text of only spaces trims to empty and is refused with a toast before any request is
		// made.
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		// The condition is never true, so this just runs the server and looper for 200 ms, giving
		// a stray request time to arrive before the check that none did.
		TestServer.idleUntil(() -> false, 200);
		assertNull(TestServer.lastRequest("/comment/add"));
	}

	// J98: pulling up loads the next page of comments from offset 10 and appends it
	@Test
	public void j98_pullUp_appendsOlderComments() throws Exception {
		CommentDetailActivity a = open(7);
		// Passing false pulls up: the next page starts at 0 + page size 10 = 10, and its rows are
		// appended, not swapped in.
		ScreenTestSupport.pull((PullToRefreshListView) a.findViewById(R.id.detail_pull_listview), false);
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.rows(list(a), R.id.tv_content).size() == 2, 15000));
		assertEquals("start=10&size=10&detailid=7", TestServer.lastRequest("/comment/list").query);
		assertEquals(Arrays.asList("多喝热水", "更早的评论"), ScreenTestSupport.rows(list(a), R.id.tv_content));
	}

	// J98: praising sends the topic's id and counts it; the praised topic is not sent again
	@Test
	public void j98_praise_onceOnly() {
		CommentDetailActivity a = open(7);
		topic(a, R.id.layout_faver).performClick();
		assertTrue(TestServer.idleUntil(() -> "3".equals(header(a, R.id.tv_faver_count).getText().toString()), 15000));
		RecordedRequest praise = TestServer.lastRequest("/praise");
		assertEquals("7", praise.form.get("detailid"));
		assertEquals("u9", praise.form.get("uid"));

		// With requests cleared, a second praise, if one were sent, would be the only /praise
		// recorded.
		TestServer.clearRequests();
		topic(a, R.id.layout_faver).performClick();
		// The second click is stopped on the client: there is a toast, no request, and the count
		// stays at 3.
		assertEquals("已经赞过", ShadowToast.getTextOfLatestToast());
		TestServer.idleUntil(() -> false, 200);
		assertNull(TestServer.lastRequest("/praise"));
		assertEquals("3", header(a, R.id.tv_faver_count).getText().toString());
	}

	// J98: 分享 hands the topic's share title, text and link to the share sheet
	@Test
	public void j98_share_showsTheTopicsShare() {
		CommentDetailActivity a = open(7);
		topic(a, R.id.layout_share).performClick();
		OnekeyShare shown = OnekeyShare.getLastShown();
		assertEquals("养生话题", shown.getTitle());
		assertEquals("冬天怎么养生？", shown.getText());
		// The link is the server's base URL plus share/topic/ and the topic id.
		assertEquals(TestServer.baseUrl() + "share/topic/7", shown.getUrl());
	}

	// J99: the more-menu's 举报 opens the report screen for this topic
	@Test
	public void j99_moreMenu_opensReport() {
		CommentDetailActivity a = open(7);
		// searchBt opens a dialog menu whose ListView has the id list.
		a.searchBt.performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView items = (ListView) menu.findViewById(R.id.list);
		assertEquals("举报", items.getAdapter().getItem(1));
		// Position and id 1 run the menu's item listener as a tap on the second entry would.
		items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
		Intent report = shadowOf(a).getNextStartedActivity();
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		// The report screen gets the same int "detailid" that opened this screen.
		assertEquals(7, report.getIntExtra("detailid", 0));
	}
}
