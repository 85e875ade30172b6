package com.lannevo.zyzk.http.responsebean;

import com.lannevo.zyzk.model.FangjiDetailModel;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 验方明细
 */
public class FangjiYanfangDetailResponseBean extends NewBaseResponseBean {

	// 标题和明细
	public FangjiDetailModel data;
}
