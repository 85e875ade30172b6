package com.rennevan.visit.http.requestBean;

/**
 * 随笔内容（转成 JSON 后 Base64 编码提交）
 */
public class EssaysSubmitBean {
	// 当前城市
	public String currentcity;

	// 内容
	public String detail;

	// 天气图片路径
	public String iurealpath;

	// 天气key
	public String wkey;

	// 天气名称
	public String wname;

	// 地址
	public String lname;

	// 区县
	public String sublocality;

	// 街道
	public String subthor;

	// 街道
	public String thor;

	// 标签
	public String tag;
}
