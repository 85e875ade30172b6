/*
 * Hosts five browse fragments one at a time in a plain activity. Their data comes from the local
 * TestServer or, for the recent tab, from BrowseCache entries saved by the test. Each test waits
 * for the asynchronous load and reads rows and cells through the adapters. It then taps one and
 * checks the started activity and its extras; for the disease picker, it checks the Diseases event
 * on the default EventBus and the closing host instead. Static state is reset before and after
 * each test, and server requests are cleared before each one.
 */
package com.lannevo.zyzk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.model.BrowseCache;
import com.lannevo.zyzk.model.Diseases;
import com.lannevo.zyzk.ui.FangjiDetailActivity;
import com.lannevo.zyzk.ui.SearchMainActivity;
import com.lannevo.zyzk.ui.ZhongyaoDetailActivity;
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
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * One rule each of the browse tabs whose hosts come later: 最近浏览 (J14), 中药 paging (J20), 方剂分类 (J22),
 * 医案 by disease (J32), 病种 pick (J49).
 */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeListFragmentsTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		TestServer.clearRequests();
		FragmentTestSupport.resetStatics();
	}

	@After
	public void tearDown() throws Exception {
		FragmentTestSupport.resetStatics();
	}

	private static int rows(ListView list) {
		// Header and footer views are counted by the adapter, so subtracting them leaves only the
		// data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Text of textId in row position of list (position counts the pull header). */
	private static String text(ListView list, int position, int textId) {
		// Builds a new row view from the adapter with no view to reuse, so it reads the bound data
		// rather than what is on screen; position 1 is the first data row.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
	}

	/** The cell of a grid as its adapter makes it (taps are set there). */
	private static View cell(GridView grid, int position) {
		// Taps are attached when the adapter builds a cell, so a cell made here responds to
		// performClick.
		return grid.getAdapter().getView(position, null, grid);
	}

	private static String childText(ViewGroup parent, int index, int textId) {
		return ((TextView) parent.getChildAt(index).findViewById(textId)).getText().toString();
	}

	private static void browsed(Context context, String name, long time, String uuid, int type) {
		BrowseCache cache = new BrowseCache();
		cache.name = name;
		cache.time = time;
		cache.uuid = uuid;
		cache.type = type;
		DataCacheManager.getInstance(context).insert(cache, BrowseCache.class, false);
	}

	// J14: a tab lists only its own kind, newest first; a row opens that kind's detail
	@Test
	public void j14_recentTabListsItsKindNewestFirst() {
		Context context = RuntimeEnvironment.getApplication();
		// Type 3 entries are formulas; the type-1 entry at time 3000 is the newest overall but
		// must not appear in the type-3 tab.
		browsed(context, "麻黄汤", 1000, "f1", 3);
		browsed(context, "伤寒论", 3000, "b1", 1);
		browsed(context, "桂枝汤", 2000, "f2", 3);
		// The constructor argument is the browse type this tab lists, here 3.
		RecentBrowseFragment fangji = new RecentBrowseFragment(3);
		FragmentActivity host = FragmentTestSupport.host(fangji);
		ListView list = ((PullToRefreshListView) fangji.getView().findViewById(R.id.doctor_pull_listview)).getRefreshableView();

		assertEquals(2, rows(list));
		// Time 2000 is newer than 1000, so 桂枝汤 is row 1 and 麻黄汤 is row 2.
		assertEquals("桂枝汤", text(list, 1, R.id.tv_title));
		assertEquals("麻黄汤", text(list, 2, R.id.tv_title));
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(FangjiDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("f2", next.getStringExtra("fuuid"));
	}

	// J20: herbs come 10 at a time; pulling up adds the next page, pulling down starts again
	@Test
	public void j20_herbListPagesByTen() throws Exception {
		ZhongYaoFragment herbs = new ZhongYaoFragment();
		FragmentActivity host = FragmentTestSupport.host(herbs);
		PullToRefreshListView refresh = (PullToRefreshListView) herbs.getView().findViewById(R.id.doctor_pull_listview);
		ListView list = refresh.getRefreshableView();
		// First page: start 0, size 10, and the server answers with one herb.
		assertTrue(TestServer.idleUntil(() -> rows(list) == 1, 10000));
		assertEquals("start=0&size=10", TestServer.lastRequest("/zhongyao/list").query);
		assertEquals("黄耆", text(list, 1, R.id.tv_summary1));

		FragmentTestSupport.pull(refresh, false);
		// Pulling up requests from start=10 and appends, so the rows grow from 1 to 2.
		assertTrue(TestServer.idleUntil(() -> rows(list) == 2, 10000));
		assertEquals("start=10&size=10", TestServer.lastRequest("/zhongyao/list").query);
		// The second page's herb is expected to show 暂无别名 in the summary field.
		assertEquals("甘草", text(list, 2, R.id.tv_name));
		assertEquals("暂无别名", text(list, 2, R.id.tv_summary1));

		FragmentTestSupport.pull(refresh, true);
		// Pulling down requests from start 0 again and replaces the list, so the rows drop back to
		// 1.
		assertTrue(TestServer.idleUntil(() -> rows(list) == 1, 10000));
		assertEquals("start=0&size=10", TestServer.lastRequest("/zhongyao/list").query);
		assertEquals("黄芪", text(list, 1, R.id.tv_name));

		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(ZhongyaoDetailActivity.class.getName(), next.getComponent().getClassName());
		// The single herb on the reloaded page opens with muuid m1.
		assertEquals("m1", next.getStringExtra("muuid"));
	}

	// J22: the first category is chosen and loaded at once; another card loads its own efficacy groups
	@Test
	public void j22_categoryCardLoadsItsEfficacyGroupsAndFormulaOpens() {
		FangjiCategoryFragment category = new FangjiCategoryFragment();
		FragmentActivity host = FragmentTestSupport.host(category);
		View root = category.getView();
		ViewGroup cards = (ViewGroup) root.findViewById(R.id.grid_layout1);
		ViewGroup groups = (ViewGroup) root.findViewById(R.id.container);
		TextView title = (TextView) root.findViewById(R.id.tv_cat_title);
		// The first card, k1, is selected and its efficacy groups are requested without any tap.
		assertTrue(TestServer.idleUntil(() -> groups.getChildCount() == 1, 10000));
		assertEquals(2, cards.getChildCount());
		assertEquals("解表剂", title.getText().toString());
		assertEquals("辛温解表", childText(groups, 0, R.id.parent_tv));
		assertEquals("kuuid=k1", TestServer.lastRequest("/fangji/category/detail").query);

		cards.getChildAt(1).performClick();
		// The title changes at the tap while the groups arrive later, so only the groups are
		// waited for.
		assertEquals("清热剂", title.getText().toString());
		assertTrue(TestServer.idleUntil(() -> "清热泻火".equals(childText(groups, 0, R.id.parent_tv)), 10000));
		assertEquals(1, groups.getChildCount());

		// Each group holds a grid of formulas; cell 0 of the loaded group is 白虎汤, which opens uuid
		// f2.
		View formula = cell((GridView) groups.getChildAt(0).findViewById(R.id.child_grid), 0);
		assertEquals("白虎汤", ((TextView) formula.findViewById(R.id.child_tv)).getText().toString());
		formula.performClick();
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(FangjiDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("f2", next.getStringExtra("fuuid"));
	}

	// J32: the first department's disease keywords show under their letters; a keyword searches the cases
	@Test
	public void j32_departmentKeywordsSearchTheCases() {
		YianJbCategoryFragment byDisease = new YianJbCategoryFragment();
		FragmentActivity host = FragmentTestSupport.host(byDisease);
		View root = byDisease.getView();
		ViewGroup groups = (ViewGroup) root.findViewById(R.id.container);
		assertTrue(TestServer.idleUntil(() -> groups.getChildCount() == 1, 10000));
		assertEquals("内科", ((TextView) root.findViewById(R.id.tv_cat_title)).getText().toString());
		// The first department, dep1, is requested without any tap.
		assertEquals("depuuid=dep1", TestServer.lastRequest("/yian/jb/detail").query);
		assertEquals("K", childText(groups, 0, R.id.parent_tv));

		cell((GridView) groups.getChildAt(0).findViewById(R.id.child_grid), 0).performClick();
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(SearchMainActivity.class.getName(), next.getComponent().getClassName());
		// The search opens with index 1 and the tapped keyword as its extras.
		assertEquals(1, next.getIntExtra("index", 0));
		assertEquals("咳嗽", next.getStringExtra("keywords"));
	}

	/** What 智慧开方 receives when a disease is picked. */
	public static class Picked {
		final List<Diseases> diseases = new ArrayList<>();

		public void onEventMainThread(Diseases disease) {
			// Collects each Diseases object posted on the bus, in order.
			diseases.add(disease);
		}
	}

	// J49: a disease picked under its kind goes back to 智慧开方 and the picker closes
	@Test
	public void j49_pickedDiseaseGoesBackAndPickerCloses() {
		ZhkfDiseaseSelectFragment byKind = new ZhkfDiseaseSelectFragment();
		FragmentActivity host = FragmentTestSupport.host(byKind);
		ViewGroup groups = (ViewGroup) byKind.getView().findViewById(R.id.container);
		assertTrue(TestServer.idleUntil(() -> groups.getChildCount() == 1, 10000));
		// One kind group is expected, 肺系病证, with its disease grid under it.
		assertEquals("肺系病证", childText(groups, 0, R.id.parent_tv));

		Picked picked = new Picked();
		// Registered only after loading, so only events from the tap below are collected.
		EventBus.getDefault().register(picked);
		cell((GridView) groups.getChildAt(0).findViewById(R.id.child_grid), 0).performClick();
		assertEquals(1, picked.diseases.size());
		assertEquals("d2", picked.diseases.get(0).uuid);
		assertEquals("咳嗽", picked.diseases.get(0).name);
		// The pick also finishes the hosting activity.
		assertTrue(host.isFinishing());
		EventBus.getDefault().unregister(picked);
	}
}
