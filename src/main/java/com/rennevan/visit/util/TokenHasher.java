package com.rennevan.visit.util;

import com.rennevan.visit.pay.weixin.MD5Util;

/**
 * 请求头 token 的摘要：对 "uuid:设备号:token:时间戳" 取 MD5，得到 32 位小写十六进制串
 */
public class TokenHasher {

    public String hash(String text) {
        return MD5Util.MD5Encode(text, "UTF-8");
    }
}
