/*
 * Lists chapters for the subject and section ids passed in as the "kuuid" and "kmuuid" extras,
 * with "kmname" as the screen title. Chapters load by a POST whose body holds the request model as
 * Base64-encoded JSON. The reply reaches onEventMainThread and replaces the chapters list the
 * adapter reads. A pull-down or a TikuShoucangChangeEvent sends the same request again. Tapping a
 * row opens TikuQuestionListActivity with both ids plus the chapter's id and name.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.json.core.JsonSerializer;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.ShoucangChapterAdapter;
import com.lannevo.zyzk.eventbus.TikuShoucangChangeEvent;
import com.lannevo.zyzk.http.requestbean.Base64RequestBean;
import com.lannevo.zyzk.http.responsebean.ShoucangChapterListResponseBean;
import com.lannevo.zyzk.http.responsebean.ShoucangChapterListResponseBean.ShoucangChapterListInternalResponseBean;
import com.lannevo.zyzk.model.ShoucangChapterRequestModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId") public class ShoucangChapterSelectActivity extends BaseActivity {
	private ListView listView;
	private ShoucangChapterAdapter adapter;
	private String subjectUuid;
	private String kemuUuid;
	private String kemuName;
	/**
	 * The adapter holds this list, so replies refill it in place instead of replacing the
	 * reference.
	 */
	private List<ShoucangChapterListInternalResponseBean> chapters = new ArrayList<ShoucangChapterListResponseBean.ShoucangChapterListInternalResponseBean>();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subjectUuid = getIntent().getStringExtra("kuuid");
        kemuUuid = getIntent().getStringExtra("kmuuid");
        kemuName = getIntent().getStringExtra("kmname");
        setContentView(R.layout.fragment_doctor_all, kemuName);
        setupListView();
        loadChapters();
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
	}

    /**
     * Acts only on replies posted by this class with status 0. A null or empty data list keeps the
     * chapters already shown, so a refresh can never empty the list.
     */
    public void onEventMainThread(ShoucangChapterListResponseBean response) {
		if (response != null && response.requestParams.posterClass == ShoucangChapterSelectActivity.class) {
			int status = response.status;
			if (status != 0) {
				return;
			}
			List<ShoucangChapterListInternalResponseBean> data = response.data;
			if (data != null && !data.isEmpty()) {
				chapters.clear();
				chapters.addAll(response.data);
				adapter.notifyDataSetChanged();
			}
		}
	}
    
    private void setupListView() {
		// mPullToRefreshListView is not declared here, so it comes from BaseActivity.
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
		// Only pull-from-start is enabled, so only the pull-down callback below is ever used.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new ChapterRefreshListener());
		
		adapter = new ShoucangChapterAdapter(this, chapters);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list places its own header at position 0, so tap positions
				// run one ahead of the list: position 1 is chapters.get(0).
				ShoucangChapterListInternalResponseBean chapter = chapters.get(position - 1);
				Intent intent = new Intent(ShoucangChapterSelectActivity.this, TikuQuestionListActivity.class);
            	intent.putExtra("kuuid", subjectUuid);
            	intent.putExtra("kmuuid", kemuUuid);
            	intent.putExtra("cpuuid", chapter.cpuuid);
            	intent.putExtra("cpname", chapter.cpname);
            	intent.putExtra("from", 2);
            	startActivity(intent);
			}
		});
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
    
    /**
     * Serialises both ids to JSON and Base64-encodes it; the DEFAULT flag wraps the text in lines.
     * The result goes in the bean's detail field, which is posted with no ConfigOption.
     */
    private void loadChapters() {
    	ShoucangChapterRequestModel requestModel = new ShoucangChapterRequestModel();
    	requestModel.kuuid = subjectUuid;
    	requestModel.kmuuid = kemuUuid;
		String jsonStr = new JsonSerializer().toJson(requestModel);
        String base64Str = Base64.encodeToString(jsonStr.getBytes(), Base64.DEFAULT);
        Base64RequestBean base64Bean = new Base64RequestBean();
        base64Bean.detail = base64Str;
		mHttpExecutor.executePostRequest(ApiUrls.SHOUCANG_CHAPTER_LIST_URL, base64Bean, ShoucangChapterListResponseBean.class, this, null);
	}
    
    /**
     * Any TikuShoucangChangeEvent reloads the chapter list, keeping this screen current while it
     * stays in the back stack.
     */
    public void onEventMainThread(TikuShoucangChangeEvent event) {
    	loadChapters();
    }
}
