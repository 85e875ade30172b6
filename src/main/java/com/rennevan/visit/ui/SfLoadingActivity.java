/*
 * Uploads the prescription image named by the "filepath" extra as soon as the screen is created,
 * then waits for EventBus results. A successful response that carries words opens
 * SfResultSuccessActivity with them and closes this screen. A failed request status, a lost
 * network, an empty word list or an unexpected status all go through notifyFailure.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.eventbus.SfFailEvent;
import com.rennevan.visit.http.NoNetworkEvent;
import com.rennevan.visit.http.RequestStatusEvent;
import com.rennevan.visit.http.responseBean.SfListResponseBean;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SfLoadingActivity extends BaseActivity {	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sf_loading, "识方中...");
		String filepath = getIntent().getStringExtra("filepath");
		mHttpExecutor.executeUploadRequest(ApiUrls.SF_UPLOAD_URL, null, new File(filepath), 
				SfListResponseBean.class, SfLoadingActivity.this, null);	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void notifyFailure() {
		// SfActivity subscribes to this event to show its recognition-failure dialog.
		EventBus.getDefault().post(new SfFailEvent());
		SfLoadingActivity.this.finish();
	}
	
	@Override
	public void  onEventMainThread(RequestStatusEvent event) {
		if (event.requestParams.posterClass != SfLoadingActivity.class) {
			return;
		}
		int status = event.requestStatus;
		// Status 2 counts as failure, while 0 and 1 leave the screen waiting.
		switch (status) {
		case 0:
		case 1:
			break;		
		case 2:
			notifyFailure();
			break;
		}
	}
	
	@Override
	public void onEventMainThread(NoNetworkEvent event) {		
		notifyFailure();
	}
	
	public void onEventMainThread(SfListResponseBean response) {
		if (response == null) {
			return;
		}
		if (response.requestParams.posterClass != SfLoadingActivity.class) {
			return;
		}
		
		switch (response.status) {
		case 0:
			List<SfListResponseBean.SfListInternResponseBean> data = response.data;
			if (data == null || data.isEmpty()) {
				notifyFailure();
				return;
			}	
			List<String> resultWords = new ArrayList<String>();
			for (SfListResponseBean.SfListInternResponseBean entry : response.data) {
				resultWords.add(entry.word);
			}
			Intent intent = new Intent(SfLoadingActivity.this, SfResultSuccessActivity.class);
			intent.putExtra("sfresult", (ArrayList<String>)resultWords);
			startActivity(intent);
			SfLoadingActivity.this.finish();
			break;
		// Status 1002 neither succeeds nor fails, so the screen stays open.
		case 1002:
			break;
		default:
			notifyFailure();
		}
	}
}
