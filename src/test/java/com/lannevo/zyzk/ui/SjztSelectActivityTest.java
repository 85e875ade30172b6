/*
 * Checks the random paper screen: each of its four option groups needs a choice before OK turns
 * on, and OK sends the choices and opens the question list. open() starts the screen with a
 * question bank uuid and name and waits until the subject group shows a second label; label()
 * reads a group's i-th child by id. The create request's Base64 detail is decoded and compared as
 * exact JSON, then the started intent is followed into TikuQuestionListActivity to check it loads
 * the paper.
 */
package com.lannevo.zyzk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.lannevo.zyzk.R;
import com.rennevan.visit.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J42 random paper: subjects, type, mode, count → SJZT_CREATE → the question list; OK off until each group is chosen. */
@RunWith(RobolectricTestRunner.class)
public class SjztSelectActivityTest {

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

	/** As 题库 → 随机组题 starts it, once the subjects show. */
	private static SjztSelectActivity open() {
		Intent intent = new Intent();
		intent.putExtra("kuuid", "sj1");
		intent.putExtra("kname", "执业医师");
		SjztSelectActivity activity = Robolectric.buildActivity(SjztSelectActivity.class, intent).setup().get();
		// Waiting for child 1 ensures both subject labels from the reply are laid out, as the
		// tests tap index 0 and 1.
		assertTrue(TestServer.idleUntil(() -> label(activity, R.id.lv_kemu, 1) != null, 10000));
		return activity;
	}

	private static View label(SjztSelectActivity activity, int group, int i) {
		return ((ViewGroup) activity.findViewById(group)).getChildAt(i);
	}

	// J42
	@Test
	public void j42_okTurnsOnOnlyWhenEachGroupChosenThenPaperStartsQuestionList() {
		SjztSelectActivity activity = open();
		View ok = activity.findViewById(R.id.btn_ok);
		assertFalse(ok.isEnabled());
		label(activity, R.id.lv_kemu, 0).performClick();
		// Subjects take several choices: tapping 0 and 1 selects both, later sent as km1,km2.
		label(activity, R.id.lv_kemu, 1).performClick();
		assertFalse(ok.isEnabled());
		label(activity, R.id.lv_stlx, 1).performClick();
		assertFalse(ok.isEnabled());
		label(activity, R.id.lv_ztms, 0).performClick();
		assertFalse(ok.isEnabled());
		// OK turns on only once the fourth group has a choice.
		label(activity, R.id.lv_ztsl, 1).performClick();
		assertTrue(ok.isEnabled());

		ok.performClick();
		assertTrue(TestServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
		String sent = new String(Base64.decode(TestServer.lastRequest("/zapi/sjzt/create").form.get("detail"), Base64.DEFAULT));
		// The exact string fixes the key order and that ztnumber is sent as a string.
		assertEquals("{\"kuuid\":\"sj1\",\"kmuuids\":\"km1,km2\",\"stlx\":\"danxuan\",\"moshi\":\"lianxi\",\"ztnumber\":\"30\"}", sent);
		Intent paper = shadowOf(activity).getNextStartedActivity();
		assertEquals(TikuQuestionListActivity.class.getName(), paper.getComponent().getClassName());
		assertEquals("s1", paper.getStringExtra("sjztuuid"));
		assertEquals(5, paper.getIntExtra("from", 0));

		// Robolectric only records the start, so the question list is built from the captured
		// intent; 1/2 in its title shows the paper's two questions loaded.
		TikuQuestionListActivity questions = Robolectric.buildActivity(TikuQuestionListActivity.class, paper).setup().get();
		assertTrue(TestServer.idleUntil(() -> "1/2".contentEquals(questions.title_right_tv.getText()), 10000));
		assertEquals("随机组题", questions.titleTextView.getText().toString());
		assertEquals("sjztuuid=s1", TestServer.lastRequest("/zapi/sjzt/question/list").query);
	}

	@Test
	public void deselectingTheOnlySubjectTurnsOkOffAgain() {
		SjztSelectActivity activity = open();
		View ok = activity.findViewById(R.id.btn_ok);
		label(activity, R.id.lv_kemu, 0).performClick();
		label(activity, R.id.lv_stlx, 0).performClick();
		label(activity, R.id.lv_ztms, 1).performClick();
		label(activity, R.id.lv_ztsl, 2).performClick();
		assertTrue(ok.isEnabled());

		// A second tap on the only chosen subject clears it, so OK turns off, and clicking it
		// anyway sends no create request.
		label(activity, R.id.lv_kemu, 0).performClick();
		assertFalse(ok.isEnabled());
		ok.performClick();
		TestServer.idleUntil(() -> false, 300);
		assertEquals(null, TestServer.lastRequest("/sjzt/create"));
	}
}
