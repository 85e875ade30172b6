/*
 * Carries head counts for one follow-up, participants, finishers and non-finishers, plus whether
 * it has ended.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 随访明细（参与、完成、未做人数）
 */
public class DocVisitDetailResponseBean extends NewBaseResponseBean {

	public DocVisitDetailInternalResponseBean data;

	public static class DocVisitDetailInternalResponseBean {
		// 参与人数
		public int tocount;

		// 完成人数
		public int ficount;

		// 未做人数
		public int gqcount;

		// 随访是否已结束
		public boolean timeup;
	}
}
