/*
 * Reply holding one category of a patient's follow-ups as PatientVisitListBean entries.
 */
package com.rennevan.visit.http.responseBean;

import com.rennevan.visit.bean.PatientVisitListBean;

import java.util.List;

/**
 * 病人某一分类下的随访列表
 */
public class VisitListResponseBean extends NewBaseResponseBean {

	public List<PatientVisitListBean> data;
}
