/*
 * Tests, under Robolectric, for the list rules of the favourites and bought-items fragments, each
 * attached on its own to a bare host activity by FragmentTestSupport.host and fed by the local
 * test server. Rows are counted from the ListView adapter minus the pull-to-refresh header and
 * footer, and a data row is read at adapter position 1 because position 0 is the header. One test
 * shows two favourites tabs sharing one endpoint, each keeping only its own kind and refetching
 * when an EventBus event is posted; the other covers a pull-down reload and opening a row.
 */
package com.lannevo.zyzk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.eventbus.ShoucangRefreshEvent;
import com.lannevo.zyzk.ui.FangjiDetailActivity;
import com.lannevo.zyzk.ui.GujiDetailActivity;
import com.rennevan.visit.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

/** The list rules of the 我的收藏 (J13) and 我的特权 (J54) tabs; their hosts get the job tests. */
@RunWith(RobolectricTestRunner.class)
public class ShoucangBuyFragmentsTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		TestServer.clearRequests();
		// Statics are reset before and after every test, so a fragment never starts from state
		// left by an earlier one.
		FragmentTestSupport.resetStatics();
	}

	@After
	public void tearDown() throws Exception {
		FragmentTestSupport.resetStatics();
	}

	/** Rows of data, without the pull header and footer. */
	private static int rows(ListView list) {
		// For example, an adapter count of 3 with one header and one footer gives 1 data row.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String row(ListView list, int position, int textId) {
		// Builds a fresh row view from the adapter (no recycled view) and reads the text of the
		// given child.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
	}

	// J13: each tab keeps only its own kind of the shared favourites reply; a favourite changed elsewhere reloads it
	@Test
	public void j13_tabShowsItsOwnKindAndReloadsWhenFavouritesChange() {
		FangjiShoucangFragment fangji = new FangjiShoucangFragment();
		YianShoucangFragment yian = new YianShoucangFragment();
		FragmentActivity host = FragmentTestSupport.host(fangji);
		// commitNow attaches the second tab at once, so its view exists on the next line.
		host.getSupportFragmentManager().beginTransaction().add(yian, "yian").commitNow();
		ListView fangjiList = ((PullToRefreshListView) fangji.getView().findViewById(R.id.doctor_pull_listview)).getRefreshableView();
		ListView yianList = ((PullToRefreshListView) yian.getView().findViewById(R.id.doctor_pull_listview)).getRefreshableView();
		assertTrue(TestServer.idleUntil(() -> rows(fangjiList) == 1 && rows(yianList) == 1, 10000));
		// row 0 is the pull header
		assertEquals("桂枝汤", row(fangjiList, 1, R.id.tv_title));
		assertEquals("咳嗽医案", row(yianList, 1, R.id.tv_title));

		// Position 1 is the first data row after the header; a null view and id 0 are enough for
		// the listener.
		fangjiList.performItemClick(null, 1, 0);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(FangjiDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("f1", next.getStringExtra("fuuid"));

		TestServer.clearRequests();
		// Posting on the default bus reaches both tabs; each refetches, so two requests are
		// expected.
		EventBus.getDefault().post(new ShoucangRefreshEvent());
		assertTrue(TestServer.idleUntil(() -> TestServer.requests().size() == 2, 10000));
		assertTrue(TestServer.lastRequest("/shoucang/list") != null);
		// Still one row after the reload: the reply replaces the list rather than adding to it.
		assertEquals(1, rows(fangjiList));
	}

	// J54: bought books open by their ruuid; pulling down reloads the whole list in place
	@Test
	public void j54_pullDownReloadsBoughtListAndRowOpensTheBook() throws Exception {
		GujiBuyFragment books = new GujiBuyFragment();
		FragmentActivity host = FragmentTestSupport.host(books);
		PullToRefreshListView refresh = (PullToRefreshListView) books.getView().findViewById(R.id.doctor_pull_listview);
		ListView list = refresh.getRefreshableView();
		assertTrue(TestServer.idleUntil(() -> rows(list) == 1, 10000));
		assertEquals("伤寒论", row(list, 1, R.id.tv_name));
		assertEquals("[永久有效]", row(list, 1, R.id.tv_summary2));

		TestServer.clearRequests();
		// Starts a refresh from the pull-to-refresh helper.
		FragmentTestSupport.pull(refresh, true);
		assertTrue(TestServer.idleUntil(() -> !refresh.isRefreshing(), 10000));
		// A single request after the pull and one row afterwards mean the list was reloaded in
		// place, not duplicated.
		assertEquals(1, TestServer.requests().size());
		assertEquals(1, rows(list));

		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(GujiDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("b1", next.getStringExtra("buuid"));
	}
}
