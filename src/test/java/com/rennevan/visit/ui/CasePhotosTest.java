/*
 * Tests the case-photo and patient-file screens under Robolectric against TestServer, signed in as
 * doctor d1 before each test unless a test switches the type to patient. Photos are added by
 * tapping the grid's first cell, choosing the album entry in the dialog and feeding a temporary
 * file back as the gallery result. The test listens on the default EventBus for ModifyQueBlEvent,
 * counted after a save, and for SubscriberExceptionEvent, which the bus posts when a subscriber
 * throws, so a failing handler shows up as an entry in failures.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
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
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.ModifyQueBlEvent;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;
import zyzk.server.StubServer.RecordedRequest;

/**
 * Case photos and patient files (J79): BlphotoAddActivity and FileAddActivity, started as
 * CasePreviewActivity starts them ("mdetailid").
 */
@RunWith(RobolectricTestRunner.class)
public class CasePhotosTest {

	/**
	 * Each list belongs to one test instance and starts empty for each test.
	 */
	private final List<ModifyQueBlEvent> modified = new ArrayList<ModifyQueBlEvent>();

	public void onEvent(ModifyQueBlEvent e) {
		modified.add(e);
	}

	private final List<SubscriberExceptionEvent> failures = new ArrayList<SubscriberExceptionEvent>();

