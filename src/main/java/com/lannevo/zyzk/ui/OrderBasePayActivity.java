/*
 * Base screen for paying one order through either Alipay or WeChat Pay, which subclasses start by
 * calling requestPayConfig or requestWeixinPayConfig. The order and a VIP flag come from the
 * launching intent in onCreate. The Alipay config response builds a quoted parameter string,
 * RSA-signs it and runs PayTask on a worker thread, whose result comes back to the main thread
 * through payHandler. The WeChat config response places a unified order, parses the prepay id from
 * the XML reply and starts the WeChat payment; its outcome arrives later as a WxPayResultEvent.
 * Both success paths end in onPaySuccess, which updates the VIP state, reports the completed order
 * and posts PaySuccessEvent.
 */
package com.lannevo.zyzk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lannevo.zyzk.eventbus.PaySuccessEvent;
import com.lannevo.zyzk.eventbus.WxPayResultEvent;
import com.lannevo.zyzk.http.responsebean.OrderCreateResponseBean;
import com.lannevo.zyzk.wabao.http.request.WabaoRenwuCompleteRequestBean;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.cache.DataCacheManager;
import com.rennevan.visit.http.ConfigOption;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.http.responseBean.PayConfigResponseBean;
import com.rennevan.visit.http.responseBean.WeixinPayConfigResponseBean;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.pay.weixin.NetWorkFactory;
import com.rennevan.visit.pay.weixin.OrederSendInfo;
import com.rennevan.visit.pay.weixin.PrepayIdInfo;
import com.rennevan.visit.pay.weixin.WXpayUtils;
import com.rennevan.visit.ui.BaseActivity;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import common.http.api.config.ApiUrls;
import app.constants.CaptureConfig;
import app.crypto.PayResult;
import app.crypto.RsaSigner;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OrderBasePayActivity extends BaseActivity
{

	/**
	 * Set from the "payvip" intent extra; when true, a successful payment marks the current user
	 * as VIP.
	 */
	boolean payVip = false;
	/**
	 * Read from the "info" extra and used by every payment path for oid, rprice, ptitle and
	 * pdetail, so the launching intent must supply it.
	 */
	OrderCreateResponseBean.OrderCreateInternalResponseBean orderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		payVip = getIntent().getBooleanExtra("payvip", false);
		orderInfo = (OrderCreateResponseBean.OrderCreateInternalResponseBean) getIntent().getSerializableExtra("info");
	}

	public void onEventMainThread(PayConfigResponseBean bean)
	{
		// getClass() rather than a fixed class lets each subclass receive responses to the
		// requests it made itself.
		if (bean == null || bean.requestParams.posterClass != getClass())
		{
			return;
		}
		if (bean.status != 0)
		{
			return;
		}
		if (bean.data == null)
		{
			return;
		}

		// The server returns a relative notify path, so it is prefixed with the API base URL; this
		// changes the bean's own field.
		bean.data.notifypayurl = ApiUrls.BASE_URL + bean.data.notifypayurl;

		startAlipayPay(orderInfo.rprice, bean.data.partner, bean.data.seller, orderInfo.oid, bean.data.notifypayurl, bean.data.service, bean.data.itbpay, bean.data.showurl, bean.data.privatekey);
	}

	/**
	 * what codes that tell payHandler whether a message carries a payment result string or an
	 * account-check Boolean.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * PayTask calls run on a new thread and the Boolean result is handed back through payHandler,
	 * which shows it in a toast on the main thread.
	 */
	public void check(View v)
	{
		Runnable checkRunnable = new Runnable()
		{

			@Override
			public void run()
			{
				// 构造PayTask 对象
				PayTask payTask = new PayTask(OrderBasePayActivity.this);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				payHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();

	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may show
	 * toasts for results sent from the worker threads.
	 */
	private Handler payHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case SDK_PAY_FLAG:
				{
					// For SDK_PAY_FLAG, obj is the raw string returned by PayTask.pay.
					PayResult payResult = new PayResult((String) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					payResult.getResult();// 同步返回需要验证的信息
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功
					if (TextUtils.equals(resultStatus, "9000"))
					{
						onPaySuccess();
					}
					else
					{
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "8000"))
						{
							Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();

						}
						else
						{
							// 其他值就判断为支付失败
							Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();

						}
					}
					break;
				}
				case SDK_CHECK_FLAG:
				{
					Toast.makeText(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * Runs for both Alipay and WeChat success.
	 */
	private void onPaySuccess()
	{

		Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
		if (payVip)
		{
			VisitApp.currentUser.setIsvip(true);
			// The cached UserInfo table is cleared before saving so the stored user afterwards
			// carries the new VIP flag.
			DataCacheManager.getInstance(getApplicationContext()).clearTableDataCache(UserInfo.class);
			DataCacheManager.getInstance(getApplicationContext()).saveUserInfo(VisitApp.currentUser);
		}
		WabaoRenwuCompleteRequestBean bean = new WabaoRenwuCompleteRequestBean();
		bean.oid = orderInfo.oid;
		ConfigOption configOption = new ConfigOption();
		configOption.showErrorTip = false;
		// Errors from this completion report are not shown to the user (showErrorTip is false),
		// and PaySuccessEvent is posted whether or not this request succeeds.
		mHttpExecutor.executePostRequest(ApiUrls.WABAO_RENWU_COMPLETE, bean, NewBaseResponseBean.class, OrderBasePayActivity.this, configOption);
		EventBus.getDefault().post(new PaySuccessEvent());
	}

	public void requestPayConfig()
	{
		mHttpExecutor.executeGetRequest(ApiUrls.PAY_CONFIG_URL, PayConfigResponseBean.class, this, null);
	}
	public void requestWeixinPayConfig()
	{
		mHttpExecutor.executeGetRequest(ApiUrls.WEIXIN_PAY_CONFIG, WeixinPayConfigResponseBean.class, this, null);
	}

	/**
	 * The parameter string is built and signed on the calling thread; only the PayTask.pay call
	 * runs on the new thread, and its result is posted to payHandler as SDK_PAY_FLAG.
	 */
	public void startAlipayPay(double rprice, String partner, String seller, String oid, String notifypayurl, String service, String itbpay, String showurl, String privatekey)
	{
		String orderInfo = buildAlipayParams(rprice, partner, seller, oid, notifypayurl, service, itbpay, showurl);

		/**
		 * 特别注意，这里的签名逻辑需要放在服务端，切勿将私钥泄露在代码中！
		 */
		String rsa_sign = signParams(orderInfo, privatekey);

		try
		{
			// The signature is URL-encoded before being embedded in quotes; if UTF-8 were reported
			// unsupported, the raw signature would be used instead.
			rsa_sign = URLEncoder.encode(rsa_sign, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		final String payInfo = orderInfo + "&sign=\"" + rsa_sign + "\"&" + getSignTypeParam();

		Runnable payRunnable = new Runnable()
		{

			@Override
			public void run()
			{
				// 构造PayTask 对象
				PayTask alipay = new PayTask(OrderBasePayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}


	/**
	 * The amount is sent in the smallest currency unit: an rprice of 12.5 becomes "1250", and the
	 * int cast drops any fraction below one unit.
	 */
	public void onEventMainThread(final WeixinPayConfigResponseBean bean)
	{
		if (bean == null || bean.requestParams.posterClass != getClass())
		{
			return;
		}
		if (bean.status != 0)
		{
			return;
		}
		if (bean.data == null)
		{
			return;
		}

		//生成微信参数
		OrederSendInfo feesend = new OrederSendInfo(CaptureConfig.wechatAppId, "APP-001", bean.data.mchid, WXpayUtils.genNonceStr(), "中医传承宝", orderInfo.oid, (int)(orderInfo.rprice * 100)+"", "203.0.113.1",
				bean.data.notifyurl, "APP");

		//支付信息发送到服务器,服务器回调
		NetWorkFactory.UnfiedOrder(getApplicationContext(), feesend, new NetWorkFactory.Listerner()
		{

			@Override
			public void Success(String str)
			{
				XStream xstram = new XStream();
				// NONE first clears every permission, after which only null, primitives,
				// PrepayIdInfo and String may be built from the XML reply.
				xstram.addPermission(NoTypePermission.NONE);
				xstram.addPermission(NullPermission.NULL);
				xstram.addPermission(PrimitiveTypePermission.PRIMITIVES);
				xstram.allowTypes(new Class[]{PrepayIdInfo.class, String.class});
				xstram.processAnnotations(PrepayIdInfo.class);
				PrepayIdInfo prepayid = (PrepayIdInfo) xstram.fromXML(str);
				// Payment is started only when a PrepayIdInfo could be built; failure of the
				// unified order itself only reaches the log below.
				if (prepayid != null)
				{
					//从服务器返回参数
					WXpayUtils.Pay(prepayid.getPrepay_id(), bean.data.mchid, bean.data.partnerid);
				}

			}

			@Override
			public void Faiulre(String str)
			{
				Log.d("sss", "fail    " + str);
			}
		}, bean.data.partnerid);
	}

	/**
	 * This event is not filtered by poster, so an open instance of this class reacts to every
	 * WeChat result; errCode 0 counts as success and any other value as failure.
	 */
	public void onEventMainThread(WxPayResultEvent event)
	{

		if (event.errCode==0)
		{
			onPaySuccess();
		}
		else{
			Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
		}


	}



	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String buildAlipayParams(double rprice, String partner, String seller, String oid, String notifypayurl, String service, String itbpay, String showurl)
	{
		// 合作者身份ID
		String orderInfo = "partner=" + "\"" + partner + "\"";

		// 卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + seller + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + oid + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + this.orderInfo.ptitle + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + this.orderInfo.pdetail + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + rprice + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notifypayurl + "\"";

		// 服务接口名称
		orderInfo += "&service=" + "\"" + service + "\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"" + itbpay + "\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=" + "\"" + showurl + "\"";

		// Every value is put between double quotes exactly as given, without escaping, and the
		// keys follow a fixed order that the signature in startAlipayPay is computed over.
		return orderInfo;
	}

	public String signParams(String content, String privatekey)
	{
		return RsaSigner.sign(content, privatekey);
	}

	/**
	 * Appended after the signature to name the algorithm used by signParams.
	 */
	public String getSignTypeParam()
	{
		return "sign_type=\"RSA\"";
	}

}
