package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/**
 * A doctor's profile, avatar and highlights (J73): DocInfoActivity, ShakePointListActivity and
 * PersonalInfoEdit2Activity; the avatar's photo goes on to CropImgActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DocInfoActivityTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		EventBus.getDefault().register(VisitApp.getInstance());
		TestServer.clearRequests();
		ScreenTestSupport.signIn("d8", "13800000000").setUid("d8");
		VisitApp.currentUser.setType("doc");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	/**
	 * Reads the text of the TextView with the given id as a String.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static DocInfoActivity open() {
		DocInfoActivity d = ScreenTestSupport.start(DocInfoActivity.class);
		// A non-empty name marks the /user/info reply as bound to the screen.
		assertTrue(TestServer.idleUntil(() -> text(d, R.id.info_name_tv).length() > 0, 15000));
		return d;
	}

	private static long listRequests() {
		long n = 0;
		for (RecordedRequest r : TestServer.requests()) {
			// Matching on the path ending counts the requests whatever prefix the path carries.
			if (r.path.endsWith("/shake/point/list")) {
				n++;
			}
		}
		return n;
	}

	/** Opens the edit screen as the intent asks, enters content and taps 完成. */
	private static ActivityController<PersonalInfoEdit2Activity> save(Intent edit, String content) {
		// setup runs the edit screen to resumed before the content is entered; the tap on 完成 is
		// what sends the add or the update.
		ActivityController<PersonalInfoEdit2Activity> c = Robolectric.buildActivity(PersonalInfoEdit2Activity.class, edit).setup();
		((EditText) c.get().findViewById(R.id.content)).setText(content);
		c.get().title_right_tv.performClick();
		// The controller is returned so the caller can retry on the same screen or drive its
		// remaining lifecycle.
		return c;
	}

	// J73: 我 shows the doctor's profile; 个人亮点 lists his highlights; a long press deletes one; 新增 with
	// nothing → 内容不能为空, with text → 添加亮点成功 and the list reloads; a row edits it (更新亮点成功)
	@Test
	public void j73_highlights_deleteAddEdit() {
		DocInfoActivity d = open();
		assertEquals("uid=d8", TestServer.lastRequest("/user/info").query);
		assertEquals("王医生", text(d, R.id.info_name_tv));
		assertEquals("女", text(d, R.id.info_gender_tv));
		assertEquals("中医院", text(d, R.id.info_hospital_tv));
		assertEquals("内科", text(d, R.id.info_section_tv));
		assertEquals("副主任医师", text(d, R.id.info_level_tv));
		assertEquals("治未病", text(d, R.id.info_sign_tv));
		// 去认证 shows while the doctor is not certified; the same row opens certification later in
		// the file.
		assertEquals("去认证", text(d, R.id.info_certify_status_tv));

		d.findViewById(R.id.info_talents_layout).performClick();
		// The highlights screen is started from the intent the profile produced, so its extras are
		// exactly the ones the app set.
		ShakePointListActivity l = ScreenTestSupport.start(ShakePointListActivity.class,
				DocFindScreensTest.next(d, ShakePointListActivity.class));
		ListView list = ((PullToRefreshListView) l.findViewById(R.id.shakepoint_pull_listview)).getRefreshableView();
		assertTrue(TestServer.idleUntil(() -> DocFindScreensTest.count(list) == 2, 15000));
		assertEquals("个人亮点", l.titleTextView.getText().toString());
		// The list asks for this doctor's highlights from 0, with a page size of 30.
		assertEquals("uid=d8&start=0&size=30", TestServer.lastRequest("/shake/point/list").query);
		assertEquals(Arrays.asList("擅长针灸", "善治失眠"), ScreenTestSupport.rows(list, R.id.tv_shake_name));

		// The long-press listener is called directly with position 1, the first data row after the
		// one header; the delete request shows its shake id is 1.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		// Confirming in the dialog sends the delete; the list then drops to one row.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		assertTrue(TestServer.idleUntil(() -> DocFindScreensTest.count(list) == 1, 15000));
		assertEquals("1", TestServer.lastRequest("/del/shake/point").form.get("shakeid"));
		assertEquals(Arrays.asList("善治失眠"), ScreenTestSupport.rows(list, R.id.tv_shake_name));

		l.title_right_tv.performClick();
		Intent add = DocFindScreensTest.next(l, PersonalInfoEdit2Activity.class);
		// With empty content, the screen shows a toast and sends no request.
		ActivityController<PersonalInfoEdit2Activity> e = save(add, "");
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(TestServer.lastRequest("/add/shake/point"));
		((EditText) e.get().findViewById(R.id.content)).setText("擅长推拿");
		e.get().title_right_tv.performClick();
		assertTrue(TestServer.idleUntil(() -> "添加亮点成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
		RecordedRequest sent = TestServer.lastRequest("/add/shake/point");
		assertEquals("d8", sent.form.get("uid"));
		assertEquals("擅长推拿", sent.form.get("shakecontent"));
		assertTrue(e.get().isFinishing());
		// The finished edit screen is taken through pause, stop and destroy; the list is then
		// expected to come back to two rows.
		e.pause().stop().destroy();
		assertTrue(TestServer.idleUntil(() -> DocFindScreensTest.count(list) == 2, 15000));

		ScreenTestSupport.tapRow(list, 1);
		Intent edit = DocFindScreensTest.next(l, PersonalInfoEdit2Activity.class);
		assertEquals("善治失眠", edit.getStringExtra("content"));
		// An edit that starts from a row sends /update/shake/point with that row's shake id, 2,
		// instead of an add.
		save(edit, "善治失眠、心悸");
		assertTrue(TestServer.idleUntil(() -> "更新亮点成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
		assertEquals("2", TestServer.lastRequest("/update/shake/point").form.get("shakeid"));
	}

	// J73: the avatar row offers album or camera; the photo picked goes to the crop screen; while
	// unverified, 认证 opens the certification editable (J74)
	@Test
	public void j73_avatarPhotoToCrop_andCertificationEntry() throws Exception {
		DocInfoActivity d = open();
		d.findViewById(R.id.head_layout).performClick();
		// tv_ablum picks the album and starts an ACTION_PICK for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ablum).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File photo = File.createTempFile("avatar", ".png");
		// A real 4x4 PNG is written, so the returned Uri points at a readable image file.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", photo);
		// The pick result comes back as a file Uri, and the screen passes its path on to the crop
		// screen as "url".
		shadowOf(d).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = DocFindScreensTest.next(d, CropImgActivity.class);
		assertEquals(photo.getPath(), crop.getStringExtra("url"));

		d.findViewById(R.id.info_certify_status_layout).performClick();
		Intent verify = DocFindScreensTest.next(d, VerifyEditActivity.class);
		// While the doctor is unverified, the certify row opens VerifyEditActivity with verify set
		// to true.
		assertTrue(verify.getBooleanExtra("verify", false));
	}
}
