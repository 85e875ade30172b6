/*
 * Robolectric tests of the question-bank tab and of the kind picker it launches, run against the
 * local test server. signIn here sets VisitApp.currentUser directly with a uuid, a token and a VIP
 * flag, and openSignedIn hosts a fresh TikuFragment, then waits until the quota text equals the
 * expected string, which shows that the kind and quota replies were handled. tap turns toasts on
 * through a static flag, clicks a view and returns the next started intent or null, so a test can
 * check a launch and a toast-only outcome alike. The gate tests rely on the stubbed kind reply,
 * where all free questions are used.
 */
package com.lannevo.zyzk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.KemuSelectActivity;
import com.lannevo.zyzk.ui.MrylChapterSelectActivity;
import com.lannevo.zyzk.ui.NewTikuKindSelectActivity;
import com.lannevo.zyzk.ui.SjztSelectActivity;
import com.lannevo.zyzk.ui.TikuSubSelectActivity;
import com.lannevo.zyzk.ui.VipCenterActivity;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.util.ToastUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zyzk.server.StubServer.RecordedRequest;

/**
 * 题库 tab: the chosen kind, totals and quota (J38), the VIP / free-quota gate of the practice entries (J40),
 * 数据分析 (J47). The kind reply is kaoshi/kind/select.json (k1, 20 of 20 free questions used).
 */
