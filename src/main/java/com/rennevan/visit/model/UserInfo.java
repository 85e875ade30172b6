/*
 * Maps the locally cached login record to the UserInfo table through ORMLite annotations. id is
 * declared with id = true, so it is a caller-assigned primary key rather than a generated one, and
 * every other field is a plain column. Callers build an instance, fill it through the setters and
 * hand it to the cache. Fields left unset stay null for strings and false for booleans.
 */
package com.rennevan.visit.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户信息（本地缓存表）：只有一行，即当前登录的用户，主键 id 恒为 0
 */
@DatabaseTable(tableName = "UserInfo")
public class UserInfo {
	// 主键，当前登录用户这一行恒为 0
	@DatabaseField(id = true)
	private int id;

	// 用户uuid
	@DatabaseField
	private String uuid;

	// 用户账号（手机号或uuid）
	@DatabaseField
	private String uid;

	// 登录令牌
	@DatabaseField
	private String token;

	// 手机号
	@DatabaseField
	private String mobile;

	// 用户名
	@DatabaseField
	private String name;

	// 头像地址
	@DatabaseField
	private String realpath;

	// 个性签名
	@DatabaseField
	private String sign;

	// 用户类型（doc 医生 / pat 患者）
	@DatabaseField
	private String type;

	// 是否会员
	@DatabaseField
	private boolean isvip;

	// 是否已绑定手机
	@DatabaseField
	private boolean isbdmobile;

	// 是否助理
	@DatabaseField
	private boolean assisflag;

	/**
	 * A fresh instance returns 0 until setId is called, because the table never generates this
	 * key.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	/**
	 * The registration screen sets the token together with uid and uuid before saving the record.
	 */
	public void setToken(String token) {
		this.token = token;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRealpath() {
		return realpath;
	}

	public void setRealpath(String realpath) {
		this.realpath = realpath;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isIsvip() {
		return isvip;
	}

	public void setIsvip(boolean isvip) {
		this.isvip = isvip;
	}

	public boolean isIsbdmobile() {
		return isbdmobile;
	}

	public void setIsbdmobile(boolean isbdmobile) {
		this.isbdmobile = isbdmobile;
	}

	public boolean isAssisflag() {
		return assisflag;
	}

	public void setAssisflag(boolean assisflag) {
		this.assisflag = assisflag;
	}
}
