/*
 * Shows a doctor's paid text consultation and takes the user through paying for it with Alipay.
 * The screen loads doctor details for the intent's doctor uid and sid, then asks the server for
 * usable coupons. Tapping pay requests an order id, then the payment config, and starts the Alipay
 * SDK on a background thread only after both replies have arrived. Each server reply comes in
 * through an onEventMainThread overload, and replies posted for other screens are dropped by
 * checking posterClass. The price and couponMoney fields are shared across these steps and decide
 * the amount charged.
 */
package com.rennevan.visit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lannevo.zyzk.R;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.responseBean.CouponListResponseBean;
import com.rennevan.visit.http.responseBean.CurrentServiceListInternalResponseBean;
import com.rennevan.visit.http.responseBean.DoctorPayResponseBean;
import com.rennevan.visit.http.responseBean.DoctorZxPayResponseBean;
import com.rennevan.visit.http.responseBean.PayConfigResponseBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

import app.crypto.PayResult;
import app.crypto.RsaSigner;
import common.http.api.config.ApiUrls;

public class PayTestActivity1 extends BaseActivity {
	
	/**
	 * Passed in by the caller and read only after a successful payment, where null means the
	 * service list is opened before closing.
	 */
	private CurrentServiceListInternalResponseBean profile;
	/**
	 * Set to -1 when the intent has no sid extra, and sent as it is in the doctor request.
	 */
	private int sid;

	/**
	 * Set from the order reply and read when the payment config reply arrives, so it is filled
	 * before startAlipay runs.
	 */
	private String orderId;

	private Button payButton;
	private ImageView headView;
	private TextView nameView;
	private TextView positionView;
	private TextView jobView;
	private TextView couponTextView;
	private View couponLayout;
	/**
	 * The doctor's list price, set when the doctor reply arrives and passed to both the coupon
	 * lookup and the coupon screen.
	 */
	private float price;
	private String doctorUid;
	private boolean fromList;
	
