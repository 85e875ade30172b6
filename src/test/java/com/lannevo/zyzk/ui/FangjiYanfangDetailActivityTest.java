/*
 * Puts the 验方 tab into a bare FragmentActivity host, waits for its grid to show one item, clicks
 * that item and checks that the detail screen is started with the item's uuid. The same intent
 * then builds the detail screen, whose title, summary and request query are checked. Recorded
 * requests are cleared before each test, and EventBus's default instance is dropped before and
 * after it; teardown also clears VisitApp.currentUser.
 */
package com.lannevo.zyzk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.fragments.FangjiJyfFragment;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

/** J23 方剂明细 of a 验方 item: the 验方 tab (FangjiJyfFragment) → FangjiYanfangDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class FangjiYanfangDetailActivityTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		TestServer.clearRequests();
		// With defaultInstance null, the next EventBus.getDefault builds a new bus, so no
		// subscribers from earlier tests remain.
		setStatic(EventBus.class, "defaultInstance", null);
	}

	@After
	public void tearDown() throws Exception {
		VisitApp.currentUser = null;
		setStatic(EventBus.class, "defaultInstance", null);
	}

	/**
	 * getDeclaredField finds only fields declared on c itself, and setAccessible is what allows
	 * writing a private one; passing null as the target works because the field is static.
	 */
	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	// J23
	@Test
	public void j23_yanfangItemOpensItsDetailWithTitleAndSections() {
		FangjiJyfFragment tab = new FangjiJyfFragment();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow runs the transaction at once, so tab.getView() is not null on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		GridView grid = (GridView) tab.getView().findViewById(R.id.category_grid);
		assertTrue(TestServer.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1, 10000));

		// getView builds a fresh row view, so this click reaches the row's own click listener
		// rather than a grid item listener.
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(FangjiYanfangDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("y1", intent.getStringExtra("uuid"));

		FangjiYanfangDetailActivity detail = Robolectric.buildActivity(FangjiYanfangDetailActivity.class, intent).setup().get();
		TextView title = (TextView) detail.findViewById(R.id.tv_title);
		assertTrue(TestServer.idleUntil(() -> "止咳验方".equals(title.getText().toString()), 10000));
		// Each section appears as a heading in 【】, its text, a space and a newline, in the order
		// the server sends them.
		assertEquals("【组成】杏仁 甘草 \n【用法】水煎服 \n", ((TextView) detail.findViewById(R.id.tv_summary)).getText().toString());
		assertEquals("uuid=y1", TestServer.lastRequest("/fangji/jyf/detail").query);
	}
}
