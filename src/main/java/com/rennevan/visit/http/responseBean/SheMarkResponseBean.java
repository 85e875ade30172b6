/*
 * Wraps a tongue reading made of one tongue tag and one coating tag, both of type
 * SheMarkInternalResponseBean1.
 */
package com.rennevan.visit.http.responseBean;

import java.io.Serializable;

/**
 * 舌照解读（舌标签、苔标签）
 */
public class SheMarkResponseBean extends NewBaseResponseBean implements Serializable {

	public SheMarkInternalResponseBean data;

	/**
	 * Not static, so each instance keeps a reference to its enclosing response bean, and Java
	 * serialization of it also writes that bean.
	 */
	public class SheMarkInternalResponseBean implements Serializable {
		// 舌标签
		public SheMarkInternalResponseBean1 skind;

		// 苔标签
		public SheMarkInternalResponseBean1 tkind;
	}
}
