/*
 * Answers to time-range questions, one entry for each question, each holding a start and end time
 * in milliseconds.
 */
package com.rennevan.visit.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间范围题的答案
 */
public class ResultBean4MultiTime {
	public List<ResultBean4MultiTimeIntern> result = new ArrayList<ResultBean4MultiTimeIntern>();

	/**
	 * This is a non-static inner class, so a new entry must be created through an instance, for
	 * example bean.new ResultBean4MultiTimeIntern().
	 */
	public class ResultBean4MultiTimeIntern {
		// 题目id
		public int qusid;

		// 开始时间（毫秒）
		public long multistime;

		// 结束时间（毫秒）
		public long multietime;
	}
}
