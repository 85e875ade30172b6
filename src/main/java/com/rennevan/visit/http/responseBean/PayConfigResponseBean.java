/*
 * Holds the payment settings in one data object: partner, seller, notify and return paths, service
 * name, unpaid timeout and signing key, all as strings.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 支付宝支付配置
 */
public class PayConfigResponseBean extends NewBaseResponseBean {

	public PayConfigInternalResponseBean data;

	public static class PayConfigInternalResponseBean {
		// 合作者身份ID
		public String partner;

		// 卖家支付宝账号
		public String seller;

		// 异步通知路径
		public String notifypayurl;

		// 接口名称
		public String service;

		// 未付款交易的超时时间
		public String itbpay;

		// 支付完成后跳转的页面
		public String showurl;

		// 签名私钥
		public String privatekey;
	}
}
