package com.rennevan.visit.http.responseBean;

import java.io.Serializable;

/**
 * 扫码结果：团队的邀请
 */
public class ScanResultInfoTeamAddBean implements Serializable {
	// 邀请人uid
	public String idocuid;

	// 团队负责人uid
	public String ldocuid;

	// 团队key
	public String teamkey;

	// 邀请人头像id
	public String irealpath;

	// 邀请人姓名
	public String idocname;

	// 团队名称
	public String teamname;

	// 被邀请医生uid
	public String adocuid;

	// 被邀请医生姓名
	public String adocname;

	// 是否已加入了别的团队
	public boolean isexist;
}
