/*
 * Shows eight tabs, each backed by its own fragment in a ViewPager. The screen title is "我的收藏".
 * The tab bar and pager are kept in step both ways: a tab tap moves the pager, and a page change,
 * by swipe or tap, moves the tab highlight. Both start on the first tab.
 */
package com.lannevo.zyzk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cytavo.official.widget.tablayout.CommonTabLayout;
import com.cytavo.official.widget.tablayout.listener.ITabEntity;
import com.cytavo.official.widget.tablayout.listener.OnTabSelectListener;
import com.cytavo.official.widget.tablayout.model.TabEntity;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.fragments.DiseaseShoucangFragment;
import com.lannevo.zyzk.fragments.FangjiShoucangFragment;
import com.lannevo.zyzk.fragments.GujiShoucangFragment;
import com.lannevo.zyzk.fragments.JingluoShoucangFragment;
import com.lannevo.zyzk.fragments.PianfangShoucangFragment;
import com.lannevo.zyzk.fragments.YianShoucangFragment;
import com.lannevo.zyzk.fragments.ZhengzhuangShoucangFragment;
import com.lannevo.zyzk.fragments.ZhongyaoShoucangFragment;
import com.rennevan.visit.ui.BaseActivity;

import java.util.ArrayList;

public class ShoucangMainActivity extends BaseActivity {
	public ViewPager viewPager;
	/**
	 * Eight titles, matching the eight tabItems and eight fragments built in onCreate by index.
	 */
	private String[] titles = new String[]{"古籍", "医案", "方剂", "中药", "秘方", "经络", "症状", "疾病"};
	private ArrayList<Fragment> fragments = new ArrayList<>();
	public CommonTabLayout tabLayout;
	private ArrayList<ITabEntity> tabItems = new ArrayList<>();
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tab, "我的收藏");
		tabLayout = (CommonTabLayout) findViewById(R.id.ctl_tab);
		viewPager = (ViewPager) findViewById(R.id.vp_job_field_secret);
		tabItems.add(new TabEntity(titles[0], 0, 0));
		tabItems.add(new TabEntity(titles[1], 0, 0));
		tabItems.add(new TabEntity(titles[2], 0, 0));
		tabItems.add(new TabEntity(titles[3], 0, 0));
		tabItems.add(new TabEntity(titles[4], 0, 0));
		tabItems.add(new TabEntity(titles[5], 0, 0));
		tabItems.add(new TabEntity(titles[6], 0, 0));
		tabItems.add(new TabEntity(titles[7], 0, 0));
		
		fragments.add(new GujiShoucangFragment());
		fragments.add(new YianShoucangFragment());
		fragments.add(new FangjiShoucangFragment());
		fragments.add(new ZhongyaoShoucangFragment());
		fragments.add(new PianfangShoucangFragment());
		fragments.add(new JingluoShoucangFragment());
		fragments.add(new ZhengzhuangShoucangFragment());
		fragments.add(new DiseaseShoucangFragment());
		// Keeps up to two pages on each side of the current one alive; pages further away may have
		// their views released.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
		tabLayout.setTabData(tabItems);
		tabLayout.setCurrentTab(0);
		// Passing false jumps straight to the first page, with no scroll animation.
		viewPager.setCurrentItem(0, false);
		tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				// The pager animates to the tapped tab, and its onPageSelected then sets the same
				// tab again.
				viewPager.setCurrentItem(position, true);
			}
			@Override
			public void onTabReselect(int position) {
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Keeps the tab highlight on the page the user swiped to.
				tabLayout.setCurrentTab(arg0);
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});
	}
	
	/**
	 * Adapter over the fragments list. getCount() returns its size and getPageTitle(int) the matching title, so
	 * every index it reports must also be valid in titles.
	 */
	private class TabPagerAdapter extends FragmentPagerAdapter {
		public TabPagerAdapter(FragmentManager fm){
	          super(fm);
	    }
		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		///提供标题
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
		
	}
}
