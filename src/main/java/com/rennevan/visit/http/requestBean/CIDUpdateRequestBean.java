package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 上传个推的客户端id
 */
public class CIDUpdateRequestBean extends NewBaseRequestBean {
	// 用户id
	public String uid;

	// 个推客户端id
	public String cid;
}
