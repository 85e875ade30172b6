/*
 * Provides a general one-field text editor whose title, starting text and hint come from the
 * launching intent. When the title equals the highlight-editing string, pressing 完成 saves the text
 * to the server as a new or updated highlight, depending on whether a shakeid extra was given. For
 * any other title, the text is posted back at once as a ChangeEditContentEvent. In both cases the
 * event carries the title along with the text.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.ChangeEditContentEvent;
import com.rennevan.visit.http.requestBean.AddShakePointRequestBean;
import com.rennevan.visit.http.requestBean.UpdateShakePointRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import de.greenrobot.event.EventBus;

import common.http.api.config.ApiUrls;

/**
 * 编辑(通用)界面
 */
public class PersonalInfoEdit2Activity extends BaseActivity implements View.OnClickListener{

	/**
	 * Set to -1 when no shakeid extra is passed; -1 selects add rather than update, both when
	 * saving and in the success message.
	 */
	private int shakeId;
	private String title;
	private String hint;
	private String content;
	private EditText contentEdit;
	
	private void addShakePoint() {
		AddShakePointRequestBean requestBean = new AddShakePointRequestBean();
		VisitApp.getInstance();
		requestBean.uid = VisitApp.getCurrentUser().getUid();
		requestBean.shakecontent = content;
		// The reply comes back through onEventMainThread below.
		mHttpExecutor.executePostRequest(ApiUrls.ADD_SHAKE_POINT_URL, requestBean, NewBaseResponseBean.class, this, null);
	}
	
	private void updateShakePoint() {
		UpdateShakePointRequestBean requestBean = new UpdateShakePointRequestBean();
		VisitApp.getInstance();
		requestBean.uid = VisitApp.getCurrentUser().getUid();
		requestBean.shakeid = shakeId;
		requestBean.shakecontent = content;
		mHttpExecutor.executePostRequest(ApiUrls.UPDATE_SHAKE_POINT_URL, requestBean, NewBaseResponseBean.class, this, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_tv_base:
			// Read at save time, so the value sent and later posted is the text on screen, not the
			// intent's value.
			content = contentEdit.getText().toString();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// Only the highlight editor calls the server, and the screen stays open until its
				// reply arrives.
				if (title.equals(getString(R.string.edit_shakepoint))) {
					if (shakeId == -1) {
						addShakePoint();
					} else {
						updateShakePoint();
					}
				} else {
					ChangeEditContentEvent event = new ChangeEditContentEvent();
					event.title = title;
					event.content = content;
					EventBus.getDefault().post(event);
					finish();
				}
			}
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		hint = getIntent().getStringExtra("hint");
		shakeId = getIntent().getIntExtra("shakeid", -1);

		setContentView(R.layout.personal_info_edit2_layout, title);

		contentEdit = (EditText) findViewById(R.id.content);
		contentEdit.setHint(hint);
		contentEdit.setText(content);
		if (content != null) {
			// Moves the cursor to the end of the prefilled text; this is skipped when there is no
			// content extra.
			contentEdit.setSelection(content.length());
		}
        title_right_tv.setText("完成");
		title_right_tv.setOnClickListener(this);
	}
    
    @Override
    protected void onDestroy() {
    	// Unregisters from the default bus before the base teardown.
    	EventBus.getDefault().unregister(this);
    	super.onDestroy();
    }
    
    public void onEventMainThread(final NewBaseResponseBean bean){
		// Replies posted for other screens share this type, so they are filtered out by
		// posterClass.
		if(bean == null || bean.requestParams.posterClass != PersonalInfoEdit2Activity.class){
			return;
		}
		if(bean.status ==0){
			String text = "添加亮点成功";
			if (shakeId != -1) {
				text = "更新亮点成功";
			}
			Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
			ChangeEditContentEvent event = new ChangeEditContentEvent();
			event.title = title;
			event.content = content;
			EventBus.getDefault().post(event);
			finish();
		}else{
			// On failure the screen stays open and shows the server's status text, and the edited
			// content is kept.
			Toast.makeText(mContext, bean.statusText, Toast.LENGTH_LONG).show();
		}
    }
}
