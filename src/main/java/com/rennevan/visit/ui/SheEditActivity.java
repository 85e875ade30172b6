/*
 * Lets the user edit a case's tongue-image description and its photo set, then uploads both.
 * Images the server already holds are listed in remotePaths, and new album or camera picks are
 * listed in localPaths. Each thumbnail's tag holds its path, so the delete events can find it in
 * the grid and drop it from the matching list. Saving sends the text and the remaining remote
 * paths as Base64 JSON, with the local paths as files. A successful response for this screen posts
 * RefreshCaseEvent and closes the activity.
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import app.json.core.JsonSerializer;

import com.lannevo.zyzk.R;
import com.rennevan.visit.eventbus.DeleteLocalFileEvent;
import com.rennevan.visit.eventbus.DeletePicEvent;
import com.rennevan.visit.eventbus.RefreshCaseEvent;
import com.rennevan.visit.http.requestBean.SheSubmitBean;
import com.rennevan.visit.http.requestBean.SheSubmitRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.util.CommonUtils;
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

public class SheEditActivity extends BaseActivity implements OnClickListener{
	
	/**
	 * Add-photo button; hidden when opened from the patient profile, so that view can't add
	 * images.
	 */
	ImageView uploadImageView;    
	private LinearLayout cardContainer; 
	private int containerPadding;
	private GridLayout imageGrid;
	private int imageSize;    //图属性
	private int imageInset;
	private CameraOptionsDialog actionSheet;
	
	/**
	 * Absolute paths of images picked or shot in this session; each becomes an uploaded File on
	 * save.
	 */
	private List<String> localPaths = new ArrayList<String>();
	/**
	 * Server-side image ids passed in as "realpaths"; ids removed through DeletePicEvent are left
	 * out of the next save.
	 */
	private List<String> remotePaths = new ArrayList<String>();
	
	/**
	 * Path of the image being added, read by addLocalImage as the new view's tag, so it must be
	 * set before that call.
	 */
	String currentPath;
	EditText contentEditText; 
	File cameraFile;
	/**
	 * Appended to each camera file name and incremented, so every shot in this activity gets its
	 * own file.
	 */
	private int photoCounter = 0;
	
	private boolean fromPatient;  //从病人个人信息进入
	
	/**
	 * Sent unchanged as mdetailid with the save request; 0 if the extra is absent.
	 */
	private int mdetailId;  //所属明细类型
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.layout_she_edit,"病例舌象");
		mdetailId = getIntent().getIntExtra("mdetailid", 0);
		remotePaths = getIntent().getStringArrayListExtra("realpaths");
		String desc = getIntent().getStringExtra("desc");
		fromPatient = getIntent().getBooleanExtra("from_patient",false);
		contentEditText = (EditText)findViewById(R.id.content_et);
		if(fromPatient ){
			contentEditText.setEnabled(false);	
		}
		// A blank description, or text beginning with the "not yet filled" prefix, counts as
		// empty, so only the hint is shown and the field stays empty.
		if(CommonUtils.isBlankString(desc) || desc.startsWith("还没")){
			contentEditText.setHint("还没填写舌象内容，点击此处编辑");
		}else{
			contentEditText.setText(desc);
			// Puts the cursor after the existing text so editing appends.
			contentEditText.setSelection(desc.length());
		}

		// The save button and its listener are only wired when editing is allowed.
		if(!fromPatient){
			title_right_tv.setText("保存");
			title_right_tv.setOnClickListener(this);
		}
		uploadImageView = (ImageView)findViewById(R.id.she_add_upload_iv);
		if(fromPatient){
			uploadImageView.setVisibility(View.GONE);
		}
		uploadImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(actionSheet == null){
					actionSheet = new CameraOptionsDialog(SheEditActivity.this);
					actionSheet.setButtonListeners("", SheEditActivity.this);
				}else{
					actionSheet.show();
				}
			}
		});
		
	    cardContainer = (LinearLayout)findViewById(R.id.cardContainer);
		imageGrid = (GridLayout)findViewById(R.id.grid_layout);	
		
		//手机屏幕的宽度
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
				
		imageGrid.removeAllViews();
		containerPadding = DensityUtil.dip2px(this, 20); 
		cardContainer.setPadding(containerPadding, containerPadding,containerPadding, containerPadding);
		imageGrid.setDefaultGap(containerPadding);
		// 图之间的间距
		imageInset = DensityUtil.dip2px(this, 5);
		// Square cell width leaves a padding gap at both edges and between columns, e.g. 1080 px
		// wide with 60 px padding and 3 columns gives (1080 - 60*4)/3 = 280; the height below
		// subtracts the horizontal inset twice, 280 - 15*2 = 250.
		imageSize = (screenWidth - containerPadding * (imageGrid.getColumnCount() + 1))/ imageGrid.getColumnCount();
		
		//增加已存储的图片
		for(final String path : remotePaths){
			final ImageView image = new ImageView(this);
			image.setScaleType(ScaleType.CENTER_CROP);
			image.setPadding(imageInset, 0, imageInset, 0);
			ViewGroup.MarginLayoutParams params = new GridLayout.LayoutParams();
			params.width = imageSize;
			params.height = imageSize  - imageInset * 2;
			image.setLayoutParams(params);
			// The tag is the remote id so DeletePicEvent can match this view.
			image.setTag(path);
			// Loads a 200x200 server thumbnail for the id through the inherited mFinalBitmap
			// loader.
			mFinalBitmap.display(image,ApiUrls.IMAGE_URL+"?id="+path+"&s=0&w=200&h=200");
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//path表示图片的真实地址
					Intent intent = new Intent(mContext, ImageViewGestureUI.class);
					intent.putExtra("picUrl",path);  
					intent.putExtra("needdelete",true);
					mContext.startActivity(intent);
				}
			});
			imageGrid.addView(image);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Save: the text must be non-empty after trimming, or only a toast is shown.
		if( id == R.id.title_right_tv_base){
			String ct = contentEditText.getText().toString().trim(); //描述内容
			if(TextUtils.isEmpty(ct)){
				ToastUtils.showToast(this,"内容不能为空");
				return;
			}
			
			//重新提交
			List<File> fileList = new ArrayList<File>();
			// Only locally added images are sent as files; already uploaded ones travel as ids in
			// the JSON.
			if(!localPaths.isEmpty()){
				for(String p : localPaths){
					fileList.add(new File(p));
				}
			}
			
			SheSubmitBean sheBean = new SheSubmitBean();
			sheBean.descs = ct;
			sheBean.erealpaths = remotePaths;
			JsonSerializer gson = new JsonSerializer();
			String str = gson.toJson(sheBean);
			SheSubmitRequestBean request = new SheSubmitRequestBean();
			// The JSON holding descs and erealpaths is Base64-encoded from the platform default
			// charset bytes and sent as the shedetail field.
			request.shedetail = Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
			request.mdetailid = mdetailId;
			// The result comes back through onEventMainThread(NewBaseResponseBean), which checks
			// the URL and status.
			mHttpExecutor.executeUploadRequest(ApiUrls.SHE_SUBMIT_URL,request, fileList,  NewBaseResponseBean.class, this, null);
		} else{
			// The other ids are the action sheet's buttons, wired by setButtonListeners with this
			// activity as listener.
			if (v.getId() == R.id.tv_ablum) {  //照片
				actionSheet.dismiss();
				pickImage();
			} else if (v.getId() == R.id.tv_camera) {//相机
				actionSheet.dismiss();
				launchCamera();
			} else if (v.getId() == R.id.tv_cancel) {  //取消
				actionSheet.dismiss();
			}
		}	
	}
	
	private void launchCamera() {
		// Without mounted external storage nothing happens and no camera is started.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(CaptureConfig.captureDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			StringBuilder sb = new StringBuilder();
			sb.append(CaptureConfig.captureTempName).append(photoCounter++).append(".jpg");
			String fileName = sb.toString();
			// The camera writes the full image to this file through EXTRA_OUTPUT, and case 102
			// reads it back.
			cameraFile = new File(dir,fileName);
			Uri uri = Uri.fromFile(cameraFile);
			Intent cmIt = new Intent();  
			cmIt.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			cmIt.putExtra(MediaStore.EXTRA_OUTPUT,uri);
			startActivityForResult(cmIt,102);
		}
	}
	
	private void pickImage() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		intent.putExtra("outputX", 64); 
		intent.putExtra("outputY",64);
		// Request code 101 routes the picked image to the album branch of onActivityResult.
		startActivityForResult(intent, 101);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Cancelled or failed picks add nothing.
		if (resultCode != RESULT_OK) {
			return;
		}

		try {  //等待200毫秒后，再加载图像
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		switch (requestCode) {
		case 101:  //相册
			if (intent == null) {
				return;
			}
			Uri uri = intent.getData();
			if (uri != null) {
				Bitmap bitmap = null;
				// Converts the content Uri to a file path, which is needed both for the thumbnail
				// and for the later upload.
				String absolutePath = ImageLoadUtils.getFilePathFromUri(uri,getApplicationContext());

				if (!TextUtils.isEmpty(absolutePath)) {  //通过绝对路径加载图像
					currentPath = absolutePath;
					localPaths.add(currentPath);
					bitmap = ImageLoadUtils.loadThumbnail(absolutePath);  
				}
				addLocalImage(bitmap);
			}
			break;
		case 102:
			// The camera returns no data here, so the path comes from the cameraFile chosen in
			// launchCamera.
			currentPath = cameraFile.getPath();
			localPaths.add(currentPath);
			addLocalImage(ImageLoadUtils.loadThumbnail(cameraFile.getPath()));  //拍照
			break;
		}
	}
	
	/**
	 * Builds a grid cell with the same size and inset as the remote thumbnails, but tags it with
	 * currentPath so DeleteLocalFileEvent can find it.
	 */
	private void addLocalImage(Bitmap bitmap){
		
		final ImageView image = new ImageView(this);
		image.setScaleType(ScaleType.CENTER_CROP);  //图片的显示方式
		image.setPadding(imageInset, 0, imageInset, 0);//图之间的间距
		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		params.width = imageSize;
		params.height = imageSize  - imageInset * 2;
		image.setLayoutParams(params);
        image.setImageBitmap(bitmap);
        image.setTag(currentPath); //filepath
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//绝对路径
				Intent intent = new Intent(SheEditActivity.this, ImageViewLocalGestureUI.class);
				// Opens the local viewer with the view's own tag, so each cell opens its own file
				// even after currentPath changes.
				intent.putExtra("filepath",(String)v.getTag());
				intent.putExtra("needdelete",true);
				startActivity(intent);
			}
		});
        
        imageGrid.addView(image);
	}
	
	
	/**
	 * Removes the first grid view tagged with the deleted remote id, and removes that id from
	 * remotePaths so the next save leaves it out.
	 */
	public void onEventMainThread(DeletePicEvent event){
		if(TextUtils.isEmpty(event.realPath)){
			return ;
		}
		for(int i=0;i<imageGrid.getChildCount();i++){
			View v = imageGrid.getChildAt(i);
			if(event.realPath.equals(v.getTag())){
				imageGrid.removeView(v);
				remotePaths.remove(event.realPath);
				break;
			}
		}
	}
	
	/**
	 * Same as the remote case, but matches local file paths and updates localPaths so the file is
	 * not uploaded.
	 */
	public void onEventMainThread(DeleteLocalFileEvent event){
		if(TextUtils.isEmpty(event.filePath)){
			return ;
		}
		for(int i=0;i<imageGrid.getChildCount();i++){
			View v = imageGrid.getChildAt(i);
			if(event.filePath.equals(v.getTag())){
				imageGrid.removeView(v);
				localPaths.remove(event.filePath);
				break;
			}
		}
	}
	
	
    //提交成功后
	public void onEventMainThread(NewBaseResponseBean  event){
		if(event != null){
			// Only responses posted for this activity are handled, and of those only a successful
			// save (status 0) to SHE_SUBMIT_URL.
			if (event.requestParams.posterClass == SheEditActivity.class) {
				String url = event.requestParams.url;
				if (!url.equals(ApiUrls.SHE_SUBMIT_URL)) {
					return;
				}
				if (event.status != 0) {
					return;
				}
				EventBus.getDefault().post(new RefreshCaseEvent());
				finish();   //将当前页面的activity关闭
			}
		}
	}

	
}
