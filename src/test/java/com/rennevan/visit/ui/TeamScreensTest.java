/*
 * Drives the team screens under Robolectric against the test server. Each test signs in a user of
 * a given type, waits for a screen's request to be answered, and only then reads its views. setUp
 * and tearDown reset static app state, and each test registers the app object on the default
 * EventBus again. Recorded requests are cleared per test, so lastRequest sees only this test's
 * calls. Navigation is read from the shadow activity's next started intent, and the following
 * screen is built from that same intent so its extras arrive exactly as the earlier screen set
 * them.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Teams (J101): 我的管辖 TeamManageActivity → TeamMemberActivity ("teamname", "tkey") → a doctor;
 * the team card TeamInfoDetailActivity ("teamname", "tkey") → its QR code; 申请列表
 * TeamInviteListActivity (no extras) agree/reject; 我的团队 MyTeamActivity (no extras). Nothing in
 * the tree starts TeamManageActivity or MyTeamActivity: they are started as their code expects.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamScreensTest {

	@BeforeClass
	public static void startServer() {
		// Runs once for the class; tests only clear the recorded requests.
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		// Called before and after every test so no signed-in user or static flag carries over
		// between tests.
		ScreenTestSupport.resetStatics();
		// Registered after the reset so the app object listens on the bus for this test.
		EventBus.getDefault().register(VisitApp.getInstance());
		// Lets lastRequest and the null checks see only requests made by this test.
		TestServer.clearRequests();
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	/**
	 * Signs in with a fixed phone number, then sets the uid and type on the current user. The type
	 * "doc" or "pat" decides which list and request MyTeamActivity uses, as the two myTeam tests
	 * show.
	 */
	private static void signIn(String uid, String type) {
		ScreenTestSupport.signIn(uid, "13800000000").setUid(uid);
		VisitApp.currentUser.setType(type);
	}

	private static ListView pullList(Activity a) {
		// The team list, request list and my-team screens share this pull-to-refresh id; rows and
		// taps act on its inner ListView.
		return ((PullToRefreshListView) a.findViewById(R.id.doctor_pull_listview)).getRefreshableView();
	}

	private static int items(ListView list) {
		// Counts data rows only: the list's adapter is a HeaderViewListAdapter, so the wrapped
		// adapter leaves out header and footer views.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static Intent next(Activity a, Class<? extends Activity> screen) {
		// Consumes the next started intent, so successive calls check navigations in order; if
		// nothing was started, i is null and the call fails.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	// J101: my teams → a team's members grouped by initial (a name without pinyin is spelled) → the
	// doctor; a row without a team key opens nothing; pending requests show a banner to 申请列表
	@Test
	public void j101_teamToMembersToDoctor() {
		signIn("doc1", "doc");
		TeamManageActivity m = ScreenTestSupport.start(TeamManageActivity.class);
		assertEquals("我的管辖", m.titleTextView.getText().toString());
		ListView teams = pullList(m);
		// Two teams come back; the second row has no team key.
		assertTrue(TestServer.idleUntil(() -> items(teams) == 2, 15000));
		assertEquals("docuid=doc1", TestServer.lastRequest("/team/manage/list").query);
		assertEquals(Arrays.asList("脾胃病团队", "无团队号"), ScreenTestSupport.rows(teams, R.id.tv_2));
		ScreenTestSupport.tapRow(teams, 1);
		// The keyless row must start nothing, which getNextStartedActivity reports as null.
		assertNull(shadowOf(m).getNextStartedActivity());
		ScreenTestSupport.tapRow(teams, 0);
		Intent team = next(m, TeamMemberActivity.class);

		// Built from the captured intent so teamname and tkey are exactly what the team row put in
		// it.
		TeamMemberActivity a = Robolectric.buildActivity(TeamMemberActivity.class, team).setup().get();
		assertEquals("脾胃病团队", a.titleTextView.getText().toString());
		ExpandableListView members = ((PullToRefreshExpandableListView) a.findViewById(R.id.cardholder_listview)).getRefreshableView();
		View banner = a.findViewById(R.id.layout_zoumadeng);
		ExpandableListAdapter groups = members.getExpandableListAdapter();
		// Waits until the members are grouped under three initials and the pending-request banner
		// is visible.
		assertTrue(TestServer.idleUntil(() -> groups.getGroupCount() == 3 && banner.getVisibility() == View.VISIBLE, 15000));
		assertEquals(Arrays.asList("C", "L", "W"), Arrays.asList(groups.getGroup(0), groups.getGroup(1), groups.getGroup(2)));
		// performItemClick needs a flat list position: group 1, child 0 is packed, mapped to its
		// flat index, then offset by getHeaderViewsCount for headers the pull-to-refresh list may
		// add.
		int flat = members.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)) + members.getHeaderViewsCount();
		// The child view comes from the adapter only to be passed along; the click is routed by
		// the flat position.
		members.performItemClick(groups.getChildView(1, 0, false, null, members), flat, 0);
		Intent doctor = next(a, NewDocInfoActivity.class);
		// The first member under L is the doctor with uid d3.
		assertEquals("d3", doctor.getStringExtra("uid"));
		assertEquals("李医生", doctor.getStringExtra("docname"));

		TextView invites = (TextView) a.findViewById(R.id.tv_zoumadeng);
		assertEquals("有1位新成员申请加入团队，点击查看详细", invites.getText().toString());
		invites.performClick();
		next(a, TeamInviteListActivity.class);
		// searchBt is the title bar's right button; on this screen it opens the team card with the
		// same key and name.
		a.searchBt.performClick();
		Intent card = next(a, TeamInfoDetailActivity.class);
		assertEquals("t1", card.getStringExtra("tkey"));
		assertEquals("脾胃病团队", card.getStringExtra("teamname"));
	}

	// J101: the team card shows the team and opens its QR code
	@Test
	public void j101_teamCardToQrCode() {
		signIn("doc1", "doc");
		// Started directly with the two extras the member screen passes.
		TeamInfoDetailActivity a = Robolectric.buildActivity(TeamInfoDetailActivity.class, new Intent()
				.putExtra("teamname", "脾胃病团队").putExtra("tkey", "t1")).setup().get();
		TextView status = (TextView) a.findViewById(R.id.tv_status);
		// Waits for the status line, which shows the team key once the /team/info/detail reply is
		// applied.
		assertTrue(TestServer.idleUntil(() -> "团队号：t1".equals(status.getText().toString()), 15000));
		assertEquals("tkey=t1", TestServer.lastRequest("/team/info/detail").query);
		assertEquals("专注脾胃病", ((TextView) a.findViewById(R.id.info_desc_tv)).getText().toString());
		assertEquals("可以邀请成员加入", ((TextView) a.findViewById(R.id.id_invite_tv)).getText().toString());
		// The QR intent also carries realpath tr1 from the detail reply, so it is only checked
		// after that reply has arrived.
		a.findViewById(R.id.id_qrcode_layout).performClick();
		Intent qr = next(a, QRCodeShowActivity.class);
		assertEquals("t1", qr.getStringExtra("tkey"));
		assertEquals("tr1", qr.getStringExtra("realpath"));
		assertEquals("脾胃病团队", qr.getStringExtra("teamname"));
	}

	// J101: agreeing or rejecting a request sends the audit (Base64 JSON), says 审核成功 and reloads the list
	@Test
	public void j101_requests_agreeAndReject() throws Exception {
		signIn("doc1", "doc");
		TeamInviteListActivity a = ScreenTestSupport.start(TeamInviteListActivity.class);
		assertEquals("申请列表", a.titleTextView.getText().toString());
		ListView list = pullList(a);
		assertTrue(TestServer.idleUntil(() -> items(list) == 1, 15000));
		assertEquals(Arrays.asList("申请加入脾胃病团队"), ScreenTestSupport.rows(list, R.id.tv_job));
		// One row view is built from the wrapped adapter, and both buttons are clicked on it.
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		for (String action : new String[] { "agree", "reject" }) {
			// Cleared each round so the reload awaited below is the one this click caused.
			TestServer.clearRequests();
			// Reset each round because ToastUtils can drop a toast that closely follows another;
			// ShadowToast.reset also clears the first round's toast.
			ScreenTestSupport.setStatic(ToastUtils.class, "canShow", true);
			ShadowToast.reset();
			row.findViewById("agree".equals(action) ? R.id.agree_bt : R.id.reject_bt).performClick();
			// Success means the toast plus a new /team/invite/list request, which is the list
			// reloading.
			assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.toastIs("审核成功")
					&& TestServer.lastRequest("/team/invite/list") != null, 15000));
			String audits = TestServer.lastRequest("/team/invite/" + action).form.get("audits");
			// The audits field is Base64 of UTF-8 JSON; the check looks for aid 7, adocuid d9 and
			// tkey t1 without fixing field order.
			String json = new String(Base64.decode(audits, Base64.DEFAULT), "UTF-8");
			assertTrue(json, json.contains("\"aid\":7") && json.contains("\"adocuid\":\"d9\"") && json.contains("\"tkey\":\"t1\""));
		}
	}

	// J101: a patient's doctors come 10 a page (pull up appends the next, pull down starts again);
	// a doctor opens his profile
	@Test
	public void j101_myTeam_patientsDoctorsPaged() throws Exception {
		signIn("p1", "pat");
		MyTeamActivity a = ScreenTestSupport.start(MyTeamActivity.class);
		assertEquals("我的团队", a.titleTextView.getText().toString());
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.doctor_pull_listview);
		assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
		ListView list = pull.getRefreshableView();
		// The first page holds two doctors.
		assertTrue(TestServer.idleUntil(() -> items(list) == 2, 15000));
		// false pulls from the end: the next page is requested with start=10&size=10, and its one
		// doctor is appended.
		ScreenTestSupport.pull(pull, false);
		assertTrue(TestServer.idleUntil(() -> items(list) == 3, 15000));
		assertEquals("start=10&size=10&uid=p1", TestServer.lastRequest("/patient/doctor/list").query);
		// Appended, not replaced: the two first-page rows stay ahead of the new one.
		assertEquals(Arrays.asList("王医生", "李医生", "张医生"), ScreenTestSupport.rows(list, R.id.tv_name));
		ScreenTestSupport.pull(pull, true);
		// Pulling from the start reloads page 0 and replaces the list, back to two rows.
		assertTrue(TestServer.idleUntil(() -> items(list) == 2, 15000));
		ScreenTestSupport.tapRow(list, 1);
		// Row 1 is uid d3; on the patient side the tap opens DoctorDetailActivity, not
		// NewDocInfoActivity.
		assertEquals("d3", next(a, DoctorDetailActivity.class).getStringExtra("uid"));
	}

	// J101 rule: a doctor sees his team's doctors, refreshed from the start only
	@Test
	public void j101_myTeam_doctorSeesHisTeam() {
		signIn("doc1", "doc");
		MyTeamActivity a = ScreenTestSupport.start(MyTeamActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.doctor_pull_listview);
		// A doctor gets PULL_FROM_START only, so nothing is appended, and the list comes from
		// /doctor/team/list rather than the patient endpoint.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());
		ListView list = pull.getRefreshableView();
		assertTrue(TestServer.idleUntil(() -> items(list) == 1, 15000));
		assertEquals("start=0&size=10&uid=doc1", TestServer.lastRequest("/doctor/team/list").query);
	}
}
