/*
 * Builds and shows a VIP purchase dialog with a list of price options, a coupon row and a pay
 * button. create wires the list for single selection and keeps the builder's price and total text
 * in step with it. The coupon row opens login or the coupon list, and a coupon later bound onto
 * the dialog is read back from the coupon text view's tag when paying. setCouponCount and
 * bindCoupon look the view up from the dialog's content, so they only reach it after create has
 * set that content.
 */
package com.rennevan.visit.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.VipPriceListAdapter;
import com.lannevo.zyzk.http.responsebean.CouponListResponseBean.CouponListInternalResponseBean;
import com.lannevo.zyzk.http.responsebean.VipPriceListResponseBean.VipPriceListInternalResponseBean;
import com.lannevo.zyzk.ui.BasePayActivity;
import com.lannevo.zyzk.ui.CouponsListActivity;
import com.lannevo.zyzk.ui.LoginActivity;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.util.ToastUtils;

import java.util.List;

public class VipPayDialog extends Dialog {

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class VipPayDialogBuilder {
		/**
		 * Price of the selected option rounded to cents; 0 until one is selected.
		 */
		private double price = 0;
		private RelativeLayout couponLayout;
		private Button payButton;
		private TextView couponView;
		private TextView totalView;
		private boolean cancelable = true;
		private ListView list;
		private BasePayActivity activity;

		public VipPayDialogBuilder(BasePayActivity context) {
			this.activity = context;
		}


		/**
		 * Create the custom dialog
		 */
		public VipPayDialog create(final List<VipPriceListInternalResponseBean> vipPrices) {
			LayoutInflater inflater = (LayoutInflater) this.activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final VipPayDialog dialog = new VipPayDialog(this.activity,
					R.style.CustomListAlertDialog);
			View layout = inflater.inflate(R.layout.layout_pay_vip_dialog, null);
			dialog.addContentView(layout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

			couponLayout=(RelativeLayout) layout.findViewById(R.id.rl_coupon);
			couponLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picking a coupon is blocked until some price option is selected, with a
					// toast asking for a VIP type.
					boolean selected=false;
					for(VipPriceListInternalResponseBean item:vipPrices){
						if(item.selected){
							selected=true;
							break;
						}
					}
					if(!selected){
						ToastUtils.showToast(activity.getApplicationContext(), "请选择VIP类型");
						return;
					}
					Intent intent=new Intent();
					// Without a logged-in user the row leads to login instead; the coupon list is
					// opened with fromzhekou set true.
					if(VisitApp.currentUser==null){
						intent.setClass(activity, LoginActivity.class);
					}else{
						intent.putExtra("fromzhekou", true);
						intent.setClass(activity, CouponsListActivity.class);
					}
					activity.startActivity(intent);
				}
			});
			
			couponView=(TextView) layout.findViewById(R.id.tv_coupon);
			totalView=(TextView) layout.findViewById(R.id.tv_total);

			// Shows the total for the first option already marked selected on entry; if none is,
			// the total text keeps its layout default.
			for(VipPriceListInternalResponseBean item:vipPrices){
				if(item.selected){
					// A tprice of 99.996 becomes round(9999.6) = 10000, i.e. 100.0; rounding again
					// for the text leaves it unchanged.
					price=Math.round(item.tprice*100)/100.0;
					totalView.setText("¥"+Math.round(price*100)/100.0);
					break;
				}
			}
			
			payButton=(Button) layout.findViewById(R.id.btn_pay);

			list = (ListView) layout.findViewById(R.id.list_pay);
			final VipPriceListAdapter adapter=new VipPriceListAdapter(this.activity,vipPrices);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					VipPriceListInternalResponseBean item=vipPrices.get(position);
					// Single selection: the tapped item is marked and every item with a different
					// uuid is cleared before the list redraws.
					item.selected=true;
					for(VipPriceListInternalResponseBean _item:vipPrices){
						if(!_item.uuid.equals(item.uuid)){
							_item.selected=false;
						}
					}
					adapter.notifyDataSetChanged();
					price=Math.round(item.tprice*100)/100.0;
					totalView.setText("¥"+Math.round(price*100)/100.0);
				}
			});
			
			payButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					for(VipPriceListInternalResponseBean item:vipPrices){
						if(item.selected){
							// The tag is the coupon uuid put there by bindCoupon; null or empty
							// means no coupon, and null is passed.
							String couponUuid=(String) couponView.getTag();
							if(TextUtils.isEmpty(couponUuid)){
								activity.requestPaidAccess(item.uuid,null);
							}else{
								activity.requestPaidAccess(item.uuid,couponUuid);
							}
							return;
						}
					}
					ToastUtils.showToast(activity.getApplicationContext(), "请选择购买VIP类型");
				}
			});
			
			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(cancelable);
			return dialog;
		}
	}


	public static void setDialogWidth(Dialog dialog, float scale) {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();

		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width is the display width times scale, truncated: 1080 px at 0.9 gives 972.
		wl.width = (int) (dm.widthPixels * scale);
		window.setAttributes(wl);
	}

	public void show() {
		setDialogWidth(this, 0.9f);
		super.show();

	}
	
	public void setCouponCount(int count){
		TextView couponView=(TextView) this.findViewById(R.id.tv_coupon);
		// The null check makes this a no-op when the view is not found.
		if(couponView!=null){
			couponView.setText("您有"+count+"张优惠券可用");
		}
	}
	
	public void bindCoupon(CouponListInternalResponseBean item){
		TextView couponView=(TextView) this.findViewById(R.id.tv_coupon);
		// Only coupons of ctype ZHEKOU are bound: the label shows the coupon's cname and the tag
		// gets its detail uuid, which the pay button later sends; other coupon types leave text
		// and tag unchanged.
		if(item.ctype!=null && "ZHEKOU".equals(item.ctype.ctype)){
			if(couponView!=null){
				if(item.ctype!=null){
					couponView.setText(item.ctype.cname);
				}
			}
			if(item.detail!=null){
				couponView.setTag(item.detail.uuid);
			}
		}
	}

	public VipPayDialog(Context context, int theme) {
		super(context, theme);
	}
}
