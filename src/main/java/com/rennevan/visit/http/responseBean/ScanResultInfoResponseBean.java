/*
 * Wraps a scan result as an action name plus a JSON text payload, which callers must parse
 * themselves.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 扫码得到的网址对应的信息
 */
public class ScanResultInfoResponseBean extends NewBaseResponseBean {

	public ScanResultInfoInternalResponseBean data;

	public static class ScanResultInfoInternalResponseBean {
		// 动作：teaminfo、disadd、disadderror、groupinfo
		public String qsact;

		// 动作对象（JSON 文本）
		public String qsobj;
	}
}
