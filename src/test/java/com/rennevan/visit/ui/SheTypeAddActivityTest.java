package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.SheTypeAddEvent;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/**
 * A new tongue or coating type for the tongue reading (J81): SheTypeAddActivity, started as
 * SheItemSelectListActivity's footer starts it ("flag": 1 tongue, 2 coating).
 */
@RunWith(RobolectricTestRunner.class)
public class SheTypeAddActivityTest {

	private final List<SheTypeAddEvent> added = new ArrayList<SheTypeAddEvent>();

	public void onEvent(SheTypeAddEvent e) {
		added.add(e);
	}

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		EventBus.getDefault().register(VisitApp.getInstance());
		EventBus.getDefault().register(this);
		TestServer.clearRequests();
		ScreenTestSupport.signIn("d1", "13800000000").setType("doc");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	private static SheTypeAddActivity open(int flag) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SheTypeAddActivity.class).putExtra("flag", flag);
		return Robolectric.buildActivity(SheTypeAddActivity.class, i).setup().get();
	}

	private static void fill(SheTypeAddActivity a, String name, String desc) {
		((EditText) a.findViewById(R.id.she_name_et)).setText(name);
		((EditText) a.findViewById(R.id.tv_she_desc)).setText(desc);
	}

	// J81: a new tongue type (name and description) is added, the screen closes and tells the list
	// which kind was added
	@Test
	public void j81_tongueType_isAdded() {
		SheTypeAddActivity a = open(1);
		assertEquals("舌名称", ((TextView) a.findViewById(R.id.she_name_tv)).getText().toString());
		fill(a, " 淡红舌 ", "舌色淡红润泽");
		assertEquals("保存", a.title_right_tv.getText().toString());
		a.title_right_tv.performClick();
		assertTrue(TestServer.idleUntil(a::isFinishing, 15000));
		RecordedRequest sent = TestServer.lastRequest("/zauth/tongue/type/add");
		assertEquals("淡红舌", sent.form.get("name"));
		assertEquals("舌色淡红润泽", sent.form.get("summary"));
		assertEquals(1, added.size());
		assertEquals(1, added.get(0).flag);
	}

	// J81: a coating type goes to its own endpoint; a refusal shows the server's text and keeps the
	// screen; a missing description is asked for before anything is sent
	@Test
	public void j81_coatingType_refusedAndMissingDescription() {
		SheTypeAddActivity a = open(2);
		assertEquals("苔名称", ((TextView) a.findViewById(R.id.she_name_tv)).getText().toString());
		fill(a, "白苔", " ");
		a.title_right_tv.performClick();
		assertEquals("请填写描述", ShadowToast.getTextOfLatestToast());
		assertNull(TestServer.lastRequest("/coating/type/add"));

		fill(a, "白苔", "苔色白");
		a.title_right_tv.performClick();
		assertTrue(TestServer.idleUntil(() -> "名称已存在".equals(ShadowToast.getTextOfLatestToast()), 15000));
		assertEquals("白苔", TestServer.lastRequest("/zauth/coating/type/add").form.get("name"));
		assertFalse(a.isFinishing());
		assertTrue(added.isEmpty());
	}
}
