package com.rennevan.visit.bean;

/**
 * 取验证码公钥时上送的应用标识（序列化为 json 后 Base64 编码）
 */
public class AppIdModel {
}
