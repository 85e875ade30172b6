/*
 * Checks the followed-topics list for user u9. The first page loads from offset 0 with two rows; a
 * pull up asks for offset 10 and appends a third row; a pull down reloads from 0 and leaves two
 * rows. Tapping a row then starts CommentDetailActivity with the topic's detail id. Each wait is
 * on the count of tv_content rows, which changes only once the server's answer is shown.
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
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;

import de.greenrobot.event.EventBus;

/**
 * Followed topics 我的关注 (J97): MySubActivity. Nothing starts it; it reads no extras.
 */
@RunWith(RobolectricTestRunner.class)
public class MySubActivityTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		EventBus.getDefault().register(VisitApp.getInstance());
		TestServer.clearRequests();
		ScreenTestSupport.signIn("u9", "13800000000").setUid("u9");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	// J97: my followed topics show; a pull up appends the next page (start=10), a pull down starts
	// again; a row opens the topic
	@Test
	public void j97_followedTopics_pagesAndRowOpensTopic() throws Exception {
		MySubActivity a = ScreenTestSupport.start(MySubActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.pull_listview);
		ListView list = pull.getRefreshableView();
		// Two rows is the first page; once they show, the list request has been answered and its
		// query can be checked.
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.rows(list, R.id.tv_content).size() == 2, 15000));
		assertEquals("我的关注", a.titleTextView.getText().toString());
		assertEquals("uid=u9&start=0&size=10", TestServer.lastRequest("/my/sub/topic/list").query);
		assertEquals(Arrays.asList("王医生", "李四"), ScreenTestSupport.rows(list, R.id.tv_uname));

		// pull with false is the pull up that loads more; the next offset is 10, one page size on
		// from 0.
		ScreenTestSupport.pull(pull, false);
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.rows(list, R.id.tv_content).size() == 3, 15000));
		assertEquals("uid=u9&start=10&size=10", TestServer.lastRequest("/my/sub/topic/list").query);
		assertEquals("艾灸的禁忌", ScreenTestSupport.rows(list, R.id.tv_content).get(2));

		// pull with true reloads from the start, so the appended third row goes away.
		ScreenTestSupport.pull(pull, true);
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.rows(list, R.id.tv_content).size() == 2, 15000));

		ScreenTestSupport.tapRow(list, 1);
		Intent topic = shadowOf(a).getNextStartedActivity();
		assertEquals(CommentDetailActivity.class.getName(), topic.getComponent().getClassName());
		// Row 1 after the reload carries detail id 32 from the server data, passed as detailid.
		assertEquals(32, topic.getIntExtra("detailid", 0));
	}
}
