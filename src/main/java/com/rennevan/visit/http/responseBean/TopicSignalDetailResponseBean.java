package com.rennevan.visit.http.responseBean;

import com.rennevan.visit.bean.CommentDetailItemBean;

import java.util.List;

/**
 * 一个话题的详情（含第一页评论）
 */
public class TopicSignalDetailResponseBean extends NewBaseResponseBean {

	public TopicSignalDetailBean data;

	public static class TopicSignalDetailBean {
		// 话题id
		public int id;

		// 发布人名字
		public String uname;

		// 发布人头像路径
		public String realpath;

		// 发布时间（毫秒）
		public long ctime;

		// 话题内容
		public String tdescs;

		// 话题图片（服务器路径）
		public List<String> imgs;

		// 当前用户是否已赞：1 已赞
		public int praised;

		// 点赞数
		public int praisenumber;

		// 评论数
		public int commentnumber;

		// 第一页评论
		public List<CommentDetailItemBean> comments;

		// 分享图片路径
		public String sharedrealpath;

		// 分享标题
		public String sharedtitle;

		// 分享类型
		public String sharetype;

		// 分享链接
		public String shareurl;
	}
}
