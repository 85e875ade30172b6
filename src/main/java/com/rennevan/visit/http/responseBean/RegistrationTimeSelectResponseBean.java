/*
 * Holds selectable registration time slots, each an id with long start and end times.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 挂号时间段
 */
public class RegistrationTimeSelectResponseBean extends NewBaseResponseBean {

	public List<RegistrationTimeSelectInternResponseBean> data;

	public static class RegistrationTimeSelectInternResponseBean {
		// 时间段id
		public int id;

		// 开始时间
		public long stime;

		// 结束时间
		public long etime;
	}
}
