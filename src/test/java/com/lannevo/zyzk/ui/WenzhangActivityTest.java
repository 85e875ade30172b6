/*
 * Opens the articles screen with no extras and checks its paging against the shared TestServer: a
 * first page, a load-more that asks for the next page, a refresh that returns to the first page,
 * and a tap that opens an article in WebViewActivity. ScreenTestState sets up shared state before
 * each test and clears it afterward.
 */
package com.lannevo.zyzk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.ui.WebViewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Articles 文章 (J114): WenzhangActivity, started by 魔盒's 文章 entry with no extras. */
@RunWith(RobolectricTestRunner.class)
public class WenzhangActivityTest {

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

	// J114: pages of 10 (load more appends the next page, a refresh starts again from the first);
	// an article opens its page.
	@Test
	public void j114_articles_pagedThenOpenPage() {
		WenzhangActivity a = ScreenTestSupport.start(WenzhangActivity.class);
		assertEquals("文章", a.titleTextView.getText().toString());
		ListView list = (ListView) a.findViewById(R.id.lv_weizhang);
		assertTrue(TestServer.idleUntil(() -> list.getAdapter().getCount() == 2, 15000));
		SmartRefreshLayout refresh = (SmartRefreshLayout) a.findViewById(R.id.rfl_wenzhang);
		// autoLoadMore triggers loading as a pull-up would. The wait also requires isLoading to be
		// false, so the query check sees the finished request at start=10, the offset after one
		// page of size 10.
		refresh.autoLoadMore();
		assertTrue(TestServer.idleUntil(() -> list.getAdapter().getCount() == 3 && !refresh.isLoading(), 15000));
		assertEquals("start=10&size=10", TestServer.lastRequest("/article/list").query);
		assertEquals(Arrays.asList("春季养肝", "冬病夏治", "秋燥润肺"), ScreenTestSupport.rows(list, R.id.tv_name));
		// A refresh brings the list back to two rows and requests start=0 again.
		refresh.autoRefresh();
		assertTrue(TestServer.idleUntil(() -> list.getAdapter().getCount() == 2 && !refresh.isRefreshing(), 15000));
		assertEquals("start=0&size=10", TestServer.lastRequest("/article/list").query);

		// Tapping row 1 must open WebViewActivity with a url made of the server base URL plus that
		// article's path pages/a2.
		ScreenTestSupport.tapRow(list, 1);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(TestServer.baseUrl() + "pages/a2", page.getStringExtra("url"));
	}
}
