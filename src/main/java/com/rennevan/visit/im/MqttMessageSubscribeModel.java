package com.rennevan.visit.im;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 消息订阅（本地缓存表）
 */
@DatabaseTable(tableName = "MqttMessageSubscribeModel")
public class MqttMessageSubscribeModel {
	// 自增主键
	@DatabaseField(generatedId = true)
	public int id;
}
