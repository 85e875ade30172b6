package com.rennevan.visit.http.requestBean;

import java.util.List;

/**
 * 舌象提交内容（转成 JSON 后放进 SheSubmitRequestBean.shedetail）
 */
public class SheSubmitBean {
	// 舌象内容
	public String descs;

	// 保留的已上传图片（服务器路径）
	public List<String> erealpaths;
}
