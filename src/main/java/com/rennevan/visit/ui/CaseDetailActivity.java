/*
 * Shows one case's details and links to the screens that edit each part of it. onCreate reads the
 * case id and the from_patient flag from the intent, then requests the case detail; the response
 * comes back through onEventMainThread(CaseDetailResponseBean), which fills the views. A
 * RefreshCaseEvent repeats the same request. The response handler also stores image paths in
 * fields that the click listeners later send to the edit screens. It also rebuilds
 * VisitApp.pendingSubmits from the prescription items. The from_patient flag changes the status
 * wording and what tapping the plan text does.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.RefreshCaseEvent;
import com.rennevan.visit.http.requestBean.YfSubmitInternalBean;
import com.rennevan.visit.http.responseBean.CaseDetailResponseBean;
import com.rennevan.visit.http.responseBean.CaseDetailResponseBean.Sheimgs;
import com.rennevan.visit.http.responseBean.CaseDetailResponseBean.Symptoms;
import com.rennevan.visit.http.responseBean.CaseDetailResponseBean.YFImgs;
import com.rennevan.visit.http.responseBean.CaseDetailResponseBean.Yfdescs;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.widget.LabelsView;
import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

public class CaseDetailActivity extends BaseActivity {

	private TextView ccDescView;

	private TextView xianbingshiDescView;

	private TextView kexiazhengDescView;

	private TextView sheDescView;

	private TextView maiDescView;

	private LabelsView yfDescLabels;

	private TextView planView;

	private TextView ssView;

	private ImageView yfImageView;

	private ImageView sheImageView;

	/**
	 * Case id sent with the detail request and passed to every screen opened from here; it is 0
	 * when the intent carries no "mdetailid" extra.
	 */
	private int detailId;

	/**
	 * Tongue image paths from the latest response, in response order; they stay empty until a
	 * response with images arrives, so an earlier tap sends an empty list.
	 */
	private ArrayList<String> sheRealPaths = new ArrayList<String>();

	private ArrayList<String> yfRealPaths = new ArrayList<String>();

	/**
	 * When true, the patient-facing wording is shown, edit prompts are not written into empty
	 * fields, and the plan text never opens PlanActivity.
	 */
	private boolean fromPatient = false;

	private void initViews() {
		this.ccDescView = (TextView) this.findViewById(R.id.cc_desc_tv);
		this.xianbingshiDescView = (TextView) this.findViewById(R.id.xianbingshi_desc_tv);
		this.kexiazhengDescView = (TextView) this.findViewById(R.id.kexiazheng_desc_tv);
		this.sheDescView = (TextView) this.findViewById(R.id.she_desc_tv);
		this.maiDescView = (TextView) this.findViewById(R.id.mai_desc_tv);
		this.yfDescLabels = (LabelsView) this.findViewById(R.id.yf_desc_tv);
		this.planView = (TextView) this.findViewById(R.id.tlfa_tv);
		this.ssView = (TextView) this.findViewById(R.id.ss_tv);
		this.yfImageView = (ImageView) this.findViewById(R.id.yf_iv);
		this.sheImageView = (ImageView) this.findViewById(R.id.she_iv);

		this.findViewById(R.id.she_content_container).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CaseDetailActivity.this, SheEditActivity.class);
				intent.putExtra("mdetailid", detailId);
				intent.putStringArrayListExtra("realpaths", sheRealPaths);
				intent.putExtra("from_patient", fromPatient);

				// The description is passed only when non-empty. When no description exists and
				// fromPatient is false, this text can be the edit prompt set by the response
				// handler rather than a stored description.
				String sheDesc = sheDescView.getText().toString();
				if (!TextUtils.isEmpty(sheDesc)) {
					intent.putExtra("desc", sheDesc);
				}

				startActivity(intent);
			}
		});

		this.findViewById(R.id.patient_case_tv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The case id goes out under the key "mcaseid" here, not "mdetailid" as for the
				// other screens.
				intent.setClass(CaseDetailActivity.this, NotiRegistrationSymptomDetailActivity.class);
				intent.putExtra("mcaseid", detailId);
				startActivity(intent);
			}
		});

		this.findViewById(R.id.mai_content_container).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CaseDetailActivity.this, MaiEditActivity.class);
				intent.putExtra("mdetailid", detailId);
				intent.putExtra("from_patient", fromPatient);

				String maiDesc = maiDescView.getText().toString();
				if (!TextUtils.isEmpty(maiDesc)) {
					intent.putExtra("desc", maiDesc);
				}

				startActivity(intent);
			}
		});

		this.findViewById(R.id.yf_content_container).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No description is passed here, unlike the tongue and pulse screens; the
				// prescription screen gets only the id, image paths and flag.
				Intent intent = new Intent(CaseDetailActivity.this, YfEditActivity.class);
				intent.putExtra("mdetailid", detailId);
				intent.putStringArrayListExtra("realpaths", yfRealPaths);
				intent.putExtra("from_patient", fromPatient);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_case_detail, "病例详情");

		fromPatient = this.getIntent().getBooleanExtra("from_patient", false);
		detailId = this.getIntent().getIntExtra("mdetailid", 0);

		// Views are bound before the request is sent because the response handler writes straight
		// into these fields.
		this.initViews();

		mHttpExecutor.executeGetRequest(ApiUrls.CASE_DETAIL_URL + "?mdetailid=" + detailId,
				CaseDetailResponseBean.class, this, null);
	}

	// 病例有改动（脉象、舌象、药方编辑成功）：重新取病例详情
	public void onEventMainThread(RefreshCaseEvent event) {
		mHttpExecutor.executeGetRequest(ApiUrls.CASE_DETAIL_URL + "?mdetailid=" + detailId,
				CaseDetailResponseBean.class, this, null);
	}

	/**
	 * Runs for every CaseDetailResponseBean event. The guards drop null beans, responses posted
	 * for other classes, non-zero status and missing data, and leave the screen unchanged.
	 */
	public void onEventMainThread(CaseDetailResponseBean bean) {
		if (bean == null) {
			return;
		}

		if (bean.requestParams.posterClass != CaseDetailActivity.class) {
			return;
		}

		if (bean.status != 0) {
			return;
		}

		if (bean.data == null) {
			return;
		}

		// Staff view: a non-assistant user sees whether a plan exists, judged only by yfdescs. An
		// assistant counts either yfdescs or yfimgs as a prescription. For example, empty yfdescs
		// with two yfimgs gives the "药方已出" text.
		if(!fromPatient)
		{
			if (!VisitApp.getCurrentUser().isAssisflag()) {
				List<Yfdescs> yfDescs = bean.data.yfdescs;
				if (yfDescs == null || yfDescs.isEmpty()) {
					planView.setText("方案未出，点击编写方案。");
				} else {
					planView.setText("方案已出，点击查看。");
				}
			} else {
				List<Yfdescs> yfDescs = bean.data.yfdescs;
				if (yfDescs == null || yfDescs.isEmpty()) {
					List<YFImgs> yfImgs = bean.data.yfimgs;
					if(yfImgs == null||yfImgs.isEmpty())
					{
					planView.setText("还未出药方，请再耐心等待一下。");
					}
					else
					planView.setText("药方已出，请点击查看。");
				} else {
					planView.setText("药方已出，请点击查看。");
				}
			}
	
			// The listener is set again on each response, and every staff case opens PlanActivity
			// whatever text was chosen.
			planView.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CaseDetailActivity.this, PlanActivity.class);
					intent.putExtra("mdetailid", detailId);
					startActivity(intent);
				}
			});
		}
		else
		{
			// The click listener is only replaced once a prescription exists
			boolean hasPrescription = true;
			List<Yfdescs> yfDescs = bean.data.yfdescs;
			if (yfDescs == null || yfDescs.isEmpty()) {
				List<YFImgs> yfImgs = bean.data.yfimgs;
				if(yfImgs == null||yfImgs.isEmpty())
				{
				planView.setText("还未出药方，请再耐心等待一下。");
				hasPrescription = false;
				}
				else
				planView.setText("药方已出，请点击查看。");
			} else {
				planView.setText("药方已出，请点击查看。");

			}
	
			if (hasPrescription) {
				planView.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
	
					}
				});
			}

		}

		// Four texts, chosen by which of ssimgs and ssvoice are non-empty. For example, 3 images
		// and 0 voice entries gives "图片已上传，讲话还未填写". The staff texts invite editing and the patient
		// texts invite viewing, but both open SsActivity.
		if (!fromPatient) {
			if (bean.data.ssimgs.size() == 0 && bean.data.ssvoice.size() == 0) {
				ssView.setText("还未填写师说内容,点击此处编辑。");
			} else if (bean.data.ssimgs.size() > 0 && bean.data.ssvoice.size() == 0) {
				ssView.setText("师说图片已上传，讲话还未填写，点击此处编辑。");
			} else if (bean.data.ssimgs.size() == 0 && bean.data.ssvoice.size() > 0) {
				ssView.setText("师说讲话已上传，图片还未填写，点击此处编辑。");
			} else {
				ssView.setText("师说已上传，点击此处编辑。");
			}
		} else {
			if (bean.data.ssimgs.size() == 0 && bean.data.ssvoice.size() == 0) {
				ssView.setText("还未填写师说内容。");
			} else if (bean.data.ssimgs.size() > 0 && bean.data.ssvoice.size() == 0) {
				ssView.setText("师说图片已上传，点击查看详细。");
			} else if (bean.data.ssimgs.size() == 0 && bean.data.ssvoice.size() > 0) {
				ssView.setText("师说讲话已上传，点击查看详细。");
			} else {
				ssView.setText("师说已上传，点击查看详细。");
			}

		}
		ssView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CaseDetailActivity.this, SsActivity.class);
				intent.putExtra("mdetailid", detailId);
				startActivity(intent);
			}
		});

		// When ccdescs is null, the earlier text of both views stays.
		if (bean.data.ccdescs != null) {
			this.ccDescView.setText(bean.data.ccdescs.descs);
			this.xianbingshiDescView.setText(bean.data.ccdescs.dishis);
		}

		List<Symptoms> symptoms = bean.data.symptoms;
		List<Symptoms> unsymptoms = bean.data.unsymptoms;

		// Builds one block of text, for example symptoms [A, B] and unsymptoms [C] give "主要症状：A B
		// \n次要症状：C ". It is empty when both lists are null or empty.
		StringBuilder sb = new StringBuilder();
		if (symptoms != null && !symptoms.isEmpty()) {
			sb.append("主要症状：");
			for (Symptoms symptom : symptoms) {
				sb.append(symptom.symptom);
				sb.append(" ");
			}
			sb.append("\n");
		}

		if (unsymptoms != null && !unsymptoms.isEmpty()) {
			sb.append("次要症状：");
			for (Symptoms symptom : unsymptoms) {
				sb.append(symptom.symptom);
				sb.append(" ");
			}
		}
		this.kexiazhengDescView.setText(sb.toString());

		// When shedescs is null and fromPatient is true, the view keeps whatever it showed before.
		if (bean.data.shedescs != null) {
			this.sheDescView.setText(bean.data.shedescs.descs);
		}else
		{
			if(!fromPatient)
			this.sheDescView.setText("还没填写舌象内容，点击此处编辑");
		}

		if (bean.data.maidescs != null) {
			this.maiDescView.setText(bean.data.maidescs.descs);
		}else
		{
			if(!fromPatient)
			this.maiDescView.setText("还没填写脉象内容，点击此处编辑");
		}

		// The application-wide pendingSubmits list is cleared and refilled on every response, so
		// it holds exactly the items of the latest yfdescs. It is empty when yfdescs is null.
		List<Yfdescs> yfDescs = bean.data.yfdescs;
		List<String> yfDesc = new ArrayList<String>();
        ((VisitApp)this.getApplication()).pendingSubmits.clear();
		if (yfDescs != null) {
			for (Yfdescs yf : yfDescs) {
				// Label text is name, space, gram and "g". For example, yfname "X" with yfgram 10
				// gives "X 10g".
				yfDesc.add(yf.yfname + " " + yf.yfgram + "g");
				
				YfSubmitInternalBean YfSubmitInternalBean=new YfSubmitInternalBean();
				YfSubmitInternalBean.yfgram= yf.yfgram;
				YfSubmitInternalBean.yfid=yf.yfid;
				YfSubmitInternalBean.yfkey=yf.yfkey;
				YfSubmitInternalBean.yfname=yf.yfname;
				YfSubmitInternalBean.yfunit=yf.yfunit;
				((VisitApp)this.getApplication()).pendingSubmits.add(YfSubmitInternalBean);

			}
		}
		if (!yfDesc.isEmpty()) {
			// Clears the labels from an earlier response before setting the new ones.
			this.yfDescLabels.removeAllViews();
			this.yfDescLabels.setContent(yfDesc);
			this.findViewById(R.id.yf_desc_none).setVisibility(View.GONE);
			
		} else {
			// The placeholder view is shown; its text is only changed to the edit prompt for
			// staff.
			this.findViewById(R.id.yf_desc_none).setVisibility(View.VISIBLE);
			if(!fromPatient)
			((TextView)findViewById(R.id.yf_desc_none)).setText("还未填写药方内容，点击此处编辑");
		}

		List<YFImgs> yfImgs = bean.data.yfimgs;
		if (yfImgs != null && !yfImgs.isEmpty()) {
			// Only the last image in the list is shown as the thumbnail. The path list is then
			// rebuilt from all images in order. An empty or null list leaves the previous
			// thumbnail and paths in place.
			this.mFinalBitmap.display(this.yfImageView, CommonUtils.buildImageUrl(
					bean.data.yfimgs.get(bean.data.yfimgs.size() - 1).realpath, 200));
			yfRealPaths.clear();
			for (YFImgs yfImg : bean.data.yfimgs) {
				yfRealPaths.add(yfImg.realpath);
			}
		}

		List<Sheimgs> sheImgs = bean.data.sheimgs;
		// Same as the prescription images: the last tongue image is shown, and all paths replace
		// the previous ones only when the list is non-empty.
		if (sheImgs != null && !sheImgs.isEmpty()) {
			this.mFinalBitmap.display(this.sheImageView, CommonUtils.buildImageUrl(
					bean.data.sheimgs.get(bean.data.sheimgs.size() - 1).realpath, 200));
			sheRealPaths.clear();
			for (Sheimgs sheImg : bean.data.sheimgs) {
				sheRealPaths.add(sheImg.realpath);
			}
		}
	}
}
