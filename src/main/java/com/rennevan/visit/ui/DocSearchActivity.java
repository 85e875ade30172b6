/*
 * Drives a doctor search screen with a text box, hot-word chips and a live suggestion list, all of
 * which open DocSearchResultActivity. The hot-word list is fetched once in onCreate. Every text
 * edit sends a suggestion request. Both responses come back through the onEventMainThread
 * overloads, which ignore responses posted by other classes. The shared searchKeyword field is
 * written by each input path and read when the keyboard search key is pressed. suggestList is the
 * same list instance the adapter shows, so it is changed in place and then the adapter is
 * notified.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.DocSearchSuggestAdapter;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.requestBean.DocSearchRequestBean;
import com.rennevan.visit.http.responseBean.DocSearchHotListResponseBean;
import com.rennevan.visit.http.responseBean.DocSearchHotListResponseBean.DocSearchHotListInternalResponseBean;
import com.rennevan.visit.http.responseBean.DocSearchSuggestListResponseBean;
import com.rennevan.visit.http.responseBean.DocSearchSuggestListResponseBean.DocSearchSuggestListInternalResponseBean;
import com.rennevan.visit.widget.LabelsView;

import java.util.ArrayList;
import java.util.List;

public class DocSearchActivity extends BaseActivity implements View.OnClickListener {

	private EditText searchEditText;
	private ListView suggestListView;
	private ImageView deleteButton;
	private View cancelView;
	/**
	 * Latest keyword. The text watcher stores it with all spaces removed; hot-word and suggestion
	 * clicks store it trimmed.
	 */
	private String searchKeyword;
	private DocSearchSuggestAdapter suggestAdapter;

	private LinearLayout hotwordsLayout;
	private LabelsView hotwordsLabels;

	/**
	 * Shared with suggestAdapter. Replace its contents rather than the reference, or the adapter
	 * keeps showing the old list.
	 */
	List<DocSearchSuggestListInternalResponseBean> suggestList = new ArrayList<DocSearchSuggestListInternalResponseBean>();

	private void initViews() {
		cancelView = findViewById(R.id.cancelLayout);
		deleteButton = (ImageView) findViewById(R.id.del_btn);
		searchEditText = (EditText) findViewById(R.id.search_content);
		searchEditText.setHint("请输入");
		// Focus is requested so the field is active as soon as the screen opens.
		searchEditText.setFocusable(true);
		searchEditText.setFocusableInTouchMode(true);
		searchEditText.requestFocus();
		searchEditText.requestFocusFromTouch();
		hotwordsLayout = (LinearLayout) findViewById(R.id.hotwords_layout);
		hotwordsLabels = (LabelsView) findViewById(R.id.hotwords_lv);
		suggestListView = (ListView) findViewById(R.id.suggest_listview1);
		suggestAdapter = new DocSearchSuggestAdapter(this, suggestList);
		suggestListView.setAdapter(suggestAdapter);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.cancelLayout:
			onBackPressed();
			break;
		case R.id.del_btn:
			searchEditText.setText("");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_doc_search);

		initViews();
		bindListeners();
		ConfigOption option = new ConfigOption();
		// Error tips are off, so a failed hot-word fetch shows nothing and the hot-word panel
		// stays as the layout left it.
		option.showErrorTip = false;
		mHttpExecutor.executeGetRequest(ApiUrls.DOC_SEARCH_HOT_URL,
				DocSearchHotListResponseBean.class, this, option);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	};

	public void onEventMainThread(DocSearchHotListResponseBean response) {
		// Several screens can receive this response type; only requests this activity posted are
		// handled.
		if (response == null || response.requestParams.posterClass != DocSearchActivity.class) {
			return;
		}
		if (response.status != 0) {
			return;
		}
		
		List<DocSearchHotListInternalResponseBean> datas =  response.data;
		// Old chips are cleared first so a repeated response does not add duplicates.
		hotwordsLabels.removeAllViews();
		if (datas==null||datas.isEmpty()){
			hotwordsLayout.setVisibility(View.GONE);
		}else{
			hotwordsLayout.setVisibility(View.VISIBLE);
			hotwordsLabels.addHotSearchLabels(datas, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hotwordsLayout.setVisibility(View.GONE);
					DocSearchHotListInternalResponseBean data = (DocSearchHotListInternalResponseBean)v.getTag();
					// setText fires afterTextChanged, which hides the list and sends a suggestion
					// request before the result screen starts.
					searchEditText.setText(data.skey);
					searchEditText.setSelection(data.skey.length());
					searchKeyword = searchEditText.getText().toString().trim();
					// A hot word that trims to empty opens nothing.
					if (!TextUtils.isEmpty(searchKeyword)) {
						Intent intent = new Intent(DocSearchActivity.this,
								DocSearchResultActivity.class);
						intent.putExtra("skey", searchKeyword);
						intent.putExtra("stype", data.stype);
						startActivity(intent);
					}
				}
			});
		}
	
	}

	private void bindListeners() {
		cancelView.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		searchEditText.setOnEditorActionListener(editorActionListener);
		searchEditText.addTextChangedListener(new TextWatcher() {
			private int keywordLength;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Once the user edits, the hot-word panel is hidden; only a new hot-word response
				// would show it again.
				hotwordsLayout.setVisibility(View.GONE);
				// Every space is removed, not only the ends, so "a b " becomes "ab".
				searchKeyword = s.toString().replace(" ", "");
				keywordLength = searchKeyword.length();
				if (keywordLength > 0) {
					deleteButton.setVisibility(View.VISIBLE);
				} else {
					deleteButton.setVisibility(View.GONE);
				}
				// Hidden until a non-empty suggestion response shows it. A request is sent even
				// when the text is empty.
				suggestListView.setVisibility(View.GONE);

				ConfigOption option = new ConfigOption();
				option.showErrorTip = false;
				DocSearchRequestBean requestBean = new DocSearchRequestBean();
				requestBean.skey = searchKeyword;
				mHttpExecutor.executePostRequest(ApiUrls.DOC_SEARCH_SUGGEST_URL, requestBean,
						DocSearchSuggestListResponseBean.class,
						DocSearchActivity.this, option);
			}
		});
		suggestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				suggestListView.setVisibility(View.GONE);

				// Click positions index suggestList directly, because the adapter is built on that
				// same list.
				final DocSearchSuggestListInternalResponseBean ib = suggestList
						.get(arg2);

				// A suggestion with no name is ignored, and the list stays hidden.
				if (ib.kname != null) {
					searchEditText.setText(ib.kname);
					searchEditText.setSelection(ib.kname.length());
					searchKeyword = searchEditText.getText().toString().trim();
					if (!TextUtils.isEmpty(searchKeyword)) {
						Intent intent = new Intent(DocSearchActivity.this,
								DocSearchResultActivity.class);
						intent.putExtra("skey", searchKeyword);
						intent.putExtra("stype", ib.ktype);
						startActivity(intent);
					}
				}
			}
		});
	}

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the IME search action starts a search. Returning false leaves the editor's
			// default handling in place.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
				}
				String content = searchEditText.getText().toString().trim();
				searchEditText.setSelection(content.length());
				// Uses searchKeyword, the space-stripped value from the watcher, not the trimmed
				// content. An empty stype marks a free-text search.
				if (!TextUtils.isEmpty(searchKeyword)) {
					Intent intent = new Intent(DocSearchActivity.this,
							DocSearchResultActivity.class);
					intent.putExtra("skey", searchKeyword);
					intent.putExtra("stype", "");
					startActivity(intent);
				}
			}
			return false;
		}
	};

	public void onEventMainThread(DocSearchSuggestListResponseBean response) {
		if (response == null || response.requestParams.posterClass != DocSearchActivity.class) {
			return;
		}
		if (response.status != 0) {
			return;
		}
		List<DocSearchSuggestListInternalResponseBean> datas =  response.data;
		// On empty data the list stays hidden, as afterTextChanged left it, and suggestList keeps
		// its previous entries.
		if (datas==null||datas.isEmpty()){
			return;
		}
		suggestListView.setVisibility(View.VISIBLE);
		// Contents are swapped in place and then the adapter is notified.
		suggestList.clear();
		suggestList.addAll(datas);
		suggestAdapter.notifyDataSetChanged();
	}
}
