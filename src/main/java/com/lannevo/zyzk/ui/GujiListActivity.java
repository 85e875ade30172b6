/*
 * Lists the books of one category. onCreate requests them by the cuuid extra, and the EventBus
 * callback refills the shared books list and notifies the adapter. A tap passes the chosen book's
 * uuid and name to GujiDetailActivity as buuid and name, the extras that screen reads.
 */
package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.GujiListAdapter;
import com.lannevo.zyzk.http.responsebean.GujiListResponseBean;
import com.rennevan.visit.ui.BaseActivity;

import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个分类下的古籍列表。调用方传分类uuid（cuuid），可带标题（title）；点一本书进入古籍详情。
 */
public class GujiListActivity extends BaseActivity {
	private String cUuid;
	private GujiListAdapter adapter;
	private List<GujiListResponseBean.GujiListInternalResponseBean> books = new ArrayList<GujiListResponseBean.GujiListInternalResponseBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cUuid = getIntent().getStringExtra("cuuid");
		String title = getIntent().getStringExtra("title");
		// With no title extra the screen falls back to a string resource.
		setContentView(R.layout.layout_guji_list, TextUtils.isEmpty(title) ? getString(R.string.l2d_guji_list_title) : title);
		ListView listView = (ListView) findViewById(R.id.lv_content);
		adapter = new GujiListAdapter(this, books);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GujiListResponseBean.GujiListInternalResponseBean book = books.get(position);
				Intent intent = new Intent(GujiListActivity.this, GujiDetailActivity.class);
				intent.putExtra("buuid", book.uuid);
				intent.putExtra("name", book.name);
				startActivity(intent);
			}
		});
		mHttpExecutor.executeGetRequest(ApiUrls.CATEGORY_DETAIL_URL + "?cuuid=" + cUuid, GujiListResponseBean.class, this, null);
	}

	public void onEventMainThread(GujiListResponseBean bean) {
		// Only responses posted for this class are used; a non-zero status or null data keeps the
		// current list.
		if (bean == null || bean.requestParams.posterClass != GujiListActivity.class) {
			return;
		}
		if (bean.status != 0 || bean.data == null) {
			return;
		}
		// The adapter holds this same list object, so it is cleared and refilled rather than
		// replaced.
		books.clear();
		books.addAll(bean.data);
		adapter.notifyDataSetChanged();
	}
}
