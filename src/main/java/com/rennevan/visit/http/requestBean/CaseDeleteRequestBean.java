package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 删除病例
 */
public class CaseDeleteRequestBean extends NewBaseRequestBean {
	// 病例id
	public int mdetailid;
}
