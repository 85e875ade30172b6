/*
 * Drives the main tabbed screen under Robolectric against the test server. It covers switching
 * between the five tab fragments, the update prompt chosen by the app version, the coupon badge on
 * the last tab, and the scan flow from that tab through the capture screen to a web page or a
 * result screen. ScreenTestState wraps each test, and the static VisitApp.ccbVersion is saved
 * before and restored after because two tests overwrite it. The helpers idle the main looper after
 * every start or tap, so posted work has run before anything is read.
 */
package com.lannevo.zyzk.ui;

import static com.lannevo.zyzk.ui.ScreenTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.fragments.MeFragment;
import com.lannevo.zyzk.fragments.MyBaokuFragment;
import com.lannevo.zyzk.fragments.TikuFragment;
import com.lannevo.zyzk.fragments.ZhkfMainFragment;
import com.lannevo.zyzk.fragments.ZyzkFragment;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.ui.MipcaActivityCapture;
import com.rennevan.visit.ui.ScanResultActivity;
import com.rennevan.visit.ui.WebViewActivity;
import com.rennevan.visit.widget.ConfirmDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** J9 the app shell (five tabs, update prompt, coupon badge on 我的) and J110's scan result (我的 → 扫一扫). */
@RunWith(RobolectricTestRunner.class)
public class ZyzkMainActivityTest {

