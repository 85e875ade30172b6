package com.rennevan.visit.http.responseBean;

import java.util.List;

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

		// 职称
		public String positionname;

		// 擅长领域
		public List<Favorite> favorite;

		// 个人亮点
		public List<ShakePoint> shakepoint;

		// 所在团队
		public List<Team> teamList;

		// 用户id
		public String uid;

		// 性别：M 男，F 女
		public String sex;

		// 医院名字
		public String hosname;

		// 科室名字
		public String depname;

		// 就诊原因（病人）
		public String disname;

		// 挂号id
		public String regisid;

		// 地址
		public String address;

		// 简介（患者签名）
		public String intro;

		// 生活习惯
		public List<Lhabits> lhabits;

		// 过敏史
		public String allergy;

		// 疾病史
		public String hisdis;

		// 是否助理
		public boolean assisflag;

		// 医生认证状态（0、3 时提醒去认证）
		public int verify;
	}

	/**
	 * 生活习惯
	 */
	public static class Lhabits {
		// 习惯的key
		public String lhkey;

		// 习惯名字
		public String lhname;

		// 是否选中（本地）
		public boolean isChecked;
	}

	/**
	 * 擅长的病症
	 */
	public static class Favorite {
		// 病症名
		public String disname;
	}

	/**
	 * 个人亮点
	 */
	public static class ShakePoint {
		// 亮点内容
		public String shakecontent;
	}

	/**
	 * 团队
	 */
	public static class Team {
		// 团队id
		public String id;

		// 团队名字
		public String tname;
	}
}
