/*
 * Carries the academy section: a title in dname and its entries as a list of Item.
 */
package com.lannevo.zyzk.http.responsebean;

import com.lannevo.zyzk.model.Item;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 学园
 */
public class XyResponseBean extends NewBaseResponseBean {

	public XyInternalResponseBean data;

	public static class XyInternalResponseBean {
		// 标题
		public String dname;

		// 条目
		public List<Item> details;
	}
}
