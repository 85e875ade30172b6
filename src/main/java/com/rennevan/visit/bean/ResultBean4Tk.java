/*
 * Answers to fill-in questions, one entry for each question with the typed text.
 */
package com.rennevan.visit.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 填空题的答案
 */
public class ResultBean4Tk {
	public List<ResultBean4TkIntern> result = new ArrayList<ResultBean4TkIntern>();

	/**
	 * This is a non-static inner class, so it is created with bean.new ResultBean4TkIntern().
	 */
	public class ResultBean4TkIntern {
		// 题目id
		public int qusid;

		// 填的内容
		public String tk;
	}
}
