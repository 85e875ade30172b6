/*
 * Shows a grid of categories and, under a title, the grouped keywords of the selected category,
 * using two chained GET requests. onCreate registers with EventBus, prepares the views and
 * requests the category list. That response fills categoryGrid, highlights the first entry and
 * requests that entry's details. Tapping a category re-highlights the grid and requests its
 * details, and each detail response replaces all groups in categoryContainer. A pull-down refresh
 * starts again from the category request.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.KeywordGridAdapter;
import com.lannevo.zyzk.http.responsebean.YianJbCategoryResponseBean;
import com.lannevo.zyzk.http.responsebean.YianJbDetailResponseBean;
import com.lannevo.zyzk.http.responsebean.YianJbDetailResponseBean.YianJbDetailInternalResponseBean;
import com.lannevo.zyzk.model.YianJbCategoryInternalResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.widget.GridViewForListView;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.List;

@SuppressLint("CutPasteId")
public class YianJbCategoryFragment extends BaseFragment {

	private GridLayout categoryGrid;
	private LinearLayout categoryContainer;
	private int horizontalGap;
	private int verticalGap;
	private int itemWidth;
	private TextView titleText;
	private LinearLayout cardContainer;

	private void initViews() {
		// 屏幕宽度。
		int screenWidth = getResources().getDisplayMetrics().widthPixels;

		categoryContainer = (LinearLayout) findViewInContent(R.id.container);
		this.cardContainer = (LinearLayout) findViewInContent(R.id.cardContainer1);
		categoryGrid = (GridLayout) findViewInContent(R.id.grid_layout1);
		// 每个格子之间的距离。
		this.horizontalGap = DensityUtil.dip2px(getActivity(), 20f);
		this.verticalGap = DensityUtil.dip2px(getActivity(), 5f);
		// Splits the screen width into the grid's columns, with one gap on each side and between
		// columns. For example, 1080 px width, a 60 px gap and 3 columns give (1080 - 4*60)/3 =
		// 280 px.
		this.itemWidth = (screenWidth - horizontalGap
				* (this.categoryGrid.getColumnCount() + 1))
				/ this.categoryGrid.getColumnCount();

		ViewGroup.MarginLayoutParams lp = new GridLayout.LayoutParams();
		lp.width = itemWidth;
		// 高度为宽度减去两倍的竖直间距。
		lp.height = itemWidth - 2 * this.verticalGap;
		this.categoryGrid.removeAllViews();

		// 每个格子距离周围的距离，统一设置为间距。
		cardContainer.setPadding(this.horizontalGap, this.horizontalGap,
				this.horizontalGap, this.horizontalGap);

		this.categoryGrid.setDefaultGap(this.horizontalGap);

		// 底部的上下拉刷新。
		this.scrollView = (PullToRefreshScrollView) findViewInContent(R.id.pull_scrollview);
		// Pull-down restarts from the category request, whose response in turn reloads the first
		// category's details.
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						loadCategories();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
					}
				});

		titleText = (TextView) findViewInContent(R.id.tv_cat_title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.layout_yian_category_container);
		// Registered before loadCategories, so both the category and the detail response events
		// can reach this fragment; onDestroy unregisters.
		EventBus.getDefault().register(this);
		initViews();
		loadCategories();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Handles the category list; a reply that is missing, empty, posted for another class or has a
	 * non-zero status leaves the grid as it is.
	 */
	public void onEventMainThread(YianJbCategoryResponseBean bean) {
		if (bean == null
				|| bean.requestParams.posterClass != YianJbCategoryFragment.class
				|| bean.status != 0) {
			return;
		}

		List<YianJbCategoryInternalResponseBean> beans = bean.data;

		if (beans == null || beans.isEmpty()) {
			return;
		}

		// Old items are removed first, so a refresh does not append duplicates.
		categoryGrid.removeAllViews();

		for (final YianJbCategoryInternalResponseBean category : bean.data) {
			final LinearLayout categoryItem = (LinearLayout) LayoutInflater
					.from(getActivity()).inflate(R.layout.grid_item_layout1,
							null);
			TextView keywordTV = (TextView) categoryItem
					.findViewById(R.id.child_tv);
			keywordTV.setText(category.name);

			categoryItem.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Walks every grid child, so only the tapped item gets the orange background
					// and white text and all others revert to gray.
					for (int i = 0; i < categoryGrid.getChildCount(); i++) {
						LinearLayout innerItem = (LinearLayout) categoryGrid
								.getChildAt(i);
						TextView keyTV = (TextView) innerItem
								.findViewById(R.id.child_tv);

						if (categoryItem.equals(innerItem)) {
							titleText.setText(category.name);
							innerItem
									.setBackgroundResource(R.drawable.orange_label_bg);
							keyTV.setTextColor(getActivity().getResources()
									.getColor(R.color.white));

						} else {
							innerItem
									.setBackgroundResource(R.drawable.gray_label_bg);
							keyTV.setTextColor(getActivity().getResources()
									.getColor(R.color.text_title_sub));

						}
					}

					// Details are requested on every tap, even when the tapped item was already
					// selected.
					loadDetails(category.uuid);
				}
			});

			categoryGrid.addView(categoryItem);
		}

		// The non-empty check above guarantees a first child. It is shown as selected and its
		// details are fetched, so the detail area fills without a tap.
		LinearLayout firstChild = (LinearLayout) categoryGrid.getChildAt(0);
		TextView keywordTV = (TextView) firstChild.findViewById(R.id.child_tv);
		firstChild.setBackgroundResource(R.drawable.orange_label_bg);
		keywordTV.setTextColor(getActivity().getResources().getColor(
				R.color.white));

		titleText.setText(bean.data.get(0).name);
		loadDetails(bean.data.get(0).uuid);

	}

	private void loadDetails(String depUuid) {
		// The category uuid is appended as the depuuid query parameter without encoding.
		String url = ApiUrls.YIAN_JB_DETAIL_URL
				+ "?depuuid=" + depUuid;
		VisitApp.getInstance().httpExecutor.executeGetRequest(url,
				YianJbDetailResponseBean.class, this, null);
	}

	private void loadCategories() {
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.YIAN_JB_CATEGORY_URL,
				YianJbCategoryResponseBean.class, this, null);
	}

	/**
	 * Each detail entry becomes a block headed by fpy, with its dis keywords in a grid. A reply
	 * that is missing, empty, posted for another class or has a non-zero status keeps the current
	 * blocks.
	 */
	public void onEventMainThread(YianJbDetailResponseBean bean) {
		if (bean == null
				|| bean.requestParams.posterClass != YianJbCategoryFragment.class
				|| bean.status != 0) {
			return;
		}

		List<YianJbDetailInternalResponseBean> beans = bean.data;

		if (beans == null || beans.isEmpty()) {
			return;
		}

		categoryContainer.removeAllViews();

		for (YianJbDetailInternalResponseBean detail : bean.data) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_category, null);
			TextView parentTV = (TextView) view.findViewById(R.id.parent_tv);
			parentTV.setText(detail.fpy);
			// This local variable shadows the categoryGrid field; the category grid itself is not
			// touched here.
			GridViewForListView categoryGrid = (GridViewForListView) view
					.findViewById(R.id.child_grid);
			categoryGrid.setAdapter(new KeywordGridAdapter(getActivity(),
					detail.dis));
			categoryContainer.addView(view);
		}

	}
}
