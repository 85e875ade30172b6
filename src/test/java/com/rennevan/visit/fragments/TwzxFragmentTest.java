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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.fragments.FragmentTestSupport;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.ui.PatientDetailMainActivity;
import com.rennevan.visit.ui.PatientInfoDetailActivity;
import com.rennevan.visit.widget.ConfirmDialog;

import de.greenrobot.event.EventBus;

/**
 * My consultations (J71), TwzxFragment: the 图文问诊 tab of PatientDetailMainActivity, its host; and
 * CurrentServiceFragment in a plain activity.
 */
@RunWith(RobolectricTestRunner.class)
public class TwzxFragmentTest {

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

	/** The host as a patient row opens it (the patient's uid and his doctor's), on the 图文问诊 tab. */
	private static TwzxFragment openTab(String uid, String type) {
		ScreenTestSupport.signIn(uid, "13800000000").setUid(uid);
		VisitApp.currentUser.setType(type);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatientDetailMainActivity.class)
				.putExtra("uid", "u1").putExtra("bdocuid", "d1");
		PatientDetailMainActivity host = ScreenTestSupport.start(PatientDetailMainActivity.class, intent);
		host.findViewById(R.id.radio_twwz).performClick();
		ShadowLooper.idleMainLooper();
		return (TwzxFragment) host.getSupportFragmentManager().findFragmentByTag("twwz");
	}

	private static PullToRefreshListView pull(TwzxFragment tab) {
		return (PullToRefreshListView) tab.getView().findViewById(R.id.notifications_pull_listview);
	}

	/** Taps a row and waits for the reply to the overdue check: the refund dialog's order text. */
	private static String tapOverdue(ListView list, int row) {
		ScreenTestSupport.tapRow(list, row);
		assertTrue(TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog, 15000));
		assertEquals("buyer=u1&oid=o1", TestServer.lastRequest("/pay/timeout").query);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString();
	}

	// J71: the tab lists the patient's services by buyer as it opens, 30 a page, a pull up the next
	// page; a tapped overdue service offers the refund dialog; 病人资料 opens the patient's file
	@Test
	public void j71_consultationTab_listsServicesByPage() throws Exception {
		TwzxFragment tab = openTab("u1", "pat");
		assertTrue(TestServer.idleUntil(() -> tab.serviceItems.size() == 2, 15000));
		assertEquals("buyer=u1&start=0&size=30", TestServer.lastRequest("/service/list").query);
		ListView list = pull(tab).getRefreshableView();
		assertEquals(Arrays.asList("李医生", "王医生"), ScreenTestSupport.rows(list, R.id.tv_name));
		ScreenTestSupport.pull(pull(tab), false);
		assertTrue(TestServer.idleUntil(() -> tab.serviceItems.size() == 3, 15000));
		assertEquals("buyer=u1&start=30&size=30", TestServer.lastRequest("/service/list").query);
		assertEquals("订单单号 o1\n付款账号 u1@example.com\n订单价格 20.0", tapOverdue(list, 0));

		tab.getView().findViewById(R.id.person_iv).performClick();
		Intent file = shadowOf(tab.getActivity()).getNextStartedActivity();
		assertEquals(PatientInfoDetailActivity.class.getName(), file.getComponent().getClassName());
		assertEquals("u1", file.getStringExtra("uid"));
		assertEquals("d1", file.getStringExtra("bdocuid"));
	}

	// J71: CurrentServiceFragment (咨询), which no screen hosts, lists the services as it shows; a
	// tapped overdue one offers the refund dialog
	@Test
	public void j71_currentServiceFragment_overdueRowOffersRefund() {
		ScreenTestSupport.signIn("u1", "13800000000").setUid("u1");
		VisitApp.currentUser.setType("pat");
		CurrentServiceFragment f = new CurrentServiceFragment();
		FragmentTestSupport.host(f);
		assertTrue(TestServer.idleUntil(() -> f.dataList.size() == 2, 15000));
		ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.notifications_pull_listview)).getRefreshableView();
		assertEquals("订单单号 o1\n付款账号 u1@example.com\n订单价格 20.0", tapOverdue(list, 0));
	}

	// J71 rules: a doctor's tab lists his consultations by seller; a patient with none → 暂无内容
	@Test
	public void j71_rules_doctorBySeller_noneForPatient() throws Exception {
		TwzxFragment doc = openTab("d1", "doc");
		assertTrue(TestServer.idleUntil(() -> doc.serviceItems.size() == 1, 15000));
		assertEquals("seller=d1&start=0&size=30", TestServer.lastRequest("/doc/chat/list").query);

		ScreenTestSupport.resetStatics();
		EventBus.getDefault().register(VisitApp.getInstance());
		TwzxFragment none = openTab("u9", "pat");
		// the first page's reply lands while 还没有病例 holds the toast back; a pull asks again
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/service/list") != null, 15000));
		TestServer.idleUntil(() -> false, 300);
		ScreenTestSupport.setStatic(com.rennevan.visit.util.ToastUtils.class, "canShow", true);
		ScreenTestSupport.pull(pull(none), true);
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.toastIs("暂无内容"), 15000));
		assertEquals("buyer=u9&start=0&size=30", TestServer.lastRequest("/service/list").query);
		assertEquals(0, none.serviceItems.size());
	}
}
