/*
 * Offers ID document types loaded from the server and sends the chosen one back over EventBus.
 * initListView binds the adapter to idTypes before the GET request is made, so the response
 * handler only has to add to that list and notify the adapter.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.CertificateAdapter;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.responseBean.IdTypeGetResponseBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class IdTypeSelectListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private ListView listView;
    private CertificateAdapter adapter;
    private ArrayList<IdTypeGetResponseBean.IdTypeGetInternResponseBean> idTypes = new ArrayList<>();

    private void initListView(){
        listView = (ListView) findViewById(R.id.select_list);
        listView.setOnItemClickListener(this);
        adapter = new CertificateAdapter(this, idTypes);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_selectlist_activity, "选择证件类型");

        initListView();
        mHttpExecutor.executeGetRequest(ApiUrls.ID_TYPE_LIST_URL, IdTypeGetResponseBean.class, this, null);
    }

    /**
     * The posterClass check keeps out responses from other screens; data is added to the list
     * rather than replacing it.
     */
    public void onEventMainThread(IdTypeGetResponseBean listResponseBean) {
        if(listResponseBean.requestParams.posterClass != IdTypeSelectListActivity.class)
            return;

        idTypes.addAll(listResponseBean.data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Posting the selected bean and finishing hands the choice to the subscriber for this type
        // and returns the user to the previous screen.
        IdTypeGetResponseBean.IdTypeGetInternResponseBean currentSelect = idTypes.get(position);
        EventBus.getDefault().post(currentSelect);
        finish();
    }
}
