/*
 * Shows a grid of category cards and, below it, grouped detail grids for the selected category.
 * The category reply fills gridLayout with one card per item, highlights the first card, sets
 * titleView and requests that card's detail; tapping a card repeats the highlight and the detail
 * request for that card. Detail replies arrive in a second onEventMainThread handler, which
 * rebuilds container with one titled FangjiCategoryAdapter grid per group. Pulling down reloads
 * the category list, which selects the first card again.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.FangjiCategoryAdapter;
import com.lannevo.zyzk.http.responsebean.FangjiCategoryDetailResponseBean;
import com.lannevo.zyzk.http.responsebean.FangjiCategoryResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.widget.GridViewForListView;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

@SuppressLint("CutPasteId")
public class FangjiCategoryFragment extends BaseFragment {
	/**
	 * Holds the detail groups for the selected category and is replaced on each accepted detail
	 * reply.
	 */
	private LinearLayout container;
	private LinearLayout cardContainer;
	/**
	 * Shows the name of the selected category; it is set both when the first card is selected and
	 * on each card tap.
	 */
	private TextView titleView;

	private void loadCategories() {
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.FANGJI_CATEGORY_URL,
				FangjiCategoryResponseBean.class, this, null);
	}

	private void initViews() {
		// The screen width in pixels is the basis for itemWidth below.
		int widthPixels = getResources().getDisplayMetrics().widthPixels;

		container = (LinearLayout) findViewInContent(R.id.container);
		cardContainer = (LinearLayout) findViewInContent(R.id.cardContainer1);

		gridLayout = (GridLayout) findViewInContent(R.id.grid_layout1);
		gap = DensityUtil.dip2px(getActivity(), 20.0f);
		margin = DensityUtil.dip2px(getActivity(), 5.0f);
		// Integer division shares out the width left after column count plus one gaps; a 1080px
		// screen, 3 columns and a 60px gap give (1080 - 60*4) / 3 = 280.
		itemWidth = (widthPixels - gap * (gridLayout.getColumnCount() + 1))
				/ gridLayout.getColumnCount();
		ViewGroup.MarginLayoutParams lp = new GridLayout.LayoutParams();
		lp.width = itemWidth;
		// The height is the width less two margins, e.g. 280 - 2*15 = 250 when margin is 15px.
		lp.height = itemWidth - 2 * margin;
		gridLayout.removeAllViews();
		// The same gap value is used for the card container's padding and for the grid's default
		// gap.
		cardContainer.setPadding(gap, gap, gap, gap);
		gridLayout.setDefaultGap(gap);

		scrollView = (PullToRefreshScrollView) findViewInContent(R.id.pull_scrollview);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadCategories();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}
		});
		// titleView must be bound before any category reply, because both the first-card selection
		// and the card taps write to it.
		titleView = (TextView) findViewInContent(R.id.tv_cat_title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inflateContentView(R.layout.layout_yian_category_container);
		// Registering before loadCategories is called means a subscriber exists when the category
		// reply is posted.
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
	 * Set once in initViews from the screen width and column count.
	 */
	private int itemWidth;

	private int gap;

	private GridLayout gridLayout;

	private int margin;

	public void onEventMainThread(FangjiCategoryResponseBean responseBean) {
		// Replies are used only when posterClass is this fragment, so requests from other
		// fragments are not taken as this one's.
		if (responseBean == null
				|| responseBean.requestParams.posterClass != FangjiCategoryFragment.class)
			return;
		if (responseBean.status != 0)
			return;
		// A nonzero status or null or empty data returns before the grid is cleared, so the loop
		// and the getChildAt(0) lookup below only run when there is at least one item.
		if (responseBean.data == null || responseBean.data.isEmpty())
			return;
		// Clearing first stops a refresh from adding duplicate cards and makes child 0 the first
		// item of this reply.
		gridLayout.removeAllViews();
		for (final FangjiCategoryResponseBean.FangjiCategoryInternalResponseBean group : responseBean.data) {
			final LinearLayout card = (LinearLayout) LayoutInflater.from(
					getActivity()).inflate(R.layout.grid_item_layout1, null);
			((TextView) card.findViewById(R.id.child_tv))
					.setText(group.kname);
			card.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// highlight the tapped card and reset the others
					for (int i = 0; i < gridLayout.getChildCount(); i++) {
						LinearLayout layout = (LinearLayout) gridLayout
								.getChildAt(i);
						TextView tv = (TextView) layout
								.findViewById(R.id.child_tv);
						// An identity check: the card that owns this listener gets the orange
						// background and white text, and every other child gets the gray
						// background and text_title_sub.
						if (card.equals(layout)) {
							titleView.setText(group.kname);
							layout.setBackgroundResource(R.drawable.orange_label_bg);
							tv.setTextColor(getActivity().getResources()
									.getColor(R.color.white));
						} else {
							layout.setBackgroundResource(R.drawable.gray_label_bg);
							tv.setTextColor(getActivity().getResources()
									.getColor(R.color.text_title_sub));
						}
					}
					// The detail request uses the captured group's uuid, so its reply fills
					// container for the tapped card.
					loadDetail(group.uuid);
				}
			});
			gridLayout.addView(card);
		}
		// The first card starts selected; data is non-empty here, so child 0 exists and matches
		// data.get(0).
		LinearLayout layout = (LinearLayout) gridLayout.getChildAt(0);
		TextView tv = (TextView) layout.findViewById(R.id.child_tv);
		layout.setBackgroundResource(R.drawable.orange_label_bg);
		tv.setTextColor(getActivity().getResources().getColor(R.color.white));
		titleView.setText(responseBean.data.get(0).kname);
		loadDetail(responseBean.data.get(0).uuid);
	}

	private void loadDetail(String uuid) {
		// The category uuid is appended as the kuuid query parameter, so uuid abc gives
		// FANGJI_CATEGORY_DETAIL_URL?kuuid=abc.
		VisitApp.getInstance().httpExecutor.executeGetRequest(
				ApiUrls.FANGJI_CATEGORY_DETAIL_URL + "?kuuid=" + uuid,
				FangjiCategoryDetailResponseBean.class, this, null);
	}

	public void onEventMainThread(FangjiCategoryDetailResponseBean responseBean) {
		// A reply with a failed status or no groups returns early and leaves the previous details
		// shown.
		if (responseBean == null
				|| responseBean.requestParams.posterClass != FangjiCategoryFragment.class)
			return;
		if (responseBean.status != 0)
			return;
		if (responseBean.data == null || responseBean.data.isEmpty())
			return;
		// Removing all earlier groups means switching cards shows only the newly selected
		// category's details.
		container.removeAllViews();
		for (final FangjiCategoryDetailResponseBean.FangjiCategoryDetailInteralResponseBean group : responseBean.data) {
			View groupView = LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_category, null);
			TextView parentTitleTV = (TextView) groupView
					.findViewById(R.id.parent_tv);
			parentTitleTV.setText(group.gxname);
			GridView childGV = (GridViewForListView) groupView
					.findViewById(R.id.child_grid);
			childGV.setAdapter(new FangjiCategoryAdapter(getActivity(),
					group.details));
			container.addView(groupView);
		}
	}
}
