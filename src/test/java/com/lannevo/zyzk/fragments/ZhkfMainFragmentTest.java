/*
 * Checks the 智慧开方 fragment hosted in a BasePayActivity, using data from a test server. It covers
 * the category pages of symptoms, the list of picked symptoms, the suggestions, the paged results,
 * the disease picker, and how a result row routes free, VIP and guest users. The helpers look
 * every view up again from the fragment root: grid finds a loaded symptom grid, cell and row build
 * an adapter view for a position and read one TextView, and labels joins chip texts. Requests are
 * checked through the server's recorded requests, and details decodes the Base64 "details" form
 * field into JSON. Each test clears the request log and statics first, so lastRequest only sees
 * that test's traffic.
 */
package com.lannevo.zyzk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.BasePayActivity;
import com.lannevo.zyzk.ui.BingzhongSelectMainActivity;
import com.lannevo.zyzk.ui.LoginActivity;
import com.lannevo.zyzk.ui.ZhkfResultDetailActivity;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.widget.VipPayDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import zyzk.server.StubServer.RecordedRequest;

/**
 * 智慧开方 tab: symptoms picked on category pages or from suggestions, ± a disease → paged results (J48); the
 * disease picker 病种 (J49); a result row: free → detail, paid without VIP → the VIP dialog with the coupon count (J50).
 */
@RunWith(RobolectricTestRunner.class)
public class ZhkfMainFragmentTest {

