/*
 * Robolectric tests that drive the three tab fragments of the main activity against a local test
 * server, checking what each tab shows and which screen each tap launches. Every test opens the
 * main screen through openTab, which clicks the tab's radio button, drains the main looper and
 * returns the view of the fragment found by its tag. Taps are checked through next or nextIntent,
 * which pop started intents from the shadow activity's queue in launch order, so each check
 * matches the tap just before it only if every earlier launch was already read. The server starts
 * once per class, and the request log and statics are reset around each test, so lastRequest sees
 * only the current test's traffic. Calling ScreenTestSupport.signIn before openTab switches a tab
 * to its signed-in behaviour.
 */
package com.lannevo.zyzk.fragments;

import static com.lannevo.zyzk.ui.ScreenTestSupport.rows;
import static com.lannevo.zyzk.ui.ScreenTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.BillActivity;
import com.lannevo.zyzk.ui.BodanMainActivity;
import com.lannevo.zyzk.ui.CouponsListActivity;
import com.lannevo.zyzk.ui.FangjiDetailActivity;
import com.lannevo.zyzk.ui.GujiDetailActivity;
import com.lannevo.zyzk.ui.GujiMainActivity;
import com.lannevo.zyzk.ui.JbbkMainActivity;
import com.lannevo.zyzk.ui.LoginActivity;
import com.lannevo.zyzk.ui.MobileBdActivity;
import com.lannevo.zyzk.ui.MyBuyMainActivity;
import com.lannevo.zyzk.ui.MyShelfActivity;
import com.lannevo.zyzk.ui.PatInfoActivity;
import com.lannevo.zyzk.ui.RecentBrowseMainActivity;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.lannevo.zyzk.ui.SearchMainActivity;
import com.lannevo.zyzk.ui.ShoucangMainActivity;
import com.lannevo.zyzk.ui.VipCenterActivity;
import com.lannevo.zyzk.ui.WalletMainActivity;
import com.lannevo.zyzk.ui.ZhongyaoDetailActivity;
import com.lannevo.zyzk.ui.ZyMainActivity;
import com.lannevo.zyzk.ui.ZyzkMainActivity;
import com.lannevo.zyzk.wabao.ui.WabaoMainActivity;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.ui.AboutUsActivity;
import com.rennevan.visit.ui.NotificationActivity;
import com.rennevan.visit.ui.SetActivity;
import com.rennevan.visit.ui.TopicAddActivity;
import com.rennevan.visit.ui.WebViewActivity;
import com.rennevan.visit.widget.UPMarqueeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import common.http.api.config.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/** The main screen's tabs: J10 首页 (ZyzkFragment), J11 我的宝库 (MyBaokuFragment), J15 我的 (MeFragment). */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	/**
	 * Runs once for the whole class, so every test shares one running server; the method is static
	 * because JUnit requires that for a class-level setup.
	 */
	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		// Resets shared static state before each test so that nothing set by an earlier test leaks
		// into this one.
		FragmentTestSupport.resetStatics();
		// Empties the request log, so the lastRequest and assertNull checks below reflect only
		// calls made by this test.
		TestServer.clearRequests();
	}

	@After
	public void tearDown() throws Exception {
		// Runs the same reset after each test as well, so no test leaves static state for the next
		// one.
		FragmentTestSupport.resetStatics();
	}

	/**
	 * Set by openTab and read by next and nextIntent, so those helpers work only after openTab has
	 * run in the same test.
	 */
	private ZyzkMainActivity main;

	/** The main screen with the tab of radioId shown; returns that tab's page. */
	private View openTab(int radioId, String tag) {
		// A fresh main activity is started on every call, so a test that calls openTab twice would
		// replace the activity that next reads from.
		main = ScreenTestSupport.start(ZyzkMainActivity.class);
		((RadioButton) main.findViewById(radioId)).performClick();
		// The click only schedules the fragment switch; idling the main looper runs it, so the
		// fragment and its view exist before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		// The tag must match the one the activity uses for the tab; a wrong tag yields null and a
		// NullPointerException on the next line.
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
		return f.getView();
	}

	private String next() {
		// Each call consumes the oldest unread started intent; when nothing was started it returns
		// null, which next passes on so tests can assert that no screen opened.
		Intent i = shadowOf(main).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private Intent nextIntent(Class<? extends Activity> screen) {
		// Unlike next, this helper expects a launch: if none happened, getComponent on a null
		// intent throws instead of returning null.
		Intent i = shadowOf(main).getNextStartedActivity();
		// Checks the target screen by class name, then returns the intent so the caller can check
		// its extras.
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void tapCell(GridView grid, int position) {
		// Builds a fresh cell view from the adapter and clicks it with the position used as both
		// position and id, which is enough for item listeners that read the position or the
		// adapter.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static void waitSeconds(int seconds) {
		// Advances the main looper's clock by the given seconds, running every delayed task that
		// falls due within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	// J10: the section grid and the four sample grids come from their endpoints and open their targets.
	@Test
	public void j10_home_gridAndSamplesFromEndpoints_openTheirTargets() {
		// No sign-in here, so the tab loads as a guest.
		View home = openTab(R.id.radio_main, "main");
		GridView category = (GridView) home.findViewById(R.id.category_grid);
		GridView books = (GridView) home.findViewById(R.id.guji_grid);
		GridView yians = (GridView) home.findViewById(R.id.yian_grid);
		GridView fangjis = (GridView) home.findViewById(R.id.fangji_grid);
		GridView meds = (GridView) home.findViewById(R.id.zy_grid);
		// Set adapters mean the category and book replies were handled; the wait allows up to
		// 10000 ms and the assertion fails if it runs out.
		assertTrue(TestServer.idleUntil(() -> category.getAdapter() != null && books.getAdapter() != null, 10000));
		// The section grid's request goes to the operation endpoint with the zapi path prefix.
		assertEquals("/zapi/topic/operation", TestServer.lastRequest("/topic/operation").path);

		assertEquals(Arrays.asList("古籍", "活动", "疾病"), rows(category, R.id.item_text));
		tapCell(category, 0);
		// The first section opens the book list directly, with no extras checked.
		assertEquals(GujiMainActivity.class.getName(), next());
		// an entry with a web address opens the page, whatever its type
		tapCell(category, 1);
		assertEquals("http://example.org/act", nextIntent(WebViewActivity.class).getStringExtra("url"));
		tapCell(category, 2);
		assertEquals(JbbkMainActivity.class.getName(), next());

		assertEquals(Arrays.asList("伤寒论"), rows(books, R.id.tv_title));
		tapCell(books, 0);
		Intent book = nextIntent(GujiDetailActivity.class);
		assertEquals("b1", book.getStringExtra("buuid"));
		assertEquals("伤寒论", book.getStringExtra("name"));

		assertEquals(Arrays.asList("咳嗽"), rows(yians, R.id.tv_title));
		tapCell(yians, 0);
		Intent search = nextIntent(SearchMainActivity.class);
		// A case sample does not open a detail screen: it opens search on index 1, with its title
		// passed as the keywords.
		assertEquals(1, search.getIntExtra("index", -1));
		assertEquals("咳嗽", search.getStringExtra("keywords"));

		tapCell(fangjis, 0);
		assertEquals("f1", nextIntent(FangjiDetailActivity.class).getStringExtra("fuuid"));
		tapCell(meds, 0);
		assertEquals("m1", nextIntent(ZhongyaoDetailActivity.class).getStringExtra("muuid"));
		// The more link beside the books opens the same list screen as the first section cell.
		home.findViewById(R.id.tv_guji_more).performClick();
		assertEquals(GujiMainActivity.class.getName(), next());
	}

	// J10: the banner, the latest updates and the rotating tips.
	@Test
	public void j10_home_bannerUpdatesAndTips() {
		View home = openTab(R.id.radio_main, "main");
		ViewPager banner = (ViewPager) home.findViewById(R.id.viewPager);
		UPMarqueeView updates = (UPMarqueeView) home.findViewById(R.id.flipper_fujin);
		// Waits for exactly one banner page and two update rows, the counts the stubbed replies
		// produce.
		assertTrue(TestServer.idleUntil(() -> banner.getAdapter().getCount() == 1 && updates.getChildCount() == 2, 10000));
		// The pager's first child is the single banner page; clicking it opens its link in the web
		// view.
		banner.getChildAt(0).performClick();
		assertEquals("http://example.org/ad", nextIntent(WebViewActivity.class).getStringExtra("url"));

		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_update_latest).getVisibility());
		assertEquals("新增《金匮要略》", text(updates.getChildAt(0), R.id.tv_summary));
		home.findViewById(R.id.tv_update_more).performClick();
		// The update history screen is compared by its class name as a string.
		assertEquals("com.lannevo.zyzk.ui.UpdateRecordListActivity", next());

		// a tip shows 3 s after the list arrives, for 5 s
		View tip = home.findViewById(R.id.ll_tip);
		// Checked right after the list arrives, before any delay has passed, so the tip is still
		// hidden.
		assertEquals(View.GONE, tip.getVisibility());
		assertTrue(TestServer.idleUntil(() -> {
			// Every check also moves the clock forward 500 ms, so the wait covers simulated time;
			// the 3 s delay is reached after about six checks (3000 / 500).
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return tip.getVisibility() == View.VISIBLE;
		}, 10000));
		assertEquals("李四正在读《本草纲目》", text(home, R.id.tv_tip));
		tip.performClick();
		// Tapping the tip opens the book it names.
		assertEquals("b2", nextIntent(GujiDetailActivity.class).getStringExtra("buuid"));
		// Moving the clock 5 s, the tip's display period, should hide it again.
		waitSeconds(5);
		assertEquals(View.GONE, tip.getVisibility());
	}

	// J10: the search bar, the bell and the post button (joined), the user page icon and 紫钻 (guests go to login).
	@Test
	public void j10_home_headerButtons_guestGoesToLogin() {
		// Guest case: no sign-in, so the user page icon and the diamond panel both lead to login.
		View home = openTab(R.id.radio_main, "main");
		home.findViewById(R.id.search_layout).performClick();
		assertEquals(SearchMainActivity.class.getName(), next());
		home.findViewById(R.id.btn_left).performClick();
		assertEquals(NotificationActivity.class.getName(), next());
		// The post button carries the searchBt id yet opens the topic post screen.
		home.findViewById(R.id.searchBt).performClick();
		assertEquals(TopicAddActivity.class.getName(), next());

		assertEquals("登陆领取更多紫钻", text(home, R.id.tv_zizuan_title));
		home.findViewById(R.id.iv_item).performClick();
		assertEquals(LoginActivity.class.getName(), next());
		home.findViewById(R.id.layout_zizuan).performClick();
		assertEquals(LoginActivity.class.getName(), next());
		// A guest never triggers the score request, so the diamond panel shows only its fixed
		// prompt.
		assertNull(TestServer.lastRequest("/wabao/total/score"));
	}

	// J10 rule: signed in, 紫钻 shows the collected count with its cash value, then the waiting ones with theirs.
	@Test
	public void j10_home_signedIn_zizuanScoresAndUserPage() {
		// The uuid given here, u1, is the one the user page link must carry further down.
		signIn("u1", "13800000001");
		View home = openTab(R.id.radio_main, "main");
		// 300 collected at 1.5 yuan per 100 → 4.5; 2.5 + 3 waiting → 5.5, worth round(5.5 * 1.5) / 100 = 0.08
		assertTrue(TestServer.idleUntil(() -> text(home, R.id.tv_zizuan_title).startsWith("待领取"), 10000));
		// The collected count is printed as a double, so 300 reads 300.0.
		assertEquals("已领取紫钻300.0 可折现4.5元", text(home, R.id.tv_zizuan_summary));
		assertEquals("待领取紫钻5.5 可折现0.08元", text(home, R.id.tv_zizuan_title));
		home.findViewById(R.id.layout_zizuan).performClick();
		assertEquals(WabaoMainActivity.class.getName(), next());
		home.findViewById(R.id.iv_item).performClick();
		// The user page link is ITEM_PAGE_URL with the signed-in uuid added as its query.
		assertEquals(ApiUrls.ITEM_PAGE_URL + "?uuid=u1", nextIntent(WebViewActivity.class).getStringExtra("url"));
	}

	// J11: 书架/收藏/特权 need a user (guests go to login), 最近浏览 and 播单 open at once.
	@Test
	public void j11_myLibrary_entries_guestGoesToLogin() {
		// Guest case: the first three entries need a user and open login, the other two open at
		// once.
		View baoku = openTab(R.id.radio_my_baoku, "mybaoku");
		assertEquals("我的宝库", text(baoku, R.id.title_name));
		baoku.findViewById(R.id.layout_my_item_wdsj).performClick();
		assertEquals(LoginActivity.class.getName(), next());
		baoku.findViewById(R.id.layout_my_item_wdsc).performClick();
		assertEquals(LoginActivity.class.getName(), next());
		baoku.findViewById(R.id.layout_my_item_wdtq).performClick();
		assertEquals(LoginActivity.class.getName(), next());
		baoku.findViewById(R.id.layout_my_item_zjll).performClick();
		assertEquals(RecentBrowseMainActivity.class.getName(), next());
		baoku.findViewById(R.id.layout_my_item_wdbd).performClick();
		assertEquals(BodanMainActivity.class.getName(), next());

		// Signing in mid-test without reopening the tab shows that the user check happens at click
		// time, not when the tab is built.
		signIn("u1", "13800000001");
		baoku.findViewById(R.id.layout_my_item_wdsj).performClick();
		assertEquals(MyShelfActivity.class.getName(), next());
		baoku.findViewById(R.id.layout_my_item_wdsc).performClick();
		assertEquals(ShoucangMainActivity.class.getName(), next());
		baoku.findViewById(R.id.layout_my_item_wdtq).performClick();
		assertEquals(MyBuyMainActivity.class.getName(), next());
	}

	// J11: the section cards and 猜你喜欢 come from their endpoints and open their targets; a refresh rebuilds, not adds.
	@Test
	public void j11_myLibrary_cardsAndLikes_openTargets_refreshKeepsOneSet() {
		View baoku = openTab(R.id.radio_my_baoku, "mybaoku");
		ViewGroup cards = (ViewGroup) baoku.findViewById(R.id.grid_layout1);
		GridView likes = (GridView) baoku.findViewById(R.id.like_grid);
		// Waits until both cards are built and the likes grid has an adapter, meaning both replies
		// were applied.
		assertTrue(TestServer.idleUntil(() -> cards.getChildCount() == 2 && likes.getAdapter() != null, 10000));
		// The section label is expected with a trailing space, exactly as the card renders it.
		assertEquals("古籍 ", text(cards.getChildAt(0), R.id.tv1));
		assertEquals("1200", text(cards.getChildAt(0), R.id.tv2));
		assertEquals("部", text(cards.getChildAt(0), R.id.tv3));
		cards.getChildAt(0).performClick();
		// The two cards pass different tab indexes: the book card index 1, the medicine card index
		// 0.
		assertEquals(1, nextIntent(GujiMainActivity.class).getIntExtra("index", -1));
		cards.getChildAt(1).performClick();
		assertEquals(0, nextIntent(ZyMainActivity.class).getIntExtra("index", -1));

		assertEquals(Arrays.asList("黄帝内经", "养生"), rows(likes, R.id.tv_title));
		tapCell(likes, 0);
		assertEquals("b3", nextIntent(GujiDetailActivity.class).getStringExtra("buuid"));
		tapCell(likes, 1);
		// A liked item carrying a web address opens in the web view instead of a detail screen.
		assertEquals("http://example.org/ys", nextIntent(WebViewActivity.class).getStringExtra("url"));

		// Cleared so the wait below is met only by requests the refresh itself sends.
		TestServer.clearRequests();
		((SmartRefreshLayout) baoku.findViewById(R.id.rfl)).autoRefresh();
		// Both endpoints must be requested again for the refresh to count as complete.
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/baoku/list") != null
				&& TestServer.lastRequest("/like/list") != null, 10000));
		// An extra second lets the new replies be applied before counting; two cards, not four,
		// shows that a refresh replaces the old set rather than appending to it.
		waitSeconds(1);
		assertEquals(2, cards.getChildCount());
	}

	// J15: a guest sees 游客 and the sign-in hint; most rows go to login, VIP and 关于我们 open at once.
	@Test
	public void j15_me_guest() {
		// Guest case: the labels come from resources or fixed text, and no profile is requested.
		View me = openTab(R.id.radio_me, "me");
		assertEquals("我的", text(me, R.id.title_name));
		assertEquals("游客", text(me, R.id.tv_username));
		assertEquals("登录/注册", text(me, R.id.tv_department));
		// Compared with the app's string resources, so changing the resource text does not break
		// the test.
		assertEquals(main.getString(R.string.vip_tip), text(me, R.id.tv_vip_tip));
		assertEquals(main.getString(R.string.no_coupons_tip), text(me, R.id.tv_coupons_tip));
		// A guest has no binding banner at all.
		assertEquals(View.GONE, me.findViewById(R.id.layout_bd).getVisibility());
		me.findViewById(R.id.layout_me_profile).performClick();
		assertEquals(LoginActivity.class.getName(), next());
		me.findViewById(R.id.layout_my_item_wallet).performClick();
		assertEquals(LoginActivity.class.getName(), next());
		me.findViewById(R.id.right_tv).performClick();
		assertEquals(LoginActivity.class.getName(), next());
		me.findViewById(R.id.layout_my_item_vip).performClick();
		assertEquals(VipCenterActivity.class.getName(), next());
		me.findViewById(R.id.layout_my_item_gywm).performClick();
		assertEquals(AboutUsActivity.class.getName(), next());
		// No user info request is made without a signed-in user.
		assertNull(TestServer.lastRequest("/user/info"));
	}

	// J15: signed in — name, sign (none → 暂无签名), VIP expiry and coupons from the server; rows open their screens.
	@Test
	public void j15_me_signedIn_profileVipCouponsAndRows() {
		signIn("u1", "13800000001");
		View me = openTab(R.id.radio_me, "me");
		// Both texts change only when their server replies arrive, so the wait covers the VIP
		// reply and the coupon reply.
		assertTrue(TestServer.idleUntil(() -> text(me, R.id.tv_vip_tip).endsWith("到期")
				&& text(me, R.id.tv_coupons_tip).startsWith("有"), 10000));
		assertEquals("张三", text(me, R.id.tv_username));
		assertEquals("暂无签名", text(me, R.id.tv_department));
		assertEquals("2030-01-01到期", text(me, R.id.tv_vip_tip));
		assertEquals("有2张优惠券可用", text(me, R.id.tv_coupons_tip));

		// the mobile is not bound: the banner offers binding; × hides it
		assertEquals(View.VISIBLE, me.findViewById(R.id.layout_bd).getVisibility());
		me.findViewById(R.id.tv_bd).performClick();
		assertEquals(MobileBdActivity.class.getName(), next());
		// Closing the banner only hides it; nothing is launched.
		me.findViewById(R.id.iv_close).performClick();
		assertEquals(View.GONE, me.findViewById(R.id.layout_bd).getVisibility());

		me.findViewById(R.id.layout_me_profile).performClick();
		assertEquals(PatInfoActivity.class.getName(), next());
		me.findViewById(R.id.right_tv).performClick();
		assertEquals(SetActivity.class.getName(), next());
		me.findViewById(R.id.layout_my_item_wallet).performClick();
		assertEquals(WalletMainActivity.class.getName(), next());
		me.findViewById(R.id.layout_my_item_coupous).performClick();
		assertEquals(CouponsListActivity.class.getName(), next());
		me.findViewById(R.id.layout_my_item_wdzd).performClick();
		assertEquals(BillActivity.class.getName(), next());
		me.findViewById(R.id.layout_my_item_invite).performClick();
		// The invite and cashback links are built the same way, as a base address from ApiUrls
		// with the user's uuid added as the query.
		assertEquals(ApiUrls.INVITE_URL + "?uuid=u1", nextIntent(WebViewActivity.class).getStringExtra("url"));
		me.findViewById(R.id.layout_my_item_fanxian).performClick();
		assertEquals(ApiUrls.CASHBACK_URL + "?uuid=u1", nextIntent(WebViewActivity.class).getStringExtra("url"));
	}
}
