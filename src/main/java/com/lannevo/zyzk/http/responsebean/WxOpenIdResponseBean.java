/*
 * Wraps the WeChat openid obtained from an authorization code plus an exist flag telling returning
 * from first-time users.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 微信授权码换得的 openid
 */
public class WxOpenIdResponseBean extends NewBaseResponseBean {

	public WxOpenIdInternalResponseBean data;

	public static class WxOpenIdInternalResponseBean {
		// 微信 openid
		public String openid;

		// 1 已有账号，其它为首次使用
		public int exist;
	}
}
