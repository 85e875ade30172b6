/*
 * First step of the wrong-question book: lists the chapters of one subject and leads to
 * CuotiAnswerVersionSelectActivity for the chosen chapter. The kind and subject ids from the
 * intent go into a GET query string, and the subject name becomes the title. The reply comes
 * through the event bus and refills the shared chapters list behind the adapter. A tap forwards
 * both ids plus the chapter's id and name, which the next screen reads as its extras and uses as
 * its title. Pulling down repeats the request.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.CuotiChapterAdapter;
import com.lannevo.zyzk.http.responsebean.CuotiChapterListResponseBean;
import com.lannevo.zyzk.http.responsebean.CuotiChapterListResponseBean.CuotiChapterListInternalResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.http.RequestParams;
import com.rennevan.visit.ui.BaseActivity;

import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   :错题本选择章节
 * </pre>
 */
@SuppressLint("CutPasteId")
public class CuotiChapterSelectActivity extends BaseActivity {

	private ListView listView;
	private CuotiChapterAdapter adapter;
	/**
	 * Backing list shared with the adapter, cleared and refilled in place so the adapter always
	 * sees the current contents.
	 */
	private List<CuotiChapterListInternalResponseBean> chapters=new ArrayList<CuotiChapterListInternalResponseBean>();
	
	private String kindUuid,subjectUuid,subjectName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		kindUuid=this.getIntent().getStringExtra("kuuid");
		subjectUuid=this.getIntent().getStringExtra("kmuuid");
		subjectName=this.getIntent().getStringExtra("kmname");
		setContentView(R.layout.fragment_doctor_all,subjectName);
		initListView();
		loadChapters();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	public void onEventMainThread(CuotiChapterListResponseBean response) {
		if (response != null) {
			RequestParams requestParams = response.requestParams;
			// Only replies posted for this activity class with status 0 go further. An empty data
			// list leaves the old chapters showing.
			if (requestParams.posterClass != CuotiChapterSelectActivity.class) {
				return;
			}
			if (response.status != 0) {
				return;
			}
			List<CuotiChapterListInternalResponseBean> data=response.data;
			if (data!= null && !data.isEmpty()) {
				chapters.clear();
				chapters.addAll(response.data);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	private void initListView() {
		mPullToRefreshListView=(PullToRefreshListView) this.findViewById(R.id.doctor_pull_listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new CuotiChapterRefreshListener());
		adapter=new CuotiChapterAdapter(this, chapters);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adt, View view, int arg2,
					long arg3) {
				// The position is reduced by one because the pull-to-refresh list places a header
				// row at position 0.
				CuotiChapterListInternalResponseBean chapter=chapters.get(arg2-1);
						Intent intent = new Intent(CuotiChapterSelectActivity.this,
								CuotiAnswerVersionSelectActivity.class);
						intent.putExtra("kuuid", kindUuid);
						intent.putExtra("kmuuid", subjectUuid);
						intent.putExtra("cpuuid", chapter.cpuuid);
						intent.putExtra("cpname", chapter.cpname);
						startActivity(intent);
			}
		});
	}
	
	private void loadChapters() {
		// For example, kuuid A and kmuuid B give CUOTI_CHAPTER_LIST_URL?kuuid=A&kmuuid=B.
		mHttpExecutor.executeGetRequest(ApiUrls.CUOTI_CHAPTER_LIST_URL+"?kuuid="+kindUuid+"&kmuuid="+subjectUuid, CuotiChapterListResponseBean.class, this,null);
	}

	class CuotiChapterRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			loadChapters();
		}

		/**
		 * Left empty: the mode set in initListView only allows pulling from the start.
		 */
		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		}
	}
	
}
