/*
 * Runs the result detail screen under Robolectric with an intent carrying fzuuid, title and
 * summary extras. It then checks the title bar and the section rows the screen adds to
 * ll_container once the test server answers. The server is started once for the class, and each
 * test begins with its recorded requests cleared. The EventBus default instance is dropped after
 * each test so the next test starts with no registered subscribers.
 */
package com.lannevo.zyzk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.TestServer;

import de.greenrobot.event.EventBus;

/** Opening a smart-prescribing result (J50). */
@RunWith(RobolectricTestRunner.class)
public class ZhkfResultDetailActivityTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() {
		TestServer.clearRequests();
	}

	@After
	public void tearDown() throws Exception {
		// EventBus keeps its default bus in a private static field; setting it to null by
		// reflection makes the next getDefault call build a new bus, so this activity's
		// registrations do not reach later tests.
		Field f = EventBus.class.getDeclaredField("defaultInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	// J50: a free result row (as ZhkfMainFragment starts it) shows the symptoms, then the decrypted sections
	@Test
	public void j50_freeResult_showsSymptomsThenItsSections() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ZhkfResultDetailActivity.class)
				.putExtra("fzuuid", "fz1").putExtra("title", "太阳中风证").putExtra("summary", "发热、汗出、恶风");
		ZhkfResultDetailActivity a = Robolectric.buildActivity(ZhkfResultDetailActivity.class, i).setup().get();
		assertEquals("太阳中风证", ((TextView) a.findViewById(R.id.title_textView_base)).getText().toString());

		LinearLayout sections = (LinearLayout) a.findViewById(R.id.ll_container);
		// Rows are added only after the request is answered, so the checks below first wait, with
		// a 20000 ms limit, for exactly three children.
		assertTrue("no sections", TestServer.idleUntil(() -> sections.getChildCount() == 3, 20000));
		assertEquals("fz1", TestServer.lastRequest("/zhkf/result/detail").form.get("fzuuid"));
		// Row 0 echoes the summary extra passed in the intent; rows 1 and 2 hold the sections
		// returned for the fzuuid fz1.
		assertEquals("症状", text(sections.getChildAt(0), R.id.tv_title));
		assertEquals("发热、汗出、恶风", text(sections.getChildAt(0), R.id.tv_summary));
		assertEquals("方剂", text(sections.getChildAt(1), R.id.tv_title));
		assertEquals("桂枝汤", text(sections.getChildAt(1), R.id.tv_summary));
		assertEquals("水煎服", text(sections.getChildAt(2), R.id.tv_summary));
	}
}
