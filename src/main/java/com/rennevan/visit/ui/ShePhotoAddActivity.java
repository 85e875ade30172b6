/*
 * Builds a screen where the user adds photos by camera or gallery, sees photos already stored on
 * the server, and uploads them with the chosen mark ids. onCreate reads the detail id and invite
 * flag from the Intent and lays out both grids in initViews. It then calls loadData, whose two GET
 * responses come back through the EventBus onEventMainThread handlers. Device photos go into
 * localPaths and server photos into realPaths, and each photoGrid tile is tagged with the same
 * path string. These lists, the tags and markBean are the state that savePhotos and the
 * delete-event handlers read and update, and a successful save closes the screen.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.http.api.config.ApiUrls;
import app.constants.CaptureConfig;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.eventbus.DeleteLocalFileEvent;
import com.rennevan.visit.eventbus.DeletePicEvent;
import com.rennevan.visit.eventbus.ModifyQueBlEvent;
import com.rennevan.visit.http.requestBean.BlPhotoSaveRequestBean;
import com.rennevan.visit.http.requestBean.SheAddInviteRequestBean;
import com.rennevan.visit.http.requestBean.SsImageSubmitBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.SheImgGetListResponseBean;
import com.rennevan.visit.http.responseBean.SheMarkResponseBean;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.util.ImageLoadUtils;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.CameraOptionsDialog;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 舌照片的上传以及标注
 */
