package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.EndRegistrationEvent;
import com.rennevan.visit.eventbus.ModifyQue2Event;
import com.rennevan.visit.eventbus.ModifyQue3Event;
import com.rennevan.visit.eventbus.ModifyQue5Event;
import com.rennevan.visit.eventbus.UserinfoRefreshEvent;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/**
 * The consultation sheet 问诊单 (J87): the preview's edit steps (Ques2/3/5PreviewActivity), the send
 * step (Ques8Activity) and HealthInfoEditActivity, started as QuesPreviewActivity starts them ("oid",
 * "docuid"); and the back rule of QuesBaseActivity, whose steps (Ques1–7Activity) are not in the
 * build yet, through a step of the same form.
 */
@RunWith(RobolectricTestRunner.class)
public class QuesStepsTest {

	private final List<Object> events = new ArrayList<Object>();

	public void onEvent(ModifyQue2Event e) {
		events.add(e);
	}

	public void onEvent(ModifyQue3Event e) {
		events.add(e);
	}

	public void onEvent(ModifyQue5Event e) {
		events.add(e);
	}

	public void onEvent(EndRegistrationEvent e) {
		events.add(e);
	}

	public void onEvent(UserinfoRefreshEvent e) {
		events.add(e);
	}

	/** A questionnaire step as Ques2Activity is one: QuesBaseActivity with the step's layout. */
	public static class Step extends QuesBaseActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_ques2, "症状描述");
		}
	}

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		EventBus.getDefault().register(VisitApp.getInstance());
		EventBus.getDefault().register(this);
		TestServer.clearRequests();
		ScreenTestSupport.signIn("p1", "13800000000").setUid("p1");
		VisitApp.currentUser.setType("pat");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	private static <A extends Activity> A open(Class<A> screen, String oid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("oid", oid).putExtra("docuid", "d1");
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	private static EditText edit(Activity a, int id) {
		return (EditText) a.findViewById(id);
	}

	private static String decode(String b64) {
		return new String(Base64.decode(b64, Base64.DEFAULT), StandardCharsets.UTF_8);
	}

	// J87: the complaint step shows the saved text; blank input is refused; the trimmed edit is
	// saved for the order, then the step closes and the preview is told
	@Test
	public void j87_complaint_isEdited() {
		Ques2PreviewActivity a = open(Ques2PreviewActivity.class, "o1");
		assertEquals("2/7", a.title_right_tv.getText().toString());
		assertTrue(TestServer.idleUntil(() -> edit(a, R.id.content_et).length() > 0, 15000));
		assertEquals("胃脘胀痛三天", edit(a, R.id.content_et).getText().toString());
		assertEquals("oid=o1", TestServer.lastRequest("/zhusu/get").query);

		edit(a, R.id.content_et).setText("  ");
		a.findViewById(R.id.btn_next).performClick();
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		edit(a, R.id.content_et).setText(" 胃胀加重 ");
		a.findViewById(R.id.btn_next).performClick();
		assertTrue(TestServer.idleUntil(a::isFinishing, 15000));
		RecordedRequest sent = TestServer.lastRequest("/zauth/zhusu/save");
		assertEquals("o1", sent.form.get("oid"));
		assertEquals("胃胀加重", sent.form.get("zhusu"));
		assertTrue(events.get(0) instanceof ModifyQue2Event);
	}

	// J87: the pulse step takes only a positive whole number
	@Test
	public void j87_pulse_takesPositiveNumbersOnly() {
		Ques3PreviewActivity a = open(Ques3PreviewActivity.class, "o1");
		assertTrue(TestServer.idleUntil(() -> "72".equals(edit(a, R.id.mb_et).getText().toString()), 15000));
		edit(a, R.id.mb_et).setText("七十");
		a.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入数字", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		edit(a, R.id.mb_et).setText("0");
		a.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入合法数字", ShadowToast.getTextOfLatestToast());
		assertNull(TestServer.lastRequest("/pulse/save"));

		edit(a, R.id.mb_et).setText("80");
		a.findViewById(R.id.btn_next).performClick();
		assertTrue(TestServer.idleUntil(a::isFinishing, 15000));
		assertEquals("80", TestServer.lastRequest("/zauth/pulse/save").form.get("pulse"));
		assertTrue(events.get(0) instanceof ModifyQue3Event);
	}

	// J87: the tongue photo step shows the order's uploaded photos after the "+" cell and the four
	// sample photos below; saving keeps them; once the last one is deleted, saving asks for a photo
	@Test
	public void j87_tonguePhotos_keptOrAskedFor() {
		Ques5PreviewActivity a = open(Ques5PreviewActivity.class, "o1");
		GridLayout photos = (GridLayout) a.findViewById(R.id.grid_layout1);
		assertTrue(TestServer.idleUntil(() -> photos.getChildCount() == 2, 15000));
		assertEquals("t1", photos.getChildAt(1).getTag());
		assertEquals(4, ((GridLayout) a.findViewById(R.id.grid_layout2)).getChildCount());
		a.findViewById(R.id.btn_next).performClick();
		assertTrue(TestServer.idleUntil(a::isFinishing, 15000));
		RecordedRequest sent = TestServer.lastRequest("/zauth/ques5/save");
		assertEquals("o1", sent.form.get("oid"));
		assertEquals("{\"erealpaths\":[\"t1\"]}", decode(sent.form.get("erealpaths")));
		assertTrue(events.get(0) instanceof ModifyQue5Event);

		Ques5PreviewActivity b = open(Ques5PreviewActivity.class, "o1");
		GridLayout kept = (GridLayout) b.findViewById(R.id.grid_layout1);
		assertTrue(TestServer.idleUntil(() -> kept.getChildCount() == 2, 15000));
		kept.getChildAt(1).performClick();
		Intent viewer = shadowOf(b).getNextStartedActivity();
		Robolectric.buildActivity(ImageViewGestureUI.class, viewer).setup().get().findViewById(R.id.delete_tv).performClick();
		assertEquals(1, kept.getChildCount());
		TestServer.clearRequests();
		b.findViewById(R.id.btn_next).performClick();
		assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
		assertNull(TestServer.lastRequest("/ques5/save"));
	}

	// J87: the last step shows the number the notice goes to and sends the sheet: 发送成功, the flow ends
	@Test
	public void j87_send_endsTheFlow() {
		Ques8Activity a = open(Ques8Activity.class, "o1");
		assertEquals("p1", ((TextView) a.findViewById(R.id.tv_phone)).getText().toString());
		a.findViewById(R.id.btn_next).performClick();
		assertTrue(TestServer.idleUntil(a::isFinishing, 15000));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		RecordedRequest sent = TestServer.lastRequest("/zauth/ques/send");
		assertEquals("o1", sent.form.get("oid"));
		assertEquals("p1", sent.form.get("msgphone"));
		assertTrue(events.get(0) instanceof EndRegistrationEvent);
	}

	// J87: health info shows the habit list with the user's habits checked and the saved texts;
	// taps toggle habits; 保存 sends the checked ones, 更新成功
	@Test
	public void j87_healthInfo_habitsAreSaved() {
		HealthInfoEditActivity a = ScreenTestSupport.start(HealthInfoEditActivity.class);
		EditText allergy = edit(a, R.id.content_gms_et);
		assertTrue(TestServer.idleUntil(() -> allergy.length() > 0, 15000));
		assertEquals("uid=p1", TestServer.lastRequest("/user/info").query);
		assertEquals("高血压", edit(a, R.id.content_jwbs_et).getText().toString());
		ListView habits = (ListView) a.findViewById(R.id.listview2);
		assertEquals(View.GONE, checkMark(habits, 0));
		assertEquals(View.VISIBLE, checkMark(habits, 1));

		ScreenTestSupport.tapRow(habits, 0);
		ScreenTestSupport.tapRow(habits, 1);
		assertEquals(View.VISIBLE, checkMark(habits, 0));
		assertEquals(View.GONE, checkMark(habits, 1));
		allergy.setText(" 青霉素、花粉 ");
		a.title_right_tv.performClick();
		assertTrue(TestServer.idleUntil(a::isFinishing, 15000));
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		RecordedRequest sent = TestServer.lastRequest("/zauth/health/info/save");
		assertEquals("{\"lhabits\":[{\"lhkey\":\"smoke\",\"lhname\":\"吸烟\"}]}", decode(sent.form.get("lhabits")));
		assertEquals("青霉素、花粉", sent.form.get("allergy"));
		assertEquals("高血压", sent.form.get("hisdis"));
		assertTrue(events.get(0) instanceof UserinfoRefreshEvent);
	}

	private static int checkMark(ListView list, int row) {
		return list.getAdapter().getView(row, null, list).findViewById(R.id.iv_ok).getVisibility();
	}

	// J87: in a step, back (the bar's 退出 too) asks whether to keep the sheet: 稍后继续填写 ends the
	// flow keeping it; 放弃当前内容 deletes it on the server first; 取消 stays
	@Test
	public void j87_back_asksKeepOrDiscard() {
		Step a = open(Step.class, "o1");
		assertEquals("退出", ((TextView) a.findViewById(R.id.return_titile)).getText().toString());
		a.findViewById(R.id.btnBack).performClick();
		tapChoice(2);
		assertTrue(events.isEmpty());
		assertFalse(a.isFinishing());

		a.onBackPressed();
		tapChoice(1);
		assertEquals(1, events.size());
		assertNull(TestServer.lastRequest("/ques/delete"));

		a.onBackPressed();
		tapChoice(0);
		assertTrue(TestServer.idleUntil(() -> events.size() == 2, 15000));
		assertEquals("o1", TestServer.lastRequest("/zauth/ques/delete").form.get("oid"));
	}

	private static void tapChoice(int index) {
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		assertEquals("放弃当前内容", choices.getAdapter().getItem(0));
		choices.performItemClick(choices.getAdapter().getView(index, null, choices), index, index);
	}
}
