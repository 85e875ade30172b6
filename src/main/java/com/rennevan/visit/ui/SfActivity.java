/*
 * Entry screen for prescription recognition: the user photographs a prescription, picks one from
 * the gallery through the title-bar button, or opens manual entry. Both image paths end in
 * onActivityResult, which resolves a file path and starts SfLoadingActivity with it under the
 * "filepath" extra. When recognition fails, SfFailEvent arrives here and a dialog offers manual
 * entry or another shot. The camera case relies on photoFile having been set by takePhoto before
 * the result for request 102 arrives.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import app.constants.CaptureConfig;

import com.lannevo.zyzk.R;
import com.rennevan.visit.eventbus.SfFailEvent;
import com.rennevan.visit.util.ImageLoadUtils;
import com.rennevan.visit.widget.CustomMessageDialog;

import java.io.File;

/**
 * 处方首页
 *
 */
public class SfActivity extends BaseActivity {
	
	/**
	 * 拍照按钮
	 */
	private Button scanButton;
	
	
	String photoPath;
	
	/**
	 * Target file handed to the camera as EXTRA_OUTPUT; onActivityResult reads its path for
	 * request code 102.
	 */
	File photoFile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sf, "识方");
		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setText("相册");			
		title_right_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				pickPhoto();				
			}
		});
		scanButton = (Button) findViewById(R.id.sf_bt);
		scanButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto();
			}
		});
		
		View inputButton = findViewById(R.id.sf_bt_input);
		inputButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SfActivity.this, YfRecommendActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks and captures are ignored.
		if(resultCode != RESULT_OK) return;
		try{
			// Blocks the UI thread for 200 ms before the result is handled.
			Thread.sleep(200);
		}catch(InterruptedException e){
			e.printStackTrace();
		}
		switch(requestCode){
		// Gallery result: the image location arrives as the intent's data Uri and is turned into a
		// file path; an empty path starts nothing.
		case 101:
			if(data == null) return;
			Uri uri = data.getData();
			if(uri != null){
				String filePath = ImageLoadUtils.getFilePathFromUri(uri, getApplicationContext());
				ImageLoadUtils.loadScaledBitmap(filePath, 2048, 2048);
				if (!TextUtils.isEmpty(filePath)) {					
					Intent intent = new Intent(this, SfLoadingActivity.class);
					intent.putExtra("filepath", filePath);
					startActivity(intent);
				} 
			}
			break;
		// Camera result: the data intent is not consulted, because the image was written to
		// photoFile.
		case 102:
			photoPath = photoFile.getPath();
			ImageLoadUtils.loadScaledBitmap(photoPath, 1024, 1024);
			Intent takePhotoIntent = new Intent(this, SfLoadingActivity.class);
			takePhotoIntent.putExtra("filepath", photoPath);
			startActivity(takePhotoIntent);
						
			break;
		}
	}
	
	public void onEventMainThread(SfFailEvent event) {
		showRecognizeFailDialog();
	}
	
	/**
	 * 从相册里面取照片
	 */
	private void pickPhoto() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");  
		intent.putExtra("noFaceDetection", true); 
		intent.putExtra("return-data", true); //是否需要返回
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		// Request code 101 routes the chosen image to the gallery case in onActivityResult.
		startActivityForResult(intent, 101);
	}
	
	/**
	 * 拍照
	 */
	private void takePhoto() {
		String status = Environment.getExternalStorageState();  
		// Without mounted external storage the camera is not launched and the tap does nothing.
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}		
		File dir = new File(CaptureConfig.captureDir); 
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String photoName = CaptureConfig.captureFileName; 
		photoFile = new File(dir, photoName);
		Uri uri = Uri.fromFile(photoFile);
		Intent cameraIntent = new Intent();
		cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);		
		startActivityForResult(cameraIntent, 102);
	}
	
	private void showRecognizeFailDialog() {
		try {
			final CustomMessageDialog recognizeFailLayout = new CustomMessageDialog(this);
			recognizeFailLayout.setMessage("无法识别您的药方");
			// The cancel-slot button, labelled for manual entry, closes this screen; the ok-slot
			// button, labelled for retaking, only dismisses so the user can shoot again.
			recognizeFailLayout.setCancelButton("输入药方", new OnClickListener() {

				@Override
				public void onClick(View v) {
					recognizeFailLayout.dismiss();
					SfActivity.this.finish();
				}
			});
			recognizeFailLayout.setOkButton("重新拍摄药方", new OnClickListener() {
				@Override
				public void onClick(View v) {
					recognizeFailLayout.dismiss();
				}
			});
			recognizeFailLayout.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
