package com.rennevan.visit.http.responseBean;

import java.io.Serializable;

/**
 * 服务（咨询）列表的一项
 */
public class CurrentServiceListInternalResponseBean implements Serializable {
	// 订单号
	public String oid;

	// 购买者uid
	public String buyer;

	// 对方名字（患者看到医生，医生看到患者）
	public String name;

	// 服务名称
	public String title;

	// 价格（元）
	public float price;

	// 下单时间
	public String ctime;
}
