/*
 * Tests the treatment-plan screen for a doctor and for a patient, plus the screens it opens.
 * `open` starts PlanActivity with the given extras and waits for the plan detail to fill in the
 * patient line. `pick` picks a row in whatever option dialog the last tap opened. Doctor tests
 * edit and save a plan to either the plan or the order endpoint, or copy a history plan. The
 * patient test checks the read-only view and the base-formula pictures. Saved plans are compared
 * after Base64-decoding the form field.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.widget.LabelsView;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/**
 * A treatment plan (J86): PlanActivity, started as the full case starts it ("mdetailid") or from an
 * order ("oid", "docuid"); HistoryPlanActivity (the plan chosen from the history, handed over in
 * VisitApp.currentPlan), JkSelectActivity ("jk") and DfActivity ("realpaths").
 */
@RunWith(RobolectricTestRunner.class)
public class PlanActivityTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		EventBus.getDefault().register(VisitApp.getInstance());
		TestServer.clearRequests();
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	/**
	 * Every test signs in uid doc1; only the type, "doc" or "pat", changes what the screen allows.
	 */
	private static void signIn(String type) {
		ScreenTestSupport.signIn("doc1", "13800000000").setUid("doc1");
		VisitApp.currentUser.setType(type);
	}

	private static PlanActivity open(Intent extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PlanActivity.class).putExtras(extras);
		PlanActivity a = Robolectric.buildActivity(PlanActivity.class, i).setup().get();
		// An empty patient line means the plan detail reply has not yet been handled; every test
		// relies on this wait.
		assertTrue(TestServer.idleUntil(() -> !text(a, R.id.patient_info_tv).isEmpty(), 15000));
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the option list the tap asked for and picks row index of it. */
	private static void pick(int index) {
		// The dialog must exist, be showing and hold its list before a row can be picked, since
		// options may load from the server.
		assertTrue(TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.list) != null, 15000));
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		// Builds the row view from the adapter and clicks it, using the index as both position and
		// id.
		items.performItemClick(items.getAdapter().getView(index, null, items), index, index);
	}

	private static String label(Activity a, int index) {
		// Reads the text of the herb label at the given index in the prescription's LabelsView.
		return ((TextView) ((LabelsView) a.findViewById(R.id.yf_desc_tv)).getChildAt(index)).getText().toString();
	}

	private static String decode(String base64) {
		return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
	}

	// J86: the doctor fills in doses, notes, time and 忌口 (picked in JkSelectActivity) and saves the
	// plan with its prescription; without plan pictures 底方 says 没有底方
	@Test
	public void j86_doctorEdits_planIsSaved() {
		signIn("doc");
		// "mdetailid" is put as an int, and the detail query shows it as mdetailid=5.
		PlanActivity a = open(new Intent().putExtra("mdetailid", 5));
		assertEquals("mdetailid=5", TestServer.lastRequest("/plan/detail").query);
		assertEquals("张三 p1 男", text(a, R.id.patient_info_tv));
		assertEquals("甘草 6g", label(a, 0));
		a.title_right_tv.performClick();
		// With no plan pictures, 底方 shows only a toast and starts nothing.
		assertEquals("没有底方", ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // ToastUtils shows the next toast 2 s later

		a.findViewById(R.id.js_tv).performClick();
		pick(1);
		// The second dose option shows as "7", which is saved as jsnumber 7.
		assertEquals("7", text(a, R.id.js_tv));
		a.findViewById(R.id.fysm_tv).performClick();
		pick(1);
		a.findViewById(R.id.fysj_tv).performClick();
		pick(0);
		assertEquals("早晚各一次", text(a, R.id.fysj_tv));
		a.findViewById(R.id.jk_tv).performClick();
		// The 忌口 screen starts only after its options load, so the test waits for it.
		assertTrue(TestServer.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 15000));
		Intent jk = shadowOf(a).getNextStartedActivity();
		assertEquals(Arrays.asList("忌辛辣", "忌生冷"), jk.getStringArrayListExtra("jk"));
		JkSelectActivity select = Robolectric.buildActivity(JkSelectActivity.class, jk).setup().get();
		ScreenTestSupport.tapRow((ListView) select.findViewById(R.id.listview2), 1);
		select.onBackPressed();
		// Row 1 is 忌生冷; going back returns it, shown with a trailing space.
		assertEquals("忌生冷 ", text(a, R.id.jk_tv));
		((EditText) a.findViewById(R.id.jysm_et)).setText("先煎30分钟");
		((EditText) a.findViewById(R.id.bcsm_et)).setText(" 孕妇慎用 ");

		a.findViewById(R.id.submit_bt).performClick();
		// Tapping tv_cancel in the dialog goes on to the save request; the screen finishes after
		// the reply.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		assertTrue(TestServer.idleUntil(a::isFinishing, 15000));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		RecordedRequest saved = TestServer.lastRequest("/zauth/plan/submit");
		assertEquals("5", saved.form.get("mdetailid"));
		// Comparing parsed JSON ignores key order; note the trimmed bcsm and the numeric jsnumber
		// and yfgram.
		assertEquals(JsonParser.parseString("{\"bcsm\":\"孕妇慎用\",\"yfs\":[{\"yfname\":\"甘草\",\"yfgram\":6,\"yfunit\":\"g\",\"yfid\":11,"
				+ "\"yfkey\":\"gc\"}],\"jks\":[{\"jkkey\":\"jsl\",\"jkname\":\"忌生冷\"}],\"jsnumber\":7,\"jydes\":\"先煎30分钟\","
				+ "\"sjkey\":\"zw\",\"sjname\":\"早晚各一次\",\"smkey\":\"fhf\",\"smname\":\"饭后服\"}"),
				JsonParser.parseString(decode(saved.form.get("plan"))));
	}

	// J86: a plan opened from an order is saved to the order's endpoint with its oid
	@Test
	public void j86_orderPlan_isSavedWithTheOrder() {
		signIn("doc");
		PlanActivity a = open(new Intent().putExtra("mdetailid", 5).putExtra("oid", "o7").putExtra("docuid", "doc1"));
		// The history label shows once its reply is in; waiting for it keeps that reply from
		// landing after the save.
		assertTrue(TestServer.idleUntil(() -> a.findViewById(R.id.history_tv).getVisibility() == View.VISIBLE, 15000));
		a.findViewById(R.id.submit_bt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		assertTrue(TestServer.idleUntil(a::isFinishing, 15000));
		RecordedRequest saved = TestServer.lastRequest("/zauth/order/plan/submit");
		assertEquals("o7", saved.form.get("oid"));
		assertEquals("5", saved.form.get("mdetailid"));
		// With an oid, only the order endpoint gets the plan.
		assertNull(TestServer.lastRequest("/zauth/plan/submit"));
	}

	// J86: the patient reads a finished plan: nothing editable, no submit, no history; 底方 shows
	// the plan's pictures
	@Test
	public void j86_patientReads_andOpensBaseFormula() {
		signIn("pat");
		PlanActivity a = open(new Intent().putExtra("mdetailid", 6));
		assertEquals("李四 p2 女", text(a, R.id.patient_info_tv));
		assertEquals("桂枝 9g", label(a, 0));
		assertEquals("7剂", text(a, R.id.js_tv));
		assertEquals("饭后服", text(a, R.id.fysm_tv));
		assertEquals("忌辛辣 ", text(a, R.id.jk_tv));
		assertEquals("先煎30分钟", text(a, R.id.jysm_et));
		// For a patient the notes field is disabled and the dose field does not react to taps.
		assertFalse(a.findViewById(R.id.jysm_et).isEnabled());
		assertFalse(a.findViewById(R.id.js_tv).isClickable());
		assertEquals(View.GONE, a.findViewById(R.id.submit_bt).getVisibility());
		// No history request is made for a patient.
		assertNull(TestServer.lastRequest("/history/list"));

		a.title_right_tv.performClick();
		Intent df = shadowOf(a).getNextStartedActivity();
		assertEquals(DfActivity.class.getName(), df.getComponent().getClassName());
		// The plan's picture paths go to DfActivity, which adds one grid child per path.
		assertEquals(Arrays.asList("df1"), df.getStringArrayListExtra("realpaths"));
		DfActivity pictures = Robolectric.buildActivity(DfActivity.class, df).setup().get();
		assertEquals(1, ((GridLayout) pictures.findViewById(R.id.grid_layout)).getChildCount());
	}

	// J86: 历史方案 lists the doctor's earlier plans; the chosen one opens read-only and
	// 复制此方案 copies it into the open plan
	@Test
	public void j86_historyPlan_isCopied() {
		signIn("doc");
		PlanActivity a = open(new Intent().putExtra("mdetailid", 5));
		assertTrue(TestServer.idleUntil(() -> a.findViewById(R.id.history_tv).getVisibility() == View.VISIBLE, 15000));
		// The history request names both the plan detail and the doctor.
		assertEquals("mdetailid=5&docuid=doc1", TestServer.lastRequest("/history/list").query);
		a.findViewById(R.id.history_tv).performClick();
		pick(0);
		Intent history = shadowOf(a).getNextStartedActivity();
		assertEquals(HistoryPlanActivity.class.getName(), history.getComponent().getClassName());

		// Built from the started intent; the chosen plan itself comes over as the class comment
		// describes.
		HistoryPlanActivity h = Robolectric.buildActivity(HistoryPlanActivity.class, history).setup().get();
		assertEquals("历史方案", h.titleTextView.getText().toString());
		assertEquals("王五 p3 男", text(h, R.id.patient_info_tv));
		assertEquals("3剂", text(h, R.id.js_tv));
		assertEquals("无", text(h, R.id.jysm_et));
		assertFalse(h.findViewById(R.id.jysm_et).isEnabled());
		assertEquals("复制此方案", h.title_right_tv.getText().toString());
		// 复制此方案 closes the history screen and fills the open plan with the copied data.
		h.title_right_tv.performClick();
		assertTrue(h.isFinishing());

		assertEquals("王五 p3 男", text(a, R.id.patient_info_tv));
		assertEquals("桂枝 9g", label(a, 0));
		assertEquals("3剂", text(a, R.id.js_tv));
		// The copied plan stays editable in PlanActivity, unlike in the history view.
		assertTrue(a.findViewById(R.id.jysm_et).isEnabled());
		// the copied plan is unfinished, so the history is asked for again; its reply ends the test
		assertTrue(TestServer.idleUntil(() -> count("/history/list") == 2, 15000));
		// Lets the second history reply be handled before the test ends.
		TestServer.idleUntil(() -> false, 300);
	}

	private static long count(String path) {
		// Counts the recorded requests whose path ends with the given path, across the whole test.
		return TestServer.requests().stream().filter(r -> r.path.endsWith(path)).count();
	}
}
