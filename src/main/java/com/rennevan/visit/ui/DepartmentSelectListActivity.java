/*
 * Lets the user pick a department of one hospital. onCreate requests the list using the "hKey"
 * extra, and the response appends its rows. A tap posts the chosen item on the default EventBus
 * and closes the screen, so the choice reaches whichever subscriber handles
 * DepartmentItemResponseBean instead of coming back as an activity result.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.DepartmentListAdapter;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.DepartmentListResponseBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 科室选择列表页面
 *
 */
public class DepartmentSelectListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private DepartmentListAdapter adapter;
    private ArrayList<DepartmentListResponseBean.DepartmentItemResponseBean> departments = new ArrayList<DepartmentListResponseBean.DepartmentItemResponseBean>();

    private void initViews() {
        listView = (ListView) findViewById(R.id.select_list);
        listView.setOnItemClickListener(this);

        adapter = new DepartmentListAdapter(this, departments);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_selectlist_activity, "选择科室");
        initViews();

        String hKey = this.getIntent().getStringExtra("hKey");
        // With an empty or missing key no request is sent, and the list stays empty.
        if (!TextUtils.isEmpty(hKey))
            mHttpExecutor.executeGetRequest(ApiUrls.DEPARTMENT_LIST + "?hoskey=" + hKey, DepartmentListResponseBean.class, this,
                    null);

    }

    public void onEventMainThread(DepartmentListResponseBean ev) {
        if (ev.requestParams.posterClass != DepartmentSelectListActivity.class)
            return;
        // Rows are appended to whatever is already listed, not swapped in.
        departments.addAll(ev.data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The position indexes departments directly, the same list the adapter was built over.
        DepartmentListResponseBean.DepartmentItemResponseBean responseBean = departments.get(arg2);
        EventBus.getDefault().post(responseBean);
        finish();
    }

}
