/*
 * Shows a list of groups from KESHI_LIST_URL as stacked sections, each with a title and a grid of
 * its deps, inside a pull-to-refresh scroll view. onCreate inflates the container layout,
 * registers on EventBus, wires pull-down and sends a GET. The KeshListResponseBean answer reaches
 * renderKeshiList, which rebuilds every section. Tapping a cell opens JbLetterActivity with tag 1
 * and the dep's uuid and name, the same extras JbBuweiFragment sends with tag 2.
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
import com.lannevo.zyzk.adapter.DeptGridAdapter;
import com.lannevo.zyzk.http.responsebean.KeshListResponseBean;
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
public class JbKeshiFragment extends BaseFragment {
    /**
     * Parent of every inflated section; it is rebuilt from scratch on each accepted answer.
     */
    private LinearLayout container;

    private void requestKeshiList() {
        VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.KESHI_LIST_URL,
                KeshListResponseBean.class, this, null);
    }

    private void initViews() {
        container = (LinearLayout) findViewInContent(R.id.container);
        // scrollView is the inherited field; pull-up does nothing, and pull-down repeats the GET.
        scrollView = (PullToRefreshScrollView) findViewInContent(R.id.pull_scrollview);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestKeshiList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated first because initViews finds the container and scroll view inside this
        // content.
        inflateContentView(R.layout.layout_category_container);
        EventBus.getDefault().register(this);
        initViews();
        requestKeshiList();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(KeshListResponseBean bean) {
        // Keeps only answers to requests this class posted; this is passed as the poster in
        // requestKeshiList.
        if (bean == null || bean.requestParams.posterClass != JbKeshiFragment.class) {
            return;
        }

        if (bean.status != 0) {
            return;
        }

        List<KeshListResponseBean.KeshListInternalResponseBean> data = bean.data;
        // A null or empty list returns early, leaving the current sections in place.
        if (data == null || data.isEmpty()) {
            return;
        }
        renderKeshiList(bean.data);
    }

    private void renderKeshiList(final List<KeshListResponseBean.KeshListInternalResponseBean>
                                         keshiLists) {
        // Removing the old sections first means a refresh replaces them instead of appending
        // duplicates.
        container.removeAllViews();

        for (final KeshListResponseBean.KeshListInternalResponseBean group : keshiLists) {
            // The section is inflated with no parent and is added to the container once its grid
            // is set up.
            View keshiView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_category,
                    null);
            TextView title = (TextView) keshiView.findViewById(R.id.parent_tv);
            // The title joins the group's firstpy and dname with a hyphen.
            title.setText(group.firstpy + "-" + group.dname);
            GridView gridView = (GridViewForListView) keshiView.findViewById(R.id.child_grid);
            // Each grid gets its own adapter over that group's deps list.
            gridView.setAdapter(new DeptGridAdapter(getActivity(), group.deps));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The captured final group lets each listener index its own deps list by the
                    // tapped position.
                    KeshListResponseBean.Deps dep = group.deps.get(position);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), JbLetterActivity.class);
                    // Tag 1 here against tag 2 in JbBuweiFragment is the only extra that differs
                    // between the two screens.
                    intent.putExtra("tag", 1);
                    intent.putExtra("uuid", dep.uuid);
                    intent.putExtra("name", dep.name);
                    startActivity(intent);
                }
            });
            container.addView(keshiView);
        }
    }

}
