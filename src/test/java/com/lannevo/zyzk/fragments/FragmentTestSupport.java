package com.lannevo.zyzk.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.util.ToastUtils;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

/** Helpers for the fragment tests: a plain host activity, a user's pull, and static state resets. */
public final class FragmentTestSupport {

	private FragmentTestSupport() {
	}

	/** Shows fragment in a plain activity, as its tab host would. */
	public static FragmentActivity host(Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return activity;
	}

	/** What a finger's pull does on release: the header shows refreshing and the listener is called. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	static void pull(PullToRefreshBase view, boolean down) throws Exception {
		view.setRefreshing(false);
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) f.get(view);
		if (down) {
			listener.onPullDownToRefresh(view);
		} else {
			listener.onPullUpToRefresh(view);
		}
	}

	static void resetStatics() throws Exception {
		com.rennevan.visit.TestServer.settle();
		VisitApp.currentUser = null;
		setStatic(ToastUtils.class, "canShow", true);
		setStatic(DataCacheManager.class, "mCacheManager", null);
		setStatic(EventBus.class, "defaultInstance", null);
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
