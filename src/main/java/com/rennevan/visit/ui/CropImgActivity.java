/*
 * Lets the user crop a local picture into an avatar, upload it and update the cached user record.
 * onCreate reads the path from the "url" extra and takes the rotation from EXIF. It decodes a copy
 * sized down to the screen and hands it, with the rotation, to the crop view, adding the overlay
 * later through post. The title-bar right button saves the crop view's drawing as a PNG and
 * uploads it. The upload reply triggers a user-info request, whose reply updates the image path
 * and name in the local cache, posts ChangeAvatarEvent and closes the screen.
 */
package com.rennevan.visit.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import app.constants.CaptureConfig;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.eventbus.ChangeAvatarEvent;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.UserInfoResponseBean;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.util.BitmapFileUtils;
import com.rennevan.visit.widget.CropView;
import com.rennevan.visit.widget.CropOverlay;
import com.rennevan.visit.widget.RotatedBitmap;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 头像裁剪
 * 
 */
public class CropImgActivity extends BaseActivity implements View.OnClickListener {

	/*
	 * 裁剪需要的工具类
	 */
	private CropOverlay cropHelper;
	private CropView cropView;

	private String imagePath;
	private int screenWidth;
	private int screenHeight;
	private Bitmap sourceBitmap;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (cropView.getLayerItem() != null) {
				cropView.getLayerItem().setHighlight(false);
				throw null;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_right_tv_base:
			// 保存裁剪图片
			Bitmap bitmap = cropView.getDrawCache();
			// The saved file name and the path built below both come from CaptureConfig, so the
			// upload reads back the PNG just written.
			BitmapFileUtils.savePngToDir(bitmap, CaptureConfig.captureFileName);

			String url = CaptureConfig.captureDir + CaptureConfig.captureFileName;
			File file = new File(url);
			// The upload result comes back through onEventMainThread(NewBaseResponseBean), which
			// checks for this URL.
			mHttpExecutor.executeUploadRequest(ApiUrls.UPLOAD_AVATAR_URL, null, file, NewBaseResponseBean.class, this, null);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.crop_img, "头像裁剪");

		cropView = (CropView) findViewById(R.id.cropview);
		title_right_tv.setText("完成");
		title_right_tv.setOnClickListener(this);

		LayoutInflater.from(this);

		Rect rect = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		imagePath = this.getIntent().getStringExtra("url");

		FileInputStream fis = null;
		// Stays 0 when the EXIF orientation is absent or is not one of the three rotations. A
		// missing tag gives null, which parseInt rejects, and the inner catch absorbs that.
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(imagePath);
			String exifOrientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

			try {
				int orientation = Integer.parseInt(exifOrientation);
				if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
					degree = 180;
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
					degree = 90;
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
					degree = 270;
				}
			} catch (Exception e) {
			}
			fis = new FileInputStream(imagePath);
			// Screen width and height are the decode target, so large photos are sampled down
			// toward display size. An exception anywhere in this block is caught and leaves
			// sourceBitmap null when it reaches setRotateBitmap.
			sourceBitmap = decodeSampledBitmap(fis.getFD(), screenWidth, screenHeight, false);
		} catch (Exception e) {
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
				}
		}
		cropView.setRotateBitmap(new RotatedBitmap(sourceBitmap, degree), true);
		cropView.setHandler(handler);
		// post defers building CropOverlay to the view's message queue, so it runs after onCreate
		// returns.
		cropView.post(new Runnable() {
			@Override
			public void run() {
				cropHelper = new CropOverlay(cropView);
				cropHelper.initPaints();
				cropView.addOverlay(cropHelper);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		cropView.setImageBitmap(null);

	}

	public void onEventMainThread(NewBaseResponseBean ev) {
		if (ev == null)
			return;
		if (ev.requestParams.posterClass != CropImgActivity.class)
			return;

		if (ev.status != 0)
			return;

		// Only the avatar upload goes on from here; other successful NewBaseResponseBean replies
		// for this screen are ignored.
		if (!ApiUrls.UPLOAD_AVATAR_URL.equals(ev.requestParams.url))
			return;

		// 设置头像
		String url = ApiUrls.USER_INFO_URL + "?uid=" + VisitApp.getCurrentUser().getUid();
		// Fetches fresh user info for the current uid. The reply goes to
		// onEventMainThread(UserInfoResponseBean), which saves the new image path.
		mHttpExecutor.executeGetRequest(url, UserInfoResponseBean.class, CropImgActivity.this, null);
	}

	/**
	 * 读取文件
	 */
	public Bitmap decodeSampledBitmap(FileDescriptor fd, int reqW, int reqH, boolean highquality) {
		// Decodes in two passes. The first, with inJustDecodeBounds, fills only outWidth and
		// outHeight, which computeSampleSize turns into a sampling factor. A zero reqW or reqH
		// skips sampling, so the image decodes at full size.
		final BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;

		BitmapFactory.decodeFileDescriptor(fd, null, op);
		if (reqW != 0 && reqH != 0) {
			op.inSampleSize = computeSampleSize(op, reqW, reqH);
		}
		// RGB_565 stores two bytes per pixel instead of four, halving the bitmap's memory.
		op.inPreferredConfig = Bitmap.Config.RGB_565;
		op.inJustDecodeBounds = false;

		Bitmap bitmap = null;
		// On OutOfMemoryError the sample size grows by one and the decode is retried on the same
		// descriptor. The loop ends only when a decode returns without that error.
		while (true) {
			try {
				bitmap = BitmapFactory.decodeFileDescriptor(fd, null, op);
			} catch (OutOfMemoryError e) {
				op.inSampleSize++;
				continue;
			}
			break;

		}
		return bitmap;
	}

	/**
	 * sample an Image from a picture
	 */
	public int computeSampleSize(BitmapFactory.Options op, int reqW, int reqH) {
		// Sampling starts only when either side exceeds the target. Example: a 4000x3000 image
		// against 1080x1920 gives w = ceil(3.70) = 4 and h = ceil(1.5625) = 2, so sampleSize = 1 +
		// 4 = 5. An image within the target keeps 1.
		int sampleSize = 1;
		if (op.outWidth > reqW || op.outHeight > reqH) {
			final int w = (int) Math.ceil((double) op.outWidth / (double) reqW);
			final int h = (int) Math.ceil((double) op.outHeight / (double) reqH);
			sampleSize = 1 + Math.max(w, h);
		}
		return sampleSize;
	}

	// 修改用户头像回调
	public void onEventMainThread(UserInfoResponseBean ev) {
		if (ev == null)
			return;
		if (ev.requestParams.posterClass != CropImgActivity.class)
			return;

		if (ev.status != 0)
			return;

		UserInfoResponseBean.UserInfoInternBean info = ev.data;

		// 把用户数据存入数据库
		DataCacheManager.getInstance(this).clearTableDataCache(UserInfo.class);
		UserInfo userinfo = VisitApp.getCurrentUser();
		userinfo.setRealpath(info.realpath);
		userinfo.setName(info.name);
		DataCacheManager.getInstance(this).saveUserInfo(userinfo);

		Toast.makeText(mContext, "设置头像成功", Toast.LENGTH_LONG).show();
		// Other subscribers learn of the avatar change through ChangeAvatarEvent before this
		// screen finishes.
		EventBus.getDefault().post(new ChangeAvatarEvent());
		this.finish();
	}

}
