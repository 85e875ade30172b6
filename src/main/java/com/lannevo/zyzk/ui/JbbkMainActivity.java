/*
 * Hosts three fragment pages in a ViewPager, driven by a tab strip placed inside the title bar.
 * onCreate builds tabEntries and fragments in the same order as tabTitles, so each tab, page and
 * title share one index. The "index" extra picks the starting one. Selecting a tab moves the
 * pager, and selecting a page moves the tab, which keeps both in step. The title bar's left button
 * acts as back, and its right button opens SearchMainActivity.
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
import com.lannevo.zyzk.fragments.JbBuweiFragment;
import com.lannevo.zyzk.fragments.JbKeshiFragment;
import com.lannevo.zyzk.fragments.JbLetterFragment;
import com.rennevan.visit.ui.BaseActivity;

import java.util.ArrayList;

public class JbbkMainActivity extends BaseActivity{


    private CommonTitleView titleView;
    /**
     * The order here must match fragments and tabEntries, because getPageTitle and the tab at each
     * position rely on it.
     */
    private String[] tabTitles = new String[]{"科室","部位","字母"};
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ArrayList<ITabEntity> tabEntries = new ArrayList<ITabEntity>();

    public ViewPager viewPager;
    public CommonTabLayout tabLayout;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_field_secret_news);

        // Used for both setCurrentTab and setCurrentItem without being checked against the three
        // pages.
        int index = getIntent().getIntExtra("index", 0);

        titleView = (CommonTitleView) findViewById(R.id.ctv_job_field_secret_news);
        // Inflated with titleView only for layout parameters (attachToRoot is false), then passed
        // to setupTitle.
        tabLayout = (CommonTabLayout) LayoutInflater.from(this).inflate(R.layout.layout_job_field_secret_news_tab, titleView, false);
        titleView.setupTitle(this,tabLayout,R.drawable.icon_search1);
        viewPager = (ViewPager) findViewById(R.id.vp_job_field_secret);

        tabEntries.add(new TabEntity(tabTitles[0],0,0));
        tabEntries.add(new TabEntity(tabTitles[1],0,0));
        tabEntries.add(new TabEntity(tabTitles[2],0,0));

        fragments.add(new JbKeshiFragment());
        fragments.add(new JbBuweiFragment());
        fragments.add(new JbLetterFragment());

        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        tabLayout.setTabData(tabEntries);
        tabLayout.setCurrentTab(index);
        // Passing false jumps to the start page without a scroll animation.
        viewPager.setCurrentItem(index,false);

        titleView.setOnSideClickListener(new CommonTitleView.OnTitleClickListener(){

            @Override
            public void onLeftClick(View view) {
                super.onLeftClick(view);
                JbbkMainActivity.this.onBackPressed();
            }

            @Override
            public void onRightClick(View view) {
                super.onRightClick(view);
                Intent intent = new Intent(JbbkMainActivity.this, SearchMainActivity.class);
                intent.putExtra("index", 2);
                JbbkMainActivity.this.startActivity(intent);
            }
        });

        tabLayout.setOnTabSelectListener(new OnTabSelectListener(){

            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabReselect(int position) {
                viewPager.setCurrentItem(position,true);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the user swipes the pager instead of tapping a
                // tab.
                tabLayout.setCurrentTab(position);
            }
        });
    }

    /**
     * Serves pages straight from the fragments list built in onCreate, so the page count and order
     * come from that list.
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
