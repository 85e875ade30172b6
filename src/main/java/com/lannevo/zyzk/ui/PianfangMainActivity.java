/*
 * Shows the remedy category screen, which is a grid of category tiles above a detail list for the
 * chosen category. initViews wires search, pull-to-refresh and the views, and loadCategories
 * requests the categories. The category response handler rebuilds the grid, selects the first tile
 * and requests that tile's detail list. The detail response handler replaces the lower container
 * with a list whose rows open PianfangListActivity. Tile clicks and pull-down refresh feed back
 * into the same two requests, and the handlers share categoryGrid, categoryTitle and
 * detailContainer.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.PianfangCategoryAdapter;
import com.lannevo.zyzk.http.responsebean.PianfangCategoryDetailListResponseBean;
import com.lannevo.zyzk.http.responsebean.PianfangCategoryResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.widget.ListViewForListView;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import common.http.api.config.ApiUrls;

import java.util.List;

@SuppressLint("CutPasteId")
public class PianfangMainActivity extends BaseActivity {

	private LinearLayout cardContainer;
	private GridLayout categoryGrid;

	private TextView categoryTitle;
	private int gridGap, itemWidth, itemMargin;

	/**
	 * Must run after setContentView, because every lookup here reads the inflated layout.
	 */
	private void initViews() {
		searchBt.setVisibility(View.VISIBLE);
		searchBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PianfangMainActivity.this, SearchMainActivity.class);
				// Index 4 is passed so the search screen knows which section it was opened from.
				intent.putExtra("index", 4);
				startActivity(intent);
			}
		});

		DisplayMetrics outMetrics = getResources().getDisplayMetrics();
		int screen_width = outMetrics.widthPixels;

		detailContainer = (LinearLayout) findViewById(R.id.container);

		cardContainer = (LinearLayout) findViewById(R.id.cardContainer1);

		categoryGrid = (GridLayout) findViewById(R.id.grid_layout1);

		gridGap = DensityUtil.dip2px(mContext, 20);
		itemMargin = DensityUtil.dip2px(mContext, 5);
		// Splits the screen width into equal columns after taking out one gap per column plus one.
		// For example, 1080 px wide with a 60 px gap and 3 columns gives (1080 - 60 * 4) / 3 = 280
		// px.
		itemWidth = (screen_width - gridGap * (categoryGrid.getColumnCount() + 1)) / categoryGrid.getColumnCount();

		ViewGroup.MarginLayoutParams childLp = new GridLayout.LayoutParams();
		childLp.width = itemWidth;
		childLp.height = itemWidth - itemMargin * 2;

		categoryGrid.removeAllViews();

		// The container padding matches the grid gap, so the outer edges get the same spacing as
		// the space between tiles.
		cardContainer.setPadding(gridGap, gridGap, gridGap, gridGap);
		categoryGrid.setDefaultGap(gridGap);

		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_scrollview);

		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> arg0) {
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> arg0) {
				loadCategories();
			}
		});

		categoryTitle = (TextView) findViewById(R.id.tv_cat_title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yian_category_container, "偏方秘方");
		initViews();
		loadCategories();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Responses whose posterClass is another class are ignored, so a request from another screen
	 * that uses this response type cannot redraw this grid. Only status 0 with a non-empty list
	 * rebuilds the grid; any other response leaves the current tiles in place.
	 */
	public void onEventMainThread(PianfangCategoryResponseBean response) {
		if (response == null || response.requestParams.posterClass != PianfangMainActivity.class) {
			return;
		}

		if (response.status == 0) {
			List<PianfangCategoryResponseBean.PianfangCategoryInternalResponseBean> list = response.data;
			if (list == null || list.isEmpty()) {
				return;
			}

			// Clears the old tiles first so that a refresh replaces the grid instead of adding a
			// second copy.
			categoryGrid.removeAllViews();

			for (final PianfangCategoryResponseBean.PianfangCategoryInternalResponseBean b : response.data) {
				final LinearLayout item = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.grid_item_layout1,
						null);
				TextView tab = (TextView) item.findViewById(R.id.child_tv);
				tab.setText(b.name);

				item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Walks every tile. The tapped one gets the orange background and white
						// text, and all others are reset to gray, so exactly one tile is
						// highlighted at a time.
						for (int j = 0; j < categoryGrid.getChildCount(); j++) {
							LinearLayout layout = (LinearLayout) categoryGrid.getChildAt(j);
							final TextView tab = (TextView) layout.findViewById(R.id.child_tv);

							if (item.equals(layout)) {
								categoryTitle.setText(b.name);
								layout.setBackgroundResource(R.drawable.orange_label_bg);
								tab.setTextColor(mContext.getResources().getColor(R.color.white));
							} else {
								layout.setBackgroundResource(R.drawable.gray_label_bg);
								tab.setTextColor(mContext.getResources().getColor(R.color.text_title_sub));
							}
						}

						loadCategoryDetail(b.uuid);
					}
				});

				categoryGrid.addView(item);
			}

			// 默认点击第一个
			LinearLayout firstChild = (LinearLayout) categoryGrid.getChildAt(0);
			// The first tile is styled by hand in the same way a click would style it.
			// getChildAt(0) is safe here because the empty-list case returned earlier.
			TextView tab = (TextView) firstChild.findViewById(R.id.child_tv);
			firstChild.setBackgroundResource(R.drawable.orange_label_bg);
			tab.setTextColor(mContext.getResources().getColor(R.color.white));
			
			categoryTitle.setText(response.data.get(0).name);
			loadCategoryDetail(response.data.get(0).uuid);
		}
	}

	private LinearLayout detailContainer;

	private void loadCategories() {
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.PIANFANG_CATEGORY_URL, PianfangCategoryResponseBean.class, this, null);
	}

	/**
	 * 加载大类里面的列表
	 * 
	 */
	private void loadCategoryDetail(String uuid) {
		// The uuid is appended unchanged as the duuid query parameter.
		String loadUrl = ApiUrls.PIANFANG_CATEGORY_DETAIL_URL + "?duuid=" + uuid;
		VisitApp.getInstance().httpExecutor.executeGetRequest(loadUrl, PianfangCategoryDetailListResponseBean.class, this, null);
	}

	/**
	 * Uses the same posterClass and status filter as the category handler. An empty or failed
	 * response keeps the previous detail list on screen.
	 */
	public void onEventMainThread(final PianfangCategoryDetailListResponseBean response) {
		if (response == null || response.requestParams.posterClass != PianfangMainActivity.class) {
			return;
		}

		if (response.status == 0) {
			List<PianfangCategoryDetailListResponseBean.PianfangCategoryListInternalResponseBean> list = response.data;
			if (list == null || list.isEmpty()) {
				return;
			}

			// Only one detail view is kept, so the earlier category's list is removed before the
			// new one is added.
			detailContainer.removeAllViews();

			View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_category_pianfang, null);

			ListView childGridView = (ListViewForListView) itemView.findViewById(R.id.child_grid);
			childGridView.setAdapter(new PianfangCategoryAdapter(mContext, response.data));

			childGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// arg2 indexes straight into response.data, which is the same list the adapter
					// was built from. The captured response keeps clicks tied to the rows that are
					// shown.
					PianfangCategoryDetailListResponseBean.PianfangCategoryListInternalResponseBean b = response.data.get(arg2);

					Intent intent = new Intent();
					intent.setClass(PianfangMainActivity.this, PianfangListActivity.class);
					intent.putExtra("uuid", b.kuuid);
					intent.putExtra("name", b.kname);
					startActivity(intent);
				}
			});

			detailContainer.addView(itemView);
		}
	}
}
