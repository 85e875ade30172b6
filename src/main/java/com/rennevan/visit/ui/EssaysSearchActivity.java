/*
 * Searches essays as the user types: each text change strips spaces, toggles the clear button,
 * hides the result list and, when a keyword remains, requests the search endpoint for the current
 * user. A matching EssaysSearchListResponseBean posted by this class refills the shared results
 * list and shows it, and tapping a row opens that essay's detail screen by id. The IME search key
 * sends no request of its own; it hides the keyboard and moves the cursor.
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

import app.adapter.EssaysListAdapter;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.responseBean.EssaysListResponseBean;
import com.rennevan.visit.http.responseBean.EssaysSearchListResponseBean;
import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

public class EssaysSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private EditText searchEdit;
	private View cancelView;
	private ImageView clearButton;
	private ListView suggestList;

	/**
	 * Shared with suggestAdapter and refilled in place, so positions in onItemClick index directly
	 * into it.
	 */
	List<EssaysListResponseBean.EssaysListInternalResponseBean1> results = new ArrayList<EssaysListResponseBean.EssaysListInternalResponseBean1>();

	// 定义Adapter和listView用于展示搜索内容
	private EssaysListAdapter suggestAdapter;

	/**
	 * Latest typed text with every space removed, set in afterTextChanged.
	 */
	private String keyword;

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// 定义点击取消或者点击 删除按钮
		cancelView = findViewById(R.id.cancelLayout);
		clearButton = (ImageView) findViewById(R.id.del_btn);
		// 定义搜索的EdidText
		searchEdit = (EditText) findViewById(R.id.search_content);
		searchEdit.setFocusable(true);
		searchEdit.setFocusableInTouchMode(true);
		searchEdit.requestFocus();
		searchEdit.requestFocusFromTouch();
		suggestList = (ListView) findViewById(R.id.suggest_listview);
		suggestAdapter = new EssaysListAdapter(this, results);
		suggestList.setAdapter(suggestAdapter);

	}

	/**
	 * 单击事件
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelLayout:
			// 关掉搜索页面
			onBackPressed();
			break;
		case R.id.del_btn:
			// Clearing the text fires afterTextChanged, which hides the clear button and the list
			// and sends no request.
			searchEdit.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search);
		initViews();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	//事件响应
	public void onEventMainThread(EssaysSearchListResponseBean response){
		if(response == null || response.requestParams.posterClass != EssaysSearchActivity.class){
			return;
		}
		
		switch(response.status){
		case 0:
			List<EssaysListResponseBean.EssaysListInternalResponseBean1> list = response.data;
			// Null or empty results return early, so the list stays hidden from the last text
			// change and the old rows remain in results.
			if(list == null || list.isEmpty()){
				return;
			}
			
			suggestList.setVisibility(View.VISIBLE);
			results.clear();
			results.addAll(list);
			suggestAdapter.notifyDataSetChanged();
		
			break;
		default:
			break;
		}
	}

	// 点击下拉列表跳转到详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EssaysListResponseBean.EssaysListInternalResponseBean1 essaysListInternalResponseBean = results.get(position);
		if(essaysListInternalResponseBean != null){
			Intent intent = new Intent(this, EssaysDetailActivity.class);
			intent.putExtra("esid", essaysListInternalResponseBean.id);
			startActivity(intent);
		}
	}

	// 设置监听
	private void bindListeners() {

		cancelView.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		suggestList.setOnItemClickListener(this);
		// 点击搜索
		searchEdit.setOnEditorActionListener(editorActionListener);
		// TextChangedListener
		searchEdit.addTextChangedListener(new TextWatcher() {

			private int textLength;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Removes every space, not just outer ones: "a b " becomes "ab".
				keyword = s.toString().replace(" ", "");
				textLength = keyword.length();
				if (textLength > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
				// The list stays hidden until a non-empty response arrives after this edit.
				suggestList.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(keyword)) {
					ConfigOption option = new ConfigOption();
					// Failed searches while typing show no error tip.
					option.showErrorTip = false;
					// Fixed window of start=0 and size=1000; each non-empty edit sends a new
					// request, so responses can arrive once per keystroke.
					mHttpExecutor.executeGetRequest(ApiUrls.ESSAYS_SEARCH + "?uid=" + VisitApp.getCurrentUser().getUid() + "&skey=" + keyword + "&start=0" + "&size=1000", EssaysSearchListResponseBean.class, EssaysSearchActivity.this, option);
				}
			}
		});
	}

	// EdidText监听输入法的回车键
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {

				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				// The cursor goes to the length of the trimmed text, which is the end of the field
				// when the text has no surrounding spaces.
				String text = searchEdit.getText().toString().trim();
				searchEdit.setSelection(text.length());
			}
			// Returning false lets the default editor action handling run as well.
			return false;
		}
	};

}
