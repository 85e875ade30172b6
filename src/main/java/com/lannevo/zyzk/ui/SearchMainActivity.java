/*
 * Runs a search screen: a text box, a five-tab ViewPager of result fragments, and two grids of
 * suggested keywords. The shared keyword field is filled from the "keywords" intent extra, from
 * typing, from the keyboard's search action or from a grid tap. Searching casts the fragment at
 * the pager's current position to KeywordListener and calls setKeyword with it; selecting another
 * page sends the same field to that page. The hot-word and history-word grids are requested over
 * HTTP only when no keyword came in with the intent. Their replies come back through the two
 * onEventMainThread handlers, which act only on responses whose posterClass is this activity.
 */
package com.lannevo.zyzk.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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
import android.widget.TextView;

import com.cytavo.official.widget.tablayout.CommonTabLayout;
import com.cytavo.official.widget.tablayout.listener.ITabEntity;
import com.cytavo.official.widget.tablayout.listener.OnTabSelectListener;
import com.cytavo.official.widget.tablayout.model.TabEntity;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.HotWordAdapter;
import com.lannevo.zyzk.fragments.FangjiSearchFragment;
import com.lannevo.zyzk.fragments.GujiSearchFragment;
import com.lannevo.zyzk.fragments.KeywordListener;
import com.lannevo.zyzk.fragments.PianfangSearchFragment;
import com.lannevo.zyzk.fragments.YianSearchFragment;
import com.lannevo.zyzk.fragments.ZhongYaoSearchFragment;
import com.lannevo.zyzk.http.responsebean.HistoryWordListResponseBean;
import com.lannevo.zyzk.http.responsebean.HotWordListResponseBean;
import com.lannevo.zyzk.model.HotWord;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.widget.GridViewForListView;

import java.util.ArrayList;
import java.util.List;

import common.http.api.config.ApiUrls;

