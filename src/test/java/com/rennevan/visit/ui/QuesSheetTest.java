/*
 * Drives the consultation-sheet screens end to end under Robolectric against one stub server that
 * is started once for the class. Each test builds an activity from an intent and waits with
 * TestServer.idleUntil until the screen shows what the server answered. It then taps through and
 * checks both the screen and the recorded form or query of each request. setUp resets statics,
 * puts the app back on the default EventBus and signs in patient p1, so every test starts from the
 * same user and an empty request log. Steps are chained by building each next screen from the
 * intent the previous one started, so the extras the app itself puts are what travel through the
 * flow.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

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

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.responseBean.SheMarkInternalResponseBean1;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/**
 * The consultation sheet 问诊单 through its steps Ques1–7Activity, the preview and the send (J87), and
 * the doctor's reading of a sheet, QuesTotalDetailActivity (J88). Nothing starts Ques1Activity or
 * QuesTotalDetailActivity: they are started with the extras their code reads ("oid", "docuid",
 * "patuid"); each later step is started with the intent its previous step puts.
 */
@RunWith(RobolectricTestRunner.class)
public class QuesSheetTest {

	/**
	 * The server is started once for the class; each test separates its requests by clearing the
	 * log in setUp.
	 */
	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		// The reset comes first, so the bus registration and the sign-in below start from a blank
		// state.
		ScreenTestSupport.resetStatics();
		// The application goes onto the default EventBus for this test, so events the screens post
		// reach it.
		EventBus.getDefault().register(VisitApp.getInstance());
		TestServer.clearRequests();
		// Patient p1's uid is what the create request below must carry as patuid.
		ScreenTestSupport.signIn("p1", "13800000000").setUid("p1");
		// Marks the user as a patient; the doctor test signs in again as d1 and switches this to
		// "doc".
		VisitApp.currentUser.setType("pat");
	}

	@After
	public void tearDown() throws Exception {
		// Leaves no static state from this test to the next one.
		ScreenTestSupport.resetStatics();
	}

	/**
	 * Runs the activity through setup (create, start, resume) with the two extras the steps read,
	 * docuid fixed to d1; it does not wait for any request, so callers wait on the server
	 * themselves.
	 */
	private static <A extends Activity> A open(Class<A> screen, String oid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("oid", oid).putExtra("docuid", "d1");
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	/** The screen `from` starts once its request is answered, opened with the intent it put. */
	private static <A extends Activity> A next(Activity from, Class<A> screen) {
		// The start happens only after the server answered the screen's request, so this waits for
		// it; peek leaves the intent queued, and get then consumes it, so a later next() sees the
		// following start.
		assertTrue(TestServer.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 15000));
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		// Every step must pass order o7 and doctor d1 on, so this helper fits only the o7 flow.
		assertEquals("o7", i.getStringExtra("oid"));
		assertEquals("d1", i.getStringExtra("docuid"));
		// The next screen is built from the very intent the app put, not from a fresh one.
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int children(Activity a, int id) {
		return ((ViewGroup) a.findViewById(id)).getChildCount();
	}

	/**
	 * JSON fields travel Base64-encoded; decoding gives the JSON text for an exact string compare,
	 * so key order and spacing matter.
	 */
	private static String decode(String b64) {
		return new String(Base64.decode(b64, Base64.DEFAULT), StandardCharsets.UTF_8);
	}

	// J87: disease (none → 请选择所患主要疾病), complaint, pulse, questions (all must be answered; a
	// single choice keeps the last pick, an unchecked option goes), tongue and face photos kept, no lab
	// photo (the step is skipped), preview, send → 发送成功 and every step closes
	@Test
	public void j87_sheetIsFilledThroughTheSteps() {
		// o7 is the order every later next() check expects.
		Ques1Activity q1 = open(Ques1Activity.class, "o7");
		assertEquals("1/7", q1.title_right_tv.getText().toString());
		ListView diseases = (ListView) q1.findViewById(R.id.select_list);
		// The disease list fills only after the server answers, so its count is awaited before
		// rows are read.
		assertTrue(TestServer.idleUntil(() -> diseases.getAdapter().getCount() == 2, 15000));
		assertEquals(Arrays.asList("胃痛", "失眠"), ScreenTestSupport.rows(diseases, R.id.tv_name));
		// Next with no disease picked gives a toast and starts no screen.
		q1.findViewById(R.id.btn_next).performClick();
		assertEquals("请选择所患主要疾病", ShadowToast.getTextOfLatestToast());
		// Passes two seconds on the main looper, the short wait after which the next toast is
		// shown again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Picks the second disease, whose key k2 the create request then carries.
		ScreenTestSupport.tapRow(diseases, 1);
		q1.findViewById(R.id.btn_next).performClick();
		Ques2Activity q2 = next(q1, Ques2Activity.class);
		// The create request joins the picked disease to the order, the doctor and the signed-in
		// patient.
		RecordedRequest created = TestServer.lastRequest("/zauth/registration/create");
		assertEquals("k2", created.form.get("diskey"));
		assertEquals("d1", created.form.get("docuid"));
		assertEquals("o7", created.form.get("oid"));
		assertEquals("p1", created.form.get("patuid"));

		// Step 2 shows the complaint the server holds, and the test moves on without editing it.
		assertTrue(TestServer.idleUntil(() -> "胃脘胀痛三天".equals(text(q2, R.id.content_et)), 15000));
		q2.findViewById(R.id.btn_next).performClick();
		Ques3Activity q3 = next(q2, Ques3Activity.class);
		assertTrue(TestServer.idleUntil(() -> "72".equals(text(q3, R.id.mb_et)), 15000));
		q3.findViewById(R.id.btn_next).performClick();
		Ques4Activity q4 = next(q3, Ques4Activity.class);
		// The pulse save is read only after step 4 opened, because next() waited for step 3's
		// start, which follows the save's answer.
		assertEquals("72", TestServer.lastRequest("/zauth/pulse/save").form.get("pulse"));

		// One view per question comes from the server; the answer below shows them as question 101
		// and question 103.
		assertTrue(TestServer.idleUntil(() -> q4.questionViews.size() == 2, 15000));
		// Next with unanswered questions opens a notice dialog instead of moving on; its OK closes
		// it.
		q4.findViewById(R.id.btn_next).performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("请回答完所有问题", ((TextView) notice.findViewById(R.id.tv_title)).getText().toString());
		notice.findViewById(R.id.tv_ok).performClick();
		View single = q4.questionViews.get(0).getView();
		// Option ids double as view ids: tapping 1001 and then 1002 on the single choice leaves
		// only 1002.
		single.findViewById(1001).performClick();
		single.findViewById(1002).performClick();
		ViewGroup options = (ViewGroup) q4.questionViews.get(1).getView().findViewById(R.id.ll_visit_check);
		// On the multiple choice, option 0 is checked, and option 1 is checked and then unchecked,
		// so only 1003 stays.
		options.getChildAt(0).performClick();
		options.getChildAt(1).performClick();
		options.getChildAt(1).performClick();
		q4.findViewById(R.id.btn_next).performClick();
		Ques5Activity q5 = next(q4, Ques5Activity.class);
		// One entry per question, in page order, each with its picked option ids.
		assertEquals("{\"result\":[{\"qusid\":101,\"optid\":[1002]},{\"qusid\":103,\"optid\":[1003]}]}",
				decode(TestServer.lastRequest("/zauth/registration/answer").form.get("answer")));

		// Two cells: the add cell and the saved photo t7, which the save keeps.
		assertTrue(TestServer.idleUntil(() -> children(q5, R.id.grid_layout1) == 2, 15000));
		q5.findViewById(R.id.btn_next).performClick();
		Ques6Activity q6 = next(q5, Ques6Activity.class);
		assertEquals("{\"erealpaths\":[\"t7\"]}", decode(TestServer.lastRequest("/zauth/ques5/save").form.get("erealpaths")));
		assertTrue(TestServer.idleUntil(() -> children(q6, R.id.grid_layout1) == 2, 15000));
		q6.findViewById(R.id.btn_next).performClick();
		Ques7Activity q7 = next(q6, Ques7Activity.class);
		// The face step likewise keeps and saves its single photo, f7.
		assertEquals("{\"erealpaths\":[\"f7\"]}", decode(TestServer.lastRequest("/zauth/face/img/save").form.get("erealpaths")));
		// Step 7 is advanced only once its image list has been asked for; with no lab photo, no
		// lab-photo save is recorded.
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/ques7/image/list") != null, 15000));
		q7.findViewById(R.id.btn_next).performClick();
		QuesPreviewActivity preview = next(q7, QuesPreviewActivity.class);
		assertNull(TestServer.lastRequest("/ques7/save"));

		// The preview loads its parts separately, so all three are awaited together: two answer
		// rows, one tongue photo and the health info text.
		assertTrue(TestServer.idleUntil(() -> children(preview, R.id.ll_que4) == 2
				&& children(preview, R.id.grid_layout1) == 1 && text(preview, R.id.tv_content_info).length() > 0, 15000));
		assertEquals("胃脘胀痛三天", text(preview, R.id.tv_content_que2));
		assertEquals("72", text(preview, R.id.tv_content_que3));
		// The health info reads as three labelled lines joined by newlines.
		assertEquals("过敏历史:青霉素\n既往病史:高血压\n生活习惯:饮酒", text(preview, R.id.tv_content_info));
		// Each photo cell is tagged with its path.
		assertEquals("t7", ((GridLayout) preview.findViewById(R.id.grid_layout1)).getChildAt(0).getTag());
		preview.findViewById(R.id.btn_next).performClick();
		Ques8Activity q8 = next(preview, Ques8Activity.class);
		q8.findViewById(R.id.btn_next).performClick();
		// Ques8 finishes once the server answers the send, and then the toast shows.
		assertTrue(TestServer.idleUntil(q8::isFinishing, 15000));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// The send must also finish every screen left behind along the flow, preview included.
		for (Activity step : new Activity[] { q1, q2, q3, q4, q5, q6, q7, preview }) {
			assertTrue(step.getClass().getSimpleName(), step.isFinishing());
		}
	}

	// J87: a sheet taken up again: step 1 has the saved disease checked and goes on without a tap; in
	// the preview, a question's 修改 opens the questions at that one with the saved answers, 保存 sends
	// them and the preview shows its questions anew, once; a finished sheet's button opens the plan
	@Test
	public void j87_savedSheet_isTakenUpAgain() {
		// o8 is a sheet the server already holds, with disease k1 saved.
		Ques1Activity q1 = open(Ques1Activity.class, "o8");
		ListView diseases = (ListView) q1.findViewById(R.id.select_list);
		// A visible check mark on the first row shows that the saved disease is preselected once
		// the list loads.
		assertTrue(TestServer.idleUntil(() -> diseases.getAdapter().getCount() == 2
				&& diseases.getAdapter().getView(0, null, diseases).findViewById(R.id.iv_ok).getVisibility() == View.VISIBLE, 15000));
		q1.findViewById(R.id.btn_next).performClick();
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/zauth/registration/create") != null, 15000));
		assertEquals("k1", TestServer.lastRequest("/zauth/registration/create").form.get("diskey"));

		// Opened straight on o8, skipping the steps in between.
		QuesPreviewActivity preview = open(QuesPreviewActivity.class, "o8");
		LinearLayout rows = (LinearLayout) preview.findViewById(R.id.ll_que4);
		assertTrue(TestServer.idleUntil(() -> rows.getChildCount() == 2, 15000));
		// Holds the first row view, to tell later when the rows are rebuilt.
		View first = rows.getChildAt(0);
		assertEquals("哪里不适", text(rows.getChildAt(1), R.id.tv_title_ques4));
		// Each picked option is on its own line.
		assertEquals("头痛\n乏力", text(rows.getChildAt(1), R.id.tv_content_ques4));
		// 修改 on the second row starts the question editor at that question's index, 1.
		rows.getChildAt(1).findViewById(R.id.tv_modify_que4).performClick();
		Intent edit = shadowOf(preview).getNextStartedActivity();
		assertEquals(1, edit.getIntExtra("index", 0));
		Ques4PreviewActivity q4 = Robolectric.buildActivity(Ques4PreviewActivity.class, edit).setup().get();
		ViewPager pages = (ViewPager) q4.findViewById(R.id.visit_pages);
		// The editor turns to page 1 only after its questions load with the saved answers.
		assertTrue(TestServer.idleUntil(() -> pages.getCurrentItem() == 1, 15000));
		// 保存 without changes resends the saved answers and closes the editor.
		q4.findViewById(R.id.btn_next).performClick();
		assertTrue(TestServer.idleUntil(q4::isFinishing, 15000));
		RecordedRequest answer = TestServer.lastRequest("/zauth/registration/answer");
		assertEquals("o8", answer.form.get("oid"));
		// One option saved for 201 and two for 202.
		assertEquals("{\"result\":[{\"qusid\":201,\"optid\":[2002]},{\"qusid\":202,\"optid\":[2003,2004]}]}", decode(answer.form.get("answer")));
		// After the save the first row becomes a new view while the count stays 2, so the rows are
		// replaced, not appended.
		assertTrue(TestServer.idleUntil(() -> rows.getChildAt(0) != first, 15000));
		assertEquals(2, rows.getChildCount());

		// A finished sheet's button starts the plan screen with detail id 8.
		preview.findViewById(R.id.btn_next).performClick();
		Intent plan = shadowOf(preview).getNextStartedActivity();
		assertEquals(PlanActivity.class.getName(), plan.getComponent().getClassName());
		assertEquals(8, plan.getIntExtra("mdetailid", 0));
	}

	// J88: the doctor opens a patient's sheet: info, complaint, pulse, answers, tongue photo; 解读舌照
	// → a tongue and a coating label → 添加成功 and the reading shows; the finished sheet opens its plan
	@Test
	public void j88_doctorReadsSheet_addsTongueReading() {
		// Signs in again as doctor d1, in place of p1 from setUp.
		ScreenTestSupport.signIn("d1", "13900000000").setUid("d1");
		VisitApp.currentUser.setType("doc");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), QuesTotalDetailActivity.class)
				.putExtra("oid", "o8").putExtra("patuid", "p1").putExtra("docuid", "d1");
		QuesTotalDetailActivity a = Robolectric.buildActivity(QuesTotalDetailActivity.class, i).setup().get();
		TextView mark = (TextView) a.findViewById(R.id.tv_mark);
		// The parts load separately, and the mark button's click listener is among what is awaited
		// before any tap.
		assertTrue(TestServer.idleUntil(() -> children(a, R.id.ll_que4) == 2 && children(a, R.id.grid_layout1) == 1
				&& text(a, R.id.tv_content_info).length() > 0 && "72".equals(text(a, R.id.tv_content_que3))
				&& mark.hasOnClickListeners(), 15000));
		// The info query asks for the patient p1, not for the signed-in doctor.
		assertEquals("uid=p1", TestServer.lastRequest("/user/info").query);
		assertEquals("过敏历史:青霉素\n既往病史:高血压\n生活习惯:饮酒", text(a, R.id.tv_content_info));
		assertEquals("胃脘胀痛三天", text(a, R.id.tv_content_que2));
		// The first answer row shows its single picked option.
		assertEquals("差", text(((ViewGroup) a.findViewById(R.id.ll_que4)).getChildAt(0), R.id.tv_content_ques4));
		assertEquals("t8", ((GridLayout) a.findViewById(R.id.grid_layout1)).getChildAt(0).getTag());
		assertEquals(View.VISIBLE, mark.getVisibility());
		assertEquals("解读舌照", mark.getText().toString());

		mark.performClick();
		Intent markIntent = shadowOf(a).getNextStartedActivity();
		// Built from the intent the detail screen started on the tap.
		SheMarkAddActivity m = Robolectric.buildActivity(SheMarkAddActivity.class, markIntent).setup().get();
		// the picks SheItemSelectListActivity posts for the tongue (1) and the coating (2)
		EventBus.getDefault().post(label(1, "s1", "淡红舌", "气血调和"));
		EventBus.getDefault().post(label(2, "c1", "薄白苔", "胃气正常"));
		// The bar's right button sends the two picks.
		m.title_right_tv.performClick();
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.toastIs("添加成功"), 15000));
		// Names are joined on line one and summaries on line two: 淡红舌+薄白苔, then 气血调和+胃气正常.
		assertEquals("淡红舌薄白苔\n气血调和胃气正常", text(a, R.id.tv_she_jd));
		RecordedRequest added = TestServer.lastRequest("/zauth/she/add");
		assertEquals("o8", added.form.get("oid"));
		// suuid carries the tongue label's uuid, and tuuid carries the coating's.
		assertEquals("s1", added.form.get("suuid"));
		assertEquals("c1", added.form.get("tuuid"));

		// Same plan handoff as for the patient, with the doctor id passed on as well.
		a.findViewById(R.id.btn_next).performClick();
		Intent plan = shadowOf(a).getNextStartedActivity();
		assertEquals(PlanActivity.class.getName(), plan.getComponent().getClassName());
		assertEquals(8, plan.getIntExtra("mdetailid", 0));
		assertEquals("d1", plan.getStringExtra("docuid"));
	}

	/**
	 * Fills only type, uuid, name and summary; the type chooses which slot the label fills, as the
	 * posts with 1 and 2 show.
	 */
	private static SheMarkInternalResponseBean1 label(int type, String uuid, String name, String summary) {
		SheMarkInternalResponseBean1 item = new SheMarkInternalResponseBean1();
		item.localType = type;
		item.uuid = uuid;
		item.name = name;
		item.summary = summary;
		return item;
	}
}
