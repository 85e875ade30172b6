/*
 * Builds a two-tab screen by keeping a CommonTabLayout and a ViewPager in step: tapping a tab
 * scrolls the pager, and swiping the pager highlights the tab. The titles array and the fragments
 * list are used position for position, so they must stay the same length and order. The starting
 * page comes from the intent's "index" extra after a range check.
 */
package com.lannevo.zyzk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cytavo.official.widget.tablayout.CommonTabLayout;
import com.cytavo.official.widget.tablayout.listener.ITabEntity;
import com.cytavo.official.widget.tablayout.listener.OnTabSelectListener;
import com.cytavo.official.widget.tablayout.model.TabEntity;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.fragments.CategoryFragment;
import com.lannevo.zyzk.fragments.RecommendFragment;
import com.rennevan.visit.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 古籍书城：推荐、分类两个标签页。extra "index" 选初始标签（1 为分类），默认推荐。
 */
public class GujiMainActivity extends BaseActivity {
	/**
	 * Order must match the fragments added in onCreate: position 0 shows the recommend page and
	 * position 1 the category page.
	 */
	private String[] titles = { "推荐", "分类" };
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	// 我的书架的“添加”切到推荐页时用
	public CommonTabLayout tabLayout;
	public ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_guji_main, getString(R.string.l2d_guji_main_title));
		tabLayout = (CommonTabLayout) findViewById(R.id.tab_layout);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		ArrayList<ITabEntity> tabItems = new ArrayList<ITabEntity>();
		for (String title : titles) {
			tabItems.add(new TabEntity(title, 0, 0));
		}
		// Added in the same order as titles, so tab n and page n always refer to the same content.
		fragments.add(new RecommendFragment());
		fragments.add(new CategoryFragment());
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		tabLayout.setTabData(tabItems);
		// A tap scrolls the pager with animation, which then fires onPageSelected and sets the
		// same tab again. Reselecting the current tab does nothing.
		tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				viewPager.setCurrentItem(position, true);
			}

			@Override
			public void onTabReselect(int position) {
			}
		});
		// Without this, swiping would leave the tab bar highlighting the old page.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tabLayout.setCurrentTab(position);
			}
		});
		// Any value outside 0..size-1 falls back to 0. For example, index 5 or -1 opens the
		// recommend page, and index 1 opens the category page.
		int index = getIntent().getIntExtra("index", 0);
		if (index < 0 || index >= fragments.size()) {
			index = 0;
		}
		tabLayout.setCurrentTab(index);
		// false skips the scroll animation, so the first frame already shows the chosen page.
		viewPager.setCurrentItem(index, false);
	}
}
