/*
 * Opens PatientDetailMainActivity for a patient with doctor d1, as a patient row does, and checks
 * its two case tabs, looked up by the fragment tags blgl and yltf. Each tab pages 10 cases, using
 * /case/list or /patient/case/list, with the patient and the doctor in the query. In the stub data
 * p1 has one case on page one and one on page two, while p9 has none.
 */
package com.rennevan.visit.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.ui.CaseDetailActivity;
import com.rennevan.visit.ui.CasePreviewActivity;
import com.rennevan.visit.ui.PatientDetailMainActivity;
import com.rennevan.visit.ui.PatientInfoDetailActivity;

import de.greenrobot.event.EventBus;

/** The case tabs of the patient's hub (J78): 病历管理 (BlglFragment) and 病例 (PatientCaseListFragment). */
@RunWith(RobolectricTestRunner.class)
public class PatientCaseTabsTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		// VisitApp is registered on the fresh default bus so it receives this test's events.
		EventBus.getDefault().register(VisitApp.getInstance());
		TestServer.clearRequests();
		ScreenTestSupport.signIn("d1", "13800000000").setUid("d1");
		VisitApp.currentUser.setType("doc");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	/** The hub as a patient row opens it. */
	private static PatientDetailMainActivity hub(String patient) {
		// Uses the same extras, uid and bdocuid, that the patient book puts on a row's intent.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatientDetailMainActivity.class)
				.putExtra("uid", patient).putExtra("bdocuid", "d1");
		return ScreenTestSupport.start(PatientDetailMainActivity.class, intent);
	}

	/**
	 * The pull list's id differs by tab: doctor_pull_listview in blgl and pull_listview in yltf.
	 */
	private static PullToRefreshListView pull(Fragment tab, int id) {
		return (PullToRefreshListView) tab.getView().findViewById(id);
	}

	// J78: the first tab lists the patient's cases with this doctor, 10 a page (pull up → next page, pull
	// down → first page again); a case opens its overview; 病人资料 opens the patient's file
	@Test
	public void j78_caseTab_pagesAndOpensOverview() throws Exception {
		PatientDetailMainActivity hub = hub("p1");
		Fragment tab = hub.getSupportFragmentManager().findFragmentByTag("blgl");
		ListView list = pull(tab, R.id.doctor_pull_listview).getRefreshableView();
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.rows(list, R.id.bl_item_tv).size() == 1, 15000));
		ScreenTestSupport.pull(pull(tab, R.id.doctor_pull_listview), false);
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.rows(list, R.id.bl_item_tv).size() == 2, 15000));
		// The next page keeps both the patient and the doctor in the query, at start=10.
		assertEquals("start=10&size=10&patuid=p1&bdocuid=d1", TestServer.lastRequest("/case/list").query);
		// Rows are in date order, newest first.
		assertEquals(Arrays.asList("2024-03-01", "2024-01-15"), ScreenTestSupport.rows(list, R.id.bl_item_tv));
		ScreenTestSupport.pull(pull(tab, R.id.doctor_pull_listview), true);
		// Dropping back to 1 row shows that a pull down replaces the list rather than appending to
		// it.
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.rows(list, R.id.bl_item_tv).size() == 1, 15000));

		ScreenTestSupport.tapRow(list, 0);
		Intent overview = shadowOf(hub).getNextStartedActivity();
		assertEquals(CasePreviewActivity.class.getName(), overview.getComponent().getClassName());
		// After the reload, row 0 is the case with mdetailid 5.
		assertEquals(5, overview.getIntExtra("mdetailid", 0));
		// person_iv is the 病人资料 entry, which passes on the same uid and bdocuid.
		tab.getView().findViewById(R.id.person_iv).performClick();
		Intent file = shadowOf(hub).getNextStartedActivity();
		assertEquals(PatientInfoDetailActivity.class.getName(), file.getComponent().getClassName());
		assertEquals("p1", file.getStringExtra("uid"));
		assertEquals("d1", file.getStringExtra("bdocuid"));
	}

	// J78: the 病例 tab pages the same patient's cases (the next page asks for the same patient and doctor);
	// a case opens the full case
	@Test
	public void j78_patientCaseTab_pagesAndOpensCase() throws Exception {
		PatientDetailMainActivity hub = hub("p1");
		hub.findViewById(R.id.radio_yltf).performClick();
		// Idling commits the tab switch, so findFragmentByTag can find yltf and its view.
		ShadowLooper.idleMainLooper();
		Fragment tab = hub.getSupportFragmentManager().findFragmentByTag("yltf");
		ListView list = pull(tab, R.id.pull_listview).getRefreshableView();
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.rows(list, R.id.bl_item_tv).size() == 1, 15000));
		ScreenTestSupport.pull(pull(tab, R.id.pull_listview), false);
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.rows(list, R.id.bl_item_tv).size() == 2, 15000));
		assertEquals("start=10&size=10&patuid=p1&bdocuid=d1", TestServer.lastRequest("/patient/case/list").query);

		ScreenTestSupport.tapRow(list, 1);
		Intent detail = shadowOf(hub).getNextStartedActivity();
		assertEquals(CaseDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Row 1 on this tab is the older case, with mdetailid 4.
		assertEquals(4, detail.getIntExtra("mdetailid", 0));
	}

	// J78: a patient without cases → 暂无内容
	@Test
	public void j78_noCases_saysNone() {
		hub("p9");
		// The toast shows only after the empty reply arrives, so it is polled. The query shows
		// that only the first page was asked for.
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.toastIs("暂无内容"), 15000));
		assertEquals("start=0&size=10&patuid=p9&bdocuid=d1", TestServer.lastRequest("/case/list").query);
	}
}
