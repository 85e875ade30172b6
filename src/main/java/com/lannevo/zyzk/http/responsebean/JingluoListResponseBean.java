package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 经络腧穴列表
 */
public class JingluoListResponseBean extends NewBaseResponseBean {

	public List<JingluoListInternalResponseBean> data;

	/**
	 * 一个腧穴
	 */
	public static class JingluoListInternalResponseBean {
	}
}
