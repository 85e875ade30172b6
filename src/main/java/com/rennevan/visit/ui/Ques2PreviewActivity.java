/*
 * Lets the user view, re-edit and save again the stored text for one order at step 2 of 7.
 * onCreate reads the order id from the intent and sends a GET for the stored text. EventBus
 * delivers the reply to the ZhusuGetResponseBean handler, which fills the edit box. Pressing save
 * posts the trimmed, non-empty text with the order id. When that save succeeds, the generic
 * response handler closes the screen and posts a ModifyQue2Event.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lannevo.zyzk.R;
import com.rennevan.visit.eventbus.ModifyQue2Event;
import com.rennevan.visit.http.RequestParams;
import com.rennevan.visit.http.requestBean.Ques2SaveRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.ZhusuGetResponseBean;
import com.rennevan.visit.util.ToastUtils;

import common.http.api.config.ApiUrls;
import de.greenrobot.event.EventBus;

public class Ques2PreviewActivity extends BaseActivity {
    private Button nextButton;
    private Button previousButton;
    private EditText contentEditText;
    /**
     * Order id from the "oid" extra, used both as the GET query parameter and in the save body.
     */
    private String oid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ques2,"症状描述");
        bindViews();

        getIntent().getStringExtra("docuid");
        oid=getIntent().getStringExtra("oid");
        // The id is the only query parameter; the reply comes back later through the
        // ZhusuGetResponseBean handler, not as a return value.
        String url= ApiUrls.ZHUSU_GET_URL+"?oid="+oid;
        mHttpExecutor.executeGetRequest(url,ZhusuGetResponseBean.class,this,null);
    }

    /**
     * EventBus hands every NewBaseResponseBean to this method on the main thread. The posterClass,
     * status and URL checks keep only a status-0 reply to the save request this class posted.
     */
    public void onEventMainThread(NewBaseResponseBean responseBean){
        if(responseBean==null){
            return;
        }
        RequestParams params=responseBean.requestParams;
        if(params.posterClass !=Ques2PreviewActivity.class){
            return;
        }
        if(responseBean.status!=0){
            return;
        }
        if(ApiUrls.ZHUSU_SAVE_URL.equals(params.url)){
            // Closes the screen and posts ModifyQue2Event, so any subscriber learns the step-2
            // text was saved.
            finish();
            EventBus.getDefault().post(new ModifyQue2Event());
        }
    }

    /**
     * Adapts the shared question layout for editing: the forward button becomes the save button,
     * the back button is hidden, and the title shows 2/7.
     */
    private void bindViews() {
        nextButton = (Button)findViewById(R.id.btn_next);
        nextButton.setText("保存");
        previousButton = (Button)findViewById(R.id.btn_previous);
        previousButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read only at click time, after bindViews has assigned it at its
                // end. Whitespace-only input trims to empty and is rejected with a toast before
                // any request.
                String content=contentEditText.getText().toString().trim();
                if(TextUtils.isEmpty(content)){
                    ToastUtils.showToast(getApplicationContext(), "输入内容不能为空");
                    return;
                }
                Ques2SaveRequestBean params=new Ques2SaveRequestBean();
                params.oid=oid;
                params.zhusu=content;
                mHttpExecutor.executePostRequest(ApiUrls.ZHUSU_SAVE_URL,params,NewBaseResponseBean.class,Ques2PreviewActivity.this,null);
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("2/7");

        contentEditText=(EditText)findViewById(R.id.content_et);
    }



    /**
     * Puts the stored text in the edit box. Replies posted for other classes, a non-zero status or
     * missing data leave the box unchanged.
     */
    public void onEventMainThread(ZhusuGetResponseBean zhusuGetResponseBean){
        if(zhusuGetResponseBean==null){
            return;
        }
        if(zhusuGetResponseBean.requestParams.posterClass !=Ques2PreviewActivity.class){
            return;
        }
        if(zhusuGetResponseBean.status!=0){
            return;
        }
        ZhusuGetResponseBean.ZhusuGetInternalResponseBean dataBean=zhusuGetResponseBean.data;
        if(dataBean==null){
            return;
        }
        contentEditText.setText(dataBean.zhusu);
    }
}
