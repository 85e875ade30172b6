/*
 * Hosts KnowledgeFragment in a bare FragmentActivity and checks article paging through its
 * RefreshLayout. The first page is requested with start=0, and load-more appends the page at
 * start=10. A refresh starts again from 0, and a row opens WebViewActivity with the article's page
 * URL on the stub server's base.
 */
package com.rennevan.visit.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.ui.WebViewActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import de.greenrobot.event.EventBus;

/**
 * Articles 文章 (J114): KnowledgeFragment. Nothing hosts it, so it is shown in a plain activity as a
 * tab host would show it.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeFragmentTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		// VisitApp is registered on the fresh default bus so it receives this test's events.
		EventBus.getDefault().register(VisitApp.getInstance());
		TestServer.clearRequests();
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	// J114: the first page of articles shows; loading more appends the next page (start=10), a pull
	// starts again from 0; a row opens its page
	@Test
	public void j114_articles_pagesAndRowOpensPage() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		KnowledgeFragment tab = new KnowledgeFragment();
		// commitNow attaches the fragment synchronously, so getView is non-null on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		ListView list = (ListView) tab.getView().findViewById(R.id.lv_weizhang);
		RefreshLayout refresh = (RefreshLayout) tab.getView().findViewById(R.id.rfl_wenzhang);
		assertTrue(TestServer.idleUntil(() -> list.getAdapter().getCount() == 2, 15000));
		assertEquals("文章", ((TextView) tab.getView().findViewById(R.id.title_name)).getText().toString());
		assertEquals(Arrays.asList("春季养肝", "冬病夏治"), ScreenTestSupport.rows(list, R.id.tv_name));

		// Waits for the initial load to finish, so the load-more below does not overlap it.
		assertTrue(TestServer.idleUntil(() -> !refresh.isLoading() && !refresh.isRefreshing(), 5000));
		refresh.autoLoadMore();
		// The second page holds one article, so the two rows become 3 when it is appended.
		assertTrue(TestServer.idleUntil(() -> list.getAdapter().getCount() == 3, 15000));
		assertEquals("start=10&size=10", TestServer.lastRequest("/article/list").query);
		assertEquals("秋燥润肺", ScreenTestSupport.rows(list, R.id.tv_name).get(2));

		assertTrue(TestServer.idleUntil(() -> !refresh.isLoading(), 5000));
		refresh.autoRefresh();
		// The refresh replaces the three rows with the first page's two.
		assertTrue(TestServer.idleUntil(() -> list.getAdapter().getCount() == 2, 15000));
		assertEquals("start=0&size=10", TestServer.lastRequest("/article/list").query);

		ScreenTestSupport.tapRow(list, 1);
		Intent page = shadowOf(host).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// Row 1 is the article whose link is pages/a2, resolved against the stub server's base
		// URL.
		assertEquals(TestServer.baseUrl() + "pages/a2", page.getStringExtra("url"));
	}
}
