/*
 * Tests the visit copy of the profile screen for a signed-in user with uid p5. It starts the
 * screen and waits for the profile reply from the test server. It then walks the avatar path
 * (dialog, gallery result, crop screen) and the signature path (edit screen, empty rejection, text
 * returned). Shared statics are reset before and after each test, and the app object is registered
 * on the event bus before sign-in.
 */
package com.rennevan.visit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.ScreenTestSupport;
import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;

import de.greenrobot.event.EventBus;

/**
 * The visit copy of 个人信息 (J5): PatInfoActivity of com.rennevan.visit. Nothing starts it; it reads
 * no extras and loads the signed-in user's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class PatInfoActivityTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ScreenTestSupport.resetStatics();
		// Registered on the fresh default bus after the reset, so the app object gets the events
		// that the screens post.
		EventBus.getDefault().register(VisitApp.getInstance());
		TestServer.clearRequests();
		// The uid set here is what the profile request sends, as the `uid=p5` query check shows.
		ScreenTestSupport.signIn("u5", "13900000005").setUid("p5");
	}

	@After
	public void tearDown() throws Exception {
		ScreenTestSupport.resetStatics();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// J5 (visit copy): the profile shows; a gallery picture goes to the crop screen; the sign is
	// edited (empty → 内容不能为空) and shown, and with an edit the screen stays open on 完成
	@Test
	public void j5_visitProfile_avatarToCropAndSignEdited() throws Exception {
		PatInfoActivity a = ScreenTestSupport.start(PatInfoActivity.class);
		// The name is the last value to appear once the profile reply is handled, so the field
		// checks after it read loaded data.
		assertTrue(TestServer.idleUntil(() -> "王芳".equals(text(a, R.id.info_name_tv)), 15000));
		assertEquals("uid=p5", TestServer.lastRequest("/user/info").query);
		assertEquals("女", text(a, R.id.info_gender_tv));
		assertEquals("中医院", text(a, R.id.info_hospital_tv));
		assertEquals("内科", text(a, R.id.info_section_tv));
		assertEquals("饮酒,熬夜", text(a, R.id.info_habits_tv));
		assertEquals("胃炎", text(a, R.id.info_disease_tv));
		assertEquals("早睡早起", text(a, R.id.info_sign_tv));

		// avatar: 相册 → picture → crop screen
		a.findViewById(R.id.head_layout).performClick();
		// The avatar dialog's album option starts a gallery pick for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ablum).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File picture = File.createTempFile("avatar", ".png");
		// Copies a real PNG from the resources into a temp file, so the returned URI points at an
		// existing picture.
		Files.copy(Paths.get("src/main/res/drawable/head_default.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Hands the screen the gallery result, as if the picture had been chosen.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals(CropImgActivity.class.getName(), crop.getComponent().getClassName());
		// The crop screen gets the picked file's path in the "url" extra.
		assertEquals(picture.getPath(), crop.getStringExtra("url"));

		// sign: editor refuses empty text, then its text comes back to this screen
		a.findViewById(R.id.info_sign_layout).performClick();
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals("个性签名", edit.getStringExtra("title"));
		assertEquals("早睡早起", edit.getStringExtra("content"));
		// The editor is started from the intent the profile screen sent, so it sees the same title
		// and content extras.
		PersonalInfoEdit2Activity editor = ScreenTestSupport.start(PersonalInfoEdit2Activity.class, edit);
		EditText input = (EditText) editor.findViewById(R.id.content);
		input.setText("");
		editor.title_right_tv.performClick();
		// Empty text is refused with a toast and the editor stays open.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		input.setText("心静自然凉");
		editor.title_right_tv.performClick();
		assertTrue(editor.isFinishing());
		// The edited text shows on the profile screen once the editor finishes.
		assertEquals("心静自然凉", text(a, R.id.info_sign_tv));

		a.title_right_tv.performClick();
		assertFalse(a.isFinishing());
		// Removes the temp picture made for this test.
		picture.delete();
	}
}
