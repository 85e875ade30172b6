package com.lannevo.zyzk.http.responsebean;

/**
 * 智慧开方：一条结果（结果列表解密后是这种对象的数组）
 */
public class ZhkfResultListResponseBean {
	// 方证
	public Fzmain fzmain;

	// 列表上显示的标题（适配器填）
	public String localtitle;

	// 列表上显示的摘要（适配器填）
	public String localsummary;

	/**
	 * 方证
	 */
	public static class Fzmain {
		// 方证uuid
		public String uuid;

		// 方证名字
		public String name;

		// 症状
		public String zhengzhuang;

		// 免费标志：1 免费
		public int freeflag;
	}
}
