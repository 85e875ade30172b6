/*
 * Event carrying the parameters of a request that was not sent because no network was available.
 */
package com.rennevan.visit.http;

/**
 * 无网络时代替请求发出的消息
 */
public class NoNetworkEvent {

    public RequestParams requestParams;
}
