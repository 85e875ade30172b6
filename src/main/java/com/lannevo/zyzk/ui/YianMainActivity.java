/*
 * Hosts three tabbed pages in a ViewPager and places the tab strip inside the title bar. The tab
 * titles, tab entries and fragments are parallel lists in the same order, and the start page comes
 * from the index intent extra, which defaults to 0. Selecting a tab moves the pager and swiping a
 * page moves the tab, so the two stay in step. The title bar's right button opens
 * SearchMainActivity with index 1.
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
import com.lannevo.zyzk.fragments.YianCjbFragment;
import com.lannevo.zyzk.fragments.YianJbCategoryFragment;
import com.lannevo.zyzk.fragments.YianJbDocFragment;
import com.rennevan.visit.ui.BaseActivity;

import java.util.ArrayList;

public class YianMainActivity extends BaseActivity {

    private CommonTitleView titleView;
    /**
     * The order must match tabItems and fragments, because getPageTitle reads this array by pager
     * position.
     */
    private String[] tabTitles = new String[]{"推荐","疾病","医家"};

    /**
     * Filled once in onCreate and returned as is by the adapter, so pager positions 0 to 2 map
     * straight to these instances.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<ITabEntity> tabItems = new ArrayList<>();

    public ViewPager viewPager;
    public CommonTabLayout tabLayout;

    /**
     * Runs finish after the default back handling; the title bar's left button also routes here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_field_secret_news);
        // Expected to be 0, 1 or 2 since there are three pages; the same value selects both the
        // tab and the page.
        int index = getIntent().getIntExtra("index",0);
        titleView = (CommonTitleView) findViewById(R.id.ctv_job_field_secret_news);
        // Inflated with titleView as parent only for layout params and not attached, then handed
        // to setupTitle along with the search icon.
        tabLayout = (CommonTabLayout) LayoutInflater.from(this).inflate(R.layout.layout_job_field_secret_news_tab, titleView, false);
        titleView.setupTitle(this, tabLayout, R.drawable.icon_search1);
        viewPager = (ViewPager) findViewById(R.id.vp_job_field_secret);

        tabItems.add(new TabEntity(tabTitles[0],0,0));
        tabItems.add(new TabEntity(tabTitles[1],0,0));
        tabItems.add(new TabEntity(tabTitles[2],0,0));

        fragments.add(new YianCjbFragment());//常见病推荐
        fragments.add(new YianJbCategoryFragment());// 疾病推荐
        fragments.add(new YianJbDocFragment());//医家推荐

        // With three pages, a limit of 2 keeps both other pages loaded wherever the user is.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        tabLayout.setTabData(tabItems);
        tabLayout.setCurrentTab(index);
        // Passing false jumps straight to the start page without a scroll animation.
        viewPager.setCurrentItem(index,false);

        titleView.setOnSideClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                super.onLeftClick(v);
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
                super.onRightClick(v);

                Intent intent = new Intent(YianMainActivity.this,SearchMainActivity.class);
                intent.putExtra("index",1);
                startActivity(intent);
            }
        });

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab taps scroll the pager smoothly; onPageSelected below then sets the same tab
                // again.
                viewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabReselect(int position) {
                // For the page already shown, this leaves the pager where it is.
                viewPager.setCurrentItem(position,true);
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
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the user swipes between pages.
                tabLayout.setCurrentTab(position);
            }
        });

    }

    /**
     * Serves the prebuilt fragments from the activity's list instead of creating new ones in
     * getItem.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {

        /**
         * Constructor for {@link FragmentPagerAdapter}
         *
         * @param fm
         */
        public FragmentAdapter(FragmentManager fm) {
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

        /**
         * This method may be called by the ViewPager to obtain a title string
         * to describe the specified page. This method may return null
         * indicating no title for this page. The default implementation returns
         * null.
         *
         * @param position The position of the title requested
         * @return A title for the requested page
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

    }
}
