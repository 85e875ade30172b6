/*
 * Covers the visit screens that pick or edit a value and hand it back over the default EventBus.
 * Each test starts a screen with its caller's extras through start, waits on TestServer for lists
 * to load, taps rows or buttons and then reads the newest matching event from posted, which this
 * instance fills by subscribing to every event in setUp. Single-choice pickers share pick, which
 * also checks the listed rows and that the screen closes; multi-choice screens return their
 * checked items only on back. Where a screen talks to the server, the recorded query or decoded
 * form body is checked, and empty input is checked to show a toast, keep the screen open and send
 * nothing.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.ChangeEditContentEvent;
import com.rennevan.visit.eventbus.DocSelectDiseaseEvent;
import com.rennevan.visit.eventbus.IllListEvent;
import com.rennevan.visit.eventbus.PatientSelectEvent;
import com.rennevan.visit.eventbus.PatientVisittSelectEvent;
import com.rennevan.visit.eventbus.SymptomSelectEvent;
import com.rennevan.visit.eventbus.TimeSelectEvent;
import com.rennevan.visit.http.responseBean.DepartmentListResponseBean.DepartmentItemResponseBean;
import com.rennevan.visit.http.responseBean.DiseaseListResponseBean.DiseaseItemResponseBean;
import com.rennevan.visit.http.responseBean.DocPositionListResponseBean.DocPositionListInternResponseBean;
import com.rennevan.visit.http.responseBean.HospitalListResponseBean.HospitalItemResponseBean;
import com.rennevan.visit.http.responseBean.IdTypeGetResponseBean.IdTypeGetInternResponseBean;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.LabelsView;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/**
 * The visit part's pickers and small editors, each started with the extras its caller puts (their
 * callers come with layer L6): each returns its choice on the default EventBus, as the callers read it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionScreensTest {

	/** The caller's class name, as DocVisitAddActivity (layer L6) passes it. */
	private static final String FROM = "com.rennevan.visit.ui.DocVisitAddActivity";

	/**
	 * Every event delivered to this instance, in arrival order; JUnit makes a new instance per
	 * test, so it starts empty each time.
	 */
	private final List<Object> posted = new ArrayList<Object>();

	/**
	 * EventBus 2 finds subscriber methods by the name onEvent, and an Object parameter matches
	 * every posted event type.
	 */
	public void onEvent(Object event) {
		posted.add(event);
	}

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		// The application object is registered too, so any of its event handlers see the same
		// posts as in the app.
		EventBus.getDefault().register(VisitApp.getInstance());
		// Registering this instance is what fills posted; without it every last call would return
		// null.
		EventBus.getDefault().register(this);
		TestServer.clearRequests();
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	/**
	 * Scans from the newest event backwards, so a screen opened twice yields its latest result;
	 * null means no such event was posted.
	 */
	private <T> T last(Class<T> type) {
		for (int i = posted.size() - 1; i >= 0; i--) {
			if (type.isInstance(posted.get(i))) {
				return type.cast(posted.get(i));
			}
		}
		return null;
	}

	private static <A extends Activity> A start(Class<A> screen, Intent extras) {
		// setClass replaces any component, so callers pass a bare Intent holding only the extras.
		return ScreenTestSupport.start(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen));
	}

	private static ListView loaded(Activity a, int listId) {
		ListView list = a.findViewById(listId);
		// Fails the test if no row has arrived within 15000 ms.
		assertTrue(TestServer.idleUntil(() -> list.getAdapter().getCount() > 0, 15000));
		return list;
	}

	private static boolean checked(ListView list, int row) {
		// Asking the adapter for a fresh row (null convertView) reflects its current check state
		// rather than a row view drawn earlier.
		return list.getAdapter().getView(row, null, list).findViewById(R.id.iv_ok).getVisibility() == View.VISIBLE;
	}

	/** Opens a single-choice picker, checks the rows it lists and taps one: the picker closes. */
	private <T> T pick(Class<? extends Activity> screen, Intent extras, int textId, List<String> rows, int row,
			Class<T> result) {
		Activity a = start(screen, extras);
		// Every single-choice picker in this test uses the select_list id; only the text view id
		// differs.
		ListView list = loaded(a, R.id.select_list);
		assertEquals(rows, ScreenTestSupport.rows(list, textId));
		ScreenTestSupport.tapRow(list, row);
		// A single tap both picks and closes, with no confirm step.
		assertTrue(a.isFinishing());
		return last(result);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// J66, J73, J93: hospital → department (by hospital key) → disease (by both keys), title, ID type:
	// each lists its endpoint's reply and hands back the tapped item; no hospital key, no department list
	@Test
	public void j66_j73_j93_singlePickers_returnTheTappedItem() {
		assertEquals("Hospital A", pick(HospitalSelectListActivity.class, new Intent(), R.id.point_content,
				Arrays.asList("Hospital A"), 0, HospitalItemResponseBean.class).hname);

		DepartmentItemResponseBean dep = pick(DepartmentSelectListActivity.class, new Intent().putExtra("hKey", "h1"),
				R.id.point_content, Arrays.asList("内科", "外科"), 1, DepartmentItemResponseBean.class);
		assertEquals("k2", dep.dkey);
		// The "hKey" extra reaches the server as the hoskey query parameter, and it is the only
		// parameter.
		assertEquals("hoskey=h1", TestServer.lastRequest("/department/list").query);

		DiseaseItemResponseBean dis = pick(DiseaseSelectListActivity.class,
				new Intent().putExtra("hKey", "h1").putExtra("dKey", "k1"), R.id.tv_name,
				Arrays.asList("失眠", "胃痛", "头痛"), 1, DiseaseItemResponseBean.class);
		// Row 1 is "胃痛", whose key is s2.
		assertEquals("s2", dis.diskey);

		assertEquals("主任医师", pick(DocPositionSelectListActivity.class, new Intent(), R.id.point_content,
				Arrays.asList("主任医师", "副主任医师"), 0, DocPositionListInternResponseBean.class).posname);
		// The second row, "护照", carries certype "2".
		assertEquals("2", pick(IdTypeSelectListActivity.class, new Intent(), R.id.point_content,
				Arrays.asList("身份证", "护照"), 1, IdTypeGetInternResponseBean.class).certype);

		// Cleared so the department request made above cannot satisfy the null check below.
		TestServer.clearRequests();
		start(DepartmentSelectListActivity.class, new Intent());
		// The condition is never true, so this only lets pending work run for 200 ms; its result
		// is ignored.
		TestServer.idleUntil(() -> false, 200);
		assertNull(TestServer.lastRequest("/department/list"));
	}

	// J73: 擅长领域 is a multi-choice: taps toggle the check mark, back returns what stays checked
	@Test
	public void j73_doctorDiseases_toggle_andBackReturnsTheChecked() {
		DoctorDiseaseSelectListActivity a = start(DoctorDiseaseSelectListActivity.class,
				new Intent().putExtra("hKey", "h1").putExtra("dKey", "k1"));
		ListView list = loaded(a, R.id.select_list);
		// Row 0 on, row 2 on, row 0 off: only row 2, "头痛", stays checked.
		ScreenTestSupport.tapRow(list, 0);
		ScreenTestSupport.tapRow(list, 2);
		ScreenTestSupport.tapRow(list, 0);
		assertFalse(checked(list, 0));
		assertTrue(checked(list, 2));

		// Back is the only way this multi-choice screen returns its result.
		a.onBackPressed();
		List<DiseaseItemResponseBean> picked = last(DocSelectDiseaseEvent.class).data;
		assertEquals(1, picked.size());
		assertEquals("头痛", picked.get(0).disname);
	}

	// J73: the one-field editor returns its text under its title; empty → 内容不能为空
	@Test
	public void j73_changeContent_emptyRefused_textReturnedUnderItsTitle() {
		ChangeContentActivity a = start(ChangeContentActivity.class,
				new Intent().putExtra("title", "个人亮点").putExtra("hint", "请输入亮点"));
		EditText content = a.findViewById(R.id.content);
		assertEquals("请输入亮点", content.getHint().toString());
		// Tapping save with the field empty is refused and the screen stays open.
		a.title_right_tv.performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		content.setText("擅长针灸");
		a.title_right_tv.performClick();
		ChangeEditContentEvent e = last(ChangeEditContentEvent.class);
		assertEquals("个人亮点", e.title);
		assertEquals("擅长针灸", e.content);
		assertTrue(a.isFinishing());
	}

	// J75: the filter lists the diseases it is given; back returns the checked ones (nothing checked → nothing)
	@Test
	public void j75_patientFilter_backReturnsCheckedDiseases() {
		Intent i = new Intent().putStringArrayListExtra("diseases", new ArrayList<String>(Arrays.asList("失眠", "胃痛", "头痛")));
		PatientFilterSelectActivity a = start(PatientFilterSelectActivity.class, i);
		// Back with nothing checked posts no event at all, rather than an empty list.
		a.onBackPressed();
		assertNull(last(PatientSelectEvent.class));

		a = start(PatientFilterSelectActivity.class, i);
		ListView list = a.findViewById(R.id.listview2);
		assertEquals(Arrays.asList("失眠", "胃痛", "头痛"), ScreenTestSupport.rows(list, R.id.tv_name));
		// Taps 2, 0, 1, 1 leave rows 2 and 0 checked; the result keeps tap order, "头痛" then "失眠",
		// not list order.
		ScreenTestSupport.tapRow(list, 2);
		ScreenTestSupport.tapRow(list, 0);
		ScreenTestSupport.tapRow(list, 1);
		ScreenTestSupport.tapRow(list, 1);
		assertTrue(checked(list, 0));
		a.onBackPressed();
		assertEquals(Arrays.asList("头痛", "失眠"), last(PatientSelectEvent.class).list);
	}

	// J76: diseases are added as labels (blank → 病症不能为空); back returns the whole list
	@Test
	public void j76_illEdit_addsLabels_backReturnsList() {
		IllEditActivity a = start(IllEditActivity.class,
				new Intent().putStringArrayListExtra("list", new ArrayList<String>(Arrays.asList("头痛"))));
		EditText content = a.findViewById(R.id.content_et);
		// Whitespace only counts as blank and is refused.
		content.setText("  ");
		a.findViewById(R.id.submit_bt).performClick();
		assertEquals("病症不能为空", ShadowToast.getTextOfLatestToast());

		content.setText("咳嗽");
		a.findViewById(R.id.submit_bt).performClick();
		// Two labels: the "头痛" passed in plus the added "咳嗽".
		assertEquals(2, ((LabelsView) a.findViewById(R.id.yf_desc_tv)).getChildCount());
		// The field is cleared after each successful add.
		assertEquals("", content.getText().toString());

		a.onBackPressed();
		assertEquals(Arrays.asList("头痛", "咳嗽"), last(IllListEvent.class).list);
	}

	// J77: the patient's diseases are sent (Base64 JSON with patient and doctor) → 更新成功 and the list
	// goes back; none → 病人更新病症不能为空 and nothing is sent
	@Test
	public void j77_illUpdate_sendsDiseases_emptyRefused() throws Exception {
		IllUpdateEditActivity a = start(IllUpdateEditActivity.class, new Intent()
				.putStringArrayListExtra("list", new ArrayList<String>()).putExtra("uid", "p1").putExtra("bdocuid", "d1"));
		// With an empty list, saving is refused before any request is made.
		a.title_right_tv.performClick();
		assertEquals("病人更新病症不能为空", ShadowToast.getTextOfLatestToast());
		// Gives any request 200 ms to go out, so the null check below is meaningful.
		TestServer.idleUntil(() -> false, 200);
		assertNull(TestServer.lastRequest("/update/patient/disease"));

		// Toasts are switched on again here so the "更新成功" toast is recorded.
		ScreenTestSupport.setStatic(ToastUtils.class, "canShow", true);
		((EditText) a.findViewById(R.id.content_et)).setText("失眠");
		// The submit button only adds the disease to the list; the title button sends it.
		a.findViewById(R.id.submit_bt).performClick();
		a.title_right_tv.performClick();
		assertTrue(TestServer.idleUntil(a::isFinishing, 15000));
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("失眠"), last(IllListEvent.class).list);
		RecordedRequest sent = TestServer.lastRequest("/update/patient/disease");
		// Compared as parsed JSON, so key order in the sent body does not matter.
		assertEquals(JsonParser.parseString("{\"disease\":[\"失眠\"],\"patuid\":\"p1\",\"bdocuid\":\"d1\"}"),
				JsonParser.parseString(new String(Base64.decode(sent.form.get("disease"), Base64.DEFAULT),
						StandardCharsets.UTF_8)));
	}

	// J89: the doctor's patients, grouped by initial; a tapped patient goes back with the caller's
	// "from"; none picked → 请选择病人
	@Test
	public void j89_patientSelect_groupsByInitial_returnsPicked() {
		// The signed-in uid, doc1, is what the list request sends as uid.
		ScreenTestSupport.signIn("doc1", "13800000000").setUid("doc1");
		PatientSelectActivity a = start(PatientSelectActivity.class,
				new Intent().putExtra("from", FROM));
		ExpandableListView list = ((PullToRefreshExpandableListView) a.findViewById(R.id.cardholder_listview))
				.getRefreshableView();
		assertTrue(TestServer.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0, 15000));
		assertEquals("uid=doc1", TestServer.lastRequest("/patient/list").query);
		// Groups are headed by initial, L before Z, and the first group holds two patients.
		assertEquals("L", list.getExpandableListAdapter().getGroup(0));
		assertEquals("Z", list.getExpandableListAdapter().getGroup(1));
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));

		// Confirming before any patient is tapped is refused and the screen stays open.
		a.title_right_tv.performClick();
		assertEquals("请选择病人", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		// Child 1 of group 0 is mapped to a flat position, and the header count is added because
		// performItemClick positions include header views; that child is "刘六".
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
		list.performItemClick(null, flat + list.getHeaderViewsCount(), 0);
		a.title_right_tv.performClick();
		PatientVisittSelectEvent e = last(PatientVisittSelectEvent.class);
		// The "from" extra passed in comes back unchanged, so the caller can tell the result is
		// meant for it.
		assertEquals(FROM, e.from);
		assertEquals(1, e.selectList.size());
		assertEquals("刘六", e.selectList.get(0).name);
		assertTrue(a.isFinishing());
	}

	// J89: the visit's dates are picked in a date dialog; both are needed before 确定 returns them
	@Test
	public void j89_visitTime_needsBothDates_returnsThem() {
		DocVisitTimeSettingActivity a = start(DocVisitTimeSettingActivity.class, new Intent());
		// Neither date is set yet, so confirming is refused.
		a.title_right_tv.performClick();
		assertEquals("请选择开始时间或结束时间", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		// DatePicker months are zero-based: month 0 shows as 1 and month 1 as 2, and no zero
		// padding is added, giving "2024-1-5" and "2024-2-10".
		pickDate(a.findViewById(R.id.tv_1), 2024, 0, 5);
		pickDate(a.findViewById(R.id.tv_2), 2024, 1, 10);
		assertEquals("2024-1-5", text(a, R.id.tv_1));
		a.title_right_tv.performClick();
		TimeSelectEvent e = last(TimeSelectEvent.class);
		// The summary text joins both dates with the "开始:" and "结束:" labels.
		assertEquals("开始:2024-1-5 结束:2024-2-10", e.content);
		assertEquals("2024-1-5", e.stime);
		assertEquals("2024-2-10", e.etime);
		assertTrue(a.isFinishing());
	}

	/**
	 * Clicking the field opens a date dialog; the date is set on its DatePicker and confirmed.
	 */
	private static void pickDate(View field, int year, int month, int day) {
		field.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(dialog).getView()).updateDate(year, month, day);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the dialog's confirm handler has updated the field before the
		// caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// J92: symptoms by body position: the first position's symptoms come at once, another position
	// replaces them, picks from both go back on back with the caller's flag; 查看说明 shows its text
	@Test
	public void j92_symptomPositions_andDescIntro() {
		// The flag is not used by the screen's lists; it is only echoed back in the event.
		SymptomPositionSelectActivity a = start(SymptomPositionSelectActivity.class, new Intent().putExtra("flag", 1));
		ListView positions = loaded(a, R.id.listview1);
		ListView details = loaded(a, R.id.listview2);
		// Details for the first position are fetched without any tap, with kindid=1.
		assertEquals("kindid=1", TestServer.lastRequest("/symptom/detail/list").query);
		assertTrue(checked(positions, 0));
		// Picks row 1 of the first position's details ("头晕") before switching positions.
		ScreenTestSupport.tapRow(details, 1);

		ScreenTestSupport.tapRow(positions, 1);
		// Switching position replaces the details list; the new position has a single symptom,
		// "胸闷".
		assertTrue(TestServer.idleUntil(() -> details.getAdapter().getCount() == 1, 15000));
		assertEquals(Arrays.asList("胸闷"), ScreenTestSupport.rows(details, R.id.tv_name));
		assertTrue(checked(positions, 1));
		assertFalse(checked(positions, 0));
		// Picks are kept across positions, so this adds "胸闷" to the earlier "头晕".
		ScreenTestSupport.tapRow(details, 0);

		a.onBackPressed();
		SymptomSelectEvent e = last(SymptomSelectEvent.class);
		assertEquals(1, e.flag);
		assertEquals("头晕", e.list.get(0).sname);
		// The second pick, the symptom from the second position, has id 21; picks come back in tap
		// order.
		assertEquals(21, e.list.get(1).id);

		ScreenTestSupport.signIn("doc1", "13800000000").setUid("doc1");
		// The fdes and sdes extras choose which description is loaded; it arrives from the server,
		// so the text is awaited.
		DescIntroActivity intro = start(DescIntroActivity.class, new Intent().putExtra("fdes", 1).putExtra("sdes", 0));
		assertTrue(TestServer.idleUntil(() -> !text(intro, R.id.tv_desc_intro).isEmpty(), 15000));
		assertEquals("请上传舌头的正面照片", text(intro, R.id.tv_desc_intro));
	}
}
