/*
 * Shows disease groups in a pull-to-refresh view, each group a title over a grid of its diseases.
 * onCreate inflates the layout, registers with EventBus, wires the pull-down gesture and starts
 * the first load. The first load and each pull-down send the same GET request. The response
 * arrives later in onEventMainThread, which rebuilds the container from scratch.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.DiseasesAdapter;
import com.lannevo.zyzk.http.responsebean.ZhkfDiseaseSelectListResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;
import com.rennevan.visit.widget.GridViewForListView;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.List;

@SuppressLint("CutPasteId")
public class ZhkfDiseaseSelectFragment extends BaseFragment {


    /**
     * Holds one inflated row per disease group. It is emptied and refilled on every successful
     * response.
     */
    private LinearLayout containerLayout;

    /**
     * Sends the request with this fragment as poster and no options. The result is not returned
     * here; it comes back through the EventBus handler below.
     */
    private void loadDiseases() {
        VisitApp.getInstance().httpExecutor.executeGetRequest(
                ApiUrls.ZHKF_DISEASE_SELECT_LIST,
                ZhkfDiseaseSelectListResponseBean.class, this, null);
    }

    private void initViews() {
        containerLayout = (LinearLayout) findViewInContent(R.id.container);
        scrollView = (PullToRefreshScrollView) findViewInContent(R.id.pull_scrollview);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> view) {
                loadDiseases();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> view) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.layout_category_container);
        // Registration must come before loadDiseases, because the list is received only through
        // the EventBus handler.
        EventBus.getDefault().register(this);
        initViews();
        loadDiseases();
    }

    @Override
    public void onDestroy() {
        // Unregisters so that responses arriving after destruction are not delivered to this
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(ZhkfDiseaseSelectListResponseBean bean) {
        // Other posters can request the same response type, so only responses whose request was
        // posted by this class are handled, and any non-zero status is ignored.
        if (bean != null && bean.requestParams.posterClass == ZhkfDiseaseSelectFragment.class) {
            if (bean.status != 0) return;
            List<ZhkfDiseaseSelectListResponseBean.ZhkfDiseaseSelectListInternalResponseBean> diseases = bean.data;
            // Missing or empty data leaves the groups already shown in place instead of clearing
            // them.
            if (diseases == null || diseases.isEmpty()) return;
            containerLayout.removeAllViews();
            for (ZhkfDiseaseSelectListResponseBean.ZhkfDiseaseSelectListInternalResponseBean b : bean.data) {
                // Each group gets its own row: the title comes from the group's diskind name, and
                // the grid gets an adapter over that group's diseases.
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_category, null);
                TextView title = (TextView) v.findViewById(R.id.parent_tv);
                title.setText(b.diskind.name);
                GridViewForListView gridView = (GridViewForListView) v.findViewById(R.id.child_grid);
                gridView.setAdapter(new DiseasesAdapter(getActivity(), b.diseases));
                containerLayout.addView(v);
            }
        }
    }
}
