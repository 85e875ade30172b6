/*
 * Shows the current user's follow-up visit records in a pull-to-refresh list that pages ten rows
 * at a time. onCreate builds the views, registers on the EventBus and sends the first GET.
 * Responses come back as DocVisitListResponseBean events on the main thread, which fill visitList
 * and advance pageOffset. Pulling down or receiving a DocVisitRefreshEvent resets pageOffset to 0,
 * so the next response replaces the list instead of extending it. Pulling up requests the page at
 * the current offset.
 */
package com.rennevan.visit.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.DocVisitListAdapter;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.DocVisitRefreshEvent;
import com.rennevan.visit.http.responseBean.DocVisitListResponseBean;
import com.rennevan.visit.http.responseBean.DocVisitListResponseBean.DocVisitListInternalResponseBean;
import com.rennevan.visit.ui.DocVisitAddActivity;
import com.rennevan.visit.ui.DocVisitDetailActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 随访fragment
 */
@SuppressLint("CutPasteId")
public class DocVisitFragment extends BaseFragment implements
        OnClickListener {

    private TextView titleView;
    private TextView rightButton;

    // 内嵌的listView
    private ListView innerListView;

    private DocVisitListAdapter adapter;

    /**
     * Filled only by the response handler. The adapter is built over this list and is notified
     * after each change.
     */
    private List<DocVisitListInternalResponseBean> visitList = new ArrayList<DocVisitListInternalResponseBean>();

    /**
     * Start index sent with the next list request. It begins at 0 and grows by 10 for each
     * successful response, for example 0, then 10, then 20 after two pages.
     */
    private int pageOffset;

    private void initViews() {

        titleView = (TextView) findViewInContent(R.id.title_name);
        titleView.setText("随访");
        rightButton = (TextView) findViewInContent(R.id.right_tv);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("添加");
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(),
                        DocVisitAddActivity.class);
                startActivity(intent);
            }
        });

        // listView is not declared here, so it is inherited from BaseFragment. Mode.BOTH enables
        // both the pull-down reload and the pull-up next page handled by DocVisitRefreshListener.
        listView = (PullToRefreshListView)
                findViewInContent(R.id.doctor_pull_listview);
        listView.setMode(Mode.BOTH);
        innerListView = listView.getRefreshableView();
        listView.setOnRefreshListener(new DocVisitRefreshListener());
        adapter = new DocVisitListAdapter(getActivity(), visitList);
        innerListView.setAdapter(adapter);

        innerListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                    View view, int position, long id) {

                // The clicked position runs one ahead of the visitList index, so position 1 opens
                // visitList[0]. The record's fdid is the only data passed to the detail screen.
                int fdid = visitList.get(position - 1).fdid;
                Intent intent = new Intent(getActivity(),
                        DocVisitDetailActivity.class);
                intent.putExtra("fdid", fdid);
                startActivity(intent);
            }
        });
    }

    private void loadVisits() {

        VisitApp
                .getInstance()
                .httpExecutor
                .executeGetRequest(
                        ApiUrls.DOC_VISIT_LIST_URL + "?start=" + pageOffset
                                + "&size=" + 10
                                + "&uid="
                                + VisitApp.getCurrentUser().getUid(),
                        DocVisitListResponseBean.class, this, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContentView(R.layout.fragment_doctor);

        // Registering before the first request lets the response to loadVisits reach this
        // fragment.
        EventBus.getDefault().register(this);

        initViews();
        loadVisits();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(DocVisitListResponseBean listBean) {

        // Other screens can receive the same response type, so only responses whose request was
        // posted by this class are used.
        if (listBean == null
                || listBean.requestParams.posterClass != DocVisitFragment.class)
            return;

        // A non-zero status leaves both visitList and pageOffset unchanged, so the next pull-up
        // asks for the same page again.
        if (listBean.status != 0)
            return;

        // Offset 0 means a first load or a reload, so old rows are dropped before the new page is
        // added. The offset is read when the response arrives, not when the request was sent.
        if (pageOffset == 0)
            visitList.clear();

        visitList.addAll(listBean.data);
        adapter.notifyDataSetChanged();
        pageOffset += 10;
    }

    public void onEventMainThread(DocVisitRefreshEvent event) {

        // Lets another part of the app force a reload from the first page through the event bus.
        pageOffset = 0;
        loadVisits();
    }

    class DocVisitRefreshListener implements
            PullToRefreshBase.OnRefreshListener2 {

        // 加载下一页
        @Override
        public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
            // Uses the offset already advanced by the last successful response; for example,
            // start=10 after the first page.
            loadVisits();
        }

        // 从第一页重新加载
        @Override
        public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {

            pageOffset = 0;
            loadVisits();
        }

    }

    @Override
    public void onClick(View v) {
    }
}
