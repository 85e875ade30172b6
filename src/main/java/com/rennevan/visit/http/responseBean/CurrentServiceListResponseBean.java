/*
 * Wraps the patient's services as items of the shared CurrentServiceListInternalResponseBean.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 患者的服务列表
 */
public class CurrentServiceListResponseBean extends NewBaseResponseBean {
	public List<CurrentServiceListInternalResponseBean> data;
}
