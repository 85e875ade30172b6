/*
 * Shows a grid of department categories and, below it, the details of the selected category.
 * requestCategories fetches the categories, and their handler rebuilds the grid, selects the first
 * cell and calls requestDepartmentDetail for it. Tapping a cell recolors every cell, sets the
 * title and requests that category's detail. The detail handler then fills containerLayout with
 * one block per group: a heading from firstpy and a grid of diseases.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.DiseasesAdapter;
import com.lannevo.zyzk.http.responsebean.ZhkfDepartmentCategoryResponseBean;
import com.lannevo.zyzk.http.responsebean.ZhkfDepartmentSelectDetailResponseBean;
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
public class ZhkfDepartmentSelectFragment extends BaseFragment {

    private LinearLayout containerLayout;

    private LinearLayout cardContainer;

    private GridLayout categoryGrid;

    private TextView titleView;

    /**
     * Pixel sizes computed once in initViews from dp values and the screen width.
     */
    private int horizontalPadding, gridGap, itemWidth;

    private void initViews() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        containerLayout = (LinearLayout) findViewInContent(R.id.container);
        cardContainer = (LinearLayout) findViewInContent(R.id.cardContainer1);
        categoryGrid = (GridLayout) findViewInContent(R.id.grid_layout1);
        horizontalPadding = DensityUtil.dip2px(getActivity(), 20.0F);
        gridGap = DensityUtil.dip2px(getActivity(), 5.0F);
        // Splits the screen width into equal columns with a padding-sized gap at both edges and
        // between columns. For example, a 1080 px screen, 60 px padding and 3 columns give (1080 -
        // 60 * 4) / 3 = 280.
        itemWidth = (screenWidth - horizontalPadding * (categoryGrid.getColumnCount() + 1)) / categoryGrid.getColumnCount();
        ViewGroup.MarginLayoutParams params = new GridLayout.LayoutParams();
        params.width = itemWidth;
        // Height is the width minus two gaps; with a 15 px gap that is 280 - 30 = 250.
        params.height = itemWidth - gridGap * 2;
        // Clears any cells the layout came with before the first response fills the grid.
        categoryGrid.removeAllViews();
        cardContainer.setPadding(horizontalPadding, horizontalPadding, horizontalPadding, horizontalPadding);
        categoryGrid.setDefaultGap(horizontalPadding);
        scrollView = (PullToRefreshScrollView) findViewInContent(R.id.pull_scrollview);
        // A pull-down refetches the categories. The grid is then rebuilt and selection returns to
        // the first category.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestCategories();
            }
        });

        titleView = (TextView) findViewInContent(R.id.tv_cat_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.layout_yian_category_container);
        EventBus.getDefault().register(this);
        initViews();
        requestCategories();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Rebuilds the grid only for this class's requests with status 0 and a non-empty list.
     * Otherwise the current cells and selection stay.
     */
    public void onEventMainThread(ZhkfDepartmentCategoryResponseBean resp) {
        if (resp == null)
            return;
        if (resp.requestParams.posterClass == ZhkfDepartmentSelectFragment.class) {
            if (resp.status != 0) {
                return;
            }
            List<ZhkfDepartmentCategoryResponseBean.ZhkfDepartmentCategoryInternalResponseBean> data = resp.data;
            if (data == null || data.isEmpty())
                return;
            // Clearing first keeps a refresh from adding a second set of cells.
            categoryGrid.removeAllViews();
            for (final ZhkfDepartmentCategoryResponseBean.ZhkfDepartmentCategoryInternalResponseBean category : resp.data) {
                // Each cell is inflated without a parent and captures its own category for the
                // click listener.
                final LinearLayout cell = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.grid_item_layout1, null);
                TextView childtv = (TextView) cell.findViewById(R.id.child_tv);
                childtv.setText(category.name);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // highlight the tapped category and reset the others
                        for (int i = 0; i < categoryGrid.getChildCount(); i++) {
                            // Every child is assumed to be a LinearLayout holding a child_tv,
                            // which holds as long as cells are only added here.
                            LinearLayout item = (LinearLayout) categoryGrid.getChildAt(i);
                            TextView tv = (TextView) item.findViewById(R.id.child_tv);
                            // Compares each child with the cell this listener was built for, so
                            // only the tapped cell turns orange and every other cell is reset to
                            // gray.
                            if (cell.equals(item)) {
                                titleView.setText(category.name);
                                item.setBackgroundResource(R.drawable.orange_label_bg);
                                tv.setTextColor(getActivity().getResources().getColor(R.color.white));
                            } else {
                                item.setBackgroundResource(R.drawable.gray_label_bg);
                                tv.setTextColor(getActivity().getResources().getColor(R.color.text_title_sub));
                            }
                        }
                        // The detail request follows every tap, including a tap on the cell
                        // already selected.
                        requestDepartmentDetail(category.uuid);
                    }
                });
                categoryGrid.addView(cell);
            }

            // Index 0 exists because empty data returned earlier. The first category gets the
            // tapped look and its detail is loaded without a tap.
            LinearLayout firstChild = (LinearLayout) categoryGrid.getChildAt(0);
            TextView tv = (TextView) firstChild.findViewById(R.id.child_tv);
            firstChild.setBackgroundResource(R.drawable.orange_label_bg);
            tv.setTextColor(getActivity().getResources().getColor(R.color.white));
            titleView.setText(resp.data.get(0).name);
            requestDepartmentDetail(resp.data.get(0).uuid);
        }
    }

    private void requestDepartmentDetail(String uuid) {
        // The category uuid is sent as the depuuid query parameter, and the reply reaches the
        // detail handler.
        VisitApp.getInstance().httpExecutor.executeGetRequest(
                ApiUrls.ZHKF_DEPARTMENT_DETAIL_URL + "?depuuid=" + uuid, ZhkfDepartmentSelectDetailResponseBean.class, this, null);
    }

    private void requestCategories() {
        VisitApp.getInstance().httpExecutor.executeGetRequest(
                ApiUrls.ZHKF_DEPARTMENT_CATEGORY_URL, ZhkfDepartmentCategoryResponseBean.class, this, null);
    }

    /**
     * Replaces the detail blocks only for this class's requests with status 0 and non-empty data,
     * so an empty reply leaves the previous category's blocks shown.
     */
    public void onEventMainThread(ZhkfDepartmentSelectDetailResponseBean resp) {
        if (resp == null)
            return;
        if (resp.requestParams.posterClass == ZhkfDepartmentSelectFragment.class) {
            if (resp.status != 0) {
                return;
            }
            List<ZhkfDepartmentSelectDetailResponseBean.ZhkfDepartmentSelectDetailInternalResponseBean> datas = resp.data;
            if (datas == null || datas.isEmpty())
                return;
            // Old blocks are removed before adding, so switching categories never stacks their
            // details.
            containerLayout.removeAllViews();
            for (ZhkfDepartmentSelectDetailResponseBean.ZhkfDepartmentSelectDetailInternalResponseBean data : resp.data) {
                View childContainer = LayoutInflater.from(getActivity()).inflate(R.layout.layout_category, null);
                TextView pytv = (TextView) childContainer.findViewById(R.id.parent_tv);
                pytv.setText(data.firstpy);
                GridViewForListView childGrid = (GridViewForListView) childContainer.findViewById(R.id.child_grid);
                // Each group's diseases get their own adapter inside the inflated child grid.
                childGrid.setAdapter(new DiseasesAdapter(getActivity(), data.diseases));
                containerLayout.addView(childContainer);
            }
        }
    }
}
