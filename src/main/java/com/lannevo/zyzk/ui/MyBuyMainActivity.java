/*
 * Hosts seven purchase-list fragments behind a tab strip and a ViewPager that stay in step with
 * each other. tabTitles, tabEntities and fragments are filled in the same order, so one index
 * names the same tab, title and page in all three. The tab listener scrolls the pager and the page
 * listener highlights the tab, so either control can drive the other. TabPagerAdapter serves the
 * prebuilt fragment instances by index.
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
import com.lannevo.zyzk.fragments.DiseaseBuyFragment;
import com.lannevo.zyzk.fragments.FangjiBuyFragment;
import com.lannevo.zyzk.fragments.GujiBuyFragment;
import com.lannevo.zyzk.fragments.JingluoBuyFragment;
import com.lannevo.zyzk.fragments.PianfangBuyFragment;
import com.lannevo.zyzk.fragments.YianBuyFragment;
import com.lannevo.zyzk.fragments.ZhengzhuangBuyFragment;
import com.rennevan.visit.ui.BaseActivity;

import java.util.ArrayList;

public class MyBuyMainActivity extends BaseActivity {
    public CommonTabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Order must match the fragments list below, since both the tab strip and getPageTitle look
     * titles up by the same position.
     */
    private String[] tabTitles = new String[]{"古籍", "医案", "方剂", "秘方", "经络", "症状", "疾病"};
    /**
     * All seven fragments are created up front; the adapter returns these instances rather than
     * making new ones.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<ITabEntity> tabEntities = new ArrayList<>();

    /**
     * Runs the default back handling and then finishes explicitly.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tab, "我的特权");
        tabLayout = (CommonTabLayout) findViewById(R.id.ctl_tab);
        viewPager = (ViewPager) findViewById(R.id.vp_job_field_secret);

        tabEntities.add(new TabEntity(tabTitles[0], 0, 0));
        tabEntities.add(new TabEntity(tabTitles[1], 0, 0));
        tabEntities.add(new TabEntity(tabTitles[2], 0, 0));
        tabEntities.add(new TabEntity(tabTitles[3], 0, 0));
        tabEntities.add(new TabEntity(tabTitles[4], 0, 0));
        tabEntities.add(new TabEntity(tabTitles[5], 0, 0));
        tabEntities.add(new TabEntity(tabTitles[6], 0, 0));

        fragments.add(new GujiBuyFragment());
        fragments.add(new YianBuyFragment());
        fragments.add(new FangjiBuyFragment());
        fragments.add(new PianfangBuyFragment());
        fragments.add(new JingluoBuyFragment());
        fragments.add(new ZhengzhuangBuyFragment());
        fragments.add(new DiseaseBuyFragment());


        // Keeps one page on each side of the current one alive while swiping.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));

        tabLayout.setTabData(tabEntities);
        // Both controls are put on index 0 before the listeners are attached, and the pager jumps
        // without animation.
        tabLayout.setCurrentTab(0);
        viewPager.setCurrentItem(0, false);
        // A tab tap scrolls the pager with animation; the resulting onPageSelected then sets the
        // same tab again.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // A swipe highlights the matching tab, keeping the strip in step when the pager moves
        // first.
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

    /**
     * Count, items and titles all come from the activity's index-aligned lists, so adding a tab
     * means adding to tabTitles, tabEntities and fragments at the same index.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
