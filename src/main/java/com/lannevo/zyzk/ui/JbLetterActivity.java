/*
 * Shows the diseases for one department or body part as an expandable list grouped by initial
 * letter, with a side letter index that jumps to a group. onCreate reads the "uuid" and "tag"
 * extras, and loadData sends a GET request. The response comes back through onEventMainThread,
 * which copies it into dataList and passes it to buildGroups. buildGroups refills groupNames,
 * groupChildren and letterPositions. The adapter shows the first two, and the letter-index
 * listener reads letterPositions to scroll. initViews runs before loadData in onCreate, because
 * buildGroups uses the list, the index view and the adapter.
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
import com.lannevo.zyzk.adapter.DiseaseExpandableAdapter;
import com.lannevo.zyzk.http.responsebean.DiseaseLetterListResponseBean;
import com.lannevo.zyzk.http.responsebean.DiseaseLetterListResponseBean.DiseaseLetterListInternalResponseBean;
import com.lannevo.zyzk.http.responsebean.DiseaseLetterListResponseBean.Dis;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.NoNetworkEvent;
import com.rennevan.visit.http.RequestStatusEvent;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.widget.RightCharacterListView;
import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 字母查找
 */
@SuppressLint("CutPasteId")
public class JbLetterActivity extends BaseActivity {

	private PullToRefreshExpandableListView pullToRefreshList;
	// 字母列表
	private RightCharacterListView letterIndexView;
	private TextView letterHintView; // 浮动的字母提示框
	private ExpandableListView groupListView;// 按字母分组的疾病列表
	// 浮动的分组标题
	private LinearLayout groupTitleLayout;
	private DiseaseExpandableAdapter groupAdapter;

	// 适配器数据源部分
	private List<String> groupNames = new ArrayList<String>();
	/**
	 * Runs parallel to groupNames: entry i holds the children of group i. Both lists go to the
	 * adapter in initViews, and buildGroups clears and refills them in place instead of
	 * reassigning them.
	 */
	private List<List<Dis>> groupChildren = new ArrayList<List<Dis>>();

	private ArrayList<String> letters = new ArrayList<String>();
	/**
	 * Maps a group letter to its flat row in the fully expanded list, meaning the count of all
	 * headers and children before it. buildGroups rebuilds it on each response.
	 */
	private Map<String, Integer> letterPositions = new HashMap<String, Integer>();

	String uuid;
	/**
	 * 1 requests by department and 2 by body part. Any other value, including the default 0 when
	 * the extra is absent, makes loadData send nothing.
	 */
	private int tag;
	
	List<DiseaseLetterListInternalResponseBean> dataList = new ArrayList<DiseaseLetterListInternalResponseBean>();

