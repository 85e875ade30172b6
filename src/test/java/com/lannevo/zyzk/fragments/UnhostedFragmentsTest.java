/*
 * Checks fragments that are run outside their usual parent screens, each against a test HTTP
 * server that is started once for the class. Every test builds the fragment and hosts it, either
 * through FragmentTestSupport.host or by adding it to a real GujiMainActivity. It then waits with
 * TestServer.idleUntil until server data has filled a view, clicks views, and reads the intent
 * that was started through next. Guest-versus-user flows click once as a guest, call
 * ScreenTestSupport.signIn, and repeat the same click. Statics are reset before and after each
 * test, and the app instance is registered on the default EventBus in every setUp.
 */
package com.lannevo.zyzk.fragments;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavo.official.widget.tablayout.CommonTabLayout;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.GujiDetailActivity;
import com.lannevo.zyzk.ui.GujiMainActivity;
import com.lannevo.zyzk.ui.LoginActivity;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.lannevo.zyzk.ui.WenzhangActivity;
import com.lannevo.zyzk.ui.ZzLetterActivity;
import com.lannevo.zyzk.wabao.ui.WabaoMainActivity;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.ui.WebViewActivity;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Fragments that no host in the tree names (MainFragment of zyzk with its BaokuFragment, MoheFragment,
 * MyShelfFragment, ZzBuweiFragment): each is shown in a plain activity, MyShelfFragment in the
 * GujiMainActivity its 添加 button casts its host to.
 */
@RunWith(RobolectricTestRunner.class)
public class UnhostedFragmentsTest {

	@BeforeClass
	public static void startServer() {
		// The server runs for the whole class, and setUp only clears its request log. Each test
		// therefore still sees the same test data.
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		// Statics are reset before the EventBus registration and the log clear, so all three start
		// each test from the same state.
		FragmentTestSupport.resetStatics();
		EventBus.getDefault().register(VisitApp.getInstance());
		TestServer.clearRequests();
	}

	@After
	public void tearDown() throws Exception {
		FragmentTestSupport.resetStatics();
	}

	/**
	 * Takes the next intent from the shadow's started-activity queue, which removes it, and
	 * compares the target by class name. If nothing was started, i is null and getComponent throws
	 * NullPointerException instead of failing the assertion.
	 */
	private static Intent next(Activity a, Class<? extends Activity> screen) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Reads the text of the TextView with that id under v. A missing view or a non-TextView makes
	 * the cast or the call throw.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	// J10 (MainFragment, BaokuFragment): tabs 推荐/宝库 switch the pages; a 宝库 card opens its area;
	// the user icon sends a guest to login and a user to the user page.
	@Test
	public void j10_mainFragment_tabsBaokuCardsAndUserIcon() {
		MainFragment main = new MainFragment();
		FragmentActivity a = FragmentTestSupport.host(main);
		// Drains the main looper so work the fragment posted while setting up its tabs and pager
		// has run before the views are read.
		shadowOf(Looper.getMainLooper()).idle();
		CommonTabLayout tabs = (CommonTabLayout) main.getView().findViewById(R.id.tab_layout);
		ViewPager pager = (ViewPager) main.getView().findViewById(R.id.vp_job_field_secret);
		// Child 1 of the tab layout must be the 宝库 tab, and clicking it must move the pager to
		// item 1.
		assertEquals("宝库", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());

		GridLayout grid = (GridLayout) pager.findViewById(R.id.grid_layout1);
		// Polls for up to 15 s until the server reply has filled the 宝库 grid with exactly two
		// cards.
		assertTrue(TestServer.idleUntil(() -> grid.getChildCount() == 2, 15000));
		// The trailing space is part of the expected card title.
		assertEquals("古籍 ", text(grid.getChildAt(0), R.id.tv1));
		assertEquals("800", text(grid.getChildAt(1), R.id.tv2));
		grid.getChildAt(0).performClick();
		// A tap on the first card must open GujiMainActivity with the int extra index set to 1.
		// The default -1 would show that the extra is missing.
		assertEquals(1, next(a, GujiMainActivity.class).getIntExtra("index", -1));

		// With no user signed in, the icon opens login. After signIn("u1", …) the same click opens
		// a WebViewActivity whose url is USER_HOME_PAGE + "?uuid=u1".
		main.getView().findViewById(R.id.iv_item).performClick();
		next(a, LoginActivity.class);
		ScreenTestSupport.signIn("u1", "13800000000");
		main.getView().findViewById(R.id.iv_item).performClick();
		assertEquals(ApiUrls.USER_HOME_PAGE + "?uuid=u1", next(a, WebViewActivity.class).getStringExtra("url"));
	}

