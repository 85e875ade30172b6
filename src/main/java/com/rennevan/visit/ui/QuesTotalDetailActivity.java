/*
 * Shows one visit's full questionnaire to the viewer: patient profile, chief complaint, pulse, the
 * answered questions, three photo grids and a tongue-photo reading. onCreate reads the visit id
 * ("oid") and patient uid from the intent, lays out the views, then fires one GET per section;
 * each result comes back through the onEventMainThread handler for its response type. Each handler
 * ignores responses posted for another screen or with a non-zero status, and fills only its own
 * views. A reading posted back as an inner mark object is saved with a POST, and TfFinishEvent
 * closes the screen.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.QusBean;
import com.rennevan.visit.eventbus.TfFinishEvent;
import com.rennevan.visit.http.requestBean.SheAddRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.PulseGetResponseBean;
import com.rennevan.visit.http.responseBean.RegistrationGetResponseBean;
import com.rennevan.visit.http.responseBean.SheImgGetListResponseBean;
import com.rennevan.visit.http.responseBean.SheMarkInternalResponseBean1;
import com.rennevan.visit.http.responseBean.SheMarkResponseBean;
import com.rennevan.visit.http.responseBean.UserInfoResponseBean;
import com.rennevan.visit.http.responseBean.VisitDetailResponseBean;
import com.rennevan.visit.http.responseBean.ZhusuGetResponseBean;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.gridlayout.GridLayout;
import common.http.api.config.ApiUrls;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class QuesTotalDetailActivity extends BaseActivity   {
	private LinearLayout questionContainer;// 诊断问题
	private GridLayout photoGrid1, photoGrid2, photoGrid3;

	/**
	 * Visit id from the "oid" extra, sent as the oid query on every section request and in the
	 * saved reading.
	 */
	private String visitId;
        /**
         * Doctor uid from the intent, passed on to PlanActivity unchanged.
         */
        String docUid;
        private Button nextButton;
	// 用来计算图片布局
	private int outerMargin, itemMargin, itemSize;

	private TextView infoText;
	private TextView pulseText;
	private TextView chiefComplaintText;
	private TextView tongueText;
	private TextView titleView;
	private LinearLayout photoCard1, photoCard2, photoCard3;
	private String patientUid;

    private TextView markView;
	/**
	 * Latest tongue reading, from the server or from a reading posted back to this screen.
	 */
	private SheMarkResponseBean.SheMarkInternalResponseBean markData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_ques_total_detail,"问诊单");
		initViews();
		// The extras must be read before the requests below, since every URL is built from visitId
		// or patientUid.
		visitId = getIntent().getStringExtra("oid");
		patientUid = getIntent().getStringExtra("patuid");
                docUid = getIntent().getStringExtra("docuid");
                // The requests run side by side, and each handler writes to different views, so
                // the order in which they finish doesn't change the result.
                mHttpExecutor.executeGetRequest(ApiUrls.REGISTRATION_GET_URL+"?oid="+visitId, RegistrationGetResponseBean.class, this, null);
		loadUserInfo();
		mHttpExecutor.executeGetRequest(ApiUrls.ZHUSU_GET_URL+"?oid="+visitId, ZhusuGetResponseBean.class, this, null);
		mHttpExecutor.executeGetRequest(ApiUrls.PULSE_GET_URL+"?oid="+visitId, PulseGetResponseBean.class, this, null);
		loadVisitDetail();
		loadPhotosAndMark();
                loadSecondPhotos();
                loadThirdPhotos();
	}


    private void loadVisitDetail(){
		String url =  ApiUrls.VISIT_DETAIL_URL+"?oid="+visitId;
		mHttpExecutor.executeGetRequest(url, VisitDetailResponseBean.class, this, null);
	}

    private void loadPhotosAndMark(){
		String url =  ApiUrls.SHE_IMG_LIST_URL+"?oid="+visitId;
		mHttpExecutor.executeGetRequest(url, SheImgGetListResponseBean.class, this, null);
		String markUrl =  ApiUrls.SHE_MARK_GET_URL+"?oid="+visitId;
		mHttpExecutor.executeGetRequest(markUrl, SheMarkResponseBean.class, this, null);
	}

    private void loadSecondPhotos(){
		String url =  ApiUrls.SECOND_IMG_LIST_URL+"?oid="+visitId;
		mHttpExecutor.executeGetRequest(url, SheImgGetListResponseBean.class, this, null);
	}

    private void loadThirdPhotos(){
		String url =  ApiUrls.THIRD_IMG_LIST_URL+"?oid="+visitId;
		mHttpExecutor.executeGetRequest(url, SheImgGetListResponseBean.class, this, null);
	}

	private void loadUserInfo(){
		String url =  ApiUrls.USER_INFO_URL+"?uid="+patientUid;
		VisitApp.getInstance().httpExecutor.executeGetRequest(url, UserInfoResponseBean.class, this, null);
	}

	private void initViews(){

            markView = (TextView) findViewById(R.id.tv_mark);
            tongueText = (TextView) findViewById(R.id.tv_she_jd);

            // The reading link is shown only for users whose type is "doc"; for anyone else it
            // keeps the visibility set in the layout.
            if("doc".equals(VisitApp.getCurrentUser().getType())){
                markView.setVisibility(View.VISIBLE);
            }
            titleView = (TextView) findViewById(R.id.tv_title_info);
            infoText = (TextView) findViewById(R.id.tv_content_info);
            chiefComplaintText = (TextView) findViewById(R.id.tv_content_que2);
            pulseText = (TextView) findViewById(R.id.tv_content_que3);
            questionContainer = (LinearLayout) findViewById(R.id.ll_que4);
            nextButton = (Button) findViewById(R.id.btn_next);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		photoGrid1 = (GridLayout) findViewById(R.id.grid_layout1);
		photoGrid2 =  (GridLayout) findViewById(R.id.grid_layout2);
		photoGrid3 = (GridLayout) findViewById(R.id.grid_layout3);
                photoCard1 = (LinearLayout) findViewById(R.id.cardContainer1);
                photoCard2 = (LinearLayout) findViewById(R.id.cardContainer2);
                photoCard3 = (LinearLayout) findViewById(R.id.cardContainer3);

                outerMargin = DensityUtil.dip2px(this, 20.0F);
		itemMargin = DensityUtil.dip2px(this, 5.0F);
                // Splits the screen width into equal cells with a gap on each side of every
                // column; for example, width 1080 at density 3 with 3 columns gives outerMargin 60
                // and (1080 - 60*4)/3 = 280 pixels per cell.
                itemSize = (width - outerMargin*(photoGrid1.getColumnCount()+1))/photoGrid1.getColumnCount();

		ViewGroup.MarginLayoutParams lp = new GridLayout.LayoutParams();
		lp.width = itemSize;
		lp.height = itemSize-itemMargin*2;

		// Each grid starts empty and gets the same padding and gap, so the cell size worked out
		// from grid 1 fits all three.
		photoGrid1.removeAllViews();
                photoCard1.setPadding(outerMargin, outerMargin, outerMargin, outerMargin);
                photoGrid1.setDefaultGap(outerMargin);

		photoGrid2.removeAllViews();
                photoCard2.setPadding(outerMargin, outerMargin, outerMargin, outerMargin);
                photoGrid2.setDefaultGap(outerMargin);

		photoGrid3.removeAllViews();
                photoCard3.setPadding(outerMargin, outerMargin, outerMargin, outerMargin);
                photoGrid3.setDefaultGap(outerMargin);

	}


	public void onEventMainThread(ZhusuGetResponseBean responseBean) {
		if(responseBean == null || responseBean.requestParams.posterClass != QuesTotalDetailActivity.class){
			return;
		}
		if(responseBean.status != 0){
			return;
		}
            if(responseBean.data==null){
                return;
            }
	    chiefComplaintText.setText(responseBean.data.zhusu);
	}

	public void onEventMainThread(UserInfoResponseBean responseBean) {
		if(responseBean == null || responseBean.requestParams.posterClass != QuesTotalDetailActivity.class){
			return;
		}
		if(responseBean.status != 0){
			return;
		}
		if(responseBean.data==null){
			return;
		}
		// Empty profile fields show the "not filled in" text instead of a blank.
		String allergy = TextUtils.isEmpty(responseBean.data.allergy)?"还未填写":responseBean.data.allergy;
		String hisDis = TextUtils.isEmpty(responseBean.data.hisdis)?"还未填写":responseBean.data.hisdis;
		String sluan="";
		List<UserInfoResponseBean.Lhabits> lhabits = responseBean.data.lhabits;
		if(lhabits!=null && !lhabits.isEmpty()){
			StringBuilder tempBuilder = new StringBuilder();
			for(UserInfoResponseBean.Lhabits uhabits:responseBean.data.lhabits){
				tempBuilder.append(uhabits.lhname).append(",");
			}
			String tempStr = tempBuilder.toString();
			// Cuts the trailing comma: habits "A","B" build "A,B," and become "A,B".
			sluan = tempStr.substring(0, tempStr.lastIndexOf(","));
		}
		if(TextUtils.isEmpty(sluan)){
			sluan = "还未填写";
		}
		infoText.setText("过敏历史:"+allergy+"\n既往病史:"+hisDis+"\n生活习惯:"+sluan);
	    titleView.setText(responseBean.data.name);
	}

	public void onEventMainThread(PulseGetResponseBean responseBean) {
		if(responseBean == null || responseBean.requestParams.posterClass != QuesTotalDetailActivity.class){
			return;
		}
		if(responseBean.status != 0){
			return;
		}
		if(responseBean.data==null){
			return;
		}
	    pulseText.setText(""+responseBean.data.pulse);
	}


	public void onEventMainThread(VisitDetailResponseBean responseBean) {
		if(responseBean == null || responseBean.requestParams.posterClass != QuesTotalDetailActivity.class){
			return;
		}
		if(responseBean.status != 0){
			return;
		}
		if(responseBean.data==null || responseBean.data.isEmpty()){
			return;
		}
		// Adds one inflated row per question in server order, appending to whatever the container
		// already holds.
		int size = responseBean.data.size();
		for(int i=0;i<size;i++){
			QusBean quesData = responseBean.data.get(i);
			View questionView = LayoutInflater.from(this).inflate(R.layout.layout_item_ques,null);
			TextView questionTv = (TextView) questionView.findViewById(R.id.tv_title_ques4);
			TextView answerTv = (TextView) questionView.findViewById(R.id.tv_content_ques4);
			questionTv.setText(quesData.dquscont);
			StringBuilder tempBuilder = new StringBuilder();
			// The answer is every option with selected == 1, one per line; "X" and "Y" give
			// "X\nY\n", which trim turns into "X\nY".
			for(QusBean.Options option: quesData.options){
				if(option.selected == 1){
					tempBuilder.append(option.content).append("\n");
				}
			}
			answerTv.setText(tempBuilder.toString().trim());
			questionContainer.addView(questionView);
		}

	}

	/**
	 * All three image lists share this response type, so the request URL prefix decides which grid
	 * gets each thumbnail. An empty list adds nothing, and a failed one shows the server's status
	 * text.
	 */
	public void onEventMainThread(SheImgGetListResponseBean imgbean) {
		if(imgbean == null || imgbean.requestParams.posterClass != QuesTotalDetailActivity.class){
			return;
		}
		if(imgbean.status != 0){
			ToastUtils.showToast(QuesTotalDetailActivity.this, imgbean.statusText);
			return;
		}
		if(imgbean.data.isEmpty()){
			return;
		}
		final FinalBitmap bitmapUtils = VisitApp.getInstance().getBitmapUtils();
		for(final SheImgGetListResponseBean.SheImgGetListInternalResponseBean data : imgbean.data){
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setPadding(itemMargin, 0, itemMargin, 0);
			ViewGroup.MarginLayoutParams lp = new GridLayout.LayoutParams();
			lp.width = itemSize;
			lp.height = itemSize-itemMargin*2;
			imageView.setLayoutParams(lp);
			// The tag and the click extra hold the stored image path, while the grid loads a
			// 200x200 version through IMAGE_URL.
			imageView.setTag(data.realpath);
			String url = ApiUrls.IMAGE_URL+"?id="+data.realpath+"&s=0&w=200&h=200";
			bitmapUtils.display(imageView, url);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ImageViewGestureUI.class);
					intent.putExtra("picUrl", data.realpath);
					// The full-size viewer opens with deleting turned off.
					intent.putExtra("needdelete", false);
					mContext.startActivity(intent);
				}
			});
			if(imgbean.requestParams.url.startsWith(ApiUrls.SHE_IMG_LIST_URL)){
				photoGrid1.addView(imageView);
			}
			if(imgbean.requestParams.url.startsWith(ApiUrls.SECOND_IMG_LIST_URL)){
				photoGrid2.addView(imageView);
			}
			if(imgbean.requestParams.url.startsWith(ApiUrls.THIRD_IMG_LIST_URL)){
				photoGrid3.addView(imageView);
			}
		}
	}
        
        public void onEventMainThread(final RegistrationGetResponseBean bean) {
            if(bean== null || bean.requestParams.posterClass != QuesTotalDetailActivity.class){
                    return;
            }
            if(bean.status != 0){
                    return;
            }

            if(bean.data==null){
                    return;
            }
            
            // The next button is enabled and wired only when finishflag is 1; the click sends the
            // registration id and doctor uid to PlanActivity.
            if(bean.data.finishflag==1){
                nextButton.setEnabled(true);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PlanActivity.class);
                        intent.putExtra("mdetailid", bean.data.id);
                        intent.putExtra("docuid", docUid);
                        startActivity(intent);
                    }
                });
            }
	}
        
        /**
         * Closes this screen for any TfFinishEvent, with no poster check.
         */
        public void onEventMainThread(TfFinishEvent dd) {
                finish();
	}

	public void onEventMainThread(final SheMarkResponseBean markBean) {
		if(markBean == null || markBean.requestParams.posterClass != QuesTotalDetailActivity.class){
			return;
		}
		if(markBean.status != 0){
			ToastUtils.showToast(QuesTotalDetailActivity.this, markBean.statusText);
			return;
		}

		// The click listener is set before the null-data return, so the link works even with no
		// saved reading; it then hands SheMarkAddActivity an empty inner bean.
		markView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QuesTotalDetailActivity.this,SheMarkAddActivity.class);
				if(markBean.data == null){
					markBean.data = markBean.new SheMarkInternalResponseBean();
				}
				intent.putExtra("data", markBean.data);
				startActivity(intent);
			}
		});

		if(markBean.data == null){
			return;
		}
		markData = markBean.data;

		SheMarkInternalResponseBean1 skind = markBean.data.skind;
		if(skind != null && skind.name != null){
			markView.setText("查看解读");
		}else{
			markView.setText("解读舌照");
		}

		SheMarkInternalResponseBean1 tkind = markBean.data.tkind;
		if(tkind != null && tkind.name != null){
			markView.setText("查看解读");
		}else{
			markView.setText("解读舌照");
		}

		// Name and summary text is shown only when both the skind and tkind parts are present;
		// otherwise a "no content" text is shown.
		if(markData.skind != null && markData.tkind != null){
			tongueText.setText(markData.skind.name+markData.tkind.name+"\n" +markData.skind.summary+markData.tkind.summary);
		}else {
			tongueText.setText("暂无内容");
		}
	}

    /**
     * Takes a reading object posted on the event bus, shows its names and summaries at once, then
     * saves the oid with the skind and tkind uuids through SHE_ADD_URL.
     */
    public void onEventMainThread(final SheMarkResponseBean.SheMarkInternalResponseBean markBean) {
        markData = markBean;
        tongueText.setText(markData.skind.name+markData.tkind.name+"\n"
                +markData.skind.summary+markData.tkind.summary);

        SheAddRequestBean requestBean = new SheAddRequestBean();
        requestBean.oid = visitId;
        requestBean.suuid = markBean.skind.uuid;
        requestBean.tuuid = markBean.tkind.uuid;
        mHttpExecutor.executePostRequest(ApiUrls.SHE_ADD_URL, requestBean, NewBaseResponseBean.class, this, null);

    }

    public void onEventMainThread(NewBaseResponseBean responseBean) {
        if(responseBean == null || responseBean.requestParams.posterClass != QuesTotalDetailActivity.class){
            return;
        }
        if(responseBean.status != 0){
            return;
        }
        // Only the save request's exact URL triggers the success toast, so other
        // NewBaseResponseBean results for this screen stay silent.
        if(ApiUrls.SHE_ADD_URL.equals(responseBean.requestParams.url)){
            ToastUtils.showToast(getApplicationContext(), "添加成功");
        }
    }

}
