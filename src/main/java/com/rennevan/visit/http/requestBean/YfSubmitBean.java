package com.rennevan.visit.http.requestBean;

import java.util.List;

/**
 * 药方提交内容（转成 JSON 后放进 YfSubmitRequestBean.yf）
 */
public class YfSubmitBean {
	// 药材列表
	public List<YfSubmitInternalBean> yfs;

	// 保留的已上传图片（服务器路径）
	public List<String> erealpaths;
}
