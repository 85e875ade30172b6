/*
 * Server reply that lists uploaded qualification images, each pairing an image path with a numeric
 * material type.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 认证资料图片列表
 */
public class VerifyListResponseBean extends NewBaseResponseBean {

	public List<VerifyListInternalResponseBean> data;

	public static class VerifyListInternalResponseBean {
		// 图片路径
		public String realpath;

		// 资料类型（0 执业证书，1 资格证书，2 其他）
		public int rztype;
	}
}
