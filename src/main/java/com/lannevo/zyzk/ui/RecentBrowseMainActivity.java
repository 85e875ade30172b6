/*
 * Shows recently browsed items in eight tabs, each backed by a RecentBrowseFragment. The tab strip
 * and the ViewPager are kept in step in both directions: choosing a tab scrolls the pager, and
 * swiping the pager updates the selected tab. The pager adapter reads the activity's fragments
 * list and tabTitles, so index i in each one describes the same page.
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
import com.lannevo.zyzk.fragments.RecentBrowseFragment;
import com.rennevan.visit.ui.BaseActivity;

import java.util.ArrayList;

public class RecentBrowseMainActivity extends BaseActivity {

	public ViewPager			viewPager;

	public CommonTabLayout		tabLayout;

	/**
	 * The order of these titles must match the order of the fragments; getPageTitle and the tab
	 * entities both index into this array.
	 */
	private String[]			tabTitles	= new String[] { "古籍", "医案", "方剂", "中药", "秘方", "经络", "症状", "疾病" };

	private ArrayList<Fragment>	fragments;

	private ArrayList<ITabEntity>	tabItems;	// 用于设置到tablayout

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_tab, "最近浏览");
		
		tabItems = new ArrayList<ITabEntity>();
		fragments = new ArrayList<Fragment>();

		tabLayout = (CommonTabLayout) findViewById(R.id.ctl_tab);
		viewPager = (ViewPager) findViewById(R.id.vp_job_field_secret);

		tabItems.add(new TabEntity(tabTitles[0], 0, 0));
		tabItems.add(new TabEntity(tabTitles[1], 0, 0));
		tabItems.add(new TabEntity(tabTitles[2], 0, 0));
		tabItems.add(new TabEntity(tabTitles[3], 0, 0));
		tabItems.add(new TabEntity(tabTitles[4], 0, 0));
		tabItems.add(new TabEntity(tabTitles[5], 0, 0));
		tabItems.add(new TabEntity(tabTitles[6], 0, 0));
		tabItems.add(new TabEntity(tabTitles[7], 0, 0));

		// Fragment types 1 to 8 follow the tab order above. Adding or removing a tab means
		// changing the titles, the tab entities and this list together.
		fragments.add(new RecentBrowseFragment(1));
		fragments.add(new RecentBrowseFragment(2));
		fragments.add(new RecentBrowseFragment(3));
		fragments.add(new RecentBrowseFragment(4));
		fragments.add(new RecentBrowseFragment(5));
		fragments.add(new RecentBrowseFragment(6));
		fragments.add(new RecentBrowseFragment(7));
		fragments.add(new RecentBrowseFragment(8));

		// Keeps one page on each side of the current page alive, so neighbouring tabs do not
		// rebuild their view on every swipe.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));

		tabLayout.setTabData(tabItems);
		// Both views start on the first tab. The pager jumps there without animation so that
		// nothing scrolls when the screen opens.
		tabLayout.setCurrentTab(0);
		viewPager.setCurrentItem(0, false);

		tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				viewPager.setCurrentItem(position, true);
			}

			@Override
			public void onTabReselect(int position) {

			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Updates the tab strip after a swipe. Choosing a tab only moves the pager, so the
				// two listeners do not call each other in a loop.
				tabLayout.setCurrentTab(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
		});
	}

	/**
	 * getItem returns the fragments created in onCreate rather than new instances, and getCount
	 * relies on that list having the same length as tabTitles.
	 */
	private class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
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

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}
	}
}
