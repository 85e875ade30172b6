/*
 * Lets a patient edit a case's attachments, meaning the zhusu text and a set of images for the
 * mdetailid from the intent. Existing server images fill remotePaths and the grid. New images come
 * from the gallery or camera into localPaths. Delete events from the image viewers remove entries
 * from the grid and from these lists. Saving uploads the new files together with the kept remote
 * paths and the text; on success the screen closes and posts ModifyQueBlEvent. The two path lists,
 * not the grid, decide what is sent.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import app.constants.CaptureConfig;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.DeleteLocalFileEvent;
import com.rennevan.visit.eventbus.DeletePicEvent;
import com.rennevan.visit.eventbus.ModifyQueBlEvent;
import com.rennevan.visit.http.requestBean.BIFileSaveRequestBean;
import com.rennevan.visit.http.requestBean.SsImageSubmitBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.SheImgGetListResponseBean;
import com.rennevan.visit.http.responseBean.SheImgGetListResponseBean.SheImgGetListInternalResponseBean;
import com.rennevan.visit.http.responseBean.ZhusuGetResponseBean;
import com.rennevan.visit.http.responseBean.ZhusuGetResponseBean.ZhusuGetInternalResponseBean;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.util.ImageLoadUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.CameraOptionsDialog;
import com.rennevan.visit.widget.gridlayout.GridLayout;
import com.rennevan.visit.widget.gridlayout.GridLayout.LayoutParams;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class FilePatientAddActivity extends BaseActivity implements OnClickListener {

	/**
	 * Request codes for startActivityForResult, told apart in onActivityResult.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 103;
	private static final int PHOTO_REQUEST_CAMERA = 104;

	private EditText contentEdit;
	private LinearLayout cardContainer;
	private GridLayout imageGrid;
	private int padding;
	private int gap;
	private CameraOptionsDialog photoDialog;
	/**
	 * Tile that opens the photo options dialog; it is the first child added to imageGrid.
	 */
	ImageView addButton;
	/**
	 * Tile width in pixels shared by every tile; tile height is itemSize minus 2 * gap.
	 */
	private int itemSize;
	/**
	 * Incremented on each camera launch so each capture gets its own file name.
	 */
	private int photoCounter;
	/**
	 * Camera output file chosen in takePhoto and read back in onActivityResult.
	 */
	File photoFile;
	private Button cancelButton;
	private Button saveButton;
	/**
	 * Path of the most recently added local image, used as the tag of the next tile that
	 * addImageView creates.
	 */
	String currentPath;

	/**
	 * New images not yet on the server; they are sent as files on save.
	 */
	private List<String> localPaths = new ArrayList<String>();
	/**
	 * Server realpaths of images to keep; replaced on each list reply and sent Base64-wrapped on
	 * save.
	 */
	private List<String> remotePaths = new ArrayList<String>();

	private int detailId;

	private void initViews() {
		contentEdit = (EditText) findViewById(R.id.content_et);

		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		cardContainer = (LinearLayout) findViewById(R.id.cardContainer1);
		imageGrid = (GridLayout) findViewById(R.id.grid_layout1);

		// 左右边距
		padding = DensityUtil.dip2px(this, 20.0F);
		gap = DensityUtil.dip2px(this, 5.0F);
		// E.g. width 1080, padding 60 and 3 columns give (1080 - 240) / 3 = 280, and tiles are
		// then 280 - 2 * gap tall.
		itemSize = (screenWidth - padding * (imageGrid.getColumnCount() + 1)) / imageGrid.getColumnCount();
		LayoutParams params = new LayoutParams();
		params.width = itemSize;
		params.height = params.width - gap * 2;

		imageGrid.removeAllViews();
		cardContainer.setPadding(padding, padding, padding, padding);
		imageGrid.setDefaultGap(padding);

		addButton = new ImageView(this);
		addButton.setScaleType(ScaleType.CENTER_CROP);
		addButton.setPadding(gap, 0, gap, 0);
		addButton.setLayoutParams(params);
		addButton.setImageResource(R.drawable.add_white);
		addButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap only builds the dialog and registers this activity as its button
				// listener; later taps show it.
				if (photoDialog == null) {
					photoDialog = new CameraOptionsDialog(FilePatientAddActivity.this);
					photoDialog.setButtonListeners("", FilePatientAddActivity.this);
				} else {
					photoDialog.show();
				}
			}
		});
		imageGrid.addView(addButton);

		saveButton = (Button) findViewById(R.id.btn_next);
		saveButton.setText("保存");
		cancelButton = (Button) findViewById(R.id.btn_previous);
		cancelButton.setVisibility(View.GONE);

		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadImages();
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker or camera adds nothing.
		if (resultCode != RESULT_OK)
			return;
		Bitmap bitmap = null;

		try {
			// Blocks the calling thread for 200 ms before the result is read.
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		switch (requestCode) {
		case PHOTO_REQUEST_GALLERY:
			if (data == null) {
				return;
			}

			Uri uri = data.getData();
			if (uri != null) {
				// The returned URI is resolved to a file path so the image can be thumbnailed and
				// later uploaded as a File.
				String filePath = ImageLoadUtils.getFilePathFromUri(uri, getApplicationContext());

				if (!TextUtils.isEmpty(filePath)) {
					bitmap = ImageLoadUtils.loadThumbnail(filePath);
					currentPath = filePath;
					localPaths.add(currentPath);
				}
				addImageView(bitmap);

			}

			break;
		case PHOTO_REQUEST_CAMERA:
			// The camera writes to the photoFile that takePhoto set, so the result intent's data
			// is not read here.
			currentPath = photoFile.getPath();
			localPaths.add(currentPath);
			bitmap = ImageLoadUtils.loadThumbnail(photoFile.getPath());
			addImageView(bitmap);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// These ids belong to the dialog's buttons and reach here through setButtonListeners.
		switch (v.getId()) {
		case R.id.tv_ablum:
			photoDialog.dismiss();
			pickImage(photoDialog.getPhotoPath());
			break;
		case R.id.tv_camera:
			photoDialog.dismiss();
			takePhoto(photoDialog.getPhotoPath());
			break;
		case R.id.tv_cancel:
			photoDialog.dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_patient_file_add, "附件");

		// detailId must be set before loadImages and the zhusu request, which put it in their
		// URLs; it is 0 if the extra is missing.
		detailId = getIntent().getIntExtra("mdetailid", 0);
		initViews();
		loadImages();
		mHttpExecutor.executeGetRequest(ApiUrls.ZHUSU_GET_URL + "?mdetailid=" + detailId, ZhusuGetResponseBean.class, this, null);
	}

	public void onEventMainThread(SheImgGetListResponseBean responseBean) {
		if (responseBean == null || responseBean.requestParams.posterClass != FilePatientAddActivity.class) {
			return;
		}

		if (responseBean.status != 0) {
			ToastUtils.showToast(FilePatientAddActivity.this, responseBean.statusText);
			return;
		}

		List<SheImgGetListInternalResponseBean> list = responseBean.data;
		// An empty list returns before remotePaths is cleared, leaving earlier entries in place.
		if (list.isEmpty()) {
			return;
		}

		FinalBitmap finalBitmap = VisitApp.getInstance().getBitmapUtils();

		// Rebuilds remotePaths from this reply so it mirrors the server's list.
		remotePaths.clear();
		for (final SheImgGetListInternalResponseBean item : list) {
			remotePaths.add(item.realpath);

			ImageView mImageview = new ImageView(this);
			mImageview.setScaleType(ScaleType.FIT_XY);
			mImageview.setPadding(gap, 0, gap, 0);
			LayoutParams params = new LayoutParams();
			params.width = itemSize;
			params.height = params.width - gap * 2;
			mImageview.setLayoutParams(params);
			mImageview.setTag(item.realpath);
			finalBitmap.display(mImageview, ApiUrls.IMAGE_URL + "?id=" + item.realpath + "&s=0&w=200&h=200");
			mImageview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ImageViewGestureUI.class);
					intent.putExtra("picUrl", item.realpath);
					// Deletion is allowed here, unlike the read-only overview screen.
					intent.putExtra("needdelete", true);
					mContext.startActivity(intent);
				}
			});
			imageGrid.addView(mImageview);
		}
	}

	private void uploadImages() {
		// Refuses to save when no images would remain, remote or local.
		if (remotePaths.isEmpty() && localPaths.isEmpty()) {
			ToastUtils.showToast(getApplicationContext(), "请选择照片");
			return;
		}
		List<File> files = new ArrayList<File>();

		if (!localPaths.isEmpty()) {
			for (String item : localPaths) {
				files.add(new File(item));
			}
		}

		// Kept remote paths are serialised with Gson into JSON and then Base64-encoded into the
		// erealpaths string, while new local images travel separately as the files list.
		SsImageSubmitBean imageSubmitBean = new SsImageSubmitBean();
		imageSubmitBean.erealpaths = remotePaths;

		com.google.gson.Gson imageSerializer = new com.google.gson.Gson();
		String encryptedImage = imageSerializer.toJson(imageSubmitBean);

		BIFileSaveRequestBean requestBean = new BIFileSaveRequestBean();
		requestBean.erealpaths = Base64.encodeToString(encryptedImage.getBytes(), Base64.DEFAULT);
		requestBean.mdetailid = detailId;
		requestBean.content = contentEdit.getText().toString().trim();
		mHttpExecutor.executeUploadRequest(ApiUrls.BI_FILE_SAVE_URL, requestBean, files, NewBaseResponseBean.class, this, null);
	}

	private void loadImages() {
		mHttpExecutor.executeGetRequest(ApiUrls.SHE_IMG_LIST_URL + "?mdetailid=" + detailId, SheImgGetListResponseBean.class, this, null);
	}

	private void pickImage(String photoPath) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");// 相片类型
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	private void addImageView(Bitmap bitmap) {
		ImageView itemView = new ImageView(this);
		itemView.setScaleType(ScaleType.CENTER_CROP);
		itemView.setPadding(gap, 0, gap, 0);
		LayoutParams params = new LayoutParams();
		params.width = itemSize;
		params.height = params.width - gap * 2;
		itemView.setLayoutParams(params);
		itemView.setImageBitmap(bitmap);
		// The tag lets DeleteLocalFileEvent find this tile by its file path.
		itemView.setTag(currentPath);
		itemView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FilePatientAddActivity.this, ImageViewLocalGestureUI.class);
				// The tag, not currentPath, is read at tap time, so each tile opens its own file.
				intent.putExtra("filepath", (String) (v.getTag()));
				intent.putExtra("needdelete", true);
				FilePatientAddActivity.this.startActivity(intent);
			}
		});
		imageGrid.addView(itemView);
	}

	private void takePhoto(String photoPath) {
		String sdStatus = Environment.getExternalStorageState();
		// Without mounted external storage, no capture is started and nothing is shown to the
		// user.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}

		File dir = new File(CaptureConfig.captureDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// E.g. counters 0 and 1 give captureTempName followed by "0.jpg" and "1.jpg" inside
		// captureDir.
		String name = CaptureConfig.captureTempName + photoCounter++ + ".jpg";

		photoFile = new File(dir, name);
		Uri photoUri = Uri.fromFile(photoFile);
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	public void onEventMainThread(DeleteLocalFileEvent event) {
		if (TextUtils.isEmpty(event.filePath)) {
			return;
		}

		for (int i = 0; i < imageGrid.getChildCount(); i++) {
			View view = imageGrid.getChildAt(i);
			// Tiles are matched by their tag and only the first match is removed; localPaths loses
			// that path, so it is not uploaded.
			if (event.filePath.equals(view.getTag())) {
				imageGrid.removeView(view);
				localPaths.remove(event.filePath);
				break;
			}
		}

		imageGrid.addView(addButton);
	}

	public void onEventMainThread(DeletePicEvent deletePicEvent) {
		if (TextUtils.isEmpty(deletePicEvent.realPath)) {
			return;
		}

		for (int i = 0; i < imageGrid.getChildCount(); i++) {
			View view = imageGrid.getChildAt(i);
			if (deletePicEvent.realPath.equals(view.getTag())) {
				imageGrid.removeView(view);
				// Dropping the path means the next save no longer lists this server image among
				// those to keep.
				remotePaths.remove(deletePicEvent.realPath);
				break;
			}
		}
	}

	public void onEventMainThread(NewBaseResponseBean responseBean) {
		if (responseBean == null) {
			return;
		}

		if (responseBean.requestParams.posterClass != FilePatientAddActivity.class) {
			return;
		}

		if (responseBean.status != 0) {
			return;
		}

		// Only the upload reply is acted on, because the same bean type serves other requests.
		if (ApiUrls.BI_FILE_SAVE_URL.equals(responseBean.requestParams.url)) {
			ToastUtils.showToast(getApplicationContext(), "添加成功");
			finish();
			// Posted after finish so other subscribers can refresh the case's data.
			EventBus.getDefault().post(new ModifyQueBlEvent());
		}
	}

	public void onEventMainThread(ZhusuGetResponseBean responseBean) {
		if (responseBean == null || responseBean.requestParams.posterClass != FilePatientAddActivity.class) {
			return;
		}

		if (responseBean.status != 0) {
			return;
		}

		ZhusuGetInternalResponseBean zhusuGetInternalResponseBean = responseBean.data;
		if (zhusuGetInternalResponseBean == null) {
			return;
		}

		// 兼容为空的情况
		if (responseBean.data != null && !TextUtils.isEmpty(responseBean.data.zhusu)) {
			contentEdit.setText(responseBean.data.zhusu);
		}
	}

}
