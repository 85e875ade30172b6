/*
 * Holds registration notices, each a text with its time stored as a long, beside the inherited
 * status fields.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 挂号通知列表
 */
public class NotificationRegistrationResponseBean extends NewBaseResponseBean {

	public List<NotificationRegistrationInternResponseBean> data;

	public static class NotificationRegistrationInternResponseBean {
		// 通知内容
		public String descs;

		// 通知时间
		public long ctime;
	}
}
