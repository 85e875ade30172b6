/*
 * Robolectric tests for four screens: favourites, recently viewed, bookshelf and purchases. They
 * check tab labels, row contents and the intents that taps start. Most tests start a screen
 * through ScreenTestSupport, wait with TestServer.idleUntil for its asynchronous list to reach a
 * given state, then tap a row or cell and read the next started activity from the Robolectric
 * shadow. Static state is reset around each test and the server's request log is cleared, so
 * request counts see only the current test's traffic. Pager pages are found by tag, so a page must
 * already exist in the pager before the helpers reach into it.
 */
package com.lannevo.zyzk.ui;

import static com.lannevo.zyzk.ui.ScreenTestSupport.rows;
import static com.lannevo.zyzk.ui.ScreenTestSupport.signIn;
import static com.lannevo.zyzk.ui.ScreenTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.official.widget.tablayout.CommonTabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.model.BrowseCache;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.cache.DataCacheManager;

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

/** 我的宝库 screens: favourites (J13), recently viewed (J14), bookshelf (J36), purchases (J54). */
@RunWith(RobolectricTestRunner.class)
public class BaokuScreensTest {

	/**
	 * The server is static and starts once for the class; each test is kept apart by clearing its
	 * request log in setUp, not by restarting it.
	 */
	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		// Without this, the request count in the bookshelf pull test would also include requests
		// sent by earlier tests.
		TestServer.clearRequests();
		// Reset runs before the test as well as after, so state left by another test class, or by
		// a test that failed midway, does not carry over.
		ScreenTestSupport.resetStatics();
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	/**
	 * Reads the tab children in order and casts each one to TextView, so any other direct child of
	 * the tab layout would throw ClassCastException.
	 */
	private static List<String> tabLabels(Activity a) {
		CommonTabLayout tabs = (CommonTabLayout) a.findViewById(R.id.ctl_tab);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			labels.add(((TextView) tabs.getChildAt(i)).getText().toString());
		}
		return labels;
	}

	/** A user's tap on tab index; the pager follows. */
	private static void tapTab(Activity a, int index) {
		((CommonTabLayout) a.findViewById(R.id.ctl_tab)).getChildAt(index).performClick();
		// Runs the work that the click posted to the main looper, so the pager assertions that
		// follow see the switch.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<index>" naming; for a
	 * page the pager has not yet created, the lookup returns null and getView throws.
	 */
	private static View page(FragmentActivity a, int index) {
		return a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_job_field_secret + ":" + index).getView();
	}

	private static ListView list(FragmentActivity a, int index) {
		// Each list page wraps its ListView in a pull-to-refresh view, and getRefreshableView
		// returns the inner list, whose adapter also counts header and footer views.
		return ((PullToRefreshListView) page(a, index).findViewById(R.id.doctor_pull_listview)).getRefreshableView();
	}

	/**
	 * Subtracts header and footer views from the adapter count. For example, one header, one item
	 * and no footer gives 2 - 1 - 0 = 1.
	 */
	private static int dataRows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Robolectric removes the intent it returns, so each call yields the next start and a later
	 * call never sees the same intent again.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Builds a real cell through the adapter and passes it as the clicked view, with the position
	 * also passed as the row id, so a listener reading either one gets a real value.
	 */
	private static void tapCell(GridView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	// J13: eight tabs; 古籍 shows the favourite books' grid (no 添加 here); a tab tap moves the pager,
	// a swipe moves the tab; rows open their detail.
	@Test
	public void j13_favourites_tabsFollowPager_rowsOpenDetail() {
		signIn("u1", "13800000001");
		ShoucangMainActivity a = start(ShoucangMainActivity.class);
		assertEquals("我的收藏", a.titleTextView.getText().toString());
		assertEquals(Arrays.asList("古籍", "医案", "方剂", "中药", "秘方", "经络", "症状", "疾病"), tabLabels(a));

		GridView books = (GridView) page(a, 0).findViewById(R.id.guji_grid);
		// A non-null adapter is the sign that the favourite books have arrived; the wait gives up
		// after 10 s and fails the assertion.
		assertTrue(TestServer.idleUntil(() -> books.getAdapter() != null, 10000));
		assertEquals(Arrays.asList("黄帝内经"), rows(books, R.id.tv_book_title));
		assertEquals(View.GONE, page(a, 0).findViewById(R.id.tv_add).getVisibility());
		tapCell(books, 0);
		Intent book = next(a);
		assertEquals(GujiDetailActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("b3", book.getStringExtra("buuid"));
		assertEquals("黄帝内经", book.getStringExtra("name"));

		// Both checks are needed: the pager must follow the tap, and the tab strip must keep the
		// tapped tab selected.
		tapTab(a, 2);
		assertEquals(2, a.viewPager.getCurrentItem());
		assertEquals(2, a.tabLayout.getCurrentTab());
		ListView fangjis = list(a, 2);
		// The 方剂 page loads on its own once it is shown, so the test waits for exactly one data
		// row instead of reading the list at once.
		assertTrue(TestServer.idleUntil(() -> dataRows(fangjis) == 1, 10000));
		// The click position is in adapter terms, which include header views, unlike the row count
		// that dataRows returns.
		fangjis.performItemClick(null, 1, 0);
		Intent fangji = next(a);
		assertEquals(FangjiDetailActivity.class.getName(), fangji.getComponent().getClassName());
		assertEquals("f1", fangji.getStringExtra("fuuid"));

		// The looper is not idled here, so the tab strip must update inside the pager's own change
		// callback, in the same call.
		a.viewPager.setCurrentItem(7);
		assertEquals(7, a.tabLayout.getCurrentTab());
	}

	/**
	 * Writes one browse record straight into the local cache. The type picks the tab and the time
	 * sets the order: in the test below, type 1 lands under 古籍 (tab 0) and type 3 under 方剂 (tab
	 * 2).
	 */
	private static void saw(String name, String uuid, int type, long time) {
		BrowseCache cache = new BrowseCache();
		cache.name = name;
		cache.uuid = uuid;
		cache.type = type;
		cache.time = time;
		// as the detail screens record what was viewed
		DataCacheManager.getInstance(RuntimeEnvironment.getApplication()).insert(cache, BrowseCache.class, false);
	}

	// J14: each tab lists the items of its kind seen here, newest first; a row opens that item.
	@Test
	public void j14_recentlyViewed_eachTabItsKindNewestFirst_rowOpensItem() {
		// Times are out of insertion order so that newest-first sorting shows: b2 at 2000 must
		// list before b1 at 1000, and f1 at 1500 has another type, so it stays off tab 0.
		saw("伤寒论", "b1", 1, 1000L);
		saw("金匮要略", "b2", 1, 2000L);
		saw("桂枝汤", "f1", 3, 1500L);
		RecentBrowseMainActivity a = start(RecentBrowseMainActivity.class);
		assertEquals("最近浏览", a.titleTextView.getText().toString());
		assertEquals(Arrays.asList("古籍", "医案", "方剂", "中药", "秘方", "经络", "症状", "疾病"), tabLabels(a));
		// No wait is needed here; these rows come from the local cache and are already present
		// right after start.
		assertEquals(Arrays.asList("金匮要略", "伤寒论"), rows(list(a, 0), R.id.tv_title));
		// Tab 1 has no saved record of its type, so it shows zero data rows rather than a
		// placeholder row.
		assertEquals(0, dataRows(list(a, 1)));

		tapTab(a, 2);
		assertEquals(2, a.viewPager.getCurrentItem());
		ListView fangjis = list(a, 2);
		assertEquals(Arrays.asList("桂枝汤"), rows(fangjis, R.id.tv_title));
		fangjis.performItemClick(null, 1, 0);
		Intent fangji = next(a);
		assertEquals(FangjiDetailActivity.class.getName(), fangji.getComponent().getClassName());
		assertEquals("f1", fangji.getStringExtra("fuuid"));

		a.viewPager.setCurrentItem(0);
		assertEquals(0, a.tabLayout.getCurrentTab());
		// Position 1 is taken as the first data row, which here is the newest book, b2.
		list(a, 0).performItemClick(null, 1, 0);
		Intent book = next(a);
		assertEquals(GujiDetailActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("b2", book.getStringExtra("buuid"));
	}

	/**
	 * Shared by both bookshelf tests: it waits up to 10 s for the shelf adapter and fails the test
	 * if the shelf never arrives.
	 */
	private static GridView shelf(MyShelfActivity a) {
		GridView grid = (GridView) a.findViewById(R.id.guji_grid);
		assertTrue(TestServer.idleUntil(() -> grid.getAdapter() != null, 10000));
		return grid;
	}

	// J36: the shelf's books in a grid (free ones marked); a book opens it; 添加 goes to the store.
	@Test
	public void j36_bookshelf_gridOpensBook_addGoesToStore() {
		signIn("u1", "13800000001");
		MyShelfActivity a = start(MyShelfActivity.class);
		assertEquals("我的书架", a.titleTextView.getText().toString());
		GridView grid = shelf(a);
		assertEquals(Arrays.asList("伤寒论", "金匮要略"), rows(grid, R.id.tv_book_title));
		// getView builds fresh cells, so this checks what the adapter renders for each book: the
		// free label shows on the second book and not on the first.
		assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_free).getVisibility());
		assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_free).getVisibility());

		tapCell(grid, 1);
		Intent book = next(a);
		assertEquals(GujiDetailActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("b2", book.getStringExtra("buuid"));
		assertEquals("金匮要略", book.getStringExtra("name"));

		// Signed in, 添加 opens the store screen; the next test checks the signed-out path on the
		// same button.
		a.findViewById(R.id.tv_add).performClick();
		assertEquals(GujiMainActivity.class.getName(), next(a).getComponent().getClassName());
	}

	// J36 rules: pulling down asks for the shelf again; signed out, 添加 asks to sign in first.
	@Test
	public void j36_pullReloads_signedOutAddGoesToLogin() throws Exception {
		// No signIn here, so the screen runs signed out, which the 添加 check at the end depends on.
		MyShelfActivity a = start(MyShelfActivity.class);
		shelf(a);
		// Cleared after the first load, so the count below includes only the request sent by the
		// pull.
		TestServer.clearRequests();
		PullToRefreshScrollView pull = (PullToRefreshScrollView) a.findViewById(R.id.pull_scrollview);
		ScreenTestSupport.pull(pull, true);
		// The end of the refreshing state marks the reply as handled; waiting on it keeps the
		// request count from being read too early.
		assertTrue(TestServer.idleUntil(() -> !pull.isRefreshing(), 10000));
		// Matches on the path suffix and expects exactly one; a pull that sent the list request
		// twice would fail here.
		assertEquals(1, TestServer.requests().stream().filter(r -> r.path.endsWith("/shelf/list")).count());

		a.findViewById(R.id.tv_add).performClick();
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
	}

	// J54: seven tabs of bought items; the first lists the bought books, a row opens the book; tab and
	// pager follow each other.
	@Test
	public void j54_purchases_sevenTabs_bookRowOpensBook() {
		signIn("u1", "13800000001");
		MyBuyMainActivity a = start(MyBuyMainActivity.class);
		assertEquals("我的特权", a.titleTextView.getText().toString());
		// Seven tabs here, against eight on favourites: 中药 is absent from this list.
		assertEquals(Arrays.asList("古籍", "医案", "方剂", "秘方", "经络", "症状", "疾病"), tabLabels(a));
		ListView books = list(a, 0);
		assertTrue(TestServer.idleUntil(() -> dataRows(books) == 1, 10000));
		assertEquals(Arrays.asList("伤寒论"), rows(books, R.id.tv_name));
		books.performItemClick(null, 1, 0);
		Intent book = next(a);
		assertEquals(GujiDetailActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("b1", book.getStringExtra("buuid"));

		tapTab(a, 3);
		// The pager is found by its id here, not through a field of the activity as in the other
		// tests.
		ViewPager pager = (ViewPager) a.findViewById(R.id.vp_job_field_secret);
		assertEquals(3, pager.getCurrentItem());
		// The tab strip must follow a pager change without the looper being idled, just as in the
		// favourites test.
		pager.setCurrentItem(6);
		assertEquals(6, a.tabLayout.getCurrentTab());
	}
}
