package com.lannevo.zyzk.http.responsebean;

import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 题目列表（解密后的内容也按这个结构解析）
 */
public class TikuQuestionListResponseBean extends NewBaseResponseBean {

	public List<TikuQuestionListInternalResponseBean> data;

	/**
	 * 一道题
	 */
	public static class TikuQuestionListInternalResponseBean {
		// 题目
		public Question question;

		// 答案和解析
		public Answer answer;

		// 选项
		public List<Options> options;
	}

	/**
	 * 题目
	 */
	public static class Question {
		// 题目uuid
		public String uuid;

		// 题干
		public String name;

		// 摘要（题干前的说明）
		public String zhaiyao;

		// 题型：1 单选 2 多选
		public String qustype;

		// 题型说明
		public String qustypedesc;

		// 是否已收藏：1 已收藏
		public int shoucang;
	}

	/**
	 * 答案
	 */
	public static class Answer {
		// 我的答案（选项字母，多选用逗号分隔）
		public String uanswer;

		// 正确答案
		public String zanswer;

		// 解析
		public String jiexi;
	}

	/**
	 * 选项
	 */
	public static class Options {
		// 选项uuid
		public String uuid;

		// 选项字母
		public String ozimu;

		// 选项内容
		public String name;

		// 选项状态：0 未选 1 正确 2 错误 3 已选（未提交）
		public int optstatus;
	}
}
