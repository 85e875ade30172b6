/*
 * Lists the disease names that a doctor, given by the "docuid" extra, offers for registration. The
 * list is fetched once in onCreate and shown through an adapter backed by the diseases list.
 * Tapping a row opens RegistrationInfoEditActivity, passing on the doctor uid, time slot id and
 * visit id along with the chosen diskey. An EndRegistrationEvent closes the screen.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.DiseaseSelectAdapter;

import com.lannevo.zyzk.R;
import com.rennevan.visit.eventbus.EndRegistrationEvent;
import com.rennevan.visit.http.responseBean.RegistrationDiseaseSelectResponseBean;
import common.http.api.config.ApiUrls;

import java.util.ArrayList;

public class RegistrationDiseaseSelectListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private ListView selectList;
    private DiseaseSelectAdapter diseaseAdapter;
    /**
     * The adapter shares this list, so changes made here show after notifyDataSetChanged.
     */
    private ArrayList<RegistrationDiseaseSelectResponseBean.RegistrationDiseaseSelectInternResponseBean> diseases
            = new ArrayList<RegistrationDiseaseSelectResponseBean.RegistrationDiseaseSelectInternResponseBean>();
    String docUid;
    int regTimeId;
    String visitId;


    private void initList() {
        selectList = (ListView) findViewById(R.id.select_list);
        selectList.setOnItemClickListener(this);

        diseaseAdapter = new DiseaseSelectAdapter(this, diseases);
        selectList.setAdapter(diseaseAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_selectlist_activity, "选择疾病名称");
        initList();
        docUid = getIntent().getStringExtra("docuid");
        // A missing time slot extra becomes 0 and is forwarded as 0.
        regTimeId = getIntent().getIntExtra("reg_time_id",0);
        visitId = getIntent().getStringExtra("oid");

        // With no doctor uid nothing is requested and the list stays empty.
        if(!TextUtils.isEmpty(docUid)){
            String url = ApiUrls.DISEASE_SELECT_URL+"?docuid="+docUid;
            mHttpExecutor.executeGetRequest(url, RegistrationDiseaseSelectResponseBean.class, this, null);
        }
    }


    public void onEventMainThread(RegistrationDiseaseSelectResponseBean responseBean) {
        if(responseBean.requestParams.posterClass != RegistrationDiseaseSelectListActivity.class){
            return;
        }
        // Appends to the list rather than replacing it, then refreshes the adapter.
        diseases.addAll(responseBean.data);
        diseaseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The position indexes diseases directly because the adapter was built on the same list.
        RegistrationDiseaseSelectResponseBean.RegistrationDiseaseSelectInternResponseBean disease = diseases.get(position);
        Intent intent = new Intent(this,RegistrationInfoEditActivity.class);
        intent.putExtra("docuid", docUid);
        intent.putExtra("diskey", disease.diskey);
        intent.putExtra("reg_time_id", regTimeId);
        intent.putExtra("oid", visitId);
        startActivity(intent);
    }

    public void onEventMainThread(EndRegistrationEvent dd) {
        finish();
    }

}
