package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.TestServer;

import de.greenrobot.event.EventBus;

/**
 * Scan result (J110): the main screen sends scanned text that is not a URL here in the "result"
 * extra (a URL opens in the web view instead; that branch lives in ZyzkMainActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ScanResultActivityTest {

	@BeforeClass
	public static void startServer() {
		// before anything loads ApiUrls
		TestServer.start();
	}

	@After
	public void tearDown() throws Exception {
		FeedbackActivityTest.setStatic(EventBus.class, "defaultInstance", null);
	}

	// J110
	@Test
	public void j110_scannedText_isShown() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ScanResultActivity.class);
		i.putExtra("result", "当归 10g 2024-01");
		ScanResultActivity a = Robolectric.buildActivity(ScanResultActivity.class, i).setup().get();
		assertEquals("扫描结果", a.titleTextView.getText().toString());
		assertEquals("当归 10g 2024-01", ((TextView) a.findViewById(R.id.tv_1)).getText().toString());
	}
}