public class ShePhotoAddActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Tile that opens the camera/gallery dialog; it is added to photoGrid only for users allowed
	 * to add photos, and appended again after a local delete.
	 */
	ImageView addPhotoView;
	private TextView  markText;
	private Button    previousButton, inviteButton;
	private LinearLayout cardLayout1, cardLayout2;
	private GridLayout photoGrid, tonguePhotoGrid;
	private TextView titleText;
	private CameraOptionsDialog photoPickDialog;
	/**
	 * Target file of the latest camera capture, set by openCamera and read when request code 104
	 * returns.
	 */
	File     photoFile;
	/**
	 * Paths of photos picked or taken on this device; savePhotos uploads them as files.
	 */
	private List<String> localPaths    = new ArrayList<String>();
	/**
	 * Server-side paths of stored photos, refilled from the image list response and sent as JSON
	 * by savePhotos.
	 */
	private List<String> realPaths     = new ArrayList<String>();
	/**
	 * Image ids shown as fixed thumbnails in the second grid.
	 */
	private List<String> sampleIds     = new ArrayList<String>();
	
	/**
	 * Path of the most recently added local photo; addLocalPhoto tags the new tile with it, so it
	 * must be set before that call.
	 */
	String photoPath;

	/**
	 * cellSize is the photoGrid tile width in pixels; photoCounter numbers camera files so each
	 * capture in this activity gets a new name.
	 */
	private int cellSize, gridGap, photoMargin, photoCounter;
	/* 是否已邀请患者上传舌苔照片 */
	private boolean invited;
	private int detailId;
	/**
	 * Current mark selection; its skind and tkind uuids go into the save request when present.
	 */
	private SheMarkResponseBean.SheMarkInternalResponseBean markBean;

	private void initViews() {

		int dispWidth = getResources().getDisplayMetrics().widthPixels;
		cardLayout1 = (LinearLayout) findViewById(R.id.cardContainer1);
		photoGrid = (GridLayout) findViewById(R.id.grid_layout1);
		gridGap = DensityUtil.dip2px(this, 20.0F);
		photoMargin = DensityUtil.dip2px(this, 5.0F);
		// Splits the screen width into equal columns after one gap on each side and between
		// columns, e.g. 1080 px, 3 columns, 60 px gap gives (1080 - 60*4)/3 = 280 px.
		cellSize = (dispWidth - gridGap * (photoGrid.getColumnCount() + 1))
				/ photoGrid.getColumnCount();
		// Height drops by both horizontal paddings so the image area inside the tile stays square.
		ViewGroup.MarginLayoutParams params = new GridLayout.LayoutParams();
		params.width = cellSize;
		params.height = cellSize - photoMargin * 2;

		// Clears layout-defined children so the grid holds only tiles added in code.
		photoGrid.removeAllViews();
		cardLayout1.setPadding(gridGap, gridGap, gridGap, gridGap);
		photoGrid.setDefaultGap(gridGap);

		addPhotoView = new ImageView(this);
		addPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addPhotoView.setPadding(photoMargin, 0, photoMargin, 0);
		addPhotoView.setLayoutParams(params);
		addPhotoView.setImageResource(R.drawable.add_white);
		addPhotoView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Creates the dialog once and routes its album, camera and cancel buttons to this
				// activity's onClick; show() is called only when the dialog already exists.
				if (photoPickDialog == null) {
					photoPickDialog = new CameraOptionsDialog(
							ShePhotoAddActivity.this);
					photoPickDialog.setButtonListeners("",
							ShePhotoAddActivity.this);

				} else { // 显示选取图片的弹出框
					photoPickDialog.show();

				}
			}
		});
		
		titleText = (TextView)findViewById(R.id.title_tv1);
		titleText = (TextView)findViewById(R.id.title_tv1);
		// Users of type "doc", or of type "pat" once invited, get the add tile; the same condition
		// decides save, delete and section visibility below.
		if ("doc".equals(VisitApp.getCurrentUser().getType()) || ("pat".equals(VisitApp.getCurrentUser().getType()) && invited)) {
			photoGrid.addView(addPhotoView);
		} else {
			titleText.setText("舌顶和舌底彩色照片列表");
		} 
		
		markText = (TextView) findViewById(R.id.tv_mark);
		inviteButton = (Button) findViewById(R.id.btn_next);
		
		// Invite button and mark link appear only for "doc" users.
		if ("doc".equals(VisitApp.getCurrentUser().getType())) {
			inviteButton.setVisibility(View.VISIBLE);
			markText.setVisibility(View.VISIBLE);
		} else {
			inviteButton.setVisibility(View.GONE);
			markText.setVisibility(View.GONE);
		}
		// The invite response handler repeats these two lines after a successful invite.
		inviteButton.setEnabled(!invited);
		inviteButton.setText(invited ? "已邀请患者上传舌苔照片" : "邀请患者上传舌苔照片");
		inviteButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SheAddInviteRequestBean requestBean = new SheAddInviteRequestBean();
				requestBean.mdetailid = detailId;
				// The result arrives in the NewBaseResponseBean handler, which tells it apart from
				// a save by the request URL.
				mHttpExecutor.executePostRequest(ApiUrls.SHE_ADD_INVITE_URL, requestBean, NewBaseResponseBean.class, ShePhotoAddActivity.this, null);
			}
		});
		previousButton = (Button) findViewById(R.id.btn_previous);
		previousButton.setVisibility(View.GONE);
		title_right_tv.setOnClickListener(this);
		
		if ("doc".equals(VisitApp.getCurrentUser().getType()) || ("pat".equals(VisitApp.getCurrentUser().getType()) && invited)) {
			title_right_tv.setVisibility(View.VISIBLE);
			title_right_tv.setText("保存");
		} else {
			title_right_tv.setVisibility(View.GONE);
		}
		
		// This listener replaces the one set above, so a tap on the title button calls savePhotos
		// directly.
		title_right_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				savePhotos();
			}
		});

		cardLayout2 = (LinearLayout) findViewById(R.id.cardContainer2);
		tonguePhotoGrid = (GridLayout) findViewById(R.id.grid_layout2);
		// This local gridGap shadows the field, so the second grid uses a 1 dp gap while photoGrid
		// keeps 20 dp.
		int gridGap = DensityUtil.dip2px(this, 1.0F);
		cardLayout2.setPadding(gridGap, gridGap, gridGap, gridGap);
		tonguePhotoGrid.setDefaultGap(gridGap);

		int thumbSize = (dispWidth - gridGap
				* (tonguePhotoGrid.getColumnCount() + 1))
				/ tonguePhotoGrid.getColumnCount();
		
		FinalBitmap bitmapUtils = VisitApp.getInstance().getBitmapUtils();
		// Each sample id becomes a 150x150 thumbnail that opens the zoom viewer, with delete
		// allowed under the same user-type rule as the add tile.
		for (final String sampleId: sampleIds) {
			ImageView thumbView = new ImageView(this);
			thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
			thumbView.setPadding(photoMargin, 0, photoMargin, 0);
			ViewGroup.MarginLayoutParams param = new GridLayout.LayoutParams();
			param.width = thumbSize;
			param.height = thumbSize - photoMargin * 2;
			thumbView.setLayoutParams(param);
			thumbView.setTag(sampleId);
			bitmapUtils.display(thumbView, ApiUrls.IMAGE_URL + "?id=" + sampleId + "&s=0&w=150&h=150");
			thumbView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							ImageViewGestureUI.class);
					intent.putExtra("picUrl", sampleId);
					if ("doc".equals(VisitApp.getCurrentUser().getType()) || ("pat".equals(VisitApp.getCurrentUser().getType()) && invited)) {
						intent.putExtra("needdelete", true);
					} else {
						intent.putExtra("needdelete", false);
					}
					mContext.startActivity(intent);
				}
			});
			
			tonguePhotoGrid.addView(thumbView);
		}
		
		// The intro block and the second grid follow the same visibility rule.
		findViewById(R.id.intro_ll).setVisibility("doc".equals(VisitApp.getCurrentUser().getType()) || ("pat".equals(VisitApp.getCurrentUser().getType()) && invited) ? View.VISIBLE : View.GONE);
		findViewById(R.id.cardContainer2).setVisibility("doc".equals(VisitApp.getCurrentUser().getType()) || ("pat".equals(VisitApp.getCurrentUser().getType()) && invited) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Turns a camera or gallery result into a local tile: 104 reads the file set by openCamera,
	 * 103 resolves the returned Uri to a path; any non-OK result is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			// Pauses the main thread 200 ms before the image is read.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		switch (requestCode) {
		case 104: // 拍照返回
			photoPath = photoFile.getPath();
			localPaths.add(photoPath);
			Bitmap tempBmp = ImageLoadUtils.loadThumbnail(photoFile.getPath()); // 加载缩略图
			addLocalPhoto(tempBmp);
			break;
		case 103: // 相册选取返回
			if (data == null) {
				return;
			}
			Uri uri = data.getData();
			if (uri != null) {
				// When no path is resolved, localPaths is unchanged but a tile is still added with
				// a null bitmap and the previous photoPath as tag.
				String filePath = ImageLoadUtils.getFilePathFromUri(uri, getApplicationContext());
				Bitmap bitmap = null;
				if (!TextUtils.isEmpty(filePath)) {
					bitmap = ImageLoadUtils.loadThumbnail(filePath); // 加载缩略图
					photoPath = filePath;
					localPaths.add(photoPath);
				}
				addLocalPhoto(bitmap);
			}
			break;
		default:
			break;
		}
		

	}

	/**
	 * The album, camera and cancel cases assume the add tile has already created photoPickDialog.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
		case R.id.tv_ablum:
			photoPickDialog.dismiss();
			pickImage(photoPickDialog.getPhotoPath());
			break;
		case R.id.tv_camera:
			photoPickDialog.dismiss();
			openCamera(photoPickDialog.getPhotoPath());
			break;
		case R.id.tv_cancel:
			photoPickDialog.dismiss();
			break;
		case R.id.title_right_tv_base:
			savePhotos();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_she_add, "舌苔照片");
		detailId = getIntent().getIntExtra("mdetailid", 0);
		invited = getIntent().getBooleanExtra("invite", false);
		// Fixed ids for the second grid; they must be added before initViews, which builds that
		// grid from sampleIds.
		sampleIds.add("129860a7a866c21c75f94e61a5829800");
		sampleIds.add("c888dc68ec309da6f944d2214ea26c6b");
		sampleIds.add("05fd480d40b1490681f88f9af1dfaf2a");
		sampleIds.add("ac324470ceca0853aad49f3f5ba0e6b4");
		initViews();
		// Runs after initViews so cellSize and the grids exist when response handlers add tiles.
		loadData();
	}

	/**
	 * Needs at least one photo of either kind; local files go as the upload body and server paths
	 * as an encoded field in the same request.
	 */
	private void savePhotos() {
		if(realPaths.isEmpty() && localPaths.isEmpty()){
			ToastUtils.showToast(getApplicationContext(), "请选择照片");
			return;
		}
		List<File> files = new ArrayList<File>();
		if(!localPaths.isEmpty()){
			for (String s : localPaths) {
				files.add(new File(s));
			}
		}
		
		SsImageSubmitBean submitBean = new SsImageSubmitBean();
		submitBean.erealpaths = realPaths;
		
		String submitJson = new com.google.gson.Gson().toJson(submitBean);
		BlPhotoSaveRequestBean photoSaveRequestBean = new BlPhotoSaveRequestBean();
		// realPaths is turned into JSON by Gson, its bytes taken in the platform default charset
		// and Base64-encoded; Base64.DEFAULT also inserts line breaks.
		photoSaveRequestBean.erealpaths = Base64.encodeToString(submitJson.getBytes(),Base64.DEFAULT);
		photoSaveRequestBean.mdetailid = detailId;
		// Each mark uuid is sent only when its kind exists and the uuid is non-empty.
		if(markBean!=null&&markBean.skind!=null&&!TextUtils.isEmpty(markBean.skind.uuid)){
			photoSaveRequestBean.suuid = markBean.skind.uuid;
		}
		if(markBean!=null&&markBean.tkind!=null&&!TextUtils.isEmpty(markBean.tkind.uuid)){
			photoSaveRequestBean.tuuid = markBean.tkind.uuid;
		}
		
		
		// Success is handled in the NewBaseResponseBean handler by matching SHE_PHOTO_SAVE_URL.
		mHttpExecutor.executeUploadRequest(ApiUrls.SHE_PHOTO_SAVE_URL,
				photoSaveRequestBean, files, NewBaseResponseBean.class, this, null);

	}

	private void loadData() {
		/* 获取应用后台服务器上舌象照片列表 */
		mHttpExecutor.executeGetRequest(ApiUrls.SHE_IMG_LIST_URL +"?mdetailid="+detailId, SheImgGetListResponseBean.class,
				this, null);
		// Each response type has its own handler below, both filtered by posterClass.
		mHttpExecutor.executeGetRequest(ApiUrls.SHE_MARK_GET_URL +"?mdetailid="+detailId, SheMarkResponseBean.class,
				this, null);
	}
	
	/***
	 * 从相册中选取照片
	 */
	private void pickImage(String path) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		// The pick result returns to onActivityResult under request code 103.
		startActivityForResult(intent, 103);
	}
	
	private void addLocalPhoto(Bitmap thumbmp){
			// Tags the tile with photoPath so DeleteLocalFileEvent can find it; a tap opens the
			// local viewer with that path, deletable only for "doc" users.
			ImageView thumbView = new ImageView(this);
			thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			thumbView.setPadding(photoMargin, 0, photoMargin, 0);
			ViewGroup.MarginLayoutParams param = new GridLayout.LayoutParams();
			param.width = cellSize;
			param.height = cellSize - photoMargin * 2;
			thumbView.setLayoutParams(param);
			thumbView.setImageBitmap(thumbmp);
			thumbView.setTag(photoPath);
			thumbView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ShePhotoAddActivity.this, ImageViewLocalGestureUI.class);
					intent.putExtra("filepath", (String)v.getTag());
					if ("doc".equals(VisitApp.getCurrentUser().getType())) {
						intent.putExtra("needdelete", true);
					} else {
						intent.putExtra("needdelete", false);
					}
					ShePhotoAddActivity.this.startActivity(intent);
				}
			});
			photoGrid.addView(thumbView);
		
	}

	/**
	 * 调用摄像头拍照
	 */
	private void openCamera(String path) {
		// Returns silently when external storage is not mounted.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		File saveDir = new File(CaptureConfig.captureDir);
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		// The post-increment names captures in turn, e.g. prefix0.jpg then prefix1.jpg.
		String newFileName = CaptureConfig.captureTempName + photoCounter++ + ".jpg";

		// Kept in photoFile so onActivityResult can read the image the camera writes to this Uri.
		photoFile = new File(saveDir, newFileName);
		Uri uri = Uri.fromFile(photoFile);
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent,
				104);
	}
	
	/**
	 * Installs the mark link's click handler even when data is null, then stores markBean and sets
	 * the link text.
	 */
	public void onEventMainThread(final SheMarkResponseBean ea){
		if (ea == null) {
			return;
		}
		if (ea.requestParams.posterClass != ShePhotoAddActivity.class) {
			return;
		}
		if (ea.status != 0) {
			ToastUtils.showToast(this, ea.statusText);
			return;
		}
		// Opening the mark screen needs at least one photo; an empty bean is created when the
		// server sent none.
		markText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(realPaths.isEmpty() && localPaths.isEmpty()){
					ToastUtils.showToast(getApplicationContext(), "请上传舌照");
				}else{
					Intent addMarkIntent = new Intent(ShePhotoAddActivity.this, SheMarkAddActivity.class);
					if (null == ea.data) {
						ea.data = ea.new SheMarkInternalResponseBean();
					}
					addMarkIntent.putExtra("data", ea.data);
					startActivity(addMarkIntent);
				}
			}
		});
		if(ea.data == null){
			return;
		}
		markBean = ea.data;
		if(ea.data.skind!=null&&ea.data.skind.name!=null){
			markText.setText("查看解读");
		}else{
			markText.setText("解读舌照");
		}
		// The tkind check runs last, so its branch decides the final text.
		if(ea.data.tkind!=null&&ea.data.tkind.name!=null){
			markText.setText("查看解读");
		}else{
			markText.setText("解读舌照");
		}
	}
	
	/**
	 * Any posted mark bean replaces markBean, which the next savePhotos reads.
	 */
	public void onEventMainThread(final SheMarkResponseBean.SheMarkInternalResponseBean markBean){
		this.markBean = markBean;
	}
	
	/**
	 * Removes the first tile whose tag equals the path and drops that path from localPaths, then
	 * appends the add tile.
	 */
	public void onEventMainThread(final DeleteLocalFileEvent event){
		if (TextUtils.isEmpty(event.filePath)) {
			return;
		}
		for (int i = 0; i < photoGrid.getChildCount(); ++i) {
			View oldView = photoGrid.getChildAt(i);
			if (event.filePath.equals(oldView.getTag())) {
				photoGrid.removeView(oldView);
				localPaths.remove(event.filePath);
				break;
			}
		}
		photoGrid.addView(addPhotoView);
	}
	
	/**
	 * Removes the first tile tagged with the server path and drops it from realPaths.
	 */
	public void onEventMainThread(final DeletePicEvent event){
		if (TextUtils.isEmpty(event.realPath)) {
			return;
		}
		for (int i = 0; i < photoGrid.getChildCount(); ++i) {
			View oldView = photoGrid.getChildAt(i);
			if (event.realPath.equals(oldView.getTag())) {
				photoGrid.removeView(oldView);
				realPaths.remove(event.realPath);
				break;
			}
		}
	}
	
	/**
	 * 接收从后台加载的舌照信息
	 * @param ea
	 */
	public void onEventMainThread(final SheImgGetListResponseBean ea) {
		if (ea == null) {
			return;
		}
		if (ea.requestParams.posterClass != ShePhotoAddActivity.class) {
			return;
		}
		if (ea.status != 0) {
			ToastUtils.showToast(this, ea.statusText);
			return;
		}
		// An empty list leaves realPaths and the grid unchanged.
		if(ea.data.isEmpty()){
			return;
		}
		FinalBitmap bitmapUtils = VisitApp.getInstance().getBitmapUtils();
		// Cleared first so realPaths matches exactly the paths in this response.
		realPaths.clear();
		for (final SheImgGetListResponseBean.SheImgGetListInternalResponseBean item : ea.data) {
			realPaths.add(item.realpath);
			ImageView thumbView = new ImageView(this);
			thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
			thumbView.setPadding(photoMargin, 0, photoMargin, 0);
			ViewGroup.MarginLayoutParams param = new GridLayout.LayoutParams();
			param.width = cellSize;
			param.height = cellSize - photoMargin * 2;
			thumbView.setLayoutParams(param);
			thumbView.setTag(item.realpath);
			// Server thumbnails are requested at 200x200.
			bitmapUtils.display(thumbView, ApiUrls.IMAGE_URL + "?id=" + item.realpath + "&s=0&w=200&h=200");
			
			thumbView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ImageViewGestureUI.class);
					intent.putExtra("picUrl", item.realpath);
					if ("doc".equals(VisitApp.getCurrentUser().getType())) {
						intent.putExtra("needdelete", true);
					} else {
						intent.putExtra("needdelete", false);
					}
					intent.putExtra("needdelete", true);
					mContext.startActivity(intent);
				}
			});

			photoGrid.addView(thumbView);
		}
	}
	
	/**
	 * Tells invite and save results apart by request URL; failed statuses return with no message.
	 */
	public void onEventMainThread(final NewBaseResponseBean ea){
		if (ea == null) {
			return;
		}
		if (ea.requestParams.posterClass != ShePhotoAddActivity.class) {
			return;
		}
		if (ea.status != 0) {
			return;
		}
		if (ApiUrls.SHE_ADD_INVITE_URL.equals(ea.requestParams.url)) {
			ToastUtils.showToast(getApplicationContext(), "邀请成功！");
			invited = true;
			inviteButton.setEnabled(!invited);
			inviteButton.setText(invited ? "已邀请患者上传舌苔照片" : "邀请患者上传舌苔照片");
		} else if (ApiUrls.SHE_PHOTO_SAVE_URL.equals(ea.requestParams.url)) {
			ToastUtils.showToast(getApplicationContext(), "添加成功");
			// Closes the screen, then posts ModifyQueBlEvent for other subscribers.
			finish();
			EventBus.getDefault().post(new ModifyQueBlEvent());
		}
	}

}
