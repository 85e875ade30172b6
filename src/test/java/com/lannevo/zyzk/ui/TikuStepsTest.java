/*
 * Drives question-bank screens under Robolectric against a shared TestServer, checking the request
 * each screen sends and the Intent extras it passes on when a row or button is tapped. Each test
 * begins with cleared recorded requests and a signed-in user u1 with token tk1. Each test ends by
 * clearing that user and resetting EventBus's default instance through reflection, so a subscriber
 * registered in one test does not reach the next. The helpers start a screen with extras, wait for
 * the pull-to-refresh list to reach a row count, read a row's text and tap a row to capture the
 * next started activity. Row indexes given to these helpers are data positions, and each helper
 * adds the list's header count itself.
 */
package com.lannevo.zyzk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.QzmkListResponseBean.QzmkListInternalResponseBean;
import com.lannevo.zyzk.http.responsebean.TikuSubListResponseBean.TikuSubListInternalResponseBean;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.util.DateUtils;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/** Question-bank steps: daily practice (J41), answer rounds (J44/J45), mock-exam detail (J43), sub-type (J38). */
@RunWith(RobolectricTestRunner.class)
public class TikuStepsTest {

	/**
	 * Starting the server once per class means every test shares one server and its recorded
	 * requests, which is why setUp clears them.
	 */
	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() {
		TestServer.clearRequests();
		// Screens read the signed-in user from the static VisitApp.currentUser, so a fresh user
		// with uuid u1 and token tk1 is set before each test.
		UserInfo user = new UserInfo();
		user.setUuid("u1");
		user.setToken("tk1");
		VisitApp.currentUser = user;
	}

