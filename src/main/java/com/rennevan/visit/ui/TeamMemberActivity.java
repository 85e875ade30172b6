/*
 * Shows a team's members in an expanded list grouped by index letter, with a side letter bar that
 * jumps to a group, a banner for pending join requests and a header button that opens team
 * details. onCreate reads the team name and key from the intent, builds the views and listeners,
 * then sends three GET requests whose results come back through the onEventMainThread overloads.
 * Each overload ignores beans whose posterClass is another screen. A member response replaces
 * members, and showMembers rebuilds letters, groupedMembers and letterPositions, which the adapter
 * and letter bar read. Pull-down refresh repeats only the member request, and the status and
 * no-network handlers close the loading dialog and end the refresh.
 */
package com.rennevan.visit.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.rennevan.visit.app.VisitApp;
import app.adapter.TeamMemberAdapter;
import common.http.api.config.ApiUrls;
import com.rennevan.visit.eventbus.DismissWarnEvent;
import com.rennevan.visit.http.NoNetworkEvent;
import com.rennevan.visit.http.RequestStatusEvent;
import com.rennevan.visit.http.responseBean.TeamInfoDetailResponseBean;
import com.rennevan.visit.http.responseBean.TeamInviteListResponseBean;
import com.rennevan.visit.http.responseBean.TeamMemberListResponseBean;
import com.rennevan.visit.http.responseBean.TeamMemberListResponseBean.TeamMemberListInternalResponseBean;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.widget.RightCharacterListView;
import com.rennevan.visit.widget.RightCharacterListView.OnLetterChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("CutPasteId")
public class TeamMemberActivity extends BaseActivity {

	private PullToRefreshExpandableListView pullToRefreshList;
	private ExpandableListView expandableListView;
	private TeamMemberAdapter adapter;
	/**
	 * Group labels in display order, kept index-aligned with groupedMembers; both lists are the
	 * objects given to the adapter and are cleared and refilled in place, never reassigned.
	 */
	private List<String> letters = new ArrayList<String>();
	/**
	 * One member list per entry of letters, at the same index, so a group position from the list
	 * view indexes straight into it.
	 */
	private List<List<TeamMemberListInternalResponseBean>> groupedMembers = new ArrayList<List<TeamMemberListInternalResponseBean>>();
	private LinearLayout groupTitleLayout;
	private RightCharacterListView letterListView;
	private TextView letterHintView;
	/**
	 * All 27 labels from CommonUtils.getAlphabetIndex, filled once and shown on the side bar
	 * whether or not a group exists for each.
	 */
	private ArrayList<String> letterList = new ArrayList<String>();
	/**
	 * Maps each label that has a group to the flat row of its group header, counting earlier
	 * headers and children but not list header views.
	 */
	private Map<String, Integer> letterPositions = new HashMap<String, Integer>();
	
	/**
	 * Copy of the last non-empty successful member response.
	 */
	List<TeamMemberListInternalResponseBean> members = new ArrayList<TeamMemberListInternalResponseBean>();
	private View inviteLayout; 
	private TextView inviteTextView;
	private ImageView closeButton;
	String teamName;
	private String teamKey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both extras may be absent; teamName is also the page title and gates the details button,
		// and teamKey goes unchecked into the detail request.
		teamName = getIntent().getStringExtra("teamname");
		teamKey = getIntent().getStringExtra("tkey");
		
