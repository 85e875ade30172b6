/*
 * Shows a pull-to-refresh list of purchase records and opens YianDetailActivity for a tapped row.
 * The request to BUY_DETAIL_LIST_URL goes out at creation and on each pull-down, and its reply
 * comes back on the main thread through EventBus. That reply refills the items list, which the
 * adapter renders.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.BuyDetailAdapter;
import com.lannevo.zyzk.http.responsebean.BuyDetailListResponseBean;
import com.lannevo.zyzk.ui.YianDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;

import common.http.api.config.ApiUrls;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

// 我的医案
@SuppressLint("CutPasteId")
public class YianBuyFragment extends BaseFragment {

    private BuyDetailAdapter listAdapter;
    /**
     * The adapter's backing list. It is cleared and refilled in place, so the adapter keeps the
     * same reference.
     */
    private List<BuyDetailListResponseBean.BuyItem> items = new ArrayList<>();
    private ListView listView;

    private void initList() {
        // Fills the base class's pull-to-refresh field; this class's own listView field is the
        // inner ListView taken from it.
        super.listView = (PullToRefreshListView) findViewInContent(R.id.doctor_pull_listview);
        // Only pull from the start is enabled, which is why onPullUpToRefresh is empty.
        super.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = super.listView.getRefreshableView();
        super.listView.setOnRefreshListener(new PullRefreshListener());
        listAdapter = new BuyDetailAdapter(getActivity(), items);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position includes the pull-to-refresh header row
                BuyDetailListResponseBean.BuyItem item = items.get(position - 1);
                Intent intent = new Intent();
                intent.setClass(getActivity(), YianDetailActivity.class);
				// The row's ruuid is passed under the key auuid. For example, tapping the first
				// data row gives position 1, which is index 0.
				intent.putExtra("auuid", item.ruuid);
                startActivity(intent);
            }
        });
    }

    private void loadDetailList() {
        VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.BUY_DETAIL_LIST_URL, BuyDetailListResponseBean.class,
                YianBuyFragment.this, null);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_zhongyao);
        EventBus.getDefault().register(this);
        initList();
        loadDetailList();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(BuyDetailListResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }
        // Replies posted for other fragments are ignored.
        if (responseBean.requestParams.posterClass != YianBuyFragment.class) {
            return;
        }
        if (responseBean.status != 0) {
            return;
        }
        if (responseBean.data == null) {
            return;
        }
        List<BuyDetailListResponseBean.BuyItem> list = responseBean.data.yians;
        // A missing or empty yians list leaves the current rows unchanged instead of clearing
        // them.
        if (list == null || list.isEmpty()) {
            return;
        }
        items.clear();
        items.addAll(responseBean.data.yians);
        listAdapter.notifyDataSetChanged();
    }

    class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			loadDetailList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        }

    }

}
