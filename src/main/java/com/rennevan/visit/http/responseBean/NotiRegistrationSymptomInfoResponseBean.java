/*
 * Holds one patient registration case in detail: the doctor, hospital, visit window, history,
 * symptom lists, images and state flags. The main and secondary symptom lists share one item type
 * holding a single symptom string. Images use a separate item type holding a server path. State is
 * spread over several int flags, where 1 means set, plus a string audit status.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 患者端挂号咨询的明细
 */
public class NotiRegistrationSymptomInfoResponseBean extends NewBaseResponseBean {

	public NotiRegistrationSymptomInternResponseBean data;

	public static class NotiRegistrationSymptomInternResponseBean {
		// 挂号病例id
		public int id;

		// 患者id
		public String uid;

		// 医生id
		public String docuid;

		// 医生显示名
		public String docdisuname;

		// 医生头像路径
		public String docrealpath;

		// 医院
		public String hosname;

		// 科室
		public String depname;

		// 医院地址
		public String hoslocation;

		// 就诊开始时间（毫秒）
		public long stime;

		// 就诊结束时间（毫秒）
		public long etime;

		// 过敏史
		public String allergy;

		// 其他信息
		public String oinfo;

		// 主要症状
		public List<NotiRegstrationSymptomInfoInternResposeBean> casesymptoms;

		// 次要症状
		public List<NotiRegstrationSymptomInfoInternResposeBean> caseUnimSymptoms;

		// 病例图片
		public List<NotiRegstrationSymptomImgInternResposeBean> caseimgs;

		// 流程已完成：1
		public int finishflag;

		// 预约成功：1
		public int successflag;

		// 爽约：1
		public int breakflag;

		// 已取消：1
		public int cancleflag;

		// 不显示“取消挂号”：1
		public int cancleShowFlag;

		// 审核状态：audited、unaudit 或其他（审核中）
		public String auditflag;
	}

	/**
	 * Item type used for both casesymptoms and caseUnimSymptoms.
	 */
	public static class NotiRegstrationSymptomInfoInternResposeBean {
		// 症状
		public String symptom;
	}

	public static class NotiRegstrationSymptomImgInternResposeBean {
		// 图片的服务器路径
		public String realpath;
	}
}