public class SearchMainActivity extends BaseActivity implements View.OnClickListener {
	private View cancelView;
	private ImageView deleteButton;
	private EditText searchEditText;
	private ViewPager viewPager;
	private CommonTabLayout tabLayout;
	private LinearLayout hotWordLayout;
	private GridViewForListView hotWordGrid;
	private LinearLayout historyWordLayout;
	private GridViewForListView historyWordGrid;
	/**
	 * Current search term, written by the text watcher, the search action and both grid taps, and
	 * read when a page is selected. It stays null if the intent has no "keywords" extra and the
	 * user has not typed, and null is then what a newly selected page receives.
	 */
	private String keyword;
	/**
	 * Index i of titles, tabItems and fragments names one tab, so the three must keep the same
	 * order and length.
	 */
	private String[] titles = { "古籍", "医案", "方剂", "中药", "秘方" };
	/**
	 * Every entry is cast to KeywordListener before setKeyword is called, so each fragment added
	 * here must implement it.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<>();
	private ArrayList<ITabEntity> tabItems = new ArrayList<>();
	private List<HotWord> hotWords = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search1);
		initViews();
		setListeners();
	}

	private void initViews() {
		cancelView = findViewById(R.id.cancelLayout);
		deleteButton = (ImageView) findViewById(R.id.del_btn);
		searchEditText = (EditText) findViewById(R.id.search_content);
		searchEditText.setFocusable(true);
		searchEditText.setFocusableInTouchMode(true);
		searchEditText.requestFocus();
		searchEditText.requestFocusFromTouch();
		
		tabLayout = (CommonTabLayout) findViewById(R.id.tab_layout);
		// The tab bar stays hidden until there is something to show: a keyword from the intent, a
		// page change, a submitted search or a grid tap makes it visible.
		tabLayout.setVisibility(View.GONE);
		viewPager = (ViewPager) findViewById(R.id.vp_job_field_secret);
		tabItems.add(new TabEntity(titles[0], 0, 0));
		tabItems.add(new TabEntity(titles[1], 0, 0));
		tabItems.add(new TabEntity(titles[2], 0, 0));
		tabItems.add(new TabEntity(titles[3], 0, 0));
		tabItems.add(new TabEntity(titles[4], 0, 0));

		fragments.add(new GujiSearchFragment());
		fragments.add(new YianSearchFragment());
		fragments.add(new FangjiSearchFragment());
		fragments.add(new ZhongYaoSearchFragment());
		fragments.add(new PianfangSearchFragment());

		// Keeps up to two pages on each side of the current one alive, so nearby tabs are not
		// rebuilt on every swipe.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new SearchPagerAdapter(getSupportFragmentManager()));
		tabLayout.setTabData(tabItems);
		// Tab and pager both start at the "index" extra, default 0. The posted runnable below
		// reads fragments.get(index), so the value must lie in 0..4.
		final int index = getIntent().getIntExtra("index", 0);
		tabLayout.setCurrentTab(index);
		viewPager.setCurrentItem(index, false);
		keyword = getIntent().getStringExtra("keywords");
		if (!TextUtils.isEmpty(keyword)) {
			tabLayout.setVisibility(View.VISIBLE);
			searchEditText.setText(keyword);
			// The pager creates its fragments at its first layout; the tab searches once it is
			// there to receive the reply.
			final String searchWord = keyword;
			viewPager.post(new Runnable() {
				@Override
				public void run() {
					((KeywordListener) fragments.get(index)).setKeyword(searchWord);
				}
			});
		}
		// A tab tap only moves the pager, with animation. The pager's onPageSelected then updates
		// the tab bar and sends the keyword.
		tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			
			@Override
			public void onTabSelect(int position) {
				viewPager.setCurrentItem(position, true);
			}
			
			@Override
			public void onTabReselect(int position) {
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			// Runs for tab taps and swipes alike. The new page gets whatever is in keyword, which
			// the text watcher updates on every edit, so switching tabs searches the box's current
			// text even if it was never submitted.
			@Override
			public void onPageSelected(int arg0) {
				tabLayout.setVisibility(View.VISIBLE);
				tabLayout.setCurrentTab(arg0);
				((KeywordListener)fragments.get(arg0)).setKeyword(keyword);
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});
		
		hotWordLayout = (LinearLayout) findViewById(R.id.ll_hotword);
		hotWordGrid = (GridViewForListView) findViewById(R.id.grid_hotword);
		historyWordLayout = (LinearLayout) findViewById(R.id.ll_historyword);
		historyWordGrid = (GridViewForListView) findViewById(R.id.grid_historyword);
		// Suggestions load only for an empty start. The history request also needs a signed-in
		// user; otherwise its panel is hidden.
		if (TextUtils.isEmpty(keyword)) {
			loadHotWords();
			//未登录时不显示历史记录
			if (VisitApp.currentUser != null) {
				loadHistoryWords();
			} else {
				historyWordLayout.setVisibility(View.GONE);
			}
		} else {
			hotWordLayout.setVisibility(View.GONE);
		}
	}

	private void setListeners() {
		cancelView.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		searchEditText.setOnEditorActionListener(editorActionListener);
		searchEditText.addTextChangedListener(new TextWatcher() {
			private int length;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Removes only the plain space character, not tabs or other whitespace. For
				// example, "a b " becomes "ab".
				keyword = s.toString().replace(" ", "");
				length = keyword.length();
				// The delete button follows the stripped length, so a box holding only spaces
				// hides it.
				if (length > 0) {
					deleteButton.setVisibility(View.VISIBLE);
				} else {
					deleteButton.setVisibility(View.GONE);
				}
			}
		});
	}

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the search action is handled. Returning false at the end lets the editor go on
			// with its default handling for every action.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
				}
				// Unlike the text watcher, this trims only the ends, so inner spaces stay in the
				// submitted keyword: " a b " is searched as "a b".
				String key = searchEditText.getText().toString().trim();
				// The trimmed length is never longer than the text, so the caret position stays in
				// range.
				searchEditText.setSelection(key.length());
				keyword = key;
				// An empty or blank submission still sets keyword to "", but it sends nothing and
				// leaves the panels as they are.
				if (!TextUtils.isEmpty(keyword)) {
					hotWordLayout.setVisibility(View.GONE);
					tabLayout.setVisibility(View.VISIBLE);
					int index = viewPager.getCurrentItem();
					((KeywordListener) fragments.get(index)).setKeyword(keyword);
				}
			}
			return false;
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancelLayout:
			onBackPressed();
			break;
		case R.id.del_btn:
			// Clearing the text fires the text watcher, which sets keyword to "" and hides this
			// button.
			searchEditText.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds the hot-word grid from a successful, non-empty reply. A failed or empty reply leaves
	 * the grid unset. The click listener captures this reply's data list, so grid positions map
	 * straight into it.
	 */
	public void onEventMainThread(final HotWordListResponseBean response) {
		if (response != null
				&& response.requestParams.posterClass == SearchMainActivity.class) {
			if (response.status == 0) {
				if (response.data != null && !response.data.isEmpty()) {
					HotWordAdapter adapter = new HotWordAdapter(this, response.data);
					hotWordGrid.setAdapter(adapter);
					hotWordGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							hotWordLayout.setVisibility(View.GONE);
							HotWord hotWord = response.data.get(position);
							// setText runs the text watcher, which stores the spaceless text in
							// keyword. The assignment below then replaces it with the raw tjkey,
							// so the search uses the word exactly as received.
							searchEditText.setText(hotWord.tjkey);
							searchEditText.setSelection(hotWord.tjkey.length());
							keyword = hotWord.tjkey;
							if (!TextUtils.isEmpty(keyword)) {
								tabLayout.setVisibility(View.VISIBLE);
								int index = viewPager.getCurrentItem();
								((KeywordListener) fragments.get(index)).setKeyword(keyword);
							}
						}
					});
				}
			}
		}
	}
	
	/**
	 * Same steps as the hot-word handler, but for the history grid and HistoryWordListResponseBean
	 * replies. It uses the same adapter class and the same HotWord entries.
	 */
	public void onEventMainThread(final HistoryWordListResponseBean response) {
		if (response != null
				&& response.requestParams.posterClass == SearchMainActivity.class) {
			if (response.status == 0) {
				if (response.data != null && !response.data.isEmpty()) {
					HotWordAdapter adapter = new HotWordAdapter(this, response.data);
					historyWordGrid.setAdapter(adapter);
					historyWordGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Only the hot-word panel is hidden here; the history panel stays
							// visible.
							hotWordLayout.setVisibility(View.GONE);
							HotWord hotWord = response.data.get(position);
							searchEditText.setText(hotWord.tjkey);
							searchEditText.setSelection(hotWord.tjkey.length());
							keyword = hotWord.tjkey;
							if (!TextUtils.isEmpty(keyword)) {
								tabLayout.setVisibility(View.VISIBLE);
								int index = viewPager.getCurrentItem();
								((KeywordListener) fragments.get(index)).setKeyword(keyword);
							}
						}
					});
				}
			}
		}
	}
	
	/**
	 * Fires a GET with fixed query parameters and no error tip. The reply reaches
	 * onEventMainThread(HistoryWordListResponseBean). It is called only when a user is signed in.
	 */
	private void loadHistoryWords() {
		ConfigOption option = new ConfigOption();
		option.showErrorTip = false;
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.HISTORY_WORD_LIST_URL
				+ "?kindkey=searchkey&origin=all&zlnumber=16",
				HistoryWordListResponseBean.class, this, option);
	}

	/**
	 * Same request pattern as loadHistoryWords, against the hot-word URL with an extra datetype
	 * parameter. The reply reaches the HotWordListResponseBean handler.
	 */
	private void loadHotWords() {
		ConfigOption option = new ConfigOption();
		option.showErrorTip = false;
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.HOT_WORD_LIST_URL
				+ "?kindkey=searchkey&datetype=signalday&origin=all&zlnumber=16",
				HotWordListResponseBean.class, this, option);
	}

	/**
	 * getCount returns fragments.size() and titles is read by the same position, so both must
	 * cover the same indices.
	 */
	private class SearchPagerAdapter extends FragmentPagerAdapter {

		public SearchPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}
}
