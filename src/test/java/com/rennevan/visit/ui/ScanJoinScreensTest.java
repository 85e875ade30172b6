/*
 * Checks the three screens opened after a code is scanned: joining a doctor's team, a doctor's
 * clinic and a group chat. Each test builds the scanned object by hand, opens the screen through
 * open with it in "result" and any member uids in "list", checks the labels, taps the join button
 * and waits on TestServer for the toast or for the screen to finish. The recorded request's form
 * fields are Base64 JSON decoded by decoded and compared as exact strings, so key order and
 * spacing matter. The signed-in user u1, set in setUp, is the uid that must appear as patient, new
 * member or already-present member.
 */
package com.rennevan.visit.ui;

import static com.lannevo.zyzk.ui.ScreenTestSupport.signIn;
import static com.lannevo.zyzk.ui.ScreenTestSupport.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.bean.ScanResultGroupchatDetail;
import com.rennevan.visit.http.responseBean.ScanResultInfoDocAddBean;
import com.rennevan.visit.http.responseBean.ScanResultInfoTeamAddBean;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import zyzk.server.StubServer.RecordedRequest;

/**
 * Join by a scanned code (J102): the visit main screen opens these with the scanned object in the
 * "result" extra (and, for a group, the members' uids in "list").
 */
@RunWith(RobolectricTestRunner.class)
public class ScanJoinScreensTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		// Static state is reset both before and after each test so a signed-in user or toast state
		// cannot carry over.
		ScreenTestSupport.resetStatics();
		TestServer.clearRequests();
		// u1 is later expected as the clinic's "patuid", the group's new member and the text of
		// tv_3.
		signIn("u1", "13800000001").setUid("u1");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	/**
	 * Every screen here gets both extras; with no members passed, "list" is an empty list, which
	 * the group screen counts as 0 people.
	 */
	private static <A extends Activity> A open(Class<A> screen, Serializable result, String... members) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		i.putExtra("result", result);
		i.putStringArrayListExtra("list", new ArrayList<String>(Arrays.asList(members)));
		return ScreenTestSupport.start(screen, i);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String decoded(String base64) {
		// The MIME decoder skips line separators, so an encoded value wrapped into lines still
		// decodes.
		return new String(java.util.Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
	}

	// J102: a doctor joins a team by its code; the request waits for review.
	@Test
	public void j102_teamInvite_join_submittedForReview() {
		ScanResultInfoTeamAddBean info = new ScanResultInfoTeamAddBean();
		info.idocuid = "d1";
		info.ldocuid = "d0";
		// The key set here is sent under the name "tkey".
		info.teamkey = "T8";
		info.idocname = "李医生";
		info.teamname = "脾胃团队";
		ScanResultTeamInviteActivity a = open(ScanResultTeamInviteActivity.class, info);
		assertEquals("李医生 邀请你加入", text(a, R.id.tv_1));
		assertEquals("脾胃团队", text(a, R.id.tv_2));

		a.findViewById(R.id.invite_bt).performClick();
		// A team join is not final: the toast says it waits for review, and the screen is not
		// checked for closing.
		assertTrue(TestServer.idleUntil(() -> toastIs("提交成功，请等待审核"), 10000));
		RecordedRequest r = TestServer.lastRequest("/zauth/team/add/adoc");
		// Compared as a literal string, so the JSON key order idocuid, ldocuid, tkey is part of
		// what is checked.
		assertEquals("{\"idocuid\":\"d1\",\"ldocuid\":\"d0\",\"tkey\":\"T8\"}", decoded(r.form.get("joins")));
	}

	// J102: a patient joins a doctor's clinic; joined, the screen closes.
	@Test
	public void j102_doctorClinic_join_joinedAndCloses() {
		ScanResultInfoDocAddBean info = new ScanResultInfoDocAddBean();
		info.diskey = "k1";
		info.docuid = "d1";
		info.docname = "王医生";
		info.hosname = "中医院";
		info.depname = "内科";
		info.disname = "胃痛";
		ScanResultDoctorAddActivity a = open(ScanResultDoctorAddActivity.class, info);
		assertEquals("王医生 邀请你加入", text(a, R.id.tv_1));
		// Hospital and department are joined with "-", and the disease name gets "专病门诊" appended
		// on tv_2.
		assertEquals("中医院-内科", text(a, R.id.tv_0));
		assertEquals("胃痛专病门诊", text(a, R.id.tv_2));
		// tv_3 shows the signed-in uid, u1.
		assertEquals("u1", text(a, R.id.tv_3));

		a.findViewById(R.id.invite_bt).performClick();
		assertTrue(TestServer.idleUntil(() -> toastIs("加入成功"), 10000));
		// Unlike the team case, a clinic join finishes the screen once "加入成功" appears.
		assertTrue(a.isFinishing());
		RecordedRequest r = TestServer.lastRequest("/zauth/patient/add/doc");
		// "patuid" comes from the signed-in user, not from the scanned object.
		assertEquals("{\"diskey\":\"k1\",\"patuid\":\"u1\",\"docuid\":\"d1\"}", decoded(r.form.get("details")));
	}

	/**
	 * Flag 0 lets the group be joined directly; flag 1 makes the button disabled, as the last test
	 * shows.
	 */
	private static ScanResultGroupchatDetail group(int inviteflag) {
		ScanResultGroupchatDetail g = new ScanResultGroupchatDetail();
		g.sid = "g1";
		g.name = "调理群";
		g.inviteflag = inviteflag;
		return g;
	}

	// J102: joining a group sends the user as the new member; the reply's members close the screen.
	@Test
	public void j102_groupChat_join_closesOnMembers() {
		// Two member uids give "共2人"; u1 is not among them, so the join button stays active.
		ScanResultGroupChatAddActivity a = open(ScanResultGroupChatAddActivity.class, group(0), "d1", "p2");
		assertEquals("调理群（共2人）", text(a, R.id.tv_1));
		Button join = (Button) a.findViewById(R.id.groupchat_add_bt);
		assertEquals("加入此群聊", join.getText().toString());

		join.performClick();
		// No toast is awaited here; the screen finishing is the only sign the reply was handled.
		assertTrue(TestServer.idleUntil(a::isFinishing, 10000));
		RecordedRequest r = TestServer.lastRequest("/zauth/groupchat/invite");
		assertEquals("g1", r.form.get("sid"));
		// The new member list holds only the signed-in uid, not the existing members.
		assertEquals("{\"uids\":[\"u1\"]}", decoded(r.form.get("uids")));
		assertEquals("{\"unames\":[\"张三\"]}", decoded(r.form.get("unames")));
	}

	// J102 rules: a member already cannot join again; a group whose invites need confirming cannot be joined directly.
	@Test
	public void j102_groupChat_memberAlready_orConfirmationOn_cannotJoin() {
		// With u1 already in "list", the button reads as joined and is disabled.
		Button member = (Button) open(ScanResultGroupChatAddActivity.class, group(0), "u1")
				.findViewById(R.id.groupchat_add_bt);
		assertEquals("您已加入此群聊", member.getText().toString());
		assertFalse(member.isEnabled());

		// With no members and confirmation on, the count shows 0 and joining is refused even
		// though u1 is not a member.
		ScanResultGroupChatAddActivity a = open(ScanResultGroupChatAddActivity.class, group(1));
		Button join = (Button) a.findViewById(R.id.groupchat_add_bt);
		assertEquals("群聊邀请确认已开启", join.getText().toString());
		assertFalse(join.isEnabled());
		assertEquals("调理群（共0人）", text(a, R.id.tv_1));
	}
}
