package com.lannevo.zyzk.ui;

import java.lang.reflect.Field;

import com.rennevan.visit.TestServer;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.util.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * The static state the screen tests of this package share with the app: screens of an earlier test stay
 * registered on the default EventBus (and would answer this test's replies of the same poster class),
 * ToastUtils stays muted for 2 s of a clock that a test does not advance, and DataCacheManager keeps the
 * first test's database helper.
 */
final class ScreenTestState {

	private ScreenTestState() {
	}

	/** A fresh bus holding only this test's application (as VisitApp.onCreate registered it), toasts on, a fresh cache. */
	static void before() throws Exception {
		com.rennevan.visit.TestServer.settle();
		setStatic(EventBus.class, "defaultInstance", null);
		EventBus.getDefault().register(VisitApp.getInstance());
		setStatic(ToastUtils.class, "canShow", true);
		setStatic(DataCacheManager.class, "mCacheManager", null);
		TestServer.clearRequests();
	}

	static void after() throws Exception {
		VisitApp.currentUser = null;
		setStatic(DataCacheManager.class, "mCacheManager", null);
	}

	private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
