package com.rennevan.visit.eventbus;

import com.rennevan.visit.http.responseBean.DiseaseListResponseBean.DiseaseItemResponseBean;

import java.util.List;

/**
 * 医生选好擅长领域的通知
 */
public class DocSelectDiseaseEvent {
	// 选中的疾病
	public List<DiseaseItemResponseBean> data;
}
