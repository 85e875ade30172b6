package com.lannevo.zyzk.eventbus;

/**
 * 微信授权登录返回的授权码
 */
public class WxLoginCodeEvent {
	// 授权码
	public String code;
}
