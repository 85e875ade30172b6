package com.rennevan.visit.http.responseBean;

/**
 * 修改脉象的结果
 */
public class MaiEditResponseBean extends NewBaseResponseBean {
}
