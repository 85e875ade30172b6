package com.rennevan.visit.http.requestBean;

import com.rennevan.visit.http.NewBaseRequestBean;

/**
 * 提交挂号实名信息
 */
public class RegistrationPersonInfoAddRequestBean extends NewBaseRequestBean {
	// 用户uid
	public String uid;

	// 真实姓名
	public String realname;

	// 证件名称
	public String cername;

	// 证件类型
	public String certype;

	// 登记号
	public String checknumber;

	// 证件号
	public String cernumber;
}
