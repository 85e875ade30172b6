/*
 * Drives the doctor-finding screens: the all-doctors list, the search screen with hot words and
 * suggestions, and the result screen. Each test starts a screen as the patient "u1" and waits for
 * replies by polling row or child counts. It then checks the request sent and the intent the
 * screen starts. The helpers count and next are shared with DocInfoActivityTest. The empty-result
 * case rewrites the reply file for /doc/search/result and restores its bytes in a finally block.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.widget.LabelsView;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/** Find a doctor (J68): all doctors, the search screen and its results. The doctors tab: FamousDocFragmentTest. */
@RunWith(RobolectricTestRunner.class)
public class DocFindScreensTest {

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

	static int count(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// When a list has header views, its adapter is a HeaderViewListAdapter; counting the
		// wrapped adapter counts data rows only. For example, two doctors plus a pull header count
		// as 2, not 3.
		return adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() : adapter.getCount();
	}

	static Intent next(Activity a, Class<?> screen) {
		// Each call takes one recorded started intent, then asserts that it targets the given
		// screen before returning it for its extras to be checked.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	// J68: 全部医生, 10 a page (a patient pulls up for the next 10); a row opens that doctor's profile
	@Test
	public void j68_allDoctors_pagedRowsOpenProfile() throws Exception {
		FamousDocAllActivity a = ScreenTestSupport.start(FamousDocAllActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.doctor_pull_listview);
		ListView list = pull.getRefreshableView();
		assertTrue(TestServer.idleUntil(() -> count(list) == 2, 15000));
		assertEquals("全部医生", a.titleTextView.getText().toString());
		// The first page asks for start=0 with a page size of 10.
		assertEquals("start=0&size=10", TestServer.lastRequest("/famous/doc/all/list").query);

		ScreenTestSupport.pull(pull, false);
		assertTrue(TestServer.idleUntil(() -> count(list) == 3, 15000));
		// The pull-up asks for the next page at 0 + 10 = 10, and the third doctor is appended
		// after the first two.
		assertEquals("start=10&size=10", TestServer.lastRequest("/famous/doc/all/list").query);
		assertEquals(Arrays.asList("李医生", "王医生", "赵医生"), ScreenTestSupport.rows(list, R.id.tv_name));

		// Row 2 is the doctor from the second page; its uid and name go to the profile as "uid"
		// and "docname".
		ScreenTestSupport.tapRow(list, 2);
		Intent profile = next(a, NewDocInfoActivity.class);
		assertEquals("d3", profile.getStringExtra("uid"));
		assertEquals("赵医生", profile.getStringExtra("docname"));
	}

	// J68: a hot word opens the result for that word and its type; typed text (spaces dropped) asks for
	// suggestions, and a suggestion or the keyboard's search opens the result
	@Test
	public void j68_search_hotWordSuggestionAndKeyword() {
		DocSearchActivity s = ScreenTestSupport.start(DocSearchActivity.class);
		LabelsView hot = (LabelsView) s.findViewById(R.id.hotwords_lv);
		assertTrue(TestServer.idleUntil(() -> hot.getChildCount() == 2, 15000));
		assertEquals(View.VISIBLE, s.findViewById(R.id.hotwords_layout).getVisibility());
		// Hot words are children of the LabelsView, one per word; each carries a word and a type,
		// and both are passed to the result screen.
		hot.getChildAt(1).performClick();
		Intent result = next(s, DocSearchResultActivity.class);
		assertEquals("李医生", result.getStringExtra("skey"));
		assertEquals("doc", result.getStringExtra("stype"));

		EditText input = (EditText) s.findViewById(R.id.search_content);
		ListView suggestions = (ListView) s.findViewById(R.id.suggest_listview1);
		TestServer.clearRequests();
		// Typing alone sends the suggestion request. The space is dropped, so skey arrives as
		// "胃痛".
		input.setText("胃 痛");
		assertTrue(TestServer.idleUntil(() -> suggestions.getVisibility() == View.VISIBLE, 15000));
		assertEquals("胃痛", TestServer.lastRequest("/doc/search/suggest").form.get("skey"));
		assertEquals(Arrays.asList("李医生"), ScreenTestSupport.rows(suggestions, R.id.text));
		// The keyboard's search action uses the typed text with an empty stype, because no type
		// was picked.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		result = next(s, DocSearchResultActivity.class);
		assertEquals("胃痛", result.getStringExtra("skey"));
		assertEquals("", result.getStringExtra("stype"));

		// A suggestion row carries its own type, so its result gets stype "doc".
		ScreenTestSupport.tapRow(suggestions, 0);
		result = next(s, DocSearchResultActivity.class);
		assertEquals("李医生", result.getStringExtra("skey"));
		assertEquals("doc", result.getStringExtra("stype"));
	}

	// J68: the result lists the doctors found for the word and type, a row opens the profile; none →
	// 搜索结果为空 (the stand-in's one reply for the path is swapped for an empty one, then put back)
	@Test
	public void j68_searchResult_doctorsOrEmpty() throws Exception {
		DocSearchResultActivity r = open("李医生", "doc");
		ListView list = ((PullToRefreshListView) r.findViewById(R.id.doctor_pull_listview)).getRefreshableView();
		assertTrue(TestServer.idleUntil(() -> count(list) == 1, 15000));
		RecordedRequest sent = TestServer.lastRequest("/doc/search/result");
		assertEquals("POST", sent.method);
		assertEquals("李医生", sent.form.get("skey"));
		assertEquals("doc", sent.form.get("stype"));
		assertEquals("搜索结果", r.titleTextView.getText().toString());
		ScreenTestSupport.tapRow(list, 0);
		Intent profile = next(r, NewDocInfoActivity.class);
		assertEquals("d1", profile.getStringExtra("uid"));
		assertEquals("李医生", profile.getStringExtra("docname"));

		// The path is relative to the project directory that the tests run from.
		File reply = new File("src/test/resources/server/doc/search/result.json");
		// The original bytes are kept, so the finally block restores the file even when an
		// assertion fails, and later tests see the normal reply.
		byte[] found = Files.readAllBytes(reply.toPath());
		try {
			// An empty data array must lead to the 搜索结果为空 toast and a list with no rows.
			Files.write(reply.toPath(), "{\"status\":0,\"data\":[]}".getBytes("UTF-8"));
			// A null stype extra goes out as an empty form value, as the check below expects.
			DocSearchResultActivity none = open("无此人", null);
			assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.toastIs("搜索结果为空"), 15000));
			assertEquals("", TestServer.lastRequest("/doc/search/result").form.get("stype"));
			ListView empty = ((PullToRefreshListView) none.findViewById(R.id.doctor_pull_listview)).getRefreshableView();
			assertEquals(Collections.emptyList(), ScreenTestSupport.rows(empty, R.id.tv_name));
		} finally {
			Files.write(reply.toPath(), found);
		}
	}

	private static DocSearchResultActivity open(String skey, String stype) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocSearchResultActivity.class)
				.putExtra("skey", skey).putExtra("stype", stype);
		return ScreenTestSupport.start(DocSearchResultActivity.class, intent);
	}
}
