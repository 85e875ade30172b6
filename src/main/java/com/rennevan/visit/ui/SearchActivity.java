/*
 * Searches the current doctor's patients as the user types and lists the matches, and tapping a
 * match opens that patient's detail screen. Each text change strips spaces, hides the suggestion
 * list and, for a non-empty keyword, sends a GET request tagged with this activity. The EventBus
 * handler for PatientListResponseBean then refills the shared patientList and shows the list
 * again. onCreate must run initViews before bindListeners, because the listeners are attached to
 * the views that initViews looks up.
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
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import app.adapter.PatientAdapter;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.responseBean.PatientListInternalResponseBean;
import com.rennevan.visit.http.responseBean.PatientListResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	
	
	private EditText searchEditText;
	
	private View cancelView;
	
	
	private PatientAdapter suggestAdapter;
	
	private ListView suggestListView;
	
	private ImageView deleteButton;
	
	/**
	 * Last typed text with every space removed; for example "li ming" becomes "liming".
	 */
	private String searchKeyword;
		
	/**
	 * Backing list shared with suggestAdapter, so it is cleared and refilled in place. Its indices
	 * match ListView positions because no header is added.
	 */
	List<PatientListInternalResponseBean> patientList = new ArrayList<PatientListInternalResponseBean>();
	

	private void initViews() {
		cancelView = findViewById(R.id.cancelLayout);
		
		deleteButton = (ImageView) findViewById(R.id.del_btn);
		
		searchEditText = (EditText) findViewById(R.id.search_content);
		searchEditText.setFocusable(true);// 让EditText获取焦点
		searchEditText.setFocusableInTouchMode(true);
		// 请求焦点
		searchEditText.requestFocus();
		searchEditText.requestFocusFromTouch();
		
		suggestListView = (ListView) findViewById(R.id.suggest_listview);
		
		suggestAdapter = new PatientAdapter(this, patientList);
		suggestListView.setAdapter(suggestAdapter);
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case  R.id.cancelLayout:
			onBackPressed();
			break;
		case R.id.del_btn:
			// Clearing the text triggers afterTextChanged with an empty keyword, which hides this
			// button and the list and sends no request.
			this.searchEditText.setText("");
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
	
	public void onEventMainThread(PatientListResponseBean response) {
		if (response == null) {
			return;
		}
		// Responses reach every subscriber, so only those whose request was posted by this class
		// are used.
		if (response.requestParams.posterClass != SearchActivity.class) {
			return;
		}

		if (response.status != 0) {
			return;
		}

		List<PatientListInternalResponseBean> datas = response.data;
		// A null or empty result leaves the list hidden, since each keystroke already hid it, and
		// the previous entries stay in patientList.
		if (datas != null && !datas.isEmpty()) {
			suggestListView.setVisibility(View.VISIBLE);
			patientList.clear();
			patientList.addAll(datas);
			suggestAdapter.notifyDataSetChanged();
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PatientListInternalResponseBean patient = patientList.get(position);
		if (patient != null) {
			Intent intent = new Intent(this, PatientDetailMainActivity.class);
			intent.putExtra("uid", patient.uid);
			intent.putExtra("bdocuid", patient.bdocuid);
			startActivity(intent);
		}
	}
	
	private OnEditorActionListener editorActionListener = new OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the keyboard's search action is handled; returning false lets the default
			// editor handling continue.
			if(actionId == EditorInfo.IME_ACTION_SEARCH){
				//隐藏软键盘
				InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm.isActive()){
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				String content =  SearchActivity.this.searchEditText.getText().toString().trim();

				// Places the cursor at the trimmed length, which is the end of the text only when
				// the text has no leading or trailing spaces.
				SearchActivity.this.searchEditText.setSelection(content.length());
			}
			return false;
		}
	}; 
	
	private void bindListeners() {	
		cancelView.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		suggestListView.setOnItemClickListener(this);
		searchEditText.setOnEditorActionListener(editorActionListener);
		searchEditText.addTextChangedListener(new TextWatcher() {			
			private int keywordLength;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				searchKeyword = s.toString().replace(" ", "");
				keywordLength = searchKeyword.length();
				// Uses the space-stripped length, so text made only of spaces counts as empty and
				// hides the delete button.
				if (keywordLength > 0) {
					deleteButton.setVisibility(View.VISIBLE);
				} else {
					deleteButton.setVisibility(View.GONE);
				}
				
				// Hidden before each request so stale matches are not shown; the response handler
				// makes it visible again.
				suggestListView.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(searchKeyword)) {									
					ConfigOption option = new ConfigOption();
					option.showErrorTip = false;	
					// Always asks for up to 1000 matches starting at offset 0, with the keyword
					// appended minus its spaces.
					String url = ApiUrls.PATIENT_SEARCH_URL + "?docuid=" + VisitApp.getCurrentUser().getUid()
							+ "&skey=" + searchKeyword + "&start=" + 0 + "&size=" + 1000;
					mHttpExecutor.executeGetRequest(url, PatientListResponseBean.class, SearchActivity.this, option);
				} 
			}
		});
		
	}
}
