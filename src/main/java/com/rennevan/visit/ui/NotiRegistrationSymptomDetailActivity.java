/*
 * Shows the details of one registration consultation case, identified by the "mcaseid" extra.
 * onCreate requests the case detail, and its handler fills the symptom, hospital, doctor, time,
 * image and status views. That handler then sends two follow-up requests that need the returned
 * uid and docuid: one for first-visit images and one for questionnaire answers, which fill the
 * second grid and the info text. Each response type arrives in its own onEventMainThread overload,
 * and each overload except the plan-submit one drops responses posted for another class. The
 * title-right button either cancels the registration, which re-fetches the detail so the status
 * refreshes, or opens PlanActivity when an "oid" extra is present.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.QusBean;
import com.rennevan.visit.bean.Result1;
import com.rennevan.visit.bean.ResultBean1;
import com.rennevan.visit.http.requestBean.RegistrationCancelRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.NotiRegistrationSymptomInfoResponseBean;
import com.rennevan.visit.http.responseBean.NotiRegistrationSymptomInfoResponseBean.NotiRegistrationSymptomInternResponseBean;
import com.rennevan.visit.http.responseBean.NotiRegistrationSymptomInfoResponseBean.NotiRegstrationSymptomImgInternResposeBean;
import com.rennevan.visit.http.responseBean.NotiRegistrationSymptomInfoResponseBean.NotiRegstrationSymptomInfoInternResposeBean;
import com.rennevan.visit.http.responseBean.PlanSubmitResponseBean;
import com.rennevan.visit.http.responseBean.RegistrationFirstImgResponseBean;
import com.rennevan.visit.http.responseBean.RegistrationFirstImgResponseBean.RegistrationFirstImgInternResponseBean;
import com.rennevan.visit.http.responseBean.VisitDetailResponseBean;
import com.rennevan.visit.util.CommonUtils;
import com.rennevan.visit.util.DateUtils;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.gridlayout.GridLayout;
import common.http.api.config.ApiUrls;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * 患者端--挂号咨询细信息
 */
public class NotiRegistrationSymptomDetailActivity extends BaseActivity {

