/*
 * Tells whether a phone number is taken by wrapping the uuid of the user holding it.
 */
package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 手机号是否已被占用
 */
public class UserMobileExistResponseBean extends NewBaseResponseBean {

	public UserMobileExistInternalResponseBean data;

	public static class UserMobileExistInternalResponseBean {
		// 占用该手机号的用户uuid，未占用时为空
		public String uuid;
	}
}
