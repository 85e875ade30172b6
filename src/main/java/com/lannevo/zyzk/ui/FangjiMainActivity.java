/*
 * Hosts three formula list fragments in a ViewPager, with a tab strip placed in the title bar, and
 * keeps tab and page selection in step both ways. The starting tab comes from the "index" intent
 * extra, default 0. The left title button goes back, and the right one opens SearchMainActivity
 * with index 2.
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
import com.lannevo.zyzk.fragments.FangjiCategoryFragment;
import com.lannevo.zyzk.fragments.FangjiCyfFragment;
import com.lannevo.zyzk.fragments.FangjiJyfFragment;
import com.rennevan.visit.ui.BaseActivity;

import java.util.ArrayList;

public class FangjiMainActivity extends BaseActivity {
    private CommonTitleView titleView;
    /**
     * Tab labels; their order must match fragments, because both tabItems and the adapter's page
     * titles index this array by position.
     */
    private String[] titles = {"常用", "分类", "验方"};
    public CommonTabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Filled once in onCreate; the adapter reads its size and elements directly.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<ITabEntity> tabItems = new ArrayList<>();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_field_secret_news);

        // Not range-checked, yet passed to both the tab layout and the pager, so it must be 0 to
        // 2.
        int initTabIndex = getIntent().getIntExtra("index", 0);

        titleView = (CommonTitleView) findViewById(R.id.ctv_job_field_secret_news);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with the title view as parent for layout params but not attached; setupTitle
        // puts it into the title bar.
        tabLayout = (CommonTabLayout) inflater.inflate(R.layout.layout_job_field_secret_news_tab, titleView, false);
        titleView.setupTitle(this, tabLayout, R.drawable.icon_search1);
        viewPager = (ViewPager) findViewById(R.id.vp_job_field_secret);

        tabItems.add(new TabEntity(titles[0], 0, 0));
        tabItems.add(new TabEntity(titles[1], 0, 0));
        tabItems.add(new TabEntity(titles[2], 0, 0));

        fragments.add(new FangjiCyfFragment());
        fragments.add(new FangjiCategoryFragment());
        fragments.add(new FangjiJyfFragment());

        // A limit of 2 with three pages keeps every fragment alive from any page, so switching
        // tabs does not recreate them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FangjiPagerAdapter(getSupportFragmentManager()));
        tabLayout.setTabData(tabItems);
        tabLayout.setCurrentTab(initTabIndex);
        // false skips the scroll animation for the starting page.
        viewPager.setCurrentItem(initTabIndex, false);

        titleView.setOnSideClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                super.onLeftClick(v);
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
                super.onRightClick(v);
                Intent intent = new Intent(FangjiMainActivity.this, SearchMainActivity.class);
                intent.putExtra("index", 2);
                startActivity(intent);
            }
        });
        // Tab taps move the pager with animation; a reselect also moves it back to that page.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabReselect(int position) {
                viewPager.setCurrentItem(position, true);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Swipes update the tab, so tab and page stay in step both ways.
                tabLayout.setCurrentTab(position);
            }
        });
    }

    /**
     * Returns the instances built in onCreate by position; page titles come from titles at the
     * same index.
     */
    private class FangjiPagerAdapter extends FragmentPagerAdapter {

        public FangjiPagerAdapter(FragmentManager fm) {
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
