/*
 * Answers to single-time questions, one entry for each question holding the chosen time in
 * milliseconds.
 */
package com.rennevan.visit.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间单选题的答案
 */
public class ResultBean4SingleTime {
	public List<ResultBean4SingleTimeIntern> result = new ArrayList<ResultBean4SingleTimeIntern>();

	/**
	 * This is a non-static inner class, so it is created with bean.new
	 * ResultBean4SingleTimeIntern().
	 */
	public class ResultBean4SingleTimeIntern {
		// 题目id
		public int qusid;

		// 选的时间（毫秒）
		public long signaltime;
	}
}
