/*
 * Shows a grid of top-level exam categories fetched from the server and, under it, sections of
 * subcategories for whichever category is selected. Loading the categories highlights the first
 * one, puts its name in the title and requests its subcategories, so both lists fill without a
 * tap. A tap on another grid item does the same for that item. Each request names this activity as
 * poster, and the results come back to the onEventMainThread handlers, which ignore responses
 * posted for other screens. A pull-down on the scroll view reloads the whole category list, and
 * receiving a Fenleits event closes the screen.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.TikuKindGridAdapter;
import com.lannevo.zyzk.http.responsebean.TikuKindNewListResponseBean;
import com.lannevo.zyzk.http.responsebean.TikuKindNewListSubResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.widget.GridViewForListView;
import com.rennevan.visit.widget.gridlayout.GridLayout;
import common.http.api.config.ApiUrls;

import java.util.List;

@SuppressLint("CutPasteId")
public class NewTikuKindSelectActivity extends BaseActivity {

	private TextView tvTitle;
	private int itemMarginPx;
	private int gapPx;
	private int itemWidthPx;
	private LinearLayout cardContainer;
	private GridLayout gridLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tiku_kind_select,"考试分类");
		initViews();
		loadKindList();
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
	
	private void initViews(){
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		containerLayout = (LinearLayout) findViewById(R.id.container);
		cardContainer = (LinearLayout)findViewById(R.id.cardContainer1);
		gridLayout = (GridLayout)findViewById(R.id.grid_layout1);
		gapPx = DensityUtil.dip2px(NewTikuKindSelectActivity.this,10.0F);
		itemMarginPx = DensityUtil.dip2px(NewTikuKindSelectActivity.this,5.0F);
		// Splits the screen width into equal columns after leaving one gap on each side and
		// between columns; for example, a width of 1080, gapPx of 30 and 3 columns gives (1080 -
		// 30 * 4) / 3 = 360.
		itemWidthPx = (screenWidth - (gapPx * (gridLayout.getColumnCount() + 1))) / gridLayout.getColumnCount();
		GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
		layoutParams.width = itemWidthPx;
		// Makes the item slightly shorter than it is wide; with an item width of 360 and
		// itemMarginPx of 15 the height is 360 - 30 = 330.
		layoutParams.height = layoutParams.width - itemMarginPx * 2;
		gridLayout.removeAllViews();
		cardContainer.setPadding(gapPx,gapPx,gapPx,gapPx);
		gridLayout.setDefaultGap(gapPx);
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_scrollview);
		// Only the pull-down direction does anything; pull-up is left empty.
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadKindList();
			}
		});
		tvTitle = (TextView)findViewById(R.id.tv_cat_title);
	}

	private void loadKindList() {
		// The response is delivered on the event bus as a TikuKindNewListResponseBean and handled
		// by the matching onEventMainThread below.
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.TIKU_KIND_NEW_LIST, TikuKindNewListResponseBean.class, this, null);
	}
	private LinearLayout containerLayout;



	/**
	 * Any Fenleits event on the bus closes this screen, whatever posted it.
	 */
	public void onEventMainThread(TikuKindNewListSubResponseBean.Fenleits event) {
		finish();
	}

	public void onEventMainThread(TikuKindNewListResponseBean bean) {
		// Responses from requests made by other screens also arrive here, so only those posted by
		// this activity are handled.
		if (bean == null || bean.requestParams.posterClass != NewTikuKindSelectActivity.class) {
			return;
		}
		if (bean.status != 0) {
			return;
		}
		List<TikuKindNewListResponseBean.TikuKindNewListInternalResponseBean> kinds = bean.data;
		if (kinds == null || kinds.isEmpty()) {
			return;
		}
		// Clears the old items so that a pull-down reload replaces the grid instead of adding to
		// it.
		gridLayout.removeAllViews();
		for (final TikuKindNewListResponseBean.TikuKindNewListInternalResponseBean kind : bean.data) {
			final LinearLayout itemView = (LinearLayout) LayoutInflater.from(
					this).inflate(R.layout.grid_item_layout1, null);
			TextView childTextview = (TextView) itemView.findViewById(R.id.child_tv);
			childTextview.setText(kind.name);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Walks every grid item on each tap, so exactly the tapped item is orange with
					// white text and all others are reset to gray.
					for (int i = 0; i < gridLayout.getChildCount(); i++) {
						LinearLayout childAt = (LinearLayout) gridLayout.getChildAt(i);
						TextView childTextView = (TextView) childAt.findViewById(R.id.child_tv);
						// Compares the view objects themselves, which tells the tapped item apart
						// even when two categories share a name.
						if (itemView.equals(childAt)) {
							tvTitle.setText(kind.name);
							childAt.setBackgroundResource(R.drawable.orange_label_bg);
							childTextView.setTextColor(getResources().getColor(R.color.white));
						} else {
							childAt.setBackgroundResource(R.drawable.gray_label_bg);
							childTextView.setTextColor(getResources().getColor(R.color.text_title_sub));
						}
					}
					loadSubKinds(kind.uuid);
				}
			});
			gridLayout.addView(itemView);
		}
		//默认最开始选中第一个
		LinearLayout childAt = (LinearLayout) gridLayout.getChildAt(0);
		// The list was checked as non-empty above, so child 0 exists; this repeats the tap
		// highlighting for the first category as the default selection.
		TextView childTextView = (TextView) childAt.findViewById(R.id.child_tv);
		childAt.setBackgroundResource(R.drawable.orange_label_bg);
		childTextView.setTextColor(getResources().getColor(R.color.white));
		tvTitle.setText(bean.data.get(0).name);
		loadSubKinds(bean.data.get(0).uuid);
	}


	private void loadSubKinds(String uuid) {
		// The parent category's uuid goes into the fuuid query parameter as it stands, without URL
		// encoding.
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.TIKU_KIND_NEW_LIST_SUB+"?fuuid="+uuid, TikuKindNewListSubResponseBean.class, this, null);
	}

	public void onEventMainThread(TikuKindNewListSubResponseBean bean) {
		if (bean == null || bean.requestParams.posterClass != NewTikuKindSelectActivity.class) {
			return;
		}
		if (bean.status != 0) {
			return;
		}
		List<TikuKindNewListSubResponseBean.TikuKindNewListInternalResponseBean> kinds = bean.data;
		if (kinds == null || kinds.isEmpty()) {
			return;
		}
		// Old sections are removed only once a non-empty subcategory list arrives, so an empty or
		// failed reply leaves the previous category's sections on screen.
		containerLayout.removeAllViews();
		for (TikuKindNewListSubResponseBean.TikuKindNewListInternalResponseBean kind : bean.data) {
			View itemView = LayoutInflater.from(this).inflate(R.layout.layout_category, null);
			TextView parentTextview = (TextView) itemView.findViewById(R.id.parent_tv);
			// Each entry becomes one section: fenleis supplies the heading text and fenleits the
			// items shown in that section's grid.
			parentTextview.setText(kind.fenleis.name);
			GridViewForListView childGrid = (GridViewForListView) itemView.findViewById(R.id.child_grid);
			childGrid.setAdapter(new TikuKindGridAdapter(this, kind.fenleits));
			containerLayout.addView(itemView);
		}
	}


}
