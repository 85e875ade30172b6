/*
 * Shows a paged list of effect categories and opens a ZhongYaoListActivity for the one tapped.
 * onCreate builds the list and requests the first page. loadData sends a GET with the current
 * offset, and the response callback appends that page to items, refreshes the adapter and moves
 * the offset on by 20. Pulling down resets the offset to 0 so the next response replaces the list,
 * while pulling up asks for the following page.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.ZhongyaoEffectAdapter;
import com.lannevo.zyzk.http.responsebean.ZhongyaoMoreEffectListResponseBean;
import com.lannevo.zyzk.http.responsebean.ZhongyaoMoreEffectListResponseBean.ZhongyaoMoreEffectListInternalResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import common.http.api.config.ApiUrls;

@SuppressLint("CutPasteId")
public class ZhongyaoMoreEffectActivity extends BaseActivity implements
        View.OnClickListener {

    private ListView listView;
    private ZhongyaoEffectAdapter adapter;
    private List<ZhongyaoMoreEffectListInternalResponseBean> items = new ArrayList<ZhongyaoMoreEffectListInternalResponseBean>();

    /**
     * Offset of the next page to request; it grows by 20 with each accepted response and is reset
     * to 0 by a pull-down.
     */
    private int start = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_doctor_all, "功效");
        initViews();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 异步请求回调函数
     */
    public void onEventMainThread(ZhongyaoMoreEffectListResponseBean response) {
        if (response == null) {
            return;
        }

        // Replies of this type posted for other screens are ignored; only those whose request came
        // from this class are handled.
        if (response.requestParams.posterClass != ZhongyaoMoreEffectActivity.class) {
            return;
        }

        if (response.status != 0) {
            return;
        }

        // An offset of 0 means a first load or a pull-down, so the old rows are dropped before the
        // new page goes in.
        if (start == 0) {
            items.clear();
        }

        items.addAll(response.data);
        adapter.notifyDataSetChanged();

        // Example: after the first page start goes from 0 to 20, so the next pull-up requests
        // start=20&size=20; the step matches the size sent in loadData.
        start += 20;
    }

    private void loadData() {
        String url = ApiUrls.ZHONGYAO_MORE_EFFECT_LIST_URL + "?start=" + start + "&size=20";
        mHttpExecutor.executeGetRequest(url, ZhongyaoMoreEffectListResponseBean.class, this, null);
    }

    private void initViews() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView
                .setOnRefreshListener(new PullRefreshListener());

        adapter = new ZhongyaoEffectAdapter(this, items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // The click position is one ahead of the data, so position 1 reads items.get(0);
                // this assumes a single header row above the list items.
                ZhongyaoMoreEffectListInternalResponseBean item = items.get(position - 1);
                Intent intent = new Intent(ZhongyaoMoreEffectActivity.this, ZhongYaoListActivity.class);
                // The target screen gets the category type, its uuid and its name as extras.
                intent.putExtra("ctype", "EFFECT");
                intent.putExtra("cuuid", item.uuid);
                intent.putExtra("name", item.name);
                startActivity(intent);
            }
        });
    }

    class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        // loads the next page
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            loadData();
        }

        // reloads from the first page
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            start = 0;
            loadData();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
