package com.rennevan.visit.http.responseBean;

import com.rennevan.visit.http.requestBean.YfSubmitInternalBean;

import java.util.List;

/**
 * 调理方案的提交内容（转成 JSON 后放进 PlanSubmitRequestBean.plan）
 */
public class PlanSubmitBean {
	// 备注说明
	public String bcsm;

	// 药方
	public List<YfSubmitInternalBean> yfs;

	// 服药禁忌
	public List<JkSubmitBean> jks;

	// 剂数
	public int jsnumber;

	// 煎药说明
	public String jydes;

	// 服药时间的拼音首字母
	public String sjkey;

	// 服药时间
	public String sjname;

	// 服药说明的拼音首字母
	public String smkey;

	// 服药说明
	public String smname;
}
