/*
 * Hosts JbLetterFragment against the local TestServer and checks three things. The disease letter
 * list must load into two letter groups in letter order, and a disease row must open
 * JbDetailActivity with its uuid. A pull-down must then send exactly one new list request, whose
 * reply is tagged with this fragment's class and ends the refresh.
 */
package com.lannevo.zyzk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.DiseaseLetterListResponseBean;
import com.lannevo.zyzk.ui.JbDetailActivity;
import com.rennevan.visit.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** J26 diseases by letter (字母 tab of JbbkMainActivity): A–Z groups → detail; pull-to-refresh reloads. */
@RunWith(RobolectricTestRunner.class)
public class JbLetterFragmentTest {

	@BeforeClass
	public static void startServer() {
		// Started once for the whole class; each test then clears the requests recorded so far.
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		TestServer.clearRequests();
		// Resets the static singletons, including the default EventBus, so that subscribers from
		// an earlier test are gone.
		FragmentTestSupport.resetStatics();
	}

	@After
	public void tearDown() throws Exception {
		FragmentTestSupport.resetStatics();
	}

	/** Collects the letter-list replies the bus delivers, with whom they answer. */
	public static class Replies {
		final List<Class<?>> posters = new ArrayList<>();

		public void onEventMainThread(DiseaseLetterListResponseBean bean) {
			// Records which class asked for each reply, so the test can tell a reply meant for
			// this fragment from one meant for another poster.
			posters.add(bean.requestParams.posterClass);
		}
	}

	// J26
	@Test
	public void j26_lettersGroupDiseasesAndPullRefreshReloadsTheList() throws Exception {
		JbLetterFragment fragment = new JbLetterFragment();
		FragmentActivity host = FragmentTestSupport.host(fragment);
		View root = fragment.getView();
		PullToRefreshExpandableListView refresh = (PullToRefreshExpandableListView) root.findViewById(R.id.cardholder_listview);
		ExpandableListView list = refresh.getRefreshableView();
		// Waits up to 10000 ms for the reply to fill two groups; the assertion fails if that does
		// not happen.
		assertTrue(TestServer.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 2, 10000));

		// groups in letter order, whatever the reply's order
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals("G", adapter.getGroup(0));
		assertEquals("K", adapter.getGroup(1));
		assertEquals(View.VISIBLE, root.findViewById(R.id.pop_list).getVisibility());

		// a disease opens its detail
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(JbDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("d1", next.getStringExtra("jbuuid"));

		// pull down: the list is asked again, its reply reaches this tab and the header stops refreshing
		Replies replies = new Replies();
		EventBus.getDefault().register(replies);
		// Cleared again so that the count below holds only the request made by the refresh.
		TestServer.clearRequests();
		FragmentTestSupport.pull(refresh, true);
		// pull calls setRefreshing first, so the header is already refreshing before any reply
		// arrives.
		assertTrue(refresh.isRefreshing());
		assertTrue(TestServer.idleUntil(() -> !refresh.isRefreshing(), 10000));
		assertEquals(1, TestServer.requests().size());
		assertTrue(TestServer.lastRequest("/disease/letter/list") != null);
		assertEquals(1, replies.posters.size());
		assertEquals(JbLetterFragment.class, replies.posters.get(0));
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertFalse(refresh.isRefreshing());
		EventBus.getDefault().unregister(replies);
	}
}
