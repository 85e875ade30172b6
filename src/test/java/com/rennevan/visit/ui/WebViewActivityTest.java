package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.LoginActivity;
import com.lannevo.zyzk.ui.VipCenterActivity;
import com.lannevo.zyzk.ui.WalletMainActivity;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.model.UserInfo;

import common.http.api.config.ApiUrls;
import de.greenrobot.event.EventBus;

/** In-app web page (J112), started with the url and title extras its callers put. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		// Signed out is the starting state that the cashdetail test relies on.
		VisitApp.currentUser = null;
		// Nulling the private static field keeps tests from sharing a cache instance built by an
		// earlier test.
		setStatic(DataCacheManager.class, "mCacheManager", null);
	}

	@After
	public void tearDown() throws Exception {
		VisitApp.currentUser = null;
		setStatic(DataCacheManager.class, "mCacheManager", null);
		setStatic(EventBus.class, "defaultInstance", null);
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		// This works only for static fields, because it is set on a null target, and throws
		// NoSuchFieldException for a wrong name.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	private static WebViewActivity start() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		i.putExtra("url", ApiUrls.INVITE_URL);
		i.putExtra("title", "邀请好友");
		// setup() runs the create, start and resume steps, so the page load has already been
		// issued when this returns.
		return Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
	}

	private static WebView web(WebViewActivity a) {
		return (WebView) a.findViewById(R.id.my_webwiew);
	}

	/** Opens the link as the page would, returns whether the screen took it over. */
	private static boolean tapLink(WebViewActivity a, String url) {
		// Calls the registered client as the WebView would; true means the activity handled the
		// link itself.
		WebViewClient client = shadowOf(web(a)).getWebViewClient();
		return client.shouldOverrideUrlLoading(web(a), url);
	}

	private static String nextScreen(WebViewActivity a) {
		// Throws if nothing was started, so callers must expect a screen start.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	// J112
	@Test
	public void j112_webPage_loadsUrlShowsGivenTitleAndTurnsStopIntoReload() {
		WebViewActivity a = start();
		WebView web = web(a);
		// In these tests INVITE_URL resolves under TestServer.baseUrl().
		assertEquals(TestServer.baseUrl() + "pages/invite.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals(WebViewActivity.TAG_LOADING, a.findViewById(R.id.ivReload).getTag());

		// The page's own title arrives, but the title from the extra must stay.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "页面自带标题");
		shadowOf(web).getWebViewClient().onPageFinished(web, ApiUrls.INVITE_URL);
		assertEquals("邀请好友", ((TextView) a.findViewById(R.id.title_textView_base)).getText().toString());
		assertEquals(WebViewActivity.TAG_LOADED, a.findViewById(R.id.ivReload).getTag());
		assertEquals(View.GONE, a.findViewById(R.id.mProgress).getVisibility());
	}

	// J112
	@Test
	public void j112_zyccbVipcenterLink_opensVipCentreAndOtherLinksStayInPage() {
		WebViewActivity a = start();
		assertTrue(tapLink(a, "zyccb://vipcenter"));
		assertEquals(VipCenterActivity.class.getName(), nextScreen(a));
		// An http link returns false, so the WebView loads it and no screen starts.
		assertFalse(tapLink(a, TestServer.baseUrl() + "pages/earn.html"));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	// J112
	@Test
	public void j112_zyccbCashdetailLink_opensLoginWhenSignedOutAndWalletWhenSignedIn() {
		WebViewActivity a = start();
		assertTrue(tapLink(a, "zyccb://cashdetail"));
		assertEquals(LoginActivity.class.getName(), nextScreen(a));

		// cashdetail leads to the wallet only when a user is set, while the activity stays open.
		UserInfo user = new UserInfo();
		user.setUuid("u1");
		VisitApp.currentUser = user;
		assertTrue(tapLink(a, "zyccb://cashdetail"));
		assertEquals(WalletMainActivity.class.getName(), nextScreen(a));
	}
}
