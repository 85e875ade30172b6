package com.rennevan.visit.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一道选择题的答案
 */
public class Result1 {
	// 随访id
	public int fmid;

	// 题目id
	public int qusid;

	// 题目内容
	public String quscont;

	// 选中的选项id
	public List<Integer> optid = new ArrayList<Integer>();

	// 选中的选项内容（与 optid 一一对应）
	public List<String> optcontent = new ArrayList<String>();
}
