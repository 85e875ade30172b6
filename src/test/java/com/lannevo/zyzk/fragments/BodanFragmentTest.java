/*
 * Drives BodanMainActivity under Robolectric over three stored playlist entries, two of type 1 and
 * one of type 2, and checks the type-1 tab. It covers the tab's rows, newest first; the playback
 * order with wrap-around; the single-entry loop mode; and deletion from both the list and the
 * store. Playback completions arrive as BodanPlayCompleteEvent on the default EventBus and are
 * recorded by Finished, while the main looper's clock is advanced to let reading finish. Static
 * singletons are reset before and after each test so that stores, subscribers and the toast switch
 * do not carry over between tests.
 */
package com.lannevo.zyzk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.eventbus.BodanPlayCompleteEvent;
import com.lannevo.zyzk.model.BodanCache;
import com.lannevo.zyzk.ui.BodanMainActivity;
import com.rennevan.visit.cache.DataCacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** J65 my playlist 播单 (the 古籍 tab's BodanFragment in BodanMainActivity): play in order or loop one; delete. */
@RunWith(RobolectricTestRunner.class)
public class BodanFragmentTest {

	@Before
	public void setUp() throws Exception {
		// The reset comes first so that the entries below go through a newly created
		// DataCacheManager instance rather than one left over from another test.
		FragmentTestSupport.resetStatics();
		Context context = RuntimeEnvironment.getApplication();
		save(context, "伤寒论", 1000, "b1", 1);
		save(context, "金匮要略", 2000, "b2", 1);
		// Type 2 belongs to another tab, so the type-1 tab shows only the first two entries.
		save(context, "咳嗽医案", 3000, "a1", 2);
	}

	@After
	public void tearDown() throws Exception {
		FragmentTestSupport.resetStatics();
	}

	private static void save(Context context, String name, long time, String uuid, int type) {
		BodanCache cache = new BodanCache();
		cache.name = name;
		cache.time = time;
		cache.uuid = uuid;
		cache.type = type;
		cache.content = name + "的文字";
		DataCacheManager.getInstance(context).insert(cache, BodanCache.class, false);
	}

	/** Which playlist entries finished reading, in order. */
	public static class Finished {
		final List<Integer> indexes = new ArrayList<>();

		public void onEventMainThread(BodanPlayCompleteEvent event) {
			// Records the playlist position of the entry that finished.
			indexes.add(event.player.getIndex());
		}
	}

	private static BodanMainActivity open(String uuid) {
		Intent intent = new Intent().putExtra("index", 0);
		// With a null uuid, the intent carries only the index.
		if (uuid != null) {
			intent.putExtra("uuid", uuid);
		}
		return Robolectric.buildActivity(BodanMainActivity.class, intent).setup().get();
	}

	/** The 古籍 tab (type 1). */
	private static BodanFragment gujiTab(BodanMainActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			BodanFragment bodan = (BodanFragment) f;
			// The tab is identified by the type of its first entry; empty tabs are skipped, and
			// null is returned if no tab matches.
			if (!bodan.caches.isEmpty() && bodan.caches.get(0).type == 1) {
				return bodan;
			}
		}
		return null;
	}

	private static void waitSeconds(int seconds) {
		// Advances the main looper's clock so that the delayed playback callbacks posted within
		// that period run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	// J65
	@Test
	public void j65_entryOfTheIntentPlaysThenTheNextInOrderOrTheSameOneInLoopMode() {
		Finished finished = new Finished();
		// Registered before the activity opens so that the first completion is not missed.
		EventBus.getDefault().register(finished);
		BodanMainActivity activity = open("b2");
		BodanFragment tab = gujiTab(activity);
		assertNotNull(tab);
		LinearLayout bars = (LinearLayout) tab.getView().findViewById(R.id.layout_container);
		assertEquals(2, bars.getChildCount());
		// newest first; only this tab's type
		assertEquals("金匮要略", ((TextView) bars.getChildAt(0).findViewById(R.id.tv_voice_title)).getText().toString());
		assertEquals("伤寒论", ((TextView) bars.getChildAt(1).findViewById(R.id.tv_voice_title)).getText().toString());

		// the entry named by the intent is read first, then the next, then it wraps to the first
		waitSeconds(1);
		waitSeconds(1);
		// b2 is row 0 because time 2000 is the newest, so reading starts at 0, moves to 1, then
		// wraps back to 0.
		assertEquals("[0, 1, 0]", finished.indexes.toString());

		// 单首循环: the finished entry is read again
		ImageView mode = (ImageView) tab.getView().findViewById(R.id.iv_btn);
		assertEquals(View.VISIBLE, mode.getVisibility());
		mode.performClick();
		assertEquals("单首循环", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.icon_play_one, shadowOf(mode.getDrawable()).getCreatedFromResId());
		waitSeconds(1);
		waitSeconds(1);
		// In loop mode, the two further completions both repeat index 0.
		assertEquals("[0, 1, 0, 0, 0]", finished.indexes.toString());
		EventBus.getDefault().unregister(finished);
	}

	@Test
	public void j65_deleteRemovesTheEntryFromTheListAndTheStore() {
		BodanMainActivity activity = open(null);
		BodanFragment tab = gujiTab(activity);
		LinearLayout bars = (LinearLayout) tab.getView().findViewById(R.id.layout_container);

		bars.getChildAt(0).findViewById(R.id.tv_voice_delete).performClick();
		// Runs the work that the delete click posted to the main thread before the checks below.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, bars.getChildCount());
		assertEquals("伤寒论", ((TextView) bars.getChildAt(0).findViewById(R.id.tv_voice_title)).getText().toString());
		List<BodanCache> left = DataCacheManager.getInstance(activity).selectAllForEq(BodanCache.class, "type", 1);
		assertEquals(1, left.size());
		// Deleting row 0 removed b2, the newest entry, which leaves b1.
		assertEquals("b1", left.get(0).uuid);

		// the row that moved up is deleted by its own 删除
		bars.getChildAt(0).findViewById(R.id.tv_voice_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, bars.getChildCount());
		assertEquals(0, DataCacheManager.getInstance(activity).selectAllForEq(BodanCache.class, "type", 1).size());
	}
}
