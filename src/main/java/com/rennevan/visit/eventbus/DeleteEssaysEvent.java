package com.rennevan.visit.eventbus;

/**
 * 删除随笔的通知
 */
public class DeleteEssaysEvent {
	// 随笔id
	public int id;
}
