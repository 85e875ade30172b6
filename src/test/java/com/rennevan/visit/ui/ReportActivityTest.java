/*
 * Drives the report screen in Robolectric against the local TestServer, opening it with post id 88
 * as the "detailid" extra. The test waits for the server's reasons to fill the list, toggles their
 * check boxes, types a free-text reason and submits. It then decodes the recorded request: the uid
 * comes from the user set in setUp, and the "report" form field holds Base64 JSON that is parsed
 * and checked field by field. Static state (cache manager, toast switch, current user, EventBus
 * default) is reset around each test so one run cannot leak into the next.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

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
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannevo.zyzk.R;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.util.ToastUtils;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/** Report a post 举报 (J99), started as CommentDetailActivity's menu does: "detailid". */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

	@BeforeClass
	public static void startServer() {
		// Started once for the class, before any screen can read the server's address.
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		// Clears the recorded requests so lastRequest only sees calls made by this test.
		TestServer.clearRequests();
		// Nulling the cached manager makes the screen build a fresh one rather than reuse another
		// test's instance.
		FeedbackActivityTest.setStatic(DataCacheManager.class, "mCacheManager", null);
		// Forces toasts on; without this the "举报成功" check below could never match.
		FeedbackActivityTest.setStatic(ToastUtils.class, "canShow", true);
		UserInfo user = new UserInfo();
		// This uid must come back unchanged as the request's "uid" form field.
		user.setUid("u9");
		VisitApp.currentUser = user;
	}

	@After
	public void tearDown() throws Exception {
		VisitApp.currentUser = null;
		FeedbackActivityTest.setStatic(DataCacheManager.class, "mCacheManager", null);
		// Dropping the default bus means the next test gets a new one with no subscribers left
		// over from this activity.
		FeedbackActivityTest.setStatic(EventBus.class, "defaultInstance", null);
	}

	// J99: the reasons come from the server; a reason checked and unchecked again is not sent
	@Test
	public void j99_reasonsAndText_areReported() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class);
		// Sent back to the server as "relationid", checked at the end as 88.
		i.putExtra("detailid", 88);
		ReportActivity a = Robolectric.buildActivity(ReportActivity.class, i).setup().get();
		LinearLayout reasons = (LinearLayout) a.findViewById(R.id.layout_report);
		// The reasons load asynchronously, so the rows are counted only after the reply arrives;
		// exactly two are expected.
		assertTrue(TestServer.idleUntil(() -> reasons.getChildCount() == 2, 15000));
		assertEquals("广告", ((TextView) reasons.getChildAt(0).findViewById(R.id.tv_report)).getText().toString());
		assertEquals("不实信息", ((TextView) reasons.getChildAt(1).findViewById(R.id.tv_report)).getText().toString());

		CheckBox ad = (CheckBox) reasons.getChildAt(0).findViewById(R.id.cb_report);
		CheckBox fake = (CheckBox) reasons.getChildAt(1).findViewById(R.id.cb_report);
		// Click order matters: ad on, fake on, ad off, which leaves only the second reason
		// checked.
		ad.performClick();
		fake.performClick();
		ad.performClick();
		((EditText) a.findViewById(R.id.et_other_reason)).setText(" 冒充医生 ");
		// The right title button is the submit action.
		a.title_right_tv.performClick();

		assertTrue(TestServer.idleUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
		// A successful report closes the screen.
		assertTrue(a.isFinishing());
		RecordedRequest r = TestServer.lastRequest("/zauth/report");
		assertEquals("u9", r.form.get("uid"));
		// The form value is Base64 (Android DEFAULT flags) over UTF-8 JSON, so both steps are
		// needed before parsing.
		String json = new String(Base64.decode(r.form.get("report"), Base64.DEFAULT), StandardCharsets.UTF_8);
		JsonObject report = JsonParser.parseString(json).getAsJsonObject();
		// Only the second reason's id, 5, is left after the toggling; JsonArray.toString gives the
		// compact "[5]".
		assertEquals("[5]", report.get("selectreason").toString());
		// The typed " 冒充医生 " is expected trimmed of its surrounding spaces.
		assertEquals("冒充医生", report.get("manualreason").getAsString());
		assertEquals(88, report.get("relationid").getAsInt());
	}
}
