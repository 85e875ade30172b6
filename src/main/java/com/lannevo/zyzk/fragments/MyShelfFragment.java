/*
 * Shows the user's guji bookshelf as a grid inside a pull-to-refresh scroll view, loaded by a GET
 * request. onCreate registers with EventBus, inflates the layout, wires the views and sends the
 * request. Pulling down or posting a MyShelRefreshEvent sends the request again. The reply handler
 * ignores replies for other classes, failed statuses and empty lists, and otherwise rebuilds the
 * grid, whose taps open GujiDetailActivity. The add button sends signed-out users to login and
 * otherwise moves the host screen to its first tab.
 */
package com.lannevo.zyzk.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import common.http.api.config.ApiUrls;
import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.GujiGridAdapter;
import com.lannevo.zyzk.eventbus.MyShelRefreshEvent;
import com.lannevo.zyzk.http.responsebean.ShelfListResponseBean;
import com.lannevo.zyzk.model.GujiItem;
import com.lannevo.zyzk.ui.GujiDetailActivity;
import com.lannevo.zyzk.ui.GujiMainActivity;
import com.lannevo.zyzk.ui.LoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;
import com.rennevan.visit.widget.GridViewForListView;

import de.greenrobot.event.EventBus;

/**
 * 我的书架
 */

public class MyShelfFragment extends BaseFragment {
	private GridViewForListView gujiGrid;
	private TextView addButton;
	
	private void loadShelf() {
		VisitApp.getInstance().httpExecutor.executeGetRequest(
				ApiUrls.SHELF_LIST_URL, ShelfListResponseBean.class, this, null);
	}

	private void initViews() {
		gujiGrid=(GridViewForListView)findViewInContent(R.id.guji_grid);
		addButton=(TextView)findViewInContent(R.id.tv_add);
		// The signed-in path casts the host to GujiMainActivity, so any other host would throw
		// ClassCastException here. The tab and the pager both go to index 0 to stay in step.
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (VisitApp.currentUser == null) {
					Intent iIntent = new Intent();
					iIntent.setClass(getActivity(), LoginActivity.class);
					startActivity(iIntent);
				}else{
					((GujiMainActivity)getActivity()).tabLayout.setCurrentTab(0);
					((GujiMainActivity)getActivity()).viewPager.setCurrentItem(0);
				}
			}
		});
		scrollView = (PullToRefreshScrollView) findViewInContent(R.id.pull_scrollview);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadShelf();
			}

			// Pull-up does nothing; only pull-down reloads the shelf.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		inflateContentView(R.layout.layout_shelf);
		initViews();
		loadShelf();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Any MyShelRefreshEvent on the default bus reloads the shelf, so other screens can trigger a
	 * refresh without a reference to this fragment.
	 */
	public void onEventMainThread(MyShelRefreshEvent event) {
		loadShelf();
	}
	
	/**
	 * An empty or failed reply returns early, so the grid keeps showing whatever it last
	 * displayed.
	 */
	public void onEventMainThread(final ShelfListResponseBean response) {
		if (null != response) {
			if (response.requestParams.posterClass != MyShelfFragment.class) {
				return;
			}
			
			
			if (response.status!=0) {
				return;
			}
			if(response.data==null || response.data.isEmpty()){
				return;
			}
			
			gujiGrid.setAdapter(new GujiGridAdapter(getActivity(), response.data));
			gujiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// response is captured as final, so position indexes the same list the adapter
					// shows; the book's buuid and name go to the detail screen.
					GujiItem item=response.data.get(position);
					
					Intent iIntent=new Intent();
					iIntent.setClass(getActivity(), GujiDetailActivity.class);
					iIntent.putExtra("buuid", item.buuid);
					iIntent.putExtra("name", item.bname);
					startActivity(iIntent);
				}
			});
		}
	}

}
