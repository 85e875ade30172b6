/*
 * Fetches a URL through Volley and writes the whole response body to a file at a given path, then
 * hands that File to a listener. Headers are supplied through setHeaders after construction.
 * Volley calls parseNetworkResponse off the main thread to write the bytes, and deliverResponse
 * then passes the same File to the listener.
 */
package com.rennevan.visit.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 功能描述:文件下载请求
 */
public class DownloadRequest extends Request<File> {

    /**
     * 請求參數
     */
    private Map<String, String> mRequestBody;

    /**
     * 请求头
     */
    public Map<String, String> mHeaders;

    private Response.Listener<File> mListener;

    /**
     * 下载文件保存路径
     */
    private String mDownloadPath;

    public DownloadRequest(int method, String url, Response.Listener<File> listener
            , Response.ErrorListener errorListener, String downloadPath) {
        super(method, url, errorListener);
        this.mDownloadPath = downloadPath;
        this.mListener = listener;
        // Uses Volley's default timeout and retry counts, so a failed download can be sent again
        // before the error listener is called.
        setRetryPolicy(new DefaultRetryPolicy());
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns whatever setHeaders stored, which is null until it is called.
        return mHeaders;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // mRequestBody is never assigned in this class, so this always returns null.
        return mRequestBody;
    }

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {

        byte[] data = response.data;

        File file = null;

        FileOutputStream outputFileStream = null;

        try {

            file = new File(mDownloadPath);

            if (!file.exists())
                file.createNewFile();

            // Append is false, so an existing file at the path is truncated and replaced by the
            // new body.
            outputFileStream = new FileOutputStream(mDownloadPath, false);

            // The whole body is already held in memory in response.data and is written in a single
            // call.
            outputFileStream.write(data, 0, data.length);

            outputFileStream.flush();

        } catch (Exception e) {

            e.printStackTrace();
            // A failure to create or write the file is reported as a ParseError, which Volley
            // routes to the error listener.
            return Response.error(new ParseError(response));

        } finally {

            if (outputFileStream != null) {

                try {
                    outputFileStream.close();

                } catch (IOException e) {

                    e.printStackTrace();
                    return Response.error(new ParseError(response));
                }
            }
        }

        // The cache entry is built from the response headers. HttpExecutor turns caching off for
        // downloads.
        return Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(File response) {
        mListener.onResponse(response);
    }

    public void setHeaders(Map<String, String> headers) {
        this.mHeaders = headers;
    }
}
