/*
 * Returns a patient's follow-up categories as VisitTitleItemBean items.
 */
package com.rennevan.visit.http.responseBean;

import com.rennevan.visit.bean.VisitTitleItemBean;

import java.util.List;

/**
 * 病人的随访分类
 */
public class TypeVisitListResponseBean extends NewBaseResponseBean {

	public List<VisitTitleItemBean> data;
}
