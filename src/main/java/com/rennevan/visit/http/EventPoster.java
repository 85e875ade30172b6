/*
 * Builds status events and no-network events that carry a request's RequestParams, and posts them
 * on the default EventBus so subscribers can match each event to the request that raised it.
 * GsonRequest and MultiPartRequest post the success and error ends while parsing. HttpExecutor
 * posts the start events, and posts the no-network event in place of queuing a request.
 */
package com.rennevan.visit.http;

import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

public class EventPoster {

    /**
     * 发送请求开始的消息
     *
     * @param requestParams the params when do the request
     */
    public static void postRequestStartEvent(RequestParams requestParams) {
        RequestStatusEvent event = new RequestStatusEvent();
        event.requestStatus = RequestStatusEvent.STATUS_REQUEST_START;
        event.requestParams = requestParams;
        EventBus.getDefault().post(event);
    }

    /**
     * 发送成功返回的消息
     *
     * @param requestParams the params when do the request
     */
    public static void postRequestEndSuccessEvent(RequestParams requestParams) {
        RequestStatusEvent event = new RequestStatusEvent();
        event.requestStatus = RequestStatusEvent.STATUS_REQUEST_END_SUCCESS;
        event.requestParams = requestParams;

        EventBus.getDefault().post(event);
    }


    /**
     * Leaves volleyError null. The request classes use it when parsing yields an empty body,
     * unlike the overload below, which attaches the Volley error.
     */
    public static void postRequestEndErrorEvent(RequestParams requestParams) {
        RequestStatusEvent event = new RequestStatusEvent();
        event.requestStatus = RequestStatusEvent.STATUS_REQUEST_END_ERROR;
        event.requestParams = requestParams;

        EventBus.getDefault().post(event);
    }


    public static void postRequestEndErrorEvent(RequestParams requestParams, VolleyError err) {
        RequestStatusEvent event = new RequestStatusEvent();
        event.requestStatus = RequestStatusEvent.STATUS_REQUEST_END_ERROR;
        event.requestParams = requestParams;
        event.volleyError = err;

        EventBus.getDefault().post(event);
    }

    /**
     * Posts a NoNetworkEvent rather than a RequestStatusEvent, so subscribers must listen for both
     * types.
     */
    public static void postNoNetworkEvent(RequestParams requestParams) {
        NoNetworkEvent event = new NoNetworkEvent();
        event.requestParams = requestParams;

        EventBus.getDefault().post(event);
    }

}
