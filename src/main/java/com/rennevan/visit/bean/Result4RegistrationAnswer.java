package com.rennevan.visit.bean;

import java.util.List;

/**
 * 提交的一道选择题答案（只有id）
 */
public class Result4RegistrationAnswer {
	// 题目id
	public int qusid;

	// 选中的选项id
	public List<Integer> optid;
}
