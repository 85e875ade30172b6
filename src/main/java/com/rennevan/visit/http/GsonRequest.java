/*
 * A Volley request that decodes the response body as a string, maps it with Gson onto a class
 * given by the caller, and hands the result to a listener. Headers come from setHeaders, and form
 * parameters come from the map given to the constructor. While parsing, it also posts a success or
 * error status event for the RequestParams it was built with.
 */
package com.rennevan.visit.http;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.util.Map;

public class GsonRequest<T> extends Request<T> {

    private final Response.Listener<T> mListener;
    private Gson mGson;
    private Class<T> mClass;
    /**
     * 請求參數集合
     */
    private Map<String, String> mRequestBody;

    private RequestParams mRequestParams;

    /**
     * 请求头
     */
    public Map<String, String> mHeaders;

    public GsonRequest(int method, String url, Map<String, String> requestBody, Class<T> clazz
            , Response.Listener<T> listener, Response.ErrorListener errorListener, RequestParams requestParams) {
        super(method, url, errorListener);
        mGson = new Gson();
        mClass = clazz;
        mRequestParams = requestParams;
        mRequestBody = requestBody;
        mListener = listener;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return mRequestBody;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        String jsonString = null;
        T resultData = null;

        try {
            // The charset is read from the Content-Type header. Volley's HttpHeaderParser falls
            // back to ISO-8859-1 when the header names none.
            jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Object jsonObj = mGson.fromJson(jsonString, mClass);
            resultData = (T) jsonObj;

            return Response.success(resultData, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any decoding failure or Gson exception becomes a ParseError for the error listener.
            return Response.error(new ParseError(e));
        } finally {
            // This block runs on every path, including after the return above. The event chosen
            // depends only on whether a non-empty body string was built, not on whether Gson
            // produced an object.
            if (TextUtils.isEmpty(jsonString)) {
                EventPoster.postRequestEndErrorEvent(mRequestParams);
            } else {
                EventPoster.postRequestEndSuccessEvent(mRequestParams);
            }
        }
    }

    public void setHeaders(Map<String, String> headers) {
        this.mHeaders = headers;
    }
}
