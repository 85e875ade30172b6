/*
 * Lazily created singleton over the private preferences file AndroidVisitPrefs, holding the
 * protocol-read flag and the stored tiku total count. The constructor opens the file. Each
 * accessor reopens it when the field is null, then reads or commits a single value.
 */
package com.rennevan.visit.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {

    private static PrefsManager instance;

    private Context context;

    private SharedPreferences prefs;

    private static final String SHARED_PREF_NAME ="AndroidVisitPrefs";
    private static final String PREF_PROTOCOL_READ ="PROTOCOL_READ";
    private static final String PREF_TIKU_TOTAL_COUNT ="tiku_total_count";

    private PrefsManager(Context context) {
        this.context = context;
        initPrefs();
    }

    public static PrefsManager getInstance(Context context) {
        // The first context passed is kept for the rest of the process, and contexts passed later
        // are ignored.
        if (instance == null) {
            instance = new PrefsManager(context);
        }
        return instance;
    }

    /**
     * 获取题库总数
     */
    public int getTikuTotalCount() {
        if (prefs == null) {
            prefs = context.getSharedPreferences(SHARED_PREF_NAME,
                    Context.MODE_PRIVATE);
        }
        // Returns 729330 when no count has been stored yet.
        return prefs.getInt(PREF_TIKU_TOTAL_COUNT, 729330);
    }

    /**
     * 获取用户的协议阅读状态
     */
    public boolean isProtocolRead() {
        if (prefs == null) {
            prefs = context.getSharedPreferences(SHARED_PREF_NAME,
                    Context.MODE_PRIVATE);
        }
        // Defaults to false, so the protocol counts as unread until setProtocolRead(true) is
        // committed.
        return prefs.getBoolean(PREF_PROTOCOL_READ, false);
    }
    /**
     * Within a process, getSharedPreferences returns the same cached object for a given name, so
     * calling this again does not reload the file.
     */
    public void initPrefs() {
        prefs = context.getSharedPreferences(SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
    }



    /**
     * 设置用户协议阅读的状态
     */
    public void setProtocolRead(boolean value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(SHARED_PREF_NAME,
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_PROTOCOL_READ, value);
        // commit writes synchronously on the calling thread and returns whether it succeeded, but
        // that result is not checked here.
        editor.commit();
    }

    /**
     * 设置题库数量
     */
    public void setTikuTotalCount(int count) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(SHARED_PREF_NAME,
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PREF_TIKU_TOTAL_COUNT, count);
        editor.commit();
    }

}
