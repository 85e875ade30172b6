/*
 * Shows a QR code that invites the person scanning it to join the named disease, labelled with the
 * doctor's name, hospital and department from the launching Intent. It follows the same path as
 * the team QR screen: the avatar goes through FinalBitmap, and the QR image comes through
 * Universal Image Loader with a loading dialog around the download. A title-bar save button stores
 * the loaded bitmap in the gallery. Here the QR id is built from the disease key and the doctor's
 * uid, not from the signed-in user.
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

public class QRCodeShowActivity1 extends BaseActivity {
	private ImageView headView;
	private ImageView qrCodeView;
	private TextView nameView, statusView;
	private Bitmap qrBitmap;
	private TextView descView;

	/**
	 * All seven values are taken from Intent extras without checks. Any that are missing and
	 * joined by string concatenation, such as in the status line or description, appear as the
	 * text null.
	 */
	private String diseaseKey, diseaseName, realPath, hospitalName,
			doctorName, doctorUid, departmentName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		realPath = getIntent().getStringExtra("realpath");
		diseaseName = getIntent().getStringExtra("disname");
		diseaseKey = getIntent().getStringExtra("diskey");
		hospitalName = getIntent().getStringExtra("hosname");
		doctorName = getIntent().getStringExtra("docname");
		doctorUid = getIntent().getStringExtra("docuid");
		departmentName = getIntent().getStringExtra("depname");

		setContentView(R.layout.layout_qrcode_show, "病症二维码");

		descView = (TextView) findViewById(R.id.des_tv);
		descView.setText("扫一扫二维码，加入到" + diseaseName + "专病");

		headView = (ImageView) findViewById(R.id.me_iv_myhead);
		qrCodeView = (ImageView) findViewById(R.id.qrcode_iv);
		nameView = (TextView) findViewById(R.id.tv_username);
		statusView = (TextView) findViewById(R.id.tv_status);

		nameView.setText(doctorName);
		statusView.setText(hospitalName + "-" + departmentName);

		FinalBitmap fb = VisitApp.getInstance().getBitmapUtils();
		fb.display(headView, ApiUrls.IMAGE_URL + "?id=" + realPath
				+ "&s=0&w=200&h=200", new BitmapDisplayConfig());

		// The id depends only on the disease and the doctor, so disease key D3 and doctor uid 9
		// give D3-9 for whoever opens the screen.
		String id = diseaseKey + "-" + doctorUid;
		// the QR code is requested at twice the screen width, 1000 if unknown
		int size = VisitApp.screenWidth > 0 ? VisitApp.screenWidth : 1000;
		// This screen sends s=3 where the team screen sends 2. The size follows the same rule, so
		// a 1080-pixel screen asks for size=2160.
		String url = ApiUrls.QRCODE_URL + "?id=" + id + "&s=3&size="
				+ (2 * size);
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				// qrBitmap is assigned only here, and that assignment is what lets the save button
				// act.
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
				ToastUtils.showToast(QRCodeShowActivity1.this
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
				// Until a non-recycled bitmap has been stored, a tap has no effect.
				if (qrBitmap != null && !qrBitmap.isRecycled()) {
					ImageUtils.saveImageToGallery(
							QRCodeShowActivity1.this.getApplicationContext(),
							qrBitmap);
				}
			}
		});
	}
}
