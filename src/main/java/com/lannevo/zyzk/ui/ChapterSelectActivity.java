/*
 * Shows the chapters of one subject for question-bank practice and opens the question list for the
 * chosen chapter. The kind and subject ids and the subject name arrive as intent extras. The ids
 * go into the GET query string for the chapter list, and the name becomes the screen title. The
 * reply arrives through the event bus and refills the shared chapters list behind the adapter. A
 * tap passes both ids and the chosen chapter's id and name on to TikuQuestionListActivity, and
 * pulling down repeats the same request.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.ChapterListAdapter;
import com.lannevo.zyzk.http.responsebean.ChapterListResponseBean;
import com.lannevo.zyzk.http.responsebean.ChapterListResponseBean.ChapterListInternalResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.http.RequestParams;
import com.rennevan.visit.ui.BaseActivity;

import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   :题库选择章节
 * </pre>
 */
@SuppressLint("CutPasteId")
public class ChapterSelectActivity extends BaseActivity {

	private ListView listView;
	private ChapterListAdapter adapter;
	/**
	 * Backing list shared with the adapter. It is cleared and refilled in place so the adapter
	 * keeps the same reference.
	 */
	private List<ChapterListInternalResponseBean> chapters=new ArrayList<ChapterListInternalResponseBean>();
	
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

	public void onEventMainThread(ChapterListResponseBean response) {
		if (response != null) {
			RequestParams requestParams = response.requestParams;
			// Replies posted for other activity classes also reach this handler through the event
			// bus and are ignored here.
			if (requestParams.posterClass != ChapterSelectActivity.class) {
				return;
			}
			if (response.status != 0) {
				return;
			}
			List<ChapterListInternalResponseBean> data=response.data;
			// An empty or missing data list leaves the chapters already shown untouched rather
			// than clearing the screen.
			if (data!= null && !data.isEmpty()) {
				chapters.clear();
				chapters.addAll(response.data);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	private void initListView() {
		mPullToRefreshListView=(PullToRefreshListView) this.findViewById(R.id.doctor_pull_listview);
		// Only pulling from the start is enabled, so the pull-up callback in the listener is not
		// reached.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new ChapterRefreshListener());
		adapter=new ChapterListAdapter(this, chapters);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adt, View view, int arg2,
					long arg3) {
				// The click position counts the header row that the pull-to-refresh list puts
				// ahead of the items, so position 1 maps to chapters index 0.
				ChapterListInternalResponseBean chapter=chapters.get(arg2-1);
						Intent intent = new Intent(ChapterSelectActivity.this,
								TikuQuestionListActivity.class);
						intent.putExtra("kuuid", kindUuid);
						intent.putExtra("kmuuid", subjectUuid);
						intent.putExtra("cpuuid", chapter.cpuuid);
						intent.putExtra("cpname", chapter.cpname);
						startActivity(intent);
			}
		});
	}
	
	private void loadChapters() {
		// The ids are concatenated straight into the query: for example, kuuid A and kmuuid B give
		// CHAPTER_LIST_URL?kuuid=A&kmuuid=B.
		mHttpExecutor.executeGetRequest(ApiUrls.CHAPTER_LIST_URL+"?kuuid="+kindUuid+"&kmuuid="+subjectUuid, ChapterListResponseBean.class, this,null);
	}

	class ChapterRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			loadChapters();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		}
	}
	
}
