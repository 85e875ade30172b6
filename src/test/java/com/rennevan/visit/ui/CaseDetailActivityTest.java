/*
 * Drives the full case screen and its tongue editor under Robolectric against TestServer, which
 * starts once per class and has its request log cleared before each test. Each test signs in as a
 * doctor or a patient, opens the case by id and waits for the server reply to fill the page. It
 * then checks section texts, the intents that taps start and, for saves, the recorded form that
 * reached the server. The test instance is registered on the default EventBus, so RefreshCaseEvent
 * posts collect in a list that the tests count.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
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

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.RefreshCaseEvent;
import com.rennevan.visit.widget.LabelsView;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/**
 * The full case (J80): CaseDetailActivity ("mdetailid", "from_patient") and its tongue editor
 * SheEditActivity, started from the case's 舌象 section.
 */
@RunWith(RobolectricTestRunner.class)
public class CaseDetailActivityTest {

	/**
	 * Filled by onEvent during a test; JUnit makes a fresh instance for each test, so the count
	 * starts at zero.
	 */
	private final List<RefreshCaseEvent> refreshes = new ArrayList<RefreshCaseEvent>();

	/**
	 * EventBus calls this by its name and parameter type once the instance is registered in setUp.
	 */
	public void onEvent(RefreshCaseEvent e) {
		refreshes.add(e);
	}

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		// The app object is subscribed as well, so any handlers it declares receive the events the
		// screens post.
		EventBus.getDefault().register(VisitApp.getInstance());
		EventBus.getDefault().register(this);
		TestServer.clearRequests();
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	private static void signIn(String type) {
		ScreenTestSupport.signIn("doc1", "13800000000").setType(type);
	}

