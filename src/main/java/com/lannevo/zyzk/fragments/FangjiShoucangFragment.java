/*
 * Shows the user's favorited fangji entries in a pull-to-refresh list and opens
 * FangjiDetailActivity with the tapped entry's uuid. onCreate inflates the layout, registers on
 * EventBus, wires the list and sends a GET. The HTTP executor posts the answer back as a
 * ShoucangResponseBean event, handled on the main thread, which replaces the contents of the
 * fangjis list the adapter reads. A pull down or a ShoucangRefreshEvent repeats the same request.
 * GujiShoucangFragment asks the same URL for the same bean type, so each handler first checks
 * which class posted the request.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.ShoucangAdapter;
import com.lannevo.zyzk.eventbus.ShoucangRefreshEvent;
import com.lannevo.zyzk.http.responsebean.ShoucangResponseBean;
import com.lannevo.zyzk.ui.FangjiDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class FangjiShoucangFragment extends BaseFragment {
    /**
     * Inner ListView of the pull-to-refresh wrapper; the adapter and the click listener go on it,
     * not on the wrapper.
     */
    private ListView listView6;
    private ShoucangAdapter adapter;
    /**
     * Handed to the adapter by reference, so it is only cleared and refilled in place and never
     * reassigned, which lets the adapter see every change.
     */
    private List<ShoucangResponseBean.Fangjis> fangjis = new ArrayList<>();

    private void setupListView() {
        // listView is the field inherited from BaseFragment; the lookup needs the content inflated
        // in onCreate first.
        listView = (PullToRefreshListView) findViewInContent(R.id.doctor_pull_listview);
        // PULL_FROM_START enables only the pull-down gesture, so only onPullDownToRefresh is
        // reached.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView6 = listView.getRefreshableView();
        listView.setOnRefreshListener(new RefreshListener());

        adapter = new ShoucangAdapter(getActivity(), fangjis);
        listView6.setAdapter(adapter);

        listView6.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header as the first row
                ShoucangResponseBean.Fangjis fangji = fangjis.get(position - 1);
                Intent intent = new Intent();
                intent.setClass(getActivity(), FangjiDetailActivity.class);
                intent.putExtra("fuuid", fangji.uuid);
                startActivity(intent);
            }
        });
    }

    private void requestFangjis() {
        // Passing this as the poster is what the posterClass check in the handler compares
        // against; null leaves the executor's default options.
        VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.SHOUCANG_LIST_URL,
                ShoucangResponseBean.class, this, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.fragment_zhongyao);
        // Registration comes before the first request so the response event already has a
        // subscriber.
        EventBus.getDefault().register(this);
        setupListView();
        requestFangjis();
    }

    @Override
    public void onDestroy() {
        // Unregistering keeps later response events from reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(ShoucangResponseBean bean) {
        // Both favorites fragments subscribe to ShoucangResponseBean, so this drops answers to
        // requests another class posted.
        if (bean == null || bean.requestParams.posterClass != FangjiShoucangFragment.class) {
            return;
        }

        if (bean.status != 0) {
            return;
        }

        ShoucangResponseBean.ShoucangInternalResponseBean data = bean.data;
        if (data == null) {
            return;
        }
        List<ShoucangResponseBean.Fangjis> fangjiList = data.fangjis;
        // A null or empty list returns early, so the rows already shown stay unchanged.
        if (fangjiList == null || fangjiList.isEmpty()) {
            return;
        }
        fangjis.clear();
        fangjis.addAll(bean.data.fangjis);
        adapter.notifyDataSetChanged();
    }

    /**
     * Posted when the favorites change, this only re-requests the list.
     */
    public void onEventMainThread(ShoucangRefreshEvent event) {
        requestFangjis();
    }

    class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {
        /**
         * Left empty because the mode set in setupListView never triggers a pull up.
         */
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            requestFangjis();
        }
    }
}
