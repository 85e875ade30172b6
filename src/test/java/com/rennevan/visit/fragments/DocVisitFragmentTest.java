/*
 * Drives the doctor's follow-up tab and its add flow against the stub server, signed in as doctor
 * doc1. The tab is hosted through FragmentTestSupport and fills its list from /doc/visit/list.
 * Paging is checked through the query strings the stub records. The add screen, the patient picker
 * and the date picker are each built from the intent the previous screen started, so every choice
 * flows back into the add screen's fields before submit. A send is checked by decoding the Base64
 * details form field as JSON and by the tab reloading its first page.
 */
package com.rennevan.visit.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.fragments.FragmentTestSupport;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.ui.DocVisitAddActivity;
import com.rennevan.visit.ui.DocVisitDetailActivity;
import com.rennevan.visit.ui.DocVisitTimeSettingActivity;
import com.rennevan.visit.ui.PatientSelectActivity;
import com.rennevan.visit.widget.ListAlertDialog;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/**
 * The doctor's follow-ups (J89): DocVisitFragment, the visit tab of VisitMainActivity, and its 添加
 * screen DocVisitAddActivity with the patient and date pickers it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DocVisitFragmentTest {

	@BeforeClass
	public static void startServer() {
		// Must run before ApiUrls is loaded, or TestServer.start throws on the mismatched
		// BASE_URL.
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		// VisitApp is registered on the default bus created after resetStatics, so it receives
		// this test's events.
		EventBus.getDefault().register(VisitApp.getInstance());
		TestServer.clearRequests();
		// The uid set here is the doc1 that every list query below carries.
		ScreenTestSupport.signIn("doc1", "13800000000").setUid("doc1");
		VisitApp.currentUser.setType("doc");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	private static ListView visits(DocVisitFragment tab) {
		ListView list = ((PullToRefreshListView) tab.getView().findViewById(R.id.doctor_pull_listview))
				.getRefreshableView();
		// Fails the test unless the first page's two visit titles appear within 15 s.
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.rows(list, R.id.tv_visit_title).size() == 2, 15000));
		return list;
	}

	private static Intent next(Activity a, Class<?> screen) {
		// Each call takes the next intent off the activity's queue, so the calls must follow the
		// order of the clicks that started the screens.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// J89 (rules): the sent follow-ups page by 10 — a pull up appends the next page, a pull down
	// replaces the list with the first; a row opens its detail by its fdid
	@Test
	public void j89_sentVisits_pageAndOpenDetail() throws Exception {
		DocVisitFragment tab = new DocVisitFragment();
		Activity host = FragmentTestSupport.host(tab);
		ListView list = visits(tab);
		assertEquals("随访", ((TextView) tab.getView().findViewById(R.id.title_name)).getText().toString());
		assertEquals(Arrays.asList("术后三月随访", "失眠复诊随访"), ScreenTestSupport.rows(list, R.id.tv_visit_title));
		// The first page asks for start=0 with a page size of 10.
		assertEquals("start=0&size=10&uid=doc1", TestServer.lastRequest("/doc/visit/list").query);

		PullToRefreshListView pull = (PullToRefreshListView) tab.getView().findViewById(R.id.doctor_pull_listview);
		// A pull up (false) appends page two, which starts at 10: 2 rows + 1 = 3.
		ScreenTestSupport.pull(pull, false);
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.rows(list, R.id.tv_visit_title).size() == 3, 15000));
		assertEquals("start=10&size=10&uid=doc1", TestServer.lastRequest("/doc/visit/list").query);
		ScreenTestSupport.pull(pull, true);
		// A pull down (true) brings the list back from 3 rows to 2, which shows it replaced the
		// list rather than appending.
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.rows(list, R.id.tv_visit_title).size() == 2, 15000));

		ScreenTestSupport.tapRow(list, 1);
		// Row 1 is the second visit, whose fdid in the stub data is 8.
		assertEquals(8, next(host, DocVisitDetailActivity.class).getIntExtra("fdid", 0));
	}

	// J89: 添加 → template, patients and dates → 发送成功, the screen closes and the tab reloads its
	// first page; with no patient picked, 请选择病人 and nothing is sent
	@Test
	public void j89_sendFollowUp() throws Exception {
		DocVisitFragment tab = new DocVisitFragment();
		Activity host = FragmentTestSupport.host(tab);
		ListView sent = visits(tab);
		// Page two is loaded first so that the later reload, dropping from 3 rows to 2, proves the
		// tab replaced its list.
		ScreenTestSupport.pull((PullToRefreshListView) tab.getView().findViewById(R.id.doctor_pull_listview), false);
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.rows(sent, R.id.tv_visit_title).size() == 3, 15000));
		// right_tv is the 添加 entry; the intent it starts is used to build the add screen.
		tab.getView().findViewById(R.id.right_tv).performClick();
		DocVisitAddActivity add = Robolectric.buildActivity(DocVisitAddActivity.class,
				next(host, DocVisitAddActivity.class)).setup().get();

		add.findViewById(R.id.submit_bt).performClick();
		// With no patient chosen, submit only shows the toast.
		assertEquals("请选择病人", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.tv_1).performClick();
		// The template list comes from a request, so the test waits until the dialog exists.
		assertTrue(TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ListAlertDialog, 15000));
		ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.list);
		// Each item is "title\nsubtitle"; after the tap the field shows only the title line.
		assertEquals("慢病随访\n慢病用药情况", types.getAdapter().getItem(1));
		ScreenTestSupport.tapRow(types, 1);
		assertEquals("慢病随访", text(add, R.id.tv_1));

		add.findViewById(R.id.tv_2).performClick();
		Intent pickPatients = next(add, PatientSelectActivity.class);
		assertEquals(DocVisitAddActivity.class.getName(), pickPatients.getStringExtra("from"));
		PatientSelectActivity patients = Robolectric.buildActivity(PatientSelectActivity.class, pickPatients)
				.setup().get();
		ExpandableListView list = ((PullToRefreshExpandableListView) patients.findViewById(R.id.cardholder_listview))
				.getRefreshableView();
		assertTrue(TestServer.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0, 15000));
		// Child 1 of group 0 is turned into a flat position, and the header count is added because
		// performItemClick counts header rows. This child is the patient p3 seen in the sent body.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
		list.performItemClick(null, flat + list.getHeaderViewsCount(), 0);
		// Confirming through the picker's title button hands the choice back; the add screen then
		// counts one participant.
		patients.title_right_tv.performClick();
		assertEquals("共有1位用户参与", text(add, R.id.tv_2));

		add.findViewById(R.id.tv_3).performClick();
		DocVisitTimeSettingActivity time = Robolectric.buildActivity(DocVisitTimeSettingActivity.class,
				next(add, DocVisitTimeSettingActivity.class)).setup().get();
		// DatePicker months are zero-based: 0 is January and 1 is February. The field therefore
		// reads 2024-1-5 and 2024-2-10, with no zero padding.
		pickDate(time.findViewById(R.id.tv_1), 2024, 0, 5);
		pickDate(time.findViewById(R.id.tv_2), 2024, 1, 10);
		time.title_right_tv.performClick();
		assertEquals("开始:2024-1-5 结束:2024-2-10", text(add, R.id.tv_3));

		// Cleared so that the lookups below see only the send and the reload it triggers.
		TestServer.clearRequests();
		// Without advancing the clock, the success toast could be suppressed, and the assertion
		// would read the earlier 请选择病人.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // toasts show again
		add.findViewById(R.id.submit_bt).performClick();
		// The add screen finishes only after the send has succeeded.
		assertTrue(TestServer.idleUntil(add::isFinishing, 15000));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		RecordedRequest added = TestServer.lastRequest("/doc/visit/add");
		// Both sides are parsed so key order and spacing do not matter. fmid 52 belongs to the
		// template picked at row 1, and each date gets a 00:00:00 time.
		assertEquals(JsonParser.parseString("{\"uids\":[\"p3\"],\"fmid\":52,\"sender\":\"doc1\","
				+ "\"stime\":\"2024-1-5 00:00:00\",\"etime\":\"2024-2-10 00:00:00\"}"),
				JsonParser.parseString(new String(Base64.decode(added.form.get("details"), Base64.DEFAULT),
						StandardCharsets.UTF_8)));
		// After the add screen closes, the tab reloads its first page, going from 3 rows back to
		// 2.
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.rows(sent, R.id.tv_visit_title).size() == 2, 15000));
		assertEquals("start=0&size=10&uid=doc1", TestServer.lastRequest("/doc/visit/list").query);
		assertFalse(host.isFinishing());
	}

	private static void pickDate(View field, int year, int month, int day) {
		// Opens the dialog, sets the date in the latest AlertDialog's DatePicker and confirms;
		// idling lets the listener write the field before the next pick.
		field.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(dialog).getView()).updateDate(year, month, day);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
