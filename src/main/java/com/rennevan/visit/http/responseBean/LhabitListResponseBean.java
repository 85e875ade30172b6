/*
 * Returns lifestyle habits using the item type declared inside UserInfoResponseBean.
 */
package com.rennevan.visit.http.responseBean;

import java.util.List;

/**
 * 生活习惯列表
 */
public class LhabitListResponseBean extends NewBaseResponseBean {

	public List<UserInfoResponseBean.Lhabits> data;
}
