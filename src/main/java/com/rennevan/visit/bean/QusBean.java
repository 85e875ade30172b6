package com.rennevan.visit.bean;

import java.util.List;

/**
 * 问卷题目
 */
public class QusBean {
	// 题目id
	public int id;

	// 题型：0-单选题, 1-多选题, 2-图片, 3-时间单选, 4-时间范围, 5-填空
	public int qustype;

	// 题目内容
	public String quscont;

	// 题目内容（随访明细中）
	public String dquscont;

	// 医院名字
	public String hosname;

	// 科室
	public String depname;

	// 选项
	public List<Options> options;

	// 图片（服务器路径）
	public List<String> imgs;

	// 时间单选的答案
	public long stime;

	// 时间范围的开始
	public long mstime;

	// 时间范围的结束
	public long metime;

	// 填空的答案
	public String tk;

	/**
	 * 选项
	 */
	public static class Options {
		// 选项id
		public int id;

		// 选项内容
		public String content;

		// 是否选中（1 选中）
		public int selected;
	}
}
