package com.rennevan.visit.http.responseBean;

/**
 * 登录用公钥（PEM 文本）
 */
public class PubKeyResponseBean extends NewBaseResponseBean {
	// 公钥
	public String data;
}
