/*
 * Lets the user edit and submit registration details for a doctor: a condition summary, allergy
 * and other notes, two lists of symptom ids, and two photo grids. onCreate reads ids from the
 * Intent, builds the views and fires three GET requests. Their responses arrive later through
 * onEventMainThread overloads chosen by bean type, and each handler drops responses posted for
 * another class. The visit-detail response fills result and the summary text, and the first-image
 * response decides whether first-visit photos are required. Submitting uploads the form with the
 * ordinary photos to an add or update URL, and only after that succeeds are first-visit photos
 * uploaded in a second request.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.QusBean;
import com.rennevan.visit.bean.Result1;
import com.rennevan.visit.bean.ResultBean1;
import com.rennevan.visit.eventbus.DeleteLocalFileEvent;
import com.rennevan.visit.eventbus.EndRegistrationEvent;
import com.rennevan.visit.eventbus.SymptomSelectEvent;
import com.rennevan.visit.http.requestBean.ImgFirstRequestBean;
import com.rennevan.visit.http.requestBean.RegistrationInfoAddRequestBean;
import com.rennevan.visit.http.requestBean.SymptomListBean;
import com.rennevan.visit.http.requestBean.SymptomUnimListBean;
import com.rennevan.visit.http.responseBean.ImgFirstResponseBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.RegistrationFirstImgResponseBean;
import com.rennevan.visit.http.responseBean.RegistrationSubmitIntroResponseBean;
import com.rennevan.visit.http.responseBean.VisitDetailResponseBean;
import com.rennevan.visit.util.DateUtils;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.util.ImageLoadUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.CameraOptionsDialog;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import app.constants.CaptureConfig;
import app.json.core.JsonSerializer;
import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class RegistrationInfoEditActivity extends BaseActivity implements View.OnClickListener {

	EditText registrationDescEt;
	EditText gmsDescEt;
	EditText otherDescEt;
	private LinearLayout imageContainer, firstImageContainer;
	private GridLayout imageGrid, firstImageGrid;
	private CameraOptionsDialog photoPickDialog;
	/**
	 * gap and imagePadding are pixel values converted from 20 dp and 5 dp. imageSize is the pixel
	 * width of one grid cell, computed once in initViews and reused for every tile added later,
	 * including those built in the response handlers.
	 */
	private int gap, imagePadding, imageSize;
	ImageView addImageButton, addFirstImageButton;
	/**
	 * Set by openCamera as the camera's output target; onActivityResult reads it back for request
	 * codes 102 and 104, so it must be assigned before those results arrive.
	 */
	File cameraFile;
	/**
	 * The path most recently added to each grid; addLocalImage and addFirstLocalImage tag the new
	 * tile with it, so it must be assigned before those calls.
	 */
	String imagePath, firstImagePath;

	/**
	 * Appended to each camera file name so successive shots in this activity get distinct files.
	 */
	private int photoCounter;
	private TextView descIntroTv, titleIntroTv;
	private TextView firstImgIntroTv, imgIntroTv, symptomQusTv;
	private TextView symptomTv, symptomUnimTv, firstImgTv;
	/**
	 * Ordinary photo paths in the order added; they become the upload files on submit and are
	 * removed when a DeleteLocalFileEvent names them.
	 */
	private List<String> imagePaths = new ArrayList<String>();
	/**
	 * Set only when the first-image response has an empty list; it then makes first photos
	 * mandatory on submit and triggers the second upload after the main one succeeds.
	 */
	private boolean firstImageRequired;
	private List<String> firstImagePaths = new ArrayList<String>();
	/**
	 * Replaced wholesale by each SymptomSelectEvent with flag 1, and symptomUnimIds with flag 2;
	 * both are serialized to JSON and then Base64 for the request.
	 */
	private List<Integer> symptomIds = new ArrayList<Integer>();
	private List<Integer> symptomUnimIds = new ArrayList<Integer>();
	private RelativeLayout symptomLayout, symptomUnimLayout;
	/**
	 * Answers rebuilt from the visit-detail response; submission is blocked while its list is
	 * empty.
	 */
	private ResultBean1 result = new ResultBean1();
	/**
	 * Parallel to result.result: entry k is the zero-based position in response.data of the
	 * question behind answer k, used to number the summary lines.
	 */
	private List<Integer> questionIndexes = new ArrayList<Integer>();

	private int regTimeId;
	private String docUid, disKey, oid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_registration_info_edit, "编辑挂号信息");

		// A missing reg_time_id yields 0. A null or empty oid later selects the add URL rather
		// than the update URL.
		regTimeId = getIntent().getIntExtra("reg_time_id", 0);
		docUid = getIntent().getStringExtra("docuid");
		disKey = getIntent().getStringExtra("diskey");
		oid = getIntent().getStringExtra("oid");

		initViews();

		// The three requests are asynchronous and their replies may arrive in any order; each
		// reply is routed by its bean type to the matching handler below.
		mHttpExecutor.executeGetRequest(ApiUrls.REGISTRATION_SUBMIT_INTRO_URL, RegistrationSubmitIntroResponseBean.class, this, null);
		loadVisitDetail();
		loadFirstImages();
	}

	private void loadFirstImages() {
		// The reply's data list decides, in the RegistrationFirstImgResponseBean handler, whether
		// first photos are required and what the second grid shows.
		mHttpExecutor.executeGetRequest(ApiUrls.REGISTRATION_FIRST_IMG_URL + "?uid=" + VisitApp.getCurrentUser().getUid() + "&docuid=" + docUid, RegistrationFirstImgResponseBean.class,
				this, null);
	}

	/**
	 * Binds views and listeners, then sizes both photo grids; the response handlers read
	 * imageSize, imagePadding and the grids, so this runs before the requests are sent.
	 */
	private void initViews() {
		descIntroTv = (TextView) findViewById(R.id.tv_desc_intro);
		titleIntroTv = (TextView) findViewById(R.id.tv_title_intro);

		registrationDescEt = (EditText) findViewById(R.id.registration_desc_et);
		// Clicking the summary field opens the symptom question screen; the field's text is set by
		// fillAnswers from the visit-detail answers.
		registrationDescEt.setOnClickListener(this);

		gmsDescEt = (EditText) findViewById(R.id.gms_desc_et);
		gmsDescEt.setOnClickListener(this);

		otherDescEt = (EditText) findViewById(R.id.other_desc_et);
		otherDescEt.setOnClickListener(this);

		firstImgIntroTv = (TextView) findViewById(R.id.first_img_intro_tv);
		firstImgIntroTv.setOnClickListener(this);

		imgIntroTv = (TextView) findViewById(R.id.img_intro_tv);
		imgIntroTv.setOnClickListener(this);

		symptomQusTv = (TextView) findViewById(R.id.symptom_qus_tv);

		firstImgTv = (TextView) findViewById(R.id.first_img_tv);

		// Clicks on this base-class title button reach onClick, whose submit branch matches the id
		// title_right_tv_base.
		title_right_tv.setText("提交");
		title_right_tv.setOnClickListener(this);

		symptomLayout = (RelativeLayout) findViewById(R.id.symptom_layout);
		symptomLayout.setOnClickListener(this);

		symptomTv = (TextView) findViewById(R.id.symptom_tv);

		symptomUnimLayout = (RelativeLayout) findViewById(R.id.symptom_unim_layout);
		symptomUnimLayout.setOnClickListener(this);

		symptomUnimTv = (TextView) findViewById(R.id.symptom_unim_tv);

		// 照片
		imageContainer = (LinearLayout) findViewById(R.id.cardContainer);
		imageGrid = (GridLayout) findViewById(R.id.grid_layout);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Clearing the grid first leaves the add button as its only child before any photo is
		// added.
		imageGrid.removeAllViews();
		gap = DensityUtil.dip2px(this, 20);
		imageContainer.setPadding(gap, gap, gap, gap);
		imageGrid.setDefaultGap(gap);
		imagePadding = DensityUtil.dip2px(this, 5);
		// Cell width is the screen width minus one gap per column plus one, divided by the column
		// count. For example, at 1080 px wide with 3 columns and a 60 px gap: (1080 - 60*4)/3 =
		// 280 px.
		imageSize = (screenWidth - gap * (imageGrid.getColumnCount() + 1)) / imageGrid.getColumnCount();
		addImageButton = new ImageView(this);
		addImageButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addImageButton.setPadding(imagePadding, 0, imagePadding, 0);

		ViewGroup.MarginLayoutParams params = new GridLayout.LayoutParams();
		params.width = imageSize;
		// Subtracting both side paddings makes the image area square: with imageSize 280 and
		// imagePadding 15 the tile is 280 by 250, leaving 250 by 250 inside.
		params.height = imageSize - imagePadding * 2;
		addImageButton.setLayoutParams(params);
		addImageButton.setImageResource(R.drawable.add_white);
		addImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// One dialog serves both grids. setPhotoPath records which grid is being filled,
				// img here and img_first for the first grid, and onClick reads it back to choose
				// request codes 101/102 or 103/104.
				if (photoPickDialog == null) {
					photoPickDialog = new CameraOptionsDialog(RegistrationInfoEditActivity.this);
					photoPickDialog.setPhotoPath("img");
					photoPickDialog.setButtonListeners("", RegistrationInfoEditActivity.this);
				} else {
					photoPickDialog.setPhotoPath("img");
					photoPickDialog.show();
				}
			}
		});
		// The add button is kept as the last child; addLocalImage removes and re-adds it so that
		// new photos land in front of it.
		imageGrid.addView(addImageButton);

		// 首次照片
		firstImageContainer = (LinearLayout) findViewById(R.id.cardContainer1);
		firstImageGrid = (GridLayout) findViewById(R.id.grid_layout1);
		// This grid gets no add button here; the first-image response decides whether it gets one
		// or shows server images.
		firstImageGrid.removeAllViews();
		firstImageContainer.setPadding(gap, gap, gap, gap);
		firstImageGrid.setDefaultGap(gap);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick returns early, leaving every path list unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		Bitmap resizedBitmap = null;
		// Codes 101 and 102 are gallery and camera for the ordinary grid, 103 and 104 for the
		// first-visit grid, matching openGallery and openCamera.
		switch (requestCode) {
		case 101:
			if (data == null) {
				return;
			}
			Uri uri = data.getData();
			if (uri != null) {
				String picPath = ImageLoadUtils.getFilePathFromUri(uri, getApplicationContext());
				// The path and list are updated only when the Uri resolves to a non-empty file
				// path.
				if (!TextUtils.isEmpty(picPath)) {
					resizedBitmap = ImageLoadUtils.loadThumbnail(picPath);
					imagePath = picPath;
					imagePaths.add(imagePath);
				}
				addLocalImage(resizedBitmap);
			}
			break;
		case 102:
			// The camera wrote to cameraFile, chosen in openCamera, so its path is taken from
			// there rather than from the result Intent.
			imagePath = cameraFile.getPath();
			imagePaths.add(imagePath);
			addLocalImage(ImageLoadUtils.loadThumbnail(cameraFile.getPath()));
			break;
		case 103:
			if (data == null) {
				return;
			}
			Uri uri1 = data.getData();
			if (uri1 != null) {
				String picPath1 = ImageLoadUtils.getFilePathFromUri(uri1, getApplicationContext());
				if (!TextUtils.isEmpty(picPath1)) {
					resizedBitmap = ImageLoadUtils.loadThumbnail(picPath1);
					firstImagePath = picPath1;
					firstImagePaths.add(firstImagePath);
				}
				addFirstLocalImage(resizedBitmap);
			}
			break;
		case 104:
			firstImagePath = cameraFile.getPath();
			firstImagePaths.add(firstImagePath);
			addFirstLocalImage(ImageLoadUtils.loadThumbnail(cameraFile.getPath()));
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Both intro links open the same screen and differ only in the fdes and sdes extras, 1,0
		// versus 0,1.
		case R.id.first_img_intro_tv:
			Intent introIntent = new Intent(this, DescIntroActivity.class);
			introIntent.putExtra("fdes", 1);
			introIntent.putExtra("sdes", 0);
			startActivity(introIntent);
			break;
		case R.id.img_intro_tv:
			Intent introIntent1 = new Intent(this, DescIntroActivity.class);
			introIntent1.putExtra("fdes", 0);
			introIntent1.putExtra("sdes", 1);
			startActivity(introIntent1);
			break;
		case R.id.registration_desc_et:
			Intent symptomIntent = new Intent(this, RegistrationSymptomQusActivity.class);
			symptomIntent.putExtra("docuid", docUid);
			symptomIntent.putExtra("diskey", disKey);
			startActivity(symptomIntent);
			break;
		case R.id.gms_desc_et:
			break;
		// The SymptomSelectEvent handler treats flag 1 as the symptom list and flag 2 as the
		// second list; the same values are passed here.
		case R.id.symptom_layout:
			Intent layoutIntent = new Intent(this, SymptomPositionSelectActivity.class);
			layoutIntent.putExtra("flag", 1);
			startActivity(layoutIntent);
			break;
		case R.id.symptom_unim_layout:
			Intent layoutIntent1 = new Intent(this, SymptomPositionSelectActivity.class);
			layoutIntent1.putExtra("flag", 2);
			startActivity(layoutIntent1);
			break;
		// The dialog's stored photo path decides which grid the picked image goes to.
		case R.id.tv_ablum:
			photoPickDialog.dismiss();

			openGallery(photoPickDialog.getPhotoPath());
			break;
		case R.id.tv_camera:
			photoPickDialog.dismiss();
			openCamera(photoPickDialog.getPhotoPath());
			break;
		case R.id.tv_cancel:
			photoPickDialog.dismiss();
			break;
		case R.id.title_right_tv_base:
			// Checks run in order and stop at the first failure: non-empty summary text, at least
			// one answered question in result, first photos when required, then at least one
			// symptom. The second symptom list may be empty.
			String desc = registrationDescEt.getText().toString().trim();
			String allergy = gmsDescEt.getText().toString().trim();
			String oinfo = otherDescEt.getText().toString().trim();
			if (TextUtils.isEmpty(desc)) {
				ToastUtils.showToast(this, "病情描述不能为空");
				return;
			}

			if (result.result.isEmpty()) {
				ToastUtils.showToast(this, "请填写病情描述");
				return;
			}

			if (firstImageRequired) {
				if (firstImagePaths.isEmpty()) {
					ToastUtils.showToast(this, "第一次挂号,请上传图片");
					return;
				}
			}

			if (symptomIds.isEmpty()) {
				ToastUtils.showToast(this, "请选择当前的病症");
				return;
			}

			RegistrationInfoAddRequestBean bean = new RegistrationInfoAddRequestBean();
			bean.docdisid = regTimeId;
			bean.diskey = disKey;
			bean.docuid = docUid;
			bean.allergy = allergy;
			bean.oinfo = oinfo;

			SymptomListBean symptomBean = new SymptomListBean();
			// Each id list is wrapped in a bean, serialized to JSON, converted with the platform
			// default charset and Base64-encoded with DEFAULT flags, which insert line breaks into
			// longer output.
			symptomBean.symptom = symptomIds;

			JsonSerializer serializer = new JsonSerializer();
			String jsonCodeStr = serializer.toJson(symptomBean);
			byte[] base64Code = jsonCodeStr.getBytes();
			bean.symptom = Base64.encodeToString(base64Code, Base64.DEFAULT);

			SymptomUnimListBean unimBean = new SymptomUnimListBean();
			unimBean.unimsymptom = symptomUnimIds;
			String unimJsonCodeStr = serializer.toJson(unimBean);
			byte[] unimBase64Code = unimJsonCodeStr.getBytes();
			bean.unimsymptom = Base64.encodeToString(unimBase64Code, Base64.DEFAULT);

			// Only ordinary photos go with this request; first-visit photos are sent separately
			// once it succeeds.
			List<File> files = new ArrayList<File>();
			if (!imagePaths.isEmpty()) {
				for (String imagePath : imagePaths) {
					files.add(new File(imagePath));
				}
			}

			// With no oid a new record is added; with one, oid is put in the bean and the update
			// URL is used.
			if (TextUtils.isEmpty(oid)) {
				mHttpExecutor.executeUploadRequest(ApiUrls.REGISTRATION_INFO_ADD_URL, bean, files, NewBaseResponseBean.class, this, null);
			} else {
				bean.oid = oid;
				mHttpExecutor.executeUploadRequest(ApiUrls.REGISTRATION_INFO_UPDATE_URL, bean, files, NewBaseResponseBean.class, this, null);
			}

			break;
		}
	}

	private void loadVisitDetail() {
		mHttpExecutor.executeGetRequest(ApiUrls.VISIT_DETAIL_URL + "?uid=" + VisitApp.getCurrentUser().getUid() + "&docuid=" + docUid + "&diskey=" + disKey,
				VisitDetailResponseBean.class, this, null);
	}

	/**
	 * Responses carry the posting class in requestParams, so replies to requests made by other
	 * screens are dropped here and in the handlers below.
	 */
	public void onEventMainThread(VisitDetailResponseBean response) {
		if (response == null) {
			return;
		}
		if (response.requestParams.posterClass != RegistrationInfoEditActivity.class) {
			return;
		}
		if (response.status != 0) {
			ToastUtils.showToast(this, response.statusText);
			return;
		}

		fillAnswers(response);
	}

	/**
	 * A failed status is ignored without a toast. The intro texts are replaced only when showflag
	 * is 1; otherwise the layout's own text stays.
	 */
	public void onEventMainThread(RegistrationSubmitIntroResponseBean response) {
		if (response.requestParams.posterClass != RegistrationInfoEditActivity.class) {
			return;
		}
		if (response.status != 0) {
			return;
		}

		RegistrationSubmitIntroResponseBean.RegistrationSubmitIntroInternResponseBean data = response.data;
		if (data.showflag == 1) {
			descIntroTv.setText(data.descs);
			titleIntroTv.setText(response.data.title);
		}
	}

	public void onEventMainThread(RegistrationFirstImgResponseBean response) {
		if (response == null) {
			return;
		}
		if (response.requestParams.posterClass != RegistrationInfoEditActivity.class) {
			return;
		}
		if (response.status != 0) {
			ToastUtils.showToast(this, response.statusText);
			return;
		}

		// An empty list makes first photos mandatory and gives the second grid an add button.
		// Otherwise the stored server images are shown with no add button, so no first photos can
		// be picked.
		if (response.data.isEmpty()) {
			firstImageRequired = true;

			addFirstImageButton = new ImageView(this);
			addFirstImageButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addFirstImageButton.setPadding(imagePadding, 0, imagePadding, 0);

			ViewGroup.MarginLayoutParams params = new GridLayout.LayoutParams();
			params.width = imageSize;
			params.height = imageSize - imagePadding * 2;
			addFirstImageButton.setLayoutParams(params);
			addFirstImageButton.setImageResource(R.drawable.add_white);
			addFirstImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (photoPickDialog == null) {
						photoPickDialog = new CameraOptionsDialog(RegistrationInfoEditActivity.this);
						photoPickDialog.setPhotoPath("img_first");
						photoPickDialog.setButtonListeners("", RegistrationInfoEditActivity.this);
					} else {
						photoPickDialog.setPhotoPath("img_first");
						photoPickDialog.show();
					}
				}
			});
			firstImageGrid.addView(addFirstImageButton);
		} else {
			firstImgTv.setText("已上传照片集合");

			FinalBitmap bmapUtils = VisitApp.getInstance().getBitmapUtils();
			for (final RegistrationFirstImgResponseBean.RegistrationFirstImgInternResponseBean item : response.data) {
				ImageView iv = new ImageView(this);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setPadding(imagePadding, 0, imagePadding, 0);

				ViewGroup.MarginLayoutParams params = new GridLayout.LayoutParams();
				params.width = imageSize;
				params.height = imageSize - imagePadding * 2;
				iv.setLayoutParams(params);

				// Each thumbnail is fetched from the image endpoint by the item's realpath at 200
				// by 200; tapping it opens the full image by the same realpath.
				bmapUtils.display(iv, ApiUrls.IMAGE_URL + "?id=" + item.realpath + "&s=0&w=200&h=200");

				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ImageViewGestureUI.class);
						intent.putExtra("picUrl", item.realpath);
						mContext.startActivity(intent);
					}
				});

				firstImageGrid.addView(iv);
			}
		}
	}

	/**
	 * Tiles were tagged with their file path by addLocalImage or addFirstLocalImage, and that tag
	 * is what is matched here. Both grids are searched for the same path, the first match in each
	 * is removed along with its list entry, and the add button is then appended to each grid.
	 */
	public void onEventMainThread(DeleteLocalFileEvent event) {
		if (TextUtils.isEmpty(event.filePath)) {
			return;
		}

		for (int i = 0; i < imageGrid.getChildCount(); i++) {
			View child = imageGrid.getChildAt(i);
			Object tag = child.getTag();
			if (event.filePath.equals(tag)) {
				imageGrid.removeView(child);

				imagePaths.remove(event.filePath);
				// Breaking right after the removal keeps the index loop from running on with
				// children whose positions have shifted.
				break;
			}
		}
		imageGrid.addView(addImageButton);

		for (int i = 0; i < firstImageGrid.getChildCount(); i++) {
			View child = firstImageGrid.getChildAt(i);
			Object tag = child.getTag();
			if (event.filePath.equals(tag)) {
				firstImageGrid.removeView(child);

				firstImagePaths.remove(event.filePath);
				break;
			}
		}
		firstImageGrid.addView(addFirstImageButton);
	}

	/**
	 * Second stage of submission, reached only after the first-photo upload; on success it ends
	 * the flow the same way as the path without first photos.
	 */
	public void onEventMainThread(ImgFirstResponseBean response) {
		if (response == null) {
			return;
		}
		if (response.requestParams.posterClass != RegistrationInfoEditActivity.class) {
			return;
		}
		if (response.status != 0) {
			ToastUtils.showToast(this, response.statusText);
			return;
		}

		ToastUtils.showToast(this, "提交病例成功");
		EventBus.getDefault().post(new EndRegistrationEvent());
		finish();
	}

	/**
	 * The add and update replies share this type, so the URL check excludes other
	 * NewBaseResponseBean replies posted for this class.
	 */
	public void onEventMainThread(NewBaseResponseBean resp) {
		if (resp == null) {
			return;
		}
		if (resp.requestParams.posterClass != RegistrationInfoEditActivity.class) {
			return;
		}
		if (!resp.requestParams.url.equals(ApiUrls.REGISTRATION_INFO_ADD_URL) && !resp.requestParams.url.equals(ApiUrls.REGISTRATION_INFO_UPDATE_URL)) {
			return;
		}
		if (resp.status != 0) {
			ToastUtils.showToast(this, resp.statusText);
			return;
		}

		// Without required first photos the flow ends here; otherwise the first-photo upload
		// starts, and finishing waits for its reply.
		if (!firstImageRequired) {
			ToastUtils.showToast(this, "提交病例成功");
			EventBus.getDefault().post(new EndRegistrationEvent());
			finish();
		} else {
			ImgFirstRequestBean bean = new ImgFirstRequestBean();
			bean.uid = VisitApp.getCurrentUser().getUid();
			bean.docuid = docUid;
			List<File> files = new ArrayList<File>();
			if (!firstImagePaths.isEmpty()) {
				for (String imagePath : firstImagePaths) {
					files.add(new File(imagePath));
				}
			}
			mHttpExecutor.executeUploadRequest(ApiUrls.IMG_FIRST_UPLOAD_URL, bean, files, ImgFirstResponseBean.class, this, null);
		}
	}

	/**
	 * An empty selection is ignored, so the previous ids and text stay. Otherwise the list for the
	 * given flag is replaced and the names are joined: A and B give "A,B," which is trimmed to
	 * "A,B".
	 */
	public void onEventMainThread(SymptomSelectEvent event) {
		if (event.list.isEmpty()) {
			return;
		}

		switch (event.flag) {
		case 1:
			int size = event.list.size();
			symptomIds.clear();
			String symptomName = "";
			for (int i = 0; i < size; i++) {
				symptomName += (event.list.get(i).sname + ",");
				symptomIds.add(event.list.get(i).id);
			}

			if (!TextUtils.isEmpty(symptomName)) {
				symptomName = symptomName.substring(0, symptomName.lastIndexOf(","));
			}

			symptomTv.setText(symptomName);
			break;
		case 2:
			int size1 = event.list.size();
			symptomUnimIds.clear();
			String symptomUnimName = "";
			for (int i = 0; i < size1; i++) {
				symptomUnimName += (event.list.get(i).sname + ",");
				symptomUnimIds.add(event.list.get(i).id);
			}

			if (!TextUtils.isEmpty(symptomUnimName)) {
				symptomUnimName = symptomUnimName.substring(0, symptomUnimName.lastIndexOf(","));
			}

			symptomUnimTv.setText(symptomUnimName);
			break;
		}
	}

	/**
	 * Any plain String event reaches this handler. "OK" clears the summary and refetches the visit
	 * detail so that fillAnswers rebuilds it.
	 */
	public void onEventMainThread(String event) {
		if (event.equals("OK")) {
			registrationDescEt.setText("");

			loadVisitDetail();
		}
	}

	private void openCamera(String flag) {
		// Without mounted external storage no camera is started and no file is chosen.
		if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			return;
		}

		File dir = new File(CaptureConfig.captureDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The counter is per activity instance; counter 2 gives captureTempName followed by
		// "2.jpg".
		String fileName = CaptureConfig.captureTempName + (photoCounter++) + ".jpg";

		cameraFile = new File(dir, fileName);
		Uri imageUri = Uri.fromFile(cameraFile);

		Intent captureIntent = new Intent();
		captureIntent.setAction("android.media.action.IMAGE_CAPTURE");
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		// A flag other than img_first or img starts nothing.
		if (flag.equals("img_first")) {
			startActivityForResult(captureIntent, 104);
		} else if (flag.equals("img")) {
			startActivityForResult(captureIntent, 102);
		}
	}

	private void openGallery(String flag) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.PICK");
		intent.setType("image/*");
		// These extras are hints to the picker app; onActivityResult reads only data.getData(),
		// not any returned bitmap.
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		if (flag.equals("img_first")) {
			startActivityForResult(intent, 103);
		} else if (flag.equals("img")) {
			startActivityForResult(intent, 101);
		}
	}

	private void addLocalImage(Bitmap bitmap) {
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setPadding(imagePadding, 0, imagePadding, 0);

		ViewGroup.MarginLayoutParams params = new GridLayout.LayoutParams();
		params.width = imageSize;
		params.height = imageSize - imagePadding * 2;
		iv.setLayoutParams(params);

		iv.setImageBitmap(bitmap);
		iv.setTag(imagePath);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RegistrationInfoEditActivity.this, ImageViewLocalGestureUI.class);
				intent.putExtra("filepath", (String) view.getTag());
				intent.putExtra("needdelete", true);
				startActivity(intent);
			}
		});

		// Removing and re-adding the add button keeps it last, after the new tile.
		imageGrid.removeView(addImageButton);
		imageGrid.addView(iv);
		imageGrid.addView(addImageButton);
	}

	private void addFirstLocalImage(Bitmap bitmap) {
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setPadding(imagePadding, 0, imagePadding, 0);

		ViewGroup.MarginLayoutParams params = new GridLayout.LayoutParams();
		params.width = imageSize;
		params.height = imageSize - imagePadding * 2;
		iv.setLayoutParams(params);

		iv.setImageBitmap(bitmap);
		iv.setTag(firstImagePath);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RegistrationInfoEditActivity.this, ImageViewLocalGestureUI.class);
				intent.putExtra("filepath", (String) view.getTag());
				intent.putExtra("needdelete", true);
				startActivity(intent);
			}
		});

		firstImageGrid.removeView(addFirstImageButton);
		firstImageGrid.addView(iv);
		firstImageGrid.addView(addFirstImageButton);
	}

	/**
	 * Rebuilds result and questionIndexes from scratch. Types 0 and 1 keep a question only if some
	 * option has selected == 1, recording each selected option's id and text. Type 3 is kept when
	 * stime is positive, and type 4 when both bounds are positive, shown as one range string.
	 * Other types are skipped but still counted in the total.
	 */
	private void fillAnswers(VisitDetailResponseBean response) {
		result.result.clear();
		questionIndexes.clear();
		int qusSize = response.data.size();
		for (int i = 0; i < qusSize; i++) {
			int qusType = response.data.get(i).qustype;
			switch (qusType) {
			case 0:
			case 1:
				boolean existLocalOption = hasSelectedOption(response.data.get(i).options);
				if (existLocalOption) {
					int optionSize = response.data.get(i).options.size();
					Result1 result1 = new Result1();
					result1.qusid = response.data.get(i).id;
					result1.quscont = response.data.get(i).quscont;
					for (int j = 0; j < optionSize; j++) {
						int selected = response.data.get(i).options.get(j).selected;
						if (selected == 1) {
							int optId = response.data.get(i).options.get(j).id;
							result1.optid.add(optId);

							String optContent = response.data.get(i).options.get(j).content;
							result1.optcontent.add(optContent);
						}
					}
					result.result.add(result1);
					questionIndexes.add(i);
				}
				break;
			case 3: /* 日期单填 */
				long stime = response.data.get(i).stime;
				if (stime > 0) {
					Result1 r1 = new Result1();
					r1.quscont = response.data.get(i).quscont;
					r1.optcontent.add(DateUtils.formatDate(stime));
					result.result.add(r1);
					questionIndexes.add(i);
				}
				break;
			case 4: /* 日期起止 */
				long startTime = response.data.get(i).mstime;
				long endTime = response.data.get(i).metime;
				// A negative bound passes this non-zero test but fails the inner positive test, so
				// nothing is added for it.
				if (startTime != 0 && endTime != 0) {
					Result1 r2 = new Result1();
					r2.quscont = response.data.get(i).quscont;
					if (startTime > 0 && endTime > 0) {
						r2.optcontent.add(DateUtils.formatDate(startTime) + "到" + DateUtils.formatDate(endTime));
						questionIndexes.add(i);
						result.result.add(r2);
					}
				}
				break;
			}
		}

		List<Result1> rr = result.result;
		// Shows answered versus total questions, e.g. 3 answered of 5.
		symptomQusTv.setText("已做" + rr.size() + "题,一共" + qusSize + "题");

		StringBuilder sb = new StringBuilder();
		// Each line reads n.question:answers, where n counts from 1 over the full question list,
		// not the answered list; if only questions 0 and 2 are answered, the lines start with 1.
		// and 3.
		for (int i = 0, len = rr.size(); i < len; i++) {
			Result1 item = rr.get(i);
			int index = questionIndexes.get(i);
			sb.append((index + 1) + ".");
			sb.append(item.quscont);
			sb.append(":");

			StringBuilder sb1 = new StringBuilder();
			for (String cc : item.optcontent) {
				sb1.append(cc);
				sb1.append(",");
			}

			String cc = sb1.toString();
			// Drops the trailing comma; an answer with no option text stays empty.
			if (cc.contains(",")) {
				int endIndex = cc.lastIndexOf(",");
				cc = cc.substring(0, endIndex);
			}

			sb.append(cc);
			sb.append("\n");
		}

		String ss = sb.toString();
		// Only the final newline is removed; an empty result leaves the field empty.
		if (ss.contains("\n")) {
			int endIndex = ss.lastIndexOf("\n");
			ss = ss.substring(0, endIndex);
		}

		registrationDescEt.setText(ss);
	}

	/**
	 * Returns true at the first option with selected == 1; an empty list gives false.
	 */
	private boolean hasSelectedOption(List<QusBean.Options> options) {
		for (QusBean.Options item : options) {
			int selected = item.selected;
			if (selected == 1) {
				return true;
			}
		}

		return false;
	}
}
