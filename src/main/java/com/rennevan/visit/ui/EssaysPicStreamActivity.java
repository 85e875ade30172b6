/*
 * Requests the photo-wall list in onCreate and, when a successful response posted by this class
 * arrives, rebuilds a two-column grid with one cell per entry. Each cell shows the entry's first
 * image, fetched from the image endpoint at a size chosen by the entry count, together with its
 * day and year, month and week labels. Tapping a cell opens a gesture viewer over all images of
 * that entry.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.responseBean.EssaysPicStreamResponseBean;
import com.rennevan.visit.util.DensityUtil;
import com.rennevan.visit.widget.gridlayout.GridLayout;
import common.http.api.config.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class EssaysPicStreamActivity extends BaseActivity {
	/**
	 * 装imageView的容器
	 */
	private LinearLayout containerLayout;

	private int gapPx;
	private int marginPx;// 边距;

	/**
	 * 图片网格
	 */
	private GridLayout gridLayout;
	private int thumbSize;
	/**
	 * First image path of each entry, cleared and refilled on every successful response.
	 */
	private List<String> imageUrls = new ArrayList<String>();

	/**
	 * 初始化控件
	 */
	private void initViews() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = "照片墙";
		setContentView(R.layout.layout_essays_stream, title);

		initViews();
		mHttpExecutor.executeGetRequest(ApiUrls.ESSAYS_PIC_STREAM, EssaysPicStreamResponseBean.class, this, null);
	}

	//事件响应
	public void onEventMainThread(EssaysPicStreamResponseBean response){
		if(response == null || response.requestParams.posterClass != EssaysPicStreamActivity.class){
			return;
		}
		
		switch(response.status){
		case 0:
			if(response.data == null){
				return;
			}
			
			ScrollView scrollView = (ScrollView)findViewById(R.id.content_scrollview);
			scrollView.fullScroll(View.FOCUS_DOWN);
			
			FinalBitmap bitmapUtils = VisitApp.getInstance().getBitmapUtils();
			
			containerLayout = (LinearLayout) this.findViewById(R.id.cardContainer1);
			
			gridLayout = (GridLayout) this.findViewById(R.id.grid_layout1);
			gridLayout.removeAllViews();
			
			List<EssaysPicStreamResponseBean.EssaysPicStreamInternalResponseBean> list = response.data;
			if(list == null || list.isEmpty()){
				return;
			}
			
			int deviceWidth = getResources().getDisplayMetrics().widthPixels;
			// 按图片数量决定加载图片的尺寸
			int thumbPx;
			// Picks only the requested image size; every branch sets two columns. With screenWidth
			// 1080, one entry asks for 1080 px, two or four for 540 px, three or five and more for
			// 360 px.
			switch(response.data.size()){
			case 1:
				gridLayout.setColumnCount(2);
				thumbPx = VisitApp.screenWidth;
				break;
			case 2:
				gridLayout.setColumnCount(2);
				thumbPx = VisitApp.screenWidth / 2;
				break;
			case 3:
				gridLayout.setColumnCount(2);
				thumbPx = VisitApp.screenWidth / 3;
				break;
			case 4:
				gridLayout.setColumnCount(2);
				thumbPx = VisitApp.screenWidth / 2;
				break;
			default:
				gridLayout.setColumnCount(2);
				thumbPx = VisitApp.screenWidth / 3;
				break;
			}
			
			// 隔
			gapPx = DensityUtil.dip2px(this, 1);
			// 边
			marginPx = DensityUtil.dip2px(this, 0);
			
			// With two columns and a 3 px gap (1dp at density 3) on a 1080 px screen: (1080 - 3 *
			// 3) / 2 = 1071 / 2 = 535 px.
			thumbSize = (deviceWidth - gapPx * (gridLayout.getColumnCount() + 1)) / (gridLayout.getColumnCount());
			ViewGroup.MarginLayoutParams layoutParams = new GridLayout.LayoutParams();
			layoutParams.width = thumbSize;
			// marginPx is 0dp, so height equals width and each cell is square.
			layoutParams.height = layoutParams.width - marginPx * 2;

			this.gridLayout.removeAllViews();
			// 设置LinearLayout padding
			containerLayout.setPadding(gapPx, gapPx, gapPx, gapPx);
			gridLayout.setDefaultGap(gapPx);

			imageUrls.clear();
			
			for (final EssaysPicStreamResponseBean.EssaysPicStreamInternalResponseBean item : response.data) {
				// Each entry needs at least one image; get(0) throws IndexOutOfBoundsException on
				// an empty imgs list.
				imageUrls.add(item.imgs.get(0).realpath);

				RelativeLayout root = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_essays_pic_stream_item, null);
				
				ImageView picIv = (ImageView) root.findViewById(R.id.pic_iv);
				picIv.setScaleType(ImageView.ScaleType.FIT_XY);
				picIv.setPadding(marginPx, 0, marginPx, 0);
				
				GridLayout.LayoutParams rootLayoutParams = new GridLayout.LayoutParams();
				rootLayoutParams.width = thumbSize;
				// Takes its width from the shared layoutParams, which equals thumbSize, so the
				// cell height is thumbSize minus both margins.
				rootLayoutParams.height = layoutParams.width - marginPx * 2;
				
				
				root.setLayoutParams(rootLayoutParams);
				picIv.setTag(item.imgs.get(0).realpath);

				// 天
				TextView titile_tv = (TextView) root.findViewById(R.id.title_tv);
				titile_tv.setText(item.eday+"");
				// 年
				TextView summary_tv = (TextView) root.findViewById(R.id.summary_tv);
				summary_tv.setText(item.eyear + "年" + item.emonth + "月 " + item.eweek);
				
				// 加载图片
				bitmapUtils.display(picIv, ApiUrls.IMAGE_URL + "?id=" + item.imgs.get(0).realpath + "&s=0&w=" + thumbPx + "&h=" + thumbPx);

				// 打开图片浏览页
				picIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						List<String> imageList = new ArrayList<String>();
						for (int imageIdx = 0; imageIdx < item.imgs.size(); imageIdx++) {
							// The viewer receives every image of this entry at a fixed 200 by 200
							// size and opens at index 0.
							imageList.add(ApiUrls.IMAGE_URL + "?id=" + item.imgs.get(imageIdx).realpath + "&s=0&w=200&h=200");
						}
						Intent intent = new Intent(mContext, ImageListGestureUI.class);
						intent.putExtra("picUrls", (ArrayList<String>) imageList);
						intent.putExtra("index", 0);
						mContext.startActivity(intent);
					}
				});
				gridLayout.addView(root);
				
			}
			
			
			break;
		default:
			break;
		}
	}
}
