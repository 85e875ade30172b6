/*
 * Drives the booking screens under Robolectric against the shared stub server. Each test starts a
 * screen with the extras its caller would put, waits for server answers to fill lists and fields,
 * taps through, and follows each started intent into the next screen with start(). Requests are
 * checked by recorded query, form fields and file counts, with JSON fields decoded from Base64 and
 * compared as parsed trees. The test registers itself on the EventBus to collect
 * SubscriberExceptionEvent, so a subscriber that throws counts against the questionnaire test.
 * Image-loader network downloads are denied during each test and allowed again afterwards.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.widget.CustomMessageDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;
import zyzk.server.StubServer.RecordedRequest;

/**
 * Booking (J92): slot → disease → case description, symptoms and photos; the real-name details
 * a booking needs (J93); the booking history with a booking's detail and its cancellation (J94).
 * Each screen is started with the extras its caller puts (the doctor's profile passes "uid").
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationScreensTest {

	/**
	 * Exceptions raised inside bus subscribers during a test; the questionnaire test requires this
	 * list to be empty.
	 */
	private final List<SubscriberExceptionEvent> failedHandlers = new ArrayList<SubscriberExceptionEvent>();

	/**
	 * EventBus calls this by its onEvent name whenever a subscriber throws.
	 */
	public void onEvent(SubscriberExceptionEvent e) {
		failedHandlers.add(e);
	}

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		EventBus.getDefault().register(VisitApp.getInstance());
		// Registering this object is what routes SubscriberExceptionEvent to onEvent.
		EventBus.getDefault().register(this);
		TestServer.clearRequests();
		ScreenTestSupport.signIn("p1", "13800000000").setUid("p1");
		VisitApp.currentUser.setType("pat");
		// RegistrationPersonInfoEditAcitivity shows a sample picture from a fixed outside address:
		// no test may reach it
		ImageLoader.getInstance().denyNetworkDownloads(true);
	}

	@After
	public void tearDown() throws Exception {
		// Allows downloads again, so the ImageLoader singleton is not left blocking later tests.
		ImageLoader.getInstance().denyNetworkDownloads(false);
		ScreenTestSupport.resetStatics();
	}

	private static <A extends Activity> A start(Class<A> screen, Intent extras) {
		// setClass aims the caller's intent at the screen, so an intent taken from the previous
		// screen is reused whole, with all its extras.
		return ScreenTestSupport.start(screen, extras.setClass(VisitApp.getInstance(), screen));
	}

	private static Intent next(Activity a, Class<?> screen) {
		// Waits for the start, consumes it and checks its class; the intent is returned, so the
		// test can read its extras before building the screen.
		assertTrue(TestServer.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 15000));
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Waits until the list's data adapter holds exactly `rows` items. A list with header or footer
	 * views wraps its adapter in HeaderViewListAdapter, whose count includes those views, so the
	 * wrapped adapter is counted instead: with one header and 2 items, the outer count is 3 and
	 * the inner count is 2.
	 */
	private static ListView loaded(ListView list, int rows) {
		assertTrue(TestServer.idleUntil(() -> {
			Object adapter = list.getAdapter();
			if (adapter instanceof HeaderViewListAdapter) {
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			return ((android.widget.ListAdapter) adapter).getCount() == rows;
		}, 15000));
		return list;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Decodes a Base64 form field into UTF-8 text.
	 */
	private static String decoded(RecordedRequest r, String field) {
		return new String(Base64.decode(r.form.get(field), Base64.DEFAULT), StandardCharsets.UTF_8);
	}

	/** What a user's short wait does: ToastUtils shows the next toast again. */
	private static void toastsAgain() {
		// Two seconds of main-looper time, then the recorded toasts are cleared, so the next
		// assertion sees only a toast shown after this point.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ShadowToast.reset();
	}

	private static void submitRefused(Activity a, String toast) {
		// The wait comes before the tap, so the refusal toast is shown and recorded.
		toastsAgain();
		((BaseActivity) a).title_right_tv.performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** The add tile's photo dialog → 相册 → the gallery answers with a file. */
	private static void pickPhoto(Activity a, View addTile) throws Exception {
		// A small real file for the gallery result to point at, removed when the JVM exits.
		File picked = File.createTempFile("photo", ".png");
		picked.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(picked)) {
			out.write(new byte[] {1, 2, 3});
		}
		addTile.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ablum).performClick();
		// 相册 starts an ACTION_PICK for a result; the result is then fed back with the file's Uri
		// as data.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
	}

	/**
	 * The case editor is ready only once three server-driven parts are in: the description built
	 * from answers, the notice title, and the first-visit grid holding just its add tile.
	 */
	private static RegistrationInfoEditActivity caseEditor(Intent intent) {
		RegistrationInfoEditActivity a = start(RegistrationInfoEditActivity.class, intent);
		assertTrue(TestServer.idleUntil(() -> text(a, R.id.registration_desc_et).length() > 0
				&& text(a, R.id.tv_title_intro).length() > 0
				&& ((ViewGroup) a.findViewById(R.id.grid_layout1)).getChildCount() == 1, 15000));
		return a;
	}

	// J92: slot → disease → the case: answers fill the description; a first booking needs a
	// first-visit photo, then a current symptom; the case goes up with its photo, the first-visit
	// photo after it → 提交病例成功, and the whole booking flow closes
	@Test
	public void j92_bookAppointment() throws Exception {
		// uid is the doctor d5.
		RegistrationTimeSelectListActivity slots = start(RegistrationTimeSelectListActivity.class,
				new Intent().putExtra("uid", "d5"));
		ListView slotList = loaded(slots.findViewById(R.id.select_list), 2);
		// The first row's notice title loads separately, so it is awaited before the tap.
		assertTrue(TestServer.idleUntil(() -> "预约挂号声明".equals(((TextView) slotList.getAdapter()
				.getView(0, null, slotList).findViewById(R.id.tv_title_intro)).getText().toString()), 15000));
		ScreenTestSupport.tapRow(slotList, 0);
		// Tapping a slot runs a number check for the slot's id, 31, before disease selection
		// opens.
		Intent toDisease = next(slots, RegistrationDiseaseSelectListActivity.class);
		assertEquals("disid=31", TestServer.lastRequest("/num/check").query);

		RegistrationDiseaseSelectListActivity diseases = start(RegistrationDiseaseSelectListActivity.class, toDisease);
		ListView diseaseList = loaded(diseases.findViewById(R.id.select_list), 1);
		ScreenTestSupport.tapRow(diseaseList, 0);
		Intent toCase = next(diseases, RegistrationInfoEditActivity.class);
		// The picked disease's key k5 travels on to the case editor.
		assertEquals("k5", toCase.getStringExtra("diskey"));

		RegistrationInfoEditActivity edit = caseEditor(toCase);
		// The description is built from the saved answers as question number, question, colon and
		// chosen option.
		assertEquals("2.睡眠如何:差", text(edit, R.id.registration_desc_et));
		// 1 answered out of 3 questions.
		assertEquals("已做1题,一共3题", text(edit, R.id.symptom_qus_tv));
		assertEquals("提交须知", text(edit, R.id.tv_title_intro));
		submitRefused(edit, "第一次挂号,请上传图片");

		ViewGroup firstGrid = edit.findViewById(R.id.grid_layout1);
		// Tile 0 is the add tile; after a pick the grid holds the photo and the add tile.
		pickPhoto(edit, firstGrid.getChildAt(0));
		assertEquals(2, firstGrid.getChildCount());
		// With the first-visit photo in, the next refusal asks for a current symptom.
		submitRefused(edit, "请选择当前的病症");

		edit.findViewById(R.id.symptom_layout).performClick();
		SymptomPositionSelectActivity symptoms = start(SymptomPositionSelectActivity.class,
				next(edit, SymptomPositionSelectActivity.class));
		// Picks the first symptom, id 11 in the submitted JSON; going back puts its name 头痛 into
		// the editor.
		ScreenTestSupport.tapRow(loaded(symptoms.findViewById(R.id.listview2), 2), 0);
		symptoms.onBackPressed();
		assertEquals("头痛", text(edit, R.id.symptom_tv));

		ViewGroup grid = edit.findViewById(R.id.grid_layout);
		// The case photo goes into the other grid and travels with the case request.
		pickPhoto(edit, grid.getChildAt(0));
		assertEquals(2, grid.getChildCount());
		((EditText) edit.findViewById(R.id.gms_desc_et)).setText("青霉素");

		toastsAgain();
		edit.title_right_tv.performClick();
		assertTrue(TestServer.idleUntil(edit::isFinishing, 15000));
		assertEquals("提交病例成功", ShadowToast.getTextOfLatestToast());
		// docdisid is the slot id picked first; diskey and docuid come from the earlier screens.
		RecordedRequest info = TestServer.lastRequest("/registration/info/add");
		assertEquals("31", info.form.get("docdisid"));
		assertEquals("k5", info.form.get("diskey"));
		assertEquals("d5", info.form.get("docuid"));
		assertEquals("青霉素", info.form.get("allergy"));
		// Compared as parsed trees, so key order and spacing do not matter.
		assertEquals(JsonParser.parseString("{\"symptom\":[11]}"), JsonParser.parseString(decoded(info, "symptom")));
		// One file with the case; the first-visit photo goes in its own upload, for the signed-in
		// uid.
		assertEquals(1, info.fileNames.size());
		RecordedRequest first = TestServer.lastRequest("/img/first/upload");
		assertEquals("p1", first.form.get("uid"));
		assertEquals(1, first.fileNames.size());
		// A successful submit also closes the slot and disease screens.
		assertTrue(slots.isFinishing());
		assertTrue(diseases.isFinishing());
	}

	// J92 (rules): a doctor without slots → 抱歉,这位大夫目前没有挂号资源; a slot whose number check
	// carries a notice asks first, and 继续挂号 goes on with that slot
	@Test
	public void j92_noSlots_andSlotNotice() {
		// d6 has no slots, so only a toast results.
		start(RegistrationTimeSelectListActivity.class, new Intent().putExtra("uid", "d6"));
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.toastIs("抱歉,这位大夫目前没有挂号资源"), 15000));

		RegistrationTimeSelectListActivity slots = start(RegistrationTimeSelectListActivity.class,
				new Intent().putExtra("uid", "d5"));
		// Slot 1's number check answers with a notice, so a dialog shows and no screen starts
		// until it is confirmed.
		ScreenTestSupport.tapRow(loaded(slots.findViewById(R.id.select_list), 2), 1);
		assertTrue(TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomMessageDialog, 15000));
		CustomMessageDialog notice = (CustomMessageDialog) ShadowDialog.getLatestDialog();
		assertEquals("该时段只剩最后1个号", ((TextView) notice.findViewById(R.id.tv_msg)).getText().toString());
		assertNull(shadowOf(slots).peekNextStartedActivity());
		notice.findViewById(R.id.tv_ok).performClick();
		// Confirming goes on with the noticed slot: reg_time_id 32, with doctor d5 passed along.
		Intent toDisease = next(slots, RegistrationDiseaseSelectListActivity.class);
		assertEquals(32, toDisease.getIntExtra("reg_time_id", 0));
		assertEquals("d5", toDisease.getStringExtra("docuid"));
	}

	// J92: the description is answered page by page (a picture goes up for its question, a choice
	// replaced, another added); 保存 sends the answers and the case editor fetches them again
	@Test
	public void j92_describeIllness_questionnaire() throws Exception {
		// Opened with the extras the disease screen would put.
		RegistrationInfoEditActivity edit = caseEditor(new Intent().putExtra("docuid", "d5")
				.putExtra("diskey", "k5").putExtra("reg_time_id", 31));
		edit.findViewById(R.id.registration_desc_et).performClick();
		RegistrationSymptomQusActivity qus = start(RegistrationSymptomQusActivity.class,
				next(edit, RegistrationSymptomQusActivity.class));
		ViewPager pages = qus.findViewById(R.id.visit_pages);
		// The pages exist only after the questions load, so the adapter is awaited before three
		// pages are expected.
		assertTrue(TestServer.idleUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3, 15000));

		// The picture question's grid, found among the pager's pages.
		ViewGroup pictures = pages.findViewById(R.id.grid_layout);
		pickPhoto(qus, pictures.getChildAt(0));
		// The uploaded picture's returned name img91 tags the new cell, which sits ahead of the
		// add cell.
		assertTrue(TestServer.idleUntil(() -> pictures.getChildCount() == 2, 15000));
		assertEquals("img91", pictures.getChildAt(0).getTag());
		// The upload names the question, 201, that the picture answers.
		assertEquals("201", TestServer.lastRequest("/visit/pic/upload").form.get("qusid"));

		// Option ids double as view ids; 2021 ends up the only pick sent for 202.
		pages.findViewById(2021).performClick();
		pages.setCurrentItem(2);
		((ViewGroup) pages.findViewById(R.id.ll_visit_check)).getChildAt(1).performClick();
		// Clearing the log here means the /visit/detail wait below sees only the fetch made after
		// saving.
		TestServer.clearRequests();
		qus.title_right_tv.performClick();
		assertTrue(TestServer.idleUntil(qus::isFinishing, 15000));
		RecordedRequest sent = TestServer.lastRequest("/registration/symptom/answer");
		assertEquals(JsonParser.parseString("{\"result\":[{\"qusid\":202,\"optid\":[2021]},{\"qusid\":203,\"optid\":[2032]}]}"),
				JsonParser.parseString(decoded(sent, "answer")));
		assertEquals("p1", sent.form.get("uid"));
		// "OK" empties the description and fetches the answers again to rebuild it
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/visit/detail") != null
				&& text(edit, R.id.registration_desc_et).length() > 0, 15000));
		// The refetch uses the signed-in uid with the docuid and diskey the editor was opened
		// with.
		assertEquals("uid=p1&docuid=d5&diskey=k5", TestServer.lastRequest("/visit/detail").query);
		// No bus subscriber may have thrown while the editor rebuilt its description.
		assertEquals(new ArrayList<SubscriberExceptionEvent>(), failedHandlers);
	}

	// J93: name, 登记号, ID type and number, ID photo → 提交成功; the number waits for a type, and a
	// missing number is refused with 证件号不能为空
	@Test
	public void j93_realNameDetails() throws Exception {
		RegistrationPersonInfoEditAcitivity a = start(RegistrationPersonInfoEditAcitivity.class, new Intent());
		// The notice title comes from the server; the phone row shows the signed-in uid p1.
		assertTrue(TestServer.idleUntil(() -> text(a, R.id.tv_title_intro).equals("实名说明"), 15000));
		assertEquals("p1", text(a, R.id.info_phone_tv));
		fill(a, R.id.info_name_layout, "王五");
		fill(a, R.id.register_num_layout, "R123");
		assertEquals("R123", text(a, R.id.register_num_tv));
		toastsAgain();
		// Tapping the number row before a type is chosen gives a toast and opens no editor.
		a.findViewById(R.id.id_num_layout).performClick();
		assertEquals("请选择证件类型", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).peekNextStartedActivity());

		a.findViewById(R.id.id_type_layout).performClick();
		IdTypeSelectListActivity types = start(IdTypeSelectListActivity.class, next(a, IdTypeSelectListActivity.class));
		// The first type, 身份证, is sent as certype 1 with its name.
		ScreenTestSupport.tapRow(loaded(types.findViewById(R.id.select_list), 2), 0);
		assertEquals("身份证", text(a, R.id.id_type_tv));
		submitRefused(a, "证件号不能为空");

		fill(a, R.id.id_num_layout, "110101199001011234");
		submitRefused(a, "请上传证件照片");
		ViewGroup grid = a.findViewById(R.id.grid_layout);
		// In this grid the add tile sits at index 1.
		pickPhoto(a, grid.getChildAt(1));
		assertEquals(2, grid.getChildCount());

		toastsAgain();
		a.title_right_tv.performClick();
		assertTrue(TestServer.idleUntil(a::isFinishing, 15000));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		RecordedRequest sent = TestServer.lastRequest("/registration/person/info/add");
		assertEquals("王五", sent.form.get("realname"));
		assertEquals("R123", sent.form.get("checknumber"));
		assertEquals("1", sent.form.get("certype"));
		assertEquals("身份证", sent.form.get("cername"));
		assertEquals("110101199001011234", sent.form.get("cernumber"));
		// One file: the ID photo.
		assertEquals(1, sent.fileNames.size());
	}

	/** A row opens the one-line editor with the row's title; its text comes back into the row. */
	private static void fill(Activity a, int rowId, String value) {
		// Opens the one-line editor for the row, types the value and saves with the bar's right
		// button; the editor closes at once, with no wait on the server.
		a.findViewById(rowId).performClick();
		PersonalInfoEdit2Activity editor = start(PersonalInfoEdit2Activity.class, next(a, PersonalInfoEdit2Activity.class));
		((EditText) editor.findViewById(R.id.content)).setText(value);
		editor.title_right_tv.performClick();
		assertTrue(editor.isFinishing());
	}

	// J94: the booking history with each booking's status, paged by 10; a booking opens its detail
	// (status, symptoms, answers); 取消挂号 → 取消挂号成功 and the detail reloads
	@Test
	public void j94_bookingHistory_detailAndCancel() throws Exception {
		RegistrationRecordActivity a = start(RegistrationRecordActivity.class, new Intent());
		PullToRefreshListView pull = a.findViewById(R.id.pull_listview);
		// The list lives inside the pull-to-refresh view; the first page holds two bookings.
		ListView list = loaded(pull.getRefreshableView(), 2);
		assertEquals(Arrays.asList("预约成功", "挂号取消"), ScreenTestSupport.rows(list, R.id.tv_status));
		// Loading more asks for start=10, size 10 and appends a third booking, so the offset
		// advances by the page size, not by the 2 rows received.
		ScreenTestSupport.pull(pull, false);
		loaded(list, 3);
		assertEquals("start=10&size=10&uid=p1", TestServer.lastRequest("/registration/record/list").query);
		assertEquals("正在审核", ScreenTestSupport.rows(list, R.id.tv_status).get(2));

		ScreenTestSupport.tapRow(list, 0);
		Intent open = next(a, NotiRegistrationSymptomDetailActivity.class);
		// The detail is opened by the booking's case id, 41.
		assertEquals(41, open.getIntExtra("mcaseid", 0));
		NotiRegistrationSymptomDetailActivity detail = start(NotiRegistrationSymptomDetailActivity.class, open);
		// Waits for the answers text before reading the other fields.
		assertTrue(TestServer.idleUntil(() -> text(detail, R.id.info_desc_tv).length() > 0, 15000));
		assertEquals("预约成功", text(detail, R.id.tv_status));
		assertEquals("头痛,头晕", text(detail, R.id.id_symptom_desc_tv));
		assertEquals("1.睡眠如何:差", text(detail, R.id.info_desc_tv));
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.grid_layout)).getChildCount());

		assertEquals("取消挂号", detail.title_right_tv.getText().toString());
		// Clearing the log here means the reload requests checked below are only those made after
		// cancelling.
		TestServer.clearRequests();
		toastsAgain();
		detail.title_right_tv.performClick();
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.toastIs("取消挂号成功"), 15000));
		// The cancel sends the case id as usercaseid.
		assertEquals("41", TestServer.lastRequest("/noti/registration/cancel").form.get("usercaseid"));
		// After the cancel the detail reloads both its visit detail and its symptom detail, and
		// the screen stays open.
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/registration/visit/detail") != null, 15000));
		assertEquals("mcaseid=41", TestServer.lastRequest("/registration/symptom/detail").query);
		assertFalse(detail.isFinishing());
	}
}
