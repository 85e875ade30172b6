package com.lannevo.zyzk.model;

import java.util.List;

/**
 * 明细的一项：名目和内容
 */
public class Sresults {
	// 名目
	public String name;

	// 内容
	public List<String> values;
}
