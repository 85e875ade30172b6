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
}
