/*
 * Shows a list of disease entries grouped under index titles, with a side letter bar that jumps to
 * a group. onCreate inflates the layout, registers on EventBus, fills the letter list, builds the
 * views and listeners, and then sends a GET request. The matching response event is copied into
 * diseaseBeans and handed to bindGroups. bindGroups rebuilds groupTitles, groupItems and
 * groupPositions in place, and the adapter and the letter-bar listener both read these. A
 * pull-down gesture sends the same request again, and the result comes back through the same
 * handler.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.DiseaseExpandableAdapter;
import com.lannevo.zyzk.http.responsebean.DiseaseLetterListResponseBean;
import com.lannevo.zyzk.http.responsebean.DiseaseLetterListResponseBean.DiseaseLetterListInternalResponseBean;
import com.lannevo.zyzk.http.responsebean.DiseaseLetterListResponseBean.Dis;
import com.lannevo.zyzk.ui.JbDetailActivity;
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

@SuppressLint("CutPasteId")
public class JbLetterFragment extends BaseFragment {
	private PullToRefreshExpandableListView refreshView;
	private ExpandableListView listView;
	private RightCharacterListView letterBar;
	private TextView hintText;
	private LinearLayout groupTitleLayout;
	private DiseaseExpandableAdapter adapter;

	/**
	 * Takes the 27 index strings from CommonUtils.getAlphabetIndex for indices 0 to 26. The letter
	 * bar receives them only once bindGroups has run.
	 */
	private void initLetters() {
		for (int index = 0; index < 27; index++) {
			letters.add(CommonUtils.getAlphabetIndex(index));
		}
	}

	/**
	 * Must run after inflateContentView, because findViewInContent looks up views in that content.
	 * The adapter is given the groupTitles and groupItems lists themselves, so bindGroups has to
	 * change these lists in place rather than replace them.
	 */
	private void initViews() {
		refreshView = (PullToRefreshExpandableListView) findViewInContent(R.id.cardholder_listview);
		refreshView.setMode(Mode.PULL_FROM_START);
		refreshView.setOnRefreshListener(new LetterRefreshListener());
		listView = refreshView.getRefreshableView();

		letterBar = (RightCharacterListView) findViewInContent(R.id.pop_list);
		hintText = (TextView) findViewInContent(R.id.character_index);
		LayoutInflater.from(getActivity()).inflate(R.layout.mycontacts_empty,
				null);

		// Hides the default expand arrow. Groups are always kept expanded, so the arrow has no use
		// here.
		listView.setGroupIndicator(null);
		adapter = new DiseaseExpandableAdapter(getActivity(), groupTitles,
				groupItems);
		listView.setAdapter(adapter);
		groupTitleLayout = (LinearLayout) findViewInContent(R.id.group_title_layout);
		TextView groupText = (TextView) groupTitleLayout
				.findViewById(R.id.group_title);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.layout_letter);
		EventBus.getDefault().register(this);

		initLetters();
		initViews();
		setListeners();
		// Nothing is parsed here. The reply arrives later as a DiseaseLetterListResponseBean event
		// in onEventMainThread.
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.DISEASE_LETTER_LIST,
				DiseaseLetterListResponseBean.class, this, null);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}

	private List<String> groupTitles = new ArrayList<String>();
	private List<List<Dis>> groupItems = new ArrayList<List<Dis>>();
	private ArrayList<String> letters = new ArrayList<String>();
	/**
	 * Maps each group title to its flat row index, where a group header and each of its children
	 * take one row each. List header views are not counted here, so callers add them.
	 */
	private Map<String, Integer> groupPositions = new HashMap<String, Integer>();
	List<DiseaseLetterListInternalResponseBean> diseaseBeans = new ArrayList<DiseaseLetterListInternalResponseBean>();

	public void onEventMainThread(DiseaseLetterListResponseBean response) {
		if (response == null) {
			return;
		}
		// EventBus delivers every response of this type to every subscriber, so only replies to
		// requests posted by this class are used.
		if (response.requestParams.posterClass != JbLetterFragment.class) {
			return;
		}
		if (response.status != 0) {
			return;
		}

		List<DiseaseLetterListInternalResponseBean> diseaseBeanList = response.data;
		// A failed or empty reply leaves the groups already on screen unchanged.
		if (diseaseBeanList == null || diseaseBeanList.isEmpty()) {
			return;
		}
		diseaseBeans.clear();
		diseaseBeans.addAll(diseaseBeanList);
		bindGroups(diseaseBeans);
	}

	private void setListeners() {
		letterBar
				.setOnTouchingLetterChangedListener(new OnLetterChangedListener() {
					@Override
					public void onLetterChangedAt(String s, int offset) {
						// Letters with no group still show the hint but do not scroll.
						// setSelection counts the refresh view's header rows, so the header count
						// is added to the stored index.
						if (hasGroup(s)) {
							int position = getGroupPosition(s)
									+ listView.getHeaderViewsCount();
							listView.setSelection(position);
						}
						hintText.setText(s);
						hintText.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLetterChanged(String s) {
						hintText.setVisibility(View.GONE);
					}
				});

		// Returning true consumes the click, so the list never collapses a group and the flat
		// indexes in groupPositions stay valid.
		listView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});

		listView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// groupItems holds the same nested lists the adapter shows, so the two click
				// positions index into it directly.
				Dis item = groupItems.get(groupPosition).get(childPosition);
				if (item != null) {
					Intent intent = new Intent(getActivity(),
							JbDetailActivity.class);
					intent.putExtra("jbuuid", item.uuid);
					startActivity(intent);
				}
				return false;
			}
		});

	}

	@SuppressLint("DefaultLocale")
	private void bindGroups(List<DiseaseLetterListInternalResponseBean> items) {
		if (items == null) {
			return;
		}
		// All three collections are cleared together so that titles, items and positions stay
		// aligned index by index.
		groupPositions.clear();
		groupItems.clear();
		groupTitles.clear();

		Map<String, List<Dis>> map = new HashMap<String, List<Dis>>();
		for (DiseaseLetterListInternalResponseBean item : items) {
			// Only the first character of fpy picks the group. Lowercase letters are upper-cased
			// so that, for example, "a" and "A" share one group. Entries that do not start with a
			// letter are collected under "#".
			String title = item.fpy.substring(0, 1);
			char c = title.charAt(0);
			if (Character.isLetter(c)) {
				title = title.toUpperCase();
				if (map.containsKey(title)) {
					List<Dis> list = map.get(title);
					list.addAll(item.dis);
					map.put(title, list);
				} else {
					List<Dis> list = new ArrayList<Dis>();
					list.addAll(item.dis);
					map.put(title, list);
				}
			} else {
				if (map.containsKey("#")) {
					List<Dis> list = map.get("#");
					list.addAll(item.dis);
					map.put(title, list);
				} else {
					List<Dis> list = new ArrayList<Dis>();
					list.addAll(item.dis);
					map.put("#", list);
				}
			}
		}

		int position = 0;
		int k = 0;
		// Groups come out in the order getAlphabetIndex returns, and a map key that matches none
		// of the 27 strings is dropped. Each group's row is its child rows so far plus k, the
		// number of earlier headers. With A holding 3 entries and B holding 2, A is at 0 and B is
		// at 3 + 1 = 4.
		for (int i = 0; i < 27; i++) {
			String title = CommonUtils.getAlphabetIndex(i);
			if (map.containsKey(title)) {
				List<Dis> list = map.get(title);
				groupPositions.put(title, position + k);
				groupTitles.add(title);
				groupItems.add(list);
				position += list.size();
				k++;
			}
		}

		// Every group is expanded so that the flat rows match the offsets computed above.
		for (int index = 0; index < groupTitles.size(); index++) {
			listView.expandGroup(index);
		}

		letterBar.setLetters(letters);
		letterBar.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		listView.setVisibility(View.VISIBLE);
	}

	private int getGroupPosition(String letter) {
		if (groupPositions.containsKey(letter)) {
			// Returns 0 for a missing title, but the letter-bar listener calls hasGroup first.
			return groupPositions.get(letter);
		} else {
			return 0;
		}
	}

	private boolean hasGroup(String letter) {
		return groupPositions.containsKey(letter);
	}

	@Override
	public void onEventMainThread(RequestStatusEvent event) {

		if (event.requestParams.posterClass != JbLetterFragment.class) {
			return;
		}

		// Status 0 shows the loading view. Status 1 falls through into status 2, so both hide it
		// and end the pull-to-refresh animation.
		switch (event.requestStatus) {
		case 0:
			showLoading();
			break;
		case 1:

		case 2:
			// 隐藏loading界面
			hideLoading();
			if (refreshView != null) {
				refreshView.onRefreshComplete();
			}

			break;
		}

	}

	@Override
	public void onEventMainThread(NoNetworkEvent event) {
		// Unlike the status handler, this does not check the poster class, so any no-network event
		// clears loading and ends the refresh.
		hideLoading();
		if (refreshView != null) {
			refreshView.onRefreshComplete();
		}
	}

	/**
	 * Only pull-down is wired, because the mode set in initViews allows pulling from the start
	 * only.
	 */
	class LetterRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			VisitApp.getInstance().httpExecutor.executeGetRequest(
					ApiUrls.DISEASE_LETTER_LIST, DiseaseLetterListResponseBean.class, JbLetterFragment.this, null);
		}

	}

}
