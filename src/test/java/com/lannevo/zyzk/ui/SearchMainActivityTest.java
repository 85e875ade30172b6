/*
 * Drives SearchMainActivity under Robolectric against the shared TestServer and checks both the
 * screen and the requests it records. Each test opens the screen, starts a search by keyboard
 * action, hot word, history word or start extras, then polls TestServer.idleUntil until a tab
 * page's result count shows the expected text. TABS ties tab index 0 and 1 to the two search
 * fragment classes, so page() finds a tab's view among the fragments the manager holds. The server
 * is started once for the class, and ScreenTestState runs before and after each test.
 */
package com.lannevo.zyzk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.official.widget.tablayout.CommonTabLayout;
import com.lannevo.zyzk.R;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import zyzk.server.StubServer.RecordedRequest;

/** J12 search: keyword or hot word → 共找到 N 条结果 and rows; another tab searches the same word; no hit → 搜索无结果. */
@RunWith(RobolectricTestRunner.class)
public class SearchMainActivityTest {

	/**
	 * Runs once for the whole class, before any test opens a screen.
	 */
	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void clear() throws Exception {
		ScreenTestState.before();
	}

	@After
	public void reset() throws Exception {
		ScreenTestState.after();
	}

	/**
	 * setup() runs the lifecycle through resume; the idle that follows has a condition that never
	 * holds, so it only gives the screen's startup work its full 100 ms before the test acts.
	 */
	private static SearchMainActivity open(Intent intent) {
		SearchMainActivity activity = Robolectric.buildActivity(SearchMainActivity.class, intent).setup().get();
		TestServer.idleUntil(() -> false, 100);
		return activity;
	}

	private static TextView count(View page) {
		return (TextView) page.findViewById(R.id.tv_result_count);
	}

	/**
	 * The order must match the tab order: index 0 is the guji page and index 1 the yian page, as
	 * page() and the second-tab click rely on.
	 */
	private static final Class<?>[] TABS = { com.lannevo.zyzk.fragments.GujiSearchFragment.class,
			com.lannevo.zyzk.fragments.YianSearchFragment.class };

