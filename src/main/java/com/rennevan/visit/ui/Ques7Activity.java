/*
 * Collects photos for an order's last step, shown as 7/7, saves them, and then opens a preview
 * screen. initViews builds the photo grid with an add tile, and onCreate requests the images
 * already on the server. Album (103) and camera (104) results, delete events and server responses
 * all update localPaths, remotePaths and the grid through tags on the views. Saving uploads the
 * new files with the list of kept remote paths; on success, or when there is nothing to save, it
 * opens QuesPreviewActivity with orderId and docuid. This screen stays open until an
 * EndRegistrationEvent closes it.
 */
package com.rennevan.visit.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.DeleteLocalFileEvent;
import com.rennevan.visit.eventbus.DeletePicEvent;
import com.rennevan.visit.eventbus.EndRegistrationEvent;
import com.rennevan.visit.http.RequestParams;
import com.rennevan.visit.http.requestBean.Ques5SaveRequestBean;
import com.rennevan.visit.http.requestBean.SsImageSubmitBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.SheImgGetListResponseBean;
import com.rennevan.visit.http.responseBean.SheImgGetListResponseBean.SheImgGetListInternalResponseBean;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.util.ImageLoadUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.CameraOptionsDialog;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import common.http.api.config.ApiUrls;
import app.constants.CaptureConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class Ques7Activity extends QuesBaseActivity implements OnClickListener {

	/**
	 * Built on a tap of the add tile; onClick(View) dereferences it, so the dialog must exist
	 * before its album, camera or cancel buttons fire.
	 */
	private CameraOptionsDialog photoDialog;

	String picPath; // 本次拍摄／选择的图片的路径
	/**
	 * Assigned in openCamera before the capture starts and read back by the 104 branch of
	 * onActivityResult.
	 */
	File photoFile; // 调用系统摄影程序保存图片

	private Button previousButton;
	private Button nextButton;

	/**
	 * Forwarded to QuesPreviewActivity together with orderId; no request here uses it.
	 */
	private String docuid;

	private LinearLayout topContainer;
	private GridLayout picGrid;
	ImageView addButton;

	private int innerGap;
	private int outerGap;
	private int itemSize;

	private int photoCounter;

	/**
	 * New photos not yet uploaded, each also the tag of its grid view so deletions can find it.
	 */
	private List<String> localPaths = new ArrayList<String>();
	/**
	 * realpath values of images already on the server, resent on save as the set to keep.
	 */
	private List<String> remotePaths = new ArrayList<String>();

	private void initViews() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;

		topContainer = (LinearLayout) findViewById(R.id.cardContainer1);
		picGrid = (GridLayout) findViewById(R.id.grid_layout1);

		outerGap = DensityUtil.dip2px(this, 20);
		innerGap = DensityUtil.dip2px(this, 5);
		// Tile width after reserving outer gaps, e.g. 720 px wide, 4 columns, 40 px gaps: (720 -
		// 40*5) / 4 = 130 px.
		itemSize = (screenWidth - outerGap * (picGrid.getColumnCount() + 1)) / picGrid.getColumnCount();

		GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
		lp.width = itemSize;
		// Height minus both side paddings keeps the drawable area square, e.g. with 10 px padding,
		// 130 - 2*10 = 110 by 110.
		lp.height = itemSize - innerGap * 2;

		// Drops children inflated from the layout so the add tile becomes the first child, with
		// photos appended after it.
		picGrid.removeAllViews();

		topContainer.setPadding(outerGap, outerGap, outerGap, outerGap);
		picGrid.setDefaultGap(outerGap);

		addButton = new ImageView(this);
		addButton.setScaleType(ScaleType.CENTER_CROP);
		addButton.setPadding(innerGap, 0, innerGap, 0);
		addButton.setLayoutParams(lp);
		addButton.setImageResource(R.drawable.add_white);
		addButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog routes its button clicks to this activity's onClick(View).
				if (photoDialog == null) {
					photoDialog = new CameraOptionsDialog(Ques7Activity.this);
					photoDialog.setButtonListeners("", Ques7Activity.this);
				} else {
					photoDialog.show();
				}
			}
		});
		picGrid.addView(addButton);

		nextButton = (Button) findViewById(R.id.btn_next);
		previousButton = (Button) findViewById(R.id.btn_previous);

		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uploads when there is something to save; otherwise it goes straight to the
				// preview.
				submitPhotos();
			}
		});
		previousButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Ques7Activity.this.finish();
			}
		});

		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setText("7/7");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker or camera leaves everything as it was.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		try {
			// Waits 200 ms on the calling thread before touching the file; an interrupt is printed
			// and ignored.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		Bitmap bitmap;

		switch (requestCode) {
		case 103: // 相册选择
			if (data == null) {
				return;
			}

			Uri imageUri = data.getData();
			if (imageUri != null) {
				bitmap = null;
				// If the Uri can't be turned into a path, bitmap stays null and localPaths is
				// unchanged, yet a view is still added.
				String filePath = ImageLoadUtils.getFilePathFromUri(imageUri, getApplicationContext());
				if (!TextUtils.isEmpty(filePath)) {
					bitmap = ImageLoadUtils.loadThumbnail(filePath);

					picPath = filePath;
					localPaths.add(picPath);
				}

				addLocalPhotoView(bitmap);
			}
			break;
		case 104: // 相机拍照
			// The camera wrote into photoFile through EXTRA_OUTPUT, so data is not consulted here.
			picPath = photoFile.getPath();
			localPaths.add(picPath);

			bitmap = ImageLoadUtils.loadThumbnail(photoFile.getPath());

			addLocalPhotoView(bitmap);

			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ablum:
			photoDialog.dismiss();
			pickFromAlbum(photoDialog.getPhotoPath());
			break;
		case R.id.tv_camera:
			photoDialog.dismiss();
			openCamera(photoDialog.getPhotoPath());
			break;
		case R.id.tv_cancel:
			photoDialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_ques7, "化验单");
		// Kept only to forward to the preview screen; requests use orderId instead.
		docuid = getIntent().getStringExtra("docuid");

		// Must come before the list request so itemSize, innerGap and picGrid are ready when the
		// response arrives.
		initViews();

		loadRemotePhotos();
	}

	public void onEventMainThread(SheImgGetListResponseBean responseBean) {
		if (responseBean == null) {
			return;
		}

		RequestParams requestParams = responseBean.requestParams;

		// Other screens' list responses travel on the same bus; the poster class filters them out.
		if (requestParams.posterClass != Ques7Activity.class) {
			return;
		}

		if (responseBean.status != 0) {
			ToastUtils.showToast(this, responseBean.statusText);
			return;
		}

		List<SheImgGetListInternalResponseBean> data = responseBean.data;
		// An empty result leaves remotePaths as it was and adds no views.
		if (data.isEmpty()) {
			return;
		}

		FinalBitmap fb = VisitApp.getInstance().getBitmapUtils(); // 异步加载图片

		remotePaths.clear();

		for (final SheImgGetListInternalResponseBean item : data) {
			// realpath is both the kept entry and the view tag a DeletePicEvent matches.
			remotePaths.add(item.realpath);

			ImageView iv = new ImageView(this);
			iv.setScaleType(ScaleType.FIT_XY);
			iv.setPadding(innerGap, 0, innerGap, 0);

			GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
			lp.width = itemSize;
			lp.height = itemSize - innerGap * 2;

			iv.setLayoutParams(lp);

			iv.setTag(item.realpath);
			fb.display(iv, ApiUrls.IMAGE_URL + "?id=" + item.realpath + "&s=0&w=200&h=200");

			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ImageViewGestureUI.class);
					intent.putExtra("picUrl", item.realpath);

					/*
					 * 默认显示删除按钮
					 */
					intent.putExtra("needdelete", true);

					mContext.startActivity(intent);
				}
			});

			picGrid.addView(iv);
		}

	}

	/**
	 * 提交顶部列表中新拍的图片
	 */
	private void submitPhotos() {
		// With nothing to save, no request is sent and the preview opens directly, the same target
		// a successful save leads to.
		if (remotePaths.isEmpty() && localPaths.isEmpty()) {
			Intent intent = new Intent(this, QuesPreviewActivity.class);
			intent.putExtra("oid", orderId);
			intent.putExtra("docuid", docuid);
			this.startActivity(intent);

			return;
		}

		List<File> files = new ArrayList<File>();

		if (!localPaths.isEmpty()) {
			for (String path : localPaths) {
				files.add(new File(path));
			}
		}

		SsImageSubmitBean imageSubmitBean = new SsImageSubmitBean();
		imageSubmitBean.erealpaths = remotePaths; // 已上传的图片的列表
		// The kept remote paths become JSON, then Base64 with the DEFAULT flag, which adds line
		// breaks, in erealpaths; the new files go as the upload's file parts.
		String jsonString = new com.google.gson.Gson().toJson(imageSubmitBean);

		Ques5SaveRequestBean requestBean = new Ques5SaveRequestBean();
		requestBean.erealpaths = Base64.encodeToString(jsonString.getBytes(), Base64.DEFAULT);
		requestBean.oid = orderId;

		// Success is handled in onEventMainThread(NewBaseResponseBean), which recognises this
		// request by its URL.
		mHttpExecutor.executeUploadRequest(ApiUrls.QUES7_SAVE_URL, requestBean, files, NewBaseResponseBean.class, this, null);
	}

	/**
	 * 从服务器请求已上传的图片
	 */
	private void loadRemotePhotos() {
		String url = ApiUrls.QUES7_IMAGE_LIST_URL + "?oid=" + orderId;
		mHttpExecutor.executeGetRequest(url, SheImgGetListResponseBean.class, this, null);
	}

	/**
	 * 从手机相册选择照片
	 */
	private void pickFromAlbum(String outPath) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		// noFaceDetection 关闭人脸识别
		intent.putExtra("noFaceDetection", true);
		// return-data 是否返回内容
		intent.putExtra("return-data", true);
		// outputX outputY 是图片宽高
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		// Code 103 selects the album branch in onActivityResult.
		startActivityForResult(intent, 103);
	}

	/**
	 * 把新添加的本地图片显示到顶部
	 */
	private void addLocalPhotoView(Bitmap bitmap) {
		ImageView iv = new ImageView(this);
		iv.setScaleType(ScaleType.CENTER_CROP);
		iv.setPadding(innerGap, 0, innerGap, 0);

		GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
		lp.width = itemSize;
		lp.height = itemSize - innerGap * 2;

		iv.setLayoutParams(lp);
		iv.setImageBitmap(bitmap);
		// Tags with the current picPath, matching the entry just added to localPaths; the click
		// handler reads the tag because picPath moves on.
		iv.setTag(picPath);

		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Ques7Activity.this, ImageViewLocalGestureUI.class);
				intent.putExtra("filepath", (String) v.getTag());

				boolean needDelete;
				if ("doc".equals(VisitApp.getCurrentUser().getType())) { // 用户类型为 doc 时可以删除
					needDelete = true;
				} else {
					needDelete = false;
				}
				// needdelete is true only when the current user's type is doc.
				intent.putExtra("needdelete", needDelete);

				startActivity(intent);
			}
		});

		picGrid.addView(iv);
	}

	/**
	 * 通过摄影程序拍照
	 */
	private void openCamera(String outPath) {
		// 如果sdcard卡不存在或者不可用则直接返回,不提示错误
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}

		File file = new File(CaptureConfig.captureDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// photoCounter starts at 0 for each activity instance and rises with every capture, so
		// names end in 0.jpg, then 1.jpg.
		String fileName = CaptureConfig.captureTempName + photoCounter++ + ".jpg";
		photoFile = new File(file, fileName);

		Uri photoUri = Uri.fromFile(photoFile);
		Intent it = new Intent();
		it.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		it.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		// Code 104 selects the camera branch in onActivityResult.
		startActivityForResult(it, 104);
	}

	/*
	 * 收到本地图片删除事件，从列表中移除
	 */
	public void onEventMainThread(DeleteLocalFileEvent event) {
		if (TextUtils.isEmpty(event.filePath)) {
			return;
		}

		// Stops at the first view whose tag equals the path; the add tile carries no tag, so it is
		// never removed here.
		for (int i = 0; i < picGrid.getChildCount(); i++) {
			View childView = picGrid.getChildAt(i);
			if (event.filePath.equals(childView.getTag())) {
				picGrid.removeView(childView);
				localPaths.remove(event.filePath);

				break;
			}
		}

		// 添加增加图片的元素
		picGrid.addView(addButton);
	}

	/*
	 * 收到远程图片删除事件，从列表中移除
	 */
	public void onEventMainThread(DeletePicEvent event) {
		if (TextUtils.isEmpty(event.realPath)) {
			return;
		}

		// Removes the first view tagged with this realpath and the same entry from remotePaths.
		for (int i = 0; i < picGrid.getChildCount(); i++) {
			View childView = picGrid.getChildAt(i);
			if (event.realPath.equals(childView.getTag())) {
				picGrid.removeView(childView);
				remotePaths.remove(event.realPath);

				break;
			}
		}
	}

	/**
	 * 异步请求结果
	 */
	public void onEventMainThread(NewBaseResponseBean responseBean) {
		if (responseBean == null) {
			return;
		}

		// Only this screen's successful save reaches the preview launch; other posters, failed
		// statuses and other URLs return early.
		RequestParams requestParams = responseBean.requestParams;

		if (requestParams.posterClass != Ques7Activity.class) {
			return;
		}

		if (responseBean.status != 0) {
			return;
		}

		if (!(ApiUrls.QUES7_SAVE_URL.equals(requestParams.url))) {
			return;
		}

		// The activity is not finished here; it closes only when an EndRegistrationEvent is
		// posted.
		Intent intent = new Intent(this, QuesPreviewActivity.class);
		intent.putExtra("oid", orderId);
		intent.putExtra("docuid", docuid);
		this.startActivity(intent);
	}

	public void onEventMainThread(EndRegistrationEvent event) {
		// Closes this screen whenever an EndRegistrationEvent is posted.
		this.finish();
	}
}
