/*
 * Shows two grids of tasks fetched from one task-detail endpoint and sends a tapped task to a web
 * page, login, phone binding or the VIP center. onCreate binds the grids and the pull-to-refresh
 * view, then requests the data. The response arrives through onEventMainThread, which fills each
 * grid only when its list is non-empty and wires that grid's item clicks to showTaskDetail.
 * Pulling down repeats the same request.
 */
package com.lannevo.zyzk.wabao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ScrollView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.TaskDetailAdapter;
import com.lannevo.zyzk.ui.LoginActivity;
import com.lannevo.zyzk.ui.MobileBdActivity;
import com.lannevo.zyzk.ui.VipCenterActivity;
import com.lannevo.zyzk.wabao.http.response.WabaoRewuDetailResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.ui.WebViewActivity;
import com.rennevan.visit.widget.GridViewForListView;

import common.http.api.config.ApiUrls;

public class WabaoRenwuActivity extends BaseActivity {
	private GridViewForListView jcrwGrid;
	private GridViewForListView gjrwGrid;

	private void loadTasks() {
		// No config option is passed, and nothing is returned here; the result is handled by
		// onEventMainThread.
		mHttpExecutor.executeGetRequest(ApiUrls.WABAO_TASK_DETAIL_URL, WabaoRewuDetailResponse.class, this, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_wabao_renwu);
		mContext = this;
		// Views are bound before the request so both grids exist by the time the response handler
		// sets their adapters.
		initViews();
		loadTasks();
	}

	public void onEventMainThread(final WabaoRewuDetailResponse response) {
		if (response == null)
			return;
		// Responses of this type requested by other classes are ignored; a nonzero status or
		// missing data also leaves the grids as they were.
		if (response.requestParams.posterClass != WabaoRenwuActivity.class) {
			return;
		}
		if (response.status != 0)
			return;
		if (response.data == null)
			return;
		// An empty or missing list keeps that grid's previous adapter, so a refresh that returns
		// no items still shows the old ones.
		if (response.data.gjrw != null && response.data.gjrw.details != null && !response.data.gjrw.details.isEmpty()) {
			gjrwGrid.setAdapter(new TaskDetailAdapter(this, response.data.gjrw.details));
			gjrwGrid.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The click position indexes the same list that was given to this grid's
					// adapter.
					showTaskDetail(response.data.gjrw.details.get(position));
				}
			});
		}
		if (response.data.jcrw != null && response.data.jcrw.details != null && !response.data.jcrw.details.isEmpty()) {
			jcrwGrid.setAdapter(new TaskDetailAdapter(this, response.data.jcrw.details));
			jcrwGrid.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					showTaskDetail(response.data.jcrw.details.get(position));
				}
			});
		}
	}

	private void initViews() {
		jcrwGrid = (GridViewForListView) this.findViewById(R.id.jcrw_grid);
		gjrwGrid = (GridViewForListView) this.findViewById(R.id.gjrw_grid);

		mPullToRefreshScrollView = (PullToRefreshScrollView) this.findViewById(R.id.pull_scrollview);
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

				loadTasks();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});
	}

	private void showTaskDetail(WabaoRewuDetailResponse.Details detail) {
		// A non-empty rurl takes priority over dtype: a task with rurl set and dtype SHAREINVITE
		// opens only rurl in the web view.
		if (!TextUtils.isEmpty(detail.rurl)) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", detail.rurl);
			startActivity(intent);
			return;
		}

		if ("SHAREINVITE".equals(detail.dtype)) {
			Intent intent = new Intent();
			// With no signed-in user the invite link has no uuid to carry, so login opens instead;
			// otherwise the URL becomes SHARE_INVITE_URL followed by ?uuid= and the user's uuid.
			if (null == VisitApp.currentUser) {
				intent.setClass(this, LoginActivity.class);
			} else {
				intent.setClass(this, WebViewActivity.class);
				intent.putExtra("url", ApiUrls.SHARE_INVITE_URL + "?uuid=" + VisitApp.currentUser.getUuid());
			}
			startActivity(intent);
		} else if ("BDMOBILE".equals(detail.dtype)) {
			// Tapping a phone-binding task that is already complete does nothing.
			if (!detail.complete) {
				Intent intent = new Intent();
				if (null == VisitApp.currentUser) {
					intent.setClass(this, LoginActivity.class);
				} else {
					intent.setClass(this, MobileBdActivity.class);
				}

				startActivity(intent);
			}
		} else if ("VIPYUECZ".equals(detail.dtype) || "VIPJIDUCZ".equals(detail.dtype) || "VIPNIANCZ".equals(detail.dtype)
				|| "VIPZSCZ".equals(detail.dtype)) {
			// Each of the four VIP dtype values opens the VIP center without a login check, while
			// any other dtype is a no-op.
			Intent intent = new Intent();
			intent.setClass(this, VipCenterActivity.class);
			startActivity(intent);
		} else {
			return;
		}
	}
}
