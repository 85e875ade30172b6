package com.rennevan.visit.http.responseBean;

/**
 * 删除亮点结果
 */
public class DelShakeResponseBean extends NewBaseResponseBean {
}
