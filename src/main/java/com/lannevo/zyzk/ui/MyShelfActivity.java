/*
 * Shows the user's book shelf as a grid inside a pull-to-refresh scroll view. The shelf is
 * requested on create, on a pull-down, and whenever a MyShelRefreshEvent is posted. Each
 * successful non-empty reply installs a fresh adapter and a click listener over that reply's list.
 * The add button leads to login when there is no current user, otherwise to the book catalogue.
 */
package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.GujiGridAdapter;
import common.http.api.config.ApiUrls;
import com.lannevo.zyzk.eventbus.MyShelRefreshEvent;
import com.lannevo.zyzk.http.responsebean.ShelfListResponseBean;
import com.lannevo.zyzk.model.GujiItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.widget.GridViewForListView;

public class MyShelfActivity extends BaseActivity {
	private GridViewForListView shelfGridView;
	private TextView addButton;

	private void initViews() {
		shelfGridView = (GridViewForListView) findViewById(R.id.guji_grid);
		addButton = (TextView) findViewById(R.id.tv_add);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null current user is treated as signed out and routed to login instead of the
				// catalogue.
				if (VisitApp.currentUser == null) {
					Intent intent = new Intent();
					intent.setClass(MyShelfActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(MyShelfActivity.this, GujiMainActivity.class);
					startActivity(intent);
				}
			}
		});
		// mPullToRefreshScrollView is not declared in this class; only pull-down triggers a
		// reload.
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_scrollview);

		mPullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					}

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						loadShelf();
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shelf, "我的书架");
		initViews();
		loadShelf();
	}

	/**
	 * Lets other screens ask this shelf to reload by posting the event.
	 */
	public void onEventMainThread(MyShelRefreshEvent event) {
		loadShelf();
	}

	private void loadShelf() {
		mHttpExecutor.executeGetRequest(ApiUrls.SHELF_LIST_URL, ShelfListResponseBean.class,
				this, null);
	}

	public void onEventMainThread(final ShelfListResponseBean bean) {
		if (bean == null) {
			return;
		}
		if (bean.requestParams.posterClass != MyShelfActivity.class) {
			return;
		}
		if (bean.status != 0) {
			return;
		}
		// A null or empty list keeps whatever grid is already shown.
		if (null != bean.data && !bean.data.isEmpty()) {
			shelfGridView.setAdapter(new GujiGridAdapter(this, bean.data));
			// The listener reads the same bean.data that built the adapter, so positions map
			// directly: position 0 is the first book, with no header offset.
			shelfGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int position, long arg3) {
					GujiItem item = bean.data.get(position);
					Intent intent = new Intent();
					intent.setClass(MyShelfActivity.this, GujiDetailActivity.class);
					intent.putExtra("buuid", item.buuid);
					intent.putExtra("name", item.bname);
					startActivity(intent);
				}
			});
		}
	}

}
