/*
 * Reuses the single-plan item type, so each past plan has the same shape as PlanResponseBean's
 * data.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 可选的历史方案
 */
public class HistoryPlanResponseBean extends NewBaseResponseBean {

	public List<PlanResponseBean.PlanInternalResponseBean> data;
}
