/*
 * Checks the avatar crop screen end to end. A 600x800 red PNG is written to a temp folder and its
 * path is passed as "url". Tapping 完成 must then upload one file, reload the user's info, post one
 * ChangeAvatarEvent and leave a square image in the capture folder. The test registers itself on
 * the EventBus, so onEvent collects those events. The temp folder is created in setUp and emptied
 * and removed in tearDown.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.ChangeAvatarEvent;

import app.constants.CaptureConfig;
import de.greenrobot.event.EventBus;
import zyzk.server.StubServer.RecordedRequest;

/**
 * Avatar crop 头像裁剪 (J5, J73): CropImgActivity, started as the profile screens start it with the
 * picked photo's path ("url"). The crop is saved in the capture folder (DCIM/Camera of the device's
 * external storage) and uploaded as the avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class CropImgActivityTest {

	/**
	 * Collects the ChangeAvatarEvents delivered while this instance is registered; JUnit makes a
	 * new instance per test, so the list starts empty.
	 */
	private final List<ChangeAvatarEvent> changed = new ArrayList<ChangeAvatarEvent>();
	private File folder;

	/**
	 * This EventBus finds handlers by the method name onEvent, so the name and the public
	 * signature must stay as they are.
	 */
	public void onEvent(ChangeAvatarEvent e) {
		changed.add(e);
	}

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		EventBus.getDefault().register(VisitApp.getInstance());
		EventBus.getDefault().register(this);
		TestServer.clearRequests();
		ScreenTestSupport.signIn("d1", "13800000000").setUid("d1");
		folder = Files.createTempDirectory("picked").toFile();
	}

	@After
	public void tearDown() throws Exception {
		// Files are deleted first because File.delete removes only empty directories.
		for (File f : folder.listFiles()) {
			f.delete();
		}
		folder.delete();
		ScreenTestSupport.resetStatics();
	}

	// J5 / J73: 完成 uploads the square under the crop circle as the avatar; the new avatar is read
	// back into the signed-in user: 设置头像成功
	@Test
	public void j5_j73_croppedPhoto_becomesAvatar() throws Exception {
		File photo = new File(folder, "picked.png");
		// The source is taller than it is wide, so a square output comes from the crop, not from
		// the source's shape.
		Bitmap picked = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picked.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CropImgActivity.class).putExtra("url", photo.getPath());
		// setup() takes the screen through create, start and resume, so the title bar texts are
		// set before they are read.
		CropImgActivity a = Robolectric.buildActivity(CropImgActivity.class, i).setup().get();
		assertEquals("头像裁剪", a.titleTextView.getText().toString());
		assertEquals("完成", a.title_right_tv.getText().toString());

		a.title_right_tv.performClick();
		// The screen finishes itself only after the upload and the user reload have completed.
		assertTrue(TestServer.idleUntil(a::isFinishing, 15000));
		assertEquals("设置头像成功", ShadowToast.getTextOfLatestToast());
		RecordedRequest upload = TestServer.lastRequest("/zauth/upload/avatar");
		assertEquals(1, upload.fileNames.size());
		assertEquals("uid=d1", TestServer.lastRequest("/user/info").query);
		// "a1" is the realpath in the user info reply; reading it back shows that the current user
		// was replaced with the fresh info.
		assertEquals("a1", VisitApp.getCurrentUser().getRealpath());
		assertEquals(1, changed.size());

		BitmapFactory.Options size = new BitmapFactory.Options();
		// Only the size of the saved crop is read, without decoding its pixels.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(CaptureConfig.captureDir + CaptureConfig.captureFileName, size);
		assertTrue(size.outWidth > 0);
		assertEquals(size.outWidth, size.outHeight);
	}
}
