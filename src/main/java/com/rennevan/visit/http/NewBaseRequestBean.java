package com.rennevan.visit.http;

/**
 * 请求参数的基类：子类的字段会被转成表单参数。
 */
public class NewBaseRequestBean {
}
