/*
 * Exercises the question list screen: answering single and multiple choice questions, the answer
 * card jump, favouriting, and a random paper that arrives with answers. openChapter() starts it
 * with chapter extras and waits until the title counter reads 1/2; option() reaches an option view
 * inside a question page through the activity's pageViews list, and color() reads that option's
 * text colour, red for a chosen wrong option and green for right ones. Sent answers are checked
 * through the Base64 detail field of the recorded answer request, which detail() decodes.
 */
package com.lannevo.zyzk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** J39 answer questions: option → right/wrong + analysis, 答题卡 → jump, previous on the first → 当前是第一题. */
@RunWith(RobolectricTestRunner.class)
public class TikuQuestionListActivityTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void clear() throws Exception {
		ScreenTestState.before();
	}

	@After
	public void reset() throws Exception {
		ScreenTestState.after();
	}

	/** As ChapterSelectActivity starts it (no "from": the plain chapter list), once the questions show. */
	private static TikuQuestionListActivity openChapter() {
		Intent intent = new Intent();
		intent.putExtra("kuuid", "k1");
		intent.putExtra("kmuuid", "km1");
		intent.putExtra("cpuuid", "cp1");
		intent.putExtra("cpname", "第一章");
		TikuQuestionListActivity activity = Robolectric.buildActivity(TikuQuestionListActivity.class, intent).setup().get();
		assertTrue(TestServer.idleUntil(() -> "1/2".contentEquals(activity.title_right_tv.getText()), 10000));
		return activity;
	}

	private static View option(TikuQuestionListActivity activity, int question, int option) {
		return ((ViewGroup) activity.pageViews.get(question).findViewById(R.id.ll_question)).getChildAt(option);
	}

	private static int color(View option) {
		return ((TextView) option.findViewById(R.id.tv_content)).getCurrentTextColor();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The decoded Base64 "detail" field of the newest request to path. */
	private static String detail(String path) {
		// Throws if no request to path was recorded, so callers poll for the request before
		// reading it.
		return new String(Base64.decode(TestServer.lastRequest(path).form.get("detail"), Base64.DEFAULT));
	}

	// J39
	@Test
	public void j39_wrongOptionShowsAnswerAndAnalysisCardJumpsFirstHasNoPrevious() {
		TikuQuestionListActivity activity = openChapter();
		assertEquals("第一章", activity.titleTextView.getText().toString());
		// The list request carries the three chapter extras as JSON; the exact string fixes the
		// key order too.
		assertEquals("{\"cpuuid\":\"cp1\",\"kmuuid\":\"km1\",\"kuuid\":\"k1\"}", detail("/zapi/question/list"));

		// On the first question, previous only shows a toast and leaves the pager where it is.
		activity.findViewById(R.id.ll_previous).performClick();
		assertEquals("当前是第一题", ShadowToast.getTextOfLatestToast());

		// Option 1 (B) is wrong for q1, whose answer is A: the page shows the chosen and reference
		// answers with the analysis, colours B red and A green, and posts q1 with o2.
		option(activity, 0, 1).performClick();
		View page = activity.pageViews.get(0);
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_answer).getVisibility());
		assertEquals("B", text(page, R.id.tv_select_answer));
		assertEquals("A", text(page, R.id.tv_cankao_answer));
		assertEquals("麻黄为君药", text(page, R.id.tv_jiexi_answer));
		int red = activity.getResources().getColor(R.color.red);
		int green = activity.getResources().getColor(R.color.green);
		assertEquals(red, color(option(activity, 0, 1)));
		assertEquals(green, color(option(activity, 0, 0)));
		// The answer request is sent in the background, so it is polled for instead of read at
		// once.
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/zapi/tiku/answer") != null, 10000));
		assertTrue(detail("/zapi/tiku/answer").contains("\"qusuuid\":\"q1\",\"soptuuid\":\"o2\""));

		activity.findViewById(R.id.ll_datika).performClick();
		Intent card = shadowOf(activity).getNextStartedActivity();
		assertEquals(DatikaGridActivity.class.getName(), card.getComponent().getClassName());
		// The answer card gets one int per question: 2 for the answered first question, 0 for the
		// unanswered second.
		assertEquals(new ArrayList<Integer>(Arrays.asList(2, 0)), card.getIntegerArrayListExtra("content"));
		DatikaGridActivity cardScreen = Robolectric.buildActivity(DatikaGridActivity.class, card).setup().get();
		GridView cells = (GridView) cardScreen.findViewById(R.id.gridview_content);
		// Tapping cell 1 must finish the card and move the list to item 1, shown as 2/2.
		cells.performItemClick(null, 1, 1);

		assertTrue(cardScreen.isFinishing());
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager_question)).getCurrentItem());
		assertEquals("2/2", activity.title_right_tv.getText().toString());
	}

	@Test
	public void answeredQuestionTakesNoSecondAnswer() {
		TikuQuestionListActivity activity = openChapter();
		option(activity, 0, 0).performClick();
		assertEquals(activity.getResources().getColor(R.color.green), color(option(activity, 0, 0)));
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/tiku/answer") != null, 10000));
		// Clearing here makes the zero count below cover only the second tap.
		TestServer.clearRequests();

		// A second option on an answered question changes neither the shown answer A nor sends
		// anything.
		option(activity, 0, 1).performClick();
		TestServer.idleUntil(() -> false, 300);
		assertEquals("A", text(activity.pageViews.get(0), R.id.tv_select_answer));
		assertEquals(0, TestServer.requests().size());
	}

	@Test
	public void multiChoiceConfirmsSelectedOptionsTogether() {
		TikuQuestionListActivity activity = openChapter();
		// The second question is multiple choice: its confirm button shows and the answer area
		// stays hidden until confirmed.
		activity.findViewById(R.id.ll_next).performClick();
		assertEquals("2/2", activity.title_right_tv.getText().toString());
		View page = activity.pageViews.get(1);
		View confirm = page.findViewById(R.id.btn_multi_select);
		assertEquals(View.VISIBLE, confirm.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.ll_answer).getVisibility());

		option(activity, 1, 0).performClick();
		option(activity, 1, 1).performClick();
		assertTrue(confirm.isEnabled());
		// The two options are confirmed together and sent as o3,o4 in one moptuuid field, not one
		// request per tap.
		confirm.performClick();

		assertEquals("A,B", text(page, R.id.tv_select_answer));
		int green = activity.getResources().getColor(R.color.green);
		assertEquals(green, color(option(activity, 1, 0)));
		assertEquals(green, color(option(activity, 1, 1)));
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/tiku/answer") != null, 10000));
		assertTrue(detail("/zapi/tiku/answer").contains("\"moptuuid\":\"o3,o4\""));
	}

	@Test
	public void favouriteNeedsSignInThenAddsAndRelabels() {
		TikuQuestionListActivity activity = openChapter();
		View favourite = activity.findViewById(R.id.ll_shoucang);
		// With no user, the tap opens LoginActivity and nothing is added.
		favourite.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(TestServer.lastRequest("/shoucang/add") != null);

		UserInfo user = new UserInfo();
		user.setUuid("u1");
		VisitApp.currentUser = user;
		// After a user is set, the same tap adds q1 under /zauth and the label turns to 取消收藏.
		favourite.performClick();
		TextView label = (TextView) activity.findViewById(R.id.tv_shoucang);
		assertTrue(TestServer.idleUntil(() -> "取消收藏".contentEquals(label.getText()), 10000));
		assertEquals("q1", TestServer.lastRequest("/zauth/shoucang/add").form.get("qusuuid"));
	}

	/** A random paper's list (from 5, as SjztSelectActivity starts it): server answers show, new ones go to SJZT_ANSWER. */
	@Test
	public void randomPaperShowsServerAnswerAndPostsToItsOwnEndpoint() {
		Intent intent = new Intent();
		intent.putExtra("sjztuuid", "s1");
		intent.putExtra("cpname", "随机组题");
		intent.putExtra("from", 5);
		// With from 5 and a paper uuid, the first question arrives already answered B, shown red
		// with the clear button hidden; the second question's answer goes to the paper's own
		// answer path with its uuid.
		TikuQuestionListActivity activity = Robolectric.buildActivity(TikuQuestionListActivity.class, intent).setup().get();
		assertTrue(TestServer.idleUntil(() -> "1/2".contentEquals(activity.title_right_tv.getText()), 10000));
		View answered = activity.pageViews.get(0);
		assertEquals(View.VISIBLE, answered.findViewById(R.id.ll_answer).getVisibility());
		assertEquals("B", text(answered, R.id.tv_select_answer));
		assertEquals(activity.getResources().getColor(R.color.red), color(option(activity, 0, 1)));
		assertEquals(View.GONE, activity.findViewById(R.id.ll_clear).getVisibility());

		activity.findViewById(R.id.ll_next).performClick();
		option(activity, 1, 1).performClick();
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/sjzt/answer") != null, 10000));
		assertTrue(detail("/zapi/sjzt/answer").contains("\"sjztuuid\":\"s1\""));
		assertTrue(detail("/zapi/sjzt/answer").contains("\"soptuuid\":\"o10\""));
	}
}
