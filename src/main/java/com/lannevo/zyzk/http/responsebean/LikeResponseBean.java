/*
 * Holds the items recommended to the user as a list of Item.
 */
package com.lannevo.zyzk.http.responsebean;

import com.lannevo.zyzk.model.Item;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 猜你喜欢
 */
public class LikeResponseBean extends NewBaseResponseBean {

	public List<Item> data;
}
