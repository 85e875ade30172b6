package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.widget.tabindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

/**
 * The patient's follow-ups by type (J91's MyVisitActivity part; nothing starts it, and it reads no
 * extras): one tab per template type, a row opens the follow-up to answer.
 */
@RunWith(RobolectricTestRunner.class)
public class MyVisitActivityTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		EventBus.getDefault().register(VisitApp.getInstance());
		TestServer.clearRequests();
		ScreenTestSupport.signIn("p1", "13800000000").setUid("p1");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	private static ListView shown(MyVisitActivity a, int rows) {
		ViewPager pager = a.findViewById(R.id.pager);
		assertTrue(TestServer.idleUntil(() -> {
			ListView list = pager.findViewById(R.id.visit_pull_listview);
			return list != null && list.getAdapter().getCount() == rows;
		}, 15000));
		return pager.findViewById(R.id.visit_pull_listview);
	}

	// J91: the type tabs come first and the first type's follow-ups with them; another tab loads its
	// own type; a row opens VisitDetailActivity with the follow-up's id and template
	@Test
	public void j91_typeTabs_rowOpensFollowUp() {
		MyVisitActivity a = ScreenTestSupport.start(MyVisitActivity.class);
		ListView first = shown(a, 1);
		assertEquals("uid=p1&temptype=1&start=0&size=10", TestServer.lastRequest("/visit/list").query);
		assertEquals(Arrays.asList("术后三月随访"), ScreenTestSupport.rows(first, R.id.visit_title));
		ViewGroup tabs = (ViewGroup) ((TabPageIndicator) a.findViewById(R.id.indicator)).getChildAt(0);
		assertEquals("慢病随访", ((TextView) tabs.getChildAt(1)).getText().toString());

		tabs.getChildAt(1).performClick();
		ListView second = shown(a, 2);
		assertEquals("uid=p1&temptype=2&start=0&size=10", TestServer.lastRequest("/visit/list").query);
		assertEquals(Arrays.asList("失眠复诊随访", "胃痛回访"), ScreenTestSupport.rows(second, R.id.visit_title));

		ScreenTestSupport.tapRow(second, 1);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(VisitDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(63, open.getIntExtra("visit_id", 0));
		assertEquals(603, open.getIntExtra("templateid", 0));
	}
}