	/**
	 * Opens the case with both extras the screen reads and returns only once cc_desc_tv holds
	 * text, taken as the sign that the detail reply has been shown; if 15000 pass first, the
	 * assertion fails.
	 */
	private static CaseDetailActivity open(int detailId, boolean fromPatient) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CaseDetailActivity.class)
				.putExtra("mdetailid", detailId).putExtra("from_patient", fromPatient);
		CaseDetailActivity a = ScreenTestSupport.start(CaseDetailActivity.class, i);
		assertTrue(TestServer.idleUntil(() -> !text(a, R.id.cc_desc_tv).isEmpty(), 15000));
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Form fields go up as Base64 of UTF-8 JSON; this turns one back into its text for comparison.
	 */
	private static String decode(String base64) {
		return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
	}

	// J80: the doctor sees every section of the case; the tongue section opens its editor, whose
	// edited text and kept pictures are saved and the case reloads
	@Test
	public void j80_sections_andTongueTextIsSaved() {
		signIn("doc");
		CaseDetailActivity a = open(5, false);
		assertEquals("mdetailid=5", TestServer.lastRequest("/case/detail").query);
		assertEquals("入睡困难，多梦", text(a, R.id.xianbingshi_desc_tv));
		// The symptom section puts the main and secondary lists on two lines, with each name
		// followed by a space.
		assertEquals("主要症状：失眠 多梦 \n次要症状：口干 ", text(a, R.id.kexiazheng_desc_tv));
		assertEquals("舌红少苔", text(a, R.id.she_desc_tv));
		assertEquals("脉细数", text(a, R.id.mai_desc_tv));
		assertEquals("甘草 6g", ((TextView) ((LabelsView) a.findViewById(R.id.yf_desc_tv)).getChildAt(0)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.yf_desc_none).getVisibility());
		assertEquals("方案已出，点击查看。", text(a, R.id.tlfa_tv));
		assertEquals("还未填写师说内容,点击此处编辑。", text(a, R.id.ss_tv));

		a.findViewById(R.id.tlfa_tv).performClick();
		// Robolectric hands out started intents in order and removes each one it returns, so each
		// tap is read right after it is made.
		Intent plan = shadowOf(a).getNextStartedActivity();
		assertEquals(PlanActivity.class.getName(), plan.getComponent().getClassName());
		assertEquals(5, plan.getIntExtra("mdetailid", 0));

		a.findViewById(R.id.she_content_container).performClick();
		Intent she = shadowOf(a).getNextStartedActivity();
		assertEquals(SheEditActivity.class.getName(), she.getComponent().getClassName());
		assertEquals(Arrays.asList("she1", "she2"), she.getStringArrayListExtra("realpaths"));
		// The editor is built from the very intent the case started, so its extras, such as the
		// two picture paths, are those the case passed.
		SheEditActivity edit = Robolectric.buildActivity(SheEditActivity.class, she).setup().get();
		EditText content = (EditText) edit.findViewById(R.id.content_et);
		assertEquals("舌红少苔", content.getText().toString());
		assertEquals(2, ((GridLayout) edit.findViewById(R.id.grid_layout)).getChildCount());

		// The trailing space shows that the saved text is trimmed: the form carries "舌红苔薄" without
		// it.
		content.setText("舌红苔薄 ");
		// Cleared so that the later /case/detail lookup can only match the reload that follows the
		// save, not the first load.
		TestServer.clearRequests();
		edit.title_right_tv.performClick();
		assertTrue(TestServer.idleUntil(edit::isFinishing, 15000));
		assertEquals(1, refreshes.size());
		// the case asks for itself again, to show what was saved
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/case/detail") != null, 15000));
		assertEquals("mdetailid=5", TestServer.lastRequest("/case/detail").query);
		RecordedRequest saved = TestServer.lastRequest("/zauth/she/submit");
		assertEquals("5", saved.form.get("mdetailid"));
		// Compared as parsed JSON, so the key order in the sent text does not matter.
		assertEquals(JsonParser.parseString("{\"descs\":\"舌红苔薄\",\"erealpaths\":[\"she1\",\"she2\"]}"),
				JsonParser.parseString(decode(saved.form.get("shedetail"))));
	}

	// J80: blank tongue text is refused; the "还没…" placeholder the case passes on is only a hint
	@Test
	public void j80_blankTongue_isRefused() {
		signIn("doc");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SheEditActivity.class).putExtra("mdetailid", 5)
				.putStringArrayListExtra("realpaths", new ArrayList<String>()).putExtra("from_patient", false)
				.putExtra("desc", "还没填写舌象内容，点击此处编辑");
		SheEditActivity edit = Robolectric.buildActivity(SheEditActivity.class, i).setup().get();
		EditText content = (EditText) edit.findViewById(R.id.content_et);
		// The placeholder passed as "desc" becomes the hint, not the text, so the field starts
		// empty and saving it counts as blank.
		assertEquals("", content.getText().toString());
		assertEquals("还没填写舌象内容，点击此处编辑", content.getHint().toString());

		edit.title_right_tv.performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// The condition never holds, so this lets the full 200 pass, giving any request the click
		// might start time to reach the server before the check.
		TestServer.idleUntil(() -> false, 200);
		assertNull(TestServer.lastRequest("/she/submit"));
		assertFalse(edit.isFinishing());
	}

	// J80: the patient reads the case: waiting texts instead of edit prompts, no plan link while no
	// prescription exists, and a tongue editor that cannot edit or save
	@Test
	public void j80_patientSide_readsOnly() {
		signIn("pat");
		CaseDetailActivity a = open(6, true);
		assertEquals("还未出药方，请再耐心等待一下。", text(a, R.id.tlfa_tv));
		// With no listener on the plan text, a patient's tap on it starts nothing while no
		// prescription exists.
		assertFalse(a.findViewById(R.id.tlfa_tv).hasOnClickListeners());
		assertEquals("师说图片已上传，点击查看详细。", text(a, R.id.ss_tv));
		assertEquals("", text(a, R.id.she_desc_tv));
		assertEquals(View.VISIBLE, a.findViewById(R.id.yf_desc_none).getVisibility());
		assertEquals("", text(a, R.id.yf_desc_none));

		a.findViewById(R.id.she_content_container).performClick();
		Intent she = shadowOf(a).getNextStartedActivity();
		assertTrue(she.getBooleanExtra("from_patient", false));
		SheEditActivity edit = Robolectric.buildActivity(SheEditActivity.class, she).setup().get();
		assertFalse(edit.findViewById(R.id.content_et).isEnabled());
		assertEquals(View.GONE, edit.findViewById(R.id.she_add_upload_iv).getVisibility());
		assertFalse(edit.title_right_tv.hasOnClickListeners());
	}
}
