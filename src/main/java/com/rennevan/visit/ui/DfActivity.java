/*
 * Shows a grid of thumbnails for the image ids passed in the "realpaths" extra. Tapping one opens
 * ImageViewGestureUI with that id and with deletion turned off. Each cell's size comes from the
 * screen width, the 20dp padding and the grid's column count. Each image is loaded through
 * mFinalBitmap from the image URL with w=200 and h=200 parameters.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.widget.gridlayout.GridLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 底方
 *
 */
public class DfActivity extends BaseActivity {

	private LinearLayout cardContainer;

	private GridLayout gridLayout;

	private int itemSizePx;
	private int paddingPx;
	private int imageGapPx;

	private List<String> realpaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_df, "底方");

		// The empty list set on the field is replaced by the list the intent carries.
		realpaths = getIntent().getStringArrayListExtra("realpaths");

		cardContainer = (LinearLayout) findViewById(R.id.cardContainer);
		gridLayout = (GridLayout) findViewById(R.id.grid_layout);

		Resources resources = getResources();
		final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		final int screenWidth = displayMetrics.widthPixels;

		gridLayout.removeAllViews();

		paddingPx = DensityUtil.dip2px(this, 20f);
		cardContainer.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
		gridLayout.setDefaultGap(paddingPx);
		imageGapPx = DensityUtil.dip2px(this, 5f);

		// One padding gap per column plus one more is taken from the screen width, and the rest is
		// split evenly. Example: width 1080, padding 60 and 3 columns give (1080 - 240) / 3 = 280
		// px per cell.
		itemSizePx = (screenWidth - paddingPx * (gridLayout.getColumnCount() + 1)) / gridLayout.getColumnCount();
		for (final String path : realpaths) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(imageGapPx, 0, imageGapPx, 0);
			GridLayout.LayoutParams gridParams = new GridLayout.LayoutParams();
			gridParams.width = itemSizePx;
			// Height drops by the two side gaps so the image area stays square. Example: 280 wide
			// with 15 px padding on each side leaves 250, matching a height of 280 - 30.
			gridParams.height = itemSizePx - imageGapPx * 2;
			imageView.setLayoutParams(gridParams);
			imageView.setTag(path);

			String url = ApiUrls.IMAGE_URL;
			mFinalBitmap.display(imageView, url + "?id=" + path + "&s=0&w=200&h=200");
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent picIntent = new Intent(mContext, ImageViewGestureUI.class);
					// The raw id, not the built thumbnail URL, goes to the viewer as picUrl.
					picIntent.putExtra("picUrl", path);
					picIntent.putExtra("needdelete", false);
					mContext.startActivity(picIntent);
				}
			});
			gridLayout.addView(imageView);
		}
	}
}
