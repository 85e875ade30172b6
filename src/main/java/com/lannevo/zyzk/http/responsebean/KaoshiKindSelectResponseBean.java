/*
 * Wraps the exam kind the user has selected in a KaoshiKindSelectModel.
 */
package com.lannevo.zyzk.http.responsebean;

import com.lannevo.zyzk.model.KaoshiKindSelectModel;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;

/**
 * 用户选中的考试种类
 */
public class KaoshiKindSelectResponseBean extends NewBaseResponseBean {

	public KaoshiKindSelectModel data;
}
