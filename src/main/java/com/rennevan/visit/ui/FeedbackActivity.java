/*
 * Collects free-text feedback and posts it with the app's ccbVersion when the title bar's right
 * button is tapped. The server's reply comes back as a bus event. An error shows its statusText;
 * success thanks the user and closes the screen.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.requestBean.FeedBackRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.util.ToastUtils;

public class FeedbackActivity extends BaseActivity implements OnClickListener {

	private EditText feedbackEdit;

	private void submitFeedback() {
		String content = feedbackEdit.getText().toString().trim();

		// Content is trimmed first, so input of only spaces is also rejected here, before any
		// request is sent.
		if (CommonUtils.isBlankString(content)) {
			Toast.makeText(mContext, "内容不能为空！", Toast.LENGTH_LONG).show();
			return;
		}

		FeedBackRequestBean requestBean = new FeedBackRequestBean();
		requestBean.content = content;
		requestBean.version = VisitApp.getInstance().ccbVersion;

		mHttpExecutor.executePostRequest(ApiUrls.FEEDBACK_URL, requestBean, NewBaseResponseBean.class, this, null);
	}

	private void addListener() {
		title_right_tv.setOnClickListener(this);
	}

	private void initViews() {
		title_right_tv.setText("提交");
		feedbackEdit = (EditText) findViewById(R.id.tv_feedback);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_tv_base:
			submitFeedback();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_feedback, getString(R.string.my_feedback));
		// mContext must be set before submitFeedback can show its empty-content toast.
		mContext = this;
		initViews();
		addListener();
	}

	public void onEventMainThread(NewBaseResponseBean responseBean) {
		if (responseBean == null) {
			return;
		}

		// This response type is shared with other screens, so only replies to requests posted from
		// this class are handled.
		if (responseBean.requestParams.posterClass != FeedbackActivity.class) {
			return;
		}

		if (responseBean.status != 0) {
			ToastUtils.showToast(this, responseBean.statusText);
			return;
		}
		
		ToastUtils.showToast(this, "感谢您的反馈！");
		finish();
	}

}
