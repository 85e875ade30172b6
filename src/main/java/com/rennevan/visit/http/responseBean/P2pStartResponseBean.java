/*
 * Wraps the session id of a newly started one-to-one chat in a single data object.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 发起一对一会话的结果
 */
public class P2pStartResponseBean extends NewBaseResponseBean {

	public P2pStartInternalResponseBean data;

	public static class P2pStartInternalResponseBean {
		// 会话id
		public String sid;
	}
}
