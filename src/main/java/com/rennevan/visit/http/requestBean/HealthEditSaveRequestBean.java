package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 保存健康资料
 */
public class HealthEditSaveRequestBean extends NewBaseRequestBean {
	// 生活习惯：HealthEditSubmitBean 的 JSON（Base64）
	public String lhabits;

	// 过敏史
	public String allergy;

	// 既往病史
	public String hisdis;
}
