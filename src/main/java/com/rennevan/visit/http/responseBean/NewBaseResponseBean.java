/*
 * Base for the response beans: subclasses add their own typed data field and inherit status,
 * statusText and the originating request parameters.
 */
package com.rennevan.visit.http.responseBean;

import com.rennevan.visit.http.RequestParams;

/**
 * 接口返回的基类：{"status":0,"statusText":"…","data":…}，data 由子类声明。
 */
public class NewBaseResponseBean {

    /**
     * Status code as an int, so it reads 0 if it is never assigned.
     */
    public int status;

    public String statusText;

    /**
     * 发出请求时的参数，由 HttpExecutor 在结果送达前填入
     */
    public transient RequestParams requestParams;
}
