/*
 * Returns recent updates using the UpdateListInternalResponseBean type from the bean package.
 */
package com.rennevan.visit.http.responseBean;

import com.rennevan.visit.bean.UpdateListInternalResponseBean;

import java.util.List;

/**
 * 最近更新列表
 */
public class UpdateListResponseBean extends NewBaseResponseBean {

	public List<UpdateListInternalResponseBean> data;
}