	// J114 (MoheFragment): 挖宝 (login), 文章, and the rest say 即将开启，敬请期待.
	@Test
	public void j114_mohe_entries() throws Exception {
		MoheFragment mohe = new MoheFragment();
		FragmentActivity a = FragmentTestSupport.host(mohe);
		View page = mohe.getView();
		assertEquals("魔盒", text(page, R.id.title_name));
		// 文章 opens WenzhangActivity without a login check. 挖宝 then goes to login for a guest and
		// to WabaoMainActivity once signed in.
		page.findViewById(R.id.layout_my_item_wz).performClick();
		next(a, WenzhangActivity.class);
		page.findViewById(R.id.layout_my_item_wb).performClick();
		next(a, LoginActivity.class);
		ScreenTestSupport.signIn("u1", "13800000000");
		page.findViewById(R.id.layout_my_item_wb).performClick();
		next(a, WabaoMainActivity.class);
		// Each of the two remaining entries, wh and sc, must show the same toast. canShow is set
		// and the toast shadow is reset on every pass, so toastIs reads the toast of that click
		// and not the previous one.
		for (int id : new int[] { R.id.layout_my_item_wh, R.id.layout_my_item_sc }) {
			FragmentTestSupport.setStatic(ToastUtils.class, "canShow", true);
			org.robolectric.shadows.ShadowToast.reset();
			page.findViewById(id).performClick();
			assertTrue(ScreenTestSupport.toastIs("即将开启，敬请期待"));
		}
	}

	// J36 (MyShelfFragment): the shelf's books open their detail; 添加 turns the book city host to its
	// first tab (a guest goes to login).
	@Test
	public void j36_myShelfFragment_bookAndAdd() {
		// The shelf is given a GujiMainActivity host started with index 1. This lets the 添加 click
		// be seen as the host's pager moving from 1 to 0.
		GujiMainActivity host = Robolectric.buildActivity(GujiMainActivity.class,
				new Intent().putExtra("index", 1)).setup().get();
		MyShelfFragment shelf = new MyShelfFragment();
		// commitNow attaches the fragment synchronously, so shelf.getView() is already non-null on
		// the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shelf).commitNow();
		GridView grid = (GridView) shelf.getView().findViewById(R.id.guji_grid);
		assertTrue(TestServer.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2, 15000));
		// Builds a fresh view for position 1 and hands it to the grid's item-click listener with
		// position and id 1. The second book must open with buuid b2 and name 金匮要略.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent book = next(host, GujiDetailActivity.class);
		assertEquals("b2", book.getStringExtra("buuid"));
		assertEquals("金匮要略", book.getStringExtra("name"));

		shelf.getView().findViewById(R.id.tv_add).performClick();
		next(host, LoginActivity.class);
		ScreenTestSupport.signIn("u1", "13800000000");
		// The guest click only started login, and the host's pager is still on item 1. The
		// signed-in click then moves both the pager and the tab layout to 0.
		assertEquals(1, host.viewPager.getCurrentItem());
		shelf.getView().findViewById(R.id.tv_add).performClick();
		assertEquals(0, host.viewPager.getCurrentItem());
		assertEquals(0, host.tabLayout.getCurrentTab());
	}

	// J28 (ZzBuweiFragment): body parts come grouped as 首字母-部位; a part opens the A–Z list by body part (tag 2).
	@Test
	public void j28_zzBuwei_partOpensLetterList() {
		ZzBuweiFragment buwei = new ZzBuweiFragment();
		FragmentActivity a = FragmentTestSupport.host(buwei);
		LinearLayout groups = (LinearLayout) buwei.getView().findViewById(R.id.container);
		// The test data gives one group, T-头部. Its cell 1 is 眼 (bw2) and must open
		// ZzLetterActivity with tag 2.
		assertTrue(TestServer.idleUntil(() -> groups.getChildCount() == 1, 15000));
		assertEquals("T-头部", text(groups.getChildAt(0), R.id.parent_tv));
		GridView parts = (GridView) groups.getChildAt(0).findViewById(R.id.child_grid);
		parts.performItemClick(parts.getAdapter().getView(1, null, parts), 1, 1);
		Intent list = next(a, ZzLetterActivity.class);
		assertEquals(2, list.getIntExtra("tag", 0));
		assertEquals("bw2", list.getStringExtra("uuid"));
		assertEquals("眼", list.getStringExtra("name"));
	}
}
