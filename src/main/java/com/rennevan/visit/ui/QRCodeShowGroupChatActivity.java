/*
 * Shows a group chat's QR code with the group name and owner name from the launching Intent.
 * Unlike the team and disease QR screens, both the avatar and the QR code are keyed by the group
 * id alone, and no user id goes into the code. The download reports through a Universal Image
 * Loader listener, which toggles a loading dialog and keeps the result for the title-bar save
 * button.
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

public class QRCodeShowGroupChatActivity extends BaseActivity {
	private ImageView headView;
	private ImageView qrCodeView;
	private TextView nameView, statusView;
	private Bitmap qrBitmap;
	private TextView descView;

	/**
	 * groupId comes from the extra named sid and is used unchanged in both image URLs.
	 */
	private String groupId, groupName, masterName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		masterName = getIntent().getStringExtra("mname");
		groupId = getIntent().getStringExtra("sid");
		groupName = getIntent().getStringExtra("groupname");

		setContentView(R.layout.layout_qrcode_show, "群聊二维码");

		descView = (TextView) findViewById(R.id.des_tv);
		descView.setText("扫一扫二维码，可以快速加入群聊");

		headView = (ImageView) findViewById(R.id.me_iv_myhead);
		qrCodeView = (ImageView) findViewById(R.id.qrcode_iv);
		nameView = (TextView) findViewById(R.id.tv_username);
		statusView = (TextView) findViewById(R.id.tv_status);

		nameView.setText(groupName);
		statusView.setText("群主：" + masterName);

		FinalBitmap fb = VisitApp.getInstance().getBitmapUtils();
		// The avatar is requested at 100x100 with s=3, while the other QR screens ask for 200x200
		// with s=0.
		fb.display(headView, ApiUrls.IMAGE_URL + "?id=" + groupId
				+ "&s=3&w=100&h=100", new BitmapDisplayConfig());

		// the QR code is requested at twice the screen width, 1000 if unknown
		int size = VisitApp.screenWidth > 0 ? VisitApp.screenWidth : 1000;
		// With screenWidth 480 the request asks for size=960; with a width of 0 or less it asks
		// for 2000.
		String url = ApiUrls.QRCODE_URL + "?id=" + groupId + "&s=4&size="
				+ (2 * size);

		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				closeLoadingDialog();

				// Keeping the bitmap in the field lets the later save click work; the ImageView
				// shows the same object.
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
				ToastUtils.showToast(QRCodeShowGroupChatActivity.this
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
				// Nothing happens on a tap until a non-recycled bitmap has been stored.
				if (qrBitmap != null && !qrBitmap.isRecycled()) {
					ImageUtils.saveImageToGallery(
							QRCodeShowGroupChatActivity.this
									.getApplicationContext(), qrBitmap);
				}
			}
		});
	}
}
