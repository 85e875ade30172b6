/*
 * Lists the current user's services in pages of 30, with a request that depends on user type.
 * "doc" users query the doctor chat list by seller uid, and "pat" users query the service list by
 * buyer uid. pageOffset is shared state: onResume, pull-down and a successful continue-wait or
 * refund reply each reset it to 0 and reload. Each non-empty page reply clears the list when the
 * offset is 0, appends its rows and adds 30 to the offset. Tapping an item requests its
 * pay-timeout status, and the reply opens a dialog whose buttons send a refund or continue-wait
 * request.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 我的服务列表
 * 
 */
public class CurrentServiceListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private CurrentServiceListAdapter adapter;
	/**
	 * Start index of the next page request. It goes up by 30 for each non-empty page received and
	 * back to 0 before any reload from the top.
	 */
	private int pageOffset = 0;

	public List<CurrentServiceListInternalResponseBean> serviceList = new ArrayList<CurrentServiceListInternalResponseBean>();

	private void addListener() {
		listView.setOnItemClickListener(this);
	}

	private void initViews() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.notifications_pull_listview);
		// Only pulling from the top is enabled, so onPullDownToRefresh, which resets the offset,
		// is the callback reached.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new ServiceRefreshListener());

		adapter = new CurrentServiceListAdapter(mContext, serviceList);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ("doc".equals(VisitApp.getCurrentUser().getType())) {
			// Both user types use the same layout and differ only in the title string.
			setContentView(R.layout.layout_current_service, getString(R.string.my_service1));
		} else if ("pat".equals(VisitApp.getCurrentUser().getType())) {
			setContentView(R.layout.layout_current_service, getString(R.string.my_service));
		}
		mContext = this;
		initViews();
		addListener();
	}

	public void onEventMainThread(CurrentServiceListResponseBean ev) {
		if (ev == null)
			return;
		if (ev.requestParams.posterClass != CurrentServiceListActivity.class)
			return;
		if (ev.status != 0)
			return;

		List<CurrentServiceListInternalResponseBean> datas = ev.data;
		// An empty or missing page returns early, so the list and pageOffset stay as they were.
		// With offset 0, this means an empty reply keeps the old rows on screen.
		if (datas == null || datas.isEmpty())
			return;

		// Offset 0 marks a reload from the top, so old rows are dropped; later pages append.
		// Example: the first page at 0 fills 30 rows and sets 30, and the next page appends and
		// sets 60.
		if (pageOffset == 0)
			serviceList.clear();
		serviceList.addAll(ev.data);
		adapter.notifyDataSetChanged();
		pageOffset += 30;
	}

	class ServiceRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			loadServices();
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			pageOffset = 0;
			loadServices();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		pageOffset = 0;
		// Reloading from offset 0 on every resume also covers returning to this screen from
		// others.
		loadServices();
	}

	/**
	 * 请求服务列表
	 */
	private void loadServices() {

		if ("doc".equals(VisitApp.getCurrentUser().getType())) {
			// Both branches ask for 30 rows from pageOffset. The doctor reply is a
			// DocChatListResponseBean and the patient reply a CurrentServiceListResponseBean, each
			// with its own handler using the same paging logic.
			String url = ApiUrls.DOC_CHAT_LIST_URL + "?seller=" + VisitApp.getCurrentUser().getUid() + "&start=" + pageOffset + "&size=30";
			mHttpExecutor.executeGetRequest(url, DocChatListResponseBean.class, CurrentServiceListActivity.this, null);
			
		} else if ("pat".equals(VisitApp.getCurrentUser().getType())) {
			String url = ApiUrls.SERVICE_LIST_URL + "?buyer=" + VisitApp.getCurrentUser().getUid() + "&start=" + pageOffset + "&size=30";
			mHttpExecutor.executeGetRequest(url, CurrentServiceListResponseBean.class, CurrentServiceListActivity.this, null);
		}
	}

	/**
	 * Mirrors the patient handler; the doctor chat reply also carries
	 * CurrentServiceListInternalResponseBean rows into the same list.
	 */
	public void onEventMainThread(DocChatListResponseBean ev) {
		if (ev == null)
			return;
		if (ev.requestParams.posterClass != CurrentServiceListActivity.class)
			return;
		if (ev.status != 0)
			return;

		List<CurrentServiceListInternalResponseBean> datas = ev.data;
		if (datas == null || datas.isEmpty())
			return;

		if (pageOffset == 0)
			serviceList.clear();
		serviceList.addAll(ev.data);
		adapter.notifyDataSetChanged();
		pageOffset += 30;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// A tapped service asks whether it is overdue; an overdue reply opens the refund dialog.
		CurrentServiceListInternalResponseBean cs = (CurrentServiceListInternalResponseBean) arg0.getItemAtPosition(arg2);
		if (cs == null)
			return;
		ConfigOption configOption = new ConfigOption();
		// The tapped row rides along in ConfigOption.msg so the PayTimeoutResponseBean handler can
		// tell which order the dialog is for.
		configOption.msg = cs;
		mHttpExecutor.executeGetRequest(ApiUrls.PAY_TIMEOUT_URL + "?buyer=" + cs.buyer + "&oid=" + cs.oid, PayTimeoutResponseBean.class, CurrentServiceListActivity.this, configOption);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 显示提示对话框
	 */
	private void showRefundDialog(String title, String point, final CurrentServiceListInternalResponseBean item) {
		// An exception while building or showing the dialog is caught and printed, so the screen
		// stays up without a dialog.
		try {
			final ConfirmDialog dialog = new ConfirmDialog(mContext);
			dialog.setTitleText(title);
			dialog.setMessage(point);
			dialog.setOkButton("申请退款", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Each button dismisses first, then sends the order's buyer and oid. The reply
					// returns as NewBaseResponseBean and is told apart by URL prefix in its
					// handler.
					mHttpExecutor.executeGetRequest(ApiUrls.APPLY_REFUND_URL + "?buyer=" + item.buyer + "&oid=" + item.oid, NewBaseResponseBean.class, CurrentServiceListActivity.this, null);
				}
			});
			dialog.setCancelButton("继续等待", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					mHttpExecutor.executeGetRequest(ApiUrls.CONTINUE_WAIT_URL + "?buyer=" + item.buyer + "&oid=" + item.oid, NewBaseResponseBean.class, CurrentServiceListActivity.this, null);
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 继续等待或申请退款回调
	public void onEventMainThread(NewBaseResponseBean ev) {
		if (ev == null)
			return;
		if (ev.requestParams.posterClass != CurrentServiceListActivity.class)
			return;
		if (ev.status != 0)
			return;
		// A null URL cannot match either endpoint, so it is dropped before the startsWith checks.
		if (ev.requestParams.url == null)
			return;

		// A prefix match is needed because the sent URL has buyer and oid query parameters after
		// the endpoint.
		if (ev.requestParams.url.startsWith(ApiUrls.CONTINUE_WAIT_URL)) {
			ToastUtils.showToast(getApplicationContext(), "继续等待成功");
			pageOffset = 0;

			// 重新进行数据的加载
			loadServices();
		}
		
		if (ev.requestParams.url.startsWith(ApiUrls.APPLY_REFUND_URL)) {
			ToastUtils.showToast(getApplicationContext(), "申请退款成功");
			pageOffset = 0;

			// 重新进行数据的加载
			loadServices();
		}
	}
	
	// 显示提示退款对话框
	public void onEventMainThread(PayTimeoutResponseBean ev) {
		if (ev == null)
			return;
		if (ev.requestParams.posterClass != CurrentServiceListActivity.class)
			return;
		if (ev.status != 0)
			return;
		
		if (ev.data == null)
			return;
		StringBuilder sb = new StringBuilder();
		sb.append("订单单号 ").append(ev.data.oid).append("\n");
		sb.append("付款账号 ").append(ev.data.buyemail).append("\n");
		sb.append("订单价格 ").append(ev.data.price);
		ConfigOption configOption = ev.requestParams.configOption;
		// Without the ConfigOption set in onItemClick there is no row to act on, so no dialog is
		// shown.
		if (configOption == null)
			return; 
		// msg was set to the tapped row in onItemClick, so this cast gets back that same object.
		CurrentServiceListInternalResponseBean cs = (CurrentServiceListInternalResponseBean) configOption.msg;
		showRefundDialog("此服务超过24小时医生未回复，您可以选择继续等待或者申请退款。", sb.toString(), cs);
	}

}
