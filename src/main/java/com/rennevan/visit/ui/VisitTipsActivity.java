/*
 * Shows the summary text fetched for the visit_id extra and, when the user confirms, posts a close
 * request for the same id. onCreate starts the GET and wires the button, and the reply fills the
 * text in onEventMainThread.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.http.requestBean.VisitTipsCloseRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.VisitTipsContentResponseBean;
import com.rennevan.visit.http.responseBean.VisitTipsContentResponseBean.VisitTipsContentInternalResponseBean;

import common.http.api.config.ApiUrls;

public class VisitTipsActivity extends BaseActivity {
	TextView summaryView;
	
	private int visitId;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		if (getIntent() != null) {
			// Defaults to 0 when the extra is missing; the same id is sent as fmid in both
			// requests.
			visitId = getIntent().getIntExtra("visit_id", 0);
		}
		
		setContentView(R.layout.layout_visit_tips, "模版说明");
		summaryView = (TextView) findViewById(R.id.tv_content);

		findViewById(R.id.confirm_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VisitTipsCloseRequestBean requestBean = new VisitTipsCloseRequestBean();
				requestBean.fmid = visitId;
				mHttpExecutor.executePostRequest(ApiUrls.VISIT_TIPS_CLOSE, requestBean, NewBaseResponseBean.class, VisitTipsActivity.this, null);
				// Finishes right after posting, so this screen never waits for the close reply.
				finish();
			}
		});
		

		mHttpExecutor.executeGetRequest(ApiUrls.VISIT_TIPS_CONTENT + "?fmid=" + visitId, VisitTipsContentResponseBean.class, this, null);
	}
	
	public void onEventMainThread(VisitTipsContentResponseBean response) {
		// Replies posted for other classes, a non-zero status or missing data leave the screen
		// unchanged.
		if (response == null || response.requestParams.posterClass != VisitTipsActivity.class) {
			return;
		}
		VisitTipsContentInternalResponseBean responseBean = response.data;
		if (responseBean == null || response.status != 0) {
			return;
		}
		// An empty summary leaves the text view as the layout set it.
		if (!TextUtils.isEmpty(responseBean.summary)) {
			summaryView.setText(response.data.summary);
		}
	}
}
