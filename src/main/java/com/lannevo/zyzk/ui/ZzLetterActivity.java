/*
 * Shows an alphabetical, pull-to-refresh list of entries that belong to one department or one body
 * part, with a touch letter bar on the right for jumping between groups. The launching Intent
 * supplies the source kind, its uuid and the screen title. Each load issues a GET request, and the
 * result arrives in onEventMainThread, filtered by posterClass so that responses requested by
 * other screens are ignored. showGroups then buckets the entries by their first pinyin letter into
 * the shared groupNames/groupDetails lists, which the adapter renders. It also records each
 * group's flattened row position so that the letter bar can scroll straight to it.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.ContactsExpandableAdapter;
import com.lannevo.zyzk.http.responsebean.LetterListResponseBean;
import com.lannevo.zyzk.http.responsebean.LetterListResponseBean.Details;
import com.lannevo.zyzk.http.responsebean.LetterListResponseBean.LetterListInternalResponseBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.NoNetworkEvent;
import com.rennevan.visit.http.RequestStatusEvent;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.widget.RightCharacterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.http.api.config.ApiUrls;

/**
 * Suppresses Android Lint's check for findViewById calls that reuse the same id.
 */
@SuppressLint("CutPasteId")
public class ZzLetterActivity extends BaseActivity {
	
	private int sourceType;//0:默认  1:科室 2:部位
	/**
	 * Sent as the depuuid or stbwuuid query parameter, depending on sourceType.
	 */
	String uuid;
	
	private PullToRefreshExpandableListView pullToRefreshListView;
    private ExpandableListView expandableListView;
    private ContactsExpandableAdapter letterAdapter;
    /**
     * Owned by this activity but shared by reference with letterAdapter, so they are cleared and
     * refilled in place rather than replaced.
     */
    private List<String> groupNames = new ArrayList<String>();
    private List<List<Details>> groupDetails = new ArrayList<List<Details>>();
    private ArrayList<String> indexLetters = new ArrayList<String>();
    /**
     * Maps a group letter to its flattened row index, counting the group headers and the children
     * of earlier groups.
     */
    private Map<String, Integer> letterPositions = new HashMap<String, Integer>();

    private LinearLayout groupTitleLayout;
    private RightCharacterListView characterListView;
    private TextView indexTextView;
    
