/*
 * Tests the 挖宝 reward tasks screen and the 元气 history under Robolectric against the test server.
 * Tasks come in two grids, basic and advanced. openTasks waits for the advanced grid's adapter
 * before any test reads them, and tap clicks a grid position and returns the activity then
 * started, or null. The history test follows the same pattern as the 紫钻 one: a header built from
 * the score extra, and records paged 10 at a time. Statics are reset before and after each test,
 * so a test that does not call signIn runs signed out.
 */
package com.lannevo.zyzk.wabao.ui;

import static com.lannevo.zyzk.ui.ScreenTestSupport.rows;
import static com.lannevo.zyzk.ui.ScreenTestSupport.signIn;
import static com.lannevo.zyzk.ui.ScreenTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.LoginActivity;
import com.lannevo.zyzk.ui.MobileBdActivity;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.lannevo.zyzk.ui.VipCenterActivity;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.ui.WebViewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import common.http.api.config.ApiUrls;

/** 挖宝: reward tasks (J61) and the 元气 history (J62). */
@RunWith(RobolectricTestRunner.class)
public class WabaoScreensTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		TestServer.clearRequests();
		ScreenTestSupport.resetStatics();
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	private static Intent tap(WabaoRenwuActivity a, int gridId, int position) {
		GridView grid = (GridView) a.findViewById(gridId);
		// Passes the adapter's view for the position to performItemClick, with the position reused
		// as the id, so the grid's item listener runs as it would on a real tap.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	private static WabaoRenwuActivity openTasks() {
		WabaoRenwuActivity a = start(WabaoRenwuActivity.class);
		GridView advanced = (GridView) a.findViewById(R.id.gjrw_grid);
		// Only the advanced grid's adapter is waited for; the basic grid is read afterwards
		// without a wait of its own.
		assertTrue(TestServer.idleUntil(() -> advanced.getAdapter() != null, 10000));
		return a;
	}

	// J61: both task groups show; a task opens its target (invite page, bind phone, VIP centre, its page).
	@Test
	public void j61_tasks_openTheirTargets() {
		signIn("u1", "13800000001");
		WabaoRenwuActivity a = openTasks();
		GridView basic = (GridView) a.findViewById(R.id.jcrw_grid);
		assertEquals(Arrays.asList("邀请好友", "绑定手机", "已绑手机"), rows(basic, R.id.tv_name));
		assertEquals(Arrays.asList("开通月卡", "活动页"), rows((GridView) a.findViewById(R.id.gjrw_grid), R.id.tv_name));

		Intent invite = tap(a, R.id.jcrw_grid, 0);
		assertEquals(WebViewActivity.class.getName(), invite.getComponent().getClassName());
		// The invite page URL is the shared invite address with the signed-in user's uuid appended
		// as a query, here u1.
		assertEquals(ApiUrls.SHARE_INVITE_URL + "?uuid=u1", invite.getStringExtra("url"));
		assertEquals(MobileBdActivity.class.getName(), tap(a, R.id.jcrw_grid, 1).getComponent().getClassName());
		assertEquals(VipCenterActivity.class.getName(), tap(a, R.id.gjrw_grid, 0).getComponent().getClassName());
		Intent page = tap(a, R.id.gjrw_grid, 1);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://example.org/task", page.getStringExtra("url"));
	}

	// J61 rules: a done binding task opens nothing; signed out, invite and binding ask to sign in.
	@Test
	public void j61_doneTaskOrSignedOut_gates() {
		// No signIn here, so with statics reset the screen runs signed out.
		WabaoRenwuActivity a = openTasks();
		// Position 2 is the already bound phone task, so its tap starts nothing.
		assertNull(tap(a, R.id.jcrw_grid, 2));
		// Signed out, both invite and binding open LoginActivity instead of their targets.
		assertEquals(LoginActivity.class.getName(), tap(a, R.id.jcrw_grid, 0).getComponent().getClassName());
		assertEquals(LoginActivity.class.getName(), tap(a, R.id.jcrw_grid, 1).getComponent().getClassName());
	}

	// J62: the score from 挖宝, the intro and the records show; more loads the next 10, refresh starts over.
	@Test
	public void j62_yuanqiHistory_introScoreAndPagedRecords() {
		signIn("u1", "13800000001");
		YuanqiRecordActivity a = start(YuanqiRecordActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), YuanqiRecordActivity.class).putExtra("score", "25"));
		ListView list = (ListView) a.findViewById(R.id.lv_weizhang);
		// Row 0 of the adapter is the header holding the score extra, the name and the intro.
		View header = list.getAdapter().getView(0, null, list);
		assertTrue(TestServer.idleUntil(() -> rows(list, R.id.tv_name).size() == 2
				&& ((TextView) header.findViewById(R.id.tv_name)).length() > 0, 10000));
		assertEquals("元气记录", a.titleTextView.getText().toString());
		assertEquals("25", ((TextView) header.findViewById(R.id.tv_score)).getText().toString());
		assertEquals("元气", ((TextView) header.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("完成任务获得元气", ((TextView) header.findViewById(R.id.tv_summary)).getText().toString());
		// Each record's amount is shown with a plus sign, such as +5.
		assertEquals(Arrays.asList("+5", "+3"), rows(list, R.id.tv_summary2));
		assertEquals("0", TestServer.lastRequest("/yuanqi/record/list").queryParam("start"));

		SmartRefreshLayout refresh = (SmartRefreshLayout) a.findViewById(R.id.rfl_wenzhang);
		// Loading more requests start=10 and appends one record; the names then read 签到, 听书, 分享 in
		// list order.
		refresh.autoLoadMore();
		assertTrue(TestServer.idleUntil(() -> rows(list, R.id.tv_name).size() == 3, 10000));
		assertEquals("10", TestServer.lastRequest("/yuanqi/record/list").queryParam("start"));
		assertEquals(Arrays.asList("签到", "听书", "分享"), rows(list, R.id.tv_name));

		TestServer.idleUntil(() -> !refresh.isLoading(), 5000);
		// Refreshing goes back to start=0 and replaces the three rows with the first page's two.
		refresh.autoRefresh();
		assertTrue(TestServer.idleUntil(() -> rows(list, R.id.tv_name).size() == 2, 10000));
		assertEquals("0", TestServer.lastRequest("/yuanqi/record/list").queryParam("start"));
	}
}
