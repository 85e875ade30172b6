/*
 * Walks both sign-up paths from the identity choice to the follow-up home under Robolectric, with
 * the test server answering. choose() starts the choice screen with uid and pwd, presses a role
 * button and returns the intent it produced, which each test starts as the patient or doctor info
 * screen. Each test first checks that 完成 without a name is refused. It then fills the fields
 * through the editor screen, the gender dialog, EventBus posts and the pickers. Last,
 * finishSignUp() checks that the public-key, register and user-info chain ends with
 * VisitMainActivity started and the info screen finishing.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.ChangeEditContentEvent;
import com.rennevan.visit.http.responseBean.DepartmentListResponseBean;
import com.rennevan.visit.http.responseBean.DiseaseListResponseBean;
import com.rennevan.visit.http.responseBean.HospitalListResponseBean;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/**
 * Join as patient or doctor (J66): IdentitySelectActivity (nothing starts it; it takes "uid" and
 * "pwd") → PersonalInfoEditActivity or DoctorInfoEditActivity → follow-up home.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentitySelectActivityTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		// The VisitApp instance is put on the default bus for each test, after statics are reset.
		EventBus.getDefault().register(VisitApp.getInstance());
		TestServer.clearRequests();
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	/** The sign-up screen for a role, as the identity choice starts it. */
	private static Intent choose(String uid, int button) {
		// pwd is always secret here; the next screen must carry both extras unchanged, which the
		// asserts below check.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), IdentitySelectActivity.class)
				.putExtra("uid", uid).putExtra("pwd", "secret");
		IdentitySelectActivity choice = ScreenTestSupport.start(IdentitySelectActivity.class, i);
		choice.findViewById(button).performClick();
		// getNextStartedActivity takes the intent off the shadow's queue, so it is read once and
		// handed back to the caller.
		Intent next = shadowOf(choice).getNextStartedActivity();
		assertEquals(uid, next.getStringExtra("uid"));
		assertEquals("secret", next.getStringExtra("pwd"));
		return next;
	}

	/** Hospital, department and disease as their selection lists post the chosen rows. */
	private static void pickPlaces() {
		// Each bean is posted on the default bus as a selection list posts a chosen row; the open
		// info screen then shows its name and keeps its key (h1, k1, s1) for the register form.
		HospitalListResponseBean.HospitalItemResponseBean hospital = new HospitalListResponseBean.HospitalItemResponseBean();
		hospital.hname = "中医院";
		hospital.hkey = "h1";
		EventBus.getDefault().post(hospital);
		DepartmentListResponseBean.DepartmentItemResponseBean department = new DepartmentListResponseBean.DepartmentItemResponseBean();
		department.dname = "内科";
		department.dkey = "k1";
		EventBus.getDefault().post(department);
		DiseaseListResponseBean.DiseaseItemResponseBean disease = new DiseaseListResponseBean.DiseaseItemResponseBean();
		disease.disname = "失眠";
		disease.diskey = "s1";
		EventBus.getDefault().post(disease);
	}

	/** 完成 → public key → register → user info → the follow-up home alone. */
	private static String finishSignUp(Activity screen, TextView done, String registerPath) {
		done.performClick();
		// Waits up to 20 s for the whole request chain; peek leaves the intent queued for the next
		// line to take.
		assertTrue(TestServer.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 20000));
		assertEquals(VisitMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		RecordedRequest register = TestServer.lastRequest(registerPath);
		// Longer than 100 characters, so the plain six-letter pwd extra was not sent as it stands.
		assertTrue(register.form.get("pwd").length() > 100);
		// The attribute field is Base64; the MIME decoder accepts line breaks in it, and the
		// decoded JSON text is returned for the contains checks.
		return new String(Base64.getMimeDecoder().decode(register.form.get("attribute")));
	}

	// J66: the patient fills name (editor), gender, hospital, department and disease; without a
	// name 完成 is refused (姓名不能为空); then the account is made and the follow-up home opens
	@Test
	public void j66_patientSignUp_nameRequiredThenHome() {
		PersonalInfoEditActivity screen = ScreenTestSupport.start(PersonalInfoEditActivity.class, choose("13700000001", R.id.patient_bt));
		// 完成 is pressed before any field is set, so the name check is the first thing hit.
		screen.title_right_tv.performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		// After a fixed 200 ms wait no public key request exists, so the refusal stops the flow
		// before the sign-up chain starts.
		TestServer.idleUntil(() -> false, 200);
		assertNull(TestServer.lastRequest("/pub/key"));

		screen.findViewById(R.id.info_name_layout).performClick();
		// The name row starts the editor; starting that intent and pressing its save button writes
		// the name back to the info screen.
		PersonalInfoEdit2Activity editor = ScreenTestSupport.start(PersonalInfoEdit2Activity.class, shadowOf(screen).getNextStartedActivity());
		((EditText) editor.findViewById(R.id.content)).setText("王五");
		editor.title_right_tv.performClick();
		assertEquals("王五", ((TextView) screen.findViewById(R.id.info_name_tv)).getText().toString());
		screen.findViewById(R.id.info_gender_layout).performClick();
		// The gender dialog is the most recent dialog; choosing man shows 男 and is sent as sex M.
		ShadowDialog.getLatestDialog().findViewById(R.id.radio_man).performClick();
		assertEquals("男", ((TextView) screen.findViewById(R.id.info_gender_tv)).getText().toString());
		pickPlaces();
		assertEquals("中医院", ((TextView) screen.findViewById(R.id.info_hospital_tv)).getText().toString());

		String attribute = finishSignUp(screen, screen.title_right_tv, "/patient/register");
		// The decoded attribute is the failure message, so a mismatch prints the whole JSON.
		assertTrue(attribute, attribute.contains("\"name\":\"王五\"") && attribute.contains("\"sex\":\"M\"")
				&& attribute.contains("\"hoskey\":\"h1\"") && attribute.contains("\"depkey\":\"k1\"") && attribute.contains("\"diskey\":\"s1\""));
		assertEquals("13700000001", TestServer.lastRequest("/patient/register").form.get("uid"));
		// user/info is asked for the same uid right after register succeeds.
		assertEquals("uid=13700000001", TestServer.lastRequest("/user/info").query);
		// Token and type come from the test server's answers and end up on VisitApp.currentUser.
		assertEquals("tk7", VisitApp.currentUser.getToken());
		assertEquals("pat", VisitApp.currentUser.getType());
	}

	// J66: the doctor's sign-up asks the same (no name → 姓名不能为空) with 职称 and several diseases
	// from their pickers, and opens the doctor's home
	@Test
	public void j66_doctorSignUp_nameRequiredThenHome() {
		DoctorInfoEditActivity screen = ScreenTestSupport.start(DoctorInfoEditActivity.class, choose("13700000002", R.id.doctor_bt));
		// Places are picked before 完成 here, so only the missing name can cause the refusal.
		pickPlaces();
		screen.title_right_tv.performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

		// The name arrives as a ChangeEditContentEvent titled 姓名, the shape the info screen reads
		// a finished edit from.
		ChangeEditContentEvent name = new ChangeEditContentEvent();
		name.title = "姓名";
		name.content = "钱医生";
		EventBus.getDefault().post(name);
		screen.findViewById(R.id.info_gender_layout).performClick();
		// radio_women gives sex F in the form checked below.
		ShadowDialog.getLatestDialog().findViewById(R.id.radio_women).performClick();

		screen.findViewById(R.id.info_position_layout).performClick();
		DocPositionSelectListActivity positions = ScreenTestSupport.start(DocPositionSelectListActivity.class, shadowOf(screen).getNextStartedActivity());
		ListView positionRows = (ListView) positions.findViewById(R.id.select_list);
		// The position list loads from the server; waiting for both rows ensures row 0 exists
		// before the tap.
		assertTrue(TestServer.idleUntil(() -> positionRows.getCount() == 2, 15000));
		ScreenTestSupport.tapRow(positionRows, 0);
		assertEquals("主任医师", ((TextView) screen.findViewById(R.id.info_position_tv)).getText().toString());
		screen.findViewById(R.id.info_disease_layout).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		// The disease picker is handed the hospital and department keys picked earlier.
		assertEquals("h1", pick.getStringExtra("hKey"));
		assertEquals("k1", pick.getStringExtra("dKey"));
		DoctorDiseaseSelectListActivity diseases = ScreenTestSupport.start(DoctorDiseaseSelectListActivity.class, pick);
		ListView diseaseRows = (ListView) diseases.findViewById(R.id.select_list);
		assertTrue(TestServer.idleUntil(() -> diseaseRows.getCount() == 3, 15000));
		ScreenTestSupport.tapRow(diseaseRows, 0);
		ScreenTestSupport.tapRow(diseaseRows, 1);
		// Leaving with back returns both chosen rows: shown joined by 、 and sent as s1,s2.
		diseases.onBackPressed();
		assertEquals("失眠、胃痛", ((TextView) screen.findViewById(R.id.info_disease_tv)).getText().toString());

		String attribute = finishSignUp(screen, screen.title_right_tv, "/doctor/register");
		assertTrue(attribute, attribute.contains("\"name\":\"钱医生\"") && attribute.contains("\"sex\":\"F\"")
				&& attribute.contains("\"posname\":\"主任医师\"") && attribute.contains("\"diskey\":\"s1,s2\""));
		assertEquals("tk8", VisitApp.currentUser.getToken());
		assertEquals("doc", VisitApp.currentUser.getType());
	}
}
