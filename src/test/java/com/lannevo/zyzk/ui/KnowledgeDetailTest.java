/*
 * Robolectric tests for the knowledge detail screens. Each test starts one detail activity with an
 * explicit intent that carries the entry's uuid, waits for text from the TestServer replies to
 * appear, and then checks views, recorded intents, dialogs and recorded requests. The server
 * starts once per class. The request log and several static singletons are reset around every
 * test, so lastRequest and requestsTo only see the current test's traffic. Tests that need a
 * signed-in user call signIn before start, because the screens read VisitApp.currentUser as they
 * load.
 */
package com.lannevo.zyzk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.model.BodanCache;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.ui.ImageViewGestureUI;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.ListAlertDialog;
import com.rennevan.visit.widget.PayDialog;
import com.rennevan.visit.widget.VipPayDialog;

import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/** Reading the knowledge details (J21 herb, J23–J33 encrypted details, locked entries) and saving a played entry to the 播单 (J64). */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeDetailTest {

	/**
	 * Runs once for the class, so every test shares one running server.
	 */
	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		// Clearing the log here is what lets lastRequest, requestsTo and assertNull on a path
		// refer to this test alone.
		TestServer.clearRequests();
		// Forces toasts on, so a test that waits for a toast is not blocked by muting state an
		// earlier test left behind.
		setStatic(ToastUtils.class, "canShow", true);
		// Drops the cached DataCacheManager singleton, so the next getInstance call cannot return
		// the manager an earlier test built.
		setStatic(DataCacheManager.class, "mCacheManager", null);
	}

	@After
	public void tearDown() throws Exception {
		// Clears the signed-in user and the EventBus default instance, so a later test does not
		// inherit this test's user or the subscribers its activities registered.
		VisitApp.currentUser = null;
		setStatic(DataCacheManager.class, "mCacheManager", null);
		setStatic(EventBus.class, "defaultInstance", null);
	}

	/**
	 * Uses getDeclaredField, so the field must be declared on c itself rather than inherited;
	 * setAccessible lets private fields be written. The receiver is null because the field is
	 * static. A wrong name throws NoSuchFieldException and fails the test.
	 */
	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** A signed-in user who is not a VIP. */
	private static void signIn() {
		// Sets only uuid and token. No VIP flag is set, which is why the locked entries in j29 and
		// j33 keep their pay tips.
		UserInfo user = new UserInfo();
		user.setUuid("u1");
		user.setToken("tk1");
		VisitApp.currentUser = user;
	}

	/**
	 * The extra's key differs per screen ("muuid", "fuuid", "pmuuid" and so on), so the caller
	 * passes it. setup() takes the activity through create, start and resume before returning it.
	 */
	private static <A extends Activity> A start(Class<A> screen, String key, String uuid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		i.putExtra(key, uuid);
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the id is
	 * absent under root.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Searches from the decor view, so any view in the activity's window can be found.
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * The text arrives asynchronously from the server. The assertion fails with "no <expected>" if
	 * idleUntil returns false within its 20000 limit.
	 */
	private static void awaitText(Activity a, int id, String expected) {
		assertTrue("no " + expected, TestServer.idleUntil(() -> expected.equals(text(a, id)), 20000));
	}

	private static <D extends Dialog> D awaitDialog(Class<D> type) {
		// Requires the latest dialog to be both of the requested type and showing, so a dialog of
		// another type opened later makes the wait fail.
		assertTrue("no " + type.getSimpleName(), TestServer.idleUntil(
				() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing(), 10000));
		return type.cast(ShadowDialog.getLatestDialog());
	}

	/**
	 * Matches by path suffix, so "/zz/detail" counts the request whether the screen sent it under
	 * /zapi or /zauth.
	 */
	private static int requestsTo(String pathSuffix) {
		int n = 0;
		for (RecordedRequest r : TestServer.requests()) {
			if (r.path.endsWith(pathSuffix)) {
				n++;
			}
		}
		return n;
	}

	// J21
	@Test
	public void j21_herbShowsProfileAndEffects_moreOpensInfo_favouriteAdds() {
		// Signed in because the favourite add goes to a /zauth path and carries the user's uid as
		// a header, checked at the end.
		signIn();
		ZhongyaoDetailActivity a = start(ZhongyaoDetailActivity.class, "muuid", "m1");
		awaitText(a, R.id.tv_0, "黄芪");
		assertEquals("[huangqi]", text(a, R.id.tv_1));
		assertEquals("性温 味甘 归脾经、肺经", text(a, R.id.tv_3));
		// label_gx holds one child view per effect. Two are expected here, and the second one's
		// text is checked.
		ViewGroup effects = (ViewGroup) a.findViewById(R.id.label_gx);
		assertEquals(2, effects.getChildCount());
		assertEquals("固表止汗", ((TextView) effects.getChildAt(1)).getText().toString());

		a.findViewById(R.id.tv_more).performClick();
		Intent more = shadowOf(a).getNextStartedActivity();
		assertEquals(ZhongyaoDetailMoreActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("m1", more.getStringExtra("muuid"));
		// Robolectric only records the started intent, so the test builds the "more" screen itself
		// from that same intent.
		Activity m = Robolectric.buildActivity(ZhongyaoDetailMoreActivity.class, more).setup().get();
		assertEquals("黄芪", text(m, R.id.title_textView_base));
		ViewGroup items = (ViewGroup) m.findViewById(R.id.container);
		// The info list fills asynchronously; the test waits until exactly one item is present.
		assertTrue("no info", TestServer.idleUntil(() -> items.getChildCount() == 1, 10000));
		assertEquals("用法用量", text(m, R.id.tv_cat_title));
		assertEquals("9～30克", text(items.getChildAt(0), R.id.child_tv));

		a.searchBt.performClick();
		ListView menu = (ListView) awaitDialog(ListAlertDialog.class).findViewById(R.id.list);
		assertEquals("收藏", menu.getAdapter().getItem(0));
		// performItemClick needs a row view, so one is built from the adapter for position 0.
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		assertTrue("no toast", TestServer.idleUntil(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()), 10000));
		RecordedRequest add = TestServer.lastRequest("/zauth/shoucang/add");
		// The "detail" form field is Base64 of UTF-8 JSON. The MIME decoder accepts line breaks in
		// the encoded text, which the basic decoder would reject.
		assertEquals("{\"rtype\":\"MED\",\"ruuid\":\"m1\"}",
				new String(java.util.Base64.getMimeDecoder().decode(add.form.get("detail")), StandardCharsets.UTF_8));
		assertEquals("u1", add.header("uid"));
	}

	// J23 (guest: the encrypted detail and its keys come through zapi)
	@Test
	public void j23_formulaDecryptsAndShowsItsSections() {
		// No signIn: as a guest, the screen fetches the detail and its key through /zapi paths.
		FangjiDetailActivity a = start(FangjiDetailActivity.class, "fuuid", "f1");
		awaitText(a, R.id.tv_title, "桂枝汤");
		// Each section renders as 【title】, its text, a space and a newline, all joined into one
		// string.
		assertEquals("【组成】桂枝 芍药 \n【功用】解肌发表 \n", text(a, R.id.tv_summary));
		assertEquals("收听此方剂", text(a, R.id.tv_voice_title));
		// GONE here means the entry is readable without paying.
		assertEquals(View.GONE, a.findViewById(R.id.ll_paytip).getVisibility());
		assertEquals("f1", TestServer.lastRequest("/zapi/fangji/detail").queryParam("fuuid"));
		assertTrue(TestServer.lastRequest("/zapi/private/key") != null);
	}

	// J25, and J64: play saves the entry to the 播单
	@Test
	public void j25_recipeShowsText_playSavesItToBodan() {
		PianfangDetailActivity a = start(PianfangDetailActivity.class, "pmuuid", "p1");
		awaitText(a, R.id.tv_title, "姜枣茶");
		assertEquals("生姜三片，大枣五枚，煎水代茶。", text(a, R.id.tv_summary));

		// selectAll runs right after the click with no waiting, so the play click must write the
		// BodanCache row synchronously.
		a.findViewById(R.id.iv_voice_play).performClick();
		List<BodanCache> bodan = DataCacheManager.getInstance(a).selectAll(BodanCache.class);
		assertEquals(1, bodan.size());
		assertEquals("p1", bodan.get(0).uuid);
		assertEquals("姜枣茶", bodan.get(0).name);
		// The saved content is the name, a newline, and then the summary.
		assertEquals("姜枣茶\n生姜三片，大枣五枚，煎水代茶。", bodan.get(0).content);
	}

	// J27 (not free but bought: no pay tip)
	@Test
	public void j27_diseaseShowsText() {
		signIn();
		JbDetailActivity a = start(JbDetailActivity.class, "jbuuid", "d1");
		awaitText(a, R.id.tv_title, "感冒");
		assertEquals("【病因】外感风邪 \n", text(a, R.id.tv_summary));
		assertEquals(View.GONE, a.findViewById(R.id.ll_paytip).getVisibility());
		// The request names the id "disuuid", although the intent extra was "jbuuid".
		assertEquals("d1", TestServer.lastRequest("/zauth/disease/detail").queryParam("disuuid"));
	}

	// J29 locked (J51 pay row): unlock offers the VIP dialog, nothing unlocks without payment
	@Test
	public void j29_lockedSymptom_showsTextAndPayTip_payOffersVipDialogAndStaysLocked() {
		signIn();
		ZzDetailActivity a = start(ZzDetailActivity.class, "zzuuid", "z1");
		awaitText(a, R.id.tv_title, "头痛");
		assertEquals("【概述】头部疼痛 \n", text(a, R.id.tv_summary));
		// The pay tip shows because this signed-in user is not a VIP and the symptom is locked.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_paytip).getVisibility());
		assertEquals("开通会员", text(a, R.id.tv_paytitle));
		assertEquals("单条购买", text(a, R.id.tv_buytitle));

		a.findViewById(R.id.bt_pay).performClick();
		awaitDialog(VipPayDialog.class);
		// A count of exactly 1 shows that opening the VIP dialog did not reload the detail.
		assertEquals(1, requestsTo("/zz/detail"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_paytip).getVisibility());
	}

	// J31
	@Test
	public void j31_meridianShowsTextAndPicture_tapOpensZoom() {
		JingluoDetailActivity a = start(JingluoDetailActivity.class, "jluuid", "j1");
		awaitText(a, R.id.tv_title, "合谷");
		assertEquals("【定位】手背第一二掌骨间 \n", text(a, R.id.tv_summary));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_pic).getVisibility());

		// Tapping the picture records a start of ImageViewGestureUI carrying the picture's URL as
		// "picUrl".
		a.findViewById(R.id.iv_pic).performClick();
		Intent zoom = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageViewGestureUI.class.getName(), zoom.getComponent().getClassName());
		assertEquals("jlpic1", zoom.getStringExtra("picUrl"));
	}

	// J33 locked (J51 buy row): buy offers the pay dialog, nothing unlocks without payment
	@Test
	public void j33_lockedCase_showsConsultationCards_buyOffersPayDialogAndStaysLocked() {
		signIn();
		YianDetailActivity a = start(YianDetailActivity.class, "auuid", "a1");
		ViewGroup cards = (ViewGroup) a.findViewById(R.id.ll_container);
		// The cards fill asynchronously with one view per consultation; the test waits for exactly
		// two.
		assertTrue("no cards", TestServer.idleUntil(() -> cards.getChildCount() == 2, 20000));
		assertEquals("咳嗽案", text(cards.getChildAt(0), R.id.tv_title));
		assertEquals("第2次问诊", text(cards.getChildAt(1), R.id.tv_title));
		assertEquals("【复诊】咳减 \n", text(cards.getChildAt(1), R.id.tv_summary));
		assertEquals("本案为付费内容", text(a, R.id.tv_paytip));

		a.findViewById(R.id.bt_buy).performClick();
		PayDialog pay = awaitDialog(PayDialog.class);
		// The pay dialog asks for zizuan consumption options with btype YIAN. No /zauth/pay
		// request is sent, and the detail is fetched only once.
		assertEquals("YIAN", TestServer.lastRequest("/zauth/zizuan/consume/list").queryParam("btype"));
		assertNull(TestServer.lastRequest("/zauth/pay"));
		assertEquals(1, requestsTo("/yian/detail"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_paytip).getVisibility());
		assertTrue(pay.isShowing());
	}
}
