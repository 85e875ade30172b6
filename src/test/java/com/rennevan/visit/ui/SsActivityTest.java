/*
 * Checks the teacher's-notes screen against the test server. start signs in a user of the given
 * type, opens SsActivity for mdetailid 7 and waits until the saved photos and at least one saved
 * clip are on screen, so every test begins from the same loaded state. Photos live in a GridLayout
 * whose first child is the add cell for a doctor, and clips live in a list whose adapter count
 * includes a header and a footer. holdToTalk records by dispatching a touch down and up on the
 * speak button, with real time passing between them. Saving is checked through the recorded
 * requests, whose Base64 form fields decode turns into JSON text.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.lannevo.zyzk.R;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/**
 * Teacher's notes 师说 (J82), started as CaseDetailActivity does: "mdetailid". The recorder runs on
 * the microphone stand-in and the LAME stand-in (empty mp3 files), so clips are tested by length only.
 */
@RunWith(RobolectricTestRunner.class)
public class SsActivityTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		TestServer.clearRequests();
		// Clearing the DataCacheManager singleton and turning ToastUtils' canShow flag on keep
		// cache state and suppressed toasts from carrying over from other tests. Toasts are how
		// several results are observed.
		FeedbackActivityTest.setStatic(DataCacheManager.class, "mCacheManager", null);
		FeedbackActivityTest.setStatic(ToastUtils.class, "canShow", true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() throws Exception {
		VisitApp.currentUser = null;
		FeedbackActivityTest.setStatic(DataCacheManager.class, "mCacheManager", null);
		// Nulling EventBus' defaultInstance makes the next getDefault call build a new bus,
		// dropping subscribers registered during this test.
		FeedbackActivityTest.setStatic(EventBus.class, "defaultInstance", null);
	}

	private static SsActivity start(String type) {
		UserInfo user = new UserInfo();
		user.setUid("doc1");
		user.setType(type);
		VisitApp.currentUser = user;
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SsActivity.class);
		i.putExtra("mdetailid", 7);
		SsActivity a = Robolectric.buildActivity(SsActivity.class, i).setup().get();
		// Two grid children is the least a patient sees (two photos, no add cell), and the count
		// minus 2 removes the list's header and footer. The wait therefore ends once both sources
		// have loaded, for either user type.
		assertTrue(TestServer.idleUntil(() -> grid(a).getChildCount() >= 2 && voices(a).getAdapter().getCount() - 2 >= 1, 15000));
		return a;
	}

	private static GridLayout grid(Activity a) {
		return (GridLayout) a.findViewById(R.id.grid_layout1);
	}

	/** The pull-to-refresh list (its adapter counts a header and a footer). */
	private static ListView voices(SsActivity a) {
		return (ListView) ((View) a.findViewById(R.id.voice_listview)).findViewById(android.R.id.list);
	}

	private static int voiceCount(SsActivity a) {
		// With one saved clip the adapter reports 3, and 3 − 2 gives 1.
		return voices(a).getAdapter().getCount() - 2;
	}

	/** Presses 按住说话 for holdMs, the finger staying on the button. */
	private static void holdToTalk(SsActivity a, long holdMs) throws InterruptedException {
		View speak = a.findViewById(R.id.btn_speek);
		long t = SystemClock.uptimeMillis();
		// Down and up share the same down time t, with the up event stamped t + holdMs, so they
		// form one press. The sleep lets the recorder actually run for that long.
		speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.VISIBLE, a.findViewById(R.id.voice_layout).getVisibility());
		Thread.sleep(holdMs);
		speak.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	// J82: the doctor sees the saved photos after the add cell, the saved clips, and the recorder
	// and 保存; the patient only the photos and clips
	@Test
	public void j82_savedPhotosAndClips_show() {
		SsActivity doc = start("doc");
		GridLayout photos = grid(doc);
		// For the doctor, the add cell is at index 0, then ssimg1 and ssimg2 at 1 and 2, three in
		// all.
		assertEquals(3, photos.getChildCount());
		assertEquals("ssimg1", photos.getChildAt(1).getTag());
		assertEquals("ssimg2", photos.getChildAt(2).getTag());
		assertEquals(1, voiceCount(doc));
		assertEquals(View.VISIBLE, doc.findViewById(R.id.layout_footer).getVisibility());
		assertEquals(View.VISIBLE, doc.title_right_tv.getVisibility());

		SsActivity patient = start("pat");
		assertEquals(2, grid(patient).getChildCount());
		assertEquals(1, voiceCount(patient));
		assertEquals(View.GONE, patient.findViewById(R.id.layout_footer).getVisibility());
		assertEquals(View.GONE, patient.title_right_tv.getVisibility());
	}

	// J82: a clip of a second or less is dropped
	@Test
	public void j82_tooShortClip_isDropped() throws Exception {
		SsActivity a = start("doc");
		// 300 ms falls under the one-second limit, so the clip is discarded with 录音时间太短 and the
		// count stays 1.
		holdToTalk(a, 300);
		assertTrue(TestServer.idleUntil(() -> "录音时间太短".equals(ShadowToast.getTextOfLatestToast()), 15000));
		assertEquals(View.GONE, a.findViewById(R.id.voice_layout).getVisibility());
		assertEquals(1, voiceCount(a));
	}

	// J82 / J113: a saved photo deleted in the full-screen viewer and a new clip are saved together:
	// photos first, then the clips, then 保存成功
	@Test
	public void j82_deletedPhotoAndNewClip_areSaved() throws Exception {
		SsActivity a = start("doc");
		grid(a).getChildAt(1).performClick();
		Intent viewer = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageViewGestureUI.class.getName(), viewer.getComponent().getClassName());
		assertEquals("ssimg1", viewer.getStringExtra("picUrl"));
		// Deleting in the viewer removes ssimg1 from the grid at once, leaving the add cell and
		// ssimg2.
		Robolectric.buildActivity(ImageViewGestureUI.class, viewer).setup().get().findViewById(R.id.delete_tv).performClick();
		assertEquals(2, grid(a).getChildCount());

		// 1300 ms is over a second, so the clip is kept; it is sent below with a length of 1 in
		// vlengths.
		holdToTalk(a, 1300);
		assertTrue(TestServer.idleUntil(() -> voiceCount(a) == 2, 15000));

		a.title_right_tv.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick(); // 确定
		assertTrue(TestServer.idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
		assertTrue(a.isFinishing());

		RecordedRequest photos = TestServer.lastRequest("/ss/image/submit");
		assertEquals("7", photos.form.get("mdetailid"));
		// Only the remaining photo, ssimg2, is listed, which is how the deletion of ssimg1 reaches
		// the server.
		assertEquals("{\"erealpaths\":[\"ssimg2\"]}", decode(photos.form.get("ssidetail")));
		RecordedRequest clips = TestServer.lastRequest("/ss/voice/upload");
		assertEquals("1", clips.form.get("filetype"));
		assertEquals("7", clips.form.get("mdetailid"));
		assertEquals(1, clips.fileNames.size());
		// Parsing and re-serialising the decoded JSON removes formatting differences. The path is
		// taken from the recorded file name, so the comparison does not depend on how the clip was
		// named.
		assertEquals("{\"vlengths\":[1],\"vrealpaths\":[\"" + clips.fileNames.get(0) + "\"]}",
				JsonParser.parseString(decode(clips.form.get("vdetails"))).toString());
	}

	// J82 / J113: a photo picked from the gallery opens full screen with 删除; deleting it takes it
	// off the grid and keeps the add cell
	@Test
	public void j82_pickedPhoto_canBeDeletedBeforeSaving() throws Exception {
		SsActivity a = start("doc");
		File picked = File.createTempFile("picked", ".png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			out.write(new byte[] {1, 2, 3});
		}
		View addCell = grid(a).getChildAt(0);
		addCell.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ablum).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// Four children: the add cell, the two saved photos, and the picked one at index 3.
		assertEquals(4, grid(a).getChildCount());

		grid(a).getChildAt(3).performClick();
		Intent viewer = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageViewLocalGestureUI.class.getName(), viewer.getComponent().getClassName());
		assertEquals(picked.getPath(), viewer.getStringExtra("filepath"));
		assertTrue(viewer.getBooleanExtra("needdelete", false));
		Robolectric.buildActivity(ImageViewLocalGestureUI.class, viewer).setup().get().findViewById(R.id.delete_tv).performClick();

		assertEquals(3, grid(a).getChildCount());
		// indexOf returns -1 if this same add-cell view is no longer a child, so the check is on
		// the very view, not on one like it.
		assertTrue(indexOf(grid(a), addCell) >= 0);
		assertNull(findTag(grid(a), picked.getPath()));
		picked.delete();
	}

	private static int indexOf(GridLayout g, View v) {
		return g.indexOfChild(v);
	}

	/**
	 * Linear search that calls equals on the given tag, so tag must not be null; returns null when
	 * no child matches.
	 */
	private static View findTag(GridLayout g, Object tag) {
		for (int k = 0; k < g.getChildCount(); k++) {
			if (tag.equals(g.getChildAt(k).getTag())) {
				return g.getChildAt(k);
			}
		}
		return null;
	}

	private static String decode(String b64) {
		return new String(Base64.decode(b64, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
