/*
 * Robolectric tests drive VisitMainActivity against one local TestServer that each test class
 * starts once. Each test resets the app's statics, signs in a patient ("pat") or a doctor ("doc"),
 * may seed chat messages into DataCacheManager, starts the screen, and then polls
 * TestServer.idleUntil until the server's answers reach the views. Small helpers find the newest
 * confirm dialog, unwrap the pull lists' header adapter and test visibility. setUp registers
 * VisitApp on the default EventBus and pins VisitApp.ccbVersion to "0.5" so the update-check query
 * is fixed, and tearDown puts the saved version back.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.eventbus.AddTopicEvent;
import com.rennevan.visit.eventbus.PatientVisittSelectEvent;
import com.rennevan.visit.fragments.MessageFragment;
import com.rennevan.visit.http.responseBean.PatientListInternalResponseBean;
import com.rennevan.visit.im.MqttMessageRecModel;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/**
 * The follow-up home (J67) and its tabs 首页 (J97) and 消息 (J103): VisitMainActivity, which the
 * sign-up (J66) starts with no extras for the saved user ("pat" or "doc").
 */
@RunWith(RobolectricTestRunner.class)
public class VisitMainActivityTest {

	/**
	 * Holds VisitApp.ccbVersion from before setUp so tearDown can restore it and the "0.5"
	 * override stays inside these tests.
	 */
	private String version;

	@BeforeClass
	public static void startServer() {
		// Starting the server once per class means every test shares it, so setUp clears its
		// recorded requests.
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		// Registers the application on the default bus so events the screens post reach its
		// subscriber methods, as in the running app.
		EventBus.getDefault().register(VisitApp.getInstance());
		// Without this, lastRequest could return a request made by an earlier test.
		TestServer.clearRequests();
		version = VisitApp.ccbVersion;
		// This value shows up in the expected update-check query "mtp=1&version=0.5&apptype=PAT".
		VisitApp.ccbVersion = "0.5";
	}

	@After
	public void tearDown() throws Exception {
		VisitApp.ccbVersion = version;
		ScreenTestSupport.resetStatics();
	}

	private static void signIn(String uid, String type) {
		// The phone number is fixed and the uid is set again on the returned user; the type given
		// next decides which tabs the home screen shows.
		ScreenTestSupport.signIn(uid, "13900000009").setUid(uid);
		VisitApp.currentUser.setType(type);
	}

	/** A chat message kept for the signed-in user, as the push service stores it. */
	private static void message(String msgid, String sid, String from, String fromName, String text, long ts, int isRead) {
		// The record is tied to the current user's uid, so this must run after signIn; isRead 0
		// counts toward the unread badge and isRead 1 does not.
		MqttMessageRecModel m = new MqttMessageRecModel();
		m.currentUid = VisitApp.currentUser.getUid();
		m.msgid = msgid;
		m.sid = sid;
		m.fr = from;
		m.fn = fromName;
		// Every seeded record gets the same cname, and j103 expects it as the title of the "t-5"
		// conversation.
		m.cname = "脾胃病团队";
		m.m = text;
		m.ts = ts;
		m.isRead = isRead;
		DataCacheManager.getInstance(VisitApp.getInstance()).save(MqttMessageRecModel.class, m);
	}

