package com.lannevo.zyzk.model;

import java.util.List;

/**
 * 中药
 * 
 */
public class ZhongyaoInternalResponseBean {
	// 中药uuid
	public String muuid;

	// 中药名字
	public String mname;

	// 别名
	public List<Alias> alias;

	// 名字首字母拼音
	public String msdpy;

	/**
	 * 别名
	 */
	public static class Alias {
		// 别名名字
		public String aname;
	}
}
