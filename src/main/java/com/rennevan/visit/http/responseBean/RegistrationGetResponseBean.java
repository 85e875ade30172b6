/*
 * Wraps one questionnaire record: its case detail id, disease key and finished flag, where 1 means
 * finished.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 问诊单（挂号）信息
 */
public class RegistrationGetResponseBean extends NewBaseResponseBean {

	public RegistrationGetInternalResponseBean data;

	public static class RegistrationGetInternalResponseBean {
		// 问诊单id（病例详情id）
		public int id;

		// 所患疾病key
		public String diskey;

		// 是否已完成（1：已完成）
		public int finishflag;
	}
}
