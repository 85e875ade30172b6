/*
 * Robolectric tests for PatInfoActivity, the personal info screen. Tapping the name or sign row
 * only records an intent for PersonalInfoEdit2Activity. edit() then starts that editor from the
 * recorded intent, types text and taps 完成, after which the info screen, VisitApp.currentUser and
 * the cache are checked for the new value. The avatar test drives the permission result and the
 * picked image by hand, then waits for the upload's confirmation toast. ScreenTestSupport resets
 * the shared statics both before and after each test.
 */
package com.lannevo.zyzk.ui;

import static com.lannevo.zyzk.ui.ScreenTestSupport.signIn;
import static com.lannevo.zyzk.ui.ScreenTestSupport.start;
import static com.lannevo.zyzk.ui.ScreenTestSupport.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cuixbo.lib.imagepicker.ImagePicker;
import com.lannevo.zyzk.R;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.ui.PersonalInfoEdit2Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** 个人信息 of the knowledge part (J5): name and sign edits, avatar upload. */
@RunWith(RobolectricTestRunner.class)
public class PatInfoActivityTest {

	/**
	 * The three permissions are granted to the application and also passed to
	 * onRequestPermissionsResult; their order must match the granted array in that test.
	 */
	private static final String[] PERMISSIONS = {"android.permission.CAMERA",
			"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		// Clears the request log, so lastRequest and assertNull only see this test's requests.
		TestServer.clearRequests();
		ScreenTestSupport.resetStatics();
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	/** The editor the row opened, started as the app starts it, with text typed and 完成 tapped. */
	private static PersonalInfoEdit2Activity edit(Intent opened, String text) {
		// The row click only records the intent, so the editor is started here with that same
		// intent, which carries its "title" and "content" extras.
		PersonalInfoEdit2Activity editor = start(PersonalInfoEdit2Activity.class, opened);
		((EditText) editor.findViewById(R.id.content)).setText(text);
		// title_right_tv is the editor's 完成 button; a refused text leaves the editor open.
		editor.title_right_tv.performClick();
		return editor;
	}

	// J5: the sign row opens the editor with the sign; 完成 sends it; on success the screen, the user and
	// the cache take it.
	@Test
	public void j5_editSign_sentThenShownAndSaved() {
		// signIn returns the user it installed, so the test can check that the same object took
		// the new sign.
		UserInfo user = signIn("u1", "13800000001");
		PatInfoActivity a = start(PatInfoActivity.class);
		assertEquals("个人信息", a.titleTextView.getText().toString());
		TextView sign = (TextView) a.findViewById(R.id.info_sign_tv);
		assertEquals("张三", ((TextView) a.findViewById(R.id.info_name_tv)).getText().toString());
		assertEquals("学而时习之", sign.getText().toString());

		a.findViewById(R.id.info_sign_layout).performClick();
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(PersonalInfoEdit2Activity.class.getName(), opened.getComponent().getClassName());
		assertEquals("个性签名", opened.getStringExtra("title"));
		assertEquals("学而时习之", opened.getStringExtra("content"));
		// The editor finishing after 完成 shows that the text was accepted.
		assertTrue(edit(opened, "温故而知新").isFinishing());

		// The label changes only after the server replies, so the test waits instead of asserting
		// at once.
		assertTrue(TestServer.idleUntil(() -> "温故而知新".equals(sign.getText().toString()), 10000));
		assertEquals("温故而知新", TestServer.lastRequest("/zauth/change/sign").form.get("sign"));
		assertEquals("温故而知新", user.getSign());
		// Row 0 of the cached users must carry the new sign as well as the in-memory user.
		assertEquals("温故而知新", DataCacheManager.getInstance(a).selectAll(UserInfo.class).get(0).getSign());
	}

	// J5: the name row the same way (its own endpoint); an empty text is refused and sends nothing.
	@Test
	public void j5_editName_sent_emptyRefused() {
		signIn("u1", "13800000001");
		PatInfoActivity a = start(PatInfoActivity.class);
		a.findViewById(R.id.info_name_layout).performClick();
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals("用户名", opened.getStringExtra("title"));
		assertEquals("张三", opened.getStringExtra("content"));

		// An empty text is refused with a toast and keeps the editor open.
		PersonalInfoEdit2Activity empty = edit(opened, "");
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(!empty.isFinishing());

		// The same recorded intent is used again for a second editor, which opens with the
		// original content.
		edit(opened, "李四");
		TextView name = (TextView) a.findViewById(R.id.info_name_tv);
		assertTrue(TestServer.idleUntil(() -> "李四".equals(name.getText().toString()), 10000));
		assertEquals("李四", TestServer.lastRequest("/zauth/change/username").form.get("name"));
		assertEquals("李四", VisitApp.currentUser.getName());
		// Changing the name must not send anything to the sign path.
		assertNull(TestServer.lastRequest("/change/sign"));
	}

	// J5: the avatar row asks for camera and storage first; once granted the picker opens, the picked
	// image is uploaded, the user is read again and 设置头像成功 shows.
	@Test
	public void j5_avatar_permissionThenPickUploadAndConfirm() throws Exception {
		// uid is set on top of what signIn sets, because the avatar flow reads it for the
		// /zauth/user/info request checked at the end.
		signIn("u1", "13800000001").setUid("u1");
		PatInfoActivity a = start(PatInfoActivity.class);
		a.findViewById(R.id.head_layout).performClick();
		// The row click requests permissions instead of opening the picker; request code 124 is
		// the one the result is delivered back with.
		assertNotNull(shadowOf(a).getLastRequestedPermission());
		assertEquals(124, shadowOf(a).getLastRequestedPermission().requestCode);

		// Robolectric does not answer permission requests itself, so the test grants the
		// permissions to the application and then calls the result method by hand.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
		a.onRequestPermissionsResult(124, PERMISSIONS, granted);
		// A real three-byte file is written so there is something to upload; its name is later
		// compared with the uploaded file name.
		File image = File.createTempFile("avatar", ".jpg");
		Files.write(image.toPath(), new byte[] {1, 2, 3});
		ImagePicker.deliverPickedPath(image.getPath());

		// After the upload, the user is read again by uid and the confirmation toast appears.
		assertTrue(TestServer.idleUntil(() -> toastIs("设置头像成功"), 10000));
		assertEquals(image.getName(), TestServer.lastRequest("/zauth/upload/avatar").fileNames.get(0));
		assertEquals("u1", TestServer.lastRequest("/zauth/user/info").queryParam("uid"));
	}
}
