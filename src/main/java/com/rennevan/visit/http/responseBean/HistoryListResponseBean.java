/*
 * Elements are typed as Object, so callers can only test the list's size or emptiness without
 * casting.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 医生给这位患者开过的历史方案（只看有没有）
 */
public class HistoryListResponseBean extends NewBaseResponseBean {

	public List<Object> data;
}
