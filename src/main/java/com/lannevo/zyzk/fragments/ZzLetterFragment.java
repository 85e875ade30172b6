/*
 * Loads every symptom, groups them by first pinyin letter into an always-expanded list, and lets a
 * side letter bar jump to a group; tapping a symptom opens ZzDetailActivity with its uuid.
 * onCreate registers with EventBus, builds the letters, wires views and listeners, then sends the
 * GET request. The reply arrives as an event and is filtered by posterClass. bindGroups refills
 * groupTitles, groupItems and groupPositions in place, because the adapter holds those same list
 * objects. Request status events drive the loading indicator and end pull-to-refresh.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.ContactsExpandableAdapter;
import com.lannevo.zyzk.http.responsebean.LetterListResponseBean;
import com.lannevo.zyzk.http.responsebean.LetterListResponseBean.Details;
import com.lannevo.zyzk.http.responsebean.LetterListResponseBean.LetterListInternalResponseBean;
import com.lannevo.zyzk.ui.ZzDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;
import com.rennevan.visit.http.NoNetworkEvent;
import com.rennevan.visit.http.RequestStatusEvent;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.widget.RightCharacterListView;
import com.rennevan.visit.widget.RightCharacterListView.OnLetterChangedListener;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 症状按字母：全部症状按首字母分组，右侧字母条跳到分组，点症状打开症状明细
 */
@SuppressLint("CutPasteId")
public class ZzLetterFragment extends BaseFragment {
	private PullToRefreshExpandableListView refreshView;
	private ExpandableListView listView;
	private RightCharacterListView letterBar;
	private TextView hintText;
	private ContactsExpandableAdapter adapter;

	/**
	 * The adapter is built with these exact list objects, so they are cleared and refilled, never
	 * replaced.
	 */
	private List<String> groupTitles = new ArrayList<String>();
	private List<List<Details>> groupItems = new ArrayList<List<Details>>();
	/**
	 * Filled once in onCreate with 27 entries and handed to the letter bar after a successful
	 * load.
	 */
	private ArrayList<String> letters = new ArrayList<String>();
	// 每个字母分组标题所在的行（分组全部展开）
	private Map<String, Integer> groupPositions = new HashMap<String, Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.layout_letter);
		// Registration comes before loadLetterList because results and status come back only as
		// EventBus events.
		EventBus.getDefault().register(this);
		for (int index = 0; index < 27; index++) {
			letters.add(CommonUtils.getAlphabetIndex(index));
		}
		initViews();
		setListeners();
		loadLetterList();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void loadLetterList() {
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.LETTER_LIST_URL,
				LetterListResponseBean.class, this, null);
	}

	private void initViews() {
		refreshView = (PullToRefreshExpandableListView) findViewInContent(R.id.cardholder_listview);
		// Only pull-down is enabled; it reloads the whole list, and the pull-up callback does
		// nothing.
		refreshView.setMode(Mode.PULL_FROM_START);
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> view) {
				loadLetterList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> view) {
			}
		});
		listView = refreshView.getRefreshableView();
		letterBar = (RightCharacterListView) findViewInContent(R.id.pop_list);
		hintText = (TextView) findViewInContent(R.id.character_index);

		// No indicator, since group clicks are consumed and groups never collapse.
		listView.setGroupIndicator(null);
		adapter = new ContactsExpandableAdapter(getActivity(), groupTitles, groupItems);
		listView.setAdapter(adapter);
	}

	private void setListeners() {
		letterBar.setOnTouchingLetterChangedListener(new OnLetterChangedListener() {
			@Override
			public void onLetterChangedAt(String s, int offset) {
				if (groupPositions.containsKey(s)) {
					// groupPositions holds flat row indexes in the fully expanded list, so header
					// views are added to land on the group title. A letter with no group just
					// shows the hint.
					listView.setSelection(groupPositions.get(s) + listView.getHeaderViewsCount());
				}
				// The hint stays visible while the finger moves and is hidden when onLetterChanged
				// fires.
				hintText.setText(s);
				hintText.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLetterChanged(String s) {
				hintText.setVisibility(View.GONE);
			}
		});

		// 分组一直展开
		listView.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Consuming the click keeps every group expanded, which the flat row positions
				// depend on.
				return true;
			}
		});

		listView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				Details item = groupItems.get(groupPosition).get(childPosition);
				if (item != null) {
					Intent intent = new Intent(getActivity(), ZzDetailActivity.class);
					intent.putExtra("zzuuid", item.uuid);
					startActivity(intent);
				}
				return false;
			}
		});
	}

	public void onEventMainThread(LetterListResponseBean response) {
		// Other screens can request the same bean type, so replies not posted for this fragment
		// are ignored.
		if (response == null || response.requestParams.posterClass != ZzLetterFragment.class) {
			return;
		}
		// A failed or empty reply leaves the current list untouched.
		if (response.status != 0 || response.data == null || response.data.isEmpty()) {
			return;
		}
		bindGroups(response.data);
	}

	@SuppressLint("DefaultLocale")
	private void bindGroups(List<LetterListInternalResponseBean> items) {
		groupPositions.clear();
		groupItems.clear();
		groupTitles.clear();

		// 字母开头的归入大写字母，其余归入 #
		Map<String, List<Details>> map = new HashMap<String, List<Details>>();
		for (LetterListInternalResponseBean item : items) {
			// Takes the first character of firstpy: "tou" goes to "T" and "1xx" goes to "#".
			String title = item.firstpy.substring(0, 1);
			title = Character.isLetter(title.charAt(0)) ? title.toUpperCase() : "#";
			List<Details> list = map.get(title);
			if (list == null) {
				list = new ArrayList<Details>();
				map.put(title, list);
			}
			// Entries sharing a letter are merged in the order they arrive.
			list.addAll(item.details);
		}

		// 分组按字母条的顺序排列；分组标题的行 = 之前的分组数 + 之前分组的症状数
		int position = 0;
		// Groups follow the 27 alphabet indexes; map keys that match none of them are not shown.
		for (int i = 0; i < 27; i++) {
			String title = CommonUtils.getAlphabetIndex(i);
			if (map.containsKey(title)) {
				List<Details> list = map.get(title);
				// The title row equals the items before it plus the titles before it. With A
				// having 3 items and B having 2, A is at 0, B at 3+1=4, and the next group at
				// 5+2=7.
				groupPositions.put(title, position + groupTitles.size());
				groupTitles.add(title);
				groupItems.add(list);
				position += list.size();
			}
		}

		// Every group is expanded again after the rebuild so the stored row positions hold.
		for (int index = 0; index < groupTitles.size(); index++) {
			listView.expandGroup(index);
		}
		// The letter bar appears only after the first successful load.
		letterBar.setLetters(letters);
		letterBar.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onEventMainThread(RequestStatusEvent event) {
		if (event.requestParams.posterClass != ZzLetterFragment.class) {
			return;
		}
		// Status 0 shows loading. Statuses 1 and 2 hide it and end the refresh animation. Any
		// other value is ignored.
		switch (event.requestStatus) {
		case 0:
			showLoading();
			break;
		case 1:
		case 2:
			hideLoading();
			refreshView.onRefreshComplete();
			break;
		}
	}

	@Override
	public void onEventMainThread(NoNetworkEvent event) {
		// With no network the spinner and pull-to-refresh are stopped so the list isn't left
		// stuck.
		hideLoading();
		refreshView.onRefreshComplete();
	}
}
