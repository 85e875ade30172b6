/*
 * Holds the ten parameters of a WeChat unified order as strings, which NetWorkFactory.UnfiedOrder
 * copies into the signed request. total_fee is a string too, so the amount in fen must already be
 * formatted as text.
 */
package com.rennevan.visit.pay.weixin;

/**
 * 微信统一下单的参数
 */
public class OrederSendInfo {
	// 应用ID
	public String appid;

	// 设备号
	public String device_info;

	// 商户号
	public String mch_id;

	// 随机字符串
	public String nonce_str;

	// 商品描述
	public String body;

	// 商户订单号
	public String out_trade_no;

	// 总金额（分）
	public String total_fee;

	// 终端IP
	public String spbill_create_ip;

	// 通知地址
	public String notify_url;

	// 交易类型
	public String trade_type;

	/**
	 * The arguments follow the declaration order of the fields and are stored unchanged, without
	 * validation.
	 */
	public OrederSendInfo(String appid, String device_info, String mch_id, String nonce_str, String body,
			String out_trade_no, String total_fee, String spbill_create_ip, String notify_url, String trade_type) {
		this.appid = appid;
		this.device_info = device_info;
		this.mch_id = mch_id;
		this.nonce_str = nonce_str;
		this.body = body;
		this.out_trade_no = out_trade_no;
		this.total_fee = total_fee;
		this.spbill_create_ip = spbill_create_ip;
		this.notify_url = notify_url;
		this.trade_type = trade_type;
	}
}
