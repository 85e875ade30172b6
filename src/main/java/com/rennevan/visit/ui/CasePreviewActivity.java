/*
 * Shows one case's overview for the id passed in the "mdetailid" extra, with one row each for the
 * case, she, yf and file photos. It fetches the case detail in onCreate and again whenever a
 * ModifyQueBlEvent arrives, and fills each row's label from the response. The label wording
 * depends on whether the current user's type is "doc". Tapping a row opens that row's editor with
 * the same id. Users of type "doc" can also delete the case: a confirm dialog posts the delete,
 * and the matching NewBaseResponseBean closes the screen and posts AddCaseEvent.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.AddCaseEvent;
import com.rennevan.visit.eventbus.ModifyQueBlEvent;
import com.rennevan.visit.http.requestBean.CaseDeleteRequestBean;
import com.rennevan.visit.http.responseBean.BlDetailResponseBean;
import com.rennevan.visit.http.responseBean.CaseDetailResponseBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.ConfirmDialog;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CasePreviewActivity extends BaseActivity {

	private TextView casePhotoTv;
	
	private TextView shePhotoTv;
	
	
	private TextView yfPhotoTv;
	
	
	private TextView filePhotoTv;
	
	/**
	 * Case id from the "mdetailid" extra, or 0 when the extra is absent. Every request here and
	 * every row's editor receives this value.
	 */
	private int detailId;
	
	private LinearLayout casePhotoLl;
	
	private LinearLayout shePhotoLl;
	
	
	private LinearLayout yfPhotoLl;
	
	private LinearLayout filePhotoLl;
	
	/**
	 * Copy of sheyqflag from the latest successful detail response, passed to ShePhotoAddActivity
	 * as "invite". It stays false until the first response arrives, so a tap before then sends
	 * false.
	 */
	private boolean inviteFlag;
	
	
	private void initViews() {
		casePhotoTv = (TextView) findViewById(R.id.case_photo_tv);
		shePhotoTv = (TextView) findViewById(R.id.she_photo_tv);
		yfPhotoTv = (TextView) findViewById(R.id.yf_photo_tv);
		filePhotoTv = (TextView) findViewById(R.id.file_photo_tv);
		
		casePhotoLl = (LinearLayout) findViewById(R.id.case_photo_ll);
		casePhotoLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CasePreviewActivity.this,BlphotoAddActivity.class);
				intent.putExtra("mdetailid",detailId);
				startActivity(intent);
			}
		});
		
		
		shePhotoLl = (LinearLayout) findViewById(R.id.she_photo_ll);
		shePhotoLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CasePreviewActivity.this,ShePhotoAddActivity.class);
				intent.putExtra("invite", inviteFlag);
				intent.putExtra("mdetailid",detailId);
				startActivity(intent);
			}
		});
		
		yfPhotoLl = (LinearLayout) findViewById(R.id.yf_photo_ll);
		yfPhotoLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CasePreviewActivity.this,YfphotoAddActivity.class);
				intent.putExtra("mdetailid",detailId);
				startActivity(intent);
				
			}
		});
		
		filePhotoLl = (LinearLayout) findViewById(R.id.file_photo_ll);
		filePhotoLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The target screen is chosen at tap time from the current user's type: "doc"
				// opens FileAddActivity and any other type opens FilePatientAddActivity.
				Intent intent = null;
				//医生
				if("doc".equals(VisitApp.getCurrentUser().getType())){
					intent = new Intent(CasePreviewActivity.this,FileAddActivity.class); 
				}else{
					intent = new Intent(CasePreviewActivity.this,FilePatientAddActivity.class); 
				}
				intent.putExtra("mdetailid",detailId);
				startActivity(intent);
				
			}
		});
		
		// The delete action is shown only to users of type "doc". For anyone else it is GONE, so
		// showDeleteDialog can only be reached by a "doc" user.
		title_right_tv.setVisibility("doc".equals(VisitApp.getCurrentUser().getType())?View.VISIBLE:View.GONE);
		title_right_tv.setText("删除");
		title_right_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDeleteDialog();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_case_preview,"病例总览");
		detailId = getIntent().getIntExtra("mdetailid", 0);
		
		
		initViews();
		// The result is delivered to onEventMainThread(BlDetailResponseBean) below rather than
		// returned here. This activity is passed as the poster, which the handler checks.
		mHttpExecutor.executeGetRequest(ApiUrls.BL_DETAIL_URL+"?mdetailid="+detailId,
				BlDetailResponseBean.class, this, null);
	
	}
	
	public void onEventMainThread(BlDetailResponseBean bean){
		// Detail responses posted for other classes are dropped, so a detail response meant for
		// another screen does not overwrite these labels.
		if(bean == null || bean.requestParams.posterClass != CasePreviewActivity.class){
			return;
		}
		
		// Only status 0 is handled. Any other status leaves the labels and inviteFlag as they
		// were.
		if(bean.status == 0){
			BlDetailResponseBean.BlDetailInternalResponseBean data = bean.data;
			if("doc".equals(VisitApp.getCurrentUser().getType())){//医生端
				List<CaseDetailResponseBean.YFImgs> blimgs = data.blimgs;
				if(blimgs != null && !blimgs.isEmpty()){
					casePhotoTv.setText("病例照片已上传");
				}else{
					casePhotoTv.setText("病例照片还未上传");
				}
				
				//舌苔照片
				StringBuilder builder = new StringBuilder();
				builder.append("舌苔照片");
				// Combines two facts in one label. For example, non-empty shedocimgs with
				// sheyqflag false gives "舌苔照片已上传，未邀请患者".
				List<BlDetailResponseBean.Shedocimgs> shedocimgs = data.shedocimgs;
				if(shedocimgs != null && !shedocimgs.isEmpty()){
					builder.append("已");
				}else{
					builder.append("还未");
				}
				
				builder.append("上传，");
				if(data.sheyqflag){//已邀请
					builder.append("已");
				}else{
					builder.append("未");
				}
				
				builder.append("邀请患者");
				shePhotoTv.setText(builder.toString());
			
				
				
				if(data.yfimgs != null && !data.yfimgs.isEmpty()){
					yfPhotoTv.setText("药方照片已上传");
				}else{
					yfPhotoTv.setText("药方照片还未上传");
				}
				
				StringBuilder sb = new StringBuilder();
				sb.append("病人照片");
				if(data.hisimgs != null && !data.hisimgs.isEmpty()){
					sb.append("已");
				}else{
					sb.append("还未");
				}
				sb.append("上传");
				
				sb.append("，描述");
				// The description counts as filled only when zhusudetail exists and its zhusu text
				// is non-empty.
				if(data.zhusudetail != null && !TextUtils.isEmpty(data.zhusudetail.zhusu)){
					sb.append("已");
				}else{
					sb.append("未");
				}
				sb.append("填写");
				
				
				
				
				filePhotoTv.setText(sb.toString());
				inviteFlag = data.sheyqflag;
			}else{//病人
				if(data.blimgs != null && !data.blimgs.isEmpty()){
					casePhotoTv.setText("病例照片已上传");
				}else{
					casePhotoTv.setText("病例照片医生还未上传");
				}
				
				//舌苔照片
				if(data.sheyqflag){//已邀请 显示要上传
					shePhotoTv.setText("医生邀请您上传此次病例舌苔照片");
				}else{
					//已有照片处理
					StringBuilder builder = new StringBuilder();
					builder.append("舌苔照片");
					if(data.shedocimgs != null && !data.shedocimgs.isEmpty()){
						builder.append("已");
					}else{
						builder.append("还未");
					}
					builder.append("上传");
					shePhotoTv.setText(builder.toString());
				}
				
				
				if(data.yfimgs != null && !data.yfimgs.isEmpty()){
					yfPhotoTv.setText("药方照片已上传");
				}else{
					yfPhotoTv.setText("药方照片医生还未上传");
				}
				
				//病人照片
				//病症描述是否填写
				if(data.zhusudetail != null && !TextUtils.isEmpty(data.zhusudetail.zhusu)){
					// Each text here ends in a space so the photo status appended below reads
					// apart. For example, an empty zhusu with non-empty hisimgs ends as "请填写病症描述
					// 照片已上传".
					filePhotoTv.setText("病症描述已填写 ");
				}else{
					filePhotoTv.setText("请填写病症描述 ");
				}
				
				//是否已上传病症照片
				if(data.hisimgs != null && !data.hisimgs.isEmpty()){
					filePhotoTv.setText(filePhotoTv.getText().toString() + "照片已上传");
				}else{
					filePhotoTv.setText(filePhotoTv.getText().toString()+"请上传相关照片");
				}
				inviteFlag  = data.sheyqflag;
				
			}
			
			// Keeps the latest detail data on the she row's view tag.
			shePhotoLl.setTag(data);
		}
	}

	
	/**
	 * Any exception while building or showing the dialog is only printed. No delete request is
	 * sent in that case.
	 */
	private void showDeleteDialog() {
		try {
			final ConfirmDialog dialog = new ConfirmDialog(mContext);
			dialog.setMessage("删除病例后，病例列表中将不会再出现，请慎重操作。");
			dialog.setOkButton("删除病例", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the request is posted. The outcome arrives
					// later in onEventMainThread(NewBaseResponseBean).
					dialog.dismiss();
					CaseDeleteRequestBean bean = new CaseDeleteRequestBean();
					bean.mdetailid  = detailId;
					mHttpExecutor.executePostRequest(ApiUrls.CASE_DELETE_URL, bean, NewBaseResponseBean.class, CasePreviewActivity.this, null);
				}
			});
			dialog.setCancelButton("取消", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Re-runs the same detail request as onCreate, so the labels refresh after another screen
	 * changes this case.
	 */
	public void onEventMainThread(ModifyQueBlEvent event){
		mHttpExecutor.executeGetRequest(ApiUrls.BL_DETAIL_URL+"?mdetailid="+detailId,
				BlDetailResponseBean.class, this, null);
	}
	
	public void onEventMainThread(NewBaseResponseBean base){
		if(base == null){
			return;
		}
		if(base.requestParams.posterClass != CasePreviewActivity.class){
			return;
		}
		
		if(base.status == 0){
			// The delete is confirmed by matching the request URL, because any NewBaseResponseBean
			// posted for this class reaches here.
			if(ApiUrls.CASE_DELETE_URL.equals(base.requestParams.url)){
				ToastUtils.showToast(getApplicationContext(), "删除成功");
				finish();
				// AddCaseEvent is posted after finish so that subscribers holding the case list
				// can reload without the deleted case.
				EventBus.getDefault().post(new AddCaseEvent());
			}
		}
	}
	
}
