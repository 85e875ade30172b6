/*
 * Drives a doctor's profile screens in Robolectric against the local TestServer. Each test signs a
 * user in, starts a screen with the extras its caller would pass, and waits until the server's
 * reply has filled a marker view. It then checks texts, visibilities, recorded request queries and
 * the intents that taps start. The server is started once for the class, and every test begins
 * from reset statics, a cleared request log and VisitApp registered on the default EventBus.
 * Sign-in and the current user are static, so tests depend on that reset.
 */
package com.rennevan.visit.ui;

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

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.widget.LabelsView;

import de.greenrobot.event.EventBus;

/** A doctor's profile (J69): NewDocInfoActivity with its 流程 ProcessActivity, and DoctorDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class DocProfileScreensTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		EventBus.getDefault().register(VisitApp.getInstance());
		// Clearing the log means lastRequest only returns requests made by the current test.
		TestServer.clearRequests();
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	private static void signIn(String uid, String type) {
		// The returned user gets the same uid again, and the type goes on VisitApp.currentUser.
		// Tests pass "pat" for a patient and "doc" for a doctor, and the profile's layout depends
		// on it.
		ScreenTestSupport.signIn(uid, "13800000000").setUid(uid);
		VisitApp.currentUser.setType(type);
	}

	/** The profile as a doctor row opens it: the doctor's uid and name. */
	private static NewDocInfoActivity profile(String docuid, String docname) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewDocInfoActivity.class)
				.putExtra("uid", docuid).putExtra("docname", docname);
		NewDocInfoActivity a = ScreenTestSupport.start(NewDocInfoActivity.class, intent);
		// tv_twzx stays empty until the doctor info arrives, so its first text marks the load. If
		// the load takes over 15 s, the test fails here.
		assertTrue(TestServer.idleUntil(() -> text(a, R.id.tv_twzx).length() > 0, 15000));
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// J69: a patient sees the doctor's services, expertise and introduction; 公告 with none → 暂无公告;
	// 流程 lists the steps; 图文咨询 goes to its payment with the service id
	@Test
	public void j69_profile_servicesExpertiseNoticeAndProcess() {
		signIn("u1", "pat");
		NewDocInfoActivity a = profile("d1", "李医生");
		// The profile request carries the viewed doctor's uid first and the signed-in user's uid
		// second.
		assertEquals("docuid=d1&uid=u1", TestServer.lastRequest("/doc/info").query);
		assertEquals("李医生", a.titleTextView.getText().toString());
		assertEquals("主任医师", text(a, R.id.doc_title_tv));
		assertEquals("中医院(三甲)", text(a, R.id.doc_summary_tv));
		assertEquals("12成功  3预约", text(a, R.id.service_summary1_tv));
		assertEquals("已开通", text(a, R.id.tv_twzx));
		assertEquals("尚未开通", text(a, R.id.tv_dhgt));
		LabelsView expertise = (LabelsView) a.findViewById(R.id.scly_tv);
		assertEquals(2, expertise.getChildCount());
		assertEquals("失眠", ((TextView) expertise.getChildAt(0)).getText().toString());
		assertEquals("从医三十年", text(a, R.id.introduce_tv));
		assertEquals("图文咨询服务已开", text(a, R.id.btn_summary));
		assertEquals("已开启", text(a, R.id.tv_grgx));

		// Doctor d1 has no announcement, so the tap only toasts. In the next test d2 has one, and
		// the same tap opens AnnouncementDetailActivity.
		a.findViewById(R.id.layout_ysgg).performClick();
		assertTrue(ScreenTestSupport.toastIs("暂无公告"));
		a.findViewById(R.id.layout_twzx).performClick();
		Intent pay = DocFindScreensTest.next(a, PayTestActivity1.class);
		assertEquals(7, pay.getIntExtra("sid", -1));
		assertEquals("d1", pay.getStringExtra("docuid"));

		a.findViewById(R.id.lc_layout).performClick();
		Intent steps = DocFindScreensTest.next(a, ProcessActivity.class);
		ProcessActivity p = ScreenTestSupport.start(ProcessActivity.class, steps);
		ListView list = (ListView) p.findViewById(R.id.process_listview);
		// The step list loads after ProcessActivity starts, so the test waits for both rows before
		// reading titles and contents.
		assertTrue(TestServer.idleUntil(() -> list.getAdapter().getCount() == 2, 15000));
		assertEquals("就诊流程", p.titleTextView.getText().toString());
		assertEquals(Arrays.asList("预约挂号", "按时就诊"), ScreenTestSupport.rows(list, R.id.pro_title));
		assertEquals(Arrays.asList("选择医生和时间", "带好病历"), ScreenTestSupport.rows(list, R.id.pro_content));
	}

	// J69 rules: an announcement opens its page; a free consultation is ordered at once (seller, buyer)
	// and opens my services; the doctor on his own profile shares his patients (sent with his team key)
	@Test
	public void j69_rules_announcementFreeConsultationAndSharing() {
		signIn("u1", "pat");
		NewDocInfoActivity a = profile("d2", "王医生");
		assertEquals("已开通", text(a, R.id.tv_dhgt));
		a.findViewById(R.id.layout_ysgg).performClick();
		Intent notice = DocFindScreensTest.next(a, AnnouncementDetailActivity.class);
		assertEquals("周三停诊", notice.getStringExtra("annoucement"));
		// For d2 the bottom button orders at once, with the doctor as seller and the patient as
		// buyer. CurrentServiceListActivity only starts after the pay reply, hence the second
		// wait.
		a.findViewById(R.id.btn_layout).performClick();
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/doctor/pay") != null, 15000));
		assertEquals("seller=d2&buyer=u1", TestServer.lastRequest("/doctor/pay").query);
		assertTrue(TestServer.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 15000));
		DocFindScreensTest.next(a, CurrentServiceListActivity.class);

		// Signing in again replaces the static current user, so the same test can open d1's
		// profile as d1 himself.
		signIn("d1", "doc");
		NewDocInfoActivity own = profile("d1", "李医生");
		// On his own profile the doctor gets no booking bar, but he does get the sharing row and
		// its checkbox.
		assertEquals(View.GONE, own.findViewById(R.id.bottom_layout).getVisibility());
		assertEquals(View.VISIBLE, own.findViewById(R.id.layout_brgx).getVisibility());
		CheckBox share = (CheckBox) own.findViewById(R.id.cb_grgx);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.toastIs("共享病人成功"), 15000));
		// The share is checked through the tkey field of the form body, not the query, and the box
		// stays checked after the success toast.
		assertEquals("t1", TestServer.lastRequest("/patient/share").form.get("tkey"));
		assertTrue(share.isChecked());
	}

	// J69 (DoctorDetailActivity, opened with the doctor's uid as J101 does): hospital, department |
	// title, 擅长领域, the highlights page; an unverified doctor can't be booked
	@Test
	public void j69_doctorDetail_infoHighlightsAndUnverified() {
		signIn("u1", "pat");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorDetailActivity.class).putExtra("uid", "d7");
		DoctorDetailActivity a = ScreenTestSupport.start(DoctorDetailActivity.class, intent);
		// The detail is loaded through /user/info, and the name filling in marks that the load is
		// complete.
		assertTrue(TestServer.idleUntil(() -> text(a, R.id.personal_page_name).length() > 0, 15000));
		assertEquals("uid=d7", TestServer.lastRequest("/user/info").query);
		assertEquals("个人主页", a.titleTextView.getText().toString());
		assertEquals("李医生", text(a, R.id.personal_page_name));
		assertEquals("中医院", text(a, R.id.personal_page_company));
		assertEquals("内科 | 主任医师", text(a, R.id.personal_page_experience));
		assertEquals("擅长领域:失眠,胃痛", text(a, R.id.personal_page_position));
		ListView points = (ListView) a.findViewById(R.id.person_point);
		assertEquals(Arrays.asList("擅长针灸"), ScreenTestSupport.rows(points, R.id.tv_shake_name));
		// The highlights list has one row, so the empty image stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.empty_image).getVisibility());

		a.findViewById(R.id.exchange_card_layout).performClick();
		// d7 is unverified, so the booking tap answers with this toast.
		assertTrue(ScreenTestSupport.toastIs("此医生尚未认证,还不能挂号"));
	}
}
