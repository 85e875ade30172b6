/*
 * Builds and shows a purchase dialog listing price options and discount options, and starts the
 * access request for the chosen pair. The builder's create inflates the layout and wires both
 * lists and the pay button. The list click handlers share the builder's price and discount fields
 * to compute the total text. Selection state lives in the item objects passed in, which the
 * adapters redraw from. show sizes the window to 90% of the screen width before displaying.
 */
package com.rennevan.visit.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.adapter.BuyListAdapter;
import com.lannevo.zyzk.adapter.ZizuanConsumeAdapter;
import com.lannevo.zyzk.http.responsebean.BuyListResponseBean.BuyListInternalResponseBean;
import com.lannevo.zyzk.http.responsebean.ZizuanConsumeListResponseBean.Kinds;
import com.lannevo.zyzk.ui.BasePayActivity;
import com.rennevan.visit.util.ToastUtils;

import java.util.List;

public class PayDialog extends Dialog {

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class PayDialogBuilder {
		/**
		 * Last chosen discount, rounded to cents; stays 0 until a usable discount option is
		 * tapped.
		 */
		private double discount = 0;
		/**
		 * Last chosen price, rounded to cents; 0 means no price option has been tapped yet, which
		 * the discount handler checks.
		 */
		private double price = 0;
		private Button payButton;
		private TextView discountView;
		private TextView totalView;
		private TextView zizuanCountView;
		private boolean cancelable = true;
		private ListView zizuanList;
		private ListView buyList;
		private BasePayActivity activity;

		public PayDialogBuilder(BasePayActivity context) {
			this.activity = context;
		}


		/**
		 * Create the custom dialog
		 */
		public PayDialog create(final List<Kinds> zizuanKinds, final List<BuyListInternalResponseBean> buyItems,final String zizuanCount, final String code) {
			LayoutInflater inflater = (LayoutInflater) this.activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final PayDialog dialog = new PayDialog(this.activity,
					R.style.CustomListAlertDialog);
			View layout = inflater.inflate(R.layout.layout_pay_dialog, null);
			dialog.addContentView(layout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			
			totalView=(TextView) layout.findViewById(R.id.tv_total);
			discountView=(TextView) layout.findViewById(R.id.tv_youhui);
			payButton=(Button) layout.findViewById(R.id.btn_pay);
			zizuanCountView=(TextView) layout.findViewById(R.id.tv_zizuan_count);
			zizuanCountView.setText("当前可用紫钻数量为"+zizuanCount);
			
			buyList = (ListView) layout.findViewById(R.id.list_pay);
			final BuyListAdapter buyAdapter = new BuyListAdapter(activity,buyItems);
			buyList.setAdapter(buyAdapter);
			buyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					BuyListInternalResponseBean item=buyItems.get(position);
					// Marks the tapped item and clears every other item whose uuid differs, giving
					// single selection within the list.
					item.selected=true;
					for(BuyListInternalResponseBean _item:buyItems){
						if(!_item.uuid.equals(item.uuid)){
							_item.selected=false;
						}
					}
					buyAdapter.notifyDataSetChanged();
					// Rounds to two decimals: an rprice of 19.999 gives round(1999.9) = 2000, so
					// 20.0; the total then subtracts the current discount, e.g. 20.0 - 5.5 = 14.5.
					price=Math.round(item.rprice*100)/100.0;
					discountView.setText("原价 ¥"+price+" 优惠 ¥"+discount);
					totalView.setText("¥"+Math.round((price-discount)*100)/100.0);
				}
			});
			
			zizuanList = (ListView) layout.findViewById(R.id.list_zizuan);
			final ZizuanConsumeAdapter adapter=new ZizuanConsumeAdapter(this.activity,zizuanKinds);
			zizuanList.setAdapter(adapter);
			zizuanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Kinds item=zizuanKinds.get(position);
					// Only options flagged usable can be selected; others just get a toast saying
					// this discount method is not supported, and the list is redrawn either way.
					if(item.useflag){
						item.selected=true;
						for(Kinds _item:zizuanKinds){
							if(!_item.uuid.equals(item.uuid)){
								_item.selected=false;
							}
						}
						discount=Math.round(item.cprice*100)/100.0;
						// The text is refreshed only once a price is chosen; otherwise the
						// discount is kept and shown when a price is tapped.
						if(price>0){
							discountView.setText("原价 ¥"+price+" 优惠 ¥"+discount);
							totalView.setText("¥"+Math.round((price-discount)*100)/100.0);
						}
					}else{
						ToastUtils.showToast(activity.getApplicationContext(), "当前紫钻优惠方式不支持");
					}
					adapter.notifyDataSetChanged();
				}
			});
			
			payButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Uses the first selected price item: with a selected discount the request
					// carries its uuid, without one the plain request is sent, and with no price
					// selected a toast asks the user to pick one.
					for(BuyListInternalResponseBean item:buyItems){
						if(item.selected){
							for(Kinds _item:zizuanKinds){
								if(_item.selected){
									activity.requestFreeAccessWithCode(item.uuid, code, _item.uuid);
									return;
								}
							}
							activity.requestFreeAccess(item.uuid,code);
							return;
						}
					}
					ToastUtils.showToast(activity.getApplicationContext(), "请选择购买的价格");
				}
			});
			
			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(cancelable);
			return dialog;
		}
	}


	/**
	 * Sets the window width to a fraction of the display width, truncated to int, e.g. 1080 px at
	 * 0.9 gives 972 px.
	 */
	public static void setDialogWidth(Dialog dialog, float scale) {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();

		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		wl.width = (int) (dm.widthPixels * scale);
		window.setAttributes(wl);
	}

	public void show() {
		// The width is applied before the dialog is shown, so it uses the display metrics at the
		// moment of each show.
		setDialogWidth(this, 0.9f);
		super.show();

	}

	public PayDialog(Context context, int theme) {
		super(context, theme);
	}
}
