/*
 * Second of seven registration steps, where the patient describes the symptoms as free text. On
 * creation it builds the views, then loads any saved text for the inherited orderId into the edit
 * box. Next posts the trimmed text, and a successful save response opens Ques3Activity with the
 * same order and doctor ids. Previous simply finishes, and an EndRegistrationEvent also closes the
 * screen.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lannevo.zyzk.R;
import com.rennevan.visit.eventbus.EndRegistrationEvent;
import com.rennevan.visit.http.requestBean.Ques2SaveRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.ZhusuGetResponseBean;
import com.rennevan.visit.util.ToastUtils;

import common.http.api.config.ApiUrls;

public class Ques2Activity extends QuesBaseActivity {
	private Button nextButton;
	private Button previousButton;
	private EditText contentEdit;
	String doctorUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ques2, "症状描述");
		// This must run before the GET below, because the response handler writes into
		// contentEdit, which this call looks up.
		showSaveConfirmDialog();

		doctorUid = getIntent().getStringExtra("docuid");
		mHttpExecutor.executeGetRequest(ApiUrls.ZHUSU_GET_URL + "?oid=" + orderId,
				ZhusuGetResponseBean.class, this, null);
	}

	public void onEventMainThread(ZhusuGetResponseBean response) {
		if (null == response
				|| response.requestParams.posterClass != Ques2Activity.class) {
			return;
		}
		if (response.status != 0) {
			return;
		}
		if (null == response.data) {
			return;
		}
		// A saved value replaces whatever has been typed by the time the response arrives.
		contentEdit.setText(response.data.zhusu);
	}

	public void onEventMainThread(NewBaseResponseBean baseResponseBean) {
		if (null == baseResponseBean
				|| baseResponseBean.requestParams.posterClass != Ques2Activity.class) {
			return;
		}
		if (baseResponseBean.status != 0) {
			return;
		}
		// Only the save call leads on; any other NewBaseResponseBean from this class is ignored.
		if (!ApiUrls.ZHUSU_SAVE_URL.equals(baseResponseBean.requestParams.url)) {
			return;
		}
		Intent intent = new Intent(Ques2Activity.this, Ques3Activity.class);
		intent.putExtra("oid", orderId);
		intent.putExtra("docuid", doctorUid);
		startActivity(intent);
	}

	private void showSaveConfirmDialog() {
		nextButton = (Button) findViewById(R.id.btn_next);
		previousButton = (Button) findViewById(R.id.btn_previous);

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Trimming first means input made only of spaces counts as empty and is not sent.
				String inputText = contentEdit.getText().toString().trim();
				if (TextUtils.isEmpty(inputText)) {
					// 提示用户输入内容不能为空
					ToastUtils.showToast(getApplicationContext(),
							"输入内容不能为空");
				} else {
					Ques2SaveRequestBean baseRequestBean = new Ques2SaveRequestBean();
					baseRequestBean.oid = orderId;
					baseRequestBean.zhusu = inputText;

					mHttpExecutor.executePostRequest(ApiUrls.ZHUSU_SAVE_URL,
							baseRequestBean, NewBaseResponseBean.class,
							Ques2Activity.this, null);
				}
			}
		});

		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setText("2/7");

		// Looked up last, but still before any click or response can use it.
		contentEdit = (EditText) findViewById(R.id.content_et);
	}

	public void onEventMainThread(EndRegistrationEvent endRegistrationEvent) {
		finish();
	}
}
