/*
 * Converts between JSON and objects with Gson. parsePushData reads push payloads into
 * PushDataBean, and toEncodedJson serializes any object and Base64-encodes the resulting JSON.
 */
package com.rennevan.visit.util;

import android.util.Base64;

import com.google.gson.Gson;

import com.rennevan.visit.bean.PushDataBean;

public class JsonUtils {
    /**
     * 解析消息内容
     */
    public static PushDataBean parsePushData(String json) {
        try {
            Gson gson = new Gson();
            PushDataBean pushDataBean = gson.fromJson(json, PushDataBean.class);
            return pushDataBean;
        } catch (Exception e) {
        }
        // Malformed JSON gives an empty bean instead of an exception.
        return new PushDataBean();
    }

    /**
     * 将对象转为JSON串并进行Base64编码
     */
    public static String toEncodedJson(Object content) {
        Gson gson = new Gson();
        String result = gson.toJson(content);
        // getBytes uses the platform charset, UTF-8 on Android. Base64.DEFAULT inserts line breaks
        // into long output.
        String s = Base64.encodeToString(result.getBytes(), Base64.DEFAULT);
        return s;
    }

}
