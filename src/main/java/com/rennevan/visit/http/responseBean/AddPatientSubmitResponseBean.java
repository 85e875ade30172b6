package com.rennevan.visit.http.responseBean;

/**
 * 新增病人的结果
 */
public class AddPatientSubmitResponseBean extends NewBaseResponseBean {
}
