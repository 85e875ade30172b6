/*
 * Exercises the doctor's follow-up review against TestServer, with setUp signing in doc1 as a
 * doctor before each test. detail starts DocVisitDetailActivity for a follow-up id and waits for
 * its counts. members taps one count, checks the started intent and starts VisitMemberListActivity
 * from it. Each test then drives that list's grid, dialogs and toasts and checks the requests the
 * server recorded. Follow-up 7 is still open while follow-up 8 has ended, which decides whether
 * reminders are sent.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.widget.ConfirmDialog;
import com.rennevan.visit.widget.ListAlertDialog;

import de.greenrobot.event.EventBus;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

/**
 * The doctor reviews a follow-up (J90): DocVisitDetailActivity, opened from a row of the visit tab
 * with its "fdid", and the member lists VisitMemberListActivity its three counts open.
 */
@RunWith(RobolectricTestRunner.class)
public class DocVisitDetailActivityTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		EventBus.getDefault().register(VisitApp.getInstance());
		TestServer.clearRequests();
		ScreenTestSupport.signIn("doc1", "13800000000").setUid("doc1");
		VisitApp.currentUser.setType("doc");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	private static DocVisitDetailActivity detail(int fdid) {
		DocVisitDetailActivity a = ScreenTestSupport.start(DocVisitDetailActivity.class,
				new Intent(VisitApp.getInstance(), DocVisitDetailActivity.class).putExtra("fdid", fdid));
		// tv_1 stays empty until the detail reply arrives, so its first text marks the load.
		assertTrue(TestServer.idleUntil(() -> text(a, R.id.tv_1).length() > 0, 15000));
		return a;
	}

	/** Taps one of the three counts and opens the member list it starts. */
	private static VisitMemberListActivity members(Activity detail, int countId) {
		detail.findViewById(countId).performClick();
		Intent intent = next(detail, VisitMemberListActivity.class);
		return ScreenTestSupport.start(VisitMemberListActivity.class, intent);
	}

	private static Intent next(Activity a, Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// checked only once.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Moves the main looper's clock on by two seconds. The reminder loop and the ended case call
	 * it before each step whose toast is checked.
	 */
	private static void toastsAgain() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	// J90: counts and the done / not-done pie; 完成明细 lists who answered (a member opens his
	// answers, the more icon the per-question statistics); an empty list says 暂无内容
	@Test
	public void j90_countsPieAndDoneMembers() {
		DocVisitDetailActivity a = detail(7);
		assertEquals("fdid=7", TestServer.lastRequest("/doc/visit/detail").query);
		assertEquals("共有3位用户参与随访", text(a, R.id.tv_1));
		assertEquals("已有2位用户完成随访", text(a, R.id.tv_2));
		assertEquals("还有1位用户未做随访", text(a, R.id.tv_3));
		List<SliceValue> slices = ((PieChartView) a.findViewById(R.id.chart)).getPieChartData().getValues();
		// With 2 of 3 members done, the first slice holds 2. The expected labels read 66% and 34%,
		// which add up to 100.
		assertEquals(2f, slices.get(0).getValue(), 0f);
		assertEquals("已完成 66%", new String(slices.get(0).getLabelAsChars()));
		assertEquals("未完成  34%", new String(slices.get(1).getLabelAsChars()));

		VisitMemberListActivity done = members(a, R.id.tv_2);
		GridView grid = done.findViewById(R.id.gridview);
		assertTrue(TestServer.idleUntil(() -> grid.getAdapter().getCount() == 2, 15000));
		assertEquals(Arrays.asList("张三", "李四"), ScreenTestSupport.rows(grid, R.id.gif_desc));
		// Position 1 is the second member, 李四, and his answers open with fmid 72.
		grid.performItemClick(null, 1, 1);
		assertEquals(72, next(done, VisitAnswerDetailActivity.class).getIntExtra("fmid", 0));
		assertEquals(View.VISIBLE, done.searchBt.getVisibility());
		// The more icon asks for confirmation first, and only the dialog's OK starts the
		// statistics with the same fdid 7.
		done.searchBt.performClick();
		ConfirmDialog ask = (ConfirmDialog) ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.tv_ok).performClick();
		assertEquals(7, next(done, VisitAnswerStatActivity.class).getIntExtra("fdid", 0));

		VisitMemberListActivity all = members(a, R.id.tv_1);
		// The all-members count of follow-up 7 returns no members here, so the list toasts and
		// hides its reminder button.
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.toastIs("暂无内容"), 15000));
		assertEquals("fdid=7", TestServer.lastRequest("/visit/member/list").query);
		assertEquals(View.GONE, all.findViewById(R.id.tip_btn).getVisibility());
	}

	// J90: those who have not answered are reminded by notice or SMS → 发送成功; once the
	// follow-up has ended, 此随访已经结束 and nothing is sent
	@Test
	public void j90_remindUndone_noticeSmsAndEnded() {
		VisitMemberListActivity undone = members(detail(7), R.id.tv_3);
		GridView grid = undone.findViewById(R.id.gridview);
		assertTrue(TestServer.idleUntil(() -> grid.getAdapter().getCount() == 1, 15000));
		// which is both the menu row that is tapped and the index of the URL it must reach: row 0
		// sends a notice, row 1 an SMS.
		String[] urls = { "/doc/visit/noti", "/doc/visit/sms/noti" };
		for (int which = 0; which < 2; which++) {
			toastsAgain();
			// Clearing the recorded toasts stops the first round's 发送成功 from satisfying the second
			// round's wait.
			ShadowToast.reset();
			undone.findViewById(R.id.tip_btn).performClick();
			Dialog menu = ShadowDialog.getLatestDialog();
			assertTrue(menu instanceof ListAlertDialog);
			ScreenTestSupport.tapRow((ListView) menu.findViewById(R.id.list), which);
			assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.toastIs("发送成功"), 15000));
			assertEquals("7", TestServer.lastRequest(urls[which]).form.get("fdid"));
		}

		// A fresh log lets the final check see only what the ended follow-up sends.
		TestServer.clearRequests();
		toastsAgain();
		VisitMemberListActivity ended = members(detail(8), R.id.tv_3);
		GridView late = ended.findViewById(R.id.gridview);
		assertTrue(TestServer.idleUntil(() -> late.getAdapter().getCount() == 1, 15000));
		ended.findViewById(R.id.tip_btn).performClick();
		assertEquals("此随访已经结束", ShadowToast.getTextOfLatestToast());
		// The always-false condition turns this into a plain 200 ms wait, giving any request from
		// the tap time to arrive before the check.
		TestServer.idleUntil(() -> false, 200);
		assertEquals(null, TestServer.lastRequest("/noti"));
	}
}
