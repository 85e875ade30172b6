/*
 * Checks the doctor's 图文咨询 switch and price. open builds a MyServiceDetailInternalResponseBean
 * with sid 7 and the given switch state and price, and starts TWServiceSetActivity with it as
 * "data". Each test signs a doctor in and clicks the cb_switch checkbox or the title's right text.
 * The outcome is read from the price layout's visibility, the latest toast, whether the screen is
 * finishing, and the requests the test server recorded.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.responseBean.MyServiceDetailResponseBean.MyServiceDetailInternalResponseBean;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/** Doctor sets 图文咨询 and price (J72): TWServiceSetActivity, as MyServiceActivity starts it with "data". */
@RunWith(RobolectricTestRunner.class)
public class TWServiceSetActivityTest {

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
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	/**
	 * The bean gives the screen its starting state: oflag decides whether the price layout starts
	 * shown, and price fills the price field.
	 */
	private static TWServiceSetActivity open(boolean open, float price) {
		MyServiceDetailInternalResponseBean data = new MyServiceDetailInternalResponseBean();
		data.sid = 7;
		data.oflag = open;
		data.price = price;
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TWServiceSetActivity.class);
		i.putExtra("data", data);
		return ScreenTestSupport.start(TWServiceSetActivity.class, i);
	}

	// J72: switching on shows the price; a bad price is refused with 请输入合法数字 and nothing sent;
	// a number is sent with 开启 and the screen closes
	@Test
	public void j72_switchOnWithPrice_opens_badPriceRefused() {
		TWServiceSetActivity a = open(false, 0f);
		View priceLayout = a.findViewById(R.id.layout_price);
		assertEquals(View.GONE, priceLayout.getVisibility());
		((CheckBox) a.findViewById(R.id.cb_switch)).performClick();
		assertEquals(View.VISIBLE, priceLayout.getVisibility());

		EditText price = (EditText) a.findViewById(R.id.price_et);
		// A value with a unit, such as 12元, is not a plain number, so saving stops at the toast
		// and no open request is made; 12.5 then passes.
		price.setText("12元");
		a.title_right_tv.performClick();
		assertTrue(ScreenTestSupport.toastIs("请输入合法数字"));
		assertNull(TestServer.lastRequest("/tw/service/open"));
		assertFalse(a.isFinishing());

		price.setText("12.5");
		a.title_right_tv.performClick();
		assertTrue(TestServer.idleUntil(a::isFinishing, 15000));
		RecordedRequest r = TestServer.lastRequest("/zauth/tw/service/open");
		assertEquals("7", r.form.get("sid"));
		assertEquals("12.5", r.form.get("price"));
	}

	// J72: an open service shows its price; switching it off sends the close at once and closes
	@Test
	public void j72_switchOff_closes() {
		TWServiceSetActivity a = open(true, 20f);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_price).getVisibility());
		// The float 20f appears as 20.0, matching Java's string form of that float.
		assertEquals("20.0", ((EditText) a.findViewById(R.id.price_et)).getText().toString());
		((CheckBox) a.findViewById(R.id.cb_switch)).performClick();
		assertTrue(TestServer.idleUntil(a::isFinishing, 15000));
		assertEquals("7", TestServer.lastRequest("/zauth/tw/service/close").form.get("sid"));
		assertNull(TestServer.lastRequest("/tw/service/open"));
	}
}
