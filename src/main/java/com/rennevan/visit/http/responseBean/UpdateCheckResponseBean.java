package com.rennevan.visit.http.responseBean;

/**
 * 版本检查
 */
public class UpdateCheckResponseBean extends NewBaseResponseBean {

	public UpdateCheckInternalResponseBean data;

	public static class UpdateCheckInternalResponseBean {
		// 更新类型：0 已是最新，1 可选更新，2 强制更新
		public int utype;

		// 新版本名
		public String name;

		// 更新说明
		public String descs;

		// 下载地址
		public String url;
	}
}