@RunWith(RobolectricTestRunner.class)
public class TikuFragmentTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		TestServer.clearRequests();
		// Request log and statics are cleared first, so each test's request checks and current
		// user start empty.
		FragmentTestSupport.resetStatics();
	}

	@After
	public void tearDown() throws Exception {
		FragmentTestSupport.resetStatics();
	}

	/**
	 * The vip flag decides both the quota text and whether the gated practice entries let the user
	 * through.
	 */
	private static void signIn(boolean vip) {
		UserInfo user = new UserInfo();
		user.setUuid("u1");
		user.setToken("tk1");
		user.setIsvip(vip);
		VisitApp.currentUser = user;
	}

	private static String text(TikuFragment tab, int id) {
		return ((TextView) tab.getView().findViewById(id)).getText().toString();
	}

	/** The tab of a signed-in user, once the kind and the quota have arrived. */
	private static TikuFragment openSignedIn(FragmentActivity[] host, String quota) {
		TikuFragment tab = new TikuFragment();
		host[0] = FragmentTestSupport.host(tab);
		// The quota text is the last thing to fill in, so matching it doubles as the wait for the
		// tab to load; on timeout the failure reads no quota.
		assertTrue("no quota", TestServer.idleUntil(() -> quota.equals(text(tab, R.id.tv_tiku_free)), 10000));
		return tab;
	}

	private static Intent tap(FragmentActivity host, TikuFragment tab, int id) throws Exception {
		// Sets ToastUtils.canShow through reflection before every click, since several tests read
		// the latest toast after the tap.
		FragmentTestSupport.setStatic(ToastUtils.class, "canShow", true);
		tab.getView().findViewById(id).performClick();
		// Returns null when the click starts no screen, which the toast-only tests assert.
		return shadowOf(host).getNextStartedActivity();
	}

	// J38: a signed-in user sees the chosen exam, its sub-type, its count, the total and the used/free quota
	@Test
	public void j38_signedIn_showsKindTotalsAndQuota() throws Exception {
		signIn(false);
		FragmentActivity[] host = new FragmentActivity[1];
		// The quota reads used over free: 20 of 20 in the stubbed reply.
		TikuFragment tab = openSignedIn(host, "20/20道");
		assertEquals("中医执业医师资格考试", text(tab, R.id.tv_tiku_kaoshi));
		assertEquals("中医执业医师", text(tab, R.id.tv_tiku_sub));
		assertEquals("共3000道", text(tab, R.id.tv_tiku_total));
		// The grand total across all kinds comes from its own reply, so it is waited for
		// separately.
		assertTrue(TestServer.idleUntil(() -> "截止目前为止题库共有12000题，全网最全！".equals(text(tab, R.id.tv_tiku_total_all)), 10000));
		// The free count is requested for the chosen kind, k1.
		assertEquals("kuuid=k1", TestServer.lastRequest("/tiku/free/count").query);

		assertEquals(NewTikuKindSelectActivity.class.getName(),
				tap(host[0], tab, R.id.tv_tiku_kaoshi_change).getComponent().getClassName());
		Intent sub = tap(host[0], tab, R.id.tv_tiku_sub_change);
		assertEquals(TikuSubSelectActivity.class.getName(), sub.getComponent().getClassName());
		// The sub-type picker receives the kind's fstuuid, f1.
		assertEquals("f1", sub.getStringExtra("fstuuid"));
	}

	// J38: a VIP's quota reads 答题数量无限制
	@Test
	public void j38_vip_quotaIsUnlimited() {
		signIn(true);
		// Passing openSignedIn is the whole check: a VIP's quota text must match.
		openSignedIn(new FragmentActivity[1], "答题数量无限制");
	}

	// J38: a guest keeps no kind: the total shows, and every entry opens the kind picker first
	@Test
	public void j38_guest_entryWithoutKind_opensPicker() throws Exception {
		TikuFragment tab = new TikuFragment();
		FragmentActivity host = FragmentTestSupport.host(tab);
		// A guest still gets the overall total, shown in the count field instead of the per-kind
		// total.
		assertTrue(TestServer.idleUntil(() -> "共12000道".equals(text(tab, R.id.tv_tiku_total)), 10000));
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/kaoshi/kind/select") != null, 10000));
		assertEquals("暂未选择考试种类", text(tab, R.id.tv_tiku_kaoshi));
		// Each of the five entries, including the sub-type change, opens the kind picker while no
		// kind is chosen.
		for (int entry : new int[] {R.id.ll_kdlx, R.id.ll_lnzt, R.id.ll_mnks, R.id.ll_sjfx, R.id.tv_tiku_sub_change}) {
			assertEquals(NewTikuKindSelectActivity.class.getName(), tap(host, tab, entry).getComponent().getClassName());
		}
		// With no kind there is nothing to count, so the free-count request is never sent.
		assertNull(TestServer.lastRequest("/tiku/free/count"));
	}

	// J38: a kind picked in the picker (category → kind) is saved, the picker closes and the tab fetches its kind again
	@Test
	public void j38_kindPickedInPicker_isSavedAndReloaded() {
		signIn(false);
		openSignedIn(new FragmentActivity[1], "20/20道");
		// The picker is built directly through Robolectric rather than reached by a tap; setup
		// takes it through create, start and resume.
		Activity picker = Robolectric.buildActivity(NewTikuKindSelectActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewTikuKindSelectActivity.class)).setup().get();
		ViewGroup groups = (ViewGroup) picker.findViewById(R.id.container);
		// One group is built for the first category, whose sub-list is requested with fuuid c1.
		assertTrue(TestServer.idleUntil(() -> groups.getChildCount() == 1, 10000));
		assertEquals("fuuid=c1", TestServer.lastRequest("/tiku/kind/new/list/sub").query);
		assertEquals("医师资格", ((TextView) picker.findViewById(R.id.tv_cat_title)).getText().toString());

		// another category shows its own kinds
		ViewGroup categories = (ViewGroup) picker.findViewById(R.id.grid_layout1);
		// Two categories; switching to the second and back rebuilds the groups each time, which
		// the header text confirms.
		assertEquals(2, categories.getChildCount());
		categories.getChildAt(1).performClick();
		assertTrue(TestServer.idleUntil(() -> "药学类".equals(((TextView) groups.getChildAt(0).findViewById(R.id.parent_tv)).getText().toString()), 10000));
		assertEquals("药师资格", ((TextView) picker.findViewById(R.id.tv_cat_title)).getText().toString());
		categories.getChildAt(0).performClick();
		assertTrue(TestServer.idleUntil(() -> "中医类".equals(((TextView) groups.getChildAt(0).findViewById(R.id.parent_tv)).getText().toString()), 10000));

		GridView kinds = (GridView) groups.getChildAt(0).findViewById(R.id.child_grid);
		// The kind cell at position 1 is built from the grid's adapter and clicked directly.
		View kind = kinds.getAdapter().getView(1, null, kinds);
		assertEquals("中医助理医师", ((TextView) kind.findViewById(R.id.child_tv)).getText().toString());
		// Cleared so the save and reselect requests that follow are the only ones in the log.
		TestServer.clearRequests();
		kind.performClick();
		// The picker is already finishing right after the click, before any reply arrives.
		assertTrue(picker.isFinishing());
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/kaoshi/kind/select") != null, 10000));
		RecordedRequest save = TestServer.lastRequest("/zauth/tiku/kind/save");
		// The save request's form carries the picked kind and its category uuid.
		assertEquals("k2", save.form.get("kuuid"));
		assertEquals("f2", save.form.get("fstuuid"));
	}

	// J40: no free quota left (20 of 20) → 请充值VIP and the VIP centre, at each gated entry
	@Test
	public void j40_noQuota_opensVipCentre() throws Exception {
		signIn(false);
		FragmentActivity[] host = new FragmentActivity[1];
		TikuFragment tab = openSignedIn(host, "20/20道");
		// Every gated entry is checked in both forms, row and icon, where a tab has both.
		for (int entry : new int[] {R.id.ll_kdlx, R.id.iv_kaodian, R.id.ll_lnzt, R.id.iv_zhenti, R.id.ll_mryl, R.id.ll_sjzt}) {
			Intent next = tap(host[0], tab, entry);
			assertEquals(VipCenterActivity.class.getName(), next.getComponent().getClassName());
			// Each blocked tap shows the recharge toast and opens the VIP centre.
			assertEquals("请充值VIP", ShadowToast.getTextOfLatestToast());
		}
		// The gate stops the user before any past-exam subject request is made.
		assertNull(TestServer.lastRequest("/zhenti/kemu"));
	}

	// J40: a VIP passes the gate: 考点练习 → subjects of the kind, 每日一练 / 随机组题 open; 历年真题 without a past exam → toast
	@Test
	public void j40_vip_opensSubjects_noPastExamToast() throws Exception {
		signIn(true);
		FragmentActivity[] host = new FragmentActivity[1];
		TikuFragment tab = openSignedIn(host, "答题数量无限制");
		Intent subjects = tap(host[0], tab, R.id.ll_kdlx);
		assertEquals(KemuSelectActivity.class.getName(), subjects.getComponent().getClassName());
		assertEquals("k1", subjects.getStringExtra("kuuid"));
		assertEquals("中医执业医师", subjects.getStringExtra("kname"));
		assertEquals(MrylChapterSelectActivity.class.getName(), tap(host[0], tab, R.id.ll_mryl).getComponent().getClassName());
		assertEquals(SjztSelectActivity.class.getName(), tap(host[0], tab, R.id.ll_sjzt).getComponent().getClassName());

		// The past-exam tap launches nothing at once; the subject lookup is asynchronous, and the
		// toast comes after its empty reply.
		assertNull(tap(host[0], tab, R.id.ll_lnzt));
		assertTrue(TestServer.idleUntil(() -> "当前考试种类下暂无真题".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("kuuid=k1", TestServer.lastRequest("/zhenti/kemu").query);
		// Confirms that no screen opens later either, once the reply has been handled.
		assertNull(shadowOf(host[0]).getNextStartedActivity());
	}

	// J47: 数据分析 → the fixed toast, nothing opens
	@Test
	public void j47_dataAnalysis_toastsTooFewAnswers() throws Exception {
		signIn(false);
		FragmentActivity[] host = new FragmentActivity[1];
		TikuFragment tab = openSignedIn(host, "20/20道");
		// Data analysis opens nothing and only shows its fixed toast.
		assertNull(tap(host[0], tab, R.id.ll_sjfx));
		assertEquals("答题量太少，系统暂时无法出具数据报告。", ShadowToast.getTextOfLatestToast());
	}
}
