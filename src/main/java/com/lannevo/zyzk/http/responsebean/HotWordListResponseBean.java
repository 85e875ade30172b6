/*
 * Holds the popular search words as HotWord entries, the same type used for search history.
 */
package com.lannevo.zyzk.http.responsebean;

import com.lannevo.zyzk.model.HotWord;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 热门搜索词
 */
public class HotWordListResponseBean extends NewBaseResponseBean {

	public List<HotWord> data;
}
