/*
 * Shows one unpaged list of items from XY_URL under a title, and routes each tapped item by its
 * optype and, for detail items, its dtype. loadData runs in onCreate and on pull-down. The
 * XyResponseBean posted for this class sets the title from dname and replaces the whole list with
 * details. The list allows pulling only from the start.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.ItemTitleAdapter;
import com.lannevo.zyzk.http.responsebean.XyResponseBean;
import com.lannevo.zyzk.model.Item;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.ui.WebViewActivity;
import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * 学园
 */
@SuppressLint("CutPasteId")
public class XyActivity extends BaseActivity {
	/**
	 * 列表
	 */
	private ListView listView;
	private ItemTitleAdapter adapter;
	private List<Item> items = new ArrayList<>();
	private TextView titleText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_xy, "学园");
		initViews();
		loadData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A non-zero status or null data leaves both the title and the list as they were.
	 */
	public void onEventMainThread(XyResponseBean responseBean) {
		if (responseBean != null && responseBean.requestParams.posterClass == XyActivity.class) {
			if (responseBean.status != 0) {
				return;
			}

			XyResponseBean.XyInternalResponseBean internalResponseBean = responseBean.data;
			if (internalResponseBean == null) {
				return;
			}

			// An empty dname keeps the current title text.
			if (!TextUtils.isEmpty(internalResponseBean.dname)) {
				titleText.setText(responseBean.data.dname);
			}

			List<Item> internalResponseBeanDetails = responseBean.data.details;
			// Null or empty details return early, so the previous items stay on screen instead of
			// being cleared.
			if (internalResponseBeanDetails == null || internalResponseBeanDetails.isEmpty()) {
				return;
			}

			// The list is replaced, not appended, because each load returns the full set.
			items.clear();
			items.addAll(responseBean.data.details);
			adapter.notifyDataSetChanged();
		}
	}

	class XyRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			loadData();
		}

		/**
		 * PULL_FROM_START, set in initViews, does not offer pulling up, so nothing is loaded here.
		 */
		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		}

	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.tv_xy_title);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new XyRefreshListener());
		adapter = new ItemTitleAdapter(this,items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position - 1 skips the header row the pull-to-refresh list adds at position 0.
				final Item item = items.get(position-1);
				// G_DETAIL picks a detail screen by dtype, and each target reads opdetail under
				// its own extra key. For example, D_YIAN puts opdetail as auuid for
				// YianDetailActivity.
				if ("G_DETAIL".equals(item.optype)) {
					Intent intent = null;
					if ("D_BOOK".equals(item.dtype)) {
						intent = new Intent();
						intent.setClass(XyActivity.this,GujiDetailActivity.class);
						intent.putExtra("buuid",item.opdetail);
					}
					if ("D_YIAN".equals(item.dtype)) {
						intent = new Intent();
						intent.setClass(XyActivity.this,YianDetailActivity.class);
						intent.putExtra("auuid",item.opdetail);
					}
					if ("D_FANGJI".equals(item.dtype)) {
						intent = new Intent();
						intent.setClass(XyActivity.this,FangjiDetailActivity.class);
						intent.putExtra("fuuid",item.opdetail);
					}
					if ("D_MED".equals(item.dtype)) {
						intent = new Intent();
						intent.setClass(XyActivity.this,ZhongyaoDetailActivity.class);
						intent.putExtra("muuid",item.opdetail);
					}
					if ("D_PFMF".equals(item.dtype)) {
						intent = new Intent();
						intent.setClass(XyActivity.this,PianfangDetailActivity.class);
						intent.putExtra("pmuuid",item.opdetail);
					}
					if ("D_JINGLUO".equals(item.dtype)) {
						intent = new Intent();
						intent.setClass(XyActivity.this,JingluoDetailActivity.class);
						intent.putExtra("jluuid",item.opdetail);
					}

					// A dtype matching none of the six checks leaves intent null, so the tap does
					// nothing.
					if (intent != null) {
						startActivity(intent);
					}
				}
				// The optype checks are separate ifs. One string equals at most one constant, so
				// at most one screen opens per tap.
				if ("G_KIND".equals(item.optype)) {
					Intent intent = new Intent(XyActivity.this,GujiListActivity.class);
					intent.putExtra("cuuid",item.opdetail);
					startActivity(intent);
				}
				if ("G_SEARCH".equals(item.optype)) {
					Intent intent = new Intent(XyActivity.this,SearchMainActivity.class);
					// The search screen gets sindex as index and opdetail as the keywords.
					intent.putExtra("index",item.sindex);
					intent.putExtra("keywords",item.opdetail);
					startActivity(intent);
				}
				if ("G_WEB".equals(item.optype)) {
					Intent intent = new Intent(XyActivity.this,WebViewActivity.class);
					// For G_WEB, opdetail is the URL itself.
					intent.putExtra("url",item.opdetail);
					startActivity(intent);
				}
			}
		});
	}

	private void loadData() {
		mHttpExecutor.executeGetRequest(ApiUrls.XY_URL, XyResponseBean.class,this,null);
	}

}
