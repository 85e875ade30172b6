/*
 * Checks the patient's follow-up answering screen, opened with a visit_id that is sent to
 * /visit/detail as fmid. Questions are laid out on a ViewPager, and each option button uses its
 * option id as its view id, so a test waits for that id before answering. Submitting posts choice
 * answers and written answers as two Base64 JSON form fields, then shows 提交成功. The test object can
 * also collect SubscriberExceptionEvent from EventBus, which shows whether any handler threw while
 * handling a picture upload's reply.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.JsonParser;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;
import zyzk.server.StubServer.RecordedRequest;

/**
 * The patient answers a follow-up (J91's VisitDetailActivity), started as a follow-up notice starts
 * it: "visit_id". MyVisitActivity is not in the build yet; VisitTipsActivity has its own test.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitDetailActivityTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		EventBus.getDefault().register(VisitApp.getInstance());
		TestServer.clearRequests();
		ScreenTestSupport.signIn("p1", "13800000000").setType("pat");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	private static VisitDetailActivity open(int visitId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VisitDetailActivity.class).putExtra("visit_id", visitId);
		// setup takes the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(VisitDetailActivity.class, i).setup().get();
	}

	private static String decode(String base64) {
		// Form fields are Base64 of UTF-8 JSON.
		return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
	}

	// J91: a choice and a written answer are submitted (question and option ids), then 提交成功
	@Test
	public void j91_answers_areSubmitted() {
		VisitDetailActivity a = open(3);
		// 1002 is option 差 of question 101, used directly as the view id.
		assertTrue(TestServer.idleUntil(() -> a.findViewById(1002) != null, 15000));
		assertEquals("fmid=3", TestServer.lastRequest("/visit/detail").query);
		RadioButton poor = (RadioButton) a.findViewById(1002);
		assertEquals("差", poor.getText().toString());
		poor.performClick();

		((ViewPager) a.findViewById(R.id.visit_pages)).setCurrentItem(1);
		assertTrue(TestServer.idleUntil(() -> a.findViewById(R.id.tk_answer_et) != null, 15000));
		((EditText) a.findViewById(R.id.tk_answer_et)).setText("偶有头痛");

		assertEquals("提交", a.title_right_tv.getText().toString());
		a.title_right_tv.performClick();
		assertTrue(TestServer.idleUntil(a::isFinishing, 15000));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		RecordedRequest sent = TestServer.lastRequest("/zauth/visit/answer");
		assertEquals("3", sent.form.get("fmid"));
		// Compared as parsed JSON so key order and spacing don't matter; optid is an array of
		// chosen option ids.
		assertEquals(JsonParser.parseString("{\"result\":[{\"qusid\":101,\"optid\":[1002]}]}"),
				JsonParser.parseString(decode(sent.form.get("answer"))));
		// Written answers go in a separate field, keyed by question id with the text under tk.
		assertEquals(JsonParser.parseString("{\"result\":[{\"qusid\":102,\"tk\":\"偶有头痛\"}]}"),
				JsonParser.parseString(decode(sent.form.get("tkanswer"))));
	}

	/**
	 * Filled only in tests that register this object; EventBus reports a handler that throws as
	 * this event.
	 */
	private final List<SubscriberExceptionEvent> failures = new ArrayList<SubscriberExceptionEvent>();

	public void onEvent(SubscriberExceptionEvent e) {
		failures.add(e);
	}

	// J91: a picture from the album goes up with the question's pictures so far and joins the grid
	// before the + tile; the upload's reply reaches no other handler of the page
	@Test
	public void j91_albumPicture_isUploadedAndShown() throws Exception {
		// Registered in this test only, so only it sees handler failures.
		EventBus.getDefault().register(this);
		VisitDetailActivity a = open(6);
		assertTrue(TestServer.idleUntil(() -> a.findViewById(R.id.grid_layout) != null, 15000));
		GridLayout grid = (GridLayout) a.findViewById(R.id.grid_layout);
		// Two tiles: one picture on file at index 0 and the + tile at index 1.
		assertEquals(2, grid.getChildCount());
		File picked = File.createTempFile("visit", ".png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			out.write(new byte[] {1, 2, 3});
		}

		// Tapping the + tile opens the source dialog.
		grid.getChildAt(1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ablum).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The reply's picture img91 is inserted at index 1, ahead of the + tile, making three
		// children.
		assertTrue(TestServer.idleUntil(() -> grid.getChildCount() == 3, 15000));
		assertEquals("img91", grid.getChildAt(1).getTag());
		RecordedRequest sent = TestServer.lastRequest("/visit/pic/upload");
		// The upload names question 201 alongside the one picked file.
		assertEquals("201", sent.form.get("qusid"));
		assertEquals(1, sent.fileNames.size());
		// A short wait so any late handler failure is posted before the check; the assertion
		// message lists the failures.
		TestServer.idleUntil(() -> false, 200);
		assertTrue(failures.toString(), failures.isEmpty());
		picked.delete();
	}

	// J91: a follow-up whose template note was not read yet opens 模版说明 first
	@Test
	public void j91_unreadTemplateNote_opensTips() {
		VisitDetailActivity a = open(4);
		// Waits for both the tips screen start and the options, so the page is shown to be built
		// as well.
		assertTrue(TestServer.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null && a.findViewById(1002) != null, 15000));
		Intent tips = shadowOf(a).getNextStartedActivity();
		assertEquals(VisitTipsActivity.class.getName(), tips.getComponent().getClassName());
		// The tips screen gets the same visit_id.
		assertEquals(4, tips.getIntExtra("visit_id", 0));
	}
}
