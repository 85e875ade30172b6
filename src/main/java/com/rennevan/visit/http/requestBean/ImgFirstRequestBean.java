package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 上传初诊照片
 */
public class ImgFirstRequestBean extends NewBaseRequestBean {
	// 病人uid
	public String uid;

	// 医生uid
	public String docuid;
}
