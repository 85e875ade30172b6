package com.lannevo.zyzk.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 播单（本地缓存表）
 */
@DatabaseTable(tableName = "BodanCache")
public class BodanCache {
	// 自增主键
	@DatabaseField(generatedId = true)
	public int id;

	// 名称
	@DatabaseField
	public String name;

	// 时间（毫秒）
	@DatabaseField
	public long time;

	// 内容的uuid
	@DatabaseField
	public String uuid;

	// 类型：1古籍 2医案 3方剂 4秘方 5经络 6症状 7疾病
	@DatabaseField
	public int type;

	// 收听的文字
	@DatabaseField
	public String content;
}
