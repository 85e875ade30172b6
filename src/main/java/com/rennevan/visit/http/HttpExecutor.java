/*
 * Wraps Volley so callers can issue JSON, upload, download and image requests through one object
 * and receive results as EventBus posts. For each JSON or upload call it records url, method,
 * poster class, options and request bean in a RequestParams, and checks connectivity. It then
 * flattens the bean into form parameters, signs headers for the current user, and queues a request
 * whose listener tags the parsed NewBaseResponseBean with those params before posting it.
 * Downloads skip the bus and report to a FileDownloadListener. Three queues are kept: one for JSON
 * and images, one for uploads and one for downloads.
 */
package com.rennevan.visit.http;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.internal.LinkedTreeMap;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.k;
import com.lannevo.zyzk.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennevan.visit.app.VisitApp;
import com.rennevan.visit.http.responseBean.NewBaseResponseBean;
import com.rennevan.visit.model.UserInfo;
import com.rennevan.visit.util.AppConfigUtil;
import com.rennevan.visit.util.TokenHasher;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：基于Volley库进行二次封装，方便外部统一调用
 */
public class HttpExecutor {

    /**
     * Shared by JSON requests and the image loader. It is the only queue that cancelAllRequest and
     * stop act on.
     */
    private RequestQueue mRequestQueue;

    /**
     * 文件上传使用的requestQueue
     */
    private RequestQueue mUploadRequestQueue;
    private RequestQueue mDownloadRequestQueue;
    private ImageLoader mImageLoader;
    private Context mContext;

