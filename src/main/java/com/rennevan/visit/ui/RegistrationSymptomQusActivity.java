/*
 * Fetches a visit-detail questionnaire over HTTP and shows each question as a ViewPager page. The
 * user's answers are kept in three result collections: option answers, single-time answers and
 * time-range answers. Network replies arrive through the EventBus onEventMainThread handlers, and
 * each handler acts only on replies whose posterClass is this activity. Question views report
 * edits through the SelectionListener callbacks, and picture pick, capture, upload and delete all
 * act on the question at currentPage. Saving serializes the three collections to JSON,
 * Base64-encodes them and posts them; a success reply broadcasts "OK" and closes the screen.
 */
package com.rennevan.visit.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.google.gson.Gson;

import app.adapter.ViewPagerAdapter;
import common.http.api.config.ApiUrls;
import app.callback.SelectionListener;
import app.constants.CaptureConfig;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.QusBean;
import com.rennevan.visit.bean.QusBean.Options;
import com.rennevan.visit.bean.Result1;
import com.rennevan.visit.bean.Result4RegistrationAnswer;
import com.rennevan.visit.bean.ResultBean1;
import com.rennevan.visit.bean.ResultBean4MultiTime;
import com.rennevan.visit.bean.ResultBean4MultiTime.ResultBean4MultiTimeIntern;
import com.rennevan.visit.bean.ResultBean4RegistrationAnswer;
import com.rennevan.visit.bean.ResultBean4SingleTime;
import com.rennevan.visit.bean.ResultBean4SingleTime.ResultBean4SingleTimeIntern;
import com.rennevan.visit.eventbus.AddVisitDetailPicEvent;
import com.rennevan.visit.eventbus.DeletePicEvent;
import com.rennevan.visit.eventbus.SelectPicEvent;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.requestBean.RegistrationAnswerRequestBean;
import com.rennevan.visit.http.requestBean.VisitDetailUploadJson;
import com.rennevan.visit.http.requestBean.VisitPicUploadRequestBean;
import com.rennevan.visit.http.responseBean.LoginResponseBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.RegistrationAnswerResponseBean;
import com.rennevan.visit.http.responseBean.VisitDetailResponseBean;
import com.rennevan.visit.http.responseBean.VisitDetailUploadResponseBean;
import com.rennevan.visit.util.ImageLoadUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.CameraOptionsDialog;
import com.rennevan.visit.widget.QuestionView;
import com.rennevan.visit.widget.QuestionView.OptionTag;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RegistrationSymptomQusActivity extends BaseActivity implements SelectionListener, View.OnClickListener{
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private String docUid;
	private String diskKey;
	/**
	 * Copied as fmid into every result entry and picture upload bean built here.
	 */
	private int formId;
	/**
	 * Remembers the path whose removal was just requested, so the deletion reply handler knows
	 * which picture view to remove.
	 */
	private String deletedPicPath;
	/**
	 * Suffix for capture file names, so successive captures in this activity get distinct files,
	 * e.g. captureTempName + "0.jpg", then captureTempName + "1.jpg".
	 */
	private int photoCounter;
	private CameraOptionsDialog photoDialog;
	/**
	 * Index of the selected page; picture results and deletions use it to pick the matching
	 * question from visitDetail.data and questionViews.
	 */
	public int currentPage;
	File photoFile;
	/**
	 * Replaced by the detail reply in onEventMainThread; until then its data list is whatever the
	 * bean's default holds.
	 */
	VisitDetailResponseBean visitDetail = new VisitDetailResponseBean();
	/**
	 * Answers to option questions (types 0 and 1), one Result1 per question id.
	 */
	private ResultBean1 symptomResult=new ResultBean1();
	private ResultBean4SingleTime signalTimeResult=new ResultBean4SingleTime();
	private ResultBean4MultiTime multiTimeResult=new ResultBean4MultiTime();
	List<QuestionView> questionViews = new ArrayList<QuestionView>();
	
	/**
	 * Wires the title's right-hand button to submitAnswers, so it needs initViews to have made
	 * that button visible first.
	 */
	private void addListener() {
		title_right_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitAnswers();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_visit_detail, "病情描述");
		docUid = this.getIntent().getStringExtra("docuid");
		// The "docuid" and "diskey" extras go straight into the detail query built by
		// loadVisitDetail.
		diskKey = this.getIntent().getStringExtra("diskey");
		initViews();
		addListener();
		//更新问卷
		loadVisitDetail();
	}
	
	private void loadVisitDetail(){
		String url = ApiUrls.VISIT_DETAIL_URL + "?uid=" + VisitApp.getCurrentUser().getUid() + "&docuid=" + docUid + "&diskey=" + diskKey;
		// No listener config is passed, so the reply is matched only by its class and its
		// posterClass.
		mHttpExecutor.executeGetRequest(url, VisitDetailResponseBean.class, this, null);
	}
	
	/**
	 * Builds one QuestionView per question and hands it its 1-based number and the total count,
	 * e.g. the third of five questions gets (3, 5). Only the first view is registered with the bus
	 * here, matching page 0 being shown first.
	 */
	private void buildPages(){
		if (visitDetail.data != null) {
			int dataSize = visitDetail.data.size();
			for (int i = 0; i < dataSize; i++) {
				QuestionView questionView = new QuestionView(mContext, visitDetail.data.get(i), i + 1, dataSize, this);
				View view = questionView.createView();
				pageViews.add(view);
				questionViews.add(questionView);
				if(i==0){
					EventBus.getDefault().register(questionView);
				}
			}
		}
		viewPager.setAdapter(new ViewPagerAdapter(pageViews));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps currentPage in step with the pager before bus registration is updated for
				// the question views.
				currentPage=position;
				for(int i=0;i<questionViews.size();i++){
					QuestionView questionView=questionViews.get(i);
					if (EventBus.getDefault().isRegistered(questionView)) {	
						EventBus.getDefault().unregister(questionView);
					}	
					if(currentPage==position){
						EventBus.getDefault().register(questionView);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int value) {}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {	}
		});
	}
	
	private void initViews() {
		title_right_tv.setVisibility(View.VISIBLE);
		// The right-hand title button serves as the save action.
		title_right_tv.setText("保存");
		viewPager = (ViewPager) this.findViewById(R.id.visit_pages);
		pageViews = new ArrayList<View>();

	}

	/**
	 * 从手机相册中获取图片
	 */
	private void pickImageFromGallery(){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");// 查看类型
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		intent.putExtra("outputX", 64); // 输出图片大小
		intent.putExtra("outputY", 64);
		// Request code 101 sends the gallery result down the first branch of onActivityResult.
		startActivityForResult(intent, 101);
	}

	/**
	 * 使用手机拍摄照片,并把照片存储到PATH中
	 */
	private void capturePhoto(){
		// 检查安全卡是否可用
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		// 检查PATH是否存在
		File path = new File(CaptureConfig.captureDir);
		if (!path.exists()) {
			path.mkdirs();
		}
		// The counter is incremented after use, so the first capture takes suffix 0.
		String name = CaptureConfig.captureTempName + (photoCounter++) + ".jpg";
		photoFile = new File(path, name);
		Uri uri = Uri.fromFile(photoFile);
		// 使用系统定义的方式拍摄图片
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// 存储路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Request code 102 sends the camera result down the second branch; the image is read back
		// from photoFile, not from the returned intent.
		startActivityForResult(intent,102);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks and captures are ignored.
		if(resultCode != Activity.RESULT_OK){
			return;
		}
		try {
			//休眠0.2秒
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// The picture belongs to the question on the current page, so this needs visitDetail.data
		// to have been loaded.
		QusBean questionBean = visitDetail.data.get(currentPage);

		switch (requestCode){
		case 101:{
			if (data == null) {
				return;
			}
			Uri uri = data.getData();
			if (uri != null) {
				String path = ImageLoadUtils.getFilePathFromUri(uri, getApplicationContext());
				// A URI that resolves to no file path ends handling without an upload.
				if(TextUtils.isEmpty(path)){				
					return;				
				}else{
					ImageLoadUtils.loadThumbnail(path);
					VisitPicUploadRequestBean picUploadBean = new VisitPicUploadRequestBean();
					picUploadBean.fmid=formId;
					picUploadBean.qusid=questionBean.id;
					Gson jsonSerializer=new Gson();
					VisitDetailUploadJson visitDetailUploadJson=new VisitDetailUploadJson();
					visitDetailUploadJson.realpath=questionBean.imgs;
					// The question's existing image list goes along as JSON in orealpaths together
					// with the new file.
					picUploadBean.orealpaths = jsonSerializer.toJson(visitDetailUploadJson);
					ConfigOption configOption = new ConfigOption();
					// The question id travels in the config so the upload reply can tag the
					// AddVisitDetailPicEvent with it.
					configOption.id = picUploadBean.qusid;
					mHttpExecutor.executeUploadRequest(ApiUrls.VISIT_PIC_UPLOAD_URL, picUploadBean, new File(path), VisitDetailUploadResponseBean.class, this, configOption);
				}
			}
			break;
		}
		case 102:{
			// photoFile was set by capturePhoto just before the camera was launched.
			ImageLoadUtils.loadThumbnail(photoFile.getPath());
			String photoFilePath = photoFile.getPath();
			VisitPicUploadRequestBean picUploadBean = new VisitPicUploadRequestBean();
			picUploadBean.fmid=formId;
			picUploadBean.qusid=questionBean.id;
			Gson jsonSerializer=new Gson();
			VisitDetailUploadJson visitDetailUploadJson=new VisitDetailUploadJson();
			visitDetailUploadJson.realpath=questionBean.imgs;
			picUploadBean.orealpaths = jsonSerializer.toJson(visitDetailUploadJson);
			ConfigOption configOption = new ConfigOption();
			configOption.id = picUploadBean.qusid;
			mHttpExecutor.executeUploadRequest(ApiUrls.VISIT_PIC_UPLOAD_URL, picUploadBean, new File(photoFilePath), VisitDetailUploadResponseBean.class, this, configOption);
			break;
		}
		}
	}

	
	@Override
	public void onClick(View v) {
		// Handles the three buttons of the camera options dialog; each button dismisses the dialog
		// before acting.
		switch (v.getId()) {
		case R.id.tv_ablum:
			photoDialog.dismiss();
			pickImageFromGallery();
			break;
		case R.id.tv_camera:
			photoDialog.dismiss();
			capturePhoto();
			break;
		case R.id.tv_cancel:
			photoDialog.dismiss();
			break;
		}	
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters every question view still on the bus, so events stop reaching views of a
		// destroyed screen.
		for(int i=0;i<questionViews.size();i++){
			QuestionView questionView=questionViews.get(i);
			if (EventBus.getDefault().isRegistered(questionView)) {	
				EventBus.getDefault().unregister(questionView);
			}
		}
		super.onDestroy();
	}
	
	public void onEventMainThread(RegistrationAnswerResponseBean responseBean) {
		// A nonzero status keeps the screen open and shows the server's text; zero posts the
		// string "OK" to other subscribers and closes this activity.
		if (responseBean != null && responseBean.requestParams.posterClass == RegistrationSymptomQusActivity.class) {
			if(responseBean.status != 0){
				ToastUtils.showToast(this, responseBean.statusText);
				return;
			}
			EventBus.getDefault().post("OK");
			//finish当前一页
			finish();
		}
	}
	
	private void submitAnswers(){
		ResultBean4RegistrationAnswer resultAnswers=new ResultBean4RegistrationAnswer();
		// Refuses to submit when no option, single-time or time-range answer exists.
		if(symptomResult.result.isEmpty() && signalTimeResult.result.isEmpty()&&multiTimeResult.result.isEmpty()){
			ToastUtils.showToast(getApplicationContext(), "病情描述不能为空");
			return;
		}
		// Only qusid and optid are copied into the submitted answer; fmid, quscont and optcontent
		// are left out.
		for(int i=0;i<symptomResult.result.size();i++){
			Result4RegistrationAnswer r4ra=new Result4RegistrationAnswer();
			r4ra.qusid=symptomResult.result.get(i).qusid;
			r4ra.optid=symptomResult.result.get(i).optid;
			resultAnswers.result.add(r4ra);
		}
		Gson jsonSerializer=new Gson();
		String answer = jsonSerializer.toJson(resultAnswers);
		String signaltanswer=jsonSerializer.toJson(signalTimeResult);
		String multitanswer=jsonSerializer.toJson(multiTimeResult);
		RegistrationAnswerRequestBean requestBean = new RegistrationAnswerRequestBean();
		// Base64.DEFAULT wraps long output into lines and ends it with a newline; each of the
		// three payloads is encoded the same way.
		requestBean.answer = Base64.encodeToString(answer.getBytes(), Base64.DEFAULT);
		requestBean.signaltanswer = Base64.encodeToString(signaltanswer.getBytes(), Base64.DEFAULT);
		requestBean.multitanswer = Base64.encodeToString(multitanswer.getBytes(), Base64.DEFAULT);
		requestBean.uid = VisitApp.getCurrentUser().getUid();
		mHttpExecutor.executePostRequest(ApiUrls.REGISTRATION_SYMPTOM_ANSWER_URL, requestBean, RegistrationAnswerResponseBean.class, this, null);
	}
	
	/**
	 * Stores the reply, then builds pages and prefills the answers from it, in that order.
	 */
	public void onEventMainThread(VisitDetailResponseBean visitDetail) {
		if (visitDetail != null && visitDetail.requestParams.posterClass == RegistrationSymptomQusActivity.class) {
			this.visitDetail = visitDetail;
			buildPages();
			fillAnswers(visitDetail);
		}
	}
	
	/**
	 * Linear search of the option answers by question id; returns -1 when the question has no
	 * answer yet.
	 */
	private int findResultIndex(int qusid) {
		for (int i = 0, size = symptomResult.result.size(); i < size; i++) {
			if (symptomResult.result.get(i).qusid == qusid) {
				return i;
			}
		}
		return -1;
	}
	
	public void onEventMainThread(LoginResponseBean result) {
		if (result != null && result.requestParams.posterClass == RegistrationSymptomQusActivity.class) {
			// Only status 0 acts, showing the saved message and closing; other statuses are
			// ignored.
			if (result != null && result.status == 0) {
				ToastUtils.showToast(this, "保存成功");
				this.finish();
			}
		}
	}
	
	public void onEventMainThread(SelectPicEvent spEvent){
		// The first event creates the dialog and wires this activity as its button listener; later
		// events show the existing dialog.
		if (photoDialog == null) {
			photoDialog = new CameraOptionsDialog(this);
			photoDialog.setButtonListeners("", this);
		} else {
			photoDialog.show();
		}
	}
	
	public void onEventMainThread(VisitDetailUploadResponseBean responseBean){
		if(responseBean!=null && responseBean.requestParams.posterClass==RegistrationSymptomQusActivity.class){
			if(responseBean.status != 0){
				ToastUtils.showToast(this, responseBean.statusText);
				return;
			}
			// Only the first returned image path is used; it is announced to the question views
			// and added to the current question's list unless already there, so the next upload's
			// orealpaths includes it.
			if(!responseBean.data.imgs.isEmpty()){
				AddVisitDetailPicEvent event=new AddVisitDetailPicEvent();
				ConfigOption configOption = responseBean.requestParams.configOption;
				if(configOption != null){
					event.qusid=configOption.id;
				}
				event.realpath=responseBean.data.imgs.get(0);
				EventBus.getDefault().post(event);
				QusBean questionBean = visitDetail.data.get(currentPage);
				if(!questionBean.imgs.contains(event.realpath)){
					questionBean.imgs.add(event.realpath);
				}
			}
		}
	}
	
	/**
	 * Prefills answers from the server data: types 0 and 1 add a Result1 only when some option has
	 * selected == 1, type 4 adds a time range, type 3 adds a single time, and other types add
	 * nothing.
	 */
	private void fillAnswers(VisitDetailResponseBean visitDetail){
		int size=visitDetail.data.size();
		for(int i=0;i<size;i++){
			int quesType=visitDetail.data.get(i).qustype;
			switch(quesType){
			case 0:
			case 1:{
				boolean hasSelectedOption=hasSelectedOption(visitDetail.data.get(i).options);
				if(hasSelectedOption){
					int s=visitDetail.data.get(i).options.size();
					Result1 r1=new Result1();
					r1.fmid=formId;
					r1.qusid=visitDetail.data.get(i).id;
					r1.quscont=visitDetail.data.get(i).quscont;
					// Collects every selected option in order, e.g. selected flags [0, 1, 1] put
					// the ids and contents of the second and third options into the result.
					for(int j=0;j<s;j++){
						Options qusBean=visitDetail.data.get(i).options.get(j);
						if(qusBean.selected==1){
							r1.optid.add(visitDetail.data.get(i).options.get((j)).id);
							r1.optcontent.add(visitDetail.data.get(i).options.get((j)).content);
						}
					}
					symptomResult.result.add(r1);
				}
				break;
			}
			case 4:{
				ResultBean4MultiTimeIntern r4mti=multiTimeResult.new ResultBean4MultiTimeIntern();
				r4mti.qusid=visitDetail.data.get(i).id;
				r4mti.multistime=visitDetail.data.get(i).mstime;
				r4mti.multietime=visitDetail.data.get(i).metime;
				// Time entries are added whether or not the server supplied times.
				multiTimeResult.result.add(r4mti);
				break;
			}
			case 3:{
				ResultBean4SingleTime.ResultBean4SingleTimeIntern r4sti=signalTimeResult.new ResultBean4SingleTimeIntern();
				r4sti.qusid=visitDetail.data.get(i).id;
				r4sti.signaltime=visitDetail.data.get(i).stime;
				signalTimeResult.result.add(r4sti);
				break;
			}
			}
		}
	}
	
	public void onEventMainThread(DeletePicEvent deletePic){
		// Builds the current question's image list without the deleted path; questionBean.imgs
		// itself is left unchanged here.
		QusBean questionBean = visitDetail.data.get(currentPage);
		List<String> imgs=new ArrayList<String>();
		for(String path:questionBean.imgs){
			if(!path.equals(deletePic.realPath)){
				imgs.add(path);
			}
		}
		VisitPicUploadRequestBean picUploadBean = new VisitPicUploadRequestBean();
		picUploadBean.fmid=formId;
		picUploadBean.qusid=questionBean.id;
		Gson jsonSerializer=new Gson();
		VisitDetailUploadJson visitDetailUploadJson=new VisitDetailUploadJson();
		visitDetailUploadJson.realpath = imgs;
		picUploadBean.orealpaths = jsonSerializer.toJson(visitDetailUploadJson);
		// The upload is sent with no file, so only the reduced path list goes to the server; its
		// reply arrives as a NewBaseResponseBean.
		mHttpExecutor.executeUploadRequest(ApiUrls.VISIT_PIC_UPLOAD_URL, picUploadBean, (File) null, NewBaseResponseBean.class, this, (ConfigOption) null);
		deletedPicPath=deletePic.realPath;
	}
	
	/**
	 * Returns true at the first option with selected == 1; an empty list gives false.
	 */
	private boolean hasSelectedOption(List<Options> options) {
		for (Options option : options) {
			if (option.selected == 1) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Linear search for an option id in one answer's id list; returns -1 when absent.
	 */
	private int indexOfOption(List<Integer> optionIds, int optionId) {
		for (int i = 0, s = optionIds.size(); i < s; i++) {
			if (optionIds.get(i) == optionId) {
				return i;
			}
		}
		return -1;
	}
	
	public void onEventMainThread(NewBaseResponseBean responseBean){
		if(responseBean!=null && responseBean.requestParams.posterClass==RegistrationSymptomQusActivity.class){
			// Acts only on picture-upload replies that are not VisitDetailUploadResponseBean,
			// which here are the replies to deletions.
			if (!responseBean.requestParams.url.equals(ApiUrls.VISIT_PIC_UPLOAD_URL) || responseBean instanceof VisitDetailUploadResponseBean) {
				return;
			}
			if(responseBean.status != 0){
				ToastUtils.showToast(this, responseBean.statusText);
				return;
			}
			DeletePicEvent deletePicEvent=new DeletePicEvent();
			deletePicEvent.realPath=deletedPicPath;
			// On success the view for deletedPicPath is removed from the current page's question
			// view.
			questionViews.get(currentPage).removePicView(deletePicEvent);
		}
	}

	@Override
	public void onItemUpdate(int fmId, int qId, OptionTag tag,boolean isChecked) {
		switch (fmId){
		case 0:{
			// For single choice isChecked is not read; a new answer is created, or index 0 of an
			// existing answer is replaced with the chosen option.
			int rIndex = findResultIndex(qId);
			if (rIndex == -1) {
				Result1 r1 = new Result1();
				r1.fmid = formId;
				r1.qusid = qId;
				r1.optid.add(tag.optionId);
				r1.optcontent.add(tag.content);
				r1.quscont=tag.questionContent;
				symptomResult.result.add(r1);
			} else {
				// 单选题替换已选答案
				symptomResult.result.get(rIndex).optid.set(0, tag.optionId);
				symptomResult.result.get(rIndex).optcontent.set(0, tag.content);
			}
			break;
		}
		case 1:{
			int rIndex = findResultIndex(qId);
			if(!isChecked){//取消选择
				if (rIndex == -1) {
					return;
				} 
				int optionIndex = indexOfOption(symptomResult.result.get(rIndex).optid,tag.optionId);
				if (optionIndex == -1) {
					return;
				}
				// The optid and optcontent lists are kept index-aligned, so both lose the same
				// position; e.g. ids [5, 7] with 7 unchecked become [5].
				if (symptomResult.result.get(rIndex).optid.size() > 1) {
					symptomResult.result.get(rIndex).optid.remove(optionIndex);
					symptomResult.result.get(rIndex).optcontent.remove(optionIndex);
				} else {
					//删除已选选项操作，此结果集为该题唯一结果，所以删掉整个对象。
					symptomResult.result.remove(rIndex);
				}
			}else{//选择
				if (rIndex == -1) {
					Result1 r1 = new Result1();
					r1.fmid = formId;
					r1.qusid = qId;
					r1.optid.add(tag.optionId);
					r1.optcontent.add(tag.content);
					r1.quscont=tag.questionContent;
					symptomResult.result.add(r1);
				} else {
					int optionIndex = indexOfOption(symptomResult.result.get(rIndex).optid, tag.optionId);
					if (optionIndex == -1) {
						symptomResult.result.get(rIndex).optid.add(tag.optionId);
						symptomResult.result.get(rIndex).optcontent.add(tag.content);
					} else {
						// Re-selecting an option already present overwrites it in place, so no id
						// is stored twice.
						symptomResult.result.get(rIndex).optid.set(optionIndex, tag.optionId);
						symptomResult.result.get(rIndex).optcontent.set(optionIndex, tag.content);
					}
				}
			}
			break;
		}
		}
	}

	@Override
	public void onTimeUpdate(int fmId, int qId, long time) {
		switch (fmId){
		case 3:{
			List<ResultBean4SingleTimeIntern> sti=signalTimeResult.result;
			for(ResultBean4SingleTimeIntern s:sti){
				if(s.qusid==qId){
					s.signaltime=time;
					return;
				}
			}
			ResultBean4SingleTimeIntern signalTime=signalTimeResult.new ResultBean4SingleTimeIntern();
			signalTime.qusid=qId;
			signalTime.signaltime=time;
			sti.add(signalTime);
			break;
		}
		}
	}

	@Override
	public void onTimeRangeUpdate(int fmId, int qId, long multistime,
			long multietime) {
		switch (fmId){
		case 4:{
			List<ResultBean4MultiTimeIntern> mti=multiTimeResult.result;
			for(ResultBean4MultiTimeIntern m:mti){
				if(m.qusid==qId){
					m.multistime=multistime;
					m.multietime=multietime;
					return;
				}
			}
			ResultBean4MultiTimeIntern multiTime=multiTimeResult.new ResultBean4MultiTimeIntern();
			multiTime.qusid=qId;
			multiTime.multistime=multistime;
			multiTime.multietime=multietime;
			mti.add(multiTime);
			break;
		}
		}
	}
}
