/*
 * Drives the group-chat invite switch screen under Robolectric against the shared test server,
 * opening it for group g1 with the flag off. One test turns the switch on. It checks the detail
 * load, the update form (sid g1, iflag 1), the toast and the flag posted on the EventBus. The
 * other removes the active network and checks that the switch reverts with a failure toast and
 * sends no update request. Statics are reset before and after each test and recorded requests are
 * cleared, so the bus, user and requests do not carry over between tests.
 */
package com.rennevan.visit.ui;

import static com.lannevo.zyzk.ui.ScreenTestSupport.signIn;
import static com.lannevo.zyzk.ui.ScreenTestSupport.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.eventbus.GroupChatInviteFlagSetEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** Group-chat invite switch (J104), started with the group's "sid" and its saved "inviteflag". */
@RunWith(RobolectricTestRunner.class)
public class GroupChatInviteSetActivityTest {

	/** The group screen's side: the new flag. */
	public static class Receiver {
		/**
		 * Every flag posted while this receiver is registered, in arrival order; the first test
		 * reads index 0, so it expects one event.
		 */
		final List<Integer> flags = new ArrayList<Integer>();

		/**
		 * EventBus finds this handler by its onEventMainThread name, so it is delivered on the
		 * main thread; renaming it would stop delivery.
		 */
		public void onEventMainThread(GroupChatInviteFlagSetEvent event) {
			flags.add(event.inviteFlag);
		}
	}

	@BeforeClass
	public static void startServer() {
		// Started once for the whole class; setUp only clears what it has recorded.
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		// Clearing here means lastRequest in each test sees only requests that test caused.
		TestServer.clearRequests();
		signIn("u1", "13800000001").setUid("u1");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	/**
	 * Opens the screen with sid g1 and inviteflag 0 and returns its switch, asserting it starts
	 * unchecked so a click always means turning it on.
	 */
	private static CheckBox open() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupChatInviteSetActivity.class);
		i.putExtra("sid", "g1");
		i.putExtra("inviteflag", 0);
		GroupChatInviteSetActivity a = ScreenTestSupport.start(GroupChatInviteSetActivity.class, i);
		CheckBox box = (CheckBox) a.findViewById(R.id.cb_switch);
		assertFalse(box.isChecked());
		return box;
	}

	// J104: switching "members may invite" on saves it for the group and says so.
	@Test
	public void j104_switchOn_savedAndToasted() {
		Receiver receiver = new Receiver();
		// Registered before open() so no event posted once the screen starts can be missed.
		EventBus.getDefault().register(receiver);
		CheckBox box = open();
		// The detail request is awaited first so the later lastRequest checks are not racing the
		// screen's own load.
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/zauth/groupchat/detail") != null, 10000));
		assertEquals("g1", TestServer.lastRequest("/zauth/groupchat/detail").queryParam("sid"));

		box.performClick();
		// The toast is awaited for up to 10 s; the form and event checks after it rely on the
		// update having finished.
		assertTrue(TestServer.idleUntil(() -> toastIs("已开启"), 10000));
		assertEquals("g1", TestServer.lastRequest("/zauth/groupchat/invite/update").form.get("sid"));
		assertEquals("1", TestServer.lastRequest("/zauth/groupchat/invite/update").form.get("iflag"));
		assertEquals(1, (int) receiver.flags.get(0));
	}

	// J104: with no network the switch goes back and says it failed, and the revert sends nothing.
	@Test
	public void j104_noNetwork_switchRevertsOnce() {
		CheckBox box = open();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the screen has no connection when the click comes.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Drops the detail request made by open(), so a null below reflects only the click.
		TestServer.clearRequests();

		box.performClick();
		// Checked straight after the click, with no waiting, so the revert must already have
		// happened.
		assertFalse(box.isChecked());
		// the screen's toast (the executor then adds its own no-network tip)
		assertTrue(ShadowToast.showedToast("开启失败"));
		// A condition that is never true turns idleUntil into a fixed 200 ms wait, giving any
		// update request time to be recorded before the null check.
		TestServer.idleUntil(() -> false, 200);
		assertNull(TestServer.lastRequest("/zauth/groupchat/invite/update"));
	}
}
