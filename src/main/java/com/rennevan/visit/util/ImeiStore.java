/*
 * Stores one string under a fixed key in a private SharedPreferences file whose name ends with a
 * suffix from AppConfigUtil. getInstance must run first, because it keeps the context and opens
 * the preferences and their editor. saveImei and getImei rely on those shared static fields.
 */
package com.rennevan.visit.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ImeiStore {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static Context context;
    private static ImeiStore instance = new ImeiStore();
    private static final String SP_KEY_IMEI = "RECORD_IMEI";
    private static final String SHARED_PREF_NAME = "agent_online_setting_";

    public static synchronized ImeiStore getInstance(Context context) {
        ImeiStore.context = context;
        // The preferences open only on the first call with a non-null context. Later calls reuse
        // them even if the suffix would now differ.
        if (prefs == null && ImeiStore.context != null) {
            prefs = ImeiStore.context.getSharedPreferences(SHARED_PREF_NAME
                    + AppConfigUtil.getPrefsSuffix(context), Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
        return instance;
    }

    public void saveImei(String imei) {
        editor.putString(SP_KEY_IMEI, imei);
        // commit writes synchronously, blocking until the value reaches disk.
        editor.commit();
    }

    public String getImei() {
        return prefs.getString(SP_KEY_IMEI, "");
    }
}
