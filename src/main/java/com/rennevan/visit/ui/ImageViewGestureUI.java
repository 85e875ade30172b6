/*
 * Displays one remote image in a pinch-zoom GestureImageView that is added to the layout at
 * runtime. The "picUrl" extra is used as-is when it starts with "http"; otherwise it is treated as
 * an id on ApiUrls.IMAGE_URL. Universal Image Loader fetches the image with memory caching and
 * exact scaling. A loading dialog opens when loading starts and closes on completion, failure or
 * cancel. When "needdelete" is true, the delete button posts a DeletePicEvent and closes the
 * screen.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.polites.android.GestureImageView;
import com.rennevan.visit.eventbus.DeletePicEvent;

import de.greenrobot.event.EventBus;

public class ImageViewGestureUI extends BaseActivity {

	protected GestureImageView imageView;
	private String picUrl = "";
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	private TextView deleteTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagelayout);
		mContext = this;
		Intent intent = getIntent();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		picUrl = intent.getStringExtra("picUrl");
		// A missing or empty picUrl returns early, which leaves an empty layout with the delete
		// button still hidden.
		if (TextUtils.isEmpty(picUrl)) {
			return;
		}
		StringBuilder imageUrl = new StringBuilder();
		
		if (picUrl.startsWith("http")) {
			imageUrl.append(picUrl);
		}else {
			// For example, picUrl "abc" becomes IMAGE_URL + "?id=abc".
			imageUrl.append(ApiUrls.IMAGE_URL).append("?id=").append(picUrl);
		}
		imageView = new GestureImageView(this);
		imageView.setLayoutParams(params);
		ViewGroup layout = (ViewGroup)findViewById(R.id.layout);
		layout.addView(imageView);
		// ImageLoader is a process-wide singleton, and it is configured here with default settings
		// before the first displayImage call.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		DisplayImageOptions.Builder displayBuilder = new DisplayImageOptions.Builder();
		displayBuilder.cacheInMemory();
		displayBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
		displayOptions = displayBuilder.build();
		imageLoader.displayImage(imageUrl.toString(), imageView, displayOptions,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						showLoadingDialog();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						closeLoadingDialog();
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// Failure and cancel close the dialog too, so it cannot stay open when no
						// image arrives.
						closeLoadingDialog();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						closeLoadingDialog();
					}
				});
		deleteTextView = (TextView) findViewById(R.id.delete_tv);
		boolean needDelete = intent.getBooleanExtra("needdelete", false);
		if (needDelete) {
			deleteTextView.setVisibility(View.VISIBLE);
			deleteTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DeletePicEvent event = new DeletePicEvent();
					// The event carries the raw extra, not the built URL, so receivers can match
					// it against the value they passed in.
					event.realPath = picUrl;
					EventBus.getDefault().post(event);
					finish();
				}
			});
		}
	}
}
