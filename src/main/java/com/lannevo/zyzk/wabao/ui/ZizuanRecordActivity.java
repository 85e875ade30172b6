/*
 * Shows zizuan records page by page beneath a header with the score from the "score" extra, a name
 * and summary from the intro endpoint, and a tappable entry leading toward cash-out. onCreate
 * binds views before issuing the first record-page and intro requests. The results arrive through
 * onEventMainThread overloads that keep only responses posted by this class. pageStart is the
 * paging cursor shared by refresh, load-more and the record handler. A ZizuanCashOutRefreshEvent
 * reloads only the intro, leaving the record list and score text as they were.
 */
package com.lannevo.zyzk.wabao.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.score.adapter.ZizuanRecordAdapter;
import com.lannevo.zyzk.eventbus.ZizuanCashOutRefreshEvent;
import com.lannevo.zyzk.ui.LoginActivity;
import com.lannevo.zyzk.ui.MobileBdActivity;
import com.lannevo.zyzk.ui.ZizuanCashOutActivity;
import com.lannevo.zyzk.wabao.http.response.ZizuanIntroResponse;
import com.lannevo.zyzk.wabao.http.response.ZizuanRecordListResponse;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.ui.BaseActivity;

import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class ZizuanRecordActivity extends BaseActivity implements OnClickListener {

	private ListView listView;
	private ZizuanRecordAdapter adapter;
	/**
	 * Header entry whose click picks login, cash-out or phone binding based on the current user.
	 */
	private LinearLayout hongbaoLayout;

	/**
	 * Offset of the next page; a value of 0 means the next response replaces the list.
	 */
	private int pageStart;
	View headerView;
	private TextView scoreText;
	private TextView nameText;
	private TextView summaryText;
	String score;
	/**
	 * Backing list given to the adapter; only the record handler changes it.
	 */
	private List<ZizuanRecordListResponse.ZizuanRecordListInternalResponse> records = new ArrayList<ZizuanRecordListResponse.ZizuanRecordListInternalResponse>();

	private void loadIntro() {
		ConfigOption configOption = new ConfigOption();
		// Intro errors show no tip.
		configOption.showErrorTip = false;
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.ZIZUAN_INTRO_URL, ZizuanIntroResponse.class, this, configOption);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titlelayout.setBackgroundResource(R.color.white);
		left_iv_base.setImageResource(R.drawable.icon_back_black);
		titleTextView.setTextColor(getResources().getColor(R.color.text_title_sub));
		setContentView(R.layout.layout_wenzhang1, "紫钻记录");
		// Used once, in initViews, for the header score.
		score = getIntent().getStringExtra("score");
		initViews();
		loadRecords();
		loadIntro();
	}

	/**
	 * Reloads the header's name and summary after a cash-out signals a change; pageStart and
	 * records are untouched.
	 */
	public void onEventMainThread(ZizuanCashOutRefreshEvent event) {
		loadIntro();
	}

	private void loadRecords() {
		// start is the current pageStart and size is fixed at 10.
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.ZIZUAN_RECORD_LIST_URL + "?start=" + pageStart + "&size=10", ZizuanRecordListResponse.class,
				this, null);
	}

	public void onEventMainThread(final ZizuanRecordListResponse response) {
		if (response == null)
			return;
		if (response.requestParams.posterClass != ZizuanRecordActivity.class) {
			return;
		}
		if (response.status != 0)
			return;

		// For example, after two pages pageStart is 20. A pull-down sets it to 0, so the next
		// response clears both pages before adding its rows and leaves pageStart at 10.
		if (pageStart == 0) {
			records.clear();
		}

		records.addAll(response.data);

		adapter.notifyDataSetChanged();

		// Moves by 10 whatever the row count, keeping the offset in step with size=10.
		pageStart += 10;
	}

	private void initViews() {
		mRefreshLayout = (RefreshLayout) findViewById(R.id.rfl_wenzhang);
		MaterialHeader refreshHeader = new MaterialHeader(VisitApp.getInstance());
		refreshHeader.setColorSchemeResources(R.color.orange);
		BallPulseFooter footer = new BallPulseFooter(VisitApp.getInstance());
		footer.setAnimatingColor(getResources().getColor(R.color.orange));

		mRefreshLayout.setRefreshHeader(refreshHeader);
		mRefreshLayout.setRefreshFooter(footer);

		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshlayout) {
				// Reset first so the response replaces the rows rather than appending to them.
				pageStart = 0;
				loadRecords();
				loadIntro();
			}
		});

		mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
				// Requests from the current pageStart, which the last successful response
				// advanced.
				loadRecords();
			}
		});

		listView = (ListView) findViewById(R.id.lv_weizhang);
		headerView = LayoutInflater.from(this).inflate(R.layout.header_zizuan_record, null);
		scoreText = (TextView) headerView.findViewById(R.id.tv_score);
		scoreText.setText(score);
		nameText = (TextView) headerView.findViewById(R.id.tv_name);
		summaryText = (TextView) headerView.findViewById(R.id.tv_summary);
		hongbaoLayout = (LinearLayout) headerView.findViewById(R.id.ll_zzhb);
		hongbaoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				UserInfo userInfo = VisitApp.currentUser;
				// userInfo is checked for null before isIsbdmobile is read. For example, a
				// signed-in user without a bound phone goes to MobileBdActivity, not cash-out.
				if (null == userInfo) {
					intent.setClass(ZizuanRecordActivity.this, LoginActivity.class);
				} else if (userInfo.isIsbdmobile()) {
					intent.setClass(ZizuanRecordActivity.this, ZizuanCashOutActivity.class);
				} else {
					intent.setClass(ZizuanRecordActivity.this, MobileBdActivity.class);
				}

				ZizuanRecordActivity.this.startActivity(intent);
			}
		});
		// Added before setAdapter, which older Android versions require for header views; record
		// positions count the header as item 0.
		listView.addHeaderView(headerView);
		adapter = new ZizuanRecordAdapter(this, records);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			}
		});

	}

	public void onEventMainThread(final ZizuanIntroResponse response) {
		if (response == null)
			return;
		// The yuanqi records screen handles this same response type, so posterClass keeps its
		// intro out of this header.
		if (response.requestParams.posterClass != ZizuanRecordActivity.class) {
			return;
		}
		if (response.status != 0)
			return;
		if (response.data != null) {
			nameText.setText(response.data.name);
			summaryText.setText(response.data.summary);
		}
	}

	@Override
	public void onClick(View v) {
	}

}