		setContentView(R.layout.layout_team_member,teamName);
		initLetters();
		initViews();
		addListener();
		// The member list is requested by the current user's uid, not by team key; the refresh
		// listener sends the same request.
		mHttpExecutor.executeGetRequest(ApiUrls.TEAM_MEMBER_LIST_URL + "?uid="+VisitApp.getCurrentUser().getUid(), TeamMemberListResponseBean.class, this, null);
		mHttpExecutor.executeGetRequest(ApiUrls.TEAM_INVITE_LIST_URL, TeamInviteListResponseBean.class, this, null);
		mHttpExecutor.executeGetRequest(ApiUrls.TEAM_INFO_DETAIL_URL+"?tkey="+teamKey, TeamInfoDetailResponseBean.class, this, null);
		
	}
	
	public void onEventMainThread(TeamInfoDetailResponseBean resp){
		// The posterClass check drops responses to requests made by other screens that receive the
		// same bean type.
		if(resp != null && resp.requestParams.posterClass == TeamMemberActivity.class){
			if(resp.status != 0){
				return;
			}
			if(resp.data != null){
				String sid = resp.data.sid;
			}
		}
	}
	
	private void initLetters(){
		for(int l=0;l<27;l++){
			letterList.add(CommonUtils.getAlphabetIndex(l));
		}
	}
	
	private void addListener(){
		letterListView.setOnTouchingLetterChangedListener(new OnLetterChangedListener() {
			@Override
			public void onLetterChangedAt(String letter, int y) {
				// Only labels with a group scroll the list; setSelection takes a flat position, so
				// header views are added. With groups A (2 members) and C (3), touching C gives
				// 0+2+1 = 3 plus the header count.
				if(hasLetter(letter)){
					int position = getLetterPosition(letter);
					position += expandableListView.getHeaderViewsCount();
					expandableListView.setSelection(position);
				}
				// The hint shows every touched label, including ones with no group.
				letterHintView.setText(letter);
				letterHintView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLetterChanged(String letter) {
				letterHintView.setVisibility(View.GONE);
			}
		});
		
		expandableListView.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes header taps, so the groups expanded in showMembers can't
				// be collapsed.
				return true;
			}
		});
		
		expandableListView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The two positions index groupedMembers directly, relying on it matching the
				// adapter's group and child order.
				TeamMemberListInternalResponseBean memberInfo = groupedMembers.get(groupPosition).get(childPosition);
				if(memberInfo != null){
					Intent intent = new Intent(TeamMemberActivity.this,NewDocInfoActivity.class);
					intent.putExtra("docname", memberInfo.docname);
					intent.putExtra("uid", memberInfo.docuid);
					startActivity(intent);
				}
				adapter.notifyDataSetChanged();
				return false;
			}
		});
	}
	
	private boolean hasLetter(String letter){
		return letterPositions.containsKey(letter);
	}
	
	/**
	 * Gives 0 for an unknown label; the touch listener checks hasLetter first so it never scrolls
	 * there by accident.
	 */
	private int getLetterPosition(String letter){
		int position = 0;
		if(letterPositions.containsKey(letter)){
			position = letterPositions.get(letter);
		}
		return position;
	}
	
	private void initViews(){
		
		searchBt.setVisibility(View.VISIBLE);
		searchBt.setBackgroundResource(R.drawable.icon_persion);
		searchBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(TeamMemberActivity.this, TeamInfoDetailActivity.class);
				// The details screen opens only when a team name arrived with the intent;
				// otherwise the tap does nothing.
				if(!TextUtils.isEmpty(teamName)) {
					i.putExtra("teamname", teamName);
					i.putExtra("tkey",teamKey);
					startActivity(i);
				}
			}
		});
		inviteLayout = findViewById(R.id.layout_zoumadeng);
		inviteTextView = (TextView)findViewById(R.id.tv_zoumadeng);
		closeButton = (ImageView) findViewById(R.id.iv_close);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				inviteLayout.setVisibility(View.GONE);
			}
		});
		
		TextView teamchat_tv = (TextView)findViewById(R.id.team_chat_tv);
		
		pullToRefreshList = (PullToRefreshExpandableListView) findViewById(R.id.cardholder_listview);
		// Only pulling down refreshes, so onPullUpToRefresh is left empty.
		pullToRefreshList.setMode(Mode.PULL_FROM_START);
		pullToRefreshList.setOnRefreshListener(new RefreshListener());
		expandableListView = pullToRefreshList.getRefreshableView();
		letterListView = (RightCharacterListView) findViewById(R.id.pop_list);
		letterHintView = (TextView) findViewById(R.id.character_index);
		LayoutInflater.from(this).inflate(R.layout.mycontacts_empty, null);
		expandableListView.setGroupIndicator(null);
		adapter = new TeamMemberAdapter(this, letters, groupedMembers);
		expandableListView.setAdapter(adapter);
		groupTitleLayout = (LinearLayout)findViewById(R.id.group_title_layout);
		TextView groupTitle = (TextView)groupTitleLayout.findViewById(R.id.group_title);
	}
	class RefreshListener implements PullToRefreshBase.OnRefreshListener2{

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			mHttpExecutor.executeGetRequest(ApiUrls.TEAM_MEMBER_LIST_URL + "?uid="+VisitApp.getCurrentUser().getUid(), TeamMemberListResponseBean.class, TeamMemberActivity.this, null);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		}

	}
	
	public void onEventMainThread(TeamInviteListResponseBean resp){
		if(resp != null && resp.requestParams.posterClass == TeamMemberActivity.class){
			if(resp.status != 0){
				return;
			}
			// A missing or empty invite list hides the banner rather than leaving an old count on
			// screen.
			if(resp.data == null || resp.data.isEmpty()){
				inviteLayout.setVisibility(View.GONE);
				return;
			}
			inviteLayout.setVisibility(View.VISIBLE);
			// A TextView only scrolls in marquee mode while selected, so this keeps the long
			// banner text moving.
			inviteTextView.setSelected(true);
			inviteTextView.setText("有"+resp.data.size()+"位新成员申请加入团队，点击查看详细");
			inviteTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(TeamMemberActivity.this, TeamInviteListActivity.class);
					startActivity(i);
				}
			});
		}
	}
	
	public void onEventMainThread(DismissWarnEvent event){
		inviteLayout.setVisibility(View.GONE);
	}
	
	public void onEventMainThread(TeamMemberListResponseBean resp){
		if(resp != null && resp.requestParams.posterClass == TeamMemberActivity.class){
			if(resp.status != 0){				
				return;
			}
			// A failed or empty response returns before clearing, so the previous member list
			// stays on screen.
			if(resp.data == null || resp.data.isEmpty()){
				return;
			}
			members.clear(); 
			members.addAll(resp.data);
			showMembers(members);
		}
	}
	
	@SuppressLint("DefaultLocale")
	private void showMembers(List<TeamMemberListInternalResponseBean> members) {
		if(members == null || members.isEmpty()){
			return;
		}
		// 清理原有数据
		letterPositions.clear();
		groupedMembers.clear();
		letters.clear();
		
		Map<String, List<TeamMemberListInternalResponseBean>> teamMembers = new HashMap<String, List<TeamMemberListInternalResponseBean>>();
		for (TeamMemberListInternalResponseBean member : members) {
			// Members without a name are skipped and belong to no group.
			if(member.docname == null){
				continue;
			}
			// A missing first-pinyin field is filled from the name and stored back on the bean, so
			// the lowercase first character is always the grouping key.
			if(TextUtils.isEmpty(member.firstpy)){
				member.firstpy = CommonUtils.toPinyin(member.docname).toLowerCase();
			}
			String letter = member.firstpy.substring(0,1);
			// Letters become uppercase keys; any other first character falls under "#".
			if(Character.isLetter(letter.charAt(0))){
				letter = letter.toUpperCase();
				if(teamMembers.containsKey(letter)){
					List<TeamMemberListInternalResponseBean> groupTeamMembers = teamMembers.get(letter);
					groupTeamMembers.add(member);
					teamMembers.put(letter, groupTeamMembers);
				}else{
					List<TeamMemberListInternalResponseBean> groupTeamMembers = new ArrayList<TeamMemberListInternalResponseBean>();
					groupTeamMembers.add(member);
					teamMembers.put(letter, groupTeamMembers);
				}
			}else{
				if(teamMembers.containsKey("#")){
					List<TeamMemberListInternalResponseBean> groupTeamMembers = teamMembers.get("#");
					groupTeamMembers.add(member);
					teamMembers.put(letter, groupTeamMembers);
				}else{
					List<TeamMemberListInternalResponseBean> groupTeamMembers = new ArrayList<TeamMemberListInternalResponseBean>();
					groupTeamMembers.add(member);
					teamMembers.put("#", groupTeamMembers);
				}
			}
		}
		// count totals children in earlier groups and group totals earlier headers, so count+group
		// is the flat row of this group's header. With A holding 2 and B holding 1, A maps to 0
		// and B to 2+1 = 3.
		int count=0;
		int group = 0;
		// Walking the 27 labels in order fixes the group order; a key not among them gets no group
		// and its members are not shown.
		for(int l=0;l<27;l++){
			String letter = CommonUtils.getAlphabetIndex(l);
			if(teamMembers.containsKey(letter)){
				List<TeamMemberListInternalResponseBean> groupTeamMembers = teamMembers.get(letter);
				letterPositions.put(letter, count+group);
				letters.add(letter);
				groupedMembers.add(groupTeamMembers);
				count += groupTeamMembers.size();
				++group;
			}
		}
		// Every group is expanded so the flat rows in letterPositions match what is on screen.
		for(int g=0;g<letters.size();g++){
			expandableListView.expandGroup(g);
		}
		letterListView.setLetters(letterList);
		letterListView.setVisibility(View.VISIBLE);
		// The adapter is refreshed only after the shared lists are rebuilt.
		adapter.notifyDataSetChanged();
		expandableListView.setVisibility(View.VISIBLE);	
	}

	@Override
	public void onEventMainThread(RequestStatusEvent event) {
		if(event.requestParams.posterClass != TeamMemberActivity.class){
			return;
		}
		// Status 0 opens the loading dialog; 1 and 2 both close it and end any pull-to-refresh so
		// the list header doesn't stay in its refreshing state.
		switch (event.requestStatus) {
		case 0:
			showLoadingDialog();
			break;
			
		case 1:
		case 2:
			// 如果是下拉刷新的则需要手动释放资源
			closeLoadingDialog();
			if(pullToRefreshList != null){
				pullToRefreshList.onRefreshComplete();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onEventMainThread(NoNetworkEvent event) {
		// With no network no status event ends the request, so the dialog and refresh header are
		// released here.
		closeLoadingDialog();
		if(pullToRefreshList != null){
			pullToRefreshList.onRefreshComplete();
		}
	}
	
}
