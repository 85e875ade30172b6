/*
 * Lists the current doctor's patients in alphabetical sections of an expandable list, with a side
 * letter index that jumps to a section. The full server list is kept in allPatients. The sort
 * dialog or the disease filter builds filteredPatients from it, and either list is passed to
 * showPatients. showPatients rebuilds groupNames, groups and groupPositions in place, because the
 * adapter holds those same lists. Responses, request status and no-network notices arrive on the
 * main thread through EventBus, so the fragment registers in onCreate and unregisters in
 * onDestroy. The list is fetched on creation, on pull-down and whenever an AddPatientEvent is
 * posted, and the filter screen returns its choice as a PatientSelectEvent.
 */
package com.rennevan.visit.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.PatientListAdapter;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.AddPatientEvent;
import com.rennevan.visit.eventbus.PatientSelectEvent;
import com.rennevan.visit.http.NoNetworkEvent;
import com.rennevan.visit.http.RequestStatusEvent;
import com.rennevan.visit.http.responseBean.PatientListInternalResponseBean;
import com.rennevan.visit.http.responseBean.PatientListResponseBean;
import com.rennevan.visit.ui.PatientAddActivity;
import com.rennevan.visit.ui.PatientDetailMainActivity;
import com.rennevan.visit.ui.PatientFilterSelectActivity;
import com.rennevan.visit.ui.SearchActivity;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.ListAlertDialog;
import com.rennevan.visit.widget.RightCharacterListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("CutPasteId")
public class PatientFragment extends BaseFragment {
	private TextView titleView, filterView,sortView;

	private RightCharacterListView letterIndex;
	private PullToRefreshExpandableListView refreshList;
	private ExpandableListView expandableList;
	private TextView letterHint;
	private PatientListAdapter adapter;
	private LinearLayout searchLayout, groupTitleLayout;
	/**
	 * Section keys in display order; groups holds each key's patients at the same index. Both are
	 * shared with the adapter, so they are mutated, never reassigned.
	 */
	private List<String> groupNames = new ArrayList<String>();
	private List<List<PatientListInternalResponseBean>> groups = new ArrayList<List<PatientListInternalResponseBean>>();
	private TextView addView;
	/**
	 * Keys given to the side index; filled once by initLetters.
	 */
	private ArrayList<String> letters = new ArrayList<>();

	/**
	 * Flat list position of each section header, used to jump there from the letter index.
	 */
	private Map<String, Integer> groupPositions = new HashMap<String, Integer>();

	/**
	 * Every patient from the last non-empty successful response; the source that sorting and
	 * filtering start from.
	 */
	List<PatientListInternalResponseBean> allPatients = new ArrayList<PatientListInternalResponseBean>();
	List<PatientListInternalResponseBean> filteredPatients = new ArrayList<PatientListInternalResponseBean>();
	/**
	 * Index matches the dialog's which value: 0 shows allPatients, 1 shows only starred patients.
	 * Neither option reorders patients within a section.
	 */
	private String[] sortOptions = new String[] { "默认显示", "按照星级标记显示"};
	private int sortMode =0;

