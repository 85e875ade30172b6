/*
 * Edits one service's open state and price, starting from a MyServiceDetailInternalResponseBean
 * passed as the "data" extra. The checkbox starts at the bean's oflag and the price field at its
 * price. Checking the box only reveals the price area, while unchecking sends a close request at
 * once. The title-bar button parses the price and sends an open request. When either request
 * returns status 0, the screen finishes and posts a RefreshTWSetEvent.
 */
package com.rennevan.visit.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.eventbus.RefreshTWSetEvent;
import com.rennevan.visit.http.requestBean.TWServiceSetCloseRequestBean;
import com.rennevan.visit.http.requestBean.TWServiceSetOpenRequestBean;
import com.rennevan.visit.http.responseBean.MyServiceDetailResponseBean.MyServiceDetailInternalResponseBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.util.ToastUtils;

import de.greenrobot.event.EventBus;

@SuppressLint("CutPasteId")
public class TWServiceSetActivity extends BaseActivity {

	private CheckBox		switchBox;
	private EditText		priceEdit;
	// 价格
	private View			priceLayout;
	/**
	 * Must be read before bindViews, which fills the price field from it.
	 */
	MyServiceDetailInternalResponseBean serviceDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tw_set, "图文咨询");

		serviceDetail = (MyServiceDetailInternalResponseBean) getIntent().getSerializableExtra(
				"data");
		bindViews();
		// The initial state is set before the listener is attached, so opening the screen never
		// fires a close request.
		switchBox.setChecked(serviceDetail.oflag);
		priceLayout.setVisibility(serviceDetail.oflag ? View.VISIBLE : View.GONE);
		priceLayout.setClickable(true);
		switchBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (switchBox.isChecked()) {
					priceLayout.setVisibility(View.VISIBLE);
				} else {
					// Unchecking closes the service immediately with no confirmation; the screen
					// stays open until the response arrives.
					TWServiceSetCloseRequestBean param = new TWServiceSetCloseRequestBean();
					param.sid = serviceDetail.sid;
					mHttpExecutor.executePostRequest(ApiUrls.TW_SERVICE_CLOSE, param, NewBaseResponseBean.class,
							TWServiceSetActivity.this, null);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Open and close results are told apart by request URL but handled the same way; a non-zero
	 * status leaves the screen open.
	 */
	public void onEventMainThread(NewBaseResponseBean responseBean) {
		if (responseBean != null && responseBean.requestParams.posterClass == TWServiceSetActivity.class) {
			if (responseBean.status != 0) {
				return;
			}
			if (ApiUrls.TW_SERVICE_OPEN.equals(responseBean.requestParams.url)) {
				finish();
				EventBus.getDefault().post(new RefreshTWSetEvent());
			}
			if (ApiUrls.TW_SERVICE_CLOSE.equals(responseBean.requestParams.url)) {
				finish();
				EventBus.getDefault().post(new RefreshTWSetEvent());
			}
		}
	}

	private void bindViews() {
		switchBox = (CheckBox) findViewById(R.id.cb_switch);
		priceLayout = findViewById(R.id.layout_price);
		priceEdit = (EditText) findViewById(R.id.price_et);
		// String concatenation turns the numeric price into its text form for editing.
		priceEdit.setText("" + serviceDetail.price);
		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setText("开启");
		title_right_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Float.parseFloat trims surrounding whitespace and accepts "12.50" as 12.5; empty
				// or non-numeric text throws, shows a toast and sends nothing.
				String text = priceEdit.getText().toString();
				float price = 0;
				try {
					price = Float.parseFloat(text);
				} catch (Exception e) {
					ToastUtils.showToast(getApplicationContext(), "请输入合法数字");
					return;
				}
				TWServiceSetOpenRequestBean param = new TWServiceSetOpenRequestBean();
				param.price = price;
				param.sid = serviceDetail.sid;
				mHttpExecutor.executePostRequest(ApiUrls.TW_SERVICE_OPEN, param, NewBaseResponseBean.class,
						TWServiceSetActivity.this, null);
			}
		});
	}
}
