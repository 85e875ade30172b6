package com.rennevan.visit.im;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 消息图片缓存（本地缓存表）
 */
@DatabaseTable(tableName = "MqttMessageImageCacheModel")
public class MqttMessageImageCacheModel {
	// 自增主键
	@DatabaseField(generatedId = true)
	public int id;
}
