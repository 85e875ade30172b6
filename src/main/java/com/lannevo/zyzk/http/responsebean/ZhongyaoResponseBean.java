/*
 * Response for herb search results: data is a plain list of ZhongyaoInternalResponseBean, the same
 * herb model used by category listings.
 */
package com.lannevo.zyzk.http.responsebean;

import com.lannevo.zyzk.model.ZhongyaoInternalResponseBean;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 中药列表（搜索结果）
 */
public class ZhongyaoResponseBean extends NewBaseResponseBean {

	public List<ZhongyaoInternalResponseBean> data;
}