	/**
	 * Read from the "mcaseid" extra, defaulting to 0. It keys every request here and is passed on
	 * as "mdetailid".
	 */
	private int caseId;
	private TextView symptomDescTv;
	private TextView unimSymptomDescTv;
	private TextView infoDescTv;
	private TextView allergyTv;
	private TextView otherInfoTv;
	private TextView hospitalNameTv;
	private TextView departmentTv;
	private TextView locationTv;
	private TextView statusTv;
	private TextView timeTv;
	private TextView userNameTv;
	private TextView planTipTv;
	/**
	 * Stays null until the first successful detail response, so the click handlers check it before
	 * use.
	 */
	private NotiRegistrationSymptomInternResponseBean symptomInfo;
	/**
	 * Rebuilt from scratch on each questionnaire response; only the formatted text leaves this
	 * object.
	 */
	private ResultBean1 resultBean = new ResultBean1();
	private ImageView avatarIv;
	private GridLayout imageGrid;
	private LinearLayout cardContainer;
	/**
	 * The second grid and container hold the first-visit images, while imageGrid holds the case's
	 * own images.
	 */
	private GridLayout imageGrid1;
	private LinearLayout cardContainer1;
	// 宫格之间的间隙默认大小
	private int gridGap;
	// 图片之间的间隙值
	private int imagePadding;
	// 图片大小
	private int imageSize;
	/**
	 * When non-blank, the title button stops cancelling and instead opens PlanActivity with this
	 * value.
	 */
	private String oid;
	private RelativeLayout resultLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_noti_registration_symptom_detail, "明细");
		caseId = getIntent().getIntExtra("mcaseid", 0);
		oid = getIntent().getStringExtra("oid");
		initViews();
		// Starts the request chain; the answer arrives in
		// onEventMainThread(NotiRegistrationSymptomInfoResponseBean).
		mHttpExecutor.executeGetRequest(ApiUrls.GET_NOTI_REGISTRATION_SYMPTOM_DETAIL + "?mcaseid=" + caseId, NotiRegistrationSymptomInfoResponseBean.class, this, null);
	}

	public void onEventMainThread(VisitDetailResponseBean object) {
		// The posterClass check skips responses of this type that were requested by other screens.
		if (object == null || object.requestParams.posterClass != NotiRegistrationSymptomDetailActivity.class)
			return;
		showVisitResults(object);
	}

	private void showVisitResults(VisitDetailResponseBean object) {
		// Cleared first so a repeated response replaces the earlier answers instead of appending
		// to them.
		resultBean.result.clear();
		for (int n = 0; n < object.data.size(); n++) {
			// Types 0 and 1 keep a question only if at least one option is selected, and then take
			// just the selected options. Type 3 needs a positive stime, and type 4 needs positive
			// mstime and metime. Any other type is dropped.
			switch (object.data.get(n).qustype) {
			case 0:
			case 1:
				if (!hasSelectedOption(object.data.get(n).options))
					break;
				Result1 result = new Result1();
				result.qusid = object.data.get(n).id;
				result.quscont = object.data.get(n).quscont;
				int selectedSize = object.data.get(n).options.size();
				for (int i = 0; i < selectedSize; i++) {
					if (object.data.get(n).options.get(i).selected == 1) {
						result.optid.add(object.data.get(n).options.get(i).id);
						result.optcontent.add(object.data.get(n).options.get(i).content);
					}
				}
				resultBean.result.add(result);
				break;
			case 3:
				Result1 result1 = new Result1();
				result1.quscont = object.data.get(n).quscont;
				if (object.data.get(n).stime > 0) {
					result1.optcontent.add(DateUtils.formatDateIso(object.data.get(n).stime));
					resultBean.result.add(result1);
				}
				break;
			case 4:
				// A zero bound skips the question here; a negative bound passes this test but
				// fails the positive check below, so it is dropped too.
				if (object.data.get(n).mstime == 0 || object.data.get(n).metime == 0)
					break;
				Result1 result2 = new Result1();
				result2.quscont = object.data.get(n).quscont;
				if (object.data.get(n).mstime > 0 && object.data.get(n).metime > 0) {
					result2.optcontent.add(DateUtils.formatDateIso(object.data.get(n).mstime) + "到"
							+ DateUtils.formatDateIso(object.data.get(n).metime));
					resultBean.result.add(result2);
				}
				break;
			default:
				break;
			}
		}

		// Builds numbered lines. For example, "Sleep" with options "poor" and "late" followed by a
		// dated question gives "1.Sleep:poor,late\n2.Start:<date>". The trailing comma of each
		// line and the final newline are then cut.
		int t = 1;
		StringBuilder sb1 = new StringBuilder();
		for (Result1 result : resultBean.result) {
			sb1.append(t).append(".").append(result.quscont).append(":");
			StringBuilder sb2 = new StringBuilder();
			for (String oContent : result.optcontent) {
				sb2.append(oContent).append(",");
			}
			String tString = sb2.toString();
			// A result with no option text yields an empty string with no comma, so the line ends
			// right after the colon.
			if (tString.contains(",")) {
				tString = tString.substring(0, tString.lastIndexOf(","));
			}
			sb1.append(tString).append("\n");
			t++;
		}
		String string = sb1.toString();
		// With no kept results the string is empty and the view is cleared.
		if (string.contains("\n")) {
			string = string.substring(0, string.lastIndexOf("\n"));
		}
		infoDescTv.setText(string);

	}

	public void onEventMainThread(NotiRegistrationSymptomInfoResponseBean object) {
		if (object == null || object.requestParams.posterClass != NotiRegistrationSymptomDetailActivity.class)
			return;
		// A non-zero status shows the server's text and leaves every view and symptomInfo as they
		// were.
		if (object.status != 0) {
			ToastUtils.showToast(this, object.statusText);
			return;
		}
		symptomInfo = object.data;
		allergyTv.setText(TextUtils.isEmpty(symptomInfo.allergy) ? "无" : symptomInfo.allergy);
		otherInfoTv.setText((!TextUtils.isEmpty(symptomInfo.oinfo)) ? symptomInfo.oinfo : "无");

		// A plan counts as ready only when the case is finished, not broken and successful. The
		// click listener is attached only in that branch.
		if (symptomInfo.finishflag == 1 && symptomInfo.breakflag == 0 && symptomInfo.successflag == 1) {
			planTipTv.setText("调理方案已出，点击查看方案明细。");
			planTipTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(NotiRegistrationSymptomDetailActivity.this, PlanActivity.class);
					intent.putExtra("mdetailid", caseId);
					startActivity(intent);
				}
			});
		} else {
			planTipTv.setText("调理方案还未出，请耐心等待一下。");
		}

		StringBuilder sb1 = new StringBuilder();
		for (NotiRegstrationSymptomInfoInternResposeBean bean : symptomInfo.casesymptoms) {
			sb1.append(bean.symptom).append(",");
		}
		String tString = sb1.toString();
		// A non-empty string always ends with the appended comma, so lastIndexOf removes exactly
		// that last separator.
		if (!TextUtils.isEmpty(tString)) {
			tString = tString.substring(0, tString.lastIndexOf(","));
		}
		symptomDescTv.setText(tString);
		hospitalNameTv.setText(object.data.hosname);
		departmentTv.setText(object.data.depname);
		locationTv.setText(object.data.hoslocation);

		userNameTv.setText(object.data.docdisuname);
		long sTime = symptomInfo.stime;
		long eTime = symptomInfo.etime;
		// Shows stime's weekday date, then stime's time, a dash, and etime's time.
		String date = DateUtils.formatDateWeek(sTime);
		String andtTime = DateUtils.formatTime(sTime);
		String startTime = DateUtils.formatTime(eTime);
		timeTv.setText(date + " " + andtTime + "-" + startTime);

		FinalBitmap bitmapUtils = VisitApp.getInstance().getBitmapUtils();
		// The avatar and all grid images go through the app's shared FinalBitmap, requested at
		// 200x200 via the query string.
		bitmapUtils.display(avatarIv, ApiUrls.IMAGE_URL + "?id=" + object.data.docrealpath + "&s=0&w=200&h=200", new BitmapDisplayConfig());

		StringBuilder sb2 = new StringBuilder();
		for (NotiRegstrationSymptomInfoInternResposeBean bean : symptomInfo.caseUnimSymptoms) {
			sb2.append(bean.symptom).append(",");
		}
		tString = sb2.toString();
		if (!TextUtils.isEmpty(tString)) {
			tString = tString.substring(0, tString.lastIndexOf(","));
		}
		unimSymptomDescTv.setText(tString);

		// Cleared first because this handler runs again after a cancel and would otherwise
		// duplicate the images.
		imageGrid.removeAllViews();
		for (final NotiRegstrationSymptomImgInternResposeBean iBean : symptomInfo.caseimgs) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(imagePadding, 0, imagePadding, 0);
			ViewGroup.MarginLayoutParams params = new GridLayout.LayoutParams();
			params.width = imageSize;
			// The height is the width minus both side paddings. For example, imageSize 280 with
			// imagePadding 15 gives a 250-pixel-tall cell.
			params.height = params.width - 2 * imagePadding;
			imageView.setLayoutParams(params);
			bitmapUtils.display(imageView, ApiUrls.IMAGE_URL + "?id=" + iBean.realpath + "&s=0&w=200&h=200");
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ImageViewGestureUI.class);
					intent.putExtra("picUrl", iBean.realpath);
					mContext.startActivity(intent);
				}
			});
			imageGrid.addView(imageView);
		}

		// This default stays in two cases: a finished, unsuccessful, uncancelled case whose
		// auditflag is "unaudit", and the same for an unfinished case. auditflag must be non-null
		// whenever successflag is not 1, since equals is called on it.
		String statusString = "审核拒绝";
		NotiRegistrationSymptomInternResponseBean data = object.data;
		if (data.finishflag == 1) {
            // Cancellation is checked before the success and break flags, so a cancelled case
            // always reads as cancelled.
            if(data.cancleflag==1){
                statusString="挂号取消";
            }
			// 已经完成调流程
			else if (data.successflag == 1) {
				// 预约成功
                if (data.breakflag == 1) {
                    statusString = "已爽约";
                } else {
                    statusString = "就诊完毕";
                }
            } else { // 预约失败
                // Finished, unsuccessful and already audited is reported as a failed booking.
                if (!data.auditflag.equals("unaudit")) {
                    statusString = "预约失败";
                }
            }
        } else { // 未完成调理流程
            if(data.cancleflag==1){
                statusString="挂号取消";
            }else{
                if (data.successflag == 1) {
                    // 预约成功
                    if (data.breakflag == 1) {
                        statusString = "已爽约";
                    } else {
                        statusString = "预约成功";
                    }
                } else { // 预约失败
                    // "audited" counts as approved, any other value except "unaudit" as still
                    // under review, and "unaudit" keeps the rejection default.
                    if (data.auditflag.equals("audited")) {
                        statusString = "审核通过";
                    } else if (!object.data.auditflag.equals("unaudit")) {
                        statusString = "正在审核";
                    }
                }
            }
        }

		// Colour is picked from the label text. Labels ending in 成功, 完成 or 通过 are blue, labels
		// starting with 正在 are orange, and all others are light grey. For example, 就诊完毕 ends in
		// 完毕, so it is grey.
		if (statusString.endsWith("成功") || statusString.endsWith("完成") || statusString.endsWith("通过")) {
			statusTv.setTextColor(Color.BLUE);
		} else if (statusString.startsWith("正在")) {
			statusTv.setTextColor(Color.rgb(0xff, 0xa5, 00));
		} else {
			statusTv.setTextColor(Color.rgb(0xd7, 0xd7, 0xd7));
		}
		statusTv.setText(statusString);

		// With cancleShowFlag 1 the button text is blanked, so there is nothing to tap; otherwise
		// it offers cancellation.
		String topButtonTextString = "取消挂号";
		if (object.data.cancleShowFlag == 1) {
			topButtonTextString = "";
		}
		title_right_tv.setText(topButtonTextString);
        // With an oid this overrides the setup done in initViews. The button becomes visible again
        // even for doctors and reads "开方" for them, while other users get empty text.
        if(!CommonUtils.isBlankString(oid)){
            title_right_tv.setVisibility(View.VISIBLE);
            //如果是医生登录的，就显示开方
            if("doc".equals(VisitApp.getCurrentUser().getType())){
                title_right_tv.setText("开方");
            }else{
                title_right_tv.setText("");

            }
        }

		// These two requests need uid and docuid from this response, so they can only be sent
		// here. They are re-sent on every refresh of the detail.
		mHttpExecutor.executeGetRequest(ApiUrls.GET_REGISTRATION_FIRST_IMAGES + "?uid=" + symptomInfo.uid + "&docuid=" + symptomInfo.docuid,
				RegistrationFirstImgResponseBean.class, this, null);
		mHttpExecutor.executeGetRequest(ApiUrls.GET_NOTI_REGISTRATION_VISIT_DETAIL + "?uid=" + symptomInfo.uid + "&mcaseid=" + caseId,
				VisitDetailResponseBean.class, this, null);
	}

	/**
	 * Returns true on the first option with selected == 1, and false for an empty list or when
	 * nothing is selected.
	 */
	private boolean hasSelectedOption(List<QusBean.Options> options) {
		for (QusBean.Options opt : options) {
			if (opt.selected == 1) {
				return true;
			}
		}
		return false;
	}

	private void initViews() {

		// Attached before any data arrives. Without an oid a tap cancels at once; with an oid it
		// does nothing until symptomInfo has loaded.
		title_right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(oid))
                    doCancelRegistration();
                else if(symptomInfo!=null){
                    Intent intent = new Intent(NotiRegistrationSymptomDetailActivity.this, PlanActivity.class);
                    intent.putExtra("oid",oid);
                    intent.putExtra("docuid",symptomInfo.docuid);
                    intent.putExtra("mdetailid", caseId);
                    startActivity(intent);
                }

			}
		});

		symptomDescTv = (TextView) findViewById(R.id.id_symptom_desc_tv);
		unimSymptomDescTv = (TextView) findViewById(R.id.id_unimsymptom_desc_tv);
		infoDescTv = (TextView) findViewById(R.id.info_desc_tv);
		allergyTv = (TextView) findViewById(R.id.id_allergy_tv);
		otherInfoTv = (TextView) findViewById(R.id.id_oinfo_tv);
		planTipTv = (TextView) findViewById(R.id.id_jzfa_tv);

		RelativeLayout planLayout = (RelativeLayout) findViewById(R.id.id_jzfa_layout);

		hospitalNameTv = (TextView) findViewById(R.id.info_hosname_tv);
		departmentTv = (TextView) findViewById(R.id.depname_tv);
		locationTv = (TextView) findViewById(R.id.location_tv);
		timeTv = (TextView) findViewById(R.id.time_tv);
		avatarIv = (ImageView) findViewById(R.id.me_iv_myhead);
		userNameTv = (TextView) findViewById(R.id.tv_username);
		statusTv = (TextView) findViewById(R.id.tv_status);

		cardContainer = (LinearLayout) findViewById(R.id.cardContainer);
		imageGrid = (GridLayout) findViewById(R.id.grid_layout);

		// Cell width is the screen width minus one gap per column plus one, divided by the column
		// count. For example, 1080 px wide, a 60 px gap and 3 columns give (1080 - 240) / 3 = 280.
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		imageGrid.removeAllViews();

		gridGap = DensityUtil.dip2px(this, 20.0F);
		cardContainer.setPadding(gridGap, gridGap, gridGap, gridGap);
		imageGrid.setDefaultGap(gridGap);

		imagePadding = DensityUtil.dip2px(this, 5.0F);
		imageSize = (screenWidth - gridGap * (imageGrid.getColumnCount() + 1)) / imageGrid.getColumnCount();

		cardContainer1 = (LinearLayout) findViewById(R.id.cardContainer1);
		imageGrid1 = (GridLayout) findViewById(R.id.grid_layout1);

		// The same metrics are recomputed for the second grid, so imageSize ends up using
		// imageGrid1's column count for both grids.
		imageGrid1.removeAllViews();
		gridGap = DensityUtil.dip2px(this, 20.0F);
		cardContainer1.setPadding(gridGap, gridGap, gridGap, gridGap);
		imageGrid1.setDefaultGap(gridGap);

		imagePadding = DensityUtil.dip2px(this, 5.0F);
		imageSize = (screenWidth - gridGap * (imageGrid1.getColumnCount() + 1)) / imageGrid1.getColumnCount();

		resultLayout = (RelativeLayout) findViewById(R.id.result_layout);
		resultLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Taps before the detail has loaded are ignored.
				if (symptomInfo == null)
					return;
				// Uses the same finished, not broken and successful condition as the plan tip; any
				// other state only shows a toast.
				if (symptomInfo.finishflag == 1 && symptomInfo.breakflag == 0 && symptomInfo.successflag == 1) {
					Intent intent = new Intent(NotiRegistrationSymptomDetailActivity.this, CaseDetailActivity.class);
					intent.putExtra("from_patient", true);
					intent.putExtra("mdetailid", symptomInfo.id);
					startActivity(intent);
				} else {
					ToastUtils.showToast(getApplicationContext(), "此次挂号不支持查看就诊结果");
				}

			}
		});

		// Doctors get no title button or profile block, although the oid branch in the detail
		// handler can show the button again.
		if ("doc".equals(VisitApp.getCurrentUser().getType())) {
			title_right_tv.setVisibility(View.GONE);
			findViewById(R.id.layout_me_profile).setVisibility(View.GONE);
		} else {
			title_right_tv.setVisibility(View.VISIBLE);
			findViewById(R.id.layout_me_profile).setVisibility(View.VISIBLE);
		}

	}

	public void onEventMainThread(RegistrationFirstImgResponseBean object) {
		if (object == null || object.requestParams.posterClass != NotiRegistrationSymptomDetailActivity.class)
			return;
		if (object.status != 0) {
			ToastUtils.showToast(this, object.statusText);
			return;
		}
		// Cleared before the empty check so an empty result also removes stale images.
		imageGrid1.removeAllViews();
		if (object.data.isEmpty()) {
			return;
		}
		FinalBitmap bitmapUtils = VisitApp.getInstance().getBitmapUtils();
		for (final RegistrationFirstImgInternResponseBean img : object.data) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(imagePadding, 0, imagePadding, 0);
			ViewGroup.MarginLayoutParams params = new GridLayout.LayoutParams();
			params.width = imageSize;
			params.height = params.width - 2 * imagePadding;
			imageView.setLayoutParams(params);
			bitmapUtils.display(imageView, ApiUrls.IMAGE_URL + "?id=" + img.realpath + "&s=0&w=200&h=200");
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ImageViewGestureUI.class);
					intent.putExtra("picUrl", img.realpath);
					mContext.startActivity(intent);
				}
			});
			imageGrid1.addView(imageView);
		}
	}

	private void doCancelRegistration() {
		RegistrationCancelRequestBean requestBean = new RegistrationCancelRequestBean();
		// Only the case id is sent; the outcome is handled by
		// onEventMainThread(NewBaseResponseBean).
		requestBean.usercaseid = caseId;
		mHttpExecutor.executePostRequest(ApiUrls.NOTI_REGISTRATION_CANCEL, requestBean, NewBaseResponseBean.class, this, null);
	}

	public void onEventMainThread(NewBaseResponseBean object) {
		if (object == null || object.requestParams.posterClass != NotiRegistrationSymptomDetailActivity.class)
			return;
		// Other requests can also answer with NewBaseResponseBean, so only responses from the
		// cancel URL are handled here.
		if (!object.requestParams.url.equals(ApiUrls.NOTI_REGISTRATION_CANCEL))
			return;
		if (object.status != 0) {
			ToastUtils.showToast(this, object.statusText);
			return;
		}
		ToastUtils.showToast(this, "取消挂号成功");
		// Re-fetches the detail so the status label and title button reflect the cancellation.
		mHttpExecutor.executeGetRequest(ApiUrls.GET_NOTI_REGISTRATION_SYMPTOM_DETAIL + "?mcaseid=" + caseId, NotiRegistrationSymptomInfoResponseBean.class, this, null);
	}

	/**
	 * Closes the screen on any plan-submit response, with no posterClass check.
	 */
	public void onEventMainThread(PlanSubmitResponseBean responseBean){
		 this.finish();
	}
}
