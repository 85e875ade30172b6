/*
 * Shows the user's favorited guji as a grid inside a pull-to-refresh scroll view and opens
 * GujiDetailActivity for a tapped book. onCreate registers on EventBus, inflates the shelf layout,
 * wires the refresh listener and sends a GET to the favorites URL. The ShoucangResponseBean answer
 * builds a new grid adapter. FangjiShoucangFragment requests the same URL and bean type, so the
 * handler keeps only responses posted by this class. A pull down or a ShoucangRefreshEvent repeats
 * the request.
 */
package com.lannevo.zyzk.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.GujiGridAdapter;
import com.lannevo.zyzk.eventbus.ShoucangRefreshEvent;
import com.lannevo.zyzk.http.responsebean.ShoucangResponseBean;
import com.lannevo.zyzk.model.GujiItem;
import com.lannevo.zyzk.ui.GujiDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;
import com.rennevan.visit.widget.GridViewForListView;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GujiShoucangFragment extends BaseFragment {
    private GridViewForListView gridView;
    private TextView addButton;

    private void setupViews() {
        addButton = (TextView) findViewInContent(R.id.tv_add);
        // The shelf layout has an add button, which this screen hides.
        addButton.setVisibility(View.GONE);
        gridView = (GridViewForListView) findViewInContent(R.id.guji_grid);
        // scrollView is the inherited field; only its pull-down callback does any work.
        scrollView = (PullToRefreshScrollView) findViewInContent(R.id.pull_scrollview);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestShelf();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
    }

    private void requestShelf() {
        // Passing this as the poster supplies the class the handler's posterClass check compares
        // against.
        VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.SHOUCANG_LIST_URL,
                ShoucangResponseBean.class, this, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        inflateContentView(R.layout.layout_shelf);
        setupViews();
        requestShelf();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * bean is final because the click listener created below reads its book list.
     */
    public void onEventMainThread(final ShoucangResponseBean bean) {

        if (bean == null || bean.requestParams.posterClass != GujiShoucangFragment.class) {
            return;
        }

        if (bean.status != 0) {
            return;
        }

        ShoucangResponseBean.ShoucangInternalResponseBean data = bean.data;
        if (data == null) {
            return;
        }
        List<GujiItem> books = data.books;
        // A null or empty books list returns early, so the grid from the previous answer stays.
        if (books == null || books.isEmpty()) {
            return;
        }
        // Each accepted answer gets a new adapter rather than a refilled list, and the click
        // listener is replaced along with it.
        gridView.setAdapter(new GujiGridAdapter(getActivity(), bean.data.books));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes the list of the response that set this listener, which is the same list
                // the adapter shows.
                GujiItem item = bean.data.books.get(position);
                Intent intent = new Intent();
                intent.setClass(getActivity(), GujiDetailActivity.class);
                intent.putExtra("buuid", item.buuid);
                // Unlike the purchase and search screens, this one passes the book name along with
                // buuid.
                intent.putExtra("name", item.bname);
                startActivity(intent);
            }
        });
    }

    public void onEventMainThread(ShoucangRefreshEvent event) {
        requestShelf();
    }
}
