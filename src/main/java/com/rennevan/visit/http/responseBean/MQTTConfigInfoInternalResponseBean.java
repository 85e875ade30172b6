package com.rennevan.visit.http.responseBean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * MQTT 配置信息（本地缓存表）
 */
@DatabaseTable(tableName = "MQTTConfigInfoInternalResponseBean")
public class MQTTConfigInfoInternalResponseBean {
	// 自增主键
	@DatabaseField(generatedId = true)
	public int id;
}
