/*
 * Exercises adding a case, the case overview with its delete, and the two patient-side case lists
 * under Robolectric against TestServer. Each test starts signed in as doctor d1 with that uid set,
 * registers itself on the default EventBus to count AddCaseEvent posts, and clears the server's
 * request log so lastRequest sees only this test's traffic. Screens are opened by intent, and each
 * test waits until a reply fills a known view. It then checks texts, the next started intent after
 * a tap, and the form or query the server recorded.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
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

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.AddCaseEvent;

import de.greenrobot.event.EventBus;

/** Cases (J78): add a case, the case overview and its delete, the patient's case lists. */
@RunWith(RobolectricTestRunner.class)
public class CaseScreensTest {

	/**
	 * Counts AddCaseEvent posts; add and delete are each expected to post exactly one.
	 */
	private final List<AddCaseEvent> changed = new ArrayList<AddCaseEvent>();

	public void onEvent(AddCaseEvent e) {
		changed.add(e);
	}

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		EventBus.getDefault().register(VisitApp.getInstance());
		EventBus.getDefault().register(this);
		TestServer.clearRequests();
		ScreenTestSupport.signIn("d1", "13800000000").setUid("d1");
		VisitApp.currentUser.setType("doc");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The list views are pull-to-refresh wrappers; rows and taps go to the ListView inside.
	 */
	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	// J78: the hub's 添加: today's date unless another is picked → 添加成功, the case lists are told to reload
	@Test
	public void j78_addCase_dateToAdded() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CaseAddActivity.class).putExtra("uid", "p1").putExtra("bdocuid", "d1");
		CaseAddActivity a = ScreenTestSupport.start(CaseAddActivity.class, i);
		// Before any pick, the date text is today in yyyy-MM-dd, computed here the same way so the
		// check holds on any day.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(a, R.id.tv_2));
		a.findViewById(R.id.ll_1).performClick();
		AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(date).getView()).updateDate(2024, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Queued main-thread work is run so the picked date has reached the text view before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2024-3-5", text(a, R.id.tv_2));

		a.title_right_tv.performClick();
		assertTrue(TestServer.idleUntil(a::isFinishing, 15000));
		assertTrue(ScreenTestSupport.toastIs("添加成功"));
		assertEquals(1, changed.size());
		java.util.Map<String, String> sent = TestServer.lastRequest("/case/add").form;
		// The three form fields are the two extras passed in and the picked date as shown.
		assertEquals(Arrays.asList("p1", "d1", "2024-3-5"), Arrays.asList(sent.get("patuid"), sent.get("bdocuid"), sent.get("addtime")));
	}

	// J78: the overview says what the case holds; its rows open the upload screens (a doctor gets the
	// patient's files read-only); 删除 → confirm → 删除成功, closed, lists reload
	@Test
	public void j78_overview_rowsAndDelete() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CasePreviewActivity.class).putExtra("mdetailid", 5);
		CasePreviewActivity a = ScreenTestSupport.start(CasePreviewActivity.class, i);
		// The four status texts are taken to be set together, so waiting for the first stands for
		// all of them.
		assertTrue(TestServer.idleUntil(() -> text(a, R.id.case_photo_tv).length() > 0, 15000));
		assertEquals("病例照片已上传", text(a, R.id.case_photo_tv));
		assertEquals("舌苔照片还未上传，已邀请患者", text(a, R.id.she_photo_tv));
		assertEquals("药方照片还未上传", text(a, R.id.yf_photo_tv));
		assertEquals("病人照片已上传，描述已填写", text(a, R.id.file_photo_tv));

		a.findViewById(R.id.she_photo_ll).performClick();
		Intent she = shadowOf(a).getNextStartedActivity();
		assertEquals(ShePhotoAddActivity.class.getName(), she.getComponent().getClassName());
		assertEquals(5, she.getIntExtra("mdetailid", 0));
		// The tongue row passes "invite" as true here, matching the status text that says the
		// patient has already been invited.
		assertTrue(she.getBooleanExtra("invite", false));
		a.findViewById(R.id.file_photo_ll).performClick();
		assertEquals(FileAddActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a.title_right_tv.performClick();
		// Confirming through tv_ok leads to the /case/delete request checked below.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		assertTrue(TestServer.idleUntil(a::isFinishing, 15000));
		assertTrue(ScreenTestSupport.toastIs("删除成功"));
		assertEquals("5", TestServer.lastRequest("/case/delete").form.get("mdetailid"));
		assertEquals(1, changed.size());
	}

	// J77, J78: the patient's profile (nothing starts it) opens his case list with this doctor; a case opens
	// the full case
	@Test
	public void j78_patientProfile_caseList() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PatientDetailActivity.class).putExtra("uid", "p6").putExtra("bdocuid", "d1");
		PatientDetailActivity a = ScreenTestSupport.start(PatientDetailActivity.class, i);
		// Waiting on the name shows that the profile reply has been applied before the other
		// fields are read.
		assertTrue(TestServer.idleUntil(() -> "赵六".equals(text(a, R.id.tv_username)), 15000));
		assertEquals(Arrays.asList("市中医院", "内科", "胃痛", "p6"),
				Arrays.asList(text(a, R.id.info_hosname_tv), text(a, R.id.depname_tv), text(a, R.id.disname_tv), text(a, R.id.phone_tv)));

		a.findViewById(R.id.case_layout).performClick();
		PatientCaseListActivity cases = Robolectric.buildActivity(PatientCaseListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView list = list(cases, R.id.pull_listview);
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.rows(list, R.id.bl_item_tv).size() == 1, 15000));
		// The list asks for the first page of ten, named by the patient and doctor uids from the
		// profile's extras.
		assertEquals("start=0&size=10&patuid=p6&bdocuid=d1", TestServer.lastRequest("/patient/case/list").query);
		ScreenTestSupport.tapRow(list, 0);
		// The one row opens the full case with detail id 7 from the list reply.
		assertEquals(7, shadowOf(cases).getNextStartedActivity().getIntExtra("mdetailid", 0));
	}

	// J78: a patient's doctors with cases (nothing starts it); a doctor opens the hub for the patient and him
	@Test
	public void j78_blList_doctorToHub() {
		// Signed in as patient p1, so the tapped doctor row must pass p1 as uid and the doctor's
		// own uid d1 as bdocuid.
		VisitApp.currentUser.setUid("p1");
		VisitApp.currentUser.setType("pat");
		BlListActivity a = ScreenTestSupport.start(BlListActivity.class);
		ListView list = list(a, R.id.doctor_pull_listview);
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.rows(list, R.id.bl_item_tv).size() == 1, 15000));
		assertEquals(Arrays.asList("李医生"), ScreenTestSupport.rows(list, R.id.bl_item_tv));
		ScreenTestSupport.tapRow(list, 0);
		Intent hub = shadowOf(a).getNextStartedActivity();
		assertEquals(PatientDetailMainActivity.class.getName(), hub.getComponent().getClassName());
		assertEquals("p1", hub.getStringExtra("uid"));
		assertEquals("d1", hub.getStringExtra("bdocuid"));
	}
}
