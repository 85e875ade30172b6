/*
 * These tests follow the 名方 screens: from YfRecommendActivity's list and effect labels to
 * YfFilterActivity and YfDetailActivity, and from its search bar to YfSearchActivity's suggestions
 * and results. Each next screen is built by Robolectric from the intent the previous one started,
 * so the extras pass exactly as the app put them. Lists fill from server answers, so each step
 * polls TestServer.idleUntil before checking rows.
 */
package com.rennevan.visit.ui;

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
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.responseBean.YfItemListResponseBean;
import com.rennevan.visit.widget.LabelsView;

import de.greenrobot.event.EventBus;

/**
 * Classic prescriptions 名方 (J85): YfRecommendActivity (started by 识方's 输入药方, no extras), its
 * label list YfFilterActivity ("detail") and the search YfSearchActivity (no extras). The yf tab
 * (YfRecommendFragment) is not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
public class YfScreensTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		EventBus.getDefault().register(VisitApp.getInstance());
		TestServer.clearRequests();
		// A signed-in user is needed before any of these screens start.
		ScreenTestSupport.signIn("doc1", "13800000000").setUid("doc1");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	private static ListView pullList(Activity a) {
		// The pull widget's inner ListView is the one that holds the adapters and rows.
		return ((PullToRefreshListView) a.findViewById(R.id.pull_listview)).getRefreshableView();
	}

	/** Data rows of a pull list (its pull header and footer and the screen's header left out). */
	private static int items(ListView list) {
		// Counts only the wrapped data adapter; the outer adapter's count would also include the
		// header and footer views.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static String detailName(Intent detail) {
		assertEquals(YfDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Fails at the cast if the "yfdetail" extra is not a prescription item; chffm is the field
		// read as the name.
		return ((YfItemListResponseBean.YfItemListInternalResponseBean) detail.getSerializableExtra("yfdetail")).chffm;
	}

	// J85: recommended prescriptions and effect labels show; a label opens its list, whose rows
	// open the prescription's detail
	@Test
	public void j85_label_opensItsList_rowOpensDetail() {
		YfRecommendActivity a = ScreenTestSupport.start(YfRecommendActivity.class);
		ListView list = pullList(a);
		// The full adapter counts header views, and position 1 returns the header holding the
		// effect labels; it is that same view, so its children can be polled.
		LabelsView labels = (LabelsView) list.getAdapter().getView(1, null, list).findViewById(R.id.gx_tv);
		// Both the two prescriptions and the two labels come from the server, so both are awaited.
		assertTrue(TestServer.idleUntil(() -> items(list) == 2 && labels.getChildCount() == 2, 15000));
		assertEquals(Arrays.asList("麻黄汤", "白虎汤"), ScreenTestSupport.rows(list, R.id.yf_name_tv));
		assertEquals("清热", ((TextView) labels.getChildAt(1)).getText().toString());
		// Index 1 is the second data row, 白虎汤.
		ScreenTestSupport.tapRow(list, 1);
		assertEquals("白虎汤", detailName(shadowOf(a).getNextStartedActivity()));

		// The first label, 解表, opens the filter list with gxkey=jb.
		labels.getChildAt(0).performClick();
		Intent filter = shadowOf(a).getNextStartedActivity();
		assertEquals(YfFilterActivity.class.getName(), filter.getComponent().getClassName());
		// Built from the captured intent, so the title and key come from the extras the label put.
		YfFilterActivity f = Robolectric.buildActivity(YfFilterActivity.class, filter).setup().get();
		assertEquals("解表", f.titleTextView.getText().toString());
		ListView rows = pullList(f);
		assertTrue(TestServer.idleUntil(() -> items(rows) == 2, 15000));
		assertEquals("gxkey=jb", TestServer.lastRequest("/yf/filter").query);
		assertEquals("解除表证的方剂", ((TextView) f.findViewById(R.id.summary_tv)).getText().toString());
		assertEquals(Arrays.asList("麻黄汤", "桂枝汤"), ScreenTestSupport.rows(rows, R.id.yf_name_tv));
		ScreenTestSupport.tapRow(rows, 1);
		Intent detail = shadowOf(f).getNextStartedActivity();
		assertEquals("桂枝汤", detailName(detail));
		// The detail screen shows the 功效 line taken from the item passed in the intent.
		YfDetailActivity d = Robolectric.buildActivity(YfDetailActivity.class, detail).setup().get();
		assertEquals("桂枝汤", d.titleTextView.getText().toString());
		assertEquals("【功效】解肌发表", ((TextView) d.findViewById(R.id.tv_3)).getText().toString());
	}

	// J85: typing (spaces dropped) brings suggestions; a picked suggestion is searched and its
	// results open the detail. (The keys are pinyin: the stand-in refuses a GET query in raw
	// UTF-8, which the app sends unencoded.)
	@Test
	public void j85_search_suggestionThenResults() {
		YfRecommendActivity r = ScreenTestSupport.start(YfRecommendActivity.class);
		r.findViewById(R.id.search_layout).performClick();
		Intent searchIntent = shadowOf(r).getNextStartedActivity();
		assertEquals(YfSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
		YfSearchActivity a = Robolectric.buildActivity(YfSearchActivity.class, searchIntent).setup().get();

		((EditText) a.findViewById(R.id.search_content)).setText("gan cao");
		ListView suggestions = (ListView) a.findViewById(R.id.suggest_listview1);
		assertTrue(TestServer.idleUntil(() -> suggestions.getVisibility() == View.VISIBLE, 15000));
		// The space is removed before the query, so "gan cao" is sent as skey=gancao.
		assertEquals("skey=gancao", TestServer.lastRequest("/yf/search/suggest").query);
		assertEquals(Arrays.asList("gancaotang", "zhigancaotang"), ScreenTestSupport.rows(suggestions, R.id.text));

		// Picking a suggestion copies it into the box, hides the suggestions and searches for it.
		ScreenTestSupport.tapRow(suggestions, 0);
		ListView results = (ListView) a.findViewById(R.id.suggest_listview);
		assertTrue(TestServer.idleUntil(() -> results.getAdapter().getCount() == 1, 15000));
		assertEquals("skey=gancaotang", TestServer.lastRequest("/yf/item/search").query);
		assertEquals("gancaotang", ((EditText) a.findViewById(R.id.search_content)).getText().toString());
		assertEquals(View.GONE, suggestions.getVisibility());
		assertEquals(Arrays.asList("甘草汤"), ScreenTestSupport.rows(results, R.id.yf_name_tv));
		ScreenTestSupport.tapRow(results, 0);
		assertEquals("甘草汤", detailName(shadowOf(a).getNextStartedActivity()));
	}

	// J85: a search with no result says 未查询到结果
	@Test
	public void j85_search_noResult() {
		YfSearchActivity a = ScreenTestSupport.start(YfSearchActivity.class);
		EditText box = (EditText) a.findViewById(R.id.search_content);
		box.setText("zzz");
		// The keyboard's search action searches the box text directly, without a suggestion.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(TestServer.idleUntil(() -> "未查询到结果".equals(ShadowToast.getTextOfLatestToast()), 15000));
		assertEquals("skey=zzz", TestServer.lastRequest("/yf/item/search").query);
		// An empty result leaves the result list at zero rows.
		assertEquals(0, ((ListView) a.findViewById(R.id.suggest_listview)).getAdapter().getCount());
	}
}
