package com.lannevo.zyzk.http.responsebean;

import com.lannevo.zyzk.model.GujiItem;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 我的书架
 */
public class ShelfListResponseBean extends NewBaseResponseBean {

	// 书架上的古籍
	public List<GujiItem> data;
}
