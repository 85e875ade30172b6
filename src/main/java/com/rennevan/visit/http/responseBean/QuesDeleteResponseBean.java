package com.rennevan.visit.http.responseBean;

/**
 * 放弃问诊单的结果
 */
public class QuesDeleteResponseBean extends NewBaseResponseBean {
}
