/*
 * Shows an image file from the "filepath" extra in a pinch-zoom view. The file is decoded on a
 * background thread, and the bitmap is handed to the main thread through a Handler. An optional
 * delete button posts a DeleteLocalFileEvent with the path and finishes. The decoded bitmap is
 * kept in a field so onDestroy can recycle it.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.polites.android.GestureImageView;
import com.rennevan.visit.eventbus.DeleteLocalFileEvent;

import de.greenrobot.event.EventBus;

public class ImageViewLocalGestureUI extends BaseActivity {

	protected GestureImageView imageView;
	private String filePath;
	private Bitmap bitmap;
	private TextView deleteTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagelayout);
		mContext = this;
		Intent intent = getIntent();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		filePath = intent.getStringExtra("filepath");
		imageView = new GestureImageView(this);
		imageView.setLayoutParams(params);
		ViewGroup layout = (ViewGroup) findViewById(R.id.layout);
		layout.addView(imageView);

		deleteTextView = (TextView) findViewById(R.id.delete_tv);
		boolean needDelete = intent.getBooleanExtra("needdelete", false);
		if (needDelete) {
			deleteTextView.setVisibility(View.VISIBLE);
			deleteTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DeleteLocalFileEvent event = new DeleteLocalFileEvent();
					event.filePath = filePath;
					EventBus.getDefault().post(event);
					finish();
				}
			});
		}

		showLoadingDialog();
		// The Handler is created on the main thread in onCreate, so runnables posted to it run
		// where views may be touched.
		final Handler handler = new Handler();
		// decode the file off the main thread, then show it on the main thread
		Thread downImageThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// decodeFile returns null when the file is missing or cannot be decoded. The view
				// then gets a null bitmap, and the dialog still closes.
				bitmap = BitmapFactory.decodeFile(filePath);
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(bitmap);
						closeLoadingDialog();
					}
				});
			}
		});
		downImageThread.start();
	}

	@Override
	protected void onDestroy() {
		// Recycles only a bitmap that was decoded and has not already been recycled.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		super.onDestroy();
	}
}
