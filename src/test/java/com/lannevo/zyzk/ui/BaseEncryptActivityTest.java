/*
 * Opens FangjiDetailActivity against the shared test server with a fuuid chosen per case ("bad",
 * "f1", "garbled") and checks that each failure path leaves the title empty and no loading dialog
 * showing. A Probe subscriber sees the protocol's reply events; it can cut the network when the
 * detail reply arrives, and it notes when the private-key reply is posted. setUp and tearDown use
 * reflection on static fields so each test gets a new cache manager and default EventBus, and
 * ToastUtils.canShow is switched on because the tests read the toast text.
 */
package com.lannevo.zyzk.ui;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.EncryptResponseBean;
import com.lannevo.zyzk.http.responsebean.PrivateKeyResponseBean;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.LoadingDialog;

import de.greenrobot.event.EventBus;

/**
 * The encrypted reply protocol of BaseEncryptActivity (shown on the formula detail, J23): a detail
 * reply with a non-zero status, a key request that can't go out, and content that doesn't decode
 * all leave the screen empty.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseEncryptActivityTest {

	/** Watches the protocol's replies; optionally drops the network as the detail reply arrives. */
	public static class Probe {
		/**
		 * When set, every detail reply clears the active network, so the key request the screen
		 * would send next finds no connection.
		 */
		boolean dropNetworkOnDetail;
		/**
		 * Set once a private-key reply is posted; the undecodable-content test waits on it before
		 * checking the screen.
		 */
		boolean privateKeyDelivered;

		public void onEventMainThread(EncryptResponseBean reply) {
			if (dropNetworkOnDetail) {
				ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// A null active network makes ConnectivityManager report that no network is
				// connected.
				shadowOf(cm).setActiveNetworkInfo(null);
			}
		}

		public void onEventMainThread(PrivateKeyResponseBean reply) {
			privateKeyDelivered = true;
		}
	}

	/**
	 * JUnit creates a new test instance per test, so each test gets its own Probe with both flags
	 * false.
	 */
	private final Probe probe = new Probe();

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		TestServer.clearRequests();
		setStatic(ToastUtils.class, "canShow", true);
		// Clears the cache manager's static instance, so an instance from an earlier test is not
		// reused.
		setStatic(DataCacheManager.class, "mCacheManager", null);
		// runs before the screen's own handlers
		EventBus.getDefault().register(probe, 1);
	}

	@After
	public void tearDown() throws Exception {
		VisitApp.currentUser = null;
		setStatic(DataCacheManager.class, "mCacheManager", null);
		// Dropping the default EventBus discards every subscriber registered during the test, the
		// probe and the screen among them; the next getDefault call builds a new bus.
		setStatic(EventBus.class, "defaultInstance", null);
	}

	/**
	 * Works on private static fields through setAccessible; an unknown name throws
	 * NoSuchFieldException.
	 */
	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	private static FangjiDetailActivity open(String fuuid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FangjiDetailActivity.class);
		i.putExtra("fuuid", fuuid);
		// setup() takes the activity through create, start and resume, so the screen sends its
		// detail request during this call.
		return Robolectric.buildActivity(FangjiDetailActivity.class, i).setup().get();
	}

	private static String title(FangjiDetailActivity a) {
		return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
	}

	private static boolean loadingShown() {
		// instanceof is false when no dialog has been shown, so the isShowing call is never
		// reached on null.
		return ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing();
	}

	@Test
	public void detailReplyWithErrorStatus_showsItsTextAndAsksForNoKey() {
		FangjiDetailActivity a = open("bad");
		assertTrue("no toast", TestServer.idleUntil(() -> "该方剂不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The condition is never true, so this just idles for 300 ms, giving a late key request
		// time to reach the server before the test asserts there was none.
		TestServer.idleUntil(() -> false, 300);
		// No /aes/key request means the error status ended the exchange before any key was
		// requested.
		assertNull(TestServer.lastRequest("/aes/key"));
		assertEquals("", title(a));
		assertFalse(loadingShown());
	}

	@Test
	public void keyRequestWithoutNetwork_givesNetworkTipAndNoContent() {
		// Set before open, because the detail reply can arrive during the setup call.
		probe.dropNetworkOnDetail = true;
		FangjiDetailActivity a = open("f1");
		// The tip is read from resources, so the test does not depend on its wording.
		String tip = a.getString(R.string.network_error);
		assertTrue("no tip", TestServer.idleUntil(() -> tip.equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The key request never reached the server, because the probe had cut the network when the
		// detail reply arrived.
		assertNull(TestServer.lastRequest("/aes/key"));
		assertEquals("", title(a));
		assertFalse(loadingShown());
	}

	@Test
	public void contentThatDoesNotDecode_fetchesBothKeysThenShowsNothing() {
		FangjiDetailActivity a = open("garbled");
		// Waits up to 20 s for both conditions: the private key has arrived and the loading dialog
		// has gone, which marks the end of the exchange.
		assertTrue("not decoded", TestServer.idleUntil(() -> probe.privateKeyDelivered && !loadingShown(), 20000));
		// Unlike the other two cases, the key request did go out here, so the failure comes after
		// the keys were fetched.
		assertTrue(TestServer.lastRequest("/aes/key") != null);
		assertEquals("", title(a));
		// A decode failure shows no toast at all, unlike the two other failure paths.
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
