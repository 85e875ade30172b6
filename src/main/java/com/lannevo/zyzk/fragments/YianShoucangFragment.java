/*
 * Lists the yians part of the SHOUCANG_LIST_URL response in a pull-down list and opens
 * YianDetailActivity for a tapped row. The list loads in onCreate, on each pull-down and on every
 * ShoucangRefreshEvent. Every load is a GET whose response reaches the ShoucangResponseBean
 * handler, and that handler replaces the whole list.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.FavoriteYiansAdapter;
import com.lannevo.zyzk.eventbus.ShoucangRefreshEvent;
import com.lannevo.zyzk.http.responsebean.ShoucangResponseBean;
import com.lannevo.zyzk.ui.YianDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class YianShoucangFragment extends BaseFragment {

    private ListView favoriteList;

    private FavoriteYiansAdapter adapter;

    /**
     * List handed to the adapter. It is replaced as a whole, never appended to.
     */
    private List<ShoucangResponseBean.Yians> favorites = new ArrayList<>();

    private void initViews() {
        listView = (PullToRefreshListView) findViewInContent(R.id.doctor_pull_listview);
        // Only pull-down is enabled, so the listener's pull-up method never needs to act.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        favoriteList = listView.getRefreshableView();
        listView.setOnRefreshListener(new YianShoucangRefreshListener());
        adapter = new FavoriteYiansAdapter(getActivity(), favorites);
        favoriteList.setAdapter(adapter);
        favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the pull-to-refresh list puts a header row before the items
                ShoucangResponseBean.Yians yians = favorites.get(position - 1);
                Intent intent = new Intent();
                intent.setClass(getActivity(), YianDetailActivity.class);
                intent.putExtra("auuid", yians.uuid);
                startActivity(intent);
            }
        });
    }

    private void requestFavorites() {
        VisitApp.getInstance().httpExecutor.executeGetRequest(
                ApiUrls.SHOUCANG_LIST_URL, ShoucangResponseBean.class, this, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_zhongyao);
        // Registering before requestFavorites puts the subscriber in place before any response can
        // arrive.
        EventBus.getDefault().register(this);
        initViews();
        requestFavorites();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * ZhengzhuangShoucangFragment also handles this response type, so the poster-class check
     * limits each fragment to its own requests. A missing or empty yians list returns before
     * clearing, so the rows already shown stay.
     */
    public void onEventMainThread(ShoucangResponseBean resp) {
        if (resp == null)
            return;
        if (resp.requestParams.posterClass == YianShoucangFragment.class) {
            if (resp.status != 0) {
                return;
            }
            ShoucangResponseBean.ShoucangInternalResponseBean data = resp.data;
            if (data == null) {
                return;
            }
            List<ShoucangResponseBean.Yians> yiansList = data.yians;
            if (yiansList == null || yiansList.isEmpty()) {
                return;
            }
            favorites.clear();
            favorites.addAll(resp.data.yians);
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Any ShoucangRefreshEvent triggers a reload; the event's contents are not read.
     */
    public void onEventMainThread(ShoucangRefreshEvent event) {
        requestFavorites();
    }

    /**
     * Only onPullDownToRefresh does work, matching the PULL_FROM_START mode set in initViews.
     */
    class YianShoucangRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            requestFavorites();
        }
    }
}
