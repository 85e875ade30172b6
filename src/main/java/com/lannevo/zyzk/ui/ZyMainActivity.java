/*
 * Hosts two tabbed pages, a category fragment and a second list fragment, under a title bar that
 * carries the tabs and a search button. Tab picks and page swipes are kept in step both ways:
 * selecting a tab moves the pager, and a page change moves the tab indicator. The "index" extra
 * picks the starting page, and titles, tabItems and fragments must share the same positions 0 and
 * 1.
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
import com.lannevo.zyzk.fragments.ZhongYaoFragment;
import com.lannevo.zyzk.fragments.ZyCategoryFragment;
import com.rennevan.visit.ui.BaseActivity;

import java.util.ArrayList;

public class ZyMainActivity extends BaseActivity {
    private CommonTitleView titleView;
    private CommonTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Titles by position; getPageTitle and the tab entries read the same index as fragments.
     */
    private String[] titles = {"分类", "中药"};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<ITabEntity> tabItems = new ArrayList<>();


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_field_secret_news);
        // Starting tab from the caller, 0 when absent; the same value is applied to both the tab
        // layout and the pager below.
        int tabIndex = getIntent().getIntExtra("index", 0);

        titleView = (CommonTitleView) findViewById(R.id.ctv_job_field_secret_news);

        // The tab layout is inflated without attaching it, and setupTitle then places it inside
        // the title view.
        tabLayout = (CommonTabLayout) LayoutInflater.from(this).inflate(
                R.layout.layout_job_field_secret_news_tab, titleView, false);
        titleView.setupTitle(this, tabLayout, R.drawable.icon_search1);

        viewPager = (ViewPager) findViewById(R.id.vp_job_field_secret);

        tabItems.add(new TabEntity(titles[0], 0, 0));
        tabItems.add(new TabEntity(titles[1], 0, 0));
        fragments.add(new ZyCategoryFragment());
        fragments.add(new ZhongYaoFragment());

        // With two pages a limit of 2 keeps both fragments alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));

        tabLayout.setTabData(tabItems);
        tabLayout.setCurrentTab(tabIndex);
        // false jumps straight to the page without the scroll animation at startup.
        viewPager.setCurrentItem(tabIndex, false);

        titleView.setOnSideClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                super.onLeftClick(v);
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
                super.onRightClick(v);
                Intent intent = new Intent(ZyMainActivity.this, SearchMainActivity.class);
                // The search screen is opened with index 3.
                intent.putExtra("index", 3);
                startActivity(intent);
            }
        });

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabReselect(int position) {
                // Reselecting a tab also moves the pager to its page.
                viewPager.setCurrentItem(position, true);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // keeps the tab indicator in step with the shown page
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab indicator in step when the user swipes instead of tapping a tab.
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
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment at that position rather than creating a new one.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
