package com.lannevo.zyzk.model;

/**
 * 清空章节下的作答（Base64前的JSON）
 */
public class QingkongRequestModel extends QuestionListRequestModel {
}
