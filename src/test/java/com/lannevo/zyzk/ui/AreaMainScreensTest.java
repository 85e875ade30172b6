/*
 * Opens each area main activity under Robolectric against the test server and walks its tabs,
 * grouped grids, banners and lists. Each tap must start the expected activity with the expected
 * extras. Helpers find a page by fragment class among the activity's fragments, poll until a
 * container holds n groups, and tap grid cells through the cell's own listener or else the grid's.
 * They also tap children of an expandable list by their flat position. Tab taps go through the
 * CommonTabLayout found by a depth-first search, followed by a short idle before the pager item is
 * read. ScreenTestState.before and after bracket every test.
 */
package com.lannevo.zyzk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.official.widget.tablayout.CommonTabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.fragments.BuweiFragment;
import com.lannevo.zyzk.fragments.FangjiCyfFragment;
import com.lannevo.zyzk.fragments.JbBuweiFragment;
import com.lannevo.zyzk.fragments.JbKeshiFragment;
import com.lannevo.zyzk.fragments.JbLetterFragment;
import com.lannevo.zyzk.fragments.YianCjbFragment;
import com.lannevo.zyzk.fragments.YianJbDocFragment;
import com.lannevo.zyzk.fragments.ZhongYaoFragment;
import com.lannevo.zyzk.fragments.ZyCategoryFragment;
import com.lannevo.zyzk.fragments.ZzKeshiFragment;
import com.lannevo.zyzk.fragments.ZzLetterFragment;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.ui.TopicAddActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The area main screens: herbs (J20), formulas (J22), folk recipes (J24), diseases (J26), symptoms (J28),
 * meridians (J30) and cases (J32): their tabs, groups and the screens a tap opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaMainScreensTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestState.before();
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestState.after();
	}

	private static <A extends Activity> A open(Class<A> screen) {
		// The intent names the screen class explicitly and uses the application as its context.
		return ScreenTestSupport.start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** The tab strip the screen put in its title bar. */
	private static CommonTabLayout tabs(View root) {
		// Depth-first search: the view is checked itself before its children in order, and the
		// first CommonTabLayout found is returned. null means none exists in that subtree.
		if (root instanceof CommonTabLayout) {
			return (CommonTabLayout) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				CommonTabLayout found = tabs(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A user's tap on tab i; returns the page the pager then shows. */
	private static int tapTab(Activity a, int i) {
		// The search starts at ctv_job_field_secret_news. Tab i is clicked there, and the pager's
		// current item is returned after a 50 ms idle.
		tabs(a.findViewById(R.id.ctv_job_field_secret_news)).getChildAt(i).performClick();
		// The condition never holds, so this only gives the pager 50 ms to act on the click before
		// its item is read.
		TestServer.idleUntil(() -> false, 50);
		return ((ViewPager) a.findViewById(R.id.vp_job_field_secret)).getCurrentItem();
	}

	/** The view of the page fragment of that class, once the pager has made it. */
	private static View page(FragmentActivity a, Class<? extends Fragment> type) {
		// Returns the view of the first fragment of that class in the manager, or null until the
		// pager has added it.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		return null;
	}

	/** Waits until the page's group container holds n groups and returns it. */
	private static LinearLayout groups(FragmentActivity a, Class<? extends Fragment> type, int id, int n) {
		assertTrue("no groups on " + type.getSimpleName(), TestServer.idleUntil(() -> {
			View p = page(a, type);
			// The page may not exist yet, hence the null check inside the poll. It waits up to 20
			// s for exactly n groups.
			return p != null && ((ViewGroup) p.findViewById(id)).getChildCount() == n;
		}, 20000));
		// The page is looked up again after the wait, because the lookups inside the lambda are
		// not kept.
		return (LinearLayout) page(a, type).findViewById(id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static GridView grid(LinearLayout groups, int group, int id) {
		return (GridView) groups.getChildAt(group).findViewById(id);
	}

	/** A tap on cell i of a grid: on the cell's own listener where the adapter set one, else on the grid's. */
	private static void tapCell(GridView grid, int i) {
		View cell = grid.getAdapter().getView(i, null, grid);
		// performClick returns false when the cell has no click listener. Only then is the grid's
		// item click used, with position and id both set to i.
		if (!cell.performClick()) {
			grid.performItemClick(cell, i, i);
		}
	}

	private static Intent next(Activity a, Class<?> screen) {
		Intent next = shadowOf(a).getNextStartedActivity();
		// A missing intent fails with "nothing started" instead of a NullPointerException from
		// getComponent.
		assertNotNull("nothing started", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static ExpandableListView letters(FragmentActivity a, Class<? extends Fragment> type, int n) {
		// Polls until the letter list's adapter holds exactly n letter groups, then returns the
		// inner ExpandableListView.
		assertTrue("no letter groups", TestServer.idleUntil(() -> {
			View p = page(a, type);
			return p != null && ((PullToRefreshExpandableListView) p.findViewById(R.id.cardholder_listview))
					.getRefreshableView().getExpandableListAdapter().getGroupCount() == n;
		}, 20000));
		return ((PullToRefreshExpandableListView) page(a, type).findViewById(R.id.cardholder_listview)).getRefreshableView();
	}

	private static void tapChild(ExpandableListView list, int group, int child) {
		// The packed (group, child) position is turned into a flat list position, so
		// performItemClick reaches the child row. The view is null and the id is 0.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
	}

	// J20: 分类 groups (功效 groups have 更多); a category opens its herbs; the 中药 tab shows the herb list
	@Test
	public void j20_herbCategoriesOpenHerbListsAndTabShowsHerbs() {
		ZyMainActivity a = open(ZyMainActivity.class);
		LinearLayout g = groups(a, ZyCategoryFragment.class, R.id.container, 2);
		assertEquals("按功效", text(g.getChildAt(0), R.id.parent_tv));
		// Only the 按功效 group shows 更多, and a tap on it opens ZhongyaoMoreEffectActivity.
		assertEquals(View.VISIBLE, g.getChildAt(0).findViewById(R.id.tv_more).getVisibility());
		assertEquals(View.GONE, g.getChildAt(1).findViewById(R.id.tv_more).getVisibility());

		tapCell(grid(g, 1, R.id.child_grid), 0);
		Intent herbs = next(a, ZhongYaoListActivity.class);
		// Cell 0 of the second group opens the herb list for category c2 (根茎类) with ctype PART.
		assertEquals("PART", herbs.getStringExtra("ctype"));
		assertEquals("c2", herbs.getStringExtra("cuuid"));
		assertEquals("根茎类", herbs.getStringExtra("name"));

		g.getChildAt(0).findViewById(R.id.tv_more).performClick();
		next(a, ZhongyaoMoreEffectActivity.class);

		// selecting the 中药 tab moves the pager there, and its herbs show
		assertEquals(1, tapTab(a, 1));
		// The 中药 page must come to hold more than one row in its pull list. Tapping tab 0
		// afterwards must bring the pager back to page 0.
		assertTrue(TestServer.idleUntil(() -> {
			View p = page(a, ZhongYaoFragment.class);
			return p != null && ((PullToRefreshListView) p.findViewById(R.id.doctor_pull_listview)).getRefreshableView().getCount() > 1;
		}, 20000));
		assertEquals(0, tapTab(a, 0));
	}

	// J20: 功效 list, 20 a page: a row opens that effect's herbs; pulling up adds the next page, pulling down starts again
	@Test
	public void j20_effectListPagesBy20AndOpensEffectHerbs() throws Exception {
		ZhongyaoMoreEffectActivity a = open(ZhongyaoMoreEffectActivity.class);
		PullToRefreshListView refresh = (PullToRefreshListView) a.findViewById(R.id.doctor_pull_listview);
		ListView list = refresh.getRefreshableView();
		// Counts data rows only, by taking the header and footer views off the adapter count, and
		// waits for the two effects of the first page.
		assertTrue(TestServer.idleUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2, 20000));
		assertEquals("start=0&size=20", TestServer.lastRequest("/zhongyao/more/effect/list").query);

		ScreenTestSupport.tapRow(list, 1);
		Intent herbs = next(a, ZhongYaoListActivity.class);
		// Row 1 opens effect c3, 清热药, with ctype EFFECT.
		assertEquals("EFFECT", herbs.getStringExtra("ctype"));
		assertEquals("c3", herbs.getStringExtra("cuuid"));
		assertEquals("清热药", herbs.getStringExtra("name"));

		// false means pulling up: the next page is asked for with start 20 (0 + 20) and one row is
		// added, making 3.
		ScreenTestSupport.pull(refresh, false);
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.rows(list, R.id.tv_title).size() == 3, 20000));
		assertEquals("start=20&size=20", TestServer.lastRequest("/zhongyao/more/effect/list").query);
		assertEquals("泻下药", ScreenTestSupport.rows(list, R.id.tv_title).get(2));

		// true means pulling down: loading starts again from 0 and the list goes back to the first
		// page's two rows.
		ScreenTestSupport.pull(refresh, true);
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.rows(list, R.id.tv_title).size() == 2, 20000));
		assertEquals("start=0&size=20", TestServer.lastRequest("/zhongyao/more/effect/list").query);
	}

	// J22: 常用 banner and groups → formula, book category; 发表话题; the 分类 and 验方 tabs show
	@Test
	public void j22_commonFormulasBannerGroupsAndTabs() {
		FangjiMainActivity a = open(FangjiMainActivity.class);
		LinearLayout g = groups(a, FangjiCyfFragment.class, R.id.container_ll, 1);
		View cyf = page(a, FangjiCyfFragment.class);
		assertEquals("常用解表方", text(g.getChildAt(0), R.id.tv_recommend_title));
		// The formula grid is container_details and the book grid is container_avlables. Cell 1
		// opens formula f2 and the book cell opens category g1.
		GridView formulas = grid(g, 0, R.id.container_details);
		assertEquals(View.VISIBLE, formulas.getVisibility());
		assertEquals(2, formulas.getAdapter().getCount());

		tapCell(formulas, 1);
		assertEquals("f2", next(a, FangjiDetailActivity.class).getStringExtra("fuuid"));
		tapCell(grid(g, 0, R.id.container_avlables), 0);
		assertEquals("g1", next(a, GujiListActivity.class).getStringExtra("cuuid"));

		// the banner's one ad opens its formula
		ViewPager banner = (ViewPager) cyf.findViewById(R.id.viewPager);
		// The banner adapter holds one ad. Its page view is only made after layout, hence the wait
		// for one child.
		assertEquals(1, banner.getAdapter().getCount());
		assertTrue(TestServer.idleUntil(() -> banner.getChildCount() == 1, 5000));
		banner.getChildAt(0).performClick();
		assertEquals("f1", next(a, FangjiDetailActivity.class).getStringExtra("fuuid"));

		// Here searchBt opens TopicAddActivity (发表话题), not a search screen.
		cyf.findViewById(R.id.searchBt).performClick();
		next(a, TopicAddActivity.class);

		assertEquals(1, tapTab(a, 1));
		assertEquals(2, tapTab(a, 2));
	}

	// J24: the first category is chosen and its sub-categories load; another category replaces them; a row → list
	@Test
	public void j24_categoryThenSubCategoryOpensRecipeList() {
		PianfangMainActivity a = open(PianfangMainActivity.class);
		ViewGroup cells = (ViewGroup) a.findViewById(R.id.grid_layout1);
		LinearLayout detail = (LinearLayout) a.findViewById(R.id.container);
		// The first category, 内科 (duuid=c1), is chosen without any tap, and its sub-categories
		// fill the container.
		assertTrue(TestServer.idleUntil(() -> detail.getChildCount() == 1, 20000));
		assertEquals(2, cells.getChildCount());
		assertEquals("内科", ((TextView) a.findViewById(R.id.tv_cat_title)).getText().toString());
		assertEquals("duuid=c1", TestServer.lastRequest("/pianfang/category/detail").query);

		// A tap on the second cell sets the title to 外科 at once. The list then reloads with
		// duuid=c2, and the container still holds one child, so the old list is replaced and not
		// added to.
		cells.getChildAt(1).performClick();
		assertEquals("外科", ((TextView) a.findViewById(R.id.tv_cat_title)).getText().toString());
		assertTrue(TestServer.idleUntil(() -> {
			// Here child_grid is a ListView, and its rows are read through ScreenTestSupport.
			ListView l = (ListView) detail.getChildAt(0).findViewById(R.id.child_grid);
			return l.getAdapter().getCount() == 2;
		}, 20000));
		assertEquals("duuid=c2", TestServer.lastRequest("/pianfang/category/detail").query);
		assertEquals(1, detail.getChildCount());

		ListView subs = (ListView) detail.getChildAt(0).findViewById(R.id.child_grid);
		assertEquals("烫伤", ScreenTestSupport.rows(subs, R.id.tv_title).get(1));
		ScreenTestSupport.tapRow(subs, 1);
		Intent list = next(a, PianfangListActivity.class);
		assertEquals("k3", list.getStringExtra("uuid"));
		assertEquals("烫伤", list.getStringExtra("name"));
	}

	// J26: 科室 and 部位 cells open their A–Z lists; the 字母 tab lists all diseases → detail
	@Test
	public void j26_diseaseDepartmentBodyPartAndLetterTabs() {
		JbbkMainActivity a = open(JbbkMainActivity.class);
		LinearLayout keshi = groups(a, JbKeshiFragment.class, R.id.container, 1);
		// Department groups are titled as letter-name. Cell 1 opens the A–Z list with tag 1, uuid
		// dep2 and name 消化内科.
		assertEquals("N-内科", text(keshi.getChildAt(0), R.id.parent_tv));
		tapCell(grid(keshi, 0, R.id.child_grid), 1);
		Intent byDept = next(a, JbLetterActivity.class);
		assertEquals(1, byDept.getIntExtra("tag", 0));
		assertEquals("dep2", byDept.getStringExtra("uuid"));
		assertEquals("消化内科", byDept.getStringExtra("name"));

		assertEquals(1, tapTab(a, 1));
		LinearLayout buwei = groups(a, JbBuweiFragment.class, R.id.container, 1);
		assertEquals("T-头部", text(buwei.getChildAt(0), R.id.parent_tv));
		tapCell(grid(buwei, 0, R.id.child_grid), 0);
		Intent byPart = next(a, JbLetterActivity.class);
		// A body-part cell opens the same list screen with tag 2 and uuid bw1.
		assertEquals(2, byPart.getIntExtra("tag", 0));
		assertEquals("bw1", byPart.getStringExtra("uuid"));

		assertEquals(2, tapTab(a, 2));
		ExpandableListView all = letters(a, JbLetterFragment.class, 2);
		// The first disease of the second letter group opens JbDetailActivity with jbuuid d2.
		tapChild(all, 1, 0);
		assertEquals("d2", next(a, JbDetailActivity.class).getStringExtra("jbuuid"));
	}

	// J28: 科室 and 部位 cells open their A–Z lists; the 字母 tab lists every symptom under its letter → detail
	@Test
	public void j28_symptomDepartmentBodyPartAndLetterTabs() {
		ZzbkMainActivity a = open(ZzbkMainActivity.class);
		LinearLayout keshi = groups(a, ZzKeshiFragment.class, R.id.container, 1);
		tapCell(grid(keshi, 0, R.id.child_grid), 0);
		Intent byDept = next(a, ZzLetterActivity.class);
		assertEquals(1, byDept.getIntExtra("tag", 0));
		assertEquals("dep1", byDept.getStringExtra("uuid"));

		assertEquals(1, tapTab(a, 1));
		LinearLayout buwei = groups(a, BuweiFragment.class, R.id.container, 1);
		tapCell(grid(buwei, 0, R.id.child_grid), 1);
		Intent byPart = next(a, ZzLetterActivity.class);
		assertEquals(2, byPart.getIntExtra("tag", 0));
		assertEquals("bw2", byPart.getStringExtra("uuid"));
		assertEquals("眼", byPart.getStringExtra("name"));

		assertEquals(2, tapTab(a, 2));
		ExpandableListView all = letters(a, ZzLetterFragment.class, 2);
		// The letter list request has no query string at all.
		assertNull(TestServer.lastRequest("/letter/list").query);
		// letters in A–Z order whatever the reply's order
		assertEquals("F", all.getExpandableListAdapter().getGroup(0));
		// Letter groups come out sorted, F before T, and the letter index pop_list is visible.
		assertEquals("T", all.getExpandableListAdapter().getGroup(1));
		assertEquals(View.VISIBLE, page(a, ZzLetterFragment.class).findViewById(R.id.pop_list).getVisibility());
		tapChild(all, 1, 0);
		assertEquals("z1", next(a, ZzDetailActivity.class).getStringExtra("zzuuid"));
	}

	// J30: meridians with their acupoints; 筛选 → 五输穴 → picks → 确定 → the filtered grid; 全部 shows all again
	@Test
	public void j30_filterByWsxShowsFilteredGridThenAllAgain() {
		JingluoMainActivity a = open(JingluoMainActivity.class);
		LinearLayout g = (LinearLayout) a.findViewById(R.id.container);
		// Two groups are expected. A meridian title includes its time span, and 经外奇穴 is listed as
		// its own group.
		assertTrue(TestServer.idleUntil(() -> g.getChildCount() == 2, 20000));
		assertEquals("手太阴肺经 (寅时 3-5点)", text(g.getChildAt(0), R.id.parent_tv));
		assertEquals("经外奇穴", text(g.getChildAt(1), R.id.parent_tv));
		tapCell(grid(g, 0, R.id.child_grid), 1);
		assertEquals("j2", next(a, JingluoDetailActivity.class).getStringExtra("jluuid"));

		TextView filter = (TextView) a.findViewById(R.id.title_right_tv_base);
		assertEquals("筛选", filter.getText().toString());
		filter.performClick();
		// 筛选 shows a dialog. Choice 0 must start JingluoWsxSelectActivity.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView choices = (ListView) dialog.findViewById(R.id.list);
		choices.performItemClick(null, 0, 0);
		next(a, JingluoWsxSelectActivity.class);

		// The select screen is started separately. Its pick is then seen in the main screen, which
		// regroups by 井穴 and 荥穴.
		JingluoWsxSelectActivity select = open(JingluoWsxSelectActivity.class);
		LinearLayout picks = (LinearLayout) select.findViewById(R.id.container);
		assertTrue(TestServer.idleUntil(() -> picks.getChildCount() == 2, 20000));
		// The first cell of the first group is picked and then confirmed with 确定. Cell 0 of the 荥穴
		// group then opens j4.
		grid(picks, 0, R.id.child_grid).performItemClick(null, 0, 0);
		select.findViewById(R.id.btn_ok).performClick();
		assertTrue(TestServer.idleUntil(() -> "井穴".equals(text(g.getChildAt(0), R.id.parent_tv)), 20000));
		assertEquals("荥穴", text(g.getChildAt(1), R.id.parent_tv));
		tapCell(grid(g, 1, R.id.child_grid), 0);
		assertEquals("j4", next(a, JingluoDetailActivity.class).getStringExtra("jluuid"));

		// Opening the filter again and choosing item 2 brings the full list back, which is seen as
		// 经外奇穴 returning as group 1.
		filter.performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 2, 2);
		assertTrue(TestServer.idleUntil(() -> "经外奇穴".equals(text(g.getChildAt(1), R.id.parent_tv)), 20000));
	}

	// J32: 推荐 banner and cards → case, search, book category; 发表话题; the 疾病 and 医家 tabs show
	@Test
	public void j32_caseRecommendCardsAndTabs() {
		YianMainActivity a = open(YianMainActivity.class);
		LinearLayout g = groups(a, YianCjbFragment.class, R.id.container_ll, 1);
		View cjb = page(a, YianCjbFragment.class);
		assertEquals("感冒", text(g.getChildAt(0), R.id.tv_recommend_title));

		// Card cell 1 opens SearchMainActivity with index 1 and keywords 风热感冒 instead of a case
		// detail.
		tapCell(grid(g, 0, R.id.container_details), 1);
		Intent search = next(a, SearchMainActivity.class);
		assertEquals(1, search.getIntExtra("index", 0));
		assertEquals("风热感冒", search.getStringExtra("keywords"));
		tapCell(grid(g, 0, R.id.container_avlables), 0);
		assertEquals("g2", next(a, GujiListActivity.class).getStringExtra("cuuid"));

		ViewPager banner = (ViewPager) cjb.findViewById(R.id.viewPager);
		// The banner page view appears only after layout. A tap on it opens case a1.
		assertTrue(TestServer.idleUntil(() -> banner.getChildCount() == 1, 5000));
		banner.getChildAt(0).performClick();
		assertEquals("a1", next(a, YianDetailActivity.class).getStringExtra("auuid"));

		cjb.findViewById(R.id.searchBt).performClick();
		next(a, TopicAddActivity.class);

		assertEquals(2, tapTab(a, 2));
		LinearLayout doctors = groups(a, YianJbDocFragment.class, R.id.container, 1);
		assertEquals("Z", text(doctors.getChildAt(0), R.id.parent_tv));
		// The doctor cell is built with a null parent view, and its child_tv must read 张仲景.
		assertEquals("张仲景", text(grid(doctors, 0, R.id.child_grid).getAdapter().getView(0, null, null), R.id.child_tv));
		// Tab 1 must still move the pager after tab 2 has been shown.
		assertEquals(1, tapTab(a, 1));
	}
}
