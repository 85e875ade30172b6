package com.rennevan.visit.http.responseBean;

/**
 * 问诊单回答提交结果
 */
public class RegistrationAnswerResponseBean extends NewBaseResponseBean {
}
