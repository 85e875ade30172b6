/*
 * Checks posting a topic. A gallery picture is chosen through the upload dialog and text is
 * entered. The title bar's right button then sends one multipart request, after which the screen
 * finishes and an AddTopicEvent is posted. setUp registers the test object on the default
 * EventBus, so onEvent collects those events in added. JUnit makes a new instance per test, so the
 * list starts empty each time.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.AddTopicEvent;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/**
 * Post a topic 发布话题 (J100): TopicAddActivity, which reads no extras. The feed's reload on
 * AddTopicEvent is tested with the visit main screen (VisitMainActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class TopicAddActivityTest {

	private final List<AddTopicEvent> added = new ArrayList<AddTopicEvent>();

	/**
	 * EventBus calls this for each AddTopicEvent posted while this test object is registered.
	 */
	public void onEvent(AddTopicEvent e) {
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
		ScreenTestSupport.signIn("u9", "13800000000").setUid("u9");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	// J100: text and a gallery picture go up together as one upload; success announces the new
	// topic and closes the screen
	@Test
	public void j100_textAndPicture_arePosted() throws Exception {
		TopicAddActivity a = ScreenTestSupport.start(TopicAddActivity.class);
		assertEquals("发布话题", a.titleTextView.getText().toString());
		assertEquals("发布", a.title_right_tv.getText().toString());
		// Any bytes do; only the grid's child count and the upload's file count are checked.
		File picked = File.createTempFile("topic", ".png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			out.write(new byte[] {1, 2, 3});
		}

		a.findViewById(R.id.topic_add_upload_iv).performClick();
		// tv_ablum is the album choice in the source dialog; it starts an ACTION_PICK for result.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ablum).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returns the file as the picked result, which adds one tile to the grid.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(1, ((GridLayout) a.findViewById(R.id.grid_layout)).getChildCount());

		((EditText) a.findViewById(R.id.topic_add_et)).setText(" 冬天怎么养生？ ");
		// The text has spaces around it; the tdescs form field arrives trimmed.
		a.title_right_tv.performClick();
		// Finishing marks success; by then exactly one event has been posted.
		assertTrue(TestServer.idleUntil(a::isFinishing, 15000));
		assertEquals(1, added.size());
		RecordedRequest r = TestServer.lastRequest("/zauth/topic/add");
		assertEquals("冬天怎么养生？", r.form.get("tdescs"));
		assertEquals(1, r.fileNames.size());
		// Runs only if every assertion above passed; otherwise the temp file is left behind.
		picked.delete();
	}

	// J100: empty (or blank) text is refused and nothing is sent
	@Test
	public void j100_emptyText_isRefused() {
		TopicAddActivity a = ScreenTestSupport.start(TopicAddActivity.class);
		((EditText) a.findViewById(R.id.topic_add_et)).setText("  ");
		a.title_right_tv.performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// A short wait with a condition that never holds, giving any request time to arrive before
		// checking that none did.
		TestServer.idleUntil(() -> false, 200);
		assertNull(TestServer.lastRequest("/topic/add"));
		assertFalse(a.isFinishing());
	}
}
