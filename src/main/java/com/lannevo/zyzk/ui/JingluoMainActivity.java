/*
 * Shows the acupoint catalogue as a stack of category blocks, each a header over a grid of items,
 * and opens a detail screen for a tapped item. On create and on pull-down it sends a GET for the
 * full list, and the matching JingluoListResponseBean handler draws it through showCategories. The
 * title-bar filter button offers three choices. The first two open selection screens, whose
 * filtered result comes back as a JingluoSelectEvent and is drawn by the same showCategories. The
 * third reloads the unfiltered list.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.JingluoListAdapter;
import com.lannevo.zyzk.eventbus.JingluoSelectEvent;
import com.lannevo.zyzk.http.responsebean.JingluoListResponseBean;
import com.lannevo.zyzk.http.responsebean.JingluoListResponseBean.Details;
import com.lannevo.zyzk.http.responsebean.JingluoListResponseBean.JingluoListInternalResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.widget.GridViewForListView;
import com.rennevan.visit.widget.ListAlertDialog;
import common.http.api.config.ApiUrls;

import java.util.List;

/**
 * 经络腧穴页面
 *
 */
@SuppressLint("CutPasteId")
public class JingluoMainActivity extends BaseActivity {
	/**
	 * Holds every category block; showCategories empties and refills it on each result, so only
	 * the latest list is on screen.
	 */
	private LinearLayout containerLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_category_container, "经络腧穴");
		initViews();
		// Runs after initViews so that containerLayout is already set before any response is drawn
		// into it.
		loadJingluoList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		containerLayout = (LinearLayout) findViewById(R.id.container);
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_scrollview);
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadJingluoList();
			}

			// Pull-up does nothing, since the list is requested in one call with no paging
			// parameters.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}
		});
		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setText("筛选");
		title_right_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFilterDialog("请选择筛选条件");
			}
		});
	}

	/**
	 * Handles the filtered list a selection screen posts after its own POST succeeds; that screen
	 * has already checked status and emptiness, so the list is drawn directly.
	 */
	public void onEventMainThread(JingluoSelectEvent event) {
		showCategories(event.bean.data);
	}

	public void onEventMainThread(final JingluoListResponseBean bean) {
		// The selection screens also request JingluoListResponseBean, so posterClass lets this
		// screen ignore their replies and draw only its own.
		if (bean == null || bean.requestParams.posterClass != JingluoMainActivity.class) {
			return;
		}
		// A non-zero status, a null list or an empty list returns early, so the categories already
		// on screen stay as they were.
		if (bean.status != 0) {
			return;
		}
		final List<JingluoListInternalResponseBean> list = bean.data;
		if (list == null || list.isEmpty()) {
			return;
		}
		showCategories(bean.data);
	}

	private void loadJingluoList() {
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.JINGLUO_LIST_URL, JingluoListResponseBean.class,
				JingluoMainActivity.this, null);
	}

	private void showCategories(final List<JingluoListInternalResponseBean> list) {
		// Clearing first makes each call replace the screen rather than append, so a filter result
		// swaps out the full list.
		containerLayout.removeAllViews();
		for (final JingluoListInternalResponseBean item : list) {
			View categoryView = LayoutInflater.from(JingluoMainActivity.this).inflate(R.layout.layout_category, null);
			TextView parentTV = (TextView) categoryView.findViewById(R.id.parent_tv);
			// Example: visname A, scname B and scqujian C give the header "A (B C)"; with an empty
			// or null visname the plain kind name is shown instead.
			if (!TextUtils.isEmpty(item.kind.visname)) {
				parentTV.setText(item.kind.visname + " (" + item.kind.scname + " " + item.kind.scqujian + ")");
			} else {
				parentTV.setText(item.kind.name);
			}
			GridView childGrid = (GridViewForListView) categoryView.findViewById(R.id.child_grid);
			childGrid.setAdapter(new JingluoListAdapter(JingluoMainActivity.this, item.details));
			childGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes item.details directly because this grid has no header row;
					// the loop's final item ties each listener to its own category.
					Details details = item.details.get(position);
					Intent intent = new Intent();
					intent.setClass(JingluoMainActivity.this, JingluoDetailActivity.class);
					intent.putExtra("jluuid", details.uuid);
					startActivity(intent);
				}
			});
			containerLayout.addView(categoryView);
		}
	}

	private void showFilterDialog(String title) {
		// Order matters: which 0 and 1 open the two selection screens, and 2 reloads the
		// unfiltered list.
		final String[] items = { "五输穴", "身体部位", "全部" };
		try {
			ListAlertDialog.Builder builder = new ListAlertDialog.Builder(mContext);
			builder.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					switch (which) {
					case 0:
						Intent wsxIntent = new Intent(JingluoMainActivity.this, JingluoWsxSelectActivity.class);
						startActivity(wsxIntent);
						break;
					case 1:
						Intent wbbwIntent = new Intent(JingluoMainActivity.this, JingluoStbwSelectActivity.class);
						startActivity(wbbwIntent);
						break;
					case 2:
						loadJingluoList();
						break;
					default:
						break;
					}
				}
			});
			builder.setTitle(title);
			builder.create().show();
		} catch (Exception e) {
		}
	}
}
