/*
 * Returns the order number created when placing a consultation order.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 图文咨询下单
 */
public class DoctorPayResponseBean extends NewBaseResponseBean {

	public DoctorPayInternalResponseBean data;

	public static class DoctorPayInternalResponseBean {
		// 订单号
		public String oid;
	}
}
