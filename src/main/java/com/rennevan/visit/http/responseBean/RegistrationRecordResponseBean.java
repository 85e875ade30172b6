package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 挂号记录
 */
public class RegistrationRecordResponseBean extends NewBaseResponseBean {

	public List<RegistrationRecordInternResponseBean> data;

	public static class RegistrationRecordInternResponseBean {
		// 挂号病例id
		public int id;

		// 医院名字
		public String hosname;

		// 科室
		public String depname;

		// 医院地址
		public String hoslocation;

		// 出诊开始时间
		public long docdisstime;

		// 出诊结束时间
		public long docdisetime;

		// 就诊结束标志
		public int finishflag;

		// 取消标志
		public int cancleflag;

		// 预约成功标志
		public int successflag;

		// 爽约标志
		public int breakflag;

		// 审核状态（audited 通过，unaudit 拒绝）
		public String auditflag;
	}
}
