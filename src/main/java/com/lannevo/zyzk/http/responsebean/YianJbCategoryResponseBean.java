package com.lannevo.zyzk.http.responsebean;

import com.lannevo.zyzk.model.YianJbCategoryInternalResponseBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 医案疾病分类（科室）
 */
public class YianJbCategoryResponseBean extends NewBaseResponseBean {

	// 分类
	public List<YianJbCategoryInternalResponseBean> data;
}
