/*
 * First of seven registration steps, in which the patient picks one main disease from the list a
 * doctor offers. Creation requests that list. When it arrives, the list is shown and the saved
 * registration for the inherited orderId is fetched, so that an earlier choice can be pre-checked.
 * The next button posts the choice, and only a successful create response opens Ques2Activity. An
 * EndRegistrationEvent closes the screen.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import app.adapter.DiseaseSelectAdapter;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.EndRegistrationEvent;
import com.rennevan.visit.http.requestBean.RegistrationCreateRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.RegistrationDiseaseSelectResponseBean;
import com.rennevan.visit.http.responseBean.RegistrationDiseaseSelectResponseBean.RegistrationDiseaseSelectInternResponseBean;
import com.rennevan.visit.http.responseBean.RegistrationGetResponseBean;
import com.rennevan.visit.util.ToastUtils;

import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.Iterator;

public class Ques1Activity extends QuesBaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private DiseaseSelectAdapter adapter;
	private Button nextButton;

	private ArrayList<RegistrationDiseaseSelectInternResponseBean> diseaseItems = new ArrayList<>();
	/**
	 * The single chosen row; onItemClick unchecks the previous one before checking a new one.
	 */
	private RegistrationDiseaseSelectInternResponseBean selectedItem;

	String doctorUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ques1, "所属疾病");
		showSaveConfirmDialog();

		doctorUid = getIntent().getStringExtra("docuid");
		// Without a doctor uid no list is requested, so the list stays empty and next can only
		// show the reminder toast.
		if (!TextUtils.isEmpty(doctorUid)) {
			mHttpExecutor.executeGetRequest(ApiUrls.DISEASE_SELECT_URL + "?docuid="
					+ doctorUid, RegistrationDiseaseSelectResponseBean.class, this, null);
		}

	}

	public void onEventMainThread(
			RegistrationDiseaseSelectResponseBean diseaseSelectResponseBean) {
		if (null == diseaseSelectResponseBean
				|| diseaseSelectResponseBean.requestParams.posterClass != Ques1Activity.class) {
			return;
		}
		if (diseaseSelectResponseBean.status != 0) {
			return;
		}
		// An empty or missing list leaves the rows as they were and skips the registration lookup.
		if (diseaseSelectResponseBean.data == null
				|| diseaseSelectResponseBean.data.isEmpty()) {
			return;
		}

		diseaseItems.clear();
		diseaseItems.addAll(diseaseSelectResponseBean.data);
		adapter.notifyDataSetChanged();

		// This is requested only after the list is filled, so the saved disease key has rows to
		// match against.
		mHttpExecutor.executeGetRequest(ApiUrls.REGISTRATION_GET_URL + "?oid="
				+ orderId, RegistrationGetResponseBean.class, this, null);
	}

	/**
	 * Finds the list and buttons in the layout just set and attaches the adapter and listeners, so
	 * it must run after setContentView.
	 */
	private void showSaveConfirmDialog() {
		listView = (ListView) findViewById(R.id.select_list);
		listView.setOnItemClickListener(this);
		adapter = new DiseaseSelectAdapter(this, diseaseItems);
		listView.setAdapter(adapter);

		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (null != selectedItem) {
					// Sends the chosen disease key, the doctor uid, the order id and the current
					// user's uid as the patient.
					RegistrationCreateRequestBean baseRequestBean = new RegistrationCreateRequestBean();
					baseRequestBean.diskey = selectedItem.diskey;
					baseRequestBean.docuid = doctorUid;
					baseRequestBean.oid = orderId;
					baseRequestBean.patuid = VisitApp.getCurrentUser().getUid();

					mHttpExecutor.executePostRequest(
							ApiUrls.REGISTRATION_CREATE_URL, baseRequestBean,
							NewBaseResponseBean.class, Ques1Activity.this, null);
				} else {
					// 提示用户选择所属疾病
					ToastUtils.showToast(getApplicationContext(), "请选择所患主要疾病");
				}
			}
		});

		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setText("1/7");
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		RegistrationDiseaseSelectInternResponseBean diseaseSelect = diseaseItems
				.get(position);
		// Tapping the row that is already checked does nothing, so a choice can be changed but not
		// cleared.
		if (!diseaseSelect.isChecked) {
			// 选中别的项
			if (null != selectedItem) {
				selectedItem.isChecked = false;
			}
			diseaseSelect.isChecked = true;
			selectedItem = diseaseSelect;
			adapter.notifyDataSetChanged();
		}
	}

	public void onEventMainThread(NewBaseResponseBean baseResponseBean) {
		if (null == baseResponseBean
				|| baseResponseBean.requestParams.posterClass != Ques1Activity.class) {
			return;
		}
		if (baseResponseBean.status != 0) {
			return;
		}
		// Other NewBaseResponseBean posts from this class are told apart by request URL, and only
		// the create call moves on.
		if (!ApiUrls.REGISTRATION_CREATE_URL
				.equals(baseResponseBean.requestParams.url)) {
			return;
		}
		// The order id and doctor uid are passed along, so the next step works on the same
		// registration.
		Intent intent = new Intent(Ques1Activity.this, Ques2Activity.class);
		intent.putExtra("oid", orderId);
		intent.putExtra("docuid", doctorUid);
		startActivity(intent);
	}

	public void onEventMainThread(RegistrationGetResponseBean resposne) {
		if (null == resposne
				|| resposne.requestParams.posterClass != Ques1Activity.class) {
			return;
		}
		if (resposne.status != 0) {
			return;
		}
		if (null == resposne.data) {
			return;
		}

		Iterator<RegistrationDiseaseSelectInternResponseBean> iterator = diseaseItems
				.iterator();
		while (iterator.hasNext()) {
			RegistrationDiseaseSelectInternResponseBean item = iterator.next();
			// The first row whose non-empty diskey equals the saved one is checked and becomes the
			// selection; if none matches, nothing changes.
			if (!TextUtils.isEmpty(item.diskey)
					&& item.diskey.equals(resposne.data.diskey)) {
				// 相等
				item.isChecked = true;
				selectedItem = item;
				adapter.notifyDataSetChanged();
				return;
			}
		}
	}

	public void onEventMainThread(EndRegistrationEvent endRegistrationEvent) {
		// Closes this step when the end event is posted.
		finish();
	}
}
