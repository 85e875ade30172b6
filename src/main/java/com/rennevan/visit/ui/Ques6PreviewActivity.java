/*
 * Lets the user gather photos for one order, show them in a grid and save them to the server. On
 * start it builds the photo grid with an add tile, fills a second grid with four fixed sample
 * images, and requests the order's already-uploaded images. List responses, delete events and save
 * results arrive through the onEventMainThread overloads, which keep localPaths and remotePaths in
 * step with the grid views by matching view tags. New photos come from the album (request 103) or
 * the camera (request 104) through onActivityResult. A successful save closes the screen and posts
 * ModifyQue6Event.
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
import com.rennevan.visit.eventbus.ModifyQue6Event;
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

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 预览页面
 */
public class Ques6PreviewActivity extends BaseActivity implements OnClickListener {

	/**
	 * Created by the add tile's click handler; onClick(View) dereferences it, so the dialog must
	 * exist before its album, camera or cancel buttons fire.
	 */
	private CameraOptionsDialog photoDialog;

	String picPath; // 本次拍摄／选择的图片的路径
	/**
	 * Set by openCamera before the capture intent starts; the 104 branch of onActivityResult reads
	 * this same file back, so it must not change until the camera returns.
	 */
	File photoFile; // 调用系统摄影程序保存图片

	private Button previousButton;
	private Button nextButton;

	private String oid; // 订单ID

	private LinearLayout topContainer;
	private GridLayout picGrid;
	ImageView addButton;

	private int innerGap;
	private int outerGap;
	private int itemSize;

	private int photoCounter;

	private LinearLayout bottomContainer;
	private GridLayout bottomGrid;

	/**
	 * Paths of photos picked or taken here and not yet uploaded; each path is also the tag of its
	 * grid view, so a DeleteLocalFileEvent can remove both.
	 */
	private List<String> localPaths = new ArrayList<String>();
	/**
	 * Server realpath values of already-uploaded images, sent back on save as the images to keep;
	 * a DeletePicEvent drops an entry and its view.
	 */
	private List<String> remotePaths = new ArrayList<String>();

	/**
	 * Ids of the sample pictures for the bottom grid; filled in onCreate before initViews builds
	 * views from them.
	 */
	private List<String> defaultImageIds = new ArrayList<String>();

	private void initViews() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;

		topContainer = (LinearLayout) findViewById(R.id.cardContainer1);
		picGrid = (GridLayout) findViewById(R.id.grid_layout1);

		outerGap = DensityUtil.dip2px(this, 20);
		innerGap = DensityUtil.dip2px(this, 5);
		// Splits the width among the columns after one outer gap per column plus one, e.g. 1080 px
		// wide, 3 columns, 60 px gap: (1080 - 60*4) / 3 = 280 px per tile.
		itemSize = (screenWidth - outerGap * (picGrid.getColumnCount() + 1)) / picGrid.getColumnCount();

		GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
		lp.width = itemSize;
		// Height subtracts both side paddings so the drawable area is square: with innerGap 15 px
		// a 280 px tile is 250 by 250 inside.
		lp.height = itemSize - innerGap * 2;

