/*
 * Lists the sections under one subject: the "kuuid" extra picks the subject and the "kname" extra
 * sets the screen title. The subject id is serialised to JSON, Base64-encoded and sent as the
 * "detail" query parameter of a GET. The reply refills the subjects list behind the adapter.
 * Pull-down and TikuShoucangChangeEvent both reload the list. Tapping a row opens
 * ShoucangChapterSelectActivity with the "kuuid", "kmuuid" and "kmname" extras that screen reads
 * in onCreate.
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
import com.lannevo.zyzk.adapter.ShoucangKemuAdapter;
import com.lannevo.zyzk.eventbus.TikuShoucangChangeEvent;
import com.lannevo.zyzk.http.responsebean.ShoucangKemuListResponseBean;
import com.lannevo.zyzk.http.responsebean.ShoucangKemuListResponseBean.ShoucangKemuListInternalResponseBean;
import com.lannevo.zyzk.model.ShoucangKemuRequestModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId") public class ShoucangKemuSelectActivity extends BaseActivity {
	private ListView listView;
	private ShoucangKemuAdapter adapter;
	private String subjectUuid;
	private String subjectName;
	/**
	 * Shared with the adapter and refilled in place by each accepted reply.
	 */
	private List<ShoucangKemuListInternalResponseBean> subjects = new ArrayList<ShoucangKemuListResponseBean.ShoucangKemuListInternalResponseBean>();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subjectUuid = getIntent().getStringExtra("kuuid");
        subjectName = getIntent().getStringExtra("kname");
        setContentView(R.layout.fragment_doctor_all, subjectName);
        setupListView();
        loadSubjects();
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
	}

    /**
     * Ignores replies from other posters and non-zero statuses. An empty or null data list leaves
     * the current rows untouched.
     */
    public void onEventMainThread(ShoucangKemuListResponseBean response) {
		if (response != null && response.requestParams.posterClass == ShoucangKemuSelectActivity.class) {
			int status = response.status;
			if (status != 0) {
				return;
			}
			List<ShoucangKemuListInternalResponseBean> data = response.data;
			if (data != null && !data.isEmpty()) {
				subjects.clear();
				subjects.addAll(response.data);
				adapter.notifyDataSetChanged();
			}
		}
	}
    
    private void setupListView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new KemuRefreshListener());
		
		adapter = new ShoucangKemuAdapter(this, subjects);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtract one for the header row the pull-to-refresh list puts at position 0.
				ShoucangKemuListInternalResponseBean subject = subjects.get(position - 1);
				Intent intent = new Intent(ShoucangKemuSelectActivity.this, ShoucangChapterSelectActivity.class);
            	// The ids come from the tapped row, not from this activity's own subjectUuid.
            	intent.putExtra("kuuid", subject.kuuid);
            	intent.putExtra("kmuuid", subject.kmuuid);
            	intent.putExtra("kmname", subject.kmname);
            	startActivity(intent);
			}
		});
	}
    
    class KemuRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			loadSubjects();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		}
    	
    }
    
    /**
     * Unlike the chapter screen's POST, this sends the encoded JSON as a query string, appending
     * the Base64 text to the URL as it is.
     */
    private void loadSubjects() {
    	ShoucangKemuRequestModel requestModel = new ShoucangKemuRequestModel();
    	requestModel.kuuid = subjectUuid;
		String jsonStr = new JsonSerializer().toJson(requestModel);
        String base64Str = Base64.encodeToString(jsonStr.getBytes(), Base64.DEFAULT);
		mHttpExecutor.executeGetRequest(ApiUrls.SHOUCANG_KEMU_LIST_URL + "?detail=" + base64Str, ShoucangKemuListResponseBean.class, this, null);
	}
    
    /**
     * A TikuShoucangChangeEvent triggers the same reload as a pull-down.
     */
    public void onEventMainThread(TikuShoucangChangeEvent event) {
    	loadSubjects();
    }
}
