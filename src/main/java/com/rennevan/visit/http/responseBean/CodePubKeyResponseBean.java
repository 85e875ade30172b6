package com.rennevan.visit.http.responseBean;

/**
 * 验证码公钥（转义过的 PEM 文本）
 */
public class CodePubKeyResponseBean extends NewBaseResponseBean {
	// 公钥
	public String data;
}
