/*
 * Shows the current user's visits in tabs, one tab per visit type. On create it requests the type
 * list. When the types arrive, it fills the tabs and loads visits for the first type. Selecting
 * another tab requests visits for that tab's temptype. Each visit response replaces the single
 * shared patientVisits list, so it holds only the most recently loaded tab's visits, and the
 * adapter is told which page they belong to.
 */
package com.rennevan.visit.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import app.adapter.VisitPagerAdapter;

import common.http.api.config.ApiUrls;

import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.bean.PatientVisitListBean;
import com.rennevan.visit.bean.VisitTitleItemBean;
import com.rennevan.visit.http.responseBean.TypeVisitListResponseBean;
import com.rennevan.visit.http.responseBean.VisitListResponseBean;
import com.rennevan.visit.widget.tabindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CutPasteId")
public class MyVisitActivity extends BaseActivity{

	private ViewPager viewPager;
	private int offset;
	
	/**
	 * Shared by every tab through the pager adapter, and it only ever holds the last visit
	 * response.
	 */
	private List<PatientVisitListBean> patientVisits = new ArrayList<PatientVisitListBean>();
	/**
	 * Filled from the type response, and it supplies both the tab titles and the temptype used by
	 * loadVisits.
	 */
	List<VisitTitleItemBean> visitTitles = new ArrayList<VisitTitleItemBean>();
	
	private VisitPagerAdapter pagerAdapter;
	TabPageIndicator tabIndicator;
	

	private void addListener(){
		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				// index is the tab position, which lines up with visitTitles because the adapter
				// is built from that list.
				loadVisits(visitTitles.get(index).temptype);
			}
			
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int value) {
				
			}
		});
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new VisitPagerAdapter(this, visitTitles, patientVisits);
		viewPager.setAdapter(pagerAdapter);
		
		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		tabIndicator.setViewPager(viewPager);
	}
	
	private void loadVisits(int templetype){
		mHttpExecutor.executeGetRequest(ApiUrls.VISIT_LIST + "?uid=" + VisitApp.getCurrentUser().getUid() + "&temptype=" + templetype + "&start=" + offset + "&size=10", VisitListResponseBean.class, this, null);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_visit, "我的随访");
		initViews();
		addListener();
		loadVisitTypes();
	}
	
	public void onEventMainThread(final TypeVisitListResponseBean bean){
		if(bean == null || bean.requestParams.posterClass != MyVisitActivity.class){
			return;
		}
		if(bean.status != 0){
			return;
		}
		
		// Replaced as a whole, and the first tab's visits are requested only when at least one
		// type came back.
		visitTitles.clear();
		visitTitles.addAll(bean.data);
		
		pagerAdapter.notifyDataSetChanged();
		if (!visitTitles.isEmpty()) {
			loadVisits(visitTitles.get(0).temptype);
		}
	}
	
	private void loadVisitTypes(){
		mHttpExecutor.executeGetRequest(ApiUrls.TYPE_VISIT_LIST_URL + "?uid=" + VisitApp.getCurrentUser().getUid(), TypeVisitListResponseBean.class, this, null);
	}
	
	public void onEventMainThread(final VisitListResponseBean bean){
		if(bean == null || bean.requestParams.posterClass != MyVisitActivity.class){
			return;
		}
		if(bean.status != 0){
			return;
		}

		patientVisits.clear();
		patientVisits.addAll(bean.data);
		
		// Marks the current page as the owner of the new visits before both the adapter and the
		// indicator refresh.
		pagerAdapter.setSelectedPosition(viewPager.getCurrentItem());
		pagerAdapter.notifyDataSetChanged();
		tabIndicator.notifyDataSetChanged();
	}

}
