/*
 * Runs the rating screen under Robolectric against TestServer, signed in as u1, and starts it with
 * an empty ChatRatingSubmitModel under "rating". The test taps stars, types a comment padded with
 * spaces and taps 发表. It then decodes the recorded comment field from Base64 into JSON to check
 * the score and the trimmed text.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.requestBean.ChatRatingSubmitModel;

import de.greenrobot.event.EventBus;

/** Rate a consultation (J105): ChatRatingActivity, which nothing starts; it reads the "rating" model. */
@RunWith(RobolectricTestRunner.class)
public class ChatRatingActivityTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		EventBus.getDefault().register(VisitApp.getInstance());
		TestServer.clearRequests();
		ScreenTestSupport.signIn("u1", "13800000000").setUid("u1");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	private static int starAt(ChatRatingActivity a, int id) {
		// Robolectric's drawable shadow reports the resource a drawable was loaded from, which
		// tells star_selected from star_normal without comparing bitmaps.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	// J105: a star fills the stars up to it (a lower one clears the rest); 发表 sends score and the
	// trimmed comment as Base64 JSON, then 评价成功 and the screen closes
	@Test
	public void j105_starsAndComment_sentThenToastAndClose() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatRatingActivity.class);
		i.putExtra("rating", new ChatRatingSubmitModel());
		ChatRatingActivity a = ScreenTestSupport.start(ChatRatingActivity.class, i);
		assertEquals("评价", a.titleTextView.getText().toString());
		assertEquals("发表", a.title_right_tv.getText().toString());

		a.findViewById(R.id.star_5).performClick();
		// Tapping star 5 and then star 4 checks that the lower tap clears star 5; the score sent
		// is 4, the index of the last tapped star.
		a.findViewById(R.id.star_4).performClick();
		assertEquals(R.drawable.star_selected, starAt(a, R.id.star_4));
		assertEquals(R.drawable.star_normal, starAt(a, R.id.star_5));
		((EditText) a.findViewById(R.id.comment_et)).setText("  回复很及时 ");
		a.title_right_tv.performClick();

		// The wait is on the toast alone; by the time the toast shows, the screen is expected to
		// be finishing as well.
		assertTrue(TestServer.idleUntil(() -> ScreenTestSupport.toastIs("评价成功"), 15000));
		assertTrue(a.isFinishing());
		// The whole rating travels in the single "comment" form field, as Base64 of UTF-8 JSON
		// holding both the score and the comment.
		String json = new String(Base64.decode(TestServer.lastRequest("/zauth/chat/rating").form.get("comment"),
				Base64.DEFAULT), StandardCharsets.UTF_8);
		JsonObject sent = JsonParser.parseString(json).getAsJsonObject();
		assertEquals(4, sent.get("score").getAsInt());
		assertEquals("回复很及时", sent.get("comment").getAsString());
	}
}
