/*
 * Lists the user's coupons and lets one be used. An intent flag decides at start whether the
 * discount-coupon list or the general list is loaded. Every later reload fetches the general list,
 * whether it comes from pull-to-refresh, from using a VIP coupon or from a payment-success event.
 * Tapping an unused coupon opens a two-choice dialog. A discount coupon is either posted back over
 * the event bus before this screen closes, or leads to VipCenterActivity when this screen was not
 * opened for a discount. A VIP coupon is redeemed through a POST whose reply announces a
 * PaySuccessEvent and reloads the list.
 */
package com.lannevo.zyzk.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.CouponListAdapter;
import com.lannevo.zyzk.eventbus.PaySuccessEvent;
import com.lannevo.zyzk.http.requestbean.CouponsUseRequestBean;
import com.lannevo.zyzk.http.responsebean.CouponListResponseBean;
import com.lannevo.zyzk.http.responsebean.CouponListResponseBean.CouponListInternalResponseBean;
import com.lannevo.zyzk.http.responsebean.CouponListResponseBean.Detail;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rennevan.visit.http.RequestParams;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.ui.BaseActivity;
import com.rennevan.visit.widget.ListAlertDialog;

import common.http.api.config.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   :我的优惠券
 * </pre>
 */

public class CouponsListActivity extends BaseActivity {

	private ListView listView;
	private CouponListAdapter adapter;
	/**
	 * Backing list shared with the adapter, refilled in place on every successful list reply.
	 */
	private List<CouponListInternalResponseBean> coupons=new ArrayList<CouponListInternalResponseBean>();
	private boolean fromZhekou;//false：不是从折扣处跳入，true：是从折扣处跳入
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_coupons, "优惠券");
		fromZhekou=this.getIntent().getBooleanExtra("fromzhekou", false);
		initListView();
		if(fromZhekou){
			mHttpExecutor.executeGetRequest(ApiUrls.ZHEKOU_COUPON_LIST_URL, CouponListResponseBean.class, this,null);
		}else{
			mHttpExecutor.executeGetRequest(ApiUrls.COUPON_LIST_URL, CouponListResponseBean.class, this,null);
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	/**
	 * Handles plain replies. Only the coupon-use reply is acted on: it first announces a
	 * PaySuccessEvent to every subscriber, then reloads the general list.
	 */
	public void onEventMainThread(NewBaseResponseBean response) {
		if (response != null) {
			RequestParams requestParams = response.requestParams;
			if (requestParams.posterClass != CouponsListActivity.class) {
				return;
			}
			if (response.status != 0) {
				return;
			}
			if(ApiUrls.COUPON_USE_URL.equals(requestParams.url)){
				EventBus.getDefault().post(new PaySuccessEvent());
				mHttpExecutor.executeGetRequest(ApiUrls.COUPON_LIST_URL, CouponListResponseBean.class, this,null);
			}
		}
	}
	
	private void initListView() {
		mPullToRefreshListView=(PullToRefreshListView) this.findViewById(R.id.pull_listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new CouponsRefreshListener());
		adapter=new CouponListAdapter(this, coupons);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adt, View view, int arg2,
					long arg3) {
				// The position is shifted by one for the list's header row. A coupon whose detail
				// is missing or whose useflag is 1 ignores taps. Otherwise the dialog title is the
				// coupon type's name, or a generic prompt when that name is absent or empty.
				final CouponListInternalResponseBean coupon=coupons.get(arg2-1);
				Detail detail=coupon.detail;
				if(detail!=null && detail.useflag!=1){
					if(coupon.ctype!=null && !TextUtils.isEmpty(coupon.ctype.cname)){
						showOptionDialog(coupon.ctype.cname,coupon);
					}else{
						showOptionDialog("选择操作",coupon);
					}
				}
			}
		});
	}

	public void onEventMainThread(CouponListResponseBean couponListResponseBean) {
		if (couponListResponseBean != null) {
			RequestParams requestParams = couponListResponseBean.requestParams;
			if (requestParams.posterClass != CouponsListActivity.class) {
				return;
			}
			if (couponListResponseBean.status != 0) {
				return;
			}
			// Unlike the chapter screens, an empty data list here clears whatever coupons were
			// shown.
			coupons.clear();
			coupons.addAll(couponListResponseBean.data);
			adapter.notifyDataSetChanged();
		}
	}
	
	/*
	 * 选择操作使用优惠券
	 */
	private void showOptionDialog(String title,final CouponListInternalResponseBean coupon){
		// Dialog items are matched by position: which 0 uses the coupon and which 1 only
		// dismisses.
		final String [] items = {"使用优惠券","取消"};
		// Building and showing the dialog is wrapped so that any exception is swallowed and the
		// tap has no visible effect.
		try {
			ListAlertDialog.Builder builder=new ListAlertDialog.Builder(mContext);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch(which){
					case 0:
						if(coupon.ctype!=null){
							// Returning the coupon requires fromZhekou. The coupon object itself
							// is posted to whichever subscriber handles that type, and then this
							// screen closes. Coupon types other than the two named here do nothing
							// except dismiss.
							if("ZHEKOU".equals(coupon.ctype.ctype) && fromZhekou){
								//使用优惠券支付回调。
								EventBus.getDefault().post(coupon);
								CouponsListActivity.this.finish();
							}else if("ZHEKOU".equals(coupon.ctype.ctype)){
								Intent intent = new Intent();
								intent.setClass(CouponsListActivity.this, VipCenterActivity.class);
								CouponsListActivity.this.startActivity(intent);
							}else if("VIP".equals(coupon.ctype.ctype)){
								CouponsUseRequestBean couponsUseRequestBean = new CouponsUseRequestBean();
								// Redemption sends only the coupon's detail uuid. The list is
								// refreshed when the reply reaches
								// onEventMainThread(NewBaseResponseBean).
								couponsUseRequestBean.cuuid = coupon.detail.uuid;
								mHttpExecutor.executePostRequest(ApiUrls.COUPON_USE_URL, couponsUseRequestBean,
										NewBaseResponseBean.class, CouponsListActivity.this,null);
							}
						}
						dialog.dismiss();
						break;
					case 1:
						dialog.dismiss();
						break;
					}
				}
			});
			builder.setTitle(title);
			builder.create().show();
		}catch (Exception e){
		}
	}
	/**
	 * Reloads the general list whenever a PaySuccessEvent arrives, including one posted after a
	 * coupon is used on this screen.
	 */
	public void onEventMainThread(PaySuccessEvent paySuccessEvent) {
		mHttpExecutor.executeGetRequest(ApiUrls.COUPON_LIST_URL, CouponListResponseBean.class, this,null);
	}
	/**
	 * Both pull directions reload the general list, though only pulling from the start is enabled.
	 */
	class CouponsRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			mHttpExecutor.executeGetRequest(ApiUrls.COUPON_LIST_URL, CouponListResponseBean.class, CouponsListActivity.this,null);
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			mHttpExecutor.executeGetRequest(ApiUrls.COUPON_LIST_URL, CouponListResponseBean.class, CouponsListActivity.this,null);
		}
	}
	
	
	
}
