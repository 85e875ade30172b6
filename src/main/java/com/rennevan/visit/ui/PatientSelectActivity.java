/*
 * Lets the user pick patients from the current user's patient list and returns the picks over the
 * event bus. onCreate builds the 27-entry index, wires the views and listeners, and requests the
 * list; pull-down refresh repeats that same request. The list reply is narrowed to the uids from
 * the "list" extra when any are given. bindPatients then groups the patients by first pinyin
 * letter or by disease name, depending on sortMode, into groupNames and groups, which the adapter
 * shares, and records each letter's flat row for the side index. Child clicks and the select-all
 * label toggle isChecked and keep mData in step. Confirm posts mData with the "from" extra in a
 * PatientVisittSelectEvent and finishes.
 */
package com.rennevan.visit.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.PatientSelectAdapter;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.PatientVisittSelectEvent;
import com.rennevan.visit.http.NoNetworkEvent;
import com.rennevan.visit.http.RequestStatusEvent;
import com.rennevan.visit.http.responseBean.PatientListInternalResponseBean;
import com.rennevan.visit.http.responseBean.PatientListResponseBean;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.RightCharacterListView;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("CutPasteId")
public class PatientSelectActivity extends BaseActivity {

    private TextView selectAllTv;

    private PullToRefreshExpandableListView refreshList;
    private ExpandableListView listView;
    private RightCharacterListView letterList;
    private LinearLayout groupTitleLayout;
    private PatientSelectAdapter adapter;
    private TextView indexText;
    private String fromSource;
    /**
     * Optional uid filter from the caller. When it is non-empty, only patients with these uids are
     * listed, in this list's order.
     */
    private List<String> selectedUids;

    /**
     * groupNames.get(i) is the header for groups.get(i). The adapter receives these two list
     * objects, so the code clears and refills them in place.
     */
    private List<String> groupNames = new ArrayList<String>();
    private List<List<PatientListInternalResponseBean>> groups = new ArrayList<List<PatientListInternalResponseBean>>();

    private ArrayList<String> letters = new ArrayList<String>();

    /**
     * Maps an index letter to the flat row of its group header in the fully expanded list,
     * counting every header and child row above it.
     */
    private Map<String, Integer> sectionPositions = new HashMap<String, Integer>();

    List<PatientListInternalResponseBean> patientList = new ArrayList<PatientListInternalResponseBean>();

    /**
     * Holds the checked patients in click order, and this same list object is what confirm posts.
     */
    private List<PatientListInternalResponseBean> mData = new ArrayList<PatientListInternalResponseBean>();

    /**
     * 0 groups by name initial with the side index shown, and 1 groups by disease name with the
     * index hidden.
     */
    private int sortMode = 0;

    private void addListener() {
        letterList.setOnTouchingLetterChangedListener(new RightCharacterListView.OnLetterChangedListener() {
            @Override
            public void onLetterChangedAt(String letter, int px) {
                // Jumps only when the touched letter has a group, but the overlay letter is shown
                // either way.
                if (hasSection(letter)) {
                    int position = getSectionPosition(letter);
                    // Header views such as the pull-to-refresh header sit above the group rows, so
                    // their count is added to the stored position.
                    int cursor = position + listView.getHeaderViewsCount();
                    listView.setSelection(cursor);
                }
                indexText.setText(letter);
                indexText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLetterChanged(String letter) {
                // Called when the touch ends, so the large overlay letter is hidden.
                indexText.setVisibility(View.GONE);
            }
        });

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so the groups that bindPatients expands
                // can never be collapsed, and the stored section rows stay valid.
                return true;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                PatientListInternalResponseBean data = groups.get(groupPosition).get(childPosition);
                if (data != null) {
                    if (data.isChecked) {
                        data.isChecked = false;
                        for (PatientListInternalResponseBean item : mData) {
                            // Matches by uid and removes the first match. The break is required
                            // because removing from mData while the for-each continues would throw
                            // ConcurrentModificationException.
                            if (item.uid.equals(data.uid)) {
                                mData.remove(item);
                                break;
                            }
                        }
                        // Once the last pick is removed, the label goes back to its select-all
                        // text so the next tap selects everything.
                        if (mData.isEmpty()) {
                            selectAllTv.setText("全部选择");
                        }

                    } else {
                        data.isChecked = true;
                        mData.add(data);
                    }
                }
                adapter.notifyDataSetChanged();
                // Returns false so the list's default child-click handling still runs.
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_patient_select, "选择用户");
        fromSource = getIntent().getStringExtra("from");
        selectedUids = getIntent().getStringArrayListExtra("list");
        initLetters();
        initViews();
        addListener();
        mHttpExecutor.executeGetRequest(ApiUrls.PATIENT_LIST_URL + "?uid=" + VisitApp.getCurrentUser().getUid(), PatientListResponseBean.class,
                PatientSelectActivity.this, null);
    }

