/*
 * Each test starts one home-grid screen, waits until the rows from the server are shown and checks
 * them, then taps rows and reads the intent the screen started. list and tap work on screens whose
 * pull-to-refresh list has the id doctor_pull_listview (XyActivity, XFXAActivity, AIXQActivity).
 * Top5Activity and UpdateRecordListActivity instead lay rows into LinearLayouts, and those rows
 * are read child by child. Statics are reset before and after each test, and recorded requests are
 * cleared before it.
 */
package com.lannevo.zyzk.ui;

import static com.lannevo.zyzk.ui.ScreenTestSupport.pull;
import static com.lannevo.zyzk.ui.ScreenTestSupport.rows;
import static com.lannevo.zyzk.ui.ScreenTestSupport.start;
import static com.lannevo.zyzk.ui.ScreenTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lannevo.zyzk.R;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.ui.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The home grid's lists: learning garden (J16), new cases and formulas (J17), top lists (J18),
 * latest updates (J19), AI links (J37).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {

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

	private static ListView list(Activity a) {
		// getRefreshableView gives the inner ListView whose adapter holds the rows.
		return ((PullToRefreshListView) a.findViewById(R.id.doctor_pull_listview)).getRefreshableView();
	}

	private static Intent tap(Activity a, int row) {
		tapRow(list(a), row);
		// Gives null when the tapped row started nothing, which the link test relies on.
		return shadowOf(a).getNextStartedActivity();
	}

	// J16: the garden's title and items show; a book item opens the book.
	@Test
	public void j16_learningGarden_showsItemsAndOpensBook() {
		XyActivity a = start(XyActivity.class);
		// The title is read only after the rows arrive, so both come from the same loaded state.
		assertTrue(TestServer.idleUntil(() -> rows(list(a), R.id.tv_title).size() == 5, 10000));
		assertEquals("中医学园", ((TextView) a.findViewById(R.id.tv_xy_title)).getText().toString());
		assertEquals("伤寒论", rows(list(a), R.id.tv_title).get(0));

		Intent book = tap(a, 0);
		assertEquals(GujiDetailActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("b1", book.getStringExtra("buuid"));
	}

	// J16 rules: each item type opens its own screen with its own extra.
	@Test
	public void j16_itemTypes_openBookListSearchPageAndFormula() {
		XyActivity a = start(XyActivity.class);
		assertTrue(TestServer.idleUntil(() -> rows(list(a), R.id.tv_title).size() == 5, 10000));

		// Rows 1 to 4 each have a different item type: a book category opens the list with cuuid,
		// a keyword opens search on index 1, a page opens the web view with its url, and a formula
		// opens its detail with fuuid.
		Intent kind = tap(a, 1);
		assertEquals(GujiListActivity.class.getName(), kind.getComponent().getClassName());
		assertEquals("c1", kind.getStringExtra("cuuid"));
		Intent search = tap(a, 2);
		assertEquals(SearchMainActivity.class.getName(), search.getComponent().getClassName());
		// The default of -1 makes a missing extra fail instead of passing as 0.
		assertEquals(1, search.getIntExtra("index", -1));
		assertEquals("咳嗽", search.getStringExtra("keywords"));
		Intent web = tap(a, 3);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://example.org/xy", web.getStringExtra("url"));
		Intent formula = tap(a, 4);
		assertEquals(FangjiDetailActivity.class.getName(), formula.getComponent().getClassName());
		assertEquals("f1", formula.getStringExtra("fuuid"));
	}

	// J17: 20 a page; pulling up appends the next page, pulling down starts again from 0.
	@Test
	public void j17_newCases_pagesByTwenty() throws Exception {
		XFXAActivity a = start(XFXAActivity.class);
		assertTrue(TestServer.idleUntil(() -> rows(list(a), R.id.tv_title).size() == 2, 10000));
		// The first page asks for start 0 and size 20 and yields two rows.
		assertEquals("0", TestServer.lastRequest("/xfxa/list").queryParam("start"));
		assertEquals("20", TestServer.lastRequest("/xfxa/list").queryParam("size"));

		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.doctor_pull_listview);
		// Pulling up (false) loads more: it requests start 20 and appends one row, giving three
		// rows. start moves by the page size of 20 even though only two rows came back.
		pull(ptr, false);
		assertTrue(TestServer.idleUntil(() -> rows(list(a), R.id.tv_title).size() == 3, 10000));
		assertEquals("20", TestServer.lastRequest("/xfxa/list").queryParam("start"));
		assertEquals(Arrays.asList("新案一", "新方二", "新案三"), rows(list(a), R.id.tv_title));

		// Pulling down (true) asks for start 0 again, and the list drops back to the two rows of
		// the first page instead of growing.
		pull(ptr, true);
		assertTrue(TestServer.idleUntil(() -> rows(list(a), R.id.tv_title).size() == 2, 10000));
		assertEquals("0", TestServer.lastRequest("/xfxa/list").queryParam("start"));
	}

	private static String text(View row, int id) {
		// Casts to TextView, so the id must name a TextView inside the row.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	// J18: the three lists show rank, name and learners; each kind opens its target.
	@Test
	public void j18_topLists_showRanksAndOpenTargets() {
		Top5Activity a = start(Top5Activity.class);
		LinearLayout books = (LinearLayout) a.findViewById(R.id.container_guji);
		LinearLayout cases = (LinearLayout) a.findViewById(R.id.container_yian);
		LinearLayout formulas = (LinearLayout) a.findViewById(R.id.container_fangji);
		// Only the formula list is waited for; the book list's count is read straight after, so
		// the test expects it filled by then.
		assertTrue(TestServer.idleUntil(() -> formulas.getChildCount() == 2, 10000));
		assertEquals(1, books.getChildCount());
		View book = books.getChildAt(0);
		assertEquals("1", text(book, R.id.tv_1));
		// The first rank's number is drawn in the colour parsed from #FF6600.
		assertEquals(Color.parseColor("#FF6600"), ((TextView) book.findViewById(R.id.tv_1)).getCurrentTextColor());
		assertEquals("黄帝内经", text(book, R.id.tv_2));
		assertEquals("120人在学", text(book, R.id.tv_3));
		assertEquals("麻黄汤", text(formulas.getChildAt(1), R.id.tv_2));

		book.performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(GujiDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("b1", i.getStringExtra("buuid"));
		// A case row opens search on index 1 with its name as keywords, not a detail screen.
		cases.getChildAt(0).performClick();
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchMainActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("index", -1));
		assertEquals("咳嗽医案", i.getStringExtra("keywords"));
		formulas.getChildAt(0).performClick();
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(FangjiDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("f1", i.getStringExtra("fuuid"));
	}

	// J19: updates grouped by date; a pull reloads and replaces the groups.
	@Test
	public void j19_latestUpdates_groupedByDateAndReloadReplaces() throws Exception {
		UpdateRecordListActivity a = start(UpdateRecordListActivity.class);
		LinearLayout days = (LinearLayout) a.findViewById(R.id.container);
		assertTrue(TestServer.idleUntil(() -> days.getChildCount() == 2, 10000));
		assertEquals("2024-05-02", text(days.getChildAt(0), R.id.parent_tv));
		// Each date group holds its own ListView, and its summaries give the group's entries in
		// server order.
		List<String> first = rows((ListView) days.getChildAt(0).findViewById(R.id.lv_update), R.id.tv_summary);
		assertEquals(Arrays.asList("新增《伤寒论》", "新增桂枝汤"), first);
		assertEquals("2024-05-01", text(days.getChildAt(1), R.id.parent_tv));

		// The first group view is kept so the reload can be detected by identity; the group count
		// stays 2 afterwards, so the groups are replaced, not appended.
		View oldDay = days.getChildAt(0);
		pull((PullToRefreshScrollView) a.findViewById(R.id.pull_scrollview), true);
		assertTrue(TestServer.idleUntil(() -> days.getChildAt(0) != oldDay, 10000));
		assertEquals(2, days.getChildCount());
	}

	// J37: a row with a link opens it in the web page; a row without one opens nothing.
	@Test
	public void j37_aiLinks_rowWithLinkOpensPage() {
		AIXQActivity a = start(AIXQActivity.class);
		assertTrue(TestServer.idleUntil(() -> rows(list(a), R.id.tv_title).size() == 2, 10000));
		// The summary line, not the title, carries the link's label.
		assertEquals("智能辨证", rows(list(a), R.id.tv_summary).get(0));

		Intent page = tap(a, 0);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://example.org/ai1", page.getStringExtra("url"));
		// The second row has no link, so tapping it starts nothing and getNextStartedActivity
		// returns null.
		assertNull(tap(a, 1));
	}
}
