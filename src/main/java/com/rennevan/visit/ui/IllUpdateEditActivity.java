/*
 * Offers the same label editing as the add screen, plus a title-bar "更新" action that saves the
 * list to the server. The list, patient uid and bdocuid are packed into an
 * UpdatePatientDiseaseModel, turned into JSON with Gson, Base64-encoded and posted. When a
 * successful response for this request arrives, a toast is shown, the screen finishes and the list
 * is posted as an IllListEvent. Back press posts nothing here, so edits reach listeners only
 * through a successful update.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.bean.UpdatePatientDiseaseModel;
import com.rennevan.visit.eventbus.DeleteIllEvent;
import com.rennevan.visit.eventbus.IllListEvent;
import com.rennevan.visit.http.RequestParams;
import com.rennevan.visit.http.requestBean.UpdatePatientDiseaseRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.LabelsView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class IllUpdateEditActivity extends BaseActivity {

	EditText contentEditText;
	private Button submitButton;
	public List<String> list = new ArrayList<String>();
	private LabelsView labelsView;
	/**
	 * Both values come from intent extras in onCreate; uid is sent as the model's patuid.
	 */
	private String uid,bdocuid;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ill_edit, "更新病症");
		uid = getIntent().getStringExtra("uid");
		bdocuid = getIntent().getStringExtra("bdocuid");
		ArrayList<String> mList = getIntent().getStringArrayListExtra("list");
		if (null != mList && !mList.isEmpty()) {
			list.addAll(mList);
		}
		contentEditText = (EditText) findViewById(R.id.content_et);
		submitButton = (Button) findViewById(R.id.submit_bt);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = contentEditText.getText().toString().trim();
				if (content.isEmpty()) {
					ToastUtils.showToast(getApplicationContext(), "病症不能为空");
				} else {
					list.add(content);
					labelsView.removeAllViews();
					labelsView.setContentCanClick(list);
					contentEditText.setText("");
				}
			}
		});

		labelsView = (LabelsView) findViewById(R.id.yf_desc_tv);
		if (!list.isEmpty()) {
			labelsView.setContentCanClick(list);
		}
		
		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setText("更新");
		title_right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty list is rejected locally, so no request is ever sent with zero
				// illnesses.
				if (list.isEmpty()) {
					ToastUtils.showToast(getApplicationContext(), "病人更新病症不能为空");
				} else {
					// 更新病症
					UpdatePatientDiseaseModel model = new UpdatePatientDiseaseModel();
					model.disease = list;
					model.patuid = uid;
					model.bdocuid = bdocuid;
					// The string from Gson is Base64-encoded with Base64.DEFAULT, which also
					// inserts line breaks. It is sent as the single disease field.
					String jsonStr = new Gson().toJson(model);
					// getBytes() uses the platform default charset, which on Android is UTF-8.
					byte[] data = jsonStr.getBytes();
					jsonStr = Base64.encodeToString(data, Base64.DEFAULT);
					UpdatePatientDiseaseRequestBean bean = new UpdatePatientDiseaseRequestBean();
					bean.disease = jsonStr;
					mHttpExecutor.executePostRequest(ApiUrls.UPDATE_PATIENT_DISEASE_URL, bean,
							NewBaseResponseBean.class,
							IllUpdateEditActivity.this, null);
				}
			}
		});

	}

	/**
	 * Same first-match removal as the add screen; the break ends the loop straight after the list
	 * is changed.
	 */
	public void onEventMainThread(DeleteIllEvent event) {
		for (String str : list) {
			if (event.data.equals(str)) {
				list.remove(str);
				break;
			}
		}
	}

	/**
	 * Responses from every screen arrive through EventBus. posterClass limits handling to requests
	 * this activity sent, a non-zero status is ignored without a message, and the URL check picks
	 * out the update call.
	 */
	public void onEventMainThread(NewBaseResponseBean bean) {
		if (null != bean) {
			RequestParams params = bean.requestParams;
			if (params.posterClass == IllUpdateEditActivity.class) {
				if (bean.status != 0) {
					return;
				}
				if (ApiUrls.UPDATE_PATIENT_DISEASE_URL.equals(params.url)) {
					ToastUtils.showToast(getApplicationContext(), "更新成功");
					// finish() comes before the post, but the list field is still usable, so
					// listeners receive the saved entries.
					finish();
					IllListEvent event = new IllListEvent();
					event.list = list;
					EventBus.getDefault().post(event);
				}

			}
		}
	}

}
