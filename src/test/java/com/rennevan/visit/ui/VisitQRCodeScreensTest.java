package com.rennevan.visit.ui;

import static com.lannevo.zyzk.ui.ScreenTestSupport.signIn;
import static com.lannevo.zyzk.ui.ScreenTestSupport.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The visit part's QR screens (J111): team (extras teamname, tkey, realpath), a doctor's disease
 * clinic (realpath, disname, diskey, hosname, docname, docuid, depname) and a group chat (mname, sid,
 * groupname).
 */
@RunWith(RobolectricTestRunner.class)
public class VisitQRCodeScreensTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		TestServer.clearRequests();
		signIn("u1", "13800000001").setUid("u1");
		VisitApp.screenWidth = 0;
		// images another test loaded would come from the loader's memory cache, not the stand-in
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	private static <A extends Activity> A open(Class<A> screen, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return ScreenTestSupport.start(screen, i);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int galleryInserts() {
		return shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().size();
	}

	// J111: the team code (team key + my uid), the avatar and name show; 保存 puts the code in the gallery.
	@Test
	public void j111_teamCode_showsAndSavesToGallery() {
		QRCodeShowActivity a = open(QRCodeShowActivity.class, "teamname", "脾胃团队", "tkey", "T8", "realpath", "r1");
		assertEquals("团队二维码", a.titleTextView.getText().toString());
		assertEquals("脾胃团队", text(a, R.id.tv_username));
		assertEquals("团队号：T8", text(a, R.id.tv_status));
		ImageView code = (ImageView) a.findViewById(R.id.qrcode_iv);
		assertTrue(TestServer.idleUntil(() -> code.getDrawable() != null, 10000));
		assertTrue(TestServer.requests().stream().anyMatch(r -> r.path.endsWith("/zapi/image") && "r1".equals(r.queryParam("id"))));

		assertEquals("保存", a.title_right_tv.getText().toString());
		a.title_right_tv.performClick();
		assertEquals(1, galleryInserts());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(a.getContentResolver()).getInsertStatements().get(0).getUri());
	}

	// J111: the group code (group id alone) shows with the group's name and owner.
	@Test
	public void j111_groupCode_shows() {
		QRCodeShowGroupChatActivity a = open(QRCodeShowGroupChatActivity.class, "mname", "李医生", "sid", "g1", "groupname", "调理群");
		assertEquals("调理群", text(a, R.id.tv_username));
		assertEquals("群主：李医生", text(a, R.id.tv_status));
		assertEquals("扫一扫二维码，可以快速加入群聊", text(a, R.id.des_tv));
		ImageView code = (ImageView) a.findViewById(R.id.qrcode_iv);
		assertTrue(TestServer.idleUntil(() -> code.getDrawable() != null, 10000));
	}

	// J111: a disease-clinic code that can't be made says so, and 保存 then saves nothing.
	@Test
	public void j111_diseaseCodeLoadFails_toastsAndSavesNothing() {
		QRCodeShowActivity1 a = open(QRCodeShowActivity1.class, "realpath", "r2", "disname", "胃痛", "diskey", "k1",
				"hosname", "中医院", "docname", "王医生", "docuid", "d1", "depname", "内科");
		assertEquals("王医生", text(a, R.id.tv_username));
		assertEquals("中医院-内科", text(a, R.id.tv_status));
		assertEquals("扫一扫二维码，加入到胃痛专病", text(a, R.id.des_tv));
		assertTrue(TestServer.idleUntil(() -> toastIs("二维码生成失败,请检查网络"), 10000));
		assertEquals("k1-d1", TestServer.lastRequest("/zapi/qrcode").queryParam("id"));
		assertEquals("3", TestServer.lastRequest("/zapi/qrcode").queryParam("s"));
		assertNull(((ImageView) a.findViewById(R.id.qrcode_iv)).getDrawable());

		a.title_right_tv.performClick();
		assertEquals(0, galleryInserts());
	}
}
