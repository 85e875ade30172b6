/*
 * Checks the two full-screen picture screens under Robolectric. The list screen is given four
 * URLs, one not from the image API, with index 1. It must keep the three API thumbnails, request
 * their full pictures and move to the next page on a left swipe built from raw touch events. The
 * local screen must hide its delete action unless needdelete is set; when it is set, a click posts
 * one DeleteLocalFileEvent for the file and finishes the screen. The test object itself subscribes
 * to the default EventBus in setUp, and tearDown clears the bus's static default instance so the
 * next test starts with a new bus.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.lannevo.zyzk.R;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.eventbus.DeleteLocalFileEvent;

import common.http.api.config.ApiUrls;
import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/**
 * Pictures full screen (J113): the picture list opened from a post's thumbnails ("picUrls" of
 * 200x200 thumbnail URLs and the tapped "index"), and a local picture ("filepath", "needdelete").
 */
@RunWith(RobolectricTestRunner.class)
public class ImageGestureTest {

	/**
	 * Filled by onEvent while this test object is registered; JUnit makes a new object per test,
	 * so it starts empty each time.
	 */
	private final List<DeleteLocalFileEvent> deletions = new ArrayList<DeleteLocalFileEvent>();

	/**
	 * EventBus finds this handler by its onEvent name and the event type.
	 */
	public void onEvent(DeleteLocalFileEvent e) {
		deletions.add(e);
	}

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() {
		TestServer.clearRequests();
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() throws Exception {
		// Nulls EventBus's static default instance through FeedbackActivityTest's helper, dropping
		// this object's registration with it.
		FeedbackActivityTest.setStatic(EventBus.class, "defaultInstance", null);
	}

	/**
	 * True if any recorded request to a path ending in /image carried exactly this query, e.g.
	 * id=full2 for the full2 thumbnail.
	 */
	private static boolean imageRequested(String query) {
		for (RecordedRequest r : TestServer.requests()) {
			if (r.path.endsWith("/image") && query.equals(r.query)) {
				return true;
			}
		}
		return false;
	}

	// J113: thumbnails open as full pictures from the tapped one; a swipe goes to the next
	@Test
	public void j113_pictureList_showsFullPicturesAndSwipes() {
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(ApiUrls.IMAGE_URL + "?id=full1&s=0&w=200&h=200");
		urls.add("http://elsewhere/plain.png");
		urls.add(ApiUrls.IMAGE_URL + "?id=full2&s=0&w=200&h=200");
		urls.add(ApiUrls.IMAGE_URL + "?id=full3&s=0&w=200&h=200");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ImageListGestureUI.class);
		i.putExtra("picUrls", urls);
		i.putExtra("index", 1);
		ImageListGestureUI a = Robolectric.buildActivity(ImageListGestureUI.class, i).setup().get();

		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		// only thumbnail URLs are kept, cut to the full picture
		assertEquals(3, pager.getAdapter().getCount());
		// Index 1 named the dropped URL in the input list; the pager still opens at page 1, which
		// after filtering holds full2.
		assertEquals(1, pager.getCurrentItem());
		// Matching the query id=full2 exactly shows the s, w and h size parameters were removed
		// from the thumbnail URL.
		assertTrue(TestServer.idleUntil(() -> imageRequested("id=full2") && imageRequested("id=full3"), 15000));

		swipeLeft(pager);
		assertEquals(2, pager.getCurrentItem());
	}

	/**
	 * Drags from 90% of the width leftward in eight 10 ms moves of 10% each, lifting at 10%. For a
	 * 100 px view, x goes 90, 80, … 10. The main looper is then idled so the pager settles on its
	 * new page.
	 */
	private static void swipeLeft(View v) {
		float y = v.getHeight() / 2f;
		float x0 = v.getWidth() * 0.9f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		for (int k = 1; k <= 8; k++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x0 - k * v.getWidth() * 0.1f, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x0 - v.getWidth() * 0.8f, y, 0));
		ShadowLooper.idleMainLooper();
	}

	// J113: a local picture offers 删除 only where the opener allows it
	@Test
	public void j113_localPicture_deletesOnlyWhereAllowed() {
		Intent view = new Intent(RuntimeEnvironment.getApplication(), ImageViewLocalGestureUI.class);
		view.putExtra("filepath", "/sdcard/visit/p1.jpg");
		ImageViewLocalGestureUI readOnly = Robolectric.buildActivity(ImageViewLocalGestureUI.class, view).setup().get();
		// Without needdelete the delete view is GONE.
		assertEquals(View.GONE, readOnly.findViewById(R.id.delete_tv).getVisibility());

		// Copies the first intent, so filepath stays the same and only needdelete is added.
		Intent edit = new Intent(view).putExtra("needdelete", true);
		ImageViewLocalGestureUI a = Robolectric.buildActivity(ImageViewLocalGestureUI.class, edit).setup().get();
		View delete = a.findViewById(R.id.delete_tv);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// The click posts the event on the test thread, so it is counted without waiting; exactly
		// one must arrive.
		assertEquals(1, deletions.size());
		assertEquals("/sdcard/visit/p1.jpg", deletions.get(0).filePath);
		assertTrue(a.isFinishing());
	}
}
