/*
 * Walks the question bank picker screens one tap at a time, with a signed-in user set before each
 * test. start() builds a screen from an Intent whose extras are copied onto one aimed at that
 * screen; tap() clicks a data row through ScreenTestSupport.tapRow and returns the intent the
 * screen started; follow() builds whatever activity that intent names, so each test moves down the
 * chain the way the app would. awaitRows() polls until the pull-to-refresh list holds exactly n
 * data rows, and the checks then read row texts, titles, extras and recorded request queries.
 */
package com.lannevo.zyzk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.QzmkListResponseBean.QzmkListInternalResponseBean;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.widget.CustomMessageDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The question-bank pickers behind the 题库 tab: subjects → chapters (J40), mock exams → 交卷 (J43), mistakes (J44),
 * answer history (J45), favourite questions (J46). Started with the extras TikuFragment puts.
 */
@RunWith(RobolectricTestRunner.class)
public class TikuSelectScreensTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		// The user u1 is set after ScreenTestState.before, and every screen in this class is
		// tested with it.
		ScreenTestState.before();
		UserInfo user = new UserInfo();
		user.setUuid("u1");
		user.setToken("tk1");
		VisitApp.currentUser = user;
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestState.after();
	}

	private static <A extends Activity> A start(Class<A> screen, Intent extras) {
		// putExtras copies only the extras of the given Intent; the target is always screen.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	/** The next screen as the app starts it from intent (its class and extras). */
	private static Activity follow(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent kind(String kuuid) {
		// Every kind-level picker here takes a kuuid and the kind name, which those screens show
		// as their title.
		return new Intent().putExtra("kuuid", kuuid).putExtra("kname", "中医执业医师");
	}

	/** The pull-to-refresh list of fragment_doctor_all, once it shows n rows. */
	private static ListView awaitRows(Activity a, int n) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.doctor_pull_listview)).getRefreshableView();
		// Header and footer rows are subtracted to count data rows only, so an adapter of 4 with
		// one header and one footer counts as 2.
		assertTrue("no rows", TestServer.idleUntil(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n, 10000));
		return lv;
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title_textView_base)).getText().toString();
	}

	private static Intent tap(Activity a, ListView lv, int index) {
		// getNextStartedActivity also consumes the intent, and a tap that started nothing fails at
		// once.
		ScreenTestSupport.tapRow(lv, index);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started", next);
		return next;
	}

	private static void assertScreen(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	// J40: 考点练习: subject → its chapters → that chapter's questions
	@Test
	public void j40_subjectThenChapterThenQuestions() throws Exception {
		Activity subjects = start(KemuSelectActivity.class, kind("k1"));
		ListView lv = awaitRows(subjects, 2);
		assertEquals("中医执业医师", title(subjects));
		assertEquals("kuuid=k1", TestServer.lastRequest("/kemu/list").query);
		assertEquals(Arrays.asList("方剂学", "中药学"), ScreenTestSupport.rows(lv, R.id.tv_title));

		// Row 1 passes its kmuuid km2 and name 中药学, which the chapter screen then shows as its
		// title.
		Intent chapter = tap(subjects, lv, 1);
		assertScreen(ChapterSelectActivity.class, chapter);
		assertEquals("k1", chapter.getStringExtra("kuuid"));
		assertEquals("km2", chapter.getStringExtra("kmuuid"));
		assertEquals("中药学", chapter.getStringExtra("kmname"));

		Activity chapters = follow(chapter);
		ListView cl = awaitRows(chapters, 2);
		assertEquals("中药学", title(chapters));
		// The chapter row passes cp2 and 清热药 on to the question list, along with the subject's
		// km2.
		Intent questions = tap(chapters, cl, 1);
		assertScreen(TikuQuestionListActivity.class, questions);
		assertEquals("km2", questions.getStringExtra("kmuuid"));
		assertEquals("cp2", questions.getStringExtra("cpuuid"));
		assertEquals("清热药", questions.getStringExtra("cpname"));
	}

	// J43: mock exam list → exam → 交卷 with questions unanswered asks 您还有题目尚未做完 (TikuQuestionListActivity's dialog)
	@Test
	public void j43_mockExam_unfinishedSubmitAsksFirst() throws Exception {
		Activity exams = start(QzmkListSelectActivity.class, new Intent().putExtra("fstuuid", "f1"));
		ListView lv = awaitRows(exams, 2);
		assertEquals("全真模考", title(exams));
		assertEquals("fstuuid=f1", TestServer.lastRequest("/qzmk/list").query);
		assertEquals(Arrays.asList("2023年模考一", "2022年模考"), ScreenTestSupport.rows(lv, R.id.tv_title));
		// The summary text is compared exactly, with two spaces between year, score and minutes.
		assertEquals("2023年  100分  120分钟", ScreenTestSupport.rows(lv, R.id.tv_summary).get(0));

		Intent detail = tap(exams, lv, 0);
		assertScreen(QzmkDetailActivity.class, detail);
		// The exam row is passed to the detail screen whole, as a Serializable bean.
		assertEquals("m1", ((QzmkListInternalResponseBean) detail.getSerializableExtra("bean")).uuid);
		Activity facts = follow(detail);
		facts.findViewById(R.id.btn_kaoshi).performClick();
		TikuQuestionListActivity exam = (TikuQuestionListActivity) follow(shadowOf(facts).getNextStartedActivity());
		assertTrue(TestServer.idleUntil(() -> "1/2".contentEquals(exam.title_right_tv.getText()), 10000));

		// With questions left, submitting opens a CustomMessageDialog whose OK reads 继续答题, and no
		// submit request is sent.
		exam.findViewById(R.id.ll_qzmk_submit).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof CustomMessageDialog);
		assertEquals("您还有题目尚未做完，确定交卷吗？", ((TextView) ask.findViewById(R.id.tv_msg)).getText().toString());
		assertEquals("继续答题", ((TextView) ask.findViewById(R.id.tv_ok)).getText().toString());
		assertNull(TestServer.lastRequest("/qzmk/kaoshi/submit"));
	}

	// J44: mistakes: 考点练习 → subject → chapter → round → the round's wrong questions
	@Test
	public void j44_mistakes_kindSubjectChapterRound() throws Exception {
		Activity kinds = start(CuotiKindSelectActivity.class, kind("k1"));
		// The kinds list has three rows; row 0, 考点练习, leads to the subject screen.
		ListView lv = awaitRows(kinds, 3);
		assertEquals("中医执业医师", title(kinds));
		assertEquals(Arrays.asList("考点练习", "历年真题", "随机组题"), ScreenTestSupport.rows(lv, R.id.tv_title));

		Intent kemu = tap(kinds, lv, 0);
		assertScreen(CuotiKemuSelectActivity.class, kemu);
		Activity subjects = follow(kemu);
		ListView sl = awaitRows(subjects, 2);
		assertEquals("kuuid=k1", TestServer.lastRequest("/cuoti/kemu/list").query);
		assertEquals("到目前为止，总共答题次数为3次", ScreenTestSupport.rows(sl, R.id.tv_summary).get(0));

		Intent chapter = tap(subjects, sl, 0);
		assertScreen(CuotiChapterSelectActivity.class, chapter);
		Activity chapters = follow(chapter);
		ListView cl = awaitRows(chapters, 2);
		assertEquals("方剂学", title(chapters));
		assertEquals("kuuid=k1&kmuuid=km1", TestServer.lastRequest("/cuoti/chapter/list").query);

		Intent round = tap(chapters, cl, 0);
		assertScreen(CuotiAnswerVersionSelectActivity.class, round);
		assertEquals("k1", round.getStringExtra("kuuid"));
		assertEquals("km1", round.getStringExtra("kmuuid"));
		assertEquals("cp1", round.getStringExtra("cpuuid"));
		assertEquals("解表剂", round.getStringExtra("cpname"));
		Activity rounds = follow(round);
		Intent questions = tap(rounds, awaitRows(rounds, 2), 0);
		assertScreen(TikuQuestionListActivity.class, questions);
		assertEquals("zd2", questions.getStringExtra("zduuid"));
		// The tapped round is zd2 and the question list is started with from 1 here, 3 in the
		// history walk and 2 for favourites.
		assertEquals(1, questions.getIntExtra("from", 0));
	}

	// J45: answer history: the same steps → a past round
	@Test
	public void j45_history_kindSubjectChapterRound() throws Exception {
		Activity kinds = start(HistoryKindSelectActivity.class, kind("k1"));
		ListView lv = awaitRows(kinds, 3);
		Intent kemu = tap(kinds, lv, 0);
		assertScreen(HistoryKemuSelectActivity.class, kemu);
		assertEquals("k1", kemu.getStringExtra("kuuid"));

		Activity subjects = follow(kemu);
		Intent chapter = tap(subjects, awaitRows(subjects, 2), 0);
		assertScreen(HistoryChapterSelectActivity.class, chapter);
		assertEquals("km1", chapter.getStringExtra("kmuuid"));
		assertEquals("方剂学", chapter.getStringExtra("kmname"));

		Activity chapters = follow(chapter);
		Intent round = tap(chapters, awaitRows(chapters, 2), 1);
		assertScreen(HistoryAnswerVersionSelectActivity.class, round);
		assertEquals("cp2", round.getStringExtra("cpuuid"));
		assertEquals("泻下剂", round.getStringExtra("cpname"));

		Activity rounds = follow(round);
		Intent past = tap(rounds, awaitRows(rounds, 2), 1);
		assertEquals("zd1", past.getStringExtra("zduuid"));
		assertEquals(3, past.getIntExtra("from", 0));
	}

	// J44, J45: 历年真题 goes straight to the past-exam subject's chapters (none → toast); 随机组题 to its own chapters
	@Test
	public void j44_j45_pastExamAndRandomPaperRows() throws Exception {
		// Each row pairs a kind screen with the screens its 历年真题 and 随机组题 rows should open, so one
		// set of checks covers both mistakes and history.
		Class<?>[][] screens = {
				{CuotiKindSelectActivity.class, CuotiChapterSelectActivity.class, SjztCuotiChapterSelectActivity.class},
				{HistoryKindSelectActivity.class, HistoryChapterSelectActivity.class, SjztHistoryChapterSelectActivity.class}};
		for (Class<?>[] s : screens) {
			@SuppressWarnings("unchecked")
			Activity kinds = start((Class<? extends Activity>) s[0], kind("k2"));
			ListView lv = awaitRows(kinds, 3);
			ScreenTestSupport.tapRow(lv, 1);
			// The past-exam row first asks zhenti/kemu and starts the chapter screen only after
			// the reply, so the start is polled for.
			assertTrue(TestServer.idleUntil(() -> shadowOf(kinds).peekNextStartedActivity() != null, 10000));
			Intent pastExam = shadowOf(kinds).getNextStartedActivity();
			assertScreen(s[1], pastExam);
			assertEquals("kuuid=k2", TestServer.lastRequest("/zhenti/kemu").query);
			assertEquals("k2", pastExam.getStringExtra("kuuid"));
			assertEquals("zt1", pastExam.getStringExtra("kmuuid"));
			assertEquals("历年真题", pastExam.getStringExtra("kmname"));

			// The 随机组题 row starts its screen straight away with the kind's uuid and name.
			Intent random = tap(kinds, lv, 2);
			assertScreen(s[2], random);
			assertEquals("k2", random.getStringExtra("kuuid"));
			assertEquals("中医执业医师", random.getStringExtra("kname"));

			// State is cleared mid-loop before opening kind k1, whose past-exam row is expected to
			// toast and start nothing.
			ScreenTestState.before();
			@SuppressWarnings("unchecked")
			Activity none = start((Class<? extends Activity>) s[0], kind("k1"));
			ScreenTestSupport.tapRow(awaitRows(none, 3), 1);
			assertTrue(TestServer.idleUntil(() -> "当前考试种类下暂无真题".equals(ShadowToast.getTextOfLatestToast()), 10000));
			assertNull(shadowOf(none).getNextStartedActivity());
		}
	}

	// J46: favourite questions: subject → chapter → its saved questions
	@Test
	public void j46_favourites_subjectChapterQuestions() throws Exception {
		Activity subjects = start(ShoucangKemuSelectActivity.class, kind("k1"));
		ListView lv = awaitRows(subjects, 1);
		assertEquals("中医执业医师", title(subjects));
		// The subject filter travels as a Base64 detail query parameter; the MIME decoder ignores
		// line breaks in the encoded text.
		String detail = TestServer.lastRequest("/shoucang/kemu/list").queryParam("detail");
		assertEquals("{\"kuuid\":\"k1\"}", new String(java.util.Base64.getMimeDecoder().decode(detail), StandardCharsets.UTF_8));
		assertEquals("共收藏5道题", ScreenTestSupport.rows(lv, R.id.tv_summary).get(0));

		Intent chapter = tap(subjects, lv, 0);
		assertScreen(ShoucangChapterSelectActivity.class, chapter);
		assertEquals("km1", chapter.getStringExtra("kmuuid"));
		Activity chapters = follow(chapter);
		// The favourite chapter row hands kuuid, kmuuid and cpuuid on to the question list with
		// from 2.
		Intent questions = tap(chapters, awaitRows(chapters, 1), 0);
		assertScreen(TikuQuestionListActivity.class, questions);
		assertEquals("k1", questions.getStringExtra("kuuid"));
		assertEquals("km1", questions.getStringExtra("kmuuid"));
		assertEquals("cp1", questions.getStringExtra("cpuuid"));
		assertEquals(2, questions.getIntExtra("from", 0));
	}
}
