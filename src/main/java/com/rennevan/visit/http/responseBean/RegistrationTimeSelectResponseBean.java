package com.rennevan.visit.http.responseBean;

/**
 * 挂号时间段
 */
public class RegistrationTimeSelectResponseBean extends NewBaseResponseBean {

	public static class RegistrationTimeSelectInternResponseBean {
		// 开始时间
		public long stime;

		// 结束时间
		public long etime;
	}
}
