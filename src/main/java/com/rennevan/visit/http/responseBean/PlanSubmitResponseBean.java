package com.rennevan.visit.http.responseBean;

/**
 * 提交调理方案的结果
 */
public class PlanSubmitResponseBean extends NewBaseResponseBean {
}
