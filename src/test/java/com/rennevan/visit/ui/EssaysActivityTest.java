/*
 * Covers the diary screens in Robolectric against TestServer. The edit test fills
 * EssaysEditActivity and runs the photo and voice editors as separate activities built from the
 * intents it starts. It checks that the save first posts the entry, as Base64 JSON with the photo
 * attached, and then posts the clip under the id the server returned. The browsing tests start
 * EssaysListActivity and follow its intents into the detail, photo wall and search screens. Every
 * test signs in with uid u1, mounted external storage and a cleared VoicePlayer singleton, and
 * tearDown clears the test location.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import app.voice.VoicePlayer;
import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/**
 * Diary 随笔: write an entry (J95; the visit main screen's 随笔 starts EssaysEditActivity with no
 * extras), and browse, search and delete entries (J96; the timeline EssaysListActivity, reached after
 * a save, starts the others). Location comes from the Baidu stand-in's injected BDLocation.
 */
@RunWith(RobolectricTestRunner.class)
public class EssaysActivityTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		// VoicePlayer keeps a static instance, and clearing it before and after each test stops a
		// player from one test carrying into the next.
		ScreenTestSupport.setStatic(VoicePlayer.class, "instance", null);
		EventBus.getDefault().register(VisitApp.getInstance());
		TestServer.clearRequests();
		UserInfo user = ScreenTestSupport.signIn("uu1", "13800000000");
		// The sign-in name and the uid differ, and requests carry the uid, as the search query
		// uid=u1 shows.
		user.setUid("u1");
		// The storage state is set before any screen is started.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() throws Exception {
		// The test location is static on LocationClient. Clearing it keeps later tests on the
		// no-location path, where the blank-entry test expects placeholders.
		LocationClient.setTestLocation(null);
		ScreenTestSupport.resetStatics();
		ScreenTestSupport.setStatic(VoicePlayer.class, "instance", null);
	}

	// J95: text, tag, a gallery photo, a recorded clip, a weather icon and the location are saved:
	// the entry with its photo first, then the clip under the returned id; then the timeline opens
	@Test
	public void j95_fullEntry_isSaved() throws Exception {
		BDLocation here = new BDLocation();
		here.setAddrStr("北京市海淀区中关村大街");
		here.setCity("北京市");
		here.setDistrict("海淀区");
		here.setStreet("中关村大街");
		LocationClient.setTestLocation(here);
		EssaysEditActivity a = ScreenTestSupport.start(EssaysEditActivity.class);
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		TextView place = (TextView) a.findViewById(R.id.location_tv);
		// The weather pager and the location text both fill after start, so the wait covers both.
		assertTrue(TestServer.idleUntil(() -> pager.getAdapter() != null && place.getText().length() > 0, 15000));
		assertEquals("北京市海淀区中关村大街", place.getText().toString());
		// nine weathers: pages of eight, so two pages and the dots shown
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.pager_indicator).getVisibility());

		a.findViewById(R.id.weather_iv).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.viewpager_container).getVisibility());
		GridView page2 = (GridView) pager.getAdapter().instantiateItem(new android.widget.FrameLayout(a), 1);
		// Page 2 holds the 9 − 8 = 1 remaining weather. instantiateItem builds that page directly
		// into a throwaway FrameLayout rather than through the pager.
		assertEquals(1, page2.getAdapter().getCount());
		View cloudy = page2.getAdapter().getView(0, null, page2);
		assertEquals("多云", ((TextView) cloudy.findViewById(R.id.gif_desc)).getText().toString());
		// Tapping this icon picks 多云, which the save later sends as wname.
		cloudy.findViewById(R.id.gif_icon).performClick();

		a.findViewById(R.id.tag_layout).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.tag_ll).getVisibility());
		((EditText) a.findViewById(R.id.tag_edit)).setText("心情");
		((EditText) a.findViewById(R.id.content_edit)).setText("今天去了公园");

		// photos: the picture editor gets the list, adds from the gallery, hands it back on leaving
		a.findViewById(R.id.pic_layout).performClick();
		Intent picIntent = shadowOf(a).getNextStartedActivity();
		assertEquals(EssaysPicEditActivity.class.getName(), picIntent.getComponent().getClassName());
		// The picture editor is built from the exact intent the edit screen started, so it works
		// on the edit screen's photo list.
		ActivityController<EssaysPicEditActivity> pics = Robolectric.buildActivity(EssaysPicEditActivity.class, picIntent).setup();
		// A three-byte temp file is enough, since the test only checks that one photo is added and
		// uploaded.
		File picked = File.createTempFile("essay", ".png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			out.write(new byte[] {1, 2, 3});
		}
		pics.get().title_right_tv.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ablum).performClick();
		Intent pick = shadowOf(pics.get()).getNextStartedActivityForResult().intent;
		// Delivering RESULT_OK with the file's Uri answers the gallery request, and the editor
		// then shows one tile.
		shadowOf(pics.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(1, ((GridLayout) pics.get().findViewById(R.id.grid_layout)).getChildCount());
		// Leaving the editor is what hands the list back, after which the edit screen's photo
		// counter reads 1.
		pics.pause().stop().destroy();
		assertEquals("1", ((TextView) a.findViewById(R.id.iv_new_pic)).getText().toString());

		// voice: a clip held over a second is kept and handed back on leaving
		a.findViewById(R.id.voice_layout).performClick();
		Intent voiceIntent = shadowOf(a).getNextStartedActivity();
		assertEquals(EssaysEditVoiceActivity.class.getName(), voiceIntent.getComponent().getClassName());
		ActivityController<EssaysEditVoiceActivity> voice = Robolectric.buildActivity(EssaysEditVoiceActivity.class, voiceIntent).setup();
		// The clip list sits inside the voice_listview container under android.R.id.list.
		ListView clips = (ListView) voice.get().findViewById(R.id.voice_listview).findViewById(android.R.id.list);
		View speak = voice.get().findViewById(R.id.btn_speek);
		// Both touch events share downTime t, and the up event is stamped 1300 ms after the down
		// event.
		long t = SystemClock.uptimeMillis();
		speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// A real 1.3 s sleep is used so the hold passes one second whichever clock the screen
		// reads.
		Thread.sleep(1300);
		speak.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 5, 5, 0));
		// The adapter count includes two rows that are not clips, so one new clip makes it 3.
		assertTrue(TestServer.idleUntil(() -> clips.getAdapter().getCount() - 2 == 1, 15000));
		voice.pause().stop().destroy();
		assertEquals("1", ((TextView) a.findViewById(R.id.iv_new_voice)).getText().toString());

		a.title_right_tv.performClick();
		// The save runs asynchronously: on success it toasts, starts the timeline and finishes the
		// edit screen.
		assertTrue(TestServer.idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
		assertEquals(EssaysListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());

		RecordedRequest entry = TestServer.lastRequest("/essays/save");
		// The photo travels as the entry request's only file.
		assertEquals(1, entry.fileNames.size());
		// The essays field holds Base64 of UTF-8 JSON, which decode below turns back into text.
		JsonObject sent = JsonParser.parseString(decode(entry.form.get("essays"))).getAsJsonObject();
		assertEquals("今天去了公园", sent.get("detail").getAsString());
		assertEquals("心情", sent.get("tag").getAsString());
		assertEquals("多云", sent.get("wname").getAsString());
		assertEquals("w9", sent.get("iurealpath").getAsString());
		assertEquals("北京市", sent.get("currentcity").getAsString());
		assertEquals("北京市海淀区中关村大街", sent.get("lname").getAsString());
		assertEquals("海淀区", sent.get("sublocality").getAsString());
		RecordedRequest clip = TestServer.lastRequest("/essays/voice/save");
		// esid 31 is the id returned by the entry save, so the clip can only be sent after that
		// reply.
		assertEquals("31", clip.form.get("esid"));
		assertEquals("1", clip.form.get("filetype"));
		assertEquals(1, clip.fileNames.size());
		// The clip's JSON lists the uploaded file's name under vrealpaths, which ties the details
		// to the file part.
		assertTrue(decode(clip.form.get("vdetails")).contains("\"vrealpaths\":[\"" + clip.fileNames.get(0) + "\"]"));
		picked.delete();
	}

	// J95: blank content is refused with 请填写内容 and nothing is sent; without location or weather
	// the entry goes with placeholders, and without clips the save ends at the entry
	@Test
	public void j95_blankRefused_thenPlainEntrySaved() {
		EssaysEditActivity a = ScreenTestSupport.start(EssaysEditActivity.class);
		((EditText) a.findViewById(R.id.content_edit)).setText("   ");
		a.title_right_tv.performClick();
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		// The blank check happens before anything is sent, so no request is logged.
		assertNull(TestServer.lastRequest("/essays/save"));

		// Advances the main looper two seconds before the second save, whose 保存成功 toast the test
		// waits for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		((EditText) a.findViewById(R.id.content_edit)).setText(" 只有文字 ");
		a.title_right_tv.performClick();
		assertTrue(TestServer.idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
		JsonObject sent = JsonParser.parseString(decode(TestServer.lastRequest("/essays/save").form.get("essays"))).getAsJsonObject();
		// Surrounding spaces are trimmed. With no test location the placeholders 未知城市 and 未知地点 are
		// sent, and with no weather picked, wname is empty.
		assertEquals("只有文字", sent.get("detail").getAsString());
		assertEquals("未知城市", sent.get("currentcity").getAsString());
		assertEquals("未知地点", sent.get("lname").getAsString());
		assertEquals("", sent.get("wname").getAsString());
		// With no clips recorded, the save ends after the entry request.
		assertNull(TestServer.lastRequest("/essays/voice/save"));
		assertTrue(a.isFinishing());
	}

	// J96: the timeline shows months with their entries; an entry opens its detail (photos, clip,
	// tags, place), plays its clip after downloading it, steps to the next and previous entry, and
	// is deleted after the confirmation, leaving the timeline
	@Test
	public void j96_timelineEntry_prevNextVoiceDelete() throws Exception {
		// Every media source reports a 3000 ms duration, which the clip bubble shows as 3".
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		EssaysListActivity list = ScreenTestSupport.start(EssaysListActivity.class);
		ExpandableListView months = ((PullToRefreshExpandableListView) list.findViewById(R.id.cardholder_listview)).getRefreshableView();
		ExpandableListAdapter timeline = months.getExpandableListAdapter();
		// Both month groups must arrive and be expanded before any rows are read.
		assertTrue(TestServer.idleUntil(() -> timeline.getGroupCount() == 2, 15000));
		assertTrue(months.isGroupExpanded(0) && months.isGroupExpanded(1));
		assertEquals(2, timeline.getChildrenCount(0));
		assertEquals("第五篇", childText(months, 0, 0));

		// performItemClick takes a flat ListView position, so the child's flat position is offset
		// by the header views the pull-to-refresh list adds.
		int flat = months.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)) + months.getHeaderViewsCount();
		months.performItemClick(timeline.getChildView(0, 0, false, null, months), flat, flat);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(EssaysDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(5, open.getIntExtra("esid", 0));

		// Built from the started intent, so the detail loads entry 5.
		EssaysDetailActivity d = Robolectric.buildActivity(EssaysDetailActivity.class, open).setup().get();
		TextView content = (TextView) d.findViewById(R.id.content_tv);
		assertTrue(TestServer.idleUntil(() -> "第五篇".equals(content.getText().toString()), 15000));
		assertEquals("2024-05-08 星期三 ", text(d, R.id.time_tv));
		assertEquals("北京市海淀区中关村大街", text(d, R.id.location_tv));
		assertEquals("心情,日记,", text(d, R.id.tag_tv));
		assertEquals(View.VISIBLE, d.findViewById(R.id.weather_iv).getVisibility());
		GridLayout photos = (GridLayout) d.findViewById(R.id.grid_layout1);
		assertEquals(2, photos.getChildCount());
		// The entry's two photos are laid out in two columns.
		assertEquals(2, photos.getColumnCount());

		ListView clips = (ListView) d.findViewById(R.id.voice_listview);
		assertEquals(View.VISIBLE, clips.getVisibility());
		View bubble = clips.getAdapter().getView(0, null, clips);
		assertEquals("3\"", ((TextView) bubble.findViewById(R.id.text_duration)).getText().toString());
		bubble.findViewById(R.id.layout_content).performClick();
		ImageView play = (ImageView) bubble.findViewById(R.id.image_play);
		// The tap first downloads the clip from /voice?id=v1. The play icon only switches to
		// record_play_l after that download, hence the wait.
		assertTrue(TestServer.idleUntil(() -> play.getDrawable() != null && shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.record_play_l, 15000));
		assertEquals("id=v1", TestServer.lastRequest("/voice").query);

		// Next and previous query by the current esid. Forward from 5 gives 第六篇, which has no
		// photos or clip, and backward from 6 returns to 第五篇.
		d.findViewById(R.id.ivForward).performClick();
		assertTrue(TestServer.idleUntil(() -> "第六篇".equals(content.getText().toString()), 15000));
		assertEquals("esid=5", TestServer.lastRequest("/essays/next").query);
		assertEquals(0, photos.getChildCount());
		assertEquals(View.GONE, clips.getVisibility());
		d.findViewById(R.id.ivBackward).performClick();
		assertTrue(TestServer.idleUntil(() -> "第五篇".equals(content.getText().toString()), 15000));
		assertEquals("esid=6", TestServer.lastRequest("/essays/previous").query);

		d.findViewById(R.id.ivDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick(); // 确定
		assertTrue(TestServer.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
		assertEquals("5", TestServer.lastRequest("/delete/essays").form.get("esid"));
		assertTrue(d.isFinishing());
		// The timeline adapter was read before the detail opened, and its first month now holds
		// one child, so the delete reached the list screen too.
		assertEquals(1, timeline.getChildrenCount(0));
		assertEquals("第六篇", childText(months, 0, 0));
	}

	// J96: the photo wall shows one tile per entry (its first photo, day, month and weekday); a tile
	// opens all the entry's photos
	@Test
	public void j96_photoWall_opensEntryPhotos() {
		EssaysListActivity list = ScreenTestSupport.start(EssaysListActivity.class);
		((View) list.findViewById(R.id.add_iv).getParent()).findViewById(R.id.pic_iv).performClick();
		Intent wall = shadowOf(list).getNextStartedActivity();
		assertEquals(EssaysPicStreamActivity.class.getName(), wall.getComponent().getClassName());

		EssaysPicStreamActivity s = Robolectric.buildActivity(EssaysPicStreamActivity.class, wall).setup().get();
		GridLayout tiles = (GridLayout) s.findViewById(R.id.grid_layout1);
		assertTrue(TestServer.idleUntil(() -> tiles.getChildCount() == 2, 15000));
		View first = tiles.getChildAt(0);
		// Each tile shows only the entry's day of the month, with the month and weekday in the
		// summary line.
		assertEquals("8", ((TextView) first.findViewById(R.id.title_tv)).getText().toString());
		assertEquals("2024年5月 星期三", ((TextView) first.findViewById(R.id.summary_tv)).getText().toString());
		// The image view's tag holds the id of the entry's first photo.
		assertEquals("p1", first.findViewById(R.id.pic_iv).getTag());

		first.findViewById(R.id.pic_iv).performClick();
		Intent viewer = shadowOf(s).getNextStartedActivity();
		assertEquals(ImageListGestureUI.class.getName(), viewer.getComponent().getClassName());
		assertEquals(2, viewer.getStringArrayListExtra("picUrls").size());
		// The viewer receives every photo of the entry and starts at index 0.
		assertTrue(viewer.getStringArrayListExtra("picUrls").get(1).contains("id=p2"));
		assertEquals(0, viewer.getIntExtra("index", -1));
	}

	// J96: the timeline's search icon opens the search; typing searches (spaces dropped) and a
	// result opens its entry; clearing hides the results and sends nothing
	@Test
	public void j96_search_findsAndOpensEntry() throws Exception {
		EssaysListActivity list = ScreenTestSupport.start(EssaysListActivity.class);
		assertEquals(View.VISIBLE, list.searchBt.getVisibility());
		list.searchBt.performClick();
		Intent search = shadowOf(list).getNextStartedActivity();
		assertEquals(EssaysSearchActivity.class.getName(), search.getComponent().getClassName());

		EssaysSearchActivity s = Robolectric.buildActivity(EssaysSearchActivity.class, search).setup().get();
		ListView results = (ListView) s.findViewById(R.id.suggest_listview);
		// an ASCII keyword: the app puts the keyword into the URL as typed, and the JDK server under
		// the stand-in refuses raw non-ASCII bytes in a request line
		((EditText) s.findViewById(R.id.search_content)).setText("05 08");
		assertTrue(TestServer.idleUntil(() -> results.getVisibility() == View.VISIBLE, 15000));
		// Typing alone triggers the search. The space in 05 08 is dropped, giving skey=0508, and
		// the query asks for up to 1000 results starting from 0.
		assertEquals("uid=u1&skey=0508&start=0&size=1000", TestServer.lastRequest("/essays/search").query);
		assertEquals(1, ScreenTestSupport.rows(results, R.id.content_tv).size());
		assertEquals("第五篇", ScreenTestSupport.rows(results, R.id.content_tv).get(0));
		ScreenTestSupport.tapRow(results, 0);
		Intent open = shadowOf(s).getNextStartedActivity();
		assertEquals(EssaysDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(5, open.getIntExtra("esid", 0));

		// With the log cleared first, the later check fails only if clearing the box sends a new
		// search.
		TestServer.clearRequests();
		s.findViewById(R.id.del_btn).performClick();
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.del_btn).getVisibility());
		// Waits 300 ms and expects no search request to arrive in that time.
		assertFalse(TestServer.idleUntil(() -> TestServer.lastRequest("/essays/search") != null, 300));
	}

	private static String childText(ExpandableListView months, int group, int child) {
		// Builds a fresh child row from the adapter rather than reading a row laid out on screen.
		View row = months.getExpandableListAdapter().getChildView(group, child, false, null, months);
		return ((TextView) row.findViewById(R.id.content_tv)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String decode(String b64) {
		// Form fields from the edit screen are Base64, and decoding with DEFAULT and UTF-8 gives
		// back the JSON text.
		return new String(Base64.decode(b64, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
