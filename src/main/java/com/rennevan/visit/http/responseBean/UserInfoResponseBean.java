package com.rennevan.visit.http.responseBean;

/**
 * 用户信息
 */
public class UserInfoResponseBean extends NewBaseResponseBean {

	/**
	 * 生活习惯
	 */
	public static class Lhabits {
		// 习惯名字
		public String lhname;

		// 是否选中（本地）
		public boolean isChecked;
	}
}
