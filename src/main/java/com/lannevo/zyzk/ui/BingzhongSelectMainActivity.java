/*
 * Lets the user browse diseases by disease category or by department, on two swipeable tabs. The
 * tab strip is inflated into the title bar, and the right title button opens the search screen.
 * Tab selection and page changes each drive the other through two listeners, so the strip and the
 * pager stay on the same page. The starting page comes from the "index" extra.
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
import com.lannevo.zyzk.fragments.ZhkfDepartmentSelectFragment;
import com.lannevo.zyzk.fragments.ZhkfDiseaseSelectFragment;
import com.rennevan.visit.ui.BaseActivity;

import java.util.ArrayList;

public class BingzhongSelectMainActivity extends BaseActivity {

    /**
     * Indexed by getPageTitle with the same position as fragments, so both lists must keep the
     * same order and length.
     */
    private String[] tabTitles = { "疾病分类", "科室分类" };
    /**
     * Filled once in onCreate; the adapter hands back these same instances rather than creating
     * new ones.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<ITabEntity> tabItems = new ArrayList<>();

    private CommonTitleView titleView;
    public CommonTabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_job_field_secret_news);
        //获取页码
        int currentTab = this.getIntent().getIntExtra("index", 0);

        //标题
        titleView = (CommonTitleView) this.findViewById(R.id.ctv_job_field_secret_news);
        // Inflated with titleView as the layout parent but not attached, because setupTitle places
        // it in the title bar.
        tabLayout = (CommonTabLayout) LayoutInflater.from(this).inflate(R.layout.layout_job_field_secret_news_tab1, titleView, false);
        // Puts the tab strip in the title and gives the right side a search icon, whose click
        // reaches onRightClick below.
        titleView.setupTitle(this, tabLayout, R.drawable.icon_search);
        //视图和选项
        viewPager = (ViewPager) this.findViewById(R.id.vp_job_field_secret);
        tabItems.add(new TabEntity(tabTitles[0], 0, 0));
        tabItems.add(new TabEntity(tabTitles[1], 0, 0));
        fragments.add(new ZhkfDiseaseSelectFragment());
        fragments.add(new ZhkfDepartmentSelectFragment());
        // With two pages, a limit of 1 keeps both fragments alive while the user swipes between
        // them.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        tabLayout.setTabData(tabItems);
        // The strip and the pager are both set to the starting tab; passing false makes the pager
        // jump there without a scroll animation.
        tabLayout.setCurrentTab(currentTab);
        viewPager.setCurrentItem(currentTab, false);
        //监听事件
        titleView.setOnSideClickListener(new CommonTitleView.OnTitleClickListener() {

            @Override
            public void onLeftClick(View v) {
                super.onLeftClick(v);
                // Sends the left title button through onBackPressed, so it closes the screen the
                // same way as the system back key.
                BingzhongSelectMainActivity.this.onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
                super.onRightClick(v);
                Intent intent = new Intent(BingzhongSelectMainActivity.this, SearchMainActivity.class);
                // Opens search with index 0, the same extra name this screen reads for its own
                // starting tab.
                intent.putExtra("index", 0);
                BingzhongSelectMainActivity.this.startActivity(intent);
            }
        });
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tab tap scrolls the pager, and the pager's onPageSelected then sets the same
                // tab again.
                viewPager.setCurrentItem(position, true);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the strip in step when the user swipes instead of tapping a tab.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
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
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            // The page count comes from fragments, not from tabTitles.
            return fragments.size();
        }
    }
}
