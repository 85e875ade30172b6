/*
 * Shows a list of groups from BUWEI_LIST_URL as stacked sections, each with a title and a grid of
 * its entries, inside a pull-to-refresh scroll view. onCreate inflates the container layout,
 * registers on EventBus, wires pull-down and sends a GET. The BuweiListResponseBean answer reaches
 * renderBuweiList, which rebuilds every section. Tapping a grid cell opens JbLetterActivity with
 * tag 2 and the entry's uuid and name. JbKeshiFragment follows the same pattern with another URL
 * and tag 1.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.BuweiGridAdapter;
import com.lannevo.zyzk.http.responsebean.BuweiListResponseBean;
import com.lannevo.zyzk.ui.JbLetterActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;
import com.rennevan.visit.widget.GridViewForListView;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.List;

@SuppressLint("CutPasteId")
public class JbBuweiFragment extends BaseFragment {

    /**
     * Holds one inflated section per group; it is emptied and refilled on each accepted answer.
     */
    private LinearLayout container;

    private void requestBuweiList() {
        VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.BUWEI_LIST_URL,
                BuweiListResponseBean.class, this, null);
    }

    private void initViews() {
        container = (LinearLayout) findViewInContent(R.id.container);
        // scrollView is the inherited field; only pull-down triggers a reload.
        scrollView = (PullToRefreshScrollView) findViewInContent(R.id.pull_scrollview);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestBuweiList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout supplies both the container and the pull_scrollview that initViews looks up.
        inflateContentView(R.layout.layout_category_container);
        EventBus.getDefault().register(this);
        initViews();
        requestBuweiList();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(BuweiListResponseBean bean) {
        // Drops answers to requests posted by other classes that share this bean type.
        if (bean == null || bean.requestParams.posterClass != JbBuweiFragment.class) {
            return;
        }

        if (bean.status != 0) {
            return;
        }

        List<BuweiListResponseBean.BuweiListInternalResponseBean> data = bean.data;
        // A null or empty group list returns early, so the sections already shown remain.
        if (data == null || data.isEmpty()) {
            return;
        }
        renderBuweiList(bean.data);
    }

    private void renderBuweiList(final List<BuweiListResponseBean.BuweiListInternalResponseBean>
                                         buweiLists) {
        // Clearing first keeps a refresh from stacking a second copy of every section.
        container.removeAllViews();

        for (final BuweiListResponseBean.BuweiListInternalResponseBean group : buweiLists) {
            // The section is inflated with no parent and is attached by addView at the end of each
            // pass.
            View buweiView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_category,
                    null);
            TextView title = (TextView) buweiView.findViewById(R.id.parent_tv);
            // The title is the group's firstpy and bwname joined by a hyphen.
            title.setText(group.firstpy + "-" + group.bwname);
            // The layout's child_grid is a GridViewForListView, used here through the plain
            // GridView type.
            GridView gridView = (GridViewForListView) buweiView.findViewById(R.id.child_grid);
            gridView.setAdapter(new BuweiGridAdapter(getActivity(), group.details));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // group is final, so each grid's listener reads its own group's details;
                    // position indexes that list directly.
                    BuweiListResponseBean.Details details = group.details.get(position);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), JbLetterActivity.class);
                    // JbKeshiFragment opens the same activity with tag 1, so this value is what
                    // differs between the two screens.
                    intent.putExtra("tag", 2);
                    intent.putExtra("uuid", details.uuid);
                    intent.putExtra("name", details.name);
                    startActivity(intent);
                }
            });
            container.addView(buweiView);
        }
    }

}
