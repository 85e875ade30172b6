package com.rennevan.visit.bean;

import java.util.List;

/**
 * 话题（分享用到的部分）
 */
public class TopicBean {
	// 分享图片路径
	public String sharedrealpath;

	// 分享标题
	public String sharedtitle;

	// 分享类型
	public String sharetype;

	// 分享链接
	public String shareurl;

	// 话题内容
	public String tdescs;

	// 话题id
	public int id;

	// 发布人头像图片id
	public String realpath;

	// 发布人名字
	public String uname;

	// 发布时间（毫秒）
	public long ctime;

	// 图片id列表
	public List<String> imgs;

	// 我是否赞过：1 赞过
	public int praised;

	// 赞数
	public int praisenumber;

	// 评论数
	public int commentnumber;
}
