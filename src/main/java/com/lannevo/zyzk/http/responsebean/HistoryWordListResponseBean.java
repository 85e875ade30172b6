/*
 * Holds the user's search history, reusing the HotWord type from the hot word list.
 */
package com.lannevo.zyzk.http.responsebean;

import com.lannevo.zyzk.model.HotWord;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

import java.util.List;

/**
 * 我的搜索历史
 */
public class HistoryWordListResponseBean extends NewBaseResponseBean {

	public List<HotWord> data;
}
