/*
 * Shows a pull-to-refresh list of daily-practice chapters for the source whose uuid arrives in the
 * kuuid intent extra. onCreate binds the adapter to a shared chapter list and requests it once;
 * pulling down requests it again. The response handler replaces the list contents in place and
 * notifies the adapter. Tapping a row opens TikuQuestionListActivity for that chapter.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.ChapterListAdapter2;
import common.http.api.config.ApiUrls;
import com.lannevo.zyzk.http.responsebean.MrylChapterListResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class MrylChapterSelectActivity extends BaseActivity {
	private String sourceUuid;
	// for list view

	private ListView chapterListView;
	private ChapterListAdapter2 chapterAdapter;
	private List<MrylChapterListResponseBean.MrylChapterListInternalResponseBean> chapters = new ArrayList<MrylChapterListResponseBean.MrylChapterListInternalResponseBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Read before loadChapters runs, because the request URL embeds it.
		sourceUuid = getIntent().getStringExtra("kuuid");
		setContentView(R.layout.fragment_doctor_all, "每日一练");
		initListView();
		loadChapters();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Filters out null replies, replies posted by other classes and nonzero status before touching
	 * the list.
	 */
	public void onEventMainThread(MrylChapterListResponseBean result) {
		if (result == null) {
			return;
		}
		if (result.requestParams.posterClass != MrylChapterSelectActivity.class) {
			return;
		}
		if (result.status != 0) {
			return;
		}
		// An empty or null data list keeps the chapters already shown instead of clearing them.
		if (result.data != null && !result.data.isEmpty()) {
			chapters.clear();
			chapters.addAll(result.data);
			chapterAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only the pull-down gesture reloads; the pull-up callback is empty, matching the
	 * PULL_FROM_START mode set in initListView.
	 */
	class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			loadChapters();
		}

	}

	private void initListView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.doctor_pull_listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		chapterListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new PullRefreshListener());
		// The adapter holds the same list object that the response handler clears and refills, so
		// notifyDataSetChanged is enough to redraw.
		chapterAdapter = new ChapterListAdapter2(this, chapters);
		chapterListView.setAdapter(chapterAdapter);
		chapterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Positions from the refreshable ListView count one header row before the
				// chapters, so position 1 maps to chapters.get(0).
				MrylChapterListResponseBean.MrylChapterListInternalResponseBean item = chapters
						.get(position-1);
				Intent intent=new Intent(MrylChapterSelectActivity.this, TikuQuestionListActivity.class);
				intent.putExtra("mryluuid", item.uuid);
				// The title wraps the formatted chapter time in book brackets; from is passed as 4
				// to the question list.
				intent.putExtra("cpname", "《"+DateUtils.formatDate(item.ctime)+"》每日一练");
				intent.putExtra("from", 4);
				startActivity(intent);

			}

		});
	}

	/**
	 * The reply arrives asynchronously in onEventMainThread(MrylChapterListResponseBean).
	 */
	private void loadChapters() {
		mHttpExecutor.executeGetRequest(ApiUrls.MRYL_CHAPTER_LIST + "?kuuid=" + sourceUuid,
				MrylChapterListResponseBean.class, this, null);
	}
}
