/*
 * Builds and submits a follow-up visit. The user picks a visit type from a server list, a time
 * range from DocVisitTimeSettingActivity and patients from PatientSelectActivity. The last two
 * arrive back as EventBus events that fill the startTime, endTime and selectedPatients fields.
 * Submit checks all three selections, serialises them to JSON, Base64-encodes the JSON into one
 * request field and posts it. A successful response for that URL broadcasts a refresh event and
 * closes the screen.
 */
package com.rennevan.visit.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import app.json.core.JsonSerializer;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.DocVisitRefreshEvent;
import com.rennevan.visit.eventbus.PatientVisittSelectEvent;
import com.rennevan.visit.eventbus.TimeSelectEvent;
import com.rennevan.visit.http.requestBean.DocVisitAddSubmitBean;
import com.rennevan.visit.http.requestBean.DocVisitAddSubmitRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.PatientListInternalResponseBean;
import com.rennevan.visit.http.responseBean.VisitTypeListResponseBean;
import com.rennevan.visit.http.responseBean.VisitTypeListResponseBean.VisitTypeListInternalResponseBean;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.ListAlertDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DocVisitAddActivity extends BaseActivity {

	/**
	 * -1 means no type chosen yet, and submit refuses to send while it is -1.
	 */
	private long visitTypeId = -1;
	/**
	 * Day-level strings set by TimeSelectEvent; submit appends a midnight time to each.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Fully replaced by each matching PatientVisittSelectEvent.
	 */
	public List<PatientListInternalResponseBean> selectedPatients = new ArrayList<PatientListInternalResponseBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_doc_visit_add, "随访模版");
		typeTextView = (TextView) findViewById(R.id.tv_1);
		participantsTextView = (TextView) findViewById(R.id.tv_2);
		timeTextView = (TextView) findViewById(R.id.tv_3);

		typeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The current user's uid goes in the query string. The dialog opens only when a
				// non-empty type list comes back.
				mHttpExecutor.executeGetRequest(ApiUrls.VISIT_TYPE_LIST_URL + "?uid="
						+ VisitApp.getCurrentUser().getUid(),
						VisitTypeListResponseBean.class, DocVisitAddActivity.this, null);
			}
		});

		timeTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(DocVisitAddActivity.this,
						DocVisitTimeSettingActivity.class));
			}
		});

		participantsTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(DocVisitAddActivity.this,
						PatientSelectActivity.class);
				// This class name is compared with event.from when the selection returns, so only
				// selections started here are applied.
				intent.putExtra("from", DocVisitAddActivity.this.getClass()
						.getName());
				startActivity(intent);
			}
		});
		
		findViewById(R.id.submit_bt).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in order (patients, then times, then type); the first that fails
				// toasts and stops the submit.
				if (selectedPatients.isEmpty()){
					ToastUtils.showToast(getApplicationContext(), "请选择病人");
					return;
				}
				
				if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)){
					ToastUtils.showToast(getApplicationContext(), "请选择开始或结束时间");
					return;
				}
				
				if (visitTypeId == -1){
					ToastUtils.showToast(getApplicationContext(), "请选择随访模版类型");
					return;
				}
				
				DocVisitAddSubmitBean bean = new DocVisitAddSubmitBean();
				List<String> patients = new ArrayList<String>();
				for (PatientListInternalResponseBean b : selectedPatients){
					patients.add(b.uid);
				}
				bean.uids = patients;
				bean.fmid = visitTypeId;
				bean.sender = VisitApp.getCurrentUser().getUid();
				// For example, a start of "D" is sent as "D 00:00:00".
				bean.stime = startTime + " 00:00:00";
				bean.etime = endTime + " 00:00:00";
				JsonSerializer serializer = new JsonSerializer();
				String json = serializer.toJson(bean);
				
				DocVisitAddSubmitRequestBean requestBean = new DocVisitAddSubmitRequestBean(); 
				// The whole JSON payload goes in details as Base64; getBytes uses the platform
				// default charset.
				requestBean.details = Base64.encodeToString(json.getBytes(),Base64.DEFAULT);
				mHttpExecutor.executePostRequest(ApiUrls.DOC_VISIT_ADD_URL, requestBean, NewBaseResponseBean.class, DocVisitAddActivity.this, null);
			}
		});
	}

	public void onEventMainThread(VisitTypeListResponseBean response) {
		if (response == null || response.requestParams.posterClass != DocVisitAddActivity.class) {
			return;
		}
		if (response.status != 0) {
			return;
		}
		
		List<VisitTypeListInternalResponseBean> datas = response.data;
		if (datas==null ||datas.isEmpty()){
			return;
		}
		
		showVisitTypeDialog(response.data);
	}

	private void showVisitTypeDialog(final List<VisitTypeListInternalResponseBean> visitTypes) {
		final int len = visitTypes.size();
		List<String> tmpList = new ArrayList<String>();
		for (VisitTypeListInternalResponseBean bean : visitTypes) {
			// Each row shows the type name, then the title on a second line.
			tmpList.add(bean.typename + "\n" + bean.title);
		}
		final String[] items = tmpList.toArray(new String[len]);
		try {
			ListAlertDialog.Builder builder = new ListAlertDialog.Builder(this);
			builder.setItems(items, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					// The row index maps straight into visitTypes, because items were built in the
					// same order.
					typeTextView.setText(visitTypes.get(arg1).typename);
					visitTypeId = visitTypes.get(arg1).id;
				}
			});
			builder.setTitle("请选择随访模版类型");
			builder.create().show();
		} catch (Exception e) {
		}
	}
	
	/**
	 * No sender filter, so any posted TimeSelectEvent updates this screen.
	 */
	public void onEventMainThread(TimeSelectEvent event){
		startTime = event.stime;
		endTime = event.etime;
		timeTextView.setText(event.content);
	}
	
	public void onEventMainThread(PatientVisittSelectEvent event){
		if (!DocVisitAddActivity.class.getName().equals(event.from)){
			return;
		}
		selectedPatients.clear();
		selectedPatients.addAll(event.selectList);
		// The label shows how many patients were selected.
		participantsTextView.setText("共有" + selectedPatients.size()+"位用户参与");
	}

	TextView typeTextView;
	private TextView participantsTextView;
	private TextView timeTextView;
	
	public void onEventMainThread(NewBaseResponseBean response){
		if (response == null || response.requestParams.posterClass != DocVisitAddActivity.class){
			return ;
		}
		if (response.status != 0) {
			return;
		}
		// NewBaseResponseBean is a general response type, so the URL check makes sure this is the
		// add-visit reply.
		if (!ApiUrls.DOC_VISIT_ADD_URL.equals(response.requestParams.url)){
			return;
		}
		
		ToastUtils.showToast(getApplicationContext(), "发送成功");
		// Lets listening screens reload their visit lists before this one finishes.
		EventBus.getDefault().post(new DocVisitRefreshEvent());
		finish();
	}
}