	private static boolean shown(VisitMainActivity a, int id) {
		// Only VISIBLE counts, so both INVISIBLE and GONE give false.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The newest confirm dialog on screen (loading dialogs of the tabs come and go beside it). */
	private static Dialog confirmDialog() {
		Dialog confirm = null;
		// Loading dialogs lack tv_ok and are skipped; the loop keeps overwriting the result, so
		// the last showing match in the shadow's list wins.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.tv_ok) != null) {
				confirm = d;
			}
		}
		// Returns null when no confirm dialog is up, which the idleUntil conditions treat as not
		// yet.
		return confirm;
	}

	private static ListAdapter data(ListView list) {
		// The pull list wraps its data adapter with header and footer views, so unwrapping makes
		// position 0 the first data row; the cast fails if the list has no header adapter.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	// J67: a patient gets 首页, 名方, 找医生, 消息, 我的; an update offer shows (升级 or cancel);
	// unread chat messages and new doctors' check list put badges on 消息 and 我的
	@Test
	public void j67_patientShell_tabsUpdateDialogAndBadges() {
		signIn("p9", "pat");
		// Two unread messages (ts 1000 and 2000) and one read one (ts 500) in the same session, so
		// the 消息 badge should read "2".
		message("m1", "p-d1", "d1", "王医生", "您好", 1000, 0);
		message("m2", "p-d1", "d1", "王医生", "在吗", 2000, 0);
		message("m3", "p-d1", "d1", "王医生", "已读", 500, 1);
		VisitMainActivity a = ScreenTestSupport.start(VisitMainActivity.class);
		for (int id : new int[] {R.id.radio_main, R.id.radio_yf, R.id.radio_business_card, R.id.radio_message, R.id.radio_me}) {
			assertTrue(shown(a, id));
		}
		for (int id : new int[] {R.id.radio_visit, R.id.radio_patient, R.id.radio_knowledge, R.id.radio_zx}) {
			assertFalse(shown(a, id));
		}
		// The home screen opens on the "main" (首页) tab.
		assertEquals("main", a.tabHost.getCurrentTabTag());
		assertEquals("2", a.messageCountWarn.getText().toString());
		assertTrue(shown(a, R.id.main_message_count_warn));

		// The update offer and the 我的 badge both come from server answers, so the test waits up to
		// 15000 ms for both.
		assertTrue(TestServer.idleUntil(() -> confirmDialog() != null && a.meCountWarn.getVisibility() == View.VISIBLE, 15000));
		// apptype is PAT for a patient, and version comes from the pinned ccbVersion.
		assertEquals("mtp=1&version=0.5&apptype=PAT", TestServer.lastRequest("/update/check").query);
		Dialog update = confirmDialog();
		assertEquals("发现新版本:2.0", ((TextView) update.findViewById(R.id.tv_title)).getText().toString());
		// Cancelling the offer must close only the dialog and leave the activity running.
		update.findViewById(R.id.tv_cancel).performClick();
		assertFalse(update.isShowing());
		assertFalse(a.isFinishing());

		a.findViewById(R.id.radio_message).performClick();
		assertEquals("message", a.tabHost.getCurrentTabTag());
	}

	// J67: a doctor gets 首页, 随访, 患者, 消息, 我的; team applications or an unverified profile put
	// the badge on 我的
	@Test
	public void j67_doctorShell_tabsAndBadge() {
		signIn("d9", "doc");
		VisitMainActivity a = ScreenTestSupport.start(VisitMainActivity.class);
		for (int id : new int[] {R.id.radio_main, R.id.radio_visit, R.id.radio_patient, R.id.radio_message, R.id.radio_me}) {
			assertTrue(shown(a, id));
		}
		for (int id : new int[] {R.id.radio_yf, R.id.radio_business_card, R.id.radio_knowledge, R.id.radio_zx}) {
			assertFalse(shown(a, id));
		}
		// No messages are seeded for the doctor, so the message badge stays hidden.
		assertFalse(shown(a, R.id.main_message_count_warn));
		// The 我的 badge depends on both the profile and the team-invite answers, so the test waits
		// for both requests as well as the badge.
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/user/info") != null
				&& TestServer.lastRequest("/team/invite/list") != null && a.meCountWarn.getVisibility() == View.VISIBLE, 15000));
		assertEquals("uid=d9", TestServer.lastRequest("/user/info").query);
		// The new-doctors check list belongs to the patient shell only; a doctor never requests
		// it.
		assertNull(TestServer.lastRequest("/visit/new/check/list"));
	}

	// J97: the 首页 tab shows the announcement, the unread-notice dot and the topics; a praise is
	// sent and counted, a second one is refused (已经赞过); a topic is shared; the announcement is
	// closed; a pull up loads the next page (start=10); a posted topic (J100) reloads the first page
	@Test
	public void j97_feed_announcementTopicsPraiseShare() throws Exception {
		signIn("p9", "pat");
		VisitMainActivity a = ScreenTestSupport.start(VisitMainActivity.class);
		// The 首页 fragment is found by its tag "main", and its root view holds the pull list and
		// the announcement bar.
		View tab = a.getSupportFragmentManager().findFragmentByTag("main").getView();
		PullToRefreshListView pull = (PullToRefreshListView) tab.findViewById(R.id.pull_listview);
		ListView list = pull.getRefreshableView();
		// Two topic rows, the announcement bar and the unread-notice dot all arrive
		// asynchronously, so all three are polled together.
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.rows(list, R.id.tv_content).size() == 2
				&& tab.findViewById(R.id.layout_zoumadeng).getVisibility() == View.VISIBLE
				&& tab.findViewById(R.id.iv_new).getVisibility() == View.VISIBLE, 15000));
		assertEquals("本周六义诊", ((TextView) tab.findViewById(R.id.tv_zoumadeng)).getText().toString());
		// The first page starts at 0 with a page size of 10.
		assertEquals("uid=p9&start=0&size=10", TestServer.lastRequest("/topic/list").query);
		assertEquals(Arrays.asList("三伏贴怎么贴？", "失眠吃什么好"), ScreenTestSupport.rows(list, R.id.tv_content));

		// getView builds a fresh row for the first topic, whose praise area sends /praise; the row
		// count then becomes "5".
		data(list).getView(0, null, list).findViewById(R.id.layout_faver).performClick();
		assertTrue(TestServer.idleUntil(() -> "5".equals(ScreenTestSupport.rows(list, R.id.tv_faver_count).get(0)), 15000));
		RecordedRequest praise = TestServer.lastRequest("/praise");
		assertEquals("41", praise.form.get("detailid"));
		assertEquals("p9", praise.form.get("uid"));
		// Clearing the requests lets the test prove that the second praise sends nothing.
		TestServer.clearRequests();
		data(list).getView(0, null, list).findViewById(R.id.layout_faver).performClick();
		// The second praise is refused on the device with a toast, with no server round trip.
		assertEquals("已经赞过", ShadowToast.getTextOfLatestToast());
		// A condition that is never true just runs the loopers for 200 ms, giving any stray
		// request time to arrive before the check.
		TestServer.idleUntil(() -> false, 200);
		assertNull(TestServer.lastRequest("/praise"));

		data(list).getView(0, null, list).findViewById(R.id.layout_share).performClick();
		// Sharing hands the topic's url and title to OnekeyShare.
		assertEquals("http://example.org/t41", OnekeyShare.getLastShown().getUrl());
		assertEquals("三伏贴", OnekeyShare.getLastShown().getTitle());

		tab.findViewById(R.id.iv_close).performClick();
		// Closing hides the bar at once, before the server call is recorded.
		assertEquals(View.GONE, tab.findViewById(R.id.layout_zoumadeng).getVisibility());
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/announcement/close") != null, 15000));
		assertEquals("a1", TestServer.lastRequest("/announcement/close").form.get("aid"));

		// Pulling up asks for the next page: start 10 is the previous start 0 plus the page size
		// 10, and the third row is appended.
		ScreenTestSupport.pull(pull, false);
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.rows(list, R.id.tv_content).size() == 3, 15000));
		assertEquals("uid=p9&start=10&size=10", TestServer.lastRequest("/topic/list").query);

		// J100: a posted topic reloads the first page in place of the pages shown
		EventBus.getDefault().post(new AddTopicEvent());
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.rows(list, R.id.tv_content).size() != 3, 15000));
		assertEquals(Arrays.asList("三伏贴怎么贴？", "失眠吃什么好"), ScreenTestSupport.rows(list, R.id.tv_content));
	}

	// J103: the 消息 tab lists conversations newest first with their unread counts; a long press
	// deletes one (its messages and its count on the badge go); the doctor's + picks patients and
	// launches a group chat
	@Test
	public void j103_conversations_deleteAndGroupChat() {
		signIn("d9", "doc");
		// The "p-p1" messages (ts 2000 and 2100, both unread) outrank team "t-5" (ts 1500, read),
		// so 张三 sorts first and shows his latest text "还在吗".
		message("m1", "p-p1", "p1", "张三", "头痛", 2000, 0);
		message("m2", "p-p1", "p1", "张三", "还在吗", 2100, 0);
		message("m3", "t-5", "d9", "赵医生", "开会", 1500, 1);
		VisitMainActivity a = ScreenTestSupport.start(VisitMainActivity.class);
		a.findViewById(R.id.radio_message).performClick();
		// Runs the pending tab switch so the message fragment has a view to search.
		ShadowLooper.idleMainLooper();
		MessageFragment tab = (MessageFragment) a.getSupportFragmentManager().findFragmentByTag("message");
		ListView list = ((PullToRefreshListView) tab.getView().findViewById(R.id.notifications_pull_listview)).getRefreshableView();
		assertEquals(Arrays.asList("张三", "脾胃病团队"), ScreenTestSupport.rows(list, R.id.item_message_notification_title));
		assertEquals(Arrays.asList("还在吗", "开会"), ScreenTestSupport.rows(list, R.id.item_message_notification_content));
		// The row's bubble shows the conversation's two unread messages, and the shell badge
		// carries the same total.
		assertEquals("2", ScreenTestSupport.rows(list, R.id.has_bubble_count).get(0));
		assertEquals("2", a.messageCountWarn.getText().toString());

		// Skipping the header views makes the long press hit the first conversation.
		int position = list.getHeaderViewsCount();
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		Dialog confirm = confirmDialog();
		assertEquals("删除此条会话？", ((TextView) confirm.findViewById(R.id.tv_msg)).getText().toString());
		// Confirming removes the conversation's row, its cached messages and its unread count.
		confirm.findViewById(R.id.tv_ok).performClick();
		assertEquals(Arrays.asList("脾胃病团队"), ScreenTestSupport.rows(list, R.id.item_message_notification_title));
		// The deleted conversation held every unread message, so the badge disappears.
		assertFalse(shown(a, R.id.main_message_count_warn));
		assertTrue(DataCacheManager.getInstance(a).selectAllForEq(MqttMessageRecModel.class, "sid", "p-p1").isEmpty());

		View add = tab.getView().findViewById(R.id.searchBt);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		// The doctor's + starts PatientSelectActivity; the test then plays the picker's part by
		// posting its result event.
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(PatientSelectActivity.class.getName(), pick.getComponent().getClassName());
		PatientVisittSelectEvent picked = new PatientVisittSelectEvent();
		// The event carries back the "from" extra of the started intent, as the picker would.
		picked.from = pick.getStringExtra("from");
		picked.selectList = new ArrayList<PatientListInternalResponseBean>();
		for (String[] p : new String[][] {{"p1", "张三"}, {"p2", "李四"}}) {
			PatientListInternalResponseBean patient = new PatientListInternalResponseBean();
			patient.uid = p[0];
			patient.name = p[1];
			picked.selectList.add(patient);
		}
		EventBus.getDefault().post(picked);
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/groupchat/launch") != null, 15000));
		RecordedRequest launch = TestServer.lastRequest("/groupchat/launch");
		// A new group has no session yet, so sid is sent empty.
		assertEquals("", launch.form.get("sid"));
		// uids and unames are Base64-encoded JSON; the MIME decoder skips any line breaks in the
		// encoded field.
		assertEquals("{\"uids\":[\"p1\",\"p2\"]}", new String(Base64.getMimeDecoder().decode(launch.form.get("uids"))));
		assertEquals("{\"unames\":[\"张三\",\"李四\"]}", new String(Base64.getMimeDecoder().decode(launch.form.get("unames"))));
	}
}
