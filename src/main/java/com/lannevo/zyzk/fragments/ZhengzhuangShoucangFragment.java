/*
 * Lists the zhengzhuangs part of the SHOUCANG_LIST_URL response in a pull-down list and opens
 * ZzDetailActivity for a tapped row. YianShoucangFragment fetches the same endpoint and bean but
 * reads its yians part instead. Each fragment therefore keeps only responses whose recorded poster
 * class is its own. Loads happen in onCreate, on pull-down and on every ShoucangRefreshEvent, and
 * each applied response replaces the whole list.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.FavoriteZhengzhuangAdapter;
import com.lannevo.zyzk.eventbus.ShoucangRefreshEvent;
import com.lannevo.zyzk.http.responsebean.ShoucangResponseBean;
import com.lannevo.zyzk.ui.ZzDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class ZhengzhuangShoucangFragment extends BaseFragment {

    private ListView favoriteList;

    private FavoriteZhengzhuangAdapter adapter;

    /**
     * List handed to the adapter. The response handler replaces it as a whole.
     */
    private List<ShoucangResponseBean.Zhengzhuangs> favorites = new ArrayList<>();

    private void initViews() {
        listView = (PullToRefreshListView) findViewInContent(R.id.doctor_pull_listview);
        // Only pull-down is enabled, which is why onPullUpToRefresh does nothing.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        favoriteList = listView.getRefreshableView();
        listView.setOnRefreshListener(new ZhengzhuangShoucangRefreshListener());
        adapter = new FavoriteZhengzhuangAdapter(getActivity(), favorites);
        favoriteList.setAdapter(adapter);
        favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the pull-to-refresh list puts a header row before the items
                ShoucangResponseBean.Zhengzhuangs zz = favorites.get(position - 1);
                Intent intent = new Intent();
                intent.setClass(getActivity(), ZzDetailActivity.class);
                // The favorite's uuid goes to the detail screen under the zzuuid key.
                intent.putExtra("zzuuid", zz.uuid);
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
     * Ignores null responses, responses to other classes' requests and nonzero statuses, so the
     * list stays unchanged in those cases.
     */
    public void onEventMainThread(ShoucangResponseBean resp) {
        if (resp == null)
            return;
        if (resp.requestParams.posterClass == ZhengzhuangShoucangFragment.class) {
            if (resp.status != 0) {
                return;
            }
            ShoucangResponseBean.ShoucangInternalResponseBean data = resp.data;
            if (data == null) {
                return;
            }
            List<ShoucangResponseBean.Zhengzhuangs> zhengzhuangsList = data.zhengzhuangs;
            // An empty or missing zhengzhuangs list returns before clearing, so the previous rows
            // remain.
            if (zhengzhuangsList == null || zhengzhuangsList.isEmpty()) {
                return;
            }
            favorites.clear();
            favorites.addAll(resp.data.zhengzhuangs);
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Any ShoucangRefreshEvent triggers a fresh fetch, whatever the event holds.
     */
    public void onEventMainThread(ShoucangRefreshEvent event) {
        requestFavorites();
    }

    /**
     * Refresh work happens only on pull-down.
     */
    class ZhengzhuangShoucangRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            requestFavorites();
        }
    }
}
