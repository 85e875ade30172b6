/*
 * Wraps the token and uuid returned by login or registration in a single data object.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 登录/注册结果
 */
public class LoginResponseBean extends NewBaseResponseBean {

	public LoginInternalResponseBean data;

	public static class LoginInternalResponseBean {
		// 登录令牌
		public String token;

		// 用户uuid
		public String uuid;
	}
}
