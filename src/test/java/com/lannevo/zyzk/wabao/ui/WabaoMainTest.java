/*
 * Tests the 挖宝 screen and its 紫钻 history under Robolectric against the test server, signed in as a
 * fixed user. open() waits until the server-fed state is on screen: two floating bubbles, five
 * task cards and a 紫钻 total of 300. Bubble taps change the total on screen and send a collect
 * request; card taps are read back as the next started activity, which is null when nothing was
 * started. ScreenTestSupport statics are reset before and after each test so toast and sign-in
 * state do not carry over.
 */
package com.lannevo.zyzk.wabao.ui;

import static com.lannevo.zyzk.ui.ScreenTestSupport.rows;
import static com.lannevo.zyzk.ui.ScreenTestSupport.signIn;
import static com.lannevo.zyzk.ui.ScreenTestSupport.start;
import static com.lannevo.zyzk.ui.ScreenTestSupport.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.BodanMainActivity;
import com.lannevo.zyzk.ui.GujiMainActivity;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.lannevo.zyzk.ui.VipCenterActivity;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.ui.WebViewActivity;
import com.rennevan.visit.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.smoke.zhangchen.floatviewlib.FloatView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

/** 挖宝: collecting 元宝 and the task cards (J60), the 紫钻 history (J62). */
@RunWith(RobolectricTestRunner.class)
public class WabaoMainTest {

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

	private static WabaoMainActivity open() {
		signIn("u1", "13800000001");
		// a device plays R.raw.sound; here the player needs to be told the clip
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		WabaoMainActivity a = start(WabaoMainActivity.class);
		FloatView bubbles = (FloatView) a.findViewById(R.id.float_view);
		LinearLayout cards = (LinearLayout) a.findViewById(R.id.horizontal_container);
		TextView zizuan = (TextView) a.findViewById(R.id.tv_title_zizuan);
		// All three conditions must hold in the same check, since the bubbles, the cards and the
		// total may be filled at different times.
		assertTrue(TestServer.idleUntil(() -> bubbles.getChildCount() == 2 && cards.getChildCount() == 5
				&& "紫钻 300".equals(zizuan.getText().toString()), 10000));
		return a;
	}

	// J60: the total and the bubbles show; a tapped bubble is collected: it goes, the total rises by
	// its score and the collect is sent; the total opens the 紫钻 history with it.
	@Test
	public void j60_bubbleCollected_totalRises() {
		WabaoMainActivity a = open();
		FloatView bubbles = (FloatView) a.findViewById(R.id.float_view);
		TextView zizuan = (TextView) a.findViewById(R.id.tv_title_zizuan);
		assertEquals("2.5", ((TextView) bubbles.getChildAt(0)).getText().toString());

		// Tapping the first bubble (score 2.5) removes it and updates the total at once, 300 + 2.5
		// = 302.5, before any request is seen; the collect request carrying ybuuid y1 is then
		// awaited separately.
		bubbles.getChildAt(0).performClick();
		assertEquals("紫钻 302.5", zizuan.getText().toString());
		assertEquals(1, bubbles.getChildCount());
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/zauth/yuanbao/shouqu") != null, 10000));
		assertEquals("y1", TestServer.lastRequest("/zauth/yuanbao/shouqu").form.get("ybuuid"));

		zizuan.performClick();
		Intent history = shadowOf(a).getNextStartedActivity();
		assertEquals(ZizuanRecordActivity.class.getName(), history.getComponent().getClassName());
		// The history screen receives the current total, 302.5 after the collect, as its score
		// extra.
		assertEquals("302.5", history.getStringExtra("score"));
	}

	private static Intent tapCard(WabaoMainActivity a, int index) {
		((LinearLayout) a.findViewById(R.id.horizontal_container)).getChildAt(index).performClick();
		// Returns null when the tap started no activity, which is how the coming-soon cards are
		// told apart.
		return shadowOf(a).getNextStartedActivity();
	}