    public void onEventMainThread(PatientListResponseBean event) {
        if (event != null && event.requestParams.posterClass == PatientSelectActivity.class) {
            if (event.status != 0) {
                return;
            }
            List<PatientListInternalResponseBean> allData = event.data;
            // An empty or missing list leaves the rows from any earlier reply on screen.
            if (allData != null && !allData.isEmpty()) {
                patientList.clear();
                if (selectedUids != null && !selectedUids.isEmpty()) {
                    List<PatientListInternalResponseBean> temp = new ArrayList<PatientListInternalResponseBean>();
                    // The outer loop runs over selectedUids, so results follow the caller's order.
                    // A uid that is not in the reply is skipped, and a uid repeated in the filter
                    // adds that patient twice.
                    for (String selectedUid : selectedUids) {
                        for (PatientListInternalResponseBean responseBean : allData) {
                            if (selectedUid.equals(responseBean.uid)) {
                                temp.add(responseBean);
                                break;
                            }
                        }
                    }
                    patientList.addAll(temp);
                } else {
                    patientList.addAll(allData);
                }
                bindPatients(patientList);
            }
        }
    }

    private void initLetters() {
        // Uses the same 27 indices that bindPatients walks, so the side bar keys and the
        // sectionPositions keys come from the same getAlphabetIndex values.
        for (int i = 0; i < 27; i++) {
            letters.add(CommonUtils.getAlphabetIndex(i));
        }
    }