	/**
	 * Holds VisitApp.ccbVersion as it was before the test, so a version set by one test cannot
	 * steer the update check of the next.
	 */
	private String version;

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestState.before();
		version = VisitApp.ccbVersion;
	}

	@After
	public void tearDown() throws Exception {
		VisitApp.ccbVersion = version;
		ScreenTestState.after();
	}

	private static ZyzkMainActivity open() {
		ZyzkMainActivity main = ScreenTestSupport.start(ZyzkMainActivity.class);
		// Idling runs the messages the start posted, so fragments and dialogs exist before the
		// caller looks for them.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static void tapTab(ZyzkMainActivity main, int radioId) {
		((RadioButton) main.findViewById(radioId)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The fragment shown for tag: added, attached, and its page on screen. */
	private static Fragment shown(ZyzkMainActivity main, String tag) {
		// A page counts as shown only when its fragment is added, not detached, and its root view
		// is attached to a parent; a tab fragment that was switched away from fails the detached
		// check.
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag, f);
		assertTrue(tag, f.isAdded() && !f.isDetached() && f.getView() != null && f.getView().getParent() != null);
		return f;
	}

	private static String title(Fragment f) {
		return ((TextView) f.getView().findViewById(R.id.title_name)).getText().toString();
	}

	// J9: five tabs; each tab button shows its page, the page left goes from the screen.
	@Test
	public void j9_fiveTabsSwitchTheirPages() {
		ZyzkMainActivity main = open();
		// Labels are checked by index against radioButtons, so the array order must match the tab
		// order: index 0 is the start tab and index 4 is 我的.
		String[] labels = {"首页", "我的宝库", "智慧开方", "题库", "我的"};
		for (int i = 0; i < 5; i++) {
			assertEquals(labels[i], main.radioButtons[i].getText().toString());
		}
		assertTrue(main.radioButtons[0].isChecked());
		assertTrue(shown(main, "main") instanceof ZyzkFragment);

		tapTab(main, R.id.radio_my_baoku);
		assertEquals("mybaoku", main.tabHost.getCurrentTabTag());
		assertEquals("我的宝库", title(shown(main, "mybaoku")));
		// Switching away detaches the previous tab fragment rather than removing it, so it is
		// still found by its tag.
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("main").isDetached());

		tapTab(main, R.id.radio_zhkf);
		assertTrue(shown(main, "zhkf") instanceof ZhkfMainFragment);

		tapTab(main, R.id.radio_tiku);
		assertTrue(shown(main, "tiku") instanceof TikuFragment);

		tapTab(main, R.id.radio_me);
		Fragment me = shown(main, "me");
		assertTrue(me instanceof MeFragment);
		assertEquals("我的", title(me));

		tapTab(main, R.id.radio_main);
		assertEquals("main", main.tabHost.getCurrentTabTag());
		assertTrue(shown(main, "main") instanceof ZyzkFragment);
	}

	private static ConfirmDialog updateDialog() {
		// The update dialog appears only after the check request is answered, so this waits up to
		// 10000 ms for the latest dialog to be a ConfirmDialog.
		assertTrue(TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog, 10000));
		return (ConfirmDialog) ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	// J9: a forced new version (utype 2): the dialog can't be dismissed; 取消 quits.
	@Test
	public void j9_forcedUpdate_cancelQuits() {
		// Version 0.8 is the value for which the expected prompt is a forced update to 3.0; the
		// next test's 0.9 expects the optional 2.0.
		VisitApp.ccbVersion = "0.8";
		ZyzkMainActivity main = open();
		ConfirmDialog dialog = updateDialog();
		// The assertion pins the full recorded path, including its /zapi prefix, not just the
		// suffix used for the lookup.
		assertEquals("/zapi/update/check", TestServer.lastRequest("/update/check").path);
		assertEquals("发现新版本:3.0", text(dialog, R.id.tv_title));
		assertEquals("必须升级", text(dialog, R.id.tv_msg));
		// A forced update must not be cancelable, so back or an outside touch cannot skip it; 取消
		// then finishes the activity.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.findViewById(R.id.tv_cancel).performClick();
		assertTrue(main.isFinishing());
	}

	// J9: an optional new version (utype 1): 取消 keeps the app; 升级 opens the download address.
	@Test
	public void j9_optionalUpdate_cancelStays_upgradeOpensDownload() {
		VisitApp.ccbVersion = "0.9";
		ZyzkMainActivity main = open();
		ConfirmDialog dialog = updateDialog();
		assertEquals("发现新版本:2.0", text(dialog, R.id.tv_title));
		dialog.findViewById(R.id.tv_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		// A second screen is opened because the first one's dialog is already dismissed; its 升级
		// button must start an ACTION_VIEW intent whose data is the download address.
		ZyzkMainActivity again = open();
		updateDialog().findViewById(R.id.tv_ok).performClick();
		Intent download = shadowOf(again).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://example.org/app.apk", download.getDataString());
	}

	// J9: the coupon badge on 我的 shows for a signed-in user with coupons; a guest has none and sends no query.
	@Test
	public void j9_couponBadgeOnMe() {
		ZyzkMainActivity guest = open();
		// Before sign-in the badge stays GONE and no coupon-count request is made at all.
		assertEquals(View.GONE, guest.findViewById(R.id.main_me_count_warn).getVisibility());
		assertEquals(null, TestServer.lastRequest("/coupons/count"));

		// After signIn a fresh screen is opened; its badge turns VISIBLE once /zauth/coupons/count
		// is answered, and a /user/startup request must also have been sent.
		signIn("u1", "13800000001");
		ZyzkMainActivity main = open();
		View badge = main.findViewById(R.id.main_me_count_warn);
		assertTrue(TestServer.idleUntil(() -> badge.getVisibility() == View.VISIBLE, 10000));
		assertEquals("/zauth/coupons/count", TestServer.lastRequest("/coupons/count").path);
		assertTrue(TestServer.lastRequest("/user/startup") != null);
	}

	private static Intent scan(ZyzkMainActivity main) {
		// CAMERA is granted first so that tapping 扫一扫 leads straight to the capture screen.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		tapTab(main, R.id.radio_me);
		shown(main, "me").getView().findViewById(R.id.layout_my_item_sys).performClick();
		// The capture screen is started for a result with request code 1; the same intent is later
		// passed to receiveResult so the main screen matches the reply to that request.
		ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCapture.class.getName(), capture.intent.getComponent().getClassName());
		assertEquals(1, capture.requestCode);
		return capture.intent;
	}

	/** A QR code picture of text, saved as a PNG file. */
	private static File qrPicture(String text) throws Exception {
		// Encodes the text into a 300 by 300 BitMatrix and paints each set cell black and every
		// other cell white, one pixel per cell. The bitmap is then saved as a PNG in a temp file.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		File file = File.createTempFile("qrcode", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	// J110: 我的 → 扫一扫 → the scan screen reads a QR picture from the gallery; a scanned URL opens in the
	// web page; other text goes to the scan result screen.
	@Test
	public void j110_scannedUrlOpensPage_otherTextShownAsResult() throws Exception {
		ZyzkMainActivity main = open();
		Intent capture = scan(main);
		// the device plays the scan screen's beep
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// The capture screen is built from the very intent the main screen started, so it sees the
		// same extras.
		MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, capture).setup().get();
		TextView album = (TextView) scanner.findViewById(R.id.title_right_tv);
		assertEquals("相册", album.getText().toString());
		album.performClick();
		Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File qr = qrPicture("http://example.org/qr");
		// Answers the gallery pick with a file URI to the saved PNG. The scanner decodes it and
		// finishes itself, so the wait is on isFinishing, and only after that wait is the temp
		// file deleted.
		shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qr)));
		assertTrue(TestServer.idleUntil(scanner::isFinishing, 10000));
		qr.delete();
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		// The scanner's own result intent is handed back to the main screen under the capture
		// request; a scanned text that is a URL leads to WebViewActivity with that URL in the url
		// extra.
		shadowOf(main).receiveResult(capture, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://example.org/qr", page.getStringExtra("url"));

		capture = scan(main);
		// Here the scanner is skipped: a hand-made result extra that is not a URL must reach
		// ScanResultActivity unchanged.
		shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result", "药方123"));
		Intent result = shadowOf(main).getNextStartedActivity();
		assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("药方123", result.getStringExtra("result"));
	}
}