	private void initViews() {
		titleView = (TextView) findViewInContent(R.id.title_name);
		titleView.setText(getString(R.string.tab_patient));
		addView = (TextView) findViewInContent(R.id.right_tv);
		addView.setVisibility(View.VISIBLE);
		addView.setText("添加");
		addView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 添加
				Intent intent = new Intent(getActivity(),
						PatientAddActivity.class);
				startActivity(intent);
			}
		});
		refreshList = (PullToRefreshExpandableListView) findViewInContent(R.id.cardholder_listview);
		// Pull-down only, so onPullUpToRefresh is not triggered by the user.
		refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshList.setOnRefreshListener(new PatientRefreshListener());

		expandableList = refreshList.getRefreshableView();
		letterIndex = (RightCharacterListView) findViewInContent(R.id.pop_list);
		letterHint = (TextView) findViewInContent(R.id.character_index);
		filterView = (TextView) findViewInContent(R.id.filter_textview);
		sortView=(TextView) findViewInContent(R.id.sort_textview);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		inflater.inflate(R.layout.mycontacts_empty, null);
		expandableList.setGroupIndicator(null);

		// The adapter receives the live groupNames and groups lists that showPatients refills.
		adapter = new PatientListAdapter(getActivity(), groupNames, groups);

		expandableList.setAdapter(adapter);
		searchLayout = (LinearLayout) findViewInContent(R.id.search_layout);
		groupTitleLayout = (LinearLayout) findViewInContent(R.id.group_title_layout);

		TextView titleTV = (TextView) groupTitleLayout
				.findViewById(R.id.group_title);

	}

	private void showSortDialog() {
		try {
			ListAlertDialog.Builder dialogBuilder = new ListAlertDialog.Builder(getActivity());
			dialogBuilder.setItems(sortOptions, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					switch (which) {
						case 0:
							sortMode = 0;
							showPatients(allPatients);
							break;
						case 1:
							// Rebuilt from allPatients each time, so a disease filter applied
							// earlier is dropped.
							filteredPatients.clear();
							for(PatientListInternalResponseBean p:allPatients){
								if(p.starflag){//有星星才显示
									filteredPatients.add(p);
								}
							}
							sortMode = 1;
							showPatients(filteredPatients);
							break;
						default:
							break;
					}
				}
			});
			dialogBuilder.setTitle("排序");
			dialogBuilder.create().show();
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.patient_layout);
		EventBus.getDefault().register(this);
		initLetters();
		initViews();
		bindListeners();

		// First load; the query carries only the doctor uid, and the whole list arrives in one
		// response handled by onEventMainThread(PatientListResponseBean).
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.PATIENT_LIST_URL+"?docuid=" + VisitApp.getCurrentUser().getUid(),
				PatientListResponseBean.class, this, null);

	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(PatientListResponseBean data) {
		// Every subscriber of this bean type receives it, so responses to requests posted by other
		// classes are skipped.
		if (data == null || data.requestParams.posterClass != PatientFragment.class) {
			return;
		}

		switch (data.status) {
			case 0:
				break;
			default:
				return;
		}

		List<PatientListInternalResponseBean> list = data.data;
		// An empty or missing list returns early, leaving the current sections on screen.
		if (list == null || list.isEmpty()) {
			return;
		}
		allPatients.clear();
		allPatients.addAll(list);

		showPatients(allPatients);
	}

	private void bindListeners() {
		searchLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
			}
		});

		letterIndex
				.setOnTouchingLetterChangedListener(new RightCharacterListView.OnLetterChangedListener() {
					@Override
					public void onLetterChangedAt(String s, int position) {
						if (hasGroup(s)) {
							// Adds the header count because setSelection works in flat list
							// positions that include header views.
							int groupId = getGroupPosition(s) + expandableList.getHeaderViewsCount();
							expandableList.setSelection(groupId);
						}

						letterHint.setText(s);
						letterHint.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLetterChanged(String s) {
						letterHint.setVisibility(View.GONE);
					}
				});

		expandableList
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
												View v, int groupPosition, long id) {
						// Returning true consumes the group click, so tapping a section header
						// never collapses it.
						return true;
					}
				});

		expandableList
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
												View v, int groupPosition, int childPosition, long id) {
						PatientListInternalResponseBean patient = groups.get(
								groupPosition).get(childPosition);
						if (patient != null) {
							Intent intent = new Intent(getActivity(),
									PatientDetailMainActivity.class);
							intent.putExtra("uid", patient.uid);
							intent.putExtra("bdocuid", patient.bdocuid);
							startActivity(intent);
						}
						return false;
					}
				});

		filterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (allPatients.isEmpty()) {
					ToastUtils.showToast(getActivity(), "没有数据，无法筛选");
					return;
				}
				// Distinct disease names in first-seen order across all patients; the contains
				// check keeps each name only once.
				ArrayList<String> symptoms = new ArrayList<String>();
				for (PatientListInternalResponseBean p : allPatients) {
					List<PatientListInternalResponseBean.PatientListInternalResponseBean1> ss = p.patsymptoms;
					for (PatientListInternalResponseBean.PatientListInternalResponseBean1 s : ss) {
						String name = s.disname;
						if (name != null && !symptoms.contains(name)) {
							symptoms.add(name);
						}
					}
				}
				if (symptoms.isEmpty()) {
					ToastUtils.showToast(getActivity(), "没有数据，无法筛选");
					return;
				}

				Intent intent = new Intent(getActivity(), PatientFilterSelectActivity.class);
				intent.putStringArrayListExtra("diseases", symptoms);
				startActivity(intent);
			}
		});
		sortView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSortDialog();
			}
		});
	}

	/**
	 * Uses the same 27 keys from CommonUtils.getAlphabetIndex that showPatients walks, so the side
	 * index and the sections share one set of labels.
	 */
	private void initLetters(){
		for (int i = 0; i < 27; i++) {
			String letter = CommonUtils.getAlphabetIndex(i);
			letters.add(letter);
		}
	}

	/**
	 * Unknown keys give 0; the letter listener checks hasGroup before calling this.
	 */
	private int getGroupPosition(String s) {
		if (groupPositions.containsKey(s)) {
			return groupPositions.get(s);
		}

		return 0;
	}


	@SuppressLint("DefaultLocale")
	private void showPatients(List<PatientListInternalResponseBean> patients) {

		if (patients == null) {
			return;
		}
		// Cleared in place before rebuilding so the adapter sees only the new sections.
		groupPositions.clear();
		groups.clear();
		groupNames.clear();
		Map<String, List<PatientListInternalResponseBean>> dataset = new HashMap<String, List<PatientListInternalResponseBean>>();

		int size = patients.size();
		switch (sortMode) {
			case 0:
			case 1:
				for (int i = 0; i < size; i++) {
					PatientListInternalResponseBean p = patients.get(i);
					String name = p.name;
					if (name == null) {
						continue;
					}
					// When no first pinyin is supplied, it is computed from the name, lowercased
					// and stored on the bean, so later rebuilds reuse it.
					if (TextUtils.isEmpty(p.firstpy)) {
						p.firstpy = CommonUtils.toPinyin(name).toLowerCase();
					}
					String index = p.firstpy.substring(0, 1);
					// Names whose first pinyin character is not a letter are collected under "#".
					// Letters are uppercased, so "zhang" lands under "Z".
					if (!Character.isLetter(index.charAt(0))) {
						if (dataset.containsKey("#")) {
							List<PatientListInternalResponseBean> group = dataset.get("#");
							group.add(p);
							dataset.put(index, group);
						} else {
							List<PatientListInternalResponseBean> group = new ArrayList<PatientListInternalResponseBean>();
							group.add(p);
							dataset.put("#", group);
						}
					} else {
						index = index.toUpperCase();
						if (dataset.containsKey(index)) {
							List<PatientListInternalResponseBean> group = dataset.get(index);
							group.add(p);
							dataset.put(index, group);
						} else {
							List<PatientListInternalResponseBean> group = new ArrayList<PatientListInternalResponseBean>();
							group.add(p);
							dataset.put(index, group);
						}
					}
				}
				int size2 = 0;
				int groupCount2 = 0;
				// Sections appear in getAlphabetIndex order, and only dataset keys it returns are
				// shown. A header's position counts every earlier header and child: with A holding
				// 3 patients and B holding 2, A maps to 0 and B to 3 + 1 = 4.
				for (int i = 0; i < 27; i++) {
					String key = CommonUtils.getAlphabetIndex(i);
					if (dataset.containsKey(key)) {
						List<PatientListInternalResponseBean> list = dataset.get(key);
						groupPositions.put(key, size2 + groupCount2);
						groupNames.add(key);
						groups.add(list);
						size2 += list.size();
						++groupCount2;
					}
				}
				break;
			default:
				break;
		}

		// Every section is expanded so the flat positions stored in groupPositions match the rows
		// on screen.
		for (int i = 0; i < groupNames.size(); ++i) {
			expandableList.expandGroup(i);
		}

		letterIndex.setLetters(letters);
		letterIndex.setVisibility((sortMode == 0||sortMode==1) ? View.VISIBLE : View.GONE);

		adapter.notifyDataSetChanged();
		expandableList.setVisibility(View.VISIBLE);
	}

	private boolean hasGroup(String s) {
		return groupPositions.containsKey(s);
	}

	public void onEventMainThread(PatientSelectEvent event) {
		if (event == null || event.list == null) {
			return;
		}
		filteredPatients.clear();
		// A patient is added once if any of its disease names is among the chosen ones; break
		// stops a second add when several match.
		for (PatientListInternalResponseBean p : allPatients) {
			for (PatientListInternalResponseBean.PatientListInternalResponseBean1 b : p.patsymptoms) {
				if (event.list.contains(b.disname)) {
					filteredPatients.add(p);
					break;
				}
			}
		}
		// Sets the default mode before rebuilding; both modes group the list the same way.
		sortMode = 0;
		showPatients(filteredPatients);
	}

	@Override
	public void onEventMainThread(RequestStatusEvent event) {
		if (event.requestParams.posterClass != PatientFragment.class) {
			return;
		}

		// Status 0 shows the loading indicator, while 1 and 2 both hide it and end any pull-down
		// animation.
		switch (event.requestStatus) {
			case 0:
				showLoading();
				break;

			case 1:
			case 2:
				hideLoading();
				if (refreshList != null)
					refreshList.onRefreshComplete();
				break;

			default:
				break;
		}
	}

	@Override
	public void onEventMainThread(NoNetworkEvent event) {
		// There is no poster-class check here, so any no-network notice stops this fragment's
		// loading state and refresh animation.
		hideLoading();
		if (refreshList != null)
			refreshList.onRefreshComplete();
	}

	//刷新添加病人。
	public void onEventMainThread(AddPatientEvent event) {
		// Refetches the whole list after a patient is added; the response goes through the same
		// handler as the first load.
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.PATIENT_LIST_URL+"?docuid=" + VisitApp.getCurrentUser().getUid(),
				PatientListResponseBean.class, this, null);
	}

	class PatientRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		// pull down: reload the patient list
		@Override
		public void onPullDownToRefresh(PullToRefreshBase arg0) {
			VisitApp.getInstance().httpExecutor
					.executeGetRequest(ApiUrls.PATIENT_LIST_URL+"?docuid=" + VisitApp.getCurrentUser().getUid(),
							PatientListResponseBean.class, PatientFragment.this, null);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase arg0) {
		}
	}


}
