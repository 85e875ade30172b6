package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 解密 AES 密钥用的私钥（转义过的 PEM 文本）
 */
public class PrivateKeyResponseBean extends NewBaseResponseBean {
	// 私钥
	public String data;
}