    class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		@Override
		public void onPullUpToRefresh(PullToRefreshBase p) {
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase p) {
			// Pull-down reloads the whole list; only PULL_FROM_START is enabled, so the pull-up
			// callback never fires.
			loadLetterList();
		}
	}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_letter, getIntent().getStringExtra("name"));
		
		// indexLetters must be filled before showGroups hands it to the letter bar, and the views
		// must exist before any response can arrive.
		initLetters();
		initViews();
		addListener();
		
		uuid = getIntent().getStringExtra("uuid");
		// "tag" defaults to 0, and loadLetterList sends a request only for 1 or 2.
		sourceType = getIntent().getIntExtra("tag", 0);
		loadLetterList();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
    
	List<LetterListInternalResponseBean> letterList = new ArrayList<LetterListResponseBean.LetterListInternalResponseBean>();
    public void onEventMainThread(LetterListResponseBean result) {
    	if (result == null
				|| result.requestParams.posterClass != ZzLetterActivity.class) {
			return;
		}
    	
    	switch (result.status) {
		case 0:
			List<LetterListInternalResponseBean> temp = result.data;
			// A null or empty result leaves the previously shown list untouched.
			if(temp != null && !temp.isEmpty()) {
				letterList.clear();
				letterList.addAll(temp);
				showGroups(letterList);
			}
			break;
		}
	}
    
    private void loadLetterList() {
    	switch (sourceType) {
		case 1:
			// Both requests name this activity as poster, which is what the posterClass checks in
			// the event handlers match against.
			VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.LETTER_LIST_BY_DEPARTMENT_URL + "?depuuid=" + uuid, LetterListResponseBean.class, this, null);
			break;

		case 2:
			VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.LETTER_LIST_BY_BODY_PART_URL + "?stbwuuid=" + uuid, LetterListResponseBean.class, this, null);
			break;
		}
	}
    
    private void initLetters() {
    	// Loads the 27 index strings from CommonUtils.getAlphabetIndex, the same set showGroups
    	// iterates to order the groups.
    	for(int i = 0; i < 27; i ++) {
    		indexLetters.add(CommonUtils.getAlphabetIndex(i));
    	}
    }
	
	private void initViews() {
		pullToRefreshListView = (PullToRefreshExpandableListView) findViewById(R.id.cardholder_listview);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setOnRefreshListener(new PullRefreshListener());
		
		expandableListView = pullToRefreshListView.getRefreshableView();
		characterListView = (RightCharacterListView) findViewById(R.id.pop_list);
		indexTextView = (TextView) findViewById(R.id.character_index);
		
		LayoutInflater mInflater = LayoutInflater.from(this);
		View emptyView = mInflater.inflate(R.layout.mycontacts_empty, null);
		
		expandableListView.setGroupIndicator(null);
		letterAdapter = new ContactsExpandableAdapter(this, groupNames, groupDetails);
		expandableListView.setAdapter(letterAdapter);
		
		
		groupTitleLayout = (LinearLayout)findViewById(R.id.group_title_layout);
		TextView groupTitle = (TextView) groupTitleLayout.findViewById(R.id.group_title);
	}
	
	private void addListener() {
		characterListView.setOnTouchingLetterChangedListener(new RightCharacterListView.OnLetterChangedListener() {

			@Override
			public void onLetterChangedAt(String s, int y) {
				if(hasLetter(s)) {
					// Header views sit before the first group, so their count is added to get the
					// ListView row.
					int position = getLetterPosition(s) + expandableListView.getHeaderViewsCount();
					expandableListView.setSelection(position);
				}
				// The big index overlay is shown even for letters with no group; onLetterChanged
				// hides it again.
				indexTextView.setText(s);
				indexTextView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLetterChanged(String s) {
				indexTextView.setVisibility(View.GONE);
			}
		});
		
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			// groups stay expanded: swallow group clicks
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
	            return true;
			}
		});
		
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Positions index the same groupDetails lists that the adapter displays, so they
				// line up with the tapped row.
				List<Details> _list = groupDetails.get(groupPosition);
				Details details = _list.get(childPosition);
				if(details != null) {
					Intent intent = new Intent(ZzLetterActivity.this, ZzDetailActivity.class);
					intent.putExtra("zzuuid", details.uuid);
					startActivity(intent);
				}
				// Returning false leaves the click unconsumed, so the list's default handling
				// still runs after the detail screen is started.
				return false;
			}
		});
	}
	
	@SuppressLint("DefaultLocale")
	private void showGroups(List<LetterListInternalResponseBean> lists) {
		if (lists == null) {
			return;
		}
		
		letterPositions.clear();
		groupDetails.clear();
		groupNames.clear();
		Map<String, List<LetterListResponseBean.Details>> temp = new HashMap<String, List<LetterListResponseBean.Details>>();
		for(int i = 0; i < lists.size(); i ++) {
			LetterListInternalResponseBean _temp = lists.get(i);
			// firstpy must be non-empty; substring(0, 1) throws on an empty string.
			String letter = _temp.firstpy.substring(0, 1);
			List<LetterListResponseBean.Details> _details;
			// Character.isLetter accepts any Unicode letter; letters are upper-cased so that "a"
			// and "A" share a bucket.
			if(Character.isLetter(letter.charAt(0))) {
				letter = letter.toUpperCase();
				if(temp.containsKey(letter)) {
					_details = temp.get(letter);
					// Several response entries with the same initial are merged into one bucket.
					_details.addAll(_temp.details);
					temp.put(letter, _details);
				} else {
					_details = new ArrayList<LetterListResponseBean.Details>();
					_details.addAll(_temp.details);
					temp.put(letter, _details);
				}
			} else {
				if(temp.containsKey("#")) {
					_details = temp.get("#");
					_details.addAll(_temp.details);
					temp.put(letter, _details);
				} else {
					_details = new ArrayList<LetterListResponseBean.Details>();
					_details.addAll(_temp.details);
					temp.put("#", _details);
				}
			}
		}
		int startSectionPosition = 0;
		int group = 0;
		// Groups are emitted in index order, and only for bucket keys that equal one of the 27
		// index strings; any other key is dropped.
		for(int i = 0; i < 27; i ++) {
			String letter = CommonUtils.getAlphabetIndex(i);
			if(temp.containsKey(letter)) {
				List<LetterListResponseBean.Details> listType = temp.get(letter);
				// Example: if A has 3 children and B has 2, then A maps to 0+0=0 and B maps to
				// 3+1=4 (the A header, three children, then the B header). This holds only because
				// every group is expanded.
				letterPositions.put(letter, startSectionPosition + group);
				groupNames.add(letter);
				groupDetails.add(listType);
				startSectionPosition += listType.size();
				group ++;
			}
		}
		
		// Every group is expanded after each rebuild so that the stored positions match the
		// visible rows.
		for (int i = 0; i < groupNames.size(); i++) {
			expandableListView.expandGroup(i);
		}
		characterListView.setLetters(indexLetters);
		characterListView.setVisibility(View.VISIBLE);
		letterAdapter.notifyDataSetChanged();
		expandableListView.setVisibility(View.VISIBLE);
	}
	
	private int getLetterPosition(String index) {
		// Falls back to 0 when the letter is missing, although the touch listener checks hasLetter
		// first.
		return letterPositions.containsKey(index) ? letterPositions.get(index) : 0;
	}
	
	private boolean hasLetter(String index) {
		return letterPositions.containsKey(index);
	}
	
	@Override
	public void onEventMainThread(RequestStatusEvent statusEvent) {
		if (statusEvent.requestParams.posterClass != ZzLetterActivity.class) {
			return;
		}

		switch (statusEvent.requestStatus) {
		case 0:
			break;
		case 1:
		case 2:
			// Statuses 1 and 2 both end the pull-to-refresh spinner; status 0 changes nothing.
			if(pullToRefreshListView != null)
				pullToRefreshListView.onRefreshComplete();
			break;
		}
	}
	
	@Override
	public void onEventMainThread(NoNetworkEvent noNetworkEvent) {
		// Without onRefreshComplete the pull header would stay in its refreshing state when no
		// network is available.
		closeLoadingDialog();
		
		if(pullToRefreshListView != null)
			pullToRefreshListView.onRefreshComplete();
	}
}
