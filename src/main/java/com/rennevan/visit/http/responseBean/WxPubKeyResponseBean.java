package com.rennevan.visit.http.responseBean;

/**
 * 微信登录用公钥（PEM 文本）
 */
public class WxPubKeyResponseBean extends NewBaseResponseBean {
	// 公钥
	public String data;
}
