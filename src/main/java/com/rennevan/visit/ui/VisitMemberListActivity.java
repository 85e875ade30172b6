/*
 * Shows the members of one follow-up, identified by the fdid extra, in a grid whose request URL
 * and extra controls depend on the type extra. onCreate reads the extras. initViews then picks the
 * URL and wires the button for that type, and loadMembers issues a GET whose reply arrives in
 * onEventMainThread(VisitMemberListResponseBean). Type 2 adds a statistics dialog and opens answer
 * details on item taps. Type 3 adds a reminder button that posts notice or SMS requests, whose
 * replies come back through onEventMainThread(NewBaseResponseBean).
 */
package com.rennevan.visit.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;

import app.adapter.VisitMemberAdapter;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.requestBean.DocVisitNotiRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.VisitMemberListResponseBean;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.ConfirmDialog;
import com.rennevan.visit.widget.ListAlertDialog;

import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * 随访成员列表
 * @类名 VisitMemberListActivity.java
 */
@SuppressLint("CutPasteId")
public class VisitMemberListActivity extends BaseActivity implements OnClickListener {

	private int fdid; //随访id
	private int type; //显示type
	private GridView gridView;
	private String url;
	private Button tipButton;

	private VisitMemberAdapter adapter;
	private List<VisitMemberListResponseBean.VisitMemberListInternalResponseBean> visitMembers = new ArrayList<VisitMemberListResponseBean.VisitMemberListInternalResponseBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_visit_member, "明细");
		// Missing extras default to 0 and false, and url is assigned only for types 1 to 3.
		fdid = getIntent().getIntExtra("fdid", 0);
		type = getIntent().getIntExtra("type", 0);
		timeUp = getIntent().getBooleanExtra("timeup", false);
		
        // initViews must run first, because it sets url, which loadMembers appends the fdid query
        // to.
        initViews();
        loadMembers();
	}

	public void onEventMainThread(VisitMemberListResponseBean response) {
		// Replies are dropped unless this class posted the request and status is 0, so replies
		// meant for other screens are ignored.
		if (response == null || response.requestParams.posterClass != VisitMemberListActivity.class) {
			return;
		}
		if (response.status != 0) {
			return;
		}
		// On empty data the previous items stay on screen and only a toast is shown.
		if (response.data == null || response.data.isEmpty()) {
			ToastUtils.showToast(this, "暂无内容");
			return;
		}
		// Refills the list object that was passed to the adapter in initViews instead of replacing
		// it, then tells the adapter to redraw.
		visitMembers.clear();
		visitMembers.addAll(response.data);
		adapter.notifyDataSetChanged();
		
		// The listener is set again on each reply. Positions index response.data, which matches
		// visitMembers because the list was just filled from it, and only type 2 reacts to taps.
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (type == 2) {
					Intent intent = new Intent(VisitMemberListActivity.this, VisitAnswerDetailActivity.class);
					intent.putExtra("fmid", response.data.get(position).fmid);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Read at click time by the type 3 button, so it holds the timeup extra from onCreate.
	 */
	private boolean timeUp;
	private void initViews() {
		gridView = (GridView) findViewById(R.id.gridview);
		tipButton = (Button) findViewById(R.id.tip_btn);
		adapter = new VisitMemberAdapter(this, visitMembers);
		// Passes the display type to the adapter before the adapter is attached to the grid.
		adapter.onPositionChanged(type);
		
		gridView.setAdapter(adapter);
		
		switch (type) {
		case 1:
			url = ApiUrls.VISIT_MEMBER_LIST;
			break;
		case 2:
			url = ApiUrls.VISIT_ANSWER_MEMBER_LIST;
			// searchBt comes from BaseActivity; here it is shown with the more icon and opens the
			// statistics dialog.
			searchBt.setVisibility(View.VISIBLE);
			searchBt.setBackgroundResource(R.drawable.icon_more);
			searchBt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showStatDialog();
				}
			});
			break;
		case 3:
			url = ApiUrls.VISIT_REMIND_MEMBER_LIST;
			tipButton.setVisibility(View.VISIBLE);
			tipButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// When timeup is true the button only shows a toast; otherwise it offers the
					// reminder choices.
					if (timeUp) {
						ToastUtils.showToast(getApplicationContext(), "此随访已经结束");
					} else {
						showActionDialog();
					}
				}
			});
			break;
		default:
			break;
		}		
	}

	private void loadMembers() {
		// For example, fdid 15 with type 1 requests VISIT_MEMBER_LIST + "?fdid=15", and the reply
		// is handled as a VisitMemberListResponseBean posted for this activity.
		mHttpExecutor.executeGetRequest(url + "?fdid=" + fdid, VisitMemberListResponseBean.class, this, null);
	}


	/********************************************************************************************************
	 * 统计信息
	 ********************************************************************************************************/
	private void showStatDialog() {
		try {
			// Declared final so the button listeners can dismiss it; the OK button opens the
			// statistics screen for the same fdid.
			final ConfirmDialog dialog=new ConfirmDialog(mContext);
			dialog.setMessage("此数据真实直观的反映了此次随访中每个问题下用户的随访情况。");
			dialog.setOkButton("立即查看", new OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(VisitMemberListActivity.this, VisitAnswerStatActivity.class);
					intent.putExtra("fdid", fdid);
					startActivity(intent);
				}
			});
			dialog.setCancelButton("取消", new OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View arg0) {
		
	}

	private void showActionDialog() {
		try {
			ListAlertDialog.Builder builder = new ListAlertDialog.Builder(mContext);
			builder.setTitle("选择操作");
			// Item 0 posts an in-app notice and item 1 an SMS reminder, each with a request that
			// carries only fdid; item 2 just closes the dialog.
			builder.setItems(new String[] { "发送通知提醒", "发送短信提醒", "取消" }, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						dialog.dismiss();
						DocVisitNotiRequestBean bean = new DocVisitNotiRequestBean();
						bean.fdid = fdid;
						mHttpExecutor.executePostRequest(ApiUrls.DOC_VISIT_NOTI, bean, NewBaseResponseBean.class, VisitMemberListActivity.this, null);
					} else if (which == 1) {
						dialog.dismiss();
						DocVisitNotiRequestBean bean = new DocVisitNotiRequestBean();
						bean.fdid = fdid;
						mHttpExecutor.executePostRequest(ApiUrls.DOC_VISIT_SMS_NOTI, bean, NewBaseResponseBean.class, VisitMemberListActivity.this, null);
					} else if (which == 2) {
						dialog.dismiss();
					}
				}
			});
			builder.create().show();
		} catch (Exception e) {
		}
	}

	public void onEventMainThread(NewBaseResponseBean bean) {
		if (bean == null) {
			return;
		}
		if (bean.requestParams.posterClass != VisitMemberListActivity.class) {
			return;
		}
		if (bean.status != 0) {
			return;
		}
		// Both reminder endpoints share one success toast, and replies for any other URL from this
		// screen are ignored.
		if (ApiUrls.DOC_VISIT_NOTI.equals(bean.requestParams.url)) {
			ToastUtils.showToast(getApplicationContext(), "发送成功");
		}
		if (ApiUrls.DOC_VISIT_SMS_NOTI.equals(bean.requestParams.url)) {
			ToastUtils.showToast(getApplicationContext(), "发送成功");
		}

	}
}
