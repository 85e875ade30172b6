/*
 * Shows a swipeable pager of images from the "picUrls" extra, with a circle indicator, opening at
 * the "index" extra (default 0).
 */
package com.rennevan.visit.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import app.adapter.ImagePagerAdapter;

import com.lannevo.zyzk.R;
import com.rennevan.visit.widget.CirclePageIndicator;

import java.util.ArrayList;

public class ImageListGestureUI extends BaseActivity {

	private ViewPager viewPager;
	private CirclePageIndicator pagerIndicator;
	private ArrayList<String> picUrls = new ArrayList<String>();
    ImagePagerAdapter pagerAdapter;
	private int index;

	private void initViews() {

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pagerIndicator = (CirclePageIndicator) findViewById(R.id.pager_indicator);

		pagerAdapter = new ImagePagerAdapter(mContext, picUrls);
		viewPager.setAdapter(pagerAdapter);
		pagerIndicator.setViewPager(viewPager);
		viewPager.setCurrentItem(index);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_img_list);
		setSwipeBackEnable(false);
		ArrayList<String> urls = getIntent().getStringArrayListExtra("picUrls");
		index = getIntent().getIntExtra("index", 0);
		if (null != urls) {
			for (String str : urls) {
				// Each URL is cut just before its first "&s="; for example "x?id=1&s=2" becomes
				// "x?id=1". URLs without "&s=" are skipped, so positions can shift relative to the
				// incoming list.
				int position = str.indexOf("&s=");
				if (position != -1) {
					picUrls.add(str.substring(0, position));
				}
			}
		}

		// mContext must be set before initViews, because the adapter is built with it.
		mContext = this;
		initViews();
	}
}
