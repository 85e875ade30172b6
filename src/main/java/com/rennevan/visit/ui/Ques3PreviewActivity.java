/*
 * Reopens the step-3 pulse entry for one order so that a saved pulse can be corrected. onCreate
 * reads the order id from the intent and requests the stored pulse, which the PulseGetResponseBean
 * handler places in the input. The save button uses the same positive-integer check as
 * Ques3Activity and posts the value. When that save succeeds, the generic response handler closes
 * the screen and posts a ModifyQue3Event instead of moving to another step. The oid field ties the
 * load and the save to the same order.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lannevo.zyzk.R;
import com.rennevan.visit.eventbus.ModifyQue3Event;
import com.rennevan.visit.http.RequestParams;
import com.rennevan.visit.http.requestBean.Ques3SaveRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.PulseGetResponseBean;
import com.rennevan.visit.util.ToastUtils;

import common.http.api.config.ApiUrls;
import de.greenrobot.event.EventBus;

public class Ques3PreviewActivity extends BaseActivity {
    private Button nextButton;
    private Button previousButton;
    private EditText pulseEditText;
    /**
     * Order id from the "oid" extra, used as the GET query parameter and as the save body's oid.
     */
    private String oid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ques3,"脉搏");
        bindViews();

        getIntent().getStringExtra("docuid");
        oid=getIntent().getStringExtra("oid");
        String url= ApiUrls.PULSE_GET_URL+"?oid="+oid;
        mHttpExecutor.executeGetRequest(url,PulseGetResponseBean.class,this,null);
    }

    /**
     * Acts only on a status-0 reply posted by this class. The URL test means only the save reply,
     * not any other request from this screen, closes it.
     */
    public void onEventMainThread(NewBaseResponseBean responseBean){
        if(responseBean==null){
            return;
        }
        RequestParams params=responseBean.requestParams;
        if(params.posterClass !=Ques3PreviewActivity.class){
            return;
        }
        if(responseBean.status!=0){
            return;
        }
        if(ApiUrls.PULSE_SAVE_URL.equals(params.url)){
            // Posted after finish() so subscribers to ModifyQue3Event learn the pulse was changed.
            finish();
            EventBus.getDefault().post(new ModifyQue3Event());
        }
    }

    /**
     * Turns the shared step-3 layout into an edit form: the forward button is relabelled as save,
     * the back button is hidden, and the title still shows 3/7.
     */
    private void bindViews() {
        nextButton = (Button)findViewById(R.id.btn_next);
        nextButton.setText("保存");
        previousButton = (Button)findViewById(R.id.btn_previous);
        previousButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: "abc" throws and shows the number prompt, "-3" parses but fails the
                // check below, and "65" is posted as 65.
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
                params.oid=oid;
                params.pulse=pulseInt;
                mHttpExecutor.executePostRequest(ApiUrls.PULSE_SAVE_URL,params,NewBaseResponseBean.class,Ques3PreviewActivity.this,null);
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
     * Prefills the input, with concatenation turning the pulse into text. A reply for another
     * class, a non-zero status or null data leaves the field as it was.
     */
    public void onEventMainThread(PulseGetResponseBean xinlvGetResponseBean){
        if(xinlvGetResponseBean==null){
            return;
        }
        if(xinlvGetResponseBean.requestParams.posterClass !=Ques3PreviewActivity.class){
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


}
