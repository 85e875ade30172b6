/*
 * Lists the user's purchased guji items in a pull-to-refresh list and opens GujiDetailActivity for
 * the tapped one. onCreate inflates the shared list layout, registers on EventBus, wires the list
 * and sends a GET. The answer arrives as a BuyDetailListResponseBean event and replaces the
 * contents of the buyItems list the adapter reads. Pulling down sends the same request again.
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
import com.lannevo.zyzk.ui.GujiDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class GujiBuyFragment extends BaseFragment {
    /**
     * Inner ListView of the pull-to-refresh wrapper, which holds the adapter and the click
     * listener.
     */
    private ListView listView7;
    private BuyDetailAdapter adapter;
    /**
     * Shared with the adapter by reference; it is only cleared and refilled, never reassigned.
     */
    private List<BuyDetailListResponseBean.BuyItem> buyItems = new ArrayList<>();

    private void setupListView() {
        listView = (PullToRefreshListView) findViewInContent(R.id.doctor_pull_listview);
        // Only pull-down is enabled, so onPullUpToRefresh is never reached.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView7 = listView.getRefreshableView();
        listView.setOnRefreshListener(new RefreshListener());

        adapter = new BuyDetailAdapter(getActivity(), buyItems);
        listView7.setAdapter(adapter);

        listView7.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header as the first row
                BuyDetailListResponseBean.BuyItem buyItem = buyItems.get(position - 1);
                Intent intent = new Intent();
                intent.setClass(getActivity(), GujiDetailActivity.class);
                // The detail screen receives the item's ruuid under the buuid key, the same key
                // the search and favorites screens use for GujiDetailActivity.
                intent.putExtra("buuid", buyItem.ruuid);
                startActivity(intent);
            }
        });
    }

    private void requestBuyList() {
        // The this argument sets the posterClass that the response handler requires.
        VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.BUY_DETAIL_LIST_URL,
                BuyDetailListResponseBean.class, this, null);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupListView because the list is looked up in this inflated content.
        inflateContentView(R.layout.fragment_zhongyao);
        EventBus.getDefault().register(this);
        setupListView();
        requestBuyList();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(BuyDetailListResponseBean bean) {
        // Other subscribers of this bean type would otherwise receive each other's answers, so
        // only requests posted by this class pass.
        if (bean == null || bean.requestParams.posterClass != GujiBuyFragment.class) {
            return;
        }

        if (bean.status != 0) {
            return;
        }


        BuyDetailListResponseBean.BuyDetailListInternalResponseBean data = bean.data;
        if (data == null) {
            return;
        }
        // The rows come from data.books; a null or empty list returns early and keeps the previous
        // rows.
        List<BuyDetailListResponseBean.BuyItem> books = data.books;
        if (books == null || books.isEmpty()) {
            return;
        }
        buyItems.clear();
        buyItems.addAll(bean.data.books);
        adapter.notifyDataSetChanged();
    }

    class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {
        /**
         * Left empty because the pull-up gesture is disabled by the mode.
         */
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            requestBuyList();
        }
    }
}
