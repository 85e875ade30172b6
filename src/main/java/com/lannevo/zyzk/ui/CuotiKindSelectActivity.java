/*
 * Lists question-book kinds and routes a tap by the item's bkind code: "kdlx" opens the subject
 * picker, "sjzt" opens SjztCuotiChapterSelectActivity, and "lnzt" first requests a subject for the
 * exam kind and opens the chapter picker once that reply arrives. The kind list is loaded on
 * create and on pull-down and delivered to the CuotiKindListResponseBean handler, which refills
 * the adapter's items list in place. Both handlers drop events posted for other classes or
 * carrying a nonzero status. The "kuuid" and "kname" from the launching intent are forwarded to
 * whichever screen opens next.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.CuotiKindAdapter;
import com.lannevo.zyzk.http.responsebean.CuotiKindListResponseBean;
import com.lannevo.zyzk.http.responsebean.CuotiKindListResponseBean.CuotiKindListInternalResponseBean;
import com.lannevo.zyzk.http.responsebean.ZhentiKemuResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.util.ToastUtils;

import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class CuotiKindSelectActivity extends BaseActivity {
	private CuotiKindAdapter adapter;
	private ListView listView;
	private List<CuotiKindListInternalResponseBean> items = new ArrayList<CuotiKindListResponseBean.CuotiKindListInternalResponseBean>();
	private String kuuid;
	private String kname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		kuuid = getIntent().getStringExtra("kuuid");
		kname = getIntent().getStringExtra("kname");
		setContentView(R.layout.fragment_doctor_all,kname);
		initViews();
		loadData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onEventMainThread(CuotiKindListResponseBean event) {
		if (event == null || event.requestParams.posterClass != CuotiKindSelectActivity.class) {
			return;
		}
		if (event.status != 0) {
			return;
		}
		
		// A null or empty kind list keeps whatever is already shown.
		List<CuotiKindListInternalResponseBean> data = event.data;
		if (data == null || data.isEmpty()) {
			return;
		}
		
		items.clear();
		items.addAll(event.data);
		adapter.notifyDataSetChanged();
	}

	@SuppressLint("CutPasteId")
	private void initViews() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new CuotiKindRefreshListener());
		adapter = new CuotiKindAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions include the list's header row, so the first kind is at position 1 and
				// items index 0.
				CuotiKindListInternalResponseBean responseBean = items.get(position - 1);
				// The three checks are separate ifs, but a bkind equals at most one code; any
				// other value makes the tap do nothing.
				if("kdlx".equals(responseBean.bkind)){
					Intent intent = new Intent(CuotiKindSelectActivity.this, CuotiKemuSelectActivity.class);
					intent.putExtra("kuuid", kuuid);
					intent.putExtra("kname", kname);
					startActivity(intent);
				}
				if("lnzt".equals(responseBean.bkind)){
					// No screen opens here; the next step happens only when the
					// ZhentiKemuResponseBean reply reaches the handler at the end of this class.
					VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.ZHENTI_KEMU_URL + "?kuuid=" + kuuid, ZhentiKemuResponseBean.class, CuotiKindSelectActivity.this, null);
				}
				if("sjzt".equals(responseBean.bkind)){
					Intent intent = new Intent(CuotiKindSelectActivity.this, SjztCuotiChapterSelectActivity.class);
					intent.putExtra("kuuid", kuuid);
					intent.putExtra("kname", kname);
					startActivity(intent);
				}
			}
		});
	}

	class CuotiKindRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			loadData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		}
	}

	private void loadData() {
		// Unlike the subject list, this request carries no kuuid, so the kinds shown do not depend
		// on the intent's extras.
		mHttpExecutor.executeGetRequest(ApiUrls.CUOTI_KIND_LIST_URL, CuotiKindListResponseBean.class, this, null);
	}
	/**
	 * Second half of the "lnzt" path: turns the single returned subject into a chapter-picker
	 * launch.
	 */
	public void onEventMainThread(ZhentiKemuResponseBean event) {
		if (event == null || event.requestParams.posterClass != CuotiKindSelectActivity.class) {
			return;
		}
		if (event.status != 0) {
			return;
		}
		// A successful reply with no data means the exam kind has no past papers; the toast says
		// so and nothing opens.
		if(null==event.data){
			ToastUtils.showToast(getApplicationContext(), "当前考试种类下暂无真题");
		}else{
			Intent intent = new Intent(this, CuotiChapterSelectActivity.class);
			intent.putExtra("kuuid", kuuid);
			// Here data is a single subject object, not a list, and its kmuuid and kmname feed the
			// chapter picker's extras.
			intent.putExtra("kmuuid", event.data.kmuuid);
			intent.putExtra("kmname", event.data.kmname);
			startActivity(intent);
		}
	}
}
