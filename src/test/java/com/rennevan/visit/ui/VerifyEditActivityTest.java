/*
 * Checks the doctor certification editor. It opens with verify=true, loads the photos on file for
 * each section, and 提交审核 (btn_next) saves the sections in turn. open returns only after grid 1 and
 * grid 3 each have two children and the /list/verify/4 load has been sent, so tests start from a
 * settled screen. Each save sends an erealpaths form field holding Base64 JSON of the kept server
 * paths, with new pictures as files; kept decodes that field for comparison.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/** Doctor certification 执业资格证书 (J74): VerifyEditActivity, opened from J73's 认证 while unverified. */
@RunWith(RobolectricTestRunner.class)
public class VerifyEditActivityTest {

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

	/** Opened as DocInfoActivity opens it for an unverified doctor; waits for the photos on file. */
	private static VerifyEditActivity open() {
		// verify=true is the extra DocInfoActivity uses for an unverified doctor.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyEditActivity.class).putExtra("verify", true);
		VerifyEditActivity v = ScreenTestSupport.start(VerifyEditActivity.class, intent);
		GridLayout g1 = (GridLayout) v.findViewById(R.id.grid_layout1);
		GridLayout g3 = (GridLayout) v.findViewById(R.id.grid_layout3);
		// Two children per grid: the add tile at index 0 and the photo on file at index 1, as the
		// tests below use them.
		assertTrue(TestServer.idleUntil(() -> g1.getChildCount() == 2 && g3.getChildCount() == 2
				&& TestServer.lastRequest("/list/verify/4") != null, 15000));
		return v;
	}

	private static String kept(RecordedRequest save) {
		// Decoded with the platform default charset; the expected JSON is ASCII only.
		return new String(Base64.decode(save.form.get("erealpaths"), Base64.DEFAULT));
	}

	// J74: the photos on file per section and one picked from the album; 提交审核 saves sections 1, 3, 4
	// in turn (kept paths, new files) → 上传完毕,请等待审核, and the screen closes
	@Test
	public void j74_certification_uploadsAllSections() throws Exception {
		VerifyEditActivity v = open();
		assertEquals("执业资格证书", v.titleTextView.getText().toString());
		GridLayout g1 = (GridLayout) v.findViewById(R.id.grid_layout1);
		// Child 0 is the add tile; it opens the source dialog, and the album choice starts
		// ACTION_PICK.
		g1.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ablum).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(v).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File photo = File.createTempFile("licence", ".png");
		// Written as a real 4×4 PNG rather than arbitrary bytes.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", photo);
		shadowOf(v).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The new photo makes a third child beside the add tile and r1.
		assertEquals(3, g1.getChildCount());

		// One click starts the chain 1 → 3 → 4; the screen finishes after the last save.
		v.findViewById(R.id.btn_next).performClick();
		// each saved section sends the next; ToastUtils drops the toasts that follow within 2 s
		assertTrue(TestServer.idleUntil(v::isFinishing, 15000));
		// showedToast looks at every toast shown, not only the latest, because later toasts may be
		// dropped.
		assertTrue(ShadowToast.showedToast("上传医师执业证书成功"));
		RecordedRequest first = TestServer.lastRequest("/save/verify/1");
		// Section 1 keeps r1 and sends the new photo under its temp file name.
		assertEquals("{\"erealpaths\":[\"r1\"]}", kept(first));
		assertEquals(Arrays.asList(photo.getName()), first.fileNames);
		assertEquals("{\"erealpaths\":[\"r3\"]}", kept(TestServer.lastRequest("/save/verify/3")));
		RecordedRequest last = TestServer.lastRequest("/save/verify/4");
		// Section 4 is still saved, with an empty path list and no files.
		assertEquals("{\"erealpaths\":[]}", kept(last));
		assertEquals(Collections.emptyList(), last.fileNames);
	}

	// J74 rule: a section left without photos (its photo on file deleted in the viewer) → 请选择照片,
	// nothing sent
	@Test
	public void j74_noPhoto_asksForOne() {
		VerifyEditActivity v = open();
		GridLayout g1 = (GridLayout) v.findViewById(R.id.grid_layout1);
		// Child 1 is the photo r1; tapping it opens the viewer with picUrl r1.
		g1.getChildAt(1).performClick();
		Intent view = shadowOf(v).getNextStartedActivity();
		assertEquals("r1", view.getStringExtra("picUrl"));
		// The viewer is started from the captured intent; its delete removes r1 from grid 1,
		// leaving only the add tile.
		ImageViewGestureUI viewer = ScreenTestSupport.start(ImageViewGestureUI.class, view);
		viewer.findViewById(R.id.delete_tv).performClick();
		assertEquals(1, g1.getChildCount());

		v.findViewById(R.id.btn_next).performClick();
		// Checked with no wait: the refusal happens in the click itself.
		assertTrue(ScreenTestSupport.toastIs("请选择照片"));
		assertNull(TestServer.lastRequest("/save/verify/1"));
	}
}
