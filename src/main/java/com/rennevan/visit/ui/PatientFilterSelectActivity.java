/*
 * Lists the disease names passed in the "diseases" intent extra as checkable rows, and taps toggle
 * each row. Checked rows are kept in selectedItems in the order they were checked. On back, if any
 * row is checked, a PatientSelectEvent carrying their names in that order is posted before the
 * screen closes. With nothing checked, no event is posted.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.PatientSelectAdapter2;

import com.lannevo.zyzk.R;
import com.rennevan.visit.eventbus.PatientSelectEvent;
import com.rennevan.visit.http.responseBean.PatientSelectBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选病人页面 
 */
public class PatientFilterSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private PatientSelectAdapter2 adapter;
    ArrayList<String> diseases = new ArrayList<String>();
    private List<PatientSelectBean> allItems = new ArrayList<PatientSelectBean>();
    /**
     * Holds the same bean instances as allItems, in the order they were checked; unchecking and
     * rechecking a row moves it to the end.
     */
    private List<PatientSelectBean> selectedItems=new ArrayList<PatientSelectBean>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_patient_filter,"筛选");
        // The extra must be present, since the loop below iterates over the returned list
        // directly.
        diseases =getIntent().getStringArrayListExtra("diseases");
        for (String disease : diseases) {
            PatientSelectBean item=new PatientSelectBean();
            item.disease=disease;
            item.isChecked=false;
            allItems.add(item);
        }
        initViews();
        addListener();
    }
    private void initViews() {
        listView=(ListView) findViewById(R.id.listview2);
    }
    private void addListener() {
        adapter=new PatientSelectAdapter2(mContext, allItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if(arg0.getId()==R.id.listview2){
            // This list has no header, so the click position is the index in allItems.
            PatientSelectBean item = allItems.get(arg2);
            if(item.isChecked){
                allItems.get(arg2).isChecked=false;
                selectedItems.remove(item);
            }else{
                allItems.get(arg2).isChecked=true;
                selectedItems.add(item);
            }
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onBackPressed() {
        // Posting happens before super.onBackPressed so the event goes out while this screen is
        // still alive.
        if(!selectedItems.isEmpty()){
            PatientSelectEvent event=new PatientSelectEvent();
            List<String> list=new ArrayList<String>();
            for (PatientSelectBean patientSelectBean : selectedItems) {
                list.add(patientSelectBean.disease);
            }
            event.list=list;
            EventBus.getDefault().post(event);
        }
        super.onBackPressed();
    }
}
