/*
 * Lets a user view, add and remove pictures and voice clips attached to one detail id (mdetailId),
 * then save new ones to the server. On start it requests the server image and voice lists; the
 * replies arrive through the onEventMainThread overloads, which act only on responses whose
 * posterClass is this activity. Gallery or camera picks are kept in localImagePaths and shown as
 * grid tiles, and finished recordings come back from VoiceRecorder through the handler and are
 * appended to voiceList. Saving is a chain: uploadImages runs first, its success triggers
 * uploadVoices, and the activity finishes after the last successful reply. Delete events sent from
 * the picture viewers remove the matching tile and its path.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.voice.VoicePlayer;
import app.voice.VoiceRecorder;
import app.adapter.VoiceListAdapter;
import common.http.api.config.ApiUrls;
import app.constants.CaptureConfig;
import com.google.gson.Gson;

import com.lannevo.zyzk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.DeleteLocalFileEvent;
import com.rennevan.visit.eventbus.DeletePicEvent;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.requestBean.SsImageSubmitBean;
import com.rennevan.visit.http.requestBean.SsImageSubmitRequestBean;
import com.rennevan.visit.http.requestBean.VoiceDataUploadBean;
import com.rennevan.visit.http.requestBean.VoiceDeleteRequestBean;
import com.rennevan.visit.http.requestBean.VoiceUploadRequestBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.SsImageListResponseBean;
import com.rennevan.visit.http.responseBean.SsVoiceListInternalResponseBean;
import com.rennevan.visit.http.responseBean.SsVoiceListResponseBean;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.util.FileUtils;
import com.rennevan.visit.util.ImageLoadUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.CameraOptionsDialog;
import com.rennevan.visit.widget.CustomMessageDialog;
import com.rennevan.visit.widget.RippleProgress;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 师说：上传图片，语音等
 *
 */
public class SsActivity extends BaseActivity implements OnClickListener, OnTouchListener, VoiceListAdapter.OnVoicePlayListener, VoiceListAdapter.OnVoiceLongClickListener {
	
	/**
	 * Tile that opens the photo picker; initViews adds it to the grid only for the "doc" user
	 * type.
	 */
	ImageView addImageButton;
	/**
	 * Path of the most recently added local picture; addLocalImageView uses it as the new tile's
	 * tag, so it must be set before that call.
	 */
	String lastImagePath;
	/**
	 * Set by openCamera before the capture intent starts and read back in onActivityResult for
	 * request 104.
	 */
	File    cameraFile;
	private GridLayout imageGrid;
	private CameraOptionsDialog photoPicker;
	/**
	 * Pixel sizes computed once in initViews and reused for every tile, whether from the server or
	 * local.
	 */
	private int outerPadding, itemPadding, itemSize;
	private LinearLayout cardContainer;
	
	private VoiceListAdapter voiceAdapter;
	private VoiceRecorder voiceRecorder;
	private RippleProgress rippleProgress;
	private Button speakButton;
	private RelativeLayout voiceLayout;
	private ListView voiceListView;
	/**
	 * recording tells whether the current touch started a recording; sendOnRelease turns false
	 * when the finger leaves the zone, so the clip is discarded on release; timerShown turns true
	 * once the countdown message has arrived.
	 */
	private boolean recording = true, sendOnRelease = true, timerShown;
	private TextView recordTimeText, recordHintText;
	/**
	 * photoCounter keeps camera file names distinct within this activity; mdetailId comes from the
	 * intent, defaults to 0 and goes with every request.
	 */
	private int photoCounter,mdetailId;
	
