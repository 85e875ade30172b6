/*
 * A Volley request that uploads either one file or a list of files together with form parameters,
 * and decodes the JSON reply through Gson into a class given by the caller. One constructor fills
 * the file list and the other the single file, leaving the other field null. getFile and getFiles
 * return whichever was set. Headers come from setHeaders. While parsing, a success or error status
 * event is posted for the RequestParams the request was built with.
 */
package com.rennevan.visit.http;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.h;
import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public class MultiPartRequest<T> extends Request<T> implements h {

    private final Response.Listener<T> mListener;
    private Gson mGson;
    private Class<T> mClass;
    private List<File> mFileList;
    private File mFile;
    private Map<String, String> mRequestBody;
    private RequestParams mRequestParams;
    /**
     * 请求头
     */
    public Map<String, String> mHeaders;

    public MultiPartRequest(int method, String url, List<File> files, Map<String, String> requestBody
            , Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener
            , RequestParams requestParams) {
        super(method, url, errorListener);
        mGson = new Gson();;
        mClass = clazz;
        mListener = listener;
        // Only mFileList is set here, so getFile returns null for requests built this way.
        mFileList = files;
        mRequestParams = requestParams;
        this.mRequestBody = requestBody;
    }

    public MultiPartRequest(int method, String url, File file, Map<String, String> requestBody
            , Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener
            , RequestParams requestParams) {
        super(method, url, errorListener);
        mGson = new Gson();;
        mClass = clazz;
        mListener = listener;
        // Only mFile is set here, so getFiles returns null for requests built this way.
        mFile = file;
        mRequestParams = requestParams;
        this.mRequestBody = requestBody;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String jsonString = null;
        T resultData = null;
        try {
            // The charset is read from the Content-Type header, with Volley's ISO-8859-1 fallback
            // when none is given.
            jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Object jsonObj = mGson.fromJson(jsonString, mClass);
            resultData = (T) jsonObj;

            return Response.success(resultData, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } finally {
            // The event depends only on whether a non-empty body string was built, not on whether
            // Gson produced an object.
            if (TextUtils.isEmpty(jsonString)) {
                EventPoster.postRequestEndErrorEvent(mRequestParams);
            } else {
                EventPoster.postRequestEndSuccessEvent(mRequestParams);
            }
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Delivery is skipped when no listener was given; HttpExecutor always passes one.
        if (mListener != null) {
            mListener.onResponse(response);
        }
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
    public File getFile() {
        return mFile;
    }

    @Override
    public List<File> getFiles() {
        return mFileList;
    }

    public void setHeaders(Map<String, String> headers) {
        this.mHeaders = headers;
    }
}
