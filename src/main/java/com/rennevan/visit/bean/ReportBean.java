package com.rennevan.visit.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报内容
 */
public class ReportBean {
	// 选中的举报理由id
	public List<Integer> selectreason = new ArrayList<Integer>();

	// 手写的举报理由
	public String manualreason;

	// 被举报的内容id
	public int relationid;
}
