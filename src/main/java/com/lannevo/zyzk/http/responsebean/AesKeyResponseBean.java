package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 加密内容的 AES 密钥（用 RSA 加密后 Base64）
 */
public class AesKeyResponseBean extends NewBaseResponseBean {
	// 加密后的 AES 密钥
	public String data;
}
