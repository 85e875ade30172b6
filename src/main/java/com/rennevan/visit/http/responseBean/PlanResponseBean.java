package com.rennevan.visit.http.responseBean;

/**
 * 随访计划
 */
public class PlanResponseBean extends NewBaseResponseBean {

	/**
	 * 一条随访计划
	 */
	public static class PlanInternalResponseBean {
	}
}
