/*
 * Weather options list, in which each entry carries an image path, a wkey identifier and a display
 * name, wname.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 天气列表
 */
public class WeatherListResponseBean extends NewBaseResponseBean {

	public List<WeatherListInternalResponseBean> data;

	public static class WeatherListInternalResponseBean {
		// 天气图片路径
		public String iurealpath;

		// 天气key
		public String wkey;

		// 天气名称
		public String wname;
	}
}
