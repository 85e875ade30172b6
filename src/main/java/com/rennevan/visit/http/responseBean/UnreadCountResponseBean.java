/*
 * Wraps the unread notification count as an int in a single data object.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 未读通知数
 */
public class UnreadCountResponseBean extends NewBaseResponseBean {

	public UnreadCountInternalResponseBean data;

	public static class UnreadCountInternalResponseBean {
		// 未读条数
		public int ncount;
	}
}
