/*
 * Shows the current user's service name and whether it is enabled, with its price, from a
 * service-detail request made on create and again on each RefreshTWSetEvent. Tapping the layout
 * row opens TWServiceSetActivity with the latest detail data.
 */
package com.rennevan.visit.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.eventbus.RefreshTWSetEvent;
import com.rennevan.visit.http.responseBean.MyServiceDetailResponseBean;

@SuppressLint("CutPasteId")
public class MyServiceActivity extends BaseActivity implements View.OnClickListener{


	private TextView nameView;
	private TextView statusView;
	
	
	private void initViews(){
		nameView = (TextView) findViewById(R.id.tv_1);
		statusView = (TextView) findViewById(R.id.tv_2);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_service, "我的服务");
		initViews();
		loadServiceDetail();
		
	}
	
	private void loadServiceDetail(){
		mHttpExecutor.executeGetRequest(ApiUrls.MY_SERVICE_DETAIL, MyServiceDetailResponseBean.class, this, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	

	
	public void onEventMainThread(final MyServiceDetailResponseBean bean){
		// Responses posted for other screens are ignored, and so are non-zero statuses and empty
		// data.
		if(bean == null || bean.requestParams.posterClass != MyServiceActivity.class){
			return;
		}
		if(bean.status != 0){
			return;
		}

		if(bean.data == null){
			return;
		}
		
		nameView.setText(bean.data.sname);
		// A positive price shows the price when oflag is set, a zero or negative price shows the
		// free label, and a false oflag shows the not-enabled text in both branches.
		if(bean.data.price > 0){
			statusView.setText(bean.data.oflag?"已开启，价格" + bean.data.price + "元":"未开启");
		}else{
			statusView.setText(bean.data.oflag?"已开启-免费":"未开启");
		}
		
		// Re-registered on every response, so the click always sends the most recently loaded
		// bean.data.
		findViewById(R.id.layout_1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyServiceActivity.this, TWServiceSetActivity.class);
				intent.putExtra("data", bean.data);
				startActivity(intent);
			}
		});
	}
	
	public void onEventMainThread(RefreshTWSetEvent event){
		loadServiceDetail();
	}

	@Override
	public void onClick(View v) {
		
	}
}
