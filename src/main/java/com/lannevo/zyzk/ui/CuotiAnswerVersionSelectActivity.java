/*
 * Shows the answer versions recorded for one chapter of the wrong-question book and opens the
 * question list for the chosen one. The kind, subject and chapter ids and the chapter name arrive
 * as intent extras. The ids are packed into a JSON model, Base64-encoded and POSTed. The reply
 * comes through the event bus and fills the shared versions list behind the adapter. A tap hands
 * the ids, the version's chapter id and uuid, the chapter name and a from flag of 1 to
 * TikuQuestionListActivity, and pulling down repeats the request.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.CuotiVersionAdapter;
import com.lannevo.zyzk.http.requestbean.Base64RequestBean;
import com.lannevo.zyzk.http.responsebean.CuotiAnswerVersionListResponseBean;
import com.lannevo.zyzk.http.responsebean.CuotiAnswerVersionListResponseBean.CuotiAnswerVersionListInternalResponseBean;
import com.lannevo.zyzk.model.QuestionListRequestModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.http.RequestParams;
import com.rennevan.visit.ui.BaseActivity;

import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   :错题本选择作答版次
 * </pre>
 */
@SuppressLint("CutPasteId")
public class CuotiAnswerVersionSelectActivity extends BaseActivity {

	private ListView listView;
	private CuotiVersionAdapter adapter;
	/**
	 * Backing list shared with the adapter, replaced in place only when a reply carries at least
	 * one version.
	 */
	private List<CuotiAnswerVersionListInternalResponseBean> versions=new ArrayList<CuotiAnswerVersionListInternalResponseBean>();
	
	private String kindUuid,subjectUuid,chapterName,chapterUuid;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		kindUuid=this.getIntent().getStringExtra("kuuid");
		subjectUuid=this.getIntent().getStringExtra("kmuuid");
		chapterName=this.getIntent().getStringExtra("cpname");
		chapterUuid=this.getIntent().getStringExtra("cpuuid");
		// The chapter name passed in by the previous screen becomes this screen's title.
		setContentView(R.layout.fragment_doctor_all,chapterName);
		initListView();
		loadVersions();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	public void onEventMainThread(CuotiAnswerVersionListResponseBean response) {
		if (response != null) {
			RequestParams requestParams = response.requestParams;
			// Only replies posted for this activity class with status 0 are used. Others that
			// reach this handler through the event bus are ignored.
			if (requestParams.posterClass != CuotiAnswerVersionSelectActivity.class) {
				return;
			}
			if (response.status != 0) {
				return;
			}
			List<CuotiAnswerVersionListInternalResponseBean> data=response.data;
			// An empty or missing list keeps whatever versions were shown before.
			if (data!= null && !data.isEmpty()) {
				versions.clear();
				versions.addAll(response.data);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	private void initListView() {
		mPullToRefreshListView=(PullToRefreshListView) this.findViewById(R.id.doctor_pull_listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new CuotiAnswerVersionRefreshListener());
		adapter=new CuotiVersionAdapter(this, versions);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adt, View view, int arg2,
					long arg3) {
				// Position 1 maps to versions index 0, since the pull-to-refresh list's header row
				// takes position 0.
				CuotiAnswerVersionListInternalResponseBean version=versions.get(arg2-1);
						Intent intent = new Intent(CuotiAnswerVersionSelectActivity.this,
								TikuQuestionListActivity.class);
						intent.putExtra("kuuid", kindUuid);
						intent.putExtra("kmuuid", subjectUuid);
						// The chapter id comes from the chosen version, while the displayed name
						// is the one this screen received.
						intent.putExtra("cpuuid", version.cpuuid);//查询测试题用章节uuid
						intent.putExtra("cpname", chapterName);//显示章节名称
						intent.putExtra("zduuid", version.uuid);//作答版次uuid
						// This flag sets the question list opened from here apart from the one
						// opened by the practice chapter screen, which sends no from extra.
						intent.putExtra("from", 1);//1表示来自错题本
						startActivity(intent);
			}
		});
	}
	
	private void loadVersions() {
			// The body is a Base64RequestBean whose detail field holds the Base64 of the model's
			// JSON (cpuuid, kmuuid, kuuid). The DEFAULT flags add line breaks to long output.
			QuestionListRequestModel submitModel =new QuestionListRequestModel();
			submitModel.cpuuid=chapterUuid;
			submitModel.kmuuid=subjectUuid;
			submitModel.kuuid=kindUuid;
			Gson serializer=new Gson();
			String vcode = Base64.encodeToString(serializer.toJson(submitModel).getBytes(),Base64.DEFAULT);
			Base64RequestBean base64RequestBean = new Base64RequestBean();
			base64RequestBean.detail = vcode;
			mHttpExecutor.executePostRequest(ApiUrls.CUOTI_ANSWER_VERSION_LIST_URL, base64RequestBean, CuotiAnswerVersionListResponseBean.class, this,null);
	}

	class CuotiAnswerVersionRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			loadVersions();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		}
	}
	
}