	/**
	 * Stays 0 until a coupon is chosen, so the full price is charged when none is picked; it is
	 * subtracted from price for the button text and the Alipay amount.
	 */
	private float couponMoney = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pay_main1, "图文咨询");
		
		profile = (CurrentServiceListInternalResponseBean) getIntent().getSerializableExtra("profile");
		mContext = this;
		sid = getIntent().getIntExtra("sid", -1);
		doctorUid = getIntent().getStringExtra("docuid");
		fromList = getIntent().getBooleanExtra("from_list", false);
		
		payButton = (Button)findViewById(R.id.pay);
		headView = (ImageView) findViewById(R.id.iv_headview);
		nameView = (TextView) findViewById(R.id.tv_name);
		positionView = (TextView) findViewById(R.id.tv_position);
		jobView = (TextView) findViewById(R.id.tv_job);

		couponTextView = (TextView) findViewById(R.id.info_coupon_tv);
		couponLayout = findViewById(R.id.info_coupon_layout);
		
		// Starts the chain; the reply is handled by the DoctorZxPayResponseBean overload below.
		mHttpExecutor.executeGetRequest(ApiUrls.DOCTOR_ZX_PAY_URL+"?docuid="+doctorUid + "&sid=" + sid, DoctorZxPayResponseBean.class, this,null);
	}
	
	/**
	 * 展示医生信息
	 * @param response
	 */
	public void onEventMainThread (final DoctorZxPayResponseBean response){
		// Only a reply to this screen's own request, with status 0 and data, is used; otherwise
		// the views stay empty and the pay button gets no listener.
		if (response != null &&response.requestParams.posterClass ==PayTestActivity1.class){
			if (response.status != 0){
				return;
			}
			if (response.data == null)
				return;
			
			{
				DoctorZxPayResponseBean.DoctorZxPayInternalResponseBean data = response.data;
				if (data != null) {
					List<DoctorZxPayResponseBean.DoctorZxPayInternalResponseBean2> tipList = data.sdetails;
					if (tipList != null && !tipList.isEmpty()) {
						StringBuilder tips = new StringBuilder();
						int size = 0;
						for (DoctorZxPayResponseBean.DoctorZxPayInternalResponseBean2 bean2 : tipList) {
							// Numbers each announcement from 1 and ends each one with a line
							// break, so entries a and b give "1、a", break, "2、b", break; the
							// trailing break is then cut off.
							tips.append(++size).append("、").append(bean2.sannouce).append("\n");
						}
						String tipAll = tips.toString();
						tipAll = tipAll.substring(0, tipAll.lastIndexOf("\n"));
						((TextView)(findViewById(R.id.tv_tips))).setText(tipAll);
					}
				}
			}
			String headUrl=ApiUrls.IMAGE_URL;
			String realPath=response.data.docrealpath;
			// Requests a 200 by 200 image from the image endpoint, using the doctor's real path as
			// the id.
			VisitApp.getInstance().getBitmapUtils().display(headView,headUrl+"?id="+realPath+"&s=0&w=200&h=200", new BitmapDisplayConfig());
			nameView.setText(response.data.docname);
			positionView.setText(response.data.stype.descs);
			jobView.setText(response.data.price + "元／次");
			payButton.setText(response.data.price + "元  确认支付");
			payButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Asks the server to create an order with the doctor as seller and the current
					// user as buyer; the reply goes to the DoctorPayResponseBean overload.
					mHttpExecutor.executeGetRequest(ApiUrls.DOCTOR_PAY_URL+"?seller="+response.data.docuid+"&buyer="+VisitApp.getCurrentUser().getUid(), DoctorPayResponseBean.class, PayTestActivity1.this,null);
					
				}
			});
			price = response.data.price;
			ConfigOption configOption = new ConfigOption();
			// The coupon lookup is sent with error tips switched off; its reply goes to the
			// CouponListResponseBean overload.
			configOption.showErrorTip = false;
			mHttpExecutor.executeGetRequest(ApiUrls.COUPON_LIST_URL+"?ptmoney="+price, CouponListResponseBean.class, this,configOption);
		}
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void startAlipay(float totalfee, String partner, String seller,
			String orderId, String notifyUrl, String service,
			String itbPay, String showUrl, String privatekey) {
		// Builds the quoted key=value order string and signs it with the given RSA private key,
		// then appends the URL-encoded sign and the sign type to form the string passed to
		// PayTask.
		String info = getOrderInfo(totalfee, partner, seller, orderId, notifyUrl, service, itbPay, showUrl);

		String sign = sign(info, privatekey);
		try {
			/**
			 * 仅需对sign 做URL编码
			 */
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the raw signature is used unchanged.
			e.printStackTrace();
		}

		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		final String payInfo = info + "&sign=\"" + sign + "\"&"+getSignType();

		// PayTask.pay blocks until the user is done in Alipay, so it runs on its own thread and
		// hands the result string to handler as message 1 on the main thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(PayTestActivity1.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Matches the RSA signing done in sign.
		return "sign_type=\"RSA\"";
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(float totalfee, String partner, String sellerAccount,
			String orderId, String notifyUrl, String service, String itbPay,String returnUrl) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + partner + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + sellerAccount + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderId + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + "图文咨询"+ "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + "图文咨询服务" + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + totalfee + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

		// 服务接口名称
		orderInfo += "&service=" + "\"" + service + "\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=" + "\"" + "1" + "\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=" + "\"" + "utf-8" + "\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=" + "\"" + itbPay + "\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=" + "\"" +returnUrl+ "\"";

		// Every value is wrapped in double quotes and the pairs are joined with &, as in
		// partner="p"&seller_id="s"; subject and body are fixed text, and the fee is the float's
		// string form, such as 25.0.
		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content,String key) {
		// Delegates to RsaSigner with the order string and the private key taken from the pay
		// config reply.
		return RsaSigner.sign(content,key);
	}
	
	/*
	 * 查询设备上是否存在支付宝账户，结果以提示显示
	 * 
	 * @param v
	 */
	public void check(View v) {
		// Runs the account check off the main thread and reports the boolean as message 2.
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(PayTestActivity1.this);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();
				Message msg = new Message();
				msg.what = 2;
				msg.obj = isExist;
				handler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}

	/**
	 * Created together with the activity on the main thread, so messages from the worker threads
	 * are handled there, where the toasts and finish are called.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// Parses the raw Alipay result string; only resultStatus decides the outcome
				// below.
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(mContext, "支付成功",
							Toast.LENGTH_SHORT).show();
					// When the screen was opened without a profile and not from the list, the
					// service list is started before this screen closes.
					if (profile == null && !fromList) {
						Intent intent = new Intent(PayTestActivity1.this, CurrentServiceListActivity.class);
						startActivity(intent);
					}
					finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(mContext, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(mContext, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case 2: {
				// Shows the boolean from check as text, for example "检查结果为：true".
				Toast.makeText(mContext, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
	
	/**
	 * Receives the coupon picked on the coupon screen; this overload has no poster check, so any
	 * posted coupon object is applied. With price 30 and cmoney 5, the button reads "25.0元  确认支付".
	 */
	public void onEventMainThread(CouponListResponseBean.CouponListInternalResponseBean info){
		if (info == null)
			return;
		couponMoney = info.cmoney;
		couponTextView.setText("您将要使用" + couponMoney + "元" + info.cname);
		payButton.setText(price - couponMoney + "元  确认支付");
		
	}
	
	public void onEventMainThread(CouponListResponseBean bean){
		// Ignores replies meant for other screens or with a non-zero status; with an empty list
		// the coupon row keeps its layout text and gets no click listener.
		if (bean == null || bean.requestParams.posterClass != PayTestActivity1.class ||
				bean.status != 0)
			return;
		List<CouponListResponseBean.CouponListInternalResponseBean> list = bean.data;
		if (list != null && !list.isEmpty()) {
			couponTextView.setText("您有" + bean.data.size() + "张可用优惠券");
			couponLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PayTestActivity1.this, CouponsAvailableListActivity.class);
                    // The coupon screen receives the list price, not the discounted one.
                    intent.putExtra("price", price);
                    startActivity(intent);
                }
            });
		}
	}
	
	public void onEventMainThread(DoctorPayResponseBean bean){
		if (bean == null || bean.requestParams.posterClass != PayTestActivity1.class)
			return;
		if (bean.status != 0)
			return;
		DoctorPayResponseBean.DoctorPayInternalResponseBean data = bean.data;
		if (data == null)
			return;
		// Kept for the payment config reply, which is requested next.
		orderId=data.oid;
		mHttpExecutor.executeGetRequest(ApiUrls.PAY_CONFIG_URL, PayConfigResponseBean.class, this,null);
	}

	public void onEventMainThread(PayConfigResponseBean bean){
		if (bean == null || bean.requestParams.posterClass != PayTestActivity1.class)
			return;
		if (bean.status != 0)
			return;
		PayConfigResponseBean.PayConfigInternalResponseBean data = bean.data;
		if (data == null)
			return;
		// The notify path from the reply is prefixed with the base URL, which changes the reply's
		// data object in place before it goes into the order string.
		data.notifypayurl = ApiUrls.BASE_URL+bean.data.notifypayurl;
		// The amount charged is the list price minus the chosen coupon, so 30 - 5 gives 25.0, and
		// the full 30.0 when no coupon was picked.
		float payPrice = price - couponMoney;
		startAlipay(payPrice, data.partner, data.seller, orderId, data.notifypayurl, data.service, data.itbpay, data.showurl, data.privatekey);
	}

}
