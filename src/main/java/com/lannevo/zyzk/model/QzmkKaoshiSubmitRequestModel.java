package com.lannevo.zyzk.model;

import java.util.List;

/**
 * 模考交卷（Base64前的JSON）
 */
public class QzmkKaoshiSubmitRequestModel {
	// 模考uuid
	public String qzmkuuid;

	// 作答：题目uuid-选项uuid
	public List<String> answer;
}
