/*
 * Lets the user write a topic, attach photos from the gallery or camera, and publish text and
 * photos in one upload. Each picked or taken photo's path is added to imagePaths and shown as a
 * grid thumbnail tagged with that path. A DeleteLocalFileEvent carrying a path removes the
 * matching thumbnail and list entry. The publish button sends the trimmed text and the files in
 * imagePaths to TOPIC_ADD_URL, and the matching response either shows the server's status text or
 * posts AddTopicEvent and closes the screen.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.lannevo.zyzk.R;
import common.http.api.config.ApiUrls;
import app.constants.CaptureConfig;
import com.rennevan.visit.eventbus.AddTopicEvent;
import com.rennevan.visit.eventbus.DeleteLocalFileEvent;
import com.rennevan.visit.http.requestBean.TopicAddRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.util.ImageLoadUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.CameraOptionsDialog;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TopicAddActivity extends BaseActivity implements OnClickListener {
	
	ImageView uploadImageView;
	private CameraOptionsDialog pickerPopup;
	/**
	 * Path of the latest photo, set before addImageView so the new thumbnail is tagged with it.
	 */
	String currentImagePath;
	File cameraFile;
	private GridLayout imageGrid;
	private LinearLayout cardLayout;
	/**
	 * Paths in the order added; this order is the order files are uploaded.
	 */
	private List<String> imagePaths = new ArrayList<String>();
	/**
	 * Incremented per capture so each camera shot gets its own temp file name.
	 */
	private int photoCounter = 0;
	private int gridGap;
	private int imageMargin;
	/**
	 * Thumbnail width in pixels, computed in onCreate before any image is added.
	 */
	private int imageSize;
	EditText contentEdit;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks add nothing.
		if(resultCode != RESULT_OK) return;
		try {
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		switch (requestCode) {
		// 101 is the gallery request sent by openGallery; the picked URI is turned into a file
		// path before it is listed and loaded.
		case 101:
			if(data == null) return;
			Uri n_uri = data.getData();
			if(n_uri != null){
				
				Bitmap bmap = null;
				String filepath = ImageLoadUtils.getFilePathFromUri(n_uri, getApplicationContext());
				if(!TextUtils.isEmpty(filepath)) {
					currentImagePath = filepath;
					imagePaths.add(currentImagePath);
					bmap = ImageLoadUtils.loadThumbnail(filepath);
				}
				
				addImageView(bmap);
			}
			break;
		case 102:
			// 102 is the camera request; the photo is read back from cameraFile, the file
			// openCamera passed as the capture output.
			currentImagePath = cameraFile.getPath();
			imagePaths.add(currentImagePath);
			addImageView(ImageLoadUtils.loadThumbnail(cameraFile.getPath()));
			break;
		default:
			break;
		}
	}
	
	private void openCamera(){
		// Without mounted external storage the capture directory can't be used, so the camera is
		// not opened.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){    
		    return;    
		} 
		
		// Create a file to save the image   
		File mediaFile = new File(CaptureConfig.captureDir);
		if (! mediaFile.exists()){   
			mediaFile.mkdirs();
		}   
		
		// With photoCounter at 0 the name is captureTempName + "0.jpg", then "1.jpg" on the next
		// shot, so earlier photos still listed in imagePaths are not overwritten.
		String img_pos = CaptureConfig.captureTempName + photoCounter++ + ".jpg";
		
		cameraFile = new File(mediaFile, img_pos);  
		Uri capture_path = Uri.fromFile(cameraFile);   
		Intent capture_intent = new Intent();
		capture_intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);    
		capture_intent.putExtra(MediaStore.EXTRA_OUTPUT, capture_path);    
		startActivityForResult(capture_intent, 102);
	}
	
	private void openGallery(){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		startActivityForResult(intent, 101);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each dialog choice dismisses the picker before starting its action.
		if(id == R.id.tv_ablum){
			pickerPopup.dismiss();
			openGallery();
		}else if(id == R.id.tv_camera){
			pickerPopup.dismiss();
			openCamera();
		}else if(id == R.id.tv_cancel){
			pickerPopup.dismiss();
			
		}else if(id == R.id.title_right_tv_base){
			
			// Whitespace-only text counts as empty and blocks publishing with a toast.
			String content = contentEdit.getText().toString().trim();
			if(TextUtils.isEmpty(content)){
				ToastUtils.showToast(this, "内容不能为空");
				return;
			}

			TopicAddRequestBean topicAddRequestBean = new TopicAddRequestBean();
			topicAddRequestBean.tdescs = content;

			List<File> uploadFiles = new ArrayList<File>();
			if(!imagePaths.isEmpty()){
				// Files are built from paths in list order; with no images an empty list is sent.
				for(String imagePath : imagePaths){
					File file = new File(imagePath);
					uploadFiles.add(file);
				}
			}

			mHttpExecutor.executeUploadRequest(ApiUrls.TOPIC_ADD_URL,
					topicAddRequestBean, uploadFiles,
					NewBaseResponseBean.class, TopicAddActivity.this,
					null);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_topic_add,"发布话题");
		
		contentEdit = (EditText)findViewById(R.id.topic_add_et);
		uploadImageView = (ImageView) findViewById(R.id.topic_add_upload_iv);
		uploadImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The dialog is built and wired to this activity's onClick once; later taps call
				// show on that same instance.
				if(pickerPopup == null){
					pickerPopup = new CameraOptionsDialog(TopicAddActivity.this);
					pickerPopup.setButtonListeners("", TopicAddActivity.this);

				}else{
					pickerPopup.show();
				}
				
			}
		});
		
		title_right_tv.setText("发布");
		title_right_tv.setOnClickListener(this);
		
		
		cardLayout = (LinearLayout) findViewById(R.id.cardContainer);
		imageGrid = (GridLayout) findViewById(R.id.grid_layout);

		int screenWidth = getResources().getDisplayMetrics().widthPixels;

		imageGrid.removeAllViews();

		gridGap = DensityUtil.dip2px(this, 20);
		cardLayout.setPadding(gridGap, gridGap, gridGap, gridGap);
		imageGrid.setDefaultGap(gridGap);
		imageMargin = DensityUtil.dip2px(this, 5);

		// Width left after a gap before, between and after the columns, shared equally. With a
		// 1080 px screen, a 60 px gap and 3 columns: (1080 - 60*4) / 3 = 280.
		imageSize = (screenWidth - gridGap * (imageGrid.getColumnCount() + 1))
				/ imageGrid.getColumnCount();
		
	}

	public void onEventMainThread(NewBaseResponseBean responseBean) {
		if (responseBean != null) {
			if (responseBean.requestParams.posterClass == TopicAddActivity.class) {
				// NewBaseResponseBean is a shared response type, so the URL check keeps other
				// requests from this screen from closing it.
				if (!responseBean.requestParams.url
						.equals(ApiUrls.TOPIC_ADD_URL)) {
					return;
				}
				if (responseBean.status != 0) {
					ToastUtils.showToast(this, responseBean.statusText);
					return;
				}
				// AddTopicEvent is posted before finishing so screens listening for it can
				// refresh.
				EventBus.getDefault().post(new AddTopicEvent());
				finish();
			}
			
		}
	}
	
	

	public void onEventMainThread(DeleteLocalFileEvent event) {
		if(TextUtils.isEmpty(event.filePath)) return;

		for(int i = 0; i < imageGrid.getChildCount(); ++i){
			View imageView = imageGrid.getChildAt(i);

			// Thumbnails are matched by the path stored as their tag; only the first match and the
			// first equal entry in imagePaths are removed.
			if(event.filePath.equals(imageView.getTag())){
				imageGrid.removeView(imageView);
				imagePaths.remove(event.filePath);
				break;
			}
		}
	}

	private void addImageView(Bitmap bmap) {

		ImageView iv = new ImageView(this);
		iv.setScaleType(ScaleType.CENTER_CROP);
		iv.setPadding(imageMargin, 0, imageMargin, 0);
		GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
		lp.width = imageSize;
		// Height is the width less both side paddings; with 280 px width and 15 px margin it is
		// 250 px.
		lp.height = lp.width - imageMargin * 2;
		iv.setLayoutParams(lp);
		iv.setImageBitmap(bmap);
		iv.setTag(currentImagePath);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(TopicAddActivity.this,
						ImageViewLocalGestureUI.class);
				intent.putExtra("filepath", (String) (view.getTag()));
				// The viewer gets the path and a delete flag; a delete there comes back as a
				// DeleteLocalFileEvent with this same path.
				intent.putExtra("needdelete", true);
				startActivity(intent);
			}
		});

		imageGrid.addView(iv);
	}

}
