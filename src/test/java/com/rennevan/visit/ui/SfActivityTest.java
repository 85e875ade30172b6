/*
 * Exercises the prescription-photo flow across three screens. pickPhoto answers SfActivity's
 * ACTION_PICK request with a temporary file URI and checks that SfLoadingActivity is started with
 * that path as "filepath". Each test then builds the loading screen from that intent and lets the
 * test server run until the screen finishes. setUp resets statics, registers the VisitApp instance
 * on the default EventBus, clears recorded requests, signs in a doctor and writes the photo file,
 * which tearDown deletes. Success is read from the recorded upload and the SfResultSuccessActivity
 * intent; failure is forced by removing the active network before the loading screen is built.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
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
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.widget.LabelsView;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/**
 * Recognise a prescription photo 识方 (J84): SfActivity (no extras) hands the photo to
 * SfLoadingActivity ("filepath"), which opens SfResultSuccessActivity or reports failure back.
 */
@RunWith(RobolectricTestRunner.class)
public class SfActivityTest {

	/**
	 * Temporary file created in setUp and deleted in tearDown; its path is what travels in the
	 * "filepath" extra.
	 */
	private File photo;

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		EventBus.getDefault().register(VisitApp.getInstance());
		TestServer.clearRequests();
		ScreenTestSupport.signIn("doc1", "13800000000").setUid("doc1");
		photo = File.createTempFile("yfphoto", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// Three bytes make the file non-empty before it is picked and uploaded.
			out.write(new byte[] {1, 2, 3});
		}
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
		photo.delete();
	}

	/** 相册 → a picked photo: the loading screen is started with its path. */
	private Intent pickPhoto(SfActivity a) {
		assertEquals("相册", a.title_right_tv.getText().toString());
		a.title_right_tv.performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Delivers RESULT_OK with the file's URI as if the user had chosen it, which is what makes
		// SfActivity start the loading screen checked below.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent loading = shadowOf(a).getNextStartedActivity();
		assertEquals(SfLoadingActivity.class.getName(), loading.getComponent().getClassName());
		assertEquals(photo.getPath(), loading.getStringExtra("filepath"));
		return loading;
	}

	// J84: the photo is uploaded and the recognised words open the result screen
	@Test
	public void j84_photo_isRecognised() {
		SfActivity a = ScreenTestSupport.start(SfActivity.class);
		SfLoadingActivity loading = Robolectric.buildActivity(SfLoadingActivity.class, pickPhoto(a)).setup().get();
		// The loading screen finishing is the signal that the upload round trip is over; 15000 is
		// the limit passed to idleUntil.
		assertTrue(TestServer.idleUntil(loading::isFinishing, 15000));
		RecordedRequest upload = TestServer.lastRequest("/zauth/sf/upload");
		assertEquals(1, upload.fileNames.size());
		Intent result = shadowOf(loading).getNextStartedActivity();
		assertEquals(SfResultSuccessActivity.class.getName(), result.getComponent().getClassName());
		// The recognised words arrive in order as a string array list under "sfresult". Index 1,
		// 桂枝, is then looked for as the second label on the result screen.
		assertEquals(Arrays.asList("麻黄", "桂枝"), result.getStringArrayListExtra("sfresult"));
		LabelsView words = (LabelsView) Robolectric.buildActivity(SfResultSuccessActivity.class, result).setup().get()
				.findViewById(R.id.sf_result_lv);
		assertEquals("桂枝", ((TextView) words.getChildAt(1)).getText().toString());
	}

	// J84: when the photo cannot be recognised (here: it cannot be sent), the loading screen closes
	// and the 识方 screen says so; 输入药方 then leaves it
	@Test
	public void j84_failure_saysItCannotRecognise() {
		SfActivity a = ScreenTestSupport.start(SfActivity.class);
		Intent loadingIntent = pickPhoto(a);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is cleared after pickPhoto but before the loading screen is built, so
		// only the upload sees no connection; this is how the failure path is reached.
		shadowOf(cm).setActiveNetworkInfo(null);
		SfLoadingActivity loading = Robolectric.buildActivity(SfLoadingActivity.class, loadingIntent).setup().get();
		assertTrue(TestServer.idleUntil(loading::isFinishing, 15000));

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("无法识别您的药方", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
		TextView input = (TextView) dialog.findViewById(R.id.tv_cancel);
		assertEquals("输入药方", input.getText().toString());
		input.performClick();
		assertTrue(a.isFinishing());
	}

	// J84 / J85: 输入药方 on the 识方 screen opens the classic prescriptions
	@Test
	public void j84_inputInstead_opensClassicPrescriptions() {
		SfActivity a = ScreenTestSupport.start(SfActivity.class);
		a.findViewById(R.id.sf_bt_input).performClick();
		assertEquals(YfRecommendActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
