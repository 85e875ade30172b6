package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 给病人加上或去掉星级标记
 */
public class StarMarkRequestBean extends NewBaseRequestBean {
	// 病人id
	public String patuid;
}
