/*
 * Wraps a doctor's consultations using the same item type as the patient's service list.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 医生的咨询列表
 */
public class DocChatListResponseBean extends NewBaseResponseBean {
	public List<CurrentServiceListInternalResponseBean> data;
}
