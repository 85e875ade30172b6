/*
 * Collects a pulse value for step 3 of 7 and moves on to Ques4Activity once it is saved. onCreate
 * loads any stored pulse for the orderId inherited from QuesBaseActivity, and the
 * PulseGetResponseBean handler writes it into the input. The next button checks that the input is
 * a positive integer and posts it. Only after that save succeeds does the generic response handler
 * open Ques4Activity with the order id and docuid. This screen stays open beneath the next one and
 * finishes when an EndRegistrationEvent arrives.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lannevo.zyzk.R;
import com.rennevan.visit.eventbus.EndRegistrationEvent;
import com.rennevan.visit.http.RequestParams;
import com.rennevan.visit.http.requestBean.Ques3SaveRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.PulseGetResponseBean;
import com.rennevan.visit.util.ToastUtils;

import common.http.api.config.ApiUrls;

public class Ques3Activity extends QuesBaseActivity {
    private Button nextButton;
    private Button previousButton;
    private EditText pulseEditText;
    /**
     * Value of the "docuid" extra, kept only to pass on to Ques4Activity.
     */
    String docUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ques3,"脉搏");
        bindViews();
        docUid=getIntent().getStringExtra("docuid");

        // orderId is a field of QuesBaseActivity. The stored pulse arrives later through the
        // PulseGetResponseBean handler.
        String url= ApiUrls.PULSE_GET_URL+"?oid="+orderId;
        mHttpExecutor.executeGetRequest(url,PulseGetResponseBean.class,this,null);
    }

    /**
     * Advances only on a status-0 reply to PULSE_SAVE_URL posted by this class. Replies for other
     * screens, other URLs and failed saves are ignored here.
     */
    public void onEventMainThread(NewBaseResponseBean responseBean){
        if(responseBean==null){
            return;
        }
        RequestParams params=responseBean.requestParams;
        if(params.posterClass !=Ques3Activity.class){
            return;
        }

        if(responseBean.status!=0){
            return;
        }
        if(!ApiUrls.PULSE_SAVE_URL.equals(params.url)){
            return;
        }

        // Forwards the same order id and docuid. This activity is not finished here, so it stays
        // in the back stack until EndRegistrationEvent.
        Intent intent=new Intent(Ques3Activity.this,Ques4Activity.class);
        intent.putExtra("oid",orderId);
        intent.putExtra("docuid",docUid);
        startActivity(intent);
    }

    private void bindViews() {
        nextButton = (Button)findViewById(R.id.btn_next);
        previousButton = (Button)findViewById(R.id.btn_previous);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: " 72 " trims to "72" and posts 72. "", "7a", or a value above
                // 2147483647 throws and shows the number prompt. "0" or "-5" parse but fail the
                // positive check below.
                String pulse=pulseEditText.getText().toString().trim();
                int pulseInt=0;
                try {
                    pulseInt=Integer.parseInt(pulse);
                }catch (Exception e){
                    ToastUtils.showToast(getApplicationContext(), "请输入数字");
                    return;
                }
                if(pulseInt<=0){
                    ToastUtils.showToast(getApplicationContext(), "请输入合法数字");
                    return;
                }
                Ques3SaveRequestBean params=new Ques3SaveRequestBean();
                params.oid=orderId;
                params.pulse=pulseInt;
                mHttpExecutor.executePostRequest(ApiUrls.PULSE_SAVE_URL,params,NewBaseResponseBean.class,Ques3Activity.this,null);
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("3/7");
        pulseEditText=(EditText)findViewById(R.id.mb_et);
    }




    /**
     * Prefills the input with the stored pulse; string concatenation turns it into text, so 72
     * shows as "72". Replies from other classes, a non-zero status or null data are ignored.
     */
    public void onEventMainThread(PulseGetResponseBean xinlvGetResponseBean){
        if(xinlvGetResponseBean==null){
            return;
        }
        if(xinlvGetResponseBean.requestParams.posterClass !=Ques3Activity.class){
            return;
        }
        if(xinlvGetResponseBean.status!=0){
            return;
        }
        if(xinlvGetResponseBean.data==null){
            return;
        }
        pulseEditText.setText(""+xinlvGetResponseBean.data.pulse);
    }

    /**
     * Closes this screen when the registration flow ends, since a successful save leaves it open
     * behind Ques4Activity.
     */
    public void onEventMainThread(EndRegistrationEvent er){
        finish();
    }


}
