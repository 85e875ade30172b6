/*
 * Lets the user pick body regions and asks the server for the matching acupoint list. On create
 * and on pull-down it fetches the region choices as a JingluoSelectResponseBean and shows them as
 * one selectable grid. Taps toggle each item's selected flag and keep selectedDetails in step. The
 * OK button sends the chosen uuids; when a successful, non-empty JingluoListResponseBean answers,
 * it is posted as a JingluoSelectEvent and this screen finishes, so the catalogue screen that
 * launched it draws the result.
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
import com.lannevo.zyzk.http.requestbean.JingluoStbwSelectBean;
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
 * 身体部位选择页面
 *
 */
@SuppressLint("CutPasteId")
public class JingluoStbwSelectActivity extends BaseActivity {
	private LinearLayout containerLayout;
	/**
	 * Chosen items in tap order, kept in step with each Details.selected flag by the grid listener
	 * and read only when OK is pressed.
	 */
	private List<Details> selectedDetails = new ArrayList<Details>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_wsx, "身体部位");
		initViews();
		loadStbwList();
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
				loadStbwList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}
		});

		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JingluoStbwSelectBean bean = new JingluoStbwSelectBean();
				// The list is created even with nothing selected, so the JSON always carries the
				// field, as an empty array when no region is picked.
				bean.stbwuuids = new ArrayList<String>();
				//选择的身体部位
				if (selectedDetails != null && !selectedDetails.isEmpty()) {
					for (Details detail : selectedDetails) {
						bean.stbwuuids.add(detail.uuid);
					}
				}
				// JSON 序列化后以 Base64 上传
				final String detail = new Gson().toJson(bean);
				// The JSON becomes bytes in the platform default charset and is encoded with
				// Base64.DEFAULT, which inserts line breaks into the output.
				String encoded = Base64.encodeToString(detail.getBytes(), Base64.DEFAULT);
				JingluoSelectRequestBean requestBean = new JingluoSelectRequestBean();
				requestBean.detail = encoded;
				// The reply is parsed as JingluoListResponseBean, the same type the catalogue
				// screen loads, which is why each handler filters by posterClass.
				mHttpExecutor.executePostRequest(ApiUrls.JINGLUO_STBW_SELECT_URL, requestBean, JingluoListResponseBean.class,
						JingluoStbwSelectActivity.this, null);
			}
		});
	}

	public void onEventMainThread(final JingluoListResponseBean bean) {
		if (bean == null || bean.requestParams.posterClass != JingluoStbwSelectActivity.class) {
			return;
		}
		if (bean.status != 0) {
			return;
		}
		final List<JingluoListInternalResponseBean> list = bean.data;
		if (list == null || list.isEmpty()) {
			return;
		}
		// Only a successful, non-empty result is forwarded; on failure or an empty list the screen
		// stays open with the current selection.
		JingluoSelectEvent event = new JingluoSelectEvent();
		event.bean = bean;
		EventBus.getDefault().post(event);
		// Finishing after posting returns the user to the screen that handles the event.
		finish();
	}

	private void loadStbwList() {
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.JINGLUO_STBW_LIST_URL, JingluoSelectResponseBean.class,
				JingluoStbwSelectActivity.this, null);
	}

	public void onEventMainThread(final JingluoSelectResponseBean bean) {
		if (bean == null || bean.requestParams.posterClass != JingluoStbwSelectActivity.class) {
			return;
		}
		if (bean.status != 0) {
			return;
		}
		if (bean.data == null) {
			return;
		}
		// Each load rebuilds the single category block, replacing any earlier grid.
		containerLayout.removeAllViews();
		View categoryView = LayoutInflater.from(JingluoStbwSelectActivity.this).inflate(R.layout.layout_category, null);
		TextView parentTV = (TextView) categoryView.findViewById(R.id.parent_tv);
		parentTV.setText(bean.data.kname);
		GridView childGrid = (GridViewForListView) categoryView.findViewById(R.id.child_grid);
		// The adapter reads bean.data.details, the same list the click listener changes, so
		// notifyDataSetChanged redraws the toggled flags.
		final JingluoSelectAdapter adapter = new JingluoSelectAdapter(JingluoStbwSelectActivity.this, bean.data.details);
		childGrid.setAdapter(adapter);
		childGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Details details = bean.data.details.get(position);
				// Example: a first tap sets selected to true and appends the item; a second tap
				// sets it to false and removes the first equal element from selectedDetails.
				details.selected = !details.selected;
				if (details.selected) {
					selectedDetails.add(details);
				} else {
					selectedDetails.remove(details);
				}
				adapter.notifyDataSetChanged();
			}
		});
		containerLayout.addView(categoryView);
	}
}
