/*
 * Lets the user build up a set of local images shown as a grid of thumbnails, starting from paths
 * passed in the launching intent. New images come from the gallery (request 101) or the camera
 * (request 102); onActivityResult records each path in filePaths and adds a thumbnail tagged with
 * currentPath. Tapping a thumbnail opens a local viewer with deletion enabled, and a
 * DeleteLocalFileEvent removes the matching view and path. On destroy the current path list is
 * posted in a ChangeFilePathsEvent, and a successful topic-add response posted by this class
 * finishes the screen.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannevo.zyzk.R;
import com.rennevan.visit.eventbus.AddTopicEvent;
import com.rennevan.visit.eventbus.ChangeFilePathsEvent;
import com.rennevan.visit.eventbus.DeleteLocalFileEvent;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.util.ImageLoadUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.CameraOptionsDialog;
import com.rennevan.visit.widget.gridlayout.GridLayout;
import app.constants.CaptureConfig;
import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EssaysPicEditActivity extends BaseActivity implements View.OnClickListener {
	private CameraOptionsDialog actionSheet;

	private LinearLayout cardContainer;

	private GridLayout gridLayout;

	/**
	 * Padding around the card container and default gap between grid cells: 20dp converted to
	 * pixels.
	 */
	private int paddingPx;

	private int thumbMarginPx;

	/**
	 * Cell width computed in onCreate; addThumbnail reads it, so it must be set before any
	 * thumbnail is added.
	 */
	private int thumbSizePx;
	/**
	 * Paths of every image in the grid, initial ones first, then each pick or capture in order.
	 */
	private List<String> filePaths = new ArrayList<String>();

	private void openGallery() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		intent.putExtra("noFaceDetection", true);// no face detection
		intent.putExtra("return-data", true);
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		startActivityForResult(intent, 101);

	}

	/**
	 * Target file of the pending camera capture; the 102 branch reads it when the camera returns.
	 */
	File capturedFile;

	/**
	 * Appended to the temp name so each capture in this instance gets its own file: temp name + 0
	 * + .jpg, then + 1, and so on; a new instance starts again at 0.
	 */
	private int photoCounter = 0;

	private void openCamera() {
		// Without mounted external storage the camera is not opened and the tap does nothing.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}

		File file = new File(CaptureConfig.captureDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		capturedFile = new File(file, CaptureConfig.captureTempName + (photoCounter++) + ".jpg");
		Uri uri = Uri.fromFile(capturedFile);

		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the image to this file instead of returning it in the result intent,
		// so the 102 branch reads capturedFile rather than data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 102);
	}

	/**
	 * Path of the image being added; addThumbnail stores it as the new view's tag, so it must be
	 * set before that call.
	 */
	String currentPath;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks leave both the list and the grid unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		try {
			Thread.sleep(200);// 延迟一下
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		Bitmap bitmap = null;

		switch (requestCode) {
		case 101:
			if (data == null) {
				return;
			}

			// Only the picked URI is read here; the size extras set in openGallery are not used.
			Uri uri = data.getData();
			if (uri != null) {
				String filePath = ImageLoadUtils.getFilePathFromUri(uri, getApplicationContext());
				if (!TextUtils.isEmpty(filePath)) {
					currentPath = filePath;
					filePaths.add(currentPath);
					bitmap = ImageLoadUtils.loadThumbnail(filePath);
				}
				addThumbnail(bitmap);
			}

			break;

		case 102:
			currentPath = capturedFile.getPath();
			filePaths.add(currentPath);
			bitmap = ImageLoadUtils.loadThumbnail(capturedFile.getPath());
			addThumbnail(bitmap);

			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_tv_base: {
			if (actionSheet == null) {
				actionSheet = new CameraOptionsDialog(this);
				actionSheet.setButtonListeners("", this);
			} else {
				// Only later taps call show(); the first tap builds the dialog and wires this
				// activity as its button listener.
				actionSheet.show();
			}

			break;
		}

		case R.id.tv_ablum:
			actionSheet.dismiss();
			openGallery();
			break;

		case R.id.tv_camera:
			actionSheet.dismiss();
			openCamera();
			break;

		case R.id.tv_cancel:
			actionSheet.dismiss();
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String title = "编辑图片";
		setContentView(R.layout.layout_essays_edit_pic, title);
		
		// The launching intent must carry a filePaths string list; addAll throws a
		// NullPointerException if the extra is absent.
		List<String> picList = getIntent().getStringArrayListExtra("filePaths");
		filePaths.addAll(picList);
		
		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setText("添加");
		title_right_tv.setOnClickListener(this);

		cardContainer = (LinearLayout) this.findViewById(R.id.cardContainer);

		gridLayout = (GridLayout) this.findViewById(R.id.grid_layout);

		int deviceWidth = getResources().getDisplayMetrics().widthPixels;

		gridLayout.removeAllViews();
		paddingPx = DensityUtil.dip2px(this, 20);
		cardContainer.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
		gridLayout.setDefaultGap(paddingPx);
		thumbMarginPx = DensityUtil.dip2px(this, 5);
		// Example: a 1080 px screen, 60 px padding (20dp at density 3) and 3 columns give (1080 -
		// 60 * 4) / 3 = 280 px per cell.
		thumbSizePx = (deviceWidth - paddingPx * (gridLayout.getColumnCount() + 1)) / (gridLayout.getColumnCount());

		// 显示已有的图片
		if(!filePaths.isEmpty()){
			for(String filePath : filePaths){
				Bitmap thumbnailBitmaps = ImageLoadUtils.loadThumbnail(filePath);
				addThumbnail(thumbnailBitmaps);
			}
		}
	}

	@Override
	protected void onDestroy() {
		ChangeFilePathsEvent changeFilePathsEvent = new ChangeFilePathsEvent();
		// The event carries the live filePaths list object itself.
		changeFilePathsEvent.list = filePaths;
		EventBus.getDefault().post(changeFilePathsEvent);
		super.onDestroy();
	}
	
	public void onEventMainThread(NewBaseResponseBean data){
		if(data == null || data.requestParams.posterClass != EssaysPicEditActivity.class){
			return;
		}
		// Only topic-add responses posted by this class are handled; any other response is
		// ignored.
		if(!data.requestParams.url.equals(ApiUrls.TOPIC_ADD_URL)){
			return;
		}
		if(data.status != 0){
			ToastUtils.showToast(this, data.statusText);
			return;
		}
		EventBus.getDefault().post(new AddTopicEvent());
		finish();
	}

	public void onEventMainThread(DeleteLocalFileEvent event){
		if(TextUtils.isEmpty(event.filePath)){
			return;
		}
		
		for(int i = 0; i < gridLayout.getChildCount(); i++){
			View childView = gridLayout.getChildAt(i);
			// Matches on the tag set from currentPath in addThumbnail; only the first matching
			// view is removed.
			if(event.filePath.equals(childView.getTag())){
				gridLayout.removeView(childView);
				// List.remove(Object) drops only the first equal path.
				filePaths.remove(event.filePath);
				break;
			}
		}
	}
	
	private void addThumbnail(Bitmap bitmap) {
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setPadding(thumbMarginPx, 0, thumbMarginPx, 0);
		GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
		layoutParams.width = thumbSizePx;
		// Height is width minus both side paddings, so the image area is square: with 280 px width
		// and 15 px margin, 280 - 30 = 250, leaving 250 by 250 inside the padding.
		layoutParams.height = layoutParams.width - thumbMarginPx * 2;
		imageView.setLayoutParams(layoutParams);

		imageView.setImageBitmap(bitmap);
		imageView.setTag(currentPath);

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EssaysPicEditActivity.this, ImageViewLocalGestureUI.class);
				// Reads the path from the tapped view's tag, so each thumbnail opens its own file
				// regardless of currentPath.
				String path = (String) v.getTag();
				intent.putExtra("filepath", path);
				intent.putExtra("needdelete", true);
				startActivity(intent);
			}
		});
		gridLayout.addView(imageView);
	}
}
