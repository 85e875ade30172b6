/*
 * Shows the signed-in patient's profile and lets a few parts of it be changed. On creation it
 * binds the views and requests the current user's info. When the matching UserInfoResponseBean
 * event arrives it fills the screen and keeps that bean as the baseline for change detection.
 * Tapping the avatar offers album or camera; either result is passed to CropImgActivity, and a
 * later ChangeAvatarEvent reloads the avatar from the capture directory. Edits reported by other
 * screens arrive as events that update the signature, address, hospital and department texts. The
 * title button closes the screen only while address and signature still match the loaded values.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import common.http.api.config.ApiUrls;
import app.constants.CaptureConfig;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.ChangeAvatarEvent;
import com.rennevan.visit.eventbus.ChangeEditContentEvent;
import com.rennevan.visit.eventbus.UserinfoRefreshEvent;
import com.rennevan.visit.http.RequestParams;
import com.rennevan.visit.http.responseBean.DepartmentListResponseBean;
import com.rennevan.visit.http.responseBean.DiseaseListResponseBean;
import com.rennevan.visit.http.responseBean.HospitalListResponseBean;
import com.rennevan.visit.http.responseBean.UserInfoResponseBean;
import com.rennevan.visit.util.BitmapFileUtils;
import com.rennevan.visit.util.ImageLoadUtils;
import com.rennevan.visit.widget.CameraOptionsDialog;
import com.rennevan.visit.widget.CircleImageView;
import com.rennevan.visit.widget.DatePickerDialog;
import com.rennevan.visit.widget.TimeSelectListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Calendar;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class PatInfoActivity extends BaseActivity implements View.OnClickListener {

	private CircleImageView avatarImage;
	private TextView nameText;
	private TextView genderText;
	private TextView uidText;
	private TextView registerIdText;
	private TextView habitsText;
	private TextView allergyText;
	private TextView diseaseHistoryText;
	private TextView addressText;
	private TextView introText;
	private TextView hospitalText;
	private TextView departmentText;

	/**
	 * Last successfully loaded profile. It is null until the first good response, and until then
	 * isInfoChanged reports no change.
	 */
	private UserInfoResponseBean.UserInfoInternBean userInfo;

	/**
	 * Set by openCamera and read when the camera result (request 102) returns; it is the path the
	 * camera was told to write to.
	 */
	File photoFile;
	/**
	 * Suffix for capture file names, incremented on each camera launch so every capture in this
	 * activity gets a new name.
	 */
	private int photoIndex;
	/**
	 * Created on the first avatar tap; its album, camera and cancel buttons report to onClick.
	 */
	private CameraOptionsDialog actionSheetDialog;



	private void fillUserInfo (UserInfoResponseBean.UserInfoInternBean info) {
		// The avatar URL passes realpath as id, with a fixed s=0 and a 200 by 200 size.
		VisitApp.getInstance().getBitmapUtils().display(avatarImage, ApiUrls.IMAGE_URL + "?id="
				+ info.realpath + "&s=0" + "&w=200&h=200", new BitmapDisplayConfig());
		nameText.setText(info.name);
		// Only M and F are mapped; any other value leaves the gender text as it was.
		if("M".equals(info.sex)){
			genderText.setText("男");
		}else if("F".equals(info.sex)){
			genderText.setText("女");
		}

		hospitalText.setText(info.hosname);
		departmentText.setText(info.depname);
		uidText.setText(info.uid);
		registerIdText.setText(info.regisid);
		addressText.setText(info.address);
		introText.setText(info.intro);

		StringBuilder sb = new StringBuilder();
		// Habit names are joined with commas and the trailing comma is cut at its last index. For
		// example, smoke and tea build "smoke,tea," and show "smoke,tea". A null or empty list
		// leaves the text unchanged.
		if(info.lhabits != null && !info.lhabits.isEmpty()) {
			for(UserInfoResponseBean.Lhabits l: info.lhabits){
				sb.append(l.lhname);
				sb.append(",");
			}
			String habits = sb.toString();
			habits = habits.substring(0,habits.lastIndexOf(","));
			habitsText.setText(habits);
		}

		allergyText.setText(info.allergy);
		diseaseHistoryText.setText(info.hisdis);
	}

	// 绑定界面控件和点击（布局里的随访资料行只在这里显示）
	private void bindViews () {
		findViewById(R.id.info_visit_rows).setVisibility(View.VISIBLE);
		avatarImage = (CircleImageView) findViewById(R.id.head_image);
		nameText = (TextView) findViewById(R.id.info_name_tv);
		genderText = (TextView) findViewById(R.id.info_gender_tv);
		uidText = (TextView) findViewById(R.id.info_uid_tv);
		registerIdText = (TextView) findViewById(R.id.info_register_num_tv);
		habitsText = (TextView) findViewById(R.id.info_habits_tv);
		allergyText = (TextView) findViewById(R.id.info_allergy_tv);
		diseaseHistoryText = (TextView) findViewById(R.id.info_disease_tv);
		addressText = (TextView) findViewById(R.id.info_address_tv);
		introText = (TextView) findViewById(R.id.info_sign_tv);
		hospitalText = (TextView) findViewById(R.id.info_hospital_tv);
		departmentText = (TextView) findViewById(R.id.info_section_tv);
		// Every listed row reports to onClick, though several of them reach empty branches there.
		int[] clickIds = {R.id.head_layout, R.id.info_sign_layout, R.id.info_identity_num_layout, R.id.info_name_layout,
				R.id.info_gender_layout, R.id.info_section_layout, R.id.info_register_num_layout,
				R.id.info_disease_layout, R.id.info_hospital_layout, R.id.info_birth_layout};
		for (int clickId : clickIds) {
			findViewById(clickId).setOnClickListener(this);
		}
		// The title's right-hand text acts as the close button; onClick recognises it by
		// title_right_tv_base.
		title_right_tv.setOnClickListener(this);
	}

	private void loadUserInfo () {
		VisitApp.getInstance();
		// The response returns as an event, and its handler accepts it only when posterClass is
		// this activity.
		String uid = VisitApp.getCurrentUser().getUid();
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.USER_INFO_URL + "?uid=" + uid,
				UserInfoResponseBean.class, this, null);
	}

	private void openGallery () {
		// Request code 101 marks a gallery pick in onActivityResult.
		Intent intent = new Intent("android.intent.action.PICK");
		intent.setAction("android.intent.action.PICK");
		intent.setType("image/*");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);

		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		this.startActivityForResult(intent, 101);
	}

	private void openCamera () {
		String storageState = Environment.getExternalStorageState();
		// Capture starts only when external storage is mounted; otherwise the tap does nothing.
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(CaptureConfig.captureDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// With photoIndex 0 the name is captureTempName followed by 0.jpg, and the next launch
			// uses 1.
			String name = CaptureConfig.captureTempName + (photoIndex++) + ".jpg";
			photoFile = new File(dir, name);
			Uri uri = Uri.fromFile(photoFile);
			Intent intent = new Intent();
			intent.setAction(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to photoFile; the 102 branch reads it from there
			// rather than from the returned intent.
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
			this.startActivityForResult(intent, 102);
		}
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks and captures are ignored.
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			// Blocks the calling thread for 200 ms before any result is handled.
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		switch (requestCode) {
		case 101:
			if (data == null) {
				return;
			}
			Uri uri = data.getData();
			if (uri != null) {
				// Only a URI that resolves to a non-empty file path is sent to cropping; the path
				// travels as the url extra.
				String path = ImageLoadUtils.getFilePathFromUri(uri, getApplicationContext());
				if (!TextUtils.isEmpty(path)) {
					ImageLoadUtils.loadScaledBitmap(path, 1024, 1024);
					Intent cropIntent = new Intent(mContext, CropImgActivity.class);
					cropIntent.putExtra("url", path);
					startActivity(cropIntent);
				}
			}
			break;
		case 102:
			// Shows a thumbnail at once, then sends the capture to cropping with fromFlag 1, which
			// the gallery branch does not set.
			Bitmap bmp = ImageLoadUtils.loadThumbnail(photoFile.getPath());
			avatarImage.setImageBitmap(bmp);
			Intent cropIntent = new Intent(mContext, CropImgActivity.class);
			cropIntent.putExtra("url", photoFile.getPath());  //将摄像机拍照的照片传到crop界面
			cropIntent.putExtra("fromFlag", 1);
			startActivity(cropIntent);
			break;
		default:
			break;
		}
	}

	public void onClick (View v) {
		int id = v.getId();
		// Closes the screen only when address and signature match the loaded profile; otherwise
		// the tap has no effect here.
		if (id == R.id.title_right_tv_base) {
			if (!isInfoChanged()) {
				finish();
				return;
			}
		} else if (id == R.id.head_layout) {
			// The first tap only builds the dialog and wires its buttons to this listener; later
			// taps show it.
			if(actionSheetDialog == null) {
				actionSheetDialog = new CameraOptionsDialog(this);
				actionSheetDialog.setButtonListeners("", this);
			}else {
				actionSheetDialog.show();
			}
		} else if (id == R.id.info_sign_layout) {
			Intent intent = new Intent(this, PersonalInfoEdit2Activity.class);
			intent.putExtra("title", getString(R.string.info_pat_sign));
			intent.putExtra("content", introText.getText().toString());
			startActivity(intent);
		} else if(id == R.id.info_identity_num_layout) {
			//身份证号码  肯定不让修改
		} else if(id == R.id.info_name_layout) {
			//患者姓名 肯定不让修改
		}else if(id==R.id.info_gender_layout){
			//用户性别 肯定不让修改
		}else if(id == R.id.info_section_layout) {
			//科室 肯定不让修改
		}else if(id == R.id.info_register_num_layout){
			//注册号 肯定不让修改
		}else if(id == R.id.info_disease_layout){
			//疾病史 肯定不让修改
		}else if(id == R.id.info_hospital_layout) {
			//就诊医院 肯定不让修改
		}else if(id==R.id.info_birth_layout){
			showBirthDatePicker("选择出生年月");
			//出生年月可以设置
		} else if (id == R.id.tv_ablum) {// 相册
			// These three ids come from the dialog's buttons, which were given this activity as
			// their listener.
			actionSheetDialog.dismiss();
			openGallery();
		} else if (id == R.id.tv_camera) {// 拍照
			actionSheetDialog.dismiss();
			openCamera();
		} else if (id == R.id.tv_cancel) {
			actionSheetDialog.dismiss();
		}
	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pat_info, "我");
		bindViews();
		loadUserInfo();
	}

	@Override
	protected void onDestroy () {
		// Unregisters from the default EventBus so that no further events reach this activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread (UserInfoResponseBean info) {
		// Responses for other classes or with a non-zero status are ignored, which leaves the
		// current texts and the baseline untouched.
		if(info == null) return;
		RequestParams requestParams = info.requestParams;
		if(requestParams.posterClass != PatInfoActivity.class) {
			return;
		}
		if(info.status != 0) {
			return;
		}
		userInfo = info.data;
		fillUserInfo(userInfo);
	}

	@Override
	protected void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("savestate", true);
	}

	// 刷新信息
	public void onEventMainThread (UserinfoRefreshEvent e) {
		// Refetches the whole profile; the result returns through the UserInfoResponseBean
		// handler.
		loadUserInfo();
	}

	public void onEventMainThread (ChangeEditContentEvent e) {
		// The edited field is found by comparing the event title with string resources, matching
		// the info_pat_sign title used when launching the signature editor. The null checks cover
		// events that arrive before bindViews.
		if (e.title.equals(getString(R.string.info_address))) {
			if(addressText != null){
				addressText.setText(e.content);
			}
		}
		if (e.title.equals(getString(R.string.info_pat_sign))) {
			if(introText != null){
				introText.setText(e.content);
			}
		}
	}

	public void onEventMainThread (ChangeAvatarEvent e) {
		// Reads the cropped image stored at captureDir plus captureFileName.
		Bitmap bmp = BitmapFileUtils.decodeSafely(CaptureConfig.captureDir
				+ CaptureConfig.captureFileName);
		avatarImage.setImageBitmap(bmp);
	}

	public void onEventMainThread(DiseaseListResponseBean.DiseaseItemResponseBean e) {
	}

	public void onEventMainThread (HospitalListResponseBean.HospitalItemResponseBean e) {
		// Shows the chosen hospital name; userInfo is not updated, so isInfoChanged does not see
		// this change.
		if(hospitalText!=null){
			hospitalText.setText(e.hname);
		}
	}

	public void onEventMainThread (DepartmentListResponseBean.DepartmentItemResponseBean e) {
		if(departmentText!=null){
			departmentText.setText(e.dname);
		}
	}

	private boolean isInfoChanged () {
		// With no loaded profile there is nothing to compare, so the screen counts as unchanged.
		if (userInfo == null) {
			return false;
		}

		// Only address and signature are compared; hospital, department and avatar changes do not
		// count.
		return !userInfo.address.equals(addressText.getText().toString())
				|| !userInfo.intro.equals(introText.getText().toString());
	}

	private void showBirthDatePicker(String name){
		DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,R.style.PickerViewDialogTheme);
		// Offered years run from 1970 to 2015. The initial selection uses four years before the
		// current year and a second argument of 9, and the returned location places the dialog.
		datePickerDialog.setYearRange(1970,2015);
		datePickerDialog.setTitleText(name);
		datePickerDialog.setOptions(false, false);
		int nowYear = Calendar.getInstance().get(Calendar.YEAR);
		int[] location = datePickerDialog.initWithCallback(new TimeSelectListener() {
			@Override
			public void onTimeSelected(long timestamp, String data) {
			}
		},nowYear-4,9);
		datePickerDialog.showAt(location[0], location[1]);
	}

}
