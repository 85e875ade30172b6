/*
 * Checks the 名方 tab end to end against the test server. The fragment is hosted in a bare activity,
 * and its effect labels and prescription list fill in from server replies. A tap on a label and a
 * tap on a row each start one activity, carrying the chosen bean as a serializable extra. Each
 * test starts from reset statics, the app registered again on the default EventBus and doc1 signed
 * in, while the one server started for the class stays up across tests.
 */
package com.rennevan.visit.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.fragments.FragmentTestSupport;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.responseBean.YfItemListResponseBean;
import com.rennevan.visit.http.responseBean.YfRecommendHeaderListResponseBean;
import com.rennevan.visit.ui.YfDetailActivity;
import com.rennevan.visit.ui.YfFilterActivity;
import com.rennevan.visit.widget.LabelsView;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The visit main screen's 名方 tab (J85), shown in a plain activity as its tab host would. */
@RunWith(RobolectricTestRunner.class)
public class YfRecommendFragmentTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		// Registers the app on the bus again after resetStatics, before the fragment sends any
		// request.
		EventBus.getDefault().register(VisitApp.getInstance());
		TestServer.clearRequests();
		ScreenTestSupport.signIn("doc1", "13800000000").setUid("doc1");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	// J85: the tab lists the prescriptions under the effect labels; a label opens its list, a row
	// (after the two header rows) its detail
	@Test
	public void j85_tab_labelOpensList_rowOpensDetail() {
		YfRecommendFragment yf = new YfRecommendFragment();
		FragmentActivity a = FragmentTestSupport.host(yf);
		assertEquals("名方", ((TextView) yf.getView().findViewById(R.id.title_name)).getText().toString());
		ListView list = ((PullToRefreshListView) yf.getView().findViewById(R.id.pull_listview)).getRefreshableView();
		// The labels live in the second header row (position 1). The view is taken before any
		// reply arrives, so the wait below watches this same view fill in.
		LabelsView labels = (LabelsView) list.getAdapter().getView(1, null, list).findViewById(R.id.gx_tv);
		// The labels and the list load separately, so the wait holds until the labels have two
		// children and the wrapped adapter, which counts prescriptions without the headers, has
		// two rows.
		assertTrue(TestServer.idleUntil(() -> labels.getChildCount() == 2
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2, 15000));
		assertEquals(Arrays.asList("麻黄汤", "白虎汤"), ScreenTestSupport.rows(list, R.id.yf_name_tv));

		// The second label carries the key "qr", which must reach the filter screen inside the
		// serialized header bean under "detail".
		labels.getChildAt(1).performClick();
		Intent filter = shadowOf(a).getNextStartedActivity();
		assertEquals(YfFilterActivity.class.getName(), filter.getComponent().getClassName());
		assertEquals("qr", ((YfRecommendHeaderListResponseBean.YfRecommendHeaderListInternalResponseBean)
				filter.getSerializableExtra("detail")).gxkey);

		// Index 1 picks the second prescription, 白虎汤, in the same order rows() returned above, not
		// a header row.
		ScreenTestSupport.tapRow(list, 1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(YfDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("白虎汤", ((YfItemListResponseBean.YfItemListInternalResponseBean) detail.getSerializableExtra("yfdetail")).chffm);
	}
}
