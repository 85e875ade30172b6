package com.rennevan.visit.http.responseBean;

import java.io.Serializable;

/**
 * 选项
 */
public class SheMarkInternalResponseBean1 implements Serializable {
	// 名字
	public String name;

	// 解读说明
	public String summary;

	// 标签uuid
	public String uuid;

	// 本地：1 舌标签，2 苔标签
	public int localType;
}
