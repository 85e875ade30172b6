/*
 * Tests the browse screens (disease and symptom A–Z lists, the two meridian filters, and the paged
 * recipe and herb lists) against the shared test server. Each test starts a screen with extras,
 * waits with TestServer.idleUntil for its data, then drives it through helpers. Pulls call the
 * list's OnRefreshListener2 directly, request counts match on path suffix and exact query, and
 * child taps turn a group/child pair into a flat list position. Two subscriber classes catch
 * EventBus events in place of the receiving screen or count replies. tearDown clears the default
 * bus so subscribers from one test get no events in the next.
 */
package com.lannevo.zyzk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.eventbus.JingluoSelectEvent;
import com.lannevo.zyzk.http.responsebean.JingluoListResponseBean;
import com.lannevo.zyzk.http.responsebean.ZhongyaoListResponseBean;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.widget.RightCharacterListView;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/**
 * The rules of the browse screens: A–Z lists of diseases (J26) and symptoms (J28), the meridian filters
 * (J30), paged folk recipes (J24) and herbs (J20).
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseListsTest {

	/**
	 * The server starts once for the class; requestsTo depends on setUp clearing the log before
	 * each test.
	 */
	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() {
		TestServer.clearRequests();
	}

	@After
	public void tearDown() throws Exception {
		// The default bus is cleared by reflection after each test, so subscribers such as
		// FilterCatcher stop getting events once their test ends.
		Field f = EventBus.class.getDeclaredField("defaultInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	private static <A extends Activity> A start(Class<A> screen, Intent extras) {
		// putExtras copies every extra from the given intent, so passing an empty Intent starts
		// the screen with no extras.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A finished pull on a pull-to-refresh list: from the start (down) or from the end (up). */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void pull(PullToRefreshBase view, boolean up) throws Exception {
		// Reads the private mOnRefreshListener2 field of the library view; if the screen
		// registered no listener of that kind, the field is null and the call below throws
		// NullPointerException.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) f.get(view);
		// Calling the listener directly skips any gesture and refresh animation; only the screen's
		// load logic runs.
		if (up) {
			listener.onPullUpToRefresh(view);
		} else {
			listener.onPullDownToRefresh(view);
		}
	}

	private static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/**
	 * The query must match the whole string in the same order: "start=10&size=10&kuuid=k1" does
	 * not match "size=10&start=10&kuuid=k1".
	 */
	private static int requestsTo(String path, String query) {
		int n = 0;
		for (RecordedRequest r : TestServer.requests()) {
			if (r.path.endsWith(path) && query.equals(r.query)) {
				n++;
			}
		}
		return n;
	}

	private static ExpandableListView awaitGroups(Activity a, int n) {
		// The group count fills in when the letter list arrives from the server, so the wait of up
		// to 20 s is what keeps these reads from running on an empty adapter.
		ExpandableListView elv = ((PullToRefreshExpandableListView) a.findViewById(R.id.cardholder_listview)).getRefreshableView();
		assertTrue("no groups", TestServer.idleUntil(() -> elv.getExpandableListAdapter().getGroupCount() == n, 20000));
		return elv;
	}

	private static Intent tapChild(Activity a, ExpandableListView elv, int group, int child) {
		// Packed positions ignore expansion state; getFlatListPosition turns one into the list's
		// flat index, which is what performItemClick expects.
		elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		return shadowOf(a).getNextStartedActivity();
	}

	private static MotionEvent touch(int action, View bar, int letterIndex) {
		// Splits the bar height into 27 equal slots and aims at the middle of one. For example, a
		// height of 540 gives 20 px slots, so letterIndex 1 gives y = 1.5 × 20 = 30; x is the
		// horizontal centre.
		float y = (letterIndex + 0.5f) * bar.getHeight() / 27f;
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, bar.getWidth() / 2f, y, 0);
	}

	// J26: a department's diseases grouped A–Z (either case merges, other initials under # last); letter bar; row → detail
	@Test
	public void j26_diseaseLetters_groupedAtoZ_letterBarHint_rowOpensDetail() {
		Activity a = start(JbLetterActivity.class, new Intent().putExtra("tag", 1).putExtra("uuid", "dep1").putExtra("name", "内科"));
		ExpandableListView elv = awaitGroups(a, 3);
		// Only the path and query of the last request are checked, so the dep extra must reach the
		// server as depuuid.
		assertEquals("depuuid=dep1", TestServer.lastRequest("/zapi/disease/letter/list/by/department").query);
		ExpandableListAdapter groups = elv.getExpandableListAdapter();
		assertEquals("A", groups.getGroup(0));
		assertEquals("B", groups.getGroup(1));
		assertEquals("#", groups.getGroup(2));
		assertEquals(2, groups.getChildrenCount(0));
		assertEquals("癌症", text(groups.getChildView(0, 1, false, null, elv), R.id.tv_title));
		// The # group holds the entries with no A–Z initial, and it comes up expanded without a
		// tap.
		assertTrue(elv.isGroupExpanded(2));

		RightCharacterListView bar = (RightCharacterListView) a.findViewById(R.id.pop_list);
		TextView hint = (TextView) a.findViewById(R.id.character_index);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The touch position is computed from the bar's height, which is zero until layout, so the
		// test waits for layout first.
		assertTrue("bar not laid out", TestServer.idleUntil(() -> bar.getHeight() > 0, 5000));
		bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, bar, 1));
		assertEquals("B", hint.getText().toString());
		assertEquals(View.VISIBLE, hint.getVisibility());
		bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, bar, 1));
		assertEquals(View.GONE, hint.getVisibility());

		// Child 1 of group A, the second disease, must open d2.
		Intent detail = tapChild(a, elv, 0, 1);
		assertEquals(JbDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("d2", detail.getStringExtra("jbuuid"));
	}

	// J28: a body part's symptoms, A–Z; row → symptom detail
	@Test
	public void j28_symptomLetters_byBodyPart_rowOpensDetail() {
		Activity a = start(ZzLetterActivity.class, new Intent().putExtra("tag", 2).putExtra("uuid", "bw1").putExtra("name", "头部"));
		ExpandableListView elv = awaitGroups(a, 2);
		assertEquals("stbwuuid=bw1", TestServer.lastRequest("/zapi/letter/list/by/body/part").query);
		// The name extra becomes the screen title.
		assertEquals("头部", text(a.getWindow().getDecorView(), R.id.title_textView_base));
		assertEquals("K", elv.getExpandableListAdapter().getGroup(0));
		assertEquals("T", elv.getExpandableListAdapter().getGroup(1));

		Intent detail = tapChild(a, elv, 1, 0);
		assertEquals(ZzDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("z2", detail.getStringExtra("zzuuid"));
	}

	/** Stands for JingluoMainActivity, which shows the filtered acupoints; also sees every filter reply. */
	public static class FilterCatcher {
		/**
		 * Holds the last selection event; it stays null when the filter hands nothing on.
		 */
		JingluoSelectEvent got;
		/**
		 * Counts filter replies, so a test can tell that a reply came back even when no event
		 * follows it.
		 */
		int replies;

		public void onEventMainThread(JingluoSelectEvent event) {
			got = event;
		}

		public void onEventMainThread(JingluoListResponseBean reply) {
			replies++;
		}
	}

	/** Counts the herb list replies (delivered to every subscriber, the screen included). */
	public static class HerbReplies {
		/**
		 * Registered only after the first page, so it counts just the replies to the pulls.
		 */
		int count;

		public void onEventMainThread(ZhongyaoListResponseBean reply) {
			count++;
		}
	}

	private static GridView grid(LinearLayout container, int category) {
		// Each child of the container is one category block with its own grid, in server order.
		return (GridView) container.getChildAt(category).findViewById(R.id.child_grid);
	}

	private static void tap(GridView g, int position) {
		g.performItemClick(null, position, 0);
	}

	/**
	 * The form field "detail" is Base64 text of UTF-8 JSON; the MIME decoder also accepts line
	 * breaks inside the encoded text.
	 */
	private static String sentDetail(String path) {
		return new String(java.util.Base64.getMimeDecoder().decode(TestServer.lastRequest(path).form.get("detail")),
				StandardCharsets.UTF_8);
	}

	// J30: 五输穴 then 五行 groups; the picks of each go out in their own list; a non-empty result is handed on
	@Test
	public void j30_wsxFilter_sendsBothGroupsPicks_handsResultToMain() {
		FilterCatcher main = new FilterCatcher();
		// Registered before the screen starts, so no event the filter posts can be missed.
		EventBus.getDefault().register(main);
		Activity a = start(JingluoWsxSelectActivity.class, new Intent());
		LinearLayout container = (LinearLayout) a.findViewById(R.id.container);
		assertTrue("no groups", TestServer.idleUntil(() -> container.getChildCount() == 2, 20000));
		assertEquals("五输穴", text(container.getChildAt(0), R.id.parent_tv));
		assertEquals("五行", text(container.getChildAt(1), R.id.parent_tv));

		GridView wsx = grid(container, 0);
		// Tapping position 1 in 五输穴 and position 0 in 五行 picks w2 and x1, as the sent JSON below
		// shows.
		tap(wsx, 1);
		tap(grid(container, 1), 0);
		// A fresh cell from getView still shows the pick, so the selection is kept by the adapter
		// and not only on the tapped view.
		assertTrue(wsx.getAdapter().getView(1, null, wsx).findViewById(R.id.child_tv).isSelected());
		assertFalse(wsx.getAdapter().getView(0, null, wsx).findViewById(R.id.child_tv).isSelected());

		a.findViewById(R.id.btn_ok).performClick();
		assertTrue("not handed on", TestServer.idleUntil(() -> main.got != null, 20000));
		// Each group's picks go out in their own array; the 五输穴 and 五行 picks are not merged into
		// one list.
		assertEquals("{\"wsxuuids\":[\"w2\"],\"wxuuids\":[\"x1\"]}", sentDetail("/zapi/jingluo/wsx/select"));
		assertEquals(2, main.got.bean.data.size());
		// A result with items is handed on and the filter closes itself.
		assertTrue(a.isFinishing());
	}

	// J30: a body part tapped twice is dropped; an empty result keeps the filter open
	@Test
	public void j30_stbwFilter_toggleDeselects_emptyResultStaysOpen() {
		FilterCatcher main = new FilterCatcher();
		EventBus.getDefault().register(main);
		Activity a = start(JingluoStbwSelectActivity.class, new Intent());
		LinearLayout container = (LinearLayout) a.findViewById(R.id.container);
		assertTrue("no group", TestServer.idleUntil(() -> container.getChildCount() == 1, 20000));
		assertEquals("身体部位", text(container.getChildAt(0), R.id.parent_tv));
		GridView g = grid(container, 0);
		// Two taps on position 0 leave it unselected, and the later tap on position 1 leaves only
		// b2 to send.
		tap(g, 0);
		tap(g, 0);
		tap(g, 1);

		a.findViewById(R.id.btn_ok).performClick();
		// An empty result posts no event, so the test waits for the reply count instead.
		assertTrue("no reply", TestServer.idleUntil(() -> main.replies == 1, 20000));
		assertEquals("{\"stbwuuids\":[\"b2\"]}", sentDetail("/zapi/jingluo/stbw/select"));
		assertNull(main.got);
		// The filter stays open when the result is empty.
		assertFalse(a.isFinishing());
	}

	// J24: pages of 10 — pull up appends the next page, pull down starts again; row → recipe
	@Test
	public void j24_recipeList_pagesBy10_pullUpAppends_pullDownRestarts() throws Exception {
		Activity a = start(PianfangListActivity.class, new Intent().putExtra("uuid", "k1").putExtra("name", "内科"));
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.doctor_pull_listview);
		ListView lv = pull.getRefreshableView();
		// The first page gives two rows; the wait allows up to 20 s for the server reply.
		assertTrue("no rows", TestServer.idleUntil(() -> rows(lv) == 2, 20000));
		assertEquals("「内科」", text(a.getWindow().getDecorView(), R.id.tv_0));

		pull(pull, true);
		assertTrue("no next page", TestServer.idleUntil(() -> rows(lv) == 3, 20000));
		// The offset moves by the page size of 10, not by the two rows the first page returned.
		assertEquals(1, requestsTo("/zapi/pianfang/list", "start=10&size=10&kuuid=k1"));
		// The appended row sits after the header views and the first two rows, at index header +
		// 2.
		assertEquals("安神方", text(lv.getAdapter().getView(lv.getHeaderViewsCount() + 2, null, lv), R.id.tv_title));

		pull(pull, false);
		assertTrue("not restarted", TestServer.idleUntil(() -> rows(lv) == 2, 20000));
		// Two requests match because the first load used the same query as the pull-down.
		assertEquals(2, requestsTo("/zapi/pianfang/list", "start=0&size=10&kuuid=k1"));

		// Header + 1 is the second data row, the recipe p2.
		lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
		Intent recipe = shadowOf(a).getNextStartedActivity();
		assertEquals(PianfangDetailActivity.class.getName(), recipe.getComponent().getClassName());
		assertEquals("p2", recipe.getStringExtra("pmuuid"));
	}

	// J20: an effect's herbs; an empty next page keeps the list and asks for the same page again
	@Test
	public void j20_herbList_emptyPageKeepsOffset_rowOpensHerb() throws Exception {
		Activity a = start(ZhongYaoListActivity.class,
				new Intent().putExtra("ctype", "EFFECT").putExtra("cuuid", "c1").putExtra("name", "解表药"));
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.doctor_pull_listview);
		ListView lv = pull.getRefreshableView();
		assertTrue("no rows", TestServer.idleUntil(() -> rows(lv) == 1, 20000));
		assertEquals("「解表药」", text(a.getWindow().getDecorView(), R.id.tv_0));
		assertEquals("发散表邪", text(a.getWindow().getDecorView(), R.id.tv_1));
		// Reads the first data row, just past the header views.
		assertEquals("龙沙", text(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv), R.id.tv_summary1));

		HerbReplies replies = new HerbReplies();
		EventBus.getDefault().register(replies);
		pull(pull, true);
		// Both pulls get a reply, yet the list keeps its single row and both requests ask for
		// start=10: an empty page does not move the offset.
		assertTrue(TestServer.idleUntil(() -> replies.count == 1, 20000));
		pull(pull, true);
		assertTrue(TestServer.idleUntil(() -> replies.count == 2, 20000));
		assertEquals("offset moved", 2, requestsTo("/zapi/zhongyao/list", "start=10&size=10&ctype=EFFECT&cuuid=c1"));
		assertEquals(1, rows(lv));

		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent herb = shadowOf(a).getNextStartedActivity();
		assertEquals(ZhongyaoDetailActivity.class.getName(), herb.getComponent().getClassName());
		assertEquals("m1", herb.getStringExtra("muuid"));
	}
}