	// J60: a task card opens its page (a URL wins over the type), the VIP centre or the 播单; a card
	// not open yet, or of a type not known, says 即将开启，敬请期待.
	@Test
	public void j60_taskCards_openTheirTarget_orComingSoon() throws Exception {
		WabaoMainActivity a = open();
		View first = ((LinearLayout) a.findViewById(R.id.horizontal_container)).getChildAt(0);
		assertEquals("读古籍", ((TextView) first.findViewById(R.id.tv1)).getText().toString());
		assertEquals("+5元气", ((TextView) first.findViewById(R.id.tv2)).getText().toString());

		Intent page = tapCard(a, 0);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// Card 0 carries both a URL and a type; the web page opening with that URL shows the URL
		// is preferred.
		assertEquals("http://example.org/read", page.getStringExtra("url"));
		assertEquals(VipCenterActivity.class.getName(), tapCard(a, 1).getComponent().getClassName());
		assertEquals(BodanMainActivity.class.getName(), tapCard(a, 2).getComponent().getClassName());
		// Cards 3 and 4 start nothing and show the coming-soon toast; card 3 is not open yet and
		// card 4 has a type not known.
		assertEquals(null, tapCard(a, 3));
		assertTrue(toastIs("即将开启，敬请期待"));
		// ToastUtils.canShow is set back to true and the recorded toasts are cleared, so the
		// second check sees a toast from card 4 and not the one left from card 3.
		ScreenTestSupport.setStatic(ToastUtils.class, "canShow", true);
		org.robolectric.shadows.ShadowToast.reset();
		assertEquals(null, tapCard(a, 4));
		assertTrue(toastIs("即将开启，敬请期待"));
	}

	// J62: the score from 挖宝, the intro and the records show; more loads the next 10, refresh starts over.
	@Test
	public void j62_zizuanHistory_introScoreAndPagedRecords() {
		signIn("u1", "13800000001");
		ZizuanRecordActivity a = start(ZizuanRecordActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ZizuanRecordActivity.class).putExtra("score", "300"));
		ListView list = (ListView) a.findViewById(R.id.lv_weizhang);
		// Row 0 of the adapter is the header, which is read through its own view while rows()
		// reads the records.
		View header = list.getAdapter().getView(0, null, list);
		// The header's name is filled asynchronously as well, so the wait covers both two records
		// and a non-empty name.
		assertTrue(TestServer.idleUntil(() -> rows(list, R.id.tv_name).size() == 2
				&& ((TextView) header.findViewById(R.id.tv_name)).length() > 0, 10000));
		assertEquals("紫钻记录", a.titleTextView.getText().toString());
		assertEquals("300", ((TextView) header.findViewById(R.id.tv_score)).getText().toString());
		assertEquals("紫钻", ((TextView) header.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("收取元宝获得紫钻，可兑换红包", ((TextView) header.findViewById(R.id.tv_summary)).getText().toString());
		assertEquals(Arrays.asList("+2.5", "+3"), rows(list, R.id.tv_summary2));
		assertEquals("0", TestServer.lastRequest("/zizuan/record/list").queryParam("start"));

		SmartRefreshLayout refresh = (SmartRefreshLayout) a.findViewById(R.id.rfl_wenzhang);
		// Loading more asks for start=10, one page of 10 on from 0, and appends the one extra
		// record, giving 3 rows.
		refresh.autoLoadMore();
		assertTrue(TestServer.idleUntil(() -> rows(list, R.id.tv_name).size() == 3, 10000));
		assertEquals("10", TestServer.lastRequest("/zizuan/record/list").queryParam("start"));
		assertEquals(Arrays.asList("收取元宝", "收取元宝", "邀请奖励"), rows(list, R.id.tv_name));

		// Waits for the load to end so the refresh below is not started over a running load.
		// Refreshing asks for start=0 again and replaces the list, back to 2 rows.
		TestServer.idleUntil(() -> !refresh.isLoading(), 5000);
		refresh.autoRefresh();
		assertTrue(TestServer.idleUntil(() -> rows(list, R.id.tv_name).size() == 2, 10000));
		assertEquals("0", TestServer.lastRequest("/zizuan/record/list").queryParam("start"));
	}
}
