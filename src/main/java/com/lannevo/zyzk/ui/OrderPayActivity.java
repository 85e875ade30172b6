/*
 * Checkout screen for one order: it shows the amounts, order id and end time from the order passed
 * in by the base class, and lets the user pick Alipay or WeChat. The two selector icons are kept
 * mutually exclusive by their row click handlers, while the initial choice comes from the
 * payment-type list requested at the end of onCreate. The pay button asks for the config of
 * whichever method is selected, and the base class carries the payment through. Once a
 * PaySuccessEvent arrives, the screen closes.
 */
package com.lannevo.zyzk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.eventbus.PaySuccessEvent;
import com.lannevo.zyzk.http.responsebean.PaytypeListResponseBean;
import com.rennevan.visit.util.DateUtils;
import common.http.api.config.ApiUrls;

import java.util.List;

public class OrderPayActivity extends OrderBasePayActivity
{
	
	private LinearLayout alipayLayout, weixinLayout;
	private ImageView alipaySelectIcon, weixinSelectIcon;
	private TextView payableText;
	private TextView orderPriceText;
	private TextView discountText;
	private TextView orderIdText;
	private TextView endTimeText;
	private TextView totalText;
	private TextView payButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The base onCreate reads orderInfo from the intent, which the text setup below depends
		// on.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order_pay, "收银台");
		endTimeText = (TextView) findViewById(R.id.tv_end_time);
		payButton = (TextView) findViewById(R.id.tv_pay);
		payableText = (TextView) findViewById(R.id.tv_yingfujine);
		orderPriceText = (TextView) findViewById(R.id.tv_dingdanjine);
		discountText = (TextView) findViewById(R.id.tv_youhuijine);
		orderIdText = (TextView) findViewById(R.id.tv_dingdanhao);
		totalText = (TextView) findViewById(R.id.tv_zongjia);
		
		alipayLayout = (LinearLayout) findViewById(R.id.ll_zhifubao);
		weixinLayout = (LinearLayout) findViewById(R.id.ll_weixin);
		alipaySelectIcon = (ImageView) findViewById(R.id.iv_select_zhifubao);
		
		// weixinSelectIcon is assigned further down, but it is read only when the row is tapped,
		// after onCreate has finished.
		alipayLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Tapping an already selected method does nothing; otherwise it selects this
				// method and clears the other.
				if (!alipaySelectIcon.isSelected())
				{
					weixinSelectIcon.setSelected(false);
					alipaySelectIcon.setSelected(true);
				}
			}
		});
		weixinSelectIcon  = (ImageView) findViewById(R.id.iv_select_weixin);
		
		weixinLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (!weixinSelectIcon.isSelected())
				{
					weixinSelectIcon.setSelected(true);
					alipaySelectIcon.setSelected(false);
				}
			}
		});
		
		// couprice is the discount, tprice the order total and rprice the payable amount shown
		// twice.
		discountText.setText("¥" + orderInfo.couprice);
		orderPriceText.setText("¥" + orderInfo.tprice);
		payableText.setText("¥" + orderInfo.rprice);
		totalText.setText("¥" + orderInfo.rprice);
		endTimeText.setText(DateUtils.formatDate(orderInfo.etime));
		orderIdText.setText(orderInfo.oid);
		payButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The two checks are independent: each selected icon sends its own config request,
				// and with neither selected the tap sends nothing.
				if(alipaySelectIcon.isSelected())
				{
				requestPayConfig();
				}
				if(weixinSelectIcon.isSelected())
				{
					requestWeixinPayConfig();
				}
				
			}
		});
		// The reply sets the default payment method in onEventMainThread(PaytypeListResponseBean).
		mHttpExecutor.executeGetRequest(ApiUrls.PAYTYPE_LIST, PaytypeListResponseBean.class, this, null);
	}

	public void onEventMainThread(PaytypeListResponseBean bean)
	{
		// Matches the exact class because this request was posted with this activity as poster.
		if (bean == null || bean.requestParams.posterClass != OrderPayActivity.class)
		{
			return;
		}
		if (bean.status != 0)
		{
			return;
		}
		List<PaytypeListResponseBean.PaytypeListInternalResponseBean> list = bean.data;

		if (list == null || list.isEmpty())
		{
			return;
		}

		for (PaytypeListResponseBean.PaytypeListInternalResponseBean internalResponseBean : bean.data)
		{
			if ("ZHIFUBAO".equals(internalResponseBean.type))
			{
				// Any sindex above zero selects that method; types other than ZHIFUBAO and WEIXIN
				// are ignored, and each icon is set on its own, so the reply alone decides the
				// default selection.
				alipaySelectIcon.setSelected(internalResponseBean.sindex > 0);
			}
			if ("WEIXIN".equals(internalResponseBean.type))
			{
				weixinSelectIcon.setSelected(internalResponseBean.sindex > 0);
			}
		}
	}

	/**
	 * The base class posts PaySuccessEvent from onPaySuccess, so a completed payment closes the
	 * checkout.
	 */
	public void onEventMainThread(PaySuccessEvent event)
	{
		finish();
	}
}
