package com.lannevo.zyzk.model;

/**
 * 疾病
 * 
 */
public class Diseases {
	public String uuid;

	// 疾病名字
	public String name;

	// 疾病首字母拼音
	public String firstpy;

	// 疾病拼音
	public String pinyin;

	// 疾病id
	public int disid;

	// 免费标志
	public int freeflag;
}
