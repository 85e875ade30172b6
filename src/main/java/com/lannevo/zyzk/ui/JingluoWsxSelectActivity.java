/*
 * Lets the user pick from two groups, one loaded from the wsx list urls and one from the wx list
 * urls, and asks the server for the matching acupoint list. The groups load one after the other.
 * The first response clears the container, draws its grid and then requests the second group,
 * whose grid is appended beneath it. Taps toggle each item's selected flag and keep selectedWsx or
 * selectedWx in step. OK sends both uuid lists, and a successful, non-empty
 * JingluoListResponseBean answer is posted as a JingluoSelectEvent before the screen finishes.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.JingluoSelectAdapter;
import com.lannevo.zyzk.eventbus.JingluoSelectEvent;
import com.lannevo.zyzk.http.requestbean.JingluoSelectRequestBean;
import com.lannevo.zyzk.http.requestbean.JingluoWsxSelectBean;
import com.lannevo.zyzk.http.responsebean.JingluoListResponseBean;
import com.lannevo.zyzk.http.responsebean.JingluoListResponseBean.JingluoListInternalResponseBean;
import com.lannevo.zyzk.http.responsebean.JingluoSelectResponseBean;
import com.lannevo.zyzk.http.responsebean.JingluoSelectResponseBean.Details;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.widget.GridViewForListView;
import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 五输穴选择页面
 *
 */
@SuppressLint("CutPasteId")
public class JingluoWsxSelectActivity extends BaseActivity {
	private LinearLayout containerLayout;
	/**
	 * Chosen items of the first grid; selectedWx holds the second grid's, so the two groups are
	 * sent as separate uuid lists.
	 */
	private List<Details> selectedWsx = new ArrayList<Details>();
	private List<Details> selectedWx = new ArrayList<Details>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_wsx, "五输穴");
		initViews();
		// Only the first group is requested here; the second is chained from the first group's
		// response.
		loadWsxList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		containerLayout = (LinearLayout) findViewById(R.id.container);
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_scrollview);
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Refresh also starts from the first group, which clears the container and then
				// reloads the second.
				loadWsxList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}
		});

		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JingluoWsxSelectBean bean = new JingluoWsxSelectBean();
				bean.wsxuuids = new ArrayList<String>();
				if (selectedWsx != null && !selectedWsx.isEmpty()) {
					for (Details detail : selectedWsx) {
						bean.wsxuuids.add(detail.uuid);
					}
				}
				// Both lists are always present in the JSON, each an empty array when its group
				// has no selection.
				bean.wxuuids = new ArrayList<String>();
				if (selectedWx != null && !selectedWx.isEmpty()) {
					for (Details detail : selectedWx) {
						bean.wxuuids.add(detail.uuid);
					}
				}
				// JSON 序列化后以 Base64 上传
				final String detail = new Gson().toJson(bean);
				String encoded = Base64.encodeToString(detail.getBytes(), Base64.DEFAULT);
				JingluoSelectRequestBean requestBean = new JingluoSelectRequestBean();
				requestBean.detail = encoded;
				// The reply type matches the catalogue screen's, so the JingluoListResponseBean
				// handler below must filter on posterClass.
				mHttpExecutor.executePostRequest(ApiUrls.JINGLUO_WSX_SELECT_URL, requestBean, JingluoListResponseBean.class,
						JingluoWsxSelectActivity.this, null);
			}
		});
	}

	/**
	 * Only a successful, non-empty result is forwarded and closes this screen; otherwise the
	 * selections stay in place for another try.
	 */
	public void onEventMainThread(final JingluoListResponseBean bean) {
		if (bean == null || bean.requestParams.posterClass != JingluoWsxSelectActivity.class) {
			return;
		}
		if (bean.status != 0) {
			return;
		}
		final List<JingluoListInternalResponseBean> list = bean.data;
		if (list == null || list.isEmpty()) {
			return;
		}
		JingluoSelectEvent event = new JingluoSelectEvent();
		event.bean = bean;
		EventBus.getDefault().post(event);
		finish();
	}

	private void loadWsxList() {
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.JINGLUO_WSX_LIST_URL, JingluoSelectResponseBean.class,
				JingluoWsxSelectActivity.this, null);
	}
	
	private void loadWxList() {
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.JINGLUO_WX_LIST_URL, JingluoSelectResponseBean.class,
				JingluoWsxSelectActivity.this, null);
	}

	/**
	 * Both groups reply with JingluoSelectResponseBean, so the request url decides which grid a
	 * response builds; each group accepts either of two urls.
	 */
	public void onEventMainThread(final JingluoSelectResponseBean bean) {
		if (bean == null || bean.requestParams.posterClass != JingluoWsxSelectActivity.class) {
			return;
		}
		if (bean.status != 0) {
			return;
		}
		if (bean.data == null) {
			return;
		}
		if (ApiUrls.JINGLUO_WSX_LIST_URL.equals(bean.requestParams.url) || ApiUrls.JINGLUO_WSX_LIST_ALT_URL.equals(bean.requestParams.url)) {
			// Only the first group clears the container, so the second group, which arrives later,
			// is appended below it rather than replacing it.
			containerLayout.removeAllViews();
			View categoryView = LayoutInflater.from(JingluoWsxSelectActivity.this).inflate(R.layout.layout_category, null);
			TextView parentTV = (TextView) categoryView.findViewById(R.id.parent_tv);
			parentTV.setText(bean.data.kname);
			GridView childGrid = (GridViewForListView) categoryView.findViewById(R.id.child_grid);
			// This adapter and the click listener share bean.data.details, so toggling a flag and
			// calling notifyDataSetChanged redraws that grid alone.
			final JingluoSelectAdapter adapter = new JingluoSelectAdapter(JingluoWsxSelectActivity.this, bean.data.details);
			childGrid.setAdapter(adapter);
			childGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Details details = bean.data.details.get(position);
					details.selected = !details.selected;
					if (details.selected) {
						selectedWsx.add(details);
					} else {
						selectedWsx.remove(details);
					}
					adapter.notifyDataSetChanged();
				}
			});
			containerLayout.addView(categoryView);
			//第一组加载完后再加载第二组
			loadWxList();
		}
		// This is a separate check, not an else: a url matching neither pair draws nothing, and a
		// url from this pair adds a block without clearing.
		if (ApiUrls.JINGLUO_WX_LIST_URL.equals(bean.requestParams.url) || ApiUrls.JINGLUO_WX_LIST_ALT_URL.equals(bean.requestParams.url)) {
			View categoryView = LayoutInflater.from(JingluoWsxSelectActivity.this).inflate(R.layout.layout_category, null);
			TextView parentTV = (TextView) categoryView.findViewById(R.id.parent_tv);
			parentTV.setText(bean.data.kname);
			GridView childGrid = (GridViewForListView) categoryView.findViewById(R.id.child_grid);
			final JingluoSelectAdapter adapter = new JingluoSelectAdapter(JingluoWsxSelectActivity.this, bean.data.details);
			childGrid.setAdapter(adapter);
			childGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Same toggle as the first grid, but recorded in selectedWx; each listener
					// captures its own bean and adapter, so taps in one grid never touch the other
					// grid's list.
					Details details = bean.data.details.get(position);
					details.selected = !details.selected;
					if (details.selected) {
						selectedWx.add(details);
					} else {
						selectedWx.remove(details);
					}
					adapter.notifyDataSetChanged();
				}
			});
			containerLayout.addView(categoryView);
		}
	}
}
