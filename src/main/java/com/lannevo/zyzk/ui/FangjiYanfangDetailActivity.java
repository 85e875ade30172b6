/*
 * Shows one proven prescription: onCreate requests it by the uuid extra, and the EventBus callback
 * fills the title and builds one text block from its details.
 */
package com.lannevo.zyzk.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.FangjiYanfangDetailResponseBean;
import com.lannevo.zyzk.model.Sresults;
import com.rennevan.visit.ui.BaseActivity;

import common.http.api.config.ApiUrls;

/**
 * 验方明细：按 "uuid" 取一个验方，显示标题和各项【名目】内容。
 */
public class FangjiYanfangDetailActivity extends BaseActivity {

	private String uuid;
	private TextView titleView;
	private TextView summaryView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fangji_yanfang_detail, "验方明细");
		uuid = getIntent().getStringExtra("uuid");
		titleView = (TextView) findViewById(R.id.tv_title);
		summaryView = (TextView) findViewById(R.id.tv_summary);
		mHttpExecutor.executeGetRequest(ApiUrls.FANGJI_JYF_DETAIL_URL + "?uuid=" + uuid,
				FangjiYanfangDetailResponseBean.class, this, null);
	}

	public void onEventMainThread(FangjiYanfangDetailResponseBean responseBean) {
		// Responses travel on a shared bus, so only those posted for this activity class are
		// handled. A non-zero status or null data leaves the views as they are.
		if (responseBean == null || responseBean.requestParams.posterClass != FangjiYanfangDetailActivity.class) {
			return;
		}
		if (responseBean.status != 0 || responseBean.data == null) {
			return;
		}
		titleView.setText(responseBean.data.title);
		StringBuilder summary = new StringBuilder();
		if (responseBean.data.details != null) {
			for (Sresults sresults : responseBean.data.details) {
				// Example: a detail named 组成 with values A and B becomes "【组成】A B " followed by a
				// newline. Each value gets a trailing space and each detail takes one line; null
				// values give just the bracketed name.
				summary.append("【").append(sresults.name).append("】");
				if (sresults.values != null) {
					for (String value : sresults.values) {
						summary.append(value).append(" ");
					}
				}
				summary.append("\n");
			}
		}
		summaryView.setText(summary.toString());
	}
}