    public HttpExecutor(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
        mUploadRequestQueue = Volley.newRequestQueue(context, new k());
        mDownloadRequestQueue = Volley.newRequestQueue(context);
        mContext = context;

        // Images are loaded through the general queue, with a BitmapCache as the ImageLoader's
        // cache.
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache());
    }

    /**
     * 将json对象转化为Map<String, String>
     */
    private Map<String, String> assembleJSONObject(Object jsonObject) {
        // A null bean gives null parameters, which is how GET requests from executeGetRequest end
        // up with no form body.
        if (jsonObject == null) {
            return null;
        }

        Gson mGson = new Gson();;
        // Round-trips through JSON to flatten the bean's fields into a string map. For example, a
        // bean with page = 2 and name "a" gives {"page":"2","name":"a"}, with the number read back
        // as the string "2". LinkedTreeMap keeps the fields in JSON order.
        String json = mGson.toJson(jsonObject);
        LinkedTreeMap<String, String> jsonMap = mGson.fromJson(json,
                new TypeToken<LinkedTreeMap<String, String>>() {
                }.getType());

        return jsonMap;
    }

    /**
     * 组合请求头
     */
    public static Map<String, String> assembleHeaders() {
        // With no logged-in user this returns an empty map, so anonymous requests carry no signing
        // headers.
        Map<String, String> request_header = new HashMap<String, String>();

        if (VisitApp.getCurrentUser() == null) {
            return request_header;
        }

        UserInfo mUserInfo = VisitApp.getCurrentUser();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // The string to hash is uuid:deviceToken:token:timestamp, for example
        // u1:d1:t1:1700000000000. The same timestamp string is also sent on its own as ts.
        StringBuffer temToken = new StringBuffer()
                .append(mUserInfo.getUuid())
                .append(":")
                .append(VisitApp.deviceToken)
                .append(":")
                .append(mUserInfo.getToken())
                .append(":")
                .append(timeStamp);
        TokenHasher tokenHasher = new TokenHasher();
        request_header.put("uid", mUserInfo.getUuid());
        request_header.put("ts", timeStamp);
        // Only the hash of the combined string goes out as token. The raw user token is placed in
        // no header.
        request_header.put("token", tokenHasher.hash(temToken.toString()).toString());
        request_header.put("mtp", "0");

        return request_header;
    }

    public static String defaultString(String str) {
        return str == null ? "" : str;
    }

    /**
     * 判断当前线程是不是主线程
     */
    private boolean isMainThread() {
        boolean isMain = false;

        try {
            // True only on the thread that owns the main Looper. The Toasts below are shown only
            // in that case.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                isMain = true;
            }
        } catch (Exception err) {
        }

        return isMain;
    }

    public void cancelAllRequest() {
        // The filter accepts every request, so all pending requests on the general queue are
        // cancelled. The upload and download queues are left untouched.
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    public <T> void executeGetRequest(String url, Class<T> clazz
            , Object posterObject, ConfigOption configOption) {
        // GET passes no request bean, so the request carries no form parameters.
        executeRequest(Request.Method.GET, url, null, clazz, posterObject, configOption);
    }

    public <T> void executePostRequest(String url, NewBaseRequestBean requestBean, Class<T> clazz
            , Object posterObject, ConfigOption configOption) {
        executeRequest(Request.Method.POST, url, requestBean, clazz, posterObject, configOption);
    }

    public <T> void executeRequest(int method, String url
            , NewBaseRequestBean requestBean, Class<T> clazz, final Object posterObject
            , ConfigOption configOption) {
        // A missing url or poster object makes the call do nothing, and no event is posted.
        if (!TextUtils.isEmpty(url) && posterObject != null) {

            final RequestParams params = new RequestParams();
            // params.url keeps the address as it was passed in, before the rewrite below, so
            // events report the original url.
            params.url = url;

            // 未登录时改用不需要鉴权的接口地址
            if (VisitApp.currentUser == null) {
                // Every occurrence is replaced; for example, /zauth/list becomes /zapi/list.
                url = url.replace("zauth", "zapi");
            }

            if (configOption == null) {
                // A missing option falls back to ConfigOption defaults. It is stored in params, so
                // subscribers read the same settings.
                configOption = new ConfigOption();
            }

            params.method = method;
            // Only the poster's class is stored, not the object itself.
            params.posterClass = posterObject.getClass();
            params.configOption = configOption;
            params.requestBean = requestBean;

            // 检测网络是否可用
            if (!AppConfigUtil.isNetworkAvailable(mContext)) {
                // Nothing is queued in this branch, so the NoNetworkEvent is the only result the
                // caller receives.
                EventPoster.postNoNetworkEvent(params);
                if (configOption.showErrorTip && configOption.needResponse
                        && isMainThread()) {
                    Toast.makeText(mContext, mContext.getString(R.string.network_error)
                            , Toast.LENGTH_SHORT).show();
                }
            } else {
                Map<String, String> requestBody = assembleJSONObject(requestBean);
                Response.Listener<T> reqListener = new Response.Listener<T>() {
                    @Override
                    public void onResponse(T response) {
                        if (response == null) {
                            return;
                        }
                        ((NewBaseResponseBean)response).requestParams = params;
                        EventBus.getDefault().post(response);
                    }
                };
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError err) {
                        if (err == null) {
                            return;
                        }
                        // Errors reach the bus as a RequestStatusEvent with the VolleyError
                        // attached.
                        EventPoster.postRequestEndErrorEvent(params, err);
                    }
                };
                GsonRequest<T> request = new GsonRequest<T>(method, url, requestBody
                        , clazz, reqListener, errorListener, params);
                // Headers are signed when the request is queued, so ts records the moment of
                // queuing.
                request.setHeaders(HttpExecutor.assembleHeaders());
                mRequestQueue.add(request);

                // The start event is posted only when showErrorTip is set. The end event, by
                // contrast, is posted by GsonRequest while parsing, whatever this flag says.
                if (configOption.showErrorTip) {
                    // 发送请求开始的消息
                    EventPoster.postRequestStartEvent(params);
                }
            }
        }

    }

    /**
     * [执行文件上传请求动作]
     */
    public <T> void executeUploadRequest(String url
            , NewBaseRequestBean requestBean, List<File> fileList, Class<T> clazz, final Object posterObject
            , ConfigOption configOption) {
        // posterObject must not be null, since its class is read below. The url is used as given,
        // without the rewrite done for anonymous users in executeRequest.
        if (configOption == null) {
            configOption = new ConfigOption();
        }

        final RequestParams params = new RequestParams();
        params.url = url;
        params.method = Request.Method.POST;
        params.posterClass = posterObject.getClass();
        params.configOption = configOption;
        params.requestBean = requestBean;

        // 检测网络是否可用
        if (!AppConfigUtil.isNetworkAvailable(mContext)) {
            EventPoster.postNoNetworkEvent(params);
            if (configOption.showErrorTip && configOption.needResponse
                    && isMainThread()) {
                Toast.makeText(mContext, mContext.getString(R.string.network_error)
                        , Toast.LENGTH_SHORT).show();
            }
        } else {
            Map<String, String> requestBody = assembleJSONObject(requestBean);
            Response.Listener<T> reqListener = new Response.Listener<T>() {
                @Override
                public void onResponse(T response) {
                    if (response == null) {
                        return;
                    }
                    ((NewBaseResponseBean)response).requestParams = params;
                    EventBus.getDefault().post(response);
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError err) {
                    if (err == null) {
                        return;
                    }
                    EventPoster.postRequestEndErrorEvent(params, err);
                }
            };

            // The list form goes to the upload queue with Volley's default caching setting, and
            // the start event is posted whatever showErrorTip says.
            MultiPartRequest<T> request = new MultiPartRequest<T>(Request.Method.POST
                    , url, fileList, requestBody, clazz, reqListener, errorListener, params);
            request.setHeaders(HttpExecutor.assembleHeaders());
            mUploadRequestQueue.add(request);
            // 发送请求开始的消息
            EventPoster.postRequestStartEvent(params);
        }
    }

    /**
     * [执行文件上传请求的通用封装]
     */
    public <T> void executeUploadRequest(String url, NewBaseRequestBean requestBean, File file,
                                         Class<T> clazz, final Object posterObject, ConfigOption configOption) {
        if (configOption == null) {
            configOption = new ConfigOption();
        }

        final RequestParams params = new RequestParams();
        params.url = url;
        params.method = Request.Method.POST;
        params.posterClass = posterObject.getClass();
        params.configOption = configOption;
        params.requestBean = requestBean;

        // 检测网络是否可用
        if (!AppConfigUtil.isNetworkAvailable(mContext)) {
            EventPoster.postNoNetworkEvent(params);
            if (configOption.showErrorTip && configOption.needResponse
                    && isMainThread()) {
                Toast.makeText(mContext, mContext.getString(R.string.network_error)
                        , Toast.LENGTH_SHORT).show();
            }
        } else {
            Map<String, String> requestBody = assembleJSONObject(requestBean);
            Response.Listener<T> reqListener = new Response.Listener<T>() {
                @Override
                public void onResponse(T response) {
                    if (response == null) {
                        return;
                    }
                    ((NewBaseResponseBean)response).requestParams = params;
                    EventBus.getDefault().post(response);
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError err) {
                    if (err == null) {
                        return;
                    }
                    EventPoster.postRequestEndErrorEvent(params, err);
                }
            };

            MultiPartRequest<T> request = new MultiPartRequest<T>(Request.Method.POST
                    , url, file, requestBody, clazz, reqListener, errorListener, params);
            request.setHeaders(HttpExecutor.assembleHeaders());
            // Unlike the list form, caching is switched off for the single-file upload.
            request.setShouldCache(false);
            mUploadRequestQueue.add(request);
            // 发送请求开始的消息
            EventPoster.postRequestStartEvent(params);
        }
    }

    /**
     * [执行文件下载请求动作]
     */
    public void executeDownloadRequest(String url, String downPath,
                                       final FileDownloadListener listener) {
        // Without a listener nothing is queued, because download results have no other route out.
        if (listener == null) {
            return;
        }
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError err) {
                // Failures go straight to the listener. No EventBus event is posted, and the
                // VolleyError is not passed on.
                listener.onDownLoadFailed();
            }

        };

        Response.Listener<File> responseListener = new Response.Listener<File>() {
            @Override
            public void onResponse(File response) {
                listener.onDownLoadComplete(response);
            }

        };
        DownloadRequest request = new DownloadRequest(Request.Method.GET
                , url, responseListener, errorListener, downPath);
        // Each download is fetched fresh and written to downPath, not served from Volley's cache.
        request.setShouldCache(false);
        request.setHeaders(HttpExecutor.assembleHeaders());
        mDownloadRequestQueue.add(request);
    }

    public ImageLoader getImageLoader() {
        // The constructor already sets the loader, so this normally returns the existing one. It
        // rebuilds the loader only if the field is null.
        if (mImageLoader == null)
            mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache());
        return mImageLoader;
    }

    /**
     * 无缩放操作
     */
    public void displayImage(ImageView imageView, String url
            , int defaultImageResId, int errorImageResId) {
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView
                , defaultImageResId, errorImageResId);
        getImageLoader().get(url, listener);
    }

    /**
     * 可附带缩放操作
     */
    public void displayImage(ImageView imageView, String url
            , int defaultImageResId, int errorImageResId, int maxWidth, int maxHeight) {
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView
                , defaultImageResId, errorImageResId);
        // maxWidth and maxHeight bound the decoded bitmap, and Volley treats 0 as no limit on that
        // side.
        getImageLoader().get(url, listener, maxWidth, maxHeight);
    }

    public void stop() {
        if (mRequestQueue != null) {
            // Only the general queue is stopped; the upload and download queues keep running.
            mRequestQueue.stop();
        }
    }


}
