package com.lannevo.zyzk.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 最近浏览（本地缓存表）
 */
@DatabaseTable(tableName = "BrowseCache")
public class BrowseCache {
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

	// 类型
	@DatabaseField
	public int type;
}
