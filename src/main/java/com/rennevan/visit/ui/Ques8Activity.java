/*
 * Final confirmation step: shows the current user's uid as the phone number and, on the next
 * button, posts a send request for the order with that uid as msgphone. A successful reply to that
 * request posts EndRegistrationEvent, shows a success toast and closes the screen; the previous
 * button just closes it.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.EndRegistrationEvent;
import com.rennevan.visit.http.RequestParams;
import com.rennevan.visit.http.requestBean.QuesSendRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.util.ToastUtils;

import de.greenrobot.event.EventBus;

import common.http.api.config.ApiUrls;

public class Ques8Activity extends BaseActivity {
	  private Button nextButton;
	  private Button previousButton;

	  private TextView phoneText;
	  private String orderId;
	
	@Override
	  protected void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.layout_ques8,"确认发送");
	    getIntent().getStringExtra("docuid");
	    orderId = getIntent().getStringExtra("oid");
	    initViews();
	  }
	/**
	 * Ignores replies posted by other classes, failed ones and any URL other than the send URL, so
	 * a failed send shows nothing and keeps the screen open.
	 */
	public void onEventMainThread(NewBaseResponseBean responseBean) {
		if (responseBean == null) {
			return;
		}
		RequestParams requestParams = responseBean.requestParams;
		if (requestParams.posterClass != Ques8Activity.class) {
			return;
		}

		if (responseBean.status != 0) {
			return;
		}

		if (!ApiUrls.QUES_SEND_URL.equals(requestParams.url)) {
			return;
		}

		// Posted before finishing so subscribers hear that the registration ended.
		EventBus.getDefault().post(new EndRegistrationEvent());
		ToastUtils.showToast(this.getApplicationContext(), "发送成功");
		finish();

	}
	  private void initViews()
	  {
	    this.nextButton = ((Button)findViewById(R.id.btn_next));
	    this.previousButton = ((Button)findViewById(R.id.btn_previous));
	    this.nextButton.setOnClickListener(new View.OnClickListener()
	    {
	      public void onClick(View paramView)
	      {
		    QuesSendRequestBean request =new QuesSendRequestBean();
		    request.oid = orderId;
		    // The uid is used as the message phone, the same value phoneText displays.
		    request.msgphone = VisitApp.getCurrentUser().getUid();
		      mHttpExecutor.executePostRequest(ApiUrls.QUES_SEND_URL, request, NewBaseResponseBean.class, Ques8Activity.this,
                     null);
	      }
	    });
	    this.previousButton.setOnClickListener(new View.OnClickListener()
	    {
	      public void onClick(View paramView)
	      {
	        Ques8Activity.this.finish();
	      }
	    });
	    
	    phoneText = (TextView)findViewById(R.id.tv_phone);
	    phoneText.setText(VisitApp.getCurrentUser().getUid());
	  }
}
