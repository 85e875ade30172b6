/*
 * Checks the doctor's patient book in PatientFragment. Patients are grouped by initial, from A to
 * Z and then # for the rest; a row opens the patient's hub; 筛选 narrows the list by disease; 排序 →
 * 星级 keeps only starred patients. open signs in the given doctor and hosts the tab, which sends
 * /patient/list with that doctor's uid. shown flattens the adapter into "letter:name,name"
 * strings, so each assertion compares the groups and their order at once.
 */
package com.rennevan.visit.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.fragments.FragmentTestSupport;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.responseBean.PatientListInternalResponseBean;
import com.rennevan.visit.ui.PatientDetailMainActivity;
import com.rennevan.visit.ui.PatientFilterSelectActivity;

import de.greenrobot.event.EventBus;

/** The patient book (J75), PatientFragment: the visit main screen's patient tab, shown for a doctor. */
@RunWith(RobolectricTestRunner.class)
public class PatientFragmentTest {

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
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	private static PatientFragment open(String doctor) {
		// The uid set here becomes the docuid of the list request.
		ScreenTestSupport.signIn(doctor, "13800000000").setUid(doctor);
		VisitApp.currentUser.setType("doc");
		PatientFragment tab = new PatientFragment();
		FragmentTestSupport.host(tab);
		return tab;
	}

	private static ExpandableListView list(PatientFragment tab) {
		return ((PullToRefreshExpandableListView) tab.getView().findViewById(R.id.cardholder_listview)).getRefreshableView();
	}

	/** Each group as "letter:name,name". */
	private static List<String> shown(PatientFragment tab) {
		ExpandableListAdapter a = list(tab).getExpandableListAdapter();
		List<String> groups = new ArrayList<String>();
		for (int g = 0; g < a.getGroupCount(); g++) {
			StringBuilder b = new StringBuilder(a.getGroup(g) + ":");
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				// Joins the children with commas, none before the first: group L with 李四 and 刘六
				// gives "L:李四,刘六"; a group with no children gives "L:".
				b.append(c == 0 ? "" : ",").append(((PatientListInternalResponseBean) a.getChild(g, c)).name);
			}
			groups.add(b.toString());
		}
		return groups;
	}

	// J75: the doctor's patients by initial (A–Z, then # for the rest, each once); a row opens the patient's
	// hub; 筛选 offers the diseases seen and keeps the patients with a checked one; 排序 → 星级 keeps the starred
	@Test
	public void j75_patientBook_lettersFilterStarAndRow() throws Exception {
		PatientFragment tab = open("d1");
		// The stub's patients fall into three groups: L, Z and #.
		assertTrue(TestServer.idleUntil(() -> shown(tab).size() == 3, 15000));
		assertEquals("docuid=d1", TestServer.lastRequest("/patient/list").query);
		assertEquals(Arrays.asList("L:李四,刘六", "Z:张三", "#:1床,2床"), shown(tab));

		ExpandableListView list = list(tab);
		// Group 1, child 0 is 张三, the patient p1 in the stub data.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		FragmentActivity host = tab.getActivity();
		Intent hub = shadowOf(host).getNextStartedActivity();
		assertEquals(PatientDetailMainActivity.class.getName(), hub.getComponent().getClassName());
		assertEquals("p1", hub.getStringExtra("uid"));
		assertEquals("d1", hub.getStringExtra("bdocuid"));

		tab.getView().findViewById(R.id.filter_textview).performClick();
		Intent filter = shadowOf(host).getNextStartedActivity();
		// The diseases are offered in the order the patients show them.
		assertEquals(Arrays.asList("胃痛", "失眠"), filter.getStringArrayListExtra("diseases"));
		PatientFilterSelectActivity select = Robolectric.buildActivity(PatientFilterSelectActivity.class, filter).setup().get();
		ScreenTestSupport.tapRow((ListView) select.findViewById(R.id.listview2), 0);
		// Row 0, 胃痛, is checked, and going back applies the filter: only the patients with it
		// stay, and the # group disappears.
		select.onBackPressed();
		assertEquals(Arrays.asList("L:刘六", "Z:张三"), shown(tab));

		tab.getView().findViewById(R.id.sort_textview).performClick();
		// Row 1 of the sort dialog is 星级; of the filtered patients only 张三 is starred.
		ScreenTestSupport.tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list), 1);
		assertEquals(Arrays.asList("Z:张三"), shown(tab));
	}

	// J75: with no patients, 筛选 is refused
	@Test
	public void j75_noPatients_filterRefused() {
		PatientFragment tab = open("d0");
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/patient/list") != null, 15000));
		// The request having been sent is not enough, so 300 ms more lets the empty reply be
		// applied before 筛选 is tapped.
		TestServer.idleUntil(() -> false, 300);
		tab.getView().findViewById(R.id.filter_textview).performClick();
		assertTrue(ScreenTestSupport.toastIs("没有数据，无法筛选"));
		// The refusal starts no screen.
		assertNull(shadowOf(tab.getActivity()).getNextStartedActivity());
	}
}
