/*
 * Builds the report screen from an intent carrying a module uuid and name, waits for the score the
 * server returns, then checks the answer-card grid and the report request. It then clicks the two
 * buttons in turn and checks that each starts the question list with its own from code and the
 * extras it was opened with.
 */
package com.lannevo.zyzk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J43 答题报告: score and answer card from the encrypted report; redo and review reopen the exam. */
@RunWith(RobolectricTestRunner.class)
public class DatiBaogaoActivityTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void clear() throws Exception {
		ScreenTestState.before();
	}

	@After
	public void reset() throws Exception {
		ScreenTestState.after();
	}

	// J43
	@Test
	public void j43_reportShowsScoreAndCardRedoAndReviewReopenExam() {
		Intent intent = new Intent();
		intent.putExtra("qzmkuuid", "m1");
		intent.putExtra("cpname", "模考一");
		DatiBaogaoActivity report = Robolectric.buildActivity(DatiBaogaoActivity.class, intent).setup().get();
		TextView score = (TextView) report.findViewById(R.id.tv_score);
		// The report loads after setup returns, so the score is polled rather than read at once;
		// contentEquals compares the CharSequence from getText directly.
		assertTrue(TestServer.idleUntil(() -> "1分".contentEquals(score.getText()), 10000));
		assertEquals(3, ((GridView) report.findViewById(R.id.gridview_content)).getAdapter().getCount());
		assertEquals("qzmkuuid=m1", TestServer.lastRequest("/zapi/dati/baogao").query);

		report.findViewById(R.id.btn_zzyb).performClick();
		// The redo button passes from 9 and carries qzmkuuid m1 through to the question list.
		Intent redo = shadowOf(report).getNextStartedActivity();
		assertEquals(TikuQuestionListActivity.class.getName(), redo.getComponent().getClassName());
		assertEquals(9, redo.getIntExtra("from", 0));
		assertEquals("m1", redo.getStringExtra("qzmkuuid"));
		report.findViewById(R.id.btn_dtjx).performClick();
		// getNextStartedActivity removes the intent it returns, so this second call yields the
		// review intent (from 10, carrying cpname) and not the redo one again.
		Intent review = shadowOf(report).getNextStartedActivity();
		assertEquals(10, review.getIntExtra("from", 0));
		assertEquals("模考一", review.getStringExtra("cpname"));
	}
}
