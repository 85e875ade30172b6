/*
 * Lists hospitals fetched from the server and returns the tapped one through EventBus. onCreate
 * binds the adapter to the empty hospitals list before starting the GET request, so the response
 * handler only appends to that same list and refreshes the adapter.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.HospitalAdapter;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.HospitalListResponseBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class HospitalSelectListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private ListView listView;
    private HospitalAdapter adapter;
    private ArrayList<HospitalListResponseBean.HospitalItemResponseBean> hospitals = new ArrayList<>();

    private void initListView(){
        listView = (ListView) findViewById(R.id.select_list);
        listView.setOnItemClickListener(this);
        adapter = new HospitalAdapter(this, hospitals);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_selectlist_activity, "选择医院");

        initListView();
        mHttpExecutor.executeGetRequest(ApiUrls.HOSPITAL_LIST_URL, HospitalListResponseBean.class, this, null);
    }

    /**
     * Responses meant for other screens are ignored; each accepted response is appended, so a
     * second response would add its hospitals after the first.
     */
    public void onEventMainThread(HospitalListResponseBean listResponseBean) {
        if(listResponseBean.requestParams.posterClass != HospitalSelectListActivity.class)
            return;

        hospitals.addAll(listResponseBean.data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same list the adapter shows; the bean is posted for whichever
        // subscriber handles that type, and then this screen closes.
        HospitalListResponseBean.HospitalItemResponseBean currentSelect = hospitals.get(position);
        EventBus.getDefault().post(currentSelect);
        finish();
    }
}
