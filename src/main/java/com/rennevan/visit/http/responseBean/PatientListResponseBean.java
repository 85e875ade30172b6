/*
 * Returns patients using the standalone PatientListInternalResponseBean as the item type.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 病人列表
 */
public class PatientListResponseBean extends NewBaseResponseBean {

	public List<PatientListInternalResponseBean> data;
}
