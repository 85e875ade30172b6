/*
 * Shows the signed-in doctor's profile and lets them change the avatar, signature, verification
 * and team. User info is fetched over HTTP and arrives through EventBus main-thread handlers,
 * which check the poster class and status before filling the text views bound in initViews. Row
 * clicks launch other screens or dialogs. Their results come back either through onActivityResult,
 * for gallery and camera under request codes 101 and 102, or as bus events that update single
 * fields. A team change runs from the list response to a picker dialog, then a confirm dialog,
 * then a request carrying the chosen team, and finally a handler that shows its name and posts
 * ChangeTeamEvent.
 */
package com.rennevan.visit.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.http.api.config.ApiUrls;
import app.constants.CaptureConfig;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.ChangeAvatarEvent;
import com.rennevan.visit.eventbus.ChangeEditContentEvent;
import com.rennevan.visit.eventbus.ChangeTeamEvent;
import com.rennevan.visit.eventbus.VerifyEvent;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.responseBean.ChangeTeamResponseBean;
import com.rennevan.visit.http.responseBean.DepartmentListResponseBean;
import com.rennevan.visit.http.responseBean.DiseaseListResponseBean;
import com.rennevan.visit.http.responseBean.HospitalListResponseBean;
import com.rennevan.visit.http.responseBean.TeamListlResponseBean;
import com.rennevan.visit.http.responseBean.UserInfoResponseBean;
import com.rennevan.visit.util.BitmapFileUtils;
import com.rennevan.visit.util.ImageLoadUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.CameraOptionsDialog;
import com.rennevan.visit.widget.CircleImageView;
import com.rennevan.visit.widget.CustomMessageDialog;
import com.rennevan.visit.widget.ListAlertDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class DocInfoActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout headLayout;
	private RelativeLayout infoNameLayout;
	private RelativeLayout phoneLayout;
	private RelativeLayout certifyStatusLayout;
	private RelativeLayout talentsLayout;
	private RelativeLayout genderLayout;
	private RelativeLayout hospitalLayout;
	private RelativeLayout sectionLayout;
	private RelativeLayout levelLayout;
	private RelativeLayout teamLayout;
	private RelativeLayout signLayout;

	/**
	 * Set to true when the loaded verify code is 0 or 3, and passed to VerifyEditActivity as the
	 * "verify" extra.
	 */
	private boolean verifyFlag;// 认证状态

	private CircleImageView headImage;
	private TextView nameTv;
	private TextView genderTv;
	private TextView hospitalTv;
	private TextView sectionTv;
	private TextView phoneTv;
	private TextView certifyStatusTv;
	private TextView talentsTv;
	private TextView levelTv;
	private TextView signTv;
	private TextView teamTv;

	private CameraOptionsDialog photoDialog;

	/**
	 * Last successfully loaded profile; it stays null until the first status-0
	 * UserInfoResponseBean arrives, and isIntroChanged relies on that.
	 */
	private UserInfoResponseBean.UserInfoInternBean userInfo;

	/**
	 * 加载用户个人信息
	 */
	private void loadUserInfo() {
		// Requests USER_INFO_URL?uid=<current uid> with this activity as poster, and the reply is
		// handled by onEventMainThread(UserInfoResponseBean). A current user must exist, since
		// getUid is called on it directly.
		VisitApp visitApp = VisitApp.getInstance();
		String uid = visitApp.getCurrentUser().getUid();
		VisitApp.getInstance().httpExecutor.executeGetRequest(ApiUrls.USER_INFO_URL
				+ "?uid=" + uid, UserInfoResponseBean.class, this,
				null);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		headLayout = (RelativeLayout) findViewById(R.id.head_layout);
		infoNameLayout = (RelativeLayout) findViewById(R.id.info_name_layout);
		phoneLayout = (RelativeLayout) findViewById(R.id.info_phone_layout);
		certifyStatusLayout = (RelativeLayout) findViewById(R.id.info_certify_status_layout);
		talentsLayout = (RelativeLayout) findViewById(R.id.info_talents_layout);
		genderLayout = (RelativeLayout) findViewById(R.id.info_gender_layout);
		hospitalLayout = (RelativeLayout) findViewById(R.id.info_hospital_layout);
		sectionLayout = (RelativeLayout) findViewById(R.id.info_section_layout);
		levelLayout = (RelativeLayout) findViewById(R.id.info_level_layout);
		teamLayout = (RelativeLayout) findViewById(R.id.info_team_layout);
		signLayout = (RelativeLayout) findViewById(R.id.info_sign_layout);

		headImage = (CircleImageView) findViewById(R.id.head_image);
		nameTv = (TextView) findViewById(R.id.info_name_tv);
		phoneTv = (TextView) findViewById(R.id.info_phone_tv);
		teamTv = (TextView) findViewById(R.id.info_team_tv);
		certifyStatusTv = (TextView) findViewById(R.id.info_certify_status_tv);
		talentsTv = (TextView) findViewById(R.id.info_talents_tv);
		genderTv = (TextView) findViewById(R.id.info_gender_tv);
		hospitalTv = (TextView) findViewById(R.id.info_hospital_tv);
		sectionTv = (TextView) findViewById(R.id.info_section_tv);
		levelTv = (TextView) findViewById(R.id.info_level_tv);
		signTv = (TextView) findViewById(R.id.info_sign_tv);

		headLayout.setOnClickListener(this);
		infoNameLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		certifyStatusLayout.setOnClickListener(this);
		talentsLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		hospitalLayout.setOnClickListener(this);
		sectionLayout.setOnClickListener(this);
		levelLayout.setOnClickListener(this);
		teamLayout.setOnClickListener(this);
		signLayout.setOnClickListener(this);
		// The right title button is labelled 完成 but starts hidden; its click reaches onClick under
		// title_right_tv_base.
		title_right_tv.setText("完成");
		title_right_tv.setOnClickListener(this);
		title_right_tv.setVisibility(View.GONE);
	}

	/**
	 * 打开相册
	 */
	private void pickImage() {
		// Asks a gallery app for one image; the result comes back to onActivityResult under
		// request code 101.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		// 输出图片大小
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		startActivityForResult(intent, 101);
	}

	/**
	 * Appended to the temp name so each capture in this activity gets its own file, e.g. the
	 * prefix plus 0.jpg, then the prefix plus 1.jpg.
	 */
	private int photoCount;

	/**
	 * Target of the latest camera capture; case 102 of onActivityResult reads it, so takePhoto
	 * must have run first.
	 */
	File photoFile;

	private void takePhoto() {
		// 判断存储卡是否可以用，可用进行存储
		String state = Environment.getExternalStorageState();
		// Without mounted external storage the method returns with no camera launch and no
		// message.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}

		File file = new File(CaptureConfig.captureDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		String imgName = CaptureConfig.captureTempName + (photoCount++)
				+ ".jpg";
		photoFile = new File(file, imgName);
		Uri uri = Uri.fromFile(photoFile);
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image to photoFile, so the 102 branch reads
		// that file instead of the result Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 102);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于成功时返回
		if (resultCode == RESULT_OK) {
		} else {
			return;
		}
		try {
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		// Both branches hand a file path to CropImgActivity under "url"; only the camera branch
		// adds fromFlag 1.
		switch (requestCode) {
		case 101:// 相册
			if (data == null) {
				return;
			}

			Uri uri = data.getData();
			if (uri != null) {
				// An empty resolved path ends the branch without opening the crop screen.
				String pathString = ImageLoadUtils.getFilePathFromUri(uri,
						getApplicationContext());
				if (!TextUtils.isEmpty(pathString)) {
					ImageLoadUtils.loadScaledBitmap(pathString, 1024, 1024);
					startActivity(new Intent(mContext, CropImgActivity.class)
							.putExtra("url", pathString));
				}
			}

			break;
		case 102:// 拍照
			// The thumbnail goes into the avatar view at once, before cropping starts.
			Bitmap bitmap = ImageLoadUtils.loadThumbnail(photoFile.getPath());
			headImage.setImageBitmap(bitmap);
			startActivity(new Intent(mContext, CropImgActivity.class).putExtra(
					"url", photoFile.getPath()).putExtra("fromFlag", 1));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_layout:// 头像
			// The dialog is created once and reused; its album, camera and cancel buttons report
			// back to this same onClick through setButtonListeners.
			if (photoDialog == null) {
				photoDialog = new CameraOptionsDialog(this);
				photoDialog.setButtonListeners("", this);
			} else {
				photoDialog.show();
			}
			break;
		case R.id.info_name_layout:// 姓名

			break;
		case R.id.info_phone_layout:// 电话号码

			break;
		case R.id.info_certify_status_layout:// 认证状态
			// verifyFlag reflects the last loaded verify code.
			Intent authIntent = new Intent(this, VerifyEditActivity.class);
			authIntent.putExtra("verify", verifyFlag);
			startActivity(authIntent);
			break;
		case R.id.info_talents_layout:// 个人亮点
			Intent pointsListIntent = new Intent();
			pointsListIntent.setClass(mContext, ShakePointListActivity.class);
			startActivity(pointsListIntent);
			break;
		case R.id.info_gender_layout:// 性别
			
			break;
		case R.id.info_hospital_layout:// 医院

			break;
		case R.id.info_section_layout:// 科室
			
			break;
		case R.id.info_level_layout:// 职称
			
			break;
		case R.id.info_team_layout:// 团队
			
			break;
		case R.id.info_sign_layout:// 个人签名
			// The title passed here is the same string the ChangeEditContentEvent handler compares
			// against, which routes the edited text back into signTv.
			Intent intent = new Intent(this, PersonalInfoEdit2Activity.class);
			intent.putExtra("title", getString(R.string.info_doc_sign));
			intent.putExtra("content", signTv.getText().toString());
			startActivity(intent);
			break;
		case R.id.title_right_tv_base:// 完成
			// Finishes only when the signature text matches the loaded intro; when it differs, the
			// screen stays open.
			if (!isIntroChanged()) {
				finish();
			}
			break;
		case R.id.tv_ablum:// 相册
			photoDialog.dismiss();
			pickImage();
			break;
		case R.id.tv_camera:// 拍照
			photoDialog.dismiss();
			takePhoto();
			break;
		case R.id.tv_cancel:// 取消
			photoDialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before loadUserInfo, because the response handler writes into the
		// views it binds.
		setContentView(R.layout.layout_doc_info, "我");
		initViews();
		loadUserInfo();
	}

	@Override
	protected void onDestroy() {
		// Unregisters from the default EventBus before the base teardown, so no further events
		// reach the destroyed views.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(UserInfoResponseBean event) {
		// Replies to requests from other screens carry a different poster class and are ignored; a
		// nonzero status is ignored too, which leaves the previous info on screen.
		if (event == null
				|| event.requestParams.posterClass != DocInfoActivity.class) {
			return;
		}
		if (event.status != 0) {
			return;
		}
		userInfo = event.data;
		showUserInfo(userInfo);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("savestate", true);
	}

	/**
	 * 显示个人信息
	 * 
	 * @param userInfo
	 */
	private void showUserInfo(UserInfoResponseBean.UserInfoInternBean userInfo) {
		if (userInfo == null) {
			return;
		}

		FinalBitmap finalBitmap = VisitApp.getInstance().getBitmapUtils();
		// The avatar URL is built from realpath plus fixed query parameters and loaded through the
		// app-wide FinalBitmap.
		finalBitmap.display(headImage, ApiUrls.IMAGE_URL + "?id="
				+ userInfo.realpath + "&s=0&w=200&h=200",
				new BitmapDisplayConfig());

		nameTv.setText(userInfo.name);
		// M shows 男 and F shows 女; any other value leaves the gender text as it was.
		if ("M".equals(userInfo.sex)) {
			genderTv.setText("男");
		} else if ("F".equals(userInfo.sex)) {
			genderTv.setText("女");
		}
		hospitalTv.setText(userInfo.hosname);
		sectionTv.setText(userInfo.depname);
		// The phone row shows the uid field.
		phoneTv.setText(userInfo.uid);
		// Codes 0 and 3 set verifyFlag, so the certify row opens verification in that mode; codes
		// outside 0 to 3 leave the status text unchanged.
		switch (userInfo.verify) {
		case 0:// 未进行认证
			verifyFlag = true;
			certifyStatusTv.setText("去认证");
			certifyStatusTv.setTextColor(0xffff0000);
			break;
		case 1:// 认证通过
			certifyStatusTv.setText("已认证");
			break;
		case 2:// 认证中
			certifyStatusTv.setText("认证中");
			certifyStatusTv.setTextColor(0xffbd503b);
			break;
		case 3:// 认证未通过
			verifyFlag = true;
			certifyStatusTv.setText("认证未通过");
			certifyStatusTv.setTextColor(0xffff0000);
			break;
		}
		talentsTv.setText("个人亮点");
		levelTv.setText(userInfo.positionname);
		signTv.setText(userInfo.intro);

		List<UserInfoResponseBean.Team> teamList = userInfo.teamList;
		// Only the first team's name is shown; a null or empty list leaves the team text
		// unchanged.
		if (teamList != null && !teamList.isEmpty()) {
			teamTv.setText(teamList.get(0).tname);
		}
	}

	/**
	 * 接收变更团队的请求结果，成功后刷新界面
	 * 
	 * @param event
	 */
	public void onEventMainThread(ChangeTeamResponseBean event) {
		if (event == null
				|| event.requestParams.posterClass != DocInfoActivity.class) {
			return;
		}
		if (event.status != 0) {
			return;
		}
		if (!TextUtils.isEmpty(event.statusText)) {
			ToastUtils.showToast(getApplicationContext(), event.statusText);
		}

		// changeTeam stored the chosen Team in configOption.msg, so the new name is shown without
		// reloading user info.
		UserInfoResponseBean.Team mChange = (UserInfoResponseBean.Team) event.requestParams.configOption.msg;
		if (mChange != null) {
			teamTv.setText(mChange.tname);
		}

		// Posts ChangeTeamEvent so other subscribers learn that the team changed.
		EventBus.getDefault().post(new ChangeTeamEvent());
	}

	public void onEventMainThread(TeamListlResponseBean event) {
		if (event == null
				|| event.requestParams.posterClass != DocInfoActivity.class) {
			return;
		}
		if (event.status != 0) {
			return;
		}
		List<UserInfoResponseBean.Team> teams = event.data;
		// A null or empty list opens no picker.
		if (teams == null || teams.isEmpty()) {
			return;
		}

		showTeamDialog(teams);
	}

	public void onEventMainThread(ChangeEditContentEvent event) {
		// Only edits whose title equals the signature label update signTv; other edit results are
		// ignored here.
		if (event.title.equals(getString(R.string.info_doc_sign))) {
			if (signTv != null) {
				signTv.setText(event.content);
			}
		}
	}

	public void onEventMainThread(ChangeAvatarEvent event) {
		// Reads the cropped avatar from captureDir joined directly with captureFileName, so the
		// directory string has to supply the separator.
		Bitmap bitmap = BitmapFileUtils.decodeSafely(CaptureConfig.captureDir
				+ CaptureConfig.captureFileName);
		headImage.setImageBitmap(bitmap);
	}

	public void onEventMainThread(HospitalListResponseBean.HospitalItemResponseBean event) {
		// The null check covers events that arrive before initViews has bound the view.
		if (hospitalTv != null)
			hospitalTv.setText(event.hname);
	}

	public void onEventMainThread(DepartmentListResponseBean.DepartmentItemResponseBean event) {
		if (sectionTv != null)
			sectionTv.setText(event.dname);
	}

	/**
	 * 接收认证界面传递的结果
	 * 
	 * @param event
	 */
	public void onEventMainThread(VerifyEvent event) {
		// Reloads the whole profile so the verification row reflects the new status.
		loadUserInfo();
	}

	/**
	 * 判断用户编辑的个人介绍是否已经修改
	 */
	private boolean isIntroChanged() {
		// Before the profile loads, this reports no change, so the done button finishes the
		// screen.
		if (userInfo == null) {
			return false;
		}

		// A null intro is replaced with an empty string on the stored bean, so an empty signature
		// compares equal; e.g. intro null and signTv "" gives false.
		if (userInfo.intro == null) {
			userInfo.intro = "";
		}

		return !(signTv.getText().toString().equals(userInfo.intro));
	}

	private void showTeamDialog(final List<UserInfoResponseBean.Team> teams) {
		int count = teams.size();
		// Names are added in list order, so the dialog's which index selects the matching Team,
		// e.g. which 2 picks teams.get(2).
		List<String> teamNames = new ArrayList<String>();
		for (UserInfoResponseBean.Team team : teams) {
			teamNames.add(team.tname);
		}
		String[] itemNames = teamNames.toArray(new String[count]);
		try {
			ListAlertDialog.Builder builder = new ListAlertDialog.Builder(this);
			builder.setItems(itemNames, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					changeTeam(teams.get(which));
				}
			});

			builder.setTitle("变更团队");
			builder.create().show();
		} catch (Exception e) {
		}
	}

	/**
	 * 发起变更团队的请求
	 * 
	 * @param changeTeam
	 */
	private void changeTeam(final UserInfoResponseBean.Team changeTeam) {
		try {
			final CustomMessageDialog dialog = new CustomMessageDialog(mContext);
			dialog.setMessage("您将变更团队为" + changeTeam.tname + "，是否确定变更团队？");
			// The button set through setCancelButton carries the confirm label and sends the
			// change request; the one set through setOkButton carries the cancel label and only
			// dismisses.
			dialog.setCancelButton(R.string.exit_dialog_ok_btn,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							ConfigOption configOption = new ConfigOption();
							// The chosen team travels in configOption.msg and comes back on the
							// response's requestParams for the ChangeTeamResponseBean handler.
							configOption.msg = changeTeam;
							VisitApp visitApp = VisitApp.getInstance();
							String uid = visitApp.getCurrentUser().getUid();
							// The request is CHANGE_TEAM_URL?uid=<current uid>&tid=<team id>, with
							// this activity as poster.
							VisitApp.getInstance().httpExecutor
									.executeGetRequest(ApiUrls.CHANGE_TEAM_URL
											+ "?uid=" + uid + "&tid="
											+ changeTeam.id,
											ChangeTeamResponseBean.class,
											DocInfoActivity.this, configOption);
						}
					});
			dialog.setOkButton(R.string.exit_dialog_cancel_btn,
					new View.OnClickListener() {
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

	public void onEventMainThread(DiseaseListResponseBean.DiseaseItemResponseBean event) {

	}
}
