/*
 * Searches inside one book, identified by the "buuid" intent extra, and lets the user pick a hit.
 * Typing updates the space-stripped keyword and the delete button. The keyboard's search action
 * resets the offset and posts a request. Replies arrive through onEventMainThread, which fills the
 * shared results list that the adapter draws. startOffset drives paging: a new search or a
 * pull-to-refresh sets it to 0 so the next reply replaces the list, load-more keeps it so the
 * reply is appended, and each accepted reply moves it on by 10. Tapping a hit posts that hit on
 * EventBus and closes the screen.
 */
package com.lannevo.zyzk.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.GujiReaderSearchAdapter;
import com.lannevo.zyzk.http.requestbean.GujiReaderSearchRequestBean;
import com.lannevo.zyzk.http.responsebean.GujiReaderSearchListResponseBean;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.ui.BaseActivity;
import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Guji reader search
 */
public class GujiReaderSearchActivity  extends BaseActivity implements View.OnClickListener {
    // views
    private View cancelView;
    private ImageView deleteButton;
    private EditText searchEditText;
    private String keyword;
    private ListView listView;
    private GujiReaderSearchAdapter adapter;
    /**
     * Shared with the adapter by reference, so it is only cleared and appended in place, never
     * reassigned; a new list object would leave the adapter drawing the old one.
     */
    private List<GujiReaderSearchListResponseBean.GujiReaderSearchListInternalResponseBean> results = new ArrayList<>();
    private String bookUuid;
    /**
     * Start index for the next page request. At 0 the next accepted reply clears the list first.
     * After two accepted replies it is 20.
     */
    private int startOffset;

    private void initViews() {
        cancelView = findViewById(R.id.cancelLayout);
        deleteButton = (ImageView) findViewById(R.id.del_btn);
        searchEditText = (EditText) findViewById(R.id.search_content);
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
        searchEditText.requestFocusFromTouch();
        mRefreshLayout = (RefreshLayout) findViewById(R.id.rfl);
        // The pull header and the load-more footer are both tinted with the orange colour
        // resource.
        MaterialHeader header = new MaterialHeader(VisitApp.getInstance());
        header.setColorSchemeResources(R.color.orange);
        BallPulseFooter footer = new BallPulseFooter(VisitApp.getInstance());
        footer.setAnimatingColor(getResources().getColor(R.color.orange));
        mRefreshLayout.setRefreshHeader(header);
        mRefreshLayout.setRefreshFooter(footer);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Refresh restarts at the first page, so the reply clears the old hits. Passing
                // false suppresses error tips for this background reload.
                startOffset = 0;
                search(keyword, false);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Keeps startOffset as it is, so the request asks for the page after those already
                // shown, for example start 10 after the first page.
                search(keyword, false);
            }
        });
        listView = (ListView) findViewById(R.id.lv_content);
        adapter = new GujiReaderSearchAdapter(this, results);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GujiReaderSearchListResponseBean.GujiReaderSearchListInternalResponseBean bean =
                        results.get(position);
                // Hands the chosen hit to any EventBus subscriber for this bean type, then closes
                // the search screen.
                EventBus.getDefault().post(bean);
                finish();
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
        setContentView(R.layout.layout_search_guji_reader);
        // Sent with every search request as buuid, which scopes the search to this book.
        bookUuid = this.getIntent().getStringExtra("buuid");
        initViews();
        bindListeners();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Drops replies that are null, that were posted by another class, or that have a non-zero
     * status. The offset grows by 10 per accepted reply whatever the item count, so a reply of 3
     * items still moves it from 0 to 10.
     */
    public void onEventMainThread(GujiReaderSearchListResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }
        if (responseBean.requestParams.posterClass != GujiReaderSearchActivity.class) {
            return;
        }
        if (responseBean.status != 0) {
            return;
        }
        // An offset of 0 means a fresh search or a refresh, so the earlier hits must go before the
        // new page is added.
        if (startOffset == 0) {
            results.clear();
        }
        results.addAll(responseBean.data);
        // The adapter gets the keyword that produced these results along with the new data.
        adapter.setKeyword(keyword);
        adapter.notifyDataSetChanged();
        startOffset += 10;
    }
    /**
     * bind listeners
     */
    private void bindListeners() {
        cancelView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // 设置搜索监听
        searchEditText.setOnEditorActionListener(editorActionListener);
        searchEditText.addTextChangedListener(new TextWatcher() {
            private int keywordLength;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // 过滤空格
                keyword = s.toString().replace(" ", "");
                keywordLength = keyword.length();
                if (keywordLength > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Reacts only to IME_ACTION_SEARCH. It hides the keyboard, puts the cursor at the end and
     * searches from offset 0 with error tips on. Text that is empty after trimming sends no
     * request. It returns false, so the event is not consumed.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                // 隐藏软键盘，开始搜索
                String keywordString = searchEditText.getText().toString().trim();
                searchEditText.setSelection(keywordString.length());
                keyword = keywordString;
                if (!TextUtils.isEmpty(keyword)) {
                    startOffset = 0;
                    search(keyword, true);
                }
            }
            return false;
        }
    };
    /**
     * search
     */
    private void search(String skey, boolean showErrorTip) {
        // Page size 10 matches the step of 10 in onEventMainThread. The start comes from
        // startOffset, so callers must set the offset before calling.
        GujiReaderSearchRequestBean requestBean = new GujiReaderSearchRequestBean();
        requestBean.skey = skey;
        requestBean.size = 10;
        requestBean.start = startOffset;
        requestBean.buuid = bookUuid;
        ConfigOption option = new ConfigOption();
        option.showErrorTip = showErrorTip;
        // The reply arrives later on EventBus; passing this marks it with the posterClass that
        // onEventMainThread checks.
        VisitApp.getInstance().httpExecutor.executePostRequest(ApiUrls.GUJI_READER_SEARCH, requestBean, GujiReaderSearchListResponseBean.class, this, option);
    }
}
