/*
 * Describes one request. Callers can match a returned result by its url, its poster class or the
 * configOption id.
 */
package com.rennevan.visit.http;

/**
 * 一次请求的参数，随结果和状态事件一起送回，用来分辨结果属于哪个请求。
 */
public class RequestParams {

    public String url;

    public int method;

    /**
     * 发起请求的对象的类
     */
    public Class<?> posterClass;

    public ConfigOption configOption;

    public NewBaseRequestBean requestBean;
}
