/*
 * Builds a two-tab main screen in which a CommonTabLayout and a ViewPager stay in step. Selecting
 * a tab moves the pager, and swiping the pager selects the tab. titles, tabEntities and fragments
 * are parallel lists, so index 0 and index 1 must describe the same page in each. A search area
 * opens the search screen. The profile icon opens login when no user is signed in, and otherwise
 * opens a web view of the user's home page.
 */
package com.lannevo.zyzk.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;

import com.cytavo.official.widget.tablayout.CommonTabLayout;
import com.cytavo.official.widget.tablayout.listener.ITabEntity;
import com.cytavo.official.widget.tablayout.listener.OnTabSelectListener;
import com.cytavo.official.widget.tablayout.model.TabEntity;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.LoginActivity;
import com.lannevo.zyzk.ui.SearchMainActivity;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;
import com.rennevan.visit.ui.WebViewActivity;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MainFragment extends BaseFragment  {

	private CommonTabLayout tabLayout;

	private ViewPager viewPager;
	/**
	 * Used both for the tab labels and by TabPagerAdapter.getPageTitle, so its order must match
	 * the fragments list.
	 */
	private String[] titles = { "推荐", "宝库" };
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ArrayList<ITabEntity> tabEntities = new ArrayList<ITabEntity>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.layout_fragment_main);
		EventBus.getDefault().register(this);

		tabLayout = (CommonTabLayout) findViewInContent(R.id.tab_layout);
		viewPager = (ViewPager) findViewInContent(R.id.vp_job_field_secret);
		viewPager = (ViewPager) findViewInContent(R.id.vp_job_field_secret);
		tabEntities.add(new TabEntity(titles[0],0,0));
		tabEntities.add(new TabEntity(titles[1],0,0));
		fragments.add( new ZyzkFragment());
		fragments.add(new BaokuFragment());
		
		// A limit of 2 covers both pages, so neither page is destroyed while the other is shown.
		viewPager.setOffscreenPageLimit(2);
		// The adapter reads the fragments list, so both pages must be added before it is set.
		viewPager.setAdapter(new TabPagerAdapter(getActivity()
				.getSupportFragmentManager()));

		tabLayout.setTabData(tabEntities);
		tabLayout.setCurrentTab(0);
		tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				// The pager's page index matches the tab index because both lists were filled in
				// the same order.
				viewPager.setCurrentItem(position, true);
			}

			@Override
			public void onTabReselect(int position) {
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the tab bar in step when the page changes by swiping.
				tabLayout.setCurrentTab(position);
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
		});
		findViewInContent(R.id.search_layout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),SearchMainActivity.class);
				getActivity().startActivity(intent);
			}
		});
		findViewInContent(R.id.iv_item).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// A null currentUser means nobody is signed in, so login is shown instead of the
				// profile page.
				if(VisitApp.currentUser == null)
					{
					intent.setClass(getActivity(), LoginActivity.class);
					}else{
						intent.setClass(getActivity(), WebViewActivity.class);
						// The user's uuid is appended as a query parameter to the home page URL
						// that the web view loads.
						intent.putExtra("url", ApiUrls.USER_HOME_PAGE + "?uuid="+ VisitApp.currentUser.getUuid());
					}
				startActivity(intent);
			}
		});
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}

	


	/**
	 * Serves pages from the shared fragments list. Its count and positions follow that list, and
	 * its titles come from the titles array.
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
			return titles[position];
		}
	}
	
}