	@BeforeClass
	public static void startServer() {
		// Started once per class. setUp clears the recorded requests and resets statics between
		// tests.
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

	/** The tab in a pay-capable screen, as ZyzkMainActivity (a BasePayActivity) hosts it, once page 1 shows its symptoms. */
	private static ZhkfMainFragment open(Activity[] host) {
		ZhkfMainFragment tab = new ZhkfMainFragment();
		BasePayActivity activity = Robolectric.buildActivity(BasePayActivity.class).setup().get();
		// commitNow attaches the fragment synchronously, so its view exists before the wait below
		// starts reading it.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		// host is an out-parameter: the one-element array gives callers the activity alongside the
		// returned fragment.
		host[0] = activity;
		// Waits up to 10 s until the first category page shows the three symptoms of the test
		// data. cells returns -1 while no grid is loaded, so the poll keeps going instead of
		// throwing.
		assertTrue("no symptoms", TestServer.idleUntil(() -> cells(tab) == 3, 10000));
		return tab;
	}

	/** The symptom grid of the page on show. */
	private static GridView grid(ZhkfMainFragment tab) {
		ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.pager);
		// Walks the pager's child pages in order and takes the first whose symptom grid already
		// has an adapter. It returns null while none has one.
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView g = (GridView) pager.getChildAt(i).findViewById(R.id.gv_zhengzhuang);
			if (g.getAdapter() != null) {
				return g;
			}
		}
		return null;
	}

	private static int cells(ZhkfMainFragment tab) {
		GridView g = grid(tab);
		// -1 stands for no loaded grid, so callers can poll on a count without a null check.
		return g == null ? -1 : g.getAdapter().getCount();
	}

	private static String cell(ZhkfMainFragment tab, int i) {
		GridView g = grid(tab);
		// getView with a null convertView builds a fresh cell, and its child_tv text is what is
		// compared, not the view on screen.
		return ((TextView) g.getAdapter().getView(i, null, g).findViewById(R.id.child_tv)).getText().toString();
	}

	private static void tapSymptom(ZhkfMainFragment tab, int i) {
		GridView g = grid(tab);
		// Hands a freshly built cell to the grid's item-click listener with position and id both
		// set to i, the same route as a user's tap.
		g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
	}

	private static ListView results(ZhkfMainFragment tab) {
		return (ListView) tab.getView().findViewById(R.id.lv_content);
	}

	private static String row(ZhkfMainFragment tab, int i, int id) {
		ListView lv = results(tab);
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
	}

	private static void awaitResults(ZhkfMainFragment tab, int n) {
		// Polls up to 15 s until the result list's adapter holds exactly n rows. Fewer or more
		// rows both keep it waiting until it fails.
		assertTrue("no results", TestServer.idleUntil(() -> results(tab).getAdapter().getCount() == n, 15000));
	}

	private static String text(ZhkfMainFragment tab, int id) {
		return ((TextView) tab.getView().findViewById(id)).getText().toString();
	}

	/**
	 * Reads every child of the chip container as a TextView and joins their texts.
	 */
	private static String labels(ZhkfMainFragment tab, int id) {
		ViewGroup g = (ViewGroup) tab.getView().findViewById(id);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < g.getChildCount(); i++) {
			sb.append(((TextView) g.getChildAt(i)).getText()).append(' ');
		}
		// Joined with single spaces and trimmed, so no chips give "" and two give "发热 鼻塞".
		return sb.toString().trim();
	}

	/** The decoded Base64 query ("details") of the newest request to path. */
	private static String details(String path) {
		RecordedRequest r = TestServer.lastRequest(path);
		// The MIME decoder skips line breaks inside the Base64 text. The bytes are then read as
		// UTF-8 JSON, for example {"zzuuids":["z1"]}.
		return new String(Base64.getMimeDecoder().decode(r.form.get("details")), StandardCharsets.UTF_8);
	}

	// J48: a symptom tapped on a category page → it is listed as picked, suggestions show, results come (encrypted), 10 a page
	@Test
	public void j48_pickedSymptoms_suggestionsAndPagedResults() {
		ZhkfMainFragment tab = open(new Activity[1]);
		// Page 1 loads its symptoms by the first category's uuid, zk1.
		assertEquals("cjkinduuid=zk1", TestServer.lastRequest("/zhkf/zhengzhuang/detail").query);
		assertEquals("发热", cell(tab, 0));
		// The empty placeholder shows while nothing is picked, and it is hidden by the first pick.
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.rl_selected_empty).getVisibility());

		tapSymptom(tab, 0);
		assertEquals("发热", labels(tab, R.id.lv_selected));
		assertEquals(View.GONE, tab.getView().findViewById(R.id.rl_selected_empty).getVisibility());
		awaitResults(tab, 2);
		// The suggestion request carries the list of picked symptom uuids. The first result page
		// is asked for with start 0 and size 10.
		assertEquals("{\"zzuuids\":[\"z1\"]}", details("/zhkf/zhengzhuang/advise"));
		RecordedRequest page = TestServer.lastRequest("/zhkf/zhengzhuang/result/list");
		assertEquals("0", page.form.get("start"));
		assertEquals("10", page.form.get("size"));
		assertEquals("桂枝汤证", row(tab, 0, R.id.tv_title));
		assertEquals("发热 恶风 汗出", row(tab, 0, R.id.tv_summary));
		// Row 0 is the free 桂枝汤证 and row 1 carries the VIP tag. The suggestions panel becomes
		// visible later, once its own reply has arrived.
		assertEquals("VIP", row(tab, 1, R.id.tv_tag));
		assertTrue(TestServer.idleUntil(() -> tab.getView().findViewById(R.id.ll_advise).getVisibility() == View.VISIBLE, 10000));
		assertEquals("鼻塞", labels(tab, R.id.lv_advise));

		// pulling up fetches the next 10 and appends
		TestServer.clearRequests();
		((RefreshLayout) tab.getView().findViewById(R.id.rfl)).autoLoadMore();
		// Load-more adds the second page's two rows to the first two, making 4. The request's
		// start has moved on by the page size: 0 + 10 = 10.
		awaitResults(tab, 4);
		assertEquals("10", TestServer.lastRequest("/zhkf/zhengzhuang/result/list").form.get("start"));

		// a symptom already picked is not added twice; a suggestion is added and the query starts again from 0
		tapSymptom(tab, 0);
		((ViewGroup) tab.getView().findViewById(R.id.lv_advise)).getChildAt(0).performClick();
		// Tapping 发热 again leaves a single 发热 chip, and tapping suggestion 0 adds 鼻塞. The query
		// then starts over: two rows, start 0, zzuuids z1 and z5.
		assertEquals("发热 鼻塞", labels(tab, R.id.lv_selected));
		awaitResults(tab, 2);
		assertEquals("{\"zzuuids\":[\"z1\",\"z5\"]}", details("/zhkf/zhengzhuang/advise"));
		assertEquals("0", TestServer.lastRequest("/zhkf/zhengzhuang/result/list").form.get("start"));
	}

	// J48: another category page loads its own symptoms
	@Test
	public void j48_categoryTab_showsItsSymptoms() {
		ZhkfMainFragment tab = open(new Activity[1]);
		// The indicator's first child holds the tab views, one for each symptom category in the
		// test data.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) tab.getView().findViewById(R.id.indicator)).getChildAt(0);
		assertEquals(2, tabs.getChildCount());
		assertEquals("头面症状", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		assertTrue(TestServer.idleUntil(() -> cells(tab) == 1, 10000));
		assertEquals("头痛", cell(tab, 0));
		// The second category page loads its own symptoms by uuid zk2 and shows one cell, 头痛.
		assertEquals("cjkinduuid=zk2", TestServer.lastRequest("/zhkf/zhengzhuang/detail").query);
	}

	// J48: nothing picked → no query: ✕ on the disease, or clearing the last symptoms, sends nothing
	@Test
	public void j48_nothingPicked_sendsNoQuery() {
		ZhkfMainFragment tab = open(new Activity[1]);
		// Clearing the disease when none is picked only resets the label to the placeholder.
		tab.getView().findViewById(R.id.iv_bingzhong_delete).performClick();
		assertEquals("暂不限定某一疾病", text(tab, R.id.tv_selected_bingzhong));

		// Symptom 1 is picked and its results are awaited, so the clear below starts from a real
		// query. Requests are then cleared so the null checks see only what the clear sent.
		tapSymptom(tab, 1);
		awaitResults(tab, 2);
		TestServer.clearRequests();
		tab.getView().findViewById(R.id.iv_delete).performClick();
		assertEquals("", labels(tab, R.id.lv_selected));
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.rl_selected_empty).getVisibility());
		assertEquals(View.GONE, tab.getView().findViewById(R.id.ll_advise).getVisibility());
		// The condition never holds, so the wait runs its full 300 ms and gives any request time
		// to arrive before the logs are checked.
		TestServer.idleUntil(() -> false, 300);
		assertNull(TestServer.lastRequest("/zhkf/zhengzhuang/advise"));
		assertNull(TestServer.lastRequest("/zhkf/zhengzhuang/result/list"));
	}

	// J49: disease row → 病种: 疾病分类 / 科室分类 → a disease → back, the query holds it; ✕ → 暂不限定某一疾病
	@Test
	public void j49_diseasePicked_byDepartment_thenCleared() {
		Activity[] host = new Activity[1];
		ZhkfMainFragment tab = open(host);
		tab.getView().findViewById(R.id.rl_selected_bingzhong).performClick();
		// The tab must start BingzhongSelectMainActivity. The picker is then built from that exact
		// intent so it receives whatever the tab put in it.
		Intent next = shadowOf(host[0]).getNextStartedActivity();
		assertEquals(BingzhongSelectMainActivity.class.getName(), next.getComponent().getClassName());

		BingzhongSelectMainActivity picker = Robolectric.buildActivity(BingzhongSelectMainActivity.class, next).setup().get();
		assertEquals(0, picker.viewPager.getCurrentItem());
		assertEquals("疾病分类", ((TextView) picker.tabLayout.getChildAt(0)).getText().toString());
		picker.tabLayout.getChildAt(1).performClick();
		assertEquals(1, picker.viewPager.getCurrentItem());
		// Fragment index 1 in the picker's manager is taken to be the 科室分类 page that tab 1 shows.
		Fragment byDepartment = picker.getSupportFragmentManager().getFragments().get(1);
		ViewGroup groups = (ViewGroup) byDepartment.getView().findViewById(R.id.container);
		assertTrue(TestServer.idleUntil(() -> groups.getChildCount() == 1, 10000));
		GridView diseases = (GridView) groups.getChildAt(0).findViewById(R.id.child_grid);
		// The disease cell view itself is clicked, not the grid's item click. Picking it must
		// finish the picker.
		diseases.getAdapter().getView(0, null, diseases).performClick();
		assertTrue(picker.isFinishing());

		assertEquals("感冒", text(tab, R.id.tv_selected_bingzhong));
		awaitResults(tab, 2);
		// With no symptom picked, the result query holds an empty zzuuids list and the picked
		// disease, disuuid d3. Clearing the disease afterwards must send no new result query.
		assertEquals("{\"zzuuids\":[],\"disuuid\":\"d3\"}", details("/zhkf/zhengzhuang/result/list"));

		TestServer.clearRequests();
		tab.getView().findViewById(R.id.iv_bingzhong_delete).performClick();
		assertEquals("暂不限定某一疾病", text(tab, R.id.tv_selected_bingzhong));
		TestServer.idleUntil(() -> false, 300);
		assertNull(TestServer.lastRequest("/zhkf/zhengzhuang/result/list"));
	}

	/**
	 * Puts a user straight into VisitApp.currentUser with uuid, token and the VIP flag. Each call
	 * replaces the previous user object.
	 */
	private static void signIn(boolean vip) {
		UserInfo user = new UserInfo();
		user.setUuid("u1");
		user.setToken("tk1");
		user.setIsvip(vip);
		VisitApp.currentUser = user;
	}

	// J50: a free row opens its detail; a paid row without VIP → the VIP dialog and the coupon count; VIP → detail; a guest → login
	@Test
	public void j50_resultRow_freeOpens_paidAsksVip() {
		signIn(false);
		Activity[] host = new Activity[1];
		ZhkfMainFragment tab = open(host);
		tapSymptom(tab, 0);
		awaitResults(tab, 2);
		ListView lv = results(tab);
		assertEquals("免费", row(tab, 0, R.id.tv_tag));

		// The row is clicked with a null view, so the listener has to work from the position
		// alone. The free row 0 opens its detail with fzuuid, title and summary.
		lv.performItemClick(null, 0, 0);
		Intent detail = shadowOf(host[0]).getNextStartedActivity();
		assertEquals(ZhkfResultDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("fz1", detail.getStringExtra("fzuuid"));
		assertEquals("桂枝汤证", detail.getStringExtra("title"));
		assertEquals("发热 恶风 汗出", detail.getStringExtra("summary"));

		lv.performItemClick(null, 1, 1);
		// Paid row 1 with a non-VIP user shows a VipPayDialog instead of opening an activity. Its
		// coupon text is filled in later, hence the second wait for "您有2张优惠券可用".
		assertTrue("no VIP dialog", TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof VipPayDialog, 10000));
		Dialog vip = ShadowDialog.getLatestDialog();
		assertTrue(TestServer.idleUntil(() -> "您有2张优惠券可用".equals(((TextView) vip.findViewById(R.id.tv_coupon)).getText().toString()), 10000));
		// No activity may be started for a paid row while the VIP dialog is shown.
		assertNull(shadowOf(host[0]).getNextStartedActivity());

		// A new VIP user replaces the old one, and the same paid row now opens detail fz2.
		signIn(true);
		lv.performItemClick(null, 1, 1);
		assertEquals("fz2", shadowOf(host[0]).getNextStartedActivity().getStringExtra("fzuuid"));

		// With no current user, the paid row sends the guest to LoginActivity.
		VisitApp.currentUser = null;
		lv.performItemClick(null, 1, 1);
		assertEquals(LoginActivity.class.getName(), shadowOf(host[0]).getNextStartedActivity().getComponent().getClassName());
	}
}
