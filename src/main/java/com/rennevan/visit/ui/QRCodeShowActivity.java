/*
 * Shows a team's QR code for the current user, with the team avatar, name and team key read from
 * the launching Intent. The avatar is displayed through the app's FinalBitmap instance. The QR
 * image is fetched with Universal Image Loader, whose callbacks open and close a loading dialog
 * and keep the loaded bitmap in qrBitmap. The title bar's right text becomes a save button that
 * writes that bitmap to the gallery once it is there.
 */
package com.rennevan.visit.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.util.ImageUtils;
import com.rennevan.visit.util.ToastUtils;

import common.http.api.config.ApiUrls;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class QRCodeShowActivity extends BaseActivity {
	private String teamName, teamKey, realPath;
	private ImageView headView;
	private ImageView qrCodeView;
	private TextView nameView, statusView;
	/**
	 * Null until the QR download completes; the save click checks it before use.
	 */
	private Bitmap qrBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		teamName = getIntent().getStringExtra("teamname");
		teamKey = getIntent().getStringExtra("tkey");
		realPath = getIntent().getStringExtra("realpath");
		setContentView(R.layout.layout_qrcode_show, "团队二维码");

		headView = (ImageView) findViewById(R.id.me_iv_myhead);
		qrCodeView = (ImageView) findViewById(R.id.qrcode_iv);
		nameView = (TextView) findViewById(R.id.tv_username);
		statusView = (TextView) findViewById(R.id.tv_status);

		nameView.setText(teamName);
		statusView.setText("团队号：" + teamKey);

		FinalBitmap fb = VisitApp.getInstance().getBitmapUtils();
		fb.display(headView, ApiUrls.IMAGE_URL + "?id=" + realPath
				+ "&s=0&w=200&h=200", new BitmapDisplayConfig());

		// The QR id joins the team key and the signed-in user's uid with a hyphen, so key T7 and
		// uid 42 give T7-42.
		String id = teamKey + "-" + VisitApp.getCurrentUser().getUid();
		// the QR code is requested at twice the screen width, 1000 if unknown
		int size = VisitApp.screenWidth > 0 ? VisitApp.screenWidth : 1000;
		// On a 720-pixel-wide screen the URL carries size=1440; when screenWidth is 0 the fallback
		// makes it size=2000.
		String url = ApiUrls.QRCODE_URL + "?id=" + id + "&s=2&size="
				+ (2 * size);
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				// The complete, cancelled and failed callbacks all close the dialog opened in
				// onLoadingStarted, so none of these outcomes leaves it on screen.
				closeLoadingDialog();

				qrBitmap = loadedImage;
				qrCodeView.setImageBitmap(qrBitmap);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				super.onLoadingCancelled(imageUri, view);
				closeLoadingDialog();
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				closeLoadingDialog();
				ToastUtils.showToast(QRCodeShowActivity.this
						.getApplicationContext(), "二维码生成失败,请检查网络");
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
			public void onClick(View arg0) {
				// A tap before the download finishes, or after the bitmap has been recycled, does
				// nothing.
				if (qrBitmap != null && !qrBitmap.isRecycled()) {
					ImageUtils.saveImageToGallery(
							QRCodeShowActivity.this.getApplicationContext(),
							qrBitmap);
				}
			}
		});
	}
}
