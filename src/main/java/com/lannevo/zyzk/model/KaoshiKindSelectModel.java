package com.lannevo.zyzk.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 选中的考试类别（本地缓存表）
 */
@DatabaseTable(tableName = "KaoshiKindSelectModel")
public class KaoshiKindSelectModel {
	// 用户uuid（主键）
	@DatabaseField(id = true)
	public String uid;

	// 题库种类uuid
	@DatabaseField
	public String kuuid;

	// 所属考试uuid
	@DatabaseField
	public String fstuuid;

	// 考试名字
	@DatabaseField
	public String tname;

	// 题库种类名字
	@DatabaseField
	public String sname;

	// 题库题数
	@DatabaseField
	public int quscount;
}
