/*
 * Shows a form for a new tongue or coating type name with a description and posts it to one of two
 * URLs chosen by the "flag" Intent extra (1 or 2). The title button runs submit, which checks both
 * fields before the request. The NewBaseResponseBean handler closes the screen on success and
 * posts SheTypeAddEvent carrying the same flag.
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.eventbus.SheTypeAddEvent;
import com.rennevan.visit.http.requestBean.SheTypeAddRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.util.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * 增加舌象种类的信息
 */
public class SheTypeAddActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView  nameLabel;
	private EditText  descEdit, nameEdit;
	/**
	 * Read from the "flag" extra, -1 when absent; only 1 and 2 select labels and a URL.
	 */
	private int       typeFlag;
	
	private void submit() {
		String desc = descEdit.getText().toString().trim();
		String name = nameEdit.getText().toString().trim();
		// Description is checked first, so with both blank only its prompt shows.
		if (CommonUtils.isBlankString(desc)) {
			Toast.makeText(mContext, "请填写描述", Toast.LENGTH_LONG).show();
			return;
		}
		if (CommonUtils.isBlankString(name)) {
			Toast.makeText(mContext, "请填写名称", Toast.LENGTH_LONG).show();
			return;
		}
		SheTypeAddRequestBean requestBean = new SheTypeAddRequestBean();
		requestBean.summary = desc;
		requestBean.name = name;
		// For a flag other than 1 or 2 the URL stays empty and the request is still sent.
		String url = "";
		switch (this.typeFlag) {
		case 1:
			url = ApiUrls.TONGUE_TYPE_ADD_URL;
			break;
		case 2:
			url = ApiUrls.COATING_TYPE_ADD_URL;
		}
		mHttpExecutor.executePostRequest(url, requestBean, NewBaseResponseBean.class, SheTypeAddActivity.this, null);
	}
	
	private void addListener() {
		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setOnClickListener(this);
	}
	
	private void setupViews() {
		title_right_tv.setText("保存");
		descEdit = (EditText) findViewById(R.id.tv_she_desc);
		nameEdit = (EditText) findViewById(R.id.she_name_et);
		nameLabel = (TextView) findViewById(R.id.she_name_tv);
		
		switch (this.typeFlag) {
		case 1:
			nameLabel.setText("舌名称");
			nameEdit.setHint("新增舌名称");
			break;
		case 2:
			nameLabel.setText("苔名称");
			nameEdit.setHint("新增苔名称");
		}
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_right_tv_base:
			submit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_she_type_add, "添加类型");
		this.typeFlag = getIntent().getIntExtra("flag", -1);
		mContext = SheTypeAddActivity.this;
		setupViews();
		addListener();
	}
	
	public void onEventMainThread(final NewBaseResponseBean ea){
		if (ea == null) {
			return;
		}
		// Ignores responses posted for other screens.
		if (ea.requestParams.posterClass != SheTypeAddActivity.class) {
			return;
		}
		if (ea.status != 0) {
			ToastUtils.showToast(this, ea.statusText);
			return;
		}
		
		// The event carries typeFlag so subscribers know which type list gained an entry.
		finish();
		SheTypeAddEvent event = new SheTypeAddEvent();
		event.flag = this.typeFlag;
		EventBus.getDefault().post(event);
	}

}
