/*
 * Reads and writes cleaning settings in one private SharedPreferences file: a profile name and two
 * whitelists stored as comma-separated package names. Each method opens the preferences from the
 * given Context. Writes go through commit, so they finish on the calling thread before returning.
 */
package app.cleaner.whitelist;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 清理配置的存储（SharedPreferences）：方案名、默认白名单、自定义白名单
 */
public class ConfigStore {

	private static final String PREFS_NAME = "CleanerConfigPrefs";

	// 当前方案名
	private static final String KEY_PROFILE_NAME = "profile_name";

	// 默认白名单（逗号分隔的包名）
	private static final String KEY_DEFAULT_PES = "default_pes";

	// 自定义白名单（逗号分隔的包名）
	private static final String KEY_CUSTOMIZE_PES = "customize_pes";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 默认白名单，未存过时为 null
	 */
	public static String getDefaultPes(Context context) {
		return prefs(context).getString(KEY_DEFAULT_PES, null);
	}

	/**
	 * 自定义白名单，未存过时为 null
	 */
	public static String getCustomizePes(Context context) {
		return prefs(context).getString(KEY_CUSTOMIZE_PES, null);
	}

	public static void setProfileName(Context context, String name) {
		// commit writes synchronously and returns whether it succeeded; that result is not used
		// here.
		prefs(context).edit().putString(KEY_PROFILE_NAME, name).commit();
	}

	/**
	 * 存入默认白名单
	 */
	public static void setWhitelist(Context context, String pes) {
		prefs(context).edit().putString(KEY_DEFAULT_PES, pes).commit();
	}
}
