/*
 * Follows a doctor (d1) from 我的服务 into the 图文咨询 settings and back. The service list is read from
 * the test server. Its row starts TWServiceSetActivity with the price prefilled at 20.0, a
 * non-numeric price is refused, and a valid price is sent to the open endpoint. After that the
 * settings screen finishes and the list reloads. detailRequests() counts detail loads over the
 * whole test, so the reload shows as the count reaching two.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/** A doctor sets 图文咨询 and its price (J72): MyServiceActivity and TWServiceSetActivity. */
@RunWith(RobolectricTestRunner.class)
public class MyServiceActivityTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		EventBus.getDefault().register(VisitApp.getInstance());
		TestServer.clearRequests();
		ScreenTestSupport.signIn("d1", "13800000000").setUid("d1");
		VisitApp.currentUser.setType("doc");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	/**
	 * Counts every recorded request whose path ends in /my/service/detail: 1 after the first load,
	 * 2 once the list has reloaded.
	 */
	private static long detailRequests() {
		long n = 0;
		for (RecordedRequest r : TestServer.requests()) {
			if (r.path.endsWith("/my/service/detail")) {
				n++;
			}
		}
		return n;
	}

	// J72: 我的服务 shows 图文咨询 and its state; its row opens the settings with the service; a bad
	// price → 请输入合法数字 and nothing sent; a price → 开启 sent (sid, price), the settings close and
	// 我的服务 reloads
	@Test
	public void j72_myService_openWithPrice() {
		MyServiceActivity s = ScreenTestSupport.start(MyServiceActivity.class);
		TextView state = (TextView) s.findViewById(R.id.tv_2);
		// Waits until the state text has arrived, so the asserts below read the server's data.
		assertTrue(TestServer.idleUntil(() -> state.getText().length() > 0, 15000));
		assertEquals("我的服务", s.titleTextView.getText().toString());
		assertEquals("图文咨询", ((TextView) s.findViewById(R.id.tv_1)).getText().toString());
		assertEquals("已开启，价格20.0元", state.getText().toString());

		s.findViewById(R.id.layout_1).performClick();
		Intent settings = shadowOf(s).getNextStartedActivity();
		assertEquals(TWServiceSetActivity.class.getName(), settings.getComponent().getClassName());
		TWServiceSetActivity t = ScreenTestSupport.start(TWServiceSetActivity.class, settings);
		EditText price = (EditText) t.findViewById(R.id.price_et);
		// The price is prefilled from the service the row passed on.
		assertEquals("20.0", price.getText().toString());
		price.setText("二十");
		t.title_right_tv.performClick();
		// 二十 is not a number, so the screen refuses it with a toast.
		assertTrue(ScreenTestSupport.toastIs("请输入合法数字"));
		assertNull(TestServer.lastRequest("/tw/service/open"));

		price.setText("30");
		t.title_right_tv.performClick();
		assertTrue(TestServer.idleUntil(t::isFinishing, 15000));
		RecordedRequest open = TestServer.lastRequest("/tw/service/open");
		// sid 5 is not typed on either screen; it comes with the service the row passed on.
		assertEquals("5", open.form.get("sid"));
		// 30 is sent as 30.0: the typed price is read as a number and written back with a decimal
		// part.
		assertEquals("30.0", open.form.get("price"));
		assertTrue(TestServer.idleUntil(() -> detailRequests() == 2, 15000));
	}
}
