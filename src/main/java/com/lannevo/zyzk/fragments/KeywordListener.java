/*
 * Lets a search page push its current keyword into a result page.
 */
package com.lannevo.zyzk.fragments;

/**
 * 接收搜索关键字的页面（搜索页的各个结果页）
 */
public interface KeywordListener {
	void setKeyword(String keyword);
}
