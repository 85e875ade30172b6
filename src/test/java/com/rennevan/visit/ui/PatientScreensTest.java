/*
 * Tests the doctor-side patient screens: keyword search, adding a patient, the patient hub's tabs
 * and the patient file. Each test signs in doctor d1 with type "doc", starts a screen and drives
 * it. It checks the rendered text, the intents it starts and the requests recorded by the test
 * server. The test object is also registered on the event bus and gathers `AddPatientEvent`s in
 * `added`. The add and star-mark flows check that exactly one event was posted.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.AddPatientEvent;

import de.greenrobot.event.EventBus;

/** The patient screens: search (J75), add (J76), the patient's hub and file (J77). */
@RunWith(RobolectricTestRunner.class)
public class PatientScreensTest {

	/**
	 * Filled by `onEvent` and kept per test instance; tests compare its size after a flow.
	 */
	private final List<AddPatientEvent> added = new ArrayList<AddPatientEvent>();

	/**
	 * The bus delivers to this method by its name `onEvent` and its parameter type once the object
	 * is registered.
	 */
	public void onEvent(AddPatientEvent e) {
		added.add(e);
	}

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		EventBus.getDefault().register(VisitApp.getInstance());
		// Registered after the app object, on the bus just reset in `resetStatics`.
		EventBus.getDefault().register(this);
		TestServer.clearRequests();
		ScreenTestSupport.signIn("d1", "13800000000").setUid("d1");
		// Signs in as a doctor, which the hub needs before it shows 添加.
		VisitApp.currentUser.setType("doc");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	private static Intent patient(Class<?> screen) {
		// The patient uid p1 and doctor uid d1 that the hub, the file and the case form all read.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("uid", "p1").putExtra("bdocuid", "d1");
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// J75: a Chinese keyword (spaces dropped) finds the doctor's patients; a result opens the patient's hub
	@Test
	public void j75_search_keywordToPatient() {
		SearchActivity a = ScreenTestSupport.start(SearchActivity.class);
		((EditText) a.findViewById(R.id.search_content)).setText(" 张 三 ");
		ListView list = (ListView) a.findViewById(R.id.suggest_listview);
		assertTrue(TestServer.idleUntil(() -> list.getVisibility() == View.VISIBLE, 15000));
		// The key goes out as percent-encoded UTF-8, with start 0 and size 1000 after the doctor
		// uid.
		assertEquals("docuid=d1&skey=%E5%BC%A0%E4%B8%89&start=0&size=1000", TestServer.lastRequest("/patient/search").query);
		assertEquals("张三", TestServer.lastRequest("/patient/search").queryParam("skey"));
		assertEquals(Arrays.asList("张三"), ScreenTestSupport.rows(list, R.id.cardholder_name));
		ScreenTestSupport.tapRow(list, 0);
		Intent hub = shadowOf(a).getNextStartedActivity();
		assertEquals(PatientDetailMainActivity.class.getName(), hub.getComponent().getClassName());
		assertEquals("p1", hub.getStringExtra("uid"));
		// Both ids pass from the search result on to the hub.
		assertEquals("d1", hub.getStringExtra("bdocuid"));
	}

	// J76: name, phone, birth date, sex and diseases (from IllEditActivity) go up as Base64 JSON → 添加成功,
	// the screen closes and the patient book is told to reload
	@Test
	public void j76_addPatient() throws Exception {
		PatientAddActivity a = ScreenTestSupport.start(PatientAddActivity.class);
		((EditText) a.findViewById(R.id.name_et)).setText("王五");
		((EditText) a.findViewById(R.id.phone_et)).setText("13900000000");
		a.findViewById(R.id.ll_birth).performClick();
		AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(date).getView()).updateDate(1990, 2, 7);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the date set by the dialog reaches the label.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1990-3-7", text(a, R.id.tv_birth));
		a.findViewById(R.id.ll_sex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.radio_women).performClick();
		assertEquals("女", text(a, R.id.tv_sex));
		a.findViewById(R.id.ll_ill).performClick();
		// Builds the disease editor from the intent the add screen just started.
		IllEditActivity ill = Robolectric.buildActivity(IllEditActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		((EditText) ill.findViewById(R.id.content_et)).setText("胃痛");
		ill.findViewById(R.id.submit_bt).performClick();
		// Going back hands the entered diseases to the add screen, which joins them with a
		// trailing space each, giving "胃痛 ".
		ill.onBackPressed();
		assertEquals("胃痛 ", text(a, R.id.tv_ill));

		a.title_right_tv.performClick();
		// Submitting is asynchronous; the screen finishes once the server replies.
		assertTrue(TestServer.idleUntil(a::isFinishing, 15000));
		assertTrue(ScreenTestSupport.toastIs("添加成功"));
		assertEquals(1, added.size());
		String sent = TestServer.lastRequest("/add/patient/submit").form.get("patdetail");
		// The form field is Base64 of UTF-8 JSON; decoding shows 女 sent as "F" and the diseases as
		// an array.
		assertEquals("{\"borntime\":\"1990-3-7\",\"name\":\"王五\",\"phone\":\"13900000000\",\"sex\":\"F\",\"disease\":[\"胃痛\"]}",
				new String(Base64.decode(sent, Base64.DEFAULT), StandardCharsets.UTF_8));
	}

	// J77: the hub opens on 病历管理 with 添加 for a doctor; the tabs switch (添加 only on the first);
	// 添加 opens the case form for this patient and doctor
	@Test
	public void j77_hub_tabsAndAdd() {
		PatientDetailMainActivity a = ScreenTestSupport.start(PatientDetailMainActivity.class, patient(PatientDetailMainActivity.class));
		// The hub opens on the "blgl" tab, the one where 添加 is shown.
		assertEquals("blgl", a.tabHost.getCurrentTabTag());
		assertEquals(View.VISIBLE, a.title_right_tv.getVisibility());
		a.findViewById(R.id.radio_yltf).performClick();
		assertEquals("yltf", a.tabHost.getCurrentTabTag());
		assertEquals(View.GONE, a.title_right_tv.getVisibility());
		a.findViewById(R.id.radio_twwz).performClick();
		assertEquals("twwz", a.tabHost.getCurrentTabTag());
		// The "twwz" tab loads the case list; the extra 300 ms lets its reply be handled before
		// switching back.
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/patient/case/list") != null, 15000));
		TestServer.idleUntil(() -> false, 300);
		a.findViewById(R.id.radio_blgl).performClick();
		assertEquals(View.VISIBLE, a.title_right_tv.getVisibility());

		a.title_right_tv.performClick();
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals(CaseAddActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("p1", add.getStringExtra("uid"));
		assertEquals("d1", add.getStringExtra("bdocuid"));
	}

	// J77: the patient's file; 星级标记 → 标记成功; the tags go to the disease editor and come back updated; call
	@Test
	public void j77_patientInfo_starTagsCall() {
		PatientInfoDetailActivity a = ScreenTestSupport.start(PatientInfoDetailActivity.class, patient(PatientInfoDetailActivity.class));
		assertTrue(TestServer.idleUntil(() -> "张三".equals(text(a, R.id.tv_username)), 15000));
		// The file request carries both the patient and the doctor uid.
		assertEquals("patuid=p1&bdocuid=d1", TestServer.lastRequest("/patient/detail").query);
		assertEquals("病人未设置", text(a, R.id.info_borntime_tv));
		// The stub file has two tags, shown as a count.
		assertEquals("此病人共有2个标签", text(a, R.id.id_tag_tv));

		a.searchBt.performClick();
		TextView ok = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok);
		assertEquals("星级标记", ok.getText().toString());
		ok.performClick();
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.toastIs("标记成功"), 15000));
		assertEquals("p1", TestServer.lastRequest("/star/mark").form.get("patuid"));
		// Starring posts one `AddPatientEvent`, the event the add flow also posts.
		assertEquals(1, added.size());
		// Lets two seconds of main-looper time pass so the next toast can show; ToastUtils holds
		// back a toast for 2 s after the last.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		a.findViewById(R.id.id_tag_layout).performClick();
		Intent edit = shadowOf(a).getNextStartedActivity();
		// The current tags go to the editor as a string list.
		assertEquals(Arrays.asList("胃痛", "失眠"), edit.getStringArrayListExtra("list"));
		IllUpdateEditActivity ill = Robolectric.buildActivity(IllUpdateEditActivity.class, edit).setup().get();
		((EditText) ill.findViewById(R.id.content_et)).setText("头痛");
		ill.findViewById(R.id.submit_bt).performClick();
		// Adding "头痛" and saving raises the count from 2 to 3 once the update reply arrives.
		ill.title_right_tv.performClick();
		assertTrue(TestServer.idleUntil(() -> "此病人共有3个标签".equals(text(a, R.id.id_tag_tv)), 15000));
		assertTrue(ScreenTestSupport.toastIs("更新成功"));

		a.findViewById(R.id.btn_phone).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		// The dial intent only opens the dialer with a tel URI; nothing is called.
		assertEquals("tel://p1", call.getDataString());
	}
}
