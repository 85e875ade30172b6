/*
 * Checks the doctor's two follow-up result screens. Each is built straight from the intent
 * VisitMemberListActivity would send and filled from one reply. Both add one child view per
 * question to ll_que4, which the tests read through questions and text. The stat screen adds a
 * column chart to each question. The detail screen's content for each answered question depends on
 * its type.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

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
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.util.DateUtils;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import de.greenrobot.event.EventBus;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * The doctor's follow-up results (J90): VisitAnswerStatActivity ("fdid", 随访明细) and
 * VisitAnswerDetailActivity ("fmid", 完成明细), started as VisitMemberListActivity starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitAnswerScreensTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		EventBus.getDefault().register(VisitApp.getInstance());
		TestServer.clearRequests();
		// Signs in as a doctor; the uid is left as the helper set it.
		ScreenTestSupport.signIn("d1", "13800000000").setType("doc");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	private static LinearLayout questions(android.app.Activity a) {
		return (LinearLayout) a.findViewById(R.id.ll_que4);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	// J90: each question shows its option counts as text and as a column chart (one column per
	// option, labelled by its tip); options nobody chose show no count
	@Test
	public void j90_answerStat_showsCountsAndColumns() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VisitAnswerStatActivity.class).putExtra("fdid", 7);
		VisitAnswerStatActivity a = Robolectric.buildActivity(VisitAnswerStatActivity.class, i).setup().get();
		assertEquals("随访明细", a.titleTextView.getText().toString());
		// The stat reply holds one question.
		assertTrue(TestServer.idleUntil(() -> questions(a).getChildCount() == 1, 15000));
		assertEquals("fdid=7", TestServer.lastRequest("/visit/answer/stat").query);

		View q = questions(a).getChildAt(0);
		assertEquals("睡眠如何", text(q, R.id.tv_title_ques4));
		// Options join with a newline; B gets no count suffix because nobody chose it.
		assertEquals("A:好 - 3人选择\nB:差", text(q, R.id.tv_content_ques4));
		ColumnChartData chart = ((ColumnChartView) q.findViewById(R.id.columnchart)).getColumnChartData();
		List<Column> columns = chart.getColumns();
		assertEquals(2, columns.size());
		// Each column holds one value, the option's count: 3 for A and 0 for B.
		assertEquals(3f, columns.get(0).getValues().get(0).getValue(), 0f);
		assertEquals(0f, columns.get(1).getValues().get(0).getValue(), 0f);
		// The x-axis labels are the option tips A and B, in option order.
		assertEquals("A", new String(chart.getAxisXBottom().getValues().get(0).getLabelAsChars()));
		assertEquals("B", new String(chart.getAxisXBottom().getValues().get(1).getLabelAsChars()));
	}

	// J90: 完成明细 shows a patient's answers by question type: chosen options one per line, a
	// date range, a written answer, pictures in a grid; unknown types are left out
	@Test
	public void j90_answerDetail_showsAnswersByType() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VisitAnswerDetailActivity.class).putExtra("fmid", 5);
		VisitAnswerDetailActivity a = Robolectric.buildActivity(VisitAnswerDetailActivity.class, i).setup().get();
		assertEquals("完成明细", a.titleTextView.getText().toString());
		// Waits for any child; the exact count of four below then shows that no view was added for
		// an unknown type.
		assertTrue(TestServer.idleUntil(() -> questions(a).getChildCount() > 0, 15000));
		assertEquals("fmid=5", TestServer.lastRequest("/visit/detail").query);

		LinearLayout list = questions(a);
		assertEquals(4, list.getChildCount());
		assertEquals("哪里不适", text(list.getChildAt(0), R.id.tv_title_ques4));
		assertEquals("头痛\n乏力", text(list.getChildAt(0), R.id.tv_content_ques4));
		// Built with DateUtils.formatDateIso from the two epoch-millisecond values joined by " 至
		// ", so the test does not hard-code a zone-dependent date.
		assertEquals(DateUtils.formatDateIso(1709294400000L) + " 至 " + DateUtils.formatDateIso(1710504000000L),
				text(list.getChildAt(1), R.id.tv_content_ques4));
		assertEquals("偶有头晕", text(list.getChildAt(2), R.id.tv_content_ques4));
		assertEquals("舌照", text(list.getChildAt(3), R.id.tv_title_ques4));
		GridLayout pictures = (GridLayout) list.getChildAt(3).findViewById(R.id.grid_layout);
		assertEquals(2, pictures.getChildCount());
		// Picture tiles carry their image id as the tag; i2 is the second one.
		assertEquals("i2", pictures.getChildAt(1).getTag());
	}
}
