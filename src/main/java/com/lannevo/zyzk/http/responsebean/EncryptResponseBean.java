/*
 * Response whose data wraps one AES-encrypted, Base64 string.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 加密的内容（AES 加密后 Base64）
 */
public class EncryptResponseBean extends NewBaseResponseBean {

	public EncryptInternalResponseBean data;

	/**
	 * Holds the encrypted text in encrpt.
	 */
	public static class EncryptInternalResponseBean {
		// 加密内容
		public String encrpt;
	}
}
