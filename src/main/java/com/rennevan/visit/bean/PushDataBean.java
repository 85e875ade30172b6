/*
 * Push message payload: a type string plus a nested title and content.
 */
package com.rennevan.visit.bean;

/**
 * 推送消息内容
 */
public class PushDataBean {
    // 消息类型（notification：通知）
    public String type;

    // 通知内容
    public PushData data;

    public static class PushData {
        // 标题
        public String title;

        // 内容
        public String content;
    }
}
