/*
 * Edits the pulse description of a case detail, using the "mdetailid", "from_patient" and "desc"
 * extras. When from_patient is true, the field is read-only and the save action is not wired. Save
 * posts the trimmed text to MAI_EDIT_URL. A zero-status response sent by this class posts a
 * RefreshCaseEvent and closes the screen.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.eventbus.RefreshCaseEvent;
import com.rennevan.visit.http.requestBean.MaiEditRequestBean;
import com.rennevan.visit.http.responseBean.MaiEditResponseBean;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.util.ToastUtils;

import de.greenrobot.event.EventBus;

public class MaiEditActivity extends BaseActivity implements View.OnClickListener {

	EditText contentEditText;
	private int detailId;
	private boolean fromPatient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mai_edit, "病例脉象");
		// Defaults to 0 when the extra is absent, and that value is then sent as mdetailid.
		detailId = getIntent().getIntExtra("mdetailid", 0);
		fromPatient = getIntent().getBooleanExtra("from_patient", false);
		String pulse = getIntent().getStringExtra("desc");
		contentEditText = (EditText) findViewById(R.id.content_et);
		if (fromPatient) {
			contentEditText.setEnabled(false);
		}
		// A blank description, or one starting with "还没", is shown as a hint instead of as text,
		// so that text is never loaded into the field to be saved back.
		if (CommonUtils.isBlankString(pulse) || pulse.toString().startsWith("还没")) {
			contentEditText.setHint("还没填写脉象内容，点击此处编辑");
		} else {
			contentEditText.setText(pulse.toString());
			// Puts the cursor after the loaded text so typing continues at the end.
			contentEditText.setSelection(pulse.toString().length());
		}
		if (!fromPatient) {
			title_right_tv.setText("保存");
			title_right_tv.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_right_tv_base) {
			String content = contentEditText.getText().toString().trim();
			// Blank input after trimming only shows a toast; no request is sent.
			if (TextUtils.isEmpty(content)) {
				ToastUtils.showToast(this, "内容不能为空");
				return;
			}
			MaiEditRequestBean bean = new MaiEditRequestBean();
			bean.mdetailid = detailId;
			bean.descs = content;
			mHttpExecutor.executePostRequest(ApiUrls.MAI_EDIT_URL, bean,
					MaiEditResponseBean.class, this, null);
		}
	}

	public void onEventMainThread(MaiEditResponseBean bean) {
		if (bean != null) {
			// Only responses to requests posted by this activity are handled, and a non-zero
			// status leaves the screen open with no message.
			if (bean.requestParams.posterClass == MaiEditActivity.class) {
				if (bean.status != 0) {
					return;
				}
				EventBus.getDefault().post(new RefreshCaseEvent());
				finish();
			}

		}
	}
}
