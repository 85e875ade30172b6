package com.rennevan.visit.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户信息（本地缓存表）
 */
@DatabaseTable(tableName = "UserInfo")
public class UserInfo {
	// 用户uuid（主键）
	@DatabaseField(id = true)
	private String uuid;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
