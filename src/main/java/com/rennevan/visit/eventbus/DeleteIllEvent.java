package com.rennevan.visit.eventbus;

/**
 * 删除已选病症的通知
 */
public class DeleteIllEvent {
	// 病症名
	public String data;
}
