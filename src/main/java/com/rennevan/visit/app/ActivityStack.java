/*
 * Keeps one shared list of open activities so they can all be closed at once. Activities are added
 * with push and taken out with remove, and finishAll calls finish on each non-null entry still in
 * the list.
 */
package com.rennevan.visit.app;

import android.app.Activity;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 界面堆栈管理
 */
public class ActivityStack {

    private static ActivityStack instance;

    private ActivityStack() {

    }

    /**
     * 取单例
     *
     * @return ActivityStack
     */
    public static ActivityStack getInstance() {
        // Created lazily on the first call, and later calls return the same object.
        if (instance == null) {
            instance = new ActivityStack();
        }

        return instance;
    }

    private List<Activity> activities = new LinkedList<Activity>();

    /**
     * 向栈中添加界面
     *
     * @param activity Activity
     */
    public void push(Activity activity) {
        activities.add(activity);
    }

    /**
     * 关闭所有界面
     */
    public void finishAll() {
        Log.v("clearAllActivities", "clearAllActivities");
        Iterator<Activity> i = activities.iterator();
        // finishAll does not empty the list, so an entry stays there until remove is called with
        // it.
        while (i.hasNext()) {
            Activity x = i.next();
            if (x != null) {
                x.finish();
            }
        }
    }

    /**
     * 从栈中移除一个界面
     *
     * @param activity Activity
     */
    public void remove(Activity activity) {
        activities.remove(activity);
    }

}
