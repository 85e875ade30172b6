/*
 * Shows the experience-formula categories in a grid loaded by one GET request, which is sent in
 * onCreate and again on pull-down. The response, delivered through the event bus, replaces the
 * grid's adapter when it carries items. This fragment is set as the adapter's listener and opens
 * the detail screen for a tapped item.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.FangjiJyfAdapter;
import com.lannevo.zyzk.http.responsebean.FangjiJyfResponseBean;
import com.lannevo.zyzk.ui.FangjiYanfangDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;
import com.rennevan.visit.widget.GridViewForListView;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

/**
 * 方剂-经验方
 *
 */

@SuppressLint("CutPasteId")
public class FangjiJyfFragment extends BaseFragment implements FangjiJyfAdapter.OnFangjiJyfSelectedListener {

    /**
     * Grid placed inside the pull-to-refresh scroll view; its adapter is replaced on each
     * non-empty response.
     */
    private GridViewForListView categoryGrid;

    FangjiJyfAdapter categoryAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is inflated and the bus registered before initViews and the request, so the
        // views exist and the response has a subscriber.
        inflateContentView(R.layout.layout_fangji_yanfang_container);
        EventBus.getDefault().register(this);
        initViews();
        requestCategories();
    }

    private void requestCategories() {
        VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.URL_FANGJI_JYF, FangjiJyfResponseBean.class, this, null);
    }

    private void initViews() {
        categoryGrid = (GridViewForListView) findViewInContent(R.id.category_grid);
        // Pulling down sends the category request again; pulling up does nothing.
        scrollView = (PullToRefreshScrollView) findViewInContent(R.id.pull_scrollview);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestCategories();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Responses from other posters, with a non-zero status or with null data are dropped; an empty
     * list keeps the current grid.
     */
    public void onEventMainThread(FangjiJyfResponseBean responseBean) {
        // 请求结果是当前Fragment发出
        if (responseBean == null || responseBean.requestParams.posterClass != FangjiJyfFragment.class) {
            return;
        }

        if (responseBean.status != 0) {
            return;
        }

        if (responseBean.data == null) {
            return;
        }

        if (responseBean.data != null && !responseBean.data.isEmpty()) {
            categoryAdapter = new FangjiJyfAdapter(getActivity(), responseBean.data);
            categoryAdapter.setListener(this);
            categoryGrid.setAdapter(categoryAdapter);
        }
    }

    @Override
    public void onItemSelected(FangjiJyfResponseBean.FangjiJyfInternalResponseBean selectedItem) {
        // The selected item's uuid is passed under the extra key uuid.
        Intent detailIntent = new Intent(getActivity(), FangjiYanfangDetailActivity.class);
        detailIntent.putExtra("uuid", selectedItem.uuid);
        startActivity(detailIntent);
    }
}
