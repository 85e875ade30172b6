/*
 * Builds a random question set for one kuuid. The user picks one or more kemu subjects loaded from
 * the server, plus exactly one question type, one mode and one question count. Every label click
 * updates its selection field and then calls canSubmit, which enables the OK button only when all
 * four choices are present. Pressing OK serializes an SjztSubmitRequestModel to JSON,
 * Base64-encodes it into a Base64RequestBean and posts it. The create reply then opens
 * TikuQuestionListActivity on the new set's uuid.
 */
package com.lannevo.zyzk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.requestbean.Base64RequestBean;
import com.lannevo.zyzk.http.responsebean.KemuListResponseBean;
import com.lannevo.zyzk.http.responsebean.SjztCreateResponseBean;
import com.lannevo.zyzk.model.SjztSubmitRequestModel;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.widget.LabelsView;

import app.json.core.JsonSerializer;
import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class SjztSelectActivity extends BaseActivity {

	private String kuuid;

	private Button okButton;

	private LabelsView kemuLabels;

	/**
	 * Multi-select: each kemu label click toggles its bean in or out of this list.
	 */
	private List<KemuListResponseBean.KemuListInternalResponseBean> selectedKemus = new ArrayList<KemuListResponseBean.KemuListInternalResponseBean>();

	private LabelsView stlxLabels;
	/**
	 * Each of the three single-select groups keeps the LabelItem of its highlighted label, or null
	 * until the user first picks one.
	 */
	private LabelItem selectedStlx;

	private LabelsView ztmsLabels;
	private LabelItem selectedZtms;

	private LabelsView ztslLabels;
	private LabelItem selectedZtsl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.kuuid = getIntent().getStringExtra("kuuid");
		getIntent().getStringExtra("kname");

		setContentView(R.layout.layout_sjzt_kemu_select, "随机组题");

		initViews();
		loadKemus();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reply to the OK-button post. Status 0 with data opens the new set with the fixed title
	 * "随机组题" and a "from" value of 5. Any other reply does nothing.
	 */
	public void onEventMainThread(SjztCreateResponseBean responseBean) {

		if (responseBean == null || responseBean.requestParams.posterClass != SjztSelectActivity.class) {
			return;
		}

		if (responseBean.status != 0) {
			return;
		}

		if (null == responseBean.data) {
			return;
		}

		Intent questionIntent = new Intent(SjztSelectActivity.this, TikuQuestionListActivity.class);
		questionIntent.putExtra("sjztuuid", responseBean.data.uuid);
		questionIntent.putExtra("cpname", "随机组题");
		questionIntent.putExtra("from", 5);
		startActivity(questionIntent);
	}

	/**
	 * Gives the answer and also sets the OK button's enabled state, so calling it after each
	 * selection change keeps the button current. All four groups must be chosen.
	 */
	private boolean canSubmit() {

		if (selectedKemus.isEmpty()) {
			okButton.setEnabled(false);
			return false;
		}

		if (selectedStlx == null) {
			okButton.setEnabled(false);
			return false;
		}

		if (selectedZtms == null) {
			okButton.setEnabled(false);
			return false;
		}

		if (selectedZtsl == null) {
			okButton.setEnabled(false);
			return false;
		}

		okButton.setEnabled(true);

		return true;
	}

	private void initViews() {
		okButton = (Button) findViewById(R.id.btn_ok);
		
		
		
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				// 提交之前，再验证是否可以提交
				if (!canSubmit()) {
					return;
				}

				StringBuilder kmuuidBuilder = new StringBuilder();
				for (KemuListResponseBean.KemuListInternalResponseBean km : selectedKemus) {
					kmuuidBuilder.append(km.kmuuid).append(",");
				}
				// Joins the kmuuid values and drops the trailing comma. For example, kemus A and B
				// build "A,B," and the substring ends at the last comma, giving "A,B". With no
				// kemus, lastIndexOf would return -1, which is why the canSubmit guard matters.
				String kmuuids = kmuuidBuilder.toString().substring(0, kmuuidBuilder.toString().lastIndexOf(","));

				SjztSubmitRequestModel submitRequest = new SjztSubmitRequestModel();
				submitRequest.kuuid = kuuid;
				submitRequest.kmuuids = kmuuids;
				// Each field gets the LabelItem key, not its label. For example, choosing "30题"
				// sends ztnumber "30".
				submitRequest.moshi = selectedZtms.key;
				submitRequest.stlx = selectedStlx.key;
				submitRequest.ztnumber = selectedZtsl.key;
				
				String jsonBody = new JsonSerializer().toJson(submitRequest); 
				// getBytes uses the platform default charset. Base64.DEFAULT also inserts line
				// breaks into the output, so detail can contain newlines.
				String reqDetail = Base64.encodeToString(jsonBody.getBytes(),
						Base64.DEFAULT); 
				Base64RequestBean request = new Base64RequestBean();
				request.detail = reqDetail;

				mHttpExecutor.executePostRequest(ApiUrls.SJZT_CREATE_URL, request,
						SjztCreateResponseBean.class, SjztSelectActivity.this, null);
				
			}
		});

		kemuLabels = (LabelsView) findViewById(R.id.lv_kemu);

		// The three groups are built the same way: fixed LabelItems, and a click handler that
		// highlights the label whose key matches the clicked tag and greys all the others.
		List<LabelItem> stlxItems = new ArrayList<LabelItem>();
		stlxItems.add(new LabelItem("all", "全部"));
		stlxItems.add(new LabelItem("danxuan", "单选题"));
		stlxItems.add(new LabelItem("duoxuan", "多选题"));

		stlxLabels = (LabelsView) findViewById(R.id.lv_stlx);
		stlxLabels.addSelectItemLabels(stlxItems, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each child view's tag is the LabelItem it was built from, and this loop relies
				// on that.
				LabelItem selectedItem = (LabelItem) v.getTag();
				for (int i = 0; i < stlxLabels.getChildCount(); i++) {
					// 获取并把TextView强制转换成TextView
					TextView taskTypeView = (TextView) stlxLabels.getChildAt(i);
					LabelItem item = (LabelItem) taskTypeView.getTag();
					if (selectedItem.key.equals(item.key)) {
						taskTypeView.setBackgroundResource(R.drawable.orange_label_bg);
						taskTypeView.setTextColor(getResources().getColor(R.color.white));
						// Stores the child's own item, which has the same key as the clicked one.
						selectedStlx = item;
					} else {
						taskTypeView.setBackgroundResource(R.drawable.gray_label_bg);
						taskTypeView.setTextColor(getResources().getColor(R.color.text_title_sub));
					}

				}

				// 设置之后再判断是否可以提交
				canSubmit();
			}
		});

		List<LabelItem> ztmsItems = new ArrayList<LabelItem>();
		ztmsItems.add(new LabelItem("lianxi", "练习"));
		ztmsItems.add(new LabelItem("beiti", "背题"));

		ztmsLabels = (LabelsView) findViewById(R.id.lv_ztms);
		ztmsLabels.addSelectItemLabels(ztmsItems, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LabelItem selectedItem = (LabelItem) v.getTag();
				for (int i = 0; i < ztmsLabels.getChildCount(); i++) {
					// 获取并把TextView强制转换成TextView
					TextView taskTypeView = (TextView) ztmsLabels.getChildAt(i);
					LabelItem item = (LabelItem) taskTypeView.getTag();
					if (selectedItem.key.equals(item.key)) {
						taskTypeView.setBackgroundResource(R.drawable.orange_label_bg);
						taskTypeView.setTextColor(getResources().getColor(R.color.white));
						selectedZtms = item;
					} else {
						taskTypeView.setBackgroundResource(R.drawable.gray_label_bg);
						taskTypeView.setTextColor(getResources().getColor(R.color.text_title_sub));
					}

				}

				// 设置之后再判断是否可以提交
				canSubmit();
			}
		});

		List<LabelItem> ztslItems = new ArrayList<LabelItem>();
		// Keys are question counts as strings and are sent unchanged as ztnumber.
		ztslItems.add(new LabelItem("15", "15题"));
		ztslItems.add(new LabelItem("30", "30题"));
		ztslItems.add(new LabelItem("50", "50题"));

		ztslLabels = (LabelsView) findViewById(R.id.lv_ztsl);
		ztslLabels.addSelectItemLabels(ztslItems, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LabelItem selectedItem = (LabelItem) v.getTag();
				for (int i = 0; i < ztslLabels.getChildCount(); i++) {
					// 获取并把TextView强制转换成TextView
					TextView taskTypeView = (TextView) ztslLabels.getChildAt(i);
					LabelItem item = (LabelItem) taskTypeView.getTag();
					if (selectedItem.key.equals(item.key)) {
						taskTypeView.setBackgroundResource(R.drawable.orange_label_bg);
						taskTypeView.setTextColor(getResources().getColor(R.color.white));
						selectedZtsl = item;
					} else {
						taskTypeView.setBackgroundResource(R.drawable.gray_label_bg);
						taskTypeView.setTextColor(getResources().getColor(R.color.text_title_sub));
					}

				}

				// 设置之后再判断是否可以提交
				canSubmit();
			}
		});

	}

	/**
	 * Requested once from onCreate. There is no refresh here.
	 */
	private void loadKemus() {
		mHttpExecutor.executeGetRequest(ApiUrls.KEMU_LIST_URL + "?kuuid=" + kuuid, KemuListResponseBean.class,
				SjztSelectActivity.this, null);

	}

	public void onEventMainThread(KemuListResponseBean responseBean) {
		if (responseBean == null || responseBean.requestParams.posterClass != SjztSelectActivity.class) {
			return;
		}

		if (responseBean.status != 0) {
			return;
		}

		List<KemuListResponseBean.KemuListInternalResponseBean> kemus = responseBean.data;

		// With no kemus, the existing labels are kept and no kemu can be selected, so OK stays
		// disabled.
		if (null == kemus || kemus.isEmpty()) {
			return;
		}

		// Clears old labels before adding the new ones, so repeated replies do not duplicate them.
		kemuLabels.removeAllViews();
		kemuLabels.addKemuLabels(responseBean.data, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Beans are matched by uuid here, while submission reads kmuuid from the same
				// beans.
				KemuListResponseBean.KemuListInternalResponseBean selectedItem = (KemuListResponseBean.KemuListInternalResponseBean) arg0.getTag();
				for (int i = 0; i < kemuLabels.getChildCount(); i++) {
					// 获取并把TextView强制转换成TextView
					TextView kemuLabel = (TextView) kemuLabels.getChildAt(i);
					KemuListResponseBean.KemuListInternalResponseBean item = (KemuListResponseBean.KemuListInternalResponseBean) kemuLabel.getTag();
					if (selectedItem.uuid.equals(item.uuid)) {
						boolean isSelected = false;
						// If the bean is already selected, it is unselected and greyed. Breaking
						// right after remove keeps the for-each from continuing over a list it has
						// just changed.
						for (KemuListResponseBean.KemuListInternalResponseBean km : selectedKemus) {
							if (km.uuid.equals(item.uuid)) {
								kemuLabel.setBackgroundResource(R.drawable.gray_label_bg);
								kemuLabel.setTextColor(getResources().getColor(R.color.text_title_sub));
								selectedKemus.remove(km);
								isSelected = true;
								break;
							}
						}

						if (isSelected) {
							continue;
						}

						// Reached only when the kemu was not already selected: highlight it and
						// add it.
						kemuLabel.setBackgroundResource(R.drawable.orange_label_bg);
						kemuLabel.setTextColor(getResources().getColor(R.color.white));

						selectedKemus.add(item);
					}
				}

				// 设置之后再判断是否可以提交
				canSubmit();
			}

		});
	}

	/**
	 * key is the value compared between labels and sent to the server. label is the text handed to
	 * LabelsView with it.
	 */
	public static class LabelItem {

		public String key;
		public String label;

		public LabelItem(String key, String label) {
			this.key = key;
			this.label = label;
		}
	}
}
