/*
 * Reply whose data holds a single boolean, cflag, for the template-tips check.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 是否看过随访问卷的模版说明
 */
public class VisitTipsCheckResponseBean extends NewBaseResponseBean {

	public VisitTipsCheckInternalResponseBean data;

	public static class VisitTipsCheckInternalResponseBean {
		// 已看过：true
		public boolean cflag;
	}
}
