/*
 * Payment configuration reply whose data carries three WeChat Pay strings: mchid, notifyurl and
 * partnerid.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 微信支付配置
 */
public class WeixinPayConfigResponseBean extends NewBaseResponseBean {

	public WeixinPayConfigInternalResponseBean data;

	public static class WeixinPayConfigInternalResponseBean {
		// 商户号
		public String mchid;

		// 异步通知地址
		public String notifyurl;

		// 签名密钥
		public String partnerid;
	}
}
