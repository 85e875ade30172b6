/*
 * Shows the magic-box tab, a pull-to-refresh scroll view holding four entry rows. The treasure row
 * needs a signed-in currentUser and otherwise opens LoginActivity, and the article row opens for
 * anyone. The other two rows only show a coming-soon toast. It registers with EventBus in onCreate
 * and unregisters in onDestroy.
 */
package com.lannevo.zyzk.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.ui.LoginActivity;
import com.lannevo.zyzk.ui.WenzhangActivity;
import com.lannevo.zyzk.wabao.ui.WabaoMainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.fragments.BaseFragment;
import com.rennevan.visit.util.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * 魔盒fragment
 * 
 */
@SuppressLint("CutPasteId") 
public class MoheFragment extends BaseFragment implements View.OnClickListener {

	private TextView titleView;
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.layout_mohe);
		// 注册eventbus
		EventBus.getDefault().register(this);
		// initViews must run first, because bindClickListeners dereferences the layout fields it
		// assigns.
		initViews();
		bindClickListeners();
	}

	/**
	 * Unregistering pairs with the register call in onCreate, so the bus holds no reference to a
	 * destroyed fragment.
	 */
	@Override public void onDestroy() {
		// 反注册eventbus
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	

	private void bindClickListeners() {
		wbLayout.setOnClickListener(this);
		wzLayout.setOnClickListener(this);
		scLayout.setOnClickListener(this);
		whLayout.setOnClickListener(this);
	}
	
	/**挖宝入口布局**/
	private View wbLayout;
	
	/** 文章入口布局**/
	private View wzLayout;
	
	/** 尚未开放的入口布局**/
	private View whLayout;
	
	/**尚未开放的入口布局**/
	private View scLayout;

	private void initViews() {
		titleView = findViewInContent(R.id.title_name);
		titleView.setText(getString(R.string.tab_mohe));
		wbLayout = findViewInContent(R.id.layout_my_item_wb);
		wzLayout = findViewInContent(R.id.layout_my_item_wz);
		whLayout = findViewInContent(R.id.layout_my_item_wh);
		scLayout = findViewInContent(R.id.layout_my_item_sc);
		scrollView = (PullToRefreshScrollView) findViewInContent(R.id.pull_scrollview);
		// 下拉、上拉刷新均不做处理
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
			@Override public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});
	}

	/**
	 * currentUser is read at click time, so a login after this tab was created is seen without
	 * rebinding anything.
	 */
	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_my_item_wb://挖宝
			Intent intent = new Intent();
			if (VisitApp.currentUser == null) {
				intent.setClass(getActivity(), LoginActivity.class);
			} else {
				intent.setClass(getActivity(), WabaoMainActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.layout_my_item_wz://文章
			Intent wzIntent = new Intent();
			wzIntent.setClass(getActivity(), WenzhangActivity.class);
			startActivity(wzIntent);
			break;
		// This row and the next are not yet open; both only show the same toast.
		case R.id.layout_my_item_wh:
			ToastUtils.showToast(getActivity(), "即将开启，敬请期待");
			break;
		case R.id.layout_my_item_sc:
			ToastUtils.showToast(getActivity(), "即将开启，敬请期待");
			break;
		default:
			break;
		}
	}
}
