package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 医生信息
 */
public class NewDocInfoResponseBean extends NewBaseResponseBean {

	public NewDocInfoInternalResponseBean data;

	public static class NewDocInfoInternalResponseBean {
		// 医生uid
		public String docuid;

		// 医生名字
		public String docname;

		// 头像路径
		public String realpath;

		// 职称
		public String docposition;

		// 医院名字
		public String hosname;

		// 医院等级
		public String hoslevel;

		// 科室名字
		public String depname;

		// 咨询服务简介
		public String zxdetail;

		// 挂号成功数
		public int ghscount;

		// 挂号预约数
		public int ghtcount;

		// 是否开通图文咨询
		public boolean zxflag;

		// 图文咨询是否免费
		public boolean zxfreeflag;

		// 图文咨询服务id
		public int zxsid;

		// 是否开通电话沟通
		public boolean dhflag;

		// 擅长的病症
		public List<NewDocInfoInternalResponseBean1> adapts;

		// 公告
		public String annoucement;

		// 个人介绍
		public String introduce;

		// 是否共享病人
		public boolean shareflag;

		// 团队key
		public String tkey;
	}

	/**
	 * 医生擅长的病症
	 */
	public static class NewDocInfoInternalResponseBean1 {
		// 病症名
		public String disname;

		// 病症key
		public String diskey;

		// 所属医生uid
		public String uid;
	}
}
