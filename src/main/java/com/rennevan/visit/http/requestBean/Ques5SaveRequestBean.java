package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 保存问诊单的舌照（新照片作为上传文件）
 */
public class Ques5SaveRequestBean extends NewBaseRequestBean {
	// 保留的服务器图片：SsImageSubmitBean 的 JSON（Base64）
	public String erealpaths;

	// 订单号
	public String oid;
}
