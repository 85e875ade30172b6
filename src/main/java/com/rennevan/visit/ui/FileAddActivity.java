/*
 * Read-only case overview: for the mdetailid passed in the intent, it requests the case's image
 * list and its zhusu text, both by GET. Each reply arrives as a bus event filtered by posterClass.
 * The text fills contentText, and each image becomes a tile in imageGrid, sized from the
 * columnWidth that initViews computes. Tapping a tile opens ImageViewGestureUI for that image with
 * deletion turned off.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.responseBean.SheImgGetListResponseBean;
import com.rennevan.visit.http.responseBean.SheImgGetListResponseBean.SheImgGetListInternalResponseBean;
import com.rennevan.visit.http.responseBean.ZhusuGetResponseBean;
import com.rennevan.visit.http.responseBean.ZhusuGetResponseBean.ZhusuGetInternalResponseBean;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.util.ToastUtils;
import com.rennevan.visit.widget.gridlayout.GridLayout;
import com.rennevan.visit.widget.gridlayout.GridLayout.LayoutParams;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class FileAddActivity extends BaseActivity {

	private TextView contentText;
	private LinearLayout cardContainer;
	private GridLayout imageGrid;
	private int padding;
	private int gap;
	private int columnWidth;

	/**
	 * Case detail id from the "mdetailid" extra; it is 0 when the extra is missing and is sent
	 * as-is in both queries.
	 */
	private int detailId;

	private void loadImages() {
		mHttpExecutor.executeGetRequest(ApiUrls.SHE_IMG_LIST_URL + "?mdetailid=" + detailId, SheImgGetListResponseBean.class, this, null);
	}

	private void initViews() {
		contentText = (TextView) findViewById(R.id.tv_content_que2);

		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		cardContainer = (LinearLayout) findViewById(R.id.cardContainer1);
		imageGrid = (GridLayout) findViewById(R.id.grid_layout1);

		cardContainer = (LinearLayout) findViewById(R.id.cardContainer2);
		imageGrid = (GridLayout) findViewById(R.id.grid_layout2);

		// 左右边距
		padding = DensityUtil.dip2px(this, 20.0F);
		gap = DensityUtil.dip2px(this, 5.0F);
		// Splits the screen width into equal columns after taking out one padding for each gap and
		// each edge; e.g. width 1080, padding 60 and 3 columns give (1080 - 240) / 3 = 280.
		columnWidth = (screenWidth - padding * (imageGrid.getColumnCount() + 1)) / imageGrid.getColumnCount();

		imageGrid.removeAllViews();
		cardContainer.setPadding(padding, padding, padding, padding);
		imageGrid.setDefaultGap(padding);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_file_add, "病例总览");
		initViews();
		// Must be read before loadImages and the zhusu request below, since both put detailId in
		// the URL.
		detailId = getIntent().getIntExtra("mdetailid", 0);
		loadImages();

		mHttpExecutor.executeGetRequest(ApiUrls.ZHUSU_GET_URL + "?mdetailid=" + detailId, ZhusuGetResponseBean.class, this, null);
	}

	public void onEventMainThread(ZhusuGetResponseBean responseBean) {
		if (responseBean == null || responseBean.requestParams.posterClass != FileAddActivity.class) {
			return;
		}

		if (responseBean.status != 0) {
			return;
		}

		ZhusuGetInternalResponseBean zhusuGetInternalResponseBean = responseBean.data;
		if (zhusuGetInternalResponseBean == null) {
			return;
		}

		// 兼容为空的情况
		if (responseBean.data != null && !TextUtils.isEmpty(responseBean.data.zhusu)) {
			contentText.setText(responseBean.data.zhusu);
		}
	}

	public void onEventMainThread(SheImgGetListResponseBean responseBean) {
		if (responseBean == null || responseBean.requestParams.posterClass != FileAddActivity.class) {
			return;
		}

		// A failed image list shows the server's statusText, while a failed zhusu reply is ignored
		// without any message.
		if (responseBean.status != 0) {
			ToastUtils.showToast(FileAddActivity.this, responseBean.statusText);
			return;
		}

		List<SheImgGetListInternalResponseBean> list = responseBean.data;
		if (list.isEmpty()) {
			return;
		}

		FinalBitmap finalBitmap = VisitApp.getInstance().getBitmapUtils();
		for (final SheImgGetListInternalResponseBean item : list) {
			ImageView mImageview = new ImageView(this);
			mImageview.setScaleType(ScaleType.FIT_XY);
			mImageview.setPadding(gap, 0, gap, 0);
			LayoutParams params = new LayoutParams();
			params.width = columnWidth;
			// Height is the width less both side paddings, e.g. 280 - 2 * 15 = 250 when gap is 15.
			params.height = params.width - gap * 2;
			mImageview.setLayoutParams(params);
			// The tag holds the image's realpath, the same id sent to IMAGE_URL and passed to the
			// viewer.
			mImageview.setTag(item.realpath);
			// Asks IMAGE_URL for a 200 by 200 version of the image and lets FinalBitmap load it
			// into the view.
			finalBitmap.display(mImageview, ApiUrls.IMAGE_URL + "?id=" + item.realpath + "&s=0&w=200&h=200");
			mImageview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ImageViewGestureUI.class);
					intent.putExtra("picUrl", item.realpath);
					intent.putExtra("needdelete", false);
					mContext.startActivity(intent);
				}
			});
			imageGrid.addView(mImageview);
		}
	}
}
