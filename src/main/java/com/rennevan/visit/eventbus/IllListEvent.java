package com.rennevan.visit.eventbus;

import java.util.List;

/**
 * 病症列表编辑好了的通知
 */
public class IllListEvent {
	// 病症名列表
	public List<String> list;
}