	public void onEvent(SubscriberExceptionEvent e) {
		failures.add(e);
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
		ScreenTestSupport.signIn("d1", "13800000000").setType("doc");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	/**
	 * Takes the screen through Robolectric's setup lifecycle with only "mdetailid", so nothing
	 * here waits for the server; the tests wait on the grid contents themselves.
	 */
	private static <A extends Activity> A open(Class<A> screen, int detailId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("mdetailid", detailId);
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	private static GridLayout grid(Activity a, int id) {
		return (GridLayout) a.findViewById(id);
	}

	/** Taps the "+" cell, 相册, and returns a picked file as the gallery would. */
	private static File pickPhoto(BlphotoAddActivity a) throws Exception {
		// The file only needs to exist and hold some bytes; the test never reads the three bytes
		// as an image.
		File picked = File.createTempFile("case", ".png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			out.write(new byte[] {1, 2, 3});
		}
		grid(a, R.id.grid_layout1).getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ablum).performClick();
		// Reading the pending for-result intent also checks that the album entry asked for
		// ACTION_PICK before the answer is delivered to that same intent.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		return picked;
	}

	// J79: the doctor adds a gallery photo to the case's uploaded ones and saves: the new file goes up
	// with the kept server paths, then the screen closes and announces the change
	@Test
	public void j79_casePhotos_areSaved() throws Exception {
		BlphotoAddActivity a = open(BlphotoAddActivity.class, 9);
		assertEquals("病例照片", a.titleTextView.getText().toString());
		// For a doctor the grid holds the add cell plus one server photo, so a count of 2 means
		// the list reply has arrived; the picked photo then makes 3.
		assertTrue(TestServer.idleUntil(() -> grid(a, R.id.grid_layout1).getChildCount() == 2, 15000));
		assertEquals("mdetailid=9", TestServer.lastRequest("/she/img/list").query);
		File picked = pickPhoto(a);
		assertEquals(3, grid(a, R.id.grid_layout1).getChildCount());

		a.findViewById(R.id.btn_next).performClick();
		assertTrue(TestServer.idleUntil(a::isFinishing, 15000));
		assertEquals(1, modified.size());
		RecordedRequest sent = TestServer.lastRequest("/zauth/bl/photo/save");
		assertEquals("9", sent.form.get("mdetailid"));
		// Only the server path r1 is listed as kept; the picked photo travels separately as the
		// one uploaded file.
		assertEquals("{\"erealpaths\":[\"r1\"]}",
				new String(Base64.decode(sent.form.get("erealpaths"), Base64.DEFAULT), StandardCharsets.UTF_8));
		assertEquals(1, sent.fileNames.size());
		picked.delete();
	}

	// J79: deleting a picked photo in the viewer takes it off the grid; the "+" cell, still shown,
	// stays there once (no handler fails re-adding it)
	@Test
	public void j79_deletedPhoto_leavesOneAddCell() throws Exception {
		BlphotoAddActivity a = open(BlphotoAddActivity.class, 8);
		// Kept so that the cell left after the delete can be checked to be this same view, not a
		// new one.
		View addCell = grid(a, R.id.grid_layout1).getChildAt(0);
		File picked = pickPhoto(a);
		// Index 1 is the picked photo, next to the add cell.
		grid(a, R.id.grid_layout1).getChildAt(1).performClick();
		Intent viewer = shadowOf(a).getNextStartedActivity();
		assertEquals(picked.getPath(), viewer.getStringExtra("filepath"));
		Robolectric.buildActivity(ImageViewLocalGestureUI.class, viewer).setup().get().findViewById(R.id.delete_tv).performClick();

		assertEquals(1, grid(a, R.id.grid_layout1).getChildCount());
		assertEquals(addCell, grid(a, R.id.grid_layout1).getChildAt(0));
		// An exception in a subscriber would appear here as a SubscriberExceptionEvent instead of
		// failing the test directly.
		assertTrue(failures.isEmpty());
		picked.delete();
	}

	// J79: with no photo at all, saving only asks for one
	@Test
	public void j79_noPhoto_asksToChoose() {
		BlphotoAddActivity a = open(BlphotoAddActivity.class, 8);
		// The test waits for the list request and then lets a further 300 pass, so the click comes
		// after the reply has been applied and the grid still holds no photo.
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/she/img/list") != null, 15000));
		TestServer.idleUntil(() -> false, 300);
		a.findViewById(R.id.btn_next).performClick();
		assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
		assertNull(TestServer.lastRequest("/bl/photo/save"));
	}

	// J79: a patient sees the case photos without the "+" cell, 保存 or the doctor's note
	@Test
	public void j79_patient_seesPhotosOnly() {
		// Switching the current user to patient after sign-in makes the screen drop the add cell,
		// which is why the only cell, at index 0, carries the tag r1.
		VisitApp.currentUser.setType("pat");
		BlphotoAddActivity a = open(BlphotoAddActivity.class, 9);
		assertTrue(TestServer.idleUntil(() -> grid(a, R.id.grid_layout1).getChildCount() == 1, 15000));
		assertEquals("r1", grid(a, R.id.grid_layout1).getChildAt(0).getTag());
		assertEquals(View.GONE, a.findViewById(R.id.btn_next).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.intro_ll).getVisibility());
	}

	// J79: the patient file shows the case's complaint and its photos, read-only
	@Test
	public void j79_patientFile_showsComplaintAndPhotos() {
		FileAddActivity a = open(FileAddActivity.class, 9);
		assertEquals("病例总览", a.titleTextView.getText().toString());
		TextView complaint = (TextView) a.findViewById(R.id.tv_content_que2);
		// The wait covers both the complaint and the photo, since either may show first.
		assertTrue(TestServer.idleUntil(() -> complaint.length() > 0 && grid(a, R.id.grid_layout2).getChildCount() == 1, 15000));
		assertEquals("胃脘胀痛三天", complaint.getText().toString());
		assertEquals("mdetailid=9", TestServer.lastRequest("/zhusu/get").query);
		grid(a, R.id.grid_layout2).getChildAt(0).performClick();
		Intent viewer = shadowOf(a).getNextStartedActivity();
		assertEquals("r1", viewer.getStringExtra("picUrl"));
		// The default passed is true, so a missing extra would fail the check; the viewer must get
		// an explicit false.
		assertEquals(false, viewer.getBooleanExtra("needdelete", true));
	}
}
