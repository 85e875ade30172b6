/*
 * Returns the selectable tongue or coating tags as SheMarkInternalResponseBean1 items.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 舌标签或苔标签的可选列表
 */
public class SheSelectListResponseBean extends NewBaseResponseBean {

	public List<SheMarkInternalResponseBean1> data;
}
