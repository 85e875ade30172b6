/*
 * Tests the pulse editor screen as a doctor (doc1) and as a patient. setUp clears the data cache
 * singleton, sets canShow on ToastUtils, installs a doctor as current user and registers the test
 * on the default EventBus for RefreshCaseEvent; tearDown undoes the user, cache and bus. The save
 * test checks that trimmed text is posted with mdetailid 42, one refresh event is posted and the
 * screen finishes. The blank test checks the placeholder only becomes a hint and saving is
 * refused. The patient test checks the editor is disabled and has no save action.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;

import com.lannevo.zyzk.R;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.eventbus.RefreshCaseEvent;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.util.ToastUtils;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/**
 * Case pulse 脉象 (J80's MaiEditActivity), started as CaseDetailActivity does: "mdetailid", "desc"
 * and, on the patient side, "from_patient".
 */
@RunWith(RobolectricTestRunner.class)
public class MaiEditActivityTest {

	/**
	 * One entry per RefreshCaseEvent received; the save test expects exactly one.
	 */
	private final List<RefreshCaseEvent> refreshes = new ArrayList<RefreshCaseEvent>();

	public void onEvent(RefreshCaseEvent e) {
		refreshes.add(e);
	}

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		TestServer.clearRequests();
		// Nulling the cached singleton keeps data from an earlier test out of this one.
		FeedbackActivityTest.setStatic(DataCacheManager.class, "mCacheManager", null);
		// Set to true before each test; the blank test reads the latest toast.
		FeedbackActivityTest.setStatic(ToastUtils.class, "canShow", true);
		UserInfo user = new UserInfo();
		user.setUid("doc1");
		user.setType("doc");
		VisitApp.currentUser = user;
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() throws Exception {
		VisitApp.currentUser = null;
		FeedbackActivityTest.setStatic(DataCacheManager.class, "mCacheManager", null);
		FeedbackActivityTest.setStatic(EventBus.class, "defaultInstance", null);
	}

	/**
	 * mdetailid is always 42; from_patient is put only when asked for, so its absence is the
	 * doctor case.
	 */
	private static MaiEditActivity start(String desc, boolean fromPatient) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MaiEditActivity.class);
		i.putExtra("mdetailid", 42);
		i.putExtra("desc", desc);
		if (fromPatient) {
			i.putExtra("from_patient", true);
		}
		return Robolectric.buildActivity(MaiEditActivity.class, i).setup().get();
	}

	// J80
	@Test
	public void j80_editedPulse_isSavedAndCaseRefreshed() {
		MaiEditActivity a = start("脉弦", false);
		EditText edit = (EditText) a.findViewById(R.id.content_et);
		assertEquals("脉弦", edit.getText().toString());
		assertEquals("保存", a.title_right_tv.getText().toString());

		// The trailing space is typed so that the form can be checked to carry descs without it.
		edit.setText("脉弦细 ");
		a.title_right_tv.performClick();
		// Finishing marks the end of the save round trip; the checks after it read its results.
		assertTrue(TestServer.idleUntil(a::isFinishing, 15000));
		assertEquals(1, refreshes.size());
		RecordedRequest r = TestServer.lastRequest("/zauth/mai/edit");
		assertEquals("42", r.form.get("mdetailid"));
		assertEquals("脉弦细", r.form.get("descs"));
	}

	// J80: a blank pulse is refused; the "还没…" placeholder only shows as a hint
	@Test
	public void j80_blankPulse_isRefused() {
		MaiEditActivity a = start("还没填写脉象", false);
		EditText edit = (EditText) a.findViewById(R.id.content_et);
		// Given the placeholder as desc, the field starts empty and the full placeholder sentence
		// shows only as the hint.
		assertEquals("", edit.getText().toString());
		assertEquals("还没填写脉象内容，点击此处编辑", edit.getHint().toString());

		a.title_right_tv.performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// A fixed 200 ms wait gives any request the click started time to be recorded before the
		// null check.
		TestServer.idleUntil(() -> false, 200);
		assertNull(TestServer.lastRequest("/mai/edit"));
		assertFalse(a.isFinishing());
	}

	// J80: the patient reads the pulse but cannot edit or save it
	@Test
	public void j80_patientSide_isReadOnly() {
		MaiEditActivity a = start("脉弦", true);
		assertFalse(a.findViewById(R.id.content_et).isEnabled());
		// Empty title text and no click listener: the patient side has no save action at all.
		assertEquals("", a.title_right_tv.getText().toString());
		assertFalse(a.title_right_tv.hasOnClickListeners());
	}
}