	/**
	 * Pictures picked or captured here and not yet uploaded; each is sent as a file on save.
	 */
	private List<String> localImagePaths = new ArrayList<String>();
	/**
	 * Server realpaths currently shown; sent on save as erealpaths, and DeletePicEvent removes
	 * entries from it, so it holds only server pictures not deleted in this screen.
	 */
	private List<String> uploadedImagePaths = new ArrayList<String>();
	/**
	 * Backs voiceAdapter; an entry with localpath but no vrealpath is a recording not yet
	 * uploaded.
	 */
	private List<SsVoiceListInternalResponseBean> voiceList = new ArrayList<SsVoiceListInternalResponseBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ss, "师说");
		
		// Missing extra gives 0, which is still sent in the list and save requests.
		mdetailId = getIntent().getIntExtra("mdetailid", 0);
		// The directory has to exist before the recorder writes files into it.
		FileUtils.ensureDirExists(getVoiceDir());
		// Views and adapter must be built before the list requests, since their replies add to
		// imageGrid and voiceAdapter.
		initViews();
		loadImageList();
		loadVoiceList();
	}
	
	/**
	 * Fills the grid with server pictures; the event is broadcast, so the posterClass check drops
	 * replies requested by other screens.
	 */
	public void onEventMainThread(SsImageListResponseBean result) {
		if (result != null && result.requestParams.posterClass == SsActivity.class) {
			if (result.status != 0) {
				ToastUtils.showToast(this, result.statusText);
				return;
			}
			
			// An empty list leaves the grid and uploadedImagePaths as they are.
			if (result.data.isEmpty()) {
				return;
			}
			final FinalBitmap fb = VisitApp.getInstance().getBitmapUtils();
			uploadedImagePaths.clear();
			for (final SsImageListResponseBean.SsImageListInternalResponseBean item : result.data) {
				uploadedImagePaths.add(item.realpath);
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(itemPadding, 0, itemPadding, 0);
				GridLayout.LayoutParams gl=new GridLayout.LayoutParams();
				gl.width = itemSize;
				// Height drops by padding on both sides, e.g. itemSize 280 and itemPadding 15
				// gives 250.
				gl.height = itemSize - itemPadding * 2;
				
				imageView.setLayoutParams(gl);
				// The realpath tag is what the DeletePicEvent handler matches to find this tile.
				imageView.setTag(item.realpath);
				// Asks the image endpoint for a 200 by 200 version of the picture by its id.
				fb.display(imageView, ApiUrls.IMAGE_URL+"?id="+item.realpath+"&s=0&w=200&h=200");
				imageView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						//从服务器下载的大图
						Intent intent=new Intent(SsActivity.this.mContext,ImageViewGestureUI.class);
						intent.putExtra("picUrl", item.realpath);
						if("doc".equals(VisitApp.getCurrentUser().getType())){
							intent.putExtra("needdelete", true);
						}else{
							intent.putExtra("needdelete", false);
						}
						intent.putExtra("needdelete", true);
						SsActivity.this.mContext.startActivity(intent);
					}
				});
				imageGrid.addView(imageView);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.btn_speek) {
			handleVoiceTouch(v, event);
			return true;
		}
		return false;
	}
	
	private void loadVoiceList() {
		mHttpExecutor.executeGetRequest(ApiUrls.SS_VOICE_LIST_URL+"?mdetailid="+mdetailId, SsVoiceListResponseBean.class, this, null);
	}
	
	private void loadImageList() {
		mHttpExecutor.executeGetRequest(ApiUrls.SS_IMAGE_LIST_URL+"?mdetailid="+mdetailId, SsImageListResponseBean.class, this, null);
	}
	
	/**
	 * Per-user folder on external storage; it depends on the current user, so it can differ
	 * between calls if the user changes.
	 */
	public static String getVoiceDir() {
		return Environment.getExternalStorageDirectory().getPath() + "/visit/" + VisitApp.getCurrentUser().getUid() + "/voice/";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks add nothing.
		if(resultCode != RESULT_OK){
			return;
		}
		
		try {
			// Blocks the main thread for 200 ms before the result is read.
			Thread.sleep(200);
		} catch(InterruptedException e) {
			e.printStackTrace();
		}
		
		// 103: 相册, 104: 拍照
		if (requestCode == 103) {
			if (data == null) {
				return;
			}
			Uri uri = data.getData();
			if (uri != null) {
				Bitmap thumbnail = null;
				// The gallery returns a content uri, so it is turned into a file path that
				// loadThumbnail and the later upload can read.
				String tempPath = ImageLoadUtils.getFilePathFromUri(uri, getApplicationContext());

				if (!TextUtils.isEmpty(tempPath)) {
					thumbnail = ImageLoadUtils.loadThumbnail(tempPath);
					lastImagePath = tempPath;
					localImagePaths.add(lastImagePath);
				}
				addLocalImageView(thumbnail);
			}
		}
		else if(requestCode == 104){
			// The camera wrote to cameraFile through EXTRA_OUTPUT, so the result intent is not
			// read here.
			lastImagePath = cameraFile.getPath();
			localImagePaths.add(lastImagePath);
			Bitmap thumbnail = ImageLoadUtils.loadThumbnail(cameraFile.getPath());
			addLocalImageView(thumbnail);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Same test uploadVoices uses to pick files, so a warning shows exactly when a save would
		// upload voices.
		boolean hasUnsaved = false;
		for (SsVoiceListInternalResponseBean voice : voiceList) {
			if (!TextUtils.isEmpty(voice.localpath) && TextUtils.isEmpty(voice.vrealpath)) {
				hasUnsaved = true;
				break;
			}
		}
		
		if (hasUnsaved) {
			showUnsavedVoiceDialog();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		
		if(id == R.id.tv_ablum){
			photoPicker.dismiss();

			// getPhotoPath returns the value set by the add tile, and openGallery and openCamera
			// launch only when it is "img_first".
			openGallery(photoPicker.getPhotoPath());
			return;
		}
		
		if(id == R.id.tv_camera){
			photoPicker.dismiss();

			openCamera(photoPicker.getPhotoPath());
			return;
		}
		
		if(id == R.id.tv_cancel){
			photoPicker.dismiss();
			return;
		}
		
		// The title bar's right text is the save button.
		if(id == R.id.title_right_tv_base){
			showSaveConfirmDialog();
			return;
		}
	}
	
	private void initViews() {
		// Only the "doc" user type sees the save button and the recording footer.
		if ("doc".equals(VisitApp.getCurrentUser().getType())) {
			title_right_tv.setVisibility(View.VISIBLE);
			findViewById(R.id.layout_footer).setVisibility(View.VISIBLE);
		} else {
			title_right_tv.setVisibility(View.GONE);
			findViewById(R.id.layout_footer).setVisibility(View.GONE);
		}
		title_right_tv.setText("保存");
		title_right_tv.setOnClickListener(this);
		
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		
		cardContainer = (LinearLayout) findViewById(R.id.cardContainer1);
		imageGrid = (GridLayout) findViewById(R.id.grid_layout1);
		outerPadding = DensityUtil.dip2px(this, 20.0F);
		itemPadding = DensityUtil.dip2px(this, 5.0F);
		
		// Splits the width among the columns after the gaps, e.g. width 1080, outerPadding 60 and
		// 3 columns give (1080 - 60 * 4) / 3 = 280.
		itemSize = (screenWidth - outerPadding * (imageGrid.getColumnCount() + 1)) / imageGrid.getColumnCount();
		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		params.width = itemSize;
		params.height = itemSize - itemPadding * 2;
		
		// Clears the grid so the add tile is always its first child.
		imageGrid.removeAllViews();
		cardContainer.setPadding(outerPadding, outerPadding, outerPadding, outerPadding);
		imageGrid.setDefaultGap(outerPadding);
		
		// 创建添加图片按钮
		addImageButton = new ImageView(this);
		addImageButton.setScaleType(ScaleType.CENTER_CROP);
		addImageButton.setPadding(itemPadding, 0, itemPadding, 0);
		addImageButton.setLayoutParams(params);
		addImageButton.setImageResource(R.drawable.add_white);
		addImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(photoPicker==null){
					photoPicker=new CameraOptionsDialog(SsActivity.this);
					photoPicker.setPhotoPath("img_first");
					photoPicker.setButtonListeners("", SsActivity.this);
				}else{
					// The path is reset on every click because both launch methods require
					// "img_first".
					photoPicker.setPhotoPath("img_first");
					photoPicker.show();
				}
			}
		});
		//只有医生才能用添加图片
		if("doc".equals(VisitApp.getCurrentUser().getType())){
			imageGrid.addView(addImageButton);
		}
		
		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.voice_listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		voiceListView = mPullToRefreshListView.getRefreshableView();
		// Pulling down reloads the voice list from the server.
		mPullToRefreshListView.setOnRefreshListener(new PullRefreshListener());

		voiceAdapter = new VoiceListAdapter(this, voiceList);
		voiceListView.setAdapter(voiceAdapter);
		voiceListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		speakButton = (Button)findViewById(R.id.btn_speek);
		voiceLayout = (RelativeLayout)findViewById(R.id.voice_layout);
		rippleProgress = (RippleProgress)findViewById(R.id.rippleProgress);
		// Progress counts from handler message 9 are drawn against this maximum.
		rippleProgress.setMax(25);
		recordTimeText = (TextView)findViewById(R.id.record_time);
		recordHintText = (TextView)findViewById(R.id.record_hint1);
		
		speakButton.setOnTouchListener(this);
		speakButton.setOnClickListener(this);
		voiceAdapter.setPlayListener(this);
		voiceAdapter.setLongClickListener(this);
		
		// init voice recorder
		if(voiceRecorder == null) {
			try {
				voiceRecorder = new VoiceRecorder(8000);
				voiceRecorder.setHandler(handler);
			} catch(Exception e) {
				ToastUtils.showToast(getApplicationContext(), "录音初始化错误");
			}
		}
	}
	
	/**
	 * Confirming starts the save chain at uploadImages; voices are only sent after the image
	 * submit succeeds.
	 */
	private void showSaveConfirmDialog() {
		try {
			final CustomMessageDialog dialog = new CustomMessageDialog(mContext);
			dialog.setMessage("确认保存？");
			dialog.setCancelButton(R.string.exit_dialog_ok_btn, new android.view.View.OnClickListener() {
				public void onClick(android.view.View view) {
					dialog.dismiss();
					uploadImages();
				}
			});
			dialog.setOkButton(R.string.exit_dialog_cancel_btn, new android.view.View.OnClickListener() {
				public void onClick(android.view.View view) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Confirming finishes the activity without uploading the pending recordings.
	 */
	private void showUnsavedVoiceDialog() {
		try {
			final CustomMessageDialog dialog = new CustomMessageDialog(mContext);
			dialog.setMessage("你有尚未上传的语音，是否确定要离开此页面");
			dialog.setCancelButton(R.string.exit_dialog_ok_btn, new android.view.View.OnClickListener() {
				public void onClick(android.view.View view) {
					dialog.dismiss();
					finish();
				}
			});
			dialog.setOkButton(R.string.exit_dialog_cancel_btn, new android.view.View.OnClickListener() {
				public void onClick(android.view.View view) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Request code 103 matches the gallery branch of onActivityResult.
	 */
	private void openGallery(String picType){
		Intent albumIntent=new Intent();
		albumIntent.setAction(Intent.ACTION_PICK);
		
		albumIntent.setType("image/*");
		albumIntent.putExtra("noFaceDetection", true);// 不需要人脸识别
		albumIntent.putExtra("return-data", true);
		
		albumIntent.putExtra("outputX", 64);
		albumIntent.putExtra("outputY", 64);
		
		if (picType.equals("img_first")) {
			startActivityForResult(albumIntent, 103);
		}
	}
	
	/**
	 * Returns without feedback when external storage is not mounted.
	 */
	private void openCamera(String selectedImage) {
		final String status=Environment.getExternalStorageState();
		
		if(!status.equals(Environment.MEDIA_MOUNTED)){
			return;
		}
		
		File dir=new File(CaptureConfig.captureDir);
		if(!dir.exists()){
			dir.mkdirs();
		}
		
		// Each capture gets a new name, e.g. counter 0 then 1 gives captureTempName plus "0.jpg"
		// then "1.jpg".
		String filename=CaptureConfig.captureTempName+(photoCounter++)+".jpg";
		cameraFile=new File(dir,filename);
		
		Uri uri=Uri.fromFile(cameraFile);
		
		Intent intent=new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE); 
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); 
		
		if(selectedImage.equals("img_first")){
			startActivityForResult(intent,
					104);
		}
	}
	
	private void addLocalImageView(Bitmap bitmap) {
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setPadding(itemPadding, 0, itemPadding, 0);
		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		params.width = itemSize;
		params.height = itemSize - itemPadding * 2;
		imageView.setLayoutParams(params);
		
		imageView.setImageBitmap(bitmap);
		// The tile opens the path stored in its tag at click time, and the viewer's
		// DeleteLocalFileEvent carries the same path back.
		imageView.setTag(lastImagePath);
		
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//本地的大图
				Intent intent=new Intent(SsActivity.this,ImageViewLocalGestureUI.class);
				intent.putExtra("filepath", (String)v.getTag());
				if("doc".equals(VisitApp.getCurrentUser().getType())){
					intent.putExtra("needdelete", true);
				}else{
					intent.putExtra("needdelete", false);
				}
				SsActivity.this.startActivity(intent);
			}
		});
		
		imageGrid.addView(imageView);
	}
	
	/**
	 * Sends every local picture as a file plus the shown server paths as Base64 JSON in one upload
	 * request; success is handled in the NewBaseResponseBean handler.
	 */
	private void uploadImages() {
		List<File> fileList = new ArrayList<File>();
		if (!localImagePaths.isEmpty()) {
			for (String path : localImagePaths) {
				fileList.add(new File(path));
			}
		}
		
		Gson serializer = new Gson();
		SsImageSubmitBean ssImageSubmitBean = new SsImageSubmitBean();
		ssImageSubmitBean.erealpaths = uploadedImagePaths;
		String ss = serializer.toJson(ssImageSubmitBean);
		SsImageSubmitRequestBean requestBean = new SsImageSubmitRequestBean();
		// getBytes uses the platform default charset, and Base64.DEFAULT inserts line breaks in
		// long output.
		ss = Base64.encodeToString(ss.getBytes() , Base64.DEFAULT);
		requestBean.ssidetail = ss;
		requestBean.mdetailid = mdetailId;
		mHttpExecutor.executeUploadRequest(ApiUrls.SS_IMAGE_SUBMIT_URL, requestBean, fileList, NewBaseResponseBean.class, this, null);
	}
	
	class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			loadVoiceList();
		}
	
		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// do nothing
		}
		
	}
	
	/**
	 * Returns true only when an upload request was sent; false means nothing was pending, and the
	 * caller then finishes at once.
	 */
	private boolean uploadVoices() {
		boolean hasUnsaved = false;
		if (voiceList != null && !voiceList.isEmpty()) {
			Gson serializer = new Gson();
			List<String> vrealpaths = new ArrayList<String>();
			List<Integer> vlengths = new ArrayList<Integer>();
			List<File> fileList = new ArrayList<File>();
			for (SsVoiceListInternalResponseBean voice : voiceList) {
				// Skips entries already on the server (vrealpath set) and entries with no local
				// file.
				if (!TextUtils.isEmpty(voice.vrealpath) || TextUtils.isEmpty(voice.localpath)) {
					continue;
				}
				File t_file = new File(voice.localpath);
				// Names and lengths are added in the same order as fileList, so their lists line
				// up by index.
				vrealpaths.add(t_file.getName());
				vlengths.add(voice.vlength);
				fileList.add(t_file);
			}
			
			if (fileList != null && !fileList.isEmpty()) {
				hasUnsaved = true;
				VoiceDataUploadBean dataUploadBean = new VoiceDataUploadBean();
				dataUploadBean.vlengths = vlengths;
				dataUploadBean.vrealpaths = vrealpaths;
				String vdatas = serializer.toJson(dataUploadBean);
				vdatas = Base64.encodeToString(vdatas.getBytes() , Base64.DEFAULT);
				VoiceUploadRequestBean requestBean = new VoiceUploadRequestBean();
				requestBean.filetype = 1;
				requestBean.mdetailid = mdetailId;
				requestBean.vdetails = vdatas;
				mHttpExecutor.executeUploadRequest(ApiUrls.SS_VOICE_UPLOAD_URL, requestBean, fileList, NewBaseResponseBean.class, this, null);
			}
		}
		return hasUnsaved;
	}
	
	/**
	 * Receives messages from VoiceRecorder: 9 carries an Integer progress, 10 a finished voice
	 * bean, 11 means too short and 12 carries elapsed milliseconds as a Long; the casts depend on
	 * these types.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9: // 录音进度
				setRecordProgress((Integer) msg.obj);
				break;
			
			case 10: // 录音完成
				if(voiceLayout.getVisibility() == View.VISIBLE) {
					voiceLayout.setVisibility(View.GONE);
				}
				SsVoiceListInternalResponseBean mVoice = (SsVoiceListInternalResponseBean)msg.obj;
				// A new recording has localpath but no vrealpath, so it counts as unsaved until
				// uploaded.
				voiceList.add(mVoice);
				voiceAdapter.notifyDataSetChanged();
				break;

			case 11: // 录音时间太短
				onRecordTooShort();
				break;
			
			case 12: // 录音时长更新
				long time = (Long)msg.obj;
				updateRecordTime(time);
				break;
			
			default:
				break;
			}
		};
	};
	
	private void confirmDeleteVoice(final SsVoiceListInternalResponseBean voice) {
		try {
			final CustomMessageDialog dialog = new CustomMessageDialog(mContext);
			dialog.setMessage("确认删除此条语音？");
			dialog.setCancelButton(R.string.exit_dialog_ok_btn, new android.view.View.OnClickListener() {
				public void onClick(android.view.View view) {
					dialog.dismiss();
					// Entries with no srealpath exist only on this device, so they are removed
					// without a server call.
					if (TextUtils.isEmpty(voice.srealpath)) {
						voiceList.remove(voice);
						voiceAdapter.notifyDataSetChanged();
						return;
					}
					
					ConfigOption option = new ConfigOption();
					// The voice travels in option.msg so the delete reply can remove the same
					// object from voiceList.
					option.msg = voice;
					VoiceDeleteRequestBean requestBean = new VoiceDeleteRequestBean();
					requestBean.mdetailid = voice.mdetailid;
					requestBean.srealpath = voice.srealpath;
					VisitApp.getInstance().httpExecutor.executePostRequest(ApiUrls.SS_VOICE_DELETE_URL, requestBean,
							NewBaseResponseBean.class, SsActivity.this, option);
				}
			});
			dialog.setOkButton(R.string.exit_dialog_cancel_btn, new android.view.View.OnClickListener() {
				public void onClick(android.view.View view) {
					dialog.dismiss();					
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * 监听删除本地的大图事件
	 */
	public void onEventMainThread(DeleteLocalFileEvent event){
		// Removes the first tile whose tag equals the path, along with that entry in
		// localImagePaths.
		if(TextUtils.isEmpty(event.filePath)){
			return;
		}
			for(int i=0;i<imageGrid.getChildCount();i++){
				View childAt = imageGrid.getChildAt(i);
				if(event.filePath.equals(childAt.getTag())){
					imageGrid.removeView(childAt);
					localImagePaths.remove(event.filePath);
					break;
				}
			}
			imageGrid.addView(addImageButton);
	}
	
	/**
	 * 监听删除图片的事件
	 */
	public void onEventMainThread(DeletePicEvent event){
		// Dropping the path from uploadedImagePaths keeps this picture out of erealpaths on the
		// next save.
		if(TextUtils.isEmpty(event.realPath)){
			return;
		}else{
			for(int i=0;i<imageGrid.getChildCount();i++){
				View childAt = imageGrid.getChildAt(i);
				if(event.realPath.equals(childAt.getTag())){
					imageGrid.removeView(childAt);
					uploadedImagePaths.remove(event.realPath);
					break;
				}
			}
		}
	}
	
	public void onEventMainThread(SsVoiceListResponseBean result) {
		if (result != null && result.requestParams.posterClass == SsActivity.class) {
			if (result.status != 0) {
				return;
			}
			List<SsVoiceListInternalResponseBean> data = result.data;
			// An error status or empty data leaves the current list untouched.
			if(data==null || data.isEmpty()){
				return;
			}
			voiceList.clear();//先清空
			voiceList.addAll(result.data);
			voiceAdapter.notifyDataSetChanged();
		}
	}
	
	public void onEventMainThread(NewBaseResponseBean result) {
		if (result != null && result.requestParams.posterClass == SsActivity.class) {
			if (result.status != 0) {
				return;
			}
			// Image submit success moves on to the voices; the activity finishes here only when no
			// voice upload was needed.
			if(result.requestParams.url.equals(ApiUrls.SS_IMAGE_SUBMIT_URL)){
				if(!uploadVoices()){
					ToastUtils.showToast(getApplicationContext(), "保存成功");
					finish();
				}
			}	
			if(result.requestParams.url.equals(ApiUrls.SS_VOICE_UPLOAD_URL)){
				ToastUtils.showToast(getApplicationContext(), "保存成功");
				finish();
			}
			if(result.requestParams.url.equals(ApiUrls.SS_VOICE_DELETE_URL)){
				Object mvoice = result.requestParams.configOption.msg;
				if(mvoice!=null){
					// List.remove matches with equals, which is the object sent with the request.
					voiceList.remove(mvoice);
					voiceAdapter.notifyDataSetChanged();//删除某一条数据
				}
			}
		}
	}
	
	
	private void handleVoiceTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Stops any playing clip so playback and recording don't overlap.
			VoicePlayer.getInstance(getApplicationContext()).stop();
			// A press within 300 ms of the last release is ignored, e.g. release at 1000 ms and
			// press at 1200 ms gives a gap of 200, and recording false makes the move and release
			// steps skip it.
			if (lastTouchUpTime > 0) {
				long gapTime = System.currentTimeMillis() - lastTouchUpTime; 
				if (gapTime < 300) {
					recording = false;
					return;
				}
			}
			
			boolean sdReady = FileUtils.isSdCardMounted();
			if(!sdReady){
				Toast.makeText(SsActivity.this, "请插入sd卡",
						Toast.LENGTH_LONG).show();
				recording = false;
			} else {
				timerShown = false;
				recordTimeText.setVisibility(View.GONE);
				rippleProgress.applyState(true, timerShown);
				speakButton.setText("松开结束");
				speakButton.setBackgroundResource(R.drawable.chat_voice_down_btn);
				recordHintText.setText("手指上滑,取消发送");
				voiceLayout.setVisibility(View.VISIBLE);
				recording = true;
				if (null != voiceRecorder) {
					// The current time in milliseconds names the file, so each press writes a new
					// file.
					String voicePath = getVoiceDir() + System.currentTimeMillis() + ".mp3";
					voiceRecorder.startRecording(voicePath);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:{
			if (recording) {
				checkFingerInside(event);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			speakButton.setText("按住说话");
			speakButton.setBackgroundResource(R.drawable.bottombar_voice_btn);
			if(recording){
				voiceLayout.setVisibility(View.GONE);
				if(null != voiceRecorder)
					voiceRecorder.stopRecording(sendOnRelease);
				sendOnRelease = true;
			} 
			recordTimeText.setVisibility(View.GONE);
			// Recorded for every release, ignored presses included, so rapid taps keep being
			// ignored.
			lastTouchUpTime = System.currentTimeMillis();
			break;
		}	
	}
	
	/**
	 * The zone spans the button's width and runs from 50 px above its top to 1000 px below its
	 * bottom in screen coordinates, e.g. a button at y 1500 counts a finger at y 1460 as inside
	 * and at 1440 as outside.
	 */
	public void checkFingerInside(MotionEvent event) {
		int[] l = new int[2];
		speakButton.getLocationOnScreen(l);
		int x = l[0];
		int y = l[1];
		int width = speakButton.getWidth();
		int height = speakButton.getHeight();
		float curX = event.getRawX();
		float curY = event.getRawY();

		if(curX>x&&curX<(x+width)&&curY>y-50&&curY<(y+height)+1000){

			rippleProgress.applyState(true, timerShown);
			recordHintText.setText("手指上滑,取消发送");
			sendOnRelease = true;
			if (timerShown) {
				recordTimeText.setVisibility(View.VISIBLE);
			}
				
		}else{
			recordTimeText.setVisibility(View.GONE);
			rippleProgress.applyState(false, timerShown);
			recordHintText.setText("松开手指,取消发送");
			sendOnRelease = false;
		}
	}
	
	private long lastTouchUpTime = 0;
	
	private void setRecordProgress(int count) {
		rippleProgress.setProgress(count);
	}

	private void onRecordTooShort() {
		voiceLayout.setVisibility(View.GONE);
		Toast.makeText(this, "录音时间太短", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Shows the seconds left of 60, e.g. 45500 ms gives 60 - 45 = 15 since the division truncates;
	 * from 60000 ms on it shows "!".
	 */
	private void updateRecordTime(long milliSeconds) {
		timerShown = true;
		if (recordTimeText.getVisibility() == View.GONE) {
			recordTimeText.setVisibility(View.VISIBLE);
			rippleProgress.setInnerImage(R.drawable.icon_talk_white);
		}
		// 剩余秒数，最长60秒
		int seconds = 60 - (int)(milliSeconds / 1000 );
		if (seconds <= 0) {
			recordTimeText.setText("!");	
		} else {
			recordTimeText.setText(seconds + "");
		}
	}

	@Override
	public void onPlay(String filePath, ImageView viewVoice) {
		// Toggles playback of the clip, and the view is passed so the player can update it.
		VoicePlayer.getInstance(getApplicationContext()).togglePlayback(filePath, viewVoice, true);
		
	}

	@Override
	public void onItemLongClick(SsVoiceListInternalResponseBean voice) {
		// A long press leads to the delete confirmation for that entry.
		confirmDeleteVoice(voice);
	}
	
}
