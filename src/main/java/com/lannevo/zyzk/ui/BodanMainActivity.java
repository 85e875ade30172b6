/*
 * Shows the user's playlists split into seven category tabs, each a BodanFragment built with its
 * category number. Tabs and pager are synced both ways, and the starting tab comes from the
 * "index" extra. Delete and play-complete events are always sent to the fragment on the visible
 * page. When needsDestroy is set, onDestroy also calls each fragment's onDestroy.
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
import com.lannevo.zyzk.eventbus.BodanPlayCompleteEvent;
import com.lannevo.zyzk.eventbus.DeleteBodanEvent;
import com.lannevo.zyzk.fragments.BodanFragment;
import com.rennevan.visit.ui.BaseActivity;

import java.util.ArrayList;

public class BodanMainActivity extends BaseActivity {

	/**
	 * Order matches the fragment numbers: tab position i shows BodanFragment(i + 1), so "古籍" at
	 * position 0 gets 1.
	 */
	private String[] tabTitles = { "古籍", "医案", "方剂", "秘方", "经络", "症状", "疾病" };
	private ArrayList<BodanFragment> fragments = new ArrayList<>();
	private ArrayList<ITabEntity> tabItems = new ArrayList<>();

	public CommonTabLayout tabLayout;
	public ViewPager viewPager;
	public String uuid;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_tab, "我的播单");

		tabLayout = (CommonTabLayout) this.findViewById(R.id.ctl_tab);
		viewPager = (ViewPager) this.findViewById(R.id.vp_job_field_secret);
		tabItems.add(new TabEntity(tabTitles[0], 0, 0));
		tabItems.add(new TabEntity(tabTitles[1], 0, 0));
		tabItems.add(new TabEntity(tabTitles[2], 0, 0));
		tabItems.add(new TabEntity(tabTitles[3], 0, 0));
		tabItems.add(new TabEntity(tabTitles[4], 0, 0));
		tabItems.add(new TabEntity(tabTitles[5], 0, 0));
		tabItems.add(new TabEntity(tabTitles[6], 0, 0));
		// Category numbers start at 1, while pager positions start at 0.
		fragments.add(new BodanFragment(1));
		fragments.add(new BodanFragment(2));
		fragments.add(new BodanFragment(3));
		fragments.add(new BodanFragment(4));
		fragments.add(new BodanFragment(5));
		fragments.add(new BodanFragment(6));
		fragments.add(new BodanFragment(7));
		// Keeps up to two pages on each side of the visible one; fragment instances stay in the
		// list even when their pages are off screen.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new BodanPagerAdapter(getSupportFragmentManager()));
		// Null if the extra is missing; kept in a public field on the activity.
		uuid = getIntent().getStringExtra("uuid");
		// Defaults to 0, the first tab.
		int currentTab = getIntent().getIntExtra("index", 0);
		tabLayout.setTabData(tabItems);
		tabLayout.setCurrentTab(currentTab);
		viewPager.setCurrentItem(currentTab, false);
		//监听事件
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
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				tabLayout.setCurrentTab(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * False unless set from outside; when true, onDestroy calls each fragment's onDestroy directly
	 * before the activity's own.
	 */
	public boolean needsDestroy;

	@Override
	public void onDestroy() {
		if (needsDestroy) {
			// Covers all seven fragments, whether or not their pages were ever shown.
			for (BodanFragment f : fragments) {
				f.onDestroy();
			}
		}
		super.onDestroy();
	}

	private class BodanPagerAdapter extends FragmentPagerAdapter {

		public BodanPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	public void onEventMainThread(DeleteBodanEvent event) {
		// The event is routed by the visible page, not by its sender; for example, current item 2
		// sends it to BodanFragment(3).
		int i = viewPager.getCurrentItem();
		BodanFragment f = fragments.get(i);
		f.removePlayer(event.index);
	}

	public void onEventMainThread(BodanPlayCompleteEvent event) {
		int i = viewPager.getCurrentItem();
		BodanFragment f = fragments.get(i);
		// Hands the finished player to the visible fragment, which chooses what to play next.
		f.playNext(event.player);
	}
}