		// Drops views inflated from the layout so the add tile is the first child and later photos
		// are appended after it.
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
				// The dialog's buttons report to this activity's onClick(View), which dispatches
				// album, camera and cancel by view id.
				if (photoDialog == null) {
					photoDialog = new CameraOptionsDialog(Ques6PreviewActivity.this);
					photoDialog.setButtonListeners("", Ques6PreviewActivity.this);
				} else {
					photoDialog.show();
				}
			}
		});
		picGrid.addView(addButton);

		nextButton = (Button) findViewById(R.id.btn_next);
		// On this screen the next button saves rather than advancing, and the previous button is
		// hidden.
		nextButton.setText("保存");
		previousButton = (Button) findViewById(R.id.btn_previous);
		previousButton.setVisibility(View.GONE);

		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submitPhotos();
			}
		});
		previousButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Ques6PreviewActivity.this.finish();
			}
		});

		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setText("6/7");

		bottomContainer = (LinearLayout) findViewById(R.id.cardContainer2);
		bottomGrid = (GridLayout) findViewById(R.id.grid_layout2);

		int smallGap = DensityUtil.dip2px(this, 1);

		bottomContainer.setPadding(smallGap, smallGap, smallGap, smallGap);
		bottomGrid.setDefaultGap(smallGap);

		// Same width split as itemSize, using the 1 dp gap for both the container padding and the
		// spacing.
		int bottomItemSize = (screenWidth - smallGap * (bottomGrid.getColumnCount() + 1)) / bottomGrid.getColumnCount();

		FinalBitmap fb = VisitApp.getInstance().getBitmapUtils(); // 异步加载图片

		for (final String imageId : defaultImageIds) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ScaleType.FIT_XY);
			iv.setPadding(innerGap, 0, innerGap, 0);

			GridLayout.LayoutParams p = new GridLayout.LayoutParams();
			p.width = bottomItemSize;
			p.height = bottomItemSize - innerGap * 2;

			iv.setLayoutParams(p);

			// The tag is the image id; the shared FinalBitmap loader fills the view asynchronously
			// with a 150 by 150 thumbnail.
			iv.setTag(imageId);
			fb.display(iv, ApiUrls.IMAGE_URL + "?id=" + imageId + "&s=0&w=150&h=150");

			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the zoomable viewer for this sample image by id, with the delete flag
					// set.
					Intent intent = new Intent(mContext, ImageViewGestureUI.class);
					intent.putExtra("picUrl", imageId);

					boolean needDelete;
					if ("doc".equals(VisitApp.getCurrentUser().getType())) { // 用户类型为 doc 时可以删除
						needDelete = true;
					} else {
						needDelete = false;
					}

					/*
					 * 默认显示图片页面的删除按钮
					 */
					intent.putExtra("needdelete", true);

					mContext.startActivity(intent);
				}
			});

			bottomGrid.addView(iv);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker or capture leaves the grid and both lists untouched.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		try {
			// Blocks the calling thread for 200 ms before the file is read; an interrupt only
			// prints the trace and processing continues.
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
				// Resolves the content Uri to a file path; if that fails, bitmap stays null,
				// nothing is added to localPaths, and addLocalPhotoView still runs.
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
			// The camera wrote into photoFile through EXTRA_OUTPUT, so the result intent is not
			// read here.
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

		setContentView(R.layout.layout_ques6, "面照");
		getIntent().getStringExtra("docuid");
		oid = getIntent().getStringExtra("oid");

		defaultImageIds.add("d5cbb401173609ed3460ef6f798eb286");
		defaultImageIds.add("6f370e650e0fc69b0921a7aff5e8d29d");
		defaultImageIds.add("24e5428b415eafc7ba7db1f9e2ebc587");
		defaultImageIds.add("b887462d04077a08c6e9e838b55dd97d");

		// initViews must run first: it sets itemSize, innerGap and the add tile that the list
		// response and later additions rely on.
		initViews();

		// The result arrives later through onEventMainThread(SheImgGetListResponseBean).
		loadRemotePhotos();
	}

	public void onEventMainThread(SheImgGetListResponseBean responseBean) {
		if (responseBean == null) {
			return;
		}

		RequestParams requestParams = responseBean.requestParams;

		// List responses for every screen travel on the same bus, so ones posted by another class
		// are ignored.
		if (requestParams.posterClass != Ques6PreviewActivity.class) {
			return;
		}

		if (responseBean.status != 0) {
			ToastUtils.showToast(this, responseBean.statusText);
			return;
		}

		List<SheImgGetListInternalResponseBean> data = responseBean.data;
		// An empty list returns before remotePaths is cleared, so earlier entries stay.
		if (data.isEmpty()) {
			return;
		}

		FinalBitmap fb = VisitApp.getInstance().getBitmapUtils(); // 异步加载图片
		remotePaths.clear();

		for (final SheImgGetListInternalResponseBean item : data) {
			// Each remote image is tagged with its realpath, the key a DeletePicEvent is matched
			// against.
			remotePaths.add(item.realpath);

			ImageView iv = new ImageView(this);
			iv.setScaleType(ScaleType.FIT_XY);
			iv.setPadding(innerGap, 0, innerGap, 0);

			GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
			lp.width = itemSize;
			lp.height = itemSize - innerGap * 2;

			iv.setLayoutParams(lp);

			iv.setTag(item.realpath);
			// Remote thumbnails are requested at 200 by 200, larger than the 150 used for the
			// samples.
			fb.display(iv, ApiUrls.IMAGE_URL + "?id=" + item.realpath + "&s=0&w=200&h=200");

			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ImageViewGestureUI.class);
					intent.putExtra("picUrl", item.realpath);

					/**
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
		// With nothing local and nothing remote, a toast asks for a photo and no request is sent.
		if (remotePaths.isEmpty() && localPaths.isEmpty()) {
			ToastUtils.showToast(getApplicationContext(), "请选择照片");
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
		String jsonString = new com.google.gson.Gson().toJson(imageSubmitBean);

		Ques5SaveRequestBean requestBean = new Ques5SaveRequestBean();
		// The Gson JSON of the kept remote paths is Base64 encoded with the DEFAULT flag, which
		// inserts line breaks, and sent with oid; the files list carries only new local photos.
		requestBean.erealpaths = Base64.encodeToString(jsonString.getBytes(), Base64.DEFAULT);
		requestBean.oid = oid;

		// The answer arrives through onEventMainThread(NewBaseResponseBean), which tells it apart
		// by the save URL.
		mHttpExecutor.executeUploadRequest(ApiUrls.QUES6_SAVE_URL, requestBean, files, NewBaseResponseBean.class, this, null);
	}

	/**
	 * 从服务器请求已上传的图片
	 */
	private void loadRemotePhotos() {
		// oid comes from the launching intent; the reply is parsed as a SheImgGetListResponseBean.
		String url = ApiUrls.QUES6_IMAGE_LIST_URL + "?oid=" + oid;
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
		// Request code 103 routes the result to the album branch of onActivityResult.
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
		// picPath is the path set just before this call, so the tag matches the entry just added
		// to localPaths.
		iv.setTag(picPath);

		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Ques6PreviewActivity.this, ImageViewLocalGestureUI.class);
				// The tag is read instead of picPath because picPath moves on with each later
				// photo.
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

		// Creates the capture directory if it is absent.
		File file = new File(CaptureConfig.captureDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// photoCounter gives each capture in this activity instance a new name, e.g.
		// captureTempName followed by 0.jpg, then 1.jpg.
		String fileName = CaptureConfig.captureTempName + photoCounter++ + ".jpg";
		photoFile = new File(file, fileName);

		Uri photoUri = Uri.fromFile(photoFile);
		Intent it = new Intent();
		it.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		it.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		// Request code 104 routes the result to the camera branch of onActivityResult.
		startActivityForResult(it, 104);
	}

	/*
	 * 收到本地图片删除事件，从列表中移除
	 */
	public void onEventMainThread(DeleteLocalFileEvent event) {
		if (TextUtils.isEmpty(event.filePath)) {
			return;
		}

		// Only the first view whose tag equals the path is removed; the add tile has no tag, so it
		// never matches.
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

		// Ignores responses for other screens, failed statuses and any request other than the
		// save.
		RequestParams requestParams = responseBean.requestParams;

		if (requestParams.posterClass != Ques6PreviewActivity.class) {
			return;
		}

		if (responseBean.status != 0) {
			return;
		}

		if (!(ApiUrls.QUES6_SAVE_URL.equals(requestParams.url))) {
			return;
		}

		// After a successful save the screen closes and ModifyQue6Event is posted for subscribers.
		finish();
		EventBus.getDefault().post(new ModifyQue6Event());
	}
}
