/*
 * Lists a doctor's registration time slots under an intro header, checks a tapped slot with the
 * server, then opens disease selection for it. onCreate reads the doctor uid, builds the list and
 * header, and sends two GET requests: the intro text and up to 100 time slots. Each response
 * arrives in an onEventMainThread overload chosen by bean type, and each handler drops responses
 * whose posterClass is another screen. A tap stores the slot and sends a number check. If that
 * check returns a notice, a dialog asks before continuing; otherwise the disease screen opens at
 * once.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.TimeSelectAdapter;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.eventbus.EndRegistrationEvent;
import com.rennevan.visit.http.responseBean.RegistrationIntroResponseBean;
import com.rennevan.visit.http.responseBean.RegistrationNumCheckResponseBean;
import com.rennevan.visit.http.responseBean.RegistrationTimeSelectResponseBean;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.CustomMessageDialog;

import java.util.ArrayList;
import java.util.List;

public class RegistrationTimeSelectListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    /**
     * Start offset for the time list request; nothing here changes it from 0.
     */
    private int pageStart = 0;
    private ListView listView;
    /**
     * Backs the adapter. Because of the header, list position p maps to index p - 1 here.
     */
    private ArrayList<RegistrationTimeSelectResponseBean.RegistrationTimeSelectInternResponseBean> timeList = new ArrayList<RegistrationTimeSelectResponseBean.RegistrationTimeSelectInternResponseBean>();
    private TimeSelectAdapter adapter;
    private TextView introTitleView,introDescView;
    /**
     * Set together with selectedPosition on each row tap, before the number check is sent, so both
     * handlers of that check's outcome can read the chosen slot.
     */
    private RegistrationTimeSelectResponseBean.RegistrationTimeSelectInternResponseBean selectedTime;
    private int selectedPosition;

    /**
     * Read from the "uid" extra; sent as the "docuid" query parameter and passed on under the
     * "docuid" extra.
     */
    private String docUid;


    private void addListener(){
        title_right_tv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right_tv_base:
                startActivity(new Intent(mContext,ProcessActivity.class));
                break;
            default:
        }
    }

    /**
     * Adds the header before the adapter is set, because ListView on older platform versions
     * rejects headers added after setAdapter. Needs listView and adapter from initListView.
     */
    private void initHeaderView(){
        View headView = LayoutInflater.from(mContext).inflate(R.layout.layout_registration_intro,null);
        introDescView = (TextView) headView.findViewById(R.id.tv_desc_intro);
        introTitleView = (TextView) headView.findViewById(R.id.tv_title_intro);
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
    }

    /**
     * Creates the adapter over timeList but does not attach it; initHeaderView does that, so it
     * must run after this.
     */
    private void initListView(){
        listView = (ListView) findViewById(R.id.select_list);
        listView.setOnItemClickListener(this);
        adapter = new TimeSelectAdapter(this, timeList);
        title_right_tv.setText(getString(R.string.title_process));
        title_right_tv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_selectlist_activity,"请选择挂号时间");
        docUid = getIntent().getStringExtra("uid");
        initListView();
        initHeaderView();
        addListener();

        mHttpExecutor.executeGetRequest(ApiUrls.GET_REGISTRATION_INTRO_URL+"?docuid="+docUid,RegistrationIntroResponseBean.class,this,null);
        // With pageStart 0 the query reads "?start=0&size=100&docuid=<uid>". The two requests are
        // independent and may answer in any order.
        mHttpExecutor.executeGetRequest(ApiUrls.GET_DIS_TIME_LIST_URL+"?start="+pageStart+"&size=100&docuid="+docUid,RegistrationTimeSelectResponseBean.class,this,null);
    }

    /**
     * Handles the number check for the tapped slot. It ignores other posters, a non-zero status
     * and null data. Non-empty descs show the notice dialog; empty descs go straight to disease
     * selection.
     */
    public void onEventMainThread(RegistrationNumCheckResponseBean responseBean){
        if(responseBean.requestParams.posterClass != RegistrationTimeSelectListActivity.class){
            return;
        }
        if(responseBean.status!=0){
            return;
        }
        if(responseBean.data==null){
            return;
        }

        if(!TextUtils.isEmpty(responseBean.data.descs)){
            showNoticeDialog(responseBean.data.descs);
        }else{
            Intent intent = new Intent(this,RegistrationDiseaseSelectListActivity.class);
            intent.putExtra("docuid",docUid);
            // Relies on onItemClick having set selectedTime before it sent this check.
            intent.putExtra("reg_time_id",selectedTime.id);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row; tapping position 3 selects timeList index 2.
        if(position<1){
            //this is header
            return;
        }
        selectedTime = timeList.get(position - 1);
        selectedPosition = position - 1;
        mHttpExecutor.executeGetRequest(ApiUrls.NUM_CHECK_URL+"?disid="+selectedTime.id,RegistrationNumCheckResponseBean.class,this,null);
    }

    /**
     * Cancel only dismisses. Continue dismisses, reads the slot at selectedPosition, and sends the
     * same extras as the direct path in the number-check handler. Any exception while building or
     * showing the dialog is printed and swallowed.
     */
    private void showNoticeDialog(String content){
        try{
            final CustomMessageDialog cmd = new CustomMessageDialog(mContext);
            cmd.setTitleText("提示");
            cmd.setMessage(content);
            cmd.setCancelButton("选择其他", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cmd.dismiss();
                }
            });
            cmd.setOkButton("继续挂号", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cmd.dismiss();
                    // This local shadows the field and is read from timeList by index, not from
                    // the field.
                    RegistrationTimeSelectResponseBean.RegistrationTimeSelectInternResponseBean selectedTime = timeList.get(selectedPosition);
                    Intent intent = new Intent(RegistrationTimeSelectListActivity.this,RegistrationDiseaseSelectListActivity.class);
                    intent.putExtra("docuid",docUid);
                    intent.putExtra("reg_time_id",selectedTime.id);
                    startActivity(intent);
                }
            });
            cmd.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a toast when the slot list is null or empty. Otherwise it appends to timeList, keeping
     * any earlier rows, and refreshes the adapter.
     */
    public void onEventMainThread(RegistrationTimeSelectResponseBean responseBean){
        if(responseBean.requestParams.posterClass != RegistrationTimeSelectListActivity.class){
            return;
        }
        if(responseBean.status!=0){
            return;
        }

        List<RegistrationTimeSelectResponseBean.RegistrationTimeSelectInternResponseBean> todayTime = responseBean.data;

        if(todayTime==null || todayTime.isEmpty()){
            ToastUtils.showToast(this,"抱歉,这位大夫目前没有挂号资源");
        }else{
            timeList.addAll(responseBean.data);
            adapter.notifyDataSetChanged();
        }

    }

    public void onEventMainThread(RegistrationIntroResponseBean responseBean){
        if(responseBean.requestParams.posterClass != RegistrationTimeSelectListActivity.class){
            return;
        }
        if(responseBean.status!=0){
            return;
        }
        // The header title is only set once a successful intro response arrives.
        introDescView.setText(responseBean.data.descs);
        introTitleView.setText("预约挂号声明");
    }
    /**
     * Closes this screen for any EndRegistrationEvent, without a posterClass check.
     */
    public void onEventMainThread(EndRegistrationEvent event){
        finish();
    }


}
