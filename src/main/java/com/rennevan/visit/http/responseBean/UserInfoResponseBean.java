package com.rennevan.visit.http.responseBean;

/**
 * 用户信息
 */
public class UserInfoResponseBean extends NewBaseResponseBean {

	public UserInfoInternBean data;

	/**
	 * 用户详细信息
	 */
	public static class UserInfoInternBean {
		// 用户uuid
		public String uuid;

		// 用户名
		public String name;

		// 头像地址
		public String realpath;

		// 个性签名
		public String sign;

		// 用户类型
		public String type;

		// 是否会员
		public boolean isvip;

		// 是否已绑定手机
		public boolean isbdmobile;

		// 手机号
		public String mobile;

		// 会员到期时间（毫秒）
		public long vetime;
	}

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