	@After
	public void tearDown() throws Exception {
		VisitApp.currentUser = null;
		// EventBus.getDefault keeps a static defaultInstance. Nulling it by reflection drops the
		// KindCatcher registered in j38, so the next getDefault builds a new bus. This depends on
		// the field keeping the name defaultInstance.
		Field f = EventBus.class.getDeclaredField("defaultInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/**
	 * Builds an explicit Intent for the screen and copies the given extras into it. Robolectric's
	 * setup then drives the activity to its visible, resumed state before it is returned.
	 */
	private static <A extends Activity> A start(Class<A> screen, Intent extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	/** The pull-to-refresh list of fragment_doctor_all, once it shows n rows. */
	private static ListView awaitRows(Activity a, int n) {
		// Header and footer views are subtracted so that n counts data rows only; for example,
		// with one header and no footers, an adapter count of 3 means 2 rows.
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.doctor_pull_listview)).getRefreshableView();
		// Rows arrive only after the server answers, so the count is polled through
		// TestServer.idleUntil for up to 20000 ms, and a false result fails with "no rows".
		assertTrue("no rows", TestServer.idleUntil(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n, 20000));
		return lv;
	}

	private static String row(ListView lv, int index, int id) {
		// The index is shifted past the headers, and the row view is built fresh from the adapter
		// with no convertView before the TextView with the given id is read.
		return ((TextView) lv.getAdapter().getView(index + lv.getHeaderViewsCount(), null, lv).findViewById(id)).getText().toString();
	}

	private static Intent tapRow(Activity a, ListView lv, int index) {
		// Clicks the header-shifted position with a null view and id 0. Robolectric records the
		// started Intent instead of launching it, so a null Intent means the click started
		// nothing.
		lv.performItemClick(null, index + lv.getHeaderViewsCount(), 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started", next);
		return next;
	}

	// J41
	@Test
	public void j41_dailyPractice_dayOpensItsQuestions() {
		// Only kuuid is given, and the chapter-list request must carry it as the query kuuid=k1.
		Activity a = start(MrylChapterSelectActivity.class, new Intent().putExtra("kuuid", "k1"));
		ListView lv = awaitRows(a, 2);
		assertEquals("kuuid=k1", TestServer.lastRequest("/zauth/mryl/chapter/list").query);
		// The expected title runs the timestamp through the app's own DateUtils.formatDate, wraps
		// it in 《》 and appends 每日一练, so the check follows the app's date format instead of a fixed
		// text.
		String day = "《" + DateUtils.formatDate(1700086400000L) + "》每日一练";
		assertEquals(day, row(lv, 1, R.id.tv_title));

		// Tapping data row 1 must start TikuQuestionListActivity with that day's uuid my2, the
		// same title as cpname and from 4. Because getIntExtra defaults to 0 here, a missing from
		// fails.
		Intent q = tapRow(a, lv, 1);
		assertEquals(TikuQuestionListActivity.class.getName(), q.getComponent().getClassName());
		assertEquals("my2", q.getStringExtra("mryluuid"));
		assertEquals(day, q.getStringExtra("cpname"));
		assertEquals(4, q.getIntExtra("from", 0));
	}

	// J44, J45: a chapter's rounds (newest numbered highest) → that round's questions
	@Test
	public void j44_j45_answerRound_opensItsQuestions_mistakesOrHistory() {
		// The same chapter extras are reused for the mistakes screen and for the history screen
		// further down.
		Intent chapter = new Intent().putExtra("kuuid", "k1").putExtra("kmuuid", "km1")
				.putExtra("cpuuid", "cp1").putExtra("cpname", "第一章");
		Activity a = start(CuotiAnswerVersionSelectActivity.class, chapter);
		ListView lv = awaitRows(a, 2);
		assertEquals("第一章", ((TextView) a.findViewById(R.id.title_textView_base)).getText().toString());
		RecordedRequest sent = TestServer.lastRequest("/zauth/cuoti/answer/version/list");
		assertEquals("POST", sent.method);
		// The form field detail holds MIME Base64 of JSON. Decoded, it must equal exactly these
		// three uuids in this key order, so reordered or extra fields break the check.
		assertEquals("{\"cpuuid\":\"cp1\",\"kmuuid\":\"km1\",\"kuuid\":\"k1\"}",
				new String(java.util.Base64.getMimeDecoder().decode(sent.form.get("detail")), StandardCharsets.UTF_8));
		// Row 0 is the newest round, numbered 第2次作答, and row 1's summary shows the not-started
		// text.
		assertEquals("第2次作答", row(lv, 0, R.id.tv_title));
		assertEquals("此次作答还未开始", row(lv, 1, R.id.tv_summary));

		// The tapped round passes its own cpuuid cp9 and zduuid zd2 rather than the chapter's cp1.
		// Meanwhile kuuid, kmuuid and cpname come from the chapter, and from is 1 on this screen.
		Intent q = tapRow(a, lv, 0);
		assertEquals(TikuQuestionListActivity.class.getName(), q.getComponent().getClassName());
		assertEquals("k1", q.getStringExtra("kuuid"));
		assertEquals("km1", q.getStringExtra("kmuuid"));
		assertEquals("cp9", q.getStringExtra("cpuuid"));
		assertEquals("第一章", q.getStringExtra("cpname"));
		assertEquals("zd2", q.getStringExtra("zduuid"));
		assertEquals(1, q.getIntExtra("from", 0));

		// The history screen gets the same extras, and its second row passes that round's zduuid
		// zd1 with from 3.
		Activity h = start(HistoryAnswerVersionSelectActivity.class, chapter);
		Intent past = tapRow(h, awaitRows(h, 2), 1);
		assertEquals("zd1", past.getStringExtra("zduuid"));
		assertEquals(3, past.getIntExtra("from", 0));
	}

	// J43: the exam's facts, then 练习 (from 8) or 考试 (from 9)
	@Test
	public void j43_mockExamDetail_showsFacts_practiceOrExam() {
		// The exam is built by hand and handed whole to the screen as the bean extra, so the texts
		// checked below come from these fields.
		QzmkListInternalResponseBean exam = new QzmkListInternalResponseBean();
		exam.uuid = "qz1";
		exam.title = "2023年模考一";
		exam.year = "2023";
		exam.tscore = 100;
		exam.mktime = 120;
		exam.pscore = 60;
		exam.dtpcount = 35;
		exam.rcontent = "共100题";
		exam.kqbd = "独立作答";
		Activity a = start(QzmkDetailActivity.class, new Intent().putExtra("bean", exam));
		assertEquals("2023年模考一", ((TextView) a.findViewById(R.id.title_textView_base)).getText().toString());
		String facts = ((TextView) a.findViewById(R.id.tv_detail)).getText().toString();
		// Each number is checked with the unit the screen adds; for example, tscore 100 shows as
		// 试卷分数： 100分 and dtpcount 35 as 已答题人数： 35人. Using contains leaves line order and
		// separators free.
		assertTrue(facts, facts.contains("年份： 2023年") && facts.contains("试卷分数： 100分")
				&& facts.contains("答题时间： 120分") && facts.contains("合格分数： 60分") && facts.contains("已答题人数： 35人"));
		assertEquals("共100题", ((TextView) a.findViewById(R.id.tv_intro)).getText().toString());
		assertEquals("独立作答", ((TextView) a.findViewById(R.id.tv_kqbd)).getText().toString());

		// 练习 starts the question list with qzmkuuid qz1, the title as cpname and from 8. For 考试
		// only from 9 is checked.
		a.findViewById(R.id.btn_lianxi).performClick();
		Intent practice = shadowOf(a).getNextStartedActivity();
		assertEquals(TikuQuestionListActivity.class.getName(), practice.getComponent().getClassName());
		assertEquals("qz1", practice.getStringExtra("qzmkuuid"));
		assertEquals("2023年模考一", practice.getStringExtra("cpname"));
		assertEquals(8, practice.getIntExtra("from", 0));
		a.findViewById(R.id.btn_kaoshi).performClick();
		assertEquals(9, shadowOf(a).getNextStartedActivity().getIntExtra("from", 0));
	}

	/** Stands for the 题库 tab, which saves the kind it is handed. */
	public static class KindCatcher {
		/**
		 * Stays null until a TikuSubListInternalResponseBean is posted, then holds the last one
		 * delivered.
		 */
		TikuSubListInternalResponseBean picked;

		/**
		 * EventBus finds this method by its onEventMainThread name and calls it on the main
		 * thread, so it runs only while the looper is idled.
		 */
		public void onEventMainThread(TikuSubListInternalResponseBean kind) {
			picked = kind;
		}
	}

	// J38: the exam's sub-types; the one tapped is handed back for saving and the picker closes
	@Test
	public void j38_subType_handsBackTheKind_andCloses() {
		// The catcher is registered before the picker starts so that the post made on tap cannot
		// be missed.
		KindCatcher tab = new KindCatcher();
		EventBus.getDefault().register(tab);
		Activity a = start(TikuSubSelectActivity.class, new Intent().putExtra("fstuuid", "f1"));
		ListView lv = awaitRows(a, 2);
		assertEquals("fstuuid=f1", TestServer.lastRequest("/zauth/tiku/sub/list").query);
		assertEquals("中医助理医师", row(lv, 1, R.id.tv_title));

		// Tapping data row 1 (中医助理医师) must post kind k2 carrying fstuuid f1 and then finish the
		// picker. Because delivery is on the main thread, the post is awaited for up to 5000 ms.
		lv.performItemClick(null, 1 + lv.getHeaderViewsCount(), 0);
		assertTrue(TestServer.idleUntil(() -> tab.picked != null, 5000));
		assertEquals("k2", tab.picked.kuuid);
		assertEquals("f1", tab.picked.fstuuid);
		assertTrue(a.isFinishing());
	}
}
