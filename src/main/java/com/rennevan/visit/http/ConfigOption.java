package com.rennevan.visit.http;

/**
 * 请求的配置项：是否提示错误、是否需要结果，以及随请求带回给回调的附加值。
 */
public class ConfigOption {

    /**
     * 请求失败或无网络时是否提示
     */
    public boolean showErrorTip = true;

    /**
     * 调用方是否需要结果
     */
    public boolean needResponse = true;

    /**
     * 调用方自定义的标识，随 RequestParams 带回
     */
    public int id;

    /**
     * 调用方附带的对象，随 RequestParams 带回
     */
    public Object msg;
}
