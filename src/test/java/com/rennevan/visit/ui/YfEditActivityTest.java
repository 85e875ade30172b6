/*
 * These tests cover YfEditActivity, opened for case detail 5 with one kept picture path "yf1" and
 * from_patient false. A drug must be picked from the search results for a typed key and given a
 * whole-number dose; 添加 then turns it into a label, and 保存 posts the list as Base64 JSON, posts
 * RefreshCaseEvent and finishes. The test object registers itself on the default EventBus to
 * collect those refresh events. Validation is checked by toast text, pausing two seconds of looper
 * time between toasts.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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
import com.rennevan.visit.eventbus.RefreshCaseEvent;
import com.rennevan.visit.widget.LabelsView;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/**
 * A case prescription 药方 (J83): YfEditActivity, started as the full case (J80) and the plan start it:
 * "mdetailid", "realpaths", "from_patient".
 */
@RunWith(RobolectricTestRunner.class)
public class YfEditActivityTest {

	/**
	 * JUnit makes a new test object per test, so this list starts empty each time.
	 */
	private final List<RefreshCaseEvent> refreshes = new ArrayList<RefreshCaseEvent>();

	/**
	 * Public and named onEvent, so EventBus finds it when this object registers.
	 */
	public void onEvent(RefreshCaseEvent e) {
		refreshes.add(e);
	}

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		EventBus.getDefault().register(VisitApp.getInstance());
		// Registration comes after resetStatics, so it lands on the bus the screen will post to.
		EventBus.getDefault().register(this);
		TestServer.clearRequests();
		// The screen is opened by a doctor account.
		ScreenTestSupport.signIn("doc1", "13800000000").setType("doc");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	private static YfEditActivity open() {
		// The extras match what the case screens put: the case detail id, the kept picture paths
		// and the patient flag.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), YfEditActivity.class).putExtra("mdetailid", 5)
				.putStringArrayListExtra("realpaths", new ArrayList<String>(Arrays.asList("yf1")))
				.putExtra("from_patient", false);
		return Robolectric.buildActivity(YfEditActivity.class, i).setup().get();
	}

	/** Types a drug name and picks the first search result. */
	private static void pickDrug(YfEditActivity a, String typed) {
		((EditText) a.findViewById(R.id.content_et)).setText(typed);
		ListView results = (ListView) a.findViewById(R.id.search_listview);
		// The search runs on a server round trip; every caller's typed key is expected to return
		// exactly two results.
		assertTrue(TestServer.idleUntil(() -> results.getAdapter().getCount() == 2, 15000));
		// Tapping the first result fills the name box and hides the result list.
		ScreenTestSupport.tapRow(results, 0);
	}

	/** ToastUtils shows the next toast only 2 s after the last one. */
	private static void toastsOn() {
		// Moves the main looper 2 s of virtual time so the next toast is not held back and
		// getTextOfLatestToast sees it.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	private static String decode(String base64) {
		// Decodes with Android's Base64 and UTF-8 so the Chinese drug names survive.
		return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
	}

	// J83: a drug found by name plus its dose becomes a label; 保存 uploads the list with the kept
	// picture, the case is told to refresh and the screen closes
	@Test
	public void j83_drugAndDose_areSaved() {
		YfEditActivity a = open();
		pickDrug(a, "gan");
		// The typed text goes to the server unchanged as skey.
		assertEquals("skey=gan", TestServer.lastRequest("/zauth/yf/search").query);
		assertEquals("甘草", ((EditText) a.findViewById(R.id.content_et)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.search_listview).getVisibility());
		((EditText) a.findViewById(R.id.gram_et)).setText("6");
		// The add button makes the label "甘草 6g" from the name, the dose and the unit g, and
		// empties the name box.
		a.findViewById(R.id.submit_bt).performClick();
		LabelsView labels = (LabelsView) a.findViewById(R.id.yf_desc_tv);
		assertEquals("甘草 6g", ((TextView) labels.getChildAt(0)).getText().toString());
		assertEquals("", ((EditText) a.findViewById(R.id.content_et)).getText().toString());

		assertEquals("保存", a.title_right_tv.getText().toString());
		a.title_right_tv.performClick();
		// Saving is asynchronous; the screen finishes only after the submit answer arrives.
		assertTrue(TestServer.idleUntil(a::isFinishing, 15000));
		assertEquals(1, refreshes.size());
		RecordedRequest saved = TestServer.lastRequest("/zauth/yf/submit");
		assertEquals("5", saved.form.get("mdetailid"));
		// Both sides are parsed as JSON, so key order and spacing don't matter; yfid and yfkey
		// come from the picked search row, and erealpaths carries the kept picture.
		assertEquals(JsonParser.parseString("{\"yfs\":[{\"yfname\":\"甘草\",\"yfgram\":6,\"yfunit\":\"g\",\"yfid\":11,\"yfkey\":\"gc\"}],"
				+ "\"erealpaths\":[\"yf1\"]}"), JsonParser.parseString(decode(saved.form.get("yf"))));
		// The save also leaves one entry in the application's pendingSubmits.
		assertEquals(1, ((VisitApp) a.getApplication()).pendingSubmits.size());
	}

	// J83: a drug must be picked from the search (typing is not enough), and the dose must be a
	// whole number
	@Test
	public void j83_drugAndDose_rules() {
		YfEditActivity a = open();
		((EditText) a.findViewById(R.id.content_et)).setText("甘草");
		a.findViewById(R.id.submit_bt).performClick();
		assertEquals("请输入药材名称", ShadowToast.getTextOfLatestToast());

		pickDrug(a, "gan");
		// Without this wait, the next toast would be held back and the assertion would read the
		// old text.
		toastsOn();
		a.findViewById(R.id.submit_bt).performClick();
		assertEquals("请输入剂量", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.gram_et)).setText("1.5");
		toastsOn();
		a.findViewById(R.id.submit_bt).performClick();
		// "1.5" is refused because the dose must be a whole number, so no label is added and the
		// screen stays open.
		assertEquals("请输入数字", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((LabelsView) a.findViewById(R.id.yf_desc_tv)).getChildCount());
		assertNull(TestServer.lastRequest("/yf/submit"));
		assertFalse(a.isFinishing());
	}
}
