/*
 * Lists the zhengzhuangs part of the BUY_DETAIL_LIST_URL response in a pull-down list and opens
 * ZzDetailActivity for a tapped row. The list is fetched in onCreate and again on each pull-down.
 * Every GET response reaches onEventMainThread, which replaces the whole list only when the
 * response belongs to this class, has status 0 and holds a non-empty list.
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
public class ZhengzhuangBuyFragment extends BaseFragment {

    private ListView buyList;

    private BuyDetailAdapter adapter;

    /**
     * List handed to the adapter and indexed, offset by the header row, in the click handler.
     */
    private List<BuyDetailListResponseBean.BuyItem> items = new ArrayList<>();

    private void initViews() {
        listView = (PullToRefreshListView) findViewInContent(R.id.doctor_pull_listview);
        // Only pull-down is enabled, so the listener's pull-up method stays empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        buyList = listView.getRefreshableView();
        listView.setOnRefreshListener(new ZhengzhuangBuyRefreshListener());
        adapter = new BuyDetailAdapter(getActivity(), items);
        buyList.setAdapter(adapter);
        buyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the pull-to-refresh list puts a header row before the items
                BuyDetailListResponseBean.BuyItem buyItem = items.get(position - 1);
                Intent intent = new Intent();
                intent.setClass(getActivity(), ZzDetailActivity.class);
                // The item's ruuid is passed under the zzuuid key that ZzDetailActivity is started
                // with.
                intent.putExtra("zzuuid", buyItem.ruuid);
                startActivity(intent);
            }
        });
    }

    private void requestBuyList() {
        VisitApp.getInstance().httpExecutor.executeGetRequest(
                ApiUrls.BUY_DETAIL_LIST_URL, BuyDetailListResponseBean.class, this, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_zhongyao);
        // Registering before requestBuyList puts the subscriber in place before any response can
        // arrive.
        EventBus.getDefault().register(this);
        initViews();
        requestBuyList();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A null response, another class's request or a nonzero status returns without touching the
     * list.
     */
    public void onEventMainThread(BuyDetailListResponseBean resp) {
        if (resp == null)
            return;
        if (resp.requestParams.posterClass == ZhengzhuangBuyFragment.class) {
            if (resp.status != 0) {
                return;
            }
            BuyDetailListResponseBean.BuyDetailListInternalResponseBean data = resp.data;
            if (data == null) {
                return;
            }
            List<BuyDetailListResponseBean.BuyItem> buyItems = data.zhengzhuangs;
            // An empty or missing list returns before clearing, so the rows already shown stay on
            // screen.
            if (buyItems == null || buyItems.isEmpty()) {
                return;
            }
            items.clear();
            items.addAll(resp.data.zhengzhuangs);
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Only pull-down reloads, matching the PULL_FROM_START mode.
     */
    class ZhengzhuangBuyRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            requestBuyList();
        }
    }
}