    private void initViews() {
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("确定");
        title_right_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing but show a toast until at least one patient is checked.
                if (mData.isEmpty()) {
                    ToastUtils.showToast(getApplicationContext(), "请选择病人");
                    return;
                } else {
                    PatientVisittSelectEvent event = new PatientVisittSelectEvent();
                    event.selectList = mData;
                    event.from = fromSource;
                    EventBus.getDefault().post(event);
                    finish();
                }

            }
        });

        selectAllTv = (TextView) findViewById(R.id.select_all_tv);
        selectAllTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groups.isEmpty()) {
                    return;
                }

                // The label text itself holds the toggle state: the select-all text means the next
                // tap checks everything.
                if (selectAllTv.getText().toString().equals("全部选择")) {
                    // mData is cleared first so that patients already checked by hand are not
                    // added a second time.
                    mData.clear();
                    for (List<PatientListInternalResponseBean> item : groups) {
                        for (PatientListInternalResponseBean data : item) {
                            data.isChecked = true;
                        }
                        mData.addAll(item);
                    }
                    selectAllTv.setText("全部取消");
                } else {
                    for (List<PatientListInternalResponseBean> item : groups) {
                        for (PatientListInternalResponseBean data : item) {
                            data.isChecked = false;
                        }
                        mData.clear();
                    }
                    selectAllTv.setText("全部选择");
                }
                adapter.notifyDataSetChanged();
            }
        });

        refreshList = (PullToRefreshExpandableListView) findViewById(R.id.cardholder_listview);
        // Only pull-down refresh is enabled, so the empty onPullUpToRefresh below is never
        // triggered.
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshList.setOnRefreshListener(new PullRefreshListener());
        listView = refreshList.getRefreshableView();

        letterList = (RightCharacterListView) findViewById(R.id.pop_list);
        indexText = (TextView) findViewById(R.id.character_index);

        LayoutInflater.from(this).inflate(R.layout.mycontacts_empty, null);
        // A null indicator hides the expand arrow next to each group.
        listView.setGroupIndicator(null);
        adapter = new PatientSelectAdapter(this, groupNames, groups);
        listView.setAdapter(adapter);

        groupTitleLayout = (LinearLayout) findViewById(R.id.group_title_layout);
        TextView groupTitleTv = (TextView) groupTitleLayout.findViewById(R.id.group_title);
    }

    class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            mHttpExecutor.executeGetRequest(ApiUrls.PATIENT_LIST_URL + "?uid=" + VisitApp.getCurrentUser().getUid(), PatientListResponseBean.class,
                    PatientSelectActivity.this, null);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        }
    }

    private int getSectionPosition(String section) {
        // Falls back to row 0 for an unknown section, but the touch listener calls this only after
        // hasSection succeeds.
        return sectionPositions.containsKey(section) ? sectionPositions.get(section) : 0;
    }

    @SuppressLint("DefaultLocale")
    private void bindPatients(List<PatientListInternalResponseBean> allData) {
        // An empty input returns before anything is cleared, so the previous groups stay visible.
        if (allData == null || allData.isEmpty()) {
            return;
        }
        // Clears the old grouping so a refresh rebuilds it rather than appending to it.
        sectionPositions.clear();
        groups.clear();
        groupNames.clear();
        Map<String, List<PatientListInternalResponseBean>> sc = new HashMap<String, List<PatientListInternalResponseBean>>();

        switch (sortMode) {
            case 0:
                for (PatientListInternalResponseBean item : allData) {
                    String realname = item.name;
                    if (realname == null) {
                        continue;
                    }
                    // When the server sent no firstpy, it is derived from the name's pinyin,
                    // lowercased, and stored back on the item for later calls.
                    if (TextUtils.isEmpty(item.firstpy)) {
                        item.firstpy = CommonUtils.toPinyin(realname).toLowerCase();
                    }
                    String indexString = item.firstpy.substring(0, 1);
                    // An entry starting with a letter is filed under its upper-case initial;
                    // anything else, such as a digit, is filed under "#".
                    if (Character.isLetter(indexString.charAt(0))) {

                        indexString = indexString.toUpperCase();

                        if (sc.containsKey(indexString)) {
                            List<PatientListInternalResponseBean> valueList = sc.get(indexString);
                            valueList.add(item);
                            sc.put(indexString, valueList);
                        } else {
                            List<PatientListInternalResponseBean> valueList = new ArrayList<PatientListInternalResponseBean>();
                            valueList.add(item);
                            sc.put(indexString, valueList);
                        }
                    } else {
                        if (sc.containsKey("#")) {
                            List<PatientListInternalResponseBean> valueList = sc.get("#");
                            valueList.add(item);
                            sc.put(indexString, valueList);
                        } else {
                            List<PatientListInternalResponseBean> valueList = new ArrayList<PatientListInternalResponseBean>();
                            valueList.add(item);
                            sc.put("#", valueList);
                        }
                    }
                }
                int position = 0;
                int sectionCursor = 0;
                // Groups are added in getAlphabetIndex order from 0 to 26, so a key that none of
                // those indices produce never becomes a group.
                for (int i = 0; i < 27; i++) {
                    String alphabet = CommonUtils.getAlphabetIndex(i);
                    if (sc.containsKey(alphabet)) {
                        List<PatientListInternalResponseBean> data = sc.get(alphabet);
                        // The header row equals the child rows before it plus the headers before
                        // it. For example, if A has 3 patients and B has 2, A maps to 0 and B maps
                        // to 3 + 1 = 4.
                        sectionPositions.put(alphabet, position + sectionCursor);
                        groupNames.add(alphabet);
                        groups.add(data);
                        position += data.size();
                        sectionCursor++;
                    }
                }
                break;
            // Patients without a disease name are left out, and a patient's group is the exact
            // disname string.
            case 1:
                for (PatientListInternalResponseBean item : allData) {
                    String disname = item.disname;
                    if (disname == null) {
                        continue;
                    }
                    if (sc.containsKey(disname)) {
                        List<PatientListInternalResponseBean> valueList = sc.get(disname);
                        valueList.add(item);
                        sc.put(disname, valueList);
                    } else {
                        List<PatientListInternalResponseBean> valueList = new ArrayList<PatientListInternalResponseBean>();
                        valueList.add(item);
                        sc.put(disname, valueList);
                    }
                }

                // HashMap key order is unspecified, so disease groups are not sorted.
                for (String key : sc.keySet()) {
                    groupNames.add(key);
                    groups.add(sc.get(key));
                }
                break;
            default:
                break;
        }

        for (int i = 0; i < groupNames.size(); i++) {
            // Every group is expanded because sectionPositions counts all child rows as visible.
            listView.expandGroup(i);
        }

        letterList.setLetters(letters);

        letterList.setVisibility(sortMode == 0 ? View.VISIBLE : View.GONE);

        adapter.notifyDataSetChanged();

        listView.setVisibility(View.VISIBLE);
    }

    private boolean hasSection(String letter) {
        return sectionPositions.containsKey(letter);
    }

    @Override
    public void onEventMainThread(RequestStatusEvent event) {
        if (event.requestParams.posterClass != PatientSelectActivity.class) {
            return;
        }
        switch (event.requestStatus) {
            case 0:
                showLoadingDialog();
                break;
            case 1:
            case 2:
                closeLoadingDialog();
                // refreshList is set in initViews, so the check covers events that arrive before
                // that.
                if (refreshList != null) {
                    refreshList.onRefreshComplete();
                }
                break;
        }
    }

    @Override
    public void onEventMainThread(NoNetworkEvent event) {
        closeLoadingDialog();
        if (refreshList != null) {
            refreshList.onRefreshComplete();
        }
    }
}
