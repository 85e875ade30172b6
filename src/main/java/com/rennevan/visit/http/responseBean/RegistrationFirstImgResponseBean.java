/*
 * Holds the server paths of the images the patient uploaded at the first visit.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 患者初诊时上传的图片
 */
public class RegistrationFirstImgResponseBean extends NewBaseResponseBean {

	public List<RegistrationFirstImgInternResponseBean> data;

	public static class RegistrationFirstImgInternResponseBean {
		// 图片的服务器路径
		public String realpath;
	}
}
