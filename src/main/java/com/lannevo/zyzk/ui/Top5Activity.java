/*
 * Shows three ranking lists by fetching one ranking response and filling a separate container for
 * each list. onCreate looks up the three containers before sending the request, so the response
 * handler has somewhere to put rows. Each non-empty list in the response goes to addRankItems with
 * a kind code of 0, 1 or 2, and that code later decides where a tapped row navigates.
 */
package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.TopMainResponseBean;
import com.rennevan.visit.ui.BaseActivity;

import java.util.List;

//排行榜
public class Top5Activity extends BaseActivity {

	/**
	 * Filled by kind 0, 1 and 2 respectively. They are set in onCreate before loadRankings sends
	 * the request.
	 */
	private LinearLayout gujiContainer,yianContainer,fangjiContainer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_top5,"排行榜");
		gujiContainer=(LinearLayout)findViewById(R.id.container_guji);
		yianContainer=(LinearLayout)findViewById(R.id.container_yian);
		fangjiContainer=(LinearLayout)findViewById(R.id.container_fangji);
		loadRankings();
	}

	private void loadRankings(){
		// Sends a GET for the ranking data with no extra options. The result comes back later as a
		// TopMainResponseBean in onEventMainThread.
		mHttpExecutor.executeGetRequest(ApiUrls.TOP_MAIN_URL, TopMainResponseBean.class, this,null);
	}
	
	public void onEventMainThread(TopMainResponseBean bean){ 
		if(bean!=null){
			// Only responses whose request was posted by this activity class are handled, so
			// ranking responses requested from other screens are ignored. Status 0 is treated as
			// success.
			if(bean.requestParams.posterClass == Top5Activity.class){
				if(bean.status==0){
					if(bean.data!=null){
						if(bean.data.book!=null&&!bean.data.book.isEmpty()){
							addRankItems(gujiContainer, bean.data.book, 0);
						}
						if(bean.data.yian!=null&&!bean.data.yian.isEmpty()){
							addRankItems(yianContainer, bean.data.yian, 1);
						}
						if(bean.data.fangji!=null&&!bean.data.fangji.isEmpty()){
							addRankItems(fangjiContainer, bean.data.fangji, 2);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Replaces a container's rows with one inflated row per item. A null or empty list returns
	 * before removeAllViews, so the old rows stay.
	 */
	private void addRankItems(LinearLayout layout,
			List<TopMainResponseBean.TopMainItemInternalResponseBean> list,
			final int kind) {
		if (list == null || list.isEmpty()) {
			return;
		}
		layout.removeAllViews();
		for (final TopMainResponseBean.TopMainItemInternalResponseBean item : list) {
			View itemView = LayoutInflater.from(this).inflate(R.layout.item_main_top, null);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_arrow);
			imageView.setImageResource(item.udflag ? R.drawable.icon_up : R.drawable.icon_down);
			
			TextView tv_1 = (TextView) itemView.findViewById(R.id.tv_1);
			// Drops the first two characters of bcolor and prefixes '#', so 0xff0000 becomes
			// #ff0000 for Color.parseColor.
			tv_1.setTextColor(Color.parseColor("#"+item.bcolor.substring(2)));
			tv_1.setText(item.onumber+"");
			
			TextView tv_2 = (TextView) itemView.findViewById(R.id.tv_2);
			tv_2.setText(item.name);
			
			TextView tv_3 = (TextView) itemView.findViewById(R.id.tv_3);
			tv_3.setText(item.rnumber+"人在学");
			
			// 点击事件
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// kind is fixed per list when the rows are built. 0 opens GujiDetailActivity
					// with tuuid as buuid, 1 searches at index 1 using the item name, and 2 opens
					// FangjiDetailActivity with tuuid as fuuid.
					switch (kind) {
					case 0:
						intent.setClass(Top5Activity.this, GujiDetailActivity.class);
						intent.putExtra("buuid", item.tuuid);
						break;
					case 1:
						intent.setClass(Top5Activity.this, SearchMainActivity.class);
						intent.putExtra("index",1);
						intent.putExtra("keywords", item.name);
						break;
					case 2:
						intent.setClass(Top5Activity.this, FangjiDetailActivity.class);
						intent.putExtra("fuuid", item.tuuid);
						break;
					default:
						break;
					}
					startActivity(intent);
				}
			});

			layout.addView(itemView);
		}
	}
}