	/**
	 * 为各控件增加监听回调
	 */
	private void addListener() {
		letterIndexView.setOnTouchingLetterChangedListener(new RightCharacterListView.OnLetterChangedListener() {
			@Override
			public void onLetterChangedAt(String s, int index) {
				if (hasLetter(s)) {
					// Header views count as list rows, so they are added to the flat group
					// position. A letter with no group leaves the list where it is but still shows
					// the hint.
					int position = getLetterPosition(s) + groupListView.getHeaderViewsCount();
					groupListView.setSelection(position);
				}
				letterHintView.setText(s);
				letterHintView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLetterChanged(String str) {
				letterHintView.setVisibility(View.GONE);
			}
		});
		
		groupListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the click, so groups cannot be collapsed and stay
				// expanded as buildGroups left them.
				return true;
			}
		});

		groupListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// groupPosition and childPosition index groupChildren directly, the same list
				// handed to the adapter.
				Dis item = groupChildren.get(groupPosition).get(childPosition);
				if (item != null) {
					Intent intent = new Intent(JbLetterActivity.this, JbDetailActivity.class);
					intent.putExtra("jbuuid", item.uuid);
					startActivity(intent);
				}
				return false;
			}
		});

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_letter, getIntent().getStringExtra("name"));
		initLetters();
		// 初始化相关资源
		
		initViews();
		// 为控件添加监听回调
		addListener();
		uuid = getIntent().getStringExtra("uuid");
		tag = getIntent().getIntExtra("tag", 0);
		loadData();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void onEventMainThread(DiseaseLetterListResponseBean responseBean) {
		if (responseBean != null) {
			// Responses to requests posted by other classes arrive on the same event and are
			// ignored here.
			if (responseBean.requestParams.posterClass != JbLetterActivity.class) {
				return;
			}
			int status = responseBean.status;
			
			switch (status) {
				case 0:
					List<DiseaseLetterListInternalResponseBean> list = responseBean.data;
					// An empty or missing list keeps the groups already on screen instead of
					// clearing them. Non-zero statuses are ignored.
					if (list != null && !list.isEmpty()) {
						dataList.clear();
						dataList.addAll(list);
						
						buildGroups(dataList);
					}
					
					break;
	
				default:
					break;
			}

		}
	}
	
	private void loadData() {
		switch (tag) {
			case 1:
				//科室查询
				VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.DISEASE_LETTER_LIST_BY_DEPARTMENT + "?depuuid=" + uuid, 
						DiseaseLetterListResponseBean.class, JbLetterActivity.this, null);
				break;
			case 2:
				//部位查询
				VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.DISEASE_LETTER_LIST_BY_BODY_PART + "?stbwuuid=" + uuid, 
						DiseaseLetterListResponseBean.class, JbLetterActivity.this, null);
				break;
			default:
				break;
		}
		
	}

	// 初始化字母索引
	private void initLetters() {
		// Builds 27 index entries. buildGroups walks the same 27 indices, so the side index and
		// the possible group keys come from one source.
		for (int i=0;i<27;i++) {
			letters.add(CommonUtils.getAlphabetIndex(i));
		}
	}

	/**
	 * 初始化相关资源
	 */
	private void initViews() {
		pullToRefreshList = (PullToRefreshExpandableListView) findViewById(R.id.cardholder_listview);

		// Only pull-from-start is enabled, so onPullDownToRefresh is the only refresh path that
		// reloads.
		pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshList.setOnRefreshListener(new RefreshListener());
		groupListView = pullToRefreshList.getRefreshableView();
		
		letterIndexView = (RightCharacterListView) findViewById(R.id.pop_list);
		letterHintView = (TextView) findViewById(R.id.character_index);
		LayoutInflater inflater = LayoutInflater.from(this);
		@SuppressWarnings("unused")
		View footerView = inflater.inflate(R.layout.mycontacts_empty, null);

		// 去掉ExpandableListView的默认指示器
		groupListView.setGroupIndicator(null);
		groupAdapter = new DiseaseExpandableAdapter(this,
				groupNames, groupChildren);
		groupListView.setAdapter(groupAdapter);
		groupTitleLayout = (LinearLayout) findViewById(R.id.group_title_layout);
		@SuppressWarnings("unused")
		TextView groupTitle = (TextView) groupTitleLayout.findViewById(R.id.group_title);
	}

	private int getLetterPosition(String Letter) {
		// A missing letter maps to 0. The touch listener checks hasLetter first.
		return letterPositions.containsKey(Letter) ? letterPositions.get(Letter) : 0;
	}

	private boolean hasLetter(String Letter) {
		return letterPositions.containsKey(Letter);
	}

	@SuppressLint("DefaultLocale")
	private void buildGroups(List<DiseaseLetterListInternalResponseBean> contacts) {
		if (contacts == null) {
			return;
		}
		
		letterPositions.clear();
		groupChildren.clear();
		groupNames.clear();
		
		Map<String, List<Dis>> groupMap = new HashMap<String, List<Dis>>();
		
		for (DiseaseLetterListInternalResponseBean contact : contacts) {
			//获取首字母
			String contactLetter = contact.fpy.substring(0, 1);
			boolean isLetter = Character.isLetter(contactLetter.charAt(0));
			if (isLetter) {
				String key = contactLetter.toUpperCase();
				if (groupMap.containsKey(key)) {
					List<Dis> list = groupMap.get(key);
					list.addAll(contact.dis);
					groupMap.put(key, list);
				} else {
					List<Dis> list = new ArrayList<Dis>();
					list.addAll(contact.dis);
					groupMap.put(key, list);
				}
			} else {
				if (groupMap.containsKey("#")) {
					List<Dis> list = groupMap.get("#");
					list.addAll(contact.dis);
					// The list fetched for "#" is appended in place, so the "#" group gains these
					// items. This put also maps contactLetter to that same list.
					groupMap.put(contactLetter, list);
				} else {
					List<Dis> list = new ArrayList<Dis>();
					list.addAll(contact.dis);
					groupMap.put("#", list);
				}
			}
		}
		
		int groupCount = 0;
		int childCount = 0;
		
		// Only keys produced by getAlphabetIndex for 0 to 26 become groups, and group order
		// follows those indices, not the response order.
		for(int i=0; i<27;i++) {
			String key = CommonUtils.getAlphabetIndex(i);
			if (groupMap.containsKey(key)) {
				List<Dis> list = groupMap.get(key);
				// The position counts every earlier header and child, which matches the
				// all-expanded layout. For example, if A has 3 children it sits at 0, and B then
				// gets groupCount 1 + childCount 3 = 4.
				letterPositions.put(key, childCount+groupCount);
				groupCount++;
				childCount = childCount + list.size();
				groupNames.add(key);
				groupChildren.add(list);
			}
		}
		
		
		// 让ExpandableListView默认全部打开
		for (int i = 0; i < groupNames.size(); i++) {
			// Every group is expanded so the flat positions stored in letterPositions line up with
			// the visible rows.
			groupListView.expandGroup(i);
		}
		letterIndexView.setLetters(letters);
		letterIndexView.setVisibility(View.VISIBLE);
		groupAdapter.notifyDataSetChanged();
		groupListView.setVisibility(View.VISIBLE);
		
	}

	/**
	 * 设置刷新数据的监听器
	 * 
	 */
	class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// Sends the same request again. A RequestStatusEvent with status 1 or 2, or a
			// NoNetworkEvent, then ends the refresh indicator.
			loadData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			
		}
		
	}

	@Override
	public void onEventMainThread(RequestStatusEvent requestStatusEvent) {
		if(requestStatusEvent.requestParams.posterClass != JbLetterActivity.class){
			return;
		}
		int status = requestStatusEvent.requestStatus;
		switch (status) {
			case 0:
				break;
			case 1:
			case 2:
				// Statuses 1 and 2 end the pull-to-refresh, while status 0 leaves it running.
				if (pullToRefreshList != null) {
					pullToRefreshList.onRefreshComplete();
				}
				break;
	
			default:
				break;
		}
	}

	@Override
	public void onEventMainThread(NoNetworkEvent noNetworkEvent) {
		// Unlike the other handlers, this one does not check posterClass, so it reacts to a
		// no-network event from any request.
		closeLoadingDialog();
		if (pullToRefreshList != null) {
			pullToRefreshList.onRefreshComplete();
		}
	}
}
