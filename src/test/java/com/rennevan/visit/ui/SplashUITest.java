/*
 * Walks the startup sequence under Robolectric. launch builds SplashUI and advances the main
 * looper by two seconds so the privacy dialog appears, and tap presses a dialog button by id after
 * checking its label, then drains the looper. The permission outcome is fed back by calling
 * onRequestPermissionsResult with request code 124 directly. Whether the agreement was stored is
 * read through PrefsManager, whose static instance is cleared around each test. The two denial
 * tests differ only in setShouldShowRequestPermissionRationale: set to true, the denial closes the
 * app; left unset, the screen stays and offers the system settings.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.lannevo.zyzk.ui.ZyzkMainActivity;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.util.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** J1: start the app — the privacy dialog, then the phone and storage permissions, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashUITest {

	/**
	 * The three permissions requested together; results builds its grant array in this same order
	 * and length.
	 */
	private static final String[] PERMS = {Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		// Clearing the static instance keeps an agreement stored in one test from being read back
		// through a cached PrefsManager in the next.
		ScreenTestSupport.setStatic(PrefsManager.class, "instance", null);
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
		ScreenTestSupport.setStatic(PrefsManager.class, "instance", null);
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Launches the splash and waits out its 2 s. */
	private static SplashUI launch() {
		SplashUI splash = Robolectric.buildActivity(SplashUI.class).setup().get();
		// Idling the main looper for two seconds runs the work the splash posts with that delay;
		// privacyDialog fails if it has not run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return splash;
	}

	private static Dialog privacyDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != null && dialog.isShowing());
		assertEquals("服务协议和隐私政策", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		String msg = ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString();
		assertTrue(msg, msg.contains("《服务协议》") && msg.contains("《隐私政策》"));
		return dialog;
	}

	private static void tap(Dialog dialog, int id, String label) {
		TextView button = (TextView) dialog.findViewById(id);
		assertEquals(label, button.getText().toString());
		button.performClick();
		// Idling after the click runs anything the button posts to the main looper, so the next
		// started activity or permission request is already recorded when the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The system's permission request for PERMS (code 124) is on screen. */
	private static void permissionsAsked(Activity a) {
		// 124 is the request code the splash uses for PERMS, and onRequestPermissionsResult is
		// called with the same code below.
		assertEquals(124, shadowOf(a).getLastRequestedPermission().requestCode);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());
	}

	private static String nextScreen(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		// Returns null when nothing was started, which the tests use to show the app closed
		// without opening another screen.
		return next == null ? null : next.getComponent().getClassName();
	}

	// J1: 同意 with the permissions granted → the main screen; the splash goes; the agreement is remembered.
	@Test
	public void j1_agreeWithPermissionsGranted_opensMainScreen() {
		// Granting before launch lets the permission step pass without a system request, so 同意
		// goes straight to the main screen.
		shadowOf(app()).grantPermissions(PERMS);
		SplashUI splash = launch();
		tap(privacyDialog(), R.id.tv_ok, "同意");
		assertEquals(ZyzkMainActivity.class.getName(), nextScreen(splash));
		assertTrue(splash.isFinishing());
		assertTrue(PrefsManager.getInstance(app()).isProtocolRead());
	}

	// J1: 暂不使用 closes the app.
	@Test
	public void j1_notNow_closesApp() {
		SplashUI splash = launch();
		tap(privacyDialog(), R.id.tv_cancel, "暂不使用");
		assertTrue(splash.isFinishing());
		assertNull(nextScreen(splash));
		assertFalse(PrefsManager.getInstance(app()).isProtocolRead());
	}

	// J1: 同意, then the system asks for the permissions; denying closes the app, granting opens the main screen.
	@Test
	public void j1_permissionsAskedAfterAgree_denyClosesApp_grantOpensMain() {
		SplashUI splash = launch();
		tap(privacyDialog(), R.id.tv_ok, "同意");
		permissionsAsked(splash);
		assertNull(nextScreen(splash));
		// a plain denial (asking again is still allowed)
		for (String p : PERMS) {
			// Setting the rationale flag for every permission marks the denial as one that may be
			// asked again, which makes the splash close rather than point to settings.
			shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
		}
		splash.onRequestPermissionsResult(124, PERMS, results(PackageManager.PERMISSION_DENIED));
		assertTrue(splash.isFinishing());
		assertNull(nextScreen(splash));

		SplashUI again = launch();
		// the agreement was kept: no privacy dialog; after the earlier denial the reason is shown first
		AlertDialog reason = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app().getString(R.string.rationale_phone_state_ask), shadowOf(reason).getMessage().toString());
		// Confirming the reason dialog leads to the same 124 request that permissionsAsked checks
		// next.
		reason.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		permissionsAsked(again);
		shadowOf(app()).grantPermissions(PERMS);
		again.onRequestPermissionsResult(124, PERMS, results(PackageManager.PERMISSION_GRANTED));
		assertEquals(ZyzkMainActivity.class.getName(), nextScreen(again));
	}

	// J1 rule: denied with "don't ask again" → a dialog points to the system settings; granted there → main screen.
	@Test
	public void j1_permanentlyDenied_settingsDialog_grantedThereOpensMain() {
		SplashUI splash = launch();
		tap(privacyDialog(), R.id.tv_ok, "同意");
		permissionsAsked(splash);
		// No rationale flag is set here, so the denial counts as permanent and the splash stays
		// open with the settings dialog.
		splash.onRequestPermissionsResult(124, PERMS, results(PackageManager.PERMISSION_DENIED));
		assertFalse(splash.isFinishing());
		AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app().getString(R.string.rationale_permission_ask_again), shadowOf(settings).getMessage().toString());
		settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent toSettings = shadowOf(splash).getNextStartedActivityForResult().intent;
		assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, toSettings.getAction());

		shadowOf(app()).grantPermissions(PERMS);
		// The settings screen returns RESULT_CANCELED with no data; the main screen still opens
		// because the permissions are granted by then.
		shadowOf(splash).receiveResult(toSettings, Activity.RESULT_CANCELED, null);
		assertEquals(ZyzkMainActivity.class.getName(), nextScreen(splash));
	}

	/**
	 * Builds one result per permission, all equal; results(PERMISSION_DENIED) gives three DENIED
	 * entries matching the three PERMS.
	 */
	private static int[] results(int value) {
		int[] r = new int[PERMS.length];
		java.util.Arrays.fill(r, value);
		return r;
	}
}
