package com.lannevo.zyzk.eventbus;

/**
 * 在答题卡上选中一道题
 */
public class DatikaSelectEvent {
	// 题目序号（从0开始）
	public int index;
}
