package com.rennevan.visit.eventbus;

import java.util.List;

/**
 * 忌口选好了的通知
 */
public class JkSelectEvent {
	// 选中的忌口名字（按选中的先后）
	public List<String> list;
}
