/*
 * Hosts three tab pages (by department, by body part, by letter) in a ViewPager, with a
 * CommonTabLayout embedded in the title bar. The "index" extra chooses the starting tab for both
 * the tabs and the pager. Tab selection and page swipes each update the other, keeping both in
 * step. The right title button opens the search screen with index 2.
 */
package com.lannevo.zyzk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.cytavo.official.widget.CommonTitleView;
import com.cytavo.official.widget.tablayout.CommonTabLayout;
import com.cytavo.official.widget.tablayout.listener.ITabEntity;
import com.cytavo.official.widget.tablayout.listener.OnTabSelectListener;
import com.cytavo.official.widget.tablayout.model.TabEntity;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.fragments.BuweiFragment;
import com.lannevo.zyzk.fragments.ZzKeshiFragment;
import com.lannevo.zyzk.fragments.ZzLetterFragment;
import com.rennevan.visit.ui.BaseActivity;

import java.util.ArrayList;

public class ZzbkMainActivity extends BaseActivity {

	private CommonTitleView titleView;
	public CommonTabLayout tabLayout;
	public ViewPager viewPager;
	/**
	 * Kept in the same order as fragments and tabEntities, because all three are looked up by the
	 * same position.
	 */
	private String[] titles = {"科室", "部位", "字母"};
	/**
	 * Created once in onCreate, and returned as-is by TabPagerAdapter.getItem.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<>();
	private ArrayList<ITabEntity> tabEntities = new ArrayList<>();

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish runs after the default back handling.
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_field_secret_news);
		// Must lie in 0..2, since it is used directly as both the tab index and the pager item.
		int index = getIntent().getIntExtra("index", 0);
		titleView = (CommonTitleView) findViewById(R.id.ctv_job_field_secret_news);
		// Inflated against titleView without attaching, so the title's layout params apply, and
		// then placed by setupTitle.
		tabLayout = (CommonTabLayout) LayoutInflater.from(this).inflate(R.layout.layout_job_field_secret_news_tab, titleView, false);
		titleView.setupTitle(this, tabLayout, R.drawable.icon_search1);
		viewPager = (ViewPager) findViewById(R.id.vp_job_field_secret);
		tabEntities.add(new TabEntity(titles[0], 0, 0));
		tabEntities.add(new TabEntity(titles[1], 0, 0));
		tabEntities.add(new TabEntity(titles[2], 0, 0));
		fragments.add(new ZzKeshiFragment());
		fragments.add(new BuweiFragment());
		fragments.add(new ZzLetterFragment());
		// Keeps one page on each side alive, so neighbouring fragments are not torn down while
		// swiping between the tabs.
		viewPager.setOffscreenPageLimit(1);

		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
		tabLayout.setTabData(tabEntities);
		tabLayout.setCurrentTab(index);
		// Passing false jumps directly to the starting page without a scroll animation.
		viewPager.setCurrentItem(index,false);
		titleView.setOnSideClickListener(new CommonTitleView.OnTitleClickListener() {
			@Override
			public void onLeftClick(View view) {
				super.onLeftClick(view);
				onBackPressed();
			}

			@Override
			public void onRightClick(View view) {
				super.onRightClick(view);
				Intent intent = new Intent(ZzbkMainActivity.this, SearchMainActivity.class);
				intent.putExtra("index", 2);
				startActivity(intent);
			}
		});

		tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				// Smooth scroll here, and onPageSelected then sets the same tab again, which
				// closes the two-way sync.
				viewPager.setCurrentItem(position,true);
			}

			@Override
			public void onTabReselect(int position) {
			}
		});
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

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

	private class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

}
