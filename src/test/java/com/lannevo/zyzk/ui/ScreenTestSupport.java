package com.lannevo.zyzk.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.util.ToastUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** Shared steps of the screen tests: start a screen, sign in, pull a list, read and tap its rows. */
public final class ScreenTestSupport {

	private ScreenTestSupport() {
	}

	public static <A extends Activity> A start(Class<A> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	public static <A extends Activity> A start(Class<A> screen) {
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** A signed-in user, as the sign-in flow leaves VisitApp.currentUser. */
	public static UserInfo signIn(String uuid, String mobile) {
		UserInfo user = new UserInfo();
		user.setUuid(uuid);
		user.setMobile(mobile);
		user.setName("张三");
		user.setSign("学而时习之");
		VisitApp.currentUser = user;
		return user;
	}

	public static boolean toastIs(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/** What a finger's pull does on release: the header shows refreshing and the listener is called. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static void pull(PullToRefreshBase view, boolean down) throws Exception {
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

	/** The text of textId in each data row of the list or grid (header rows left out). */
	public static List<String> rows(AbsListView list, int textId) {
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			texts.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** A tap on data row index (the list's header rows come first). */
	public static void tapRow(ListView list, int index) {
		int position = index + list.getHeaderViewsCount();
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
	}

	public static void resetStatics() throws Exception {
		com.rennevan.visit.TestServer.settle();
		VisitApp.currentUser = null;
		setStatic(ToastUtils.class, "canShow", true);
		setStatic(DataCacheManager.class, "mCacheManager", null);
		setStatic(EventBus.class, "defaultInstance", null);
	}

	public static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
