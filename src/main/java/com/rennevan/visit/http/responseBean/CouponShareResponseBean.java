/*
 * Carries the share content for inviting friends: a title, body text and an image reference.
 */
package com.rennevan.visit.http.responseBean;

/**
 * 邀请好友的分享内容
 */
public class CouponShareResponseBean extends NewBaseResponseBean {

	public CouponShareInternalResponseBean data;

	public static class CouponShareInternalResponseBean {
		// 分享标题
		public String title;

		// 分享内容
		public String content;

		// 分享图片id
		public String realpath;
	}
}
