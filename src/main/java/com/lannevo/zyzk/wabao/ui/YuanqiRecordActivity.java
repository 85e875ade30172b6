/*
 * Lists yuanqi records page by page under a header showing the score from the "score" extra, plus
 * a name and summary fetched from the intro endpoint. onCreate styles the title and binds views,
 * then issues the first record-page and intro requests. Their results arrive through two
 * onEventMainThread overloads, each filtered to responses posted by this class. pageStart is the
 * shared paging cursor: pulling down resets it to 0 and reloads both requests, loading more asks
 * for the page at its current value, and each successful page response advances it.
 */
package com.lannevo.zyzk.wabao.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.score.adapter.YuanqiRecordAdapter;
import com.lannevo.zyzk.wabao.http.response.YuanqiRecordListResponse;
import com.lannevo.zyzk.wabao.http.response.ZizuanIntroResponse;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.ui.BaseActivity;

import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class YuanqiRecordActivity extends BaseActivity implements OnClickListener {

	private ListView listView;
	private YuanqiRecordAdapter adapter;

	/**
	 * Offset of the next page to request; it moves in steps of 10 to match size=10.
	 */
	private int pageStart;
	View headerView;
	private TextView scoreText;
	private TextView nameText;
	private TextView summaryText;
	String score;
	/**
	 * Backing list handed to the adapter; the records handler clears or appends to it, then
	 * notifies the adapter.
	 */
	private List<YuanqiRecordListResponse.YuanqiRecordListInternalResponse> records = new ArrayList<YuanqiRecordListResponse.YuanqiRecordListInternalResponse>();

	private void loadIntro() {
		ConfigOption configOption = new ConfigOption();
		// Intro failures stay silent; record requests pass no option at all.
		configOption.showErrorTip = false;
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.YUANQI_INTRO_URL, ZizuanIntroResponse.class, this, configOption);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titlelayout.setBackgroundResource(R.color.white);
		left_iv_base.setImageResource(R.drawable.icon_back_black);
		titleTextView.setTextColor(getResources().getColor(R.color.text_title_sub));
		setContentView(R.layout.layout_wenzhang1, "元气记录");
		// Read before initViews, which writes it into the header; no response here updates it.
		score = getIntent().getStringExtra("score");
		initViews();
		loadRecords();
		loadIntro();
	}

	public void onEventMainThread(final YuanqiRecordListResponse response) {
		if (response == null)
			return;
		if (response.requestParams.posterClass != YuanqiRecordActivity.class) {
			return;
		}
		if (response.status != 0)
			return;

		// A response for offset 0 replaces the list, while later pages append. For example, a
		// refresh sets pageStart to 0, its 10 rows replace the list and pageStart becomes 10, so
		// the next load-more asks for start=10.
		if (pageStart == 0) {
			records.clear();
		}

		records.addAll(response.data);
		adapter.notifyDataSetChanged();

		// Advances by the fixed page size, not by the number of rows returned.
		pageStart += 10;
	}

	private void loadRecords() {
		// For the third page the query tail is ?start=20&size=10.
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.YUANQI_RECORD_LIST_URL + "?start=" + pageStart + "&size=10", YuanqiRecordListResponse.class,
				this, null);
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
				// Reset before loading so the arriving page clears the old rows.
				pageStart = 0;
				loadRecords();
				loadIntro();
			}
		});

		mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
				loadRecords();
			}
		});

		listView = (ListView) findViewById(R.id.lv_weizhang);
		// Inflated without a parent and added as a list header, so it scrolls with the records and
		// shifts record positions by one.
		headerView = LayoutInflater.from(this).inflate(R.layout.header_yuanqi_record, null);
		scoreText = (TextView) headerView.findViewById(R.id.tv_score);
		scoreText.setText(score);
		nameText = (TextView) headerView.findViewById(R.id.tv_name);
		summaryText = (TextView) headerView.findViewById(R.id.tv_summary);
		listView.addHeaderView(headerView);
		adapter = new YuanqiRecordAdapter(this, records);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			}
		});

	}

	/**
	 * Fills only the name and summary; the score line keeps the value from the intent. The zizuan
	 * screen handles this same response type, so the posterClass check keeps its intro out of this
	 * header.
	 */
	public void onEventMainThread(final ZizuanIntroResponse response) {
		if (response == null)
			return;
		if (response.requestParams.posterClass != YuanqiRecordActivity.class) {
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
