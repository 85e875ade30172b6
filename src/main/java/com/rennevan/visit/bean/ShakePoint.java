package com.rennevan.visit.bean;

/**
 * 摇一摇要点
 */
public class ShakePoint {
	// 亮点id
	public int id;

	// 内容
	public String shakecontent;
}
