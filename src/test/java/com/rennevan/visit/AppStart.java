/*
 * Runs the whole app under Robolectric from its launcher entry against a StubServer serving
 * stubs/server/data, printing what happens instead of asserting. The server starts once on a free
 * port, its base URL is put in the zyzk.server system property before any activity is built, and
 * it is stopped after the class. The single test walks through the splash screen, the privacy
 * dialog, the permission grant and the main screen. It then visits each tab in order, printing the
 * visible texts under each fragment and finally every request the server recorded. settle() runs
 * after each step so views fed by the network have filled before printing.
 */
package com.rennevan.visit;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ZyzkMainActivity;
import com.rennevan.visit.ui.SplashUI;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import zyzk.server.StubServer;

/**
 * The start command (README): runs the app under Robolectric the way Android starts it — SplashUI from
 * its launcher intent, in the application VisitApp — against the backend stand-in serving
 * stubs/server/data. It accepts the privacy dialog, grants the permissions, lands on the main screen and
 * prints what each of its five tabs shows. It asserts nothing. Not part of `mvn -B test` (see pom.xml):
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/**
	 * Permissions the splash screen is answered with; the same array is granted on the application
	 * shadow and passed, with every entry granted, to onRequestPermissionsResult.
	 */
	private static final String[] PERMS = {Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	private static StubServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = new StubServer();
		int port = server.start(0, new File("stubs/server/data"));
		// Setting the property here, before any activity is built, is what points the app at the
		// stub server for this run.
		System.setProperty("zyzk.server", "http://localhost:" + port + "/");
		System.out.println("backend stand-in at " + server.baseUrl() + ", serving stubs/server/data");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		// The package manager may have no launch intent registered under Robolectric; in that case
		// an ACTION_MAIN, CATEGORY_LAUNCHER intent naming SplashUI is built by hand.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (launcher == null) {
			launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName(app, SplashUI.class.getName());
		}
		System.out.println("launch " + launcher.getComponent().getClassName() + " in " + app.getClass().getName());
		SplashUI splash = Robolectric.buildActivity(SplashUI.class, launcher).setup().get();
		// Two seconds of looper time let the splash screen's delayed work run, after which the
		// privacy dialog is read as the latest dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		Dialog privacy = ShadowDialog.getLatestDialog();
		System.out.println("dialog: " + text(privacy.findViewById(R.id.tv_title)) + " → 同意");
		privacy.findViewById(R.id.tv_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("permissions asked: " + Arrays.toString(shadowOf(splash).getLastRequestedPermission().requestedPermissions) + " → granted");
		shadowOf(app).grantPermissions(PERMS);
		int[] granted = new int[PERMS.length];
		Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		// The system's permission answer is delivered by calling the callback directly, with
		// request code 124 and every entry PERMISSION_GRANTED.
		splash.onRequestPermissionsResult(124, PERMS, granted);
		shadowOf(Looper.getMainLooper()).idle();

		Intent next = null;
		// Drains every activity the splash started and keeps the last one that names a component,
		// passing over intents that name none.
		for (Intent i = shadowOf(splash).getNextStartedActivity(); i != null; i = shadowOf(splash).getNextStartedActivity()) {
			if (i.getComponent() != null) {
				next = i;
			}
		}
		System.out.println("next screen: " + next.getComponent().getClassName());
		ZyzkMainActivity main = Robolectric.buildActivity(ZyzkMainActivity.class, next).setup().get();
		settle();
		// the home tab's tip shows 3 s after its list arrives
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));

		StringBuilder tabs = new StringBuilder();
		for (RadioButton b : main.radioButtons) {
			tabs.append(tabs.length() == 0 ? "" : " | ").append(b.getText());
		}
		System.out.println("\n== ZyzkMainActivity, tabs: " + tabs);
		int[] radios = {R.id.radio_main, R.id.radio_my_baoku, R.id.radio_zhkf, R.id.radio_tiku, R.id.radio_me};
		for (int i = 0; i < radios.length; i++) {
			if (i > 0) {
				main.findViewById(radios[i]).performClick();
				settle();
			}
			// The current tab tag is also the fragment's tag, so the fragment on screen is looked
			// up by it after each click.
			Fragment tab = main.getSupportFragmentManager().findFragmentByTag(main.tabHost.getCurrentTabTag());
			System.out.println("\n== tab " + main.radioButtons[i].getText() + " (" + tab.getClass().getSimpleName() + ")");
			print(tab.getView());
		}
		System.out.println("\nrequests the app sent to the stand-in:");
		for (StubServer.RecordedRequest r : server.requests()) {
			System.out.println("  " + r.method + " " + r.path + (r.query == null ? "" : "?" + r.query));
		}
	}

	/** Idles the main looper until the stand-in has had no new request for 0.5 s (at most 10 s). */
	private static void settle() {
		// Example: if the request count reads 4 and stays 4, the loop breaks on the first pass
		// more than 500 ms later; each new request restarts that wait, and after 10 s the loop
		// stops regardless. seen starts at -1 so the first count always registers as a change.
		long end = System.currentTimeMillis() + 10000;
		int seen = -1;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			int now = server.requests().size();
			if (now != seen) {
				seen = now;
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > 500) {
				break;
			}
			try {
				// Real time has to pass for network threads to answer, so the loop sleeps 20 ms
				// between idles; if interrupted it restores the flag and returns without the final
				// idle.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		// A last 100 ms of looper time runs callbacks posted with short delays after the final
		// request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The texts of the visible TextViews under view, in tree order, one a line. */
	private static void print(View view) {
		// A view that is not VISIBLE is skipped with its whole subtree, so texts inside a GONE or
		// INVISIBLE parent are never printed.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// Buttons and other TextView subclasses are printed too; blank texts are skipped and
			// line breaks become spaces so each text stays on one output line.
			String t = text(view).trim();
			if (!t.isEmpty()) {
				System.out.println("  " + t.replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
