/*
 * Reply whose data list holds untyped Object entries with no fields declared.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 新加入待确认的患者（只看有没有）
 */
public class VisitNewCheckListResponseBean extends NewBaseResponseBean {

	public List<Object> data;
}
