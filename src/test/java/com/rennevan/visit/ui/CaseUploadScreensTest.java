/*
 * Covers the upload screens a case opens: patient files, prescription photos, tongue photos with
 * the invite, and the tongue reading built from two chosen labels. Tests run under Robolectric
 * against TestServer, signed in as doctor d1 unless switched to patient. Each save is checked
 * through the form the server recorded, with the kept server paths decoded from Base64 JSON.
 * Toasts are checked with ScreenTestSupport.toastIs, and tests that look for a second toast run
 * the clock forward first.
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
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/**
 * A case's uploads, started as the case overview starts them ("mdetailid"): the patient's files and the
 * prescription photos (J79), the tongue photos and their reading (J81).
 */
@RunWith(RobolectricTestRunner.class)
public class CaseUploadScreensTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		EventBus.getDefault().register(VisitApp.getInstance());
		TestServer.clearRequests();
		ScreenTestSupport.signIn("d1", "13800000000").setType("doc");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	/**
	 * Opens the screen through ScreenTestSupport.start with only "mdetailid", the one extra these
	 * screens are given.
	 */
	private static <A extends Activity> A open(Class<A> screen, int detailId) {
		return ScreenTestSupport.start(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("mdetailid", detailId));
	}

	/**
	 * Returns the photo grid the tests count and tap; tapping its first child starts adding a
	 * photo.
	 */
	private static GridLayout grid(Activity a) {
		return (GridLayout) a.findViewById(R.id.grid_layout1);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The kept server paths as sent: Base64 of {"erealpaths":[…]}. */
	private static String kept(RecordedRequest r) {
		return new String(Base64.decode(r.form.get("erealpaths"), Base64.DEFAULT), StandardCharsets.UTF_8);
	}

	/** Lets ToastUtils' 2 s mute after a toast run out. */
	private static void later() {
		// Advancing the main looper's clock by two seconds also runs any delayed posts that fall
		// due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	// J79: the patient's files show the case's complaint; with no photo 保存 asks for one; a picked gallery
	// photo goes up with the complaint → 添加成功
	@Test
	public void j79_patientFiles_complaintAndPhoto() throws Exception {
		VisitApp.currentUser.setType("pat");
		FilePatientAddActivity a = open(FilePatientAddActivity.class, 8);
		assertTrue(TestServer.idleUntil(() -> text(a, R.id.content_et).length() > 0, 15000));
		assertEquals("胃脘胀痛三天", text(a, R.id.content_et));
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/she/img/list") != null, 15000));
		// After the image list arrives, a further 300 pass so the reply is applied before 保存 is
		// tapped with no photo.
		TestServer.idleUntil(() -> false, 300);
		a.findViewById(R.id.btn_next).performClick();
		assertTrue(ScreenTestSupport.toastIs("请选择照片"));
		assertNull(TestServer.lastRequest("/bi/file/save"));

		File picked = File.createTempFile("file", ".png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			out.write(new byte[] {1, 2, 3});
		}
		grid(a).getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ablum).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// Two children: the add cell and the picked photo; the kept list sent later is empty.
		assertEquals(2, grid(a).getChildCount());
		// The first toast above started the mute, so without this the 添加成功 toast could be
		// swallowed and toastIs would fail.
		later();
		a.findViewById(R.id.btn_next).performClick();
		assertTrue(TestServer.idleUntil(a::isFinishing, 15000));
		assertTrue(ScreenTestSupport.toastIs("添加成功"));
		RecordedRequest sent = TestServer.lastRequest("/bi/file/save");
		// The complaint loaded earlier goes up unchanged as content; with no server photo the kept
		// list is empty, and the picked file is the single upload.
		assertEquals(Arrays.asList("8", "胃脘胀痛三天", "{\"erealpaths\":[]}"), Arrays.asList(sent.form.get("mdetailid"), sent.form.get("content"), kept(sent)));
		assertEquals(1, sent.fileNames.size());
		picked.delete();
	}

	// J79: the doctor saves the case's prescription photos: the kept ones go up by path → 添加成功
	@Test
	public void j79_prescriptionPhotos_saved() {
		YfphotoAddActivity a = open(YfphotoAddActivity.class, 9);
		assertTrue(TestServer.idleUntil(() -> grid(a).getChildCount() == 2, 15000));
		// The server photo y1 sits at index 1, after the grid's first cell.
		assertEquals("y1", grid(a).getChildAt(1).getTag());
		a.findViewById(R.id.btn_next).performClick();
		assertTrue(TestServer.idleUntil(a::isFinishing, 15000));
		assertTrue(ScreenTestSupport.toastIs("添加成功"));
		RecordedRequest sent = TestServer.lastRequest("/yf/photo/save");
		assertEquals("9", sent.form.get("mdetailid"));
		assertEquals("{\"erealpaths\":[\"y1\"]}", kept(sent));
	}

	// J81: the doctor invites the patient to upload tongue photos (邀请成功！, then the button is spent) and
	// saves the case's tongue photos → 添加成功
	@Test
	public void j81_tonguePhotos_inviteAndSave() {
		ShePhotoAddActivity a = open(ShePhotoAddActivity.class, 9);
		assertTrue(TestServer.idleUntil(() -> grid(a).getChildCount() == 2, 15000));
		assertEquals(4, ((GridLayout) a.findViewById(R.id.grid_layout2)).getChildCount());
		Button invite = (Button) a.findViewById(R.id.btn_next);
		invite.performClick();
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.toastIs("邀请成功！"), 15000));
		assertEquals("9", TestServer.lastRequest("/she/add/invite").form.get("mdetailid"));
		// After a successful invite the button is disabled and relabelled, so the invite cannot be
		// sent twice from this screen.
		assertFalse(invite.isEnabled());
		assertEquals("已邀请患者上传舌苔照片", invite.getText().toString());

		// Lets the mute from the 邀请成功！ toast end before the save, whose own toast is checked next.
		later();
		a.title_right_tv.performClick();
		assertTrue(TestServer.idleUntil(a::isFinishing, 15000));
		assertTrue(ScreenTestSupport.toastIs("添加成功"));
		assertEquals("{\"erealpaths\":[\"r1\"]}", kept(TestServer.lastRequest("/she/photo/save")));
	}

	// J81: 解读舌照: no tongue label → 请选择舌标签; a tongue and a coating type picked from their lists give
	// the reading, which goes back to the photos and up with them
	@Test
	public void j81_reading_tongueAndCoating() {
		ShePhotoAddActivity a = open(ShePhotoAddActivity.class, 9);
		// Waiting for /she/mark/get as well as the photos, then 300 more, makes sure both replies
		// are applied before 解读舌照 is tapped.
		assertTrue(TestServer.idleUntil(() -> grid(a).getChildCount() == 2 && TestServer.lastRequest("/she/mark/get") != null, 15000));
		TestServer.idleUntil(() -> false, 300);
		a.findViewById(R.id.tv_mark).performClick();
		SheMarkAddActivity mark = Robolectric.buildActivity(SheMarkAddActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("点击选择舌类型", text(mark, R.id.tv_2));
		// Saving with no tongue type chosen is refused with a toast.
		mark.title_right_tv.performClick();
		assertTrue(ScreenTestSupport.toastIs("请选择舌标签"));

		// Pass 1 taps layout_1 and pass 2 taps layout_2; each starts the item list with "flag"
		// equal to the pass number, the list shows one row, and tapping that row closes the list.
		for (int kind = 1; kind <= 2; kind++) {
			mark.findViewById(kind == 1 ? R.id.layout_1 : R.id.layout_2).performClick();
			Intent choose = shadowOf(mark).getNextStartedActivity();
			assertEquals(kind, choose.getIntExtra("flag", 0));
			SheItemSelectListActivity list = Robolectric.buildActivity(SheItemSelectListActivity.class, choose).setup().get();
			ListView rows = (ListView) list.findViewById(R.id.select_list);
			assertTrue(TestServer.idleUntil(() -> rows.getAdapter().getCount() == 1, 15000));
			ScreenTestSupport.tapRow(rows, 0);
			assertTrue(list.isFinishing());
		}
		assertEquals("淡红舌", text(mark, R.id.tv_2));
		assertEquals("薄白苔", text(mark, R.id.tv_4));
		// tv_5 joins the two chosen labels on its first line and puts the reading text on the
		// second.
		assertEquals("淡红舌薄白苔\n气血调和胃气正常", text(mark, R.id.tv_5));
		mark.title_right_tv.performClick();
		assertTrue(mark.isFinishing());

		a.title_right_tv.performClick();
		assertTrue(TestServer.idleUntil(a::isFinishing, 15000));
		RecordedRequest sent = TestServer.lastRequest("/she/photo/save");
		// The two picks arrive as suuid and tuuid, with the values s1 and t1.
		assertEquals(Arrays.asList("s1", "t1"), Arrays.asList(sent.form.get("suuid"), sent.form.get("tuuid")));
	}
}
