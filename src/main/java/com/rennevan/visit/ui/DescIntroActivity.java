/*
 * Fetches a description for the current user, chosen by the "fdes" and "sdes" intent extras, and
 * shows the reply's descs text in a single TextView.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.responseBean.DescResponseBean;
import com.rennevan.visit.util.ToastUtils;

/**
 * 查看说明
 * 
 */
public class DescIntroActivity extends BaseActivity {

	private TextView descTextView;

	private void initViews() {
		descTextView = (TextView) findViewById(R.id.tv_desc_intro);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_desc_intro, "查看说明");

		mContext = this;

		initViews();

		if (getIntent() == null)
			return;

		// 获取说明内容
		int fdes = getIntent().getIntExtra("fdes", 0);
		// Missing extras default to 0 and are still sent, as fdes=0 or sdes=0.
		int sdes = getIntent().getIntExtra("sdes", 0);

		String url = ApiUrls.DESC_INTRO + "?uid=" + VisitApp.getCurrentUser().getUid() + "&fdes=" + fdes + "&sdes=" + sdes;

		mHttpExecutor.executeGetRequest(url, DescResponseBean.class, this, null);
	}

	public void onEventMainThread(DescResponseBean ev) {
		if (ev == null)
			return;
		if (ev.requestParams.posterClass != DescIntroActivity.class)
			return;
		// On a failed status the server's statusText, if non-empty, is shown as a toast, and the
		// text view keeps its earlier content.
		if (ev.status != 0) {
			if (!TextUtils.isEmpty(ev.statusText))
				ToastUtils.showToast(this, ev.statusText);
			return;
		}
		descTextView.setText(ev.data.descs);
	}
}
