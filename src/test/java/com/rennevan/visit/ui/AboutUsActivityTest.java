/*
 * Tests the 关于我们 screen started with no extras: its title and version text, the rows that open
 * pages, feedback and sharing, the update check, and the store rating link. Page taps are read
 * back as the next started intent. The policy row first asks /zauth/about/info for its address, so
 * that test waits on the server. The update check compares VisitApp.ccbVersion with the server's
 * version, so the tests change that static and tearDown puts the saved value back.
 */
package com.rennevan.visit.ui;

import static com.lannevo.zyzk.ui.ScreenTestSupport.signIn;
import static com.lannevo.zyzk.ui.ScreenTestSupport.start;
import static com.lannevo.zyzk.ui.ScreenTestSupport.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.onekeyshare.OnekeyShare;
import common.http.api.config.ApiUrls;

/** 关于我们 (J108), opened from 设置 → 关于 or 我的 → 关于我们 (no extras). */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

	/**
	 * The app's version as found before each test, restored afterward because the update test
	 * overwrites it.
	 */
	private String version;

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		TestServer.clearRequests();
		ScreenTestSupport.resetStatics();
		version = VisitApp.ccbVersion;
	}

	@After
	public void tearDown() throws Exception {
		VisitApp.ccbVersion = version;
		ScreenTestSupport.resetStatics();
	}

	/**
	 * Returns null if the tap started no activity.
	 */
	private static Intent tap(AboutUsActivity a, int rowId) {
		a.findViewById(rowId).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	// J108: the version shows; the pages open (policy through the server's address for it, the fixed
	// pages directly); 反馈 opens feedback; 分享 shares the app's page.
	@Test
	public void j108_about_versionPagesFeedbackShare() {
		signIn("u1", "13800000001");
		AboutUsActivity a = start(AboutUsActivity.class);
		assertEquals("关于我们", a.titleTextView.getText().toString());
		assertEquals("中医学习 " + VisitApp.ccbVersion, ((TextView) a.findViewById(R.id.tv_versionName)).getText().toString());

		a.findViewById(R.id.layout_policy).performClick();
		// The policy address comes from a reply, so the intent appears only after the request has
		// returned.
		assertTrue(TestServer.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
		Intent policy = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), policy.getComponent().getClassName());
		assertEquals(ApiUrls.BASE_URL + "pages/policy.html", policy.getStringExtra("url"));
		assertEquals("policy", TestServer.lastRequest("/zauth/about/info").queryParam("type"));

		// Fixed pages make no request and pass their constant address straight to the started
		// activity.
		assertEquals(ApiUrls.DECLARE_PAGE, tap(a, R.id.layout_declare).getStringExtra("url"));
		assertEquals(ApiUrls.CONTACT_PAGE, tap(a, R.id.layout_contact).getStringExtra("url"));
		assertEquals(FeedbackActivity.class.getName(), tap(a, R.id.layout_feed_back).getComponent().getClassName());

		a.findViewById(R.id.layout_share).performClick();
		assertNotNull(OnekeyShare.getLastShown());
		assertEquals("中医学习", OnekeyShare.getLastShown().getTitle());
		assertEquals(ApiUrls.SHARE_URL, OnekeyShare.getLastShown().getUrl());
	}

	// J108 update check: on the newest version it says so; on an older one it offers the new version,
	// whose 升级 opens its download address.
	@Test
	public void j108_updateCheck_newestSaysSo_olderOffersUpgrade() {
		AboutUsActivity a = start(AboutUsActivity.class);
		// Set after start, so the check reads the version at tap time. 9.0 is not older than the
		// server's 2.0, so the screen only shows a toast.
		VisitApp.ccbVersion = "9.0";
		a.findViewById(R.id.layout_check_update).performClick();
		assertTrue(TestServer.idleUntil(() -> toastIs("当前已是最新版本"), 10000));
		assertEquals("ZYCCB", TestServer.lastRequest("/update/check").queryParam("apptype"));

		// 0.9 is older than 2.0, so a dialog shows the server's version in its title and its notes
		// as the message.
		VisitApp.ccbVersion = "0.9";
		a.findViewById(R.id.layout_check_update).performClick();
		assertTrue(TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本:2.0", ((TextView) offer.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("修复问题", ((TextView) offer.findViewById(R.id.tv_msg)).getText().toString());
		// 升级 starts a VIEW intent for the apk address and closes the dialog.
		offer.findViewById(R.id.tv_ok).performClick();
		Intent download = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://example.org/app.apk", download.getDataString());
		assertFalse(offer.isShowing());
	}

	// J108 rate: the app's page in a store, or 未找到应用商店 where no store is installed.
	@Test
	public void j108_rate_opensStore_orNoStoreToast() {
		AboutUsActivity a = start(AboutUsActivity.class);
		// Without activity checking, the store intent is recorded even though no installed app
		// handles it.
		Intent store = tap(a, R.id.layout_mark);
		assertEquals("market://details?id=com.lannevo.zyzk", store.getDataString());

		// Makes Robolectric's startActivity throw ActivityNotFoundException for intents nothing
		// resolves, which is the case that shows the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		a.findViewById(R.id.layout_mark).performClick();
		assertTrue(toastIs("未找到应用商店"));
	}
}
