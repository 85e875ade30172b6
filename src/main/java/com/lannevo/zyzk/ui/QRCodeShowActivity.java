/*
 * Shows the signed-in user's name, signature and avatar together with a QR code image fetched from
 * the server. A title-bar button saves that QR image to the gallery. The QR load shows a loading
 * dialog when it starts and closes it on completion, cancellation or failure. On success it stores
 * the bitmap in qrBitmap, which is the field the save button reads.
 */
package com.lannevo.zyzk.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.util.ImageUtils;
import com.rennevan.visit.util.ToastUtils;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class QRCodeShowActivity extends BaseActivity {

	private ImageView headImageView;
	private ImageView qrCodeImageView;

	private TextView nameTextView;
	private TextView statusTextView;

	private Bitmap qrBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_qrcode_show, "我的二维码");

		headImageView = (ImageView) findViewById(R.id.me_iv_myhead);
		qrCodeImageView = (ImageView) findViewById(R.id.qrcode_iv);

		nameTextView = (TextView) findViewById(R.id.tv_username);
		statusTextView = (TextView) findViewById(R.id.tv_status);

		nameTextView.setText(VisitApp.currentUser.getName());
		statusTextView.setText(VisitApp.currentUser.getSign());

		FinalBitmap ba = VisitApp.getInstance().getBitmapUtils();
		String mImgUrl = "";
		mImgUrl = ApiUrls.IMAGE_URL;
		String realPath = VisitApp.currentUser.getRealpath();
		// The avatar is requested as a 200 by 200 image identified by the user's realpath.
		mImgUrl = mImgUrl + "?id=" + realPath + "&s=0&w=200&h=200";
		ba.display(headImageView, mImgUrl, new BitmapDisplayConfig());

		int size = VisitApp.screenWidth;
		// A screen width of zero or less falls back to 1000 so that the request size stays
		// positive.
		if (VisitApp.screenWidth <= 0) {
			size = 1000;
		}

		// Requests an image twice the base size. For example, a 720 px screen asks for size=1440,
		// and the fallback asks for size=2000.
		String qrCodeUrl = ApiUrls.QRCODE_URL + "?id=" + VisitApp.currentUser.getUuid() + "&s=1&size=" + size * 2;
		ImageLoader.getInstance().loadImage(qrCodeUrl, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				closeLoadingDialog();
				qrBitmap = loadedImage;
				qrCodeImageView.setImageBitmap(qrBitmap);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				super.onLoadingCancelled(imageUri, view);
				closeLoadingDialog();
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				closeLoadingDialog();
				// On failure qrBitmap stays null, so the save button later does nothing.
				ToastUtils.showToast(getApplicationContext(), "二维码生成失败,请检查网络");
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
				showLoadingDialog();
			}
		});

		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setText("保存");
		title_right_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping before the image has loaded, or after the bitmap was recycled, is
				// ignored instead of saving an empty image.
				if (qrBitmap != null && !qrBitmap.isRecycled()) {
					ImageUtils.saveImageToGallery(getApplicationContext(), qrBitmap);
				}
			}
		});
	}
}
