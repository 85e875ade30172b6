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
}
