/*
 * Starts the announcement screen under Robolectric with only the "annoucement" extra set, then
 * checks that the title bar reads 公告 and that the tv_name view shows the passed text unchanged,
 * with no server involved.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;

/** A doctor's 公告 (J69's AnnouncementDetailActivity), as NewDocInfoActivity starts it: "annoucement". */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		// Shared statics are cleared both before and after each test, so nothing one screen test
		// leaves behind reaches the next.
		ScreenTestSupport.resetStatics();
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	// J69: the profile's 公告 opens in full under the title 公告
	@Test
	public void j69_announcement_shownInFull() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AnnouncementDetailActivity.class);
		i.putExtra("annoucement", "五一期间停诊三天，图文咨询照常回复。");
		AnnouncementDetailActivity a = ScreenTestSupport.start(AnnouncementDetailActivity.class, i);
		assertEquals("公告", a.titleTextView.getText().toString());
		assertEquals("五一期间停诊三天，图文咨询照常回复。", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
	}
}
