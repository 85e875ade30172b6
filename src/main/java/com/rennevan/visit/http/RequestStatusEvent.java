/*
 * Carries one request's phase, its RequestParams and any VolleyError as a single EventBus event.
 */
package com.rennevan.visit.http;

import com.android.volley.VolleyError;

public class RequestStatusEvent {

    public static final int STATUS_REQUEST_START = 0;
    public static final int STATUS_REQUEST_END_SUCCESS = 1;
    public static final int STATUS_REQUEST_END_ERROR = 2;
    public static final int STATUS_REQUEST_NONE = -1;

    public VolleyError volleyError;
    public RequestParams requestParams;
    /**
     * Stays STATUS_REQUEST_NONE until EventPoster sets one of the three phases.
     */
    public int requestStatus = STATUS_REQUEST_NONE;

    public RequestStatusEvent() {
    }

}
