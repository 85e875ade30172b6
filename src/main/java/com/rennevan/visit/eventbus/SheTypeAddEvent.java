package com.rennevan.visit.eventbus;

/**
 * 新增了舌象或苔象种类的通知
 */
public class SheTypeAddEvent {
	// 1 舌象，2 苔象
	public int flag;
}
