/*
 * Holds one consultation service setting: its id, name, on/off flag and price in yuan.
 */
package com.rennevan.visit.http.responseBean;

import java.io.Serializable;

/**
 * 我的服务（图文咨询）设置
 */
public class MyServiceDetailResponseBean extends NewBaseResponseBean {

	public MyServiceDetailInternalResponseBean data;

	/**
	 * Only this inner object is Serializable; being a static nested class, it can be serialized on
	 * its own without the enclosing response.
	 */
	public static class MyServiceDetailInternalResponseBean implements Serializable {
		// 服务id
		public int sid;

		// 服务名称
		public String sname;

		// 是否开启
		public boolean oflag;

		// 价格（元）
		public float price;
	}
}