	/** The result page of tab i (fragments are kept alive beside the current one). */
	private static View page(SearchMainActivity activity, int i) {
		// Looks up by fragment class rather than by pager position, and returns null while no
		// fragment of that class is held.
		for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (TABS[i].isInstance(f)) {
				return f.getView();
			}
		}
		return null;
	}

	/**
	 * Tolerates a null view so polling can begin before the count view exists; contentEquals
	 * compares the CharSequence without a toString.
	 */
	private static boolean shows(TextView view, String text) {
		return view != null && text.contentEquals(view.getText());
	}

	// J12
	@Test
	public void j12_keywordSearchesCurrentTabThenNextTabSearchesSameWord() {
		SearchMainActivity activity = open(new Intent());
		EditText box = (EditText) activity.findViewById(R.id.search_content);
		// The keyword is typed with spaces around it, while the requests below must carry the bare
		// 黄芪, so trimming is part of what is checked.
		box.setText(" 黄芪 ");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

		View guji = page(activity, 0);
		// The count text and the list rows are polled separately: 25 results are reported while
		// the list holds only one row.
		assertTrue(TestServer.idleUntil(() -> shows(count(guji), "共找到 25 条结果"), 10000));
		assertTrue(TestServer.idleUntil(() -> ((ListView) guji.findViewById(R.id.lv_content)).getCount() == 1, 5000));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_hotword).getVisibility());
		RecordedRequest sent = TestServer.lastRequest("/zapi/guji/search");
		assertEquals("黄芪", sent.form.get("skey"));
		// The first page is asked for from start 0 with a size of 10.
		assertEquals("0", sent.form.get("start"));
		assertEquals("10", sent.form.get("size"));
		assertEquals("黄芪", TestServer.lastRequest("/zapi/search/result/count").form.get("skey"));

		((CommonTabLayout) activity.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
		View yian = page(activity, 1);
		assertTrue(TestServer.idleUntil(() -> shows(count(yian), "----- 搜索无结果 -----"), 10000));
		assertEquals("黄芪", TestServer.lastRequest("/zapi/yian/search").form.get("skey"));
		assertEquals("黄芪", TestServer.lastRequest("/zapi/yian/search/count").form.get("skey"));

		// a row opens the book
		ListView rows = (ListView) guji.findViewById(R.id.lv_content);
		// Clicks row 0 of the guji list and expects the book screen to be started with that row's
		// book uuid b1.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GujiDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("b1", next.getStringExtra("buuid"));
	}

	@Test
	public void hotWordFillsBoxAndSearchesCurrentTabGuestSeesNoHistory() {
		SearchMainActivity activity = open(new Intent());
		GridView hot = (GridView) activity.findViewById(R.id.grid_hotword);
		// The history area stays hidden and no history list is requested while no user is set.
		assertTrue(TestServer.idleUntil(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 1, 10000));
		assertEquals(View.GONE, activity.findViewById(R.id.ll_historyword).getVisibility());
		assertNull(TestServer.lastRequest("/history/word/list"));

		// A null view at position 0 is enough, since only the grid's item click listener is
		// exercised; it must fill the box with 当归 and search tab 0.
		hot.performItemClick(null, 0, 0);

		assertEquals("当归", ((EditText) activity.findViewById(R.id.search_content)).getText().toString());
		assertTrue(TestServer.idleUntil(() -> shows(count(page(activity, 0)), "共找到 25 条结果"), 10000));
		assertEquals("当归", TestServer.lastRequest("/zapi/guji/search").form.get("skey"));
	}

	@Test
	public void signedInUserGetsHistoryWordsThroughSignedRequest() {
		com.rennevan.visit.model.UserInfo user = new com.rennevan.visit.model.UserInfo();
		user.setUuid("u1");
		user.setToken("t1");
		// With a user set before the screen opens, the history list goes through /zauth and
		// carries the user's uuid as the uid header.
		VisitApp.currentUser = user;
		SearchMainActivity activity = open(new Intent());
		GridView history = (GridView) activity.findViewById(R.id.grid_historyword);
		assertTrue(TestServer.idleUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1, 10000));
		RecordedRequest sent = TestServer.lastRequest("/zauth/history/word/list");
		// Comparing the whole query string fixes every parameter and their order.
		assertEquals("kindkey=searchkey&origin=all&zlnumber=16", sent.query);
		assertEquals("u1", sent.header("uid"));

		history.performItemClick(null, 0, 0);
		assertTrue(TestServer.idleUntil(() -> shows(count(page(activity, 0)), "共找到 25 条结果"), 10000));
		// The search started from the history word also goes through /zauth once a user is set.
		assertEquals("川芎", TestServer.lastRequest("/zauth/guji/search").form.get("skey"));
	}

	/** As a banner's G_SEARCH opens it: that tab searches once its page is there, and shows the result. */
	@Test
	public void keywordAndIndexExtrasSearchThatTabOnceItsPageIsThere() {
		Intent intent = new Intent();
		intent.putExtra("index", 1);
		intent.putExtra("keywords", "桂枝汤");
		// Only create() runs first, so the test can check that nothing is asked before the later
		// lifecycle steps build the tab page.
		ActivityController<SearchMainActivity> screen = Robolectric.buildActivity(SearchMainActivity.class, intent).create();
		TestServer.idleUntil(() -> false, 300);
		// nothing is asked before the tab's page exists to take the reply
		assertNull(TestServer.lastRequest("/yian/search"));
		SearchMainActivity activity = screen.start().postCreate(null).resume().visible().get();

		// The index extra 1 selects the second pager item, the yian tab.
		assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.vp_job_field_secret)).getCurrentItem());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_hotword).getVisibility());
		assertTrue(TestServer.idleUntil(() -> shows(count(page(activity, 1)), "----- 搜索无结果 -----"), 10000));
		assertEquals("桂枝汤", TestServer.lastRequest("/zapi/yian/search").form.get("skey"));
		// Opening with keywords skips the hot word list and never searches the guji tab.
		assertNull(TestServer.lastRequest("/hot/word/list"));
		assertNull(TestServer.lastRequest("/guji/search"));
	}

	@Test
	public void blankKeywordSendsNoSearch() {
		SearchMainActivity activity = open(new Intent());
		EditText box = (EditText) activity.findViewById(R.id.search_content);
		// A keyword of only spaces counts as blank: no search or count request follows, and the
		// hot word area stays in place of the tabs.
		box.setText("   ");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// With a condition that never holds, the idle spends its whole 300 ms, so any wrong
		// request has time to be recorded before the null checks.
		TestServer.idleUntil(() -> false, 300);

		assertNull(TestServer.lastRequest("/guji/search"));
		assertNull(TestServer.lastRequest("/search/result/count"));
		assertEquals(View.GONE, activity.findViewById(R.id.tab_layout).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_hotword).getVisibility());
	}
}
