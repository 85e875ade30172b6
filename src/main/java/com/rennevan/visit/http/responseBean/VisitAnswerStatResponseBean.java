/*
 * Follow-up answer statistics nested two levels deep: data holds one entry per question, and each
 * question's own data list gives every option's label, text and how many people chose it.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 随访问题统计
 */
public class VisitAnswerStatResponseBean extends NewBaseResponseBean {

	public List<VisitAnswerStatInternalResponseBean> data;

	/**
	 * 一道题的统计
	 */
	public static class VisitAnswerStatInternalResponseBean {
		// 题目内容
		public String qus;

		// 各选项的统计
		public List<VisitAnswerStatInternalResponseBean1> data;
	}

	/**
	 * 一个选项的统计
	 */
	public static class VisitAnswerStatInternalResponseBean1 {
		// 选项序号（如 A、B）
		public String tip;

		// 选项内容
		public String content;

		// 选择人数
		public int tcount;
	}
}
