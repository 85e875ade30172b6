package com.lannevo.zyzk.eventbus;

/**
 * 从播单删除一条的通知
 */
public class DeleteBodanEvent {
	// 在播单列表中的位置
	public int index;
}
