/*
 * Runs a two-stage search screen: each edit of the search field sends a suggestion request, and a
 * search request runs when a suggestion is picked or the keyboard search action fires. Responses
 * arrive in the two onEventMainThread methods. Each keeps only responses posted by this class with
 * status 0, then refills its shared list and swaps which ListView is visible. The text watcher
 * rewrites the keyword field on every edit. The suggestionPicked flag ties the pick handler to
 * that watcher, so filling in a suggestion does not start another suggestion request. Tapping a
 * result opens the detail screen with that item.
 */
package com.rennevan.visit.ui;

import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.YfItemAdapter;
import app.adapter.YfSearchSuggestAdapter;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.responseBean.YfItemListResponseBean;
import com.rennevan.visit.http.responseBean.YfSearchSuggestListResponseBean;
import com.rennevan.visit.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class YfSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private View cancelView;

	private ImageView delButton;
	private EditText searchEditText;
	/**
	 * Shows search results through itemAdapter; its item taps go to this activity's onItemClick.
	 */
	private ListView suggestListView;
	/**
	 * Shows suggestions through suggestAdapter; hidden at start and again after every edit or
	 * pick.
	 */
	private ListView suggestResultListView;

	private YfItemAdapter itemAdapter;
	private YfSearchSuggestAdapter suggestAdapter;

	/**
	 * Field text with every space removed, set by the text watcher; both search paths send this
	 * value, not the raw field text.
	 */
	private String keyword;

	/**
	 * One-shot flag: set before a picked suggestion is written into the field so the resulting
	 * text change skips the suggestion request, then cleared by the watcher.
	 */
	private boolean suggestionPicked = false;

	/**
	 * Backing list of itemAdapter, cleared and refilled in place so the adapter keeps the same
	 * list reference.
	 */
	List<YfItemListResponseBean.YfItemListInternalResponseBean> items = new ArrayList<YfItemListResponseBean.YfItemListInternalResponseBean>();
	List<YfSearchSuggestListResponseBean.YfSearchSuggestListInternalResponseBean> suggestions = new ArrayList<YfSearchSuggestListResponseBean.YfSearchSuggestListInternalResponseBean>();

	@Override
	public void onClick(View v) {
		// del_btn clears the field, and the text watcher then hides the delete button and sends a
		// suggestion request with an empty keyword; cancelLayout acts as Back.
		int id = v.getId();
		switch (id) {
			case R.id.del_btn:
				searchEditText.setText("");
				break;
			case R.id.cancelLayout:
				onBackPressed();
				break;
		}
	}

	private void initViews() {
		cancelView = findViewById(R.id.cancelLayout);

		delButton = (ImageView) findViewById(R.id.del_btn);
		searchEditText = (EditText) findViewById(R.id.search_content);
		searchEditText.setHint("输入症状、功效、药方名称或药材名称");
		searchEditText.setFocusable(true);
		searchEditText.setFocusableInTouchMode(true);
		searchEditText.requestFocus();
		searchEditText.requestFocusFromTouch();

		suggestListView = (ListView) findViewById(R.id.suggest_listview);

		itemAdapter = new YfItemAdapter(this, items);
		suggestListView.setAdapter(itemAdapter);

		suggestResultListView = (ListView) (findViewById(R.id.suggest_listview1));
		// Stays hidden until a non-empty suggestion response arrives.
		suggestResultListView.setVisibility(View.GONE);

		suggestAdapter = new YfSearchSuggestAdapter(this, suggestions);
		suggestResultListView.setAdapter(suggestAdapter);

		suggestResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Must be set before setText below, because setText runs afterTextChanged
				// synchronously and that call has to see the flag.
				suggestionPicked = true;
				suggestResultListView.setVisibility(View.GONE);

				YfSearchSuggestListResponseBean.YfSearchSuggestListInternalResponseBean suggestInfo =
						suggestions.get(position);
				// A suggestion with a null name only hides the list, and the flag stays set until
				// the next edit clears it without requesting suggestions.
				if (suggestInfo.sname != null) {
					// This setText updates keyword through the watcher, so the check below sees
					// the suggestion name with spaces removed; a name "a b" gives keyword "ab".
					searchEditText.setText(suggestInfo.sname);
					searchEditText.setSelection(suggestInfo.sname.length());
					searchEditText.getText().toString().trim();
					if (!TextUtils.isEmpty(keyword)) {
						// The search sends keyword as the skey query parameter and passes no
						// ConfigOption.
						mHttpExecutor.executeGetRequest(ApiUrls.YF_ITEM_SEARCH_URL + "?skey=" + keyword,
								YfItemListResponseBean.class, YfSearchActivity.this, null);
					}
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run first because bindListeners attaches handlers to the views it looks
		// up.
		setContentView(R.layout.layout_search);
		initViews();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onEventMainThread(YfItemListResponseBean responseBean) {
		// Skips null responses, responses to requests posted by other classes and non-zero status;
		// an empty or null result list shows a no-results toast and leaves the old results on
		// screen.
		if (responseBean == null) {
			return;
		}
		if (responseBean.requestParams.posterClass != YfSearchActivity.class) {
			return;
		}
		if (responseBean.status != 0) {
			return;
		}
		List<YfItemListResponseBean.YfItemListInternalResponseBean> data = responseBean.data;
		if (data != null && !data.isEmpty()) {
			// Results replace the suggestion list on screen.
			suggestListView.setVisibility(View.VISIBLE);
			suggestResultListView.setVisibility(View.GONE);
			items.clear();
			items.addAll(data);
			itemAdapter.notifyDataSetChanged();
		} else {
			ToastUtils.showToast(getApplicationContext(), "未查询到结果");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens YfDetailActivity with the tapped item under the extra key "yfdetail"; a null entry
		// opens nothing.
		YfItemListResponseBean.YfItemListInternalResponseBean item = items.get(position);
		if (item != null) {
			Intent intent = new Intent(this, YfDetailActivity.class);
			intent.putExtra("yfdetail", item);
			startActivity(intent);
		}
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		cancelView.setOnClickListener(this);
		delButton.setOnClickListener(this);
		suggestListView.setOnItemClickListener(this);
		searchEditText.setOnEditorActionListener(editorActionListener);
		searchEditText.addTextChangedListener(new TextWatcher() {

			private int length;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every space is stripped, not just the ends: "  a b " becomes "ab" with length 2,
				// which shows the delete button.
				keyword = s.toString().replace(" ", "");
				length = keyword.length();
				if (length > 0) {
					delButton.setVisibility(View.VISIBLE);
				} else {
					delButton.setVisibility(View.GONE);
				}
				// Any edit hides the suggestion list; it comes back only when the suggestion
				// response for the new text arrives.
				suggestResultListView.setVisibility(View.GONE);

				if (suggestionPicked) {
					suggestionPicked = false;
				} else {
					// Suggestion requests turn showErrorTip off, while search requests pass no
					// option; the request is sent even when the keyword is empty.
					ConfigOption option = new ConfigOption();
					option.showErrorTip = false;
					mHttpExecutor.executeGetRequest(ApiUrls.YF_SEARCH_SUGGEST_URL + "?skey=" + keyword,
							YfSearchSuggestListResponseBean.class, YfSearchActivity.this, option);
				}

			}
		});
	}

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the search action is handled; every other action falls through to return false.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// 隐藏软键盘
				InputMethodManager imm =
						(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				// The trimmed local text only places the cursor; the request below uses the
				// space-stripped keyword field.
				final String keyword = searchEditText.getText().toString().trim();
				searchEditText.setSelection(keyword.length());
				if (!TextUtils.isEmpty(YfSearchActivity.this.keyword)) {
					mHttpExecutor.executeGetRequest(ApiUrls.YF_ITEM_SEARCH_URL + "?skey=" + YfSearchActivity.this.keyword,
							YfItemListResponseBean.class, YfSearchActivity.this, null);
				}
			}
			// Returning false leaves the action unconsumed, so the default handling still runs.
			return false;
		}
	};

	public void onEventMainThread(YfSearchSuggestListResponseBean responseBean) {
		// Same filters as the item response, but an empty or null suggestion list changes nothing
		// and shows no message.
		if (responseBean == null) {
			return;
		}
		if (responseBean.requestParams.posterClass != YfSearchActivity.class) {
			return;
		}
		if (responseBean.status != 0) {
			return;
		}
		List<YfSearchSuggestListResponseBean.YfSearchSuggestListInternalResponseBean> data =
				responseBean.data;
		if (data != null && !data.isEmpty()) {
			// Suggestions replace the results on screen until an edit or a pick hides them.
			suggestListView.setVisibility(View.GONE);
			suggestResultListView.setVisibility(View.VISIBLE);
			suggestions.clear();
			suggestions.addAll(data);
			suggestAdapter.notifyDataSetChanged();
		}
	}
}
