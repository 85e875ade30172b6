/*
 * Covers reading a book: reader() goes from the detail screen through 开始阅读 to the reader and waits
 * for the first section's text, and each test starts from there or from the detail screen. The
 * tests check previous and next, catalogue jumps, in-book search, the detail screen's own
 * catalogue, and the unlock path of a locked book. Before any action whose section load is
 * checked, recorded requests are cleared, because requestedSection returns the latest content
 * request and would otherwise see the earlier load.
 */
package com.lannevo.zyzk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.model.Paytip;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J35 books: open a book and read (上一节/下一节, 目录, search, locked → pay). */
@RunWith(RobolectricTestRunner.class)
public class GujiReaderActivityTest {

	/**
	 * The first section's text as the server returns it; reader() waits for the reader to show
	 * exactly this.
	 */
	private static final String SECTION = "太阳之为病，脉浮，头项强痛而恶寒。";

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

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup runs the activity through create, start and resume until it is visible, so its
		// views and first requests exist on return.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent book(String buuid) {
		Intent intent = new Intent();
		intent.putExtra("buuid", buuid);
		return intent;
	}

	/** The reader as the detail screen's 开始阅读 starts it, once the first section shows. */
	private static GujiReaderActivity reader() {
		GujiDetailActivity detail = open(GujiDetailActivity.class, book("b1"));
		// The read button is clicked only after the book name shows, since the detail must be
		// loaded before 开始阅读 can start the reader.
		assertTrue(TestServer.idleUntil(() -> "伤寒论".contentEquals(((TextView) detail.findViewById(R.id.tv_book_name)).getText()), 10000));
		detail.findViewById(R.id.bt_read).performClick();
		Intent read = shadowOf(detail).getNextStartedActivity();
		assertEquals(GujiReaderActivity.class.getName(), read.getComponent().getClassName());
		GujiReaderActivity reader = open(GujiReaderActivity.class, read);
		assertTrue(TestServer.idleUntil(() -> SECTION.contentEquals(((TextView) reader.findViewById(R.id.tv_reader)).getText()), 10000));
		return reader;
	}

	/** Waits for the next GUJI_CONTENT request after clearRequests and gives its catuuid. */
	private static String requestedSection() {
		// Returns as soon as any matching request is recorded, so it is only meaningful right
		// after clearRequests.
		assertTrue(TestServer.idleUntil(() -> TestServer.lastRequest("/guji/content") != null, 10000));
		return TestServer.lastRequest("/guji/content").form.get("catuuid");
	}

	// J35
	@Test
	public void j35_openBookReadSectionFirstHasNoPreviousNextLoadsNext() {
		GujiReaderActivity reader = reader();
		assertEquals("伤寒论", reader.titleTextView.getText().toString());
		assertEquals("b1", TestServer.lastRequest("/zapi/guji/content").form.get("buuid"));
		assertEquals("c1", TestServer.lastRequest("/zapi/guji/content").form.get("catuuid"));

		reader.findViewById(R.id.btn_previous).performClick();
		// On the first section, previous only shows the toast 已经是第一节; the toast appears
		// asynchronously, so it is polled.
		assertTrue(TestServer.idleUntil(() -> "已经是第一节".equals(ShadowToast.getTextOfLatestToast()), 10000));

		TestServer.clearRequests();
		reader.findViewById(R.id.btn_next).performClick();
		assertEquals("c2", requestedSection());
		// Next first asks the next-code endpoint with the current book and section (c1), and then
		// loads the section it names (c2).
		assertEquals("buuid=b1&catuuid=c1", TestServer.lastRequest("/zapi/guji/next/code").query);
	}

	@Test
	public void catalogueRowJumpsReaderToThatSection() {
		GujiReaderActivity reader = reader();
		reader.findViewById(R.id.btn_mulu).performClick();
		Intent mulu = shadowOf(reader).getNextStartedActivity();
		assertEquals(GujiCatalogueActivity.class.getName(), mulu.getComponent().getClassName());
		// The catalogue is opened with the current section code, c1.
		assertEquals("c1", mulu.getStringExtra("code"));

		GujiCatalogueActivity catalogue = open(GujiCatalogueActivity.class, mulu);
		ListView rows = (ListView) catalogue.findViewById(R.id.lv_content);
		// Three rows are present right after setup, with no wait, unlike the catalogue opened from
		// the detail screen.
		assertEquals(3, rows.getCount());
		TestServer.clearRequests();
		rows.performItemClick(null, 1, 1);

		// The catalogue finishes rather than starting a reader, yet a content request for the
		// chosen row's section c1-1 follows.
		assertTrue(catalogue.isFinishing());
		assertEquals("c1-1", requestedSection());
	}

	@Test
	public void readerSearchHitJumpsReaderToIt() {
		GujiReaderActivity reader = reader();
		reader.searchBt.performClick();
		Intent search = shadowOf(reader).getNextStartedActivity();
		assertEquals(GujiReaderSearchActivity.class.getName(), search.getComponent().getClassName());

		GujiReaderSearchActivity searchScreen = open(GujiReaderSearchActivity.class, search);
		EditText box = (EditText) searchScreen.findViewById(R.id.search_content);
		box.setText("太阳");
		// onEditorAction with IME_ACTION_SEARCH triggers the search the same way the keyboard's
		// search key would.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView rows = (ListView) searchScreen.findViewById(R.id.lv_content);
		assertTrue(TestServer.idleUntil(() -> rows.getCount() == 1, 10000));
		assertEquals("b1", TestServer.lastRequest("/zapi/guji/reader/search").form.get("buuid"));
		assertEquals("太阳", TestServer.lastRequest("/zapi/guji/reader/search").form.get("skey"));

		TestServer.clearRequests();
		rows.performItemClick(null, 0, 0);
		assertTrue(searchScreen.isFinishing());
		// As with the catalogue, the search screen finishes itself and the hit's section c1-1 is
		// requested.
		assertEquals("c1-1", requestedSection());
	}

	/** From the book detail, 目录 lists the book itself and a row opens the reader at that section. */
	@Test
	public void detailCatalogueLoadsItsOwnListAndOpensReader() {
		GujiDetailActivity detail = open(GujiDetailActivity.class, book("b1"));
		detail.findViewById(R.id.bt_mulu).performClick();
		Intent mulu = shadowOf(detail).getNextStartedActivity();
		GujiCatalogueActivity catalogue = open(GujiCatalogueActivity.class, mulu);
		ListView rows = (ListView) catalogue.findViewById(R.id.lv_content);
		// This catalogue loads its rows from the server, so the test waits for all three.
		assertTrue(TestServer.idleUntil(() -> rows.getCount() == 3, 10000));

		rows.performItemClick(null, 1, 1);
		// Here a row starts a new reader carrying buuid instead of finishing back to one.
		Intent read = shadowOf(catalogue).getNextStartedActivity();
		assertEquals(GujiReaderActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("b1", read.getStringExtra("buuid"));
		// Cleared before the reader is built so requestedSection sees only that reader's first
		// load.
		TestServer.clearRequests();
		open(GujiReaderActivity.class, read);
		assertEquals("c1-1", requestedSection());
	}

	@Test
	public void lockedBookOffersUnlockGuestSignsInMemberGoesToPay() {
		GujiDetailActivity detail = open(GujiDetailActivity.class, book("b2"));
		View unlock = detail.findViewById(R.id.bt_pay);
		assertTrue(TestServer.idleUntil(() -> unlock.getVisibility() == View.VISIBLE, 10000));

		unlock.performClick();
		// With no current user, unlock sends the guest to the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		UserInfo user = new UserInfo();
		user.setUuid("u1");
		// Setting VisitApp.currentUser directly is enough to count as signed in for the second
		// click.
		VisitApp.currentUser = user;
		unlock.performClick();
		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertEquals(GujiPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("b2", pay.getStringExtra("buuid"));
		// Both tips travel as Serializable extras and arrive with puuid p1 and p2.
		assertEquals("p1", ((Paytip) pay.getSerializableExtra("paytip")).puuid);
		assertEquals("p2", ((Paytip) pay.getSerializableExtra("buytip")).puuid);

		GujiPayActivity payScreen = open(GujiPayActivity.class, pay);
		assertEquals("开通会员", ((TextView) payScreen.findViewById(R.id.tv_paytitle)).getText().toString());
		assertEquals(View.VISIBLE, payScreen.findViewById(R.id.ll_buy).getVisibility());
	}
}
