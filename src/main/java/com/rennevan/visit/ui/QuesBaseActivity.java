/*
 * Base for questionnaire screens that replaces Back, both the system key and the title bar's back
 * button, with a three-choice dialog: discard, continue later, or cancel. Discard sends a delete
 * request for the order, and its successful reply posts EndRegistrationEvent; continue later posts
 * that event at once. orderId is read from the "oid" extra in onCreate for subclasses to use.
 */
package com.rennevan.visit.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.eventbus.EndRegistrationEvent;
import com.rennevan.visit.http.requestBean.QuesDeleteRequestBean;
import com.rennevan.visit.http.responseBean.QuesDeleteResponseBean;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.ListAlertDialog;

import de.greenrobot.event.EventBus;

import common.http.api.config.ApiUrls;

public class QuesBaseActivity extends BaseActivity{
	private TextView titleText;
	  protected String orderId;
	  
	private void showSaveConfirmDialog() {
		try {
			ListAlertDialog.Builder builder = new ListAlertDialog.Builder(mContext);
			builder.setTitle("问诊单未填写完成，是否需要保存当前内容");
			// Choice 0 sends the delete request, 1 posts EndRegistrationEvent at once, 2 only
			// closes the dialog.
			builder.setItems(
					new String[] { "放弃当前内容", "稍后继续填写", "取消" },
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which==0) {
								QuesDeleteRequestBean deleteRequest = new QuesDeleteRequestBean();
								deleteRequest.oid = orderId;
								mHttpExecutor.executePostRequest(ApiUrls.QUES_DELETE_URL, deleteRequest, QuesDeleteResponseBean.class, QuesBaseActivity.this, null);
							} else{
								if (which==1) {
									EventBus.getDefault().post(new EndRegistrationEvent());
								}  else{
									if (which==2) {
										dialog.dismiss();
									}
								}
							}
						}
					});
			builder.create().show();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Back never finishes the activity directly, since super is not called; it only opens the
	 * dialog.
	 */
	@Override
	public void onBackPressed() {
		showSaveConfirmDialog();
	}
	
	@Override
	  protected void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
	    orderId = getIntent().getStringExtra("oid");
	  }

	/**
	 * Views are looked up here, after onCreate, so the layout a subclass sets in its onCreate
	 * already exists.
	 */
	@Override
	  protected void onPostCreate(Bundle savedInstanceState)
	  {
	    super.onPostCreate(savedInstanceState);
	    titleText = (TextView)this.findViewById(R.id.return_titile);
	    titleText.setText("退出" );
	    findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener()
	    {
	      public void onClick(View paramView)
	      {
	        QuesBaseActivity.this.onBackPressed();
	      }
	    });
	  }
	
	  public void onEventMainThread(QuesDeleteResponseBean deleteResponseBean) {
		  if(deleteResponseBean==null) {
			  return;
		  }
		  
		  // Replies are matched by URL only, not by posting class.
		  if(!deleteResponseBean.requestParams.url.equals(ApiUrls.QUES_DELETE_URL)) {
			  return;
		  }
		  
		  // A failed delete shows the server's status text and leaves the screen open.
		  if(deleteResponseBean.status != 0) {
			  ToastUtils.showToast(this, deleteResponseBean.statusText);
			  return;
		  }
		  
		  EventBus.getDefault().post(new EndRegistrationEvent());
	  }
}
