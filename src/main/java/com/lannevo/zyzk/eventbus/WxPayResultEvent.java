/*
 * Carries a WeChat pay error code; 0 means the payment succeeded.
 */
package com.lannevo.zyzk.eventbus;

/**
 * 微信支付结果（WXPayEntryActivity 发出）
 */
public class WxPayResultEvent {
	// 微信返回的错误码（0：支付成功）
	public int errCode;

	public WxPayResultEvent(int errCode) {
		this.errCode = errCode;
	}
}
