/*
 * Lists the current user's consultation services and pages through them 30 rows at a time. The
 * user type selects the endpoint: a doctor gets the chat-list endpoint and a patient the
 * service-list endpoint. The list reloads from offset 0 each time the fragment resumes and after a
 * pull-down. Tapping a row sends a pay-timeout query that carries the row in its ConfigOption; the
 * reply opens a dialog offering a refund or continued waiting, and a successful reply to either
 * choice shows a toast and reloads the first page. Every reply arrives as an event-bus event and
 * is handled only when posted for this class with status 0.
 */
package com.rennevan.visit.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.CurrentServiceListAdapter;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.responseBean.CurrentServiceListInternalResponseBean;
import com.rennevan.visit.http.responseBean.CurrentServiceListResponseBean;
import com.rennevan.visit.http.responseBean.DocChatListResponseBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.PayTimeoutResponseBean;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.ConfirmDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前服务
 * 
 */
public class CurrentServiceFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Offset for the next request: reset to 0 on resume, on pull-down and after a refund or wait
     * action, and moved forward by 30 for each non-empty page.
     */
    private int pageStart = 0;

    /**
     * Shared by reference with the adapter; the doctor and patient list responses both write into
     * it.
     */
    public List<CurrentServiceListInternalResponseBean> dataList = new ArrayList<CurrentServiceListInternalResponseBean>();

    private ListView listView23;

    private CurrentServiceListAdapter adapter;

    private TextView titleView;

    private void setListeners() {
        listView23.setOnItemClickListener(this);
    }

    private void loadData() {

    	// A user whose type is neither doc nor pat gets no request, so the list stays as it is.
    	if("doc".equals(VisitApp.getCurrentUser().getType())) {
    		
            // A doctor's list is filtered by seller uid and a patient's by buyer uid; both use
            // size=30, which matches the step applied to pageStart.
            String url = ApiUrls.DOC_CHAT_LIST_URL + "?seller=" + VisitApp.getCurrentUser().getUid() +
                    "&start=" + pageStart + "&size=30";
            
            VisitApp.getInstance().httpExecutor.executeGetRequest(url, DocChatListResponseBean.class, this, null);
	} else if ("pat".equals(VisitApp.getCurrentUser().getType())) {
        String url = ApiUrls.SERVICE_LIST_URL + "?buyer=" + VisitApp.getCurrentUser().getUid() +
                "&start=" + pageStart + "&size=30";
        
        VisitApp.getInstance().httpExecutor.executeGetRequest(url, CurrentServiceListResponseBean.class, this, null);
	}
    }

    private void initViews() {
    	titleView = (TextView) findViewInContent(R.id.title_name);
    	titleView.setText("咨询");
        listView = (PullToRefreshListView) findViewInContent(R.id.notifications_pull_listview);
        // In this mode only pulling down from the top starts a refresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView23 = listView.getRefreshableView();
        listView.setOnRefreshListener(new PullRefreshListener());
        // Uses context, which onCreate assigns before calling initViews.
        adapter = new CurrentServiceListAdapter(context, dataList);
        listView23.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events arrive for as long as
        // the fragment exists, even while another screen is on top.
        EventBus.getDefault().register(this);
        
        inflateContentView(R.layout.layout_current_service1);
        // Must be set before initViews, because the adapter is built with this context.
        context = getActivity();
        initViews();
        setListeners();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        // 上拉加载更多
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            loadData();
        }

        // 下拉刷新，从第一页重新加载
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            pageStart = 0;
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void onEventMainThread(CurrentServiceListResponseBean responseBean) {
        if (responseBean == null)
            return;

        if (responseBean.requestParams.posterClass != CurrentServiceFragment.class) {
            return;
        }

        if (responseBean.status != 0) {
            return;
        }

        // An empty reply leaves the current rows and offset unchanged, even on the first page.
        if (responseBean.data == null || responseBean.data.isEmpty()) {
            return;
        }

        // Offset 0 means a reload, so the old rows are replaced; otherwise the page is appended
        // and the offset moves on, for example from 30 to 60.
        if (pageStart == 0) {
            dataList.clear();
        }
        dataList.addAll(responseBean.data);
        adapter.notifyDataSetChanged();

        pageStart += 30;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen reloads from the first page; this is also where the first load
        // happens, since onCreate sends no request.
        pageStart = 0;
        loadData();
    }

    /**
     * Built from the pay-timeout reply: the cancel button applies for a refund and the ok button
     * continues waiting, and each sends one request with the item's buyer and oid.
     */
    private void showRefundDialog(String toastText, String msg,
            final CurrentServiceListInternalResponseBean item) {

        // Any exception while building or showing the dialog is printed, and no dialog appears.
        try {
            final ConfirmDialog dialog = new ConfirmDialog(
                    context);

            dialog.setTitleText(toastText);
            dialog.setMessage(msg);
            dialog.setCancelButton("申请退款", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the request is sent, so each dialog sends at
                    // most one choice.
                    dialog.dismiss();
                    VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.APPLY_REFUND_URL + "?buyer=" + item.buyer +
                             "&oid=" + item.oid, NewBaseResponseBean.class, CurrentServiceFragment.this, null);
                    
                }
            });
            dialog.setOkButton("继续等待", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.CONTINUE_WAIT_URL + "?buyer=" + item.buyer +
                            "&oid=" + item.oid, NewBaseResponseBean.class, CurrentServiceFragment.this, null);
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Doctor replies fill the same list and use the same offset rules as the patient service list.
     */
    public void onEventMainThread(DocChatListResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }

        if (responseBean.requestParams.posterClass != CurrentServiceFragment.class) {
            return;
        }

        if (responseBean.status != 0) {
            return;
        }

        if (responseBean.data == null || responseBean.data.isEmpty()) {
            return;
        }

        if (responseBean.data == null || responseBean.data.isEmpty()) {
            if (pageStart == 0) {
                ToastUtils.showToast(getActivity(), "暂无咨询");
                return;
            }
            return;
        }

        if (pageStart == 0) {
            dataList.clear();
        }

        dataList.addAll(responseBean.data);
        adapter.notifyDataSetChanged();

        pageStart += 30;
    }

    /**
     * Refund and continue-waiting replies share this type, so the request URL prefix tells them
     * apart; either success reloads the first page so the changed order state is shown.
     */
    public void onEventMainThread(NewBaseResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }

        if (responseBean.requestParams.posterClass != CurrentServiceFragment.class) {
            return;
        }

        if (responseBean.status != 0) {
            return;
        }

        // Without a URL the action cannot be identified, so the reply is dropped.
        if (responseBean.requestParams.url == null) {
            return;
        }

        if (responseBean.requestParams.url.startsWith(ApiUrls.CONTINUE_WAIT_URL)) {
            ToastUtils.showToast(getActivity(), "继续等待成功");
            pageStart = 0;
            loadData();
        }
        
        if (responseBean.requestParams.url.startsWith(ApiUrls.APPLY_REFUND_URL)) {
            ToastUtils.showToast(getActivity(), "申请退款成功");
            pageStart = 0;
            loadData();
        }
    }

    public void onEventMainThread(PayTimeoutResponseBean respoBean) {

        if (respoBean == null) {
            return;
        }

        if (respoBean.requestParams.posterClass != CurrentServiceFragment.class) {
            return;
        }

        if (respoBean.status != 0) {
            return;
        }

        if (respoBean.data == null) {
            return;
        }

        // The message has three lines: order number, paying account, then price.
        StringBuilder sb = new StringBuilder();
        sb.append("订单单号 ").append(respoBean.data.oid).append("\n");
        sb.append("付款账号 ").append(respoBean.data.buyemail).append("\n");
        sb.append("订单价格 ").append(respoBean.data.price);

        ConfigOption con = null;
        con = respoBean.requestParams.configOption;

        // This is the ConfigOption that onItemClick attached, so its msg holds the tapped row the
        // dialog's requests need.
        if (con != null) {

            CurrentServiceListInternalResponseBean item = (CurrentServiceListInternalResponseBean) con.msg;
            showRefundDialog("此服务超过24小时医生未回复，您可以选择继续等待或者申请退款。",
                    sb.toString(), item);
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tapped service asks whether it is overdue; an overdue reply opens the refund dialog.
		CurrentServiceListInternalResponseBean item = (CurrentServiceListInternalResponseBean) parent.getItemAtPosition(position);
		// No row behind this position means no request is sent.
		if (item == null) {
			return;
		}
		// The row travels with the request, so the PayTimeoutResponseBean handler can get it back
		// from configOption.msg.
		ConfigOption configOption = new ConfigOption();
		configOption.msg = item;
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.PAY_TIMEOUT_URL + "?buyer=" + item.buyer + "&oid=" + item.oid, PayTimeoutResponseBean.class, this, configOption);
	}

}
