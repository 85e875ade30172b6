/*
 * Tests the playlist host BodanMainActivity against two BodanCache rows saved in setUp: one of
 * type 1, which the tests expect on tab 0, and one of type 2, expected on tab 1. open passes the
 * "index" extra that picks the starting tab. bars reaches into a page fragment to read the row
 * views it built from the cache. Statics are reset before the rows are saved and again after each
 * test.
 */
package com.lannevo.zyzk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavo.official.widget.tablayout.CommonTabLayout;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.fragments.BodanFragment;
import com.lannevo.zyzk.model.BodanCache;
import com.rennevan.visit.cache.DataCacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J65 my playlist: the host's seven tabs and its routing of a delete to the tab on screen. */
@RunWith(RobolectricTestRunner.class)
public class BodanMainActivityTest {

	@Before
	public void setUp() throws Exception {
		// Reset runs before the saves, so the two rows are written into the state that follows the
		// reset and are not cleared by it.
		ScreenTestSupport.resetStatics();
		Context context = RuntimeEnvironment.getApplication();
		save(context, "伤寒论", 1000, "b1", 1);
		save(context, "咳嗽医案", 2000, "a1", 2);
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	private static void save(Context context, String name, long time, String uuid, int type) {
		BodanCache cache = new BodanCache();
		cache.name = name;
		cache.time = time;
		cache.uuid = uuid;
		cache.type = type;
		// The content is built from the name; for example, 伤寒论 gives "伤寒论的文字".
		cache.content = name + "的文字";
		DataCacheManager.getInstance(context).insert(cache, BodanCache.class, false);
	}

	private static BodanMainActivity open(int index) {
		return ScreenTestSupport.start(BodanMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BodanMainActivity.class).putExtra("index", index));
	}

	/**
	 * Uses the pager's fragment tag to find the page. The container holds one child view per
	 * playlist entry, and a page the pager has not created gives null and then throws.
	 */
	private static LinearLayout bars(BodanMainActivity a, int page) {
		BodanFragment f = (BodanFragment) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_job_field_secret + ":" + page);
		return (LinearLayout) f.findViewInContent(R.id.layout_container);
	}

	// J65: seven tabs; the index extra opens its tab; tabs and pages follow each other.
	@Test
	public void j65_sevenTabs_openAtIndexAndSwitchTogether() {
		BodanMainActivity a = open(1);
		CommonTabLayout tabs = (CommonTabLayout) a.findViewById(R.id.ctl_tab);
		ViewPager pager = (ViewPager) a.findViewById(R.id.vp_job_field_secret);
		// Checks the count first, so a missing tab fails here rather than as a null child in the
		// loop.
		assertEquals(7, tabs.getChildCount());
		String[] titles = {"古籍", "医案", "方剂", "秘方", "经络", "症状", "疾病"};
		for (int i = 0; i < 7; i++) {
			assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
		}
		assertEquals(1, tabs.getCurrentTab());
		assertEquals(1, pager.getCurrentItem());
		// The type 2 entry is the first row on page 1, the page opened by the index extra.
		assertEquals("咳嗽医案", ((TextView) bars(a, 1).getChildAt(0).findViewById(R.id.tv_voice_title)).getText().toString());

		tabs.getChildAt(6).performClick();
		// Idles the main looper so the pager switch posted by the tab click has run before the
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, pager.getCurrentItem());
		pager.setCurrentItem(0);
		// No idle here: the tab strip must follow the pager change inside the same call.
		assertEquals(0, tabs.getCurrentTab());
		assertEquals("伤寒论", ((TextView) bars(a, 0).getChildAt(0).findViewById(R.id.tv_voice_title)).getText().toString());
	}

	// J65: a delete goes to the tab on screen; the other tabs keep their entries.
	@Test
	public void j65_deleteOnSecondTab_removesOnlyThatTabsEntry() {
		BodanMainActivity a = open(1);
		// Deletes the only entry on page 1, the page currently on screen.
		bars(a, 1).getChildAt(0).findViewById(R.id.tv_voice_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The views and the cache are both checked: the type 2 row is gone from both, while page 0
		// and the type 1 row keep their entry.
		assertEquals(0, bars(a, 1).getChildCount());
		assertEquals(1, bars(a, 0).getChildCount());
		assertEquals(0, DataCacheManager.getInstance(a).selectAllForEq(BodanCache.class, "type", 2).size());
		assertEquals(1, DataCacheManager.getInstance(a).selectAllForEq(BodanCache.class, "type", 1).size());
	}
}
