/*
 * Gives the app one persistent random identifier: getInstance opens a private preferences file
 * once, and loadUtdid returns the saved value or creates, saves and returns a new one. Both
 * methods are synchronized on the single instance's paths, so concurrent first calls in one
 * process cannot produce two different values.
 */
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * utdid 的软存储（SharedPreferences）：第一次读取时生成一个并存下，之后读出同一个
 */
public class UtdidStore {

	private static final String PREFS_NAME = "UtdidPrefs";
	private static final String KEY_UTDID = "utdid";

	private static UtdidStore instance;

	private SharedPreferences prefs;

	private UtdidStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 单例，只用第一次传入的 Context
	 */
	public static synchronized UtdidStore getInstance(Context context) {
		if (instance == null) {
			instance = new UtdidStore(context);
		}
		return instance;
	}

	/**
	 * 读出存储的utdid（24 个字符），没有时先生成并存下
	 */
	public synchronized String loadUtdid() {
		String utdid = prefs.getString(KEY_UTDID, null);
		if (utdid == null || utdid.length() == 0) {
			byte[] bytes = new byte[18];
			new SecureRandom().nextBytes(bytes);
			// 18 random bytes encode to exactly 24 Base64 characters with no padding, because 18
			// is a multiple of 3.
			utdid = Base64.encodeToString(bytes, Base64.NO_WRAP);
			// commit writes before returning, so the value is stored before any caller sees it.
			prefs.edit().putString(KEY_UTDID, utdid).commit();
		}
		return utdid;
	}
}
