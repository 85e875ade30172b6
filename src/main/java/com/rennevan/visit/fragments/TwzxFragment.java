/*
 * Shows a paged list of the current user's consultation services and handles a refund-or-wait
 * choice for overdue orders. requestList sends a GET built from the user type and `offset`. The
 * response arrives through an EventBus onEventMainThread handler, which fills `serviceItems` (the
 * adapter's list) and moves `offset` forward. Tapping a row sends a pay-timeout query that carries
 * the row. Its reply opens a ConfirmDialog whose two buttons post the refund or continue-wait
 * request, and either success reloads the list from the first page. The fragment is registered on
 * the default EventBus from onCreate to onDestroy.
 */
package com.rennevan.visit.fragments;

import android.content.Intent;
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
import com.rennevan.visit.ui.PatientDetailMainActivity;
import com.rennevan.visit.ui.PatientInfoDetailActivity;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.ConfirmDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TwzxFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView innerListView;
	/**
	 * Start index sent with the next list request. At 0 the next non-empty reply replaces the
	 * list; otherwise the reply is appended.
	 */
	private int offset = 0;
	private CurrentServiceListAdapter adapter;

	/**
	 * A pull-up keeps `offset`, so it fetches the page after the rows already shown. A pull-down
	 * resets it and reloads from the start.
	 */
	class TwzxRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			requestList();

		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {

			offset = 0;
			requestList();
		}
	}

	/**
	 * The adapter holds this same list, so the handlers change it in place and then call
	 * notifyDataSetChanged.
	 */
	public List<CurrentServiceListInternalResponseBean> serviceItems = new ArrayList<CurrentServiceListInternalResponseBean>();
	/**
	 * Both ids are read from the host activity in onCreate and passed to the patient info screen
	 * when the person icon is tapped.
	 */
	private String doctorUid;
	private String patientUid;

	/**
	 * Looks views up in the inflated content, so it must run after inflateContentView. Mode BOTH
	 * enables pulling from both the top and the bottom.
	 */
	private void initView() {
		listView = (PullToRefreshListView) findViewInContent(R.id.notifications_pull_listview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		innerListView = listView.getRefreshableView();
		listView.setOnRefreshListener(new TwzxRefreshListener());
		adapter = new CurrentServiceListAdapter(getActivity(), serviceItems);
		innerListView.setAdapter(adapter);
		innerListView.setOnItemClickListener(this);
		findViewInContent(R.id.person_iv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity() ,
								PatientInfoDetailActivity.class);
						intent.putExtra("uid", patientUid);
						intent.putExtra("bdocuid", doctorUid);
						startActivity(intent);
						
					}
				});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// Casting to PatientDetailMainActivity means the fragment only works inside that activity;
		// any other host throws ClassCastException here.
		patientUid = ((PatientDetailMainActivity)getActivity()).getUid();
		doctorUid = ((PatientDetailMainActivity)getActivity()).getBdocuid();
		inflateContentView(R.layout.layout_current_service2);
		// the refund dialog is built on context
		context = getActivity();
		
		initView();
		ToastUtils.showToast(getActivity(), "还没有病例");
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Handles the service-list reply that requestList sends for users of type "pat".
	 */
	public void onEventMainThread(CurrentServiceListResponseBean responseBean) {
		if (responseBean == null) {
			return;
		}
		// EventBus delivers every reply of this type to all subscribers, so replies requested by
		// other classes are dropped.
		if (responseBean.requestParams.posterClass != TwzxFragment.class) {
			return;
		}
		if (responseBean.status != 0) {
			return;
		}
		List<CurrentServiceListInternalResponseBean> data = responseBean.data;
		// An empty first page shows a toast. An empty later page changes nothing and leaves
		// `offset` as it is, so the next pull-up asks for the same start again.
		if ((data == null || data.isEmpty()) && offset == 0) {
			ToastUtils.showToast(getActivity(), "暂无内容");
			return;
		}

		if (responseBean.data == null || responseBean.data.isEmpty()) {
			return;
		}

		if (offset == 0) {
			serviceItems.clear();
		}

		// For example, starting from `offset` 0 a reply of 12 rows replaces the list and sets
		// `offset` to 30. The next pull-up then sends start=30, and those rows are appended.
		serviceItems.addAll(responseBean.data);

		adapter.notifyDataSetChanged();

		// advance by one page of 30 items
		offset += 30;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads from the first page.
		offset = 0;
		requestList();
	}

	/**
	 * The user type picks the endpoint and the reply class. For a patient with `offset` 30, the
	 * request is SERVICE_LIST_URL?buyer=<uid>&start=30&size=30. Any type other than "doc" or "pat"
	 * sends nothing.
	 */
	private void requestList() {
		if ("doc"
				.equals(VisitApp.getCurrentUser().getType())) {
			VisitApp
					.getInstance()
					.httpExecutor
					.executeGetRequest(
							ApiUrls.DOC_CHAT_LIST_URL
									+ "?seller="
									+ VisitApp.getCurrentUser()
											.getUid() + "&start=" + offset
									+ "&size=30",
							DocChatListResponseBean.class, this, null);

		} else if ("pat"
				.equals(VisitApp.getCurrentUser().getType())) {
			VisitApp
					.getInstance()
					.httpExecutor
					.executeGetRequest(
							ApiUrls.SERVICE_LIST_URL
									+ "?buyer="
									+ VisitApp.getCurrentUser()
											.getUid() + "&start=" + offset
									+ "&size=30",
							CurrentServiceListResponseBean.class, this, null);
		}
	}

	/**
	 * Each button dismisses the dialog and then sends a GET with the item's buyer and oid. The
	 * onEventMainThread(NewBaseResponseBean) handler tells the two requests apart by URL. An
	 * exception while building or showing the dialog is printed, not thrown.
	 */
	private void showRefundDialog(String title, String message,
			final CurrentServiceListInternalResponseBean item) {
		try {
			// Uses the `context` assigned in onCreate.
			final ConfirmDialog dialog = new ConfirmDialog(this.context);
			dialog.setTitleText(title);
			dialog.setMessage(message);
			dialog.setCancelButton("申请退款", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					VisitApp
							.getInstance()
							.httpExecutor
							.executeGetRequest(
									ApiUrls.APPLY_REFUND_URL + "?buyer=" + item.buyer
											+ "&oid=" + item.oid,
									NewBaseResponseBean.class,
									TwzxFragment.this, null);
				}
			});
			dialog.setOkButton("继续等待", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					VisitApp
							.getInstance()
							.httpExecutor
							.executeGetRequest(
									ApiUrls.CONTINUE_WAIT_URL + "?buyer=" + item.buyer
											+ "&oid=" + item.oid,
									NewBaseResponseBean.class,
									TwzxFragment.this, null);

				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tapped service asks whether it is overdue; an overdue reply opens the refund dialog.
		CurrentServiceListInternalResponseBean item = (CurrentServiceListInternalResponseBean) parent.getItemAtPosition(position);
		if (item == null) {
			return;
		}
		// The item is attached to the request options so that the pay-timeout reply can get back
		// to the row that was tapped.
		ConfigOption configOption = new ConfigOption();
		configOption.msg = item;
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.PAY_TIMEOUT_URL + "?buyer=" + item.buyer + "&oid=" + item.oid, PayTimeoutResponseBean.class, this, configOption);
	}

	/**
	 * Handles the chat-list reply for users of type "doc". Paging works as for patients, but an
	 * empty first page shows no toast.
	 */
	public void onEventMainThread(DocChatListResponseBean responseBean) {
		if (responseBean == null) {
			return;
		}
		if (responseBean.requestParams.posterClass != TwzxFragment.class) {
			return;
		}
		if (responseBean.status != 0) {
			return;
		}
		List<CurrentServiceListInternalResponseBean> data = responseBean.data;
		if (data == null || data.isEmpty()) {
			return;
		}

		if (offset == 0) {
			serviceItems.clear();
		}

		serviceItems.addAll(responseBean.data);

		adapter.notifyDataSetChanged();

		offset += 30;
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(NewBaseResponseBean responseBean) {
		if (responseBean == null) {
			return;
		}
		if (responseBean.requestParams.posterClass != TwzxFragment.class) {
			return;
		}
		if (responseBean.status != 0) {
			return;
		}
		// Guards the startsWith calls below.
		if (responseBean.requestParams.url == null) {
			return;
		}
		if (responseBean.requestParams.url.startsWith(ApiUrls.CONTINUE_WAIT_URL)) {
			ToastUtils.showToast(this.getActivity(), "继续等待成功");

			offset = 0;
			requestList();
		}
		if (responseBean.requestParams.url.startsWith(ApiUrls.APPLY_REFUND_URL)) {
			ToastUtils.showToast(this.getActivity(), "申请退款成功");

			offset = 0;
			requestList();
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(PayTimeoutResponseBean responseBean) {
		if (responseBean == null) {
			return;
		}
		if (responseBean.requestParams.posterClass != TwzxFragment.class) {
			return;
		}
		if (responseBean.status != 0) {
			return;
		}
		// With no order data, no dialog is shown.
		if (responseBean.data == null) {
			return;
		}

		// Builds the dialog message as three lines: order id, paying account, and price.
		StringBuilder title = new StringBuilder().append("订单单号 ")
				.append(responseBean.data.oid).append("\n").append("付款账号 ")
				.append(responseBean.data.buyemail).append("\n")
				.append("订单价格 ").append(responseBean.data.price);

		ConfigOption configOption = responseBean.requestParams.configOption;
		// The item is recovered from the options that onItemClick attached to the request.
		if (configOption != null) {
			CurrentServiceListInternalResponseBean item = (CurrentServiceListInternalResponseBean) configOption.msg;
			showRefundDialog("此服务超过24小时医生未回复，您可以选择继续等待或者申请退款。",
					title.toString(), item);
		}
	}
}
