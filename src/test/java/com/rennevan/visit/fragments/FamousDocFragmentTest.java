/*
 * Shows FamousDocFragment signed in as patient u1. It checks the recommended doctors in the list,
 * the category pager held in a list header, and the screens opened by a doctor row, 全部医生 and the
 * search icon. A pull down must send both the recommend and the header requests again and still
 * leave two doctors. Doctor rows are counted through the wrapped adapter, so header rows never
 * enter the count.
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
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.fragments.FragmentTestSupport;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.ui.DocSearchActivity;
import com.rennevan.visit.ui.FamousDocAllActivity;
import com.rennevan.visit.ui.NewDocInfoActivity;

import de.greenrobot.event.EventBus;

/** Find a doctor (J68): the visit part's doctors tab, FamousDocFragment, as its tab host shows it. */
@RunWith(RobolectricTestRunner.class)
public class FamousDocFragmentTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		EventBus.getDefault().register(VisitApp.getInstance());
		TestServer.clearRequests();
		ScreenTestSupport.signIn("u1", "13800000000").setUid("u1");
		VisitApp.currentUser.setType("pat");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	private static int count(ListView list) {
		// The list's adapter is a HeaderViewListAdapter; unwrapping it gives doctor rows only, so
		// 2 means two doctors.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static Intent next(Activity a, Class<?> screen) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	// J68: 找医生 shows the disease categories above the recommended doctors; a doctor opens his
	// profile, 全部医生 the whole list, the search icon the search; a pull down reloads (not appends)
	@Test
	public void j68_doctorsTab_categoriesRecommendedAndEntries() throws Exception {
		FamousDocFragment tab = new FamousDocFragment();
		Activity host = FragmentTestSupport.host(tab);
		View root = tab.getView();
		PullToRefreshListView pull = (PullToRefreshListView) root.findViewById(R.id.doctor_pull_listview);
		ListView list = pull.getRefreshableView();
		// Position 1 of the header-wrapped adapter is the header view that holds the category
		// pager.
		View header = list.getAdapter().getView(1, null, list);
		ViewPager pager = (ViewPager) header.findViewById(R.id.viewPager);
		// Both requests must have returned: the doctors are counted and the pager's adapter is
		// set.
		assertTrue(TestServer.idleUntil(() -> count(list) == 2 && pager.getAdapter() != null, 15000));
		assertEquals("找医生", ((TextView) root.findViewById(R.id.title_name)).getText().toString());
		assertEquals(Arrays.asList("李医生", "王医生"), ScreenTestSupport.rows(list, R.id.tv_name));
		GridView page = (GridView) pager.getChildAt(0);
		assertEquals(Arrays.asList("失眠", "胃痛"), ScreenTestSupport.rows(page, R.id.gif_desc));
		// Two categories fit on one grid page, so there is one page and the indicator stays
		// INVISIBLE.
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(View.INVISIBLE, header.findViewById(R.id.pager_indicator).getVisibility());

		// Row 1 is 王医生, whose uid in the stub data is d2.
		ScreenTestSupport.tapRow(list, 1);
		Intent profile = next(host, NewDocInfoActivity.class);
		assertEquals("d2", profile.getStringExtra("uid"));
		assertEquals("王医生", profile.getStringExtra("docname"));
		root.findViewById(R.id.doc_all_bt).performClick();
		next(host, FamousDocAllActivity.class);
		root.findViewById(R.id.searchBt).performClick();
		next(host, DocSearchActivity.class);

		// Cleared so the wait below passes only on requests sent by the pull.
		TestServer.clearRequests();
		ScreenTestSupport.pull(pull, true);
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/famous/doc/recommend/list") != null
				&& TestServer.lastRequest("/famous/doc/header/list") != null, 15000));
		// Gives an append up to 1 s to change the count; the count staying 2 shows the reload
		// replaced the list.
		TestServer.idleUntil(() -> count(list) != 2, 1000);
		assertEquals(2, count(list));
	}
}
